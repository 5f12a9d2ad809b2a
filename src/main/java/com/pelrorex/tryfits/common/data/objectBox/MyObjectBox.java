/*
 * Builds the ObjectBox schema for the two stored entities and hands it to a store builder.
 * builder() passes the byte model from getModel() to BoxStoreBuilder and registers the
 * RunGPSDbModel_ and RunSensorDbModel_ metadata objects. getModel() declares each entity with its
 * property names, ids, flags and index ids. The "last" ids at the top must name the highest
 * entity, index and property ids declared below it.
 */
package com.pelrorex.tryfits.common.data.objectBox;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * The model bytes and the entity metadata are given together, so names and ids here must agree
     * with the generated RunGPSDbModel_ and RunSensorDbModel_ classes.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(RunGPSDbModel_.__INSTANCE);
        builder.entity(RunSensorDbModel_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each last id pairs with the top declared item: entity 2 reuses the uid given to
        // RunSensorDbModel, and index 5 reuses the uid of latitudeOffset's index in
        // RunSensorDbModel. No relation is declared, so the relation id is left empty.
        modelBuilder.lastEntityId(2, 8996921079418307893L);
        modelBuilder.lastIndexId(5, 7993677046802972240L);
        modelBuilder.lastRelationId(0, 0L);
        // The id 1 given here is the same value RunGPSDbModel_ returns as __ENTITY_ID. Its
        // lastPropertyId of 5 matches latitudeOffset, the highest property declared below.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("RunGPSDbModel");
        entityBuilder.id(1, 5126094950874928059L).lastPropertyId(5, 8391467676678444631L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7233383893254378966L).flags(133);
        // sensorId and runId both carry an index id (1 and 2), matching the @Index fields on
        // RunGPSDbModel.
        entityBuilder.property("sensorId", 6).id(2, 1635508160334210152L).flags(12).indexId(1, 465648863340015448L);
        entityBuilder.property("runId", 6).id(3, 4568588525153339077L).flags(12).indexId(2, 1776241006212111634L);
        entityBuilder.property("longitudeOffset", 8).id(4, 5476964405706150516L).flags(4);
        entityBuilder.property("latitudeOffset", 8).id(5, 8391467676678444631L).flags(4);
        entityBuilder.entityDone();
        ModelBuilder.EntityBuilder entityBuilder1 = modelBuilder.entity("RunSensorDbModel");
        entityBuilder1.id(2, 8996921079418307893L).lastPropertyId(14, 6808279836439629420L);
        entityBuilder1.flags(1);
        entityBuilder1.property("id", 6).id(1, 4207413948342949534L).flags(133);
        entityBuilder1.property("sensorId", 6).id(2, 9183949330035344688L).flags(12).indexId(3, 9002310250287198166L);
        // Unlike in RunGPSDbModel, both offsets here are indexed (index ids 4 and 5), alongside
        // sensorId (index 3).
        entityBuilder1.property("longitudeOffset", 8).id(3, 73794547017409913L).flags(12).indexId(4, 5007205636981456334L);
        entityBuilder1.property("latitudeOffset", 8).id(4, 1182766499459837683L).flags(12).indexId(5, 7993677046802972240L);
        entityBuilder1.property("timeOffset", 6).id(5, 8422827689328617876L).flags(4);
        entityBuilder1.property("gyroscopeSensorX", 7).id(6, 2203132664512401147L).flags(4);
        entityBuilder1.property("gyroscopeSensorY", 7).id(7, 3482469209487503662L).flags(4);
        entityBuilder1.property("gyroscopeSensorZ", 7).id(8, 1932204845402320474L).flags(4);
        entityBuilder1.property("orientationX", 7).id(9, 3511751640291285850L).flags(4);
        entityBuilder1.property("orientationY", 7).id(10, 8414960610741161170L).flags(4);
        entityBuilder1.property("orientationZ", 7).id(11, 2103357581355217220L).flags(4);
        entityBuilder1.property("accelSensorX", 7).id(12, 1124527785121371372L).flags(4);
        entityBuilder1.property("accelSensorY", 7).id(13, 8758351119721712236L).flags(4);
        entityBuilder1.property("accelSensorZ", 7).id(14, 6808279836439629420L).flags(4);
        entityBuilder1.entityDone();
        return modelBuilder.build();
    }
}
