/*
 * Shows a picked image for confirmation and uploads it, either as the account avatar or, in
 * register mode, as a plain image whose URL is returned to the caller. start puts the image Uri
 * and the mode flag into the Intent and launches for a result. initData then reads those extras,
 * decodes the preview once storage permissions are granted, subscribes to the presenter's data,
 * error and loading streams, and wires the OK button. The stream handlers branch on request id 0
 * and 1, and only id 1 sets a result before finishing.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.RoundImageView;
import com.pelrorex.tryfits.common.data.ResponseDatas.SourceResponse;
import com.pelrorex.tryfits.common.permission.PermissionCallbackAdapter;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.presenter.AvatarUploadPresenter;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.IOException;

public class AvatarActivity extends AbsMVVMBaseActivity {

    /**
     * Result key for the uploaded image's URL; it is filled only when a request-id-1 data event
     * arrives.
     */
    public static final String EXTRA_AVATAR_URL = "AVATAR_URL";
    public static final String EXTRA_AVATAR_URI = "AVATAR_URI";
    public static final String EXTRA_REGISTER_TAG = "REGISTER_TAG";
    /**
     * Passed to startActivityForResult by start, so the caller can match this screen's result in
     * onActivityResult.
     */
    public static final int REQUEST_CODE = 1010;

    @BindView(R.id.avatarImageView)
    RoundImageView avatarImageView;
    @BindView(R.id.okTv)
    TextView okTv;

    private Uri avatarUri;
    /**
     * Decides which upload the OK button calls: false calls uploadAvatar, true calls uploadImage;
     * it stays false when the launching Intent lacks the extra.
     */
    private boolean registerMode = false;
    private RxPermissions rxPermissions;


    /**
     * Routes through createAvatarViewModel so a subclass can change the presenter by overriding
     * one factory.
     */
    @Override
    protected BasePresenter createViewModel() {
        return createAvatarViewModel();
    }

    protected AvatarUploadPresenter createAvatarViewModel() {
        return new AvatarUploadPresenter(this);
    }

    @Override
    protected void initData() {
        // Order matters: the Uri and mode must be read before the OK listener can fire, and the
        // presenter is replaced and subscribed before the click handler casts and uses viewModel.
        initAvatarView();
        observeViewModel();
        bindOkClick();
    }

    private void initAvatarView() {

        setTitleText("修改头像");

        // Null if the Intent was built without start; the preview decode and both upload calls
        // then receive null.
        avatarUri = getIntent().getParcelableExtra(EXTRA_AVATAR_URI);
        registerMode = getIntent().getBooleanExtra(EXTRA_REGISTER_TAG, false);

        rxPermissions = new RxPermissions(this);

        // The bitmap is decoded only after both storage permissions are granted; a denial shows
        // the permission name in a toast and leaves the preview empty.
        addDisposable(PermissionHelper.requestPermissions(rxPermissions, new PermissionCallbackAdapter() {
            @Override
            public void allGranted() {
                try {
                    // Decodes on the calling thread; an IOException is only printed, so the
                    // preview stays blank while upload still uses the Uri.
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(AvatarActivity.this.getContentResolver(), avatarUri);
                    avatarImageView.setImageBitmap(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void denied(String permission) {
                //not grant
                ToastUtils.showToast(AvatarActivity.this, permission);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));


    }

    private void observeViewModel() {
        // Replaces whatever createViewModel produced, so all three subscriptions and the click
        // handler share this new presenter instance.
        viewModel = createAvatarViewModel();
        // Switches to the main thread because the handlers show toasts and finish the activity.
        addDisposable(((AvatarUploadPresenter) viewModel).getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent event) {
                if (event.requestId == 0) {
                    ToastUtils.showToast(AvatarActivity.this, "修改成功");
                    // Finishes without setResult, so the caller receives RESULT_CANCELED with no
                    // data.
                    AvatarActivity.this.finish();
                } else if (1 == event.requestId) {
                    // Assumes request id 1 always carries a SourceResponse; its URL becomes the
                    // EXTRA_AVATAR_URL result.
                    SourceResponse sourceResponse = (SourceResponse) event.data;
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_AVATAR_URL, sourceResponse.getSourceUrl());
                    setResult(Activity.RESULT_OK, intent);
                    AvatarActivity.this.finish();
                    ToastUtils.showToast(AvatarActivity.this, "修改成功");
                }
            }
        }));
        addDisposable(((AvatarUploadPresenter) viewModel).getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent event) {
                if (event.requestId == 0) {
                    // Concatenating with "" turns a null message into the text "null" rather than
                    // passing null to the toast.
                    ToastUtils.showToast(AvatarActivity.this, "" + event.message);
                } else if (1 == event.requestId) {
                    ToastUtils.showToast(AvatarActivity.this, "" + event.message);
                }
            }
        }));
        addDisposable(((AvatarUploadPresenter) viewModel).getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent event) {

                // Both request ids drive the same loading indicator, so the two uploads are not
                // distinguished while in progress.
                if (event.requestId == 0) {
                    if (event.loading) showLoading();
                    else hideLoading();
                } else if (1 == event.requestId) {
                    if (event.loading) showLoading();
                    else hideLoading();
                }
            }
        }));
    }

    private void bindOkClick() {
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!registerMode) {
                    ((AvatarUploadPresenter) viewModel).uploadAvatar(avatarUri);
                } else {
                    ((AvatarUploadPresenter) viewModel).uploadImage(avatarUri);
                }

            }
        });
    }

    /**
     * Needs an Activity, not a plain Context, because the screen is started for a result under
     * REQUEST_CODE.
     */
    public static void start(Activity context, Uri uri, boolean isRegister) {
        Intent intent = new Intent(context, AvatarActivity.class);
        intent.putExtra(EXTRA_AVATAR_URI, uri);
        intent.putExtra(EXTRA_REGISTER_TAG, isRegister);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected String getPageName() {
        return "修改头像页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_avatar_main_layout;
    }


}
