/*
 * Pairs one GPS row with the sensor rows of the same record. ObjectBoxManager.changeToRunDbModel
 * builds it, and the insert methods unpack it into separate box puts. It is not itself a stored
 * entity.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import java.util.List;

public class RunDbModel {

    private RunGPSDbModel runGPSDbModel;
    private List<RunSensorDbModel> runSensorDbModelList;
    public RunGPSDbModel getRunGPSDbModel() {
        return runGPSDbModel;
    }

    public void setRunGPSDbModel(RunGPSDbModel runGPSDbModel) {
        this.runGPSDbModel = runGPSDbModel;
    }

    public List<RunSensorDbModel> getRunSensorDbModelList() {
        return runSensorDbModelList;
    }

    public void setRunSensorDbModelList(List<RunSensorDbModel> runSensorDbModelList) {
        this.runSensorDbModelList = runSensorDbModelList;
    }
}
