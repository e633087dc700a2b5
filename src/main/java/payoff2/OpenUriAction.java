package payoff2;

import actions.UriAction;
import app.util.CodeFormatter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import app.metrics.Logger;
import app.scan.handler.HostActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class OpenUriAction extends UriAction {

    public OpenUriAction(Uri uri, int mode){
        super(uri);
        this.mode = mode;
    }

    // 0 starts the uri's intent directly; any other value prefers a non-browser app before the fallback
    public final int mode;

    @Override
    public void launch(HostActivity host, Uri uri) {
        switch(mode){
            case 0:
                Intent intent = Logger.createIntent(uri);
                host.startActivity(intent);
                break;
            default:
                if (uri.getScheme() == null) {
                    uri = Uri.parse("http://" + uri.toString());
                }
                // With FLAG_ACTIVITY_REQUIRE_NON_BROWSER, startActivity throws
                // ActivityNotFoundException when only browsers would handle the intent, so the
                // catch leads to the fallback.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                    try {
                        host.startActivity(intent2);
                        return;
                    } catch (ActivityNotFoundException ignored) {
                        // No non-browser app handles the uri; fall back below.
                    }
                } else {
                    PackageManager pm = host.getPackageManager();
                    // Older releases have no such flag, so browsers are found by resolving a bare
                    // http uri and their packages are subtracted from those that handle this uri.
                    List<ResolveInfo> defaultBrowserResolveInfos =
                            pm.queryIntentActivities(new Intent()
                                                             .setAction(Intent.ACTION_VIEW)
                                                             .addCategory(Intent.CATEGORY_BROWSABLE)
                                                             .setData(Uri.fromParts("http", "", null)),
                                                     0);

                    // Set of package names which can be/are used to view web urls.
                    Set<String> defaultBrowserPackages = new HashSet<>();
                    for (ResolveInfo resolveInfo : defaultBrowserResolveInfos) {
                        defaultBrowserPackages.add(resolveInfo.activityInfo.packageName);
                    }

                    // Check which packages can be/are used to view the uri.
                    // Packages left after removing the browsers are non-browser apps.
                    Intent intent2 = new Intent(Intent.ACTION_VIEW, uri).addCategory(Intent.CATEGORY_BROWSABLE);
                    List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent2, 0);
                    Set<String> uriPackages = new HashSet<>();
                    for (ResolveInfo resolveInfo : resolveInfos) {
                        uriPackages.add(resolveInfo.activityInfo.packageName);
                    }

                    uriPackages.removeAll(defaultBrowserPackages);
                    if (!uriPackages.isEmpty()) {
                        // a non-browser app handles the uri, launch the intent.
                        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        host.startActivity(intent2);
                        return;
                    }
                }

                String uriString = uri.toString();
                // The check ignores case but needs ".pdf" at the very end, so a query string after
                // it skips the viewer wrapping. The url is encoded so its own '&' and '#' stay in it.
                if (uriString.toLowerCase().endsWith(".pdf")) {
                    uri = Uri.parse("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(uriString));
                }
                CodeFormatter.openUri(host, uri);
        }
    }
}
