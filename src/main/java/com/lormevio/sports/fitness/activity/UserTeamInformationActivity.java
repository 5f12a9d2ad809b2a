/*
 * Shows a user's team page: the header, a list of former teammates and three fragment tabs below.
 * The activity reads user and team details from intent extras. It then styles the page by team
 * type and, for the invite and joined states, asks a TeamPresenter for former teammates, loading
 * further pages as the list is scrolled to its end. Presenter results come back as data, error and
 * loading event streams, observed on the main thread and dispatched by numeric request id. The
 * handlers share currentPage and the loading flag with the scroll listener. initData must
 * subscribe before updateTeamUi, because updateTeamUi issues requests through the viewModel that
 * subscribeViewModel assigns.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.TeammateAdapter;
import com.lormevio.sports.fitness.fragments.ButterKnifeFragment;
import com.lormevio.sports.fitness.fragments.MatchTeammatesFragment;
import com.lormevio.sports.fitness.fragments.SubRankFragment;
import com.lormevio.sports.fitness.fragments.TeamMomentsFragment;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TeamPresenter;
import com.pelrorex.tryfits.common.data.Enum.RankType;
import com.pelrorex.tryfits.common.data.Enum.SubRankType;
import com.pelrorex.tryfits.common.data.RequestDatas.FormerteammatesRequest;
import com.pelrorex.tryfits.common.data.RequestDatas.TeamDetailRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.FormerTeamMatePage;
import com.pelrorex.tryfits.common.data.ResponseDatas.MemberInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamRuningInfo;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.utils.ScreenUtils;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户组队信息主页
 */

public class UserTeamInformationActivity extends AbsMVVMBaseActivity {

  /**
   * Values for teamType, passed to start and read back from the TEAM_TYPE_KEY extra; updateTeamUi
   * chooses the header and its requests from them, and any other value gets neither.
   */
  public static final int TYPE_NOT_OPENED = 0;//未开启状态
  public static final int TYPE_INVITE = 1;//邀请状态
  public static final int TYPE_JOINED = 2;//已加入队伍状态


  /**
   * The a views show the user from the intent extras before team data exists, then the member
   * flagged isSelf once it arrives.
   */
  @BindView(R.id.aAvatarImageView)
  RoundImageView aAvatarImageView;
  @BindView(R.id.aNameTv)
  TextView aNameTv;
  @BindView(R.id.aFinishView)
  View aFinishView;

  /**
   * The b views are filled only from team data, with the first member not flagged isSelf; without
   * such a member they keep their layout state.
   */
  @BindView(R.id.bAvatarImageView)
  RoundImageView bAvatarImageView;
  @BindView(R.id.bNameTv)
  TextView bNameTv;
  @BindView(R.id.bFinishView)
  View bFinishView;


  /**
   * Its icon is chosen from the team's friendliness value 0, 1 or 2; any other value leaves the
   * current icon.
   */
  @BindView(R.id.linkImageView)
  ImageView linkImageView;

  @BindView(R.id.oldfriendTv)
  TextView oldfriendTv;
  @BindView(R.id.friendViewGroup)
  View friendViewGroup;
  @BindView(R.id.oldfriendView)
  RecyclerView oldfriendView;

  @BindView(R.id.openBgView)
  ImageView openBgView;

  @BindView(R.id.teamBt)
  TextView teamBt;

  @Override
  protected BasePresenter createViewModel() {
    // Builds a new TeamPresenter on each call.
    return createPresenter();
  }

  protected TeamPresenter createPresenter() {
    return new TeamPresenter(this);
  }


  @BindView(R.id.aCommonView)
  CommonView mCommonView;

  private TeammateAdapter memberAdapter;
  private int teamType = TYPE_NOT_OPENED;
  private String userId;
  private String userName;
  private String avatar;
  private String teamId;

  /**
   * readIntentExtras sets teamType and the ids before anything uses them, and subscribeViewModel
   * assigns viewModel before updateTeamUi sends requests through it.
   */
  @Override
  protected void initData() {
    readIntentExtras();
    subscribeViewModel();
    updateTeamUi();
    initTabs();
  }

  @BindView(R.id.teamTabs)
  RadioGroup teamTabs;

  /**
   * Index i holds the tab whose RadioButton id is i + 1 and whose fragment tag is "tab" + i.
   */
  private final List<ButterKnifeFragment> tabs = new ArrayList<>();
  private ButterKnifeFragment currentTab;

