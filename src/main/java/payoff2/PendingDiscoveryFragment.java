/*
 * Shows the watermark_discovery layout and titles the hosting activity "Pending Discovery" when
 * the fragment is created.
 */
package payoff2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talbemex.corvallis.R;

public class PendingDiscoveryFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();

        // getActivity returns null while the fragment is detached, so the title is set only when
        // an activity is present.
        if (activity != null) {
            activity.setTitle("Pending Discovery");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the container attach the returned view itself.
        View view = inflater.inflate(R.layout.watermark_discovery, container, false);
        return view;
    }

}
