/*
 * Drives the settings screen's WebDAV backup panel under Robolectric against a real rclone WebDAV
 * server that exports the temp directory root. Files the tests place under root/MarkdownQ are what
 * the panel lists, and uploads, pulls and deletions are checked there directly. Each test first
 * lays out its files, then calls serve to start the server and set url, then panel or openDav to
 * open the UI, and loaded to wait for the list. Helpers poll through await, which idles the main
 * looper so toasts, dialogs and background results get delivered. After each test, stop kills the
 * server and deletes root.
 */
package com.belnevia.markdownq.ui;

import static org.junit.Assert.*;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.dbutils.utils.SharedPreferencesBasicUse;
import com.belnevia.dbutils.utils.encryption.AESUtils;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.adapter.DavFileAdapter;
import com.belnevia.markdownq.utils.OtherUtils;
import com.google.android.material.textfield.TextInputLayout;
import com.taldevan.wdsyncer.model.DavData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/** WebDAV backup against a real rclone WebDAV server on 127.0.0.1 (user u, password p). */
@RunWith(RobolectricTestRunner.class)
public class WebDavTest {
    /**
     * JUnit makes a new instance per test method, so every test gets a freshly created and resumed
     * settings activity.
     */
    private final SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final File root = tmp();
    /**
     * Plays the app's MarkdownQ folder on the server; tests create backups here and check what the
     * app wrote here.
     */
    private final File dav = new File(root, "MarkdownQ");
    private Process server;
    /**
     * Set by serve; it ends with a slash so a test can append a subpath such as empty/.
     */
    private String url;

