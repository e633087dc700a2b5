package ui2;

import app.util.CodeFormatter;

import android.content.Context;

import app.metrics.Logger;

public final class ViewConfig {
    /**
     * Math.round(5.1000000000000005) is 5.
     */
    public static final int DEFAULT_DENSITY_SCALE = (int) Math.round(5.1000000000000005);
    public final boolean enabled;
    public final int paddingStart;
    public final int paddingEnd;
    public final int iconSize;
    public final float density;

    public ViewConfig(Context context) {
        // The last argument of each lookup is the value used when nothing is found: false or 0.
        this.enabled = Logger.resolveBoolean(context, 2130968946, false);
        this.paddingStart = CodeFormatter.resolveInt(context, 2130968945, 0);
        this.paddingEnd = CodeFormatter.resolveInt(context, 2130968944, 0);
        this.iconSize = CodeFormatter.resolveInt(context, 2130968835, 0);
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
