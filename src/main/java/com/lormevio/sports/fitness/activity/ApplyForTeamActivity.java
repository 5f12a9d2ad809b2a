/*
 * Sends a team invitation to the user passed in the Intent, filling in a default message and
 * opening the team feature first if the sender hasn't turned it on. Two presenters take part. The
 * TeamPresenter2 view model loads the sender's own info to fill the message and sends the
 * invitation. A second TeamPresenter, made and released by this class, turns the team feature on.
 * If sending fails with code 2205, a confirm dialog offers to turn the feature on, and once that
 * succeeds apply sends the invitation again with the text now in the box.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.SimpleUserInfo;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.TeamPresenter;
import com.pelrorex.tryfits.common.presenter.TeamPresenter2;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * 邀请组队：给对方发一条组队申请。还没开启组队功能时先问是否开启，开启后再发送。
 */
public class ApplyForTeamActivity extends AbsMVVMBaseActivity {

    /**
     * Key for the Parcelable user that start puts into the Intent and handleIntent reads back.
     */
    private static final String USER_KEY = "Apply_User";

    @BindView(R.id.apply_avatar)
    ImageView avatarView;
    @BindView(R.id.apply_name)
    TextView nameText;
    @BindView(R.id.apply_content)
    EditText contentEdit;
    @BindView(R.id.apply_submit)
    View submitButton;

    private SimpleUserInfo user;
    private TeamPresenter teamPresenter;

    public static void start(Context context, SimpleUserInfo user) {
        Intent intent = new Intent(context, ApplyForTeamActivity.class);
        intent.putExtra(USER_KEY, user);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createViewModel() {
        return new TeamPresenter2(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_for_team;
    }

    @Override
    protected String getPageName() {
        return "邀请组队页";
    }

    @Override
    protected void handleIntent(Intent intent) {
        // initData uses user without a null check, so the screen must be opened through start with
        // a user.
        user = intent.getParcelableExtra(USER_KEY);
    }

    @Override
    protected void initData() {
        setTitle("邀请组队");
        setBackEnabled(true);
        Glide.with(this).load(user.getAvatar()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarView);
        // Joining with "" turns the name into a String; a null name shows as the word null.
        nameText.setText("" + user.getUserName());
        // Made before subscribeViewModel, which subscribes to its events; it is released in
        // onDestroy.
        teamPresenter = new TeamPresenter(this);
        subscribeViewModel();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        ((TeamPresenter2) viewModel).loadUserInfo();
    }

    private void apply() {
        ((TeamPresenter2) viewModel).applyForTeam(user.getUserId(), contentEdit.getText().toString());
    }

    private void subscribeViewModel() {
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) throws Exception {
                // The default message is filled in only while the box is still empty, so text the
                // user has already typed is never overwritten; event.data is joined into the
                // greeting.
                if (event.requestId == TeamPresenter2.REQUEST_USER_INFO && contentEdit.length() == 0) {
                    contentEdit.setText("我是" + event.data + "，一起组队运动吧！");
                } else if (event.requestId == TeamPresenter2.REQUEST_APPLY_TEAM) {
                    ToastUtils.show(ApplyForTeamActivity.this, "组队邀请已发送");
                    // After a successful send the screen closes with the fade transition from
                    // closePage.
                    closePage();
                }
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) throws Exception {
                // Only the send shows the loading indicator; loading the user's info runs without
                // it.
                if (event.requestId == TeamPresenter2.REQUEST_APPLY_TEAM) {
                    setLoadingVisible(event.loading);
                }
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) throws Exception {
                // Errors from any other request, such as loading the user's info, are dropped
                // without a message.
                if (event.requestId != TeamPresenter2.REQUEST_APPLY_TEAM) {
                    return;
                }
                // Code 2205 means the team feature is off; the server's message is shown in a
                // dialog whose confirm button turns the feature on.
                if (event.code == 2205) {
                    DialogHelper.showConfirmDialog(ApplyForTeamActivity.this, "温馨提示", "" + event.message,
                            "取消", null, "开启", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    teamPresenter.openTeam();
                                }
                            });
                } else {
                    ToastUtils.show(ApplyForTeamActivity.this, "" + event.message);
                }
            }
        }));
        // once the team feature is on, the invite goes out as it was written
        addDisposable(teamPresenter.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) throws Exception {
                // Only the feature-on result starts the resend; other TeamPresenter data events
                // are ignored.
                if (event.requestId == TeamPresenter.openTeamType) {
                    apply();
                }
            }
        }));
        addDisposable(teamPresenter.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) throws Exception {
                // Any error from turning the feature on is shown as a toast, and no invitation is
                // sent.
                ToastUtils.show(ApplyForTeamActivity.this, "" + event.message);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // teamPresenter was made by this class, so it is released here before the base class's
        // teardown.
        teamPresenter.release();
        super.onDestroy();
    }
}
