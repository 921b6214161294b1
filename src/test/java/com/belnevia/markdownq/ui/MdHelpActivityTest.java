/*
 * Robolectric tests for MdHelpActivity: it shows the bundled MarkdownHelp.md as raw source on one
 * ViewPager page and rendered on the other, sets the title from the current page, keeps the two
 * pages' scroll views at the same offset, and shows a hint dialog only the first time it opens.
 */
package com.belnevia.markdownq.ui;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.text.Spanned;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belnevia.markdownq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class MdHelpActivityTest {

    @Test
    public void sourceAndPreviewPagesSwipeAndScrollTogether() throws Exception {
        MdHelpActivity a = Robolectric.buildActivity(MdHelpActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Read from the module directory, where the tests run; the source page must equal the file
        // exactly.
        String md = new String(Files.readAllBytes(Paths.get("src/main/assets/MarkdownHelp.md")), StandardCharsets.UTF_8);
        assertEquals(md, ((TextView) a.findViewById(R.id.md_soc)).getText().toString());

        // Rendered: no Markdown marks left, a span for each kind of syntax.
        Spanned out = (Spanned) ((TextView) a.findViewById(R.id.md_tag)).getText();
        String text = out.toString();
        assertTrue(text.contains("二级标题") && text.contains("这段文字被删除了"));
        // None of these raw marks may survive rendering, each standing for a syntax the help
        // document uses.
        for (String mark : new String[]{"## ", "**", "~~", "- [x]", "| :---", "```", "<u>", "![示例图片]", "$$"}) {
            assertFalse(mark, text.contains(mark));
        }
        Set<String> spans = new TreeSet<>();
        // A sorted set of simple class names makes the failure message list every span kind found.
        for (Object s : out.getSpans(0, out.length(), Object.class)) spans.add(s.getClass().getSimpleName());
        for (String s : new String[]{"HeadingSpan", "EmphasisSpan", "StrongEmphasisSpan", "StrikethroughSpan",
                "BulletListItemSpan", "OrderedListItemSpan", "TaskListSpan", "BlockQuoteSpan", "CodeSpan",
                "CodeBlockSpan", "TableRowSpan", "LinkSpan", "AsyncDrawableSpan", "JLatexAsyncDrawableSpan", "UnderlineSpan"}) {
            assertTrue(s + " in " + spans, spans.contains(s));
        }

        ViewPager pager = a.findViewById(R.id.ViewPager);
        pager.setCurrentItem(1);
        assertEquals("示例预览", a.getTitle().toString());
        pager.setCurrentItem(0);
        assertEquals("Markdown语法帮助文档", a.getTitle().toString());

        ScrollView s1 = a.findViewById(R.id.scr_1), s2 = a.findViewById(R.id.scr_2);
        // Scrolling either view moves the other to the same offset, in both directions.
        s1.setScrollY(300);
        assertEquals(300, s2.getScrollY());
        s2.setScrollY(120);
        assertEquals(120, s1.getScrollY());
    }

    @Test
    public void hintDialogOnFirstOpeningOnly() {
        Robolectric.buildActivity(MdHelpActivity.class).setup();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertTrue(((TextView) d.findViewById(android.R.id.message)).getText().toString().startsWith("向右滑动可以查看文档预览!"));
        // The second opening in the same test must not add a dialog, so exactly one has been
        // shown.
        Robolectric.buildActivity(MdHelpActivity.class).setup();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
