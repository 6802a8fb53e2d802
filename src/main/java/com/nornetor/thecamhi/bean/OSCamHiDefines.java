package com.nornetor.thecamhi.bean;

import com.hichip.content.HiChipDefines;

import static com.nornetor.thecamhi.bean.CamHiDefines.getBytes;
import static com.nornetor.thecamhi.bean.CamHiDefines.getInt;
import static com.nornetor.thecamhi.bean.CamHiDefines.putBytes;
import static com.nornetor.thecamhi.bean.CamHiDefines.putInt;

/**
 * The command structs of the low-power (LiteOS) cameras. Little-endian numbers and NUL-padded text at the offsets
 * given for each struct; new X(byte[]) reads them (missing bytes read as 0), parseContent writes them.
 */
public class OSCamHiDefines {

    /** Light type (65564 read, 65565 write), 8 bytes: u32Channel @0, u32Lights @4 (0 red, 1 white). */
    public static class HI_P2P_S_LIGHTS {
        public int u32Channel;
        public int u32Lights;

        public HI_P2P_S_LIGHTS(byte[] data) {
            u32Channel = getInt(data, 0);
            u32Lights = getInt(data, 4);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, u32Channel);
            putInt(buffer, 4, u32Lights);
            return buffer;
        }
    }

    /** Infrared (65554 read, 65553 write), 8 bytes: u32Channel @0, s32Infrared @4 (0 auto, 1 on, 2 off). */
    public static class HI_P2P_S_INFRARED_PARMA {
        public int u32Channel;
        public int s32Infrared;

        public HI_P2P_S_INFRARED_PARMA(byte[] data) {
            u32Channel = getInt(data, 0);
            s32Infrared = getInt(data, 4);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, u32Channel);
            putInt(buffer, 4, s32Infrared);
            return buffer;
        }
    }

    /** Wide dynamic range (65552), 8 bytes: u32Channel @0, u32WDR @4. */
    public static class HI_P2P_S_WDR_PARMA {
        public int u32Channel;
        public int u32WDR;

        public HI_P2P_S_WDR_PARMA(byte[] data) {
            u32Channel = getInt(data, 0);
            u32WDR = getInt(data, 4);
        }
    }

    /** Image mode (65556), 8 bytes: u32Channel @0, u32Mode @4. */
    public static class HI_P2P_S_IMAGR_MODE_INFO {
        public int u32Channel;
        public int u32Mode;

        public HI_P2P_S_IMAGR_MODE_INFO(byte[] data) {
            u32Channel = getInt(data, 0);
            u32Mode = getInt(data, 4);
        }
    }

    /**
     * Battery and network (65540), 16 bytes: u32BatteryLevel @0 (0-100), sChargState @4 (0 charging),
     * u32NetType @8 (1 Wi-Fi), sSignalIntensity @12 (-1..2).
     */
    public static class HI_P2P_S_DEV_STATUS_RESP {
        public int u32BatteryLevel;
        public int sChargState;
        public int u32NetType;
        public int sSignalIntensity;

        public HI_P2P_S_DEV_STATUS_RESP(byte[] data) {
            u32BatteryLevel = getInt(data, 0);
            sChargState = getInt(data, 4);
            u32NetType = getInt(data, 8);
            sSignalIntensity = getInt(data, 12);
        }
    }

    /** Power mode (18439 read, 18440 write), 8 bytes: u32PowerMode @0 (0 lite, 1 all-work), u32PowerType @4. */
    public static class HI_P2P_S_POWER_MODE_PARAM {
        public int u32PowerMode;
        public int u32PowerType;

        public HI_P2P_S_POWER_MODE_PARAM(byte[] data) {
            u32PowerMode = getInt(data, 0);
            u32PowerType = getInt(data, 4);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, u32PowerMode);
            putInt(buffer, 4, u32PowerType);
            return buffer;
        }
    }

    /** Status LED (65583 read, 65584 write), 4 bytes: u8LedSwitch @0 (one byte, 0 = on), 3 reserved. */
    public static class HI_P2P_S_LED_SWITCH {
        public int u8LedSwitch;

        public HI_P2P_S_LED_SWITCH(byte[] data) {
            u8LedSwitch = data != null && data.length > 0 ? data[0] & 0xff : 0;
        }

        public byte[] parseContent() {
            return new byte[]{(byte) u8LedSwitch, 0, 0, 0};
        }
    }

    /** Recording stream (65550 read, 65549 write), 4 bytes: u32RecChn @0 (0 main, 1 sub). */
    public static class HI_P2P_S_REC_CHANNEL {
        public int u32RecChn;

        public HI_P2P_S_REC_CHANNEL(byte[] data) {
            u32RecChn = getInt(data, 0);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[4];
            putInt(buffer, 0, u32RecChn);
            return buffer;
        }
    }

    /** Timed recording (65546 read, 65545 write), 12 bytes: u32Enable @0, u32FileLen @4 (15-600 s), u32Reserve @8. */
    public static class HI_P2P_S_PLAN_REC_INFO {
        public int u32Enable;
        public int u32FileLen;
        public int u32Reserve;

        public HI_P2P_S_PLAN_REC_INFO(byte[] data) {
            u32Enable = getInt(data, 0);
            u32FileLen = getInt(data, 4);
            u32Reserve = getInt(data, 8);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[12];
            putInt(buffer, 0, u32Enable);
            putInt(buffer, 4, u32FileLen);
            putInt(buffer, 8, u32Reserve);
            return buffer;
        }
    }

    /**
     * One entry of the camera's event log, 56 bytes: sStartTime[8] @0 (a HiChipDefines.STimeDay),
     * u32EventType @8, index @12, sRecFileName[40] @16 (empty unless the event made a recording).
     */
    public static class HI_P2P_LOG_INFO {
        public byte[] sStartTime = new byte[8];
        public int u32EventType;
        public int index;
        public byte[] sRecFileName = new byte[40];
        public boolean isFirstTime;
        private String mHeaderName;

        public HI_P2P_LOG_INFO(byte[] data) {
            sStartTime = getBytes(data, 0, 8);
            u32EventType = getInt(data, 8);
            index = getInt(data, 12);
            sRecFileName = getBytes(data, 16, 40);
        }

        public String getmHeaderName() {
            return mHeaderName;
        }

        public void setmHeaderName(String mHeaderName) {
            this.mHeaderName = mHeaderName;
        }
    }

    /**
     * The event log query (18460), 40 bytes: start STimeDay @0, end STimeDay @8, count @16, u32Type @20,
     * u32Reserve @24, date @28 (yyyyMMdd), index @32 (0xFFFF = from the newest), direction @36 (1 newer, 2 older).
     */
    public static class HI_P2P_S_LOG_LIST_REQ {
        public static byte[] parseContent(HiChipDefines.STimeDay start, HiChipDefines.STimeDay end, int count, int type,
                                          int reserve, int date, int index, int direction) {
            byte[] buffer = new byte[40];
            putBytes(buffer, 0, start.parseContent(), 8);
            putBytes(buffer, 8, end.parseContent(), 8);
            putInt(buffer, 16, count);
            putInt(buffer, 20, type);
            putInt(buffer, 24, reserve);
            putInt(buffer, 28, date);
            putInt(buffer, 32, index);
            putInt(buffer, 36, direction);
            return buffer;
        }
    }

    /**
     * The head of an event log answer (18460), 24 bytes: sNextDate @0, count @4, endflag @8 (1 = last part),
     * total @12, 8 reserved; count HI_P2P_LOG_INFO entries of 56 bytes follow.
     */
    public static class HI_P2P_S_LOG_LIST_RESP {
        public int sNextDate;
        public int count;
        public int endflag;
        public int total;

        public HI_P2P_S_LOG_LIST_RESP(byte[] data) {
            sNextDate = getInt(data, 0);
            count = getInt(data, 4);
            endflag = getInt(data, 8);
            total = getInt(data, 12);
        }
    }

    /** Alarm picture upload (65561 read, 65560 write), 8 bytes: u32FtpSnap @0, u32MailSnap @4. */
    public static class HI_P2P_S_SNAP_UPLOAD {
        public int u32FtpSnap;
        public int u32MailSnap;

        public HI_P2P_S_SNAP_UPLOAD(byte[] data) {
            u32FtpSnap = getInt(data, 0);
            u32MailSnap = getInt(data, 4);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, u32FtpSnap);
            putInt(buffer, 4, u32MailSnap);
            return buffer;
        }
    }

    /** PIR on/off (18446 read, 18445 write), 4 bytes: u32PirEnable @0. */
    public static class HI_P2P_S_PIR_PARAM {
        public int u32PirEnable;

        public HI_P2P_S_PIR_PARAM(byte[] data) {
            u32PirEnable = getInt(data, 0);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[4];
            putInt(buffer, 0, u32PirEnable);
            return buffer;
        }
    }

    /** PIR sensitivity (65542 read, 65541 write), 4 bytes: s32PirSensi @0 (50 low, 58 middle, 65 high). */
    public static class HI_P2P_S_PIR_SENSI_PARAM {
        public int s32PirSensi;

        public HI_P2P_S_PIR_SENSI_PARAM(byte[] data) {
            s32PirSensi = getInt(data, 0);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[4];
            putInt(buffer, 0, s32PirSensi);
            return buffer;
        }
    }

    /** Human detection (65572 read, 65573 write), 4 bytes: u32SMDEnable @0. */
    public static class HI_P2P_S_ALARM_SMD_PARAM {
        public int u32SMDEnable;

        public HI_P2P_S_ALARM_SMD_PARAM(byte[] data) {
            u32SMDEnable = getInt(data, 0);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[4];
            putInt(buffer, 0, u32SMDEnable);
            return buffer;
        }
    }

    /** Alarm clip length (65548 read, 65547 write), 4 bytes: u32FileLen @0 (15 or 30 s). */
    public static class HI_P2P_S_ALARM_REC_INFO {
        public int u32FileLen;

        public HI_P2P_S_ALARM_REC_INFO(byte[] data) {
            u32FileLen = getInt(data, 0);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[4];
            putInt(buffer, 0, u32FileLen);
            return buffer;
        }
    }

    /** Pictures per alarm (65538 read, 65539 write), 8 bytes: sSnapNum @0 (1-3), sInterval @4. */
    public static class HI_P2P_S_SNAPSHOT_RESP {
        public int sSnapNum;
        public int sInterval;

        public HI_P2P_S_SNAPSHOT_RESP(byte[] data) {
            sSnapNum = getInt(data, 0);
            sInterval = getInt(data, 4);
        }

        public static byte[] parseContent(int snapNum, int interval) {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, snapNum);
            putInt(buffer, 4, interval);
            return buffer;
        }
    }

    /** DNS (65592), 68 bytes: u32DnsDynFlag @0 (0 automatic), strFDNSIP[32] @4, strSDNSIP[32] @36. */
    public static class HI_P2P_S_DEV_DNS_PARAM {
        public int u32DnsDynFlag;
        public byte[] strFDNSIP = new byte[32];
        public byte[] strSDNSIP = new byte[32];

        public HI_P2P_S_DEV_DNS_PARAM(byte[] data) {
            u32DnsDynFlag = getInt(data, 0);
            strFDNSIP = getBytes(data, 4, 32);
            strSDNSIP = getBytes(data, 36, 32);
        }
    }

    /** 4G module version text (65567), 64 bytes: sVersionNunber[64] @0. */
    public static class HI_P2P_S_VERSION_NO {
        public byte[] sVersionNunber = new byte[64];

        public HI_P2P_S_VERSION_NO(byte[] data) {
            sVersionNunber = getBytes(data, 0, 64);
        }
    }

    /** 4G signal (65563), 4 bytes: u32SignalQuality @0. */
    public static class HI_P2P_S_SIGNAL_QUALITY {
        public int u32SignalQuality;

        public HI_P2P_S_SIGNAL_QUALITY(byte[] data) {
            u32SignalQuality = getInt(data, 0);
        }
    }

    /** Pan/tilt firmware (65587), 36 bytes: sPtzVerNo[32] @0, u32Reserve @32. */
    public static class HI_P2P_S_PTZ_CONFIG_PARAM {
        public byte[] sPtzVerNo = new byte[32];
        public int u32Reserve;

        public HI_P2P_S_PTZ_CONFIG_PARAM(byte[] data) {
            sPtzVerNo = getBytes(data, 0, 32);
            u32Reserve = getInt(data, 32);
        }
    }
}
