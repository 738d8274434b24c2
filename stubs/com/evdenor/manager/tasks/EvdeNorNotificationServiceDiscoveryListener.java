// Stand-in for the push SDK (not served here): told whether the device has a push service for the app.
package com.evdenor.manager.tasks;

import android.os.Bundle;

public interface EvdeNorNotificationServiceDiscoveryListener {
    void onNotificationServiceAvailable(String service);

    void onNotificationServicesUnavailable(Bundle reasons);
}
