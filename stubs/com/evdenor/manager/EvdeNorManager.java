// Stand-in for the push SDK (a push service, not served here and not rebuilt): registers the app for
// push and answers its listeners. The push service counts as available when the app declares a
// service for Firebase's messaging events.
package com.evdenor.manager;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.evdenor.manager.tasks.EvdeNorListener;
import com.evdenor.manager.tasks.EvdeNorNotificationServiceDiscoveryListener;

import java.util.ArrayList;
import java.util.List;

public final class EvdeNorManager {
    public static final String FCM = "FCM";
    private static EvdeNorManager sInstance;
    private final Application application;
    private final List<EvdeNorListener> listeners = new ArrayList<>();
    private final List<EvdeNorNotificationServiceDiscoveryListener> discoveryListeners = new ArrayList<>();
    private boolean registered;

    private EvdeNorManager(Application application) {
        this.application = application;
    }

    public static synchronized EvdeNorManager getInstance(Application application) {
        if (sInstance == null || sInstance.application != application) sInstance = new EvdeNorManager(application);
        return sInstance;
    }

    public void registerEvdeNorListener(EvdeNorListener listener) {
        listeners.add(listener);
    }

    public void registerEvdeNorNotificationServiceDiscoveryListener(EvdeNorNotificationServiceDiscoveryListener listener) {
        discoveryListeners.add(listener);
    }

    /** Registers the app when a push service takes its messages, and tells the listeners. */
    public void registerApp() {
        Intent messagingEvent = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(application.getPackageName());
        registered = !application.getPackageManager().queryIntentServices(messagingEvent, 0).isEmpty();
        for (EvdeNorNotificationServiceDiscoveryListener listener : discoveryListeners) {
            if (registered) {
                listener.onNotificationServiceAvailable(FCM);
            } else {
                Bundle reasons = new Bundle();
                reasons.putString(FCM, "no service takes com.google.firebase.MESSAGING_EVENT");
                listener.onNotificationServicesUnavailable(reasons);
            }
        }
        for (EvdeNorListener listener : listeners) {
            if (registered) listener.onEvdeNorSuccess(); else listener.onEvdeNorError("No push service for the app");
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    /** This stand-in fetches no in-app messages and holds no rich push, so these change nothing. */
    public void setInAppFetchEnabled(boolean enabled) {
    }

    public void delayRichPushDisplay(boolean delay) {
    }

    public void showRichPushMessage() {
    }
}
