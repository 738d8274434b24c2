/*
 * Bridges a Flutter method channel named "yesstyleplugin" to two native SDKs. When attached to an
 * engine it installs the channel handler and adds two more plugins to the same engine. Attaching
 * to an activity stores that activity and obtains the EvdeNorManager from its Application. An
 * "Initialize" call then sets up ORADataCollector, loads the core config to get a module ID,
 * registers this object as EvdeNor listener and sets push options, in that order. It replies with
 * the module ID, or with an error on ORAModuleIDException. Calls must come in the order engine
 * attach, activity attach, then "Initialize".
 */
package com.telvinix.yesstyleplugin;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.oracle.cx.mobilesdk.ORADataCollector;
import com.oracle.cx.mobilesdk.exceptions.ORAModuleIDException;
import com.oracle.cx.mobilesdk.persistent.ORACoreDataContainer;
import com.evdenor.manager.EvdeNorManager;
import com.evdenor.manager.tasks.EvdeNorListener;
import com.evdenor.manager.tasks.EvdeNorNotificationServiceDiscoveryListener;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

public class YesstylepluginPlugin implements FlutterPlugin, MethodCallHandler, ActivityAware, EvdeNorListener, EvdeNorNotificationServiceDiscoveryListener {
  private MethodChannel channel;
  private EvdeNorManager mEvdeNorManager;
  private ORADataCollector mORADataCollector;
  private Activity activity;
  private static String SUCCESS = "success";
  /**
   * Error code sent back to Dart when Initialize fails.
   */
  public static final String ERROR_CODE = "ERROR_CODE";


  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "yesstyleplugin");
    channel.setMethodCallHandler(this);

    // Each call adds a further plugin instance to this engine, so each one gets its own engine and
    // activity callbacks.
    flutterPluginBinding.getFlutterEngine().getPlugins().add(new OCXFlutterInfinityActivity());
    flutterPluginBinding.getFlutterEngine().getPlugins().add(new OCXFlutterResponsysActivity());
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
    // With the handler removed, Dart calls on "yesstyleplugin" no longer reach this instance.
    channel.setMethodCallHandler(null);
  }

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
    activity = binding.getActivity();
    // EvdeNorManager needs the Application, which is reached only through the activity.
    // "Initialize" uses mEvdeNorManager, so it must come after this attach. Reattaching after a
    // config change keeps the existing instance.
    mEvdeNorManager = EvdeNorManager.getInstance(activity.getApplication());
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // Initialize reads activity, so it must run while an activity is attached.
    activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }


  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // Method names must match exactly, including case. An unmatched name falls through with no
    // reply on result.
    switch (call.method) {
      case "Initialize":
        System.out.println("mmm onMethodCall=");
        Initialize(result);
        break;
      case "PlatformVersion":
        PlatformVersion(result);
        break;
      default:
        break;
    }
  }


  /**
   * setApplication is called before getInstance on ORADataCollector. The catch handles only
   * ORAModuleIDException, which it reports through result.error with ERROR_CODE and the exception
   * message.
   */
  private void Initialize(Result result) {
    try {
      ORADataCollector.setApplication(activity.getApplication());
      mORADataCollector = ORADataCollector.getInstance();

      ORACoreDataContainer oraCoreDataContainer = new ORACoreDataContainer(activity.getApplication());
      oraCoreDataContainer.loadFromConfigFile();

      mEvdeNorManager.registerEvdeNorListener(this);
      mEvdeNorManager.registerEvdeNorNotificationServiceDiscoveryListener(this);

      mEvdeNorManager.registerApp();
      mEvdeNorManager.setInAppFetchEnabled(true);
      mEvdeNorManager.delayRichPushDisplay(false);
      mEvdeNorManager.showRichPushMessage();
      // On success the reply to Dart is the module ID loaded from the config file.
      result.success(oraCoreDataContainer.getModuleID());
    } catch (ORAModuleIDException e) {
      e.printStackTrace();
      result.error(ERROR_CODE, e.getMessage(), null);
    }
  }


  /**
   * Always replies with the fixed string "Android", not an OS release number.
   */
  private void PlatformVersion(Result result) {
    result.success("Android");
  }


  /**
   * These four callbacks exist only to satisfy the EvdeNor listener interfaces. Results delivered
   * through them are not used.
   */
  @Override
  public void onEvdeNorError(String error) {

  }

  @Override
  public void onEvdeNorSuccess() {

  }

  @Override
  public void onNotificationServiceAvailable(String service) {

  }

  @Override
  public void onNotificationServicesUnavailable(Bundle bundle) {

  }



}
