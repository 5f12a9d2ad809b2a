/*
 * Shows a share card for either a training moment or a finished run, and lets the user share it as
 * an image. The launch overload that was used decides the mode: setupViews checks which extra key
 * carries the MomentModel, then fills two copies of the card. One copy is the visible card; the
 * other is the view under shareBitmapView, which is later drawn into a bitmap. Pressing share asks
 * for storage permissions, renders that view once, caches the bitmap and hands it to
 * ShareBitmapPopup. Later presses reuse the cached bitmap. Close and back both open HomeActivity
 * and finish, and all Rx subscriptions live in one CompositeDisposable that onDestroy disposes.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.widget.ShareBitmapPopup;
import com.pelrorex.tryfits.common.permission.PermissionCallbackAdapter;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ImageLayoutUtils;
import com.pelrorex.tryfits.common.utils.RoundCornerTransform;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements OnClickListener itself so the close and share buttons can share one switch in onClick
 * instead of separate anonymous listeners.
 */
public class ActionAndRunShareActivity extends AbsMVVMBaseActivity implements View.OnClickListener{

    /**
     * Intent extra key for the moment-mode model. Its presence in the intent is what makes
     * setupViews choose moment mode over run mode.
     */
    public static final String momentModelTagKey ="MomentModel.Tag";
    public static final String hasImageTagKey ="hasImage_Tag";
    public static final String mapBytesTagKey = "mapBytes_Tag";
    /**
     * Run-mode key for the same model type; kept separate from momentModelTagKey so a run launch
     * never looks like a moment launch.
     */
    public static final String momentModelExtraKey = "momentModel_Tag";
    public static final String distanceStrTagKey = "distanceStr_Tag";
    public static final String kmTimeStrTagKey = "kmTimeStr_Tag";
    public static final String durationStrTagKey = "durationStr_Tag";
    public static final String caloriesStrTagKey = "caloriesStr_Tag";

    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;

    @BindView(R.id.nameTv)
    TextView nameTv;

    @BindView(R.id.timeTv)
    TextView timeTv;

    @BindView(R.id.subTitleTv)
    TextView subTitleTv;
    @BindView(R.id.atitleTv)
    TextView atitleTv;
    @BindView(R.id.btitleTv)
    TextView btitleTv;
    @BindView(R.id.ctitleTv)
    TextView ctitleTv;
    @BindView(R.id.aunitTv)
    TextView aunitTv;
    @BindView(R.id.bunitTv)
    TextView bunitTv;
    @BindView(R.id.cunitTv)
    TextView cunitTv;
    @BindView(R.id.acontentTv)
    TextView acontentTv;
    @BindView(R.id.bcontentTv)
    TextView bcontentTv;
    @BindView(R.id.ccontentTv)
    TextView ccontentTv;


    @BindView(R.id.mGSImageView)
    ImageView mGSImageView;

    @BindView(R.id.headViewGroup)
    RelativeLayout headViewGroup;
    @BindView(R.id.mImageView)
    ImageView mImageView;

    @BindView(R.id.closeBt)
    View closeBt;
    @BindView(R.id.shareBt)
    View shareBt;

    /**
     * Root of the second card copy; shareCardImage draws this view, not the visible card, so the
     * shared image comes from the mShare* widgets below.
     */
    @BindView(R.id.mShareView)
    View shareBitmapView;

    @BindView(R.id.mShareavatarImageView)
    ImageView mShareavatarImageView;

    @BindView(R.id.mSharenameTv)
    TextView mSharenameTv;

    @BindView(R.id.mSharetimeTv)
    TextView mSharetimeTv;

