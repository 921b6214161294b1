package com.belnevia.dbutils.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnevia.dbutils.R;

/**
 * Debug screen started by DebugUtils.showDebugMessage: shows the "message" extra as selectable,
 * scrollable text.
 */
public class DebugMessages extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_message);
        setTitle("调试信息");
        TextView messageText = findViewById(R.id.messageText);
        messageText.setText(getIntent().getStringExtra("message"));
    }
}
