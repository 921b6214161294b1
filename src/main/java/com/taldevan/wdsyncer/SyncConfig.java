package com.taldevan.wdsyncer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server address and account for SyncManager. Each setter writes straight to the library's own
 * SharedPreferences file, so a SyncManager built afterwards from any Context uses the values.
 */
public class SyncConfig {
    private static final String PREFS_NAME = "wdsyncer_config";
    private static final String KEY_SERVER_URL = "serverUrl";
    private static final String KEY_USER_ACCOUNT = "userAccount";
    private static final String KEY_PASSWORD = "passWord";

    private final SharedPreferences preferences;

    public SyncConfig(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @param serverUrl the WebDAV root, e.g. "https://dav.jianguoyun.com/dav/"
     */
    public void setServerUrl(String serverUrl) {
        preferences.edit().putString(KEY_SERVER_URL, serverUrl).apply();
    }

    public void setUserAccount(String userAccount) {
        preferences.edit().putString(KEY_USER_ACCOUNT, userAccount).apply();
    }

    public void setPassWord(String passWord) {
        preferences.edit().putString(KEY_PASSWORD, passWord).apply();
    }

    String getServerUrl() {
        return preferences.getString(KEY_SERVER_URL, "");
    }

    String getUserAccount() {
        return preferences.getString(KEY_USER_ACCOUNT, "");
    }

    String getPassWord() {
        return preferences.getString(KEY_PASSWORD, "");
    }
}
