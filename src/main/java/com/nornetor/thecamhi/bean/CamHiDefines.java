package com.nornetor.thecamhi.bean;

import com.hichip.tools.Packet;

/**
 * The app's own camera command structs. Little-endian numbers and NUL-padded text at the offsets given for each
 * struct; new X(byte[]) reads them (missing bytes read as 0), parseContent writes them.
 */
public class CamHiDefines {

    static int getInt(byte[] data, int offset) {
        return data != null && data.length >= offset + 4 ? Packet.byteArrayToInt_Little(data, offset) : 0;
    }

    static byte[] getBytes(byte[] data, int offset, int length) {
        byte[] out = new byte[length];
        if (data != null && data.length > offset) {
            System.arraycopy(data, offset, out, 0, Math.min(length, data.length - offset));
        }
        return out;
    }

    static void putInt(byte[] buffer, int offset, int value) {
        System.arraycopy(Packet.intToByteArray_Little(value), 0, buffer, offset, 4);
    }

    static void putBytes(byte[] buffer, int offset, byte[] source, int length) {
        if (source != null) {
            System.arraycopy(source, 0, buffer, offset, Math.min(length, source.length));
        }
    }

    /**
     * Push registration on the camera (16690 register, 16691 unregister), 16 bytes: u32Channel @0,
     * u32SubId @4 (the push subscription), u32UtcHours @8, u32Enable @12.
     */
    public static class HI_P2P_ALARM_TOKEN_INFO {
        public static byte[] parseContent(int channel, int subId, int utcHours, int enable) {
            byte[] buffer = new byte[16];
            putInt(buffer, 0, channel);
            putInt(buffer, 4, subId);
            putInt(buffer, 8, utcHours);
            putInt(buffer, 12, enable);
            return buffer;
        }
    }

    /** The push server the camera sends alarms to (16735), 32 bytes: szAlarmAddr[32] @0. */
    public static class HI_P2P_ALARM_ADDRESS {
        public static byte[] parseContent(String address) {
            byte[] buffer = new byte[32];
            putBytes(buffer, 0, address.getBytes(), 31);
            return buffer;
        }
    }

    /**
     * 4G operator and signal (65566), 16 bytes: s32ShowName @0, s32ShowSignal @4, s32SignalQuality @8,
     * s32OperatorName @12 (0 cmcc, 1 cucc, 2 ctcc).
     */
    public static class HI_P2P_SIGNAL_OPERATOR {
        public int s32ShowName;
        public int s32ShowSignal;
        public int s32SignalQuality;
        public int s32OperatorName;

        public HI_P2P_SIGNAL_OPERATOR(byte[] data) {
            s32ShowName = getInt(data, 0);
            s32ShowSignal = getInt(data, 4);
            s32SignalQuality = getInt(data, 8);
            s32OperatorName = getInt(data, 12);
        }

        @Override
        public String toString() {
            return "HI_P2P_SIGNAL_OPERATOR{s32ShowName=" + s32ShowName + ", s32ShowSignal=" + s32ShowSignal
                    + ", s32SignalQuality=" + s32SignalQuality + ", s32OperatorName=" + s32OperatorName + "}";
        }
    }

    /**
     * 4G operator by name and signal (65568), 44 bytes: s32ShowName @0, s32ShowSignal @4, s32SignalQuality @8,
     * s32OperatorName[32] @12.
     */
    public static class HI_P2P_GET_SIGNAL_OPERATOR_EXT {
        public int s32ShowName;
        public int s32ShowSignal;
        public int s32SignalQuality;
        public byte[] s32OperatorName = new byte[32];

        public HI_P2P_GET_SIGNAL_OPERATOR_EXT(byte[] data) {
            s32ShowName = getInt(data, 0);
            s32ShowSignal = getInt(data, 4);
            s32SignalQuality = getInt(data, 8);
            s32OperatorName = getBytes(data, 12, 32);
        }

        @Override
        public String toString() {
            return "HI_P2P_GET_SIGNAL_OPERATOR_EXT{s32ShowName=" + s32ShowName + ", s32ShowSignal=" + s32ShowSignal
                    + ", s32SignalQuality=" + s32SignalQuality + ", s32OperatorName=" + Packet.getString(s32OperatorName) + "}";
        }
    }

    /** The account string the camera keeps (16826 read, 16825 write), 256 bytes: sAuthStr[256] @0. */
    public static class HI_P2P_USER_AUTH {
        public byte[] sAuthStr = new byte[256];

        public HI_P2P_USER_AUTH(byte[] data) {
            sAuthStr = getBytes(data, 0, 256);
        }
    }

    /** Cloud storage on the camera (16809 read, 16808 write), 8 bytes: u32CloudEnable @0, u32CloudUpdate @4. */
    public static class HI_P2P_CLOUD_UPDATE {
        public int u32CloudEnable;
        public int u32CloudUpdate;

        public HI_P2P_CLOUD_UPDATE(byte[] data) {
            u32CloudEnable = getInt(data, 0);
            u32CloudUpdate = getInt(data, 4);
        }

        public static byte[] parseContent(int cloudEnable, int cloudUpdate) {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, cloudEnable);
            putInt(buffer, 4, cloudUpdate);
            return buffer;
        }

        public byte[] parseContent() {
            return parseContent(u32CloudEnable, u32CloudUpdate);
        }
    }
}
