/*
 * Provides a process-wide singleton that loads an ORAInfinityConfig from the application context
 * and forwards tracking calls to an ORABaseDataCollector. Setup runs through setApplication, which
 * hands the application to the base collector and then builds the single instance; getInstance
 * throws until that has happened. Events take one of two paths: lifecycle, fragment, screen,
 * custom and notification events are forwarded whole to the base collector, while ad, conversion,
 * media, product, cart, content, search, click, drag-and-drop and video events are first built by
 * ORAEventBuilder, queued with triggerEvent, and returned as the built map. The config is also
 * stored in the static ORAEventBuilder.sConfig, so the builders read the same config this
 * collector holds.
 */
package com.oracle.cx.mobilesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.oracle.cx.mobilesdk.contracts.IORABaseDataCollector;
import com.oracle.cx.mobilesdk.contracts.IORADataCollector;
import com.oracle.cx.mobilesdk.contracts.ORAConfigSettings;
import com.oracle.cx.mobilesdk.utils.ORALogger;

import java.util.Map;
import java.util.concurrent.Future;

/**
 * 
 * ORADataCollector
 *
 * This is the Oracle data collector object. It is responsible for instantiating
 * the config field object by loading the Oracle config resource oracle.xml. 
 * The data collector collects data from the Android device it runs on and 
 * employs the event builder to impose context specific data for more
 * consistent data handling. 
 * 
 * 
 * To initialize the data collector:
 * ORADataCollector.setApplication(myApplication)
 *
 */
public class ORADataCollector implements IORABaseDataCollector, IORADataCollector {
	private static final String TAG = "ORADataCollector";
	/**
	 * Used as the JavaScript interface name in enableORAInWebView, so page scripts reach the
	 * bridge as the global object "ora".
	 */
	static final String ORA_PREFIX = "ora";
	/**
	 * Volatile so that getInstance, which reads without a lock, sees an instance published by the
	 * synchronized init; the test constructor can also set it.
	 */
	private static volatile ORADataCollector sInstance; 
	/**
	 * Does the queueing, sending, session and settings work; nearly every public method here
	 * delegates to it.
	 */
	private ORABaseDataCollector mBaseDataCollector;
	/**
	 * Assigned only after a successful load in the private constructor, or constructed without
	 * load in the test constructor.
	 */
	private ORAInfinityConfig mConfig;
	
	private ORADataCollector(Context context) {
		// Fetched before loadConfig because loadConfig shuts this collector down when the config
		// fails to load.
		mBaseDataCollector = ORABaseDataCollector.getInstance();

		// A load failure rethrows here, so construction fails and init leaves sInstance null.
		loadConfig(context);
		// Publishes the config statically so the ORAEventBuilder calls in the trigger methods use
		// it.
		ORAEventBuilder.sConfig = mConfig;
	}

	/**
	 * Creates the data collector with its own base data collector.
	 * Intended for tests; registers itself as the shared instance if none exists yet.
	 * @param throwException - only logged.
	 */
	public ORADataCollector(Context context, boolean throwException) {
		ORALogger.d(TAG, "ORADataCollector constructor visibility only for tests " + throwException);
		// A null context throws only after the log line above has run.
		if (context == null) {
			throw new IllegalStateException("Oracle must be initialized with a call to ORADataCollector.setApplication(Application)");
		}

		// Unlike the private constructor, load() is not called on this config.
		mConfig = new ORAInfinityConfig(context);
		// Creates a separate base collector instead of the shared one returned by
		// ORABaseDataCollector.getInstance().
		mBaseDataCollector = new ORABaseDataCollector(context, true);
		// Overwrites the static builder config even when another instance is already registered.
		ORAEventBuilder.sConfig = mConfig;
		// Only the first instance is registered; later test instances do not replace it.
		if (sInstance == null) sInstance = this;
	}

	/**
	 * The shared static instance of the ORADataCollector object
	 */
	public static ORADataCollector getInstance() {
		// Any call before setApplication has completed ends here.
		if (sInstance == null) {
			throw new IllegalStateException("Oracle must be initialized with a call to ORADataCollector.setApplication(Application)");
		}
		return sInstance;
	}

