/*
 * Shows one workout moment as a card and shares that card as an image. Data arrives as a
 * parcelable MomentModel extra: populateViews fills the card, loads the images with Glide, and
 * picks which of two rows of share buttons is shown based on the card's laid-out height. A click
 * on any share button first requests camera and storage permissions. Then shareImage draws the
 * card plus a separately inflated footer into one bitmap, caches it in shareBitmap, and hands it
 * to ShareHelper for the target chosen by the clicked view's id. The Rx chain and the social-share
 * SDK are tied to the activity's lifecycle through onActivityResult and onDestroy.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.share.model.ShareContent;
import com.lormevio.sports.fitness.helper.ShareHelper;
import com.pelrorex.tryfits.common.permission.PermissionCallbackAdapter;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.net.NetworkUtils;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ImageLayoutUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

@Deprecated
public class ActionShareActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
    @BindView(R.id.momentImageView)
    ImageView momentImageView;
    @BindView(R.id.closeView)
    View closeView;
    @BindView(R.id.avatarImageView)
    ImageView avatarImageView;
    @BindView(R.id.nameTv)
    TextView nameTv;
    @BindView(R.id.timeTv)
    TextView timeTv;
    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.titleTv)
    TextView titleTv;
    @BindView(R.id.feedbackImageView)
    ImageView feedbackImageView;
    @BindView(R.id.usertimeTv)
    TextView usertimeTv;
    @BindView(R.id.usercalorieTv)
    TextView usercalorieTv;
    @BindView(R.id.usercountTv)
    TextView usercountTv;
    @BindView(R.id.shareVG01)
    View shareVG01;
    @BindView(R.id.qqView)
    View qqView;
    @BindView(R.id.weiboView)
    View weiboView;
    @BindView(R.id.weichatView)
    View weichatView;
    @BindView(R.id.friendView)
    View friendView;
    @BindView(R.id.shareVG02)
    View shareVG02;
    @BindView(R.id.qqbottomView)
    View qqbottomView;
    @BindView(R.id.weibobottomView)
    View weibobottomView;
    @BindView(R.id.weichatbottomView)
    View weichatbottomView;
    @BindView(R.id.friendbottomView)
    View friendbottomView;
    @BindView(R.id.shareBitmapView)
    LinearLayout shareBitmapView;

    /**
     * Intent key for the parcelable MomentModel that start() writes and populateViews reads.
     */
    public static final String MOMENT_TAG_EXTRA = "MomentModel.Tag";
    /**
     * Set in populateViews and read later by the image click handler and by the share text, so
     * populateViews must run before either.
     */
    private MomentModel moment;
    /**
     * Holds the permission request and bitmap-building subscriptions so onDestroy can cancel them
     * together.
     */
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Created lazily on the first share click and reused for later ones.
     */
    private RxPermissions permissions;
    /**
     * Footer layout inflated once in populateViews and drawn below the card when the share bitmap
     * is built.
     */
    private View drawingView;
    /**
     * Combined card-and-footer image, built on the first share and reused for every later share
     * from this activity.
     */
    private Bitmap shareBitmap;

    @Override
    protected BasePresenter createViewModel() {
        // This screen has no presenter; all its data comes from the intent extra.
        return null;
    }

    @Override
    protected String getPageName() {
        return "动态分享页";
    }

    @Override
    protected void initData() {
        // populateViews runs first because the listeners and share logic depend on moment and
        // drawingView being set.
        populateViews();
        setClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_share_main_layout;
    }

    private void populateViews() {
        // The moment must be present in the intent; the calls that follow read it without a null
        // check.
        moment = getIntent().getParcelableExtra(MOMENT_TAG_EXTRA);
        Glide
                .with(this)
                .load(moment.getAvatarUrl())
                .dontAnimate()
                .placeholder(R.drawable.default_avatar)
                .into(avatarImageView);

        Glide.with(this)
                .load(moment.getImg())
                .asBitmap()
                .placeholder(R.drawable.default_thumb_icon)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {

                        // The image is sized to the screen width, with a height that
                        // ImageLayoutUtils derives from the bitmap, before the bitmap is shown.
                        int imageHeight = ImageLayoutUtils.getScaledHeight(bitmap, ActionShareActivity.this);
                        int imageWidth = ImageLayoutUtils.getScreenWidth(ActionShareActivity.this);

                        ViewGroup.LayoutParams layoutParams = momentImageView.getLayoutParams();
                        layoutParams.height = imageHeight;
                        layoutParams.width = imageWidth;
                        momentImageView.setLayoutParams(layoutParams);

                        momentImageView.setImageBitmap(bitmap);
                        // Tapping the photo opens the full image URL in ImageActivity.
                        momentImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ImageActivity.start(ActionShareActivity.this, moment.getImg());
                            }
                        });

                        // The card's height changes once the photo is resized, so the choice
                        // between the two share rows is made again after the next layout pass.
                        shareBitmapView.post(new Runnable() {
                            @Override
                            public void run() {
                                // A card taller than the second entry of the screen size shows the
                                // shareVG02 row, otherwise shareVG01; both rows are wired to the
                                // same targets.
                                if (shareBitmapView.getHeight() > NetworkUtils.getScreenSize(ActionShareActivity.this)[1]) {
                                    shareVG01.setVisibility(View.GONE);
                                    shareVG02.setVisibility(View.VISIBLE);
                                } else {
                                    shareVG01.setVisibility(View.VISIBLE);
                                    shareVG02.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });

        // Concatenating with an empty string turns a null value into the text "null" instead of
        // passing null to setText.
        nameTv.setText(moment.getName() + "");
        timeTv.setText(DateUtils.formatTime(moment.getCreateTime()) + "");

        // Empty or null content hides the text view, so no blank line is left in the card.
        if (moment.getContent() != null && !moment.getContent().equals("")) {
            contentTv.setText(moment.getContent() + "");
        } else {
            contentTv.setVisibility(View.GONE);
        }

        titleTv.setText(moment.getTitle() + "");
        Glide.with(this).load(moment.getFeedback()).into(feedbackImageView);

        usertimeTv.setText(DateUtils.formatDuration(moment.getTotalDuration()) + "");
        usercalorieTv.setText(moment.getTotalCalorie() + "");
        usercountTv.setText(moment.getTotalTimes() + "");
        // All three statistic values use the same number typeface from FontUtils.
        usertimeTv.setTypeface(FontUtils.getNumberTypeface(this));
        usercalorieTv.setTypeface(FontUtils.getNumberTypeface(this));
        usercountTv.setTypeface(FontUtils.getNumberTypeface(this));

        // Inflating with a null parent means the view has no layout parameters from a container;
        // it is measured by hand later in shareImage.
        drawingView = LayoutInflater.from(this).inflate(R.layout.share_bitmap_main_layout, null);

        // Posting waits for layout, so getHeight returns the real height instead of zero; this
        // first pass runs before the photo may have loaded.
        shareBitmapView.post(new Runnable() {
            @Override
            public void run() {
                if (shareBitmapView.getHeight() > NetworkUtils.getScreenSize(ActionShareActivity.this)[1]) {
                    shareVG01.setVisibility(View.GONE);
                    shareVG02.setVisibility(View.VISIBLE);
                } else {
                    shareVG01.setVisibility(View.VISIBLE);
                    shareVG02.setVisibility(View.GONE);
                }
            }
        });
    }

    private void setClickListeners() {
        // The activity itself handles every click and tells the buttons apart by view id in
        // onClick.
        closeView.setOnClickListener(this);

        qqView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
        weichatView.setOnClickListener(this);
        friendView.setOnClickListener(this);

        // The second row's buttons are registered too, because either row can be the visible one.
        qqbottomView.setOnClickListener(this);
        weichatbottomView.setOnClickListener(this);
        weibobottomView.setOnClickListener(this);
        friendbottomView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The top and bottom variants of each target take the same path; shareImage later maps the
        // id to a target.
        switch (v.getId()) {
            case R.id.closeView:
                onBackPressed();
                break;
            case R.id.qqView:
                shareWithPermission(v);
                break;
            case R.id.qqbottomView:
                shareWithPermission(v);
                break;

            case R.id.weiboView:
                shareWithPermission(v);
                break;
            case R.id.weibobottomView:
                shareWithPermission(v);
                break;

            case R.id.weichatView:
                shareWithPermission(v);
                break;
            case R.id.weichatbottomView:
                shareWithPermission(v);
                break;

            case R.id.friendView:
                shareWithPermission(v);
                break;
            case R.id.friendbottomView:
                shareWithPermission(v);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen always opens HomeActivity and then finishes, instead of returning to
        // the previous screen.
        HomeActivity.start(this);
        finish();
    }

    /**
     * The clicked view is passed through so the target can be chosen after permissions are
     * granted.
     */
    private void shareWithPermission(final View view) {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // The subscription is added to disposables so a pending permission prompt is dropped when
        // the activity is destroyed.
        disposables.add(PermissionHelper.requestPermissions(permissions, new PermissionCallbackAdapter() {
            @Override
            public void allGranted() {
                // Sharing runs only when all three permissions are granted.
                shareImage(view);
            }

            @Override
            public void denied(String s) {
                // On denial, the helper's message string is shown as a toast and nothing is
                // shared.
                ToastUtils.show(ActionShareActivity.this, s);
            }
        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    private void shareImage(final View v) {
        // The bitmap is built only once; later clicks reuse the cached one.
        if (shareBitmap != null) {
            ShareContent shareContent = new ShareContent();
            shareContent.setImage(new UMImage(ActionShareActivity.this, shareBitmap));
            // Share text is a fixed prefix followed by the moment's title.
            shareContent.setText("我在Try" + moment.getTitle());
            ShareHelper shareHelper = new ShareHelper(ActionShareActivity.this, shareContent);
            // The top and bottom button of each target share the same ShareHelper call; an unknown
            // id shares nothing.
            switch (v.getId()) {
                case R.id.qqView:
                    shareHelper.shareToQq();
                    break;
                case R.id.qqbottomView:
                    shareHelper.shareToQq();
                    break;

                case R.id.weiboView:
                    shareHelper.shareToSina();
                    break;
                case R.id.weibobottomView:
                    shareHelper.shareToSina();
                    break;

                case R.id.weichatView:
                    shareHelper.shareToWeixin();
                    break;
                case R.id.weichatbottomView:
                    shareHelper.shareToWeixin();
                    break;

                case R.id.friendView:
                    shareHelper.shareToWeixinCircle();
                    break;
                case R.id.friendbottomView:
                    shareHelper.shareToWeixinCircle();
                    break;

                default:
                    break;
            }
        } else {
            // Loading stays visible until the bitmap is delivered or building it fails, and is
            // hidden in the consumers below.
            setLoadingVisible(true);
            // Draws the share card with the footer view below it into one bitmap, then shares it
            disposables.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                @Override
                public void subscribe(@NonNull FlowableEmitter<Bitmap> e) throws Exception {
                    // The footer is measured at the exact display width with an unspecified
                    // height, so it takes its natural height before its drawing cache is built.
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    drawingView.layout(0, 0, drawingView.getMeasuredWidth(), drawingView.getMeasuredHeight());
                    drawingView.buildDrawingCache();
                    Bitmap other = drawingView.getDrawingCache();

                    // The bitmap is as wide as the card and as tall as the card plus the footer;
                    // for example a 1080x1600 card and a 300-pixel footer give 1080x1900.
                    Bitmap bitmap = Bitmap.createBitmap(shareBitmapView.getWidth(), shareBitmapView.getHeight() + other.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bitmap);
                    // Filling with white first gives transparent areas a solid background in the
                    // image.
                    canvas.drawColor(getResources().getColor(R.color.white_color));

                    shareBitmapView.draw(canvas);
                    // The footer is drawn starting right at the card's bottom edge, so there is no
                    // gap or overlap.
                    canvas.drawBitmap(other, 0, shareBitmapView.getHeight(), null);

                    e.onNext(bitmap);
                    e.onComplete();
                }
            }, BackpressureStrategy.ERROR).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                @Override
                public void accept(Bitmap bitmap) {
                    shareBitmap = bitmap;
                    // Calling shareImage again after caching the bitmap takes the branch that
                    // shares at once with the same clicked view.
                    shareImage(v);
                    setLoadingVisible(false);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    // On failure the loading indicator is hidden and nothing is shared;
                    // shareBitmap stays null, so the next click tries to build it again.
                    setLoadingVisible(false);
                }
            }));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK's result must be forwarded here so it can finish the share flow started
        // from this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Pending subscriptions are cancelled before the activity is torn down so no callback
        // touches views that are gone.
        disposables.clear();
        super.onDestroy();
        // The share SDK instance for this activity is released after super.onDestroy.
        UMShareAPI.get(this).release();
    }

    /**
     * Entry point: puts the moment under MOMENT_TAG_EXTRA, the key populateViews reads.
     */
    public static void start(Context context, MomentModel moment) {
        Intent intent = new Intent(context, ActionShareActivity.class);
        intent.putExtra(MOMENT_TAG_EXTRA, moment);
        context.startActivity(intent);
    }
}
