/*
 * Stand-in for ObjectBox (io.objectbox), whose native library is not served for Arm: an in-memory
 * store with the members that the app's generated entity code and ObjectBoxManager call.
 */
package io.objectbox;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the entity model the generated MyObjectBox describes into bytes.
 */
public class ModelBuilder {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);

    private void write(String tag, long... values) {
        try {
            out.writeUTF(tag);
            for (long value : values) {
                out.writeLong(value);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void lastEntityId(int id, long uid) {
        write("lastEntityId", id, uid);
    }

    public void lastIndexId(int id, long uid) {
        write("lastIndexId", id, uid);
    }

    public void lastRelationId(int id, long uid) {
        write("lastRelationId", id, uid);
    }

    public EntityBuilder entity(String name) {
        write("entity:" + name);
        return new EntityBuilder();
    }

    public byte[] build() {
        return bytes.toByteArray();
    }

    public class EntityBuilder {
        public EntityBuilder id(int id, long uid) {
            write("id", id, uid);
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            write("lastPropertyId", id, uid);
            return this;
        }

        public EntityBuilder flags(int flags) {
            write("flags", flags);
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            write("property:" + name, type);
            return new PropertyBuilder();
        }

        public void entityDone() {
            write("entityDone");
        }
    }

    public class PropertyBuilder {
        public PropertyBuilder id(int id, long uid) {
            write("id", id, uid);
            return this;
        }

        public PropertyBuilder flags(int flags) {
            write("flags", flags);
            return this;
        }

        public PropertyBuilder indexId(int id, long uid) {
            write("indexId", id, uid);
            return this;
        }
    }
}
