/*
 * Reuses PhoneActivity's phone, SMS code and password form for a password reset. It supplies the
 * code kind, the title taken from the intent and the submit call. Once the reset request succeeds,
 * it shows a toast and finishes.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.UserPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;

/**
 * Sets a new password for a phone number, proven by an SMS code of the password kind.
 */
public class ChangePasswordActivity extends PhoneActivity {
    private static final String EXTRA_TITLE = "title";

    @Override
    protected String getPageName() {
        return "修改密码页";
    }

    @Override
    protected int getCodeType() {
        return 1;
    }

    @Override
    protected void initData() {
        super.initData();
        setTitleText(getIntent().getStringExtra(EXTRA_TITLE));
        submitButton.setText(R.string.phone_reset_password);
    }

    @Override
    protected void onData(BasePresenter.DataEvent event) {
        // Only the reset answer is handled here; responses to any other request are left to
        // PhoneActivity.
        if (event.requestId == UserPresenter.ACTION_RESET_PASSWORD) {
            ToastUtils.show(this, getString(R.string.phone_password_reset));
            finish();
        } else {
            super.onData(event);
        }
    }

    /**
     * Called with the form's values; the password argument is passed on to the presenter exactly
     * as received.
     */
    @Override
    protected void submit(String phone, String smsCode, String encryptedPassword) {
        ((UserPresenter) viewModel).resetPassword(phone, smsCode, encryptedPassword);
    }

    public static void start(Context context, String title) {
        Intent intent = new Intent(context, ChangePasswordActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }
}
