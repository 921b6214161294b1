/*
 * Builds and shows three Material alert dialogs and passes user actions back through the nested
 * listener interfaces. Each method calls show() before returning, so callers get a dialog that is
 * already visible. The input dialog leaves closing to the caller on confirm. The list dialog
 * closes itself after a pick. The color dialog stays open across picks until its close button is
 * used.
 */
package com.belnevia.dbutils.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.dbutils.R;
import com.belnevia.dbutils.dialog.adapter.ColorChooseAdapter;
import com.belnevia.dbutils.dialog.adapter.ListDialogAdapter;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MdcDialog {
    /**
     * defValue must be non-null because isEmpty() is called on it; an empty string leaves the
     * field blank so only the hint shows.
     */
    public static AlertDialog showInputDialog(Context context, String titleText, String defValue, String hintText, OnInputDialogButtonListener onInputDialogButtonListener) {
        View view = View.inflate(context, R.layout.dialog_input, null);
        TextView title = view.findViewById(R.id.titleView);
        TextInputLayout til = view.findViewById(R.id.til1);
        til.setHint(hintText);
        if (!defValue.isEmpty()) Objects.requireNonNull(til.getEditText()).setText(defValue);
        title.setText(titleText);
        //设置布局, 并生成对话框
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(context)
                .setView(view)
                .setNeutralButton("取消", (dialog, which) -> onInputDialogButtonListener.cancel())
                .setPositiveButton("确认", null)
                .show();
        //设置确认按钮点击事件, 点击后对话框不会自动关闭
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> onInputDialogButtonListener.confirm(alertDialog, Objects.requireNonNull(til.getEditText()).getText().toString()));
        // Buttons exist only after show(), which is why the positive click is rewired there rather
        // than given to the builder; confirm receives the dialog so the caller can dismiss it once
        // the text is accepted.
        return alertDialog;
    }

    public static AlertDialog showListDialog(Context context, String titleText, String[] items, OnListDialogItemListener onListDialogItemListener) {
        View view = View.inflate(context, R.layout.dialog_item_list, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ListDialogAdapter listDialogAdapter = new ListDialogAdapter(items);
        recyclerView.setAdapter(listDialogAdapter);
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(titleText)
                .setView(view)
                .show();
        // Attached after show() so the lambda can capture dialog; a tap reports the item first,
        // then dismisses.
        listDialogAdapter.setOnItemClickListener((adapter, view1, position) -> {
            onListDialogItemListener.clickItem(position, items[position]);
            dialog.dismiss();
        });
        // Every dismissal routes through here, so for a pick the listener sees clickItem followed
        // by dismiss, and back or outside taps give dismiss alone.
        dialog.setOnDismissListener(dialog1 -> onListDialogItemListener.dismiss());
        return dialog;
    }

    /**
     * @param onColorChooseListener 返回解析后的颜色值与色号, 或解析失败的色号
     */
    public static AlertDialog showColorChooseDialog(Context context, String titleText, String[] colors, OnColorChooseListener onColorChooseListener){
        // Fixed-size view backed by the colors array; the adapter and the click handler share it,
        // so positions line up.
        final List<String> colorList = Arrays.asList(colors);
        View view = View.inflate(context, R.layout.dialog_custom_colors, null);
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(context)
                .setTitle(titleText)
                .setView(view)
                .setNeutralButton("关闭",null)
                .show();
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        ColorChooseAdapter colorChooseAdapter = new ColorChooseAdapter(colorList);
        recyclerView.setAdapter(colorChooseAdapter);
        colorChooseAdapter.setOnItemClickListener((adapter1, view1, position) -> {
            String colorStr = colorList.get(position);
            // 0 doubles as the failure marker, so a string that parses to 0, such as #00000000,
            // takes the parseError path just like an unparsable one.
            int color = 0;
            try {
                color = Color.parseColor(colorStr);
            }catch (Exception ignored){
            }
            if(color == 0){
                onColorChooseListener.parseError(alertDialog, colorStr);
            }else{
                // A valid pick does not dismiss the dialog; the listener gets it to close or keep
                // open.
                onColorChooseListener.confirm(alertDialog, color, colorStr);
            }
        });
        return alertDialog;
    }

    public interface OnColorChooseListener{
        void confirm(AlertDialog dialog, @ColorInt int color, String colorStr);
        void parseError(AlertDialog dialog, String colorStr);
    }

    /**
     * 对话框按钮点击事件监听器
     */
    public interface OnInputDialogButtonListener {
        void confirm(AlertDialog dialog,String text);

        void cancel();
    }

    /**
     * dismiss also fires after each clickItem, not only on cancel.
     */
    public interface OnListDialogItemListener{
        void clickItem(int position, String item);
        void dismiss();
    }
}
