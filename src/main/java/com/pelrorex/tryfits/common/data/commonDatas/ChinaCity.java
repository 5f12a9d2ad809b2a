/*
 * Parsed by Gson from the province list, each province holding its code, its name and the list of
 * its cities.
 */
package com.pelrorex.tryfits.common.data.commonDatas;

import java.util.List;

/**
 * A province of assets/china.js and its cities, each with its code.
 */
public class ChinaCity {
    private int value;
    private String name;
    private List<CityBean> cities;

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public List<CityBean> getCities() {
        return cities;
    }

    /**
     * Static, so Gson can create it without an enclosing ChinaCity, which a non-static inner class
     * would need.
     */
    public static class CityBean {
        private int value;
        private String name;

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
