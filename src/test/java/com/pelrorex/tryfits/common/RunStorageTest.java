/*
 * Checks the ObjectBox run store end to end under Robolectric. Collections are inserted as GPS and
 * sensor rows. Saving then writes them as JSON files to external storage and empties both boxes.
 * The written files are read back, split into one JSON object per collection and parsed with Gson
 * to confirm their values.
 */
package com.pelrorex.tryfits.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.Gson;
import com.pelrorex.tryfits.common.application.CommonApplication;
import com.pelrorex.tryfits.common.data.objectBox.ObjectBoxManager;
import com.pelrorex.tryfits.common.data.objectBox.RunCollectionDatas;
import com.pelrorex.tryfits.common.data.objectBox.RunGPSDatas;
import com.pelrorex.tryfits.common.data.objectBox.RunGPSDbModel;
import com.pelrorex.tryfits.common.data.objectBox.RunSensorDatas;
import com.pelrorex.tryfits.common.data.objectBox.RunSensorDbModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import io.objectbox.BoxStore;

@RunWith(RobolectricTestRunner.class)
public class RunStorageTest {

    /**
     * Builds one collection for run 7 with one GPS record, whose longitude offset is half its
     * latitude offset. It adds one sensor row per accelX value, at time offsets 0, 100, 200 and so
     * on.
     */
    private static RunCollectionDatas collection(long sensorId, double latitude, float... accelX) {
        RunCollectionDatas datas = new RunCollectionDatas();
        datas.setRunId(7);
        datas.setSensorId(sensorId);
        RunGPSDatas gps = new RunGPSDatas();
        gps.setLatitudeOffset(latitude);
        gps.setLongitudeOffset(latitude / 2);
        datas.setRunGPSDatas(gps);
        List<RunSensorDatas> sensors = new ArrayList<>();
        for (int i = 0; i < accelX.length; i++) {
            RunSensorDatas sensor = new RunSensorDatas();
            sensor.setTimeOffset(i * 100);
            sensor.setAccelSensorX(accelX[i]);
            sensors.add(sensor);
        }
        datas.setRunSensorDatasList(sensors);
        return datas;
    }

    @Test
    public void savesFindsAndRemovesARunsRows() throws Exception {
        CommonApplication application = (CommonApplication) RuntimeEnvironment.getApplication();
        ObjectBoxManager manager = ObjectBoxManager.newInstance(application);
        BoxStore store = application.getBoxStore();
        // Two collections with 2 and 3 sensor values give 2 GPS rows and 5 sensor rows.
        manager.insertRunCollectionDatas(Arrays.asList(collection(1, 0.001, 1.5f, 2.5f), collection(2, 0.002, 3.5f, 4.5f, 5.5f)));
        assertEquals(2, store.boxFor(RunGPSDbModel.class).getAll().size());
        assertEquals(5, store.boxFor(RunSensorDbModel.class).getAll().size());

        manager.saveAllRunCollectionDatas();

        assertEquals(0, store.boxFor(RunGPSDbModel.class).getAll().size());
        assertEquals(0, store.boxFor(RunSensorDbModel.class).getAll().size());
        // Only files in external storage whose names end in run.txt are read, and each name must
        // start with today's date.
        File[] files = Environment.getExternalStorageDirectory().listFiles((dir, name) -> name.endsWith("run.txt"));
        StringBuilder json = new StringBuilder();
        String today = new SimpleDateFormat("yyyy-MM-dd-").format(new Date());
        for (File file : files) {
            assertTrue(file.getName(), file.getName().startsWith(today));
            json.append(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        // The lookbehind and lookahead split between a closing brace and an opening brace without
        // dropping either, so "{a}{b}" gives "{a}" and "{b}".
        String[] records = json.toString().split("(?<=\\})(?=\\{)");
        assertEquals(2, records.length);
        // The second record is the collection for sensor 2. It has latitude offset 0.002 and three
        // sensor rows, the last with 5.5.
        RunCollectionDatas second = new Gson().fromJson(records[1], RunCollectionDatas.class);
        assertEquals(0.002, second.getRunGPSDatas().getLatitudeOffset(), 1e-9);
        assertEquals(3, second.getRunSensorDatasList().size());
        assertEquals(5.5f, second.getRunSensorDatasList().get(2).getAccelSensorX(), 0f);
    }
}
