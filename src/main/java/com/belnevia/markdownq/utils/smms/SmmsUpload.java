/*
 * Uploads one picked image to the image host as a multipart form and reports the outcome through
 * OnsmmsUpload on the main thread. upload reads the whole image on a new thread; post then sends
 * it, reads the reply and parses it with SmmsRequestModel, giving each failure one of the FLAG
 * codes. error and the success branch both hand the result to the main looper. No state is kept
 * between calls.
 */
package com.belnevia.markdownq.utils.smms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 上传图片到图床(SmmsUrl.posturl): multipart表单, 字段名smfile, User-Agent为SmmsUrl.postua.
 * Runs on its own thread; the OnsmmsUpload callback is called on the main thread.
 */
public class SmmsUpload {
    //读取图片失败
    public static final int FLAG_READ = 1;
    //网络错误(连不上, 超时, 服务器出错)
    public static final int FLAG_NETWORK = 2;
    //服务器拒绝上传(返回success为false)
    public static final int FLAG_REJECTED = 3;
    //返回内容不是预期的json
    public static final int FLAG_RESPONSE = 4;

    /**
     * 上传系统文件选择器返回的图片
     */
    public static void upload(Context context, Uri uri, OnsmmsUpload callback) {
        // The application context is used on the worker thread instead of the caller's context.
        Context app = context.getApplicationContext();
        new Thread(() -> {
            byte[] bytes;
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                // A null stream becomes an IOException so it is reported as FLAG_READ.
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                bytes = readAll(in);
            } catch (IOException | SecurityException e) {
                error(callback, e, FLAG_READ, "读取图片失败: " + e.getMessage());
                return;
            }
            // The display name is looked up on the same worker thread before sending.
            post(bytes, displayName(app, uri), callback);
        }, "smms-upload").start();
    }

    private static void post(byte[] image, String name, OnsmmsUpload callback) {
        String body;
        int status;
        try {
            // A random boundary without hyphens, which the image bytes are very unlikely to
            // contain.
            String boundary = "----smms" + UUID.randomUUID().toString().replace("-", "");
            HttpURLConnection conn = (HttpURLConnection) new URL(SmmsUrl.posturl).openConnection();
            // Connect timeout of 15 s and read timeout of 60 s.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(60000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", SmmsUrl.postua);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // MIME type guessed from the name's extension, falling back to
            // application/octet-stream.
            String mime = URLConnection.guessContentTypeFromName(name);
            String head = "--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"smfile\"; filename=\"" + name.replace("\"", "_") + "\"\r\n"
                    + "Content-Type: " + (mime == null ? "application/octet-stream" : mime) + "\r\n\r\n";
            try (OutputStream out = conn.getOutputStream()) {
                out.write(head.getBytes(StandardCharsets.UTF_8));
                out.write(image);
                // The closing boundary ends with two hyphens, which marks the end of the form.
                out.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
            }
            status = conn.getResponseCode();
            // For status 400 and above the error stream is read, so the server's text can reach
            // the message.
            InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
            body = in == null ? "" : new String(readAll(in), StandardCharsets.UTF_8);
            conn.disconnect();
        } catch (IOException e) {
            error(callback, e, FLAG_NETWORK, "上传失败, 网络错误: " + e.getMessage());
            return;
        }
        SmmsRequestModel model;
        try {
            model = SmmsRequestModel.parse(body);
        } catch (Exception e) {
            // An unparseable body is FLAG_RESPONSE after a success status and FLAG_NETWORK after
            // an error status.
            error(callback, e, status < 400 ? FLAG_RESPONSE : FLAG_NETWORK, "上传失败, 服务器返回(" + status + "): " + body);
            return;
        }
        // A missing data object or URL also counts as rejection, so onsuccess only receives a
        // model with both.
        if (!model.isSuccess() || model.getData() == null || model.getData().getUrl() == null) {
            error(callback, null, FLAG_REJECTED, "上传失败: " + model.getMessage());
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onsuccess(model));
    }

    private static void error(OnsmmsUpload callback, Exception e, int flag, String msg) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onerror(e, flag, msg));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    //文件选择器给出的文件名, 查不到时用Uri的最后一段
    private static String displayName(Context context, Uri uri) {
        // Providers that throw on the query fall through to the URI.
        try (Cursor c = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst() && !c.isNull(0)) {
                return c.getString(0);
            }
        } catch (RuntimeException ignored) {
            // Not every provider answers the query.
        }
        String last = uri.getLastPathSegment();
        // Keeps what follows the last '/', so a segment "Pictures/a.png" gives "a.png"; a URI
        // without a segment gives "image".
        return last == null ? "image" : last.substring(last.lastIndexOf('/') + 1);
    }
}
