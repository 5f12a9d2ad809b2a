/*
 * Sends user feedback: a required text plus any number of gallery pictures, kept in a list that
 * grows with each pick. FeedbackPresenter does the sending. Its data, error and loading streams
 * are observed on the main thread, and a data event thanks the user and closes the page.
 */
package com.lormevio.sports.fitness.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.FeedbackPresenter;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈: a text and, if the user adds some, pictures from the gallery, sent to the team.
 */
public class ProductSuggestActivity extends AbsMVVMBaseActivity {
    /**
     * The only request code this page starts; onActivityResult ignores other codes.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    @BindView(R.id.suggest_content)
    EditText contentEdit;
    @BindView(R.id.suggest_add_image)
    TextView addImageTv;
    @BindView(R.id.suggest_submit)
    View submitView;

    /**
     * Lives as long as the page and nothing removes entries, so a picture picked twice is sent
     * twice.
     */
    private final List<CreateImageItemUtils.ImageItem> images = new ArrayList<>();

    @Override
    protected BasePresenter createViewModel() {
        return new FeedbackPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_suggest_layout;
    }

    @Override
    protected String getPageName() {
        return "意见反馈页";
    }

    @Override
    protected void initData() {
        setTitleText("意见反馈");
        setBackEnabled(true);
        addImageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_PICK_IMAGE);
            }
        });
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                // The text is trimmed first, so input made only of spaces is refused with a toast
                // and nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show(ProductSuggestActivity.this, "请输入反馈内容");
                    return;
                }
                ((FeedbackPresenter) viewModel).submitFeedback(content, images);
            }
        });
        addDisposable(viewModel.getDataEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.DataEvent>() {
                    @Override
                    public void accept(BasePresenter.DataEvent event) {
                        // Any data event counts as success: the user is thanked and the page
                        // closes.
                        ToastUtils.show(ProductSuggestActivity.this, "感谢您的反馈");
                        finish();
                    }
                }));
        addDisposable(viewModel.getErrorEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.ErrorEvent>() {
                    @Override
                    public void accept(BasePresenter.ErrorEvent event) {
                        ToastUtils.show(ProductSuggestActivity.this, "" + event.message);
                    }
                }));
        addDisposable(viewModel.getLoadingEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BasePresenter.LoadingEvent>() {
                    @Override
                    public void accept(BasePresenter.LoadingEvent event) {
                        setLoadingVisible(event.loading);
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one that returns no data, changes nothing.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            String path = new CreateImageItemUtils(this).getImagePath(data.getData());
            // A picture whose path cannot be resolved is dropped. The label shows the running
            // count, for example 2 after two good picks.
            if (path != null) {
                images.add(new CreateImageItemUtils.ImageItem(path));
                addImageTv.setText("已添加" + images.size() + "张图片");
            }
        }
    }

    /**
     * No extras are needed.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, ProductSuggestActivity.class));
    }
}
