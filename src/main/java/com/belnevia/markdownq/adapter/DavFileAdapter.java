/*
 * Binds each DavData entry to an item_dav row, showing its name on the title and, on the content
 * line, how long ago it was modified together with its content length formatted as a file size.
 */
package com.belnevia.markdownq.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnevia.dbutils.utils.DateUtils;
import com.belnevia.dbutils.utils.FileUtils;
import com.belnevia.markdownq.R;
import com.taldevan.wdsyncer.model.DavData;

import java.util.List;

public class DavFileAdapter extends BaseQuickAdapter<DavData, BaseViewHolder> {
    public DavFileAdapter(List<DavData> data) {
        super(R.layout.item_dav,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, DavData item) {
        holder.setText(R.id.titleText, item.getName());
        // When humanInterval gives an empty string, the 未知 label is shown instead. The content
        // length is a boxed number unboxed with longValue(), so a null length would throw here.
        String interval = DateUtils.humanInterval(item.getModified());
        holder.setText(R.id.contentText,
                "备份时间:"+(interval.isEmpty() ? "未知" : interval)
                        +" 体积:"+FileUtils.formatFileSizeToString(item.getContentLength().longValue()));
    }

}
