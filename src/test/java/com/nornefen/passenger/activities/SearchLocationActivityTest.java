/*
 * Exercises the place search screen with predictions from the backend. Typing lists predictions,
 * and text that matches nothing clears the rows. Tapping a row returns the place's coordinates and
 * address with result code 12345 and saves it as a recent search, which the next opening lists
 * before any typing and again after the typed predictions. rows lays the RecyclerView out by hand
 * so that every adapter position has a view holder to read.
 */
package com.nornefen.passenger.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.TestSupport;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.PlacesSearch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchLocationActivityTest extends TestSupport {

    /**
     * The airport's full address is both the first prediction for "ikeja" and the address stored
     * with the saved search.
     */
    private static final String AIRPORT = "Murtala Muhammed International Airport, Airport Road, Ikeja, Lagos";

    @Test
    public void listsPredictionsReturnsTheChosenPlaceAndListsItNextTime() {
        SearchLocationActivity search = open();
        // Nothing has been saved yet, so the list starts empty.
        assertEquals(0, rows(search).size());
        List<String> rows = type(search, "ikeja");
        assertEquals(3, rows.size());
        assertEquals(AIRPORT, rows.get(0));
        assertTrue(rows.get(1).startsWith("Ikeja City Mall, "));
        // Text that matches nothing leaves no row of the earlier text to tap.
        ((EditText) search.findViewById(R.id.search_address)).setText("ikejaq");
        // The progress bar hides once the query is answered, so it is the signal that the rows are
        // final.
        waitUntil(() -> search.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(0, list(search).getChildCount());
        // Typing "ikeja" again brings back the rows, so the tap below hits a current airport row.
        type(search, "ikeja");

        list(search).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(search::isFinishing);
        Intent result = shadowOf(search).getResultIntent();
        // 12345 is the result code the screen finishes with, and answerSearch in
        // SetPickupLocationTest replies with the same code.
        assertEquals(12345, shadowOf(search).getResultCode());
        assertEquals(6.5774, result.getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(3.3212, result.getDoubleExtra("longitude", 0), 1e-9);
        assertEquals(AIRPORT, result.getStringExtra("address"));
        ArrayList<PlacesSearch> saved = new LocalDatabase(RuntimeEnvironment.getApplication()).getPlacessearches();
        assertEquals(1, saved.size());
        assertEquals("lagos-airport", saved.get(0).getId());
        assertEquals(AIRPORT, saved.get(0).getAddress());

        // Next time the saved search is listed at once, and after the predictions of typed text.
        SearchLocationActivity again = open();
        // A saved row shows the place's name, then a space, then its full address.
        String savedRow = "Murtala Muhammed International Airport " + AIRPORT;
        assertEquals(List.of(savedRow), rows(again));
        // Typed fast, every letter starts a query; the rows are those of the text in the field.
        rows = type(again, "y", "ya", "yab", "yaba");
        assertEquals(3, rows.size());
        assertTrue(rows.get(0).startsWith("University of Lagos, "));
        assertEquals(savedRow, rows.get(2));
    }

    /** Opened as SetPickupLocation opens it for the destination. */
    private static SearchLocationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchLocationActivity.class)
                .putExtra("address", "Set destination").putExtra("title", "Set Destination")
                .putExtra("hint", "Enter destination address");
        return Robolectric.buildActivity(SearchLocationActivity.class, intent).setup().get();
    }

    /**
     * Sets each text in turn with no idling in between, then waits once for the progress bar to
     * hide and reads the rows that result.
     */
    private static List<String> type(SearchLocationActivity activity, String... texts) {
        for (String text : texts) {
            ((EditText) activity.findViewById(R.id.search_address)).setText(text);
        }
        waitUntil(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return rows(activity);
    }

    private static RecyclerView list(SearchLocationActivity activity) {
        return activity.findViewById(R.id.suggestion_list);
    }

    /** The texts of the listed rows, as laid out on the screen. */
    private static List<String> rows(SearchLocationActivity activity) {
        RecyclerView list = list(activity);
        // The list is measured and laid out at 480 by 4000 pixels so that every row gets a view,
        // and findViewHolderForAdapterPosition returns a holder for each position. Idling then
        // runs the work that the layout posted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // Each row's text comes from its description view, in adapter order.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.description))
                    .getText().toString());
        }
        return texts;
    }
}
