/*
 * Stand-in for the Places SDK's Place (the served Places artifacts lack the autocomplete the app calls, and a search
 * needs Google's Places server, which is not here): the place typed on the stand-in autocomplete screen.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Place {
    private final String id;
    private final String name;
    private final String address;
    private final LatLng latLng;

    public enum Field {
        VIEWPORT, LAT_LNG, ID, NAME, ADDRESS, ADDRESS_COMPONENTS
    }

    public Place(String id, String name, String address, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.latLng = latLng;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    // The parts of the typed address, as separated by its commas.
    public List<String> getAddressComponents() {
        List<String> parts = new ArrayList<>();
        for (String part : address.split(",")) {
            if (!part.trim().isEmpty()) {
                parts.add(part.trim());
            }
        }
        return parts;
    }

    public LatLng getLatLng() {
        return latLng;
    }
}
