/*
 * Builds the map's view as usual, puts it inside a TouchableWrapper and returns the wrapper, so
 * the fragment's view is the wrapper rather than the map itself.
 */
package com.nornefen.passenger.maplisteners;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * Map fragment whose view is wrapped in a TouchableWrapper, so a host activity that implements
 * TouchableWrapper.OnTouchListener hears when the map is pressed and released.
 */
public class TouchableMapFragment extends SupportMapFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, parent, savedInstanceState);
        TouchableWrapper touchableWrapper = new TouchableWrapper(getActivity());
        touchableWrapper.addView(mapView);
        // Without this check, a host activity that doesn't implement the listener would fail the
        // cast; such a host simply gets no touch calls.
        if (getActivity() instanceof TouchableWrapper.OnTouchListener) {
            touchableWrapper.setTouchListener((TouchableWrapper.OnTouchListener) getActivity());
        }
        return touchableWrapper;
    }
}
