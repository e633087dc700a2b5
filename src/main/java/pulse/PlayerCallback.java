package pulse;

import com.talbemex.corvallis.views.ListenIcon;

/** Told when the listen icon is tapped. */
public interface PlayerCallback {
    void buttonPressed(ListenIcon icon);
}
