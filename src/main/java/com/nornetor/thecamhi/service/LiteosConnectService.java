package com.nornetor.thecamhi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that connects or disconnects a Liteos camera (String extra "uid"); only started in this code. */
public class LiteosConnectService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
