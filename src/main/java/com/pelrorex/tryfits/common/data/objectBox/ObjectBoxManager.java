/*
 * Moves run recordings between their in-memory form and ObjectBox storage. changeToRunDbModel
 * splits each RunCollectionDatas into one RunGPSDbModel row plus one RunSensorDbModel row per
 * sensor sample, and each of those rows is tagged with the record's sensorId. The insert methods
 * put those rows into their boxes. saveAllRunCollectionDatas walks the opposite path: it reads
 * every GPS row, gathers the sensor rows that share its sensorId, rebuilds a RunCollectionDatas,
 * writes it as JSON to a file, and then clears both boxes. One shared instance holds the
 * application's BoxStore, and the batch, save and remove methods lock that instance.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import android.content.Context;

import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.utils.DateUtils;
import com.pelrorex.tryfits.common.utils.FontUtils;
import com.pelrorex.tryfits.common.utils.FileUtils;
import com.pelrorex.tryfits.common.utils.LogUtils2;

import io.objectbox.Box;
import io.objectbox.BoxStore;

import java.util.ArrayList;
import java.util.List;

public class ObjectBoxManager {

    private static final String tag = "ObjectBoxManager";

    /**
     * The field is volatile, so a thread that sees it as non-null in the unlocked first check also
     * sees the fully built manager.
     */
    private static volatile ObjectBoxManager objextBoxManager;

    /**
     * Comes from CommonApplication, so every Box opened here belongs to the application-wide
     * store.
     */
    private BoxStore boxStore = null;

    /**
     * Double-checked lazy singleton: only the first call's context is used, and later calls return
     * the same instance whatever context they pass.
     */
    public static ObjectBoxManager newInstance(Context context) {
        if (objextBoxManager == null) {
            synchronized (ObjectBoxManager.class) {
                if (objextBoxManager == null) {
                    objextBoxManager = new ObjectBoxManager(context);
                }
            }
        }
        return objextBoxManager;
    }

    /**
     * The cast assumes that the application object is a CommonApplication; any other application
     * class throws ClassCastException here.
     */
    private ObjectBoxManager(Context context) {
        boxStore = ((CommonApplication) context.getApplicationContext()).getBoxStore();
    }

    /**
     * All records are converted first, then written as two batch puts, one for GPS rows and one
     * for sensor rows. For example, 3 records with 50 samples each produce 3 GPS rows and 150
     * sensor rows.
     */
    public synchronized void insertRunCollectionDatas(List<RunCollectionDatas> runCollectionDatasList) {
        LogUtils2.log("ObjectBoxManager ---- insertRunCollectionDatas ---- start");

        List<RunGPSDbModel> runGPSDbModelList = new ArrayList<>();
        List<RunSensorDbModel> runSensorDbModelList = new ArrayList<>();
        RunDbModel runDbModel;
        for (RunCollectionDatas runCollectionDatas : runCollectionDatasList) {
            runDbModel = changeToRunDbModel(runCollectionDatas);
            runGPSDbModelList.add(runDbModel.getRunGPSDbModel());
            runSensorDbModelList.addAll(runDbModel.getRunSensorDbModelList());
        }
        // GPS rows are stored before sensor rows. Each put is a separate call, so a failure in the
        // second leaves the first one written.
        insertRunGPSDbModel(runGPSDbModelList);
        insertRunSensorDbModel(runSensorDbModelList);

        LogUtils2.log("ObjectBoxManager ---- insertRunCollectionDatas ---- end");
    }

    /**
     * Single-record variant: one GPS put, then one batch put for that record's sensor rows.
     */
    public synchronized void insertRunCollectionDatas(RunCollectionDatas runCollectionDatas) {
        RunDbModel runDbModel = changeToRunDbModel(runCollectionDatas);
        insertRunGPSDbModel(runDbModel.getRunGPSDbModel());
        insertRunSensorDbModel(runDbModel.getRunSensorDbModelList());
    }

    /**
     * Ids are never set here, so every new row starts at the default id of 0. A null
     * getRunGPSDatas() or a null sample list throws NullPointerException.
     */
    public RunDbModel changeToRunDbModel(RunCollectionDatas runCollectionDatas) {
        RunDbModel runDbModel = new RunDbModel();
        //添加GPS
        RunGPSDbModel runGPSDbModel = new RunGPSDbModel();
        // runId is kept only on the GPS row, while sensorId is copied to both row types. sensorId
        // is therefore the only link from a sensor row back to its GPS row.
        runGPSDbModel.setLatitudeOffset(runCollectionDatas.getRunGPSDatas().getLatitudeOffset());
        runGPSDbModel.setLongitudeOffset(runCollectionDatas.getRunGPSDatas().getLongitudeOffset());
        runGPSDbModel.setRunId(runCollectionDatas.getRunId());
        runGPSDbModel.setSensorId(runCollectionDatas.getSensorId());
        runDbModel.setRunGPSDbModel(runGPSDbModel);
        //添加传感器数据
        List<RunSensorDbModel> runSensorDbModelList = new ArrayList<>();
        // Produces one RunSensorDbModel per sample, in list order, with all nine axis values and
        // the time offset copied across.
        for (RunSensorDatas runSensorDatas : runCollectionDatas.getRunSensorDatasList()) {
            RunSensorDbModel runSensorDbModel = new RunSensorDbModel();
            runSensorDbModel.setSensorId(runCollectionDatas.getSensorId());
            runSensorDbModel.setTimeOffset(runSensorDatas.getTimeOffset());
            runSensorDbModel.setGyroscopeSensorX(runSensorDatas.getGyroscopeSensorX());
            runSensorDbModel.setGyroscopeSensorY(runSensorDatas.getGyroscopeSensorY());
            runSensorDbModel.setGyroscopeSensorZ(runSensorDatas.getGyroscopeSensorZ());
            runSensorDbModel.setOrientationX(runSensorDatas.getOrientationX());
            runSensorDbModel.setOrientationY(runSensorDatas.getOrientationY());
            runSensorDbModel.setOrientationZ(runSensorDatas.getOrientationZ());
            runSensorDbModel.setAccelSensorX(runSensorDatas.getAccelSensorX());
            runSensorDbModel.setAccelSensorY(runSensorDatas.getAccelSensorY());
            runSensorDbModel.setAccelSensorZ(runSensorDatas.getAccelSensorZ());
            runSensorDbModelList.add(runSensorDbModel);
        }
        runDbModel.setRunSensorDbModelList(runSensorDbModelList);
        return runDbModel;
    }

    /**
     * Not synchronized, unlike the batch insert methods.
     */
    public void insertRunGPSDbModel(RunGPSDbModel runGPSDbModel) {
        Box<RunGPSDbModel> box = boxStore.boxFor(RunGPSDbModel.class);
        box.put(runGPSDbModel);
    }

    /**
     * The whole list is logged through RunGPSDbModel.toString before the batch put.
     */
    public void insertRunGPSDbModel(List<RunGPSDbModel> runGPSDbModels) {
        LogUtils2.log("ObjectBoxManager ---- insertRunGPSDbModel ---- runGPSDbModels " + runGPSDbModels.toString());
        Box<RunGPSDbModel> box = boxStore.boxFor(RunGPSDbModel.class);
        box.put(runGPSDbModels);
    }

    /**
     * Clears every GPS row, whatever run or sensor it belongs to.
     */
    public synchronized void removeRunGPSDbModel() {
        Box<RunGPSDbModel> box = boxStore.boxFor(RunGPSDbModel.class);
        box.removeAll();
    }

    public void insertRunSensorDbModel(RunSensorDbModel runSensorDbModel) {
        Box<RunSensorDbModel> box = boxStore.boxFor(RunSensorDbModel.class);
        box.put(runSensorDbModel);
    }

    public void insertRunSensorDbModel(List<RunSensorDbModel> runSensorDbModels) {
        LogUtils2.log("ObjectBoxManager ---- insertRunGPSDbModel ---- runGPSDbModels " + runSensorDbModels.toString());
        Box<RunSensorDbModel> box = boxStore.boxFor(RunSensorDbModel.class);
        box.put(runSensorDbModels);
    }

    public synchronized void removeRunSensorDbModel() {
        Box<RunSensorDbModel> box = boxStore.boxFor(RunSensorDbModel.class);
        box.removeAll();
    }

    /**
     * Runs while holding the instance lock, so the other synchronized inserts and removes on this
     * manager wait until the save and the clearing are done.
     */
    public synchronized void saveAllRunCollectionDatas() {
        Box<RunGPSDbModel> runGPSDbModelBox = boxStore.boxFor(RunGPSDbModel.class);
        Box<RunSensorDbModel> runSensorDbModelBox = boxStore.boxFor(RunSensorDbModel.class);
        List<RunGPSDbModel> runGPSDbModels = runGPSDbModelBox.getAll();
        // If the GPS box holds no rows, this returns without writing a file and without clearing
        // the sensor box.
        if (FontUtils.isEmpty(runGPSDbModels)) {
            return;
        }
        //保存整个文件
        String fileName = DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss") + "run.txt";
        RunGPSDbModel runGPSDbModel;
        List<RunSensorDbModel> runSensorDbModels;
        long sensorId;
        // The file name is fixed once before this loop, as a timestamp followed by "run.txt".
        // Every GPS row in this call therefore writes its JSON to that same name through
        // FileUtils.writeFile.
        for (int i = 0; i < runGPSDbModels.size(); i++) {
            LogUtils2.log("ObjectBoxManager总长度 " + runGPSDbModels.size() + " 正在保存第 " + i + " 项 ");
            runGPSDbModel = runGPSDbModels.get(i);
            sensorId = runGPSDbModel.getSensorId();
            // An indexed lookup by sensorId: every sensor row with that id is returned for this
            // GPS row, in the order the box gives them.
            runSensorDbModels = runSensorDbModelBox.find(RunSensorDbModel_.sensorId, sensorId);
            LogUtils2.log("ObjectBoxManager startSave " + runSensorDbModels.size() + "sensorId  = " + sensorId);
            // The JSON carries only the @Expose fields of RunCollectionDatas, so runId and
            // sensorId do not appear in the file.
            FileUtils.writeFile(fileName, RunCollectionDatas.toJson(getRunCollectionDatas(runGPSDbModel, runSensorDbModels)));
            LogUtils2.log("ObjectBoxManager endSave ");
        }
        // Both boxes are emptied only after every GPS row has been written. An exception during
        // writing skips this step and leaves the data in place.
        removeAll();
    }

    /**
     * Inverse of changeToRunDbModel: it rebuilds the GPS pair and one RunSensorDbModel per sample,
     * but it takes runId and sensorId from the GPS row and not from the sensor rows.
     */
    public RunCollectionDatas getRunCollectionDatas(RunGPSDbModel gps, List<RunSensorDbModel> runSensorDbModels) {
        LogUtils2.log("ObjectBoxManager getRunCollectionDatas start ");
        RunCollectionDatas datas = new RunCollectionDatas();
        datas.setRunId(gps.getRunId());
        datas.setSensorId(gps.getSensorId());
        RunGPSDatas gpsDatas = new RunGPSDatas();
        gpsDatas.setLongitudeOffset(gps.getLongitudeOffset());
        gpsDatas.setLatitudeOffset(gps.getLatitudeOffset());
        datas.setRunGPSDatas(gpsDatas);

        List<RunSensorDatas> runSensorDatas = new ArrayList<>();
        RunSensorDatas sensorDatas;
        for (RunSensorDbModel sensor : runSensorDbModels) {
            sensorDatas = new RunSensorDatas();
            sensorDatas.setTimeOffset(sensor.getTimeOffset());
            sensorDatas.setAccelSensorX(sensor.getAccelSensorX());
            sensorDatas.setAccelSensorY(sensor.getAccelSensorY());
            sensorDatas.setAccelSensorZ(sensor.getAccelSensorZ());
            sensorDatas.setGyroscopeSensorX(sensor.getGyroscopeSensorX());
            sensorDatas.setGyroscopeSensorY(sensor.getGyroscopeSensorY());
            sensorDatas.setGyroscopeSensorZ(sensor.getGyroscopeSensorZ());
            sensorDatas.setOrientationX(sensor.getOrientationX());
            sensorDatas.setOrientationY(sensor.getOrientationY());
            sensorDatas.setOrientationZ(sensor.getOrientationZ());
            runSensorDatas.add(sensorDatas);
        }
        datas.setRunSensorDatasList(runSensorDatas);
        LogUtils2.log("ObjectBoxManager getRunCollectionDatas end ");
        return datas;
    }

    /**
     * Removes GPS rows before sensor rows. Its nested synchronized calls re-enter the lock this
     * thread already holds.
     */
    public synchronized void removeAll() {
        removeRunGPSDbModel();
        removeRunSensorDbModel();
    }

}
