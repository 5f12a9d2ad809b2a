/*
 * Collects a gender and a birth year into a ProfileV2Request and hands it to BodyTypeActivity when
 * the next button passes validation. The birth year comes from a number picker whose index i maps
 * to the year minYear + i through yearValues, and gender comes from a radio group. After the first
 * layout, a placeholder view's measured height sizes an ExpandAnimator that opens and closes the
 * birthday section. A looping video plays while the screen is resumed, and no presenter is
 * created.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.carbswang.android.numberpickerview.library.NumberPickerView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.RequestDatas.ProfileV2Request;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ExpandAnimator;

@Deprecated
public class BasicInformationActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    @BindView(R.id.radioParent)
    RadioGroup radioParent;
    @BindView(R.id.radiomale)
    RadioButton radiomale;
    @BindView(R.id.radiofeamle)
    RadioButton radiofeamle;
    @BindView(R.id.birthdayViewGroup)
    View birthdayViewGroup;
    @BindView(R.id.birthdayView)
    TextView birthdayView;
    @BindView(R.id.birthdayChild)
    View birthdayChild;
    @BindView(R.id.birthdayArrow)
    ImageView birthdayArrow;
    @BindView(R.id.birthdayLayout)
    View birthdayLayout;
    @BindView(R.id.birthdayPicker)
    NumberPickerView birthdayPicker;
    @BindView(R.id.nextBt)
    Button nextBt;
    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;
    @BindView(R.id.spaceView)
    View spaceView;
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * The picker spans maxYear - minYear + 1 = 118 entries, from index 0 for 1900 to index 117 for
     * 2017.
     */
    private int maxYear = 2017;
    private int minYear = 1900;

    //structures
    private ExpandAnimator sectionToggler;
    private View expandedView;
    private Animation shakeAnimation;
    private String[] yearValues;
    /**
     * Created in the constructor so the listeners always have a target; gender stays null until a
     * radio button is checked.
     */
    private ProfileV2Request profileRequest;

    public BasicInformationActivity() {
        super();
        profileRequest = new ProfileV2Request();
    }

    @Override
    protected BasePresenter createViewModel() {
        // Returns no presenter; this screen only gathers local input.
        return null;
    }

    @Override
    protected void initData() {
        setTitleText("基本信息");
        setBackEnabled(true);

        // Built before setDisplayedValues because the picker's label count must match its range,
        // which here is 0..117, that is 118 labels.
        yearValues = buildYearValues();

        birthdayPicker.setDisplayedValues(yearValues);

        birthdayPicker.setMinValue(0);
        birthdayPicker.setMaxValue(maxYear - minYear);
        // Preselects index 1988 - 1900 = 88 and stores 1988 in the request, so the birth-year
        // check in validateAndProceed passes even if the picker is never moved.
        birthdayPicker.setValue(1988 - minYear);
        birthdayView.setText("1988年");
        profileRequest.setBirthYear(1988);

        initSpaceLayout();

        bindListeners();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_basicinformation_main_layout;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Started in onResume and paused in onPause, so playback follows the screen's visibility.
        PlayerManager.getInstance().play(this.simplePlayerView, R.raw.page_01);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlayerManager.getInstance().pause(this.simplePlayerView);
    }

    /**
     * 初始化高度占位view，以使展开时占位，同时获得展开后的高度
     */
    private void initSpaceLayout() {
        // Loaded up front so validateAndProceed can shake a view on any later click.
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.view_shake_anim);

        // Posted so the code runs after the first layout pass, when spaceView has a measured
        // height; sectionToggler and expandedView stay unset until then.
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                // The height is captured once; every later expand animates to this value.
                sectionToggler = new ExpandAnimator(spaceView.getMeasuredHeight());

                adjustHeightToSpace(birthdayChild);
                adjustHeightToSpace(birthdayLayout);

                // The birthday section starts open and is recorded as expanded, so the first tap
                // on its header collapses it.
                birthdayChild.setVisibility(View.VISIBLE);
                expandedView = birthdayChild;

                // The placeholder is hidden once its height is known, so it no longer takes up
                // space.
                spaceViewGroup.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Gives the view a fixed height equal to the placeholder's measured height, so expanded
     * sections match the animator's target.
     */
    private void adjustHeightToSpace(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        lp.height = spaceView.getMeasuredHeight();
        child.setLayoutParams(lp);
    }

    private void bindListeners() {

        birthdayViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);

        birthdayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // newVal is a picker index, so index 88 gives "1988", which is shown with the year
                // suffix and parsed back to 1988 for the request.
                birthdayView.setText(yearValues[newVal] + "年");
                profileRequest.setBirthYear(Integer.parseInt(yearValues[newVal]));
            }
        });

        //set checked listener to change the background
        radioParent.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // Reapplies both background selectors on every change before the new gender is
                // recorded.
                radiomale.setBackgroundResource(R.drawable.nan_bg_selector);
                radiofeamle.setBackgroundResource(R.drawable.nv_bg_selectot);

                switch (checkedId) {
                    case R.id.radiomale:
                        // radiomale stores 0 and radiofeamle stores 1; any other id leaves gender
                        // unchanged.
                        profileRequest.setGender(0);
                        break;
                    case R.id.radiofeamle:
                        profileRequest.setGender(1);
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.birthdayViewGroup:
                toggleSection(birthdayChild);
                break;
            case R.id.nextBt:
                validateAndProceed();
                break;
            default:
                break;
        }
    }

    /**
     * If the tapped section is already the recorded one, its visibility decides between collapse
     * and expand; a different recorded section is collapsed first; with none recorded, the tapped
     * one just expands. The tapped section is always recorded afterwards, even after a collapse.
     */
    private void toggleSection(View sectionView) {
        if (expandedView != null) {
            if (expandedView.getId() == sectionView.getId()) {
                if (sectionView.getVisibility() == View.VISIBLE) {
                    sectionToggler.collapse(sectionView);
                    getArrowView(sectionView).setImageResource(R.drawable.right_icon);
                } else {
                    sectionToggler.expand(sectionView);
                    getArrowView(sectionView).setImageResource(R.drawable.down_icon);
                }
            } else {
                sectionToggler.collapse(expandedView);
                getArrowView(expandedView).setImageResource(R.drawable.right_icon);
                sectionToggler.expand(sectionView);
                getArrowView(sectionView).setImageResource(R.drawable.down_icon);
            }
        } else {
            sectionToggler.expand(sectionView);
            getArrowView(sectionView).setImageResource(R.drawable.down_icon);
        }
        expandedView = sectionView;
    }

    /**
     * Maps a section to its arrow icon; birthdayChild is the only section with one.
     */
    private ImageView getArrowView(View sectionView) {
        switch (sectionView.getId()) {
            case R.id.birthdayChild:
                return birthdayArrow;
            default:
                return null;
        }
    }

    private void validateAndProceed() {
        // Gender is checked first, so at most one view shakes per tap and the birth year is
        // checked only once a gender is set.
        if (profileRequest.getGender() == null) {
            radioParent.startAnimation(shakeAnimation);
            return;
        }

        if (profileRequest.getBirthYear() == null) {
            birthdayViewGroup.startAnimation(shakeAnimation);
            return;
        }


        BodyTypeActivity.start(this, profileRequest);
    }

    /**
     * Fills index i - minYear with the year i as text; for example, i = 1988 lands at index 88.
     */
    private String[] buildYearValues() {
        int valuesLength = maxYear + 1 - minYear;
        String[] yearValues = new String[valuesLength];

        for (int i = minYear; i <= maxYear; i++) {
            yearValues[i - minYear] = i + "";
        }

        return yearValues;
    }

    /**
     * Uses a plain startActivity, so no result comes back to the caller.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, BasicInformationActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "引导-基本信息页";
    }
}
