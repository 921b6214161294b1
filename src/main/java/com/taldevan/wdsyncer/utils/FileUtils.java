/*
 * Reads a whole file into a byte array, returning null instead of throwing when the file cannot be
 * opened or read.
 */
package com.taldevan.wdsyncer.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileUtils {

    public static byte[] File2byte(File f) {
        byte[] data = null;
        try (FileInputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int r;
            // Only the r bytes actually read are copied, because the last chunk may fill less than
            // the 1024-byte buffer.
            while((r = in.read(buf)) != -1) {
                bos.write(buf, 0, r);
            }
            bos.close();
            data = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Callers must check for null.
        return data;
    }
}
