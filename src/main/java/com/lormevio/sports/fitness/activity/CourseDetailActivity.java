/*
 * Shows one lesson and lets the user collect or uncollect it and download its files, all through
 * LessonPresenter events keyed by request id. The lesson id from the intent is loaded at start and
 * again on reload. The loaded Lesson is kept and later read by the collect and download buttons.
 * Downloading takes two requests: the button asks for the course resources, and the resource
 * answer starts the file download, whose progress and completion update the download label. Lesson
 * load errors switch CommonView to an error view, other errors show a toast, and a failed download
 * resets its label.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.CommonView;
import com.pelrorex.tryfits.common.data.ResponseDatas.CourseResourceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.FileResourceResponse;
import com.pelrorex.tryfits.common.data.ResponseDatas.Lesson;
import com.pelrorex.tryfits.common.net.DownloadProgress;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.LessonPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * A course: its name, description and plan; it can be collected, and its files downloaded.
 */
public class CourseDetailActivity extends AbsMVVMBaseActivity {
    private static final String EXTRA_LESSON_ID = "lessonId";

    @BindView(R.id.commonView)
    CommonView commonView;
    @BindView(R.id.course_detail_name)
    TextView nameView;
    @BindView(R.id.course_detail_description)
    TextView descriptionView;
    @BindView(R.id.course_detail_plan)
    TextView planView;
    @BindView(R.id.course_detail_collect)
    TextView collectView;
    @BindView(R.id.course_detail_download)
    TextView downloadView;

    private String lessonId;
    /**
     * Set by the lesson answer. The collect and download handlers read it, so they depend on the
     * lesson having loaded first.
     */
    private Lesson lesson;

    public static void start(Context context, String lessonId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra(EXTRA_LESSON_ID, lessonId);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createViewModel() {
        return new LessonPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_course_detail_layout;
    }

    @Override
    protected String getPageName() {
        return "课程详情页";
    }

    @Override
    protected void initData() {
        lessonId = getIntent().getStringExtra(EXTRA_LESSON_ID);
        setTitle(getString(R.string.course_detail_title));
        setBackEnabled(true);
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                switch (event.requestId) {
                    case LessonPresenter.LESSON_EVENT:
                        lesson = (Lesson) event.data;
                        nameView.setText(lesson.getName());
                        descriptionView.setText(lesson.getDescription());
                        // A lesson without a plan shows an empty plan line.
                        planView.setText(lesson.getPlan() == null ? "" : lesson.getPlan().getName());
                        bindCollect();
                        commonView.showContentView();
                        break;
                    case LessonPresenter.COLLECT_EVENT:
                    case LessonPresenter.CANCEL_COLLECT_EVENT:
                        // Both collect answers share this branch: the favourite flag becomes true
                        // only for a collect and false for a cancel.
                        lesson.setFavourite(event.requestId == LessonPresenter.COLLECT_EVENT);
                        bindCollect();
                        ToastUtils.show(CourseDetailActivity.this, getString(lesson.isFavourite() ? R.string.course_collected : R.string.course_collect_canceled));
                        break;
                    case LessonPresenter.RESOURCE_EVENT:
                        CourseResourceData resources = (CourseResourceData) event.data;
                        // Plan files come first and lesson files after them, in one list for a
                        // single download call.
                        List<FileResourceResponse> files = new ArrayList<>(resources.getPlanFiles());
                        files.addAll(resources.getLessonFiles());
                        ((LessonPresenter) viewModel).downloadCourseFiles(files, null, lesson.getPlan(), false, lesson);
                        break;
                    case LessonPresenter.DOWNLOAD_EVENT:
                        downloadView.setText(R.string.course_downloaded);
                        break;
                }
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                // Loading is shown only when the lesson load starts; the content or error view
                // replaces it later.
                if (event.requestId == LessonPresenter.LESSON_EVENT && event.loading) {
                    commonView.showLoadingView();
                } else if (event.requestId == LessonPresenter.DOWNLOAD_EVENT && event.data instanceof DownloadProgress) {
                    DownloadProgress progress = (DownloadProgress) event.data;
                    // The total is raised to at least 1 so that a zero total cannot cause division
                    // by zero. For example, 512 of 2048 bytes shows 25.
                    downloadView.setText(getString(R.string.course_downloading, progress.downloadedBytes * 100 / Math.max(1, progress.totalBytes)));
                }
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                if (event.requestId == LessonPresenter.LESSON_EVENT) {
                    if (event.code == -2) {
                        commonView.showNetErrorView();
                    } else {
                        commonView.showErrorView();
                    }
                } else {
                    // A download failure puts the label back to its idle text before the toast.
                    if (event.requestId == LessonPresenter.DOWNLOAD_EVENT) {
                        downloadView.setText(R.string.course_download);
                    }
                    ToastUtils.show(CourseDetailActivity.this, "" + event.message);
                }
            }
        }));
        commonView.setReloadListener(new CommonView.ReloadListener() {
            @Override
            public void onReload() {
                ((LessonPresenter) viewModel).loadLesson(lessonId, false, false);
            }
        });
        ((LessonPresenter) viewModel).loadLesson(lessonId, false, false);
    }

    private void bindCollect() {
        collectView.setText(lesson.isFavourite() ? R.string.course_collect_cancel : R.string.course_collect);
    }

    @OnClick(R.id.course_detail_collect)
    public void onCollect() {
        // The current flag decides which request is sent. The flag itself changes only when the
        // answer arrives.
        if (lesson.isFavourite()) {
            ((LessonPresenter) viewModel).cancelCollectLesson(lessonId);
        } else {
            ((LessonPresenter) viewModel).collectLesson(lessonId);
        }
    }

    @OnClick(R.id.course_detail_download)
    public void onDownload() {
        // Shows 0 progress straight away. This call only requests the resource list; the download
        // itself starts in the resource answer branch.
        downloadView.setText(getString(R.string.course_downloading, 0L));
        ((LessonPresenter) viewModel).loadCourseResources(lesson, lesson.getPlan(), false);
    }
}
