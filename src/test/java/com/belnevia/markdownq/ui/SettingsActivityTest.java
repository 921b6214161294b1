/*
 * Robolectric tests for SettingsActivity's preference screen: each test clicks a preference by key
 * in the fragment held in R.id.settings, then works the resulting dialog, list row, popup menu or
 * started intent, and checks preferences, files in the Markdown and recovery directories, and
 * toasts. Two shadows stand in for the update check (a static counter) and for
 * Typeface.createFromFile (a header check). JUnit builds a new instance per test, so the field
 * initializers give each test its own set-up activity. idle() follows every click so posted work
 * runs before the checks.
 */
package com.belnevia.markdownq.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.dbutils.ui.BrowserActivity;
import com.belnevia.dbutils.utils.SharedPreferencesBasicUse;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.utils.OtherUtils;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;
import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {SettingsActivityTest.UpdateService.class, SettingsActivityTest.Fonts.class})
public class SettingsActivityTest {
    /** Records the update checks (the real Bugly cannot reach its server from a test). */
    @Implements(Beta.class)
    public static class UpdateService {
        /**
         * Static so the test can read it; the about test resets it before clicking.
         */
        static int checks;

        @Implementation
        public static void checkUpgrade() {
            // Only counts the call, so no network is needed.
            checks++;
        }
    }

    /** Android 8+: a file without a TrueType/OpenType header gives Typeface.DEFAULT. */
    @Implements(Typeface.class)
    public static class Fonts extends ShadowLegacyTypeface {
        @Implementation
        protected static Typeface createFromFile(File f) {
            byte[] h = new byte[4];
            try (FileInputStream in = new FileInputStream(f)) {
                // A file shorter than four bytes gets an empty tag and falls through to the
                // default.
                String tag = in.read(h) == 4 ? new String(h, StandardCharsets.ISO_8859_1) : "";
                if (tag.equals("\0\1\0\0") || tag.equals("OTTO") || tag.equals("true")) {
                    // A recognised header is handed to the legacy shadow to build a real typeface.
                    return ShadowLegacyTypeface.createFromFile(f);
                }
            } catch (Exception ignored) {
            }
            // Any other header or read error gives Typeface.DEFAULT, which the font test expects
            // to be reported as a broken font.
            return Typeface.DEFAULT;
        }
    }

    // Built per test instance, so every test starts with a fresh, resumed activity.
    private final SettingsActivity act = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    private final File md = OtherUtils.getMarkdownFilesDir(act);
    // The recovery directory serves as the recycle bin in these tests.
    private final File bin = OtherUtils.getRecoveryDir(act);

