// Stand-in for the Places SDK (not served by the registries here; the real one needs Google's
// servers): a place found by the autocomplete stand-in.
package com.google.android.libraries.places.api.model;

public final class Place {

    public enum Field { ID, NAME, ADDRESS, LAT_LNG }

    private final String id;
    private final String name;

    public Place(String id, String name) {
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
