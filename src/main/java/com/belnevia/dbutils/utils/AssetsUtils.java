/*
 * Reads files bundled in the app's assets in 1024-byte chunks. It can return the file's text, run
 * the file as JavaScript in a WebView, or copy it byte for byte to a file path. Each method opens
 * and closes its own asset stream, and the methods share no state.
 */
package com.belnevia.dbutils.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsUtils {
    // 打印Tag
    private static final String TAG ="BELNEVIA";

    /**
     * 获取加载一个Assets文件夹文件中的文本数据
     * @param context  上下文
     * @param fileName Assets中的文本路径名 （默认在src/main/assets/root
     *                 若要加载的文件不在root目录下请加上相对路径 "javascript/a.txt"）
     */
    public static String loadAssetsText(Context context, String fileName) {
        // This value is returned unchanged when the asset can't be opened or read, so callers get
        // the literal text "null" rather than a null reference or an exception.
        String text = "null";
        try (InputStream is = context.getAssets().open(fileName)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // read returns -1 at the end of the stream, which ends the loop. All bytes are
            // collected before decoding, so a multi-byte character split across two chunks still
            // decodes correctly.
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            // Decodes with the platform default charset.
            text = bos.toString();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text;
    }
    /**
     * 获取并加载Assets文件夹文件中的Javascript脚本并执行
     * @param webView  执行脚本的WebView
     * @param fileName Assets中的JS路径名 （默认在src/main/assets/root
     *                 若要加载的文件不在root目录下请加上相对路径 "javascript/a.js"）
     */
    public static void loadJS(WebView webView, String fileName) {
        // If the asset can't be read, this empty string is still passed to evaluateJavascript
        // below.
        String script = "";
        try (InputStream is = webView.getContext().getAssets().open(fileName)) {
            byte[] buffer = new byte[1024];
            int len = 0;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            while ((len = is.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
            }
            script = bos.toString();
            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // evaluateJavascript exists only from KitKat (API 19), so on older devices the script is
        // read but never run. The callback ignores the value the script returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                }
            });
        }
    }

    /**
    将assets文件拷贝至手机内部存储设备指定文件中
     */
    public static void copyFile(Context context, String fileName, String outFileName) throws IOException {
        // Any existing file at outFileName is replaced. Its parent directory must already exist,
        // because nothing here creates it.
        File f = new File(outFileName);
        if(f.exists()){
            f.delete();
        }
        f.createNewFile();

        try (InputStream in = context.getAssets().open(fileName);
             OutputStream out = new FileOutputStream(outFileName)) {
            byte[] buffer = new byte[1024];
            // The first read happens before the loop, and copying stops at the first read that
            // returns 0 or -1.
            int length = in.read(buffer);
            while(length > 0){
                out.write(buffer, 0, length);
                length = in.read(buffer);
            }
            out.flush();
        }
    }
}
