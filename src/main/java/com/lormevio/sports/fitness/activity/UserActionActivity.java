/*
 * Shows one user's profile page. The intent supplies the user id, initData hands it to a
 * MainDataPresenter and asks for the latest timeline, and the user info in that result fills the
 * header through bindUserInfo. Presenter results come back as data, error and loading events keyed
 * by request id, and subscribeEvents routes them on the main thread. userInfo also marks whether
 * the first load has succeeded: until it is set, loading and failure take over the whole page
 * through mCommonView; after that they only stop the pull-down spinner or show a toast. Following
 * and unfollowing change userInfo locally and redraw the counters without a reload.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.TabPagerAdapter;
import com.lormevio.sports.fitness.fragments.AlbumFragment;
import com.lormevio.sports.fitness.fragments.UserAnswersFragment;
import com.lormevio.sports.fitness.fragments.UserArticlesFragment;
import com.lormevio.sports.fitness.fragments.UserMomentFragment;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.CustomTabLayout;
import com.pelrorex.tryfits.common.data.Enum.FollowType;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.TimeLineModel;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.MainDataPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * A user's page: the profile header with the follow button, then the user's moments, articles,
 * answers and album in tabs. Pulling down reloads the header and the open tab.
 */
public class UserActionActivity extends AbsMVVMBaseActivity {
    /**
     * Extra keys written by start and read back by handleIntent.
     */
    private static final String EXTRA_USER_ID = "USER_ID";
    private static final String EXTRA_SELF = "SELF";

