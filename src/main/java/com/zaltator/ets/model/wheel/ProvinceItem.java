/*
 * Holds a province with its cities for the address wheel. All fields are final and set once in the
 * constructors.
 */
package com.zaltator.ets.model.wheel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A province of the address wheel, with its cities.
 */
public class ProvinceItem implements Serializable {

    private final String id;
    private final String name;
    private final List<CityItem> cities;

    public ProvinceItem(String id, String name, List<CityItem> cities) {
        this.id = id;
        this.name = name;
        // A null list becomes an empty one, so getCities never returns null. A given list is kept
        // as passed, without a copy, so later changes to it by the caller show through here.
        this.cities = cities == null ? new ArrayList<CityItem>() : cities;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<CityItem> getCities() {
        return cities;
    }

    /**
     * A city holds no link back to its province, so it is reached only through its province's
     * list.
     */
    public static class CityItem implements Serializable {

        private final String id;
        private final String name;

        public CityItem(String id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
