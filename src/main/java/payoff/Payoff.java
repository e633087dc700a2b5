/*
 * Holds one payoff's display fields, read from a JSON payoff object or given directly. The JSON
 * constructor fills blanks with fallbacks, marks SmartLabel payoffs as type 2 and rebuilds the
 * payload path for incomplete smart label codes. getTitle then shows a resource string instead of
 * the title for type 2.
 */
package payoff;

import app.metrics.Logger;

import barcode.talbemex.Payload;

import barcode.model.Barcode;

import com.talbemex.corvallis.R;
import com.talbemex.dms.internal.SdkInitProvider;

import app.util.FileNames;

import app.util.CodeFormatter;

import org.json.JSONObject;

public final class Payoff {

    public final String title;
    public final String subtitle;
    public final String image;
    public final String content;
    /** 2 for a smart label payoff, otherwise 1. */
    public final int type;

    public Payoff(Payload source, JSONObject payoff) {
        String description = payoff.optString("Description");
        String title = payoff.optString("Title");

        // An empty Title falls back to Description, and optString yields an empty string for a
        // missing key.
        if (CodeFormatter.isEmpty(title)) {
            title = description;
        }

        String subTitle = payoff.optString("Subtitle");
        String image = payoff.optString("Image");
        this.title = title;
        this.content = payoff.optString("Content");

        if (CodeFormatter.isEmpty(subTitle)) {
            subTitle = "";
        }

        this.subtitle = subTitle;

        if (CodeFormatter.isEmpty(image)) {
            image = "";
        }

        this.image = image;
        // The title local is reused for the Type value; this.title is already set, so it is
        // unaffected.
        title = payoff.optString("Type");
        String path = source.info.text;
        Barcode barcode = new Barcode(path);
        boolean smartLabel = title != null && title.equals("SmartLabel");
        this.type = smartLabel ? 2 : 1;

        // For an incomplete smart label code that is not yet logged, the path is rebuilt as
        // source.type.subtype.version + "R".value before the Payload is built.
        if (smartLabel && !barcode.isComplete()) {
            if (!Logger.isLogged(new Payload(path))) {
                String value = barcode.formatValue(true);
                String version = FileNames.concat(new StringBuilder(), barcode.version, "R");
                path = barcode.source + "." + barcode.type + "." + barcode.subtype + "." + version + "." + value;
            }
            new Payload(path);
        }

    }

    /**
     * Locally built payoffs are always type 1, so getTitle returns the given title.
     */
    public Payoff(String title, String subtitle, String image, String text) {
        this.title = title;
        this.subtitle = subtitle;
        this.image = image;
        this.content = text;
        this.type = 1;
    }

    public final String getTitle() {
        // Type 2 reads the string through SdkInitProvider's instance context, so that provider
        // must be initialised before this is called.
        return this.type == 2 ? SdkInitProvider.instance.context.getResources().getString(R.string.payoff_smart_label) : this.title;
    }
}
