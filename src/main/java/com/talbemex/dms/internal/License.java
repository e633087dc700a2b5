/*
 * Validates a license id through a native routine and copies the user, pass, server and status
 * from the JSON it returns into public fields.
 */
package com.talbemex.dms.internal;

import app.metrics.Logger;

import app.license.LicenseStatus;

import org.json.JSONException;
import org.json.JSONObject;

public class License {
    public String user;
    public String pass;
    public String server;
    public LicenseStatus result;


    static {
        Logger.getInstance().loadLibrary(SdkInitProvider.instance.context, "ImageWatermark");
    }

    private native String validateLicense(String licenseId);

    public final LicenseStatus loadLicense(String licenseId) {
        String jsonLicenseInfo = null;
        // An empty id skips the native call, so the status from an earlier call, or null at first,
        // is returned.
        if (!licenseId.isEmpty())
            jsonLicenseInfo = validateLicense(licenseId);

        if (jsonLicenseInfo != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonLicenseInfo);
                user = jsonObject.getString("user");
                pass = jsonObject.getString("pass");
                server = jsonObject.getString("server");
                int lic_result = jsonObject.getInt("result");
                // The integer result is used as the enum ordinal, so 0 maps to the first
                // LicenseStatus constant.
                result = LicenseStatus.values()[lic_result];
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

}
