// Stand-in for Flutter's engine (not served here): the plugin callbacks of the host activity, and
// the older plugins' registrar.
package io.flutter.plugin.common;

import android.app.Activity;
import android.content.Intent;

public interface PluginRegistry {
    interface ActivityResultListener {
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }

    interface Registrar {
        Activity activity();

        BinaryMessenger messenger();
    }
}
