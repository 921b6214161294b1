package com.belnevia.dbutils.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.widget.TextView;

import com.belnevia.dbutils.R;
import com.belnevia.dbutils.ui.DebugMessages;
import com.belnevia.dbutils.ui.ErrorMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/** DebugUtils and its screens, BelneviaUtils, DateUtils, ColorUtils and AssetsUtils. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void copyTextRoundTripsThroughClipboard() {
        BelneviaUtils.copyText(app, "# 标题\n内容");
        assertEquals("复制成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("# 标题\n内容", BelneviaUtils.getClipboardContent(app));
    }

    @Test
    public void firstOpenIsTrueOncePerActivityAndFunction() {
        assertTrue(BelneviaUtils.isActivityFirstOpen(Robolectric.buildActivity(DebugMessages.class).get()));
        assertFalse(BelneviaUtils.isActivityFirstOpen(Robolectric.buildActivity(DebugMessages.class).get()));
        assertTrue(BelneviaUtils.isActivityFirstOpen(Robolectric.buildActivity(ErrorMessage.class).get()));
        assertTrue(BelneviaUtils.isFunctionFirstOpen(app, "share"));
        assertFalse(BelneviaUtils.isFunctionFirstOpen(app, "share"));
        assertTrue(BelneviaUtils.isFunctionFirstOpen(app, "print"));
    }

    @Test
    public void deviceNameAndIdStayTheSame() {
        String name = BelneviaUtils.getDeviceName(app), id = BelneviaUtils.getDeviceId(app);
        assertTrue(name, name.matches(Pattern.quote(Build.MODEL.replace(" ", "")) + "_\\d{1,5}"));
        assertEquals(name, BelneviaUtils.getDeviceName(app));
        assertEquals(id, UUID.fromString(id).toString());
        assertEquals(id, BelneviaUtils.getDeviceId(app));
    }

    @Test
    public void openLinkAndToStoreStartViewIntents() {
        BelneviaUtils.openLink(app, "https://example.com/doc?q=1");
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " https://example.com/doc?q=1", i.getAction() + " " + i.getDataString());
        BelneviaUtils.toStore(app);
        assertEquals("market://details?id=com.belnevia.markdownq", shadowOf(app).getNextStartedActivity().getDataString());

        // No app to handle them: a message instead of a crash.
        shadowOf(app).checkActivities(true);
        BelneviaUtils.openLink(app, "https://example.com");
        assertEquals("无法打开指定地址!", ShadowToast.getTextOfLatestToast());
        BelneviaUtils.toStore(app);
        assertEquals("您的手机没有安装应用市场", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void humanIntervalSteps() {
        Date now = new Date();
        long[] seconds = {-600, 59, 150, 3599, 7200, 86399, 3 * 86400, 10 * 86400};
        String[] expected = {"刚刚", "刚刚", "2分钟前", "59分钟前", "2小时前", "23小时前", "3天前",
                DateUtils.dateToString(new Date(now.getTime() - 864_000_000L), "yyyy-MM-dd")};
        for (int i = 0; i < seconds.length; i++) {
            assertEquals(expected[i], DateUtils.humanInterval(new Date(now.getTime() - seconds[i] * 1000), now));
        }
        assertEquals("", DateUtils.humanInterval(null));
        assertEquals("5分钟前", DateUtils.humanInterval(new Date(System.currentTimeMillis() - 300_500)));
    }

    @Test
    public void nowTimeAndStringToDate() {
        String before = DateUtils.dateToString(new Date(), "yyyyMMdd_HHmm"), type3 = DateUtils.getNowTime(3);
        String now = DateUtils.getNowTime("yyyyMMdd_HHmm"), after = DateUtils.dateToString(new Date(), "yyyyMMdd_HHmm");
        assertTrue(now.equals(before) || now.equals(after));
        assertTrue(type3, type3.matches("\\d{8}_\\d{6}") && (type3.startsWith(before) || type3.startsWith(after)));
        assertEquals(new GregorianCalendar(2024, 1, 29, 13, 5).getTime(), DateUtils.stringToDate("2024-02-29 13:05", "yyyy-MM-dd HH:mm"));
        assertNull(DateUtils.stringToDate("昨天", "yyyy-MM-dd"));
    }

    @Test
    public void colorsParseBack() {
        for (int color : new int[]{0xFF00FF00, 0x80123456, Color.WHITE, 0xFF000000}) {
            assertEquals(color, Color.parseColor(ColorUtils.getHexString(color)));
        }
        for (int i = 0; i < 300; i++) {
            String code = ColorUtils.getRandColorCode();
            assertTrue(code, code.matches("#[0-9A-F]{6}"));
            Color.parseColor(code);
        }
    }

    @Test
    public void assetsTextAndCopy() throws IOException {
        byte[] help = Files.readAllBytes(Paths.get("src/main/assets/MarkdownHelp.md"));
        assertEquals(new String(help, StandardCharsets.UTF_8), AssetsUtils.loadAssetsText(app, "MarkdownHelp.md"));
        assertEquals("null", AssetsUtils.loadAssetsText(app, "nothing.md"));

        // An existing, longer file is replaced by the asset's bytes.
        File out = new File(app.getFilesDir(), "help.md");
        Files.write(out.toPath(), new byte[help.length + 500]);
        AssetsUtils.copyFile(app, "MarkdownHelp.md", out.getPath());
        assertArrayEquals(help, Files.readAllBytes(out.toPath()));
        assertThrows(IOException.class, () -> AssetsUtils.copyFile(app, "MarkdownHelp.md", out.getPath() + "/x.md"));
    }

    // Starts the screen the way the system would and returns the text it shows.
    private String shown(Class<? extends Activity> screen) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), i.getComponent().getClassName());
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Activity a = Robolectric.buildActivity(screen, i).setup().get();
        return ((TextView) a.findViewById(R.id.messageText)).getText().toString();
    }

    @Test
    public void debugAndErrorScreensShowTheMessage() {
        DebugUtils debug = new DebugUtils(app);
        debug.showDebugMessage(42);
        assertEquals("调试来源:" + app.getClass() + "\n\n42", shown(DebugMessages.class));
        debug.showErrorMessage(new IllegalStateException("坏了"));
        assertEquals("错误来源:" + app.getClass() + "\n\njava.lang.IllegalStateException: 坏了", shown(ErrorMessage.class));
    }

    @Test
    public void activitiesNameListsEveryManifestActivity() throws Exception {
        List<String> names = DebugUtils.getActivitiesName(app);
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities.length, names.size());
        assertTrue(names.contains("class com.belnevia.markdownq.MainActivity\n"));
        assertTrue(names.contains("class " + ErrorMessage.class.getName() + "\n"));
    }
}
