/*
 * Runs a home-screen widget that shows storage sizes, document count, last-open time and a
 * rotating tip. onUpdate builds one RemoteViews and starts two repeating TimerTasks on the shared
 * static timer. Every 5 s the first task refills the stats fields, and every 10 s the second picks
 * a random tip. Both push that same RemoteViews to every instance of this provider. Tapping the
 * widget layout sends a broadcast with action "666" back to this provider, and onReceive answers
 * it by opening MainActivity. onEnabled and onDisabled only show toasts, and onDisabled also
 * cancels the timer.
 */
package com.belnevia.markdownq.provider;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.belnevia.dbutils.utils.BelneviaUtils;
import com.belnevia.dbutils.utils.DateUtils;
import com.belnevia.dbutils.utils.FileUtils;
import com.belnevia.dbutils.utils.SharedPreferencesBasicUse;
import com.belnevia.markdownq.MainActivity;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.utils.OtherUtils;

import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class ListWidgets extends AppWidgetProvider {

    // The widgets' refresh timer. Each onUpdate replaces it, and removing the last widget stops it.
    private static Timer timer;

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Only delegates; no per-widget state is kept, so removing one instance needs no cleanup.
        super.onDeleted(context, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        if (timer != null) timer.cancel();
        BelneviaUtils.showToast(context, "桌面助手,已经阵亡!");
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        // Runs when the first instance of this widget is added.
        BelneviaUtils.showToast(context, "桌面助手,准备就绪!");


    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Only the custom action set on the click intent in onUpdate opens the app. The base class
        // has already dispatched the standard widget broadcasts. FLAG_ACTIVITY_NEW_TASK is needed
        // because a receiver context has no task of its own.
        if (intent.getAction().equals("666")) {
            //点击小部件布局后收到的广播
            context.startActivity(new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        // Preferences must be initialised before the timer task reads "lastOpen".
        SharedPreferencesBasicUse.init(context);

        // Updating by ComponentName sends the views to every placed instance of this provider at
        // once.
        final ComponentName componentName = new ComponentName(context.getApplicationContext(), ListWidgets.class);
        // Both timer tasks write into this one RemoteViews, so each push carries the latest stats
        // and the latest tip together.
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_list);


        // Each onUpdate cancels the previous timer and starts a new one: first run after 5 s, then
        // every 5 s.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The total size counts the whole app-specific external files directory.
                views.setTextViewText(R.id.textView2, "总体积:" + FileUtils.getFileSizeString(context.getExternalFilesDir(null)));
                views.setTextViewText(R.id.textView3, "文档数量:" + OtherUtils.getMarkdownFilesDir(context).list().length);
                // The three resource directories' byte sizes are summed first and formatted once,
                // so the widget shows one combined figure.
                views.setTextViewText(R.id.textView4, "资源体积:" + FileUtils.formatFileSizeToString(FileUtils.getFileSize(OtherUtils.getResourcesDir(context)) + FileUtils.getFileSize(OtherUtils.getFontDir(context)) + FileUtils.getFileSize(OtherUtils.getSrcDir(context))));
                // Cache size is the tmp directory plus the temporary HTML directory, summed the
                // same way.
                views.setTextViewText(R.id.textView5, "缓存体积:" + FileUtils.formatFileSizeToString(FileUtils.getFileSize(OtherUtils.getTmpDir(context)) + FileUtils.getFileSize(OtherUtils.getTmpHtmlDir(context))));
                // If "lastOpen" was never stored, the default 0 makes the interval start at the
                // epoch.
                views.setTextViewText(R.id.textView6, "上次打开时间:" + DateUtils.humanInterval(new Date(SharedPreferencesBasicUse.getLong("lastOpen", 0))));
                appWidgetManager.updateAppWidget(componentName, views);
            }
        }, 5000, 5000);

        // The tip task runs on the same timer thread, first after 10 s and then every 10 s.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                String[] tips = {
                        "主界面的创建按钮是可以长按的哦！",
                        "桌面长按图标可以使用shortcut哦！",
                        "主界面列表长按，如果有内容会显示预览哦!",
                        "语法参考界面可以分屏哦，和主程序是分开的!",
                        "如果没有手机屏幕锁，应用锁是不会生效的哦!",
                        "开启水印，可以保护你的版权哦!",
                        "无序列表按钮，长按重置计数器!"};
                // nextInt(7) gives an index from 0 to 6, so any of the seven tips can appear and
                // none is out of range.
                views.setTextViewText(R.id.textView7, "小提示:" + tips[new Random().nextInt(tips.length)]);
                appWidgetManager.updateAppWidget(componentName, views);
            }
        }, 10000, 10000);

        // The action string must match the check in onReceive. setClass makes the broadcast
        // explicit, so it reaches only this provider.
        final Intent intent = new Intent("666");
        intent.setClass(context, ListWidgets.class);
        // These views are not pushed here. The click handler reaches the widget with the next
        // updateAppWidget from the timer tasks, which send this same views object.
        views.setOnClickPendingIntent(R.id.lineLayout, PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE)); //设置布局中控件的点击事件

    }
}
