/*
 * Collects three onboarding answers (an occupation choice, a sport-history choice and any number
 * of habit checkboxes) and forwards them to PageFourActivity inside the UserInformationRequest it
 * was launched with. Each question sits in a collapsible panel. After the first layout pass, every
 * panel is sized to a hidden spacer's measured height, and ExpandAnimator opens and closes the
 * panels through toggleChild, with expandedView remembering the last one toggled. The two
 * RadioGroups and the four CheckBoxes share this activity as their listener; they write
 * occupationIndex, sportIndex and selectedHabits and update each panel's header text. A raw clip
 * plays in simplePlayerView between onResume and onStop.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.RequestDatas.UserInformationRequest;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ExpandAnimator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 用户信息填写页面
 *
 */
@Deprecated
public class PageThirdActivity extends AbsMVVMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.indexView01)
    TextView indexView01;
    @BindView(R.id.indexView02)
    TextView indexView02;
    @BindView(R.id.occupationRadioGroup)
    RadioGroup occupationRadioGroup;
    @BindView(R.id.occupationA)
    RadioButton occupationA;
    @BindView(R.id.occupationB)
    RadioButton occupationB;
    @BindView(R.id.occupationC)
    RadioButton occupationC;
    @BindView(R.id.sportRadioGroup)
    RadioGroup sportRadioGroup;
    @BindView(R.id.sportA)
    RadioButton sportA;
    @BindView(R.id.sportB)
    RadioButton sportB;
    @BindView(R.id.sportC)
    RadioButton sportC;
    @BindView(R.id.sportD)
    RadioButton sportD;
    @BindView(R.id.sportE)
    RadioButton sportE;
    @BindView(R.id.instrumentA)
    CheckBox habitA;
    @BindView(R.id.instrumentB)
    CheckBox habitB;
    @BindView(R.id.instrumentC)
    CheckBox habitC;
    @BindView(R.id.instrumentD)
    CheckBox habitD;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.occupationViewGroup)
    View occupationViewGroup;
    @BindView(R.id.occupationView)
    TextView occupationView;
    @BindView(R.id.occupationViewArrow)
    ImageView occupationViewArrow;
    @BindView(R.id.occupationViewChild)
    View occupationViewChild;
    @BindView(R.id.sportViewGroup)
    View sportViewGroup;
    @BindView(R.id.sportView)
    TextView sportView;
    @BindView(R.id.sportViewArrow)
    ImageView sportViewArrow;
    @BindView(R.id.sportViewChild)
    View sportViewChild;
    @BindView(R.id.instrument)
    View badViewGroup;
    @BindView(R.id.instrumentView)
    TextView badView;
    @BindView(R.id.instrumentViewArrow)
    ImageView badViewArrow;
    @BindView(R.id.instrumentViewChild)
    View badViewChild;
    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;
    @BindView(R.id.spaceView)
    View spaceView;
    @BindView(R.id.occupationChildLayout)
    View occupationChildLayout;
    @BindView(R.id.sportViewChildLayout)
    View sportViewChildLayout;
    @BindView(R.id.instrumentViewChildLayout)
    View badViewChildLayout;
    @BindView(R.id.leftImgView)
    View leftImgView;
    @BindView(R.id.nextBt)
    View nextBt;
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * Replaced in setupViews by the request handed over through launch, so these answers are added
     * to that object.
     */
    private UserInformationRequest userInfoRequest = new UserInformationRequest();
    /**
     * Panel last passed to toggleChild, whether it ended open or closed; null until the first
     * toggle.
     */
    private View expandedView;
    /**
     * Created only once the spacer has been measured, so toggleChild must not run before the
     * posted setup in setupChildLayouts.
     */
    private ExpandAnimator expander;
    private Animation shakeAnimation;
    /**
     * Boxed so that null means not yet answered; submitForm refuses to continue while this or
     * sportIndex is null.
     */
    private Integer occupationIndex;
    private Integer sportIndex;
    /**
     * Habit indices 0 to 3 in the order they were ticked; it may stay empty because habits are
     * optional.
     */
    private List<Integer> selectedHabits = new ArrayList<>();

    /**
     * Panel sizing is only queued here and runs after the first layout pass, so expander is still
     * null when this method returns.
     */
    @Override
    protected void initData() {
        setupViews();
        setupChildLayouts();
        bindListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page's clip each time the activity comes back to the foreground; onStop stops
        // it again.
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_03);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.getInstance().stop(simplePlayerView);
    }

    private void setupViews() {
        setLightStatusBar(true);
        indexView01.setTypeface(FontUtils.getNumberTypeface(this));
        indexView02.setTypeface(FontUtils.getNumberTypeface(this));
        titleTextView.setText(getString(R.string.user_info_third_title));
        // The bold prefix covers the first three characters of each occupation option and of sport
        // E, and the first two of sports A to D.
        setOptionText(occupationA, R.string.occupation_a_text, 0, 3);
        setOptionText(occupationB, R.string.occupation_b_text, 0, 3);
        setOptionText(occupationC, R.string.occupation_c_text, 0, 3);
        setOptionText(sportA, R.string.sport_a_text, 0, 2);
        setOptionText(sportB, R.string.sport_b_text, 0, 2);
        setOptionText(sportC, R.string.sport_c_text, 0, 2);
        setOptionText(sportD, R.string.sport_d_text, 0, 2);
        setOptionText(sportE, R.string.sport_e_text, 0, 3);

        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.view_shake_anim);

        // Reads the extra under the same key that launch writes.
        userInfoRequest = getIntent().getParcelableExtra("UserInformationRequest.Tag");
    }

    /**
     * Applies black colour, 14sp size and bold to the characters from start up to end (exclusive)
     * of the string resource; for example, start 0 and end 3 style indices 0, 1 and 2, and the
     * rest of the label keeps the button's default style.
     */
    private void setOptionText(RadioButton button, int resId, int start, int end) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(getString(resId));
        stringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.size_14sp)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        stringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        button.setText(stringBuilder);
    }

    // Sizes the option panels to the measured height of the spacer, hides the spacer
    // and opens the occupation panel after a short delay.
    private void setupChildLayouts() {
        // Posting defers the work until the view tree has been measured; reading getMeasuredHeight
        // directly in initData would give 0.
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                // The spacer's height is the single expanded size used for every panel, and the
                // same height is forced onto the panels and their inner layouts below.
                expander = new ExpandAnimator(spaceView.getMeasuredHeight());
                setChildHeight(occupationViewChild);
                setChildHeight(sportViewChild);
                setChildHeight(badViewChild);

                setChildHeight(occupationChildLayout);
                setChildHeight(sportViewChildLayout);
                setChildHeight(badViewChildLayout);

                // The spacer is removed only after its height has been read, so the measurement is
                // kept while the spacer no longer takes space in the layout.
                spaceViewGroup.setVisibility(View.GONE);

                // After a 300 ms delay the occupation panel is opened on the main thread, since
                // toggleChild touches views; the subscription is handed to addDisposable.
                addDisposable(Flowable.timer(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                toggleChild(occupationViewChild);
                            }
                        }));
            }
        });
    }

    /**
     * Overwrites only the height in the view's existing layout params, keeping width and margins,
     * and sets them back so a new layout is requested.
     */
    private void setChildHeight(View v) {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        params.height = spaceView.getMeasuredHeight();
        v.setLayoutParams(params);
    }

    private void bindListeners() {
        leftImgView.setOnClickListener(this);
        occupationViewGroup.setOnClickListener(this);
        sportViewGroup.setOnClickListener(this);
        badViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        occupationRadioGroup.setOnCheckedChangeListener(this);
        sportRadioGroup.setOnCheckedChangeListener(this);
        habitA.setOnCheckedChangeListener(this);
        habitB.setOnCheckedChangeListener(this);
        habitC.setOnCheckedChangeListener(this);
        habitD.setOnCheckedChangeListener(this);
    }

    /**
     * Shared by both radio groups, so the checked id alone tells which group changed. Occupation
     * choices map to 0 to 2 and sport choices to 0 to 4, and that panel's header shows the chosen
     * title. Ids not listed here leave the state unchanged.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.occupationA:
                occupationView.setText(getString(R.string.occupation_a_title));
                occupationIndex = 0;
                break;
            case R.id.occupationB:
                occupationView.setText(getString(R.string.occupation_b_title));
                occupationIndex = 1;
                break;
            case R.id.occupationC:
                occupationView.setText(getString(R.string.occupation_c_title));
                occupationIndex = 2;
                break;
            case R.id.sportA:
                sportView.setText(getString(R.string.sport_a_title));
                sportIndex = 0;
                break;
            case R.id.sportB:
                sportView.setText(getString(R.string.sport_b_title));
                sportIndex = 1;
                break;
            case R.id.sportC:
                sportView.setText(getString(R.string.sport_c_title));
                sportIndex = 2;
                break;
            case R.id.sportD:
                sportView.setText(getString(R.string.sport_d_title));
                sportIndex = 3;
                break;
            case R.id.sportE:
                sportView.setText(getString(R.string.sport_e_title));
                sportIndex = 4;
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // index is an Integer, not an int, so remove below calls List.remove(Object) and deletes
        // that value rather than the element at that position; with [0, 2], unticking C removes
        // the value 2 instead of trying position 2.
        Integer index;
        switch (buttonView.getId()) {
            case R.id.instrumentA:
                index = 0;
                break;
            case R.id.instrumentB:
                index = 1;
                break;
            case R.id.instrumentC:
                index = 2;
                break;
            case R.id.instrumentD:
                index = 3;
                break;
            // Any other compound button is ignored, so the list only ever holds 0 to 3.
            default:
                return;
        }
        if (isChecked) {
            selectedHabits.add(index);
        } else {
            selectedHabits.remove(index);
        }
        // Once anything is ticked the header shows a count: ticking A and then C gives [0, 2] and
        // the text 2项. An empty list restores the 多选 prompt.
        badView.setText(selectedHabits.size() == 0 ? "多选" : selectedHabits.size() + "项");
    }

    /**
     * Each header row toggles its own panel; R.id.instrument is the habit header bound to
     * badViewGroup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftImgView:
                finish();
                break;
            case R.id.occupationViewGroup:
                toggleChild(occupationViewChild);
                break;
            case R.id.sportViewGroup:
                toggleChild(sportViewChild);
                break;
            case R.id.instrument:
                toggleChild(badViewChild);
                break;
            case R.id.nextBt:
                submitForm();
                break;
        }
    }

    /**
     * Validation stops at the first unanswered required question and shakes its header, checking
     * occupation before sport. Habits are not checked, so an empty list is submitted as it is.
     */
    private void submitForm() {
        if (occupationIndex == null) {
            occupationViewGroup.startAnimation(shakeAnimation);
            return;
        }
        if (sportIndex == null) {
            sportViewGroup.startAnimation(shakeAnimation);
            return;
        }
        userInfoRequest.setWork(occupationIndex);
        userInfoRequest.setHistory(sportIndex);
        userInfoRequest.setRest(selectedHabits);
        PageFourActivity.launch(this, userInfoRequest);
    }

    /**
     * Three cases. If no panel has been toggled yet, the target opens. If the target is the same
     * panel, it flips between expanded and collapsed according to its current visibility. If it is
     * a different panel, the previous one collapses first and then the target opens. Each change
     * also swaps the header arrow between the right and down icons.
     */
    private void toggleChild(View targetView) {
        if (expandedView != null) {
            if (expandedView.getId() == targetView.getId()) {
                if (targetView.getVisibility() == View.VISIBLE) {
                    expander.collapse(targetView);
                    getArrowView(targetView).setImageResource(R.drawable.right_icon);
                } else {
                    expander.expand(targetView);
                    getArrowView(targetView).setImageResource(R.drawable.down_icon);
                }
            } else {
                expander.collapse(expandedView);
                getArrowView(expandedView).setImageResource(R.drawable.right_icon);
                expander.expand(targetView);
                getArrowView(targetView).setImageResource(R.drawable.down_icon);
            }
        } else {
            expander.expand(targetView);
            getArrowView(targetView).setImageResource(R.drawable.down_icon);
        }
        expandedView = targetView;
    }

    /**
     * Maps a panel to its header arrow by id; only the three panel ids are handled.
     */
    private ImageView getArrowView(View targetView) {
        switch (targetView.getId()) {
            case R.id.occupationViewChild:
                return occupationViewArrow;
            case R.id.sportViewChild:
                return sportViewArrow;
            case R.id.instrumentViewChild:
                return badViewArrow;
            default:
                return null;
        }
    }

    /**
     * Packs the request under the key that setupViews reads back.
     */
    public static void launch(Activity activity, UserInformationRequest request) {
        Intent intent = new Intent(activity, PageThirdActivity.class);
        intent.putExtra("UserInformationRequest.Tag", request);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "引导-运动相关页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_third_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        // No presenter is supplied for this page; all of its state lives in the activity's fields.
        return null;
    }
}
