/*
 * A control that shows a mic or stop icon with a pulse drawn over it. A layout listener keeps the
 * icon square at 40 percent of the view's width, and setState swaps the icon and shows or hides
 * the pulse. A click anywhere on the view goes to the PlayerCallback given to
 * setIconClickListener.
 */
package com.talbemex.corvallis.views;

import pulse.PlayerCallback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talbemex.corvallis.R;
import com.talbemex.dis.internal.views.WaveView;

/**
 * Stacks the mic/stop icon and a WaveView pulse. The pulse is added last, so it draws above the
 * icon.
 */
public class ListenIcon extends FrameLayout {

    /**
     * The icon starts by filling the view; the layout listener replaces these params with a sized
     * square after the first layout.
     */
    public final FrameLayout.LayoutParams iconLayoutParams =
            new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER);

    public ImageView imageView = null;

    public WaveView pulseView = null;

    /**
     * This starts as true, matching the initial mic icon and the visible pulse.
     */
    public boolean listening = true;

    /**
     * This must be set before the first click, since the click handler calls it without checking.
     */
    public PlayerCallback iconClickListener;

    public void setIconClickListener(PlayerCallback iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    @SuppressWarnings("UnusedDeclaration")
    public ListenIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        FrameLayout.LayoutParams pulseLayoutParams =
                new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                        Gravity.CENTER);

        // attrs is passed to both children too, so this view's XML attributes also apply to the
        // icon and the pulse.
        imageView = new ImageView(context, attrs);
        imageView.setLayoutParams(iconLayoutParams);
        imageView.setImageResource(R.drawable.ic_mic_white_48px);

        pulseView = new WaveView(context, attrs);
        pulseView.setLayoutParams(pulseLayoutParams);

        addView(imageView);
        addView(pulseView);

        addOnLayoutChangeListener(
                (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {

                    // use ratio to pad image within the pulseview
                    final double imageRatio = 0.4;

                    // assumes imageView is square
                    int iconLength = (int) ((right - left) * imageRatio);

                    // For example, a view 200 px wide gives (int)(200 * 0.4) = 80, so the icon
                    // becomes a centered 80 by 80 square.
                    LayoutParams layoutParams =
                            new LayoutParams(iconLength, iconLength, Gravity.CENTER);

                    // setLayoutParams requests another layout pass, so it is called only when the
                    // size changes; otherwise every pass would request the next one.
                    if (imageView.getLayoutParams().width != iconLength) {
                        imageView.setLayoutParams(layoutParams);
                    }
                });

        // buttonPressed receives this whole view, not the inner icon.
        setOnClickListener(v -> iconClickListener.buttonPressed(this));
    }

    /**
     * true shows the mic icon with a visible pulse; false shows the stop icon and makes the pulse
     * INVISIBLE, which keeps its space in the layout.
     */
    public void setState(boolean isListening) {
        listening = isListening;
        if (listening) {
            imageView.setImageResource(R.drawable.ic_mic_white_48px);
            pulseView.setVisibility((listening) ? VISIBLE : INVISIBLE);
        } else {
            imageView.setImageResource(R.drawable.ic_stop_white_48px);
            pulseView.setVisibility((listening) ? VISIBLE : INVISIBLE);
        }
    }

}
