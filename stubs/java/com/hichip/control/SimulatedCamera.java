// Part of the camera SDK stand-in: the simulated low-power camera behind HiCamera, one per uid for the life of the
// process. It answers the commands HiCamera.sendIOCtrl sends:
// - settings: a set command keeps its payload, the matching query answers with what was last set (the factory
//   setting at first: zeros, or the values in factorySetting);
// - set-only commands (push token and address, lens control) keep their payload and answer it;
// - information queries answer from the camera's state (identity, network, sessions, battery, its event log:
//   the alarm recordings its SD card comes with, power-on, each login, timed recordings);
// - anything else, and the commands switched off by default or by the system property "hichip.sim.unsupported",
//   fails (result -1). "hichip.sim.supported" switches commands on (e.g. the 4G ones: 65563,65566,65567,65568).
// Payloads of the camera's own low-power commands use the layouts of the app's OSCamHiDefines / CamHiDefines
// (noted at each use); the others are built with com.hichip.content.HiChipDefines.
package com.hichip.control;

import com.hichip.content.HiChipDefines;
import com.hichip.tools.HiLitosSDK;
import com.hichip.tools.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class SimulatedCamera {
    static final int RESULT_SUCCESS = 0;
    static final int RESULT_FAIL = -1;

    static final int EVENT_POWER_ON = 1;
    static final int EVENT_LOGIN = 2;
    static final int EVENT_PLAN_RECORD = 3;
    static final int EVENT_ALARM_RECORD = 4;

    private static final int LOG_ITEMS_PER_MESSAGE = 10;
    /** The SD card comes with alarm recordings of this many days before power-on, at these times of day. */
    private static final int RECORDED_DAYS = 16;
    private static final int[][] ALARM_TIMES = {{9, 15, 0}, {18, 40, 0}};
    private static final int PLAN_RECORD = 65546;
    private static final int POWER_MODE = 18439;
    private static final int LOG_LIST = 18460;

    /** Query command → the command that sets the same value, with the size of that value. */
    private static final Map<Integer, Integer> SETTER = new HashMap<>();
    private static final Map<Integer, Integer> QUERY = new HashMap<>();
    private static final Map<Integer, Integer> SIZE = new HashMap<>();
    private static final Set<Integer> SET_ONLY = new HashSet<>(Arrays.asList(16690, 16691, 16735, 65580));
    private static final Set<Integer> INFORMATION = new HashSet<>(Arrays.asList(
            16641, 16663, 28945, 28948, 65540, 65592, LOG_LIST, 65563, 65566, 65567, 65568, 65587));
    /** A Wi-Fi camera without pan/tilt: no 4G module, no PTZ firmware. */
    private static final Set<Integer> OFF_BY_DEFAULT = new HashSet<>(Arrays.asList(65563, 65566, 65567, 65568, 65587));

    private static final Map<String, SimulatedCamera> DEVICES = new HashMap<>();

    static {
        setting(12549, 12550, 12);  // HI_P2P_S_DISPLAY
        setting(16752, 16751, 4);   // HI_P2P_SMART_MOTO
        setting(16759, 16758, 4);   // HI_P2P_RING_Fun
        setting(18439, 18440, 8);   // power mode
        setting(18446, 18445, 4);   // PIR on/off
        setting(20741, 20742, 12);  // HI_P2P_S_ALM_PARAM
        setting(20743, 20744, 20);  // HI_P2P_S_ALARM_PARAM
        setting(24837, 24838, 12);  // HI_P2P_S_REC_AUTO_PARAM
        setting(65538, 65539, 8);   // pictures per alarm
        setting(65542, 65541, 4);   // PIR sensitivity
        setting(65546, 65545, 12);  // timed recording
        setting(65548, 65547, 4);   // alarm clip length
        setting(65550, 65549, 4);   // recording stream
        setting(65554, 65553, 8);   // infrared
        setting(65561, 65560, 8);   // snapshot upload
        setting(65564, 65565, 8);   // light type
        setting(65572, 65573, 4);   // human detection
        setting(65583, 65584, 4);   // status LED
        setting(16809, 16808, 8);   // cloud storage
        setting(16744, 16745, 976); // HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT
        setting(16826, 16825, 256); // user auth string
        setting(16746, 16747, 732); // HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT
        setting(16654, 16655, 476); // HI_P2P_S_FTP_PARAM_EXT
        setting(28929, 28930, 456); // HI_P2P_S_FTP_PARAM
    }

    private static void setting(int query, int setter, int size) {
        SETTER.put(query, setter);
        QUERY.put(setter, query);
        SIZE.put(query, size);
    }

    static synchronized SimulatedCamera forUid(String uid) {
        String key = uid.toUpperCase(Locale.US);
        SimulatedCamera camera = DEVICES.get(key);
        if (camera == null) {
            camera = new SimulatedCamera(uid);
            DEVICES.put(key, camera);
        }
        return camera;
    }

    private static class LogEntry {
        final int index;
        final long time;
        final int type;
        final String fileName;

        LogEntry(int index, long time, int type, String fileName) {
            this.index = index;
            this.time = time;
            this.type = type;
            this.fileName = fileName;
        }

        /** OSCamHiDefines.HI_P2P_LOG_INFO, 56 bytes: sStartTime[8] @0, u32EventType @8, index @12, sRecFileName[40] @16. */
        byte[] bytes() {
            byte[] item = new byte[56];
            System.arraycopy(timeDay(time).parseContent(), 0, item, 0, 8);
            System.arraycopy(Packet.intToByteArray_Little(type), 0, item, 8, 4);
            System.arraycopy(Packet.intToByteArray_Little(index), 0, item, 12, 4);
            byte[] name = fileName.getBytes();
            System.arraycopy(name, 0, item, 16, Math.min(name.length, 39));
            return item;
        }
    }

    private final String uid;
    private final long poweredOnAt = System.currentTimeMillis();
    private String user;
    private String password;
    private final Map<Integer, byte[]> settings = new HashMap<>();
    private final Set<HiCamera> sessions = new HashSet<>();
    private final List<LogEntry> log = new ArrayList<>();
    private long planRecordSince = -1;

    private SimulatedCamera(String uid) {
        this.uid = uid;
        addRecordedAlarms();
        addLog(poweredOnAt, EVENT_POWER_ON, "");
    }

    /** The alarm recordings already on the SD card, oldest first, each as long as the alarm clip length. */
    private void addRecordedAlarms() {
        long clip = Packet.byteArrayToInt_Little(setting(65548), 0) * 1000L;
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("HHmmss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        for (int days = RECORDED_DAYS; days >= 1; days--) {
            for (int[] at : ALARM_TIMES) {
                calendar.setTimeInMillis(poweredOnAt);
                calendar.add(Calendar.DAY_OF_MONTH, -days);
                calendar.set(Calendar.HOUR_OF_DAY, at[0]);
                calendar.set(Calendar.MINUTE, at[1]);
                calendar.set(Calendar.SECOND, at[2]);
                calendar.set(Calendar.MILLISECOND, 0);
                long start = calendar.getTimeInMillis();
                addLog(start, EVENT_ALARM_RECORD, "A_" + day.format(start) + "_" + time.format(start) + "_" + time.format(start + clip) + ".h264");
            }
        }
    }

    private static Set<Integer> commandsOf(String property) {
        Set<Integer> commands = new HashSet<>();
        for (String command : System.getProperty(property, "").split(",")) {
            if (!command.trim().isEmpty()) {
                commands.add(Integer.parseInt(command.trim()));
            }
        }
        return commands;
    }

    Set<Integer> supportedCommands() {
        Set<Integer> commands = new HashSet<>(SETTER.keySet());
        commands.addAll(QUERY.keySet());
        commands.addAll(SET_ONLY);
        commands.addAll(INFORMATION);
        commands.removeAll(OFF_BY_DEFAULT);
        commands.addAll(commandsOf("hichip.sim.supported"));
        commands.removeAll(commandsOf("hichip.sim.unsupported"));
        return commands;
    }

    /** The first login sets the camera's user and password; later logins must give the same. */
    synchronized boolean login(HiCamera camera, String user, String password) {
        if (this.password == null) {
            this.user = user;
            this.password = password;
        }
        if (!this.user.equals(user) || !this.password.equals(password)) {
            return false;
        }
        sessions.add(camera);
        long now = System.currentTimeMillis();
        catchUpPlanRecording(now);
        addLog(now, EVENT_LOGIN, "");
        return true;
    }

    synchronized void logout(HiCamera camera) {
        sessions.remove(camera);
    }

    /** The replies to one command (a long event log comes in several), or null when it fails. */
    synchronized List<byte[]> handle(int type, byte[] data) {
        if (!supportedCommands().contains(type)) {
            return null;
        }
        byte[] payload = data == null ? new byte[0] : data;
        if (QUERY.containsKey(type)) {
            int query = QUERY.get(type);
            long now = System.currentTimeMillis();
            catchUpPlanRecording(now);
            byte[] value = Arrays.copyOf(payload, Math.max(payload.length, SIZE.get(query)));
            settings.put(query, value);
            catchUpPlanRecording(now);
            return Collections.singletonList(value.clone());
        }
        if (SETTER.containsKey(type)) {
            return Collections.singletonList(setting(type).clone());
        }
        if (SET_ONLY.contains(type)) {
            settings.put(type, payload.clone());
            return Collections.singletonList(payload.clone());
        }
        if (type == LOG_LIST) {
            return logList(payload);
        }
        return Collections.singletonList(information(type));
    }

    private byte[] setting(int query) {
        byte[] value = settings.get(query);
        return value != null ? value : factorySetting(query);
    }

    private static byte[] factorySetting(int query) {
        switch (query) {
            case 65538: // OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP: sSnapNum @0 = 1 picture, sInterval @4
                return words(1, 19);
            case 65542: // HI_P2P_S_PIR_SENSI_PARAM: s32PirSensi @0 = 50 (low)
                return words(50);
            case 65546: // HI_P2P_S_PLAN_REC_INFO: u32Enable @0 = off, u32FileLen @4 = 60 s, reserve @8
                return words(0, 60, 0);
            case 65548: // HI_P2P_S_ALARM_REC_INFO: u32FileLen @0 = 15 s
                return words(15);
            case 20741: // HiChipDefines.HI_P2P_S_ALM_PARAM: channel 0, enabled, sensitivity 50
                return words(0, 1, 50);
            default:
                return new byte[SIZE.get(query)];
        }
    }

    private static byte[] words(int... values) {
        byte[] buffer = new byte[values.length * 4];
        for (int i = 0; i < values.length; i++) {
            System.arraycopy(Packet.intToByteArray_Little(values[i]), 0, buffer, i * 4, 4);
        }
        return buffer;
    }

    private static byte[] text(String value, int size) {
        byte[] buffer = new byte[size];
        byte[] bytes = value.getBytes();
        System.arraycopy(bytes, 0, buffer, 0, Math.min(bytes.length, size - 1));
        return buffer;
    }

    private static byte[] join(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part.length;
        }
        byte[] buffer = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            System.arraycopy(part, 0, buffer, offset, part.length);
            offset += part.length;
        }
        return buffer;
    }

    private String address() {
        return HiLitosSDK.cameraHost(HiLitosSDK.CAMERA_AP_ADDRESS);
    }

    /** The hotspot name part of the uid: "IPCAM-" + its second '-' part. */
    private String deviceName() {
        String[] parts = uid.split("-");
        return "IPCAM-" + (parts.length > 1 ? parts[1] : uid);
    }

    /** A locally administered MAC made from the uid. */
    private String mac() {
        int hash = uid.toUpperCase(Locale.US).hashCode();
        return String.format(Locale.US, "02:00:%02x:%02x:%02x:%02x", hash >>> 24, (hash >> 16) & 0xff, (hash >> 8) & 0xff, hash & 0xff);
    }

    private static final String MODEL = "LOWPOWER-SIM";
    private static final String FIRMWARE = "V10.1.0.1";

    private byte[] information(int type) {
        switch (type) {
            case 16641: {
                HiChipDefines.HI_P2P_S_NET_PARAM net = new HiChipDefines.HI_P2P_S_NET_PARAM(null);
                net.strIPAddr = text(address(), 32);
                net.strNetMask = text(address().startsWith("127.") ? "255.0.0.0" : "255.255.255.0", 32);
                net.strGateWay = text(address(), 32);
                net.strFDNSIP = text(address(), 32);
                net.u32DhcpFlag = 1;
                net.u32Port = 80;
                return net.parseContent();
            }
            case 16663: {
                HiChipDefines.HI_P2P_GET_DEV_INFO_EXT info = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(null);
                info.aszSystemName = text(deviceName(), 64);
                info.aszSystemModel = text(MODEL, 64);
                info.aszSystemSoftVersion = text(FIRMWARE, 64);
                info.aszSystemHardVersion = text("HW1.0", 64);
                info.aszMac = text(mac(), 32);
                info.u32NetType = 1;
                info.sUserNum = sessions.size();
                info.aszSerial = text(uid, 64);
                info.sMcuDate = mcuDate(poweredOnAt);
                return info.parseContent();
            }
            case 28945: {
                HiChipDefines.HI_P2P_S_DEV_INFO info = new HiChipDefines.HI_P2P_S_DEV_INFO(null);
                info.strDeviceName = text(deviceName(), 64);
                info.strModel = text(MODEL, 64);
                info.strSoftVer = text(FIRMWARE, 64);
                info.strHardVer = text("HW1.0", 64);
                info.u32NetType = 1;
                info.sUserNum = sessions.size();
                return info.parseContent();
            }
            case 28948: {
                HiChipDefines.HI_P2P_S_VENDOR vendor = new HiChipDefines.HI_P2P_S_VENDOR(null);
                vendor.strProduct = text(MODEL, 64);
                vendor.strVendor = text(uid.split("-")[0], 64);
                return vendor.parseContent();
            }
            case 65540: // HI_P2P_S_DEV_STATUS_RESP: u32BatteryLevel @0, sChargState @4 (1 = not charging), u32NetType @8 (1 = Wi-Fi, 2 = 4G), sSignalIntensity @12
                return words(Integer.getInteger("hichip.sim.battery", 100), 1, supportedCommands().contains(65563) ? 2 : 1, 2);
            case 65592: // HI_P2P_S_DEV_DNS_PARAM: u32DnsDynFlag @0 (0 = automatic), strFDNSIP[32] @4, strSDNSIP[32] @36
                return join(words(0), text(address(), 32), text("", 32));
            case 65563: // HI_P2P_S_SIGNAL_QUALITY: u32SignalQuality @0
                return words(80);
            case 65566: // CamHiDefines.HI_P2P_SIGNAL_OPERATOR: s32ShowName, s32ShowSignal, s32SignalQuality, s32OperatorName (0 = cmcc)
                return words(1, 1, 80, 0);
            case 65567: // HI_P2P_S_VERSION_NO: sVersionNunber[64]
                return text("SIM-4G V1.0\nIMEI 000000000000000", 64);
            case 65568: // CamHiDefines.HI_P2P_GET_SIGNAL_OPERATOR_EXT: s32ShowName, s32ShowSignal, s32SignalQuality, s32OperatorName[32] @12
                return join(words(1, 1, 80), text("SIM", 32));
            case 65587: // HI_P2P_S_PTZ_CONFIG_PARAM: sPtzVerNo[32] @0, u32Reserve @32
                return join(text("PTZ V1.0", 32), words(0));
            default:
                return new byte[0];
        }
    }

    /** Year (2 bytes, high first), month, day as numbers; hour, minute, second, hundredths as two hex digits each. */
    private static byte[] mcuDate(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(Calendar.YEAR);
        return new byte[]{(byte) (year >> 8), (byte) year, (byte) (calendar.get(Calendar.MONTH) + 1),
                (byte) calendar.get(Calendar.DAY_OF_MONTH), bcd(calendar.get(Calendar.HOUR_OF_DAY)),
                bcd(calendar.get(Calendar.MINUTE)), bcd(calendar.get(Calendar.SECOND)),
                bcd(calendar.get(Calendar.MILLISECOND) / 10)};
    }

    private static byte bcd(int value) {
        return (byte) ((value / 10) << 4 | value % 10);
    }

    static HiChipDefines.STimeDay timeDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        HiChipDefines.STimeDay day = new HiChipDefines.STimeDay(new byte[0], 0);
        day.year = (short) calendar.get(Calendar.YEAR);
        day.month = (byte) (calendar.get(Calendar.MONTH) + 1);
        day.day = (byte) calendar.get(Calendar.DAY_OF_MONTH);
        day.wday = (byte) calendar.get(Calendar.DAY_OF_WEEK);
        day.hour = (byte) calendar.get(Calendar.HOUR_OF_DAY);
        day.minute = (byte) calendar.get(Calendar.MINUTE);
        day.second = (byte) calendar.get(Calendar.SECOND);
        return day;
    }

    /** yyyyMMddHHmmss of a STimeDay, so times compare as numbers. */
    private static long sortKey(HiChipDefines.STimeDay day) {
        return ((((day.year * 100L + day.month) * 100 + day.day) * 100 + day.hour) * 100 + day.minute) * 100 + day.second;
    }

    private void addLog(long time, int type, String fileName) {
        log.add(new LogEntry(log.size(), time, type, fileName));
    }

    /** While timed recording is on in all-work mode, each finished segment becomes a recording in the log. */
    private void catchUpPlanRecording(long now) {
        byte[] plan = setting(PLAN_RECORD);
        boolean recording = Packet.byteArrayToInt_Little(plan, 0) == 1 && Packet.byteArrayToInt_Little(setting(POWER_MODE), 0) == 1;
        if (!recording) {
            planRecordSince = -1;
            return;
        }
        if (planRecordSince < 0) {
            planRecordSince = now;
            return;
        }
        long segment = Math.max(15, Packet.byteArrayToInt_Little(plan, 4)) * 1000L;
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.US);
        SimpleDateFormat time = new SimpleDateFormat("HHmmss", Locale.US);
        int added = 0;
        while (planRecordSince + segment <= now && added < 1000) {
            long end = planRecordSince + segment;
            addLog(planRecordSince, EVENT_PLAN_RECORD, "P_" + day.format(planRecordSince) + "_" + time.format(planRecordSince) + "_" + time.format(end) + ".h264");
            planRecordSince = end;
            added++;
        }
        if (planRecordSince + segment <= now) {
            planRecordSince = now;
        }
    }

    /**
     * The 18460 query, OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ (40 bytes): start STimeDay @0, end STimeDay @8,
     * count @16, u32Type @20, u32Reserve @24, date @28, index @32, direction @36. Direction 1: entries from start to
     * end newer than index (index 0xFFFF: all); direction 2: entries up to end older than index. Newest first, at
     * most count. The answer is HI_P2P_S_LOG_LIST_RESP messages: a 24-byte header (sNextDate @0: yyyyMMdd of the
     * next matching entry left out, or 0; count @4; endflag @8, 1 on the last message; total @12) and count 56-byte
     * entries.
     */
    private List<byte[]> logList(byte[] request) {
        catchUpPlanRecording(System.currentTimeMillis());
        long start = sortKey(new HiChipDefines.STimeDay(request, 0));
        long end = sortKey(new HiChipDefines.STimeDay(request, 8));
        int count = request.length >= 20 ? Packet.byteArrayToInt_Little(request, 16) : 0;
        int index = request.length >= 36 ? Packet.byteArrayToInt_Little(request, 32) : 0xFFFF;
        int direction = request.length >= 40 ? Packet.byteArrayToInt_Little(request, 36) : 1;
        List<LogEntry> found = new ArrayList<>();
        LogEntry next = null;
        for (int i = log.size() - 1; i >= 0; i--) {
            LogEntry entry = log.get(i);
            long time = sortKey(timeDay(entry.time));
            boolean match = direction == 2
                    ? entry.index < index && time <= end
                    : (index == 0xFFFF || entry.index > index) && time >= start && time <= end;
            if (match && found.size() < count) {
                found.add(entry);
            } else if (match) {
                next = entry;
                break;
            }
        }
        int nextDate = 0;
        if (next != null) {
            nextDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(next.time));
        }
        List<byte[]> replies = new ArrayList<>();
        int sent = 0;
        do {
            int items = Math.min(LOG_ITEMS_PER_MESSAGE, found.size() - sent);
            byte[] reply = new byte[24 + items * 56];
            System.arraycopy(words(nextDate, items, sent + items == found.size() ? 1 : 0, log.size()), 0, reply, 0, 16);
            for (int k = 0; k < items; k++) {
                System.arraycopy(found.get(sent + k).bytes(), 0, reply, 24 + k * 56, 56);
            }
            replies.add(reply);
            sent += items;
        } while (sent < found.size());
        return replies;
    }
}
