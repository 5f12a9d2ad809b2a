/*
 * Collects the user's gender and birth year on one onboarding screen and hands them to
 * PageSecondActivity. initData sets fonts and the title, fills the year picker with labels from
 * minYear to maxYear, and preselects 1988 in the picker, the label and userInfo. It then defers
 * accordion setup until after layout and wires the listeners. Picker and radio callbacks write
 * into the shared userInfo, while clicks toggle the birthday section or run validation. A raw clip
 * plays in simplePlayerView from onResume and stops in onStop.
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
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.RequestDatas.UserInformationRequest;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ExpandAnimator;

@Deprecated
public class PageFirstActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    @BindView(R.id.leftImgView)
    View backView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.radioParent)
    RadioGroup radioParent;
    @BindView(R.id.radiofeamle)
    RadioButton radiofeamle;
    @BindView(R.id.radiomale)
    RadioButton radiomale;
    @BindView(R.id.birthdayArrow)
    ImageView birthdayArrow;
    @BindView(R.id.birthdayViewGroup)
    View birthdayViewGroup;
    @BindView(R.id.birthdayView)
    TextView birthdayView;
    @BindView(R.id.birthdayChild)
    View birthdayChild;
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
    @BindView(R.id.indexView01)
    TextView indexView01;
    @BindView(R.id.indexView02)
    TextView indexView02;
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * Picker labels, where index i holds the year minYear + i as text, so the picker value also
     * serves as an array index.
     */
    private String[] yearLabels;
    private ExpandAnimator accordion;
    /**
     * Section last toggled open or closed; it stays null until the posted layout runnable runs.
     */
    private View expandedView;
    private Animation shakeAnim;
    /**
     * Inclusive year bounds: 1900 to 2016 gives 117 picker entries, at indexes 0 to 116.
     */
    private int maxYear = 2016;
    private int minYear = 1900;
    /**
     * Filled in by the picker and radio listeners and passed on as is once validation passes.
     */
    private UserInformationRequest userInfo = new UserInformationRequest();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_first_main_layout;
    }

    @Override
    protected String getPageName() {
        return "引导-性别年龄页";
    }

    @Override
    protected void initData() {
        setTranslucentStatusBar(true);
        indexView01.setTypeface(FontUtils.getTypeface(this));
        indexView02.setTypeface(FontUtils.getTypeface(this));
        titleTextView.setText(getString(R.string.user_info_first_title));

        yearLabels = buildYearRange();
        birthdayPicker.setDisplayedValues(yearLabels);
        birthdayPicker.setMinValue(0);
        // The picker works on indexes, so the last index is 2016 - 1900 = 116 and 1988 is
        // preselected as index 88.
        birthdayPicker.setMaxValue(maxYear - minYear);
        birthdayPicker.setValue(1988 - minYear);
        birthdayView.setText("1988年");
        userInfo.setBirthYear(1988);

        setupAccordion();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the clip here rather than in initData restarts it each time the screen returns
        // to the foreground, which pairs with the stop in onStop.
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_01);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.getInstance().stop(simplePlayerView);
    }

    private void setupAccordion() {
        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.view_shake_anim);
        // Wait for layout so the placeholder's measured height can size the sections
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                // The accordion and expandedView are only assigned here, after measuring, so
                // section toggling depends on this runnable having run.
                accordion = new ExpandAnimator(spaceView.getMeasuredHeight());
                matchSpaceHeight(birthdayChild);
                matchSpaceHeight(birthdayLayout);
                // The birthday section starts open and is recorded as expanded, and the
                // placeholder is removed once its height has been copied.
                birthdayChild.setVisibility(View.VISIBLE);
                expandedView = birthdayChild;
                spaceViewGroup.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the placeholder's measured height into the view's layout height; before layout, the
     * measured height would still be 0.
     */
    private void matchSpaceHeight(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.height = spaceView.getMeasuredHeight();
        view.setLayoutParams(lp);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        birthdayViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);

        birthdayPicker.setOnValueChangedListener(new NumberPickerView.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPickerView picker, int oldVal, int newVal) {
                // newVal is an index into yearLabels, so index 88 shows "1988" plus the suffix and
                // stores 1988 in userInfo.
                birthdayView.setText(yearLabels[newVal] + "年");

                userInfo.setBirthYear(Integer.parseInt(yearLabels[newVal]));
            }
        });

        radioParent.setOnCheckedChangeListener(new android.widget.RadioGroup.OnCheckedChangeListener() {
            // Both backgrounds are reset on each change; radiomale maps to gender 0 and
            // radiofeamle to 1, and any other id leaves gender as it was.
            public void onCheckedChanged(RadioGroup group, int index) {
                radiomale.setBackgroundResource(R.drawable.nan_bg_selector);
                radiofeamle.setBackgroundResource(R.drawable.nv_bg_selectot);
                switch (index) {
                    case R.id.radiomale:
                        userInfo.setGender(0);
                        break;
                    case R.id.radiofeamle:
                        userInfo.setGender(1);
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
            case R.id.leftImgView:
                finish();
                break;
            case R.id.nextBt:
                validateAndProceed();
                break;
        }
    }

    /**
     * There are three cases: the same section flips between collapse and expand by its visibility,
     * a different section collapses the open one before expanding the new one, and with none
     * recorded the section just expands. Each path swaps the matching arrow icon and records the
     * section as expandedView.
     */
    private void toggleSection(View sectionChild) {
        if (expandedView != null) {
            if (expandedView.getId() == sectionChild.getId()) {
                if (sectionChild.getVisibility() == View.VISIBLE) {
                    accordion.collapse(sectionChild);
                    getArrowView(sectionChild).setImageResource(R.drawable.right_icon);
                } else {
                    accordion.expand(sectionChild);
                    getArrowView(sectionChild).setImageResource(R.drawable.down_icon);
                }
            } else {
                accordion.collapse(expandedView);
                getArrowView(expandedView).setImageResource(R.drawable.right_icon);
                accordion.expand(sectionChild);
                getArrowView(sectionChild).setImageResource(R.drawable.down_icon);
            }
        } else {
            accordion.expand(sectionChild);
            getArrowView(sectionChild).setImageResource(R.drawable.down_icon);
        }
        expandedView = sectionChild;
    }

    /**
     * Only birthdayChild has an arrow mapped; every other id yields null.
     */
    private ImageView getArrowView(View arrowChild) {
        switch (arrowChild.getId()) {
            case R.id.birthdayChild:
                return birthdayArrow;
            default:
                return null;
        }
    }

    /**
     * Gender is checked before birth year, so only the first missing field shakes; the next page
     * opens only when both are set.
     */
    private void validateAndProceed() {
        if (userInfo.getGender() == null) {
            radioParent.startAnimation(shakeAnim);
        } else if (userInfo.getBirthYear() == null) {
            birthdayViewGroup.startAnimation(shakeAnim);
        } else {
            PageSecondActivity.start(this, userInfo);
        }
    }


    /**
     * Builds the inclusive range as strings, for example ret[0] = "1900" and ret[116] = "2016".
     */
    private String[] buildYearRange() {
        String[] ret = new String[maxYear + 1 - minYear];
        for (int current = minYear; current <= maxYear; ++current) {
            ret[current - minYear] = current + "";
        }
        return ret;
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, PageFirstActivity.class));
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }
}
