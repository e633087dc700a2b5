package actions;

import android.net.Uri;

import app.scan.handler.BaseAction;
import app.scan.handler.HostActivity;

/** A payoff action that opens a URI: performing it launches its uri. */
public abstract class UriAction extends BaseAction {

    public final Uri uri;

    public UriAction(Uri uri) {
        this.uri = uri;
    }

    public abstract void launch(HostActivity host, Uri uri);

    @Override
    public void perform(HostActivity host) {
        launch(host, uri);
    }
}
