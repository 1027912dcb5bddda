// Stand-in for Google Places' PlaceBuffer: the places found by a details lookup, with its status.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class PlaceBuffer {

    private final Status status;
    private final List<Place> places;

    PlaceBuffer(Status status, List<Place> places) {
        this.status = status;
        this.places = places;
    }

    public Status getStatus() {
        return status;
    }

    public Place get(int position) {
        return places.get(position);
    }

    /**
     * Does nothing here, while Play services frees the buffer's data.
     */
    public void release() {
    }
}
