package com.google.android.material.button;

import android.content.Context;
import android.widget.LinearLayout;

/** Material MaterialButtonToggleGroup: a row of toggle buttons. */
public class MaterialButtonToggleGroup extends LinearLayout {
    public MaterialButtonToggleGroup(Context context) {
        super(context);
    }
}
