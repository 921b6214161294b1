/*
 * Static helpers for a Markdown app: recursive directory copying over file channels, rendering
 * Markdown into a TextView through a Markwon instance with table, task-list, image, LaTeX and HTML
 * plugins, escaping text with backslash sequences, and looking up storage folders. copyDir walks
 * the source tree and hands each plain file to copyFile, which reports failure by returning false
 * rather than throwing. The folder getters each create their directory on first use, so callers
 * can write into the returned File at once.
 */
package com.belnevia.markdownq.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.belnevia.dbutils.utils.BelneviaUtils;
import com.belnevia.dbutils.utils.DateUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.ext.latex.JLatexMathPlugin;
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin;
import io.noties.markwon.ext.tables.TableAwareMovementMethod;
import io.noties.markwon.ext.tables.TablePlugin;
import io.noties.markwon.ext.tasklist.TaskListPlugin;
import io.noties.markwon.html.HtmlPlugin;
import io.noties.markwon.image.ImagesPlugin;
import io.noties.markwon.image.file.FileSchemeHandler;
import io.noties.markwon.image.gif.GifMediaDecoder;
import io.noties.markwon.image.glide.GlideImagesPlugin;
import io.noties.markwon.image.svg.SvgMediaDecoder;
import io.noties.markwon.inlineparser.MarkwonInlineParserPlugin;
import io.noties.markwon.linkify.LinkifyPlugin;
import io.noties.markwon.movement.MovementMethodPlugin;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.concurrent.Executors;

/**
 * <p>
 * Class description:其他工具类
 * </p >
 */
public class OtherUtils {
    /**
     * Function description:复制文件夹，把source中的内容复制到dest中
     *
     * @param source   源路径的软件目录
     * @param dest     目标路径的软件目录
     * @param overCopy 传给copyFile的覆写标志;同名文件会在文件名称前面加上当前时间的时分秒
     */
    public static void copyDir(String source, String dest, final boolean overCopy) throws Exception {
        File sf = new File(source);
        File df = new File(dest);
        // A missing source stops the copy before anything is created at the destination.
        if (!sf.exists()) {
            throw new Exception("源路径：[" + source + "] 不存在...");
        }
        if (!df.exists()) {
            df.mkdirs();
        }
        // Plain files are copied into df; anything else is treated as a folder and copied by
        // recursion into a subfolder of the same name.
        for (File f : sf.listFiles()) {
            if (f.isFile()) {
                File dstFile = new File(df + File.separator + f.getName());
                // A name clash is avoided by prefixing a time string and an underscore, but if
                // that renamed file also exists and overCopy is false, copyFile returns false and
                // the whole copy aborts with an exception, leaving files copied earlier in place.
                if (dstFile.exists()) {
                    dstFile = new File(df + File.separator + DateUtils.getNowTime("hhmmss") + "_" + f.getName());
                }
                if (!copyFile(f, dstFile, overCopy)) {
                    throw new Exception("复制失败：[" + f + "]");
                }
            } else {//这是个文件夹，递归处理，再重新定义一个新的源路径
                copyDir(f.getPath(), df + File.separator + f.getName(), overCopy);
            }
        }
    }

