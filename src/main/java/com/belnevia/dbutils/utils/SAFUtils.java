package com.belnevia.dbutils.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * 存储访问框架(SAF)工具类
 */
public class SAFUtils {
    /**
     * Opens the system document picker for one openable file of the given mime type. The chosen
     * document's URI comes back in onActivityResult under requestCode, readable and writable.
     */
    public static void openFile(Activity activity, String mime, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mime);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
