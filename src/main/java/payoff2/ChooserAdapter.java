/*
 * Feeds a list of apps that can open a scanned code, with one extra fixed row after them for
 * opening the raw contents. Rows below resolvedActivities.size() stand for resolved activities.
 * The row at that size is the raw-contents entry, where getItem returns the marker string
 * "openRawContents". For example, three activities give a count of 4, with row 3 as raw contents.
 * getView reuses recycled rows and fills the icon, name and description from the PackageManager or
 * from fixed resources.
 */
package payoff2;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.payoff.QRChooserView;

public final class ChooserAdapter extends BaseAdapter {

    public final QRChooserView chooser;

    public ChooserAdapter(QRChooserView chooser, PackageManager packageManager){
        super();
        this.chooser = chooser;
        this.packageManager = packageManager;
    }

    /**
     * Used by getView to load each activity's icon and label.
     */
    public final PackageManager packageManager;

    @Override
    public int getCount() {
        //add one for the "raw contents" option
        return chooser.resolvedActivities.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The index one past the last activity is the extra row, so the marker string is returned
        // in place of a ResolveInfo.
        if(chooser.resolvedActivities.size() == position) {
            return "openRawContents";
        }
        return chooser.resolvedActivities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has the inflated layout, so only a null convertView is inflated.
        // Passing false leaves attaching the row to the list.
        if (convertView == null) {
            convertView = LayoutInflater.from(chooser.context).inflate(R.layout.qrcode_row_item, parent, false);
        }

        ImageView iconView = convertView.findViewById(R.id.qrchooserIcon);
        TextView nameView = convertView.findViewById(R.id.qrchooserName);
        TextView descriptionView = convertView.findViewById(R.id.qrchooserDescription);

        if (position != chooser.resolvedActivities.size()) {
            // The elements are cast to ResolveInfo, so the list must hold only ResolveInfo
            // objects.
            ResolveInfo activity = (ResolveInfo) chooser.resolvedActivities.get(position);

            Drawable icon = activity.loadIcon(packageManager);
            CharSequence label = activity.loadLabel(packageManager);
            iconView.setImageDrawable(icon);
            nameView.setText(label);

            String chooseStr = chooser.context.getString(R.string.qrchooser_choose_provider);
            // The description joins the localized "choose provider" text with the app's label.
            descriptionView.setText(chooseStr + " " + label);
        }
        // if position is last, it represents "open raw contents"
        else {
            iconView.setImageResource(R.drawable.dataicon);
            nameView.setText(R.string.open_raw_contents);
            descriptionView.setText(R.string.qrchooser_as_text);
        }
        return convertView;
    }

}
