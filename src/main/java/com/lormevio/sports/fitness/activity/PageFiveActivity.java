/*
 * Collects per-body-part detail choices in a guided sign-up step and passes them on. A
 * UserInformationRequest arrives in the launching Intent. initViews shows only the sections whose
 * part is selected there, labels the check boxes by gender and picks the first visible section to
 * open by default. After layout, layoutChildrenDelayed sizes the collapsible panels from a
 * spacer's measured height and opens that default panel 300 ms later. Check-box changes add or
 * remove codes in four lists and refresh the count labels, and the next button copies those lists
 * into the request and hands it to PageSixActivity.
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

@Deprecated
public class PageFiveActivity extends AbsMVVMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.indexView01)
    TextView indexView01;
    @BindView(R.id.indexView02)
    TextView indexView02;
    @BindView(R.id.leftImgView)
    View leftImgView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;

    @BindView(R.id.chestViewGroup)
    View chestViewGroup;
    @BindView(R.id.chestView)
    TextView chestView;
    @BindView(R.id.chestViewArrow)
    ImageView chestViewArrow;
    @BindView(R.id.chestViewChild)
    View chestViewChild;
    @BindView(R.id.chestChildLayout)
    View chestChildLayout;
    @BindView(R.id.chestA)
    CheckBox chestA;
    @BindView(R.id.chestB)
    CheckBox chestB;
    @BindView(R.id.absViewGroup)
    View absViewGroup;
    @BindView(R.id.absView)
    TextView absView;
    @BindView(R.id.absViewArrow)
    ImageView absViewArrow;
    @BindView(R.id.absViewChild)
    View absViewChild;
    @BindView(R.id.absViewChildLayout)
    View absViewChildLayout;
    @BindView(R.id.absA)
    CheckBox absA;
    @BindView(R.id.absB)
    CheckBox absB;
    @BindView(R.id.legViewGroup)
    View legViewGroup;
    @BindView(R.id.legView)
    TextView legView;
    @BindView(R.id.legViewArrow)
    ImageView legViewArrow;
    @BindView(R.id.legViewChild)
    View legViewChild;
    @BindView(R.id.legViewChildLayout)
    View legViewChildLayout;
    @BindView(R.id.legA)
    CheckBox legA;
    @BindView(R.id.legB)
    CheckBox legB;
    @BindView(R.id.legC)
    CheckBox legC;
    @BindView(R.id.legD)
    CheckBox legD;
    @BindView(R.id.armViewGroup)
    View armViewGroup;
    @BindView(R.id.armView)
    TextView armView;
    @BindView(R.id.armViewArrow)
    ImageView armViewArrow;
    @BindView(R.id.armViewChild)
    View armViewChild;
    @BindView(R.id.armViewChildLayout)
    View armViewChildLayout;
    @BindView(R.id.armA)
    CheckBox armA;
    @BindView(R.id.armB)
    CheckBox armB;
    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;
    @BindView(R.id.spaceView)
    View spaceView;
    @BindView(R.id.nextBt)
    View nextBt;

    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    @BindView(R.id.chestLine)
    View chestLine;
    @BindView(R.id.absLine)
    View absLine;
    @BindView(R.id.legLine)
    View legLine;
    @BindView(R.id.armLine)
    View armLine;

    /**
     * Panel last passed to toggleChild; null until the first toggle, which is how toggleChild
     * tells a first open from a switch.
     */
    private View selectedChild;
    private ExpandAnimator expander;
    private Animation shakeAnim;
    // 胸部已选细节
    private List<Integer> chestDetail = new ArrayList<>();
    // 腹部已选细节
    private List<Integer> absDetail = new ArrayList<>();
    // 腿部已选细节
    private List<Integer> legDetail = new ArrayList<>();
    // 臂部已选细节
    private List<Integer> armDetail = new ArrayList<>();

    /**
     * Starts as an empty request but is replaced in initViews by the Intent extra, so every later
     * read uses the object passed through start.
     */
    private UserInformationRequest userInfo = new UserInformationRequest();

    @Override
    protected String getPageName() {
        return "引导-细节健身需求页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_five_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    /**
     * The page's raw clip restarts on each resume and is stopped in onStop, so it plays only while
     * the page is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PlayerManager.getInstance().play(simplePlayerView,
                R.raw.page_05);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.getInstance().stop(simplePlayerView);
    }

    /**
     * Order matters because initViews sets userInfo and defaultFocusView, which the runnable
     * posted by layoutChildrenDelayed and the click handlers read later.
     */
    @Override
    protected void initData() {
        initViews();
        layoutChildrenDelayed();
        setClickListeners();
    }

    /**
     * First visible detail panel in the fixed order chest, abs, leg, arm. It stays null when no
     * part is selected, and then no panel opens automatically.
     */
    private View defaultFocusView = null;

    private void initViews() {

        setTranslucentStatusBar(true);

        indexView01.setTypeface(FontUtils.getIndexTypeface(this));
        indexView02.setTypeface(FontUtils.getIndexTypeface(this));
        titleTextView.setText(getString(R.string.user_info_five_title));
        // The key must match the one written by start, and the sections below read userInfo
        // straight away, so the extra is expected to be present.
        userInfo = getIntent().getParcelableExtra("UserInformationRequest.Tag");
        chestViewGroup.setVisibility(userInfo.getChest().isSelected() ? View.VISIBLE : View.GONE);
        chestLine.setVisibility(userInfo.getChest().isSelected() ? View.VISIBLE : View.GONE);
        // The null check keeps the earliest selected part; with abs and leg selected, abs sets the
        // view and the leg branch is skipped.
        if (defaultFocusView == null && userInfo.getChest().isSelected()) {
            defaultFocusView = chestViewChild;
        }

        absViewGroup.setVisibility(userInfo.getAbs().isSelected() ? View.VISIBLE : View.GONE);
        absLine.setVisibility(userInfo.getAbs().isSelected() ? View.VISIBLE : View.GONE);
        if (defaultFocusView == null && userInfo.getAbs().isSelected()) {
            defaultFocusView = absViewChild;
        }

        legViewGroup.setVisibility(userInfo.getLeg().isSelected() ? View.VISIBLE : View.GONE);
        legLine.setVisibility(userInfo.getLeg().isSelected() ? View.VISIBLE : View.GONE);
        if (defaultFocusView == null && userInfo.getLeg().isSelected()) {
            defaultFocusView = legViewChild;
        }

        armViewGroup.setVisibility(userInfo.getArm().isSelected() ? View.VISIBLE : View.GONE);
        armLine.setVisibility(userInfo.getArm().isSelected() ? View.VISIBLE : View.GONE);
        if (defaultFocusView == null && userInfo.getArm().isSelected()) {
            defaultFocusView = armViewChild;
        }

        // Gender 0 picks the *_man_* strings, and any other value picks the *_nv_* strings and
        // hides chestB, leaving a single chest option. In both branches the first three characters
        // of each label are emphasised.
        if (userInfo.getGender() == 0) {
            setStyledText(chestA, R.string.chest_man_a, 0, 3);
            setStyledText(chestB, R.string.chest_man_b, 0, 3);

            setStyledText(absA, R.string.abs_man_a, 0, 3);
            setStyledText(absB, R.string.abs_man_b, 0, 3);

            setStyledText(legA, R.string.leg_man_a, 0, 3);
            setStyledText(legB, R.string.leg_man_b, 0, 3);
            setStyledText(legC, R.string.leg_man_c, 0, 3);
            setStyledText(legD, R.string.leg_man_d, 0, 3);

            setStyledText(armA, R.string.arm_man_a, 0, 3);
            setStyledText(armB, R.string.arm_man_b, 0, 3);
        } else {
            setStyledText(chestA, R.string.chest_nv_a, 0, 3);
            chestB.setVisibility(View.GONE);
            setStyledText(absA, R.string.abs_nv_a, 0, 3);
            setStyledText(absB, R.string.abs_nv_b, 0, 3);

            setStyledText(legA, R.string.leg_nv_a, 0, 3);
            setStyledText(legB, R.string.leg_nv_b, 0, 3);
            setStyledText(legC, R.string.leg_nv_c, 0, 3);
            setStyledText(legD, R.string.leg_nv_d, 0, 3);

            setStyledText(armA, R.string.arm_nv_a, 0, 3);
            setStyledText(armB, R.string.arm_nv_b, 0, 3);
        }

        shakeAnim = AnimationUtils.loadAnimation(this, R.anim.view_shake_anim);
    }

    /**
     * Colours, resizes and bolds the characters from start (inclusive) to end (exclusive) of the
     * string resource; with 0 and 3 that is the first three characters. INCLUSIVE_INCLUSIVE lets
     * the spans grow if text is inserted at either edge.
     */
    private void setStyledText(TextView tv, int resId, int start, int end) {
        SpannableStringBuilder spannableString = new SpannableStringBuilder(getString(resId));
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.size_14sp)), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(spannableString);
    }

    private void layoutChildrenDelayed() {
        // Posting defers the work until the view tree has been measured, so
        // spaceView.getMeasuredHeight() returns the laid-out height instead of zero.
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                // The same measured height is the expand target for the animator and the fixed
                // height of every panel and inner layout, so all four panels open to one size.
                expander = new ExpandAnimator(spaceView.getMeasuredHeight());
                setChildHeight(chestViewChild);
                setChildHeight(absViewChild);
                setChildHeight(legViewChild);
                setChildHeight(armViewChild);

                setChildHeight(chestChildLayout);
                setChildHeight(absViewChildLayout);
                setChildHeight(legViewChildLayout);
                setChildHeight(armViewChildLayout);

                // The spacer is hidden only after its height has been read; hiding it earlier
                // would lose the measurement.
                spaceViewGroup.setVisibility(View.GONE);
                // Opening the default panel waits a further 300 ms and runs on the main thread,
                // and the subscription is registered through addDisposable.
                addDisposable(Flowable.timer(300, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Long>() {
                            @Override
                            public void accept(Long aLong) {
                                if (defaultFocusView != null) {
                                    toggleChild(defaultFocusView);
                                }
                            }
                        }));
            }
        });
    }

    /**
     * Overwrites only the height of the existing layout params and reassigns them so the view
     * requests a new layout.
     */
    private void setChildHeight(View childView) {
        ViewGroup.LayoutParams childViewLayoutParams = childView.getLayoutParams();
        childViewLayoutParams.height = spaceView.getMeasuredHeight();
        childView.setLayoutParams(childViewLayoutParams);
    }

    private void setClickListeners() {
        leftImgView.setOnClickListener(this);
        chestViewGroup.setOnClickListener(this);
        absViewGroup.setOnClickListener(this);
        legViewGroup.setOnClickListener(this);
        armViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);

        chestA.setOnCheckedChangeListener(this);
        chestB.setOnCheckedChangeListener(this);

        absA.setOnCheckedChangeListener(this);
        absB.setOnCheckedChangeListener(this);

        legA.setOnCheckedChangeListener(this);
        legB.setOnCheckedChangeListener(this);
        legC.setOnCheckedChangeListener(this);
        legD.setOnCheckedChangeListener(this);

        armA.setOnCheckedChangeListener(this);
        armB.setOnCheckedChangeListener(this);
    }


    /**
     * Each box maps to a numeric code in its part's list, and the codes depend on gender for
     * chestA (0 or 2), legB (1 or 4) and legC (2 or 1). With gender 1, checking legB then legC
     * gives legDetail [4, 1] and the leg label reads "2项". All four labels are refreshed on every
     * change and show "多选" when a list is empty.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        switch (compoundButton.getId()) {
            case R.id.chestA:
                if (userInfo.getGender() == 0)
                    updateSelection(chestDetail, 0, b);
                else
                    updateSelection(chestDetail, 2, b);
                break;
            case R.id.chestB:
                updateSelection(chestDetail, 1, b);
                break;

            case R.id.absA:
                updateSelection(absDetail, 0, b);
                break;
            case R.id.absB:
                updateSelection(absDetail, 1, b);
                break;

            case R.id.legA:
                updateSelection(legDetail, 0, b);
                break;
            case R.id.legB:
                if (userInfo.getGender() == 0)
                    updateSelection(legDetail, 1, b);
                else
                    updateSelection(legDetail, 4, b);
                break;
            case R.id.legC:
                if (userInfo.getGender() == 0)
                    updateSelection(legDetail, 2, b);
                else
                    updateSelection(legDetail, 1, b);
                break;
            case R.id.legD:
                updateSelection(legDetail, 3, b);
                break;
            case R.id.armA:
                updateSelection(armDetail, 3, b);
                break;
            case R.id.armB:
                updateSelection(armDetail, 4, b);
                break;
        }
        chestView.setText(chestDetail.size() == 0 ? "多选" : chestDetail.size() + "项");
        absView.setText(absDetail.size() == 0 ? "多选" : absDetail.size() + "项");
        legView.setText(legDetail.size() == 0 ? "多选" : legDetail.size() + "项");
        armView.setText(armDetail.size() == 0 ? "多选" : armDetail.size() + "项");
    }

    /**
     * The boxed Integer makes remove match by value (remove(Object)) rather than treat index as a
     * position. With list [4, 1] and index 1 unchecked, the element 1 is removed, leaving [4].
     */
    private void updateSelection(List<Integer> chestDetail, int index, boolean isChecked) {
        Integer chestA = new Integer(index);
        if (isChecked) {
            chestDetail.add(chestA);
        } else {
            chestDetail.remove(chestA);
        }
    }

    /**
     * Header rows toggle their own panel, the back image only finishes this page, and the next
     * button forwards the current selections.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImgView:
                finish();
                break;
            case R.id.chestViewGroup:
                toggleChild(chestViewChild);
                break;
            case R.id.absViewGroup:
                toggleChild(absViewChild);
                break;
            case R.id.legViewGroup:
                toggleChild(legViewChild);
                break;
            case R.id.armViewGroup:
                toggleChild(armViewChild);
                break;
            case R.id.nextBt:
                goNext();
                break;
        }
    }

    /**
     * The lists are handed over as they are, so the request carries the selections made up to the
     * moment of the tap.
     */
    private void goNext() {
        userInfo.getChest().setDetail(chestDetail);
        userInfo.getAbs().setDetail(absDetail);
        userInfo.getLeg().setDetail(legDetail);
        userInfo.getArm().setDetail(armDetail);
        PageSixActivity.start(this, userInfo);
    }

    /**
     * Three cases. Tapping the open panel's header collapses or re-expands it depending on its
     * current visibility, tapping another header collapses the previous panel and expands the new
     * one, and the first call only expands. The arrow switches to down_icon when open and
     * right_icon when closed, and selectedChild always ends as the view passed in. expander must
     * already exist, which holds once the posted layout runnable has run.
     */
    private void toggleChild(View view) {
        if (selectedChild != null) {
            if (selectedChild.getId() == view.getId()) {
                if (view.getVisibility() == View.VISIBLE) {
                    expander.collapse(view);
                    getArrowView(view).setImageResource(R.drawable.right_icon);
                } else {
                    expander.expand(view);
                    getArrowView(view).setImageResource(R.drawable.down_icon);
                }
            } else {
                expander.collapse(selectedChild);
                getArrowView(selectedChild).setImageResource(R.drawable.right_icon);
                expander.expand(view);
                getArrowView(view).setImageResource(R.drawable.down_icon);
            }
        } else {
            expander.expand(view);
            getArrowView(view).setImageResource(R.drawable.down_icon);
        }
        selectedChild = view;

    }

    /**
     * Maps each of the four panel views to its header arrow; any other view yields null.
     */
    private ImageView getArrowView(View view) {
        switch (view.getId()) {
            case R.id.armViewChild:
                return armViewArrow;
            case R.id.chestViewChild:
                return chestViewArrow;
            case R.id.absViewChild:
                return absViewArrow;
            case R.id.legViewChild:
                return legViewArrow;
        }
        return null;
    }

    /**
     * Packs the request under the same key initViews reads and launches this page from the given
     * activity.
     */
    public static void start(Activity activity, UserInformationRequest userInfo) {
        Intent intent = new Intent(activity, PageFiveActivity.class);
        intent.putExtra("UserInformationRequest.Tag", userInfo);
        activity.startActivity(intent);
    }

}
