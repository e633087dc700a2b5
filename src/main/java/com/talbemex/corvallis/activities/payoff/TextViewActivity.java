/*
 * Shows the string from the "EXTRA_TEXT_CONTENT" extra inside a TextViewFragment. The title is the
 * description of the barcode symbology parsed from the optional "EXTRA_TEXT_PAYLOAD" extra.
 * QRChooserView sets only the content extra, so when it launches this activity the title is the
 * fixed "QR Code". The up button finishes the activity.
 */
package com.talbemex.corvallis.activities.payoff;

import barcode.talbemex.Payload;

import barcode.Symbology;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talbemex.corvallis.R;

import common.AppCompatBase;

import payoff2.TextViewFragment;

public class TextViewActivity extends AppCompatBase {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This reuses the layout that PayoffActivity uses, for its fragment_container.
        setContentView(R.layout.activity_payoff);

        String text = getIntent().getStringExtra("EXTRA_TEXT_CONTENT");
        String payload = getIntent().getStringExtra("EXTRA_TEXT_PAYLOAD");

        // The payload is parsed only when it is non-null, and its symbology's description becomes
        // the title.
        setTitle(payload != null ?
                ((Symbology) new Payload(payload).symbology).getDescription() : "QR Code");

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A new fragment is built on every create, but on recreation it goes unused, because the
        // restored fragment keeps its own arguments.
        Fragment fragment = new TextViewFragment();
        Bundle args = new Bundle();
        // The text is stored under the key "Text"; if the extra is missing, null is stored.
        args.putString("Text", text);
        fragment.setArguments(args);
        // Recreated with saved state, the fragment manager has put the text fragment back already.
        if (savedInstanceState == null) {
            transaction.add(R.id.fragment_container, fragment);
        }
        transaction.commit();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @SuppressWarnings("SameReturnValue")
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up button reports android.R.id.home; finishing returns to whatever
        // started this activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        // Returning false lets normal menu processing go on for any other item.
        return false;
    }
}
