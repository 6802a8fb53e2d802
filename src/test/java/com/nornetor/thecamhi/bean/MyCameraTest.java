package com.nornetor.thecamhi.bean;

import com.hichip.callback.ICameraIOSessionCallback;
import com.hichip.content.HiChipDefines;
import com.hichip.control.HiCamera;
import com.hichip.tools.Packet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** MyCamera against the simulated camera: session states, settings kept, failures, the event log, push binding. */
@RunWith(RobolectricTestRunner.class)
public class MyCameraTest {

    /** Everything the camera reports, in order: {"state", state} or {"io", cmd, data, result}. */
    private static class Recorder implements ICameraIOSessionCallback {
        final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<>();

        @Override
        public void receiveSessionState(HiCamera camera, int state) {
            events.add(new Object[]{"state", state});
        }

        @Override
        public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result) {
            events.add(new Object[]{"io", type, data, result});
        }

        Object[] next() throws InterruptedException {
            Object[] event = events.poll(5, TimeUnit.SECONDS);
            assertNotNull("no event from the camera", event);
            return event;
        }

        int nextState() throws InterruptedException {
            Object[] event;
            do {
                event = next();
            } while (!"state".equals(event[0]));
            return (Integer) event[1];
        }

        Object[] reply(int cmd) throws InterruptedException {
            Object[] event;
            do {
                event = next();
            } while (!"io".equals(event[0]) || (Integer) event[1] != cmd);
            return event;
        }
    }

    private final Recorder recorder = new Recorder();

    private MyCamera camera(String uid, String password) {
        MyCamera camera = new MyCamera(RuntimeEnvironment.getApplication(), "Door", uid, "admin", password);
        camera.registerIOSessionListener(recorder);
        return camera;
    }

    private MyCamera connected(String uid) throws InterruptedException {
        MyCamera camera = camera(uid, "pw");
        camera.connect();
        while (recorder.nextState() != 4) {
            assertTrue(camera.getConnectState() != 3);
        }
        return camera;
    }

    @After
    public void tearDown() {
        HiDataValue.CameraList.clear();
        HiDataValue.NewPushToken = "";
        System.clearProperty("hichip.sim.unsupported");
    }

    @Test
    public void connectLogsInAndSettingsAreKeptForTheNextQuery() throws Exception {
        MyCamera camera = camera("SIMA-000001-ABCDE", "pw");
        assertFalse(camera.appGetCommandFunction(18439));
        camera.connect();
        assertEquals(1, recorder.nextState());
        assertEquals(2, recorder.nextState());
        assertEquals(4, recorder.nextState());
        assertEquals(4, camera.getConnectState());
        assertTrue(camera.appGetCommandFunction(18439));

        camera.sendIOCtrl(65546, new byte[0]);
        OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO plan = new OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO((byte[]) recorder.reply(65546)[2]);
        assertEquals(0, plan.u32Enable);
        plan.u32Enable = 1;
        plan.u32FileLen = 120;
        camera.sendIOCtrl(65545, plan.parseContent());
        assertEquals(0, recorder.reply(65545)[3]);

        // another session to the same camera (a reopened screen) reads what was set
        MyCamera again = connected("SIMA-000001-ABCDE");
        again.sendIOCtrl(65546, null);
        Object[] reply = recorder.reply(65546);
        assertEquals(0, reply[3]);
        OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO back = new OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO((byte[]) reply[2]);
        assertEquals(1, back.u32Enable);
        assertEquals(120, back.u32FileLen);

        camera.disconnect(1);
        assertEquals(0, recorder.nextState());
        assertEquals(0, camera.getConnectState());
    }

    @Test
    public void commandsFailWhenNotLoggedInOrNotSupported() throws Exception {
        MyCamera camera = camera("SIMA-000002-ABCDE", "pw");
        camera.sendIOCtrl(18439, new byte[0]);
        assertEquals(-1, recorder.reply(18439)[3]);

        System.setProperty("hichip.sim.unsupported", "65583");
        camera = connected("SIMA-000002-ABCDE");
        assertFalse(camera.appGetCommandFunction(65583));
        assertFalse(camera.appGetCommandFunction(65563)); // no 4G module
        camera.sendIOCtrl(65583, new byte[0]);
        assertEquals(-1, recorder.reply(65583)[3]);
        camera.sendIOCtrl(65563, new byte[0]);
        assertEquals(-1, recorder.reply(65563)[3]);
    }

    @Test
    public void aWrongPasswordIsRefused() throws Exception {
        connected("SIMA-000003-ABCDE");
        MyCamera other = camera("SIMA-000003-ABCDE", "wrong");
        other.connect();
        int state;
        do {
            state = recorder.nextState();
        } while (state == 1 || state == 2);
        assertEquals(3, state);
        assertEquals(3, other.getConnectState());
    }

    @Test
    public void eventLogComesNewestFirstInPartsAndPages() throws Exception {
        String uid = "SIMA-000004-ABCDE";
        for (int i = 0; i < 12; i++) {
            connected(uid).disconnect(1);
        }
        MyCamera camera = connected(uid);
        HiChipDefines.STimeDay end = new HiChipDefines.STimeDay(new byte[0], 0);
        Calendar now = Calendar.getInstance();
        end.year = (short) (now.get(Calendar.YEAR) + 1);
        end.month = 1;
        end.day = 1;
        // 32 alarm recordings the SD card comes with, power-on + 13 logins; ask for 11: one message of 10 and a last one of 1
        int recorded = 32;
        camera.sendIOCtrl(18460, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(new HiChipDefines.STimeDay(new byte[0], 0), end, 11, 0, 0, 0, 0xFFFF, 1));
        byte[] first = (byte[]) recorder.reply(18460)[2];
        OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP head = new OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP(first);
        assertEquals(10, head.count);
        assertEquals(0, head.endflag);
        assertEquals(24 + 10 * 56, first.length);
        assertEquals(recorded + 13, new OSCamHiDefines.HI_P2P_LOG_INFO(java.util.Arrays.copyOfRange(first, 24, 80)).index);
        byte[] last = (byte[]) recorder.reply(18460)[2];
        head = new OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP(last);
        assertEquals(1, head.count);
        assertEquals(1, head.endflag);
        assertTrue(head.sNextDate > 20000101);
        assertEquals(recorded + 3, new OSCamHiDefines.HI_P2P_LOG_INFO(java.util.Arrays.copyOfRange(last, 24, 80)).index);

        // 3 older than login 3: logins 2, 1 and the power-on; the recordings of the days before are left for the next page
        camera.sendIOCtrl(18460, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(new HiChipDefines.STimeDay(new byte[0], 0), end, 3, 0, 0, head.sNextDate, recorded + 3, 2));
        byte[] older = (byte[]) recorder.reply(18460)[2];
        head = new OSCamHiDefines.HI_P2P_S_LOG_LIST_RESP(older);
        assertEquals(3, head.count);
        assertEquals(1, head.endflag);
        assertTrue(head.sNextDate > 20000101);
        assertEquals(recorded, Packet.byteArrayToInt_Little(older, 24 + 2 * 56 + 12));
    }

    @Test
    public void bindPushStateNeedsATokenAndGivesASubscription() throws Exception {
        MyCamera camera = camera("SIMA-000005-ABCDE", "pw");
        LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
        AtomicInteger pushState = new AtomicInteger();
        MyCamera.OnBindPushResult listener = new MyCamera.OnBindPushResult() {
            @Override
            public void onBindSuccess(MyCamera c) {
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
