/*
 * Holds the views of one kind-0 drawer row, plus the row's payload, payoff id and loading state.
 * DrawerAdapter sets these values during binding and passes the holder to the image loader, which
 * can call hideProgress to take the progress bar down.
 */
package app.ui.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talbemex.corvallis.R;

import app.image.ImageLoadable;

import androidx.recyclerview.widget.RecyclerView;

public final class DrawerItemHolder extends RecyclerView.ViewHolder
        implements ImageLoadable {
    public final DrawerAdapter adapter;
    public final ImageView thumbnail;
    public final TextView title;
    public final ImageView typeIcon;
    public final ImageView premiumIcon;
    public final ProgressBar progress;
    public final ViewGroup itemView;
    /**
     * Mirrors whether the progress bar is VISIBLE. It starts false and must change together with
     * the view, or the adapter's change check goes wrong.
     */
    public boolean loading;
    public String payload;
    public long itemId;

    public DrawerItemHolder(DrawerAdapter adapter, ViewGroup view) {
        super(view);
        this.adapter = adapter;
        this.itemView = view;
        ImageView img = view.findViewById(R.id.payoff_thumb);
        this.thumbnail = img;
        this.title = view.findViewById(R.id.payoff_title);
        this.typeIcon = view.findViewById(R.id.content_type_logo);
        this.premiumIcon = view.findViewById(R.id.premium_icon);
        this.progress = view.findViewById(R.id.progress_bar);
        this.loading = false;
    }

    @Override
    public final void hideProgress() {
        // Does nothing when the bar is already down, so repeated calls are harmless.
        if (loading) {
            progress.setVisibility(View.INVISIBLE);
            loading = false;
        }
    }
}
