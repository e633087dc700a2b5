/*
 * Connects the activity to several sources, with the path fixed by kind at construction. As a
 * FrameListener it forwards camera frames to the image reader. As an androidx Observer it pushes
 * lists into adapters or shows a count on hiddenView. As a PlayerCallback it handles the listen
 * icon. Every path works on fields of the one FullscreenActivity it was built with.
 */
package app.ui.main;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

import androidx.lifecycle.Observer;

import app.camera.Frame;
import app.camera.FrameListener;

import capture.VideoFrameReader;

import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.main.FullscreenActivity;

import java.util.List;

import pulse.PlayerCallback;

import barcode.ReaderException;

import app.metrics.SettingsStore;

import com.talbemex.corvallis.views.ListenIcon;

/**
 * One observer class for several sources. Kind 1 reads a list for watermarkAdapter, kind 2 reads a
 * list for cardAdapter, and any other kind reads an Integer count. Kind 0 is the listen icon's tap.
 */
public final class FullscreenObserver implements PlayerCallback, Observer, FrameListener {
    public final FullscreenActivity activity;
    public final int kind;

    public FullscreenObserver(FullscreenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Kind 0, the listen toggle: audio is switched over, the choice kept in dm_enableAudio so the
     * next start reads it, and configureAudio() starts or stops the recognizer to match.
     */
    @Override
    public final void buttonPressed(ListenIcon icon) {
        FullscreenActivity activity = this.activity;
        activity.audioEnabled = !activity.audioEnabled;
        SettingsStore.setBoolean("dm_enableAudio", activity.audioEnabled);
        icon.setState(activity.audioEnabled);
        activity.configureAudio();
    }

    @Override
    public final void onFrame(Frame frame) {
        // Frames are dropped while imageReader is null. A ReaderException is printed and
        // swallowed, so one failed frame does not stop the frames after it.
        VideoFrameReader reader = this.activity.imageReader;
        if (reader != null) {
            try {
                reader.processFrame(frame);
            } catch (ReaderException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public final void onChanged(Object value) {
        boolean visible;
        switch (this.kind) {
            case 1: {
                List items = (List) value;
                FullscreenActivity activity = this.activity;
                if (items != null) {
                    // The list goes to watermarkAdapter before any animation work, and setItems
                    // diffs it against the current rows.
                    activity.watermarkAdapter.setItems(items);
                    boolean listEmpty = items.size() == 0;
                    // Animators are created once, on the first non-null list
                    if (!activity.unusedFlag) {
                        int width = activity.cardList.getWidth();
                        // The pivot sits at the horizontal middle, so the scale animations work
                        // from the centre; for a list 400 px wide it is 200. The width is read
                        // only once, when the animators are made.
                        float pivot = width / 2.0f;
                        activity.cardList.setPivotX(pivot);
                        ObjectAnimator grow = ObjectAnimator.ofPropertyValuesHolder(
                                activity.cardList,
                                PropertyValuesHolder.ofFloat("scaleX", 0.75f, 1.0f),
                                PropertyValuesHolder.ofFloat("scaleY", 0.75f, 1.0f),
                                PropertyValuesHolder.ofFloat("alpha", 0.75f, 1.0f)
                        );
                        // The growing animator (0.75 to 1.0) is stored in hintFadeOut and the
                        // shrinking one in hintFadeIn. The code below relies on exactly this
                        // pairing.
                        activity.hintFadeOut = grow;
                        grow.setDuration(500L);
                        ObjectAnimator shrink = ObjectAnimator.ofPropertyValuesHolder(
                                activity.cardList,
                                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.75f),
                                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.75f),
                                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.75f)
                        );
                        activity.hintFadeIn = shrink;
                        shrink.setDuration(500L);
                        activity.unusedFlag = true;
                    }

                    // initialFlag records which way cardList last moved, so each animation runs
                    // only on a change. While it is set, the first non-empty list shrinks the list
                    // and clears the flag. While it is clear, the first empty list grows the list
                    // back and sets the flag. A run of non-empty lists shrinks it only once.
                    if (activity.initialFlag) {
                        if (!listEmpty) {
                            ObjectAnimator fadeIn = activity.hintFadeIn;
                            fadeIn.start();
                            activity.initialFlag = false;
                        }
                    } else if (listEmpty) {
                        activity.hintFadeOut.start();
                        activity.initialFlag = true;
                    }
                } else {
                    java.util.List hintTexts = FullscreenActivity.hintTextIds;
                }
                return;
            }
            case 2: {
                // setItems ignores null, so a null value leaves the cards as they were.
                List watermarkList = (List) value;
                FullscreenActivity activity = this.activity;
                activity.cardAdapter.setItems(watermarkList);
                return;
            }
        }
        // Kinds other than 1 and 2 reach this point and read the value as an Integer. A null count
        // changes nothing.
        java.lang.Integer count = (java.lang.Integer) value;
        FullscreenActivity activity = this.activity;
        if (count != null) {
            int cnt = (int) count;
            visible = cnt > 0;
            android.widget.TextView hiddenTxt = activity.hiddenView;
            int visibility = visible ? View.VISIBLE : View.INVISIBLE;
            hiddenTxt.setVisibility(visibility);
            // Counts up to 99 show as digits, and larger ones as the hint_hidden_more text. For
            // example, 7 shows "7" and 150 shows the fixed text, while 0 hides the view but still
            // sets its text to "0".
            String cntText = cnt > 99 ? activity.getString(R.string.hint_hidden_more) : Integer.toString(cnt);
            activity.hiddenView.setText(cntText);
        }
    }
}
