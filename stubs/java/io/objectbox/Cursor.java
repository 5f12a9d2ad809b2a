/*
 * Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: an in-memory
 * store with the members that the app's generated entity code and ObjectBoxManager call.
 */
package io.objectbox;

/**
 * Writes one entity. The generated put() hands the property values over in chunks; the chunk that
 * carries the put-complete flag gets the entity's id back, a new one when the entity has none.
 */
public abstract class Cursor<T> {
    protected static final int PUT_FLAG_COMPLETE = 2;

    protected final Transaction tx;
    protected final long cursor;
    protected final EntityInfo<T> entityInfo;
    protected final BoxStore boxStore;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.tx = tx;
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.boxStore = boxStore;
    }

    public abstract long getId(T entity);

    public abstract long put(T entity);

    protected long collect002033(long cursor, long keyId, int flags,
                                 int idLong1, long valueLong1, int idLong2, long valueLong2,
                                 int idFloat1, float valueFloat1, int idFloat2, float valueFloat2, int idFloat3, float valueFloat3,
                                 int idDouble1, double valueDouble1, int idDouble2, double valueDouble2, int idDouble3, double valueDouble3) {
        if ((flags & PUT_FLAG_COMPLETE) == 0) {
            return 0;
        }
        return keyId != 0 ? keyId : boxStore.nextId(entityInfo.getEntityClass());
    }
}
