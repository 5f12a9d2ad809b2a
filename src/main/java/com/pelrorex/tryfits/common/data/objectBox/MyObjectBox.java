package com.pelrorex.tryfits.common.data.objectBox;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {

    /**
     * Both entities declared in getModel below have their EntityInfo passed here.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.a(RunGPSDbModel_.__INSTANCE);
        builder.a(RunSensorDbModel_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // This pair repeats the entity id and uid given for RunSensorDbModel below. The next line
        // repeats the index pair given on that entity's latitudeOffset.
        modelBuilder.a(2, 8996921079418307893L);
        modelBuilder.b(5, 7993677046802972240L);
        modelBuilder.c(0, 0L);
        // The entity name, the property names and the first number of each property pair match
        // RunGPSDbModel_: entity 1, properties 1 to 5.
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.a("RunGPSDbModel");
        // The second pair repeats the id and uid of latitudeOffset, the last property of this
        // entity.
        entityBuilder.a(1, 5126094950874928059L).b(5, 8391467676678444631L);
        entityBuilder.a(1);
        entityBuilder.a("id", 6).a(1, 7233383893254378966L).a(133);
        // A trailing pair appears only on properties marked @Index in RunGPSDbModel. Its first
        // number counts 1 to 5 across both entities.
        entityBuilder.a("sensorId", 6).a(2, 1635508160334210152L).a(12).b(1, 465648863340015448L);
        entityBuilder.a("runId", 6).a(3, 4568588525153339077L).a(12).b(2, 1776241006212111634L);
        entityBuilder.a("longitudeOffset", 8).a(4, 5476964405706150516L).a(4);
        entityBuilder.a("latitudeOffset", 8).a(5, 8391467676678444631L).a(4);
        entityBuilder.b();
        ModelBuilder.EntityBuilder entityBuilder1 = modelBuilder.a("RunSensorDbModel");
        entityBuilder1.a(2, 8996921079418307893L).b(14, 6808279836439629420L);
        entityBuilder1.a(1);
        entityBuilder1.a("id", 6).a(1, 4207413948342949534L).a(133);
        entityBuilder1.a("sensorId", 6).a(2, 9183949330035344688L).a(12).b(3, 9002310250287198166L);
        entityBuilder1.a("longitudeOffset", 8).a(3, 73794547017409913L).a(12).b(4, 5007205636981456334L);
        entityBuilder1.a("latitudeOffset", 8).a(4, 1182766499459837683L).a(12).b(5, 7993677046802972240L);
        entityBuilder1.a("timeOffset", 6).a(5, 8422827689328617876L).a(4);
        entityBuilder1.a("gyroscopeSensorX", 7).a(6, 2203132664512401147L).a(4);
        entityBuilder1.a("gyroscopeSensorY", 7).a(7, 3482469209487503662L).a(4);
        entityBuilder1.a("gyroscopeSensorZ", 7).a(8, 1932204845402320474L).a(4);
        entityBuilder1.a("orientationX", 7).a(9, 3511751640291285850L).a(4);
        entityBuilder1.a("orientationY", 7).a(10, 8414960610741161170L).a(4);
        entityBuilder1.a("orientationZ", 7).a(11, 2103357581355217220L).a(4);
        entityBuilder1.a("accelSensorX", 7).a(12, 1124527785121371372L).a(4);
        entityBuilder1.a("accelSensorY", 7).a(13, 8758351119721712236L).a(4);
        entityBuilder1.a("accelSensorZ", 7).a(14, 6808279836439629420L).a(4);
        entityBuilder1.b();
        return modelBuilder.a();
    }
}
