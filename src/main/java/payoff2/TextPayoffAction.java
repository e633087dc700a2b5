/*
 * Opens TextViewActivity for a decoded result, passing the displayed text and the raw payload as
 * two separate extras.
 */
package payoff2;

import android.content.Intent;

import com.talbemex.corvallis.activities.payoff.TextViewActivity;

import app.scan.handler.HostActivity;

public final class TextPayoffAction implements PayoffAction {

    public final String text;
    public final String payload;

    public TextPayoffAction(String text, String payload){
        this.text = text;
        this.payload = payload;
    }
    @Override
    public void perform(HostActivity host) {
        Intent intent = new Intent(host, TextViewActivity.class);
        // These extra keys must match the ones TextViewActivity reads.
        intent.putExtra("EXTRA_TEXT_CONTENT", text);
        intent.putExtra("EXTRA_TEXT_PAYLOAD", payload);
        host.startActivity(intent);
    }
}
