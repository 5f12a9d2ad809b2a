/*
 * Shows a course screen with a list of labels and a list of course intros for the selected label.
 * initData builds both recyclers and their adapters, then subscribeData creates the presenter,
 * subscribes its data, loading and error streams on the main thread, and starts the label load
 * (request 0). Tapping a label loads its courses at once, while overscrolling the intro list by
 * 150 or more after a gesture moves the selection to a neighbouring label and loads it 250 ms
 * later (requests 3 and 4). The pendingSwitch flag blocks further label requests until a data or
 * error event clears it.
 */
package com.lormevio.sports.fitness.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.CourseIntroAdapter;
import com.lormevio.sports.fitness.adapter.CourseLabelAdapter;
import com.lormevio.sports.fitness.widget.CommonView;
import com.lormevio.sports.fitness.widget.overscroll.OverscrollEffect;
import com.lormevio.sports.fitness.widget.overscroll.RecyclerItemHolder;
import com.lormevio.sports.fitness.widget.overscroll.RecyclerViewTarget;
import com.lormevio.sports.fitness.widget.overscroll.RefreshGestureHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseLabelAndIntro;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.CourseListPresenter4;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

/*
* 课程
*
* */
public class HomeCourseFragment extends ButterKnifeFragment {
    @BindView(R.id.label_recyclerview)
    RecyclerView labelRecycler;
    @BindView(R.id.intro_recyclerview)
    RecyclerView introRecycler;
    @BindView(R.id.commonview)
    CommonView commonview;

    private CourseLabelAdapter labelAdapter;
    private CourseIntroAdapter introAdapter;
    /**
     * Set when the gesture helper reports state 0, 1 or 2 and cleared by loadLabel, so an
     * overscroll can only switch labels after a fresh state change.
     */
    private boolean userScrolled=false;//记录用户是否进行过手势操作
    /**
     * Set only by loadLabel and cleared by any data or error event, whatever its request id; while
     * true, label taps are refused and overscroll is ignored.
     */
    private boolean pendingSwitch=false;//记录当前正在等待数据


    private static final String TAG="HomeCourseFragment";

    @Override
    protected BasePresenter createViewModel() {
        // subscribeData later assigns its own instance to viewModel, and every load in this class
        // goes through that instance.
        return createCoursePresenter();
    }

    /**
     * Overridable factory used by both createViewModel and subscribeData.
     */
    protected CourseListPresenter4 createCoursePresenter() {
        return new CourseListPresenter4(getActivity());
    }

    @Override
    protected void initData(View view, Bundle savedInstanceState) {

        // Adapters must exist before subscribeData, because its event handlers call labelAdapter
        // and introAdapter and the label load starts at its end.
        setupRecyclers();

        subscribeData();
    }


