/*
 * Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: an in-memory
 * store with the members that the app's generated entity code and ObjectBoxManager call.
 */
package io.objectbox;

import java.util.ArrayList;
import java.util.List;

public class BoxStoreBuilder {
    private final List<EntityInfo<?>> entityInfos = new ArrayList<>();

    /**
     * The model describes the entities for a database file; the in-memory store needs only their EntityInfo.
     */
    public BoxStoreBuilder(byte[] model) {
    }

    public void entity(EntityInfo<?> entityInfo) {
        entityInfos.add(entityInfo);
    }

    public BoxStoreBuilder androidContext(Object context) {
        return this;
    }

    public BoxStore build() {
        return new BoxStore(entityInfos);
    }
}
