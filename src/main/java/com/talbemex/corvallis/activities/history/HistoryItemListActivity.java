/*
 * Shows saved history items in a divided, vertically scrolling list. Item swipe or drag gestures
 * go through a HistoryCursor attached by an ItemTouchHelper. onCreate wires the RecyclerView, its
 * adapter and the touch helper. It then subscribes a HistoryItemListener to the view model's item
 * LiveData, so list changes reach the activity. The options menu sends the up button to back
 * navigation and the delete-all entry to a confirmation dialog whose buttons call back into
 * listeners that are given this activity.
 */
package com.talbemex.corvallis.activities.history;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.DividerItemDecoration;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talbemex.corvallis.R;

import androidx.appcompat.app.ActionBar;

import app.scan.handler.BaseActivity;

import java.text.DateFormat;

import app.metrics.Logger;

import app.camera.DialogClickListener;

import app.history.DeleteConfirmListener;
import app.history.HistoryCursor;
import app.history.HistoryItemAdapter;
import app.history.HistoryItemListener;
import app.history.HistoryViewModel;
import app.history.InsetsListener;

public class HistoryItemListActivity extends BaseActivity {
    /**
     * Passed as the third HistoryCursor argument.
     */
    public static final int DEFAULT_FLAG = 0;
    public DateFormat dateFormat;
    public HistoryItemAdapter adapter;
    public RecyclerView recyclerView;
    public String label;

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_history);
        // Uses medium-length date and time in the device locale.
        dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);

        ActionBar supportActionBar = getSupportActionBar();
        // The up arrow appears only when an action bar exists, and its click arrives as
        // android.R.id.home in onOptionsItemSelected.
        if (supportActionBar != null) supportActionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setOnApplyWindowInsetsListener(new InsetsListener());
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), linearLayoutManager.getOrientation());
        recyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter gets its own HistoryItemListener, which is a separate instance from the one
        // that observes the LiveData below.
        adapter = new HistoryItemAdapter(this, new HistoryItemListener(this));

        recyclerView.setAdapter(adapter);

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new HistoryCursor(this, 12, DEFAULT_FLAG));
        itemTouchHelper.attachToRecyclerView(recyclerView);

        HistoryViewModel historyViewModel = new ViewModelProvider(this).get(HistoryViewModel.class);
        // Observing with this activity as lifecycle owner delivers updates only while it is
        // started and drops the observer when it is destroyed.
        historyViewModel.itemsLiveData.observe(this, new HistoryItemListener(this));
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        // Home and deleteAll return true to mark the selection handled, and every other id goes to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.deleteAll:
                showDeleteDialog(true);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    public final void showDeleteDialog(boolean deleteAll) {
        // deleteAll picks the all-items or single-item texts. For example, true selects
        // history_delete_all_message and history_delete_all_confirm.
        final int messageTextId = deleteAll ? R.string.history_delete_all_message : R.string.history_delete_message;
        final int positiveButtonTextId = deleteAll ? R.string.history_delete_all_confirm : R.string.history_delete_confirm;
        try {
            final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // Because the dialog is not cancelable, back presses and outside taps leave it open,
            // so only the confirm or cancel button closes it.
            alertDialogBuilder.setMessage(messageTextId)
                    .setCancelable(false)
                    .setPositiveButton(positiveButtonTextId, new DeleteConfirmListener(this, deleteAll))
                    .setNegativeButton(R.string.history_delete_cancel, new DialogClickListener(this, 1));
            alertDialogBuilder.create().show();
        } catch (Exception excp) {
            Logger.warn("HistoryItemListActivity", "DiscoverActivity.showDeleteDialog", excp);
        }
    }

}
