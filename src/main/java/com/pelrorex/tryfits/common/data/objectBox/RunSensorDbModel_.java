package com.pelrorex.tryfits.common.data.objectBox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.d;
import io.objectbox.i;
import io.objectbox.internal.b_2;
import io.objectbox.internal.c_2;

/**
 * Properties for entity "RunSensorDbModel". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RunSensorDbModel_ implements d<RunSensorDbModel> {

    public static final String __DB_NAME = "RunSensorDbModel";

    /**
     * getEntityId returns the literal 2 rather than this constant, so both must change together.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "RunSensorDbModel";

    public static final Class<RunSensorDbModel> __ENTITY_CLASS = RunSensorDbModel.class;

    /**
     * Created once and shared; each call builds a fresh cursor.
     */
    public static final b_2<RunSensorDbModel> __CURSOR_FACTORY = new RunSensorDbModelCursor.Factory();

    @Internal
    static final RunSensorDbModelIdGetter __ID_GETTER = new RunSensorDbModelIdGetter();

    public final static RunSensorDbModel_ __INSTANCE = new RunSensorDbModel_();

    /**
     * Across the fourteen properties the first two arguments run 0 to 13 and 1 to 14 in
     * declaration order, matching __ALL_PROPERTIES. Only id passes the extra flag and a second
     * name.
     */
    public final static i id = new i(0, 1, long.class, "id", true, "id");

    public final static i sensorId = new i(1, 2, long.class, "sensorId");

    public final static i longitudeOffset = new i(2, 3, double.class, "longitudeOffset");

    public final static i latitudeOffset = new i(3, 4, double.class, "latitudeOffset");

    public final static i timeOffset = new i(4, 5, long.class, "timeOffset");

    public final static i gyroscopeSensorX = new i(5, 6, float.class, "gyroscopeSensorX");

    public final static i gyroscopeSensorY = new i(6, 7, float.class, "gyroscopeSensorY");

    public final static i gyroscopeSensorZ = new i(7, 8, float.class, "gyroscopeSensorZ");

    public final static i orientationX = new i(8, 9, float.class, "orientationX");

    public final static i orientationY = new i(9, 10, float.class, "orientationY");

    public final static i orientationZ = new i(10, 11, float.class, "orientationZ");

    public final static i accelSensorX = new i(11, 12, float.class, "accelSensorX");

    public final static i accelSensorY = new i(12, 13, float.class, "accelSensorY");

    public final static i accelSensorZ = new i(13, 14, float.class, "accelSensorZ");

    /**
     * Listed in the same order as the constants above, with id first.
     */
    public final static i[] __ALL_PROPERTIES = new i[]{
        id,
        sensorId,
        longitudeOffset,
        latitudeOffset,
        timeOffset,
        gyroscopeSensorX,
        gyroscopeSensorY,
        gyroscopeSensorZ,
        orientationX,
        orientationY,
        orientationZ,
        accelSensorX,
        accelSensorY,
        accelSensorZ
    };

    /**
     * The id property is the assignable id field of RunSensorDbModel.
     */
    public final static i __ID_PROPERTY = id;

    @Override
    public Class<RunSensorDbModel> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public i[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public i getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public c_2<RunSensorDbModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public b_2<RunSensorDbModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        // Duplicates __ENTITY_ID as a literal. Keep the two equal.
        return 2;
    }

    @Internal
    static final class RunSensorDbModelIdGetter implements c_2<RunSensorDbModel> {
        @Override
        public long getId(RunSensorDbModel object) {
            return object.getId();
        }
    }

}
