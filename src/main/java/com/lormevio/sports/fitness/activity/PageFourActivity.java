/*
 * Collects a fitness goal, a training intensity and one or more body areas, then hands the updated
 * user-information request to the next page. initData runs initViews, setupCollapsibleViews and
 * bindListeners in that order, and the request arrives through the intent extra that launch
 * writes. Three collapsible sections share one ExpandAnimator sized from the spaceView
 * placeholder, and toggleChild keeps at most one section open by remembering it in
 * currentChildView. The radio and checkbox listeners record choices in targetIndex, strengthIndex
 * and selectedPositions. goNext checks these before applySelections copies them into the request,
 * and a clip plays on simplePlayerView from onResume until onStop.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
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
import com.pelrorex.tryfits.common.data.RequestDatas.Position;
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
 * Implements both checked-change interfaces: the RadioGroup overload serves the goal and intensity
 * groups, and the CompoundButton overload serves the four body-area checkboxes.
 */
@Deprecated
public class PageFourActivity extends AbsMVVMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener {
    @BindView(R.id.indexView01)
    TextView indexView01;
    @BindView(R.id.indexView02)
    TextView indexView02;
    @BindView(R.id.leftImgView)
    View leftImgView;/*头部左边按钮*/
    @BindView(R.id.titleTextView)
    TextView titleTextView;/*头部标题*/
    @BindView(R.id.targetViewGroup)
    View targetViewGroup;/*目的模块的父View*/
    @BindView(R.id.targetView)
    TextView targetView;/*目的模块的 右边文字*/
    @BindView(R.id.targetViewArrow)
    ImageView targetViewArrow;/*目的模块的 展开的箭头*/
    @BindView(R.id.targetViewChild)
    View targetViewChild;/*目的模块的 子View*/
    @BindView(R.id.targetChildLayout)
    View targetChildLayout;/*目的模块的 子View*/
    @BindView(R.id.targetRadioGroup)
    RadioGroup targetRadioGroup;/*目的模块的 radio单选按钮*/
    @BindView(R.id.targetA)
    RadioButton targetA;/*目的模块的 A选项*/
    @BindView(R.id.targetB)
    RadioButton targetB;/*目的模块的 B选项*/

    @BindView(R.id.strengthViewGroup)
    View strengthViewGroup;/*强度模块的 父View*/
    @BindView(R.id.strengthView)
    TextView strengthView;/*强度模块的 右边文字*/
    @BindView(R.id.strengthViewArrow)
    ImageView strengthViewArrow;/*强度模块的 展开的箭头*/
    @BindView(R.id.strengthViewChild)
    View strengthViewChild;/*强度模块的 子View*/
    @BindView(R.id.strengthViewChildLayout)
    View strengthViewChildLayout;/*强度模块的 子View*/
    @BindView(R.id.strengthRadioGroup)
    RadioGroup strengthRadioGroup;/*强度模块的 radio单选按钮*/
    @BindView(R.id.strengthA)
    RadioButton strengthA;/*强度模块的 A选项*/
    @BindView(R.id.strengthB)
    RadioButton strengthB;/*强度模块的 B选项*/
    @BindView(R.id.strengthC)
    RadioButton strengthC;/*强度模块的 C选项*/

    @BindView(R.id.placeViewGroup)
    View placeViewGroup;/*部位模块的 父View*/
    @BindView(R.id.placeView)
    TextView placeView;/*部位模块的 右边文字*/
    @BindView(R.id.placeA)
    CheckBox placeA;
    @BindView(R.id.placeB)
    CheckBox placeB;
    @BindView(R.id.placeC)
    CheckBox placeC;
    @BindView(R.id.placeD)
    CheckBox placeD;
    @BindView(R.id.placeViewArrow)
    ImageView placeViewArrow;/*部位模块的 展开的箭头*/
    @BindView(R.id.placeViewChild)
    View placeViewChild;/*部位模块的 子View*/
    @BindView(R.id.placeViewChildLayout)
    View placeViewChildLayout;
    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;/*替身模块的 父View*/
    @BindView(R.id.spaceView)
    View spaceView;/*替身模块的 子View*/

