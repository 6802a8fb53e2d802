package com.nornetor.thecamhi.utils;

import android.content.Context;
import android.text.TextUtils;

import com.hichip.push.HiPushSDK;
import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;

/**
 * Sends a camera's name to the push service, so alarm messages show it. Once the service has it, it is kept in the
 * preference file "upName" under uid + "upName", where the settings screens read it back.
 */
public class UpnameUtils {

    public static void upName(final String name, Context context, final MyCamera camera) {
        final Context appContext = context.getApplicationContext();
        String token = !TextUtils.isEmpty(HiDataValue.NewPushToken) ? HiDataValue.NewPushToken : HiDataValue.XGToken;
        String server = camera.getServerData() != null ? camera.getServerData() : camera.getPushAddressByUID();
        new HiPushSDK(token, camera.getUid(), (subId, type, result) -> {
            if (result == HiPushSDK.PUSH_RESULT_SUCCESS) {
                SharePreUtils.putString("upName", appContext, camera.getUid() + "upName", name);
            }
        }, server).updateName(name);
    }
}
