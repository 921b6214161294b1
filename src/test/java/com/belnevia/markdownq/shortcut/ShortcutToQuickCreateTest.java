/*
 * Checks the ShortcutToQuickCreate activity that the static launcher shortcut starts. The first
 * test reads the shortcut XML named in MainActivity's meta-data and rebuilds its intent as a
 * launcher would. It confirms that the intent targets ShortcutToQuickCreate, then starts it and
 * expects one empty dated file, a success toast, an editor intent and a finishing activity. The
 * second test blocks the markdown directory with a plain file, and expects a failure toast, no
 * editor and still a finishing activity.
 */
package com.belnevia.markdownq.shortcut;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;

import com.belnevia.markdownq.MainActivity;
import com.belnevia.markdownq.ui.EditorActivity;
import com.belnevia.markdownq.utils.OtherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShortcutToQuickCreateTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherShortcutCreatesEmptyFileAndOpensEditor() throws Exception {
        // The static shortcut declared on MainActivity, as the launcher reads it.
        int xml = app.getPackageManager().getActivityInfo(new ComponentName(app, MainActivity.class),
                PackageManager.GET_META_DATA).metaData.getInt("android.app.shortcuts");
        XmlResourceParser p = app.getResources().getXml(xml);
        while (p.next() != XmlPullParser.START_TAG || !p.getName().equals("intent")) ;
        // The shortcut's intent attributes sit in the android XML namespace.
        String ns = "http://schemas.android.com/apk/res/android";
        Intent shortcut = new Intent(p.getAttributeValue(ns, "action")).setClassName(
                p.getAttributeValue(ns, "targetPackage"), p.getAttributeValue(ns, "targetClass"));
        assertEquals(new ComponentName(app, ShortcutToQuickCreate.class), shortcut.getComponent());

        ShortcutToQuickCreate a = Robolectric.buildActivity(ShortcutToQuickCreate.class, shortcut).setup().get();
        File[] files = OtherUtils.getMarkdownFilesDir(app).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("新文件\\d{8}\\.md"));
        assertEquals(0, files[0].length());
        assertEquals("创建成功!", ShadowToast.getTextOfLatestToast());
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(files[0].getAbsolutePath(), editor.getStringExtra("path"));
        assertTrue(editor.getBooleanExtra("isFile", false));
        assertTrue(a.isFinishing());
    }

    @Test
    public void failureShowsItsMessage() throws Exception {
        // A plain file stands where the work dir should be, so no file can be made in it.
        File dir = app.getExternalFilesDir("MarkdownFiles");
        // delete succeeds only on an empty directory, and createNewFile then puts an ordinary file
        // at that path.
        assertTrue(dir.delete() && dir.createNewFile());
        ShortcutToQuickCreate a = Robolectric.buildActivity(ShortcutToQuickCreate.class).setup().get();
        // The failure toast is the fixed prefix followed by a non-empty error text.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("创建失败:.+"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }
}