    /**
     * Function description:复制文件
     *
     * @param src      源文件
     * @param dst      目标文件
     * @param overCopy 重复文件是否覆写
     * @return boolean true成功, false文件重复或失败
     */
    public static boolean copyFile(File src, File dst, final boolean overCopy) {
        // This check comes before the source check, so with overCopy false an existing destination
        // is never opened or truncated.
        if (!overCopy && dst.exists()) return false;//存在同名文件,不复制
        try {
            if (!src.exists()) {
                return false;
            }
            // Parent folders are created so the FileOutputStream below can open the destination
            // path.
            if (!dst.getParentFile().exists()) {
                dst.getParentFile().mkdirs();//创建父目录
            }
            FileChannel inChannel = null, outChannel = null;
            try {
                // Opening the output stream creates or truncates dst, then the whole source length
                // is transferred starting at position 0 of the destination.
                inChannel = new FileInputStream(src).getChannel();
                outChannel = new FileOutputStream(dst).getChannel();
                outChannel.transferFrom(inChannel, 0, inChannel.size());
            } finally {
                // Channels are closed in finally so a failed transfer still releases both files;
                // an IOException from any step, closing included, becomes a false result.
                if (inChannel != null) inChannel.close();
                if (outChannel != null) outChannel.close();
            }
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    //    这段代码的功能是解析Markdown文本，并将其显示在一个TextView控件中，支持多种Markdown语法和扩展功能，例如表格、任务列表、删除线等。
    public static void parseMd(Context context, TextView tv, String markdown) {
        // A new Markwon instance with every plugin is built on each call, so nothing is shared
        // between TextViews.
        Markwon markwon = Markwon.builder(context)
                .usePlugin(TaskListPlugin.create(context))//添加任务列表插件
                .usePlugin(HtmlPlugin.create())//添加HTML标签插件
                .usePlugin(LinkifyPlugin.create())//添加链接插件
                .usePlugin(ImagesPlugin.create(imagesPlugin -> {
                    imagesPlugin.addMediaDecoder(SvgMediaDecoder.create());//SVG图片解码
                    imagesPlugin.addSchemeHandler(FileSchemeHandler.create());//加载本地文件图片
                    imagesPlugin.addSchemeHandler(FileSchemeHandler.createWithAssets(context));//加载assets中的图片
                    imagesPlugin.addMediaDecoder(GifMediaDecoder.create(true));//GIF图片解码
                }))//添加图片插件
                .usePlugin(GlideImagesPlugin.create(context))//添加Glide插件
                .usePlugin(StrikethroughPlugin.create())//添加删除线插件
                .usePlugin(MarkwonInlineParserPlugin.create())//添加行内解析器插件
                .usePlugin(JLatexMathPlugin.create(tv.getTextSize(), builder -> {
                    // 启用行内公式
                    builder.inlinesEnabled(true);
                    // 使用旧式的块公式语法
                    builder.blocksLegacy(true);
                    // 启用块公式
                    builder.blocksEnabled(true);
                    // Returning null from the error handler means a formula that fails to parse
                    // shows no error drawing.
                    builder.errorHandler((latex, error) -> null);//不提示错误LaTeX,代码
                    // Formulas are rendered off the main thread on a cached thread pool created
                    // for this call.
                    builder.executorService(Executors.newCachedThreadPool());//使用缓存线程池
                }))//添加数学公式插件
                .usePlugin(MovementMethodPlugin.create(TableAwareMovementMethod.create()))//添加移动方法插件
                .usePlugin(TablePlugin.create(builder -> {
                    builder.tableBorderColor(Color.GRAY);//设置边框
                    builder.tableBorderWidth(5);
                    builder.tableCellPadding(10);
                }))
                .usePlugin(new AbstractMarkwonPlugin() {//使用自定义插件,设置显示样式
                    @Override
                    public void configureTheme(MarkwonTheme.Builder builder) {//主题
                        builder
                                .linkColor(Color.BLUE)
                                .codeBlockTextColor(Color.WHITE)
                                .codeTextColor(Color.parseColor("#D32F2F"))
                                .codeBlockBackgroundColor(Color.parseColor("#424242"))
                                .codeBackgroundColor(Color.parseColor("#FBE9E7"))
                                .codeTypeface(Typeface.MONOSPACE)
                                .isLinkUnderlined(true);
                    }

                    @Override
                    public void configureConfiguration(MarkwonConfiguration.Builder builder) {
                        // Every tapped link goes through this resolver instead of being opened
                        // directly; only the positive button calls openLink, and the neutral
                        // button just closes the dialog.
                        builder.linkResolver((view, link) -> {
                            //拦截器
                            new MaterialAlertDialogBuilder(context)
                                    .setTitle("提示")
                                    .setMessage("是否允许打开外部链接?")
                                    .setPositiveButton("允许", (dialogInterface, i1) -> BelneviaUtils.openLink(context, link))
                                    .setNeutralButton("取消", null)
                                    .show();

                        });
                    }
                })
                .build();
        // One full-width space is appended after the text, so the rendered content always ends
        // with it.
        markwon.setMarkdown(tv, markdown + "　");
    }

    /**
     * 转义 字符串
     *
     * @param s 要转义的字符串
     * @return 转义后的字符串
     */
    public static String escape(String s) {
        final int len = s.length();
        // Capacity gets 128 extra chars because each escaped character grows the output.
        final StringBuilder sb = new StringBuilder(len + 128);

        for (int i = 0; i < len; i++) {
            final char c = s.charAt(i);
            switch (c) {
                case '"':
                case '\\':
                case '/':
                    sb.append('\\').append(c);
                    break;
                case '\b':
                    sb.append("\\b");
                    break;
                case '\t':
                    sb.append("\\t");
                    break;
                case '\n':
                    sb.append("\\n");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                default:
                    if (c <= 0x1F) {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        return sb.toString();
    }

    // 存放 Markdown 文件的目录
    public static File getMarkdownFilesDir(Context context) {
        // Lives under the app-specific external files area and is created if absent; the
        // Resources, Src and Font getters below follow the same pattern.
        File file = context.getExternalFilesDir("MarkdownFiles");
        if (!file.exists()) file.mkdirs();
        return file;
    }

    // 存放 资源文件 的目录
    public static File getResourcesDir(Context context) {
        File file = context.getExternalFilesDir("Resources");
        if (!file.exists()) file.mkdirs();
        return file;
    }

    //存放 源代码项目 的目录
    public static File getSrcDir(Context context) {
        File file = context.getExternalFilesDir("Src");
        if (!file.exists()) file.mkdirs();
        return file;
    }

    //存放 字体 的目录
    public static File getFontDir(Context context) {
        File file = context.getExternalFilesDir("Font");
        if (!file.exists()) file.mkdirs();
        return file;
    }


    // 恢复目录
    public static File getRecoveryDir(Context context) {
        // Recovery, Html and tmp sit under the external cache directory instead, which the system
        // may clear, so only transient files belong there.
        File file = new File(context.getExternalCacheDir(), "Recovery");
        if (!file.exists()) file.mkdirs();
        return file;
    }

    // 生成 html 文件的临时存放位置
    public static File getTmpHtmlDir(Context context) {
        File file = new File(context.getExternalCacheDir(), "Html");
        if (!file.exists()) file.mkdirs();
        return file;
    }

    // 生成tmp的临时存放位置
    public static File getTmpDir(Context context) {
        File file = new File(context.getExternalCacheDir(), "tmp");
        if (!file.exists()) file.mkdirs();
        return file;
    }
}