    /**
     * Subscribes the three presenter streams, keeps each subscription through addDisposable, and
     * only then starts the label load, so that load's events have handlers to reach.
     */
    private void subscribeData(){
        viewModel=createCoursePresenter();
        addDisposable(((CourseListPresenter4)viewModel)
                .getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                        // Request 0 is the combined label-and-intro load; 3 and 4 are the two
                        // per-label course loads; any other id is ignored here.
                        int repId=dataEvent.requestId;
                        // Any data event ends the wait, so label switching is allowed again.
                        pendingSwitch=false;
                        if(repId==0){//主动刷新列表,先刷标签
                            commonview.showContentView();
                            CourseLabelAndIntro data= (CourseLabelAndIntro) dataEvent.data;
                            // When the label list is not empty, the first label starts selected.
                            if(!data.getLableList().isEmpty()){
                                data.getLableList().get(0).setSelect(true);
                            }
                            labelAdapter.setData(data.getLableList());
                            introAdapter.setData(data.getIntroList());
                        }else if(3==repId){
                            // A course load replaces the whole intro list and jumps back to its
                            // top, so the new label's courses start at the first item.
                            introAdapter.setData((List) dataEvent.data);
                            introRecycler.scrollToPosition(0);
                        }else if(4==repId){
                            introAdapter.setData((List) dataEvent.data);
                            introRecycler.scrollToPosition(0);
                        }
                    }
                }));

        addDisposable(((CourseListPresenter4)viewModel)
                .getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                        // Only the initial label load shows the full-screen loading view, and
                        // only while no labels show: its data event can come first. Per-label
                        // loads show none.
                        if(loadingEvent.requestId==0&&loadingEvent.loading&&labelAdapter.getItemCount()==0){
                            commonview.showLoadingView();
                        }
                    }
                }));


        addDisposable(((CourseListPresenter4)viewModel)
                .getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                        int requestId=errorEvent.requestId;
                        // Errors also clear the wait; without this a failed course load would
                        // leave every later switch blocked.
                        pendingSwitch=false;
                        if(requestId==0){
                            // Code -2 shows the network error view and -1 the generic error view;
                            // any other code keeps the current view and only shows the toast.
                            if(errorEvent.code==-2){
                                commonview.showNetErrorView();
                            }else if(errorEvent.code==-1){
                                commonview.showErrorView();
                            }

                            // Concatenating with an empty string turns a null message into the
                            // text "null" instead of passing null to the toast.
                            ToastUtils.show(getActivity(),""+errorEvent.message);
                        }else if(3==requestId){
                            ToastUtils.show(getActivity(),""+errorEvent.message);
                            // On a failed course load the intro adapter gets null in place of a
                            // list rather than keeping the previous label's courses.
                            introAdapter.setData(null);
                        }else if(4==requestId){
                            ToastUtils.show(getActivity(),""+errorEvent.message);
                            introAdapter.setData(null);
                        }

                    }
                }));

        ((CourseListPresenter4)viewModel).loadCourseLabels();
    }

    private void setupRecyclers() {

        labelRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        introRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A tap starts a course load only when no switch is pending; the returned value is true
        // exactly when the load was started.
        labelAdapter=new CourseLabelAdapter(getActivity(), new CourseLabelAdapter.LabelSelectListener() {
            @Override
            public boolean onLabelSelected(int position, String label) {
                if(!pendingSwitch){
                    ((CourseListPresenter4) viewModel).loadHotCourses(label);
                }
                return !pendingSwitch;
            }
        });
        labelRecycler.setAdapter(labelAdapter);

        introAdapter=new CourseIntroAdapter(getActivity());

        // The helper watches overscroll on the intro list and reports it through the two listeners
        // set below.
        RefreshGestureHelper gestureHelper=new RefreshGestureHelper(new RecyclerViewTarget(introRecycler));
        gestureHelper.setOverscrollListener(new OverscrollEffect.OverscrollListener() {
            @Override
            public void onOverscroll(RecyclerItemHolder adapterHolder, int differ, float offset) {

                // Acts only for differ value 3, after a gesture state has been seen, and with no
                // switch pending. Example: offset 180 selects the previous label, offset -160 the
                // next one, and offset 100 does nothing.
                if(differ==3&&userScrolled&&!pendingSwitch){
                    if(offset>=150){
                        LogUtils.log("HomeCourseFragment","刷新上一个");
                        // The adapter moves the selection and returns the new label; if that label
                        // is empty or null, loadLabel skips the load.
                        String prevLabel=labelAdapter.selectPrevious();
                        loadLabel(prevLabel,true);
                    }else if(offset<=-150f){
                        LogUtils.log("HomeCourseFragment","刷新下一个");
                        String nextLabel=labelAdapter.selectNext();
                        loadLabel(nextLabel,false);
                    }
                }
            }
        });

        gestureHelper.setStateListener(new OverscrollEffect.ScrollStateListener() {
            @Override
            public void onStateChanged(RecyclerItemHolder adapterHolder, final int differ, final  int newState) {
                LogUtils.log("HomeCourseFragment","newState = "+newState);

                // States 0, 1 and 2 all mark a gesture as seen; other values leave the flag as it
                // is.
                if(newState==1||newState==2||newState==0){
                    userScrolled=true;
                }

            }
        });

        introRecycler.setAdapter(introAdapter);

        // Reload from the error view reruns the initial label load (request 0).
        commonview.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((CourseListPresenter4) viewModel).loadCourseLabels();
            }
        });
    }

    /**
     * Clears userScrolled first, even for an empty label, so the next switch needs a new gesture
     * state. For a non-empty label it sets pendingSwitch, waits 250 ms, then scrolls the label
     * list to the selection, redraws the labels and loads courses: hot courses when next is true,
     * which the previous-label path passes, and new courses otherwise.
     */
    private void loadLabel(final String label, final boolean next){
        userScrolled=false;

        if(!TextUtils.isEmpty(label)){

            pendingSwitch=true;

            addDisposable(Observable
                    .timer(250, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            // Runs after the delay on the main thread, where the view calls below
                            // are allowed.
                            labelRecycler.smoothScrollToPosition(labelAdapter.getSelectedPosition());
                            labelAdapter.notifyDataSetChanged();
                            if(next){
                                ((CourseListPresenter4)viewModel).loadHotCourses(label);
                            }else{
                                ((CourseListPresenter4)viewModel).loadNewCourses(label);
                            }
                        }
                    }));
        }
    }

    @Override
    public void onPageStart() {
        // Reports this screen to the analytics library under the course page name; onPageEnd
        // closes the same name.
        MobclickAgent.onPageStart("首页课程标签页");
    }

    @Override
    public void onPageEnd() {
        MobclickAgent.onPageEnd("首页课程标签页");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_find_course_layout;
    }
}
