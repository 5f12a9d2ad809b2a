/*
 * Holds one run record in memory: the run and sensor ids, one GPS offset pair, and a list of
 * sensor samples. It can be sent through an Android Parcel or turned into JSON. writeToParcel and
 * the Parcel constructor must read and write the fields in the same order. JSON output goes
 * through the shared gson instance, which keeps only the @Expose fields.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.util.List;

public class RunCollectionDatas implements Parcelable {

    private long runId;
    private long sensorId;
    @Expose
    private RunGPSDatas runGPSDatas;
    @Expose
    private List<RunSensorDatas> runSensorDatasList;

    /**
     * Shared by every toJson call; because of excludeFieldsWithoutExposeAnnotation, only the GPS
     * data and the sample list are written.
     */
    public static Gson gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().enableComplexMapKeySerialization().create();

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public RunGPSDatas getRunGPSDatas() {
        return runGPSDatas;
    }

    public void setRunGPSDatas(RunGPSDatas runGPSDatas) {
        this.runGPSDatas = runGPSDatas;
    }

    public List<RunSensorDatas> getRunSensorDatasList() {
        return runSensorDatasList;
    }

    public void setRunSensorDatasList(List<RunSensorDatas> runSensorDatasList) {
        this.runSensorDatasList = runSensorDatasList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is runId, sensorId, GPS, then samples. The Parcel constructor below reads in
     * exactly this order, and changing one without the other misreads the fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.runId);
        dest.writeLong(this.sensorId);
        dest.writeParcelable(this.runGPSDatas, flags);
        dest.writeTypedList(this.runSensorDatasList);
    }

    public RunCollectionDatas() {
    }

    /**
     * Rebuilds the sample list through RunSensorDatas.CREATOR, so that class must also be
     * Parcelable.
     */
    protected RunCollectionDatas(Parcel in) {
        this.runId = in.readLong();
        this.sensorId = in.readLong();
        this.runGPSDatas = in.readParcelable(RunGPSDatas.class.getClassLoader());
        this.runSensorDatasList = in.createTypedArrayList(RunSensorDatas.CREATOR);
    }

    /**
     * Used by ObjectBoxManager.saveAllRunCollectionDatas to produce each record it writes to file.
     */
    public static String toJson(RunCollectionDatas runCollectionDatas) {
        return gson.toJson(runCollectionDatas);
    }

    public static final Creator<RunCollectionDatas> CREATOR = new Creator<RunCollectionDatas>() {
        @Override
        public RunCollectionDatas createFromParcel(Parcel source) {
            return new RunCollectionDatas(source);
        }

        @Override
        public RunCollectionDatas[] newArray(int size) {
            return new RunCollectionDatas[size];
        }
    };
}
