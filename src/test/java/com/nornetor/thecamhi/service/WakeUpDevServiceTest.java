/*
 * Starts WakeUpDevService for one saved LiteOS camera and checks, by polling, that the camera
 * reaches connect state 4 and that the service then stops itself. The camera is put in the static
 * HiDataValue.CameraList before the service gets its uid extra, and tearDown empties that list for
 * other tests.
 */
package com.nornetor.thecamhi.service;

import android.content.Intent;
import android.os.Looper;

import com.nornetor.thecamhi.bean.HiDataValue;
import com.nornetor.thecamhi.bean.MyCamera;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WakeUpDevServiceTest {

    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
    }

    @Test
    public void wakesTheCameraUntilItIsLoggedInThenStops() throws Exception {
        // The uid passed in the intent below must match this camera's uid, since the service is
        // only given the uid.
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Porch", "SIMC-000001-ABCDE", "admin", "pw");
        camera.setIsLiteOs(true);
        camera.saveInCameraList();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WakeUpDevService.class).putExtra("uid", "SIMC-000001-ABCDE");
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1; the camera's state
        // changes asynchronously, hence the polling below.
        WakeUpDevService service = Robolectric.buildService(WakeUpDevService.class, intent).create().startCommand(0, 1).get();

        // Up to 100 checks at 20 ms, about two seconds, for the camera to reach state 4.
        for (int i = 0; i < 100 && camera.getConnectState() != 4; i++) {
            Thread.sleep(20);
        }
        assertEquals(4, camera.getConnectState());
        // Each pass idles the main looper so a stop posted to the main thread can run; 100 passes
        // give about two seconds.
        for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
