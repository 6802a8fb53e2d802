// Stand-in for Huawei push's instance id (com.huawei.hms, not served by Maven Central): no push service is reached;
// the token for an app id and scope is made once per install and kept in SharedPreferences.
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class HmsInstanceId {
    private static final String PREFERENCES = "hms_instance_id";

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Called off the main thread, as the real one blocks. An empty app id or scope throws. */
    public synchronized String getToken(String appId, String scope) throws Exception {
        if (appId == null || appId.isEmpty() || scope == null || scope.isEmpty()) {
            throw new IllegalArgumentException("app id and scope are required");
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String key = "token_" + appId + "_" + scope;
        String token = preferences.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString(key, token).apply();
        }
        return token;
    }
}
