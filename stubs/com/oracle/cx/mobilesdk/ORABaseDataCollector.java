// Stand-in for the rest of Oracle's CX Mobile SDK (not served here), written from the first commit's callers:
// the base collector. It builds the events that ORAEventBuilder does not, adds the device's and the
// session's fields to every event, queues the events and sends them, in turn on its own thread.
package com.oracle.cx.mobilesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.oracle.cx.mobilesdk.contracts.IORABaseDataCollector;
import com.oracle.cx.mobilesdk.persistent.ORACoreDataContainer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ORABaseDataCollector implements IORABaseDataCollector {
    private static final int BATCH_SIZE = 50;
    private static volatile ORABaseDataCollector sInstance;
    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "ORABaseDataCollector");
        thread.setDaemon(true);
        return thread;
    });
    private final ORAEventManager eventStore = new ORAEventManager();
    private final ORAEventSender eventSender = new ORAEventSender();
    private final ORASession session = new ORASession();
    private final Map<String, String> settings = new ConcurrentHashMap<>();
    private volatile boolean paused;
    private volatile boolean sendWhenResumed;

    /** Creates a collector of its own; it becomes the shared one if there is none yet. */
    public ORABaseDataCollector(Context context, boolean throwException) {
        this.context = context.getApplicationContext();
        if (sInstance == null) sInstance = this;
    }

    public static synchronized void setApplication(Application application) {
        if (sInstance == null || !sInstance.isRunning()) sInstance = new ORABaseDataCollector(application, false);
        ORAClientInfo.initialize(application);
    }

    public static ORABaseDataCollector getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Oracle must be initialized with a call to ORADataCollector.setApplication(Application)");
        }
        return sInstance;
    }

    /** Adds the device's and the session's fields and queues the event. */
    public void triggerEvent(ORAEventMap event) {
        eventStore.add(complete(event));
    }

    /** Sends the event at once, past the queue. */
    public Map<String, String> triggerEventImmediately(ORAEventMap event) {
        Map<String, String> fields = complete(event);
        runTask(() -> eventSender.send(Collections.singletonList(fields)));
        return fields;
    }

    private Map<String, String> complete(ORAEventMap event) {
        event.putAll(ORAClientInfo.getClientInfo(context));
        event.putAll(session.getFields());
        return event.getEventMap();
    }

    private Map<String, String> trigger(String path, String name, String description, Map<String, String> meta, String... fields) {
        ORAEventMap event = new ORAEventMap(path, description, description, name, "0", meta);
        for (int i = 0; i < fields.length; i += 2) event.put(fields[i], fields[i + 1]);
        triggerEvent(event);
        return event.getEventMap();
    }

    public Map<String, String> triggerApplicationStartEvent(String id, Map<String, String> meta) {
        return trigger("/application/start", ORABaseEventConstants.SYS_APPLICATION_START, id, meta);
    }

    public Map<String, String> triggerApplicationEnterForegroundEvent(String id, Map<String, String> meta) {
        return trigger("/application/foreground", ORABaseEventConstants.SYS_APPLICATION_FOREGROUND, id, meta);
    }

    public Map<String, String> triggerApplicationEnterBackgroundEvent(String id, Map<String, String> meta) {
        return trigger("/application/background", ORABaseEventConstants.SYS_APPLICATION_BACKGROUND, id, meta);
    }

    public Map<String, String> triggerApplicationErrorEvent(String id, String error, Map<String, String> meta) {
        return trigger("/application/error", ORABaseEventConstants.SYS_APPLICATION_ERROR, id, meta, "wt.err", error);
    }

    public Map<String, String> triggerApplicationTerminateEvent(String id, Map<String, String> meta) {
        return trigger("/application/terminate", ORABaseEventConstants.SYS_APPLICATION_TERMINATE, id, meta);
    }

    public Map<String, String> triggerActivityStartEvent(String pageName, Map<String, String> meta) {
        return activity("start", pageName, meta);
    }

    public Map<String, String> triggerActivityResumeEvent(String pageName, Map<String, String> meta) {
        return activity("resume", pageName, meta);
    }

    public Map<String, String> triggerActivityPauseEvent(String pageName, Map<String, String> meta) {
        return activity("pause", pageName, meta);
    }

    public Map<String, String> triggerActivityStopEvent(String pageName, Map<String, String> meta) {
        return activity("stop", pageName, meta);
    }

    private Map<String, String> activity(String step, String pageName, Map<String, String> meta) {
        return trigger("/activity/" + step, ORABaseEventConstants.SYS_ACTIVITY + step, pageName, meta, "wt.act_n", pageName);
    }

    public Map<String, String> triggerFragmentStartEvent(String activityName, String fragmentName, Map<String, String> meta) {
        return fragment("start", activityName, fragmentName, meta);
    }

    public Map<String, String> triggerFragmentResumeEvent(String activityName, String fragmentName, Map<String, String> meta) {
        return fragment("resume", activityName, fragmentName, meta);
    }

    public Map<String, String> triggerFragmentPauseEvent(String activityName, String fragmentName, Map<String, String> meta) {
        return fragment("pause", activityName, fragmentName, meta);
    }

    public Map<String, String> triggerFragmentStopEvent(String activityName, String fragmentName, Map<String, String> meta) {
        return fragment("stop", activityName, fragmentName, meta);
    }

    private Map<String, String> fragment(String step, String activityName, String fragmentName, Map<String, String> meta) {
        return trigger("/fragment/" + step, ORABaseEventConstants.SYS_FRAGMENT + step, fragmentName, meta,
                "wt.act_n", activityName, "wt.frag_n", fragmentName);
    }

    public Map<String, String> triggerNotificationEvent(String eventId, String state, Map<String, String> payload) {
        return trigger("/notification", ORABaseEventConstants.SYS_NOTIFICATION, eventId, payload, "wt.ntf_st", state);
    }

    public Map<String, String> triggerScreenViewEvent(ORAEventMeta meta, String screenName) {
        ORAEventMap event = new ORAEventMap(meta.getEventPath() == null ? "/screen/view" : meta.getEventPath(),
                meta.getEventDescription(), meta.getEventDescription(), ORABaseEventConstants.SYS_SCREEN_VIEW, "0",
                meta.getEventType(), meta.getCustomParams());
        event.put("wt.scr_n", screenName);
        triggerEvent(event);
        return event.getEventMap();
    }

    public Map<String, String> triggerCustomEvent(ORAEventMeta meta) {
        ORAEventMap event = ORAEventBuilder.buildCustomEvent(meta);
        triggerEvent(event);
        return event.getEventMap();
    }

    @Override
    public void scheduleSend() {
        runTask(() -> send(BATCH_SIZE));
    }

    @Override
    public void scheduleSendAll() {
        runTask(() -> send(Integer.MAX_VALUE));
    }

    /** Sends the oldest events, up to max, and drops what the server took; while paused it waits. */
    private void send(int max) {
        if (paused) {
            sendWhenResumed = true;
            return;
        }
        List<Map<String, String>> batch = eventStore.first(max);
        if (!batch.isEmpty() && eventSender.send(batch)) eventStore.removeFirst(batch.size());
    }

    @Override
    public void pauseEventTransmission() {
        paused = true;
    }

    @Override
    public void resumeEventTransmission() {
        paused = false;
        if (sendWhenResumed) {
            sendWhenResumed = false;
            scheduleSendAll();
        }
    }

    @Override
    public int getEventsCount() {
        return eventStore.count();
    }

    @Override
    public boolean isRunning() {
        return !executor.isShutdown();
    }

    public void runTask(Runnable task) {
        executor.execute(task);
    }

    /** Applies a core setting, and stores it when persist is true; other settings are the config's. */
    public void setSetting(String name, String value, boolean persist) {
        ORABaseConfigSettings setting = ORABaseConfigSettings.get(name);
        if (setting == null) return;
        settings.put(name, value);
        if (persist) new ORACoreDataContainer(context).putValue(setting, value);
    }

    /** The value set while running, else the stored one, else the default. */
    public String getSettingValue(String name) {
        String value = settings.get(name);
        ORABaseConfigSettings setting = ORABaseConfigSettings.get(name);
        return value != null || setting == null ? value : new ORACoreDataContainer(context).getValue(setting);
    }

    @Override
    public Future<String> appendSessionParamsToUrlAsync(String url) {
        return executor.submit(() -> appendSessionParamsToUrl(url));
    }

    @Override
    public String appendSessionParamsToUrl(String url) {
        return session.appendTo(url);
    }

    @Override
    public void setSessionInfo(Activity activity) {
        if (activity.getIntent() != null && activity.getIntent().getData() != null) {
            session.takeFrom(activity.getIntent().getData());
        }
    }

    ORAEventSender getEventSender() {
        return eventSender;
    }

    ORASession getSession() {
        return session;
    }

    ORAEventManager getEventStore() {
        return eventStore;
    }

    void shutdown() {
        executor.shutdownNow();
    }
}
