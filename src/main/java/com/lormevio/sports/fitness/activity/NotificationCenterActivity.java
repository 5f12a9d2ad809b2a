package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.MessageFragment;
import com.pelrorex.tryfits.common.data.eventData.NotificationRefreshData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.EventReporter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The message centre: interactions, comments and system messages in three tabs. It opens on the
 * first tab with unread messages; a tab with unread messages carries a dot.
 */
public class NotificationCenterActivity extends AbsMVVMBaseActivity {
    private static final int[] TITLES = {R.string.me_message_interaction, R.string.me_message_comment, R.string.me_message_system};

    @BindView(R.id.message_tabs)
    TabLayout tabLayout;
    @BindView(R.id.message_pager)
    ViewPager viewPager;

    private final MessageFragment[] fragments = new MessageFragment[TITLES.length];
    private int currentPage;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_center_layout;
    }

    @Override
    protected String getPageName() {
        return "消息中心页";
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.me_messages));
        setBackEnabled(true);
        currentPage = 0;
        for (int type = TITLES.length - 1; type >= 0; type--) {
            if (EventReporter.hasNewNotification(this, type)) {
                currentPage = type;
            }
        }
        for (int type = 0; type < TITLES.length; type++) {
            fragments[type] = MessageFragment.newInstance(type, currentPage);
        }
        viewPager.setOffscreenPageLimit(TITLES.length);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(TITLES[position]) + (EventReporter.hasNewNotification(NotificationCenterActivity.this, position) ? " ●" : "");
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.setCurrentItem(currentPage);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                fragments[currentPage].onPageEnd();
                currentPage = position;
                fragments[position].onPageStart();
                fragments[position].refreshIfFirstLoad();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationRefresh(NotificationRefreshData data) {
        viewPager.getAdapter().notifyDataSetChanged();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, NotificationCenterActivity.class));
    }
}
