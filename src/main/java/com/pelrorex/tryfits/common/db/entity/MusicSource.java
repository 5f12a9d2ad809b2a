package com.pelrorex.tryfits.common.db.entity;

/**
 * A plan's background music: its id, name, MD5 and URL.
 */
public class MusicSource {
    private String id;
    private String name;
    private String md5;
    private String url;

    public MusicSource(String id, String name, String md5, String url) {
        this.id = id;
        this.name = name;
        this.md5 = md5;
        this.url = url;
    }

    public String getId() {
        return id;
    }
}
