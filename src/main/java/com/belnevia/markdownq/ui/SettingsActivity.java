/*
 * Builds the app's settings screen: the activity hosts a preference fragment, handles the
 * font-file picker result, and plays the optional exit animation on back or up. The fragment
 * switches on the clicked preference's key and opens dialogs for text size, workspace actions, the
 * recycle bin, the watermark text, the custom preview font and the password-lock check. WebDAV
 * backup works in two steps: davLogin proves the credentials by uploading a small text file and
 * then sets the "isLogin" flag and stores the encrypted password; davControl then lists, uploads,
 * pulls and deletes backup zips. Network work runs on worker threads or inside sync callbacks, and
 * every UI change goes back through the fragment's Handler. The two steps share the "webLink",
 * "username", "password" and "isLogin" preferences and the syncManager field.
 */
package com.belnevia.markdownq.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnevia.dbutils.dialog.MdcDialog;
import com.belnevia.dbutils.popup.menu.PopupMenuUtils;
import com.belnevia.dbutils.toast.DBToast;
import com.belnevia.dbutils.utils.BelneviaUtils;
import com.belnevia.dbutils.utils.DateUtils;
import com.belnevia.dbutils.utils.FileUtils;
import com.belnevia.dbutils.utils.NetUtils;
import com.belnevia.dbutils.utils.OtherPermissionUtils;
import com.belnevia.dbutils.utils.SAFUtils;
import com.belnevia.dbutils.utils.ShareUtils;
import com.belnevia.dbutils.utils.SharedPreferencesBasicUse;
import com.belnevia.dbutils.utils.SharedPreferencesUtils;
import com.belnevia.dbutils.utils.StringUtils;
import com.belnevia.dbutils.utils.UriUtils;
import com.belnevia.dbutils.utils.ZipUtils;
import com.belnevia.dbutils.utils.encryption.AESUtils;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.adapter.DavFileAdapter;
import com.belnevia.markdownq.adapter.FileAdapter;
import com.belnevia.markdownq.bean.FileData;
import com.belnevia.markdownq.utils.ComparatorByLastModified;
import com.belnevia.markdownq.utils.OtherUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputLayout;
import com.taldevan.wdsyncer.SyncConfig;
import com.taldevan.wdsyncer.SyncManager;
import com.taldevan.wdsyncer.api.OnListFileListener;
import com.taldevan.wdsyncer.api.OnSyncResultListener;
import com.taldevan.wdsyncer.model.DavData;
import com.tencent.bugly.beta.Beta;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import net.lingala.zip4j.ZipFile;