    @BindView(R.id.mShareatitleTv)
    TextView mShareatitleTv;
    @BindView(R.id.mSharebtitleTv)
    TextView mSharebtitleTv;
    @BindView(R.id.mSharectitleTv)
    TextView mSharectitleTv;
    @BindView(R.id.mShareaunitTv)
    TextView mShareaunitTv;
    @BindView(R.id.mSharebunitTv)
    TextView mSharebunitTv;
    @BindView(R.id.mSharecunitTv)
    TextView mSharecunitTv;
    @BindView(R.id.mShareacontentTv)
    TextView mShareacontentTv;
    @BindView(R.id.mSharebcontentTv)
    TextView mSharebcontentTv;
    @BindView(R.id.mShareccontentTv)
    TextView mShareccontentTv;

    @BindView(R.id.mShareImageView)
    ImageView mShareImageView;

    @BindView(R.id.mShareheadViewGroup)
    RelativeLayout mShareheadViewGroup;

    @BindView(R.id.mSharesubTitleTv)
    TextView mSharesubTitleTv;

    /**
     * Filled in setupViews from one of two extra keys; every bind method and the share popup read
     * it, so it must be set before any of them run.
     */
    public MomentModel momentModel = null;

    /**
     * Run mode only: true loads the model's image URL, false loads mapBytes instead, in both the
     * visible and the share card.
     */
    private boolean hasImage = false;
    private byte[] mapBytes;

    /**
     * Holds the permission request and the render subscription so onDestroy can cancel both
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Built in setupViews before either visible-card binder runs, because those Glide requests
     * pass it as their transformation.
     */
    private RoundCornerTransform roundedTransform = null;

    private String distanceStr;
    private String kmTimeStr;
    private String durationStr;
    private String caloriesStr;

    private RxPermissions rxPermissions;


    /**
     * Bitmap rendered from shareBitmapView on the first successful share. It is never refreshed,
     * so later shares reuse the first rendering even if the card changed afterwards.
     */
    private Bitmap cachedBitmap;

    /**
     * Moment-mode entry point; only the model is passed, under momentModelTagKey.
     */
    public static void launch(Context context, MomentModel momentModel){
        Intent intent = new Intent(context,ActionAndRunShareActivity.class);
        intent.putExtra(momentModelTagKey,momentModel);
        context.startActivity(intent);
    }

    /**
     * Run-mode entry point. The display strings are stored as given and later shown as text
     * without further formatting.
     */
    public static void launch(Context context,boolean hasImage,byte[] mapBytes,MomentModel momentModel,String distanceStr,String kmTimeStr
            ,
            String durationStr,String caloriesStr){
        Intent intent = new Intent(context,ActionAndRunShareActivity.class);
        intent.putExtra(hasImageTagKey,hasImage);
        intent.putExtra(mapBytesTagKey,mapBytes);
        intent.putExtra(momentModelExtraKey,momentModel);
        intent.putExtra(distanceStrTagKey,distanceStr);
        intent.putExtra(kmTimeStrTagKey,kmTimeStr);
        intent.putExtra(durationStrTagKey,durationStr);
        intent.putExtra(caloriesStrTagKey,caloriesStr);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Views must be filled before listeners are attached; setupViews also reads all intent
        // extras into fields.
        setupViews();
        bindClickListeners();
    }

