/*
 * Posts a moment made of a text and at most one gallery picture through ImagePublishPresenter. The
 * toolbar's end button calls publish. Tapping the picture opens the gallery, and its result sets
 * both the preview and imagePath. When the presenter reports data, the page shows a toast, posts
 * PublishActionSuccess on the default EventBus and closes.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.data.eventData.PublishActionSuccess;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.ImagePublishPresenter;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import butterknife.BindView;
import butterknife.OnClick;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * Publishes a moment: a text and a picture from the gallery. A moment type (MomentType) sends the
 * moment to that place, a team moment for example; without one it is a moment of the social feeds.
 * Success is announced with PublishActionSuccess.
 */
public class PublishActionActivity extends AbsMVVMBaseActivity {
    /**
     * The presence of this extra, not its value, chooses the publish call, since any int, 0
     * included, can be a type.
     */
    private static final String EXTRA_MOMENT_TYPE = "MomentType";
    private static final int REQUEST_PICK_IMAGE = 100;

    @BindView(R.id.publish_content_edit)
    EditText contentEdit;
    @BindView(R.id.publish_image)
    ImageView imageView;

    /**
     * Set by the last pick and read by publish. It is null when no picture has been chosen, and
     * the moment then goes out without an image path.
     */
    private String imagePath;

    @Override
    protected BasePresenter createViewModel() {
        return new ImagePublishPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish_action;
    }

    @Override
    protected String getPageName() {
        return "发布动态页";
    }

    @Override
    protected void initData() {
        setTitleText(getString(R.string.publish_title));
        setBackEnabled(true);
        setToolbarEnd(null, -1, 15, getString(R.string.publish_submit));
        setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                publish();
            }
        });
        addDisposable(viewModel.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                ToastUtils.show(PublishActionActivity.this, getString(R.string.publish_success));
                // Listeners on the default bus learn of the new moment; this page then closes.
                EventBus.getDefault().post(new PublishActionSuccess());
                finish();
            }
        }));
        addDisposable(viewModel.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                ToastUtils.show(PublishActionActivity.this, "" + event.message);
            }
        }));
        addDisposable(viewModel.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {
                setLoadingVisible(event.loading);
            }
        }));
    }

    @OnClick(R.id.publish_image)
    public void onPickImage() {
        // A fixed request code lets onActivityResult pick out this result.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            // The path is taken even when it is null, so the last pick decides what publish sends.
            imagePath = new CreateImageItemUtils(this).getImagePath(data.getData());
            if (imagePath != null) {
                // decodeFile loads the picture at full size for the preview.
                imageView.setImageBitmap(BitmapFactory.decodeFile(imagePath));
            }
        }
    }

    private void publish() {
        // The text is sent as typed, without trimming.
        String content = contentEdit.getText().toString();
        // With the extra present, the moment carries the given type; without it, the
        // three-argument call is used. The getIntExtra default of 0 is never reached, because
        // hasExtra is checked first.
        if (getIntent().hasExtra(EXTRA_MOMENT_TYPE)) {
            ((ImagePublishPresenter) viewModel).publishMoment(content, null, imagePath, getIntent().getIntExtra(EXTRA_MOMENT_TYPE, 0));
        } else {
            ((ImagePublishPresenter) viewModel).publishMoment(content, null, imagePath);
        }
    }

    /**
     * Opens the page with no moment type, so publish uses the three-argument call.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, PublishActionActivity.class));
    }

    /**
     * Puts the type in the intent, so publish sends the moment with that type.
     */
    public static void start(Context context, int momentType) {
        Intent intent = new Intent(context, PublishActionActivity.class);
        intent.putExtra(EXTRA_MOMENT_TYPE, momentType);
        context.startActivity(intent);
    }
}
