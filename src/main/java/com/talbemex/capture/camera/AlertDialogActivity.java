/*
 * Shows an error dialog whose message is picked by the integer ErrorCode extra. The code first
 * indexes the array from EnumOrdinals.values(8), then is mapped through ApiOrdinalMap.ordinals to
 * a case number, and that case picks a string from the context held by SdkInitProvider.instance.
 * The only button is OK, and its clicks go to DialogClickListener.
 */
package com.talbemex.capture.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.talbemex.dms.internal.SdkInitProvider;

import app.scan.handler.ScanMessageHandler;

import app.camera.ApiOrdinalMap;
import app.camera.DialogClickListener;

import state.EnumOrdinals;

public class AlertDialogActivity extends Activity {
    public final ScanMessageHandler dialogHelper = new ScanMessageHandler(this);

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A missing extra yields 0, which is then used as an index like any other code.
        int intExtra = getIntent().getIntExtra("ErrorCode", 0);
        try {
            intExtra = EnumOrdinals.values(8)[intExtra];
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a code outside the array's range, falls back to the value 2.
            intExtra = 2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.cc_capture_popup_title);
        // Cases 3 and 4 share the permission message, and any case number outside 1 to 8 shows the
        // network-failure message.
        switch (ApiOrdinalMap.ordinals[EnumOrdinals.ordinal(intExtra)]) {
            case 1:
                builder.setMessage(SdkInitProvider.instance.context.getString(R.string.capture_camera_not_supported));
                break;
            case 2:
                builder.setMessage(SdkInitProvider.instance.context.getString(R.string.cc_open_camera_error));
                break;
            case 3:
            case 4:
                builder.setMessage(SdkInitProvider.instance.context.getString(R.string.cc_open_camera_permission_error));
                break;
            case 5:
                builder.setMessage(SdkInitProvider.instance.context.getString(R.string.cc_end_client_program));
                break;
            case 6:
                builder.setMessage(SdkInitProvider.instance.context.getString(R.string.cc_software_update));
                break;
            case 7:
                builder.setMessage(SdkInitProvider.instance.context.getString(R.string.cc_server_is_busy));
                break;
            case 8:
                builder.setMessage(SdkInitProvider.instance.context.getString(R.string.cc_page_not_available));
                break;
            default:
                builder.setMessage(SdkInitProvider.instance.context.getString(R.string.cc_network_failure));
                break;
        }
        // setCancelable(false) stops back presses and outside taps from dismissing it, so the
        // dialog stays until the button is pressed.
        builder.setCancelable(false).setPositiveButton("OK", new DialogClickListener(this, 0)).create().show();
    }
}
