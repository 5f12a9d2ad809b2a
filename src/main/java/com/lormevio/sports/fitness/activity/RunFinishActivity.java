/*
 * Shows the figures and track of one run in one of two modes, chosen by the intent. With a run id,
 * it loads the stored run through a RunDetailPresenter of its own. Without one, it shows the texts
 * passed by launch and builds a RunCreateModel from the passed splits to upload. In both modes
 * showTrack renders the splits to a bitmap kept in track: the share button writes it to the cache
 * for publishMoment, and the moment's answer compresses it again for the share card. The
 * RunRecordPresenter's data, error and loading events, told apart by request id, drive the toasts,
 * the spinner, offline saving and the share screen.
 */
package com.lormevio.sports.fitness.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.LatLngBounds;

import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.helper.RunMapUtils;
import com.pelrorex.tryfits.common.data.ResponseDatas.Location;
import com.pelrorex.tryfits.common.data.ResponseDatas.MomentModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunCreateModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunDetailModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.db.AppDatabase;
import com.pelrorex.tryfits.common.presenter.BasePresenter;
import com.pelrorex.tryfits.common.presenter.RunDetailPresenter;
import com.pelrorex.tryfits.common.presenter.RunRecordPresenter;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import butterknife.BindView;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

/**
 * A run's result with its track: just after the run, with its splits, which are uploaded at once
 * (kept on the device for a later upload when there is no network); or a stored run, loaded by its
 * id. The track is drawn on a plain picture, as AMap's map engine cannot run here. Sharing
 * publishes the run as a moment with the track and opens its share card.
 */
public class RunFinishActivity extends AbsMVVMBaseActivity {
    /**
     * Intent keys: the first six carry a just-finished run from the first launch method, while
     * runId alone, from the second, switches the screen to a stored run.
     */
    private static final String EXTRA_SPLITS = "splits";
    private static final String EXTRA_DISTANCE = "distance";
    private static final String EXTRA_KM_TIME = "kmTime";
    private static final String EXTRA_DURATION = "duration";
    private static final String EXTRA_CALORIES = "calories";
    private static final String EXTRA_METRES = "metres";
    private static final String EXTRA_RUN_ID = "runId";

    @BindView(R.id.distanceTv)
    TextView distanceTv;
    @BindView(R.id.kmTimeTv)
    TextView kmTimeTv;
    @BindView(R.id.durationTv)
    TextView durationTv;
    @BindView(R.id.caloriesTv)
    TextView caloriesTv;
    @BindView(R.id.trackIv)
    ImageView trackIv;
    @BindView(R.id.shareTv)
    View shareTv;

    /**
     * The record built by uploadRun; it is kept so the error handler can store the same record in
     * the app database when the upload fails with code -1 or -2.
     */
    private RunCreateModel runCreateModel;
    /**
     * The drawn track, or null before showTrack or when the splits hold no fixes; both the share
     * click and the moment answer read it.
     */
    private Bitmap track;

    @Override
    protected BasePresenter createViewModel() {
        return new RunRecordPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_finish_layout;
    }

    @Override
    protected String getPageName() {
        return "跑步完成页面";
    }

    @Override
    protected void initData() {
        setBackEnabled(true);
        // Bound in both modes so the share button works for a stored run too, and before uploadRun
        // so the listeners exist when its request starts.
        bindPresenter();
        String runId = getIntent().getStringExtra(EXTRA_RUN_ID);
        // A run id means a stored run: its figures come from the server and nothing is uploaded.
        if (runId != null) {
            setTitleText("跑步详情");
            loadRun(runId);
            return;
        }
        setTitleText("跑步完成");
        // For a fresh run the four texts are shown as launch passed them; uploadRun later reads
        // the calories text back as a number.
        distanceTv.setText(getIntent().getStringExtra(EXTRA_DISTANCE));
        kmTimeTv.setText(getIntent().getStringExtra(EXTRA_KM_TIME));
        durationTv.setText(getIntent().getStringExtra(EXTRA_DURATION));
        caloriesTv.setText(getIntent().getStringExtra(EXTRA_CALORIES));
        uploadRun();
    }

