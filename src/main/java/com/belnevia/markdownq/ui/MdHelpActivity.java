/*
 * Shows the bundled MarkdownHelp.md asset as a two-page ViewPager: the raw source on page 0 and
 * its rendered form on page 1. Scrolling either page copies its vertical offset to the other.
 * Selecting a page switches the activity title to match it. Entering multi-window mode starts
 * MainActivity, so the help can sit beside the main app.
 */
package com.belnevia.markdownq.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belnevia.dbutils.utils.AssetsUtils;
import com.belnevia.dbutils.utils.BelneviaUtils;
import com.belnevia.dbutils.utils.component.ActivityUtils;
import com.belnevia.markdownq.MainActivity;
import com.belnevia.markdownq.R;
import com.belnevia.markdownq.databinding.ActivityMdHelpBinding;
import com.belnevia.markdownq.utils.OtherUtils;

import java.util.ArrayList;

public class MdHelpActivity extends AppCompatActivity {

    Context context;
    ActivityMdHelpBinding amhb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        amhb = ActivityMdHelpBinding.inflate(getLayoutInflater());
        setContentView(amhb.getRoot());

        context = this;
        String helpText = AssetsUtils.loadAssetsText(this, "MarkdownHelp.md");

        // The hint dialog appears only when isActivityFirstOpen reports a first opening.
        if (BelneviaUtils.isActivityFirstOpen(this)) {
            BelneviaUtils.showDialog(context, "向右滑动可以查看文档预览!\n你可以分屏显示此页面!");
        }

        View sourcePage = getLayoutInflater().inflate(R.layout.help_page_1, null);
        View previewPage = getLayoutInflater().inflate(R.layout.help_page_2, null);
        // List order fixes the page positions: 0 is the source and 1 is the preview, which the
        // title switch below relies on.
        final ArrayList<View> viewList = new ArrayList<>();
        viewList.add(sourcePage);
        viewList.add(previewPage);
        amhb.ViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The title changes only after a page is selected. Page 0 keeps the activity's
                // starting title until the user swipes.
                if (position == 0) {
                    setTitle("Markdown语法帮助文档");
                }
                if (position == 1) {
                    setTitle("示例预览");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter serves two prebuilt views. instantiateItem adds the view and returns it as
        // the page key, so isViewFromObject can compare by identity. destroyItem removes the view
        // so it can be added again without already having a parent.
        PagerAdapter pagerAdapter = new PagerAdapter() {

            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {

                container.removeView(viewList.get(position));
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewList.get(position));

                return viewList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };

        amhb.ViewPager.setAdapter(pagerAdapter);

        TextView sourceText = sourcePage.findViewById(R.id.md_soc);
        TextView previewText = previewPage.findViewById(R.id.md_tag);


        ScrollView sourceScroll = sourcePage.findViewById(R.id.scr_1);
        ScrollView previewScroll = previewPage.findViewById(R.id.scr_2);
        // Each listener copies the raw pixel offset to the other page, not a matching content
        // position. Setting the other view fires its listener in turn.
        sourceScroll.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            previewScroll.setScrollY(scrollY);
        });
        previewScroll.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            sourceScroll.setScrollY(scrollY);
        });
        // Page 0 shows the markdown unparsed, while page 1 gets the same text rendered with the
        // preview screen's suffix.
        sourceText.setText(helpText);
        OtherUtils.parseMd(context, previewText, helpText + "\u3000");

    }


    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // MainActivity is started only when entering multi-window mode, not when leaving it.
        if (isInMultiWindowMode) {
            ActivityUtils.startActivity(this, MainActivity.class);
        }
    }


}