    @BindView(R.id.nextBt)
    View nextBt;/*下一步的按钮*/
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * Loaded in initViews and played by goNext on the first section that still has no answer.
     */
    private Animation shakeAnimation;
    /**
     * Created only inside the runnable posted in setupCollapsibleViews, once spaceView has a
     * measured height; it is null before that.
     */
    private ExpandAnimator expandHelper;
    /**
     * Section that toggleChild handled last, null until the first toggle, so that opening another
     * section can collapse this one.
     */
    private View currentChildView;
    /**
     * Boxed so that null means no choice yet; goNext relies on that, and both indexes stay null
     * until a radio button is checked.
     */
    private Integer targetIndex;// 目的：A 0，B 1
    private Integer strengthIndex;// 强度：A 0，B 1，C 2
    /**
     * Holds the tag strings below in the order their boxes were checked; its size drives the
     * summary text and the check in goNext.
     */
    private List<String> selectedPositions = new ArrayList<>();// 已选中的部位
    /**
     * Compared with equals in applySelections to decide which Position is marked selected.
     */
    private final String chestTag = "chest";
    private final String absTag = "abs";
    private final String legTag = "leg";
    private final String armTag = "arm";

    /**
     * Overwritten in initViews by the parcel from the intent, so this initial instance is not what
     * gets forwarded.
     */
    private UserInformationRequest userInfoRequest = new UserInformationRequest();/*一路传过来的用户搜集信息*/

    @Override
    protected String getPageName() {
        return "引导-健身需求页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_four_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

    /**
     * initViews has to run before the listeners are attached, because it reads the request whose
     * gender picks the label text.
     */
    @Override
    protected void initData() {
        // 第一步：初始化所有的视图
        initViews();
        // 第二步：初始化所有的可折叠视图
        setupCollapsibleViews();
        // 第三步：设置所有的监听事件
        bindListeners();

    }

    /**
     * Playback restarts on every resume and is stopped in onStop, so the clip plays only while the
     * page is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_04);/*请求播放*/
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.getInstance().stop(simplePlayerView);/*取消播放*/
    }

