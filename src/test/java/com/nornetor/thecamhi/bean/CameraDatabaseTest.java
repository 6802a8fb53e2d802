/*
 * Checks MyCamera's persistence by simulating a new start. A camera is saved and then changed
 * through the update calls, and a second camera is saved and deleted. HiDataValue.CameraList is
 * then cleared and refilled by loadCameraList. The loaded entry must carry every changed field,
 * including the bitmap snapshot and the server data written by its own update call. The static
 * list outlives each test, so tearDown empties it.
 */
package com.nornetor.thecamhi.bean;

import android.content.Context;
import android.graphics.Bitmap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A camera saved once is in HiDataValue.CameraList on the next start, with its changes. */
@RunWith(RobolectricTestRunner.class)
public class CameraDatabaseTest {

    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
    }

    @Test
    public void savedCamerasAreLoadedOnTheNextStart() {
        Context context = RuntimeEnvironment.getApplication();
        MyCamera camera = new MyCamera(context, "Garden", "SIMB-000001-ABCDE", "admin", "pw");
        camera.setIsLiteOs(true);
        camera.setmMacAddress("02:00:11:22:33:44");
        camera.setmIs_4G(true);
        camera.setIsAPRunMode(true);
        camera.setUser("13800000000");
        camera.saveInDatabase(context);
        // Saving into the list a second time must not add a duplicate; the size check below holds
        // this at 1.
        camera.saveInCameraList();
        camera.saveInCameraList();
        assertEquals(1, HiDataValue.CameraList.size());
        MyCamera second = new MyCamera(context, "Door", "SIMB-000002-ABCDE", "admin", "admin");
        second.saveInDatabase(context);

        // These changes come after the first save, so they reach the database only through
        // updateInDatabase and updateServerInDatabase below.
        camera.setNikeName("Back garden");
        camera.setPushState(7);
        camera.setVideoQuality(0);
        camera.snapshot = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        camera.updateInDatabase(context);
        camera.setServerData("127.0.0.1");
        // Server data is written by its own update call; the test does not rely on
        // updateInDatabase above to store it.
        camera.updateServerInDatabase(context);
        second.deleteInDatabase(context);

        // next start
        HiDataValue.CameraList.clear();
        MyCamera.loadCameraList(context);
        // Loading twice in a row must not duplicate rows, so the size stays 1 and the deleted
        // "Door" camera stays absent.
        MyCamera.loadCameraList(context);
        assertEquals(1, HiDataValue.CameraList.size());
        MyCamera loaded = HiDataValue.CameraList.get(0);
        assertEquals("SIMB-000001-ABCDE", loaded.getUid());
        assertEquals("Back garden", loaded.getNikeName());
        assertEquals("admin", loaded.getUsername());
        assertEquals("pw", loaded.getPassword());
        assertEquals(7, loaded.getPushState());
        assertEquals(0, loaded.getVideoQuality());
        assertEquals("127.0.0.1", loaded.getServerData());
        assertEquals("02:00:11:22:33:44", loaded.getmMacAddress());
        assertTrue(loaded.getIsLiteOs());
        assertTrue(loaded.getIs_4G());
        assertTrue(loaded.mIsAPRunMode);
        assertNotNull(loaded.snapshot);
        // The 4x3 bitmap comes back with width 4, so the snapshot itself is stored and decoded,
        // not just flagged as present.
        assertEquals(4, loaded.snapshot.getWidth());

        // The camera is removed from both the list and the database, so the next load finds
        // nothing.
        loaded.deleteInCameraList();
        loaded.deleteInDatabase(context);
        MyCamera.loadCameraList(context);
        assertTrue(HiDataValue.CameraList.isEmpty());
    }

    @Test
    public void aCameraWithoutServerDataLoadsWithNone() {
        Context context = RuntimeEnvironment.getApplication();
        new MyCamera(context, "Hall", "SIMB-000003-ABCDE", "admin", "pw").saveInDatabase(context);
        MyCamera.loadCameraList(context);
        // A camera saved without ever calling setServerData loads with null server data.
        assertNull(HiDataValue.CameraList.get(0).getServerData());
    }
}
