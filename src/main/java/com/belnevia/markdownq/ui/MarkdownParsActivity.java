/*
 * Shows a rendered preview of markdown text passed in the intent extra "originalContent", titled
 * from the "title" extra. onCreate parses the text into a TextView through OtherUtils.parseMd. It
 * then applies the saved paper color, an optional custom font file and optional text selection.
 * The options menu can change and store the paper color, print a snapshot of the rendered view, or
 * turn the snapshot into an image. That image can carry a tiled text watermark and is then saved
 * to DCIM or shared. Leaving by the up button or back applies the optional slide animation.
 */
package com.belnevia.markdownq.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import com.belnevia.dbutils.dialog.MdcDialog;
import com.belnevia.dbutils.toast.DBToast;
import com.belnevia.dbutils.utils.AndroidUtils;
import com.belnevia.dbutils.utils.DateUtils;
import com.belnevia.dbutils.utils.FileUtils;
import com.belnevia.dbutils.utils.PrinterUtils;
import com.belnevia.dbutils.utils.ShareUtils;
import com.belnevia.dbutils.utils.SharedPreferencesBasicUse;
import com.belnevia.dbutils.utils.SharedPreferencesUtils;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.databinding.ActivityMarkdownParsBinding;
import com.belnevia.markdownq.other.ColorData;
import com.belnevia.markdownq.utils.OtherUtils;
import com.belnevia.uitools.base.BackGestureBaseActivity;
import com.belnevia.uitools.utils.ViewUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.permissionx.guolindev.PermissionX;
import com.watermark.androidwm_light.WatermarkBuilder;
import com.watermark.androidwm_light.bean.WatermarkText;

import java.io.File;
import java.util.Objects;

public class MarkdownParsActivity extends BackGestureBaseActivity {

    /**
     * Both fields are set in onCreate, before any menu handler can run.
     */
    Context context;
    ActivityMarkdownParsBinding ampb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ampb = ActivityMarkdownParsBinding.inflate(getLayoutInflater());
        setContentView(ampb.getRoot());

        context = this;
        setNeedBackGesture(true);
        // Preferences are initialised before the color read below and the writes in the menu
        // handlers.
        SharedPreferencesBasicUse.init(context);

        Intent intent = getIntent();
        String originalContent = intent.getStringExtra("originalContent");

        setTitle("预览 - " + intent.getStringExtra("title"));
        ActionBar actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setDisplayHomeAsUpEnabled(true);

        // The same full-width space suffix is appended before parsing in MdHelpActivity.
        OtherUtils.parseMd(context, ampb.MdTextView2, originalContent + "\u3000");
        // Falls back to white until a color is picked. The color goes on both the text view and
        // the scroll container, so space below short text matches.
        int mdBackColor = SharedPreferencesBasicUse.getInt("MdBackColor", Color.WHITE);

