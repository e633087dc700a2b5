/*
 * Shows one string in a TextView. The string is read from the saved state, or from the fragment
 * arguments when there is no saved state, and it is written back under the same "Text" key when
 * state is saved, so it survives recreation.
 */
package payoff2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.metrics.Logger;

import com.talbemex.corvallis.R;

public class TextViewFragment extends Fragment {

    /**
     * Keeps its previous value when neither bundle holds the key.
     */
    public String text;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.text_view, container, false);

        TextView textView = view.findViewById(R.id.textViewContent);
        // Falls back to the arguments when there is no saved state. "Text" must match the key
        // written in onSaveInstanceState.
        if(savedInstanceState == null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            // Any exception while reading is logged as a warning, and the view still shows the
            // current text.
            try {
                Logger.debug("TextViewFragment", "loading state data from bundle");

                text = savedInstanceState.getString("Text");
                Logger.debug("TextViewFragment", "   Text - " + text);

            } catch (Exception e) {
                Logger.warn("TextViewFragment", "Caught exception loading state date", e);
            }
        }

        // Runs whether or not a bundle was found, so a fragment with no bundle shows whatever text
        // the field holds.
        textView.setText(text);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("Text", text);
    }

}
