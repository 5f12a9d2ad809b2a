/*
 * Displays a body report passed in as a parcelable extra and lets the user share a screenshot of
 * it. initData reads the report and fills the score, weight, body-fat and BMI texts, the gradient
 * colours and the gauge progress. The share button first asks for storage read and write
 * permissions. Once both are granted, the scroll view's content is drawn into a bitmap, which is
 * cached and offered through a share dialog. Subscriptions collect in one CompositeDisposable and
 * are released in onDestroy together with the share API, and activity results are forwarded to
 * that API.
 */
package com.lormevio.sports.fitness.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.share.model.ShareContent;
import com.lormevio.sports.fitness.widget.EnergyView;
import com.lormevio.sports.fitness.widget.LoadingDialog;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.permission.PermissionCallbackAdapter;
import com.pelrorex.tryfits.common.permission.PermissionHelper;
import com.pelrorex.tryfits.common.data.ResponseDatas.BodyReport;
import com.pelrorex.tryfits.common.utils.ToastUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;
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

/**
 * Shows a body report passed in through start() and shares a screenshot of it. It uses no
 * presenter, so createViewModel returns null.
 */
public class ScoreActivity extends AbsMVVMBaseActivity implements View.OnClickListener {
  @BindView(R.id.scoreTv) TextView scoreTv;
  @BindView(R.id.scoreDescTv) TextView scoreDescTv;
  @BindView(R.id.weightEnergyView) EnergyView weightEnergyView;
  @BindView(R.id.weightTv) TextView weightTv;
  @BindView(R.id.weightDescTv) TextView weightDescTv;
  @BindView(R.id.bodyfatEnergyView) EnergyView bodyfatEnergyView;
  @BindView(R.id.bodyfatTv) TextView bodyfatTv;
  @BindView(R.id.bodyfatDescTv) TextView bodyfatDescTv;
  @BindView(R.id.bmiEnergyView) EnergyView bmiEnergyView;
  @BindView(R.id.bmiTv) TextView bmiTv;
  @BindView(R.id.bmiDescTv) TextView bmiDescTv;
  @BindView(R.id.commentTv) TextView commentTv;
  @BindView(R.id.exceedTv) TextView exceedTv;
  @BindView(R.id.shareView) View shareView;
  @BindView(R.id.closeView) View closeView;
  @BindView(R.id.mScrollView)
  ScrollView mScrollView;
  /**
   * Cached screenshot. Once it is set, later share taps reuse it instead of drawing again, so it
   * shows the content as it was at the first share.
   */
  private Bitmap shareBitmap = null;
  /**
   * Extra key used by both start, which writes the report, and initData, which reads it back.
   */
  public static final String BODY_REPORT_TAG = "BODYREPORT.TAG";

  private BodyReport bodyReport;
  /**
   * Holds the permission and screenshot subscriptions so onDestroy can cancel them together.
   */
  private CompositeDisposable disposables = new CompositeDisposable();
  private RxPermissions rxPermissions;
  private LoadingDialog shareDialog;

