/*
 * Relays Flutter method-channel calls to the ORADataCollector instance and sends each outcome back
 * through the call's Result. onAttachedToEngine registers this object as the handler, and
 * onMethodCall maps each method name to a same-named handler. Most trigger handlers first turn
 * nested argument maps into meta objects with getEventMeta, getProductMeta or buildVideoMeta. They
 * then run the collector call on a new single-thread executor, block on its Future, and answer
 * with the returned map or with an ERROR_CODE error. The collector and activity fields are shared
 * by all handlers and are set only by the activity lifecycle callbacks, so a call made before
 * attachment or after detachment sees whatever those fields hold at that moment.
 */
package com.telvinix.yesstyleplugin;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.oracle.cx.mobilesdk.ORADataCollector;
import com.oracle.cx.mobilesdk.ORAEventMedia;
import com.oracle.cx.mobilesdk.ORAEventMeta;
import com.oracle.cx.mobilesdk.ORAProductMeta;
import com.oracle.cx.mobilesdk.ORAVideoMeta;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Flutter plugin that forwards calls on the "com.privolia/OCXInfinity" method channel to
 * ORADataCollector. The collector is assigned only in onAttachedToActivity, so every handler here
 * assumes an activity attached before the first call arrives.
 */
public class OCXFlutterInfinityActivity implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    /**
     * Argument-map keys. Each value must equal, character for character, the key the Dart side
     * puts in its map, because HashMap lookups are exact and case-sensitive. The Java constant
     * name is only a local label. For example PLAY_RESOLUTION looks up "playerResolution", so
     * renaming a constant is harmless but changing its string breaks the lookup.
     */
    private static String FRAGMENT_NAME = "fragmentName";
    private static String ACTIVITY_NAME = "activityName";
    private static final String APP_NAME = "appName";
    private static String TYPE = "type";
    private static String MEDIA_TYPE = "mediaType";
    private static String MEDIA_EVENT_TYPE = "mediaEventType";
    private static String MEDIA_NAME = "mediaName";
    private static String DESCRIPTION = "description";
    private static String PRODUCT_META = "productMeta";
    /**
     * The subtotal, units, productId and productSku entries of a productMeta map are read as
     * List<String> by getProductMeta, not as single strings. Sending a plain string under one of
     * these keys fails that cast when the product meta is built.
     */
    private static String PRODUCT_SUB_TOTAL = "subtotal";
    private static String PRODUCT_UNIT = "units";
    private static String PRODUCT_ID = "productId";
    private static String PRODUCT_SKU = "productSku";
    private static String INVOICE_NUMBER = "invoiceNumber";
    private static String META = "meta";
    /**
     * The key "Type" differs from TYPE's "type" only in case, so the two name separate map
     * entries. getEventMeta tests and reads the lowercase "type" key.
     */
    private static String EVENT_TYPE = "Type";
    private static String CONTENT_GROUP = "contentGroup";
    private static String CLIP_NAME = "clipName";
    private static String CLIP_TITLE = "clipTitle";
    private static String CLIP_TYPE = "clipType";
    private static String CLIP_PERCENTAGE = "clipPercentage";
    private static String CLIP_EXTENSION = "clipExtension";
    /**
     * Durations, percentages and the other clip fields are read and cast as String by
     * buildVideoMeta. A Dart int or double sent under these keys arrives as a boxed number and
     * fails that cast.
     */
    private static String CLIP_CURRENT_DURATION_IN_MINUTES = "clipCurrentDurationInMinutes";
    private static String CLIP_DURATION_IN_MINUTES = "clipDurationInMinutes";
    private static String CLIP_CURRENT_DURATION_IN_SECONDS = "clipCurrentDurationInSeconds";
    private static String CONVERSION_NAME = "conversionName";
    private static String CUSTOM_PARAMS = "customParams";
    private  static String PLAY_RESOLUTION= "playerResolution";
    private  static String CLIP_RESOLUTION = "clipResolution";
    private  static String CLIP_SCREEN_MODE = "clipScreenMode";
    private  static String CLIP_DURATION_BASED_ON_BINS= "clipDurationBasedOnBins";
    /**
     * Search phrase and result are read as top-level entries of the call's map, next to "meta",
     * and not from inside the meta map.
     */
    private static String SEARCH_PHRASE = "searchPhrase";
    private static String SEARCH_RESULT = "searchResult";
    private static String PERSIST = "persist";
    private static String CLIP_PROVIDER = "clipProvider";
    private static String CLIP_SOURCE = "clipSource";
    private static String CLIP_VOLUME = "clipVolume";
    /**
     * Read by setSetting as the setting's name and its new value. Both are cast to String.
     */
    private static String KEY = "key";
    private static String VALUE = "value";
    private static String ARGUMENTS = "arguments";
    /**
     * Used in two ways. openUrl and appendSessionParamsToUrlAsync read it through
     * methodCall.argument, which looks it up in the call's map argument. appendSessionParamsToUrl
     * receives the whole map and looks the key up itself.
     */
    private static String URL = "url";
    /**
     * The event path is the first constructor argument of both ORAEventMeta forms built by
     * getEventMeta. A meta map without it passes null in that position.
     */
    private static String EVENT_PATH = "eventPath";
    private static String  CLIP_DURATION_IN_SECONDS = "clipDurationInSeconds";
    private static String AD_NAME = "adName";
    /**
     * AD_NAME holds one string for ad clicks. AD_NAMES holds a list for ad impressions, which is
     * turned into a String array inside the worker task.
     */
    private static String AD_NAMES = "adNames";
    private static String NOTIFICATION_MESSAGE = "notificationMessage";
    private static String VIDEO_META = "videoMeta";



    /**
     * Assigned from ORADataCollector.getInstance() in onAttachedToActivity and never cleared.
     * Every trigger handler, as well as the send, transmission, count, setting and session
     * handlers, dereferences it. Before the first activity attach it is null.
     */
    private ORADataCollector mORADataCollector;
    /**
     * Set on attach and reattach, and set to null on both kinds of detach. openUrl and
     * setSessionInfo pass the current value straight to the collector, so between a detach and a
     * reattach they pass null.
     */
    private Activity activity;

    /**
     * Underlying flutter channel.
     */
    private MethodChannel channel;
    /**
     * Used as the code of every error reply in this class, so Dart code can only tell failures
     * apart by the message and details fields, which carry the exception's text.
     */
    public static final String ERROR_CODE = "ERROR_CODE";
    /**
     * Despite its name, this key is only a map lookup: triggerApplicationErrorEvent reads the
     * reported error text from it. It plays no part in building the channel's error replies.
     */
    private static  String ERROR_MESSAGE = "errorMessage";

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        // The channel name must equal the one the Dart side uses for its MethodChannel, otherwise
        // no calls reach this handler. The messenger comes from the engine binding, so the channel
        // lives as long as that engine attachment.
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "com.privolia/OCXInfinity");
        // Flutter invokes the handler on the platform main thread. Because the trigger handlers
        // block on future.get, that thread waits until each collector call finishes.
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        // The switch compares exact method-name strings. A name that matches no case falls through
        // to notImplemented.
        switch (methodCall.method) {
            case "triggerFragmentPauseEvent":
                // Each trigger case casts the call's arguments to a map before the handler runs. A
                // non-map payload fails this unchecked cast only where the map is first used as a
                // map, which may be here or inside the handler.
                triggerFragmentPauseEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerFragmentStopEvent":
                triggerFragmentStopEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerFragmentStartEvent":
                triggerFragmentStartEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerFragmentResumeEvent":
                triggerFragmentResumeEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerActivityPauseEvent":
                // Activity lifecycle triggers read activityName and customParams. Fragment
                // triggers also read fragmentName.
                triggerActivityPauseEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerActivityStopEvent":
                triggerActivityStopEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerApplicationEnterForegroundEvent":
                // Foreground and notification events answer the call themselves, as the other
                // triggers do, and also return their map (null on failure).
                triggerApplicationEnterForegroundEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerApplicationEnterBackgroundEvent":
                triggerApplicationEnterBackgroundEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerActivityStartEvent":
                triggerActivityStartEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerActivityResumeEvent":
                triggerActivityResumeEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerApplicationErrorEvent":
                triggerApplicationErrorEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerApplicationStartEvent":
                triggerApplicationStartEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerApplicationTerminateEvent":
                triggerApplicationTerminateEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerNotificationEvent":
                triggerNotificationEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerContentViewEvent":
                // Content, screen, product, cart, media, conversion, custom, search, button,
                // drag-and-drop and ad triggers all expect a nested "meta" map, which the handler
                // turns into an ORAEventMeta on the calling thread.
                triggerContentViewEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerScreenViewEvent":
                triggerScreenViewEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerProductEvent":
                triggerProductEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerCartTransactionEvent":
                triggerCartTransactionEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerMediaEvent":
                triggerMediaEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerConversionEvent":
                triggerConversionEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerCustomEvent":
                triggerCustomEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerSearchEvent":
                triggerSearchEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerButtonClickEvent":
                triggerButtonClickEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerDragAndDropEvent":
                triggerDragAndDropEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerAdClickEvent":
                triggerAdClickEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerAdImpressionEvent":
                triggerAdImpressionEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoLoadEvent":
                // Video triggers expect both a "meta" map and a "videoMeta" map. The second is
                // converted by buildVideoMeta.
                triggerVideoLoadEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoLoadMetaEvent":
                triggerVideoLoadMetaEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoPlayEvent":
                triggerVideoPlayEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoResumeEvent":
                triggerVideoResumeEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoQuartileEvent":
                triggerVideoQuartileEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoVolumeChangeEvent":
                triggerVideoVolumeChangeEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoPauseEvent":
                triggerVideoPauseEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoSeekEvent":
                triggerVideoSeekEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoBeaconEvent":
                triggerVideoBeaconEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoCompletionEvent":
                triggerVideoCompletionEvent((Map<String, Object>) methodCall.arguments(), result);
                break;
            case "triggerVideoErrorEvent":
                triggerVideoErrorEvent((Map<String, Object>) methodCall.arguments(), result);
                break;

            case "appendSessionParamsToUrl":
                appendSessionParamsToUrl((Map<String, Object> ) methodCall.arguments(), result);
                break;

            case "openUrl":
                // methodCall.argument(URL) pulls the "url" entry from the call's map, so the
                // handler receives only the string and not the whole map.
                openUrl((String) methodCall.argument(URL), result);
                break;

            case "scheduleSend":
                // These calls take no arguments. Any arguments sent are ignored and only the
                // Result is passed on.
                scheduleSend( result);
                break;

            case "scheduleSendAll":
                scheduleSendAll( result);
                break;

            case "pauseEventTransmission":
                pauseEventTransmission( result);
                break;

            case "resumeEventTransmission":
                resumeEventTransmission( result);
                break;
            case "getEventsCount":
                // The count and running-state calls answer with the collector's return value as it
                // is, encoded by the channel's standard codec.
                getEventsCount( result);
                break;

            case "isRunning":
                isRunning( result);
                break;

            case "setSetting":
                // The setting's key and value come from the call's map, and the reply is the
                // string "True" or "False".
                setSetting((Map<String, Object> ) methodCall.arguments(), result);
                break;

            case "appendSessionParamsToUrlAsync":
                // Unlike appendSessionParamsToUrl, which receives the whole map, this case
                // extracts the URL here.
                appendSessionParamsToUrlAsync((String) methodCall.argument(URL), result);
                break;

            case "setSessionInfo":
                setSessionInfo( result);
                break;

            default:
                // Flutter surfaces a notImplemented reply on the Dart side as a
                // MissingPluginException for that method name.
                result.notImplemented();
                break;
        }
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Removing the handler stops further calls from reaching this object. The collector and
        // activity fields are left as they were.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onAttachedToActivity(@NonNull ActivityPluginBinding binding) {
        // The activity is stored first, because the next call needs its Application object.
        activity = binding.getActivity();
        // setApplication receives the application from the attached activity before getInstance is
        // called on the next line. A later reattach through this callback repeats both steps and
        // re-reads the instance.
        ORADataCollector.setApplication(activity.getApplication());
        mORADataCollector = ORADataCollector.getInstance();
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change only clears the activity. The collector field stays set, so
        // trigger calls arriving during the change still reach the collector, while openUrl and
        // setSessionInfo pass null.
        this.activity = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding binding) {
        // Reattachment restores only the activity. setApplication and getInstance are not repeated
        // on this path.
        this.activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromActivity() {
        // A full detach also clears only the activity. The collector reference survives until a
        // later onAttachedToActivity replaces it.
        this.activity = null;
    }


    /**
     * Template for the trigger handlers. A new single-thread executor runs the collector call, the
     * current thread blocks in future.get, and the call is answered exactly once: with the
     * collector's map, or with an error if the wait is interrupted or the call throws. Fragment
     * pause passes activityName, fragmentName and customParams in that order.
     */
    public void triggerFragmentPauseEvent(Map<String, Object> map, MethodChannel.Result result) {
        // A fresh executor is created for every call, so each collector call runs on its own
        // worker thread. No executor is shared or reused between calls.
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The callable captures the incoming map and reads it on the worker thread. A
                // missing key yields null for that position, and customParams is passed as a raw
                // Map without checking its value types.
                return mORADataCollector.triggerFragmentPauseEvent((String) map.get(ACTIVITY_NAME), (String) map.get(FRAGMENT_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            // future.get blocks until the worker finishes. On success the returned map, or null if
            // the collector returned null, becomes the Dart-side result.
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }

    }

    /**
     * Reads appName rather than activityName, together with customParams. The app-level start,
     * terminate, foreground and error triggers read appName the same way.
     */
    public void triggerApplicationEnterBackgroundEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The background event takes two arguments: the app name string and the custom
                // parameter map.
                return mORADataCollector.triggerApplicationEnterBackgroundEvent((String) map.get(APP_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Same flow as the background event, with the collector's terminate call in place of the
     * background call.
     */
    public void triggerApplicationTerminateEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The terminate event takes the app name and the custom parameter map, and its
                // returned map is sent back as the result.
                return mORADataCollector.triggerApplicationTerminateEvent((String) map.get(APP_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Activity-level events take the activity name and custom parameters only. Fragment events add
     * the fragment name as a second string.
     */
    public void triggerActivityStartEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerActivityStartEvent((String) map.get(ACTIVITY_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            // The reply is sent from the calling thread after the worker has returned, so the
            // Result is never touched by the worker thread.
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Same call shape as the other activity events, but this handler prints no stack trace and
     * formats its ExecutionException reply differently.
     */
    public void triggerActivityResumeEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerActivityResumeEvent((String) map.get(ACTIVITY_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            // The message here is the ExecutionException's own message. FutureTask builds that
            // exception from the cause, which sets the message to the cause's toString, so the
            // message matches the other handlers while the details are null instead of the cause's
            // localized message.
            result.error(ERROR_CODE, e.getMessage(), null);
        }
    }

    /**
     * Activity pause follows the template with activityName and customParams.
     */
    public void triggerActivityPauseEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerActivityPauseEvent((String) map.get(ACTIVITY_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Activity stop follows the template with activityName and customParams.
     */
    public void triggerActivityStopEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerActivityStopEvent((String) map.get(ACTIVITY_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }


    }

    /**
     * Fragment start passes activityName first and fragmentName second, matching the order used by
     * the other fragment events.
     */
    public void triggerFragmentStartEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerFragmentStartEvent((String) map.get(ACTIVITY_NAME),
                        (String) map.get(FRAGMENT_NAME), (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }


    }

    /**
     * Fragment resume uses the same three-argument order as the other fragment events: activity
     * name, fragment name, custom params.
     */
    public void triggerFragmentResumeEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerFragmentResumeEvent((String) map.get(ACTIVITY_NAME), (String) map.get(FRAGMENT_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }

    }

    /**
     * Fragment stop completes the fragment set and has the same argument order and error handling
     * as fragment pause.
     */
    public void triggerFragmentStopEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerFragmentStopEvent((String) map.get(ACTIVITY_NAME), (String) map.get(FRAGMENT_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Answers the call with the event's map, or on interruption or a collector failure prints the
     * trace, answers with an error and returns null.
     */
    public Map<String, String> triggerApplicationEnterForegroundEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerApplicationEnterForegroundEvent((String) map.get(APP_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            // The map is held in a local so that the same object is both sent to Dart and returned
            // to the Java caller.
            Map<String, String> event = future.get();
            result.success(event);
            return event;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // This interruption reply reports the InterruptedException itself, its toString and
            // localized message, rather than a cause. The ExecutionException branch below still
            // reports the collector's cause.
            result.error(ERROR_CODE, e.toString(), e.getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
        // Reached only after one of the catch blocks has already sent an error reply, so a null
        // return always follows an error reply.
        return null;
    }

    /**
     * The error event passes three values: the app name, the text under the "errorMessage" key,
     * and customParams.
     */
    public void triggerApplicationErrorEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerApplicationErrorEvent((String) map.get(APP_NAME),(String) map.get(ERROR_MESSAGE),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }

    }

    /**
     * Application start follows the template with appName and customParams and returns nothing to
     * the Java caller.
     */
    public void triggerApplicationStartEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerApplicationStartEvent((String) map.get(APP_NAME),
                        (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }

    }

    /**
     * This reads activityName, not appName, together with notificationMessage. Like the foreground
     * event, it answers the call itself and returns null on failure, after reporting the error.
     */
    public Map<String, String> triggerNotificationEvent(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The activity name comes first and the notification text second, followed by the
                // custom params.
                return mORADataCollector.triggerNotificationEvent((String) map.get(ACTIVITY_NAME),
                        (String) map.get(NOTIFICATION_MESSAGE), (Map) map.get(CUSTOM_PARAMS));
            }
        });
        try {
            Map<String, String> event = future.get();
            result.success(event);
            return event;
        } catch (InterruptedException e) {
            e.printStackTrace();
            // As in the foreground handler, interruption is reported with the
            // InterruptedException's own text, and each catch returns null right after replying.
            result.error(ERROR_CODE, e.toString(), e.getLocalizedMessage());
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
            return null;
        }

    }

    /**
     * From here on, handlers build meta objects before submitting work. Those builders run on the
     * calling thread outside the try block, so a missing or malformed "meta" map throws out of
     * onMethodCall instead of producing an ERROR_CODE reply.
     */
    public void triggerAdClickEvent(Map<String, Object> map, MethodChannel.Result result) {
        // getEventMeta is given the nested map stored under "meta". Its event path, description,
        // optional type and custom params become the ORAEventMeta.
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The ad name is read from the top-level map, not from meta, at the moment the
                // worker runs.
                return mORADataCollector.triggerAdClickEvent(oraEventMeta, (String ) map.get(AD_NAME));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }


    }

    /**
     * The ad-name list is read inside the callable, unlike the meta map. A missing or non-list
     * adNames value therefore fails on the worker and comes back as an ExecutionException error
     * reply.
     */
    public void triggerAdImpressionEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // toArray with a zero-length array returns a new String array sized to the list.
                // For example the list ["banner","footer"] becomes a two-element array in the same
                // order.
                String[] adNames = ((List<String>) map.get(AD_NAMES)).toArray(new String[0]);
       return mORADataCollector.triggerAdImpressionEvent(oraEventMeta, adNames);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Search reads phrase and result from the top-level map alongside the event meta.
     */
    public void triggerSearchEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
       // The phrase and result are both passed as strings. A result count sent from Dart as a
       // number would fail this cast on the worker.
       return mORADataCollector.triggerSearchEvent(oraEventMeta, (String) map.get(SEARCH_PHRASE),
               (String) map.get(SEARCH_RESULT));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Content view and screen view take the same arguments, event meta plus contentGroup, and
     * differ only in the collector method they call.
     */
    public void triggerContentViewEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
       return mORADataCollector.triggerContentViewEvent(oraEventMeta, (String) map.get(CONTENT_GROUP));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Screen view reads contentGroup from the top-level map, exactly as content view does.
     */
    public void triggerScreenViewEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
        return mORADataCollector.triggerScreenViewEvent(oraEventMeta, (String) map.get(CONTENT_GROUP));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * The product meta is built before the event meta. Both run on the calling thread, so a
     * failure in either happens before any executor exists.
     */
    public void triggerProductEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAProductMeta oraProductMeta =  getProductMeta((Map<String, Object>) map.get(PRODUCT_META) );
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
      // The collector receives the event meta, the content group and the product meta, in that
      // order.
      return mORADataCollector.triggerProductEvent(oraEventMeta, (String) map.get(CONTENT_GROUP), oraProductMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }

    }

    /**
     * Converts productMeta's type string and four lists into the constructor's positional String
     * arrays. For example subtotal ["9.99","5.00"] and units ["1","2"] become two-element arrays.
     * Their lengths are not compared here, and a missing list fails with a NullPointerException.
     */
    private ORAProductMeta getProductMeta(Map<String, Object> map) {
       return new ORAProductMeta((String)map.get(TYPE), ((List<String>)map.get(PRODUCT_SUB_TOTAL)).toArray(new String[0]),
               ((List<String>)map.get(PRODUCT_UNIT)).toArray(new String[0]),  ((List<String>)map.get(PRODUCT_ID)).toArray(new String[0]),
               ((List<String>)map.get(PRODUCT_SKU)).toArray(new String[0]));
    }
    /**
     * Cart transactions reuse getProductMeta and getEventMeta and add the top-level invoiceNumber.
     */
    public void triggerCartTransactionEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAProductMeta oraProductMeta =  getProductMeta((Map<String, Object>) map.get(PRODUCT_META) );
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
          // Argument order to the collector is event meta, content group, product meta, then
          // invoice number.
          return mORADataCollector.triggerCartTransactionEvent(oraEventMeta, (String)map.get(CONTENT_GROUP),
                  oraProductMeta, (String) map.get(INVOICE_NUMBER));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * The media event reads its meta map once and uses it twice: for the ORAEventMeta and for the
     * media fields.
     */
    public void triggerMediaEvent(Map<String, Object> map, MethodChannel.Result result) {
        Map<String, Object> meta  = (Map<String, Object>) map.get(META);
        ORAEventMeta oraEventMeta =  getEventMeta(meta);
        // mediaName, mediaType and mediaEventType are taken from inside the meta map, not from the
        // top level. A meta map without them produces an ORAEventMedia with null fields.
        ORAEventMedia oraEventMedia = new ORAEventMedia((String) meta.get(MEDIA_NAME),(String)meta.get(MEDIA_TYPE),
                (String) meta.get(MEDIA_EVENT_TYPE));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
         return mORADataCollector.triggerMediaEvent(oraEventMeta, (String) map.get(CONTENT_GROUP), oraEventMedia);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }

    }

    /**
     * Conversion passes event meta, contentGroup and conversionName. The last two come from the
     * top-level map.
     */
    public void triggerConversionEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
        return mORADataCollector.triggerConversionEvent(oraEventMeta, (String) map.get(CONTENT_GROUP), (String) map.get(CONVERSION_NAME));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Custom events carry all their data in the event meta. No other top-level key is read.
     */
    public void triggerCustomEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
         return mORADataCollector.triggerCustomEvent(oraEventMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Button click, like custom and drag-and-drop, forwards only the event meta.
     */
    public void triggerButtonClickEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
            return mORADataCollector.triggerButtonClickEvent(oraEventMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }
    /**
     * Drag-and-drop forwards only the event meta built from "meta".
     */
    public void triggerDragAndDropEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerDragAndDropEvent(oraEventMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * buildVideoMeta returns null when clipName or clipType is absent. That null is passed on to
     * the collector unchanged, and a missing videoMeta map fails at containsKey on the calling
     * thread.
     */
    public void triggerVideoLoadEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                // The worker passes both meta objects as built. Neither is re-read from the map on
                // this thread.
                return mORADataCollector.triggerVideoLoadEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Load-meta uses the same inputs as load. Only the collector method differs.
     */
    public void triggerVideoLoadMetaEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
             return    mORADataCollector.triggerVideoLoadMetaEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Play, resume, quartile, volume, pause, seek, beacon, completion and error follow the same
     * shape: event meta plus video meta, built before submission.
     */
    public void triggerVideoPlayEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
             return   mORADataCollector.triggerVideoPlayEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    public void triggerVideoResumeEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
               return mORADataCollector.triggerVideoResumeEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Quartile events rely on fields such as clipPercentage in the video map. buildVideoMeta sets
     * that field only when the key is present.
     */
    public void triggerVideoQuartileEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
               return mORADataCollector.triggerVideoQuartileEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * For volume changes the level travels as the clipVolume string inside videoMeta.
     */
    public void triggerVideoVolumeChangeEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
              return   mORADataCollector.triggerVideoVolumeChangeEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }

    }

    public void triggerVideoPauseEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
               return mORADataCollector.triggerVideoPauseEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Seek events carry the position through the clipCurrentDuration fields of videoMeta, each set
     * only when its key is present.
     */
    public void triggerVideoSeekEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
               return mORADataCollector.triggerVideoSeekEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Beacon events use the same event-meta and video-meta inputs as the other video triggers.
     */
    public void triggerVideoBeaconEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));

        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
             return   mORADataCollector.triggerVideoBeaconEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }

    }

    public void triggerVideoCompletionEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));


        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
               return mORADataCollector.triggerVideoCompletionEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    /**
     * Video errors carry no separate error text. Only the event meta and video meta are forwarded.
     */
    public void triggerVideoErrorEvent(Map<String, Object> map, MethodChannel.Result result) {
        ORAEventMeta oraEventMeta =  getEventMeta((Map<String, Object>) map.get(META));
        ORAVideoMeta videoMeta = buildVideoMeta((Map<String, Object>) map.get(VIDEO_META));


        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future<Map<String, String>> future = ex.submit(new Callable<Map<String, String>>() {
            @Override
            public Map<String, String> call() throws Exception {
                return mORADataCollector.triggerVideoErrorEvent(oraEventMeta, videoMeta);
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }


    /**
     * Uses the template but with a raw Future of String. The reply is the collector's returned URL
     * string.
     */
    public void appendSessionParamsToUrl(Map<String, Object> map, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        Future future = ex.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The URL is read from the map on the worker thread. A missing "url" entry passes
                // null.
                return mORADataCollector.appendSessionParamsToUrl((String) map.get(URL));
            }
        });
        try {
            result.success(future.get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();

            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());

        }
    }

    /**
     * Runs synchronously on the calling thread with no executor. The reply is null after the
     * collector call returns, and an exception from the collector propagates out of onMethodCall
     * instead of becoming an ERROR_CODE reply.
     */
    public void openUrl(String url, MethodChannel.Result result) {
        mORADataCollector.openUrl(activity, url );
        result.success(null);
    }

    public void scheduleSend(MethodChannel.Result result) {
        // Send scheduling, and pausing or resuming transmission, call the collector directly and
        // reply null once the call returns.
        mORADataCollector.scheduleSend();
        result.success(null);
    }

    public void scheduleSendAll(MethodChannel.Result result) {
        mORADataCollector.scheduleSendAll();
        result.success(null);
    }

    public void pauseEventTransmission(MethodChannel.Result result) {
        // Pause and resume below use the same direct-call pattern as scheduleSend and report
        // nothing back except a null success.
        mORADataCollector.pauseEventTransmission();
        result.success(null);
    }
    public void resumeEventTransmission(MethodChannel.Result result) {
        mORADataCollector.resumeEventTransmission();
        result.success(null);
    }
    public void getEventsCount(MethodChannel.Result result) {
        // The count is sent back as the collector returned it, with no conversion.
        result.success(mORADataCollector.getEventsCount());
    }
    public void isRunning(MethodChannel.Result result) {
        result.success(mORADataCollector.isRunning());
    }
    public void setSetting(Map<String, Object> map, MethodChannel.Result result) {
        // The third argument is fixed to false for every call. The boolean outcome is turned into
        // a string, so success arrives in Dart as "True" rather than true, and failure as "False".
        result.success(mORADataCollector.setSetting((String)map.get(KEY), (String)map.get(VALUE), false)? "True": "False");
    }
    public void appendSessionParamsToUrlAsync(String url, MethodChannel.Result result) {
        ExecutorService ex = Executors.newSingleThreadExecutor();
        // The collector returns its own Future here. The outer get waits for that Future to be
        // handed back, and the inner get waits for the finished URL. Either kind of failure
        // replies with an error.
        Future<Future<String>> future = ex.submit(new Callable<Future<String>>() {
            @Override
            public Future<String> call() throws Exception {
                return mORADataCollector.appendSessionParamsToUrlAsync(url);
            }
        });
        try {
            // Both get calls can throw. An InterruptedException from either wait lands in the
            // first catch, and an ExecutionException from either lands in the second.
            result.success(future.get().get());
        } catch (InterruptedException e) {
            e.printStackTrace();
            // Interruption is reported with the InterruptedException's own text, as in the
            // foreground and notification handlers.
            result.error(ERROR_CODE, e.toString(), e.getLocalizedMessage());
        } catch (ExecutionException e) {
            e.printStackTrace();
            result.error(ERROR_CODE, e.getCause().toString(), e.getCause().getLocalizedMessage());
        }
    }

    public void setSessionInfo(MethodChannel.Result result) {
        // Passes the current activity to the collector directly on the calling thread, then
        // replies null.
        mORADataCollector.setSessionInfo(activity);
        result.success(null);
    }

    /**
     * Chooses the constructor by key presence. {"eventPath":"/home","description":"d","type":"t"}
     * uses the four-argument form with type. Without a "type" key the three-argument form is used.
     * A "type" key present with a null value still selects the four-argument form.
     */
    private ORAEventMeta getEventMeta(Map<String, Object> map) {
        return  map.containsKey(TYPE)? new ORAEventMeta((String)map.get(EVENT_PATH), (String)map.get(DESCRIPTION),
                (String)map.get(TYPE), (Map<String, String>)map.get(CUSTOM_PARAMS)):
        new ORAEventMeta((String)map.get(EVENT_PATH), (String)map.get(DESCRIPTION),
           (Map<String, String>)map.get(CUSTOM_PARAMS));
    }

    /**
     * Returns a built ORAVideoMeta only when both clipName and clipType keys exist. Each optional
     * key is applied only if present, so {"clipName":"c","clipType":"t","clipVolume":"50"} sets
     * name, type and volume only.
     */
    ORAVideoMeta buildVideoMeta(Map<String, Object> map) {
        if(map.containsKey(CLIP_NAME) && map.containsKey(CLIP_TYPE)) {
            ORAVideoMeta.ORAVideoMetaBuilder oraVideoMetaBuilder =
                    new ORAVideoMeta.ORAVideoMetaBuilder((String) map.get(CLIP_NAME),
                            (String) map.get(CLIP_TYPE));

            // containsKey rather than a null check decides each setter. A key sent with a null
            // value still calls the setter with null.
            if( map.containsKey(CLIP_TITLE)) oraVideoMetaBuilder.clipTitle((String)map.get(CLIP_TITLE));
            if(map.containsKey(CLIP_DURATION_IN_SECONDS)) oraVideoMetaBuilder.clipDurationInSeconds((String)map.get(CLIP_DURATION_IN_SECONDS));
            if(map.containsKey(CLIP_DURATION_IN_MINUTES)) oraVideoMetaBuilder.clipDurationInMinutes((String)map.get(CLIP_DURATION_IN_MINUTES));
            if(map.containsKey(CLIP_CURRENT_DURATION_IN_SECONDS))
                oraVideoMetaBuilder.clipCurrentDurationInSeconds((String)map.get(CLIP_CURRENT_DURATION_IN_SECONDS));
            if(map.containsKey(CLIP_CURRENT_DURATION_IN_MINUTES))
                oraVideoMetaBuilder.clipCurrentDurationInMinutes((String)map.get(CLIP_CURRENT_DURATION_IN_MINUTES));
            if(map.containsKey(CLIP_PERCENTAGE)) oraVideoMetaBuilder.clipPercentage((String)map.get(CLIP_PERCENTAGE));
            if(map.containsKey(CLIP_EXTENSION)) oraVideoMetaBuilder.clipExtension((String)map.get(CLIP_EXTENSION));
            if(map.containsKey(CLIP_PROVIDER)) oraVideoMetaBuilder.clipProvider((String)map.get(CLIP_PROVIDER));
            if(map.containsKey(CLIP_SOURCE)) oraVideoMetaBuilder.clipSource((String)map.get(CLIP_SOURCE));
            if(map.containsKey(CLIP_VOLUME)) oraVideoMetaBuilder.clipVolume((String)map.get(CLIP_VOLUME));
             // The map key is "playerResolution", passed to the builder's playerResolution setter.
             if(map.containsKey(PLAY_RESOLUTION)) oraVideoMetaBuilder.playerResolution((String)map.get(PLAY_RESOLUTION));
            if(map.containsKey(CLIP_RESOLUTION)) oraVideoMetaBuilder.clipResolution((String)map.get(CLIP_RESOLUTION));
            if(map.containsKey(CLIP_SCREEN_MODE)) oraVideoMetaBuilder.clipScreenMode((String)map.get(CLIP_SCREEN_MODE));
            if(map.containsKey(CLIP_DURATION_BASED_ON_BINS)) oraVideoMetaBuilder.clipDurationBasedOnBins((String)map.get(CLIP_DURATION_BASED_ON_BINS));

            // build runs once, after all present optional fields have been applied to the builder.
            return oraVideoMetaBuilder.build();
        }
      // Reached when clipName or clipType is absent, for example a map holding only clipName.
      // Callers pass the resulting null to the collector.
      return null;

    }
}
