/*
 * Collects each sensor batch from the stream into RunService.sensorDatas, creating the buffer and
 * noting its wall-clock start time when it is null, so that handleGpsData can attach everything
 * gathered since the last fix.
 */
package com.lormevio.sports.fitness.service;

import com.pelrorex.tryfits.common.data.objectBox.RunSensorDatas;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

class SensorDataConsumer implements Consumer<List<RunSensorDatas>> {

    final RunService service;

    SensorDataConsumer(RunService service) {
        this.service = service;
    }

    @Override
    public void accept(List<RunSensorDatas> runSensorDatas) throws Exception {
        if (service.sensorDatas == null) {
            service.sensorDatas = new ArrayList<>();
            service.sensorStartTime = System.currentTimeMillis();
        }
        service.sensorDatas.addAll(runSensorDatas);
    }
}
