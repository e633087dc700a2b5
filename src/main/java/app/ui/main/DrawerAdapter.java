/*
 * Feeds a RecyclerView with DiscoverPayoffPair rows, using a layout chosen by the adapter's kind.
 * Kind 0 builds DrawerItemHolder rows with a progress bar and a premium icon, and every other kind
 * builds AltItemHolder quick-action rows. onCreateViewHolder picks the holder, and
 * onBindViewHolder fills it from the pair at that position and wires its click. setItems swaps in
 * a new list and reports the changes through a DiffUtil result, which is dispatched to the
 * ComponentDispatcher made in the constructor. Taps on kind-0 rows reach the HistoryActionCallback
 * passed in.
 */
package app.ui.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import discover.cache.ImageType;
import discover.cache.LoadImageUtils;

import click.DrawerClickListener;

import com.talbemex.corvallis.R;

import app.discover.FeedbackController;

import app.history.ComponentDispatcher;
import app.history.HistoryActionCallback;

import java.util.ArrayList;
import java.util.List;

import entity.DiscoverEntry;
import entity.DiscoverPayoffPair;
import entity.PayoffEntry;

public final class DrawerAdapter extends RecyclerView.Adapter {
    /**
     * Holds DiscoverPayoffPair objects, since binding casts each element to that type. setItems
     * refills this same list object in place.
     */
    public final ArrayList items;
    /**
     * Set only while the adapter is attached; onDetachedFromRecyclerView puts it back to null.
     */
    public RecyclerView recyclerView;
    /**
     * Kind-0 rows reach this through TaggedClickListener to open the tapped pair.
     */
    public final HistoryActionCallback actionListener;
    public final int kind;
    /**
     * Receives the diff updates from setItems. It is made with this adapter and a mode of 3 for
     * kind 1, or 2 for every other kind.
     */
    public final ComponentDispatcher changeObserver;

    public DrawerAdapter(DrawerItemCallback callback, int kind) {
        super();
        this.kind = kind;
        // The constructor branches on kind 1, while the other methods branch on kind 0. So kind 1
        // gets the quick-action layout together with dispatcher mode 3.
        if (kind != 1) {
            this.items = new ArrayList();
            this.changeObserver = new ComponentDispatcher(2, this);
            this.actionListener = callback;
        } else {
            this.items = new ArrayList();
            this.changeObserver = new ComponentDispatcher(3, this);
            this.actionListener = callback;
        }
    }

