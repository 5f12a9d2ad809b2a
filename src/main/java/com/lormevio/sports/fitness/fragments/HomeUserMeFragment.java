/*
 * Shows the signed-in user's own profile page. The header holds a blurred cover, avatar, name,
 * location, signature, badge streaks and counters, and below it are entry rows that open other
 * screens. Setup subscribes to the presenter's data, error and loading streams, then asks for user
 * info and app config. A user-info result (request 14) stores the id and starts the first timeline
 * load (request 0), and every timeline result fills the header through bindTimeLine. The fields
 * userId, userName and userInfo are shared by these callbacks, the follow updates and the click
 * handlers, so screens that need an id stay closed until a result has set userId.
 */
package com.lormevio.sports.fitness.fragments;

import android.Manifest;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.DataCenterActivity;
import com.lormevio.sports.fitness.activity.FansOrFollowActivity;
import com.lormevio.sports.fitness.activity.FeedBackActivity;
import com.lormevio.sports.fitness.activity.GainActivity;
import com.lormevio.sports.fitness.activity.MyArticlesActivity;
import com.lormevio.sports.fitness.activity.MyFavoriteActivity;
import com.lormevio.sports.fitness.activity.MyNewActionActivity;
import com.lormevio.sports.fitness.activity.NewGainActivity;
import com.lormevio.sports.fitness.activity.NotificationCenterActivity;
import com.lormevio.sports.fitness.activity.PersonalCenterActivity;
import com.lormevio.sports.fitness.activity.SettingActivity;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.lormevio.sports.fitness.widget.dialog.BadgeLockedDialog;
import com.lormevio.sports.fitness.widget.dialog.BadgeUnlockedDialog;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MainDataPresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepRunBadge;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepTrainBadge;
import com.pelrorex.tryfits.common.data.eventData.NotificationAddSuccess;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.AppPreferences;
import com.pelrorex.tryfits.common.utils.GaussianBlurTransform;
import com.pelrorex.tryfits.common.utils.EventReporter;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.HashUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the single click listener for the entry rows registered in initListeners, picking the
 * screen by view id in onClick. Subscribes to the event bus because isEventBusEnabled returns
 * true.
 */
@SuppressWarnings("ConstantConditions")
public class HomeUserMeFragment extends ButterKnifeFragment implements View.OnClickListener {
    public static final String USER_ID_TAG = "USER_ID.TAG";
    public static final String SELF_ID_TAG = "SELF_ID.TAG";

    // Follow status bits: no relation, followed by me, following me, mutual
    public static int FOLLOW_STATUS_NONE = 0x01;
    public static int FOLLOW_STATUS_FOLLOWING = 0x01<<1;
    public static int FOLLOW_STATUS_FOLLOWER = 0x01<<2;
    /**
     * The bit values are NONE = 1, FOLLOWING = 2, FOLLOWER = 4, and MUTUAL = 2 | 4 = 6. Masking a
     * status with FOLLOWER or FOLLOWING tests one direction of the relation, and NONE shares no
     * bit with the other three.
     */
    public static int FOLLOW_STATUS_MUTUAL = FOLLOW_STATUS_FOLLOWER | FOLLOW_STATUS_FOLLOWING;

    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Created on the first granted share request and reused on later shares.
     */
    private LoadingDialog shareDialog;

    @BindView(R.id.headBgImageView)
    ImageView headBgImageView;

    @BindView(R.id.main_message_img)
    View messageView;

