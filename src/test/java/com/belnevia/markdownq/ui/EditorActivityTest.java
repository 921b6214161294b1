/*
 * Robolectric tests that drive EditorActivity through its "path" and "isFile" extras and check
 * what the user would see or keep: the EditText contents, toasts, started intents and the Markdown
 * file on disk. Helpers write a UTF-8 file into the app's Markdown directory, build and set up the
 * activity on it, then the tests click toolbar views, fill the two fields of a tool's dialog, or
 * answer an activity the tool started. Saving is checked only through lifecycle calls (pause,
 * back, destroy), never through an explicit save. Background work (pre-rendering, the photo
 * upload) is awaited by sleeping and idling the main looper in bounded loops. The photo test
 * repoints the static SmmsUrl.posturl at a local stub server and leaves it changed afterwards.
 */
package com.belnevia.markdownq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.belnevia.dbutils.ui.BrowserActivity;
import com.belnevia.dbutils.ui.QrCodeScannerActivity;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.databinding.ViewEditorToolsBinding;
import com.belnevia.markdownq.other.BoldSpan;
import com.belnevia.markdownq.other.CustomPunctuationSpan;
import com.belnevia.markdownq.utils.OtherUtils;
import com.belnevia.markdownq.utils.smms.SmmsUrl;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stub.smms.SmmsStubServer;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest {
    /**
     * Application context from Robolectric, used both to find the Markdown directory and as the
     * component context for the editor intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Overwrites any file of the same name, so each test starts from exactly the text it passes;
     * the File is returned so callers can hand its absolute path to the editor.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(OtherUtils.getMarkdownFilesDir(app), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /**
     * setup() runs create, start and resume, so the returned activity has loaded its text and can
     * take clicks; callers pass a filesystem path with isFile true and a Uri string with isFile
     * false.
     */
    private ActivityController<EditorActivity> open(String path, boolean isFile) {
        Intent intent = new Intent(app, EditorActivity.class).putExtra("path", path).putExtra("isFile", isFile);
        return Robolectric.buildActivity(EditorActivity.class, intent).setup();
    }

    /**
     * Always rewrites t.md, which is why the preview test later expects the title "t.md".
     */
    private EditorActivity editor(String text) throws Exception {
        return open(write("t.md", text).getAbsolutePath(), true).get();
    }

    // Opens the tool's dialog, fills both fields and presses 确认; returns the dialog.
    private static AlertDialog dialog(android.view.View tool, String field1, String field2) {
        tool.performClick();
        // The cast assumes the tool's click showed an AlertDialog; the latest shown dialog is
        // taken, so a leftover dialog from an earlier step would be picked if the click showed
        // nothing.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextInputLayout) dialog.findViewById(com.belnevia.markdownq.R.id.til1)).getEditText().setText(field1);
        ((TextInputLayout) dialog.findViewById(com.belnevia.markdownq.R.id.til2)).getEditText().setText(field2);
        // On a validation error the dialog stays open, so callers that expect failure must dismiss
        // it themselves.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    /**
     * Only call after a toast is expected: with no toast the text is null and toString throws.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    @Test
    public void fileEditsAreSavedToTheFileOnLeaving() throws Exception {
        File file = write("note.md", "# 标题\n");
        ActivityController<EditorActivity> controller = open(file.getAbsolutePath(), true);
        EditText editText = controller.get().aeb.editText;
        assertEquals("# 标题\n", editText.getText().toString());
        assertEquals("note.md", controller.get().getTitle().toString());
        // Dividing the pixel size by scaledDensity gives sp, so this checks a default of 18sp;
        // with a scaledDensity of 2 the EditText would report 36px.
        assertEquals(18f, editText.getTextSize() / app.getResources().getDisplayMetrics().scaledDensity, 0.01f);
        editText.append("正文");
        // Pausing alone must already write the file; the second half checks that leaving by Back
        // and full teardown also saves the later edit.
        controller.pause();
        assertEquals("# 标题\n正文", read(file));
        editText.append("!");
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        assertEquals("# 标题\n正文!", read(file));
    }

    @Test
    public void uriEditsAreWrittenBackToTheUri() throws Exception {
        File file = write("picked.md", "第一行\n第二行第二行");
        ActivityController<EditorActivity> controller = open(Uri.fromFile(file).toString(), false);
        EditText editText = controller.get().aeb.editText;
        assertEquals("第一行\n第二行第二行", editText.getText().toString());
        // The new text is shorter than the file's old content, so a write that did not truncate
        // would leave the tail of "第二行第二行" behind.
        editText.setText("短");
        controller.pause();
        assertEquals("短", read(file)); // the longer old text is truncated
    }

    @Test
    public void missingFileGivesMessageAndCloses() {
        // none.md is never written, so opening fails during setup; the activity must both finish
        // and show the failure toast.
        EditorActivity activity = open(new File(OtherUtils.getMarkdownFilesDir(app), "none.md").getAbsolutePath(), true).get();
        assertTrue(activity.isFinishing());
        assertEquals("文件打开失败!", toast());
    }

    @Test
    public void eachToolChangesTheTextAsItsButtonSays() throws Exception {
        EditorActivity activity = editor("a\nb");
        EditText et = activity.aeb.editText;
        ViewEditorToolsBinding t = activity.aeb.editorTools;
        String[][] wraps = {{"**", "**"}, {"~~", "~~"}, {"`", "`"}};
        android.view.View[] wrapTools = {t.toolBold, t.toolDeleteLine, t.toolCode};
        for (int i = 0; i < wraps.length; i++) {
            et.setText("x word y");
            // Selection 2..6 covers exactly "word" in "x word y", so each mark pair must wrap only
            // that word.
            et.setSelection(2, 6);
            wrapTools[i].performClick();
            assertEquals("x " + wraps[i][0] + "word" + wraps[i][1] + " y", et.getText().toString());
            et.setText("");
            wrapTools[i].performClick(); // nothing selected: the cursor goes between the marks
            // With nothing selected the marks are inserted empty and the cursor sits between them:
            // index 2 after "**" or "~~", index 1 after "`".
            assertEquals(wraps[i][0].length(), et.getSelectionStart());
        }
        et.setText("l1\nl2");
        // "l1\nl2" has length 5, so this selection spans two lines and the code tool must switch
        // from inline backticks to a fenced block.
        et.setSelection(0, 5);
        t.toolCode.performClick();
        assertEquals("```\nl1\nl2\n```", et.getText().toString());

        String[] marks = {"# ", "> ", "- ", "- [ ] "};
        android.view.View[] lineTools = {t.toolTitle, t.toolQuotation, t.toolListBulleted, t.toolTaskList};
        for (int i = 0; i < marks.length; i++) {
            et.setText("one\ntwo\nthree");
            // Index 5 lies inside "two" ("one\n" is 4 chars), so the mark must land at offset 4,
            // not at the cursor.
            et.setSelection(5); // inside "two": the mark goes to its line start
            lineTools[i].performClick();
            assertEquals("one\n" + marks[i] + "two\nthree", et.getText().toString());
        }
        et.setText("a\nb\nc");
        // Offsets 0..3 cover "a\nb", touching lines a and b but not c, so only those two get
        // numbers.
        et.setSelection(0, 3); // touches lines a and b
        t.toolListNumber.performClick();
        assertEquals("1. a\n2. b\nc", et.getText().toString());
        et.setSelection(et.length());
        // With the cursor on the last line, numbering continues from the numbered line above it
        // and gives "3.".
        t.toolListNumber.performClick();
        assertEquals("1. a\n2. b\n3. c", et.getText().toString());
        t.toolListBulleted.performLongClick();
        et.setText("z");
        t.toolListNumber.performClick();
        // After the long click and fresh single-line text, the numbered list starts again at 1.
        assertEquals("1. z", et.getText().toString());

        et.setText("text");
        et.setSelection(4);
        t.toolDivider.performClick();
        // At the end of "text" the divider is preceded by a blank line and followed by a newline.
        assertEquals("text\n\n---\n", et.getText().toString());
        et.setText("");
        t.toolIndentation.performClick();
        t.toolDate.performClick();
        // Indentation inserts four spaces, then the date is inserted after them; the regex checks
        // only the yyyy-MM-dd HH:mm shape because the clock's value varies.
        assertTrue(et.getText().toString(), et.getText().toString().matches("    \\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void linkAndTableDialogsInsertWhatTheirFieldsGive() throws Exception {
        EditorActivity activity = editor("");
        EditText et = activity.aeb.editText;
        AlertDialog link = dialog(activity.aeb.editorTools.toolLink, "主页", "https://example.org");
        assertEquals("[主页](https://example.org)", et.getText().toString());
        // A successful insert must close the dialog.
        assertTrue(!link.isShowing());
        et.setText("");
        dialog(activity.aeb.editorTools.toolTable, "2", "3");
        // Fields "2" and "3" give two rows counting the header, one separator line after the first
        // row, and three empty cells per row.
        assertEquals("|   |   |   |\n| --- | --- | --- |\n|   |   |   |\n", et.getText().toString());
    }

    @Test
    public void findAndReplaceReplacesEveryMatch() throws Exception {
        EditorActivity activity = editor("cat dog cat");
        dialog(activity.aeb.editorTools.toolSearch, "cat", "fox");
        assertEquals("fox dog fox", activity.aeb.editText.getText().toString());
        // The toast reports the count of replacements, here the two occurrences of "cat".
        assertEquals("已替换2处", toast());
    }

    @Test
    public void eachDialogsEmptyOrWrongFieldGivesItsMessage() throws Exception {
        EditorActivity activity = editor("abc");
        ViewEditorToolsBinding t = activity.aeb.editorTools;
        // Each row is tool, first field, second field, expected toast; they cover empty fields, a
        // non-numeric count, a zero count, an empty search and a search with no match.
        Object[][] cases = {
                {t.toolLink, "", "https://x", "链接文本和地址都不能为空!"},
                {t.toolLink, "x", "", "链接文本和地址都不能为空!"},
                {t.toolTable, "", "2", "请输入行数和列数!"},
                {t.toolTable, "2", "x", "请输入行数和列数!"},
                {t.toolTable, "0", "2", "行数和列数必须大于0!"},
                {t.toolSearch, "", "y", "查找内容不能为空!"},
                {t.toolSearch, "zzz", "y", "没有找到: zzz"},
        };
        for (Object[] c : cases) {
            AlertDialog d = dialog((android.view.View) c[0], (String) c[1], (String) c[2]);
            assertEquals(c[3], toast());
            // Every rejected input must keep the dialog open and leave the text "abc" untouched.
            assertTrue("dialog stays open", d.isShowing());
            assertEquals("abc", activity.aeb.editText.getText().toString());
            // Dismissed so only the next case's dialog is showing when it is checked.
            d.dismiss();
        }
    }

    @Test
    public void typingBoldGivesBoldAndPunctuationSpans() throws Exception {
        EditText et = editor("").aeb.editText;
        et.append("第一行\n**重点**"); // after a single line break
        BoldSpan[] bold = {};
        // Up to 200 rounds of 10 ms, about 2 s, because spans appear only after the background
        // render posts back to the main thread.
        for (int i = 0; i < 200 && bold.length == 0; i++) { // pre-render runs on an executor, then posts
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            bold = et.getText().getSpans(0, et.length(), BoldSpan.class);
        }
        assertEquals(1, bold.length);
        // "第一行\n" is 4 chars and "**重点**" is 6, so the bold span covers offsets 4 to 10, asterisks
        // included.
        assertEquals(4, et.getText().getSpanStart(bold[0]));
        assertEquals(10, et.getText().getSpanEnd(bold[0]));
        CustomPunctuationSpan[] marks = et.getText().getSpans(0, et.length(), CustomPunctuationSpan.class);
        assertEquals(2, marks.length);
    }

    @Test
    public void previewActionStartsThePreviewWithTextAndTitle() throws Exception {
        EditorActivity activity = editor("| a |\n| --- |\n| 1 |");
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(activity).clickMenuItem(com.belnevia.markdownq.R.id.editorPreview));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarkdownParsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("| a |\n| --- |\n| 1 |", started.getStringExtra("originalContent"));
        assertEquals("t.md", started.getStringExtra("title"));
        // A second started activity would mean the preview was launched more than once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    // Clicks a tool and answers the activity it starts.
    private static Intent answer(EditorActivity activity, android.view.View tool, Intent data) {
        tool.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Delivers RESULT_OK and the given data to the activity as if the started activity had
        // returned it.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        return started;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 400 rounds of 25 ms, about 10 s, without failing; the assertion that
        // follows reports a timeout.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void qrResultIsInsertedAtTheCursor() throws Exception {
        EditorActivity activity = editor("ab");
        activity.aeb.editText.setSelection(1);
        Intent scan = answer(activity, activity.aeb.editorTools.toolQr, new Intent().putExtra("qrContent", "QR"));
        assertEquals(QrCodeScannerActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("aQRb", activity.aeb.editText.getText().toString());
    }

    @Test
    public void photoUploadInsertsItsLinkOrGivesTheError() throws Exception {
        SmmsStubServer host = new SmmsStubServer(new File(app.getCacheDir(), "host"));
        // start(0) binds a free port and returns the upload address, which is stored in a static
        // field that stays set after this test.
        SmmsUrl.posturl = host.start(0);
        EditorActivity activity = editor("");
        EditText et = activity.aeb.editText;
        File png = new File(app.getCacheDir(), "p.png");
        // A 4×4 RGB PNG in the cache directory is the picked image; its name p.png becomes the
        // link text.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        Intent picked = new Intent().setData(Uri.fromFile(png));
        try {
            assertEquals("image/*", answer(activity, activity.aeb.editorTools.toolPhoto, picked).getType());
            await(() -> et.length() > 0);
        } finally {
            // Stopped in finally so a failed wait does not leave the server running.
            host.stop();
        }
        String text = et.getText().toString();
        assertTrue(text, text.matches("!\\[p\\.png]\\(http://127\\.0\\.0\\.1:\\d+/i/[\\w.-]+\\)"));
        // The port is taken and released at once, so nothing listens on it and the second upload
        // fails to connect, giving the network error toast.
        try (ServerSocket s = new ServerSocket(0)) {
            SmmsUrl.posturl = "http://127.0.0.1:" + s.getLocalPort() + "/api/upload";
        }
        answer(activity, activity.aeb.editorTools.toolPhoto, picked);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(toast(), toast().startsWith("上传失败, 网络错误"));
    }

    @Test
    public void newestKnownLocationIsInsertedAndNoneGivesMessage() throws Exception {
        EditorActivity activity = editor("");
        // Without these grants the tool would not reach the location lookup at all.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        activity.aeb.editorTools.toolLocation.performClick();
        // No provider has a last known fix yet, so the tool reports that no location is available.
        assertEquals("暂无位置信息, 请打开定位后重试!", toast());
        String[] providers = {"gps", "network"};
        ShadowLocationManager lm = shadowOf(activity.getSystemService(LocationManager.class));
        lm.setProviderEnabled("network", true);
        // The gps fix has latitude 30 and time 1000, the network fix latitude 31 and time 2000;
        // the expected "31.0" shows the later fix is used.
        for (int i = 0; i < 2; i++) { // the newer fix wins
            Location fix = new Location(providers[i]);
            fix.setLatitude(30 + i);
            fix.setLongitude(120.5);
            fix.setTime(1000 * (i + 1));
            lm.setLastKnownLocation(providers[i], fix);
        }
        activity.aeb.editorTools.toolLocation.performClick();
        assertEquals("纬度:31.0, 经度:120.5", activity.aeb.editText.getText().toString());
    }

    @Test
    public void translationOpensTheBrowserWithTheText() throws Exception {
        EditorActivity activity = editor("");
        activity.aeb.editorTools.toolTranslation.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With an empty field the first button only toasts, and no browser is started.
        dialog.findViewById(R.id.button1).performClick();
        assertEquals("请输入要翻译的文本!", toast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((TextInputLayout) dialog.findViewById(R.id.til1)).getEditText().setText("hi 你");
        String[] directions = {"zh/en", "en/zh"};
        for (int i = 0; i < 2; i++) {
            dialog.findViewById(i == 0 ? R.id.button1 : R.id.button2).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(BrowserActivity.class.getName(), started.getComponent().getClassName());
            // The text is percent-encoded into the address, the space becoming %20; button1 and
            // button2 choose opposite directions.
            assertEquals("https://fanyi.baidu.com/#" + directions[i] + "/hi%20%E4%BD%A0", started.getDataString());
        }
    }
}
