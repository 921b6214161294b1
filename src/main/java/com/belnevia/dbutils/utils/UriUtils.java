package com.belnevia.dbutils.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uri工具类: 读取一个Uri(如系统文件选择器返回的文档)指向的内容
 */
public class UriUtils {
    private final Context context;
    private final Uri uri;

    public UriUtils(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /**
     * 把Uri的内容复制到文件, 已有的文件被覆盖, 缺少的父目录会被创建.
     * 失败时删除写了一半的文件并返回false.
     */
    public boolean copyFile(File file) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                throw new IOException("cannot open " + uri);
            }
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException | SecurityException e) {
            file.delete();
            return false;
        }
    }
}
