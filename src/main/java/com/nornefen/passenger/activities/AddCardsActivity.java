/*
 * Takes a card from the entry fields, checks it locally and posts it to the addCard endpoint; on a
 * success reply it stores the returned card and redraws the list. Control runs from the click
 * listener to validateField, then addCard, then one of the two Volley listeners, and both
 * listeners close the progress dialog that addCard opened. The list always shows what
 * LocalDatabase holds, not the server, and showSavedCards rebuilds it at start and after each
 * save.
 */
package com.nornefen.passenger.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.adapters.CardsAdapter;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.CardData;
import com.nornefen.passenger.models.SaveModels;
import com.nornefen.passenger.reusables.Utilities;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a debit/credit card on the server and lists the cards saved on this device. On success
 * the payment options are stored again, so the screen that opened this one finds the new card
 * when it resumes.
 */
public class AddCardsActivity extends AppCompatActivity {

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;
    @InjectView(R.id.card_number)
    EditText card_number;
    @InjectView(R.id.expiry_month)
    EditText expiry_month;
    @InjectView(R.id.expiry_year)
    EditText expiry_year;
    @InjectView(R.id.cvv)
    EditText cvv;
    @InjectView(R.id.btn_add_card)
    Button btn_add_card;
    @InjectView(R.id.cards_list)
    RecyclerView cards_list;

    /**
     * This activity, kept for dialogs, alerts and database access inside the anonymous listeners.
     */
    Context context;
    /**
     * Opened anew by each addCard call and closed by cancelDialog from whichever Volley listener
     * answers.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cards);
        context = this;
        ButterKnife.inject(this);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Add Card");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // The layout manager is set before any adapter, because a RecyclerView without one shows
        // no rows.
        cards_list.setLayoutManager(new LinearLayoutManager(context));
        showSavedCards();

        btn_add_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // && runs validateField first, so fields are marked even when offline, and the
                // connectivity check is skipped when a field is invalid.
                if (validateField() && Utilities.isOnline(context)) {
                    addCard();
                }
            }
        });
    }

    private void showSavedCards() {
        // Reads every card in the local database on each call, so calling it again after a save
        // shows the new card by swapping in a fresh adapter.
        CardsAdapter cardsAdapter = new CardsAdapter(context, new LocalDatabase(context).getCarddatas());
        // CardsAdapter calls its listener on every tap, so one must be set; taps do nothing here.
        cardsAdapter.setOnItemClickListener(new CardsAdapter.ClickListener() {
            @Override
            public void onItemClick(int position, View v) {
            }

            @Override
            public void onItemLongClick(int position, View v) {
            }
        });
        cards_list.setAdapter(cardsAdapter);
    }

    private void addCard() {
        // The last false makes the dialog non-cancelable, so back or an outside tap does not
        // dismiss it while the request is pending; only cancelDialog closes it.
        progressDialog = ProgressDialog.show(context, null, getString(R.string.processing_please_wait), false, false);
        final String tag_string_req = "addCard";
        String url = "https://api.example/PassengerServiceApi/addCard";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Utilities.log(tag_string_req, response);
                // Closed before parsing, so it goes away on success, on failure and on a malformed
                // reply alike.
                cancelDialog();
                try {
                    JSONObject baseObject = new JSONObject(response);
                    if (baseObject.getBoolean("success")) {
                        // Saved before the card is read, so a reply without a card object still
                        // stores the payment options and then reaches the JSONException path.
                        new SaveModels(context).savePaymentOptions(baseObject.getJSONArray("payment_methods"));
                        JSONObject card = baseObject.getJSONObject("card");
                        ArrayList<CardData> cards = new ArrayList<CardData>();
                        cards.add(new CardData(card.getString("id"), card.getString("card_number"), card.getString("type")));
                        LocalDatabase localDatabase = new LocalDatabase(context);
                        // The new card goes in as a one-item list, and this database is closed
                        // before showSavedCards opens its own instance.
                        localDatabase.saveCardData(cards);
                        localDatabase.close();
                        showSavedCards();
                        // Cleared only after a success; on failure the entries stay so the user
                        // can correct them.
                        card_number.setText("");
                        expiry_month.setText("");
                        expiry_year.setText("");
                        cvv.setText("");
                        // OK closes this screen; the caller reloads its payment options on resume.
                        Utilities.showAlert(context, baseObject.getString("message"), true);
                    } else {
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or that lacks success or message, ends here and is
                    // handled like a transport error.
                    Utilities.handleServerError(context, e);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                cancelDialog();
                Utilities.handleServerError(context, error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the body, so the fields are read as they are at
                // send time; the card fields are put onto the shared parameters and replace any
                // keys with the same names.
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // Spaces are removed as validateField did, e.g. "1234 5678 9012" is sent as
                // "123456789012".
                params.put("card_number", card_number.getText().toString().replace(" ", ""));
                params.put("expiry_month", expiry_month.getText().toString());
                params.put("expiry_year", expiry_year.getText().toString());
                params.put("cvv", cvv.getText().toString());
                return params;
            }
        };
        // Zero retries: a request that times out after SOCKET_TIMEOUT_MS goes to the error
        // listener instead of being posted again.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The "addCard" tag lets AppController.cancelPendingRequests cancel this request.
        AppController.getInstance().addToRequestQueue(strReq, tag_string_req);
    }

    /**
     * Card number 12 to 19 digits (spaces ignored), month 1 to 12, year of 2 or 4 digits, CVV of 3
     * or 4 digits. Checking stops at the first failing field, which is marked.
     */
    private boolean validateField() {
        // String.matches needs the whole text to match, so the month accepts "7" and "07" but not
        // "13" or "013"; once "13" fails, the year and CVV keep their old backgrounds.
        return mark(card_number, card_number.getText().toString().replace(" ", "").matches("\\d{12,19}"))
                && mark(expiry_month, expiry_month.getText().toString().matches("0?[1-9]|1[0-2]"))
                && mark(expiry_year, expiry_year.getText().toString().matches("\\d{2}|\\d{4}"))
                && mark(cvv, cvv.getText().toString().matches("\\d{3,4}"));
    }

    private boolean mark(EditText field, boolean valid) {
        // A valid field gets the normal background, which clears an error mark left by an earlier
        // attempt.
        field.setBackgroundResource(valid ? R.drawable.edit_text_normal : R.drawable.edit_text_error);
        return valid;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void cancelDialog() {
        // progressDialog is set in addCard before the request is queued, so it exists when either
        // listener calls this.
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }
}