  /**
   * Below the team: users to team up with, their moments and the friends' ranking of the week, one at a time.
   */
  private void initTabs() {
    addTab("匹配队友", MatchTeammatesFragment.newInstance());
    addTab("求组动态", TeamMomentsFragment.newInstance());
    addTab("好友榜", new SubRankFragment().setRankTypes(RankType.week.getValue(), SubRankType.sport.getValue()));
    teamTabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps a button id back to a list index, since ids start at 1: checking the second button
        // gives id 2 and shows tabs.get(1).
        showTab(tabs.get(checkedId - 1));
      }
    });
    // Runs after the listener is set, so selecting the first button also shows its fragment.
    teamTabs.check(1);
  }

  private void addTab(String title, ButterKnifeFragment tab) {
    // The tag uses the list size before the add, so the first tab gets "tab0", matching the tag
    // that showTab builds from indexOf.
    tabs.add(tab.restoredOr(getSupportFragmentManager(), "tab" + tabs.size()));
    RadioButton button = new RadioButton(this);
    // Read after the add, so button ids run 1, 2, 3 in step with the list.
    button.setId(tabs.size());
    button.setText(title);
    // Zero width with weight 1 gives each button an equal share of the row.
    teamTabs.addView(button, new RadioGroup.LayoutParams(0, RadioGroup.LayoutParams.MATCH_PARENT, 1));
  }

  private void showTab(ButterKnifeFragment tab) {
    tab.showInstead(currentTab, getSupportFragmentManager(), R.id.teamTabView, "tab" + tabs.indexOf(tab));
    // currentTab is null on the first call, when no fragment is shown yet.
    currentTab = tab;
  }

  private void readIntentExtras() {
    setStatusBarHeight(ScreenUtils.getStatusBarHeight());
    // mutate gives this toolbar its own background state, so setting it fully transparent does not
    // change other views sharing the same drawable.
    toolbar.getBackground().mutate().setAlpha(0);
    teamType = getIntent().getIntExtra(TEAM_TYPE_KEY, TYPE_NOT_OPENED);
    userId = getIntent().getStringExtra(USER_ID_KEY);
    teamId = getIntent().getStringExtra(TEAM_ID_KEY);
    userName = getIntent().getStringExtra(USER_NAME_KEY);
    avatar = getIntent().getStringExtra(AVATAR_KEY);
    setTitle(userName + "的运动小分队");
  }


  /**
   * Set to true by the scroll listener before it requests a page, then driven by the presenter's
   * loading events.
   */
  private boolean loading = false;
  /**
   * Starts at -1 so the first request asks for page 0 (currentPage + 1); each response then stores
   * the server's page number.
   */
  private int currentPage = -1;

  private void initMemberList() {
    memberAdapter = new TeammateAdapter(UserTeamInformationActivity.this);
    LinearLayoutManager manager = new LinearLayoutManager(UserTeamInformationActivity.this, LinearLayoutManager.VERTICAL, false);
    oldfriendView.setLayoutManager(manager);
    oldfriendView.setAdapter(memberAdapter);
    oldfriendView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Ignores scroll state changes while finishing or offline, so no page is requested then.
        if (isFinishing()) {
          return;
        }
        if (!NetworkUtils.isNetworkConnected(UserTeamInformationActivity.this)) {
          return;
        }
        // Runs only when the scroll state changes. With 20 items, a last visible position of 19
        // gives 19 + 1 == 20 == getItemCount, which allows the next request.
        int lastPos = ((LinearLayoutManager) oldfriendView.getLayoutManager()).findLastVisibleItemPosition();
        // load the next page once the last item becomes visible
        if (!memberAdapter.isNoMoreData() && (!loading) && (lastPos + 1) == memberAdapter.getItemCount()) {
          // Set before the request so further state changes do not fire a duplicate before the
          // loading event arrives.
          loading = true;
          ((TeamPresenter) viewModel).loadFormerTeammates(new FormerteammatesRequest(userId, currentPage + 1));
        }
      }
    });

  }

  private void subscribeViewModel() {
    // Replaces viewModel with another new TeamPresenter, so every request and every subscription
    // below go through this instance.
    viewModel = createPresenter();
    // Handlers touch views, hence observeOn the main thread. Id 8 replaces the list from a page,
    // id 9 also fills the team header, and id 7 appends a page.
    addDisposable(((TeamPresenter) viewModel).getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
      @Override
      public void accept(BasePresenter.DataEvent event) throws Exception {
        if (event.requestId == 8) {
          final FormerTeamMatePage teamPage = (FormerTeamMatePage) event.data;
          // Taken from the response, so the next scroll asks for the page after the one the server
          // returned.
          currentPage = teamPage.getCurrentPage();
          if (!FontUtils.isEmpty(teamPage.getMemberInfos())) {
            memberAdapter.setMembers(teamPage.getMemberInfos());
            friendViewGroup.setVisibility(View.VISIBLE);
          } else {
            // An empty page hides the whole former-teammate group rather than showing an empty
            // list.
            friendViewGroup.setVisibility(View.GONE);
          }
          mCommonView.showContentView();
        } else if (event.requestId == 9) {
          final UserTeamRuningInfo runningInfo = (UserTeamRuningInfo) event.data;
          FormerTeamMatePage teamPage = runningInfo.getFormerTeamMate();
          currentPage = teamPage.getCurrentPage();
          if (!FontUtils.isEmpty(teamPage.getMemberInfos())) {
            memberAdapter.setMembers(teamPage.getMemberInfos());
            friendViewGroup.setVisibility(View.VISIBLE);
          } else {
            friendViewGroup.setVisibility(View.GONE);
          }
          List<MemberInfo> infos = runningInfo.getUserTeamInfoAbs().getMembers();
          // Only the first member flagged isSelf fills the a views; break stops at it.
          for (final MemberInfo member : infos) {
            if (!member.isSelf()) {
              continue;
            }
            Glide.with(UserTeamInformationActivity.this)
                    .load(member.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .into(aAvatarImageView);
            aNameTv.setText("" + member.getName());
            // A latest train time of today shows the finish marker and, below, a yellow border;
            // otherwise the marker is hidden and the border uses border_color.
            aFinishView.setVisibility(DateUtils.isToday(member.getLatestTrainTime()) ? View.VISIBLE : View.GONE);
            aAvatarImageView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                UserActionActivity.start(UserTeamInformationActivity.this, member.getUserId(), member.isSelf());
              }
            });
            aAvatarImageView.setBorderColor(DateUtils.isToday(member.getLatestTrainTime()) ? getResources().getColor(R.color.color_yellow) :
                    getResources().getColor(R.color.border_color));
            break;
          }

          // Fills the b views from the first member not flagged isSelf.
          for (final MemberInfo member : infos) {
            if (member.isSelf()) {
              continue;
            }
            Glide.with(UserTeamInformationActivity.this)
                    .load(member.getAvatarUrl())
                    .dontAnimate()
                    .placeholder(R.drawable.default_avatar)
                    .centerCrop()
                    .into(bAvatarImageView);
            bNameTv.setText("" + member.getName());
            bFinishView.setVisibility(DateUtils.isToday(member.getLatestTrainTime()) ? View.VISIBLE : View.GONE);
            bAvatarImageView.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                UserActionActivity.start(UserTeamInformationActivity.this, member.getUserId(), member.isSelf());
              }
            });
            bAvatarImageView.setBorderColor(DateUtils.isToday(member.getLatestTrainTime()) ? getResources().getColor(R.color.color_yellow) :
                    getResources().getColor(R.color.border_color));
            break;
          }
          int friendliness = runningInfo.getUserTeamInfoAbs().getFriendliness();
          if (friendliness == 0) {
            linkImageView.setImageResource(R.drawable.link_detail_icon);
          } else if (friendliness == 1) {
            linkImageView.setImageResource(R.drawable.link_detail_icon1);
          } else if (friendliness == 2) {
            linkImageView.setImageResource(R.drawable.link_detail_icon2);
          }
          mCommonView.showContentView();
        } else if (event.requestId == 7) {
          final FormerTeamMatePage teamPage = (FormerTeamMatePage) event.data;
          currentPage = teamPage.getCurrentPage();
          // Appends without touching the group's visibility or the content view, leaving the
          // current screen as it is.
          memberAdapter.appendMembers(teamPage.getMemberInfos());
        }
      }
    }));
    addDisposable(((TeamPresenter) viewModel).getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
      @Override
      public void accept(BasePresenter.ErrorEvent event) throws Exception {
        // For a whole-page load, code -2 shows the network error view and any other code the
        // general error view; both also show the message as a toast.
        if (event.requestId == 8) {
          if (-2 == event.code) {
            mCommonView.showNetErrorView();
          } else {
            mCommonView.showErrorView();
          }
          ToastUtils.show(UserTeamInformationActivity.this, "" + event.message);
        } else if (event.requestId == 9) {
          if (-2 == event.code) {
            mCommonView.showNetErrorView();
          } else {
            mCommonView.showErrorView();
          }
          ToastUtils.show(UserTeamInformationActivity.this, "" + event.message);
        } else if (event.requestId == 7) {
          ToastUtils.show(UserTeamInformationActivity.this, "" + event.message);
        }
      }
    }));
    addDisposable(((TeamPresenter) viewModel).getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
      @Override
      public void accept(BasePresenter.LoadingEvent event) throws Exception {
        if (event.requestId == 8) {
          // The loading flag follows each event, but the loading view is shown only when a load
          // starts.
          loading = event.loading;
          if (event.loading) {
            mCommonView.showLoadingView();
          }
        } else if (event.requestId == 9) {
          loading = event.loading;
          if (event.loading) {
            mCommonView.showLoadingView();
          }
        } else if (event.requestId == 7) {
          loading = event.loading;
          // Called on every loading event for id 7, whether loading starts or ends.
          memberAdapter.addFooter();
        }
      }
    }));
  }


  private void updateTeamUi() {
    // Uses only the intent extras and sends no request: the button is disabled and the
    // former-teammate list is hidden.
    if (teamType == TYPE_NOT_OPENED) {
      Glide.with(UserTeamInformationActivity.this)
              .load(avatar)
              .dontAnimate()
              .centerCrop()
              .placeholder(R.drawable.default_avatar)
              .into(aAvatarImageView);
      aNameTv.setText("" + userName);
      teamBt.setText("未开启\n组队");
      teamBt.setEnabled(false);
      openBgView.setImageResource(R.drawable.user_team_false_icon);
      oldfriendTv.setVisibility(View.GONE);
      oldfriendView.setVisibility(View.GONE);
      mCommonView.showContentView();
    } else if (teamType == TYPE_INVITE) {
      Glide.with(UserTeamInformationActivity.this)
              .load(avatar)
              .dontAnimate()
              .centerCrop()
              .placeholder(R.drawable.default_avatar)
              .into(aAvatarImageView);
      aNameTv.setText("" + userName);
      teamBt.setText("邀请组队");
      // Passes the profile from the extras, not from server data, to ApplyForTeamActivity.
      teamBt.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SimpleUserInfo simpleUserInfo = new SimpleUserInfo();
          simpleUserInfo.setUserName(userName);
          simpleUserInfo.setAvatar(avatar);
          simpleUserInfo.setUserId(userId);
          ApplyForTeamActivity.start(UserTeamInformationActivity.this, simpleUserInfo);
        }
      });

      openBgView.setImageResource(R.drawable.user_team_true_icon);
      // Creates the adapter before the request, so the data events above find memberAdapter set.
      initMemberList();
      ((TeamPresenter) viewModel).loadFormerTeammatesMore(new FormerteammatesRequest(userId, currentPage + 1));
    } else if (teamType == TYPE_JOINED) {
      // Team data for the a and b views comes from the id 9 response; teamBt gets no click
      // listener in this state.
      initMemberList();
      ((TeamPresenter) viewModel).loadTeamAndFormerTeammates(new TeamDetailRequest(userId), new FormerteammatesRequest(userId, currentPage + 1));
      teamBt.setText("已组队");
    }

    // Reload repeats the request for the current team type with currentPage + 1; in the not-opened
    // state it does nothing.
    mCommonView.setReloadListener(new CommonView.ReloadListener() {
      @Override
      public void onReload() {
        if (teamType == TYPE_INVITE) {
          ((TeamPresenter) viewModel).loadFormerTeammatesMore(new FormerteammatesRequest(userId, currentPage + 1));
        } else if (teamType == TYPE_JOINED) {
          ((TeamPresenter) viewModel).loadTeamAndFormerTeammates(new TeamDetailRequest(userId), new FormerteammatesRequest(userId, currentPage + 1));
        }
      }
    });
  }


  @Override
  protected int getLayoutId() {
    return R.layout.activity_user_teaminformation_main_layout;
  }


  /**
   * Extra keys shared by start and readIntentExtras; both must use the same constant.
   */
  private static String TEAM_TYPE_KEY = "Team_Type";
  private static String USER_ID_KEY = "User_Id_Tag";
  private static String TEAM_ID_KEY = "Team_Id_Tag";
  private static String AVATAR_KEY = "Avatar_Str";
  private static String USER_NAME_KEY = "User_Name_Str";

  /**
   * The teamType argument should be one of the TYPE_ constants above; any other value gets no
   * header or requests in updateTeamUi.
   */
  public static void start(Context context, int teamType, String userId, String teamId, String avatar, String userName) {
    Intent intent = new Intent(context, UserTeamInformationActivity.class);
    intent.putExtra(TEAM_TYPE_KEY, teamType);
    intent.putExtra(TEAM_ID_KEY, teamId);
    intent.putExtra(USER_ID_KEY, userId);
    intent.putExtra(AVATAR_KEY, avatar);
    intent.putExtra(USER_NAME_KEY, userName);
    context.startActivity(intent);
  }

  @Override
  protected String getPageName() {
    // The name this activity reports as its page name.
    return "用户组队详情页";
  }
}
