// Stand-in for Android's start order (Robolectric creates no manifest providers before
// Application.onCreate): DiscoverApplication itself, with the manifest's two providers created
// right after it is attached and before its onCreate, as Android creates them. Named as the tests'
// Application in src/test/resources/robolectric.properties (application=).
package com.talbemex.corvallis;

import android.content.ContentProvider;
import android.content.Context;
import android.content.pm.ProviderInfo;

import com.talbemex.corvallis.utilities.AppInitProvider;
import com.talbemex.dms.internal.SdkInitProvider;

public class ProvidersFirstApplication extends DiscoverApplication {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        install(new AppInitProvider(), "com.talbemex.corvallis.appinit");
        install(new SdkInitProvider(), "com.talbemex.corvallis.sdkinit");
    }

    private void install(ContentProvider provider, String authority) {
        ProviderInfo info = new ProviderInfo();
        info.authority = authority;
        info.packageName = getPackageName();
        provider.attachInfo(this, info);
    }
}
