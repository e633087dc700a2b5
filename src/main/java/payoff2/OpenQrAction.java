/*
 * Opens PayoffActivity and asks it to show QrCodeFragment. The uri travels in an args bundle under
 * "URI_KEY", the same key QrCodeFragment reads when it builds its view.
 */
package payoff2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talbemex.corvallis.activities.payoff.PayoffActivity;

import app.scan.handler.BaseAction;
import app.scan.handler.HostActivity;

/**
 * Opens a Qr Code activity presenting too pay off options.
 */
public final class OpenQrAction extends BaseAction {

    public final Uri uri;

    public OpenQrAction(Uri uri){
        this.uri = uri;
    }

    @Override
    public void perform(HostActivity host) {
        Bundle args = new Bundle();
        args.putParcelable("URI_KEY", uri);
        Intent intent = new Intent(host, PayoffActivity.class);
        intent.putExtra("fragment_class", QrCodeFragment.class);
        intent.putExtra("args", args);
        host.startActivity(intent);
    }
}
