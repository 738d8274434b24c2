// Stand-in for Flutter's engine (not served here): the activity that hosts an engine. It draws no
// Flutter UI; it attaches its engine, lets the app configure it and hands activity results to it.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        switchLaunchThemeForNormalTheme();
        super.onCreate(savedInstanceState);
        flutterEngine = new FlutterEngine(this);
        flutterEngine.getPlugins().attachToActivity(this);
        configureFlutterEngine(flutterEngine);
    }

    /** The theme named by the activity's NormalTheme meta-data replaces the launch theme. */
    private void switchLaunchThemeForNormalTheme() {
        try {
            Bundle metaData = getPackageManager()
                    .getActivityInfo(getComponentName(), PackageManager.GET_META_DATA).metaData;
            int theme = metaData == null ? 0 : metaData.getInt("io.flutter.embedding.android.NormalTheme");
            if (theme != 0) {
                setTheme(theme);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // No entry for this activity: it keeps its theme.
        }
    }

    /**
     * Empty in this stub, while Flutter's FlutterActivity registers the app's generated plugins
     * here by default, so an override there should call super.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityPluginBinding binding = flutterEngine.getPlugins().getActivityPluginBinding();
        if (binding != null) {
            binding.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        flutterEngine.getPlugins().detachFromActivity();
        super.onDestroy();
    }
}
