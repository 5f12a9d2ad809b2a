/*
 * Shows the user's profile screen: avatar, name, article count and a new-notification marker, plus
 * entries that open related screens. User info is loaded through the presenter on every resume, on
 * pull-to-refresh and on reload from the error view; the data, error and loading streams
 * subscribed in initData switch between content, error and loading views. The last loaded
 * UserInfoBean and its user id are kept in fields for the click handlers. An event bus message
 * turns the notification marker on, and the share entry first requests storage permissions.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.activity.FansOrFollowActivity;
import com.lormevio.sports.fitness.activity.GainActivity;
import com.lormevio.sports.fitness.activity.MyArticlesActivity;
import com.lormevio.sports.fitness.activity.NewGainActivity;
import com.lormevio.sports.fitness.activity.NotificationCenterActivity;
import com.lormevio.sports.fitness.activity.ProductSuggestActivity;
import com.lormevio.sports.fitness.activity.SettingActivity;
import com.lormevio.sports.fitness.activity.UserActionActivity;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.permission.PermissionCallback;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.UserInfoLoader;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.EventReporter;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
*
* 我的页面
* */
public class HomeMeFragment extends ButterKnifeFragment implements View.OnClickListener {

    @BindView(R.id.avatarImage)
    ImageView avatarImage;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.recordsView)
    View recordsView;
    @BindView(R.id.planView)
    View planView;
    @BindView(R.id.settingView)
    View settingView;
    @BindView(R.id.shareView)
    View shareView;
    @BindView(R.id.suggestView)
    View suggestView;
    @BindView(R.id.gainView)
    View gainView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.my_dynamic)
    TextView myDynamic;
    @BindView(R.id.my_follow)
    TextView myFollow;
    @BindView(R.id.my_fans)
    TextView myFans;
    @BindView(R.id.my_message)
    LinearLayout myMessage;
    @BindView(R.id.my_have_message)
    View havaMessage;
    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.sports_experience) View sportsExperience;

    @BindView(R.id.sports_experience_count) TextView sportsExperienceCount;

    /**
     * Stays null until the first successful request-0 load; several click cases read it.
     */
    private UserInfoBean userInfo;

    /**
     * Copied from userInfo in showUserInfo and passed to the dynamic-actions screen.
     */
    private String userId;

    /**
     * Created on the first share tap and reused for later permission requests.
     */
    private RxPermissions rxPermissions;
    /**
     * Created on the first granted permission request and reused afterwards.
     */
    private LoadingDialog loadingDialog2;

    @Override
    protected BasePresenter createViewModel() {
        return createMePresenter();
    }

    protected UserInfoLoader createMePresenter() {
        return new UserInfoLoader(getActivity());
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        // Streams are subscribed before listeners are attached; the first load itself is started
        // by onResume.
        subscribeData();
        setupListeners();
    }

    private void showUserInfo(UserInfoBean userInfo) {
        // Falls back to the default avatar drawable when the image fails to load; dontAnimate
        // shows it without a transition.
        Glide.with(getActivity())
                .load(userInfo.getAvatarUrl())
                .dontAnimate()
                .error(R.drawable.default_avatar).into(avatarImage);

        nameTv.setTypeface(FontUtils.getTypeface(getActivity()));
        nameTv.setText("" + userInfo.getName());

        userId = userInfo.getUserId();

        // Recomputed on every load, so a marker set by the event bus handler can be hidden again
        // here.
        havaMessage.setVisibility(EventReporter.hasNewNotification(getActivity(), -1) ? View.VISIBLE : View.GONE);

        // Blank for a null or zero count: 0 shows nothing, 12 shows "12".
        sportsExperienceCount.setText(userInfo.getArticleCount()==null||userInfo.getArticleCount()==0?"":userInfo.getArticleCount()+"");

        // Saves the weight as a float under USER_WEIGHT_KEY in app preferences on every successful
        // load.
        AppPreferences.getInstance(getActivity()).putFloat("USER_WEIGHT_KEY",userInfo.getWeight());

    }


    /**
     * Reloading here refreshes the profile each time the fragment resumes, for example after
     * coming back from a screen opened by onClick.
     */
    @Override
    public void onResume() {
        super.onResume();

        ((UserInfoLoader) viewModel).loadUserInfo();
    }

    private void subscribeData() {
        viewModel = createMePresenter();

        addDisposable(((UserInfoLoader) viewModel)
                .getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) {
                        // Only request 0 carries user info; its arrival also switches the error or
                        // loading view back to content.
                        if (dataEvent.requestId == 0) {
                            userInfo = (UserInfoBean) dataEvent.data;
                            showUserInfo(userInfo);
                            commonView.showContentView();
                        }
                    }
                }));

        addDisposable(((UserInfoLoader) viewModel)
                .getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        if (errorEvent.requestId == 0) {
                            // -2 shows the network error view; every other code, -1 included,
                            // shows the generic error view.
                            if (errorEvent.code == -2) {
                                commonView.showNetErrorView();
                            } else {
                                commonView.showErrorView();
                            }
                        }
                    }
                }));

        addDisposable(((UserInfoLoader) viewModel)
                .getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) {
                        // Shows the loading view only for a start event while no swipe refresh
                        // runs; every other request-0 loading event, including a start during a
                        // swipe refresh, stops the swipe spinner.
                        if (loadingEvent.requestId == 0) {
                            if (loadingEvent.loading && !mSwipeRefreshLayout.isRefreshing()) {
                                commonView.showLoadingView();
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }));
    }

    /**
     * All twelve clickable views route to onClick, which switches on the view id.
     */
    private void setupListeners() {
        avatarImage.setOnClickListener(this);
        myDynamic.setOnClickListener(this);
        recordsView.setOnClickListener(this);
        planView.setOnClickListener(this);
        settingView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        suggestView.setOnClickListener(this);
        gainView.setOnClickListener(this);
        myFollow.setOnClickListener(this);
        myFans.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        sportsExperience.setOnClickListener(this);

        // Reload and pull-to-refresh both rerun the same request-0 load.
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((UserInfoLoader) viewModel).loadUserInfo();
            }
        });

        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((UserInfoLoader) viewModel).loadUserInfo();
            }
        });
    }

    /**
     * Runs on the main thread; any non-null event shows the marker until the next showUserInfo
     * recomputes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotificationAdd(NotificationAddSuccess add) {
        if (add != null) {
            havaMessage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Avatar, plan, fans, follow and articles read userInfo, so they need a completed load; avatar
     * and plan open URIs from it through RunMapUtils, and the other cases start activities.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatarImage:
                //跳转到我的资料页
                RunMapUtils.handleScheme(getActivity(), userInfo.getInfoUri());
                break;
            case R.id.my_dynamic:
                //跳转到我的动态页
                UserActionActivity.start(getActivity(), userId, true);
                break;
            case R.id.my_fans:
                //我的粉丝
                FansOrFollowActivity.start(getActivity(), true, userInfo.getUserId());
                break;
            case R.id.my_follow:
                //我的关注
                FansOrFollowActivity.start(getActivity(), false, userInfo.getUserId());
                break;
            case R.id.my_message:
                //我的消息
                NotificationCenterActivity.start(getActivity());
                break;
            case R.id.recordsView:
                //我的运动
                DataCenterActivity.start(getActivity());
                break;
            case R.id.planView:
                //我的训练
                RunMapUtils.handleScheme(getActivity(), userInfo.getScheduleUri());
                break;
            case R.id.suggestView:
                //意见反馈
                ProductSuggestActivity.start(getActivity());
                break;
            case R.id.settingView:
                //跳转到设置页
                SettingActivity.start(getActivity());
                break;
            case R.id.shareView:
                //推荐好友
                requestStoragePermission();
                break;
            case R.id.gainView:
                //按系统版本选择要打开的页面
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    NewGainActivity.start(getActivity());
                } else {
                    GainActivity.start(getActivity());
                }
                break;
            case R.id.sports_experience:
                MyArticlesActivity.start(getActivity(), userInfo.getUserId());
                break;
        }
    }

    /**
     * Requests write and read external storage together and keeps the request through
     * addDisposable; allGranted shows the reused loading dialog, and denied toasts the permission
     * name it receives.
     */
    private void requestStoragePermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(getActivity());
        }
        addDisposable(PermissionHelper.requestPermissions(rxPermissions, new PermissionCallback() {
            @Override
            public void allGranted() {
                if (loadingDialog2==null)
                {
                    loadingDialog2=new LoadingDialog(getActivity());
                }

                loadingDialog2.show();
            }

            @Override
            public void denied(String permissionName) {
                ToastUtils.show(getActivity(), permissionName);
            }
        }, "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"));
    }

    @Override
    public void onPageStart() {
        // Analytics page name for this screen; onPageEnd closes the same name.
        com.umeng.analytics.MobclickAgent.onPageStart("首页我的页");
    }

    @Override
    public void onPageEnd() {
        com.umeng.analytics.MobclickAgent.onPageEnd("首页我的页");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_me_main_layout;
    }
}