    /**
     * Wraps the checked exception so the result can initialise a field.
     */
    private static File tmp() {
        try {
            return Files.createTempDirectory("dav").toFile();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Binds port 0 to get a free port from the OS and closes it at once so rclone can bind that
     * port. rclone's output is discarded so the child never blocks on an unread pipe.
     */
    private void serve() throws Exception {
        int port;
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        server = new ProcessBuilder("rclone", "serve", "webdav", root.getPath(), "--addr", "127.0.0.1:" + port,
                "--user", "u", "--pass", "p").redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        url = "http://127.0.0.1:" + port + "/";
        // A successful TCP connect means rclone is listening; await fails the test after about 20
        // s, that is 400 tries of 50 ms.
        await(() -> {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return true;
            } catch (Exception e) {
                return false;
            }
        });
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            // waitFor makes sure the process has exited before its exported directory is deleted
            // below.
            server.destroy();
            server.waitFor();
        }
        try (java.util.stream.Stream<java.nio.file.Path> s = Files.walk(root.toPath())) {
            // Reverse path order puts children before their parents, so each directory is already
            // empty when it is deleted; failed deletes are ignored.
            s.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    private static void await(BooleanSupplier c) throws InterruptedException {
        // Before each 50 ms sleep the main looper is idled so posted callbacks can run; the
        // closing assertTrue checks once more, so a timeout fails as an assertion.
        for (int i = 0; i < 400 && !c.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(c.getAsBoolean());
    }

    private static void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so a newer toast with other text hides an earlier
        // match.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static AlertDialog dialog() {
        // This is the most recently shown dialog, so after one dialog opens another this returns
        // the newer one.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickRow(RecyclerView rv, int pos) {
        // A RecyclerView creates no row views until it is measured and laid out. It is sized 1000
        // px wide and up to 5000 high so the wanted row has a holder; a row beyond that height
        // would give a null holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The settings screen's work-dir list, item 2 (WebDAV备份). */
    private void openDav() {
        SettingsActivity.SettingsFragment f = (SettingsActivity.SettingsFragment) act.getSupportFragmentManager().findFragmentById(R.id.settings);
        f.findPreference("workDir").performClick();
        ShadowLooper.idleMainLooper();
        // Which dialog row 2 opens depends on the isLogin preference: without it the login form
        // appears (see login), with it the file list (see panel).
        clickRow(dialog().findViewById(R.id.recyclerView), 2);
    }

    /** Opens the panel as a logged-in user. */
    private void panel(String pass) {
        SharedPreferencesBasicUse.setString("webLink", url);
        SharedPreferencesBasicUse.setString("username", "u");
        // The password is saved in the encrypted form the app stores. A value other than p
        // therefore makes the server reject the saved login.
        SharedPreferencesBasicUse.setString("password", AESUtils.encrypt(pass, "AES_KEY_PLACEHOLDER"));
        SharedPreferencesBasicUse.setBoolean("isLogin", true);
        openDav();
    }

    /** The panel's list once loaded. */
    private static List<DavData> loaded() throws Exception {
        View tip = dialog().findViewById(R.id.tip);
        // The tip view turns GONE once the listing request has finished, so the adapter's data is
        // read only after that.
        await(() -> tip.getVisibility() == View.GONE);
        RecyclerView rv = dialog().findViewById(R.id.davRecyclerView);
        return ((DavFileAdapter) rv.getAdapter()).getData();
    }

    private static List<String> names(List<DavData> list) {
        List<String> names = new ArrayList<>();
        for (DavData d : list) names.add(d.getName());
        return names;
    }

    private void menu(int row, String title) {
        AlertDialog panel = dialog();
        clickRow(panel.findViewById(R.id.davRecyclerView), row);
        // A row click opens a popup menu. Its window is the last view added to the window manager,
        // and its MenuItem titles are searched for the one to click; if none matches, the test
        // fails naming the title.
        ShadowWindowManagerImpl wm = Shadow.extract(act.getWindowManager());
        List<View> views = wm.getViews();
        ListView list = findList(views.get(views.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                list.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        fail(title);
    }

    /**
     * Depth-first search that returns the first ListView found, or null.
     */
    private static ListView findList(View v) {
        if (v instanceof ListView) return (ListView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = findList(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private static void zip(File f, String... entries) throws Exception {
        f.getParentFile().mkdirs();
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(f))) {
            // Entries alternate name and content, so an odd count throws on the last missing
            // content.
            for (int i = 0; i < entries.length; i += 2) {
                z.putNextEntry(new ZipEntry(entries[i]));
                z.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void login() throws Exception {
        serve();
        openDav();
        AlertDialog d = dialog();
        // Each row fills til1, til2 and til3 with address, user and password. Row i must raise
        // toasts[i]: empty password, non-http scheme, wrong password, then valid. Only the last
        // row may leave isLogin true.
        String[][] cases = {{url, "u", ""}, {"ftp://127.0.0.1/", "u", "p"}, {url, "u", "wrong"}, {url, "u", "p"}};
        String[] toasts = {"全部为必填项!", "服务器地址必须由http或https开头!", "登陆失败!", "登陆成功!"};
        for (int i = 0; i < cases.length; i++) {
            for (int j = 0; j < 3; j++) {
                ((TextInputLayout) d.findViewById(new int[]{R.id.til1, R.id.til2, R.id.til3}[j])).getEditText().setText(cases[i][j]);
            }
            d.findViewById(R.id.button).performClick();
            awaitToast(toasts[i]);
            assertEquals(i == 3, SharedPreferencesBasicUse.getBoolean("isLogin", false));
        }
        String stored = SharedPreferencesBasicUse.getString("password", "");
        // The stored value must be ciphertext that decrypts back to p.
        assertNotEquals("p", stored);
        assertEquals("p", AESUtils.decrypt(stored, "AES_KEY_PLACEHOLDER"));
        // A successful login writes a marker file into the server folder and swaps the login
        // dialog for the list panel.
        assertTrue(new File(dav, "配置成功提示.txt").isFile());
        assertFalse(d.isShowing());
        assertNotNull(dialog().findViewById(R.id.davRecyclerView));
    }

    @Test
    public void panelListsBackupsNewestFirstAndLogsOutOnError() throws Exception {
        long now = System.currentTimeMillis();
        zip(new File(dav, "MarkdownQ_Backup_A_2.zip"), "x", "x");
        zip(new File(dav, "MarkdownQ_Backup_B_1.zip"), "x", "x");
        // B_1 is two days old and A_2 one day old, so newest first gives A then B.
        new File(dav, "MarkdownQ_Backup_B_1.zip").setLastModified(now - 172800000);
        new File(dav, "MarkdownQ_Backup_A_2.zip").setLastModified(now - 86400000);
        // other.zip lacks the prefix, the .txt lacks .zip and D.zip is a directory, so none of
        // them may be listed.
        zip(new File(dav, "other.zip"), "x", "x");
        Files.write(new File(dav, "MarkdownQ_Backup_C.txt").toPath(), new byte[1]);
        new File(dav, "MarkdownQ_Backup_D.zip").mkdir();
        // An empty MarkdownQ folder under root/empty for the second case.
        new File(root, "empty/MarkdownQ").mkdirs();
        serve();
        panel("p");
        assertEquals(List.of("MarkdownQ_Backup_A_2.zip", "MarkdownQ_Backup_B_1.zip"), names(loaded()));
        dialog().dismiss();

        url += "empty/";
        panel("p");
        assertTrue(loaded().isEmpty());
        // With no backups, the hint text is shown.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.tipText).getVisibility());
        dialog().dismiss();

        // This password decrypts to something other than p, so the server rejects it and the panel
        // must log the user out.
        panel("changed");
        awaitToast("请重新登录!");
        assertFalse(SharedPreferencesBasicUse.getBoolean("isLogin", true));
    }

    @Test
    public void backupUploadsFilesDirZip() throws Exception {
        // The uploaded zip must hold a.md under the external files dir's name followed by
        // /MarkdownFiles/.
        Files.write(new File(OtherUtils.getMarkdownFilesDir(act), "a.md").toPath(), "hello".getBytes());
        dav.mkdir();
        serve();
        panel("p");
        assertTrue(loaded().isEmpty());
        // imageButton starts a backup.
        dialog().findViewById(R.id.imageButton).performClick();
        awaitToast("备份成功!");
        List<DavData> list = loaded();
        assertEquals(1, list.size());
        File uploaded = new File(dav, list.get(0).getName());
        String entry = act.getExternalFilesDir(null).getName() + "/MarkdownFiles/a.md";
        try (ZipFile z = new ZipFile(uploaded)) {
            assertEquals("hello", new String(z.getInputStream(z.getEntry(entry)).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void pullImportsWithoutOverwritingAndRejectsEscapingEntry() throws Exception {
        File work = OtherUtils.getMarkdownFilesDir(act);
        Files.write(new File(work, "a.md").toPath(), "mine".getBytes());
        String top = act.getExternalFilesDir(null).getName() + "/MarkdownFiles/";
        // A_1 holds a.md, which clashes with the local copy, and b.md. Z_2 holds c.md and an entry
        // whose path climbs out of the target folder.
        zip(new File(dav, "MarkdownQ_Backup_A_1.zip"), top + "a.md", "old", top + "b.md", "b");
        zip(new File(dav, "MarkdownQ_Backup_Z_2.zip"), top + "c.md", "c", "../evil.md", "x");
        // Making A_1 a day older puts it second in the list, at row 1.
        new File(dav, "MarkdownQ_Backup_A_1.zip").setLastModified(System.currentTimeMillis() - 86400000);
        serve();
        panel("p");
        assertEquals(2, loaded().size());
        menu(1, "拉取");
        // The positive button confirms the pull.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("导入成功!");
        assertEquals("mine", read(new File(work, "a.md")));
        assertEquals("b", read(new File(work, "b.md")));
        // The existing a.md is kept and the incoming copy is saved under a new name ending in
        // _a.md.
        File[] renamed = work.listFiles((d, n) -> n.endsWith("_a.md"));
        assertEquals(1, renamed.length);
        assertEquals("old", read(renamed[0]));

        openDav();
        loaded();
        // Z_2 is at row 0. Its import must fail as a whole: the count stays at 3 (a.md, b.md and
        // the renamed copy), so c.md is not written, and nothing lands outside.
        menu(0, "拉取");
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        awaitToast("导入失败!");
        assertEquals(3, work.list().length);
        assertFalse(new File(act.getExternalFilesDir("Documents"), "evil.md").exists());
    }

    @Test
    public void deleteRemovesBackupAndLogOutClearsFlag() throws Exception {
        zip(new File(dav, "MarkdownQ_Backup_A_1.zip"), "x", "x");
        serve();
        panel("p");
        assertEquals(1, loaded().size());
        menu(0, "删除");
        awaitToast("删除成功!");
        assertFalse(new File(dav, "MarkdownQ_Backup_A_1.zip").exists());
        assertTrue(loaded().isEmpty());
        // imageButton2 logs out.
        dialog().findViewById(R.id.imageButton2).performClick();
        awaitToast("已经退出登录!");
        assertFalse(SharedPreferencesBasicUse.getBoolean("isLogin", true));
    }
}
