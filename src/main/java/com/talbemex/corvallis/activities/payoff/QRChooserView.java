/*
 * Lists the apps that can open a content URI, plus one last row that shows the URI as plain text.
 * setContent resolves the matching activities, sets the headings and attaches the adapter. The
 * click listener installed in onFinishInflate reads the URI and the resolved list that setContent
 * stored. So setContent has to run after inflation and before any row is clicked.
 */
package com.talbemex.corvallis.activities.payoff;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talbemex.corvallis.R;

import java.util.List;

import payoff2.ChooserAdapter;

import app.metrics.Logger;

public class QRChooserView extends FrameLayout {

    /**
     * This is the intent from the latest setContent, used to query the package manager.
     */
    public Intent intent;

    public Uri contentUri;

    @SuppressWarnings("UnusedDeclaration")
    public ListView listView;

    public final Context context;

    /**
     * Row i of the list starts the app at index i of this list, in the order the package manager
     * returned them.
     */
    public List<ResolveInfo> resolvedActivities;

    @SuppressWarnings("UnusedDeclaration")
    public QRChooserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();

        // The list is taken from the inflated children; both setContent and the click listener
        // rely on it being set here.
        listView = findViewById(R.id.activities);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter's last row (position == size) views the raw contents as text.
            if (position == resolvedActivities.size()) {
                // With three resolved apps, rows 0 to 2 open apps and row 3, equal to the size,
                // lands here.
                Intent textIntent = new Intent(context, TextViewActivity.class);
                textIntent.putExtra("EXTRA_TEXT_CONTENT", contentUri.toString());
                context.startActivity(textIntent);
                return;
            }
            // A fresh intent is built on each click, and setPackage restricts its resolution to
            // the chosen app's package.
            Intent realIntent = Logger.createIntent(contentUri);
            realIntent.setPackage(resolvedActivities.get(position).activityInfo.packageName);
            context.startActivity(realIntent);
        });
    }

    public void setContent(Uri content) {
        contentUri = content;
        intent = Logger.createIntent(contentUri);

        PackageManager packageManager = this.context.getPackageManager();

        // MATCH_DEFAULT_ONLY keeps only activities that declare the default category, which are
        // the ones an implicit startActivity can reach.
        resolvedActivities =
                packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        TextView title = findViewById(R.id.title);
        TextView subtitle = findViewById(R.id.subtitle);

        // With no matches only the headings change, and the list still gets its adapter.
        if (resolvedActivities.size() > 0) {
            title.setText(R.string.chooser_title);
            subtitle.setText(R.string.browse);
        } else {
            title.setText(R.string.no_chooser_title);
            subtitle.setText(R.string.no_chooser_message);
        }

        ChooserAdapter adapter = new ChooserAdapter(this, packageManager);
        // setAdapter replaces any earlier adapter, so calling setContent again rebuilds the list
        // for the new URI.
        listView.setAdapter(adapter);
    }

}
