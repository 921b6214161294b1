package com.belnevia.dbutils.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.belnevia.dbutils.R;

/**
 * Error screen started by DebugUtils.showErrorMessage: the debug screen with the message in red.
 */
public class ErrorMessage extends DebugMessages {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("错误信息");
        TextView messageText = findViewById(R.id.messageText);
        messageText.setTextColor(Color.parseColor("#D32F2F"));
    }
}
