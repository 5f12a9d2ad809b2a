/*
 * Static helpers for a run-tracking map screen and the screens around it. Most of the work is on
 * lists of RunSplitModel. cloneAndMergeSplits copies the splits and joins neighbours whose seam is
 * within 100 metres. calculateBounds and getBoundsPolygon turn the points into a camera box and a
 * padded rectangle. normalizeSpeedColors gives each point a 0..1 speed fraction, which
 * getGradientColor and blendColors turn into a colour between two fixed ends. The remaining
 * methods gather device identifiers, open a scheme URL, read image files into bytes, look up
 * drawables by name and check the notification setting.
 */
package com.lormevio.sports.fitness.helper;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.lormevio.push.utils.PushUtils;
import com.lormevio.sports.fitness.R;
import com.lormevio.sports.fitness.activity.BindOtherAccountActivity;
import com.lormevio.sports.fitness.activity.PhoneActivity;
import com.pelrorex.tryfits.common.data.RequestDatas.DeviceData;
import com.pelrorex.tryfits.common.data.ResponseDatas.Location;
import com.pelrorex.tryfits.common.data.ResponseDatas.RunSplitModel;
import com.pelrorex.tryfits.common.data.ResponseDatas.TraceLocation;
import com.pelrorex.tryfits.common.utils.CreateImageItemUtils;
import com.pelrorex.tryfits.common.utils.EventReporter;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RunMapUtils {

    public static DeviceData collectDeviceData(Context context)
    {
        // Combines Build's OS release, model and manufacturer with the device id and the three
        // push client ids into one new DeviceData.
        DeviceData mDeviceData = new DeviceData();
        String os = Build.VERSION.RELEASE;
        String series = Build.MODEL;
        String name = Build.MANUFACTURER;
        String uuid = FontUtils.getDeviceId(context);
        String cid = PushUtils.getClientId(context);
        String huaweiid = PushUtils.getHuaweiId(context);
        String miid = PushUtils.getMiId(context);
        mDeviceData.setOs(os);
        mDeviceData.setSeries(series);
        mDeviceData.setName(name);
        mDeviceData.setUDID(uuid);
        mDeviceData.setCID(cid);
        mDeviceData.setHuaweiId(huaweiid);
        mDeviceData.setMiId(miid);
        return mDeviceData;
    }

    public static void handleScheme(final Context context, String scheme) {
        // A null scheme does nothing.
        if (scheme == null) {
            return;
        }
        // An "eventId" scheme is reported first, and then still falls through to the dialog and
        // intent handling below.
        if(scheme.contains("eventId")){
            String id = scheme.substring(scheme.lastIndexOf("=")+1,scheme.length());
            if(!TextUtils.isEmpty(id)){
                EventReporter.onEvent(new WeakReference<Context>(context), id);
            }

        }

        // Only this exact string shows the two-button bind dialog, and it then returns without
        // launching an intent.
        if (scheme.equals("tryjs://bindAlert")) {
            DialogHelper.showDialog(context, "注册并开始定制之旅", "为了更安全的存储您的方案和数据，请先完成账号绑定。（若注册新账号将不保留当前信息）", "绑定账号", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BindOtherAccountActivity.start(context, new ArrayList<Integer>());
                }
            }, "注册新账号", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PhoneActivity.start(context, false);
                }
            });
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
        // The intent is started only when at least one activity resolves it, so an unhandled
        // scheme is silently ignored instead of throwing ActivityNotFoundException.
        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!infos.isEmpty()) {
            context.startActivity(intent);
        }
    }

    /**
     * 从文件中读取字节数组
     */
    public static ArrayList<byte[]> readImageBytes(@NonNull List<CreateImageItemUtils.ImageItem> images) {
        // Returns null rather than an empty list, both for no images and when every file failed to
        // read.
        if (images.size() < 1) {
            return null;
        }
        ArrayList<byte[]> byteList = new ArrayList<>();
        for (CreateImageItemUtils.ImageItem image: images) {
            String path = image.getPath();
            try {
                byteList.add(FileUtils.toByteArray(new FileInputStream(new File(path))));
            } catch (IOException e) {
                // An unreadable file is skipped, so the result can be shorter than images and its
                // indices may not line up with them.
                continue;
            }
        }
        if (byteList.size() > 0) {
            return byteList;
        }
        return null;
    }

    public static int getDrawableIdByName(String name) {
        int id = 0;
        try {
            // Reads the generated R.drawable field of that name by reflection. The result stays 0
            // when no such field exists or it cannot be read.
            id = R.drawable.class.getField(name)
                    .getInt(new R.drawable());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return id;
    }

    public static int getGradientColor(float fraction) {
        int from = Color.parseColor("#409FF3");
        int to = Color.parseColor("#68F3FF");
        // fraction is meant to be the 0..1 colour percentage from normalizeSpeedColors.
        // blendColors clamps any value outside that range.
        return blendColors(from, to, fraction);
    }

    /**
     * 颜色渐变
     */
    public static int blendColors(int color1, int color2, float ratio) {
        int r1 = Color.red(color1);
        int g1 = Color.green(color1);
        int b1 = Color.blue(color1);
        int r2 = Color.red(color2);
        int g2 = Color.green(color2);
        int b2 = Color.blue(color2);

        // Clamping keeps every channel inside the two inputs' range, so no channel can leave
        // 0..255.
        if(ratio < 0){
            ratio = 0;
        }

        if(ratio > 1){
            ratio = 1;
        }

        // Each channel is interpolated linearly and rounded by adding 0.5. For example, channels
        // 64 and 104 at ratio 0.5 give (int)(64 + 20.5) = 84.
        int aRed = (int) (r1 + ((r2 - r1) * ratio + 0.5));
        int aGreen = (int) (g1 + ((g2 - g1) * ratio + 0.5));
        int aBlue = (int) (b1 + ((b2 - b1) * ratio + 0.5));

        // Alpha is forced to fully opaque, and the inputs' alpha is dropped.
        return Color.argb(0xff, aRed, aGreen, aBlue);
    }

    public static void normalizeSpeedColors(ArrayList<RunSplitModel> runSplitModels) {
        // -1 marks "unset", so the first trace point seeds both the minimum and the maximum.
        float startSpeed = -1.0f, endSpeed = -1.0f;
        for (RunSplitModel runSplitModel : runSplitModels) {
            for (TraceLocation traceLocation : runSplitModel.getTraceLocations()) {
                if (startSpeed < 0) {
                    startSpeed = traceLocation.getSpeed();
                }
                if (endSpeed < 0) {
                    endSpeed = traceLocation.getSpeed();
                }

                if (startSpeed > traceLocation.getSpeed()) {
                    startSpeed = traceLocation.getSpeed();
                }
                if (endSpeed < traceLocation.getSpeed()) {
                    endSpeed = traceLocation.getSpeed();
                }
            }
        }

        // The 0.0001 keeps the division finite when all speeds are equal, in which case every
        // point gets 0. For speeds 2 to 6, a point at 4 gets 2 / 4.0001 ≈ 0.5.
        float range = (endSpeed - startSpeed + 0.0001f);
        //给各个速度，按照最大、最小值比例设置速度渐变因子
        for (RunSplitModel runSplitModel : runSplitModels) {
            for (TraceLocation traceLocation : runSplitModel.getTraceLocations()) {
                traceLocation.setColorPercentage((traceLocation.getSpeed() - startSpeed)/range);
            }
        }
    }

    public static CameraUpdate getCameraUpdate(LatLngBounds latLngBounds, Context context) {
        // Uses the ordinary map padding, not the share layout.
        return getCameraUpdate(latLngBounds, context, false);
    }

    /**
     * 分享时地图缩放比例异于常规，需单独特殊处理
     */
    public static CameraUpdate getCameraUpdate(LatLngBounds latLngBounds, Context context, boolean isShare) {
        if (!isShare) {
            // Padding is left, right, top and bottom: 70, 70, 15 and 225 dp converted to px. This
            // leaves a tall free band at the bottom.
            return CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                    FontUtils.dpToPx(context, 70), FontUtils.dpToPx(context, 70),
                    FontUtils.dpToPx(context, 15), FontUtils.dpToPx(context, 225));
        }

        // In share mode every side gets 15, in raw pixels, because no dp conversion is applied.
        return CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,
                15, 15, 15, 15);
    }

    public static LatLngBounds calculateBounds(ArrayList<RunSplitModel> runSplitModels)
    {
        // Null means that no point has been seen yet. Boxed Doubles let the first point seed all
        // four edges.
        Double westLng = null;
        Double eastLng = null;
        Double southLat = null;
        Double northLat = null;

        for(RunSplitModel runSplitModel : runSplitModels)
        {
            List<TraceLocation> traceLocations = runSplitModel.getTraceLocations();

            for(TraceLocation traceLocation : traceLocations)
            {
                Location location = traceLocation.getLocation();

                if(southLat == null || southLat > location.getLatitude())
                {
                    southLat = location.getLatitude();
                }

                if(westLng == null || westLng > location.getLongitude())
                {
                    westLng = location.getLongitude();
                }

                if(northLat == null || northLat < location.getLatitude())
                {
                    northLat = location.getLatitude();
                }

                if(eastLng == null || eastLng < location.getLongitude())
                {
                    eastLng = location.getLongitude();
                }
            }
        }

        // All four edges are set together, so this is true only when the splits held no trace
        // points at all.
        if(southLat == null || westLng == null || northLat == null || eastLng == null)
        {
            return null;
        }

        LatLng southwest = new LatLng(southLat, westLng);
        LatLng northeast = new LatLng(northLat, eastLng);

        return new LatLngBounds(southwest, northeast);
    }

    public static List<LatLng> getBoundsPolygon(LatLngBounds latLngBounds)
    {
        Double southLat = latLngBounds.southwest.latitude;
        Double westLng = latLngBounds.southwest.longitude;

        Double northLat = latLngBounds.northeast.latitude;
        Double eastLng = latLngBounds.northeast.longitude;

        // Grows the box by one degree on every side. A latitude span of 30..31 becomes 29..32.
        southLat -= 1.0;
        westLng -= 1.0;

        northLat += 1.0;
        eastLng += 1.0;

        List<LatLng> polygonLatLng = new ArrayList<>();
        // The corners run southwest, northwest, northeast, southeast, which traces the rectangle's
        // outline in order.
        polygonLatLng.add(new LatLng(southLat, westLng));
        polygonLatLng.add(new LatLng(northLat, westLng));
        polygonLatLng.add(new LatLng(northLat, eastLng));
        polygonLatLng.add(new LatLng(southLat, eastLng));

        return polygonLatLng;
    }

    public static boolean isFarApart(TraceLocation prevTraceLocation, TraceLocation afterTraceLocation)
    {
        // Compares the straight-line distance in metres against 100. Exactly 100 still counts as
        // close, so such splits are merged.
        if (CoordinateConverter.calculateLineDistance(
                new DPoint(prevTraceLocation.getLocation().getLatitude(), prevTraceLocation.getLocation().getLongitude()),
                new DPoint(afterTraceLocation.getLocation().getLatitude(), afterTraceLocation.getLocation().getLongitude())) > 100) {
            return true;
        } else {
            return false;
        }
    }

    public static ArrayList<RunSplitModel> cloneAndMergeSplits(ArrayList<RunSplitModel> runSplitModels) {
        // Works on copies. Merging appends to the new trace lists set on the cloned splits, so the
        // caller's lists stay untouched.
        ArrayList<RunSplitModel> resultSplits = new ArrayList<>();
        RunSplitModel runSplitModel;
        for (RunSplitModel _runSplitModel : runSplitModels) {
            try {
                runSplitModel = _runSplitModel.clone();
                // A null clone drops that split from the result.
                if (runSplitModel == null) {
                    continue;
                }
                List<TraceLocation> traceLocationList = new ArrayList<>();
                for (TraceLocation traceLocation: _runSplitModel.getTraceLocations()) {
                    // Null points are left out of the copied list.
                    if (traceLocation == null) {
                        continue;
                    }
                    TraceLocation traceLocationClone = traceLocation.clone();
                    traceLocationList.add(traceLocationClone);
                }
                runSplitModel.setTraceLocations(traceLocationList);
            } catch (CloneNotSupportedException e) {
                // If any clone is unsupported, the whole merge is abandoned and the original
                // unmerged list is returned. Any partly built result is discarded.
                return runSplitModels;
            }

            if (resultSplits.size() > 0) {
                RunSplitModel preSplit = resultSplits.get(resultSplits.size() - 1);
                int preSplitLocationSize = preSplit.getTraceLocations().size();
                --preSplitLocationSize;
                // The previous entry has no last point when it is empty, so the current split is
                // added as a new entry.
                if (preSplitLocationSize >= 0) {
                    TraceLocation prevTraceLocation = preSplit.getTraceLocations().get(preSplitLocationSize);
                    // An empty split that follows a non-empty one is neither merged nor added, so
                    // it disappears from the result.
                    if (runSplitModel.getTraceLocations().size() > 0) {
                        TraceLocation afterTraceLocation = runSplitModel.getTraceLocations().get(0);
                        // Splits with a gap over 100 m stay separate. Otherwise the current points
                        // are appended to the previous entry, so a chain of close splits collapses
                        // into one.
                        if (isFarApart(prevTraceLocation, afterTraceLocation)) {
                            resultSplits.add(runSplitModel);
                        } else {
                            preSplit.getTraceLocations().addAll(runSplitModel.getTraceLocations());
                            preSplit.setEndLongTime(runSplitModel.getEndLongTime()); //合并后切片的结束时间取后一切片的结束时间
                        }
                    }
                } else {
                    resultSplits.add(runSplitModel);
                }
            } else {
                resultSplits.add(runSplitModel);
            }
        }

        return resultSplits;
    }

    // 对通知栏权限显示进行判断
    public static boolean isNotificationEnabled(Context context) {
        // Reports the app-wide notification switch through the application context.
        return NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
    }
}