  @Override
  protected void initData() {
    // The report must be present, so the activity has to be opened through start; every line below
    // dereferences it.
    bodyReport = getIntent().getParcelableExtra(BODY_REPORT_TAG);
    scoreTv.setTypeface(FontUtils.getNumberTypeface(this));
    weightTv.setTypeface(FontUtils.getNumberTypeface(this));
    bodyfatTv.setTypeface(FontUtils.getNumberTypeface(this));
    bmiTv.setTypeface(FontUtils.getNumberTypeface(this));

    closeView.setOnClickListener(this);
    shareView.setOnClickListener(this);

    scoreTv.setText(bodyReport.getScore() + "");
    scoreDescTv.setText(bodyReport.getScoreDesc());
    // Each bar's start and end colours come from the report as colour strings. Color.parseColor
    // throws on a string it cannot parse.
    weightEnergyView.setGradientColors(Color.parseColor(bodyReport.getWeightStart()), Color.parseColor(bodyReport.getWeightEnd()));
    bodyfatEnergyView.setGradientColors(Color.parseColor(bodyReport.getShapeStart()), Color.parseColor(bodyReport.getShapeEnd()));
    bmiEnergyView.setGradientColors(Color.parseColor(bodyReport.getBmiStart()), Color.parseColor(bodyReport.getBmiEnd()));

    weightTv.setText(bodyReport.getWeight() + "");
    // Shape is scaled by 100 and truncated, so 0.237 shows as 23.
    bodyfatTv.setText((int)(bodyReport.getShape() * 100) + "");
    bmiTv.setText(bodyReport.getBmi() + "");

    weightDescTv.setText(bodyReport.getWeightDesc());
    bodyfatDescTv.setText(bodyReport.getShapeDesc());
    bmiDescTv.setText(bodyReport.getBmiDesc());

    weightEnergyView.setProgress(bodyReport.getWeightProgress());
    bodyfatEnergyView.setProgress(bodyReport.getShapeProgress());
    bmiEnergyView.setProgress(bodyReport.getBmiProgress());

    commentTv.setText(bodyReport.getComment());
    exceedTv.setText(bodyReport.getExceed());
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.closeView:
        finish();
        break;
      case R.id.shareView:
        //分享
        if (rxPermissions == null) {
          rxPermissions = new RxPermissions(this);
        }
        // Both storage permissions must be granted before share runs. On denial, the name of the
        // denied permission is shown in a toast.
        disposables.add(PermissionHelper.requestPermissions(rxPermissions, new PermissionCallbackAdapter() {
          @Override
          public void allGranted() {
            share();
          }

          @Override
          public void denied(String deniedPermission) {
            ToastUtils.showToast(ScoreActivity.this, deniedPermission);
          }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        break;
      default:
        break;
    }
  }

  /**
   * Works in two passes. With no cached bitmap it captures one, stores it and calls itself again;
   * the second call takes the first branch and opens the share dialog.
   */
  private void share() {
    if (shareBitmap != null) {
      ShareContent shareContent = new ShareContent();
      UMImage umImage = new UMImage(ScoreActivity.this, shareBitmap);
      shareContent.setMedia(umImage);
      // A new dialog is built for each share, with the cached bitmap wrapped as the share media.
      shareDialog = new LoadingDialog(ScoreActivity.this, shareContent, "分享到");
      shareDialog.show();
    } else {
      setLoadingVisible(true);
      // Both the drawing and the result handling run on the main thread because views are being
      // drawn. The single bitmap is emitted, and then the flow completes.
      disposables.add(Flowable.create(new FlowableOnSubscribe<Bitmap>() {
                                          @Override
                                          public void subscribe(@NonNull FlowableEmitter<Bitmap> emitter) throws Exception {
                                            //截屏
                                            int h = 0;
                                            // The height is the sum of the scroll view's children,
                                            // so the whole scrollable content is captured rather
                                            // than just the visible part. The width is the scroll
                                            // view's own.
                                            for (int i = 0; i < mScrollView.getChildCount();i++){
                                              h += mScrollView.getChildAt(i).getHeight();
                                            }
                                            Bitmap bitmap = Bitmap.createBitmap(mScrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
                                            Canvas canvas = new Canvas(bitmap);
                                            // Fills the background first, so areas the views leave
                                            // transparent get this colour in the image.
                                            canvas.drawColor(Color.parseColor("#454159"));
                                            mScrollView.draw(canvas);
                                            emitter.onNext(bitmap);
                                            emitter.onComplete();
                                          }
                                        }, BackpressureStrategy.ERROR).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
                                          @Override
                                          public void accept(Bitmap bitmap) {
                                            // The bitmap is cached before share is re-entered, so
                                            // that call finds it and shows the dialog. Loading is
                                            // hidden only afterwards.
                                            shareBitmap = bitmap;
                                            share();
                                            setLoadingVisible(false);
                                          }
                                        }, new Consumer<Throwable>() {
                                          @Override
                                          public void accept(Throwable throwable) {
                                            // On failure, loading is hidden and nothing is cached,
                                            // so the next tap tries the capture again.
                                            setLoadingVisible(false);
                                          }
                                        }));
    }
  }

  @Override
  protected void onDestroy() {
    // Releases the share API and disposes every subscription. After disposal, the composite
    // immediately disposes anything added to it.
    super.onDestroy();
    UMShareAPI umShareAPI = UMShareAPI.get(this);
    umShareAPI.release();
    disposables.dispose();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards results so the share API can finish share flows it started from this activity.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_score_main_layout;
  }

  @Override
  protected BasePresenter createViewModel() {
    return null;
  }

  @Override
  protected String getPageName() {
    return "身材分享页";
  }

  public static void start(Context context, BodyReport bodyReport) {
    Intent intent = new Intent(context, ScoreActivity.class);
    intent.putExtra(BODY_REPORT_TAG, bodyReport);
    context.startActivity(intent);
  }
}
