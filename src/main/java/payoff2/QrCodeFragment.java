package payoff2;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentHostCallback;
import androidx.fragment.app.FragmentManager;

import app.metrics.Logger;

import com.talbemex.corvallis.R;
import com.talbemex.corvallis.activities.payoff.QRChooserView;

import strictmode.RetainInstanceViolation;
import strictmode.StrictModeChecks;
import strictmode.StrictModeFlag;
import strictmode.StrictModePolicy;

public class QrCodeFragment extends Fragment {

    public Uri contentUri;
    public QRChooserView chooserView;

    public QrCodeFragment() {
        // Records the retain-instance request and passes it to the policy's handler only when that
        // policy asks to detect it.
        StrictModePolicy defaultPolicy = StrictModeChecks.defaultPolicy;
        RetainInstanceViolation violation = new RetainInstanceViolation(1, this);
        StrictModeChecks.logRequest(violation);
        StrictModePolicy policy = StrictModeChecks.policyFor(this);
        if (policy.flags.contains(StrictModeFlag.DETECT_RETAIN_INSTANCE_USAGE)
                && StrictModeChecks.shouldHandle(policy, getClass(), RetainInstanceViolation.class)) {
            StrictModeChecks.handle(policy, violation);
        }
        // retain this fragment across configuration changes
        C_3 = true;
        // With no manager, D is set; otherwise the manager's L is given this fragment.
        FragmentManager manager = t;
        if (manager != null) {
            manager.L.c(this);
        } else {
            D = true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        chooserView = (QRChooserView) inflater.inflate(R.layout.qrcode_fragment, container, false);
        // Falls back to h when there is no saved state. If neither bundle exists, contentUri keeps
        // its current value, which may be null.
        if(savedInstanceState == null){
            savedInstanceState = h;
        }
        if (savedInstanceState != null) {
            Logger.debug("QRActivityChooserFragment", "onCreateView - getting URI key from bundle");
            // "URI_KEY" must match the key written in y and by OpenQrAction.
            contentUri = savedInstanceState.getParcelable("URI_KEY");
        }
        chooserView.setContent(contentUri);
        return chooserView;
    }

    @Override
    public void q(Bundle savedInstanceState) {
        F = true;
        if (savedInstanceState != null) {
            Logger.debug("QRActivityChooserFragment", "onActivityCreated - getting URI key from bundle");
            contentUri = savedInstanceState.getParcelable("URI_KEY");
            chooserView.setContent(contentUri);
        }

        FragmentHostCallback abstractOuterActivity = this.u;
        FragmentActivity activity = null;
        if (abstractOuterActivity != null) {
            activity = (FragmentActivity) abstractOuterActivity.c;
        }

        if (activity != null) {
            activity.setTitle("QR Code");
        }

    }

    @Override
    public void y(Bundle outState) {
        // Saved under the same key that onCreateView and q read back.
        outState.putParcelable("URI_KEY", contentUri);
    }

}
