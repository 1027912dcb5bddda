/*
 * Screen built from its layout alone: onCreate sets the layout, binds the toolbar and makes it the
 * action bar with a fixed title and an up arrow, and the up arrow closes the screen.
 */
package com.nornefen.passenger.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nornefen.passenger.R;

/**
 * Shows the terms and conditions; the text is in the layout.
 */
public class AboutActivity extends AppCompatActivity {

    @InjectView(R.id.top_toolbar)
    Toolbar top_toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Must come after setContentView, because the views are looked up in the layout just set.
        ButterKnife.inject(this);

        if (top_toolbar != null) {
            setSupportActionBar(top_toolbar);
            getSupportActionBar().setTitle("Terms and Conditions");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