    /**
     * Builds the upload record from the splits extra. It expects at least one split, since the
     * start time comes from the first, and a calories text that is a whole number for
     * Integer.parseInt.
     */
    private void uploadRun() {
        ArrayList<RunSplitModel> splits = getIntent().getParcelableArrayListExtra(EXTRA_SPLITS);
        // Duration counts only time inside splits: splits 0–600000 ms and 660000–1200000 ms give
        // 600000 + 540000 = 1140000 ms, stored as 1140 s, with the 60 s gap between them left out.
        long duration = 0;
        for (RunSplitModel split : splits) {
            duration += split.getEndLongTime() - split.getStartLongTime();
        }
        runCreateModel = new RunCreateModel();
        runCreateModel.setStartTime(splits.get(0).getStartLongTime());
        // The distance is the raw metre count passed by launch, 0 when absent, not the formatted
        // distance text.
        runCreateModel.setDistance(getIntent().getIntExtra(EXTRA_METRES, 0));
        runCreateModel.setDuration(duration / 1000);
        runCreateModel.setCalorie(Integer.parseInt(caloriesTv.getText().toString()));
        runCreateModel.setSplits(splits);
        // Drawn before the upload, so the track shows whatever the request returns.
        showTrack(splits);
        RunRecordPresenter presenter = (RunRecordPresenter) viewModel;
        // Sent as a one-item list under TYPE_RUN_CREATE, the id the event handlers in
        // bindPresenter match on.
        presenter.putRunRecords(Collections.singletonList(runCreateModel), RunRecordPresenter.TYPE_RUN_CREATE);
        presenter.saveRunCollections();
    }

