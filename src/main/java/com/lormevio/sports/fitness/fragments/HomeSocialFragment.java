/*
 * Hosts the social section: a toolbar with search and publish actions over three tabs backed by a
 * pager of child fragments. The child fragments are created in initData and served by an adapter
 * whose destroyItem does nothing. currentFragment follows the selected page, so page start and end
 * reports move from one child to the next. A FindIndexData event bus message switches the pager to
 * the page it names.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.PublishActionActivity;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.pelrorex.tryfits.common.data.eventData.FindIndexData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
*
* 首页社交页
* */

public class HomeSocialFragment extends ButterKnifeFragment {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    private SocialPagerAdapter pagerAdapter;
    /**
     * The three titles set the page count used by the modulo lookups; the fragments list is built
     * in the same order.
     */
    private String[] tabTitles = new String[]{"动态", "讨论", "关注"};
    private List<ButterKnifeFragment> fragments = new ArrayList<>();

    /**
     * Null until initData sets it, and onPageStart and onPageEnd skip forwarding while it is null.
     */
    private ButterKnifeFragment currentFragment = null;

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        mToolbar.inflateMenu(R.menu.menu_find_search);

        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.find_search) {
                    //点击搜索
                    SearchActivity.start(getActivity());
                } else if (item.getItemId() == R.id.social_photo) {
                    //点击拍照
                    PublishActionActivity.start(getActivity());
                }
                return true;
            }
        });

        // setupWithViewPager later replaces these tabs with ones built from the adapter's page
        // titles.
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }

        // Clearing first keeps the list at three entries if initData runs again.
        fragments.clear();
        fragments.add(new SocialPopularFragment());

        fragments.add(new SocialDiscussFragment());

        fragments.add(new SocialFollowFragment());

        pagerAdapter = new SocialPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);

        // Matches page 0 so the first onPageSelected has a page whose report it can end.
        currentFragment = fragments.get(0);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Ends the old page's report before starting the new one; for example, selecting
                // position 1 ends the popular page and starts the discussion page.
                currentFragment.onPageEnd();
                currentFragment = fragments.get(position % tabTitles.length);
                currentFragment.onPageStart();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Forwards page start and end to whichever child is selected, so only one child's report is
     * open at a time.
     */
    @Override
    public void onPageStart() {
        if (currentFragment != null) {
            currentFragment.onPageStart();
        }
    }

    @Override
    public void onPageEnd() {
        if (currentFragment != null) {
            currentFragment.onPageEnd();
        }
    }

    class SocialPagerAdapter extends FragmentStatePagerAdapter {

        private List<ButterKnifeFragment> pages = new ArrayList<>();


        public SocialPagerAdapter(FragmentManager fm, List<ButterKnifeFragment> pages) {
            super(fm);
            // Keeps the same list instance passed in, so it serves the fragments created in
            // initData.
            this.pages = pages;
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            //不销毁页面,保留各个子页
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo maps any position onto the three titles, e.g. 2 gives the follow tab.
            return tabTitles[position % tabTitles.length];
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPageChangeEvent(FindIndexData data) {
        // The null check skips events that arrive while the pager is not bound.
        if (mViewPager!=null) {
            mViewPager.setCurrentItem(data.getIndex());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_social_main_layout;
    }
}
