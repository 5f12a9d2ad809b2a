/*
 * Shows the user's training schedule: a vertical list driven by a header adapter, a horizontal
 * strip of stages, the plan name, and an optional tip block that links to an assist lesson.
 * initData first builds the views and adapters. It then subscribes to the presenter's data, error
 * and loading streams for request id 0, starts loadSchedule, and finally wires the reload
 * callback. When schedule data arrives, both adapters are attached and filled, the tip block is
 * built from the assist-lesson hint, and the common view switches to content. Tapping a stage in
 * the strip changes which stage the header adapter shows.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.ScheduleHeaderAdapter;
import com.lormevio.sports.fitness.adapter.ScheduleStageAdapter;
import com.lormevio.sports.fitness.helper.DialogHelper;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.SchedulePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleBean;
import com.pelrorex.tryfits.common.data.ResponseDatas.ScheduleStageBean;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.LogUtils;
import com.pelrorex.tryfits.common.widget.DividerDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.List;

public class ScheduleActivity extends AbsMVVMBaseActivity {

  /**
   * Starts the screen with no extras. Everything it shows is fetched through the presenter.
   */
  public static void start(Context context) {
    context.startActivity(new Intent(context, ScheduleActivity.class));
  }

  @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.commonView) CommonView commonView;
  @BindView(R.id.menstrual_train_tip) TextView menstrualTrainTip;
  @BindView(R.id.menstrual_train_tip_chouse) TextView menstrualTrainTipChouse;
  @BindView(R.id.middle_title_Recyclerview) RecyclerView middleTitleRecyclerview;
  @BindView(R.id.menstrual_train_tip_name) TextView menstrualTrainTipName;
  @BindView(R.id.menstrual_train_tip_layout) LinearLayout menstrualTrainTipLayout;
  @BindView(R.id.user_plan_name) TextView userPlanName;

  private ScheduleHeaderAdapter headerAdapter;
  private ScheduleStageAdapter stageAdapter;


  @Override
  protected SchedulePresenter createViewModel() {
    return new SchedulePresenter(this);
  }

  @Override
  protected void initData() {
    // The adapters created in initViews are used by the data handler that observeViewModel sets
    // up, so initViews must run first.
    initViews();
    observeViewModel();
    setupListeners();
  }

  private void initViews() {
    setTitle("我的方案");
    toolbar.setPopupTheme(R.style.OverflowMenuStyle);
    inflateMenu(R.menu.menu_schedule_layout);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecyclerView.setLayoutManager(linearLayoutManager);
    // The header adapter's click callback closes this screen.
    headerAdapter = new ScheduleHeaderAdapter(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    // Draws one-pixel light-grey dividers. init is called on the decoration before it is added to
    // the list.
    DividerDecoration dividerDecoration = new DividerDecoration(Color.parseColor("#EEEEEE"), 1);
    dividerDecoration.init();
    mRecyclerView.addItemDecoration(dividerDecoration);

    middleTitleRecyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    // Tapping a stage in the horizontal strip shows that stage's bean in the header list. The
    // strip itself is left unchanged.
    stageAdapter = new ScheduleStageAdapter(new ScheduleStageAdapter.OnStageClickListener() {
      @Override
      public void onStageClick(View view, int position, ScheduleStageBean bean) {
        headerAdapter.showStage(bean);
      }
    });
  }

  private void observeViewModel() {
    viewModel = createViewModel();

    // Only events for request id 0, the schedule load, are handled. Every stream is observed on
    // the main thread because the handlers touch views, and each subscription is passed to
    // addDisposable.
    addDisposable(((SchedulePresenter) viewModel).getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
      @Override
      public void accept(BasePresenter.DataEvent event) {
        if (event.requestId == 0) {
          final ScheduleBean scheduleBean = (ScheduleBean) event.data;
          List<ScheduleStageBean> stages = scheduleBean.getStages();
          // The adapters are attached only when data arrives, so both lists stay empty while
          // loading or after an error.
          mRecyclerView.setAdapter(headerAdapter);
          middleTitleRecyclerview.setAdapter(stageAdapter);
          // With stages, the header starts on the first one: stages [A, B] show A until B is
          // tapped. With none, the header gets a null stage, date 0 and an empty lesson id, and
          // the stage strip is hidden.
          if (stages != null && !stages.isEmpty()) {
            headerAdapter.setData(stages.get(0), scheduleBean.getCurrentDate(), scheduleBean.getLessonId());
            stageAdapter.setData(scheduleBean.getStages());
          } else {
            headerAdapter.setData(null, 0, "");
            middleTitleRecyclerview.setVisibility(View.GONE);
          }
          userPlanName.setText(scheduleBean.getName());
          bindSchedule(scheduleBean);
          commonView.showContentView();
        }
      }
    }));
    addDisposable(((SchedulePresenter) viewModel).getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
      @Override
      public void accept(BasePresenter.ErrorEvent errorEvent) {
        if (errorEvent.requestId != 0) {
          return;
        }
        // Code -2 selects the network-error view. Any other code for the schedule request selects
        // the generic error view.
        if (errorEvent.code == -2) {
          commonView.showNetErrorView();
        } else {
          commonView.showErrorView();
        }
      }
    }));
    addDisposable(((SchedulePresenter) viewModel).getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
      @Override
      public void accept(BasePresenter.LoadingEvent e) {
        if (e.requestId == 0) {
          // Only the start of loading is acted on. The loading view is replaced when the data or
          // error handler switches the common view.
          if (e.loading) {
            commonView.showLoadingView();
          }
        }
      }
    }));

    ((SchedulePresenter) this.viewModel).loadSchedule();
  }

  private void setupListeners() {
    // Reload repeats the same loadSchedule call, so its results come back through the same id-0
    // handlers.
    commonView.setReloadListener(new CommonView.ReloadListener() {
      @Override
      public void onReload() {
        ((SchedulePresenter) viewModel).loadSchedule();
      }
    });
  }

  /**
   * Fills the tip block from the assist lesson. The enhence list holds two indices, [start, end),
   * into the hint: the text between them is the course name, and the text before start is split on
   * newlines into description lines. For example, the hint "Tip\nPick\nYoga" with enhence [9, 13]
   * gives the name "Yoga" and the lines "Tip" and "Pick".
   */
  private void bindSchedule(final ScheduleBean bean) {
    final String lessonId = bean.getAssistLessonId();
    String lessonName = bean.getAssistLessonHint();
    List<Integer> enhence = bean.getAssistLessonEnhence();

    if (TextUtils.isEmpty(bean.getAssistLessonId()) || TextUtils.isEmpty(lessonName) || enhence == null) {//如果舒缓课名称或者舒缓课链接地址为空，就不显示
      menstrualTrainTipLayout.setVisibility(View.GONE);
    } else {
      menstrualTrainTipLayout.setVisibility(View.VISIBLE);
      // If the list does not hold exactly two indices, or the end index runs past the hint, the
      // data is only logged. The block stays visible with its texts unchanged.
      if (enhence.size() != 2 || lessonName.length() < enhence.get(1)) {
        LogUtils.e(new IllegalArgumentException("非法的数据！ 截取数组：" + enhence.toString() + " , 字符串：" + lessonName).getMessage());
      } else {
        String courseName = lessonName.substring(enhence.get(0), enhence.get(1));
        String desArray[] = lessonName.substring(0, enhence.get(0)).split("\\n");
        menstrualTrainTipName.setText(courseName);
        // Two lines fill the fixed tip and choice views. With more, the first and last go there,
        // and each middle line becomes a new dot-prefixed TextView inserted at index i - 1, so
        // those lines stack in order at the top of the layout. A single line sets neither fixed
        // view.
        if (desArray.length == 2) {
          menstrualTrainTip.setText(desArray[0]);
          menstrualTrainTipChouse.setText(desArray[1]);
        } else if (desArray.length > 2) {
          menstrualTrainTipChouse.setText(desArray[desArray.length - 1]);
          menstrualTrainTip.setText(desArray[0]);
          for (int i = 1; i < desArray.length - 1; ++i) {
            TextView textView = new TextView(this);
            textView.setTextColor(Color.parseColor("#FF98C3F7"));
            textView.setTextSize(11);
            textView.setText(desArray[i]);
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.blue_dot_icon), null, null, null);
            textView.setCompoundDrawablePadding(FontUtils.dpToPx(this, 3));//设置图片和文字间距
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            menstrualTrainTipLayout.addView(textView, i - 1);
          }
        }
      }
    }

    // The course name opens the assist lesson's detail page by lessonId. This listener is set even
    // when the block is hidden.
    menstrualTrainTipName.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        CourseDetailActivity.start(ScheduleActivity.this, lessonId);
      }
    });
  }

  @Override
  protected boolean onMenuItemSelected(MenuItem item) {
    // Change opens the schedule picker and logs an analytics event. Reset opens the
    // custom-training screen only after the user confirms the dialog. Other items fall through to
    // the base class.
    switch (item.getItemId()) {
      case R.id.change_schedule:
        ChangeScheduleActivity.start(this);
        com.umeng.analytics.MobclickAgent.onEvent(this, "ChangeScheduleID");
        return true;
      case R.id.reset_schedule:
        DialogHelper.showDialog(this, "温馨提示", "确认重置?", "取消", null, "确定", new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            CustomTrainActivity.start(ScheduleActivity.this);
          }
        });
        return true;
      default:
        return super.onMenuItemSelected(item);
    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_schedule_main_layout;
  }

  @Override
  protected String getPageName() {
    return "方案页";
  }
}