/**
 * The activity hosts SettingsFragment in R.id.settings. It also receives the font picker's result,
 * because the fragment starts that picker through getActivity().
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing fragment, and replacing it again would discard that restored
        // instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.settings, new SettingsFragment())
                    .commit();
        }
        // Enabling the up arrow makes the home item arrive in onOptionsItemSelected, which closes
        // the screen.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Only request code 501 is acted on; it is the code the "fontFile" dialog passes to
     * SAFUtils.openFile. Cancelled results and any other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 501:
                    if (data != null) {
                        // The picked document is copied into the font directory under the single
                        // fixed name font.ttf. The "fontFile" and "customFont" entries check this
                        // same path.
                        UriUtils uriUtils = new UriUtils(this, data.getData());
                        File file = new File(OtherUtils.getFontDir(this), "font.ttf");
                        uriUtils.copyFile(file);
                        // If the copy produced no file, nothing is shown; the validation and
                        // toasts below run only when font.ttf exists.
                        if (file.exists()) {
                            try {
                                // Used only as a validity test. If the file cannot be built into a
                                // Typeface, it is deleted so no broken font stays behind. Before
                                // Android 8 that throws; from Android 8 on it returns
                                // Typeface.DEFAULT instead.
                                if (Typeface.createFromFile(file) == Typeface.DEFAULT) {
                                    throw new RuntimeException("not a font: " + file);
                                }
                                DBToast.showText(this, "自定义字体成功!", true);
                            } catch (Exception e) {
                                DBToast.showText(this, "字体损坏!", false);
                                FileUtils.delete(file);
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * The up arrow finishes the activity. When the "animatedTransitions" preference is true, the
     * custom pair is applied right after finish() so it replaces the default exit animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            if (SharedPreferencesUtils.getDefaultSharedPreferences(getApplicationContext()).getBoolean("animatedTransitions", false)) {
                overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back follows the same rule as the up arrow: the default back handling runs first, then the
     * optional custom transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (SharedPreferencesUtils.getDefaultSharedPreferences(getApplicationContext()).getBoolean("animatedTransitions", false)) {
            overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
        }
    }

    /**
     * The fragment keeps shared state across its dialogs. context is captured in
     * onCreatePreferences. handler runs worker-thread results on the UI. syncManager is replaced
     * by every davLogin and davControl call and read later by their button and menu listeners.
     * textSize is held so the size dialog can refresh its summary.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        Context context;
        /**
         * The no-argument Handler binds to the Looper of the thread that builds the fragment, the
         * main thread here. Posts from the WebDAV threads and callbacks therefore touch views
         * safely.
         */
        Handler handler = new Handler();
        SyncManager syncManager;
        private Preference textSize;

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // context is assigned right after inflating the preferences. Every click handler below
            // reads this field instead of calling getContext() again.
            setPreferencesFromResource(R.xml.root_preferences, rootKey);
            context = getContext();
            // SharedPreferencesBasicUse must be initialised before any get or set; the text-size
            // summary two steps below already reads it.
            SharedPreferencesBasicUse.init(context);
            Preference checkUpdate = getPreferenceManager().findPreference("checkUpdate");
            checkUpdate.setSummary("2.2.1(95)");

            Preference workDir = getPreferenceManager().findPreference("workDir");
            workDir.setSummary(OtherUtils.getMarkdownFilesDir(context).getAbsolutePath());

            textSize = getPreferenceManager().findPreference("textSize");
            // The stored float is cut to an int for display, so a saved 18.7 shows as "18sp". The
            // default of 18 applies when nothing is saved.
            textSize.setSummary((int) SharedPreferencesBasicUse.getFloat("textSize", 18f) + "sp");

        }

        /**
         * The switch runs on the preference key strings from root_preferences. Every case falls
         * through to super afterwards. For a switch preference the new checked value is already
         * saved by the time this method runs.
         */
        @Override
        public boolean onPreferenceTreeClick(Preference preference) {
            switch (preference.getKey()) {
                case "useHelp":
                    BelneviaUtils.openLinkWithBrowserActivity(context, "https://support.qq.com/embed/phone/PRODUCT_ID/blog-archive");
                    break;
                case "checkUpdate":
                    for (int i = 0; i < 5; i++) {
                        Beta.checkUpgrade();
                    }
                    break;
                case "appInfo":
                    BelneviaUtils.toMyAppInfo(context);
                    break;
                case "shareApp":
                    ShareUtils.shareFromCoolApk(context, R.string.app_name);
                    break;
                case "feedback":
                    BelneviaUtils.openLinkWithBrowserActivity(context, "https://support.qq.com/embed/phone/PRODUCT_ID");
                    break;
                case "textSize":
                    View dialogView = getLayoutInflater().inflate(R.layout.dialog_text_size, null);
                    // The AtomicReference is only a mutable holder, because lambdas can capture
                    // only effectively final locals. The slider listener writes the live value and
                    // the confirm button reads it; it starts at the saved size.
                    AtomicReference<Float> textSize = new AtomicReference<>(SharedPreferencesBasicUse.getFloat("textSize", 18f));
                    // The dialog is shown before the slider and preview are looked up inside its
                    // view. Pressing cancel, or dismissing, leaves the saved preference unchanged,
                    // so slider moves are lost.
                    new MaterialAlertDialogBuilder(context)
                            .setTitle("字体大小调节")
                            .setView(dialogView)
                            .setNeutralButton("取消", null)
                            .setPositiveButton("确认", (dialog, which) -> {
                                // The summary is refreshed only when setFloat reports the write
                                // succeeded, and it is read back from storage rather than from the
                                // holder.
                                if (SharedPreferencesBasicUse.setFloat("textSize", textSize.get())) {
                                    this.textSize.setSummary((int) SharedPreferencesBasicUse.getFloat("textSize", 18f) + "sp");
                                }
                            })
                            .show().getWindow().setWindowAnimations(R.style.DialogIOSAnim);

                    Slider slider = dialogView.findViewById(R.id.demoSlider);
                    TextView font = dialogView.findViewById(R.id.demoFont);
                    // The saved size seeds the slider. It must fit the slider's range and step
                    // from dialog_text_size, because the Material Slider rejects values outside
                    // them.
                    slider.setValue(textSize.get());
                    font.setText(textSize.get().intValue() + "号字体演示");
                    textSize.set(textSize.get());

                    // Each slider move updates the holder, the label and the preview size.
                    // setTextSize(float) uses sp, so a value of 20.0 shows "20号字体演示" drawn at
                    // 20sp.
                    slider.addOnChangeListener((slider1, value, fromUser) -> {
                        textSize.set(value);
                        font.setText((int) value + "号" + "字体演示");
                        font.setTextSize(value);
                    });

                    break;
                case "workDir":
                    // The list positions 0 to 3 map, in order, to the four titles in this array;
                    // clickItem switches on that index.
                    MdcDialog.showListDialog(context, "工作空间操作", new String[]{"全部打包并分享", "全部归档", "WebDAV备份", "工作空间概览"}, new MdcDialog.OnListDialogItemListener() {
                        @Override
                        public void clickItem(int position, String title) {
                            switch (position) {
                                case 0:
                                    // Zipping runs only when the markdown directory has entries.
                                    // The archive always goes to tmp/MarkdownFiles.zip and is
                                    // created synchronously before the share sheet opens.
                                    if (OtherUtils.getMarkdownFilesDir(context).listFiles().length > 0) {
                                        DBToast.showText(context, "正在打包,请稍等...");
                                        try {
                                            File markdownFiles = new File(context.getExternalFilesDir("tmp"), "MarkdownFiles.zip");
                                            ZipUtils.ZipFolder(OtherUtils.getMarkdownFilesDir(context).getAbsolutePath(), markdownFiles.getAbsolutePath());
                                            DBToast.showText(context, "打包成功!", true);
                                            // The FileProvider authority is built as package name
                                            // plus ".fileProvider". It must equal the authority
                                            // the provider is declared with, or getUriForFile
                                            // throws.
                                            ShareUtils.shareFile(context,
                                                    FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", markdownFiles),
                                                    "*/*");
                                        } catch (IOException e) {
                                            DBToast.showText(context, "打包失败!", false);
                                        }
                                    } else {
                                        DBToast.showYellowToast(context, "啥也没有~");
                                    }
                                    break;
                                case 1:
                                    // Archiving moves every entry of the markdown directory into
                                    // the recovery directory, and only after the user confirms.
                                    File[] markdownFiles = OtherUtils.getMarkdownFilesDir(context).listFiles();
                                    if (markdownFiles.length > 0) {
                                        new MaterialAlertDialogBuilder(context)
                                                .setTitle("警告")
                                                .setMessage("是否要归档所有文件?")
                                                .setPositiveButton("确定", (dialog, which) -> {

                                                    File recoveryParentDir = OtherUtils.getMarkdownFilesDir(context);
                                                    for (File file : Objects.requireNonNull(recoveryParentDir.listFiles())) {
                                                        File moveFile = new File(OtherUtils.getRecoveryDir(context), file.getName());
                                                        // On a name clash, a time prefix is added. For
                                                        // example, if note.md is already in the recovery
                                                        // directory and the time reads 031522, the file
                                                        // moves as 031522_note.md.
                                                        if (moveFile.exists()) {
                                                            moveFile = new File(OtherUtils.getRecoveryDir(context), DateUtils.getNowTime("hhmmss") + "_" + file.getName());
                                                        }
                                                        file.renameTo(moveFile);
                                                    }
                                                    // The success toast appears only when the markdown
                                                    // directory ends up empty; a partial move shows no
                                                    // message.
                                                    if (Objects.requireNonNull(recoveryParentDir.listFiles()).length == 0) {
                                                        DBToast.showText(context, "全部归档成功!", true);
                                                    }
                                                })
                                                .setNeutralButton("取消", null)
                                                .show().getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                                    } else {
                                        DBToast.showYellowToast(context, "啥也没有~");
                                    }
                                    break;
                                case 2:
                                    // "isLogin" picks between the control panel and the login
                                    // form. It becomes true only after davLogin's test upload
                                    // succeeds, and it is cleared by a failed listing or by
                                    // logout.
                                    boolean isLogin = SharedPreferencesBasicUse.getBoolean("isLogin", false);
                                    if (isLogin) {
                                        davControl();
                                    } else {
                                        davLogin();
                                    }
                                    break;
                                case 3:
                                    // The total size covers the whole external files directory.
                                    // The document count is the number of entries directly in the
                                    // markdown directory. The resource size adds the resources,
                                    // font and src directories, and the cache size adds the two
                                    // tmp directories.
                                    BelneviaUtils.showDialog(context, "工作空间概览", "总体积:" + FileUtils.getFileSizeString(context.getExternalFilesDir(null)) +
                                            "\n文档数量:" + OtherUtils.getMarkdownFilesDir(context).list().length +
                                            "\n资源体积:" + FileUtils.formatFileSizeToString(FileUtils.getFileSize(OtherUtils.getResourcesDir(context)) +
                                            FileUtils.getFileSize(OtherUtils.getFontDir(context)) +
                                            FileUtils.getFileSize(OtherUtils.getSrcDir(context))) +
                                            "\n缓存体积:" + FileUtils.formatFileSizeToString(FileUtils.getFileSize(OtherUtils.getTmpDir(context)) +
                                            FileUtils.getFileSize(OtherUtils.getTmpHtmlDir(context))))
                                            .getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                                    break;
                            }
                        }

                        @Override
                        public void dismiss() {

                        }
                    }).getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                    break;

                case "delDir":
                    // The recycle-bin dialog lists recovered markdown files. Its neutral button
                    // starts the clearing flow and its positive button just closes it.
                    View recoveryDialogView = getLayoutInflater().inflate(R.layout.dialog_recovery, null);
                    new MaterialAlertDialogBuilder(context)
                            .setTitle("回收站")
                            .setView(recoveryDialogView)
                            .setNeutralButton("清空", (dialog, which) -> {
                                // Dialog buttons close the recycle-bin dialog first, so this
                                // confirmation appears after it is gone. The directory is checked
                                // for any entry, not only .md files.
                                if (OtherUtils.getRecoveryDir(context).listFiles().length > 0) {
                                    new MaterialAlertDialogBuilder(context)
                                            .setTitle("提示")
                                            .setMessage("是否清空回收站?")
                                            .setPositiveButton("确定", (dialog1, which1) -> {
                                                // FileUtils.delete is given the recovery directory
                                                // itself, so clearing removes the whole directory
                                                // together with files that the list below hides.
                                                boolean isDeleted = FileUtils.delete(OtherUtils.getRecoveryDir(context));
                                                if (isDeleted) {
                                                    DBToast.showText(context, "回收站已清空", true);
                                                } else {
                                                    DBToast.showText(context, "清空失败", false);
                                                }
                                            })
                                            .setNeutralButton("取消", null)
                                            .show();
                                } else {
                                    DBToast.showYellowToast(context, "啥也没有~");
                                }
                            })
                            .setPositiveButton("关闭", null)
                            .show().getWindow().setWindowAnimations(R.style.DialogIOSAnim);

                    RecyclerView recyclerView = recoveryDialogView.findViewById(R.id.recoveryRecyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                    recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

                    File[] recoveryRecyclerViewFiles = OtherUtils.getRecoveryDir(context).listFiles();
                    //按最后修改排序
                    Arrays.sort(recoveryRecyclerViewFiles, new ComparatorByLastModified(false));
                    List<FileData> recoveryData = new ArrayList<>();

                    for (File file : recoveryRecyclerViewFiles) {
                        // Only names ending in .md, in any case, are listed. Other files stay in
                        // the directory and are counted and removed only by clearing.
                        if (file.getName().toLowerCase().endsWith(".md")) {
                            FileData fileData = new FileData();
                            fileData.setPath(file.getAbsolutePath());
                            fileData.setFileName(file.getName());
                            recoveryData.add(fileData);
                        }
                    }

                    // The adapter owns recoveryData. The restore and delete handlers remove items
                    // through the adapter so the list updates in place.
                    FileAdapter fileAdapter = new FileAdapter(recoveryData);
                    recyclerView.setAdapter(fileAdapter);
                    View viewEmpty = recoveryDialogView.findViewById(R.id.view_empty);
                    // The empty placeholder is chosen once when the dialog opens, from the
                    // adapter's initial item count.
                    if (fileAdapter.getData().size() > 0) {
                        viewEmpty.setVisibility(View.GONE);
                    } else {
                        viewEmpty.setVisibility(View.VISIBLE);
                    }

                    // The clicked file's path is read at click time. The popup menu actions are
                    // chosen by title text, so the titles in recovery_item_click must match these
                    // case strings exactly.
                    fileAdapter.setOnItemClickListener((adapter, view, position) -> {
                        File recycledFile = new File(fileAdapter.getData().get(position).getPath());
                        PopupMenuUtils.showPopupMenu(context, view, R.menu.recovery_item_click, new PopupMenuUtils.OnItemListener() {
                            @Override
                            public void clickItem(MenuItem item) {
                                switch (item.getTitle().toString()) {
                                    case "恢复":
                                        // Restoring copies the file back into the markdown
                                        // directory and adds a time prefix when the name is
                                        // already taken, the same way archiving does.
                                        File restoredFile = new File(OtherUtils.getMarkdownFilesDir(context), recycledFile.getName());
                                        if (restoredFile.exists()) {
                                            restoredFile = new File(OtherUtils.getMarkdownFilesDir(context), DateUtils.getNowTime("hhmmss") + "_" + recycledFile.getName());
                                        }
                                        boolean isRecovered = FileUtils.copyFile(recycledFile, restoredFile, false);
                                        DBToast.showText(context, isRecovered ? "恢复成功!" : "恢复失败!", isRecovered);
                                        // The bin copy is deleted, and the row removed, only after
                                        // a successful copy. A failed restore leaves the file in
                                        // the bin and in the list.
                                        if (isRecovered) {
                                            FileUtils.delete(recycledFile);
                                            // The row is looked up again by the position captured
                                            // when the item was clicked.
                                            fileAdapter.remove(fileAdapter.getData().get(position));
                                        }
                                        break;
                                    case "彻底删除":
                                        // Permanent deletion removes the row only when
                                        // FileUtils.delete reports success.
                                        boolean isDeleted = FileUtils.delete(recycledFile);
                                        DBToast.showText(context, isDeleted ? "删除成功!" : "删除失败!", isDeleted);
                                        if (isDeleted) {
                                            fileAdapter.remove(fileAdapter.getData().get(position));
                                        }
                                        break;
                                }
                            }

                            @Override
                            public void onDismiss(PopupMenu menu) {

                            }
                        });
                    });
                    break;

                case "Watermark":
                    // The input dialog is prefilled with the current watermark text, or the
                    // default when none is saved.
                    MdcDialog.showInputDialog(context, "自定义水印"
                            , SharedPreferencesBasicUse.getString("watermarkText", "默认水印")
                            , "请输入水印文字"
                            , new MdcDialog.OnInputDialogButtonListener() {
                                @Override
                                public void confirm(AlertDialog dialog, String watermarkText) {
                                    // Empty text is rejected with a hint. dismiss() is called only
                                    // on the save path, after the new text is stored.
                                    if (watermarkText.isEmpty()) {
                                        DBToast.showYellowToast(context, "请输入至少一个字符!");
                                    } else {
                                        SharedPreferencesBasicUse.setString("watermarkText", watermarkText);
                                        DBToast.showText(context, "修改水印文字成功!", true);
                                        dialog.dismiss();
                                    }
                                }

                                @Override
                                public void cancel() {

                                }
                            }).getWindow().setWindowAnimations(R.style.DialogIOSAnim);

                    break;
                case "fontFile":
                    // This path is the same font.ttf that onActivityResult writes and that
                    // "customFont" checks.
                    File fontFile = new File(OtherUtils.getFontDir(context), "font.ttf");
                    MdcDialog.showListDialog(context
                            , "自定义预览字体"
                            , new String[]{"选择文件", "恢复默认"}
                            , new MdcDialog.OnListDialogItemListener() {
                                @Override
                                public void clickItem(int index, String title) {
                                    switch (index) {
                                        case 0:
                                            // The picker is started from the host activity with
                                            // code 501, so its result reaches
                                            // SettingsActivity.onActivityResult and not this
                                            // fragment.
                                            SAFUtils.openFile(getActivity(), "*/*", 501);
                                            break;
                                        case 1:
                                            if (fontFile.exists()) {
                                                // Resetting deletes font.ttf's parent, the whole
                                                // font directory, and only when font.ttf exists.
                                                boolean isRecovery = FileUtils.delete(fontFile.getParent());
                                                DBToast.showMethodsFeedbackText(context, isRecovery, "恢复成功!", "恢复失败!");
                                            } else {
                                                DBToast.showYellowToast(context, "无自定义文件!");
                                            }
                                            break;
                                    }
                                }

                                @Override
                                public void dismiss() {

                                }
                            }).getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                    break;

                case "customFont":
                    File customFile = new File(OtherUtils.getFontDir(context), "font.ttf");
                    // This only reports whether font.ttf is present; the on/off value itself is
                    // stored by the preference.
                    DBToast.showMethodsFeedbackText(context, customFile.exists(), "启用成功!", "无字体文件!");
                    break;

                case "passwordLock":
                    //如果选择打开密码锁,则判断用户有没有在系统设置过屏幕锁
                    if (preference.getSharedPreferences().getBoolean("passwordLock", false)) {
                        if (!OtherPermissionUtils.hasScreenLocker(context)) {
                            DBToast.showYellowToast(context, "你没有设置屏幕锁!");
                        }
                    }
                    break;

            }
            return super.onPreferenceTreeClick(preference);
        }

        /**
         * The WebDAV panel lists backups on a worker thread and wires the backup and logout
         * buttons. Each successful backup or delete dismisses the panel and calls davControl again
         * to reload the list.
         */
        final void davControl() {
            View davDialogView = getLayoutInflater().inflate(R.layout.dialog_webdav, null);
            AlertDialog alertDialog = new MaterialAlertDialogBuilder(context)
                    .setTitle("WebDAV控制面板")
                    .setView(davDialogView)
                    .show();
            alertDialog.getWindow().setWindowAnimations(R.style.DialogIOSAnim);

            ImageButton backup = davDialogView.findViewById(R.id.imageButton);
            ImageButton close = davDialogView.findViewById(R.id.imageButton2);
            CircularProgressIndicator tip = davDialogView.findViewById(R.id.tip);
            TextView tipText = davDialogView.findViewById(R.id.tipText);

            RecyclerView recyclerView = davDialogView.findViewById(R.id.davRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL));

            // Listing is network work, so it runs on a new thread. The results are passed to the
            // UI only through handler.post.
            new Thread(() -> {
                SyncConfig config = new SyncConfig(context);
                // The saved password is stored encrypted by davLogin and decrypted here with the
                // same key string. Both calls must use the same key, or the decrypted password
                // will not match.
                config.setPassWord(AESUtils.decrypt(SharedPreferencesBasicUse.getString("password", ""), "AES_KEY_PLACEHOLDER"));
                config.setUserAccount(SharedPreferencesBasicUse.getString("username", ""));
                config.setServerUrl(SharedPreferencesBasicUse.getString("webLink", ""));
                // The new SyncManager replaces the field. The backup button and the item menus
                // below call whichever instance the field holds when they run.
                syncManager = new SyncManager(context);
                syncManager.listAllFile("MarkdownQ", new OnListFileListener() {
                    @Override
                    public void listAll(List<DavData> davResourceList) {
                        List<DavData> davDataList = new ArrayList<>();
                        for (DavData data : davResourceList) {
                            // A backup is kept only if it is a file, has content type
                            // application/zip, has "MarkdownQ" in its path and has
                            // "markdownq_backup_" in its name in any case. This excludes the login
                            // marker text file, while names built by the backup button pass.
                            if (!data.isDirectory() && data.getContentType().equals("application/zip") && data.getPath().contains("MarkdownQ") &&
                                    data.getName().toLowerCase().contains("MarkdownQ_Backup_".toLowerCase())) {
                                davDataList.add(data);
                            }
                        }
                        // The filtered list is shown in the reverse of the order the server
                        // returned.
                        Collections.reverse(davDataList);
                        DavFileAdapter davFileAdapter = new DavFileAdapter(davDataList);

                        davFileAdapter.setOnItemClickListener((adapter, view, position) -> {
                            // The clicked entry is read from davDataList, the same list the
                            // adapter displays.
                            DavData clickData = davDataList.get(position);
                            PopupMenuUtils.showPopupMenu(context, view, R.menu.dav_click, new PopupMenuUtils.OnItemListener() {
                                @Override
                                public void clickItem(MenuItem item) {
                                    switch (item.getTitle().toString()) {
                                        case "拉取":
                                            new MaterialAlertDialogBuilder(context)
                                                    .setTitle("提示")
                                                    .setMessage("是否拉取 " + clickData.getName() + " 到本地工作空间,此操作不会修改已有的文件,已有的同名文件会做更名处理!")
                                                    .setPositiveButton("拉取并导入", (dialog, which) -> {
                                                        // The backup is expected as Documents/<backup name>
                                                        // and is unpacked into a new folder named
                                                        // RecoveryFile plus the current time, so repeated
                                                        // pulls do not share a folder.
                                                        String cloudBackupName = clickData.getName();
                                                        File localPutFile = new File(context.getExternalFilesDir("Documents"), cloudBackupName);
                                                        File localPutFolder = new File(context.getExternalFilesDir("Documents"), "RecoveryFile" + DateUtils.getNowTime(3));
                                                        if (NetUtils.getNetType(context) == NetUtils.NETWORK_MOBILE) {
                                                            DBToast.showYellowToast(context, "正在联网拉取,请注意流量使用情况...");
                                                        } else {
                                                            DBToast.showText(context, "正在联网拉取...");
                                                        }
                                                        syncManager.downloadFile(clickData.getName(), "MarkdownQ", new OnSyncResultListener() {
                                                            @Override
                                                            public void onSuccess(String path) {
                                                                try {
                                                                    // Every entry is checked before extraction. A single
                                                                    // entry that resolves outside localPutFolder aborts
                                                                    // the whole import, nothing is written, and the
                                                                    // catch below reports failure.
                                                                    checkZipEntries(localPutFile, localPutFolder);
                                                                    ZipUtils.UnZipFolder(localPutFile.getAbsolutePath(), localPutFolder.getAbsolutePath());
                                                                    // Extracted content is copied into the parent of the
                                                                    // external files directory. Backups are zipped with
                                                                    // that directory as their root folder, so the
                                                                    // contents land back where they came from.
                                                                    OtherUtils.copyDir(localPutFolder.getAbsolutePath(), context.getExternalFilesDir(null).getParent(), false);
                                                                    // The callback is not assumed to run on the main
                                                                    // thread, so the toast goes through handler. The
                                                                    // temporary zip and folder are deleted only on this
                                                                    // success path.
                                                                    handler.post(() -> DBToast.showText(context, "导入成功!", true));
                                                                    FileUtils.delete(localPutFile);
                                                                    FileUtils.delete(localPutFolder);
                                                                } catch (Exception e) {
                                                                    handler.post(() -> DBToast.showText(context, "导入失败!", false));
                                                                }
                                                            }

                                                            @Override
                                                            public void onError(String errorMsg) {
                                                                handler.post(() -> DBToast.showText(context, "拉取失败!", false));
                                                            }
                                                        });
                                                    })
                                                    .setNeutralButton("取消", null)
                                                    .show().getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                                            break;
                                        case "删除":
                                            // The remote path is the backup folder plus the file
                                            // name. Success reopens the panel so the list reloads
                                            // without the deleted entry.
                                            syncManager.deleteFile("MarkdownQ/" + clickData.getName(), new OnSyncResultListener() {
                                                @Override
                                                public void onSuccess(String path) {
                                                    handler.post(() -> {
                                                        DBToast.showText(context, "删除成功!", true);
                                                        alertDialog.dismiss();
                                                        davControl();
                                                    });
                                                }

                                                @Override
                                                public void onError(String errorMsg) {
                                                    handler.post(() -> DBToast.showText(context, "删除失败!", false));
                                                }
                                            });
                                            break;
                                    }
                                }

                                @Override
                                public void onDismiss(PopupMenu menu) {

                                }
                            });
                        });
                        // The adapter and visibility changes are applied on the main thread. The
                        // spinner is hidden, and an empty result shows tipText in place of the
                        // list.
                        handler.post(() -> {
                            recyclerView.setAdapter(davFileAdapter);
                            tip.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (davDataList.isEmpty()) {
                                tipText.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        });
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Any listing error is treated as a lost login. The flag is cleared so the
                        // next WebDAV choice opens the login form, and the panel is closed.
                        SharedPreferencesBasicUse.setBoolean("isLogin", false);
                        handler.post(() -> {
                            DBToast.showText(context, "请重新登录!", false);
                            alertDialog.dismiss();
                        });
                    }
                });
            }).start();

            // During an upload the panel cannot be cancelled and both buttons are disabled, which
            // blocks a second backup or a logout until a callback closes the dialog.
            backup.setOnClickListener(v -> {
                tip.setVisibility(View.VISIBLE);
                alertDialog.setCancelable(false);
                backup.setEnabled(false);
                close.setEnabled(false);

                // The name starts with the same "MarkdownQ_Backup_" prefix the listing filter
                // looks for, so a finished upload appears after the panel reloads.
                String cloudBackupName = "MarkdownQ_Backup_" + BelneviaUtils.getDeviceName(context) + "_" + DateUtils.getNowTime(3) + ".zip";
                // The tmp directory is emptied first. Calling getExternalFilesDir("tmp") again in
                // the next statement recreates it, because that method creates a missing
                // directory.
                FileUtils.delete(context.getExternalFilesDir("tmp"));
                File localBackupFile = new File(context.getExternalFilesDir("tmp"), cloudBackupName);
                if (NetUtils.getNetType(context) == NetUtils.NETWORK_MOBILE) {
                    DBToast.showYellowToast(context, "正在上传,请注意流量使用情况...");
                } else {
                    DBToast.showText(context, "正在上传,请稍等...");
                }
                try {
                    // zip4j's addFolder stores the external files directory as the root folder of
                    // the archive. The pull path depends on this layout. The zip is built
                    // synchronously on the UI thread before the upload begins.
                    ZipFile zip = new ZipFile(localBackupFile);
                    zip.addFolder(context.getExternalFilesDir(null));
                    syncManager.uploadFile(cloudBackupName, "MarkdownQ", localBackupFile, new OnSyncResultListener() {
                        @Override
                        public void onSuccess(String path) {
                            handler.post(() -> {
                                DBToast.showText(context, "备份成功!", true);
                                alertDialog.dismiss();
                                // On success the panel is rebuilt to show the new backup, and the
                                // local zip is deleted in both outcomes.
                                davControl();
                                FileUtils.delete(localBackupFile);
                            });
                        }

                        @Override
                        public void onError(String errorMsg) {
                            handler.post(() -> {
                                DBToast.showText(context, "备份失败!", false);
                                alertDialog.dismiss();
                                FileUtils.delete(localBackupFile);
                            });
                        }
                    });
                } catch (IOException e) {
                    DBToast.showText(context, "打包失败!" + e.getMessage(), false);
                    alertDialog.dismiss();
                    FileUtils.delete(localBackupFile);
                }


            });

            // Logout clears only the flag. The saved URL and username still prefill the login
            // form, and the encrypted password stays stored until the next successful login
            // replaces it.
            close.setOnClickListener(v -> {
                SharedPreferencesBasicUse.setBoolean("isLogin", false);
                handler.post(() -> {
                    DBToast.showText(context, "已经退出登录!", true);
                    alertDialog.dismiss();
                });
            });
        }

        /**
         * An entry is accepted only if its canonical path equals the target or starts with the
         * target plus a separator. For example, with target /d/RecoveryFile1, "../x.md" resolves
         * to /d/x.md and is rejected. The separator also rejects a sibling such as
         * /d/RecoveryFile10/a.md. The zip is only read here, never extracted.
         */
        private static void checkZipEntries(File zipFile, File targetDir) throws IOException {
            String targetPath = targetDir.getCanonicalPath();
            String targetPrefix = targetPath + File.separator;
            try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    String entryPath = new File(targetDir, entry.getName()).getCanonicalPath();
                    if (!entryPath.equals(targetPath) && !entryPath.startsWith(targetPrefix)) {
                        throw new IOException("Invalid zip entry: " + entry.getName());
                    }
                }
            }
        }

        /**
         * The login dialog cannot be cancelled by touch or back, so it closes only through its
         * buttons or after a successful login. The in-layout login button does not close it.
         */
        private void davLogin() {
            View davLoginDialogView = getLayoutInflater().inflate(R.layout.dialog_webdav_login, null);

            AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                    .setTitle("登录")
                    .setView(davLoginDialogView)
                    .setCancelable(false)
                    .setPositiveButton("使用帮助", (dialog1, which) -> BelneviaUtils.openLink(context, "https://help.jianguoyun.com/?tag=webdav"))
                    .setNeutralButton("返回", null)
                    .show();
            dialog.getWindow().setWindowAnimations(R.style.DialogIOSAnim);

            TextInputLayout urlInput = davLoginDialogView.findViewById(R.id.til1);
            TextInputLayout accountInput = davLoginDialogView.findViewById(R.id.til2);
            TextInputLayout passwordInput = davLoginDialogView.findViewById(R.id.til3);
            Button loginButton = davLoginDialogView.findViewById(R.id.button);
            //设置默认坚果云地址
            Objects.requireNonNull(urlInput.getEditText()).setText(SharedPreferencesBasicUse.getString("webLink", "https://dav.jianguoyun.com/dav/"));
            Objects.requireNonNull(accountInput.getEditText()).setText(SharedPreferencesBasicUse.getString("username", ""));

            loginButton.setOnClickListener(v -> {
                String url = urlInput.getEditText().getText().toString();
                String userAccount = accountInput.getEditText().getText().toString();
                String password = Objects.requireNonNull(passwordInput.getEditText()).getText().toString();

                // The URL and username are saved before validation, so even rejected input is
                // shown again the next time the form opens.
                SharedPreferencesBasicUse.setString("webLink", url);
                SharedPreferencesBasicUse.setString("username", userAccount);

                // Empty fields are checked before the URL prefix. Only input that passes both
                // starts a network attempt.
                if (url.isEmpty() || userAccount.isEmpty() || password.isEmpty()) {
                    DBToast.showText(context, "全部为必填项!", false);
                } else if (!StringUtils.startWith(url, "http://", "https://")) {
                    DBToast.showText(context, "服务器地址必须由http或https开头!", false);
                } else {
                    DBToast.showText(context, "正在登录...");
                    new Thread(() -> {
                        SyncConfig config = new SyncConfig(context);
                        config.setPassWord(password);
                        config.setUserAccount(userAccount);
                        // The server URL is read back from the preference written above, which
                        // holds the same text as url.
                        config.setServerUrl(SharedPreferencesBasicUse.getString("webLink", ""));
                        syncManager = new SyncManager(context);
                        // Login is proven by uploading a small text file into the MarkdownQ
                        // folder. Success means the credentials work and the folder is writable.
                        syncManager.uploadString("配置成功提示.txt", "MarkdownQ", "如你所见，MarkdownQ的WebDav服务已经配置成功！", new OnSyncResultListener() {
                            @Override
                            public void onSuccess(String path) {
                                // The flag and the encrypted password are stored only after the
                                // server accepts the upload. A failed attempt leaves "isLogin" and
                                // the stored password unchanged.
                                SharedPreferencesBasicUse.setBoolean("isLogin", true);
                                SharedPreferencesBasicUse.setString("password", AESUtils.encrypt(password, "AES_KEY_PLACEHOLDER"));
                                handler.post(() -> {
                                    DBToast.showText(context, "登陆成功!", true);
                                    dialog.dismiss();
                                    // After a successful login the form is closed and the control
                                    // panel opens at once, using the syncManager just created.
                                    davControl();
                                });
                            }

                            @Override
                            public void onError(String errorMsg) {
                                handler.post(() -> DBToast.showText(context, "登陆失败!", false));
                            }
                        });
                    }).start();
                }
            });
        }

    }
}
