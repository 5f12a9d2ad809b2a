/*
 * Defines the stored GPS row of a run record: an assignable id, indexed sensorId and runId, and
 * two offsets. The fields are package-private because the generated RunGPSDbModelCursor and
 * RunGPSDbModel_ read and write them directly. ObjectBoxManager fills these rows from
 * RunCollectionDatas and reads them back when saving to file.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Index;

@Entity
public class RunGPSDbModel {
    /**
     * RunGPSDbModelCursor.put writes the stored id back into this field after each put.
     */
    @Id(assignable = true)
    long id;

    /**
     * Indexed so the box can look rows up by sensorId; the same field on sensor rows is what links
     * them to this row.
     */
    @Index
    long sensorId;

    @Index
    long runId;

    double longitudeOffset;

    double latitudeOffset;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getSensorId() {
        return sensorId;
    }

    public void setSensorId(long sensorId) {
        this.sensorId = sensorId;
    }

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public double getLongitudeOffset() {
        return longitudeOffset;
    }

    public void setLongitudeOffset(double longitudeOffset) {
        this.longitudeOffset = longitudeOffset;
    }

    public double getLatitudeOffset() {
        return latitudeOffset;
    }

    public void setLatitudeOffset(double latitudeOffset) {
        this.latitudeOffset = latitudeOffset;
    }


    /**
     * Used when ObjectBoxManager logs a batch of GPS rows before putting them.
     */
    @Override
    public String toString() {
        return "RunGPSDbModel{" +
                "id=" + id +
                ", sensorId=" + sensorId +
                ", runId=" + runId +
                ", longitudeOffset=" + longitudeOffset +
                ", latitudeOffset=" + latitudeOffset +
                '}';
    }
}
