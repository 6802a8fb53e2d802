/*
 * Exercises MyCamera.bindPushState through a listener that records each outcome as a word in a
 * blocking queue. Without a push token, a bind reports onBindTokenIsNull. Once
 * HiDataValue.NewPushToken is set, a bind succeeds with a push state above 1 and with the push
 * server that getPushAddressByUID gives. An unbind then succeeds. tearDown resets the static list
 * and token, which outlive the test.
 */
package com.nornetor.thecamhi.bean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** MyCamera's push binding: no token, then a subscription at the push service. */
@RunWith(RobolectricTestRunner.class)
public class MyCameraTest {

    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
        HiDataValue.NewPushToken = "";
    }

    @Test
    public void bindPushStateNeedsATokenAndGivesASubscription() throws Exception {
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Door", "SIMA-000005-ABCDE", "admin", "pw");
        // The blocking queue and the atomic let the callbacks run on any thread. Each poll waits
        // at most 5 s, and a callback that never comes gives null, which fails the assertEquals.
        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        AtomicInteger pushState = new AtomicInteger();
        MyCamera.OnBindPushResult listener = new MyCamera.OnBindPushResult() {
            @Override
            public void onBindSuccess(MyCamera c) {
                // The push state is captured inside onBindSuccess, so it is the value the camera
                // held when success was reported.
                pushState.set(c.getPushState());
                results.add("bind");
            }

            @Override
            public void onBindFail(MyCamera c) {
                results.add("bindFail");
            }

            @Override
            public void onUnBindSuccess(MyCamera c) {
                results.add("unbind");
            }

            @Override
            public void onUnBindFail(MyCamera c) {
                results.add("unbindFail");
            }

            @Override
            public void onBindTokenIsNull(MyCamera c, boolean isBind) {
                // isBind is kept in the text so a bind without a token can be told apart from an
                // unbind without one.
                results.add("noToken " + isBind);
            }
        };
        camera.bindPushState(true, listener);
        assertEquals("noToken true", results.poll(5, TimeUnit.SECONDS));

        HiDataValue.NewPushToken = "token-1";
        camera.bindPushState(true, listener);
        assertEquals("bind", results.poll(5, TimeUnit.SECONDS));
        assertTrue(pushState.get() > 1);
        assertEquals(camera.getPushAddressByUID(), camera.push.getPushServer());
        camera.bindPushState(false, listener);
        assertEquals("unbind", results.poll(5, TimeUnit.SECONDS));
    }
}
