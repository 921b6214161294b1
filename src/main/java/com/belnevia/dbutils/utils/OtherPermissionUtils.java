package com.belnevia.dbutils.utils;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * 其他权限/系统状态检查
 */
public class OtherPermissionUtils {
    //系统是否设置了屏幕锁(图案/PIN/密码), 应用的密码锁依赖它
    public static boolean hasScreenLocker(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }
}
