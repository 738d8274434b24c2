package com.oracle.cx.mobilesdk.contracts;

import android.app.Activity;
import android.webkit.WebView;

import com.oracle.cx.mobilesdk.ORAEventMedia;
import com.oracle.cx.mobilesdk.ORAEventMeta;
import com.oracle.cx.mobilesdk.ORAProductMeta;
import com.oracle.cx.mobilesdk.ORAVideoMeta;

import java.util.Map;

/**
 * Provide contracts that Android SDK implements for triggering events.
 */
public interface IORADataCollector {

  /**
   * For automatic collection of activity data.
   */
  public Map<String, String> triggerActivityStartEvent(String activityCanonicalName,
      Map<String, String> keyValues);

  /**
   * For automatic collection of activity data.
   */
  public Map<String, String> triggerActivityResumeEvent(String activityCanonicalName,
      Map<String, String> keyValues);

  /**
   * For automatic collection of activity data.
   */
  public Map<String, String> triggerActivityPauseEvent(String activityCanonicalName,
      Map<String, String> keyValues);

  /**
   * For automatic collection of activity data.
   */
  public Map<String, String> triggerActivityStopEvent(String activityCanonicalName,
      Map<String, String> keyValues);

  /**
   * For automatic collection of fragment data.
   */
  public Map<String, String> triggerFragmentStartEvent(String activityCanonicalName,
      String fragmentCanonicalName, Map<String, String> keyValues);

  /**
   * For automatic collection of fragment data.
   */
  public Map<String, String> triggerFragmentResumeEvent(String activityCanonicalName,
      String fragmentCanonicalName, Map<String, String> keyValues);

  /**
   * For automatic collection of fragment data.
   */
  public Map<String, String> triggerFragmentPauseEvent(String activityCanonicalName,
      String fragmentCanonicalName, Map<String, String> keyValues);

  /**
   * For automatic collection of fragment data.
   */
  public Map<String, String> triggerFragmentStopEvent(String activityCanonicalName,
      String fragmentCanonicalName, Map<String, String> keyValues);

  /**
   * For automatic collection of application data.
   */
  public Map<String, String> triggerApplicationStartEvent(String applicationClassName,
      Map<String, String> keyValues);

  /**
   * For automatic collection of application data.
   */
  public Map<String, String> triggerApplicationErrorEvent(String errorSummary,
      String errorFullStackTrace, Map<String, String> keyValues);

  /**
   * For automatic collection of application data.
   */
  public Map<String, String> triggerApplicationEnterForegroundEvent(String applicationClassName,
      Map<String, String> keyValues);

  /**
   * For automatic collection of application data.
   */
  public Map<String, String> triggerApplicationEnterBackgroundEvent(String applicationClassName,
      Map<String, String> keyValues);

  /**
   * For automatic collection of application data.
   */
  public Map<String, String> triggerApplicationTerminateEvent(String applicationClassName,
      Map<String, String> keyValues);

  /**
   * For automatic collection of notification answer data.
   */
  public Map<String, String> triggerNotificationEvent(String notificationType, String answer,
      Map<String, String> keyValues);

  /**
   * For collection of user conversion event.
   */
  public Map<String, String> triggerConversionEvent(ORAEventMeta meta, String conversionId, String conversionContent);

  /**
   * For collection of content view event.
   */
  public Map<String, String> triggerContentViewEvent(ORAEventMeta meta, String content);

  /**
   * For collection of search event.
   */
  public Map<String, String> triggerSearchEvent(ORAEventMeta meta, String query, String resultsCount);

  /**
   * For automatic collection of drag and drop event.
   */
  public Map<String, String> triggerDragAndDropEvent(ORAEventMeta meta);

  /**
   * For automatic collection of button click event.
   */
  public Map<String, String> triggerButtonClickEvent(ORAEventMeta meta);

  /**
   * For collection of cart transaction event.
   */
  public Map<String, String> triggerCartTransactionEvent(ORAEventMeta meta, String txId, ORAProductMeta productMeta, String cartEventType);

  /**
   * For collection of product event.
   */
  public Map<String, String> triggerProductEvent(ORAEventMeta meta, String pageId, ORAProductMeta productMeta);

  /**
   * For collection of screen view event.
   */
  public Map<String, String> triggerScreenViewEvent(ORAEventMeta meta, String screenName);

  /**
   * For collection of ad click event.
   */
  public Map<String, String> triggerAdClickEvent(ORAEventMeta meta, String adMeta);

  /**
   * For collection of ad impression event.
   */
  public Map<String, String> triggerAdImpressionEvent(ORAEventMeta meta, String[] adMetas);

  /**
   * Each video trigger from here on takes the same pair of arguments: the general event meta and
   * the video meta. Like the other triggers, each returns a map of string keys to string values.
   * Switching between video events therefore changes only the method called, never the arguments
   * built.
   */
  public Map<String, String> triggerVideoLoadEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  /**
   * This is a separate trigger from the plain load event above, with an identical signature.
   * Callers must choose the method explicitly, because the argument types cannot tell the two
   * apart.
   */
  public Map<String, String> triggerVideoLoadMetaEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  /**
   * This takes the same arguments as the other video triggers, so the quartile reached has to be
   * carried inside the video meta itself.
   */
  public Map<String, String> triggerVideoQuartileEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  public Map<String, String> triggerVideoPlayEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  public Map<String, String> triggerVideoBeaconEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  /**
   * Seek, pause and resume are three separate methods with one signature. The state change is
   * expressed by which method is called, not by a parameter.
   */
  public Map<String, String> triggerVideoSeekEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  public Map<String, String> triggerVideoPauseEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  public Map<String, String> triggerVideoCompletionEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  /**
   * Error reporting for video goes through the same video meta type as playback events, rather
   * than through a dedicated error argument.
   */
  public Map<String, String> triggerVideoErrorEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  public Map<String, String> triggerVideoResumeEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  /**
   * Volume changes reuse the video meta as well, so the new level must travel inside that object.
   */
  public Map<String, String> triggerVideoVolumeChangeEvent(ORAEventMeta meta, ORAVideoMeta videoMeta);

  /**
   * Unlike the video triggers, this takes a checksum string for the event target and a media
   * object instead of video meta. It belongs to a separate family of events.
   */
  public Map<String, String> triggerMediaEvent(ORAEventMeta meta, String eventTargetChecksum, ORAEventMedia eventMedia);

  /**
   * For automatic collection of custom event data
   */
  public Map<String, String> triggerCustomEvent(ORAEventMeta meta);

  /**
   * Enables embedded web page to use native Oracle CX Mobile SDK data collection.
   *
   * @param webView that should use Oracle CX Mobile SDK data collection.
   */
  public void enableORAInWebView(WebView webView);



  /**
   * This is one of the few members returning nothing. It needs an Activity rather than any
   * Context, so callers must hold a live Activity.
   */
  public void openUrl(Activity activity, String url);
}
