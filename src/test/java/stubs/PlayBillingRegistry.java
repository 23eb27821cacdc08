package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

/**
 * Registers PlayBillingService under Robolectric as Google Play's in-app billing service, as the
 * host would have it: the package manager resolves the library's bind intent to it (so
 * BillingProcessor.isIabServiceAvailable is true) and binding that intent connects to it. Call
 * before the first InAppManager is created.
 */
public final class PlayBillingRegistry {

    private static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String PLAY_PACKAGE = "com.android.vending";

    private PlayBillingRegistry() {
    }

    public static PlayBillingService register(Application app) {
        Intent intent = new Intent(BIND_ACTION).setPackage(PLAY_PACKAGE);
        ComponentName component = new ComponentName(PLAY_PACKAGE, PlayBillingService.class.getName());
        PlayBillingService service = new PlayBillingService();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service);

        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.serviceInfo = new ServiceInfo();
        resolveInfo.serviceInfo.packageName = PLAY_PACKAGE;
        resolveInfo.serviceInfo.name = component.getClassName();
        resolveInfo.serviceInfo.applicationInfo = new ApplicationInfo();
        resolveInfo.serviceInfo.applicationInfo.packageName = PLAY_PACKAGE;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, resolveInfo);
        return service;
    }
}
