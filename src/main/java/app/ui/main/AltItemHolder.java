/*
 * Holds the views of one quick-action row for every DrawerAdapter kind other than 0. The views are
 * looked up once from the inflated layout, so binding needs no further lookups. The holder is
 * handed to LoadImageUtils.loadImage as the ImageLoadable, and its hideProgress does nothing
 * because this row has no progress bar.
 */
package app.ui.main;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbemex.corvallis.R;

import app.image.ImageLoadable;

import androidx.recyclerview.widget.RecyclerView;

public final class AltItemHolder extends RecyclerView.ViewHolder implements ImageLoadable {
    public final DrawerAdapter adapter;
    public final ImageView thumbnail;
    public final TextView title;
    public final ImageView typeIcon;
    public final ImageView badge;
    public final ViewGroup itemView;

    public AltItemHolder(DrawerAdapter adapter, ViewGroup view) {
        super(view);
        this.adapter = adapter;
        this.itemView = view;
        this.thumbnail = view.findViewById(R.id.payoff_thumb);
        this.title = view.findViewById(R.id.payoff_title);
        this.typeIcon = view.findViewById(R.id.type_icon);
        this.badge = view.findViewById(R.id.type_badge);
    }

    @Override
    public final void hideProgress() {
    }
}
