/*
 * Lists each day of the plan with its chosen lesson and lets the user pick a different lesson per
 * day, then saves all picks in one request. LessonModifyPresenter fetches the days at start and on
 * reload. Tapping a row opens an action sheet of that day's lessons; the pick is written into the
 * day object, recorded in changes, and the list is redrawn. The toolbar save button turns changes
 * into modify objects, and a successful save shows a toast and closes the page. Fetch events drive
 * CommonView's loading, content and error states, while save events use the overlay and toasts.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.adapter.BaseListAdapter;
import com.lormevio.sports.fitness.widget.ActionSheet;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseIntroduction;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.LessonModifyInfoObject;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.LessonModifyPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import butterknife.BindView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The lessons of the plan that can be changed: a tap on a day picks another lesson for it, 保存
 * sends the changes.
 */
public class ChangeScheduleActivity extends AbsMVVMBaseActivity {

    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.commonView)
    CommonView commonView;

    private LessonAdapter adapter;
    /**
     * The changed days by id, in the order they were changed.
     */
    private final Map<String, String> changes = new LinkedHashMap<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ChangeScheduleActivity.class));
    }

    @Override
    protected BasePresenter createViewModel() {
        return new LessonModifyPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_list_layout;
    }

    @Override
    protected String getPageName() {
        return "调整方案页";
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.change_schedule_title));
        setBackEnabled(true);
        setToolbarEnd(null, Color.WHITE, 16, getString(R.string.change_schedule_save));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        adapter = new LessonAdapter(this);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                // Only the fetch carries the day list. Any other data event is the answer to the
                // save.
                if (event.requestId == LessonModifyPresenter.FETCH) {
                    adapter.setData((List) event.data);
                    commonView.showContentView();
                } else {
                    ToastUtils.show(ChangeScheduleActivity.this, getString(R.string.change_schedule_saved));
                    finish();
                }
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                // For the fetch only the start of loading is handled, because the content or error
                // view replaces the loading view when the answer arrives. Save requests use the
                // page overlay instead.
                if (event.requestId == LessonModifyPresenter.FETCH) {
                    if (event.loading) {
                        commonView.showLoadingView();
                    }
                } else {
                    setLoadingVisible(event.loading);
                }
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                if (event.requestId == LessonModifyPresenter.FETCH) {
                    // Code -2 selects the network error view; any other code selects the generic
                    // error view.
                    if (event.code == -2) {
                        commonView.showNetErrorView();
                    } else {
                        commonView.showErrorView();
                    }
                } else {
                    // Save failures leave the list as it is and only show the message, so the
                    // recorded changes stay and can be saved again.
                    ToastUtils.show(ChangeScheduleActivity.this, "" + event.message);
                }
            }
        }));
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((LessonModifyPresenter) viewModel).fetchLessons();
            }
        });
        ((LessonModifyPresenter) viewModel).fetchLessons();
    }

    private void save() {
        // If nothing was picked, the page closes without sending a request.
        if (changes.isEmpty()) {
            finish();
            return;
        }
        List<LessonModifyInfoObject> modifyList = new ArrayList<>();
        // Builds one object per changed day, holding the day id and the new lesson id, in the
        // order the days were first changed.
        for (Map.Entry<String, String> change : changes.entrySet()) {
            modifyList.add(new LessonModifyInfoObject(change.getKey(), change.getValue()));
        }
        ((LessonModifyPresenter) viewModel).modifyLessons(modifyList);
    }

    private void pickLesson(final LessonModifyInfo info) {
        List<CharSequence> names = new ArrayList<>();
        // Names follow the order of info.getLessons(), so the position the sheet reports indexes
        // the same list.
        for (CourseIntroduction lesson : info.getLessons()) {
            names.add(lesson.getName());
        }
        ActionSheet sheet = new ActionSheet(this);
        sheet.setItems(new ActionSheet.ActionSheetListener() {
            @Override
            public void onItemClick(CharSequence text, int position) {
                info.setLessonId(info.getLessons().get(position).getId());
                // Picking again for the same day replaces its value but keeps its first place in
                // the LinkedHashMap. The day object itself is also changed, and that is what the
                // redrawn row reads.
                changes.put(info.getId(), info.getLessonId());
                adapter.notifyDataSetChanged();
            }
        }, names);
        sheet.show();
    }

    class LessonAdapter extends BaseListAdapter {

        LessonAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(inflate(R.layout.item_change_schedule_layout, parent, false)) {
            };
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            final LessonModifyInfo info = (LessonModifyInfo) dataList.get(position);
            ((TextView) holder.itemView.findViewById(R.id.change_schedule_day)).setText(info.getDayDesc());
            // The shown name belongs to the lesson whose id matches the day's lesson id. If
            // several match, the last one wins; if none matches, the label is empty.
            String lessonName = "";
            for (CourseIntroduction lesson : info.getLessons()) {
                if (lesson.getId().equals(info.getLessonId())) {
                    lessonName = lesson.getName();
                }
            }
            ((TextView) holder.itemView.findViewById(R.id.change_schedule_lesson)).setText(lessonName);
            // The listener captures this row's day object, so the sheet edits the same object the
            // adapter holds.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickLesson(info);
                }
            });
        }
    }
}
