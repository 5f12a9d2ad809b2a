/*
 * Hosts two tabs in a ViewPager: a recommendation page and a course page, under a toolbar whose
 * search item opens SearchActivity. setupViews builds both child fragments, binds them to the tab
 * bar through TabPagerAdapter and registers with the default EventBus. onDestroyView unregisters.
 * Page-tracking calls that reach this fragment are passed on to whichever child is selected. A
 * page change ends tracking on the old child before starting it on the new one.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.SearchActivity;
import com.pelrorex.tryfits.common.presenter.ActivityPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.eventData.HomeIndexData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscoverFragment extends ButterKnifeFragment {

    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;

    /**
     * This is the same list object the adapter holds, so its order sets the page order and must
     * match tabTitles.
     */
    private List<ButterKnifeFragment> fragments = new ArrayList<>();
    /**
     * Titles by page index. getPageTitle indexes this array directly, so it needs one entry per
     * fragment.
     */
    private String[] tabTitles = {"推荐", "课程"};
    private TabPagerAdapter pagerAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return createPresenter();
    }

    @Override
    protected void initData(View rootView,  Bundle savedInstanceState) {
        setupViews();
        loadData();
    }

    //viewpager 切换时 应该回调fragment
    private ButterKnifeFragment currentFragment = null;

    @Override
    public void onPageStart() {
        // currentFragment is null only before setupViews runs, so tracking calls that come earlier
        // are dropped.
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

    private void setupViews() {

        // The listener returns true for every item, so the toolbar treats every click as handled,
        // though only the search item acts.
        mToolbar.inflateMenu(R.menu.menu_course_search);
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.course_search) {
                    SearchActivity.start(getActivity());
                }
                return true;
            }
        });
        for (String title : tabTitles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // Clearing first keeps exactly two entries if setupViews runs again for a recreated view
        // of the same fragment.
        fragments.clear();
        fragments.add(new RecommendFragment());
        fragments.add(new HomeCourseFragment());
        // Uses the child fragment manager because the pages are nested inside this fragment.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);
        // Set by hand because the page-change listener is added after the first page is chosen and
        // so gets no callback for it.
        currentFragment = fragments.get(0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Order matters: the old child's session ends before the new child's starts, so
                // the two never overlap.
                currentFragment.onPageEnd();
                currentFragment = fragments.get(position);
                currentFragment.onPageStart();
            }
        });

        // Paired with the unregister in onDestroyView. Each view creation registers once and each
        // view teardown unregisters once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because it moves the pager. An index of 2 selects the course page at
     * position 1, and any other index is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIndexEvent(HomeIndexData data) {
        if (data.index == 2) {
            mViewPager.setCurrentItem(1);
        }
    }

    protected ActivityPresenter createPresenter() {
        return new ActivityPresenter(getActivity());
    }

    private void loadData() {
    }

    /**
     * Adapter over the outer fragment list. Its page count and titles come from that list and from
     * tabTitles.
     */
    class TabPagerAdapter extends FragmentStatePagerAdapter {

        private List<ButterKnifeFragment> fragments = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm, List<ButterKnifeFragment> fragments) {
            super(fm);
            // Stores the caller's list reference rather than a copy. The empty list from the
            // initializer is dropped, and later changes to the outer list show up here.
            this.fragments = fragments;
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * The empty body means the base class never removes or saves the page fragment, so a page
         * that leaves the window keeps its fragment.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        /**
         * Used by the tab bar once it is bound to the pager. position must be below
         * tabTitles.length.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }
}