	/**
	 * Any RuntimeException from constructing or loading the config is logged, the base collector
	 * is shut down, and the same exception is rethrown to the caller.
	 */
	private void loadConfig(Context context) {
		try {
			ORAInfinityConfig config = new ORAInfinityConfig(context);
			config.load();
			// Reached only if load() returned, so mConfig never holds a config whose load failed.
			mConfig = config;
		} catch (RuntimeException e) {
			ORALogger.e("Unable to load: \"/res/values/oracle.xml\" You may have a " +
					"misconfiguration or missing \"oracle.xml\"", null, e);
			mBaseDataCollector.shutdown();
			throw(e);
		}
    }

	/**
	 * Shares the class lock with init. The application must be non-null because
	 * getApplicationContext is called on it; a second call registers the application with the base
	 * collector again but keeps the existing instance.
	 */
	public synchronized static void setApplication(Application application) {
		// Runs before init, whose private constructor then obtains the base collector through
		// ORABaseDataCollector.getInstance().
		ORABaseDataCollector.setApplication(application);
		init(application.getApplicationContext());
	}

	ORABaseDataCollector getBaseDataCollector() {
		return mBaseDataCollector;
	}

	/**
	 * Not part of either interface; it hands an already built event map to the base collector.
	 */
	public Map<String, String> triggerEventImmediately(final ORAEventMap eventMap) {
		return mBaseDataCollector.triggerEventImmediately(eventMap);
	}

	@Override
	public Map<String, String> triggerApplicationStartEvent(String id, Map<String,String> meta) {
		return mBaseDataCollector.triggerApplicationStartEvent(id, meta);
	}

	@Override
	public Map<String, String> triggerApplicationEnterBackgroundEvent(String id, Map<String,String> eventMeta) {
		return mBaseDataCollector.triggerApplicationEnterBackgroundEvent(id, eventMeta);
	}

	@Override
	public Map<String, String> triggerApplicationEnterForegroundEvent(String id, Map<String,String> eventMeta) {
		return mBaseDataCollector.triggerApplicationEnterForegroundEvent(id, eventMeta);
	}

	@Override
	public Map<String, String> triggerApplicationErrorEvent(String id, String error, Map<String,String> meta) {
		return mBaseDataCollector.triggerApplicationErrorEvent(id, error, meta);
	}

	@Override
	public Map<String, String> triggerApplicationTerminateEvent(String id, Map<String,String> meta) {
		return mBaseDataCollector.triggerApplicationTerminateEvent(id, meta);
	}

	@Override
	public Map<String, String> triggerActivityStartEvent(String pageName, Map<String,String> meta) {
		return mBaseDataCollector.triggerActivityStartEvent(pageName, meta);
	}

	@Override
	public Map<String, String> triggerActivityResumeEvent(String pageName, Map<String,String> meta) {
		return mBaseDataCollector.triggerActivityResumeEvent(pageName, meta);
	}

	@Override
	public Map<String, String> triggerActivityPauseEvent(String pageName, Map<String,String> meta) {
		return mBaseDataCollector.triggerActivityPauseEvent(pageName, meta);
	}

	@Override
	public Map<String, String> triggerActivityStopEvent(String pageName, Map<String,String> meta) {
		return mBaseDataCollector.triggerActivityStopEvent(pageName, meta);
	}