    @BindView(R.id.trainViewGroup)
    View trainViewGroup;
    @BindView(R.id.favoriteViewGroup)
    View favoriteViewGroup;
    @BindView(R.id.myActionViewGroup)
    View myActionViewGroup;
    @BindView(R.id.notifiIconView)
    ImageView notifiIconView;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.addressTv)
    TextView addressTv;
    @BindView(R.id.signTv)
    TextView signTv;
    @BindView(R.id.usermomentFanTv)
    TextView usermomentFanTv;
    @BindView(R.id.usermomentFollowTv)
    TextView usermomentFollowTv;
    @BindView(R.id.useravatarImage)
    ImageView useravatarImage;
    @BindView(R.id.trainCountTv)
    TextView trainCountTv;
    @BindView(R.id.trainDaysTv)
    TextView trainDaysTv;
    @BindView(R.id.articleViewGroup)
    View articleViewGroup;
    @BindView(R.id.favoriteCountTv)
    TextView favoriteCountTv;
    @BindView(R.id.articleCountTv)
    TextView articleCountTv;
    @BindView(R.id.myActionCountTv)
    TextView myActionCountTv;
    @BindView(R.id.genderImageView)
    ImageView genderImageView;
    @BindView(R.id.achieveViewGroup)
    View achieveViewGroup;
    @BindView(R.id.likedCountTv)
    TextView likedCountTv;
    @BindView(R.id.trainImageView)
    ImageView trainImageView;
    @BindView(R.id.runImageView)
    ImageView runImageView;
    @BindView(R.id.runDaysTv)
    TextView runDaysTv;
    @BindView(R.id.trainUnitTv)
    TextView trainUnitTv;
    @BindView(R.id.runUnitTv)
    TextView runUnitTv;

    @BindView(R.id.shareAppViewGroup)
    View shareAppViewGroup;
    @BindView(R.id.settingViewGroup)
    View settingViewGroup;
    @BindView(R.id.suggestionViewGroup)
    View suggestionViewGroup;

    /**
     * Stays null until a request 14 or request 0 result arrives. The refresh listener and several
     * click cases check it before acting.
     */
    private String userId;
    private String userName;
    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;

    private boolean firstLoad = true;

    /**
     * Set by loading events for requests 0, 14 and 1. While it is true, pull-to-refresh is
     * dismissed at once.
     */
    private boolean isLoading = false;
    /**
     * The profile most recently bound by bindTimeLine. It is read by the follow updates,
     * updateCountText, the badge dialogs and openFeedback.
     */
    private MomentUserInfo userInfo = null;
    /**
     * Built once with blur radius 10, then reused for every cover load.
     */
    private GaussianBlurTransform coverTransformation;
    /**
     * The cover URL that last loaded successfully. It is reset to null on failure, so the next
     * bind tries again.
     */
    private String loadedCoverUrl = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_user_me_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        // subscribeEvents later replaces viewModel with another instance from
        // createUserMePresenter. All subscriptions and requests go through that second instance.
        return createUserMePresenter();
    }

    protected MainDataPresenter createUserMePresenter() {
        return new MainDataPresenter(getActivity());
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {
        initSwipeRefreshColor();
        //先绑定事件然后再进行请求
        subscribeEvents();
        // The reload and refresh listeners call through viewModel, which subscribeEvents has just
        // reassigned.
        initListeners();
    }

    private void initSwipeRefreshColor() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_black);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the unread dot hides again once the messages have been read
        // elsewhere. The -1 argument is passed through as given.
        messageView.setVisibility(EventReporter.hasUnreadMessage(getActivity(), -1) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveNotificationAdd(NotificationAddSuccess success) {
        // This handler can only turn the dot on; onResume is what hides it. The null check on
        // messageView skips events that arrive while the field is unbound.
        if (success != null && messageView != null && messageView.getVisibility() != View.VISIBLE) {
            messageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Subscribes to three presenter streams, each delivered on the main thread and tracked through
     * addDisposable, then starts the user-info and app-config requests.
     */
    private void subscribeEvents() {
        viewModel = createUserMePresenter();
        addDisposable(((MainDataPresenter)viewModel).getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) {
                        // 14: user info, 0: first timeline page, 1: refreshed timeline, 5: follow, 6: unfollow
                        if (dataEvent.requestId == 14) {
                            UserInfoBean loadedUserInfo = (UserInfoBean) dataEvent.data;
                            userId = loadedUserInfo.getUserId();
                            userName = loadedUserInfo.getName();
                            ((MainDataPresenter)viewModel).setUserId(userId);
                            ((MainDataPresenter)viewModel).loadTimelineLatest();
                        } else if (dataEvent.requestId == 0) {
                            TimeLineModel data = (TimeLineModel) dataEvent.data;
                            if (data != null && data.getUserInfo() != null) {
                                userId = data.getUserInfo().getUserId();
                                userName = data.getUserInfo().getName();
                                displayTimeLine(data);
                            }
                            mCommonView.showContentView();
                        } else if (dataEvent.requestId == 1) {
                            TimeLineModel data = (TimeLineModel) dataEvent.data;
                            if (data != null && data.getUserInfo() != null) {
                                displayTimeLine(data);
                            }
                        } else if (dataEvent.requestId == 5) {
                            // Following someone who already follows back (FOLLOWER bit set, status
                            // 4) moves the status to MUTUAL (6). Status NONE (1) moves to
                            // FOLLOWING (2). Both branches add one fan. A status of 2 matches
                            // neither branch and leaves the counts unchanged.
                            if ((userInfo.getFollowStatus() & FOLLOW_STATUS_FOLLOWER) == FOLLOW_STATUS_FOLLOWER) {
                                userInfo.setFollowStatus(FOLLOW_STATUS_MUTUAL);
                                userInfo.setFan(userInfo.getFan() + 1);
                            } else if ((userInfo.getFollowStatus() & FOLLOW_STATUS_NONE) == FOLLOW_STATUS_NONE) {
                                userInfo.setFollowStatus(FOLLOW_STATUS_FOLLOWING);
                                userInfo.setFan(userInfo.getFan() + 1);
                            }
                            updateCountText();
                        } else if (dataEvent.requestId == 6) {
                            // MUTUAL must be tested first, because 6 also has the FOLLOWING bit
                            // and would otherwise fall to NONE. So 6 becomes FOLLOWER (4) and 2
                            // becomes NONE (1), each with one fan fewer. A status of 4 alone
                            // changes nothing.
                            if ((userInfo.getFollowStatus() & FOLLOW_STATUS_MUTUAL) == FOLLOW_STATUS_MUTUAL) {
                                userInfo.setFollowStatus(FOLLOW_STATUS_FOLLOWER);
                                userInfo.setFan(userInfo.getFan() - 1);
                            } else if ((userInfo.getFollowStatus() & FOLLOW_STATUS_FOLLOWING) == FOLLOW_STATUS_FOLLOWING) {
                                userInfo.setFollowStatus(FOLLOW_STATUS_NONE);
                                userInfo.setFan(userInfo.getFan() - 1);
                            }
                            updateCountText();
                        }
                    }
                }));
        addDisposable(((MainDataPresenter)viewModel).getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        // Only failures of the requests that fill the page (0 and 14) replace the
                        // whole view. Code -2 shows the login prompt. Every error, whatever its
                        // request, also shows a toast.
                        if (errorEvent.requestId == 0 || errorEvent.requestId == 14) {
                            if (-2 == errorEvent.code) {
                                mCommonView.showUnloginView();
                            } else {
                                mCommonView.showErrorView();
                            }
                        }
                        ToastUtils.show(getActivity(), "" + errorEvent.message);
                    }
                }));
        addDisposable(((MainDataPresenter)viewModel).getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) {
                        // For the page requests, only the start of loading switches views. Their
                        // end is handled by the data or error handler, which shows content or an
                        // error. Request 1 only clears the refresh spinner when it finishes. Any
                        // other request, such as a follow, goes to setLoadingVisible.
                        if (loadingEvent.requestId == 0 || loadingEvent.requestId == 14) {
                            if (loadingEvent.loading) {
                                mCommonView.showLoadingView();
                            }
                            isLoading = loadingEvent.loading;
                        } else if (loadingEvent.requestId == 1) {
                            if (!loadingEvent.loading) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                            isLoading = loadingEvent.loading;
                        } else {
                            setLoadingVisible(loadingEvent.loading);
                        }
                    }
                }));

        ((MainDataPresenter)viewModel).loadUserInfo();
        ((MainDataPresenter)viewModel).loadAppConfig();
    }

    public void displayTimeLine(TimeLineModel timeLineModel) {
        // Shared by first-page and refresh results.
        bindTimeLine(timeLineModel);
    }

    public void bindTimeLine(TimeLineModel timeLineModel) {

        // The click listeners below read this field when they fire, so they always see the latest
        // bound profile.
        userInfo = timeLineModel.getUserInfo();

        nameTv.setText("" + userInfo.getName());

        Glide.with(this)
                .load(userInfo.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(useravatarImage);

        if (coverTransformation == null) {
            coverTransformation = new GaussianBlurTransform.Builder(getActivity()).setRadius(10f).build();
        }

        // Reload the cover only when none is loaded yet or its URL changed
        if (loadedCoverUrl == null || (userInfo.getCoverUrl() != null && !loadedCoverUrl.equals(userInfo.getCoverUrl()))) {
            // Example: if cover "a" is loaded and the new URL is "b", the cover reloads. If the
            // new URL is null, the current image stays. Both listener methods return false, so
            // Glide still does its normal display and error handling after the field update.
            Glide.with(this).load(userInfo.getCoverUrl()).dontAnimate().centerCrop().transform(coverTransformation).skipMemoryCache(false).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean isFirstResource) {
                    loadedCoverUrl = null;
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    // Reads userInfo when the load completes, which may already be a newer profile
                    // than the one that started this load.
                    loadedCoverUrl = userInfo.getCoverUrl();
                    return false;
                }

            }).into(headBgImageView);
        }

        // Each bind sets a new listener, replacing the previous one.
        useravatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PersonalCenterActivity.start(getActivity());
            }
        });
        // The location is shown only when both province and city are present; otherwise the row is
        // hidden and cleared.
        if (userInfo.getProvince() != null && userInfo.getCity() != null) {
            addressTv.setText(userInfo.getProvince()+ " " + userInfo.getCity());
            addressTv.setVisibility(View.VISIBLE);
        } else {
            addressTv.setText("");
            addressTv.setVisibility(View.GONE);
        }

        // In the count rows below, a zero tested count shows empty text instead of 0.
        if (userInfo.getTrainDaysCount() == 0) {
            trainCountTv.setText("");
        } else {
            trainCountTv.setText("" + userInfo.getCount());
        }
        if (userInfo.getFavoritesCount() == 0) {
            favoriteCountTv.setText("");
        } else {
            favoriteCountTv.setText("" + userInfo.getFavoritesCount());
        }
        if (userInfo.getArticleCount() == 0) {
            articleCountTv.setText("");
        } else {
            articleCountTv.setText("" + userInfo.getArticleCount());
        }
        if (userInfo.getMomentCount() == 0) {
            myActionCountTv.setText("");
        } else {
            myActionCountTv.setText("" + userInfo.getMomentCount());
        }

        // For another user's profile, a null gender hides the icon, 0 shows one icon and any other
        // value shows the other. For the user's own profile, the write icon is set and visibility
        // is left as it was.
        if (!userInfo.isSelf()) {
            if (userInfo.getGender() == null) {
                genderImageView.setVisibility(View.GONE);
            } else if (userInfo.getGender() == 0) {
                genderImageView.setImageResource(R.drawable.gender_nan_icon);
                genderImageView.setVisibility(View.VISIBLE);
            } else {
                genderImageView.setImageResource(R.drawable.gender_nv_icon);
                genderImageView.setVisibility(View.VISIBLE);
            }
        } else {
            genderImageView.setImageResource(R.drawable.user_write_icon);
        }

        // The signature row is hidden when the signature is null or empty.
        if (userInfo.getSign() == null){
            signTv.setVisibility(View.GONE);
        } else {
            if (!userInfo.getSign().equals("")){
                signTv.setVisibility(View.VISIBLE);
                signTv.setText(""+userInfo.getSign());
            } else {
                signTv.setVisibility(View.GONE);
            }
        }

        // The unlocked or locked train icon is picked by isShow. A tap opens the dialog for
        // whichever badge is current at tap time.
        if (userInfo.getMkeepTrainBadge() != null) {
            trainImageView.setImageResource(userInfo.getMkeepTrainBadge().isShow() ? R.drawable.user_train_true_icon: R.drawable.user_train_false_icon);
            trainDaysTv.setText("" + userInfo.getMkeepTrainBadge().getDays());
            trainImageView.setVisibility(View.VISIBLE);
            trainDaysTv.setVisibility(View.VISIBLE);
            trainImageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    showBadgeDialog(true, userInfo.getMkeepTrainBadge(), null);
                }
            });
        } else {
            trainImageView.setVisibility(View.GONE);
            trainDaysTv.setVisibility(View.GONE);
        }

        // Same as the train badge, using the run badge and its own views.
        if (userInfo.getMkeepRunBadge() != null) {
            runImageView.setImageResource(userInfo.getMkeepRunBadge().isShow() ? R.drawable.user_run_true_icon: R.drawable.user_run_false_icon);
            runDaysTv.setText("" + userInfo.getMkeepRunBadge().getDays());
            runImageView.setVisibility(View.VISIBLE);
            runDaysTv.setVisibility(View.VISIBLE);
            runImageView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    showBadgeDialog(false, null, userInfo.getMkeepRunBadge());
                }
            });
        } else {
            runImageView.setVisibility(View.GONE);
            runDaysTv.setVisibility(View.GONE);
        }
        // The same typeface is reapplied on every bind.
        trainUnitTv.setTypeface(FontUtils.getTypeface(getActivity()));
        runUnitTv.setTypeface(FontUtils.getTypeface(getActivity()));
        runDaysTv.setTypeface(FontUtils.getTypeface(getActivity()));
        trainDaysTv.setTypeface(FontUtils.getTypeface(getActivity()));
        updateCountText();
    }

    /**
     * Exactly one badge argument is used, chosen by isTrain. The && short-circuits, so the null
     * badge passed by each caller is never dereferenced. The locked dialog opens when the chosen
     * badge's isShow is false; otherwise the unlocked one opens.
     */
    private void showBadgeDialog(boolean isTrain, keepTrainBadge trainBadge, keepRunBadge runBadge) {
        if ((isTrain && !trainBadge.isShow()) || (!isTrain && !runBadge.isShow())) {
            new BadgeLockedDialog(getActivity(), userInfo.getName(), userInfo.getAvatarUrl(), isTrain, trainBadge, runBadge).show();
        } else {
            new BadgeUnlockedDialog(getActivity(), userInfo.getName(), userInfo.getAvatarUrl(), isTrain, trainBadge, runBadge).show();
        }
    }

    private void updateCountText() {
        // Requires userInfo to be set. It is called after each bind and after follow or unfollow
        // results.
        likedCountTv.setText(userInfo.getLikedCount() + " 被赞");
        usermomentFanTv.setText(userInfo.getFan()+" 粉丝");
        usermomentFollowTv.setText(userInfo.getFollow()+" 关注");
    }

    @Override
    public void onPageStart() {
        // onPageStart and onPageEnd use the same page name, so analytics can pair them into one
        // page visit.
        MobclickAgent.onPageStart("首页我的页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页我的页");
    }

    private void initListeners() {

        // Reload starts again from user info (request 14), which chains into the timeline load.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((MainDataPresenter)viewModel).loadUserInfo();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener(){
            @Override
            public void onRefresh() {
                // The refresh layout starts its spinner before this callback runs, so each early
                // return must clear it. On the normal path, only a finished-loading event for
                // request 1 clears it.
                if(isLoading || userId == null) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                // With no network the request is skipped and a toast is shown instead.
                if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                    ToastUtils.show(getActivity(), R.string.net_error_msg);
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                ((MainDataPresenter)viewModel).loadTimelineMore();
            }
        });

        // These rows all go to onClick below.
        trainViewGroup.setOnClickListener(this);
        favoriteViewGroup.setOnClickListener(this);
        myActionViewGroup.setOnClickListener(this);
        articleViewGroup.setOnClickListener(this);
        notifiIconView.setOnClickListener(this);

        usermomentFanTv.setOnClickListener(this);
        usermomentFollowTv.setOnClickListener(this);
        achieveViewGroup.setOnClickListener(this);

        shareAppViewGroup.setOnClickListener(this);
        settingViewGroup.setOnClickListener(this);
        suggestionViewGroup.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The cases that need userId do nothing until a profile result has set it.
        switch (v.getId()) {
            case R.id.trainViewGroup:
                DataCenterActivity.start(getActivity());
                break;
            case R.id.favoriteViewGroup:
                MyFavoriteActivity.start(getActivity());
                break;
            case R.id.articleViewGroup:
                if (userId != null) {
                    MyArticlesActivity.start(getActivity(), userId);
                }
                break;
            case R.id.myActionViewGroup:
                if (userId != null) {
                    MyNewActionActivity.start(getActivity(), userId, true);
                }
                break;
            case R.id.notifiIconView:
                NotificationCenterActivity.start(getActivity());
                break;
            case R.id.usermomentFanTv:
                if (userId != null) {
                    FansOrFollowActivity.start(getActivity(), true, userId);
                }
                break;
            case R.id.usermomentFollowTv:
                if (userId != null) {
                    FansOrFollowActivity.start(getActivity(), false, userId);
                }
                break;
            case R.id.achieveViewGroup:
                // API level 19 and above opens NewGainActivity; older levels open GainActivity.
                if (Build.VERSION.SDK_INT >= 19) {
                    NewGainActivity.start(getContext());
                } else {
                    GainActivity.start(getContext());
                }
                break;
            case R.id.shareAppViewGroup:
                shareApp();
                break;
            case R.id.settingViewGroup:
                SettingActivity.start(getActivity());
                break;
            case R.id.suggestionViewGroup:
                openFeedback();
                break;
        }
    }

    private void openFeedback() {

        // The feedback URL and the avatar both come from stored app config. Gender 0 reads the
        // male-avatar key; a null gender, an unloaded profile or any other value reads the
        // female-avatar key.
        String url = AppPreferences.getInstance(getActivity()).getString("APPCONFIG_FEEDBACKURL_KEY", null);
        String avatar = null;
        if (userInfo == null || userInfo.getGender() == null) {
            avatar = AppPreferences.getInstance(getActivity()).getString("APPCONFIG_FEMALEAVATAR_KEY", null);
        } else if (userInfo.getGender() == 0) {
            avatar = AppPreferences.getInstance(getActivity()).getString("APPCONFIG_MALEAVATAR_KEY", null);
        } else {
            avatar = AppPreferences.getInstance(getActivity()).getString("APPCONFIG_FEMALEAVATAR_KEY", null);
        }
        // A fixed fallback address is used when no feedback URL is stored.
        if (url == null) {
            url = "https://support.qq.com/product/PRODUCT_ID";
        }
        // User data is attached only when an avatar is configured and the profile is loaded. The
        // openid is a hash of the user id, not the raw id.
        if (avatar != null && userInfo != null) {
            // Only the nickname is URL-encoded. The avatar value and the extra parameters are
            // appended exactly as returned. userName is the value from the latest request 14 or
            // request 0 result.
            String data = "nickname="+Uri.encode(userName)+"&avatar="+avatar+"&openid="+HashUtils.hash(userInfo.getUserId())+ FontUtils.getExtraParams(getActivity());
            FeedBackActivity.start(getActivity(), url, data);
        } else {
            FeedBackActivity.start(getActivity(), url, null);
        }
    }

    private void shareApp() {
        // Created once and reused for later share taps.
        if (rxPermissions == null) {
            rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
        }
        // requestEach emits one result per permission; here there is a single storage permission.
        // If it is granted, the reused loading dialog is shown; if not, a toast explains that
        // there is no file permission.
        addDisposable(rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<com.tbruyelle.rxpermissions2.Permission>() {
            @Override
            public void accept(com.tbruyelle.rxpermissions2.Permission permission) {
                if (permission.granted) {
                    if (shareDialog == null) {
                        shareDialog = new LoadingDialog(getActivity());
                    }
                    shareDialog.show();
                } else {
                    ToastUtils.show(getActivity(), "没有文件读写权限");
                }
            }
        }));
    }

    @Override
    protected boolean isEventBusEnabled() {
        // Enabling the event bus is what delivers NotificationAddSuccess events to
        // onReceiveNotificationAdd.
        return true;
    }
}
