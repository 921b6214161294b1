package com.belnevia.dbutils.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnevia.dbutils.R;

/**
 * Error screen started by DebugUtils.showErrorMessage: shows the "message" extra in red as
 * selectable, scrollable text.
 */
public class ErrorMessage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_message);
        setTitle("错误信息");
        TextView messageText = findViewById(R.id.messageText);
        messageText.setTextColor(Color.parseColor("#D32F2F"));
        messageText.setText(getIntent().getStringExtra("message"));
    }
}
