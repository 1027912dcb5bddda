/*
 * Lists the passenger's saved payment options from the local database and lets the user delete any
 * entry except cash with a long press. onResume reloads the list every time the screen comes back,
 * for example after AddCardsActivity is opened from the menu. setupAdapter then shows either the
 * list card or the no-card card. A delete is first posted to the removeCard endpoint. Only after
 * the server confirms are the rows removed from the local tables and the list rebuilt.
 */
package com.nornefen.passenger.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;
import com.nornefen.passenger.adapters.CardsAdapter;
import com.nornefen.passenger.adapters.PaymentsAdapter;
import com.nornefen.passenger.connectors.LocalDatabase;
import com.nornefen.passenger.models.PaymentOption;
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

public class PaymentsActivity extends AppCompatActivity {

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;

    @InjectView(R.id.cards_added)
    ListView cards_added;
    @InjectView(R.id.payment_options)
    ListView payment_options;
    @InjectView(R.id.card_views_no_card)
    CardView card_views_no_card;
    @InjectView(R.id.card_views)
    CardView card_views;

    CardsAdapter cardsAdapter;
    LocalDatabase localDatabase;
    PaymentsAdapter paymentsAdapter;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Shared by the adapter, the long-click handler and deleteCardFromDB. It is replaced by a
     * fresh query on each onResume.
     */
    ArrayList<PaymentOption> paymentoptions = new ArrayList<PaymentOption>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payments);
        ButterKnife.inject(this);
        context = this;
        // A single LocalDatabase is created here and closed after each read or delete below.
        localDatabase = new LocalDatabase(context);
        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Payments");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paymentoptions = localDatabase.getPaymentoptions(true);
        localDatabase.close();
        if (paymentoptions.size() == 0) {
        }
        payment_options.setVisibility(View.VISIBLE);
        setupAdapter();
    }

    /**
     * Builds a new adapter on every call. When the list has entries, card_views is shown and the
     * adapter and long-click listener are attached; otherwise only card_views_no_card is shown.
     * Example: deleting the last card leaves size 0, so the no-card view replaces the list.
     */
    private void setupAdapter() {
        paymentsAdapter = new PaymentsAdapter(context, paymentoptions);
        if (paymentoptions.size() > 0) {
            card_views_no_card.setVisibility(View.GONE);
            card_views.setVisibility(View.VISIBLE);
            payment_options.setAdapter(paymentsAdapter);
            payment_options.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Names are lowercased before the comparison, so "Cash" or "CASH" also opens
                    // no menu.
                    if (!paymentoptions.get(position).getName().toString().toLowerCase().equals("cash")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle(paymentoptions.get(position).getName());
                        final String items[] = { "Delete" };
                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The 'which' argument contains the index position
                                // of the selected item
                                if (items[which].toString() == "Delete") {
                                    deleteCard(paymentoptions.get(position));
                                }
                            }
                        });
                        Dialog dialog = builder.create();
                        dialog.show();
                    }
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
        } else {
            card_views_no_card.setVisibility(View.VISIBLE);
            card_views.setVisibility(View.GONE);
        }
    }

    private void deleteCard(final PaymentOption paymentOption) {
        // The dialog cannot be cancelled, which keeps it up until a response or an error arrives.
        progressDialog = ProgressDialog.show(context, null, getString(R.string.processing_please_wait), false, false);

        String url = "https://api.backend.example/PassengerServiceApi/removeCard";
        StringRequest strReq = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                cancelDialog();
                Utilities.log("removeCard Response", response);
                try {
                    JSONObject baseObject = new JSONObject(response);
                    if (baseObject.getBoolean("success")) {
                        // Local data changes only after the server reports success. On failure the
                        // server's message is shown and the list is left as it was.
                        deleteCardFromDB(paymentOption);
                    } else {
                        Utilities.showAlert(context, baseObject.getString("message"), false);
                    }
                } catch (JSONException e) {
                    cancelDialog();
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
                Map<String, String> params = Utilities.getDatas(getApplicationContext());
                // The server identifies the card by the PaymentOption id, added on top of the
                // common fields from Utilities.getDatas.
                params.put("payment_detail_id", paymentOption.getId());
                return params;
            }
        };
        // Zero retries, so a timeout goes straight to the error listener.
        strReq.setRetryPolicy(new DefaultRetryPolicy(Utilities.SOCKET_TIMEOUT_MS,
                                                     0,
                                                     DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(strReq, "removeCard");
    }

    /**
     * Deletes the id from both the paymentoptions and carddatas tables, then removes the same
     * object from the in-memory list and rebuilds the views. The object came from paymentoptions
     * in the long-click handler, so remove finds it.
     */
    private void deleteCardFromDB(PaymentOption cardData) {
        localDatabase.deleteFromTable("paymentoptions", "id", cardData.getId());
        localDatabase.deleteFromTable("carddatas", "id", cardData.getId());
        localDatabase.close();
        paymentoptions.remove(cardData);
        setupAdapter();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_payments, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen. add_card opens AddCardsActivity, and onResume reloads the list
        // on return.
        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.add_card) {
            Intent intent = new Intent(context, AddCardsActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    private void cancelDialog() {
        if (progressDialog.isShowing()) {
            progressDialog.cancel();
        }
    }

    private void showNoCardsDialog() {
        payment_options.setVisibility(View.INVISIBLE);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("No Debit/Credit Cards");
        final String items[] = { "Add Card", "Back" };
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
                if (items[which].toString() == "Add Card") {
                    Intent intent = new Intent(context, AddCardsActivity.class);
                    startActivity(intent);
                } else {
                    finish();
                }
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
