/*
 * Robolectric tests with native graphics for MarkdownParsActivity, started as the editor starts it
 * with "originalContent" and "title" extras. open() waits for every asynchronous image span to get
 * its result and then draws the whole window once, so views have sizes and rendered content before
 * any check. Tests then use menu items to pick a paper colour (kept in the "data" preferences
 * under "MdBackColor" and read by the next preview), print through a shadowed PrintManager, and
 * share the text view as an image that is saved to MediaStore or sent through a chooser. idle()
 * runs after each UI action so posted and slightly delayed work completes. ShadowPrints keeps the
 * captured print call in static fields that must be reset before use.
 */
package com.belnevia.markdownq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.provider.MediaStore;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.markdownq.R;
import com.belnevia.markdownq.other.ColorData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import io.noties.markwon.ext.latex.JLatexAsyncDrawableSpan;
import io.noties.markwon.ext.tables.TableRowSpan;
import io.noties.markwon.ext.tasklist.TaskListSpan;
import io.noties.markwon.image.AsyncDrawableSpan;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MarkdownParsActivityTest.ShadowPrints.class)
public class MarkdownParsActivityTest {

    /**
     * One heading, a two-column table, two task items of which one is done, and one display
     * formula: one of each element the render test looks for.
     */
    private static final String MD = "# 周报\n\n| 项目 | 进度 |\n|---|---|\n| 编辑器 | 80% |\n\n"
            + "- [ ] 写测试\n- [x] 画原型\n\n$$\n\\frac{a}{b}+\\sqrt{x^2}\n$$\n";

