/*
 * Starts from a shortcut and has no screen of its own. onCreate creates an empty markdown file in
 * the markdown directory, named with the current time. On success it opens the file in
 * EditorActivity. It always finishes itself, whether the creation worked or not.
 */
package com.belnevia.markdownq.shortcut;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belnevia.dbutils.toast.DBToast;
import com.belnevia.dbutils.utils.DateUtils;
import com.belnevia.dbutils.utils.SharedPreferencesUtils;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.ui.EditorActivity;
import com.belnevia.markdownq.utils.OtherUtils;

import java.io.File;
import java.io.IOException;

public class ShortcutToQuickCreate extends Activity {
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        //创建文件
        File file = new File(OtherUtils.getMarkdownFilesDir(context), "新文件"+DateUtils.getNowTime("ddhhmmss")+".md");
        try {
            // createNewFile returns false when the name already exists. Two launches within the
            // same second produce the same name, so the second reports failure and opens nothing.
            if(file.createNewFile()){
                DBToast.showText(context,"创建成功!",true);
                toEditor(file.getAbsolutePath(), true);
            }else {
                DBToast.showText(context,"创建失败!",false);
            }
        } catch (IOException e) {
            DBToast.showText(context,"创建失败:" + e.getMessage(),false);
        }
        // Runs on every path, so this activity never stays on screen after creating the file or
        // failing to.
        finish();
    }

    /**
     * Opens the editor on the given path as a file. isQuickCreate is passed as false.
     */
    public void toEditor(String path ,boolean isFile) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isFile", isFile);
        intent.putExtra("isQuickCreate", false);
        startActivity(intent);
        // The transition override must follow startActivity directly to apply to this switch. It
        // is skipped unless the "animatedTransitions" preference is on.
        boolean animatedTransitions = SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false);
        if (animatedTransitions) {
            overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
        }
    }
}
