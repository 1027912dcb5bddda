// Stand-in for Google Places' GeoDataApi: autocomplete and details over the places listed in
// places.tsv on the classpath (id, name, address, latitude, longitude; tab separated).
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GeoDataApi {

    private static final int NOT_FOUND = 9012;

    private List<Place> places;

    /**
     * A prediction for every place whose name or address holds the text, ignoring case; blank text
     * gives none. The bounds and filter only bias the real service's ranking, so they are unused.
     */
    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
            String query, LatLngBounds bounds, Object filter) {
        // The whole search runs on the calling thread when the call is made, unlike Play services,
        // which asks Google's servers and fills the PendingResult later.
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String text = query.trim().toLowerCase(Locale.ROOT);
        for (Place place : text.isEmpty() ? new ArrayList<Place>() : loadPlaces()) {
            String name = place.getName().toString();
            String address = place.getAddress().toString();
            if (name.toLowerCase(Locale.ROOT).contains(text) || address.toLowerCase(Locale.ROOT).contains(text)) {
                predictions.add(new AutocompletePrediction(place.getId(), name + ", " + address));
            }
        }
        return new PendingResult<>(new AutocompletePredictionBuffer(new Status(0, null), predictions));
    }

    /**
     * Succeeds only when every id is known.
     */
    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, String... placeIds) {
        List<Place> found = new ArrayList<>();
        for (String id : placeIds) {
            for (Place place : loadPlaces()) {
                if (place.getId().equals(id)) {
                    found.add(place);
                }
            }
        }
        Status status = found.size() == placeIds.length
                ? new Status(0, null) : new Status(NOT_FOUND, "unknown place id");
        return new PendingResult<>(new PlaceBuffer(status, found));
    }

    private synchronized List<Place> loadPlaces() {
        if (places == null) {
            List<Place> read = new ArrayList<>();
            InputStream in = GeoDataApi.class.getResourceAsStream("/places.tsv");
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("#")) {
                        continue;
                    }
                    String[] f = line.split("\t");
                    read.add(new Place(f[0], f[1], f[2],
                            new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]))));
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            places = read;
        }
        return places;
    }
}