    private void setupViews(){
        // The transparent status bar and fullscreen layout flags exist only from API 21, so older
        // devices keep the default window.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        // Corner radius is 30dp converted to pixels, applied only to the top corners of the header
        // image.
        roundedTransform = new RoundCornerTransform(this,FontUtils.dpToPx(this,30),RoundCornerTransform.CornerType.TOP);
        momentModel = getIntent().getParcelableExtra(momentModelTagKey);
        // A model under momentModelTagKey means moment mode. Otherwise the run extras are read,
        // including the model under momentModelExtraKey.
        if (momentModel != null) {

            bindCardContent();

            bindMomentShareCard();
        } else {
            hasImage = getIntent().getBooleanExtra(hasImageTagKey,false);
            mapBytes = getIntent().getByteArrayExtra(mapBytesTagKey);
            momentModel = getIntent().getParcelableExtra(momentModelExtraKey);
            distanceStr = getIntent().getStringExtra(distanceStrTagKey);
            kmTimeStr = getIntent().getStringExtra(kmTimeStrTagKey);
            durationStr = getIntent().getStringExtra(durationStrTagKey);
            caloriesStr = getIntent().getStringExtra(caloriesStrTagKey);

            bindRunCard();

            bindRunShareCard();
        }

        // Header fields shared by both modes are bound after the branch, because only then does
        // momentModel hold whichever extra was present.
        Glide.with(this)
                .load(momentModel.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(avatarImageView);
        // Concatenating an empty string turns the value into text; a null name becomes the text
        // null.
        nameTv.setText(momentModel.getName()+"");
        timeTv.setTypeface(FontUtils.getNumberTypeface(this));
        // Pattern prints month and day with a literal dot, e.g. March 7 becomes 03.07. The same
        // formatter serves both card copies.
        SimpleDateFormat formatter = new SimpleDateFormat ("MM'.'dd");
        timeTv.setText(formatter.format(new Date())+"");

        Glide.with(this)
                .load(momentModel.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(mShareavatarImageView);
        mSharenameTv.setText(momentModel.getName() + "");
        mSharetimeTv.setTypeface(FontUtils.getNumberTypeface(this));
        mSharetimeTv.setText(formatter.format(new Date()) + "");
    }


    /**
     * Fills the visible card for a moment: a rounded, resized header image, the cumulative totals
     * and a blurred copy of the image behind it.
     */
    private void bindCardContent(){
        // A null image URL falls back to the bundled default icon, so the target still receives a
        // bitmap to size the header from.
        Glide.with(this)
                .load(momentModel.getImg() != null ? momentModel.getImg() : R.drawable.share_default_icon)
                .asBitmap()
                .placeholder(R.drawable.share_default_icon)
                .transform(new Transformation[]{roundedTransform})
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        // Header height keeps the loaded image's proportion against the screen
                        // width. For example, with layoutWidth 540, contentWidth 1080 and
                        // contentHeight 945 px, rateHeight is 540*945/1080 = 472 (integer
                        // division), which is below 945, so the header shrinks to 472. With
                        // layoutWidth 2160 it would be 1890, and the layout is left unchanged.
                        int layoutWidth = ImageLayoutUtils.measureBitmap(bitmap,ActionAndRunShareActivity.this);
                        int contentWidth = ImageLayoutUtils.getScreenWidth(ActionAndRunShareActivity.this);
                        int contentHeight = FontUtils.dpToPx(ActionAndRunShareActivity.this,315f);
                        // header height, capped at 315dp
                        final int rateHeight = layoutWidth * contentHeight / contentWidth;
                        if (rateHeight < contentHeight) {
                            LinearLayout.LayoutParams headViewLayoutParams = (LinearLayout.LayoutParams) headViewGroup.getLayoutParams();
                            headViewLayoutParams.height = rateHeight;
                            headViewGroup.setLayoutParams(headViewLayoutParams);
                        }
                        // The crop target height is the smaller of rateHeight and contentHeight,
                        // so it matches whatever height the header ended up with.
                        mImageView.setImageBitmap(ImageLayoutUtils.cropBitmap(bitmap,false,rateHeight < contentHeight ?
                                rateHeight : contentHeight,contentHeight));
                        // The listener is set only once the image has loaded, so tapping before
                        // then opens nothing.
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ImageActivity.start(ActionAndRunShareActivity.this, momentModel.getImg());
                            }
                        });
                    }
                });

        aunitTv.setText("分钟");
        bunitTv.setText("千卡");
        cunitTv.setText("次");
        atitleTv.setText("累计时长");
        btitleTv.setText("累计消耗");
        ctitleTv.setText("训练次数");

        // Duration goes through DateUtils.formatDuration; calorie and count totals are shown as
        // their raw values converted to text.
        acontentTv.setText(DateUtils.formatDuration(momentModel.getTotalDuration())+"");
        bcontentTv.setText(momentModel.getTotalCalorie()+"");
        ccontentTv.setText(momentModel.getTotalTimes()+"");

        subTitleTv.setText(momentModel.getTitle()+"");

        acontentTv.setTypeface(FontUtils.getNumberTypeface(this));
        bcontentTv.setTypeface(FontUtils.getNumberTypeface(this));
        ccontentTv.setTypeface(FontUtils.getNumberTypeface(this));

        // Second request for the same image with a radius 10 blur into the background view. Unlike
        // the header request, it has no fallback when the URL is null beyond the placeholder.
        Glide.with(this)
                .load(momentModel.getImg())
                .asBitmap()
                .placeholder(R.drawable.share_default_icon)
                .transform(new BitmapTransformation[]{new com.pelrorex.tryfits.common.utils.GaussianBlurTransform.Builder(this).setRadius(10.0F).build()})
                .into(mGSImageView);
    }

    /**
     * Run-mode counterpart of bindCardContent: same header sizing, but the image source depends on
     * hasImage and the figures come from the passed strings.
     */
    private void bindRunCard(){
        // The signature uses the current time, so each call gets a new cache key and Glide cannot
        // serve an earlier cached result for this request.
        Glide.with(this)
                .load(hasImage ? momentModel.getImg() : mapBytes)
                .asBitmap()
                .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis())))
                .placeholder(R.drawable.share_default_icon)
                .transform(new Transformation[]{roundedTransform})
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        int layoutWidth = ImageLayoutUtils.measureBitmap(bitmap,ActionAndRunShareActivity.this);
                        int contentWidth = ImageLayoutUtils.getScreenWidth(ActionAndRunShareActivity.this);
                        int contentHeight = FontUtils.dpToPx(ActionAndRunShareActivity.this,315f);
                        // header height, capped at 315dp
                        final int rateHeight = layoutWidth * contentHeight / contentWidth;
                        if (rateHeight < contentHeight) {
                            LinearLayout.LayoutParams headViewLayoutParams = (LinearLayout.LayoutParams) headViewGroup.getLayoutParams();
                            headViewLayoutParams.height = rateHeight;
                            headViewGroup.setLayoutParams(headViewLayoutParams);
                        }
                        mImageView.setImageBitmap(ImageLayoutUtils.cropBitmap(bitmap,false,rateHeight < contentHeight ?
                                rateHeight : contentHeight,contentHeight));
                        mImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // In run mode the header may show the map bytes with no image URL,
                                // so the viewer opens only when a URL exists.
                                if(momentModel.getImg() != null){
                                    ImageActivity.start(ActionAndRunShareActivity.this, momentModel.getImg());
                                }
                            }
                        });
                    }
                });
        Glide.with(this)
                .load(hasImage ? momentModel.getImg() : mapBytes)
                .asBitmap()
                .placeholder(R.drawable.share_default_icon)
                .transform(new BitmapTransformation[]{new com.pelrorex.tryfits.common.utils.GaussianBlurTransform.Builder(this).setRadius(10.0F).build()})
                .into(mGSImageView);

        subTitleTv.setText("完成跑步");
        aunitTv.setText("千米");
        // The duration column gets empty unit text; its value string is shown exactly as passed
        // in.
        bunitTv.setText("");
        cunitTv.setText("千卡");

        atitleTv.setText("跑步距离");
        btitleTv.setText("跑步时长");
        ctitleTv.setText("消耗能量");

        // A null string extra becomes the text null here, because of the empty-string
        // concatenation.
        acontentTv.setText(distanceStr+"");
        bcontentTv.setText(durationStr+"");
        ccontentTv.setText(caloriesStr+"");

        acontentTv.setTypeface(FontUtils.getNumberTypeface(this));
        bcontentTv.setTypeface(FontUtils.getNumberTypeface(this));
        ccontentTv.setTypeface(FontUtils.getNumberTypeface(this));
    }

    /**
     * Fills the share copy for a moment. Unlike the visible card, there is no rounding or
     * cropping: the bitmap is set as loaded, and only the header height is adjusted.
     */
    private void bindMomentShareCard(){
        Glide.with(this)
                .load(momentModel.getImg())
                .asBitmap()
                .placeholder(R.drawable.share_default_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        int layoutWidth = ImageLayoutUtils.measureBitmap(bitmap,ActionAndRunShareActivity.this);
                        int contentWidth = ImageLayoutUtils.getScreenWidth(ActionAndRunShareActivity.this);
                        int contentHeight = FontUtils.dpToPx(ActionAndRunShareActivity.this,315f);
                        // header height, capped at 315dp
                        final int rateHeight = layoutWidth * contentHeight / contentWidth;
                        // Same proportional height rule as the visible card, but applied to
                        // mShareheadViewGroup so the rendered share image matches.
                        if (rateHeight < contentHeight) {
                            LinearLayout.LayoutParams headViewLayoutParams = (LinearLayout.LayoutParams) mShareheadViewGroup.getLayoutParams();
                            headViewLayoutParams.height = rateHeight;
                            mShareheadViewGroup.setLayoutParams(headViewLayoutParams);
                        }
                        // If this load finishes after cachedBitmap was rendered, the cached share
                        // image will not contain it.
                        mShareImageView.setImageBitmap(bitmap);
                    }
                });

        mShareaunitTv.setText("分钟");
        mSharebunitTv.setText("千卡");
        mSharecunitTv.setText("次");
        mShareatitleTv.setText("累计时长");
        mSharebtitleTv.setText("累计消耗");
        mSharectitleTv.setText("训练次数");

        mShareacontentTv.setText(DateUtils.formatDuration(momentModel.getTotalDuration())+"");
        mSharebcontentTv.setText(momentModel.getTotalCalorie()+"");
        mShareccontentTv.setText(momentModel.getTotalTimes()+"");

        mSharesubTitleTv.setText(momentModel.getTitle()+"");

        mShareacontentTv.setTypeface(FontUtils.getNumberTypeface(this));
        mSharebcontentTv.setTypeface(FontUtils.getNumberTypeface(this));
        mShareccontentTv.setTypeface(FontUtils.getNumberTypeface(this));
    }

    /**
     * Run-mode share copy: uses the same source choice and time-based signature as bindRunCard,
     * without rounding or blur.
     */
    private void bindRunShareCard(){
        Glide.with(this)
                .load(hasImage ? momentModel.getImg() : mapBytes)
                .asBitmap()
                .signature(new com.bumptech.glide.signature.StringSignature(String.valueOf(System.currentTimeMillis())))
                .placeholder(R.drawable.share_default_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
                        int layoutWidth = ImageLayoutUtils.measureBitmap(bitmap,ActionAndRunShareActivity.this);
                        int contentWidth = ImageLayoutUtils.getScreenWidth(ActionAndRunShareActivity.this);
                        int contentHeight = FontUtils.dpToPx(ActionAndRunShareActivity.this,315f);
                        // header height, capped at 315dp
                        final int rateHeight = layoutWidth * contentHeight / contentWidth;
                        // Header shrinks only when the proportional height is below 315dp in
                        // pixels; taller images leave the layout height as it is.
                        if (rateHeight < contentHeight) {
                            LinearLayout.LayoutParams headViewLayoutParams = (LinearLayout.LayoutParams) mShareheadViewGroup.getLayoutParams();
                            headViewLayoutParams.height = rateHeight;
                            mShareheadViewGroup.setLayoutParams(headViewLayoutParams);
                        }
                        mShareImageView.setImageBitmap(bitmap);
                    }
                });

        // Labels mirror bindRunCard so both copies read the same; a change to one set needs the
        // same change in the other.
        mSharesubTitleTv.setText("完成跑步");
        mShareaunitTv.setText("千米");
        mSharebunitTv.setText("");
        mSharecunitTv.setText("千卡");

        mShareatitleTv.setText("跑步距离");
        mSharebtitleTv.setText("跑步时长");
        mSharectitleTv.setText("消耗能量");

        mShareacontentTv.setText(distanceStr+"");
        mSharebcontentTv.setText(durationStr+"");
        mShareccontentTv.setText(caloriesStr+"");

        mShareacontentTv.setTypeface(FontUtils.getNumberTypeface(this));
        mSharebcontentTv.setTypeface(FontUtils.getNumberTypeface(this));
        mShareccontentTv.setTypeface(FontUtils.getNumberTypeface(this));
    }

    private void bindClickListeners() {
        // Only these two buttons route through onClick; the header image gets its own listener
        // inside the Glide callbacks.
        shareBt.setOnClickListener(this);
        closeBt.setOnClickListener(this);
    }

    @Override
    protected String getPageName() {
        // Fixed page name returned to the base activity.
        return "动态分享页";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_and_run_share_main_layout;
    }

    @Override
    protected BasePresenter createViewModel() {
        // Returns null because this screen has no presenter; all binding is done directly in the
        // activity.
        return null;
    }

    @Override
    public void onClick(View view) {
        // Both cases end with break, so close never falls through into share.
        switch (view.getId()){
            case R.id.closeBt:{
                // Close does not just finish: it starts HomeActivity first, the same as
                // onBackPressed.
                HomeActivity.start(this);
                this.finish();
            }
            break;
            case R.id.shareBt:{
                checkPermissionAndShare();
            }
            break;
        }
    }

    private void checkPermissionAndShare(){
        // RxPermissions is created lazily on the first share press and then reused on later
        // presses.
        if(null == rxPermissions){
            rxPermissions = new RxPermissions(this);
        }
        // Added to disposables so a pending permission result cannot call back after onDestroy.
        disposables.add(PermissionHelper.requestPermissions(rxPermissions, new PermissionCallbackAdapter() {
            @Override
            public void allGranted() {
                // Sharing proceeds only when both storage permissions are granted; otherwise the
                // helper's warning text is shown as a toast.
                shareCardImage();
            }

            @Override
            public void denied(String deniedPermissionWarning) {
                ToastUtils.showToast(ActionAndRunShareActivity.this, deniedPermissionWarning);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private void shareCardImage(){
        // Second and later shares skip rendering and open the popup straight away with the bitmap
        // from the first render.
        if (cachedBitmap != null) {
            new ShareBitmapPopup(this,cachedBitmap,momentModel).showShare();
        }else{
            // The loading indicator is cleared in both the success and error consumers, so it
            // cannot stay visible after a render attempt.
            setLoadingVisible(true);
            // render the share card view into a bitmap, then share it
            disposables.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<Bitmap> emitter) throws Exception {
                    // Bitmap size is the view's current laid-out size. If either dimension is 0,
                    // createBitmap throws, and the error consumer only hides the loading
                    // indicator.
                    Bitmap bitmap = Bitmap.createBitmap(shareBitmapView.getWidth(), shareBitmapView.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // The white fill goes first, so transparent parts of the card come out white
                    // instead of transparent in the shared image.
                    canvas.drawColor(getResources().getColor(R.color.white_color));
                    shareBitmapView.draw(canvas);
                    emitter.onNext(bitmap);
                    emitter.onComplete();
                }
            }, io.reactivex.BackpressureStrategy.ERROR).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    // Caching before the recursive call makes shareCardImage take the cached
                    // branch and open the popup, instead of rendering again.
                    cachedBitmap = bitmap;
                    shareCardImage();
                    setLoadingVisible(false);
                }
            }, new io.reactivex.functions.Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    setLoadingVisible(false);
                }
            }));
        }
    }

    @Override
    public void onBackPressed() {
        // Back behaves like the close button: it goes to HomeActivity and finishes, so it does not
        // return to the previous screen.
        HomeActivity.start(this);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Umeng share SDK so share flows that return through an activity
        // result can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Disposing before super.onDestroy stops the permission and render callbacks from touching
        // views of a destroyed activity. The Umeng SDK is released last.
        disposables.dispose();
        super.onDestroy();
        UMShareAPI.get(this).release();
    }
}
