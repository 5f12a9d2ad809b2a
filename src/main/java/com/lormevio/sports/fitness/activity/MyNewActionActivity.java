/*
 * Hosts a UserMomentFragment that lists one user's moments. start stores the user id and a flag
 * saying whether that user is the viewer, and initData passes both to the fragment. The activity
 * itself has no view model.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.fragments.UserMomentFragment;
import com.pelrorex.tryfits.common.presenter.BasePresenter;

/**
 * 我的动态: the user's moments of every kind, on a page of their own.
 */
public class MyNewActionActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_USER_ID = "USER_ID";
    private static final String EXTRA_SELF = "SELF";

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_new_action_layout;
    }

    @Override
    protected String getPageName() {
        return "我的动态页";
    }

    @Override
    protected void initData() {
        setTitleText("我的动态");
        setBackEnabled(true);
        // The self flag defaults to false when the extra is missing, so the fragment then treats
        // the user as someone else.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.my_action_container, UserMomentFragment.newInstance(getIntent().getStringExtra(EXTRA_USER_ID),
                        getIntent().getBooleanExtra(EXTRA_SELF, false)))
                .commitAllowingStateLoss();
    }

    public static void start(Context context, String userId, boolean isSelf) {
        Intent intent = new Intent(context, MyNewActionActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_SELF, isSelf);
        context.startActivity(intent);
    }
}
