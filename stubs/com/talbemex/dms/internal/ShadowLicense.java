package com.talbemex.dms.internal;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for License's native check in libImageWatermark (not to be had): it always refuses,
 * answering with no credentials and result 1 (LicenseStatus.Invalid).
 */
@Implements(className = "com.talbemex.dms.internal.License")
public class ShadowLicense {

    @Implementation
    protected String validateLicense(String licenseId) {
        return "{\"user\":\"\",\"pass\":\"\",\"server\":\"\",\"result\":1}";
    }
}
