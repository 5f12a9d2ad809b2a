package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.ButterKnifeFragment;
import com.lormevio.sports.fitness.fragments.DiscoverFragment;
import com.lormevio.sports.fitness.fragments.HomeSocialFragment;
import com.lormevio.sports.fitness.fragments.HomeUserMeFragment;
import com.lormevio.sports.fitness.fragments.TrainRunFragment;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.pelrorex.tryfits.common.data.Enum.AdPosition;
import com.pelrorex.tryfits.common.data.ResponseDatas.AchievementInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.AdModelResponse;
import com.pelrorex.tryfits.common.data.RequestDatas.SNSBindRequest;
import com.pelrorex.tryfits.common.data.eventData.LogOutData;
import com.pelrorex.tryfits.common.data.eventData.RunEndData;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.DataSyncManager;
import com.pelrorex.tryfits.common.presenter.UpdateChecker;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * The home screen: one tab per part of the app, switched from the bar at the bottom. It syncs the
 * user's data with the backend when it opens, and prompts for an update or a WeChat binding when
 * the sync asks for one; the sync's errors show as toasts. A LogOutData (the backend ended the
 * session) brings the user back to the login screen.
 */
public class HomeActivity extends AbsMVVMBaseActivity {
    @BindView(R.id.home_tabs)
    RadioGroup tabBar;
    @BindView(R.id.home_box_ad)
    View boxAdView;
    @BindView(R.id.home_box_ad_img)
    ImageView boxAdImage;

