/*
 * Binds each FileData to an item_file row. The row shows the first character of the name as a
 * badge, the full name, and the file's whole text read from its path. Tapping the badge opens a
 * dialog with the character count, size, charset and modified interval. The text is read from disk
 * on each bind and again on each tap rather than stored in FileData.
 */
package com.belnevia.markdownq.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.belnevia.dbutils.utils.DateUtils;
import com.belnevia.dbutils.utils.FileUtils;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.bean.FileData;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.File;
import java.util.Date;
import java.util.List;

public class FileAdapter extends BaseQuickAdapter<FileData, BaseViewHolder> {
    public FileAdapter(List<FileData> data) {
        super(R.layout.item_file,data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FileData item) {
        // The badge text is charAt(0) of the name, so the name must be non-empty or
        // StringIndexOutOfBoundsException is thrown during binding.
        holder.setText(R.id.headText, "" + item.getFileName().charAt(0));
        holder.setText(R.id.titleText, item.getFileName());

        // The file is read once to test its length and again to display it. An empty file shows
        // the 无内容 label instead of a blank line.
        holder.setText(R.id.contentText,FileUtils.readText(item.getPath()).length()>0
                ? FileUtils.readText(item.getPath())
                :"无内容"
            );


        File file=new File(item.getPath());

        // Each bind sets a new listener on the badge, so a recycled row always reports the file it
        // currently shows. All figures in the dialog are computed at tap time, so they reflect the
        // file as it is then.
        holder.findView(R.id.headText).setOnClickListener(v-> new MaterialAlertDialogBuilder(getContext())
                .setTitle("文件信息")
                .setMessage("文件名:"+item.getFileName()+"\n字数:" + FileUtils.readText(item.getPath()).length()+"\n文件大小:" + FileUtils.getFileSizeString(file)+"\n编码方式:"+FileUtils.getFileCharset(file)+"\n最后修改时间:"+ DateUtils.humanInterval(new Date(file.lastModified())))
                .setPositiveButton("确认",null)
                .show().getWindow().setWindowAnimations(R.style.DialogIOSAnim));


    }
}
