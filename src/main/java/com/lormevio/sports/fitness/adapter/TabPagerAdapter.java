/*
 * Gathers the fragments and titles of a tabbed screen in the order addPage is called. attach comes
 * after every page has been added, because it sizes the offscreen limit to the page count and
 * links the pager to the tabs. On each page change, the page being left gets onPageEnd and the new
 * page gets onPageStart.
 */
package com.lormevio.sports.fitness.adapter;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.lormevio.sports.fitness.fragments.ButterKnifeFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a screen with tabs, all kept alive; a page hears when it is shown and left.
 */
public class TabPagerAdapter extends FragmentPagerAdapter {
    private final List<ButterKnifeFragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    private int currentPage;

    public TabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addPage(String title, ButterKnifeFragment fragment) {
        titles.add(title);
        fragments.add(fragment);
    }

    public void attach(ViewPager viewPager, TabLayout tabLayout) {
        // A limit equal to the page count keeps every page alive, not only the pages next to the
        // current one.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setAdapter(this);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // currentPage starts at 0, so the first switch ends page 0; this listener never
                // calls onPageStart for page 0 at the start.
                fragments.get(currentPage).onPageEnd();
                currentPage = position;
                fragments.get(position).onPageStart();
            }
        });
    }

    public ButterKnifeFragment getCurrentPage() {
        // Needs at least one page to have been added.
        return fragments.get(currentPage);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
