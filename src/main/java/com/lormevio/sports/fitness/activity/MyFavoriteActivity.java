/*
 * Shows the user's favourite answers, articles and questions as three swipeable tabs. The activity
 * has no view model: each tab is its own fragment and does its own loading. initData only sets the
 * title, adds the three pages and links the pager to the tab bar.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.TabPagerAdapter;
import com.lormevio.sports.fitness.fragments.FavoriteAnswerFragment;
import com.lormevio.sports.fitness.fragments.FavoriteArticleFragment;
import com.lormevio.sports.fitness.fragments.FavoriteQuestionFragment;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

/**
 * 我的收藏: favourite answers, articles and questions in three tabs.
 */
public class MyFavoriteActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.favorite_tabs)
    TabLayout tabLayout;
    @BindView(R.id.favorite_pager)
    ViewPager viewPager;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_favorite_layout;
    }

    @Override
    protected String getPageName() {
        return "我的收藏页";
    }

    @Override
    protected void initData() {
        setTitleText("我的收藏");
        setBackEnabled(true);
        // Pages are added in tab order, so their order here is the order of the tabs on screen.
        TabPagerAdapter pages = new TabPagerAdapter(getSupportFragmentManager());
        pages.addPage("回答", new FavoriteAnswerFragment());
        pages.addPage("文章", new FavoriteArticleFragment());
        pages.addPage("问题", new FavoriteQuestionFragment());
        // attach links the pager and the tab bar, so swiping and tapping a tab stay in step.
        pages.attach(viewPager, tabLayout);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFavoriteActivity.class));
    }
}
