package com.belnevia.dbutils.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * 压缩/解压工具类. An archive made by ZipFolder keeps the folder itself as its top entry
 * ("dir/a.md", "dir/sub/b.md"), as zip4j's addFolder does; UnZipFolder lays the entries out under
 * the target folder as they are named.
 */
public class ZipUtils {
    private static final int BUFFER_SIZE = 8192;

    /**
     * 压缩文件夹(或单个文件)
     *
     * @param dir     要压缩的文件夹路径
     * @param zipPath 生成的zip文件路径, 已有的会被覆盖
     */
    public static void ZipFolder(String dir, String zipPath) throws IOException {
        File source = new File(dir);
        if (!source.exists()) {
            throw new IOException("not found: " + dir);
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipPath))) {
            zipEntry(source, source.getName(), zos);
        }
    }

    private static void zipEntry(File file, String name, ZipOutputStream zos) throws IOException {
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(name + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    zipEntry(child, name + "/" + child.getName(), zos);
                }
            }
        } else {
            zos.putNextEntry(new ZipEntry(name));
            try (InputStream in = new FileInputStream(file)) {
                copy(in, zos);
            }
            zos.closeEntry();
        }
    }

    /**
     * 解压zip文件到文件夹, 同名文件被覆盖. An entry that would land outside the folder
     * ("../x") stops the unzip with an IOException.
     *
     * @param zipPath zip文件路径
     * @param dir     解压到的文件夹路径, 不存在时创建
     */
    public static void UnZipFolder(String zipPath, String dir) throws IOException {
        File target = new File(dir);
        target.mkdirs();
        String targetPrefix = target.getCanonicalPath() + File.separator;
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File out = new File(target, entry.getName());
                if (!(out.getCanonicalPath() + File.separator).startsWith(targetPrefix)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream os = new FileOutputStream(out)) {
                    copy(zis, os);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
