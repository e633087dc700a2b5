package com.talbemex.corvallis.activities.payoff;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.talbemex.corvallis.R;

import common.AppCompatBase;
import common.ContextInitializer;
import common.StateSaver;
import common.TitleBar;

import payoff2.InsetsListener;

public class PayoffActivity extends AppCompatBase {
    public static final int DEFAULT_ID;

    static {
        DEFAULT_ID = 0;
    }

    public PayoffActivity() {
        super(0);
        // Registered in the constructor, before onCreate, so the provider is already in place when
        // saved state is saved or restored.
        savedStateController.registry.registerSavedStateProvider("androidx:appcompat", new StateSaver(this));
        addOnContextAvailableListener(new ContextInitializer(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TitleBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Nothing in this onCreate sets a layout, so this lookup relies on one already containing
        // R.id.fragment_container; otherwise the next line throws.
        View container = findViewById(R.id.fragment_container);
        container.setOnApplyWindowInsetsListener(new InsetsListener());

        // Any ClassCastException or NullPointerException raised while adding the fragment named by
        // the intent extras becomes a RuntimeException carrying only a fixed message.
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Fragment> fragment =
                    (Class<? extends Fragment>) getIntent().
                            getSerializableExtra("fragment_class");
            Bundle args = getIntent().getBundleExtra("args");
            FragmentManager fragmentManager = fragments.getSupportFragmentManager();
            BackStackRecord transaction = new BackStackRecord(fragmentManager);
            transaction.mReorderingAllowed = true;
            transaction.add(fragment, args);
            // False disallows state loss, so committing after state has been saved throws.
            transaction.commitInternal(false);
        } catch (ClassCastException | NullPointerException e) {
            throw new RuntimeException("Unable to add fragment.");
        }
    }
}