    private void bindPresenter() {
        final RunRecordPresenter presenter = (RunRecordPresenter) viewModel;
        addDisposable(presenter.getDataEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                // Events are told apart by request id; any other id from this presenter is ignored
                // here.
                if (dataEvent.requestId == RunRecordPresenter.TYPE_RUN_CREATE) {
                    ToastUtils.show(RunFinishActivity.this, "跑步记录已保存");
                } else if (dataEvent.requestId == RunRecordPresenter.TYPE_MOMENT) {
                    // Re-encodes the drawn track as PNG bytes for the share card; with no track
                    // the byte array is empty.
                    ByteArrayOutputStream mapBytes = new ByteArrayOutputStream();
                    if (track != null) {
                        track.compress(Bitmap.CompressFormat.PNG, 100, mapBytes);
                    }
                    ActionAndRunShareActivity.launch(RunFinishActivity.this, false, mapBytes.toByteArray(), (MomentModel) dataEvent.data,
                            distanceTv.getText().toString(), kmTimeTv.getText().toString(),
                            durationTv.getText().toString(), caloriesTv.getText().toString());
                }
            }
        }));
        addDisposable(presenter.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                // Codes -1 and -2 on the upload keep the record in the app database for a later
                // upload, instead of showing the server's message.
                if (errorEvent.requestId == RunRecordPresenter.TYPE_RUN_CREATE && (errorEvent.code == -1 || errorEvent.code == -2)) {
                    AppDatabase.getInstance(RunFinishActivity.this).saveRunRecord(runCreateModel);
                    ToastUtils.show(RunFinishActivity.this, "跑步记录已存在本机，联网后上传");
                } else if (errorEvent.requestId == RunRecordPresenter.TYPE_RUN_CREATE || errorEvent.requestId == RunRecordPresenter.TYPE_MOMENT) {
                    ToastUtils.show(RunFinishActivity.this, "" + errorEvent.message);
                }
            }
        }));
        addDisposable(presenter.getLoadingEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.LoadingEvent>() {
            @Override
            public void accept(BasePresenter.LoadingEvent loadingEvent) throws Exception {
                // Only the upload and the moment drive the spinner.
                if (loadingEvent.requestId == RunRecordPresenter.TYPE_RUN_CREATE || loadingEvent.requestId == RunRecordPresenter.TYPE_MOMENT) {
                    setLoadingVisible(loadingEvent.loading);
                }
            }
        }));
        // Sharing first publishes a moment with the track file (null when there is none) and a
        // text built from the shown distance and duration. The share card opens only when the
        // TYPE_MOMENT answer arrives in the data handler.
        shareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.publishMoment(saveTrack(), true, "我跑了" + distanceTv.getText() + "公里，用时" + durationTv.getText(), null);
            }
        });
    }

    /**
     * Loads a stored run with a presenter of its own, separate from the RunRecordPresenter that
     * handles upload and sharing; its answer fills the four texts and the track.
     */
    private void loadRun(String runId) {
        final RunDetailPresenter presenter = new RunDetailPresenter(this);
        addDisposable(presenter.getDataEvents().subscribe(new Consumer<BasePresenter.DataEvent>() {
            @Override
            public void accept(BasePresenter.DataEvent dataEvent) throws Exception {
                RunDetailModel run = (RunDetailModel) dataEvent.data;
                // The stored figures go through the static helpers below: distance as truncated
                // kilometres, and pace as duration in seconds over distance in metres.
                distanceTv.setText(formatKm(run.getDistance()));
                kmTimeTv.setText(formatPace(run.getDuration(), run.getDistance()));
                durationTv.setText(DateUtils.formatDuration((int) run.getDuration()));
                caloriesTv.setText("" + run.getCalorie());
                // Copied into an ArrayList because showTrack and drawTrack take that type.
                showTrack(new ArrayList<>(run.getSplits()));
            }
        }));
        addDisposable(presenter.getErrorEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BasePresenter.ErrorEvent>() {
            @Override
            public void accept(BasePresenter.ErrorEvent errorEvent) throws Exception {
                ToastUtils.show(RunFinishActivity.this, "" + errorEvent.message);
            }
        }));
        presenter.loadRunDetail(runId);
    }

    /**
     * Keeps the bitmap for sharing and shows it; a null bitmap leaves the image view empty.
     */
    private void showTrack(ArrayList<RunSplitModel> splits) {
        track = drawTrack(splits);
        trackIv.setImageBitmap(track);
    }

    /**
     * The track as a file for the moment's picture; null without a track.
     */
    private String saveTrack() {
        if (track == null) {
            return null;
        }
        // A fixed name in the cache directory, so each share overwrites the previous picture.
        File file = new File(getCacheDir(), "run_track.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            track.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (IOException e) {
            // A failed write returns null, as when there is no track.
            return null;
        }
    }

    /**
     * The splits, joined where they lie close, inside the bounds of all their fixes; each stretch
     * between two fixes in the colour of its speed. Null without fixes.
     */
    private Bitmap drawTrack(ArrayList<RunSplitModel> splits) {
        ArrayList<RunSplitModel> track = RunMapUtils.cloneAndMergeSplits(splits);
        LatLngBounds bounds = RunMapUtils.calculateBounds(track);
        // Null bounds mean there are no fixes, so no picture is made.
        if (bounds == null) {
            return null;
        }
        // Sets each fix's colour percentage, which the drawing loop reads per stretch.
        RunMapUtils.normalizeSpeedColors(track);
        // A square picture 240 dp across, so its pixel size depends on screen density.
        int size = FontUtils.dpToPx(this, 240);
        double west = bounds.southwest.longitude;
        // West and north form the picture's top-left corner: x grows with longitude eastward, and
        // y grows as latitude falls, since screen y points down.
        double north = bounds.northeast.latitude;
        // a degree of longitude is shorter than one of latitude, by the cosine of the latitude
        double lngScale = Math.cos(Math.toRadians(north));
        double width = (bounds.northeast.longitude - west) * lngScale;
        double height = north - bounds.southwest.latitude;
        // The longer side of the track fills 80% of the picture, and the 1e-6 floor keeps the
        // scale finite when every fix lies at one spot. Example: longitudes 116.30–116.32 and
        // latitudes 39.90–39.91 give lngScale ≈ 0.767, width ≈ 0.01534 and height 0.01. At 720 px
        // the scale is 720 × 0.8 / 0.01534 ≈ 37550, so the track is 576 px wide and about 376 px
        // tall, with left = 72 and top ≈ 172.
        double scale = size * 0.8 / Math.max(Math.max(width, height), 1e-6);
        // the track in the middle of the picture
        float left = (float) (size - width * scale) / 2;
        float top = (float) (size - height * scale) / 2;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(FontUtils.dpToPx(this, 4));
        paint.setStrokeCap(Paint.Cap.ROUND);
        for (RunSplitModel split : track) {
            List<TraceLocation> points = split.getTraceLocations();
            // Each stretch joins two neighbouring fixes, so a split with fewer than two fixes
            // draws nothing, and separate splits are never joined by a line.
            for (int i = 1; i < points.size(); i++) {
                Location from = points.get(i - 1).getLocation();
                Location to = points.get(i).getLocation();
                // A stretch takes the colour of the fix it ends at.
                paint.setColor(RunMapUtils.getGradientColor(points.get(i).getColorPercentage()));
                // Both ends use the same mapping: the longitude offset from west, shrunk by
                // lngScale, and the latitude offset below north are each multiplied by scale and
                // shifted by the centring margin.
                canvas.drawLine((float) (left + (from.getLongitude() - west) * lngScale * scale), (float) (top + (north - from.getLatitude()) * scale),
                        (float) (left + (to.getLongitude() - west) * lngScale * scale), (float) (top + (north - to.getLatitude()) * scale), paint);
            }
        }
        return bitmap;
    }

    /**
     * Kilometres with two decimals, cut off as the run page does: 1239 m is 1.23.
     */
    public static String formatKm(int metres) {
        // The pattern always keeps one digit before the point and exactly two after, so 0 m gives
        // 0.00 and 999 m gives 0.99.
        DecimalFormat format = new DecimalFormat("#####0.00");
        format.setRoundingMode(RoundingMode.DOWN);
        return format.format(metres / 1000d);
    }

    /**
     * Minutes and seconds per kilometre, as 5′07″.
     */
    public static String formatPace(long seconds, int metres) {
        // A distance of zero or less gives "--" instead of dividing by zero.
        if (metres <= 0) {
            return "--";
        }
        // Seconds per kilometre, cut off by integer division: 1140 s over 3700 m gives 1140000 /
        // 3700 = 308 s, shown as 5′08″. Minutes are not padded; seconds always have two digits.
        long pace = seconds * 1000 / metres;
        return String.format("%s′%02d″", pace / 60, pace % 60);
    }

    /**
     * Opens the screen for a run just finished; splits must hold at least one split and calories a
     * whole number, as uploadRun reads both.
     */
    public static void launch(Context context, ArrayList<RunSplitModel> splits, String distance, String kmTime,
                              String duration, String calories, int metres) {
        Intent intent = new Intent(context, RunFinishActivity.class);
        intent.putParcelableArrayListExtra(EXTRA_SPLITS, splits);
        intent.putExtra(EXTRA_DISTANCE, distance);
        intent.putExtra(EXTRA_KM_TIME, kmTime);
        intent.putExtra(EXTRA_DURATION, duration);
        intent.putExtra(EXTRA_CALORIES, calories);
        intent.putExtra(EXTRA_METRES, metres);
        context.startActivity(intent);
    }

    /**
     * Opens a stored run by id; no upload is made in this mode.
     */
    public static void launch(Context context, String runId) {
        context.startActivity(new Intent(context, RunFinishActivity.class).putExtra(EXTRA_RUN_ID, runId));
    }
}