        ampb.MdTextView2.setBackgroundColor(mdBackColor);
        ampb.nestedScrollView.setBackgroundColor(mdBackColor);
        // The font file is used only when the preference is on and the file exists. If loading
        // throws, the file is deleted, so later opens use the default typeface instead of failing
        // again.
        if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("customFont", false)) {
            File customFont = new File(OtherUtils.getFontDir(context), "font.ttf");
            if (customFont.exists()) {
                try {
                    ampb.MdTextView2.setTypeface(Typeface.createFromFile(customFont));
                } catch (Exception e) {

                    DBToast.showText(context, "自定义字体加载失败,已自动还原!", false);
                    FileUtils.delete(customFont);
                }
            }
        }
        if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("textOptional", false)) {
            ampb.MdTextView2.setTextIsSelectable(true);
        }


    }

    //Item点击事件
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every case breaks through to the superclass call at the end. The only exception is the
        // empty-content share case, which returns early.
        switch (item.getItemId()) {
            // finish comes before overridePendingTransition so the animation applies to this exit.
            case android.R.id.home:
                finish();
                boolean animatedTransitions = SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false);
                if (animatedTransitions) {
                    overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
                }
                break;
            case R.id.backgroundPic:
                // Confirm applies the color to both views and stores it under "MdBackColor", so
                // onCreate uses it next time. On a parse error the dialog is left open for another
                // try.
                AlertDialog alertDialog = MdcDialog.showColorChooseDialog(context, "自定义稿纸颜色", ColorData.writingPaperColor, new MdcDialog.OnColorChooseListener() {
                    @Override
                    public void confirm(AlertDialog dialog, int color, String colorText) {
                        ampb.MdTextView2.setBackgroundColor(color);
                        ampb.nestedScrollView.setBackgroundColor(color);
                        SharedPreferencesBasicUse.setInt("MdBackColor", color);
                        dialog.dismiss();
                    }

                    @Override
                    public void parseError(AlertDialog dialog, String colorText) {
                        DBToast.showText(context, "这个颜色不可使用!", false);
                    }
                });
                alertDialog.getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                break;
            case R.id.print:
                // Captures the rendered text view itself rather than its scroll container.
                Bitmap bitmap = ViewUtils.getBitmapByView(ampb.MdTextView2);
                // Concatenating "" turns a missing title extra into a non-null job name.
                PrinterUtils.printBitmap(context, getIntent().getStringExtra("title") + "", bitmap);
                break;
            case R.id.sharePhoto:
                //分享图片
                String originalContent = getIntent().getStringExtra("originalContent");
                // With no source text there is nothing to render. Returning true marks the item
                // handled without taking a snapshot.
                if (originalContent.isEmpty()) {
                    DBToast.showYellowToast(context, "啥也没有~");
                    return true;
                }
                Bitmap shareBitmap = ViewUtils.getBitmapByView(ampb.MdTextView2);
                //初始化dialog
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_save_image, null);
                ImageView imageView = dialogView.findViewById(R.id.imageView);
                // When watermarking is on, the stored "watermarkText" (or the default text) is
                // drawn centered, rotated 30 degrees and semi-transparent. It is tiled across the
                // whole snapshot.
                if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("customWatermark", false)) {

                    WatermarkText watermarkText = new WatermarkText(SharedPreferencesBasicUse.getString("watermarkText", "默认水印"))
                            .setPositionX(0.5)
                            .setPositionY(0.5)
                            .setTextColor(Color.DKGRAY)
                            .setTextFont(R.font.googlesan)
                            .setTextAlpha(60)
                            .setRotation(30)
                            .setTextSize(30);
                    shareBitmap = WatermarkBuilder
                            .create(context, shareBitmap)
                            .setTileMode(true)
                            .loadWatermarkText(watermarkText)
                            .getWatermark()
                            .getOutputImage();
                }
                imageView.setImageBitmap(shareBitmap);

                // The lambdas below can only capture effectively final locals, and shareBitmap may
                // have been reassigned to the watermarked image.
                final Bitmap finalBitmap = shareBitmap;
                AlertDialog saveDialog = new MaterialAlertDialogBuilder(this)
                        .setTitle("保存图片")
                        .setView(dialogView)
                        .setPositiveButton("保存图片", (dialog, which) -> {
                            // On Android 10 and later the save runs at once. Earlier versions
                            // first ask for WRITE_EXTERNAL_STORAGE and save only if it is granted,
                            // otherwise showing a toast.
                            if (AndroidUtils.isAboveIsEqualToTheAndroidQ()) {
                                boolean result = FileUtils.saveBitmapToDCIM(context, finalBitmap, "MarkdownQ", "MarkdownQ_" + DateUtils.getNowTime(4));
                                if (result) {
                                    DBToast.showText(context, "保存成功!", true);
                                } else {
                                    DBToast.showText(context, "保存失败!", false);
                                }
                            } else {

                                PermissionX.init(this).permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).request((allGranted, grantedList, deniedList) -> {
                                    if (allGranted) {

                                        boolean result = FileUtils.saveBitmapToDCIM(context, finalBitmap, "MarkdownQ", "MarkdownQ_" + DateUtils.getNowTime(4));
                                        if (result) {
                                            DBToast.showText(context, "保存成功!", true);
                                        } else {
                                            DBToast.showText(context, "保存失败!", false);
                                        }
                                    } else {
                                        DBToast.showText(context, "需要储存权限!", false);
                                    }
                                });
                            }
                        })
                        .setNegativeButton("分享图片", (dialog, which) -> ShareUtils.shareSingleImage(context, finalBitmap))
                        .setNeutralButton("取消", null)
                        .show();
                saveDialog.getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                break;

        }
        // Handled items still return the superclass result rather than true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The "pars" menu supplies the backgroundPic, print and sharePhoto items handled above.
        getMenuInflater().inflate(R.menu.pars, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity, and the optional animation then applies to
        // that exit, as in the up-button case.
        super.onBackPressed();

        boolean animatedTransitions = SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false);
        if (animatedTransitions) {
            overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
        }
    }
}
