/*
 * Caches the four views of one discover history row, found by id once in the constructor so that
 * binding needs no repeated lookups. The adapter writes into them and into itemId on each bind.
 * The holder also serves as the ImageLoadable passed to thumbnail loading, and its progress hook
 * does nothing.
 */
package app.history;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbemex.corvallis.R;

import app.image.ImageLoadable;

/**
 * ViewHolder for history item.
 */
public final class HistoryItemViewHolder extends RecyclerView.ViewHolder implements ImageLoadable {

    /**
     * Lets binding code reach the adapter's activity, for example its date format.
     */
    public final HistoryItemAdapter adapter;

    public final View root;

    public final TextView titleView;

    public final TextView detailView;

    public final TextView dateView;

    public final ImageView thumbnailView;

    /**
     * Overwritten with the payoff id on every bind.
     */
    public String itemId;

    public HistoryItemViewHolder(HistoryItemAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        this.root = view;
        titleView = view.findViewById(R.id.text1);
        detailView = view.findViewById(R.id.text2);
        dateView = view.findViewById(R.id.date);
        thumbnailView = view.findViewById(R.id.thumbnail);
    }

    @Override
    public void hideProgress() {
        // No-op
    }
}