    /** The print service as PrintHelper reaches it: records what it is asked to print. */
    @Implements(PrintManager.class)
    public static class ShadowPrints {
        /**
         * Static because the test cannot reach the shadow instance; the print test clears both
         * fields before starting.
         */
        static String jobName;
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            jobName = printJobName;
            adapter = documentAdapter;
            // Nothing is really printed; the test only inspects the captured name and adapter.
            return null;
        }
    }

    private static void idle() {
        ShadowLooper.idleMainLooper();
        // Advancing the clock by 100 ms also runs work posted with a short delay, not just what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Starts the preview the way the editor does, waits for its LaTeX and draws it once, as the screen would. */
    private static MarkdownParsActivity open(String content) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarkdownParsActivity.class)
                .putExtra("originalContent", content)
                .putExtra("title", "周报.md");
        MarkdownParsActivity activity = Robolectric.buildActivity(MarkdownParsActivity.class, intent).setup().get();
        Spanned rendered = (Spanned) text(activity).getText();
        // Formulas are drawn on a worker thread with jlatexmath's fonts; results arrive on the main thread.
        for (AsyncDrawableSpan span : rendered.getSpans(0, rendered.length(), AsyncDrawableSpan.class)) {
            // Up to 600 rounds of 50 ms, about 30 s per span, since formulas render off the main
            // thread.
            for (int i = 0; i < 600 && !span.getDrawable().hasResult(); i++) {
                Thread.sleep(50);
                idle();
            }
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap only gives the draw a target of the window's size and is thrown away; drawing
        // is what makes the rendered content settle.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
        return activity;
    }

    private static TextView text(MarkdownParsActivity activity) {
        return activity.findViewById(R.id.MdTextView2);
    }

    private static int background(View view) {
        // Assumes the background is a plain ColorDrawable, as the paper colour code sets it.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    private static AlertDialog clickMenu(MarkdownParsActivity activity, int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void pickColor(AlertDialog dialog, int position) {
        RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
        recyclerView.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private static Bitmap dialogImage(AlertDialog dialog) {
        ImageView imageView = dialog.findViewById(R.id.imageView);
        return ((BitmapDrawable) imageView.getDrawable()).getBitmap();
    }

    @Test
    public void previewRendersTableTaskListAndLatex() throws Exception {
        MarkdownParsActivity activity = open(MD);
        assertEquals("预览 - 周报.md", activity.getTitle().toString());
        Spanned rendered = (Spanned) text(activity).getText();
        assertTrue(rendered.toString().contains("周报"));
        assertFalse(rendered.toString().contains("|---|"));
        // At least the header row and the one body row.
        assertTrue(rendered.getSpans(0, rendered.length(), TableRowSpan.class).length >= 2);
        TaskListSpan[] tasks = rendered.getSpans(0, rendered.length(), TaskListSpan.class);
        assertEquals(2, tasks.length);
        // Order-independent: exactly one of the two items is done.
        assertTrue(tasks[0].isDone() != tasks[1].isDone());
        JLatexAsyncDrawableSpan[] latex = rendered.getSpans(0, rendered.length(), JLatexAsyncDrawableSpan.class);
        assertEquals(1, latex.length);
        assertTrue(latex[0].getDrawable().hasResult());
        assertTrue(latex[0].getDrawable().getResult().getIntrinsicWidth() > 0);
    }

    @Test
    public void paperColourIsSetAndKeptForTheNextPreview() throws Exception {
        MarkdownParsActivity activity = open(MD);
        // White is the paper colour before any pick.
        assertEquals(Color.WHITE, background(text(activity)));
        AlertDialog dialog = clickMenu(activity, R.id.backgroundPic);
        pickColor(dialog, 1);
        int picked = Color.parseColor(ColorData.writingPaperColor[1]);
        assertEquals(picked, background(text(activity)));
        // Both the text view and its scroll container must take the picked colour.
        assertEquals(picked, background(activity.findViewById(R.id.nestedScrollView)));
        assertFalse(dialog.isShowing());
        // -1 is the default returned when nothing was saved.
        assertEquals(picked, activity.getSharedPreferences("data", 0).getInt("MdBackColor", -1));

        // A fresh activity in the same test must start with the saved colour.
        MarkdownParsActivity next = open("再次预览");
        assertEquals(picked, background(text(next)));
        assertEquals(picked, background(next.findViewById(R.id.nestedScrollView)));
    }

    @Test
    public void unparsableColourGivesItsMessageAndKeepsTheDialog() throws Exception {
        String saved = ColorData.writingPaperColor[0];
        // Overwrites an entry of a shared static array with text that is not a valid colour; the
        // finally block restores it for other tests.
        ColorData.writingPaperColor[0] = "#GG0000";
        try {
            MarkdownParsActivity activity = open(MD);
            AlertDialog dialog = clickMenu(activity, R.id.backgroundPic);
            RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
            TextView label = recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.colorText);
            assertEquals("颜色解析错误", label.getText().toString());
            pickColor(dialog, 0);
            assertEquals("这个颜色不可使用!", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            assertEquals(Color.WHITE, background(text(activity)));
            // Nothing is saved when the colour cannot be used.
            assertEquals(-1, activity.getSharedPreferences("data", 0).getInt("MdBackColor", -1));
        } finally {
            ColorData.writingPaperColor[0] = saved;
        }
    }

    @Test
    public void printSendsTheTextViewBitmapToThePrintService() throws Exception {
        // Clears whatever an earlier test's print call left behind.
        ShadowPrints.jobName = null;
        ShadowPrints.adapter = null;
        MarkdownParsActivity activity = open(MD);
        TextView textView = text(activity);
        clickMenu(activity, R.id.print);
        assertEquals("周报.md", ShadowPrints.jobName);
        assertNotNull(ShadowPrints.adapter);
        // Reads the adapter's private bitmap by reflection; this depends on the field being named
        // mBitmap.
        Field field = ShadowPrints.adapter.getClass().getDeclaredField("mBitmap");
        field.setAccessible(true);
        Bitmap printed = (Bitmap) field.get(ShadowPrints.adapter);
        // Matching width and height show that the printed bitmap is a capture of the text view.
        assertEquals(textView.getWidth(), printed.getWidth());
        assertEquals(textView.getHeight(), printed.getHeight());
        // The paper colour is in the corner, away from the text.
        assertEquals(Color.WHITE, printed.getPixel(1, 1));
    }

    @Test
    public void shareAsImageShowsWatermarkedImageSavesAndShares() throws Exception {
        MarkdownParsActivity activity = open(MD);
        Bitmap plain = dialogImage(clickMenu(activity, R.id.sharePhoto));
        assertEquals(text(activity).getWidth(), plain.getWidth());
        assertEquals(text(activity).getHeight(), plain.getHeight());

        // Both settings are needed: the switch in default preferences and the text in the "data"
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("customWatermark", true).commit();
        activity.getSharedPreferences("data", 0).edit().putString("watermarkText", "仅供内部").commit();
        AlertDialog dialog = clickMenu(activity, R.id.sharePhoto);
        Bitmap marked = dialogImage(dialog);
        assertEquals(plain.getWidth(), marked.getWidth());
        assertEquals(plain.getHeight(), marked.getHeight());
        // Same size but different pixels shows the watermark is drawn onto the image.
        assertFalse(plain.sameAs(marked));

        // Save: a PNG row under DCIM/MarkdownQ in the pictures collection.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("保存成功!", ShadowToast.getTextOfLatestToast());
        ContentResolver resolver = activity.getContentResolver();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Filters rows whose relative path starts with DCIM/MarkdownQ.
        try (Cursor row = resolver.query(images, new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME},
                MediaStore.Images.Media.RELATIVE_PATH + " LIKE ?", new String[]{"DCIM/MarkdownQ%"}, null)) {
            // Exactly one image is saved for one press.
            assertEquals(1, row.getCount());
            row.moveToFirst();
            assertTrue(row.getString(1).startsWith("MarkdownQ_"));
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(images, row.getLong(0)))) {
                Bitmap saved = BitmapFactory.decodeStream(in);
                // The decoded file must match the shown bitmap pixel for pixel, watermark
                // included.
                assertTrue(marked.sameAs(saved));
            }
        }

        // Share: an image intent through the chooser.
        dialog = clickMenu(activity, R.id.sharePhoto);
        // The negative button shares instead of saving.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareAsImageOfEmptyContentGivesItsMessage() throws Exception {
        MarkdownParsActivity activity = open("");
        // No dialog was shown in this test, so null means empty content never opens the share
        // dialog.
        assertNull(clickMenu(activity, R.id.sharePhoto));
        assertEquals("啥也没有~", ShadowToast.getTextOfLatestToast());
    }
}
