// Stand-in for Flutter's engine (not served here): the Application class a Flutter app extends.
package io.flutter.app;

import android.app.Application;

/**
 * Empty in this stub, while Flutter's FlutterApplication starts the engine's loader in onCreate.
 */
public class FlutterApplication extends Application {
}
