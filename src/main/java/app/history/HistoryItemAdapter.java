/*
 * Turns a mixed list of history objects into rows. getItemViewType returns a layout resource id
 * for each item's class, onCreateViewHolder inflates that same layout and picks the matching
 * holder, and onBindViewHolder fills only the discover rows. The public items list is the shared
 * state; callers change it directly and getItemCount reports its size.
 */
package app.history;

import entity.DiscoverPayoffPair;


import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import barcode.Symbology;
import barcode.talbemex.Payload;

import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.history.HistoryItemListActivity;

import discover.cache.ImageType;
import discover.cache.LoadImageUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Adapter for the items.
 */
public final class HistoryItemAdapter extends RecyclerView.Adapter {

    public final HistoryItemListActivity activity;

    public final HistoryActionCallback listener;

    /**
     * Holds DiscoverPayoffPair and EmptyHistoryItem objects; any other class makes getItemViewType
     * throw IllegalArgumentException.
     */
    public final ArrayList items = new ArrayList<>();

    public HistoryItemAdapter(HistoryItemListActivity activity, HistoryItemListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The view type is the layout id itself, so onCreateViewHolder can switch on it and inflate it
     * without a separate lookup table.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        if (item instanceof DiscoverPayoffPair) {
            return R.layout.fragment_history_discover_item;
        } else if (item instanceof EmptyHistoryItem) {
            return R.layout.fragment_history_item;
        }
        throw new IllegalArgumentException("Don't know how to make a view for " + item.getClass().getSimpleName());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders are skipped here, so they keep the layout's static content.
        if (holder instanceof HistoryItemViewHolder) {
            DiscoverPayoffPair item = (DiscoverPayoffPair)items.get(position);
            HistoryItemViewHolder viewHolder = (HistoryItemViewHolder)holder;
            viewHolder.itemId = Long.toString(item.payoff.id);
            viewHolder.titleView.setText(item.payoff.title);
            // The entry's payload is parsed, and the description of its symbology becomes the
            // row's detail line.
            String symbology = ((Symbology) new Payload(item.entry.payload).symbology).getDescription();
            viewHolder.detailView.setText(symbology);
            // The entry date is stored as a string of epoch milliseconds and formatted with the
            // activity's date format; a non-numeric string throws NumberFormatException.
            viewHolder.dateView.setText(viewHolder.adapter.activity.dateFormat.format(new Date(Long.parseLong(item.entry.date))));
            ImageView imageView = viewHolder.thumbnailView;
            // Holders are recycled, so the earlier load is cancelled and the drawable cleared;
            // otherwise the previous item's thumbnail could show on this row.
            LoadImageUtils.cancelLoad(imageView);
            imageView.setImageDrawable(null);
            String imageUrl = item.payoff.imageFilePath;
            int type = item.entry.type;
            // A null or empty path falls back to a bundled icon: entry type 5 gets the audio
            // thumbnail and every other type gets the generic one.
            if (imageUrl == null || imageUrl.isEmpty()) {
                imageView.setImageResource(type == 5 ? R.drawable.ic_thumbnail_audio : R.drawable.ic_thumbnail);
            } else {
                // The holder is passed as the ImageLoadable callback for this load.
                LoadImageUtils.loadImage(imageView, imageUrl, ImageType.Thumbnail, viewHolder);
            }
            // Each bind replaces both listeners, so a recycled row always acts on the item it
            // currently shows.
            viewHolder.root.setOnClickListener(view -> {
                listener.onOpenRequested(item);
            });
            viewHolder.root.setOnLongClickListener(new ItemLongClickListener(viewHolder, item));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemView;
        switch (viewType) {
            case R.layout.fragment_history_item:
                itemView = inflater.inflate(R.layout.fragment_history_item, parent, false);
                return new HistoryItemHolder(itemView);

            case R.layout.fragment_history_discover_item:
                itemView = inflater.inflate(R.layout.fragment_history_discover_item, parent, false);
                return new HistoryItemViewHolder(this, itemView);

            default:
                // The resource name is only used to make the error message readable; if the id is
                // not a known resource it stays null.
                String resourceName = null;
                try {
                    resourceName = activity.getResources().getResourceName(viewType);
                } catch (Resources.NotFoundException ignored) {
                    // Unknown resource: the message shows "null"
                }
                throw new IllegalArgumentException("Don't know how to create viewholder for " + resourceName);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