    @Override
    public final int getItemCount() {
        ArrayList list = this.items;
        // Both branches return the size of items, so the count always follows the list that
        // setItems last filled.
        switch (kind) {
            case 0:
                return list.size();
            default:
                if (list == null) {
                    return 0;
                }
                return list.size();
        }
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView rv) {
        // The reference is kept for as long as the adapter is attached, whatever its kind.
        switch (kind) {
            case 0:
                this.recyclerView = rv;
                return;
            default:
                this.recyclerView = rv;
                return;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Used twice: first for whether the progress bar should show, then for whether the
        // priority badge should show.
        boolean visible = true;
        ArrayList items = this.items;
        int kind = this.kind;
        switch (kind) {
            case 0: {
                DrawerItemHolder itemHolder = (DrawerItemHolder) holder;
                final DiscoverPayoffPair pair = (DiscoverPayoffPair) items.get(position);
                DiscoverEntry entry = pair.entry;
                PayoffEntry details = pair.payoff;
                ImageView thumb = itemHolder.thumbnail;
                // Holders are recycled, so cancelLoad is called on the thumbnail view before this
                // row's data goes in.
                LoadImageUtils.cancelLoad(thumb);

                itemHolder.title.setText(details.title);
                String thumbnailUrl = details.imageFilePath;
                if (thumbnailUrl == null || thumbnailUrl.isEmpty()) {
                    thumb.setImageDrawable(null);
                } else {
                    // The progress bar stays up only when loadImage returns false. The holder is
                    // passed in as the ImageLoadable, and its hideProgress can take the bar down
                    // later.
                    visible = !LoadImageUtils.loadImage(thumb, thumbnailUrl, ImageType.Drawer, itemHolder);
                }

                // The view is written only on a change, which keeps loading and the bar's
                // visibility in step. For example, loading false and visible false leaves the bar
                // untouched.
                if (visible != itemHolder.loading) {
                    itemHolder.progress.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    itemHolder.loading = visible;
                }

                int type = entry.type;
                // The holder keeps the payload of the entry and the payoff id of the row it now
                // shows.
                itemHolder.payload = entry.payload;
                itemHolder.itemId = pair.payoff.id;

                ImageView icon = itemHolder.typeIcon;
                // Types 2, 0, 3 or 4, and 5 each get an icon. Any other type leaves the icon the
                // view already had.
                switch (type) {
                    case 2:
                        icon.setImageResource(R.drawable.ic_history_type_code);
                        break;
                    case 0:
                        icon.setImageResource(R.drawable.ic_type_upload);
                        break;
                    case 3:
                    case 4:
                        icon.setImageResource(R.drawable.ic_history_type_image);
                        break;
                    case 5:
                        icon.setImageResource(R.drawable.ic_content_type_music);
                        break;
                }

                int tier = details.priority;
                // The premium icon shows only for priority 4. INVISIBLE rather than GONE keeps the
                // row's layout the same either way.
                visible = tier == 4;
                int visibility = visible ? View.VISIBLE : View.INVISIBLE;
                itemHolder.premiumIcon.setVisibility(visibility);
                // The listener captures this holder and pair, so the next bind of this holder
                // replaces it with one for the new row.
                itemHolder.itemView.setOnClickListener(new TaggedClickListener(0, itemHolder, pair));
                return;
            }

            default: {
                AltItemHolder altHolder = (AltItemHolder) holder;
                DiscoverPayoffPair altPair = (DiscoverPayoffPair) items.get(position);
                DiscoverEntry entry = altPair.entry;
                PayoffEntry details = altPair.payoff;
                ImageView thumb = altHolder.thumbnail;
                LoadImageUtils.cancelLoad(thumb);
                // Cleared first, so a recycled view does not keep the previous row's picture while
                // the new one loads.
                thumb.setImageDrawable(null);

                altHolder.title.setText(details.title);
                String thumbnailUrl = details.imageFilePath;
                int type = entry.type;
                if (thumbnailUrl == null || thumbnailUrl.isEmpty()) {
                    // With no URL, type 5 rows fall back to the audio drawable and every other
                    // type to the camera drawable.
                    int fallback = type == 5 ? R.drawable.quick_action_audio : R.drawable.quick_action_camera;
                    thumb.setImageResource(fallback);
                } else {
                    LoadImageUtils.loadImage(thumb, thumbnailUrl, ImageType.Drawer, altHolder);
                }

                ImageView icon = altHolder.typeIcon;
                switch (type) {
                    case 2:
                        icon.setImageResource(R.drawable.ic_history_type_code);
                        break;
                    case 0:
                        icon.setImageResource(R.drawable.ic_type_upload);
                        break;
                    case 3:
                    case 4:
                        icon.setImageResource(R.drawable.ic_history_type_image);
                        break;
                    case 5:
                        icon.setImageResource(R.drawable.ic_content_type_music);
                        break;
                }

                int tier = details.priority;
                visible = tier == 4;
                int visibility = visible ? View.VISIBLE : View.INVISIBLE;
                // The same priority-4 rule as kind 0, applied to the badge view.
                altHolder.badge.setVisibility(visibility);
                // Taps go to a DrawerClickListener made with kind 3, this holder and the pair.
                altHolder.itemView.setOnClickListener(new DrawerClickListener(3, altHolder, altPair));
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes;
        // viewType is not read; the adapter's kind alone picks the layout and the holder class, so
        // one adapter never mixes the two row types.
        switch (this.kind) {
            case 0:
                layoutRes = R.layout.view_drawer_item;
                // attachToRoot is false because the RecyclerView adds the view itself. The parent
                // is still passed so that layout params are built for it.
                View drawerView = LayoutInflater.from(parent.getContext())
                        .inflate(layoutRes, (ViewGroup) parent, false);
                return new DrawerItemHolder(this, (ViewGroup) drawerView);
            default:
                layoutRes = R.layout.view_quick_action_item;
                View quickActionView = LayoutInflater.from(parent.getContext())
                        .inflate(layoutRes, (ViewGroup) parent, false);
                return new AltItemHolder(this, (ViewGroup) quickActionView);
        }
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView rv) {
        // Dropping the reference means the adapter holds no RecyclerView once it is detached.
        switch (this.kind) {
            case 0:
                this.recyclerView = null;
                return;
            default:
                this.recyclerView = null;
                return;
        }
    }

    /**
     * A null list is ignored and the current contents stay. The list object is kept and refilled
     * in place. The diff is worked out before the clear, and handed to the observer only after the
     * new contents are in.
     */
    public final void setItems(List newItems) {
        ArrayList items = this.items;
        int kind = this.kind;
        ComponentDispatcher observer = this.changeObserver;
        switch (kind) {
            case 0:
                if (newItems != null) {
                    // The 15 is passed unchanged to FeedbackController, which compares the current
                    // and new lists for DiffUtil. Both kinds run the same steps; only the
                    // dispatcher chosen in the constructor differs.
                    FeedbackController ctrl = new FeedbackController(items, newItems, 15);
                    DiffUtil.DiffResult task = DiffUtil.calculateDiff(ctrl);
                    items.clear();
                    items.addAll(newItems);
                    task.dispatchUpdatesTo(observer);
                }
                return;
            default:
                if (newItems != null) {
                    FeedbackController ctrl = new FeedbackController(items, newItems, 15);
                    DiffUtil.DiffResult task = DiffUtil.calculateDiff(ctrl);
                    items.clear();
                    items.addAll(newItems);
                    task.dispatchUpdatesTo(observer);
                }
                return;
        }
    }
}
