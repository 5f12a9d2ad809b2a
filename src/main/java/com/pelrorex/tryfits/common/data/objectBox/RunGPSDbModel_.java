/*
 * Describes RunGPSDbModel to ObjectBox: one Property per field, the id property, the cursor
 * factory, and the id getter. Each Property's second argument is the property id declared for that
 * name in MyObjectBox. The first argument is the property's position in __ALL_PROPERTIES.
 * MyObjectBox.builder registers __INSTANCE, and RunGPSDbModelCursor reads its property ids and id
 * getter from here.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class RunGPSDbModel_ implements EntityInfo<RunGPSDbModel> {
  /**
   * The extra true and "id" mark this as the id property, which is also returned as __ID_PROPERTY.
   */
  public static final Property id = new Property(0, 1, long.class, "id", true, "id");

  public static final Property sensorId = new Property(1, 2, long.class, "sensorId");

  public static final Property runId = new Property(2, 3, long.class, "runId");

  public static final Property longitudeOffset = new Property(3, 4, double.class, "longitudeOffset");

  public static final Property latitudeOffset = new Property(4, 5, double.class, "latitudeOffset");
  
  /**
   * The order must follow the first Property argument, 0 through 4.
   */
  public static final Property[] __ALL_PROPERTIES = new Property[]{
    id,
    sensorId,
    runId,
    longitudeOffset,
    latitudeOffset
  };

  /**
   * ObjectBoxManager queries use the static Property fields, for example the sensorId field of the
   * sensor entity's metadata class.
   */
  public static final Property __ID_PROPERTY = id;

  public static final RunGPSDbModel_ __INSTANCE = new RunGPSDbModel_();

  /**
   * ObjectBox calls this factory to create a RunGPSDbModelCursor for each transaction on this
   * entity.
   */
  public static final CursorFactory<RunGPSDbModel> __CURSOR_FACTORY = new RunGPSDbModelCursor.Factory();
  @Internal
  static final RunGPSDbModelIdGetter __ID_GETTER = new RunGPSDbModelIdGetter();

  @Override
  public Property[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<RunGPSDbModel> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<RunGPSDbModel> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Override
  public String getDbName() {
    return "RunGPSDbModel";
  }

  public static final String __DB_NAME = "RunGPSDbModel";

  @Override
  public Class<RunGPSDbModel> getEntityClass() {
    return __ENTITY_CLASS;
  }

  public static final Class<RunGPSDbModel> __ENTITY_CLASS = RunGPSDbModel.class;

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  /**
   * Matches the entity id 1 given to "RunGPSDbModel" in MyObjectBox.getModel.
   */
  public static final int __ENTITY_ID = 1;

  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  public static final String __ENTITY_NAME = "RunGPSDbModel";

  @Internal
  static final class RunGPSDbModelIdGetter implements IdGetter<RunGPSDbModel> {
    @Override
    public long getId(RunGPSDbModel object) {
      return object.id;
    }
  }

}
