/*
 * Drives MainActivity under Robolectric through its file list, the new-file dialog, long-press
 * menus and previews, the drawer items, pull-to-refresh, the back key and the app lock. Each test
 * checks files on disk, toasts, dialogs and started intents. Helpers seed .md files with fixed
 * modification times, start the activity, drain the main looper, and then find rows, popup menu
 * items and dialog input fields through the activity's view binding and Robolectric shadows. After
 * most interactions the test calls idle(), so that posted work has run before anything is
 * asserted. The @Before hook resets FileProvider's root cache so that share URIs resolve against
 * the current test's directories.
 */
package com.belnevia.markdownq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belnevia.markdownq.bean.FileData;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnevia.markdownq.ui.EditorActivity;
import com.belnevia.markdownq.ui.MdHelpActivity;
import com.belnevia.markdownq.ui.SettingsActivity;
import com.belnevia.markdownq.utils.OtherUtils;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The application context from which OtherUtils resolves the markdown and recycle directories.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetFileProviderRoots() throws Exception {
        // FileProvider caches its roots statically, but each Robolectric test has its own files dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, so it has to be made accessible, and get(null)
        // reads the static value.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private File dir() {
        // This is the directory MainActivity lists, and every file-count assertion below looks
        // here.
        return OtherUtils.getMarkdownFilesDir(app);
    }

    /**
     * Writes the text as UTF-8 and pins the modification time, which the list sorts on. For
     * example, 1_700_000_000_000 sorts ahead of 1_650_000_000_000. The test fails if the timestamp
     * can't be set.
     */
    private File md(String name, String text, long modified) throws Exception {
        File f = new File(dir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(f.setLastModified(modified));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(java.nio.file.Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private MainActivity start() {
        // setup() runs create, start, resume and visible, so the views exist and are attached
        // before any click.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains work the activity posted during startup, so the initial list load has finished
        // before the test looks at it.
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        // getTextOfLatestToast gives null when no toast was shown, so calling toString on it makes
        // a missing toast fail the test.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static View row(MainActivity a, int position) {
        // The looper is drained first so the RecyclerView has bound the holder.
        // findViewHolderForAdapterPosition gives null for a row that isn't laid out, and reading
        // itemView would then fail.
        idle();
        return a.amb.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> names(MainActivity a) {
        List<String> names = new ArrayList<>();
        // Reads the adapter's backing list rather than the views, so the order is checked even for
        // rows that are not bound.
        for (Object o : ((BaseQuickAdapter<?, ?>) a.amb.recyclerView.getAdapter()).getData()) {
            names.add(((FileData) o).getFileName());
        }
        return names;
    }

    /** Types text into the latest input dialog (MdcDialog.showInputDialog) and presses 确认. */
    private static void input(String text) {
        // Assumes the newest dialog is the input AlertDialog whose layout holds til1.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        TextInputLayout til = d.findViewById(R.id.til1);
        til.getEditText().setText(text);
        // The positive button runs the activity's validation. The tests show that a rejected name
        // toasts and leaves the dialog open.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Clicks the item with this title in the popup menu window that is showing. */
    private static void clickPopupItem(Activity a, String title) {
        // A popup menu opens in its own window, so the last view added to the window manager is
        // taken as the popup's root.
        ShadowWindowManagerImpl wm = Shadow.extract(a.getWindowManager());
        List<View> views = wm.getViews();
        ListView list = findList(views.get(views.size() - 1));
        assertNotNull("no popup menu is showing", list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                // performItemClick with a null view still calls the list's item click listener for
                // position i, which is enough to select the menu item.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no menu item " + title);
    }

    /**
     * Depth-first search that returns the first ListView found, or null when the subtree holds
     * none.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = findList(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        }
        return null;
    }

    /** Checks that a share chooser for this file's FileProvider content URI was started. */
    private static void assertShared(Activity a, File file) {
        // getNextStartedActivity consumes the intent, so each check must come in the order the
        // activity starts activities.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.belnevia.markdownq.fileProvider", uri.getAuthority());
        // Rebuilding the URI for the file with the same authority proves that it points at this
        // exact file.
        assertEquals(FileProvider.getUriForFile(a, "com.belnevia.markdownq.fileProvider", file), uri);
        // Masking keeps only the read-grant bit, so other flags on the intent can't affect the
        // comparison.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }

    private static void assertEditorStarted(Activity a, String path, boolean isFile) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(path, i.getStringExtra("path"));
        // The default is the opposite of the expected value, so a missing extra fails instead of
        // matching by chance.
        assertEquals(isFile, i.getBooleanExtra("isFile", !isFile));
    }

    // job 1
    @Test
    public void startListsMarkdownFilesNewestFirstOrShowsEmptyView() throws Exception {
        // With no files yet, the empty view shows and the adapter holds no rows.
        MainActivity empty = start();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.view_empty).getVisibility());
        assertEquals(0, empty.amb.recyclerView.getAdapter().getItemCount());

        md("old.md", "", 1_600_000_000_000L);
        md("new.MD", "hello", 1_700_000_000_000L);
        md("middle.md", "x", 1_650_000_000_000L);
        // The .txt file has the newest time but must not be listed. "new.MD" shows that the
        // extension match ignores case.
        md("notes.txt", "not markdown", 1_750_000_000_000L);
        MainActivity a = start();
        assertEquals(View.GONE, a.findViewById(R.id.view_empty).getVisibility());
        assertEquals(Arrays.asList("new.MD", "middle.md", "old.md"), names(a));
        View first = row(a, 0);
        // The head text is the first character of the file name, "n" for new.MD.
        assertEquals("n", ((TextView) first.findViewById(R.id.headText)).getText().toString());
        assertEquals("hello", ((TextView) first.findViewById(R.id.contentText)).getText().toString());
        // Row 2 is old.md, which is empty, so it shows the no-content placeholder instead of a
        // snippet.
        assertEquals("无内容", ((TextView) row(a, 2).findViewById(R.id.contentText)).getText().toString());
        // Tapping the head opens an info dialog. Its message begins with the name and a character
        // count of 5 for "hello".
        first.findViewById(R.id.headText).performClick();
        String info = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(info, info.startsWith("文件名:new.MD\n字数:5\n"));
    }

    // job 2, with the name rules
    @Test
    public void newFileDialogCreatesAndOpensOrRejectsBadNames() throws Exception {
        md("taken.md", "", 1_600_000_000_000L);
        MainActivity a = start();
        a.amb.createFileButton.performClick();
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新建Markdown文件", ((TextView) d.findViewById(R.id.titleView)).getText().toString());

        // Each pair holds the input and the toast it must cause. "ta ken" counts as taken, so
        // spaces are dropped before the clash check, just as "my note" below becomes mynote.md.
        String[][] bad = {{"", "请输入文件名!"}, {"  ", "请输入文件名!"}, {"a.md", "文件名不能包含后缀!"},
                {"b.MD.txt", "文件名不能包含后缀!"}, {"taken", "该文件名已存在!"}, {"ta ken", "该文件名已存在!"}};
        for (String[] c : bad) {
            input(c[0]);
            // The typed input is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], toast());
            assertTrue(d.isShowing());
        }
        // Only taken.md remains, so no rejected name created a file or started the editor.
        assertEquals(1, dir().list().length);
        assertTrue(shadowOf(a).getNextStartedActivity() == null);

        input("my note");
        File created = new File(dir(), "mynote.md");
        assertTrue(created.isFile());
        assertEquals("创建成功!", toast());
        assertFalse(d.isShowing());
        assertEditorStarted(a, created.getAbsolutePath(), true);
    }

    // job 3
    @Test
    public void longPressOnButtonQuickCreatesAndOpens() {
        MainActivity a = start();
        // performLongClick returns true only when a listener consumed the long press.
        assertTrue(a.amb.createFileButton.performLongClick());
        File[] files = dir().listFiles();
        assertEquals(1, files.length);
        // A quick-created file gets a fixed prefix plus eight digits, and it is empty.
        assertTrue(files[0].getName().matches("新文件\\d{8}\\.md"));
        assertEquals(0, files[0].length());
        assertEquals("创建成功!", toast());
        assertEditorStarted(a, files[0].getAbsolutePath(), true);
    }

    // job 4, with an archive name that is already taken in the recycle dir
    @Test
    public void longPressOnEmptyFileSharesCopiesArchivesRenames() throws Exception {
        // An empty file gets the popup menu on long press, while a file with text gets the preview
        // dialog used in the next test.
        File f = md("a.md", "", 1_600_000_000_000L);
        File recycle = OtherUtils.getRecoveryDir(app);
        // A file named a.md already sits in the recycle directory, so archiving must not overwrite
        // it.
        File earlier = new File(recycle, "a.md");
        try (FileOutputStream out = new FileOutputStream(earlier)) {
            out.write("kept".getBytes(StandardCharsets.UTF_8));
        }
        MainActivity a = start();

        row(a, 0).performLongClick();
        clickPopupItem(a, "分享");
        assertShared(a, f);

        row(a, 0).performLongClick();
        clickPopupItem(a, "复制");
        assertEquals("复制成功!", toast());
        // A copy is named with six digits and an underscore before the original name.
        File[] copies = dir().listFiles((d, n) -> n.matches("\\d{6}_a\\.md"));
        assertEquals(1, copies.length);
        // The list reloads after the copy and shows the copy above a.md.
        assertEquals(Arrays.asList(copies[0].getName(), "a.md"), names(a));

        row(a, 1).performLongClick();
        clickPopupItem(a, "归档");
        assertEquals("归档成功!", toast());
        assertFalse(f.exists());
        // The earlier recycle file keeps its content, and the archived file lands beside it under
        // a prefixed name.
        assertEquals("kept", read(earlier));
        assertEquals(1, recycle.listFiles((d, n) -> n.matches("\\d{6}_a\\.md")).length);
        assertEquals(Arrays.asList(copies[0].getName()), names(a));

        row(a, 0).performLongClick();
        clickPopupItem(a, "重命名");
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The rename dialog is prefilled with the current name without ".md".
        assertEquals(copies[0].getName().replace(".md", ""),
                ((TextInputLayout) d.findViewById(R.id.til1)).getEditText().getText().toString());
        input("b");
        assertEquals("重命名成功!", toast());
        assertFalse(copies[0].exists());
        assertTrue(new File(dir(), "b.md").isFile());
        assertEquals(Arrays.asList("b.md"), names(a));
    }

    // job 5
    @Test
    public void longPressOnFileWithTextShowsPreviewAndItsButtons() throws Exception {
        // The text holds heading and bold markers, which the preview must render instead of
        // showing as source.
        String text = "# Title\n\nsome **bold** text";
        File f = md("a.md", text, 1_600_000_000_000L);
        MainActivity a = start();

        row(a, 0).performLongClick();
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = ((TextView) d.findViewById(R.id.preview_textView2)).getText().toString();
        assertTrue(shown, shown.contains("Title") && shown.contains("some bold text"));
        assertFalse(shown, shown.contains("#") || shown.contains("**"));

        d.findViewById(R.id.md_preview_share).performClick();
        // Share closes the preview before it starts the chooser.
        assertFalse(d.isShowing());
        assertShared(a, f);

        row(a, 0).performLongClick();
        // A fresh long press reopens the preview for each button.
        ShadowDialog.getLatestDialog().findViewById(R.id.md_preview_info).performClick();
        idle();
        Dialog info = ShadowDialog.getLatestDialog();
        String msg = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        // The count is text.length(): "# Title" is 7, plus 2 newlines, plus "some **bold** text"
        // at 18, gives 27.
        assertTrue(msg, msg.contains("文件名:a.md") && msg.contains("字数:" + text.length() + "\n") && msg.contains("文件大小:"));

        row(a, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.md_preview_copy).performClick();
        assertEquals("复制成功!", toast());
        // The copy adds a second file on disk and a second row.
        assertEquals(2, dir().list().length);
        assertEquals(2, names(a).size());

        row(a, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.md_preview_rename).performClick();
        idle();
        input("renamed");
        assertEquals("重命名成功!", toast());
        File renamed = new File(dir(), "renamed.md");
        // Either file at row 1 holds the same text after the copy, so the renamed file's content
        // can be checked against it.
        assertEquals(text, read(renamed));

        // The row is looked up by name, because the reload after the rename can change the order.
        int pos = names(a).indexOf("renamed.md");
        row(a, pos).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.md_preview_del).performClick();
        assertEquals("归档成功!", toast());
        assertFalse(renamed.exists());
        // Deleting from the preview archives the file under its own name when the recycle
        // directory has no file of that name.
        assertTrue(new File(OtherUtils.getRecoveryDir(app), "renamed.md").isFile());
        assertEquals(1, names(a).size());
    }

    // job 6 (this screen's part)
    @Test
    public void tappingAFileOpensItInTheEditor() throws Exception {
        File f = md("a.md", "text", 1_600_000_000_000L);
        MainActivity a = start();
        row(a, 0).performClick();
        assertEditorStarted(a, f.getAbsolutePath(), true);
    }

    // job 7
    @Test
    public void drawerItemsBackTwiceAndPullToRefresh() throws Exception {
        MainActivity a = start();
        ShadowActivity sa = shadowOf(a);
        // performIdentifierAction dispatches the drawer item as if the user had selected it.
        a.amb.navView.getMenu().performIdentifierAction(R.id.helpText, 0);
        assertEquals(MdHelpActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        a.amb.navView.getMenu().performIdentifierAction(R.id.setting, 0);
        assertEquals(SettingsActivity.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());
        a.amb.navView.getMenu().performIdentifierAction(R.id.newFile, 0);
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("新建Markdown文件", ((TextView) d.findViewById(R.id.titleView)).getText().toString());
        d.dismiss();

        a.amb.navView.getMenu().performIdentifierAction(R.id.openFile, 0);
        ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
        // Open-file asks for a text document with request code 201. The URI that comes back is
        // handed to the editor as the path, with isFile false.
        assertEquals(201, pick.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals("text/*", pick.intent.getType());
        sa.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/doc/7")));
        assertEditorStarted(a, "content://docs/doc/7", false);

        // This file is added after the initial load, so only a refresh can list it.
        md("later.md", "", 1_600_000_000_000L);
        // SwipeRefreshLayout keeps its listener in a private field, which is read here to trigger
        // a refresh without a swipe gesture.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(a.amb.swipeRefreshLayout)).onRefresh();
        // A refresh empties the list at once and reloads later. Advancing the looper one second of
        // virtual time runs the reload and clears the spinner.
        assertEquals(0, a.amb.recyclerView.getAdapter().getItemCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("later.md"), names(a));
        assertFalse(a.amb.swipeRefreshLayout.isRefreshing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the hint toast. A second press, with no clock advance in
        // between, finishes the activity.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        assertFalse(a.isFinishing());
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(a.isFinishing());
    }

    // job 8
    @Test
    public void appLockAsksForCredentialAndClosesWhenCancelled() {
        // The lock preference plus a secure keyguard make startup ask for the device credential
        // with request code 888. A cancelled result toasts a failure and finishes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("passwordLock", true).commit();
        KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(km).setIsKeyguardSecure(true);
        shadowOf(km).setIsDeviceSecure(true);
        MainActivity a = start();
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(888, ask.requestCode);
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", ask.intent.getAction());
        assertFalse(a.isFinishing());
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertEquals("身份验证失败!", toast());
        assertTrue(a.isFinishing());
    }
}
