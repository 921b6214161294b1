/*
 * Lets the user edit one Markdown text and writes it back when the activity pauses. onCreate reads
 * the text once through readText, which also sets the title. It then attaches a highlighting
 * watcher that renders on a single background thread, and wires each toolbar button to a helper
 * that edits the current selection through insert, wrapSelection, prefixLines or insertBlock.
 * savedText holds the last text known to be on disk, and save compares against it so an unchanged
 * text is not written. Scanner and image-picker results come back through onActivityResult under
 * request codes 301 and 302.
 */
package com.belnevia.markdownq.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.belnevia.dbutils.toast.DBToast;
import com.belnevia.dbutils.ui.QrCodeScannerActivity;
import com.belnevia.dbutils.utils.BelneviaUtils;
import com.belnevia.dbutils.utils.DateUtils;
import com.belnevia.dbutils.utils.FileUtils;
import com.belnevia.dbutils.utils.SAFUtils;
import com.belnevia.dbutils.utils.SharedPreferencesBasicUse;
import com.belnevia.dbutils.utils.SharedPreferencesUtils;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.databinding.ActivityEditerBinding;
import com.belnevia.markdownq.databinding.DialogInsLinkBinding;
import com.belnevia.markdownq.databinding.DialogInsTableBinding;
import com.belnevia.markdownq.databinding.DialogReplaceBinding;
import com.belnevia.markdownq.databinding.DialogTranslationBinding;
import com.belnevia.markdownq.databinding.ViewEditorToolsBinding;
import com.belnevia.markdownq.other.BoldSpan;
import com.belnevia.markdownq.other.CustomPunctuationSpan;
import com.belnevia.markdownq.other.ItalicSpan;
import com.belnevia.markdownq.utils.smms.OnsmmsUpload;
import com.belnevia.markdownq.utils.smms.SmmsRequestModel;
import com.belnevia.markdownq.utils.smms.SmmsUpload;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.textfield.TextInputLayout;
import com.permissionx.guolindev.PermissionX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.noties.markwon.Markwon;
import io.noties.markwon.SoftBreakAddsNewLinePlugin;
import io.noties.markwon.core.spans.EmphasisSpan;
import io.noties.markwon.core.spans.StrongEmphasisSpan;
import io.noties.markwon.editor.AbstractEditHandler;
import io.noties.markwon.editor.MarkwonEditor;
import io.noties.markwon.editor.MarkwonEditorTextWatcher;
import io.noties.markwon.editor.MarkwonEditorUtils;
import io.noties.markwon.editor.PersistedSpans;

/**
 * Markdown editor. Opens a file path ("isFile" true) or a content URI string from the system picker
 * ("isFile" false), highlights the Markdown while typing, and writes the text back to the same
 * place when the user leaves, if it changed.
 */
