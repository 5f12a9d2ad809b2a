/*
 * Collects a user's bad habits and injuries on one onboarding step, then submits them with the
 * profile request handed over from the previous page. The request arrives as an intent extra
 * written by start, and checkbox changes update two index lists and their count labels. Two
 * collapsible sections share one expanded-section pointer and one animator sized from a hidden
 * spacer. Pressing next copies both lists into the request and asks the presenter for a body
 * report. The presenter's data, error and loading events for request id 0 open the next page, show
 * a toast or toggle the loading indicator, and a clip plays while the page is visible.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.pelrorex.tryfits.common.data.RequestDatas.UserInformationRequest;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.play.control.PlayerManager;
import com.pelrorex.tryfits.common.play.control.SimplePlayerView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ProfileTemplatePresenter;
import com.pelrorex.tryfits.common.utils.ExpandAnimator;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@Deprecated
public class PageSixActivity extends AbsMVVMBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @BindView(R.id.indexView01)
    TextView indexView01;
    @BindView(R.id.indexView02)
    TextView indexView02;
    @BindView(R.id.leftImgView)
    View leftImgView;
    @BindView(R.id.titleTextView)
    TextView titleTextView;
    @BindView(R.id.badhabitViewGroup)
    View badhabitViewGroup;
    @BindView(R.id.badhabitView)
    TextView badhabitView;
    @BindView(R.id.badhabitViewArrow)
    ImageView badhabitViewArrow;
    @BindView(R.id.badhabitViewChild)
    View badhabitViewChild;
    @BindView(R.id.badhabitViewChildLayout)
    View badhabitViewChildLayout;
    @BindView(R.id.badhabitA)
    CheckBox badhabitA;
    @BindView(R.id.badhabitB)
    CheckBox badhabitB;
    @BindView(R.id.badhabitC)
    CheckBox badhabitC;
    @BindView(R.id.badhabitD)
    CheckBox badhabitD;
    @BindView(R.id.badhabitE)
    CheckBox badhabitE;
    @BindView(R.id.badhabitF)
    CheckBox badhabitF;
    @BindView(R.id.injuryViewGroup)
    View injuryViewGroup;
    @BindView(R.id.injuryView)
    TextView injuryView;
    @BindView(R.id.injuryViewArrow)
    ImageView injuryViewArrow;
    @BindView(R.id.injuryViewChild)
    View injuryViewChild;
    @BindView(R.id.injuryViewChildLayout)
    View injuryViewChildLayout;
    @BindView(R.id.injuryA)
    CheckBox injuryA;
    @BindView(R.id.injuryB)
    CheckBox injuryB;
    @BindView(R.id.injuryC)
    CheckBox injuryC;
    @BindView(R.id.injuryD)
    CheckBox injuryD;
    @BindView(R.id.injuryE)
    CheckBox injuryE;
    @BindView(R.id.spaceViewGroup)
    View spaceViewGroup;
    @BindView(R.id.spaceView)
    View spaceView;
    @BindView(R.id.nextBt)
    View nextBt;
    @BindView(R.id.simplePlayerView)
    SimplePlayerView simplePlayerView;

    /**
     * Profile answers gathered on earlier pages; read from the intent in initHeader and filled
     * with both selection lists just before submission.
     */
    private UserInformationRequest userInfoRequest;

    /**
     * Indices 0 to 5 of the checked habit boxes, in the order they were checked; its size alone
     * drives the habit label text.
     */
    private List<Integer> badHabitSelections = new ArrayList<>();
    /**
     * Indices 0 to 4 of the checked injury boxes, kept the same way as badHabitSelections.
     */
    private List<Integer> injurySelections = new ArrayList<>();

    /**
     * Created only inside the runnable posted by setupLayoutHeights, so toggleChild relies on that
     * layout step having run first.
     */
    private ExpandAnimator expandHelper;
    /**
     * Section last passed to toggleChild, whether now open or closed; null until the first toggle.
     */
    private View expandedChild;

    @Override
    protected BasePresenter createViewModel() {
        return buildViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_userinfo_six_main_layout;
    }

    @Override
    protected void initData() {
        // Order matters: the header reads the request from the intent, section heights are fixed
        // after layout, presenter events are subscribed, and listeners are attached last.
        initHeader();
        setupLayoutHeights();
        bindViewModelObservers();
        bindClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the page clip each time the activity comes to the foreground; onStop halts it
        // again.
        PlayerManager.getInstance().play(simplePlayerView, R.raw.page_06);
    }

    @Override
    protected void onStop() {
        super.onStop();
        PlayerManager.getInstance().stop(simplePlayerView);
    }

    private void initHeader() {
        setTranslucentStatusBar(true);
        indexView01.setTypeface(FontUtils.getIndexTypeface(this));
        indexView02.setTypeface(FontUtils.getIndexTypeface(this));
        titleTextView.setText(getString(R.string.user_info_six_title));
        // The key is the request class's simple name plus ".Tag", the same string start writes, so
        // the two must change together.
        userInfoRequest = getIntent().getParcelableExtra(UserInformationRequest.class.getSimpleName() + ".Tag");
    }

    private void setupLayoutHeights() {
        // Once laid out, size the sections to the spacer's height, hide the spacer and open the first section.
        spaceViewGroup.post(new Runnable() {
            @Override
            public void run() {
                // The spacer's measured height becomes the open height used by every expand and
                // collapse animation.
                PageSixActivity.this.expandHelper = new ExpandAnimator(spaceView.getMeasuredHeight());
                setChildHeight(badhabitViewChild);
                setChildHeight(injuryViewChild);
                setChildHeight(badhabitViewChildLayout);
                setChildHeight(injuryViewChildLayout);
                // Hidden only after its height has been copied into both sections and their inner
                // layouts; the measurement is not repeated later.
                spaceViewGroup.setVisibility(View.GONE);
                // Waits 300 ms, then opens the first section on the main thread, unless the page
                // has closed by then.
                addDisposable(Flowable.timer(300, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                                               .subscribe(new Consumer<Long>() {
                                                   @Override
                                                   public void accept(Long aLong) {
                                                       PageSixActivity.this.toggleChild(badhabitViewChild);
                                                   }
                                               }));
            }
        });
    }

    /**
     * Gives the view a fixed height equal to the spacer's measured height, which is 0 before the
     * first measure pass, hence the posted call.
     */
    private void setChildHeight(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        params.height = spaceView.getMeasuredHeight();
        child.setLayoutParams(params);
    }

    private void bindViewModelObservers() {
        // The subscriptions below listen to this instance, which also serves the loadBodyReport
        // calls in submitSelections and is released in onDestroy.
        viewModel = buildViewModel();

        addDisposable(((ProfileTemplatePresenter) viewModel).getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent o) {
                // Only request id 0, the body report load, is handled; a successful result opens
                // the completion page carrying the report.
                if (o.requestId == 0) {
                    BodyReport myInfoResult = (BodyReport) o.data;
                    PagecompleteActivity.launch(PageSixActivity.this, myInfoResult);
                }
            }
        }));

        addDisposable(((ProfileTemplatePresenter) viewModel).getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent errorEvent) {
                if (errorEvent.requestId == 0) {
                    // Failures of the same request are shown as a toast with the presenter's
                    // message.
                    ToastUtils.show(PageSixActivity.this, errorEvent.message.toString());
                }
            }
        }));

        addDisposable(((ProfileTemplatePresenter) viewModel).getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Consumer<BasePresenter.LoadingEvent>() {

            @Override
            public void accept(BasePresenter.LoadingEvent o) {
                if (o.requestId == 0) {
                    // The loading flag of request 0 shows or hides the base class's loading
                    // indicator.
                    if (o.loading) {
                        showLoading();
                    } else {
                        hideLoading();
                    }
                }
            }
        }));
    }

    /**
     * Factory used both by createViewModel and by bindViewModelObservers; subclasses can override
     * it to supply another presenter.
     */
    protected ProfileTemplatePresenter buildViewModel() {
        return new ProfileTemplatePresenter(this);
    }

    private void bindClickListeners() {
        leftImgView.setOnClickListener(this);
        badhabitViewGroup.setOnClickListener(this);
        injuryViewGroup.setOnClickListener(this);
        nextBt.setOnClickListener(this);

        // This activity is the single listener for all eleven boxes; onCheckedChanged tells them
        // apart by view id.
        badhabitA.setOnCheckedChangeListener(this);
        badhabitB.setOnCheckedChangeListener(this);
        badhabitC.setOnCheckedChangeListener(this);
        badhabitD.setOnCheckedChangeListener(this);
        badhabitE.setOnCheckedChangeListener(this);
        badhabitF.setOnCheckedChangeListener(this);

        injuryA.setOnCheckedChangeListener(this);
        injuryB.setOnCheckedChangeListener(this);
        injuryC.setOnCheckedChangeListener(this);
        injuryD.setOnCheckedChangeListener(this);
        injuryE.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        // Each box maps to a fixed index by letter: A is 0, up to F as 5 for habits and E as 4 for
        // injuries.
        switch (compoundButton.getId()) {
            case R.id.badhabitA:
                updateSelection(badHabitSelections, 0, checked);
                break;
            case R.id.badhabitB:
                updateSelection(badHabitSelections, 1, checked);
                break;
            case R.id.badhabitC:
                updateSelection(badHabitSelections, 2, checked);
                break;
            case R.id.badhabitD:
                updateSelection(badHabitSelections, 3, checked);
                break;
            case R.id.badhabitE:
                updateSelection(badHabitSelections, 4, checked);
                break;
            case R.id.badhabitF:
                updateSelection(badHabitSelections, 5, checked);
                break;
            case R.id.injuryA:
                updateSelection(injurySelections, 0, checked);
                break;
            case R.id.injuryB:
                updateSelection(injurySelections, 1, checked);
                break;
            case R.id.injuryC:
                updateSelection(injurySelections, 2, checked);
                break;
            case R.id.injuryD:
                updateSelection(injurySelections, 3, checked);
                break;
            case R.id.injuryE:
                updateSelection(injurySelections, 4, checked);
                break;
        }

        // Both labels are refreshed on every change: two checked habit boxes show "2项", while an
        // empty list shows the fixed placeholder text.
        badhabitView.setText(badHabitSelections.size() == 0 ? "多选" : badHabitSelections.size() + "项");
        injuryView.setText(injurySelections.size() == 0 ? "多选" : injurySelections.size() + "项");
    }

    private void updateSelection(List<Integer> list, int index, boolean checked) {
        // Boxing matters: with an Integer argument List.remove drops the first equal value,
        // whereas an int would remove by position, so unchecking index 3 in a one-item list would
        // go out of bounds.
        Integer item = new Integer(index);
        if (checked) {
            list.add(item);
        } else {
            list.remove(item);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftImgView:
                // The back arrow simply closes this page; nothing is submitted.
                finish();
                break;
            case R.id.badhabitViewGroup:
                toggleChild(badhabitViewChild);
                break;
            case R.id.injuryViewGroup:
                toggleChild(injuryViewChild);
                break;
            case R.id.nextBt:
                submitSelections();
                break;
        }
    }

    private void submitSelections() {
        // A checked fourth injury box adds a tip dialog, and the request is sent from the dialog
        // button's callback instead of immediately.
        if (injuryD.isChecked()) {
            DialogHelper.showTipDialog(this, "我们将大幅降低跑步类运动的强度,但强烈建议遵从医嘱训练", "我知道了", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same steps as the else branch: copy both lists into the request, then ask
                    // the presenter for the body report.
                    PageSixActivity.this.userInfoRequest.setBadHabit(PageSixActivity.this.badHabitSelections);
                    PageSixActivity.this.userInfoRequest.setInjury(PageSixActivity.this.injurySelections);
                    ((ProfileTemplatePresenter) viewModel).loadBodyReport(userInfoRequest);
                }
            });
        } else {
            userInfoRequest.setBadHabit(badHabitSelections);
            userInfoRequest.setInjury(injurySelections);
            ((ProfileTemplatePresenter) viewModel).loadBodyReport(userInfoRequest);
        }
    }

    /**
     * Works as an accordion: tapping the open section closes it, tapping it again reopens it, and
     * tapping the other section closes the current one and opens the new one, with the arrow set
     * to right when closed and down when open.
     */
    private void toggleChild(View child) {
        if (expandedChild != null) {
            // Sections are compared by view id, so only the two section children should be passed
            // here.
            if (expandedChild.getId() == child.getId()) {
                if (child.getVisibility() == View.VISIBLE) {
                    expandHelper.collapse(child);
                    findArrowForChild(child).setImageResource(R.drawable.right_icon);
                } else {
                    expandHelper.expand(child);
                    findArrowForChild(child).setImageResource(R.drawable.down_icon);
                }
            } else {
                // Collapse is called on the previous section even when it was already closed,
                // since expandedChild is kept after a collapse.
                expandHelper.collapse(expandedChild);
                findArrowForChild(expandedChild).setImageResource(R.drawable.right_icon);
                expandHelper.expand(child);
                findArrowForChild(child).setImageResource(R.drawable.down_icon);
            }
        } else {
            expandHelper.expand(child);
            findArrowForChild(child).setImageResource(R.drawable.down_icon);
        }
        // Recorded after every toggle, so expandedChild means the last toggled section, not
        // necessarily an open one.
        expandedChild = child;
    }

    /**
     * Returns null for any other view; toggleChild only ever passes the two section children.
     */
    private ImageView findArrowForChild(View child) {
        switch (child.getId()) {
            case R.id.badhabitViewChild:
                return badhabitViewArrow;
            case R.id.injuryViewChild:
                return injuryViewArrow;
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter that the event subscriptions and submission share.
        if (viewModel != null) {
            ((ProfileTemplatePresenter) viewModel).release();
        }
        super.onDestroy();
    }

    /**
     * Entry point used by the previous step: packs the request under the same key initHeader reads
     * back.
     */
    public static void start(Activity activity, UserInformationRequest request) {
        Intent intent = new Intent(activity, PageSixActivity.class);
        intent.putExtra(UserInformationRequest.class.getSimpleName() + ".Tag", request);
        activity.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        // Fixed page name string reported to the base class.
        return "引导-伤病情况页";
    }
}