	@Override
	public Map<String, String> triggerAdClickEvent(ORAEventMeta meta, String adId) {
		// Builder-path pattern: build the map, queue it, return the same map; unlike the product
		// and cart methods there is no null check on the built map.
		ORAEventMap eventMap = ORAEventBuilder.buildAdClickEvent(meta, adId);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerAdImpressionEvent(ORAEventMeta meta, String[] adIds) {
		ORAEventMap eventMap = ORAEventBuilder.buildAdImpressionEvent(meta, adIds);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerConversionEvent(ORAEventMeta eventMeta, String currency, String reason) {
		ORAEventMap eventMap = ORAEventBuilder.buildConversionEvent(eventMeta, currency, reason);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerMediaEvent(ORAEventMeta eventMeta, String message, ORAEventMedia media) {
		ORAEventMap eventMap = ORAEventBuilder.buildMediaEvent(eventMeta, message, media);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerProductEvent(ORAEventMeta meta, String productId, ORAProductMeta productMeta) {
		// A null product meta returns null with nothing logged or queued.
		if (productMeta == null) { // null check
			return null;
		}

		final String productType = productMeta.getType();
		// The type must be one of ORAEventBuilder.ProductTypes; otherwise the error is logged and
		// nothing is queued.
		if (!ORAEventBuilder.ProductTypes.contains(productType)) { // product type not valid check
			ORALogger.e(TAG, "ORADataCollector: Invalid product event type " + productType);
			return null;
		}

		final ORAEventMap eventMap = ORAEventBuilder.buildProductEvent(meta, productId, productMeta);
		// The builder may still return null, in which case nothing is queued.
		if (eventMap == null) return null;

		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerCartTransactionEvent(ORAEventMeta meta, String message, ORAProductMeta productMeta, String cartId) {
		// No product type check here; only a null result from the builder stops the event.
		final ORAEventMap eventMap = ORAEventBuilder.buildCartTransactionEvent(meta, message, productMeta, cartId);
		if (eventMap == null) return null;
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerScreenViewEvent(ORAEventMeta eventMeta, String pageIds) {
		// Screen views are built inside the base collector, not by ORAEventBuilder.
		return mBaseDataCollector.triggerScreenViewEvent(eventMeta, pageIds);
	}

	@Override
	public Map<String, String> triggerContentViewEvent(ORAEventMeta eventMeta, String description) {
		ORAEventMap eventMap = ORAEventBuilder.buildContentViewEvent(eventMeta, description);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerSearchEvent(ORAEventMeta eventMeta, String id, String description) {
		ORAEventMap eventMap = ORAEventBuilder.buildSearchEvent(eventMeta, id, description);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerButtonClickEvent(ORAEventMeta eventMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildButtonClickEvent(eventMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerCustomEvent(ORAEventMeta eventMeta) {
		return mBaseDataCollector.triggerCustomEvent(eventMeta);
	}

	@Override
	public Map<String, String> triggerNotificationEvent(String eventId, String state, Map<String, String> payload) {
		return mBaseDataCollector.triggerNotificationEvent(eventId, state, payload);
	}

	@Override
	public Map<String, String> triggerDragAndDropEvent(ORAEventMeta eventMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildDragAndDropEvent(eventMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoLoadEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoLoadEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoLoadMetaEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoLoadMetaEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoPlayEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoPlayEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoResumeEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoResumeEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoPauseEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoPauseEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoSeekEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoSeekEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoCompletionEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoCompletionEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoVolumeChangeEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoVolumeChangeEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoQuartileEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoQuartileEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoBeaconEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoBeaconEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerVideoErrorEvent(ORAEventMeta meta, ORAVideoMeta videoMeta) {
		ORAEventMap eventMap = ORAEventBuilder.buildVideoErrorEvent(meta, videoMeta);
		mBaseDataCollector.triggerEvent(eventMap);
		return eventMap.getEventMap();
	}

	@Override
	public Map<String, String> triggerFragmentStartEvent(String fragmentId, String activityId, Map<String,String> meta) {
		return mBaseDataCollector.triggerFragmentStartEvent(fragmentId, activityId, meta);
	}

	@Override
	public Map<String, String> triggerFragmentResumeEvent(String fragmentId, String activityId, Map<String,String> meta) {
		return mBaseDataCollector.triggerFragmentResumeEvent(fragmentId, activityId, meta);
	}

	@Override
	public Map<String, String> triggerFragmentPauseEvent(String fragmentId, String activityId, Map<String,String> meta) {
		return mBaseDataCollector.triggerFragmentPauseEvent(fragmentId, activityId, meta);
	}

	@Override
	public Map<String, String> triggerFragmentStopEvent(String fragmentId, String activityId, Map<String,String> meta) {
		return mBaseDataCollector.triggerFragmentStopEvent(fragmentId, activityId, meta);
	}

	@Override
	public void openUrl(Activity activity, String url) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		// Session parameters are appended before parsing, so the viewer is opened with the
		// session-tagged URL.
		url = appendSessionParamsToUrl(url);
		i.setData(Uri.parse(url));
		// The activity must be non-null; Android throws ActivityNotFoundException if nothing can
		// handle the view intent.
		activity.startActivity(i);
	}

	@Override
	public void enableORAInWebView(WebView webView) {
		WebSettings webSettings = webView.getSettings();
		// JavaScript must be on for page scripts to call the interface added next.
		webSettings.setJavaScriptEnabled(true);
		// Each call adds a new bridge object bound to this collector under the name in ORA_PREFIX.
		webView.addJavascriptInterface(new ORAWebViewJavaScriptInterface(this), ORA_PREFIX);
	}

	@Override
	public void scheduleSend() {
		mBaseDataCollector.scheduleSend();
	}

	@Override
	public void scheduleSendAll() {
		mBaseDataCollector.scheduleSendAll();
	}

	@Override
	public void pauseEventTransmission() {
		mBaseDataCollector.pauseEventTransmission();
	}

	@Override
	public void resumeEventTransmission() {
		mBaseDataCollector.resumeEventTransmission();
	}

	@Override
	public int getEventsCount() {
		return mBaseDataCollector.getEventsCount();
	}

	@Override
	public boolean isRunning() {
		return mBaseDataCollector.isRunning();
	}

	/**
	 * Looks the setting up in the infinity settings first, then the base settings. The value is
	 * applied whether or not it passes validation; the return value only reports validity. A name
	 * found in neither table leaves settings null, so valid is true and the value is still
	 * written.
	 */
	public boolean setSetting(String setting, String value, boolean persist) {
		ORAConfigSettings settings = ORAInfinityConfigSettings.get(setting);
		if (settings == null) {
			settings = ORABaseConfigSettings.get(setting);
		}

		boolean valid = settings == null || settings.isValid(value);
		// The config update runs as a task through the base collector rather than directly on this
		// thread.
		mBaseDataCollector.runTask(ORATaskFactory.runSetConfigSetting(mConfig, setting, value, persist));
		// The base collector gets the same setting, so both stores receive every write.
		mBaseDataCollector.setSetting(setting, value, persist);
		return valid;
	}

	/**
	 * The config takes precedence: a non-null config value is returned as text through
	 * String.valueOf, and only a null there falls back to the base collector.
	 */
	public String getSettingValue(String setting) {
		if (mConfig.getConfigValue(setting) != null) {
			return String.valueOf(mConfig.getConfigValue(setting));
		}

		return mBaseDataCollector.getSettingValue(setting);
	}

	@Override
	public Future<String> appendSessionParamsToUrlAsync(String url) {
		return mBaseDataCollector.appendSessionParamsToUrlAsync(url);
	}

	@Override
	public String appendSessionParamsToUrl(String url) {
		return mBaseDataCollector.appendSessionParamsToUrl(url);
	}

	@Override
	public void setSessionInfo(Activity activity) {
		mBaseDataCollector.setSessionInfo(activity);
	}

	@Deprecated
	ORABaseConfig getConfig() {
		return mConfig;
	}

	/**
	 * The two-argument form always persists.
	 */
	public void setSetting(String setting, String value) {
		setSetting(setting, value, true);
	}

	Context getContext() {
		// The context comes from the config, so this depends on mConfig having been set by a
		// constructor.
		return mConfig.getContext();
	}

	ORAEventSender getEventSender() {
		return mBaseDataCollector.getEventSender();
	}

	private ORASession getSession() {
		return mBaseDataCollector.getSession();
	}

	private ORAEventManager getEventStore() {
		return mBaseDataCollector.getEventStore();
	}

	/**
	 * The null check and creation run under the class lock, so concurrent setApplication calls
	 * build at most one instance; if the constructor throws, sInstance stays null and a later call
	 * can try again.
	 */
	private synchronized static void init(Context context) {
		if (sInstance == null) {
            sInstance = new ORADataCollector(context);
        }
	}

	/**
	 * Delegates to the base collector; sInstance still refers to this object afterwards.
	 */
	void shutdown() {
		mBaseDataCollector.shutdown();
	}
}
