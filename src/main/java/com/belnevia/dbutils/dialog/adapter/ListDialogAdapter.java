/*
 * Shows a string array as single-text rows for the list dialog.
 */
package com.belnevia.dbutils.dialog.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnevia.dbutils.R;

import java.util.Arrays;

public class ListDialogAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * The list is a fixed-size view backed by s, so adapter positions index s directly.
     */
    public ListDialogAdapter(String[] s) {
        super(R.layout.item_dialog_list, Arrays.asList(s));
    }

    @Override
    protected void convert(BaseViewHolder holder, String item) {
        //设置text
        holder.setText(R.id.textView, item);
    }
}
