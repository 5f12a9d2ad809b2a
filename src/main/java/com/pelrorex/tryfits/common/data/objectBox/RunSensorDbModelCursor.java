/*
 * Stores RunSensorDbModel objects in ObjectBox. RunSensorDbModel_ hands ObjectBox the nested
 * Factory, which builds this cursor around a transaction's native cursor handle. Property ids are
 * copied once from RunSensorDbModel_ into static fields. put then sends each value paired with its
 * property id across three calls, ends with the entity's current id, and writes the returned id
 * back into entity.id.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

/**
 * ObjectBox Cursor class for {@link RunSensorDbModel}. Used to manage RunSensorDbModel entity instances inside the {@link BoxStore}.
 */
public final class RunSensorDbModelCursor extends Cursor<RunSensorDbModel> {

    /**
     * RunSensorDbModel_.__CURSOR_FACTORY holds an instance of this factory; it only wraps the
     * given transaction, handle and store in a new cursor.
     */
    @Internal
    @SuppressWarnings("unchecked")
    static final class Factory implements CursorFactory<RunSensorDbModel> {
        @Override
        public Cursor<RunSensorDbModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new RunSensorDbModelCursor(tx, cursorHandle, boxStore);
        }
    }

    /**
     * Same IdGetter instance as RunSensorDbModel_.__ID_GETTER; it reads the id through
     * RunSensorDbModel.getId.
     */
    private static final RunSensorDbModel_.RunSensorDbModelIdGetter ID_GETTER = RunSensorDbModel_.__ID_GETTER;

    /**
     * Property ids are cached at class load so put does not read RunSensorDbModel_ on every call.
     * The id property is absent because the id travels separately, as the second argument of the
     * last call in put.
     */
    private static final int __ID_sensorId = RunSensorDbModel_.sensorId.id;
    private static final int __ID_longitudeOffset = RunSensorDbModel_.longitudeOffset.id;
    private static final int __ID_latitudeOffset = RunSensorDbModel_.latitudeOffset.id;
    private static final int __ID_timeOffset = RunSensorDbModel_.timeOffset.id;
    private static final int __ID_gyroscopeSensorX = RunSensorDbModel_.gyroscopeSensorX.id;
    private static final int __ID_gyroscopeSensorY = RunSensorDbModel_.gyroscopeSensorY.id;
    private static final int __ID_gyroscopeSensorZ = RunSensorDbModel_.gyroscopeSensorZ.id;
    private static final int __ID_orientationX = RunSensorDbModel_.orientationX.id;
    private static final int __ID_orientationY = RunSensorDbModel_.orientationY.id;
    private static final int __ID_orientationZ = RunSensorDbModel_.orientationZ.id;
    private static final int __ID_accelSensorX = RunSensorDbModel_.accelSensorX.id;
    private static final int __ID_accelSensorY = RunSensorDbModel_.accelSensorY.id;
    private static final int __ID_accelSensorZ = RunSensorDbModel_.accelSensorZ.id;

    /**
     * Passes RunSensorDbModel_.__INSTANCE so the base Cursor receives this entity's metadata.
     */
    public RunSensorDbModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RunSensorDbModel_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RunSensorDbModel entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Writes the entity in three chunks: flag 1 starts the put, flag 0 continues it and
     * flag 2 completes it with the entity's id, which is then assigned back to the entity.
     */
    @Override
    public final long put(RunSensorDbModel entity) {
        // Each call has fixed slots: two long pairs, three float pairs and three double pairs.
        // This first call puts sensorId and timeOffset in the long slots, the gyroscope axes in
        // the float slots and the two location offsets in two double slots. The third double slot
        // gets property id 0 and value 0.0.
        collect002033(cursor, 0L, 1, __ID_sensorId, entity.getSensorId(), __ID_timeOffset, entity.getTimeOffset(), __ID_gyroscopeSensorX, entity.getGyroscopeSensorX(), __ID_gyroscopeSensorY, entity.getGyroscopeSensorY(), __ID_gyroscopeSensorZ, entity.getGyroscopeSensorZ(), __ID_longitudeOffset, entity.getLongitudeOffset(), __ID_latitudeOffset, entity.getLatitudeOffset(), 0, 0.0);
        // The orientation axes fill the float slots. Every other slot gets property id 0 and a
        // zero value, and the id argument stays 0L.
        collect002033(cursor, 0L, 0, 0, 0L, 0, 0L, __ID_orientationX, entity.getOrientationX(), __ID_orientationY, entity.getOrientationY(), __ID_orientationZ, entity.getOrientationZ(), 0, 0.0, 0, 0.0, 0, 0.0);
        // Only this last call passes entity.id. Its result is assigned to entity.id and also
        // returned, so after put the caller's own object carries the stored id.
        return entity.id = collect002033(cursor, entity.id, 2, 0, 0L, 0, 0L, __ID_accelSensorX, entity.getAccelSensorX(), __ID_accelSensorY, entity.getAccelSensorY(), __ID_accelSensorZ, entity.getAccelSensorZ(), 0, 0.0, 0, 0.0, 0, 0.0);
    }
}
