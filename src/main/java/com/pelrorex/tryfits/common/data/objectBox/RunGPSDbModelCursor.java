/*
 * Writes RunGPSDbModel objects into the native store for one transaction. The nested Factory is
 * what RunGPSDbModel_ hands to ObjectBox, which uses it to create a cursor per transaction. put
 * passes the entity's id and each field, paired with its property id, in a single native call,
 * then stores the returned id back on the entity.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class RunGPSDbModelCursor extends Cursor<RunGPSDbModel> {
  private static final RunGPSDbModel_.RunGPSDbModelIdGetter ID_GETTER = RunGPSDbModel_.__ID_GETTER;

  /**
   * These property ids come from RunGPSDbModel_ and so match the ids declared in MyObjectBox (2
   * through 5).
   */
  private static final int __ID_sensorId = RunGPSDbModel_.sensorId.id;
  private static final int __ID_runId = RunGPSDbModel_.runId.id;
  private static final int __ID_longitudeOffset = RunGPSDbModel_.longitudeOffset.id;
  private static final int __ID_latitudeOffset = RunGPSDbModel_.latitudeOffset.id;

  @Internal
  static final class Factory implements CursorFactory<RunGPSDbModel> {
    @Override
    public Cursor<RunGPSDbModel> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
      return new RunGPSDbModelCursor(tx, cursorHandle, boxStore);
    }
  }

  public RunGPSDbModelCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, RunGPSDbModel_.__INSTANCE, boxStore);
  }

  @Override
  public final long getId(RunGPSDbModel entity) {
    return ID_GETTER.getId(entity);
  }

  @Override
  public final long put(RunGPSDbModel entity) {
    // The current entity.id is passed in, and the native call returns the id under which the row
    // was stored.
    long __assignedId = collect002033(cursor, entity.id, 3, __ID_sensorId, entity.sensorId, __ID_runId, entity.runId, 0, 0, 0, 0, 0, 0, __ID_longitudeOffset, entity.longitudeOffset, __ID_latitudeOffset, entity.latitudeOffset, 0, 0);
    // Writing the id back makes a later put of the same object address the same stored row.
    entity.id = __assignedId;
    return __assignedId;
  }
}