public class EditorActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate before any helper, dialog or toast uses it.
     */
    Context context;
    ActivityEditerBinding aeb;
    private String path;
    /**
     * True reads and writes path as a file system path; false parses path as a content URI and
     * goes through the content resolver.
     */
    private boolean isFile;
    /**
     * Set by readText to the file name or the provider's display name, then shown in the action
     * bar and passed to the preview.
     */
    private String title;
    // The text as it is on disk; null when opening failed, so nothing is ever written back.
    private String savedText;
    // Next number of the ordered list tool; a long press on the bulleted-list button resets it.
    private int listNumber = 1;
    /**
     * A single thread runs the highlighter's pre-renders one after another off the main thread;
     * onDestroy shuts it down.
     */
    private final ExecutorService highlightExecutor = Executors.newSingleThreadExecutor();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aeb = ActivityEditerBinding.inflate(getLayoutInflater());
        setContentView(aeb.getRoot());

        context = this;
        // Preferences must be initialised before textSize is read; 18 is used when no size was
        // stored.
        SharedPreferencesBasicUse.init(context);
        aeb.editText.setTextSize(SharedPreferencesBasicUse.getFloat("textSize", 18f));

        Intent intent = getIntent();
        path = intent.getStringExtra("path");
        isFile = intent.getBooleanExtra("isFile", true);
        // A missing path skips reading, so a missing extra and an unreadable file both end in the
        // same toast and finish.
        String text = path == null ? null : readText();
        if (text == null) {
            DBToast.showText(context, "文件打开失败!", false);
            finish();
            // Returning stops the rest of the setup from running on an activity that is already
            // finishing.
            return;
        }
        setTitle(title);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        // The watcher is attached before setText, so the loaded text is highlighted on its first
        // render.
        aeb.editText.addTextChangedListener(MarkwonEditorTextWatcher.withPreRender(createEditor(), highlightExecutor, aeb.editText));
        aeb.editText.setText(text);
        // Set only after setText and equal to the loaded text, so a document that is opened and
        // left untouched is not rewritten.
        savedText = text;
        toolListeners(aeb.editorTools);
    }

    //高亮: **粗体**、*斜体*, 标记符号上色
    private MarkwonEditor createEditor() {
        // A soft break must stay a line break, or the editor finds no span after a single Enter.
        Markwon markwon = Markwon.builder(context).usePlugin(SoftBreakAddsNewLinePlugin.create()).build();
        // CustomPunctuationSpan colours the delimiter characters; each handler pairs a Markdown
        // span type with a persisted span and both spellings of its delimiter, e.g. ** and __ for
        // strong emphasis.
        return MarkwonEditor.builder(markwon)
                .punctuationSpan(CustomPunctuationSpan.class, CustomPunctuationSpan::new)
                .useEditHandler(new DelimitedEditHandler<>(StrongEmphasisSpan.class, BoldSpan.class, BoldSpan::new, "**", "__"))
                .useEditHandler(new DelimitedEditHandler<>(EmphasisSpan.class, ItalicSpan.class, ItalicSpan::new, "*", "_"))
                .build();
    }

    // Puts a persisted span of type S over each Markdown span of type M with its delimiters.
    private static class DelimitedEditHandler<M, S> extends AbstractEditHandler<M> {
        /**
         * The Markdown span type whose instances the editor hands to handleMarkdownSpan.
         */
        private final Class<M> markdownType;
        /**
         * The span actually placed in the text, built by factory.
         */
        private final Class<S> spanType;
        private final PersistedSpans.SpanFactory<S> factory;
        /**
         * Two spellings are expected; only indexes 0 and 1 are read.
         */
        private final String[] delimiters;

        /**
         * delimiters must hold at least two strings, or handleMarkdownSpan fails on index 1.
         */
        DelimitedEditHandler(Class<M> markdownType, Class<S> spanType, PersistedSpans.SpanFactory<S> factory, String... delimiters) {
            this.markdownType = markdownType;
            this.spanType = spanType;
            this.factory = factory;
            this.delimiters = delimiters;
        }

        @Override
        public void configurePersistedSpans(@NonNull PersistedSpans.Builder builder) {
            // Registering the factory lets persistedSpans.get(spanType) hand out spans of this
            // type on each render.
            builder.persistSpan(spanType, factory);
        }

        @Override
        public void handleMarkdownSpan(@NonNull PersistedSpans persistedSpans, @NonNull Editable editable, @NonNull String input,
                                       @NonNull M span, int spanStart, int spanTextLength) {
            // Searches input from spanStart for text enclosed by either delimiter; the match
            // includes the marks, so for input "a **b**" and spanStart 2 the match covers 2 to 7.
            MarkwonEditorUtils.Match match = MarkwonEditorUtils.findDelimited(input, spanStart, delimiters[0], delimiters[1]);
            // With no enclosed text found, no span is set for this Markdown span.
            if (match != null) {
                // Exclusive at both ends, so text typed right at either edge of the match does not
                // take the style.
                editable.setSpan(persistedSpans.get(spanType), match.start(), match.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        @NonNull
        @Override
        public Class<M> markdownSpanType() {
            // Tells the editor which Markdown spans belong to this handler.
            return markdownType;
        }
    }

    // null when the file or document cannot be read
    private String readText() {
        // File branch: a directory or a missing path gives null.
        if (isFile) {
            File file = new File(path);
            if (!file.isFile()) return null;
            title = file.getName();
            return FileUtils.readText(file);
        }
        // URI branch: the name and the content both come from the content resolver.
        Uri uri = Uri.parse(path);
        // Fallback title, set before the query so it stays when the query fails or returns no
        // name.
        title = uri.getLastPathSegment();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            // Only a non-null name from the first row replaces the fallback.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) title = cursor.getString(0);
        } catch (Exception ignored) {
            // the name stays the URI's last segment
        }
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            // A provider that returns no stream is treated as unreadable.
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            // Decoded as UTF-8, the same encoding save writes.
            return bytes.toString("UTF-8");
        } catch (IOException | SecurityException e) {
            // I/O failures and a lost permission both give null, so onCreate shows the failure
            // toast.
            return null;
        }
    }

    private void save() {
        String text = aeb.editText.getText().toString();
        // Skips when opening failed (savedText null) and when the text equals what was last
        // written, so a pause without edits writes nothing.
        if (savedText == null || text.equals(savedText)) return;
        // The stream is closed by try-with-resources after the write, for files and URIs alike.
        try (OutputStream out = isFile ? new FileOutputStream(path) : openUriForWriting()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            // Updated only after the write returned, so a failed save leaves savedText as it was
            // and the next pause tries again.
            savedText = text;
        } catch (IOException | RuntimeException e) {
            // Open and write failures of either kind end here; the text stays in the editor and
            // nothing is marked as saved.
            DBToast.showText(context, "保存失败:" + e.getMessage(), false);
        }
    }

    private OutputStream openUriForWriting() throws IOException {
        Uri uri = Uri.parse(path);
        OutputStream out;
        try {
            // "wt" truncates, so a shorter text leaves no tail of the old content behind.
            out = getContentResolver().openOutputStream(uri, "wt");//覆盖写入
        } catch (IOException | IllegalArgumentException e) {
            out = getContentResolver().openOutputStream(uri, "w");//不支持"wt"的提供者
        }
        // A null stream becomes an IOException so save reports it like any other failure.
        if (out == null) throw new IOException(path);
        return out;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving on every pause covers leaving, switching apps and opening the preview.
        save();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets a render already queued finish but accepts no new ones.
        highlightExecutor.shutdown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow finishes the activity; the pause that follows saves the text.
        if (id == android.R.id.home) {
            finish();
            // The transition animation is optional, read from the default preferences and off by
            // default.
            if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false)) {
                overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
            }
            return true;
        }
        if (id == R.id.editorPreview) {
            Intent intent = new Intent(context, MarkdownParsActivity.class);
            // The preview gets the editor's current text, not the file on disk.
            intent.putExtra("originalContent", aeb.editText.getText().toString());
            intent.putExtra("title", title);
            startActivity(intent);
            if (SharedPreferencesUtils.getDefaultSharedPreferences(context).getBoolean("animatedTransitions", false)) {
                overridePendingTransition(R.anim.push_ios_in, R.anim.push_ios_out);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results without data are ignored.
        if (resultCode != RESULT_OK || data == null) return;
        // Request 301 is the QR scanner; its text replaces the selection as it is.
        if (requestCode == 301 && data.getStringExtra("qrContent") != null) insert(data.getStringExtra("qrContent"));
        // Request 302 is the image picker; the upload callbacks run on the main thread, so insert
        // may touch the EditText.
        if (requestCode == 302 && data.getData() != null) {
            SmmsUpload.upload(context, data.getData(), new OnsmmsUpload() {
                @Override
                public void onerror(Exception e, int flag, String msg) {
                    DBToast.showText(context, msg, false);
                }

                @Override
                public void onsuccess(SmmsRequestModel model) {
                    // The uploaded image is inserted as Markdown image syntax, with the file name
                    // as alt text and the returned URL as the target.
                    insert("![" + model.getData().getFilename() + "](" + model.getData().getUrl() + ")");
                }
            });
        }
    }

    private void toolListeners(ViewEditorToolsBinding tools) {
        tools.toolTitle.setOnClickListener(v -> prefixLines("# "));
        tools.toolBold.setOnClickListener(v -> wrapSelection("**", "**"));
        tools.toolDeleteLine.setOnClickListener(v -> wrapSelection("~~", "~~"));
        // Single-line or empty selections get inline backticks.
        tools.toolCode.setOnClickListener(v -> {
            // a selection over several lines becomes a code block
            if (selectedText().contains("\n")) wrapSelection("```\n", "\n```");
            else wrapSelection("`", "`");
        });
        tools.toolQuotation.setOnClickListener(v -> prefixLines("> "));
        tools.toolListBulleted.setOnClickListener(v -> prefixLines("- "));
        // A null mark makes prefixLines number each line from listNumber.
        tools.toolListNumber.setOnClickListener(v -> prefixLines(null));
        // The counter is reset here because the numbered-list button's own click is taken by
        // numbering.
        tools.toolListBulleted.setOnLongClickListener(v -> {
            listNumber = 1;
            DBToast.showText(context, "有序列表计数器已重置!", true);
            return true;
        });
        tools.toolTaskList.setOnClickListener(v -> prefixLines("- [ ] "));
        tools.toolDivider.setOnClickListener(v -> insertBlock("---"));
        tools.toolIndentation.setOnClickListener(v -> insert("    "));
        tools.toolDate.setOnClickListener(v -> insert(DateUtils.getNowTime("yyyy-MM-dd HH:mm")));
        tools.toolLink.setOnClickListener(v -> insertLink());
        tools.toolTable.setOnClickListener(v -> insertTable());
        tools.toolSearch.setOnClickListener(v -> replace());
        // Request codes 301 and 302 must match the checks in onActivityResult.
        tools.toolQr.setOnClickListener(v -> startActivityForResult(new Intent(context, QrCodeScannerActivity.class), 301));
        tools.toolPhoto.setOnClickListener(v -> SAFUtils.openFile(this, "image/*", 302));
        tools.toolLocation.setOnClickListener(v -> insertLocation());
        tools.toolTranslation.setOnClickListener(v -> translate());
    }

    private int selectionStart() {
        // Orders the two ends so start is never above end after a backward drag; max with 0 turns
        // a missing selection's -1 into 0.
        return Math.max(0, Math.min(aeb.editText.getSelectionStart(), aeb.editText.getSelectionEnd()));
    }

    private int selectionEnd() {
        // The larger end of the selection, also held at 0 or above.
        return Math.max(0, Math.max(aeb.editText.getSelectionStart(), aeb.editText.getSelectionEnd()));
    }

    private String selectedText() {
        return aeb.editText.getText().subSequence(selectionStart(), selectionEnd()).toString();
    }

    // Replaces the selection (or inserts at the cursor) and puts the cursor after the new text.
    private void insert(String text) {
        // Example: with the cursor at 5 and nothing selected, insert("---") leaves the cursor at
        // 8.
        EditText et = aeb.editText;
        int start = selectionStart();
        int end = selectionEnd();
        et.getText().replace(start, end, text);
        et.setSelection(start + text.length());
    }

    // Wraps the selection; with nothing selected the cursor lands between the marks.
    private void wrapSelection(String open, String close) {
        // Example: selecting "ab" at 3 to 5 and wrapping with ** gives "**ab**" and a cursor at 9;
        // with nothing selected the cursor lands at 5.
        EditText et = aeb.editText;
        int start = selectionStart();
        int end = selectionEnd();
        String selected = selectedText();
        et.getText().replace(start, end, open + selected + close);
        if (selected.isEmpty()) et.setSelection(start + open.length());
        else et.setSelection(start + open.length() + selected.length() + close.length());
    }

    // Puts the mark at the start of each line the selection touches; a null mark numbers the lines.
    private void prefixLines(String mark) {
        EditText et = aeb.editText;
        Editable text = et.getText();
        int start = selectionStart();
        int end = selectionEnd();
        // Start of the line holding start: the index after the previous newline, or 0 when there
        // is none (including start 0, where the search begins at -1).
        int lineStart = text.toString().lastIndexOf('\n', start - 1) + 1;
        // a selection ending at the start of a line does not take that line
        int last = end > start ? end - 1 : end;
        // Total length of the prefixes inserted so far, used to shift the original selection end.
        int added = 0;
        while (true) {
            // Numbered mode takes listNumber and increments it, so numbering continues across
            // calls until the long-press reset; lines "a\nb" become "1. a" and "2. b", leaving the
            // counter at 3.
            String prefix = mark != null ? mark : listNumber++ + ". ";
            text.insert(lineStart, prefix);
            added += prefix.length();
            // Looks for the end of the current line in the already changed text.
            int next = text.toString().indexOf('\n', lineStart);
            // last + added is the original last selected position shifted by the prefixes; e.g.
            // "ab\ncd" with 0 to 3 selected stops after one line, since next 4 is not below 2 + 2.
            if (next == -1 || next >= last + added) break;
            lineStart = next + 1;
        }
        // Moves the cursor past the original selection end plus every prefix, collapsing the
        // selection.
        et.setSelection(end + added);
    }

    // Puts the block on lines of its own, with a blank line above it.
    private void insertBlock(String block) {
        EditText et = aeb.editText;
        String text = et.getText().toString();
        int start = selectionStart();
        String before = "";
        // Cursor in the middle of a line: two newlines end that line and leave a blank one, so
        // "abc" with the cursor at 3 becomes "abc\n\n---\n".
        if (start > 0 && text.charAt(start - 1) != '\n') before = "\n\n";
        else if (start > 1 && text.charAt(start - 2) != '\n') before = "\n";
        // The trailing newline puts any following text on its own line.
        insert(before + block + "\n");
    }

    private static String fieldText(TextInputLayout til) {
        // Throws when the layout has no EditText.
        return Objects.requireNonNull(til.getEditText()).getText().toString();
    }

    // The positive button is rebound after show() so a wrong field keeps the dialog open.
    private AlertDialog showDialog(String title, View view, View.OnClickListener confirm) {
        // Both buttons are given null listeners here; the neutral button still closes the dialog.
        AlertDialog dialog = new MaterialAlertDialogBuilder(context)
                .setTitle(title)
                .setView(view)
                .setNeutralButton("取消", null)
                .setPositiveButton("确认", null)
                .show();
        // Replacing the positive button's listener removes its automatic dismiss, so confirm
        // decides when the dialog closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(confirm);
        return dialog;
    }

    private void insertLink() {
        DialogInsLinkBinding dilb = DialogInsLinkBinding.inflate(getLayoutInflater());
        // The selected text is offered as the link text.
        Objects.requireNonNull(dilb.til1.getEditText()).setText(selectedText());
        // A one-element array lets the lambda reach the dialog that the same call creates.
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = showDialog("插入链接", dilb.getRoot(), v -> {
            String text = fieldText(dilb.til1).trim();
            String address = fieldText(dilb.til2).trim();
            // Both fields are required; an empty one keeps the dialog open.
            if (text.isEmpty() || address.isEmpty()) {
                DBToast.showText(context, "链接文本和地址都不能为空!", false);
                return;
            }
            // The link replaces the selection that prefilled the text field.
            insert("[" + text + "](" + address + ")");
            dialog[0].dismiss();
        });
    }

    private void insertTable() {
        DialogInsTableBinding ditb = DialogInsTableBinding.inflate(getLayoutInflater());
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = showDialog("插入表格", ditb.getRoot(), v -> {
            int rows;
            int columns;
            try {
                // Non-numeric or empty input keeps the dialog open with a toast.
                rows = Integer.parseInt(fieldText(ditb.til1).trim());
                columns = Integer.parseInt(fieldText(ditb.til2).trim());
            } catch (NumberFormatException e) {
                DBToast.showText(context, "请输入行数和列数!", false);
                return;
            }
            // Zero or negative counts are rejected as well.
            if (rows < 1 || columns < 1) {
                DBToast.showText(context, "行数和列数必须大于0!", false);
                return;
            }
            // the first row is the header, followed by the alignment row
            StringBuilder table = new StringBuilder();
            // Gives rows + 1 lines; 2 rows by 2 columns builds "|   |   |", then "| --- | --- |",
            // then "|   |   |".
            for (int r = 0; r < rows; r++) {
                table.append('|');
                for (int c = 0; c < columns; c++) table.append("   |");
                table.append('\n');
                if (r == 0) {
                    table.append('|');
                    for (int c = 0; c < columns; c++) table.append(" --- |");
                    table.append('\n');
                }
            }
            // Drops the last newline because insertBlock appends one.
            table.setLength(table.length() - 1);
            insertBlock(table.toString());
            dialog[0].dismiss();
        });
    }

    private void replace() {
        DialogReplaceBinding drb = DialogReplaceBinding.inflate(getLayoutInflater());
        Objects.requireNonNull(drb.til1.getEditText()).setText(selectedText());
        AlertDialog[] dialog = new AlertDialog[1];
        dialog[0] = showDialog("查找替换", drb.getRoot(), v -> {
            // The search text is not trimmed, so spaces in it count.
            String find = fieldText(drb.til1);
            String replacement = fieldText(drb.til2);
            if (find.isEmpty()) {
                DBToast.showText(context, "查找内容不能为空!", false);
                return;
            }
            String text = aeb.editText.getText().toString();
            int count = 0;
            // Counts non-overlapping matches from the left, as String.replace replaces them; "aaa"
            // with "aa" gives 1.
            for (int i = text.indexOf(find); i != -1; i = text.indexOf(find, i + find.length())) count++;
            if (count == 0) {
                DBToast.showText(context, "没有找到: " + find, false);
                return;
            }
            // Setting the whole text runs the highlighting watcher again; the cursor goes to the
            // end.
            aeb.editText.setText(text.replace(find, replacement));
            aeb.editText.setSelection(aeb.editText.length());
            DBToast.showText(context, "已替换" + count + "处", true);
            dialog[0].dismiss();
        });
    }

    // The newest last known fix over the enabled providers.
    private void insertLocation() {
        // Both location permissions are requested together; any denial stops here.
        PermissionX.init(this).permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).request((allGranted, grantedList, deniedList) -> {
            if (!allGranted) {
                DBToast.showText(context, "需要定位权限!", false);
                return;
            }
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            Location newest = null;
            // Only enabled providers are read, and only their last known fixes; no new fix is
            // requested.
            for (String provider : lm.getProviders(true)) {
                Location location = lm.getLastKnownLocation(provider);
                // Keeps the fix with the latest timestamp.
                if (location != null && (newest == null || location.getTime() > newest.getTime())) newest = location;
            }
            if (newest == null) DBToast.showText(context, "暂无位置信息, 请打开定位后重试!", false);
            else insert("纬度:" + newest.getLatitude() + ", 经度:" + newest.getLongitude());
        });
    }

    // Each button opens the web translator in the in-app browser, one direction each.
    private void translate() {
        DialogTranslationBinding dtb = DialogTranslationBinding.inflate(getLayoutInflater());
        Objects.requireNonNull(dtb.til1.getEditText()).setText(selectedText());
        // The dialog has only a cancel button; the two buttons inside its view leave it open.
        new MaterialAlertDialogBuilder(context).setTitle("翻译").setView(dtb.getRoot()).setNeutralButton("取消", null).show();
        // The direction segment "zh/en/" goes from Chinese to English; button2 goes the other way.
        dtb.button1.setOnClickListener(v -> openTranslator(fieldText(dtb.til1).trim(), "zh/en/"));
        dtb.button2.setOnClickListener(v -> openTranslator(fieldText(dtb.til1).trim(), "en/zh/"));
    }

    private void openTranslator(String text, String direction) {
        // The text is URI-encoded and appended after the direction in the page fragment before the
        // page is opened.
        if (text.isEmpty()) DBToast.showText(context, "请输入要翻译的文本!", false);
        else BelneviaUtils.openLinkWithBrowserActivity(context, "https://fanyi.baidu.com/#" + direction + Uri.encode(text));
    }
}
