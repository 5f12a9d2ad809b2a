/*
 * Lets the user set height, weight and body shape on three pickers while a guide video plays, then
 * sends the collected profile to get a body report. The ProfileV2Request comes from the previous
 * step through the intent, and each picker change writes straight into it. The next button hands
 * that same object to ProfilePresenter. Presenter events arrive on the main thread: data opens the
 * report page, an error shows a toast, and loading toggles the overlay.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ProfilePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Guide step after BasicInformationActivity: height, weight and body fat go into the
 * ProfileV2Request, which is sent for the body report; the report opens PagecompleteActivity.
 */
@Deprecated
public class BodyTypeActivity extends AbsMVVMBaseActivity implements View.OnClickListener, NumberPickerView.OnValueChangeListener {

    @BindView(R.id.heightPicker)
    NumberPickerView heightPicker;
    @BindView(R.id.weightPicker)
    NumberPickerView weightPicker;
    @BindView(R.id.shapePicker)
    NumberPickerView shapePicker;
    @BindView(R.id.nextBt)
    View nextBt;
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * Built by the previous step and filled in place here; this is the exact object sent when next
     * is tapped.
     */
    private ProfileV2Request profileRequest;

    @Override
    protected BasePresenter createViewModel() {
        return new ProfilePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_body_type_layout;
    }

    @Override
    protected String getPageName() {
        return "引导-体型页";
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.user_info_second_title));
        setBackEnabled(true);
        profileRequest = getIntent().getParcelableExtra(ProfileV2Request.Tag);
        // Picker setup is shared with PageSecondActivity. This activity is registered as the value
        // listener so that changes reach onValueChange.
        PageSecondActivity.setupBodyPickers(heightPicker, weightPicker, shapePicker, this);
        nextBt.setOnClickListener(this);

        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                // Every data event is treated as the body report, since the only request made here
                // is the profile request.
                PagecompleteActivity.launch(BodyTypeActivity.this, (BodyReport) event.data);
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                ToastUtils.show(BodyTypeActivity.this, "" + event.message);
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                setLoadingVisible(event.loading);
            }
        }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The video runs only while the page is in front: it starts on resume and is paused in
        // onPause.
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_02);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayerManager.getInstance().pause(simplePlayerView);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        switch (picker.getId()) {
            case R.id.heightPicker:
                profileRequest.setHeight((double) newVal);
                break;
            case R.id.weightPicker:
                profileRequest.setWeight((double) newVal);
                break;
            case R.id.shapePicker:
                // The shape picker's integer is divided by 100, so a value of 25 is stored as
                // 0.25. Height and weight are stored as the picked whole number converted to
                // double.
                profileRequest.setShape(newVal / 100.0);
                break;
        }
    }

    /**
     * Only the next button has this listener, so any click sends the request with whatever values
     * the pickers have written so far.
     */
    @Override
    public void onClick(View v) {
        ((ProfilePresenter) viewModel).loadProfile(profileRequest);
    }

    public static void start(Activity activity, ProfileV2Request request) {
        Intent intent = new Intent(activity, BodyTypeActivity.class);
        intent.putExtra(ProfileV2Request.Tag, request);
        activity.startActivity(intent);
    }
}
