/*
 * Hosts one fragment whose class comes from the launching Intent's "fragment_class" extra and
 * whose arguments come from its "args" extra. The base class inflates the layout passed to its
 * constructor, and onCreate then adds the fragment into that layout's container on a first start.
 */
package com.talbemex.corvallis.activities.payoff;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.talbemex.corvallis.R;

import common.AppCompatBase;

import payoff2.InsetsListener;

public class PayoffActivity extends AppCompatBase {
    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    public PayoffActivity() {
        // The layout holding R.id.fragment_container, set by the base's onCreate.
        super(R.layout.activity_payoff);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // This must run first, because the container looked up below exists only after the base
        // has set the layout.
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        View container = findViewById(R.id.fragment_container);
        // Window insets sent to the container go to InsetsListener in place of the view's own
        // inset handling.
        container.setOnApplyWindowInsetsListener(new InsetsListener());

        try {
            // The extra holds a Class object, which is Serializable, so this cast only checks that
            // it is some Class.
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> fragment =
                    (Class<? extends Fragment>) getIntent().
                            getSerializableExtra("fragment_class");
            Bundle args = getIntent().getBundleExtra("args");
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // This lets the fragment manager reorder and merge the operations of this transaction.
            transaction.setReorderingAllowed(true);
            // Recreated with saved state, the fragment manager has put the fragment back already.
            if (savedInstanceState == null) {
                transaction.add(R.id.fragment_container, fragment, args);
            }
            // commit disallows state loss, so committing after state has been saved throws.
            transaction.commit();
        } catch (ClassCastException | NullPointerException e) {
            // A wrongly typed extra or a null met along the way becomes one unchecked exception,
            // which ends the activity's creation.
            throw new RuntimeException("Unable to add fragment.");
        }
    }
}
