/*
 * Bridges Firebase Cloud Messaging to the MoEngage SDK. Every new registration token is passed to
 * MoEngage. An incoming message's data map is forwarded only when MoEngage identifies it as its
 * own, and other messages get no further handling here.
 */
package com.privolia.android;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.moengage.firebase.MoEFireBaseHelper;
import com.moengage.pushbase.MoEPushHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        MoEFireBaseHelper.getInstance().passPushToken(
                getApplicationContext(), token);
    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Map<String, String> payload = remoteMessage.getData();
        if (MoEPushHelper.getInstance().isFromMoEngagePlatform(payload)) {
            // Failures while forwarding are logged and swallowed, so they do not propagate out of
            // the callback.
            try{
                MoEFireBaseHelper.getInstance().passPushPayload(
                        getApplicationContext(), payload);}catch (Exception e){
                Log.e("MyFirebaseMessagingService", "push payload not shown", e);
            }
        }
    }
}
