/*
 * Second step of a guided profile set-up. Three number pickers write height, weight and body fat
 * into the request received through the intent, while a clip plays in the background view. The
 * same request object travels on: the back arrow finishes, and the next button passes it to
 * PageThirdActivity. Playback starts in onResume and stops in onStop through the shared
 * PlayerManager.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.UserInformationRequest;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.FontUtils;

/**
 * Collects height, weight and body fat into the UserInformationRequest from PageFirstActivity and
 * hands it on to PageThirdActivity.
 */
@Deprecated
public class PageSecondActivity extends AbsMVVMBaseActivity implements View.OnClickListener, NumberPickerView.OnValueChangeListener {

    @BindView(R.id.indexView01)
    TextView indexView01;
    @BindView(R.id.indexView02)
    TextView indexView02;
    @BindView(R.id.leftImgView)
    View leftImgView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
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
     * Read from the intent in initData before the pickers are set up, because setting them up
     * writes into it at once.
     */
    private UserInformationRequest userInfoRequest;

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_second_main_layout;
    }

    @Override
    protected String getPageName() {
        return "引导-身体数据页";
    }

    @Override
    protected void initData() {
        setTranslucentStatusBar(true);
        indexView01.setTypeface(FontUtils.getIndexTypeface(this));
        indexView02.setTypeface(FontUtils.getIndexTypeface(this));
        titleTextView.setText(getString(R.string.user_info_second_title));
        // Must come before setupBodyPickers, because the preset call to onValueChange writes into
        // this object.
        userInfoRequest = getIntent().getParcelableExtra(UserInformationRequest.Tag);
        setupBodyPickers(heightPicker, weightPicker, shapePicker, this);
        leftImgView.setOnClickListener(this);
        nextBt.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started on every resume and stopped in onStop, so the clip plays only while the page is
        // in view.
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_02);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.getInstance().stop(simplePlayerView);
    }

    /**
     * Height 120-220 cm, weight 30-150 kg and body fat 5-50 %, preset to 170, 60 and 20. The
     * presets reach the listener as if chosen, so the request agrees with the pickers before any
     * scroll. BodyTypeActivity shows the same pickers.
     */
    static void setupBodyPickers(NumberPickerView height, NumberPickerView weight, NumberPickerView shape,
                                 NumberPickerView.OnValueChangeListener listener) {
        setupPicker(height, 120, 220, 170, listener);
        setupPicker(weight, 30, 150, 60, listener);
        setupPicker(shape, 5, 50, 20, listener);
    }

    private static void setupPicker(NumberPickerView picker, int min, int max, int preset,
                                    NumberPickerView.OnValueChangeListener listener) {
        // The range is set first, so the preset lands inside it.
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setValue(preset);
        picker.setOnValueChangedListener(listener);
        // Calls the listener directly with the preset as both the old and the new value; for
        // example, 170 goes into the request's height before the user touches the picker.
        listener.onValueChange(picker, preset, preset);
    }

    @Override
    public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
        // Chooses the field by view id, so the pickers handed to setupBodyPickers must carry these
        // ids for their values to land here. A picker with any other id changes nothing.
        switch (picker.getId()) {
            case R.id.heightPicker:
                userInfoRequest.setHeight((double) newVal);
                break;
            case R.id.weightPicker:
                userInfoRequest.setWeight((double) newVal);
                break;
            case R.id.shapePicker:
                // Body fat is stored as a fraction: 20 on the picker becomes 0.2.
                userInfoRequest.setShape(newVal / 100.0);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImgView:
                finish();
                break;
            case R.id.nextBt:
                // Passes on the same request, which now holds the three values.
                PageThirdActivity.launch(this, userInfoRequest);
                break;
        }
    }

    /**
     * Callers hand in the request built so far; it travels as a Parcelable extra under
     * UserInformationRequest.Tag.
     */
    public static void start(Activity activity, UserInformationRequest request) {
        Intent intent = new Intent(activity, PageSecondActivity.class);
        intent.putExtra(UserInformationRequest.Tag, request);
        activity.startActivity(intent);
    }
}
