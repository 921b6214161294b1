/*
 * Shows the Markdown files from the app's storage directory as a list, and lets the user create,
 * open, preview, copy, rename, share and archive them. refreshList rebuilds the adapter from a
 * directory scan and attaches the click and long-click handlers for each item. The file actions
 * then either change the adapter in place or call refreshList again. Creation and rename both go
 * through checkFileName before touching disk, and a successful creation passes the path to the
 * editor through toEditor. At the end of each refresh the directory's entry count and size are
 * recorded, so onResume can skip the rescan when nothing changed.
 */
package com.belnevia.markdownq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.belnevia.dbutils.dialog.MdcDialog;
import com.belnevia.dbutils.popup.menu.PopupMenuUtils;
import com.belnevia.dbutils.toast.DBToast;
import com.belnevia.dbutils.utils.BelneviaUtils;
import com.belnevia.dbutils.utils.DateUtils;
import com.belnevia.dbutils.utils.FileUtils;
import com.belnevia.dbutils.utils.NotificationUtils;
import com.belnevia.dbutils.utils.SAFUtils;
import com.belnevia.dbutils.utils.ShareUtils;
import com.belnevia.dbutils.utils.SharedPreferencesBasicUse;
import com.belnevia.dbutils.utils.SharedPreferencesUtils;
import com.belnevia.dbutils.utils.StringUtils;
import com.belnevia.dbutils.utils.component.ActivityUtils;
import com.belnevia.markdownq.adapter.FileAdapter;
import com.belnevia.markdownq.bean.FileData;
import com.belnevia.markdownq.databinding.ActivityMainBinding;
import com.belnevia.markdownq.ui.EditorActivity;
import com.belnevia.markdownq.ui.MdHelpActivity;
import com.belnevia.markdownq.ui.SettingsActivity;
import com.belnevia.markdownq.utils.ComparatorByLastModified;
import com.belnevia.markdownq.utils.OtherUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate. The listeners and dialogs read it when they run, so it
     * must be assigned before any of them can fire.
     */
    Context context;
    ActionBarDrawerToggle mToggle;
    ActivityMainBinding amb;
    /**
     * Kept as a field so the copy handlers can scroll the list back to position 0 after inserting
     * a duplicate at the top.
     */
    LinearLayoutManager linearLayoutManager;
    /**
     * Total size of the Markdown directory, measured at the end of the last refreshList. onResume
     * compares against it to decide whether to rescan.
     */
    long tmpDirSize = 0;
    /**
     * Number of entries of any kind in that directory at the last refresh, not only .md files. It
     * is the second half of the change check in onResume.
     */
    int tmpDirFileNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is inflated and set as content first because initializeInterface and
        // eventListeners both reach their views through amb.
        amb = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(amb.getRoot());
        context = this;

        initializeInterface();
        eventListeners();

        // When the passwordLock preference is on, the authentication screen is started with
        // request code 888. The list below is still built, and onActivityResult finishes this
        // activity if that screen comes back cancelled.
        if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("passwordLock", false)) {
            BelneviaUtils.jumpPasswordAuthentication(this, 888);
        }

        linearLayoutManager = new LinearLayoutManager(context);
        amb.recyclerView.setLayoutManager(linearLayoutManager);
        amb.recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        refreshList();
    }

    /**
     * Rebuilds the whole list from disk. It scans the Markdown directory, sorts the entries with
     * ComparatorByLastModified, and keeps only names ending in .md in any letter case, so notes.MD
     * qualifies but notes.md.txt does not. It then installs a fresh FileAdapter. It is called from
     * onCreate, from the swipe-to-refresh handler, after a successful rename, and from onResume
     * when the directory changed.
     */
    final void refreshList() {
        File[] fileList = OtherUtils.getMarkdownFilesDir(context).listFiles();
        Arrays.sort(fileList, new ComparatorByLastModified(false));
        ArrayList<FileData> fileDataArrayList = new ArrayList<>();
        for (File f : fileList) {
            if (f.getName().toLowerCase().endsWith(".md")) {
                FileData fileData = new FileData();
                fileData.setPath(f.getAbsolutePath());
                fileData.setFileName(f.getName());
                fileDataArrayList.add(fileData);
            }
        }

        FileAdapter fileAdapter = new FileAdapter(fileDataArrayList);

        // The ScaleIn item animation is enabled only when the animatedTransitions preference is
        // on; otherwise the adapter keeps its default behaviour.
        if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false)) {
            fileAdapter.setAnimationEnable(true);
            fileAdapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn);
        }
        amb.recyclerView.setAdapter(fileAdapter);
        // The empty placeholder is shown only when no .md file survived the filter, even if the
        // directory holds other files.
        View view = findViewById(R.id.view_empty);
        if (fileAdapter.getData().size() > 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }

        // A tap opens the file in EditorActivity. The tapped row is passed as the shared-element
        // view under the name content, which only takes effect when transitions are on.
        fileAdapter.setOnItemClickListener((adapter, itemView, position) -> {
            FileData fileData = (FileData) adapter.getData().get(position);
            toEditor(itemView, "content", fileData.getPath(), true);
        });

        // A long press reads the whole file first and branches on the result. An empty file gets a
        // popup menu of actions; a file with text gets a preview dialog offering the same actions
        // as buttons, plus a file-info button.
        fileAdapter.setOnItemLongClickListener((adapter, itemView, position) -> {
            FileData fileData = (FileData) adapter.getData().get(position);
            File file = new File(fileData.getPath());
            String text = FileUtils.readText(file);

            if (text.isEmpty()) {
                PopupMenuUtils.showPopupMenu(context, itemView, R.menu.main_item_long, new PopupMenuUtils.OnItemListener() {
                    @Override
                    public void clickItem(MenuItem item) {
                        switch (item.getTitle().toString()) {
                            // Shares through the app's FileProvider, whose authority is the
                            // package name followed by .fileProvider, so the file is handed out as
                            // a content URI rather than a raw path.
                            case "分享" -> ShareUtils.shareFile(context, FileProvider.getUriForFile(context, getPackageName() + ".fileProvider", file), "*/*");
                            case "复制" -> {
                                // The copy is placed next to the original, and its name is
                                // prefixed with the current time from DateUtils in the hhmmss
                                // pattern plus an underscore.
                                File newFile = new File(file.getParentFile(), DateUtils.getNowTime("hhmmss") + "_" + file.getName());
                                FileData newFileData = new FileData();
                                newFileData.setPath(newFile.getAbsolutePath());
                                newFileData.setFileName(newFile.getName());
                                boolean success = FileUtils.copyFile(file, newFile, true);
                                DBToast.showText(context, success ? "复制成功!" : "复制失败!", success);
                                // On success the new entry is inserted at the top of the adapter
                                // without a rescan, so it appears immediately and the list scrolls
                                // to it.
                                if (success) {
                                    fileAdapter.addData(0, newFileData);
                                    linearLayoutManager.scrollToPosition(0);
                                }
                            }
                            case "归档" -> {
                                // Archiving moves the file into the recovery directory with
                                // renameTo. If a file of the same name is already there, the
                                // time-prefixed name is used instead.
                                File newFile = new File(OtherUtils.getRecoveryDir(context), file.getName());
                                if (newFile.exists()) {
                                    newFile = new File(OtherUtils.getRecoveryDir(context), DateUtils.getNowTime("hhmmss") + "_" + file.getName());
                                }
                                boolean success = file.renameTo(newFile);
                                DBToast.showText(context, success ? "归档成功!" : "归档失败!", success);
                                // Only the archived row is removed from the adapter. The snapshot
                                // fields keep their old values, so the next onResume sees a
                                // changed entry count and rescans.
                                if (success) {
                                    fileAdapter.remove(fileData);
                                }
                            }
                            case "重命名" -> {
                                // The input starts with the current name minus its suffix, so the
                                // user edits only the base name and .md is added back in confirm.
                                AlertDialog alertDialog = MdcDialog.showInputDialog(context, "重命名", StringUtils.removeFileSuffix(file.getName()), "请输入文件名", new MdcDialog.OnInputDialogButtonListener() {
                                    @Override
                                    public void confirm(AlertDialog alertDialog, String newName) {
                                        // Spaces are stripped before .md is appended, so my note
                                        // becomes mynote.md, while checkFileName still receives
                                        // the raw input.
                                        File newFile = new File(file.getParentFile(), newName.replace(" ", "") + ".md");
                                        if (checkFileName(newName, newFile)) {
                                            boolean success = file.renameTo(newFile);
                                            // The dialog is dismissed here only after a successful
                                            // rename. After a failed rename, or a name rejected by
                                            // checkFileName, it stays open for another try.
                                            if (success) {
                                                DBToast.showText(context, "重命名成功!", true);
                                                refreshList();
                                                alertDialog.dismiss();
                                            } else {
                                                DBToast.showText(context, "重命名失败!", false);
                                            }
                                        }
                                    }

                                    @Override
                                    public void cancel() {

                                    }
                                });

                                // The text field is looked up by id til1 once the dialog is
                                // showing and forced to a single line, so Enter cannot put a line
                                // break into the name.
                                TextInputLayout textInputLayout = alertDialog.findViewById(R.id.til1);
                                textInputLayout.getEditText().setSingleLine(true);
                                alertDialog.getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                            }
                            default -> {
                            }
                        }
                    }

                    @Override
                    public void onDismiss(PopupMenu popupMenu) {

                    }
                });
            } else {
                // Haptic feedback marks the long press before the preview opens.
                NotificationUtils.performHapticFeedback(itemView);
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_preview, null);
                AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                        .setTitle(fileData.getFileName())
                        .setView(dialogView)
                        .show();
                dialog.getWindow().setWindowAnimations(R.style.DialogScaleAnim);

                TextView textView = dialogView.findViewById(R.id.preview_textView2);
                // The text already read for the branch test is rendered as Markdown into the
                // preview, so the file is not read a second time here.
                OtherUtils.parseMd(context, textView, text);

                ImageButton shareButton = dialogView.findViewById(R.id.md_preview_share);
                ImageButton infoButton = dialogView.findViewById(R.id.md_preview_info);
                ImageButton renameButton = dialogView.findViewById(R.id.md_preview_rename);
                ImageButton copyButton = dialogView.findViewById(R.id.md_preview_copy);
                ImageButton delButton = dialogView.findViewById(R.id.md_preview_del);

                // Each button first dismisses the preview, then runs the same action as the
                // matching popup-menu entry.
                shareButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    ShareUtils.shareFile(context, FileProvider.getUriForFile(context, getPackageName() + ".fileProvider", file), "*/*");
                });
                // The character count comes from reading the file again by its path. The
                // modification time is shown as a relative interval through
                // DateUtils.humanInterval.
                infoButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    new MaterialAlertDialogBuilder(context)
                            .setTitle("文件信息")
                            .setMessage("文件名:" + fileData.getFileName() + "\n" +
                                    "字数:" + FileUtils.readText(fileData.getPath()).length() + "\n" +
                                    "文件大小:" + FileUtils.getFileSizeString(file) + "\n" +
                                    "编码方式:" + FileUtils.getFileCharset(file) + "\n" +
                                    "最后修改时间:" + DateUtils.humanInterval(new Date(file.lastModified()))
                            )
                            .setPositiveButton("确认", null)
                            .show()
                            .getWindow()
                            .setWindowAnimations(R.style.DialogIOSAnim)
                    ;
                });
                renameButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    AlertDialog alertDialog = MdcDialog.showInputDialog(context, "重命名", StringUtils.removeFileSuffix(file.getName()), "请输入文件名", new MdcDialog.OnInputDialogButtonListener() {
                        @Override
                        public void confirm(AlertDialog alertDialog, String newName) {
                            File newFile = new File(file.getParentFile(), newName.replace(" ", "") + ".md");
                            if (checkFileName(newName, newFile)) {
                                boolean success = file.renameTo(newFile);
                                if (success) {
                                    DBToast.showText(context, "重命名成功!", true);
                                    refreshList();
                                    alertDialog.dismiss();
                                } else {
                                    DBToast.showText(context, "重命名失败!", false);
                                }
                            }
                        }

                        @Override
                        public void cancel() {

                        }
                    });

                    TextInputLayout textInputLayout = alertDialog.findViewById(R.id.til1);
                    textInputLayout.getEditText().setSingleLine(true);
                    alertDialog.getWindow().setWindowAnimations(R.style.DialogIOSAnim);
                });
                copyButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    File newFile = new File(file.getParentFile(), DateUtils.getNowTime("hhmmss") + "_" + file.getName());
                    FileData newFileData = new FileData();
                    newFileData.setPath(newFile.getAbsolutePath());
                    newFileData.setFileName(newFile.getName());
                    boolean success = FileUtils.copyFile(file, newFile, true);
                    DBToast.showText(context, success ? "复制成功!" : "复制失败!", success);
                    if (success) {
                        fileAdapter.addData(0, newFileData);
                        linearLayoutManager.scrollToPosition(0);

                    }
                });
                // The delete button archives rather than deletes: it moves the file into the
                // recovery directory exactly like the archive menu entry.
                delButton.setOnClickListener(v -> {
                    dialog.dismiss();
                    File newFile = new File(OtherUtils.getRecoveryDir(context), file.getName());
                    if (newFile.exists()) {
                        newFile = new File(OtherUtils.getRecoveryDir(context), DateUtils.getNowTime("hhmmss") + "_" + file.getName());
                    }
                    boolean success = file.renameTo(newFile);
                    DBToast.showText(context, success ? "归档成功!" : "归档失败!", success);
                    if (success) {
                        fileAdapter.remove(fileData);
                    }
                });
            }
            // Returning true consumes the long press, so the item click handler does not also
            // fire.
            return true;
        });

        // The snapshot is taken from the directory itself and counts every entry, so adding or
        // removing a non-Markdown file also triggers a rescan in onResume.
        tmpDirSize = FileUtils.getFileSize(OtherUtils.getMarkdownFilesDir(context));
        tmpDirFileNum = Objects.requireNonNull(OtherUtils.getMarkdownFilesDir(context).listFiles()).length;

        // Stops the swipe-to-refresh spinner, which ends a refresh started by the pull gesture.
        amb.swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Opens the editor, passing the path and whether it names a local file. With
     * animatedTransitions on, the start goes through ActivityUtils with the given view and
     * transition name; otherwise a plain startActivity is used.
     */
    public void toEditor(View view, String transitionName, String path, boolean isFile) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isFile", isFile);
        if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false)) {
            ActivityUtils.startActivity(this, intent, view, transitionName);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Variant without a shared view, used after creating a file and for documents returned by the
     * picker.
     */
    public void toEditor(String path, boolean isFile) {
        Intent intent = new Intent(this, EditorActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("isFile", isFile);
        startActivity(intent);
        // overridePendingTransition only applies when called right after startActivity, which is
        // why the preference check comes after the start.
        if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false)) {
            overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
        }
    }

    /**
     * Wires up the drawer menu, the floating create button and the pull-to-refresh gesture; it
     * runs once from onCreate.
     */
    private void eventListeners() {
        amb.navView.setNavigationItemSelectedListener(item -> {
            switch (item.getItemId()) {
                case R.id.helpText -> {
                    ActivityUtils.startActivity(this, MdHelpActivity.class);
                    if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false)) {
                        overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
                    }
                }
                case R.id.setting -> {
                    ActivityUtils.startActivity(context, SettingsActivity.class);
                    if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false)) {
                        overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
                    }
                }
                // Creating a file from the drawer places the name dialog at the top of the window,
                // while the floating button places it at the bottom.
                case R.id.newFile -> createFile(Gravity.TOP);
                case R.id.openFile -> {
                    // Opens the system document picker for any text type with request code 201;
                    // the chosen URI comes back in onActivityResult.
                    SAFUtils.openFile(this, "text/*", 201);
                    if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false)) {
                        overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
                    }
                }
            }
            // Every drawer selection closes the drawer and returns true so the item counts as
            // handled.
            amb.drawerLayout.closeDrawers();
            return true;
        });

        amb.createFileButton.setOnClickListener(view -> createFile(Gravity.BOTTOM));
        // A long press skips both the name dialog and checkFileName. It creates a file directly,
        // named from a fixed prefix plus the time in the ddhhmmss pattern, and opens it.
        // createNewFile returns false when that name already exists, which shows the failure
        // toast.
        amb.createFileButton.setOnLongClickListener(view -> {
            File newFile = new File(OtherUtils.getMarkdownFilesDir(context), "新文件" + DateUtils.getNowTime("ddhhmmss") + ".md");
            try {
                if (newFile.createNewFile()) {
                    DBToast.showText(context, "创建成功!", true);
                    toEditor(newFile.getAbsolutePath(), true);
                } else {
                    DBToast.showText(context, "创建失败!", false);
                }
            } catch (IOException e) {
                DBToast.showText(context, "创建失败:" + e.getMessage(), false);
            }
            return true;
        });

        // The rebuild runs one second after the pull, and refreshList itself clears the refreshing
        // state when it finishes.
        amb.swipeRefreshLayout.setOnRefreshListener(() -> new Handler().postDelayed(this::refreshList, 1000));
        amb.swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.purple_500));
    }

    /**
     * Installs the toolbar as the action bar with its title hidden, and links it to the drawer
     * through an ActionBarDrawerToggle.
     */
    private void initializeInterface() {
        setSupportActionBar(amb.toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayShowTitleEnabled(false);

        mToggle = new ActionBarDrawerToggle(this, amb.drawerLayout, amb.toolbar, R.drawable.ic_baseline_menu_24, R.drawable.ic_baseline_arrow_back_24) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }
        };
        amb.drawerLayout.addDrawerListener(mToggle);
        amb.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNDEFINED);
        // syncState makes the toggle icon match the drawer's current open or closed state once the
        // listener is attached.
        mToggle.syncState();
    }

    /**
     * Time of the last back press that showed the exit hint. Its starting value of zero means the
     * first press always shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes an open drawer; otherwise a second press within 2000 ms finishes the
        // activity. For example, a press at 10000 ms with exitTime 0 shows the hint and stores
        // 10000, and a press at 11500 ms is only 1500 ms later, so the activity finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (amb.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                amb.drawerLayout.closeDrawer(GravityCompat.START);
                return true;
            }
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                DBToast.showText(context, "再按一次退出程序", false);
                exitTime = System.currentTimeMillis();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
     *创建文件
     */
    public void createFile(int gravity) {
        // The confirm handler builds the target in the Markdown directory with spaces removed and
        // .md appended, validates it, creates an empty file and opens the editor.
        AlertDialog alertDialog = MdcDialog.showInputDialog(context, "新建Markdown文件", "", "请输入文件名", new MdcDialog.OnInputDialogButtonListener() {
            @Override
            public void confirm(AlertDialog alertDialog, String newName) {
                File newFile = new File(OtherUtils.getMarkdownFilesDir(context), newName.replace(" ", "") + ".md");
                if (checkFileName(newName, newFile)) {
                    try {
                        boolean success = newFile.createNewFile();
                        if (success) {
                            DBToast.showText(context, "创建成功!", true);
                            toEditor(newFile.getAbsolutePath(), true);
                        } else {
                            DBToast.showText(context, "创建失败!", false);
                        }
                        // After any validated attempt the dialog closes, whether creation
                        // succeeded or failed; only a name rejected by checkFileName keeps it
                        // open.
                        alertDialog.dismiss();
                    } catch (IOException e) {
                        alertDialog.dismiss();
                        DBToast.showText(context, "创建失败:" + e.getMessage(), false);
                    }
                }
            }

            @Override
            public void cancel() {

            }
        });

        alertDialog.getWindow().setWindowAnimations(R.style.DialogIOSAnim);
        // The gravity argument positions the dialog window, TOP or BOTTOM depending on the caller.
        alertDialog.getWindow().setGravity(gravity);
        TextInputLayout textInputLayout = alertDialog.findViewById(R.id.til1);
        textInputLayout.getEditText().setSingleLine(true);
    }

    /**
     * Validates a requested name and returns true only when creation or rename may proceed,
     * showing a toast for the first rule that fails. As a side effect it creates the target's
     * parent directory if it is missing. The checks run in order: the raw input must not contain
     * .md in any case (draft.Md.old is rejected), it must not be blank after trimming, and the
     * target file must not already exist.
     */
    final boolean checkFileName(String newName, File newFile) {
        if (!Objects.requireNonNull(newFile.getParentFile()).exists()) {
            newFile.getParentFile().mkdirs();
        }
        if (newName.toLowerCase().contains(".md")) {
            DBToast.showText(context, "文件名不能包含后缀!", false);
            return false;
        }
        if (newName.trim().length() <= 0) {
            DBToast.showText(context, "请输入文件名!", false);
            return false;
        }
        if (newFile.exists()) {
            DBToast.showText(context, "该文件名已存在!", false);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preferences helper is initialised before the write, and the current time is stored
        // under lastOpen on every resume.
        SharedPreferencesBasicUse.init(context);
        SharedPreferencesBasicUse.setLong("lastOpen", new Date().getTime());
        // The directory is rescanned only when its entry count or total size differs from the last
        // refresh's snapshot. Returning from the editor after saving a change therefore updates
        // the list, while an unchanged return skips the rebuild.
        if (tmpDirFileNum != Objects.requireNonNull(OtherUtils.getMarkdownFilesDir(context).listFiles()).length || tmpDirSize != FileUtils.getFileSize(OtherUtils.getMarkdownFilesDir(context))) {
            refreshList();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled password check for request 888 shows a failure toast and finishes the
        // activity, so it does not stay open.
        if (resultCode == RESULT_CANCELED && requestCode == 888) {
            DBToast.showText(context, "身份验证失败!", false);
            finish();
        }
        // A document picked for request 201 is opened by its URI string with isFile set to false,
        // telling the editor it is not a plain file path.
        if (resultCode == RESULT_OK && requestCode == 201 && data != null) {
            toEditor(data.getDataString(), false);
        }
    }
}
