// Stand-in for the push SDK (not served here): told whether the app's registration succeeded.
package com.evdenor.manager.tasks;

public interface EvdeNorListener {
    void onEvdeNorSuccess();

    void onEvdeNorError(String error);
}
