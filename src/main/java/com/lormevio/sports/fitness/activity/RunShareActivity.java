/*
 * Share screen for a run moment: start() packs the moment, an optional map image and preformatted
 * run figures into intent extras, and initData reads them back and fills one of two cards
 * depending on whether the moment has its own picture. Tapping a platform button asks for storage
 * permissions, then renders the visible card plus a separately inflated footer into one bitmap,
 * caches it and hands it to ShareHelper for the chosen platform. All Rx work sits in one
 * CompositeDisposable cleared on destroy, where the share SDK is also released.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.ShareHelper;
import com.lormevio.sports.fitness.share.model.ShareContent;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.permission.PermissionCallbackAdapter;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ImageLayoutUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

@Deprecated
public class RunShareActivity extends AbsMVVMBaseActivity implements View.OnClickListener {

    /**
     * Extra keys shared by start() and initData(); both sides must use the same constant for each
     * value.
     */
    public final static String EXTRA_HAS_IMAGE = "hasImage_Tag";
    public final static String EXTRA_MAP_BYTES = "mapBytes_Tag";
    public final static String EXTRA_MOMENT_MODEL = "momentModel_Tag";
    public final static String EXTRA_DISTANCE_STR = "distanceStr_Tag";
    public final static String EXTRA_KM_TIME_STR = "kmTimeStr_Tag";
    public final static String EXTRA_DURATION_STR = "durationStr_Tag";
    public final static String EXTRA_CALORIES_STR = "caloriesStr_Tag";

    /**
     * Created lazily on the first share tap and reused for later taps.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;
    private boolean hasImage = false;

    @BindView(R.id.shareBitmapView01)
    LinearLayout shareBitmapView01;
    @BindView(R.id.mapImageView)
    ImageView mapImageView;
    @BindView(R.id.distanceTv)
    TextView distanceTv;
    @BindView(R.id.kmTimeTv)
    TextView kmTimeTv;
    @BindView(R.id.durationTv)
    TextView durationTv;
    @BindView(R.id.caloriesTv)
    TextView caloriesTv;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.shareBitmapView02)
    LinearLayout shareBitmapView02;
    @BindView(R.id.momentImageView)
    ImageView momentImageView;
    @BindView(R.id.avatarImageView02)
    ImageView avatarImageView02;
    @BindView(R.id.nameTv02)
    TextView nameTv02;
    @BindView(R.id.timeTv02)
    TextView timeTv02;
    @BindView(R.id.contentTv02)
    TextView contentTv02;
    @BindView(R.id.mapThumbImageView)
    ImageView mapThumbImageView;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.subTitleTv)
    TextView subTitleTv;
    @BindView(R.id.qqView)
    View qqView;
    @BindView(R.id.weiboView)
    View weiboView;
    @BindView(R.id.weichatView)
    View weichatView;
    @BindView(R.id.friendView)
    View friendView;
    @BindView(R.id.closeView)
    View closeView;

    private byte[] mapBytes;
    private MomentModel momentModel;
    private String distanceStr;
    private String kmTimeStr;
    private String durationStr;
    private String caloriesStr;
    /**
     * Inflated with no parent and never added to the window; it is measured, laid out and drawn by
     * hand only when the share bitmap is built.
     */
    private View shareLayoutView;
    /**
     * Set by the first successful render and reused for every later share tap; stays null after a
     * failed render so the next tap tries again.
     */
    private Bitmap shareBitmap;
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void initData() {
        hasImage = getIntent().getBooleanExtra(EXTRA_HAS_IMAGE, false);
        mapBytes = getIntent().getByteArrayExtra(EXTRA_MAP_BYTES);
        momentModel = (MomentModel) getIntent().getParcelableExtra(EXTRA_MOMENT_MODEL);
        distanceStr = getIntent().getStringExtra(EXTRA_DISTANCE_STR);
        kmTimeStr = getIntent().getStringExtra(EXTRA_KM_TIME_STR);
        durationStr = getIntent().getStringExtra(EXTRA_DURATION_STR);
        caloriesStr = getIntent().getStringExtra(EXTRA_CALORIES_STR);
        shareLayoutView = LayoutInflater.from(this).inflate(R.layout.share_bitmap_main_layout, null);
        // hasImage picks which card is shown and, later, which card is drawn into the share
        // bitmap; the other card is hidden with GONE.
        if (hasImage) {
            fillImageLayout();
        } else {
            fillNormalLayout();
        }
        setClickListeners();
    }

    /**
     * Fills the run-data card: map image from the raw bytes, the four run figures in the number
     * typeface, and the author's avatar, name, time and text. momentModel must be non-null here
     * because it is dereferenced without a check.
     */
    private void fillNormalLayout() {
        //加载跑步数据
        shareBitmapView01.setVisibility(View.VISIBLE);
        shareBitmapView02.setVisibility(View.GONE);
        Glide.with(this).load(mapBytes).into(mapImageView);
        distanceTv.setTypeface(FontUtils.getNumberTypeface(this));
        kmTimeTv.setTypeface(FontUtils.getNumberTypeface(this));
        durationTv.setTypeface(FontUtils.getNumberTypeface(this));
        caloriesTv.setTypeface(FontUtils.getNumberTypeface(this));
        distanceTv.setText(distanceStr);
        kmTimeTv.setText(kmTimeStr);
        durationTv.setText(durationStr);
        caloriesTv.setText(caloriesStr);
        Glide.with(this).load(momentModel.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImageView);
        nameTv.setText("" + momentModel.getName());
        timeTv.setText("" + DateUtils.formatTime(momentModel.getCreateTime()));
        // Content text is hidden when null or empty, so the GONE view takes no space in the card.
        if (momentModel.getContent() != null && !momentModel.getContent().equals("")) {
            contentTv.setText("" + momentModel.getContent());
        } else {
            contentTv.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the picture card: avatar, name, time and text of the moment, plus a thumbnail, title
     * and subtitle; the moment picture is loaded as a Bitmap so its view can be resized before
     * display.
     */
    private void fillImageLayout() {
        //加载带图动态数据
        shareBitmapView01.setVisibility(View.GONE);
        shareBitmapView02.setVisibility(View.VISIBLE);
        Glide.with(this).load(momentModel.getAvatarUrl()).dontAnimate().placeholder(R.drawable.default_avatar).into(avatarImageView02);
        // A SimpleTarget is used instead of loading straight into the view so the bitmap is
        // available before the view is sized; the placeholder shows until the picture arrives.
        Glide.with(this).load(momentModel.getImg()).asBitmap().placeholder(R.drawable.default_thumb_icon).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                //设置高度
                int imageHeight = ImageLayoutUtils.getScaledHeight(resource, RunShareActivity.this);
                int imageWidth = ImageLayoutUtils.getScreenWidth(RunShareActivity.this);
                ViewGroup.LayoutParams layoutParams = momentImageView.getLayoutParams();
                layoutParams.height = imageHeight;
                layoutParams.width = imageWidth;
                momentImageView.setLayoutParams(layoutParams);
                //加载图片
                momentImageView.setImageBitmap(resource);
                // The tap listener is attached only once the picture has loaded; it opens
                // ImageActivity with the same image URL.
                momentImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageActivity.start(RunShareActivity.this, momentModel.getImg());
                    }
                });
            }
        });
        nameTv02.setText("" + momentModel.getName());
        timeTv02.setText("" + DateUtils.formatTime(momentModel.getCreateTime()));
        if (momentModel.getContent() != null && !momentModel.getContent().equals("")) {
            contentTv02.setText("" + momentModel.getContent());
        } else {
            contentTv02.setVisibility(View.GONE);
        }
        Glide.with(this).load("" + momentModel.getTitleImg()).into(mapThumbImageView);
        titleTv.setText("" + momentModel.getTitle());
        subTitleTv.setText("" + momentModel.getSubTitle());
    }

    private void setClickListeners() {
        qqView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        weichatView.setOnClickListener(this);
        friendView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * The four platform buttons all take the permission path and are told apart again by id in
     * shareToPlatform; the close button just finishes the activity, and other ids do nothing.
     */
    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.qqView:
            case R.id.weiboView:
            case R.id.weichatView:
            case R.id.friendView:
                checkPermissionAndShare(v);
                break;

            case R.id.closeView:
                finish();
                break;
        }

    }

    /**
     * Asks for read and write external storage; sharing goes ahead only in allGranted, otherwise
     * the helper's failure message is shown as a toast. The returned disposable is kept so the
     * request is dropped on destroy.
     */
    private void checkPermissionAndShare(final View v) {
        if (rxPermissions == null) {
            rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        }
        disposables.add(PermissionHelper.requestPermissions(rxPermissions, new PermissionCallbackAdapter() {
            @Override
            public void allGranted() {
                shareToPlatform(v);
            }

            @Override
            public void denied(String failMsg) {
                ToastUtils.show(RunShareActivity.this, failMsg);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    /**
     * Two-pass method: with no cached bitmap it renders one asynchronously and, on success, calls
     * itself again with the same view, which then takes the share branch. With a bitmap it wraps
     * it for the share SDK, adds a caption built from the moment title and dispatches by button
     * id.
     */
    private void shareToPlatform(final View v) {
        if (shareBitmap != null) {
            ShareContent shareContent = new ShareContent();
            shareContent.setImage(new UMImage(this, shareBitmap));
            shareContent.setText("我在Try" + momentModel.getTitle());
            ShareHelper shareHelper = new ShareHelper(this, shareContent);
            switch (v.getId()) {
                case R.id.qqView:
                    shareHelper.shareToQq();
                    break;

                case R.id.weiboView:
                    shareHelper.shareToSina();
                    break;

                case R.id.weichatView:
                    shareHelper.shareToWeixin();
                    break;

                case R.id.friendView:
                    shareHelper.shareToWeixinCircle();
                    break;
            }
        } else {
            setLoadingVisible(true);
            // Both subscribeOn and observeOn use the main thread because views are measured and
            // drawn inside; the emitter sends a single bitmap and then completes.
            disposables.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<Bitmap> e) throws Exception {
                    shareLayoutView.setDrawingCacheEnabled(true);
                    // Measured at exactly the screen width with unbounded height, so the footer
                    // takes its natural height; layout must follow before the drawing cache can be
                    // built.
                    shareLayoutView.measure(
                            View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    shareLayoutView.layout(0, 0, shareLayoutView.getMeasuredWidth(),
                            shareLayoutView.getMeasuredHeight());
                    shareLayoutView.buildDrawingCache();
                    Bitmap drawingCache = shareLayoutView.getDrawingCache();

                    // Only the visible card is drawn, at its current on-screen width and height.
                    View view = hasImage ? shareBitmapView02 : shareBitmapView01;
                    // The bitmap is the card height plus the footer height: for a 1080 x 1200 card
                    // and a 300-pixel footer it is 1080 x 1500, with the card drawn at the top and
                    // the footer drawn starting at y = 1200.
                    Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight() + drawingCache.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Filled white first so transparent areas of the card or footer come out white
                    // in the shared image.
                    int bgColor = getResources().getColor(R.color.white_color);
                    canvas.drawColor(bgColor);
                    view.draw(canvas);
                    canvas.drawBitmap(drawingCache, 0, view.getHeight(), null);
                    e.onNext(bitmap);
                    e.onComplete();
                }
            }, io.reactivex.BackpressureStrategy.ERROR)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Bitmap>() {
                        @Override
                        public void accept(Bitmap bitmap) {
                            // Cached before the recursive call so that call sees a non-null bitmap
                            // and shares instead of rendering again.
                            shareBitmap = bitmap;
                            shareToPlatform(v);
                            setLoadingVisible(false);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On failure only the loader is hidden; shareBitmap stays null, so the
                            // next tap retries the render.
                            setLoadingVisible(false);
                        }
                    }));
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to UMShareAPI, which handles the returns from the share
        // flows it started.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Disposables are cleared before the base teardown, so a pending permission request or
        // render cannot call back into a destroyed activity; the share SDK is released afterwards.
        disposables.clear();
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected String getPageName() {
        return "跑步动态分享页";
    }

    /**
     * Every argument becomes an extra under its matching key. The moment must be non-null because
     * both fill methods dereference it, and the map bytes are shown only in the no-picture card.
     */
    public static void start(Context context, boolean hasImage, byte[] mapBytes, MomentModel momentModel, String distanceStr, String kmTimeStr, String durationStr, String caloriesStr) {
        Intent intent = new Intent(context, RunShareActivity.class);
        intent.putExtra(EXTRA_HAS_IMAGE, hasImage);
        intent.putExtra(EXTRA_MAP_BYTES, mapBytes);
        intent.putExtra(EXTRA_MOMENT_MODEL, momentModel);
        intent.putExtra(EXTRA_DISTANCE_STR, distanceStr);
        intent.putExtra(EXTRA_KM_TIME_STR, kmTimeStr);
        intent.putExtra(EXTRA_DURATION_STR, durationStr);
        intent.putExtra(EXTRA_CALORIES_STR, caloriesStr);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_share_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        return null;
    }

}
