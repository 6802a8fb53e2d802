// A stand-in for the alarm push service client (the push server the app binds a camera's alarms to). Push is an
// outside service: this stand-in keeps its subscriptions in memory for the life of the process and reports each
// request on its own thread through OnPushResult. A bind gives a subscription id (2 or more); a request without a push
// token fails. The push server address is the Java system property "hichip.push.server" (default 127.0.0.1).
package com.hichip.push;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class HiPushSDK {
    public static final int PUSH_TYPE_BIND = 0;
    public static final int PUSH_TYPE_UNBIND = 1;
    public static final int PUSH_TYPE_NAME = 2;
    public static final int PUSH_RESULT_SUCCESS = 0;
    public static final int PUSH_RESULT_FAIL = -1;

    public interface OnPushResult {
        void pushBindResult(int subId, int type, int result);
    }

    private static final Map<String, Integer> SUBSCRIPTIONS = new HashMap<>();
    private static final Map<String, String> NAMES = new HashMap<>();
    private static int nextSubId = 2;

    private final String token;
    private final String uid;
    private final OnPushResult result;
    private final String pushServer;

    public HiPushSDK(String token, String uid, OnPushResult result, String pushServer) {
        this.token = token;
        this.uid = uid;
        this.result = result;
        this.pushServer = pushServer;
    }

    /** The push server for a camera uid. */
    public static String getPushServerByUid(String uid) {
        return System.getProperty("hichip.push.server", "127.0.0.1");
    }

    public String getPushServer() {
        return pushServer;
    }

    private String key() {
        return token + "/" + uid;
    }

    private void report(final int subId, final int type, final int state) {
        new Thread(() -> {
            if (result != null) {
                result.pushBindResult(subId, type, state);
            }
        }, "HiPushSDK").start();
    }

    public void bind() {
        if (TextUtils.isEmpty(token)) {
            report(0, PUSH_TYPE_BIND, PUSH_RESULT_FAIL);
            return;
        }
        int subId;
        synchronized (SUBSCRIPTIONS) {
            Integer known = SUBSCRIPTIONS.get(key());
            subId = known != null ? known : nextSubId++;
            SUBSCRIPTIONS.put(key(), subId);
        }
        report(subId, PUSH_TYPE_BIND, PUSH_RESULT_SUCCESS);
    }

    public void unbind(int subId) {
        if (TextUtils.isEmpty(token)) {
            report(subId, PUSH_TYPE_UNBIND, PUSH_RESULT_FAIL);
            return;
        }
        synchronized (SUBSCRIPTIONS) {
            SUBSCRIPTIONS.remove(key());
            NAMES.remove(key());
        }
        report(subId, PUSH_TYPE_UNBIND, PUSH_RESULT_SUCCESS);
    }

    /** The name the push messages show for this camera. */
    public void updateName(String name) {
        if (TextUtils.isEmpty(token)) {
            report(0, PUSH_TYPE_NAME, PUSH_RESULT_FAIL);
            return;
        }
        Integer subId;
        synchronized (SUBSCRIPTIONS) {
            subId = SUBSCRIPTIONS.get(key());
            NAMES.put(key(), name);
        }
        report(subId == null ? 0 : subId, PUSH_TYPE_NAME, PUSH_RESULT_SUCCESS);
    }
}
