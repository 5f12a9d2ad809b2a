/*
 * Describes RunSensorDbModel to ObjectBox: its names, numeric entity id, one Property per stored
 * field, which property is the id, an IdGetter and the cursor factory. Everything is static and
 * shared. __INSTANCE answers each EntityInfo method by returning those statics, and
 * RunSensorDbModelCursor takes its property ids, ID getter and metadata instance from here.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import io.objectbox.annotation.apihint.Internal;
import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RunSensorDbModel". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RunSensorDbModel_ implements EntityInfo<RunSensorDbModel> {

    public static final String __DB_NAME = "RunSensorDbModel";

    /**
     * getEntityId returns the literal 2 instead of reading this constant, so any change here must
     * be made there too.
     */
    public static final int __ENTITY_ID = 2;

    public static final String __ENTITY_NAME = "RunSensorDbModel";

    public static final Class<RunSensorDbModel> __ENTITY_CLASS = RunSensorDbModel.class;

    /**
     * Returned by getCursorFactory; it opens a RunSensorDbModelCursor for a transaction.
     */
    public static final CursorFactory<RunSensorDbModel> __CURSOR_FACTORY = new RunSensorDbModelCursor.Factory();

    /**
     * Returned by getIdGetter and also cached by RunSensorDbModelCursor as its ID_GETTER.
     */
    @Internal
    static final RunSensorDbModelIdGetter __ID_GETTER = new RunSensorDbModelIdGetter();

    /**
     * Single shared instance that RunSensorDbModelCursor passes to its base Cursor.
     */
    public final static RunSensorDbModel_ __INSTANCE = new RunSensorDbModel_();

    /**
     * Only the id property takes the extra true flag and explicit name "id". In this and each
     * Property below, the first number equals its place in __ALL_PROPERTIES, running 0 to 13,
     * while the second number runs 1 to 14.
     */
    public final static Property id = new Property(0, 1, long.class, "id", true, "id");

    public final static Property sensorId = new Property(1, 2, long.class, "sensorId");

    public final static Property longitudeOffset = new Property(2, 3, double.class, "longitudeOffset");

    public final static Property latitudeOffset = new Property(3, 4, double.class, "latitudeOffset");

    public final static Property timeOffset = new Property(4, 5, long.class, "timeOffset");

    public final static Property gyroscopeSensorX = new Property(5, 6, float.class, "gyroscopeSensorX");

    public final static Property gyroscopeSensorY = new Property(6, 7, float.class, "gyroscopeSensorY");

    public final static Property gyroscopeSensorZ = new Property(7, 8, float.class, "gyroscopeSensorZ");

    public final static Property orientationX = new Property(8, 9, float.class, "orientationX");

    public final static Property orientationY = new Property(9, 10, float.class, "orientationY");

    public final static Property orientationZ = new Property(10, 11, float.class, "orientationZ");

    public final static Property accelSensorX = new Property(11, 12, float.class, "accelSensorX");

    public final static Property accelSensorY = new Property(12, 13, float.class, "accelSensorY");

    public final static Property accelSensorZ = new Property(13, 14, float.class, "accelSensorZ");

    /**
     * The order follows each Property's first number, 0 through 13. A new field must get the next
     * number and the matching place here.
     */
    public final static Property[] __ALL_PROPERTIES = new Property[]{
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
     * Points at the same object as id; getIdProperty returns it.
     */
    public final static Property __ID_PROPERTY = id;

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
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RunSensorDbModel> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RunSensorDbModel> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    /**
     * Reads the id through RunSensorDbModel.getId rather than the field itself.
     */
    @Internal
    static final class RunSensorDbModelIdGetter implements IdGetter<RunSensorDbModel> {
        @Override
        public long getId(RunSensorDbModel object) {
            return object.getId();
        }
    }

}