    @BindView(R.id.headBgImageView)
    ImageView headBgImageView;
    @BindView(R.id.useravatarImage)
    ImageView useravatarImage;
    @BindView(R.id.genderImageView)
    ImageView genderImageView;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.addressTv)
    TextView addressTv;
    @BindView(R.id.signTv)
    TextView signTv;
    @BindView(R.id.usermomentFollowTv)
    TextView usermomentFollowTv;
    @BindView(R.id.usermomentFanTv)
    TextView usermomentFanTv;
    @BindView(R.id.likedCountTv)
    TextView likedCountTv;
    @BindView(R.id.followStatusTv)
    TextView followStatusTv;
    @BindView(R.id.trainDaysTv)
    TextView trainDaysTv;
    @BindView(R.id.trainUnitTv)
    TextView trainUnitTv;
    @BindView(R.id.trainImageView)
    ImageView trainImageView;
    @BindView(R.id.runDaysTv)
    TextView runDaysTv;
    @BindView(R.id.runUnitTv)
    TextView runUnitTv;
    @BindView(R.id.runImageView)
    ImageView runImageView;
    @BindView(R.id.traintimeTv)
    TextView traintimeTv;
    @BindView(R.id.usercalorieTv)
    TextView usercalorieTv;
    @BindView(R.id.trainTv)
    TextView trainTv;
    @BindView(R.id.trainDataViewGroup)
    ViewGroup trainDataViewGroup;
    @BindView(R.id.trainCardView)
    View trainCardView;
    @BindView(R.id.runCardView)
    View runCardView;
    @BindView(R.id.actionAchieveView)
    View actionAchieveView;
    @BindView(R.id.machieveRecyclerView)
    RecyclerView machieveRecyclerView;
    @BindView(R.id.achievepercentTv)
    TextView achievepercentTv;
    @BindView(R.id.achievecurrentTv)
    TextView achievecurrentTv;
    @BindView(R.id.achievementPro)
    ProgressBar achievementPro;
    @BindView(R.id.actionAlbumView)
    View actionAlbumView;
    @BindView(R.id.malbumRecyclerView)
    RecyclerView malbumRecyclerView;
    @BindView(R.id.tabLayout)
    CustomTabLayout tabLayout;
    @BindView(R.id.mViewPager)
    ViewPager mViewPager;
    @BindView(R.id.mSwipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.mCommonView)
    CommonView mCommonView;
    @BindView(R.id.appBar)
    AppBarLayout appBarLayout;
    @BindView(R.id.headViewGroup)
    View headViewGroup;
    @BindView(R.id.titleSpaceView)
    View titleSpaceView;
    @BindView(R.id.teamViewGroup)
    View teamViewGroup;
    @BindView(R.id.teamImageView)
    ImageView teamImageView;
    @BindView(R.id.teamTv)
    TextView teamTv;

    /**
     * Read from the intent in handleIntent; initData passes it to the presenter and to every tab's
     * fragment, and the follow button sends it with each follow or unfollow.
     */
    private String userId;
    /**
     * Reaches the fragments only; whether the follow button shows is decided by the isSelf in the
     * loaded user info instead.
     */
    private boolean isSelf;
    /**
     * Null until the first timeline result is bound. The error and loading handlers test it to
     * tell a first load from a reload, and setFollowed and the follow button read and change it.
     */
    private MomentUserInfo userInfo;
    /**
     * Built in initTabs; the pull-down refresh reloads whichever page it reports as current.
     */
    private TabPagerAdapter pages;

    @Override
    protected BasePresenter createViewModel() {
        // Every cast of viewModel to MainDataPresenter in this class relies on this being the
        // presenter created here.
        return new MainDataPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_action_main_layout;
    }

    @Override
    protected String getPageName() {
        return "用户主页";
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Null if the extra is missing; isSelf then defaults to false.
        userId = intent.getStringExtra(EXTRA_USER_ID);
        isSelf = intent.getBooleanExtra(EXTRA_SELF, false);
    }

    @Override
    protected void initData() {
        setBackEnabled(true);
        ((MainDataPresenter) viewModel).setUserId(userId);
        // Subscribing before that first load means the handlers are already in place when it
        // reports.
        subscribeEvents();
        initTabs();
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // pulling down refreshes only while the header is fully open
                mSwipeRefreshLayout.setEnabled(verticalOffset == 0);
            }
        });
        // A pull reloads both halves: the header through the presenter, and the visible tab
        // through its fragment's refresh. The spinner stops when the timeline's loading event
        // ends.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainDataPresenter) viewModel).loadTimelineLatest();
                pages.getCurrentPage().refresh();
            }
        });
        // The retry on the full-page error view reloads only the header data and leaves the tab
        // fragments as they are.
        mCommonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((MainDataPresenter) viewModel).loadTimelineLatest();
            }
        });
        followStatusTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow bit of the stored status decides the action, so a user shown as
                // followed or mutual is unfollowed and any other status is followed. userInfo has
                // to be bound by a timeline result first.
                if ((userInfo.getFollowStatus() & FollowType.follow.getValue()) != 0) {
                    ((MainDataPresenter) viewModel).unfollowUser(userId);
                } else {
                    ((MainDataPresenter) viewModel).followUser(userId);
                }
            }
        });
        ((MainDataPresenter) viewModel).loadTimelineLatest();
    }

    /**
     * Four tabs in a fixed order. Moments, articles and answers get the user id and isSelf; the
     * album gets only the id.
     */
    private void initTabs() {
        pages = new TabPagerAdapter(getSupportFragmentManager());
        pages.addPage(getString(R.string.me_tab_moments), UserMomentFragment.newInstance(userId, isSelf));
        pages.addPage(getString(R.string.me_tab_articles), UserArticlesFragment.newInstance(userId, isSelf));
        pages.addPage(getString(R.string.me_tab_answers), UserAnswersFragment.newInstance(userId, isSelf));
        pages.addPage(getString(R.string.me_tab_album), AlbumFragment.newInstance(userId));
        pages.attach(mViewPager, tabLayout);
    }

    private void subscribeEvents() {
        // Each subscription goes through addDisposable and is observed on the main thread, because
        // the handlers touch views.
        addDisposable(viewModel.getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) {
                        // Only a timeline result carries user info. A follow or unfollow result
                        // only flips the local status through setFollowed.
                        if (dataEvent.requestId == MainDataPresenter.TYPE_TIMELINE_LATEST) {
                            bindUserInfo(((TimeLineModel) dataEvent.data).getUserInfo());
                            mCommonView.showContentView();
                        } else if (dataEvent.requestId == MainDataPresenter.TYPE_FOLLOW) {
                            setFollowed(true);
                        } else if (dataEvent.requestId == MainDataPresenter.TYPE_CANCEL_FOLLOW) {
                            setFollowed(false);
                        }
                    }
                }));
        addDisposable(viewModel.getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        // a failed reload keeps the page that is already shown
                        if (errorEvent.requestId == MainDataPresenter.TYPE_TIMELINE_LATEST && userInfo == null) {
                            // Code -2 selects the net error view; any other code selects the
                            // generic error view.
                            if (errorEvent.code == -2) {
                                mCommonView.showNetErrorView();
                            } else {
                                mCommonView.showErrorView();
                            }
                        }
                        // The toast shows for every error, including failed reloads and failed
                        // follows. Concatenating with the empty string turns a null message into
                        // the text "null".
                        ToastUtils.show(UserActionActivity.this, "" + errorEvent.message);
                    }
                }));
        addDisposable(viewModel.getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) {
                        // For the timeline, the full-page loading view appears only before the
                        // first success, and the end of any timeline load, successful or not,
                        // stops the pull-down spinner. Every other request uses the activity's own
                        // loading indicator.
                        if (loadingEvent.requestId == MainDataPresenter.TYPE_TIMELINE_LATEST) {
                            if (loadingEvent.loading && userInfo == null) {
                                mCommonView.showLoadingView();
                            } else if (!loadingEvent.loading) {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        } else {
                            setLoadingVisible(loadingEvent.loading);
                        }
                    }
                }));
    }

    /**
     * Stores the result as userInfo and fills the header from it. This runs again on every
     * refresh, so each optional view is explicitly shown or hidden rather than only set when data
     * is present.
     */
    private void bindUserInfo(MomentUserInfo info) {
        userInfo = info;
        // Concatenating with the empty string shows a null name as "null" instead of passing null
        // to the title and the text view.
        setTitleText("" + info.getName());
        nameTv.setText("" + info.getName());
        Glide.with(this).load(info.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(useravatarImage);
        Glide.with(this).load(info.getCoverUrl()).dontAnimate().centerCrop().into(headBgImageView);
        // The address shows only when both province and city are non-null, written as the two
        // joined by one space.
        if (info.getProvince() != null && info.getCity() != null) {
            addressTv.setText(info.getProvince() + " " + info.getCity());
            addressTv.setVisibility(View.VISIBLE);
        } else {
            addressTv.setVisibility(View.GONE);
        }
        signTv.setText(info.getSign());
        signTv.setVisibility(info.getSign() == null || info.getSign().isEmpty() ? View.GONE : View.VISIBLE);
        // A null gender hides the icon; 0 selects gender_nan_icon and any other value selects
        // gender_nv_icon.
        if (info.getGender() == null) {
            genderImageView.setVisibility(View.GONE);
        } else {
            genderImageView.setImageResource(info.getGender() == 0 ? R.drawable.gender_nan_icon : R.drawable.gender_nv_icon);
            genderImageView.setVisibility(View.VISIBLE);
        }
        // Each badge card is hidden when its badge is null. Otherwise isShow picks the icon and
        // the text shows the badge's day count.
        if (info.getMkeepTrainBadge() != null) {
            trainImageView.setImageResource(info.getMkeepTrainBadge().isShow() ? R.drawable.user_train_true_icon : R.drawable.user_train_false_icon);
            trainDaysTv.setText("" + info.getMkeepTrainBadge().getDays());
        }
        trainCardView.setVisibility(info.getMkeepTrainBadge() == null ? View.GONE : View.VISIBLE);
        if (info.getMkeepRunBadge() != null) {
            runImageView.setImageResource(info.getMkeepRunBadge().isShow() ? R.drawable.user_run_true_icon : R.drawable.user_run_false_icon);
            runDaysTv.setText("" + info.getMkeepRunBadge().getDays());
        }
        runCardView.setVisibility(info.getMkeepRunBadge() == null ? View.GONE : View.VISIBLE);
        // The follow button is hidden using the loaded user info's isSelf, not the intent extra.
        followStatusTv.setVisibility(info.isSelf() ? View.GONE : View.VISIBLE);
        // A non-null team id means joined; without one, isEnableTeam picks invite and otherwise
        // not opened. This one value picks the label and is captured as final for the click
        // listener.
        final int teamType = info.getTeamId() != null ? UserTeamInformationActivity.TYPE_JOINED
                : info.isEnableTeam() ? UserTeamInformationActivity.TYPE_INVITE : UserTeamInformationActivity.TYPE_NOT_OPENED;
        teamTv.setText(teamType == UserTeamInformationActivity.TYPE_JOINED ? R.string.user_team_joined
                : teamType == UserTeamInformationActivity.TYPE_INVITE ? R.string.user_team_invite : R.string.user_team_not_opened);
        teamViewGroup.setVisibility(View.VISIBLE);
        // The listener is replaced on every bind. It reads userInfo when clicked, so the team page
        // opens for the most recently bound user.
        teamViewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserTeamInformationActivity.start(UserActionActivity.this, teamType, userInfo.getUserId(), userInfo.getTeamId(), userInfo.getAvatarUrl(), userInfo.getName());
            }
        });
        bindFollow();
    }

    /**
     * Redraws the follow, fan and like counters with their labels, and the follow button text. It
     * runs after a full bind and after each local follow change.
     */
    private void bindFollow() {
        usermomentFollowTv.setText(userInfo.getFollow() + " 关注");
        usermomentFanTv.setText(userInfo.getFan() + " 粉丝");
        likedCountTv.setText(userInfo.getLikedCount() + " 被赞");
        followStatusTv.setText(followText(userInfo.getFollowStatus()));
    }

    /**
     * Applies a follow or unfollow result without reloading: the follow bit is set or cleared and
     * the fan count moves by one. For example, 12 fans become 13 after following and go back to 12
     * after unfollowing.
     */
    private void setFollowed(boolean followed) {
        userInfo.setFollowStatus(followStatus(userInfo.getFollowStatus(), followed));
        userInfo.setFan(userInfo.getFan() + (followed ? 1 : -1));
        bindFollow();
    }

    /**
     * What the follow button says for the FollowType bits.
     */
    static int followText(int status) {
        // Without the follow bit, the button offers to follow. With it, the fan bit chooses
        // between followed and mutual, so follow and fan both set give me_follow_mutual.
        if ((status & FollowType.follow.getValue()) == 0) {
            return R.string.me_follow;
        }
        return (status & FollowType.fan.getValue()) == 0 ? R.string.me_followed : R.string.me_follow_mutual;
    }

    /**
     * The FollowType bits after following or unfollowing: whether they follow back is kept.
     */
    static int followStatus(int status, boolean followed) {
        // Only the follow bit changes; the fan bit is kept either way. Fan alone plus a follow
        // gives follow|fan, and follow|fan minus a follow gives fan. Follow alone minus a follow
        // gives 0, which is returned as FollowType.clean.
        int fan = status & FollowType.fan.getValue();
        int changed = followed ? FollowType.follow.getValue() | fan : fan;
        return changed == 0 ? FollowType.clean.getValue() : changed;
    }

    /**
     * Opens the page for userId; isSelf reaches the tab fragments through the intent.
     */
    public static void start(Context context, String userId, boolean isSelf) {
        Intent intent = new Intent(context, UserActionActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_SELF, isSelf);
        context.startActivity(intent);
    }
}
