/*
 * Exercises the ListWidgets app widget provider by sending it broadcasts for widget id 7 and
 * draining the main looper. The tests cover the enable and disable toasts, and check that repeated
 * updates leave exactly one live Timer thread, which disabling stops. They also check that the
 * custom "666" action starts MainActivity in a new task, and that an update fills the stats texts.
 * For the stats, a dynamic proxy replaces AppWidgetManager's service to capture the RemoteViews
 * the provider pushes. The test then polls in real time, because the provider's timers run on
 * their own threads rather than on the looper.
 */
package com.belnevia.markdownq.provider;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.belnevia.dbutils.utils.SharedPreferencesBasicUse;
import com.belnevia.markdownq.MainActivity;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.utils.OtherUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private void broadcast(String action) {
        // setClass makes the broadcast explicit, so it reaches ListWidgets directly.
        app.sendBroadcast(new Intent(action).setClass(app, ListWidgets.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{7}));
        // onReceive runs on the main looper, so it has to be drained before asserting.
        ShadowLooper.idleMainLooper();
    }

    private static void write(File f, int bytes) throws Exception {
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(new byte[bytes]);
        }
    }

    @Test
    public void enabledAndDisabledShowToasts() {
        broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        assertEquals("桌面助手,准备就绪!", ShadowToast.getTextOfLatestToast());
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertEquals("桌面助手,已经阵亡!", ShadowToast.getTextOfLatestToast());
    }

    // Timer threads started since "before" that are still alive, once their count settles at want.
    private static int newTimers(Set<Thread> before, int want) throws InterruptedException {
        // n starts at -1 so the loop runs at least once. It polls up to 40 times, 50 ms apart,
        // about 2 s in all, and returns the last count, which stays different from want if the
        // count never settles.
        int n = -1;
        for (int i = 0; i < 40 && n != want; i++) {
            if (i > 0) Thread.sleep(50);
            n = 0;
            // java.util.Timer names its threads "Timer-" plus a number by default, and the set
            // taken beforehand excludes threads that were already alive.
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (t.getName().startsWith("Timer-") && !before.contains(t)) n++;
        }
        return n;
    }

    @Test
    public void updatesKeepOneTimerThatRemovalStops() throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // A second update must reuse the running timer instead of starting another.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertEquals(1, newTimers(before, 1));
        // Disabling must cancel the timer so its thread ends.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertEquals(0, newTimers(before, 0));
    }

    @Test
    public void tapOpensTheMainScreen() {
        broadcast("666");
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void updateShowsSizesCountLastOpenAndTip() throws Exception {
        File md = OtherUtils.getMarkdownFilesDir(app);
        write(new File(md, "a.md"), 1000);
        write(new File(md, "b.md"), 1048);
        write(new File(OtherUtils.getResourcesDir(app), "r.png"), 1536);
        // The sizes give a total of 1000 + 1048 + 1536 = 3584 bytes, which is 3.50KB. The 100
        // bytes in the tmp directory appear only as the cache size.
        write(new File(OtherUtils.getTmpDir(app), "t.html"), 100);
        SharedPreferencesBasicUse.init(app);
        // 7,300,000 ms is 2 h 1 min 40 s ago, which must display as two hours ago.
        SharedPreferencesBasicUse.setLong("lastOpen", System.currentTimeMillis() - 7_300_000L);

        // The widget host: keeps a copy of what the provider pushes.
        AtomicReference<RemoteViews> pushed = new AtomicReference<>();
        // The service interface is hidden, so it is loaded by name and implemented with a dynamic
        // proxy.
        Class<?> service = Class.forName("com.android.internal.appwidget.IAppWidgetService");
        ReflectionHelpers.setField(AppWidgetManager.getInstance(app), "mService", Proxy.newProxyInstance(
                service.getClassLoader(), new Class<?>[]{service}, (p, m, args) -> {
                    // The pushed RemoteViews is cloned, so the captured snapshot stays as it was
                    // pushed.
                    if (m.getName().equals("updateAppWidgetProvider")) pushed.set(((RemoteViews) args[1]).clone());
                    return null;
                }));
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);

        // Its timers fill the texts after 5 s and 10 s of real time.
        String shown = "…";
        // Polls up to 100 times, 250 ms apart, for at most 25 s, until no text still holds the "…"
        // placeholder.
        for (int i = 0; i < 100 && shown.contains("…"); i++) {
            Thread.sleep(250);
            if (pushed.get() == null) continue;
            // apply inflates the captured RemoteViews into real views so their texts can be read.
            View v = pushed.get().apply(app, new FrameLayout(app));
            shown = "";
            for (int id : new int[]{R.id.textView2, R.id.textView3, R.id.textView4, R.id.textView5, R.id.textView6, R.id.textView7})
                shown += ((TextView) v.findViewById(id)).getText() + "\n";
        }
        assertTrue(shown, shown.matches("总体积:3.50KB\n文档数量:2\n资源体积:1.50KB\n缓存体积:100B\n上次打开时间:2小时前\n小提示:.+\n"));
    }
}
