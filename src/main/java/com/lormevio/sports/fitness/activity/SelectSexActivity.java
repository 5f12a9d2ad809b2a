/*
 * Offers two radio choices and enables the next button once one is checked. Next sends the choice
 * in a UserUpdateRequestV2 through UserUpdateInteractor. Any data event then opens the first page
 * and closes this screen; errors show a toast, and loading events toggle the spinner.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.UserUpdateRequestV2;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.UserUpdateInteractor;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Asks a new user for their sex (0 male, 1 female) and saves it to the profile.
 */
public class SelectSexActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_GENDER = "gender";
    private static final String EXTRA_NAME = "name";

    @BindView(R.id.select_sex_title)
    TextView titleView;
    @BindView(R.id.select_sex_group)
    RadioGroup sexGroup;
    @BindView(R.id.select_sex_next)
    Button nextButton;

    @Override
    protected BasePresenter createViewModel() {
        return new UserUpdateInteractor(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_sex;
    }

    @Override
    protected String getPageName() {
        return "选择性别页";
    }

    @Override
    protected void initData() {
        // The title is the sex_title string with the passed name filled in.
        titleView.setText(getString(R.string.sex_title, getIntent().getStringExtra(EXTRA_NAME)));
        // The gender extra defaults to -1 when absent; only 0 or 1 preselects a button and enables
        // next, and any other value leaves the choice empty.
        int gender = getIntent().getIntExtra(EXTRA_GENDER, -1);
        if (gender == 0 || gender == 1) {
            sexGroup.check(gender == 0 ? R.id.select_sex_male : R.id.select_sex_female);
            nextButton.setEnabled(true);
        }
        // Any check, including a switch from one button to the other, enables next; nothing
        // disables it again.
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                nextButton.setEnabled(true);
            }
        });
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                // Any successful update moves on to the first page, and finish removes this screen
                // from the back stack.
                PageFirstActivity.start(SelectSexActivity.this);
                finish();
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                ToastUtils.show(SelectSexActivity.this, "" + event.message);
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                setLoadingVisible(event.loading);
            }
        }));
    }

    @OnClick(R.id.select_sex_next)
    public void onNext() {
        UserUpdateRequestV2 request = new UserUpdateRequestV2();
        // Any checked id other than male is sent as 1.
        request.setGender(sexGroup.getCheckedRadioButtonId() == R.id.select_sex_male ? 0 : 1);
        ((UserUpdateInteractor) viewModel).updateUser(request);
    }

    /**
     * Passes the gender and name used for the preselection and the title.
     */
    public static void start(Context context, int gender, String name, int from) {
        Intent intent = new Intent(context, SelectSexActivity.class);
        intent.putExtra(EXTRA_GENDER, gender);
        intent.putExtra(EXTRA_NAME, name);
        context.startActivity(intent);
    }
}
