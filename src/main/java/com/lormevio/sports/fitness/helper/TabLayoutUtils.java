/*
 * Makes the tabs of a support-library TabLayout share its width equally. It reaches into the
 * private tab strip and each tab's private text view through reflection. Each tab is narrowed to
 * its text width plus a side gap and centred in an equal slice by equal left and right margins.
 * The shorter overloads default the gap to 16 dp and the width to 0, and a width of 0 means the
 * screen width is used.
 */
package com.lormevio.sports.fitness.helper;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrorex.tryfits.common.utils.FontUtils;

import java.lang.reflect.Field;

/**
 * TabLayout 工具类，强制均匀分布，并设置左右间隔
 */

public class TabLayoutUtils {
    /**
     * The default gap, in dp, which is converted to px before use.
     */
    private static int OFFSET_TEXT = 16;//文字两端的间距

    public static void setTabsEvenly(final TabLayout tabLayout, int tabNumber) {
        setTabsEvenly(tabLayout, tabNumber, OFFSET_TEXT, 0);
    }

    public static void setTabsEvenly(final TabLayout tabLayout, final int tabNumber, final float offsetText) {
        setTabsEvenly(tabLayout, tabNumber, offsetText, 0);
    }

    /**
     * 设置 TabLayout tab均分
     * @param offsetText 文本左右两端的间距（dp）
     * @param tabLayoutWidth TabLayout 宽度
     */
    public static void setTabsEvenly(final TabLayout tabLayout, final int tabNumber, final float offsetText, int tabLayoutWidth) {

        try {
            // Depends on the private fields mTabStrip and mTextView. If either is absent, the
            // exception is caught and the tabs are left as they were.
            Field field = tabLayout.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout mTabStrip = (LinearLayout) field.get(tabLayout);

            int dp22 = FontUtils.dpToPx(tabLayout.getContext(), offsetText);
            int width = tabLayoutWidth;
            Context context = tabLayout.getContext();

            if( width != 0 ){
                // A given width is measured with an EXACTLY spec (1 << 30), and the measured width
                // then replaces it. The height spec is the bare mode with size 0.
                tabLayout.measure(View.MeasureSpec.makeMeasureSpec(width, 1 << 30), 1 << 30);
                width = tabLayout.getMeasuredWidth();
            }
            // With no width given, or a measure that yielded 0, the full screen width is assumed.
            if( width == 0) {
                width = FontUtils.getScreenWidth(context);
            }
            // A tabNumber of 0 throws ArithmeticException here. The last catch swallows it, so the
            // layout is left unchanged.
            int widthPerTab = width / tabNumber;

            for (int i = 0; i < mTabStrip.getChildCount(); i++) {

                View mTabView = mTabStrip.getChildAt(i);
                Field mTextViewField = mTabView.getClass().getDeclaredField("mTextView");
                mTextViewField.setAccessible(true);
                TextView mTextView = (TextView) mTextViewField.get(mTabView);
                // Clearing the tab's own padding makes the width set below cover exactly the text
                // plus the gap.
                mTabView.setPadding(0, 0, 0, 0);

                // calculate and set needed width
                int textWidth = mTextView.getWidth();

                if (textWidth == 0) { // TextView has not been measured yet

                    // Measuring with spec 0 in both directions is UNSPECIFIED, which gives the
                    // text's natural width.
                    mTextView.measure(0, 0);
                    textWidth = mTextView.getMeasuredWidth();
                }

                // With a 120 px slice, 60 px of text and a 40 px gap, the tab is 100 px wide with
                // 10 px margins, filling the slice exactly. Text wider than its slice makes the
                // margins negative.
                int margin = (widthPerTab - textWidth - dp22) / 2;

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabView.getLayoutParams();
                params.width = textWidth + dp22;
                params.leftMargin = margin;
                params.rightMargin = margin;
                mTabView.setLayoutParams(params);

                mTabView.invalidate();
            }

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
