package payoff2;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.metrics.Logger;

import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.payoff.QRChooserView;

public class QrCodeFragment extends Fragment {

    public Uri contentUri;
    public QRChooserView chooserView;

    public QrCodeFragment() {
        // retain this fragment across configuration changes
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chooserView = (QRChooserView) inflater.inflate(R.layout.qrcode_fragment, container, false);
        // Falls back to the arguments when there is no saved state. If neither bundle exists,
        // contentUri keeps its current value, which may be null.
        if(savedInstanceState == null){
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            Logger.debug("QRActivityChooserFragment", "onCreateView - getting URI key from bundle");
            // "URI_KEY" must match the key written in onSaveInstanceState and by OpenQrAction.
            contentUri = savedInstanceState.getParcelable("URI_KEY");
        }
        chooserView.setContent(contentUri);
        return chooserView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            Logger.debug("QRActivityChooserFragment", "onActivityCreated - getting URI key from bundle");
            contentUri = savedInstanceState.getParcelable("URI_KEY");
            chooserView.setContent(contentUri);
        }

        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.setTitle("QR Code");
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved under the same key that onCreateView and onActivityCreated read back.
        outState.putParcelable("URI_KEY", contentUri);
    }

}
