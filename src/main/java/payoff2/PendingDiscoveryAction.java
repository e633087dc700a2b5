/*
 * Opens PayoffActivity showing PendingDiscoveryFragment, which needs no input, so no arguments are
 * sent.
 */
package payoff2;

import android.content.Intent;
import android.os.Bundle;

import com.talbemex.corvallis.activities.payoff.PayoffActivity;

import app.scan.handler.BaseAction;
import app.scan.handler.HostActivity;

public final class PendingDiscoveryAction extends BaseAction {

    @Override
    public void perform(HostActivity host) {
        Intent intent = new Intent(host, PayoffActivity.class);

        //tell the PayoffActivity what fragment to show
        intent.putExtra("fragment_class", PendingDiscoveryFragment.class);
        // The cast chooses the Bundle overload of putExtra, because a bare null would match
        // several overloads and not compile.
        intent.putExtra("args", (Bundle) null);
        host.startActivity(intent);
    }

}
