package com.belnevia.markdownq;

import android.app.Application;

import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.tencent.bugly.Bugly;

import ru.noties.jlatexmath.JLatexMathAndroid;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // LaTeX fonts and the QR scanner's ML Kit start here, not from their own manifest providers.
        JLatexMathAndroid.init(this);
        MlKitContext.initializeIfNeeded(this);
    }
}