    private void initViews() {
        // The key must match the one used in launch, or no request is found.
        userInfoRequest = getIntent().getParcelableExtra("UserInformationRequest.Tag");/*获取目前的所有搜集用户信息*/
        setTranslucentStatusBar(true);
        indexView01.setTypeface(FontUtils.getIndexTypeface(this));
        indexView02.setTypeface(FontUtils.getIndexTypeface(this));
        titleTextView.setText(getString(R.string.user_info_four_title));
        // With start 0 and count 2, the first two characters of each option label become black,
        // 14sp and bold.
        setButtonText(targetA, R.string.target_a_text, 0, 2);
        // A gender of 0 selects the target_b_man_text label; any other value selects
        // target_b_nv_text.
        if (userInfoRequest.getGender().intValue() == 0) {
            setButtonText(targetB, R.string.target_b_man_text, 0, 2);
        } else {
            setButtonText(targetB, R.string.target_b_nv_text, 0, 2);
        }
        setButtonText(strengthA, R.string.strength_a_text, 0, 2);
        setButtonText(strengthB, R.string.strength_b_text, 0, 2);
        setButtonText(strengthC, R.string.strength_c_text, 0, 2);
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.view_shake_anim);
    }

    /**
     * count is passed to setSpan as the end index, so the styled range is characters start up to,
     * but not including, count.
     */
    private void setButtonText(RadioButton radioButton, int res, int start, int count) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(res));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_black)), start, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.size_14sp)), start, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, count, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        radioButton.setText(spannableStringBuilder);
    }

    /**
     * Posting to spaceViewGroup delays the work until after layout, when getMeasuredHeight returns
     * a real value instead of 0.
     */
    private void setupCollapsibleViews() {
        // 设置各种折叠动画，以替身模块为基准
        spaceViewGroup.post(new Runnable() {   /*布局完成后执行，才能取到 spaceView 的测量高度*/
            @Override
            public void run() {
                // Every expand and collapse uses this one helper, built from the placeholder's
                // height.
                expandHelper = new ExpandAnimator(spaceView.getMeasuredHeight());/*1.初始化展开工具*/
                // All six section views are forced to the placeholder's height, so an opened
                // section matches the height the animator was given.
                matchSpaceHeight(targetViewChild);/*目的*/
                matchSpaceHeight(strengthViewChild);/*强度*/
                matchSpaceHeight(placeViewChild);/*部位*/

                matchSpaceHeight(targetChildLayout);/*目的*/
                matchSpaceHeight(strengthViewChildLayout);/*强度*/
                matchSpaceHeight(placeViewChildLayout);/*部位*/
                // The placeholder is only a height reference and is hidden once it has been
                // measured.
                spaceViewGroup.setVisibility(View.GONE);/*替身模块消失*/

                // After 300 ms, delivered on the main thread, the goal section opens; the
                // subscription is handed to addDisposable.
                addDisposable(Flowable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) {
                        toggleChild(targetViewChild);// 2.展开第一个父类 目的
                    }
                }));
            }
        });
    }

    /**
     * The view's existing layout params are changed and set back, and setLayoutParams asks for a
     * new layout, so the view must already have params from its parent.
     */
    private void matchSpaceHeight(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.height = spaceView.getMeasuredHeight();
        child.setLayoutParams(params);
    }

    private void bindListeners() {
        leftImgView.setOnClickListener(this);
        targetViewGroup.setOnClickListener(this);
        strengthViewGroup.setOnClickListener(this);
        placeViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);
        targetRadioGroup.setOnCheckedChangeListener(this);
        strengthRadioGroup.setOnCheckedChangeListener(this);
        placeA.setOnCheckedChangeListener(this);
        placeB.setOnCheckedChangeListener(this);
        placeC.setOnCheckedChangeListener(this);
        placeD.setOnCheckedChangeListener(this);
    }

    /**
     * Maps the checked button id to a summary text and an index; for example, checking strengthB
     * shows strength_b_title and sets strengthIndex to 1. Any other id, such as -1 when a group is
     * cleared, changes nothing.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
        switch (checkId) {
            case R.id.targetA:
                targetView.setText(getString(R.string.target_a_title));
                targetIndex = 0;
                break;
            case R.id.targetB:
                targetView.setText(getString(R.string.target_b_title));
                targetIndex = 1;
                break;
            case R.id.strengthA:
                strengthView.setText(getString(R.string.strength_a_title));
                strengthIndex = 0;
                break;
            case R.id.strengthB:
                strengthView.setText(getString(R.string.strength_b_title));
                strengthIndex = 1;
                break;
            case R.id.strengthC:
                strengthView.setText(getString(R.string.strength_c_title));
                strengthIndex = 2;
                break;
        }
    }

    /**
     * Events from views other than the four body-area boxes return before the list is touched.
     */
    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {
        String tag;
        switch (view.getId()) {
            case R.id.placeA:
                tag = chestTag;
                break;
            case R.id.placeB:
                tag = absTag;
                break;
            case R.id.placeC:
                tag = legTag;
                break;
            case R.id.placeD:
                tag = armTag;
                break;
            default:
                return;
        }

        // A box's tag is added when it becomes checked and removed when it is unchecked, so the
        // list holds one entry per checked box.
        if (checked) {
            selectedPositions.add(tag);
        } else {
            selectedPositions.remove(tag);
        }

        // With chest and leg checked the size is 2, and the text becomes "2项"; with none checked
        // it shows "多选".
        placeView.setText(selectedPositions.size() == 0 ? "多选" : selectedPositions.size() + "项");
    }

    /**
     * A section header toggles its own child view, nextBt validates and moves on, and the left
     * header image closes the page.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.targetViewGroup:
                toggleChild(targetViewChild);
                break;
            case R.id.strengthViewGroup:
                toggleChild(strengthViewChild);
                break;
            case R.id.placeViewGroup:
                toggleChild(placeViewChild);
                break;
            case R.id.nextBt:
                goNext();
                break;
            case R.id.leftImgView:
                finish();
                break;
        }
    }

    /**
     * Checks go in order goal, intensity, body areas; only the first missing one shakes before the
     * method returns, so a user with nothing chosen sees only the goal section shake.
     */
    private void goNext() {
        if (targetIndex == null) {
            targetViewGroup.startAnimation(shakeAnimation);
            return;
        }

        if (strengthIndex == null) {
            strengthViewGroup.startAnimation(shakeAnimation);
            return;
        }

        if (selectedPositions.size() == 0) {
            placeViewGroup.startAnimation(shakeAnimation);
            return;
        }

        // The request is filled only after all three checks pass, and then goes to
        // PageFiveActivity.
        applySelections();
        PageFiveActivity.start(this, userInfoRequest);
    }

    /**
     * Builds four new Position objects on each call, so areas unchecked since an earlier call are
     * not carried over; areas absent from selectedPositions keep a Position without
     * setSelected(true).
     */
    private void applySelections() {
        userInfoRequest.setTarget(targetIndex);
        userInfoRequest.setIntensity(strengthIndex);

        Position chest = new Position();
        Position abs = new Position();
        Position leg = new Position();
        Position arm = new Position();

        for (String tag : selectedPositions) {
            if (tag.equals(chestTag))
                chest.setSelected(true);

            if (tag.equals(absTag))
                abs.setSelected(true);

            if (tag.equals(legTag))
                leg.setSelected(true);

            if (tag.equals(armTag))
                arm.setSelected(true);
        }

        userInfoRequest.setChest(chest);
        userInfoRequest.setAbs(abs);
        userInfoRequest.setLeg(leg);
        userInfoRequest.setArm(arm);
    }

    /**
     * Three cases: on the first toggle the child opens; tapping the open section again collapses
     * it, and tapping it once more reopens it; tapping a different section collapses the previous
     * one and opens the new one. For example, goal open then tap intensity leaves only intensity
     * open, with its arrow pointing down and the goal arrow pointing right.
     */
    private void toggleChild(View child) {// 切换（折叠与展开）
        if (currentChildView != null) {
            if (currentChildView.getId() == child.getId()) {
                if (child.getVisibility() == View.VISIBLE) {
                    expandHelper.collapse(child); // 折叠当前 子类
                    getArrowView(child).setImageResource(R.drawable.right_icon); // 折叠对应“右箭头”
                } else {
                    expandHelper.expand(child); // 展开正在点击的  子类
                    getArrowView(child).setImageResource(R.drawable.down_icon);// 展开对应“下箭头”
                }
            } else {
                expandHelper.collapse(currentChildView);// 折叠之前的 子类（互斥单选）
                getArrowView(currentChildView).setImageResource(R.drawable.right_icon);// 折叠之前子类对应右箭头
                expandHelper.expand(child);// 展开正在点击的   子类
                getArrowView(child).setImageResource(R.drawable.down_icon);// 展开对应“下箭头”
            }
        } else {
            expandHelper.expand(child);// 首次展开 子类
            getArrowView(child).setImageResource(R.drawable.down_icon);// 展开对应“下箭头”
        }
        // Recorded in every case, including a collapse, so a repeat tap on the same section
        // compares against it and reopens it.
        currentChildView = child;
    }

    /**
     * Maps each of the three section child views to its header arrow; any other view yields null.
     */
    private ImageView getArrowView(View currentChild) {
        switch (currentChild.getId()) {
            case R.id.targetViewChild:
                return targetViewArrow;
            case R.id.strengthViewChild:
                return strengthViewArrow;
            case R.id.placeViewChild:
                return placeViewArrow;
        }
        return null;
    }

    /**
     * Writes the request under the same key that initViews reads and starts this page from the
     * given activity.
     */
    public static void launch(Activity originActivity, UserInformationRequest userInfoTag) {
        Intent intent = new Intent(originActivity, PageFourActivity.class);
        intent.putExtra("UserInformationRequest.Tag", userInfoTag);
        originActivity.startActivity(intent);
    }
}
