package com.belnevia.dbutils.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享工具类. Shared files go out through the app's FileProvider, authority
 * packageName + ".fileProvider".
 */
public class ShareUtils {

    public static void shareFile(Context context, Uri uri, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    //分享应用(酷安下载页)
    public static void shareFromCoolApk(Context context, int appNameRes) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "推荐一款好用的应用「" + context.getString(appNameRes) + "」,下载地址:https://www.coolapk.com/apk/" + context.getPackageName());
        startChooser(context, intent);
    }

    //分享单张图片: 先存为缓存目录下的PNG文件
    public static void shareSingleImage(Context context, Bitmap bitmap) {
        File dir = new File(context.getExternalCacheDir(), "tmp");
        if (!dir.exists()) dir.mkdirs();
        File file = new File(dir, "share_image.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            ToastUtils.show(context, "分享失败!");
            return;
        }
        shareFile(context, FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file), "image/png");
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, "分享到");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