    /** The tab buttons' ids, in the order the tabs are added. */
    private static final int[] TAB_IDS = {R.id.home_tab_1, R.id.home_tab_2, R.id.home_tab_3, R.id.home_tab_4};
    private final List<ButterKnifeFragment> tabs = new ArrayList<>();
    private ButterKnifeFragment currentTab;
    /** Set when a run ends. Its finish page saves it, so the 跑步 tab reloads once home is back. */
    private boolean runEnded;
    /** Set once the user closes the box ad; a rebuilt home keeps it closed. */
    private boolean boxAdClosed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boxAdClosed = savedInstanceState != null && savedInstanceState.getBoolean("boxAdClosed");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("boxAdClosed", boxAdClosed);
    }

    @Override
    protected BasePresenter createViewModel() {
        return new DataSyncManager(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected String getPageName() {
        return "首页";
    }

    @Override
    protected void initData() {
        addTab(R.string.home_tab_discover, new DiscoverFragment());
        addTab(R.string.tab_social, new HomeSocialFragment());
        addTab(R.string.run_tab, new TrainRunFragment());
        addTab(R.string.me_tab, new HomeUserMeFragment());
        tabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showTab(tabs.get(tabIndex(checkedId)));
            }
        });
        if (!tabs.isEmpty()) {
            tabBar.check(TAB_IDS[0]);
        }
        startSync();
    }

    /**
     * Brings the local data and the backend in line: lesson summary, plan and run uploads,
     * achievements, user info, ads; then looks at the saved update info.
     */
    private void startSync() {
        DataSyncManager sync = (DataSyncManager) viewModel;
        addDisposable(sync.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                if (event.requestId == UpdateChecker.UPDATE_FORCE || event.requestId == UpdateChecker.UPDATE_SHOW) {
                    showUpdatePrompt(event.requestId == UpdateChecker.UPDATE_FORCE);
                } else if (event.requestId == DataSyncManager.TYPE_USER && (Boolean) event.data) {
                    showBindPrompt();
                } else if (event.requestId == DataSyncManager.TYPE_SNS_BIND) {
                    ToastUtils.show(HomeActivity.this, getString(R.string.home_bind_done));
                } else if (event.requestId == DataSyncManager.TYPE_ACHIEVEMENT) {
                    for (AchievementInfo achievement : (List<AchievementInfo>) event.data) {
                        showAchievement(achievement);
                    }
                } else if (event.requestId == DataSyncManager.TYPE_AD) {
                    for (AdModelResponse ad : (List<AdModelResponse>) event.data) {
                        if (ad.getPosition() == AdPosition.box.getValue()) {
                            showBoxAd(ad);
                        }
                    }
                }
            }
        }));
        addDisposable(sync.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                ToastUtils.show(HomeActivity.this, "" + event.message);
            }
        }));
        sync.loadUserLesson();
        sync.syncLessonPlans();
        sync.syncAchievements();
        sync.syncUserInfo();
        sync.uploadRunRecords();
        sync.syncAds();
        sync.checkUpdate();
    }

    /**
     * A forced update leaves no way on: its prompt cannot be dismissed, and updating closes the
     * home screen.
     */
    private void showUpdatePrompt(final boolean force) {
        View.OnClickListener update = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunMapUtils.handleScheme(HomeActivity.this, "market://details?id=" + getPackageName());
                if (force) {
                    finish();
                }
            }
        };
        if (force) {
            DialogHelper.showTipDialog(this, getString(R.string.home_update_force_message), getString(R.string.home_update_now), update).setCancelable(false);
        } else {
            DialogHelper.showDialog(this, getString(R.string.home_update_title), getString(R.string.home_update_message),
                    getString(R.string.home_update_later), null, getString(R.string.home_update_now), update);
        }
    }

    /**
     * An achievement gained since the last popup; 知道了 tells the backend it has been shown.
     */
    private void showAchievement(final AchievementInfo achievement) {
        DialogHelper.showTipDialog(this, getString(R.string.home_achievement_message, achievement.getName(), achievement.getDescription()),
                getString(R.string.home_achievement_ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((DataSyncManager) viewModel).submitPopupFeedback(achievement.getId());
                    }
                });
    }

    /**
     * The box ad over home: its picture opens its link, 关闭 closes it for good. The home ad is the
     * splash's.
     */
    private void showBoxAd(final AdModelResponse ad) {
        if (boxAdClosed) {
            return;
        }
        Glide.with(this).load(ad.getImgUrl()).into(boxAdImage);
        boxAdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RunMapUtils.handleScheme(HomeActivity.this, ad.getUrl());
            }
        });
        boxAdView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.home_box_ad_close)
    void closeBoxAd() {
        boxAdClosed = true;
        boxAdView.setVisibility(View.GONE);
    }

    private void showBindPrompt() {
        DialogHelper.showDialog(this, getString(R.string.home_bind_title), getString(R.string.home_bind_message),
                getString(R.string.home_update_later), null, getString(R.string.home_bind_now), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        bindWeChat();
                    }
                });
    }

    private void bindWeChat() {
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                SNSBindRequest request = new SNSBindRequest();
                request.setChannel(7);
                request.setOpenId(data.get("openid"));
                request.setAccessToken(data.get("accessToken"));
                ((DataSyncManager) viewModel).bindSns(request);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                ToastUtils.show(HomeActivity.this, "" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
            }
        });
    }

    private static int tabIndex(int buttonId) {
        int index = 0;
        while (TAB_IDS[index] != buttonId) {
            index++;
        }
        return index;
    }

    private void addTab(int title, ButterKnifeFragment tab) {
        tabs.add(tab.restoredOr(getSupportFragmentManager(), "tab" + tabs.size()));
        RadioButton button = new RadioButton(this);
        button.setId(TAB_IDS[tabs.size() - 1]);
        button.setText(title);
        tabBar.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * Each tab is added under its place's tag, where a rebuilt home finds it again.
     */
    private void showTab(ButterKnifeFragment tab) {
        tab.showInstead(currentTab, getSupportFragmentManager(), R.id.home_container, "tab" + tabs.indexOf(tab));
        currentTab = tab;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogOut(LogOutData data) {
        LoginActivity.start(this);
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRunEnd(RunEndData data) {
        runEnded = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (runEnded) {
            runEnded = false;
            tabs.get(tabIndex(R.id.home_tab_3)).refresh();
        }
    }

    /**
     * Home becomes the only screen: those before it (login, the questionnaire) and those opened
     * from it close, so back from home leaves the app.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
