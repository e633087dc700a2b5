package app.discover;

import android.app.Activity;
import android.hardware.camera2.CameraCharacteristics;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.HapticFeedbackConstants;

import androidx.recyclerview.widget.DiffUtil;

import com.talbemex.corvallis.R;

import entity.DiscoverPayoffPair;

import java.util.List;
import java.util.Objects;

/**
 * An app class with several roles, by constructor. (14, null): the Camera2 camera being looked at,
 * its id and characteristics.
 */
public class FeedbackController extends DiffUtil.Callback {
    public final int kind;
    public String cameraId;
    public CameraCharacteristics cameraCharacteristics;

    public FeedbackController(int kind, Object unused) {
        this.kind = kind;
    }

    /** (text, 17): a read code's text; uri is that text as a Uri when it has a scheme, else null. */
    public Uri uri;

    public FeedbackController(String text, int kind) {
        this.kind = kind;
        Uri parsed = Uri.parse(text);
        this.uri = parsed.getScheme() != null ? parsed : null;
    }

    /**
     * (database, 0): the TempEntry DAO of DiscoverDatabase. The table lists image files to delete
     * once no payoff uses them; clearStatement empties it (StoreService command 13).
     */
    public androidx.room.RoomDatabase database;
    public androidx.room.SharedSQLiteStatement clearStatement;

    public FeedbackController(androidx.room.RoomDatabase database, int kind) {
        this.kind = kind;
        this.database = database;
        this.clearStatement = new ClearEntriesStatement(this, database, 1);
    }

    /** The font request reply role (ResultCallback kind 0); no font request reaches it. */
    public void handleResult(app.tasks.FontResult result) {
    }

    /** The text shown for this item; subclasses that keep one return it. */
    public String getLabel() {
        return null;
    }

    /** The characteristic, or null without characteristics. */
    public final Object get(CameraCharacteristics.Key key) {
        CameraCharacteristics characteristics = this.cameraCharacteristics;
        return characteristics != null ? characteristics.get(key) : null;
    }

    public final String getId() {
        return this.cameraId;
    }

    /** (old, new, 15): the change between two lists of DiscoverPayoffPair rows, for DiffUtil. */
    public List oldItems;
    public List newItems;

    public FeedbackController(List oldItems, List newItems, int kind) {
        this.kind = kind;
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems == null ? 0 : oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return newItems == null ? 0 : newItems.size();
    }

    /** The same row is the same payoff. */
    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // The history's "nothing read" placeholder is only ever the same as itself.
        if (!(oldItems.get(oldPosition) instanceof DiscoverPayoffPair) || !(newItems.get(newPosition) instanceof DiscoverPayoffPair)) {
            return oldItems.get(oldPosition) == newItems.get(newPosition);
        }
        return ((DiscoverPayoffPair) oldItems.get(oldPosition)).payoff.id == ((DiscoverPayoffPair) newItems.get(newPosition)).payoff.id;
    }

    /** A row shows its payoff's title and image. */
    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        if (!(oldItems.get(oldPosition) instanceof DiscoverPayoffPair)) {
            return true;
        }
        DiscoverPayoffPair before = (DiscoverPayoffPair) oldItems.get(oldPosition);
        DiscoverPayoffPair after = (DiscoverPayoffPair) newItems.get(newPosition);
        return Objects.equals(before.payoff.title, after.payoff.title)
                && Objects.equals(before.payoff.imageFilePath, after.payoff.imageFilePath);
    }

    /**
     * (activity): the scan screen's feedback on a read: soundPlayer holds the read sound (played
     * when dm_soundOnRead is set) and notifyRead gives a short haptic tick.
     */
    public Activity activity;
    public MediaPlayer soundPlayer;

    public FeedbackController(Activity activity) {
        this.kind = 0;
        this.activity = activity;
        this.soundPlayer = MediaPlayer.create(activity, R.raw.read_sound);
    }

    public final void notifyRead() {
        activity.getWindow().getDecorView().performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