    private PreferenceFragmentCompat frag() {
        return (PreferenceFragmentCompat) act.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    private void click(String key) {
        frag().findPreference(key).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Clicks row i of the list in the latest dialog. */
    private static void row(int id, int i) {
        RecyclerView rv = dialog().findViewById(id);
        // Idling first lets the adapter bind its rows; i must be a laid-out position or the holder
        // lookup has nothing to click.
        idle();
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private void popup(String title) {
        // Popup menus are added as windows; the last view added is taken as the newest popup.
        ShadowWindowManagerImpl wm = Shadow.extract(act.getWindowManager());
        ListView list = find(wm.getViews().get(wm.getViews().size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                // Clicks by position with a null view; the id passed is the same index.
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static ListView find(View v) {
        if (v instanceof ListView) return (ListView) v;
        // Depth-first search through child views for the first ListView.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = find(((ViewGroup) v).getChildAt(i));
            if (l != null) return l;
        }
        return null;
    }

    private Intent started() {
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void textSize() throws Exception {
        // Preset to 20 so the dialog must show the stored value.
        SharedPreferencesBasicUse.setFloat("textSize", 20f);
        click("textSize");
        Slider slider = dialog().findViewById(R.id.demoSlider);
        assertEquals(20f, slider.getValue(), 0f);
        assertEquals("20号字体演示", ((TextView) dialog().findViewById(R.id.demoFont)).getText().toString());
        slider.setValue(25f);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(25f, SharedPreferencesBasicUse.getFloat("textSize", 0), 0f);
        assertEquals("25sp", frag().findPreference("textSize").getSummary().toString());

        click("textSize");
        ((Slider) dialog().findViewById(R.id.demoSlider)).setValue(30f);
        // The neutral button discards the slider change, so 25 stays stored.
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals(25f, SharedPreferencesBasicUse.getFloat("textSize", 0), 0f);

        Intent edit = new Intent(act, EditorActivity.class).putExtra("path", write(md, "t.md", "x").getPath()).putExtra("isFile", true);
        EditText et = Robolectric.buildActivity(EditorActivity.class, edit).setup().get().findViewById(R.id.editText);
        // A new editor uses the stored size: 25sp times scaledDensity in pixels.
        assertEquals(25f * act.getResources().getDisplayMetrics().scaledDensity, et.getTextSize(), 0.01f);
    }

    @Test
    public void workDir() throws Exception {
        write(md, "a.md", "A");
        write(md, "b.md", "B");
        // The bin already holds a b.md, so archiving must handle the name clash.
        write(bin, "b.md", "old");
        click("workDir");
        // Row 0 zips the directory and shares the archive through the file provider.
        row(R.id.recyclerView, 0);
        File zip = new File(act.getExternalFilesDir("tmp"), "MarkdownFiles.zip");
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals("A", new String(z.getInputStream(z.getEntry("MarkdownFiles/a.md")).readAllBytes()));
        }
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belnevia.markdownq.fileProvider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/MarkdownFiles.zip"));

        click("workDir");
        // Row 3 shows statistics: two documents and a total size.
        row(R.id.recyclerView, 3);
        String info = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(info, info.contains("文档数量:2") && info.contains("总体积:"));

        click("workDir");
        // Row 1 archives everything after the confirm button.
        row(R.id.recyclerView, 1);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("全部归档成功!", toast());
        assertEquals(0, md.list().length);
        assertEquals("A", read(new File(bin, "a.md")));
        assertEquals("old", read(new File(bin, "b.md")));
        // The archived b.md gets a six-digit prefix and an underscore, while the old bin copy
        // keeps "old".
        assertEquals(1, bin.listFiles((d, n) -> n.matches("\\d{6}_b\\.md")).length);
    }

    @Test
    public void emptyWorkDirAndBin() {
        click("workDir");
        // With both directories empty, sharing and archiving only toast and start nothing.
        row(R.id.recyclerView, 0);
        assertEquals("啥也没有~", toast());
        assertNull(started());
        // Cleared so the next assertion sees a new toast, not the previous one.
        ShadowToast.reset();
        click("workDir");
        row(R.id.recyclerView, 1);
        assertEquals("啥也没有~", toast());

        click("delDir");
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.view_empty).getVisibility());
        ShadowToast.reset();
        press(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("啥也没有~", toast());
    }

    @Test
    public void recycleBin() throws Exception {
        write(md, "x.md", "new");
        // Times 3000 and 2000 make x.md newer, so it is row 0; z.txt is not listed, giving two
        // rows.
        write(bin, "x.md", "X").setLastModified(3000);
        write(bin, "y.md", "Y").setLastModified(2000);
        write(bin, "z.txt", "Z");
        click("delDir");
        RecyclerView rv = dialog().findViewById(R.id.recoveryRecyclerView);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, dialog().findViewById(R.id.view_empty).getVisibility());

        row(R.id.recoveryRecyclerView, 0);
        // Restoring x.md clashes with the existing file, so the restored copy gets a six-digit
        // prefix and the existing one keeps "new".
        popup("恢复");
        assertEquals("恢复成功!", toast());
        assertFalse(new File(bin, "x.md").exists());
        assertEquals("new", read(new File(md, "x.md")));
        File[] restored = md.listFiles((d, n) -> n.matches("\\d{6}_x\\.md"));
        assertEquals("X", read(restored[0]));
        assertEquals(1, rv.getAdapter().getItemCount());

        row(R.id.recoveryRecyclerView, 0);
        popup("彻底删除");
        assertEquals("删除成功!", toast());
        assertFalse(new File(bin, "y.md").exists());
        assertEquals(0, rv.getAdapter().getItemCount());

        // Neutral asks to empty the bin and positive confirms.
        press(AlertDialog.BUTTON_NEUTRAL);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("回收站已清空", toast());
        assertEquals(0, OtherUtils.getRecoveryDir(act).list().length);
    }

    @Test
    public void watermark() {
        click("Watermark");
        TextInputLayout til = dialog().findViewById(R.id.til1);
        assertEquals("默认水印", til.getEditText().getText().toString());
        til.getEditText().setText("");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("请输入至少一个字符!", toast());
        // Empty input keeps the dialog open and saves nothing.
        assertTrue(dialog().isShowing());
        til.getEditText().setText("我的水印");
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("我的水印", SharedPreferencesBasicUse.getString("watermarkText", ""));
        assertFalse(dialog().isShowing());
    }

    private void pickFont(File picked) {
        click("fontFile");
        row(R.id.recyclerView, 0);
        ShadowActivity.IntentForResult req = shadowOf(act).getNextStartedActivityForResult();
        // The test expects request code 501 and a document picker action.
        assertEquals(501, req.requestCode);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, req.intent.getAction());
        shadowOf(act).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
    }

    @Test
    public void font() throws Exception {
        // Where a picked font is copied and later removed.
        File font = new File(OtherUtils.getFontDir(act), "font.ttf");
        click("customFont");
        assertEquals("无字体文件!", toast());
        click("fontFile");
        // Row 1 restores the default font; with no custom file there is nothing to restore.
        row(R.id.recyclerView, 1);
        assertEquals("无自定义文件!", toast());

        File good = new File("src/main/res/font/googlesan.ttf");
        pickFont(good);
        assertEquals("自定义字体成功!", toast());
        assertArrayEquals(Files.readAllBytes(good.toPath()), Files.readAllBytes(font.toPath()));
        click("customFont");
        assertEquals("启用成功!", toast());

        // A file without a font header is rejected and the copied file is deleted.
        pickFont(write(act.getCacheDir(), "bad.ttf", "no font"));
        assertEquals("字体损坏!", toast());
        assertFalse(font.exists());

        pickFont(good);
        click("fontFile");
        row(R.id.recyclerView, 1);
        assertEquals("恢复成功!", toast());
        assertFalse(font.exists());
    }

    @Test
    public void passwordLock() {
        SwitchPreferenceCompat lock = frag().findPreference("passwordLock");
        click("passwordLock");
        // The switch is turned on even though the toast says no screen lock is set; a second click
        // turns it off.
        assertTrue(lock.isChecked());
        assertEquals("你没有设置屏幕锁!", toast());

        ShadowToast.reset();
        click("passwordLock");
        assertFalse(lock.isChecked());
        shadowOf(act.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        click("passwordLock");
        assertTrue(lock.isChecked());
        // With a secure keyguard no toast is shown at all.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void about() {
        click("useHelp");
        Intent help = started();
        assertEquals(BrowserActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("https://support.qq.com/embed/phone/PRODUCT_ID/blog-archive", help.getDataString());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, help).setup().get();
        ViewGroup content = browser.findViewById(android.R.id.content);
        ShadowWebView web = shadowOf((android.webkit.WebView) content.getChildAt(0));
        // The browser's WebView must load the same address the intent carries.
        assertEquals(help.getDataString(), web.getLastLoadedUrl());

        click("feedback");
        Intent feedback = started();
        assertEquals(BrowserActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("https://support.qq.com/embed/phone/PRODUCT_ID", feedback.getDataString());

        click("appInfo");
        Intent info = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.getAction());
        assertEquals("package:com.belnevia.markdownq", info.getDataString());

        click("shareApp");
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("MarkdownQ"));

        UpdateService.checks = 0;
        click("checkUpdate");
        // Only counts that an update check was requested.
        assertTrue(UpdateService.checks > 0);
    }
}
