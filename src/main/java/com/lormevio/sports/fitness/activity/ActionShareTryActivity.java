/*
 * Publishes a shared moment with the user's own text. start() passes the moment id, author name,
 * title and image URL as string extras; initViews reads them into fields and shows the preview.
 * observeResults creates the ShareTryPresenter and subscribes to its data, error and loading
 * streams, handling only events with request id 0. A tap on the toolbar's end text sends the
 * moment id and the typed text through that presenter; success shows a toast and closes the
 * screen. initData runs these steps in order, and the click handler relies on the presenter that
 * observeResults stores.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ShareTryPresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

public class ActionShareTryActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
    @BindView(R.id.mImgView)
    ImageView mImgView;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.contentEdit)
    EditText contentEdit;

    /**
     * Intent keys written by start() and read back in initViews.
     */
    public static final String MOMENT_ID_EXTRA = "momentId.Tag";
    public static final String USER_NAME_EXTRA = "userName.Tag";
    public static final String TITLE_EXTRA = "title.Tag";
    public static final String IMG_URL_EXTRA = "img.Tag";

    private String momentId;
    private String userName;
    private String title;
    private String imageUrl;

    /**
     * Returns a fresh presenter on each call rather than the one stored in viewModel.
     */
    protected BasePresenter onCreateViewModel() {
        return createViewModel();
    }

    @Override
    protected String getPageName() {
        return "分享到Try-发布页";
    }

    @Override
    protected void initData() {
        initViews();
        observeResults();
        setListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_share_try_main_layout;
    }

    /**
     * Each call builds a new ShareTryPresenter bound to this activity.
     */
    protected ShareTryPresenter createViewModel() {
        return new ShareTryPresenter(this);
    }

    private void initViews() {
        setTitleText("分享");
        // The toolbar's end text acts as the publish button; its click is handled in onClick.
        setToolbarEnd(null, Color.parseColor("#262A32"), 13, "发布");
        // Missing extras come back as null; a null title then shows as the text "null", and the
        // name as "by null".
        momentId = getIntent().getStringExtra(MOMENT_ID_EXTRA);
        userName = getIntent().getStringExtra(USER_NAME_EXTRA);
        title = getIntent().getStringExtra(TITLE_EXTRA);
        imageUrl = getIntent().getStringExtra(IMG_URL_EXTRA);

        // Center-cropped with a placeholder that stays in place if the image fails to load.
        Glide.with(this).load(imageUrl).dontAnimate().centerCrop().placeholder(R.drawable.share_img_error).into(mImgView);
        titleTv.setText(title + "");
        nameTv.setText("by " + userName);
    }

    private void observeResults() {
        // The presenter is stored in viewModel here; onClick casts that field, so this must run
        // before any click.
        viewModel = createViewModel();
        addDisposable(((ShareTryPresenter) viewModel)
                .getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent dataEvent) {
                        // Only request id 0 is handled: success shows a toast and closes the
                        // screen.
                        if (dataEvent.requestId == 0) {
                            ToastUtils.show(ActionShareTryActivity.this, "分享成功");
                            finish();
                        }
                    }
                }));

        addDisposable(((ShareTryPresenter) viewModel)
                .getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent errorEvent) {
                        // The error message is shown as is; concatenating an empty string prevents
                        // a null message from reaching the toast.
                        if (errorEvent.requestId == 0) {
                            ToastUtils.show(ActionShareTryActivity.this, errorEvent.message + "");
                        }
                    }
                }));

        addDisposable(((ShareTryPresenter) viewModel)
                .getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent loadingEvent) {
                        // The loading indicator follows the presenter's loading flag for the same
                        // request id.
                        if (loadingEvent.requestId == 0) {
                            setLoadingVisible(loadingEvent.loading);
                        }
                    }
                }));
    }

    private void setListeners() {
        // toolbarEndView comes from the base activity and is the view set up by setToolbarEnd.
        toolbarEndView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_end_textview:
                ((ShareTryPresenter) viewModel).shareTry(momentId, contentEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    /**
     * Entry point: each argument is stored under the key that initViews reads.
     */
    public static void start(Context context, String momentId, String userName, String title, String imageUrl) {
        Intent intent = new Intent(context, ActionShareTryActivity.class);
        intent.putExtra(MOMENT_ID_EXTRA, momentId);
        intent.putExtra(USER_NAME_EXTRA, userName);
        intent.putExtra(TITLE_EXTRA, title);
        intent.putExtra(IMG_URL_EXTRA, imageUrl);
        context.startActivity(intent);
    }
}
