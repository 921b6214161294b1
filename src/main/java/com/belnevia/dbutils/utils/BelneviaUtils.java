/*
 * Static helpers that wrap Android system services and intents: credential prompts, system
 * downloads, clipboard, toasts, snackbars, dialogs, app settings, store and link launching, plus a
 * root check and a bitmap recolor. The first-open flags, device name, device id and appended
 * strings all live in one private SharedPreferences file named "data". They are read and written
 * through the get, set and add helpers, so all their keys share one namespace.
 */
package com.belnevia.dbutils.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.belnevia.dbutils.ui.BrowserActivity;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import java.util.Random;
import java.util.UUID;

//基本工具类(Toast,Dialog.....)
public class BelneviaUtils {


    //跳转到密码验证页面
    public static void jumpPasswordAuthentication(Activity activity, int requestCode) {
        // The credential screen starts only when the device has a secure lock set. Otherwise
        // nothing starts, and the caller never receives a result for requestCode.
        KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager.isKeyguardSecure()) {
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent("请验证身份", "请输入密码或进行生物识别");
            activity.startActivityForResult(intent, requestCode);
        }
    }

    //调用系统下载器进行下载
    public static long downloadBySystem(Context context, String fileName, String url, String description, String mimeType) {
        // 指定下载地址
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // 设置通知栏的描述
        request.setDescription(description);
        // 允许在计费流量下下载
        request.setAllowedOverMetered(true);
        // 允许漫游时下载
        request.setAllowedOverRoaming(true);
        // 设置下载文件保存的路径和文件名
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
        final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // 添加一个下载任务. The id DownloadManager assigns to this download, used to query or remove
        // it later.
        return downloadManager.enqueue(request);
    }

    //复制文本至剪切版
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // "BELNEVIA" is only the clip's label; the text is the pasted content.
        ClipData clipData = ClipData.newPlainText("BELNEVIA", text);
        clipboard.setPrimaryClip(clipData);
        // Every copy ends with a confirmation toast through showToast.
        showToast(context, "复制成功!");
    }

    //读取剪切板文本
    public static String getClipboardContent(Context context) {
        // This is returned as-is when the clipboard service, the clip, its first item or that
        // item's text is missing, so callers get "" and never null.
        String content = "";
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            ClipData clip = clipboard.getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0) {
                // Only the first item is read, and coerceToText converts a non-text item, such as
                // a URI, into text.
                ClipData.Item item = clip.getItemAt(0);
                if (item != null) {
                    CharSequence text = item.coerceToText(context);
                    if (text != null) {
                        content = text.toString();
                    }
                }
            }
        }
        return content;
    }


    //初次打开
    public static boolean isActivityFirstOpen(Context context) {
        boolean isFirstOpen = false;
        // The key comes from the runtime class of context, e.g. "com.example.MainActivity_first",
        // so each Activity class keeps its own flag.
        String key = context.getClass().getName() + "_first";
        // The default "null" marks a key that was never set. The first call stores a marker and
        // returns true, and every later call with the same key returns false.
        if (("null").equals(getSharedPreferencesString(context, key, "null"))) {
            isFirstOpen = true;
            setSharedPreferencesString(context, key, "ThisIsNotFirstTime");
        }
        return isFirstOpen;
    }

    //初次打开
    public static boolean isFunctionFirstOpen(Context context, String functionName) {
        boolean isFirstOpen = false;
        // Uses the same scheme keyed by functionName, so a functionName equal to an Activity's
        // full class name shares that Activity's flag with isActivityFirstOpen.
        String key = functionName + "_first";
        if (("null").equals(getSharedPreferencesString(context, key, "null"))) {
            isFirstOpen = true;
            setSharedPreferencesString(context, key, "ThisIsNotFirstTime");
        }
        return isFirstOpen;
    }


    //获取设备昵称
    public static String getDeviceName(Context context) {
        // Keys are prefixed with Build.MODEL, so one name is stored per device model within this
        // app's data.
        String deviceName = getSharedPreferencesString(context, Build.MODEL + "_name", "null");
        if (("null").equals(deviceName)) {
            setSharedPreferencesString(
                    context,
                    Build.MODEL + "_name",
                    (Build.MODEL + "_" + new Random().nextInt(100000)).replace(" ", "")
            );
            // The value is read back from preferences so the returned name is exactly what was
            // stored.
            deviceName = getSharedPreferencesString(context, Build.MODEL + "_name", "null");
        }
        return deviceName;
    }

    //获取设备专属ID (UUID)
    public static String getDeviceId(Context context) {
        String deviceId = getSharedPreferencesString(context, Build.MODEL + "_id", "null");
        if (("null").equals(deviceId)) {
            setSharedPreferencesString(
                    context,
                    Build.MODEL + "_id",
                    UUID.randomUUID() + ""
            );
            deviceId = getSharedPreferencesString(context, Build.MODEL + "_id", "null");
        }
        return deviceId;
    }

    //SharedPreferences追加String数据
    public static boolean addSharedPreferencesString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Appends value plus a newline to the existing text; e.g. stored "a\n" plus "b" gives
        // "a\nb\n". A missing key starts from "".
        editor.putString(key,
                getSharedPreferencesString(context, key, "") + value + "\n");
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit();
    }

    //SharedPreferences修改String数据
    public static boolean setSharedPreferencesString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return editor.commit();
    }

    //SharedPreferences获取String数据
    public static String getSharedPreferencesString(Context context, String key, String defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("data", Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, defaultValue);
    }

    //Toast
    public static void showToast(Context context, String text) {
        ToastUtils.show(context, text);
    }

    //SnackBar
    public static void showSnack(View parent, String text) {
        Snackbar.make(parent, text, Snackbar.LENGTH_LONG).show();
    }

    //Dialog
    public static AlertDialog showDialog(Context context, String text) {
        // A null positive-button listener means tapping the button only dismisses the dialog.
        // show() displays the dialog and returns it, so the caller can dismiss it later.
        return new MaterialAlertDialogBuilder(context)
                .setTitle("提示")
                .setMessage(text)
                .setPositiveButton("确认", null)
                .show();
    }

    //Dialog(指定标题)
    public static AlertDialog showDialog(Context context, String title, String text) {
        return new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton("确认", null)
                .show();
    }

    //跳转到应用程序管理
    public static void toMyAppInfo(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // NEW_TASK lets this start from a non-Activity context such as the Application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The package: URI selects this app's own details page.
        Uri uri = Uri.parse("package:" + context.getPackageName());
        intent.setData(uri);
        context.startActivity(intent);
    }

    //判断是否有系统权限（ROOT权限）
    public static boolean isRoot() {
        Process process = null;
        try {
            // Succeeds only if an su binary can be started. The process is then told to exit, and
            // an exit code of 0 counts as root granted.
            process = Runtime.getRuntime().exec("su");
            process.getOutputStream().write("exit\n".getBytes());
            process.getOutputStream().flush();
            // waitFor blocks the calling thread until su exits.
            if (process.waitFor() == 0) {
                return true;
            }
        } catch (Exception e) {
        }
        // Any exception, such as a missing su binary, ends here as false.
        return false;
    }

    //判断是否有权限
    public static boolean isPermissionChecked(Context context, String permission) {
        // Outside an IPC call, this checks the app's own permission grant.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    //打开浏览器访问指定地址
    public static void openLink(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Throws when no app can open the URI, and the catch turns that into a toast.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无法打开指定地址!", Toast.LENGTH_SHORT).show();
        }
    }

    //使用内置浏览器页面访问指定地址
    public static void openLinkWithBrowserActivity(Context context, String url) {
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            // setClass makes the intent explicit, so BrowserActivity starts directly and the
            // action and category don't affect which activity opens.
            intent.setClass(context, BrowserActivity.class);
            intent.setData(Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "无法打开指定地址!", Toast.LENGTH_SHORT).show();
            Log.d("DBTAG", "openLinkWithBrowserActivity: " + e.getMessage());
        }
    }

    //替换位图中的颜色（修改图片主题色）
    public static Bitmap replaceBitmapColor(Bitmap oldBitmap, int oldColor, int newColor) {
        // Works on a mutable ARGB_8888 copy, so oldBitmap is left untouched.
        Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        //循环获得bitmap所有像素点
        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();
        // i walks rows (y) and j walks columns (x), while getPixel and setPixel take x first.
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                //像素颜色与旧颜色相同时替换为新颜色
                if (mBitmap.getPixel(j, i) == oldColor) {
                    mBitmap.setPixel(j, i, newColor);
                }
            }
        }
        return mBitmap;
    }

    //退回到系统桌面
    public static void backHome(Context context) {
        Intent home = new Intent();
        home.setAction(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // Brings up the home screen, and the app's tasks stay in the background.
        context.startActivity(home);
    }

    //调用Android下载器(ADM)进行下载
    public static void admDownload(Context context, String url) {
        Intent admIntent = new Intent();
        admIntent.setData(Uri.parse(url));
        // The explicit component belongs to another app's package. If that app isn't installed,
        // startActivity throws, and nothing here catches it.
        admIntent.setClassName("com.dv.adm.pay", "com.dv.get.AEditor");
        context.startActivity(admIntent);
    }

    //跳转到应用市场
    public static void toStore(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "您的手机没有安装应用市场", Toast.LENGTH_SHORT).show();
        }
    }

}
