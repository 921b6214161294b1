/*
 * Renders each color string as a swatch, tinting both the label and its backing view with the
 * parsed color.
 */
package com.belnevia.dbutils.dialog.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnevia.dbutils.R;

import java.util.List;

public class ColorChooseAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ColorChooseAdapter(List<String> data) {
        super(R.layout.item_color, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        // 0 marks failure, so unparsable strings and strings that parse to 0 both show the error
        // text on #CFD8DC gray; item is parsed again only after a successful first parse.
        int color = 0;
        try {
            color = Color.parseColor(item);
        }catch (Exception ignored){
        }
        holder.setText(R.id.colorText, color==0? "颜色解析错误" : item);
        holder.setBackgroundColor(R.id.colorText, color==0? Color.parseColor("#CFD8DC") : Color.parseColor(item));
        holder.setBackgroundColor(R.id.colorBack, color==0? Color.parseColor("#CFD8DC") : Color.parseColor(item));
    }
}
