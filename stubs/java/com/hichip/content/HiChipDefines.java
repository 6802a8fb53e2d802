// A stand-in for the camera SDK's command structs (com.hichip.content.HiChipDefines). Each struct has one byte
// layout (little-endian numbers, NUL-padded text), given by its offsets below: new X(byte[]) reads it (missing
// bytes read as 0), parseContent() writes it. The app and the simulated camera (com.hichip.control) use the same
// classes, so both sides agree on every offset.
package com.hichip.content;

import com.hichip.tools.Packet;

/**
 * Each constructor reads its fields through the get helpers, so a null or short input gives zero
 * numbers and zero-filled arrays rather than an exception. A number whose bytes are only partly
 * there reads as 0 as a whole, and a text field whose start lies past the end stays all zero. That
 * is what lets callers start from new X(null) and set fields before calling parseContent(). When
 * writing, putBytes copies a byte-array field only up to its declared width: a longer array is
 * cut, a shorter or null one leaves the rest zero, and one that fills the width is written with no
 * NUL. The static parseContent(...) overloads give the same bytes from plain arguments, with no
 * instance needed.
 */
public class HiChipDefines {

    static int getInt(byte[] data, int offset) {
        return data != null && data.length >= offset + 4 ? Packet.byteArrayToInt_Little(data, offset) : 0;
    }

    static short getShort(byte[] data, int offset) {
        return data != null && data.length >= offset + 2 ? Packet.byteArrayToShort_Little(data, offset) : 0;
    }

    static byte getByte(byte[] data, int offset) {
        return data != null && data.length > offset ? data[offset] : 0;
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

    static void putShort(byte[] buffer, int offset, short value) {
        System.arraycopy(Packet.shortToByteArray_Little(value), 0, buffer, offset, 2);
    }

    static void putBytes(byte[] buffer, int offset, byte[] source, int length) {
        if (source != null) {
            System.arraycopy(source, 0, buffer, offset, Math.min(length, source.length));
        }
    }

    /** Date and time, 8 bytes: year (2) @0, month @2, day @3, wday @4, hour @5, minute @6, second @7. */
    public static class STimeDay {
        public static final int SIZE = 8;
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        public STimeDay(byte[] data, int offset) {
            year = getShort(data, offset);
            month = getByte(data, offset + 2);
            day = getByte(data, offset + 3);
            wday = getByte(data, offset + 4);
            hour = getByte(data, offset + 5);
            minute = getByte(data, offset + 6);
            second = getByte(data, offset + 7);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[SIZE];
            putShort(buffer, 0, year);
            buffer[2] = month;
            buffer[3] = day;
            buffer[4] = wday;
            buffer[5] = hour;
            buffer[6] = minute;
            buffer[7] = second;
            return buffer;
        }

        /** "yyyy-MM-dd HH:mm:ss". */
        @Override
        public String toString() {
            return String.format("%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        }
    }

    /** Image mirror and flip, 12 bytes: u32Channel @0, u32Mirror @4, u32Flip @8. */
    public static class HI_P2P_S_DISPLAY {
        public int u32Channel;
        public int u32Mirror;
        public int u32Flip;

        public HI_P2P_S_DISPLAY(byte[] data) {
            u32Channel = getInt(data, 0);
            u32Mirror = getInt(data, 4);
            u32Flip = getInt(data, 8);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[12];
            putInt(buffer, 0, u32Channel);
            putInt(buffer, 4, u32Mirror);
            putInt(buffer, 8, u32Flip);
            return buffer;
        }
    }

    /** Siren on/off, 4 bytes: enable @0. */
    public static class HI_P2P_RING_Fun {
        public int enable;

        public HI_P2P_RING_Fun(byte[] data) {
            enable = getInt(data, 0);
        }

        public static byte[] parseContent(int enable) {
            return Packet.intToByteArray_Little(enable);
        }

        public byte[] parseContent() {
            return parseContent(enable);
        }
    }

    /** Smart tracking on/off, 4 bytes: bSmartTrack @0. */
    public static class HI_P2P_SMART_MOTO {
        public int bSmartTrack;

        public HI_P2P_SMART_MOTO(byte[] data) {
            bSmartTrack = getInt(data, 0);
        }

        public static byte[] parseContent(int smartTrack) {
            return Packet.intToByteArray_Little(smartTrack);
        }

        public byte[] parseContent() {
            return parseContent(bSmartTrack);
        }
    }

    /** A lens/PTZ command, 16 bytes: u32Channel @0, u32Ctrl @4, u32Mode @8, u16Step @12, u16Speed @14. */
    public static class HI_P2P_S_PTZ_CTRL {
        public int u32Channel;
        public int u32Ctrl;
        public int u32Mode;
        public short u16Step;
        public short u16Speed;

        public HI_P2P_S_PTZ_CTRL(byte[] data) {
            u32Channel = getInt(data, 0);
            u32Ctrl = getInt(data, 4);
            u32Mode = getInt(data, 8);
            u16Step = getShort(data, 12);
            u16Speed = getShort(data, 14);
        }

        public static byte[] parseContent(int channel, int ctrl, int mode, short step, short speed) {
            byte[] buffer = new byte[16];
            putInt(buffer, 0, channel);
            putInt(buffer, 4, ctrl);
            putInt(buffer, 8, mode);
            putShort(buffer, 12, step);
            putShort(buffer, 14, speed);
            return buffer;
        }

        public byte[] parseContent() {
            return parseContent(u32Channel, u32Ctrl, u32Mode, u16Step, u16Speed);
        }
    }

    /** White light, 8 bytes: u32Chn @0, u32State @4. */
    public static class HI_P2P_WHITE_LIGHT_INFO {
        public int u32Chn;
        public int u32State;

        public HI_P2P_WHITE_LIGHT_INFO(byte[] data) {
            u32Chn = getInt(data, 0);
            u32State = getInt(data, 4);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, u32Chn);
            putInt(buffer, 4, u32State);
            return buffer;
        }
    }

    /** White light with mode, 12 bytes: u32Chn @0, u32State @4, u32Mode @8. */
    public static class HI_P2P_WHITE_LIGHT_INFO_EXT {
        public int u32Chn;
        public int u32State;
        public int u32Mode;

        public HI_P2P_WHITE_LIGHT_INFO_EXT(byte[] data) {
            u32Chn = getInt(data, 0);
            u32State = getInt(data, 4);
            u32Mode = getInt(data, 8);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[12];
            putInt(buffer, 0, u32Chn);
            putInt(buffer, 4, u32State);
            putInt(buffer, 8, u32Mode);
            return buffer;
        }
    }

    /** Light type, 8 bytes: u32Chn @0, s32State @4. */
    public static class ABSOLUTE_LIGHT_TYPE {
        public int u32Chn;
        public int s32State;

        public ABSOLUTE_LIGHT_TYPE(byte[] data) {
            u32Chn = getInt(data, 0);
            s32State = getInt(data, 4);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, u32Chn);
            putInt(buffer, 4, s32State);
            return buffer;
        }
    }

    /** Alarm sound type, 8 bytes: u32Channel @0, u32Type @4. */
    public static class ALARMTOSOUND_TYPE {
        public int u32Channel;
        public int u32Type;

        public ALARMTOSOUND_TYPE(byte[] data) {
            u32Channel = getInt(data, 0);
            u32Type = getInt(data, 4);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[8];
            putInt(buffer, 0, u32Channel);
            putInt(buffer, 4, u32Type);
            return buffer;
        }
    }

    /** Alarm actions, 20 bytes: u32Channel @0, u32SDRec @4, u32EmailSnap @8, u32FtpSnap @12, u32FtpRec @16. */
    public static class HI_P2P_S_ALARM_PARAM {
        public int u32Channel;
        public int u32SDRec;
        public int u32EmailSnap;
        public int u32FtpSnap;
        public int u32FtpRec;

        public HI_P2P_S_ALARM_PARAM(byte[] data) {
            u32Channel = getInt(data, 0);
            u32SDRec = getInt(data, 4);
            u32EmailSnap = getInt(data, 8);
            u32FtpSnap = getInt(data, 12);
            u32FtpRec = getInt(data, 16);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[20];
            putInt(buffer, 0, u32Channel);
            putInt(buffer, 4, u32SDRec);
            putInt(buffer, 8, u32EmailSnap);
            putInt(buffer, 12, u32FtpSnap);
            putInt(buffer, 16, u32FtpRec);
            return buffer;
        }
    }

    /** Automatic (plan) recording, 12 bytes: u32Channel @0, u32Enable @4, u32FileTime @8. */
    public static class HI_P2P_S_REC_AUTO_PARAM {
        public int u32Channel;
        public int u32Enable;
        public int u32FileTime;

        public HI_P2P_S_REC_AUTO_PARAM(byte[] data) {
            u32Channel = getInt(data, 0);
            u32Enable = getInt(data, 4);
            u32FileTime = getInt(data, 8);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[12];
            putInt(buffer, 0, u32Channel);
            putInt(buffer, 4, u32Enable);
            putInt(buffer, 8, u32FileTime);
            return buffer;
        }
    }

    /** Motion alarm, 12 bytes: u32Channel @0, u32Enable @4, sensi @8 (1..100). */
    public static class HI_P2P_S_ALM_PARAM {
        public int u32Channel;
        public int u32Enable;
        public int sensi;

        public HI_P2P_S_ALM_PARAM(byte[] data) {
            u32Channel = getInt(data, 0);
            u32Enable = getInt(data, 4);
            sensi = getInt(data, 8);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[12];
            putInt(buffer, 0, u32Channel);
            putInt(buffer, 4, u32Enable);
            putInt(buffer, 8, sensi);
            return buffer;
        }
    }

    /**
     * Device information, 268 bytes: strDeviceName[64] @0, strModel[64] @64, strSoftVer[64] @128,
     * strHardVer[64] @192, u32NetType @256, sUserNum @260, u32Channel @264.
     */
    public static class HI_P2P_S_DEV_INFO {
        public byte[] strDeviceName = new byte[64];
        public byte[] strModel = new byte[64];
        public byte[] strSoftVer = new byte[64];
        public byte[] strHardVer = new byte[64];
        public int u32NetType;
        public int sUserNum;
        public int u32Channel;

        public HI_P2P_S_DEV_INFO(byte[] data) {
            strDeviceName = getBytes(data, 0, 64);
            strModel = getBytes(data, 64, 64);
            strSoftVer = getBytes(data, 128, 64);
            strHardVer = getBytes(data, 192, 64);
            u32NetType = getInt(data, 256);
            sUserNum = getInt(data, 260);
            u32Channel = getInt(data, 264);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[268];
            putBytes(buffer, 0, strDeviceName, 64);
            putBytes(buffer, 64, strModel, 64);
            putBytes(buffer, 128, strSoftVer, 64);
            putBytes(buffer, 192, strHardVer, 64);
            putInt(buffer, 256, u32NetType);
            putInt(buffer, 260, sUserNum);
            putInt(buffer, 264, u32Channel);
            return buffer;
        }
    }

    /**
     * Extended device information, 376 bytes: aszSystemName[64] @0, aszSystemModel[64] @64,
     * aszSystemSoftVersion[64] @128, aszSystemHardVersion[64] @192, aszMac[32] @256, u32NetType @288,
     * sUserNum @292, u32Channel @296, aszSerial[64] @300, u32Reserve @364, sMcuDate[8] @368 (the MCU firmware
     * date: year as two bytes high first, month, day, then hour, minute, second, hundredths written as hex digits).
     */
    public static class HI_P2P_GET_DEV_INFO_EXT {
        public byte[] aszSystemName = new byte[64];
        public byte[] aszSystemModel = new byte[64];
        public byte[] aszSystemSoftVersion = new byte[64];
        public byte[] aszSystemHardVersion = new byte[64];
        public byte[] aszMac = new byte[32];
        public int u32NetType;
        public int sUserNum;
        public int u32Channel;
        public byte[] aszSerial = new byte[64];
        public int u32Reserve;
        public byte[] sMcuDate = new byte[8];

        public HI_P2P_GET_DEV_INFO_EXT(byte[] data) {
            aszSystemName = getBytes(data, 0, 64);
            aszSystemModel = getBytes(data, 64, 64);
            aszSystemSoftVersion = getBytes(data, 128, 64);
            aszSystemHardVersion = getBytes(data, 192, 64);
            aszMac = getBytes(data, 256, 32);
            u32NetType = getInt(data, 288);
            sUserNum = getInt(data, 292);
            u32Channel = getInt(data, 296);
            aszSerial = getBytes(data, 300, 64);
            u32Reserve = getInt(data, 364);
            sMcuDate = getBytes(data, 368, 8);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[376];
            putBytes(buffer, 0, aszSystemName, 64);
            putBytes(buffer, 64, aszSystemModel, 64);
            putBytes(buffer, 128, aszSystemSoftVersion, 64);
            putBytes(buffer, 192, aszSystemHardVersion, 64);
            putBytes(buffer, 256, aszMac, 32);
            putInt(buffer, 288, u32NetType);
            putInt(buffer, 292, sUserNum);
            putInt(buffer, 296, u32Channel);
            putBytes(buffer, 300, aszSerial, 64);
            putInt(buffer, 364, u32Reserve);
            putBytes(buffer, 368, sMcuDate, 8);
            return buffer;
        }
    }

    /**
     * Network settings, 172 bytes: strIPAddr[32] @0, strNetMask[32] @32, strGateWay[32] @64, strFDNSIP[32] @96,
     * strSDNSIP[32] @128, u32DhcpFlag @160, u32Port @164, u32Channel @168.
     */
    public static class HI_P2P_S_NET_PARAM {
        public byte[] strIPAddr = new byte[32];
        public byte[] strNetMask = new byte[32];
        public byte[] strGateWay = new byte[32];
        public byte[] strFDNSIP = new byte[32];
        public byte[] strSDNSIP = new byte[32];
        public int u32DhcpFlag;
        public int u32Port;
        public int u32Channel;

        public HI_P2P_S_NET_PARAM(byte[] data) {
            strIPAddr = getBytes(data, 0, 32);
            strNetMask = getBytes(data, 32, 32);
            strGateWay = getBytes(data, 64, 32);
            strFDNSIP = getBytes(data, 96, 32);
            strSDNSIP = getBytes(data, 128, 32);
            u32DhcpFlag = getInt(data, 160);
            u32Port = getInt(data, 164);
            u32Channel = getInt(data, 168);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[172];
            putBytes(buffer, 0, strIPAddr, 32);
            putBytes(buffer, 32, strNetMask, 32);
            putBytes(buffer, 64, strGateWay, 32);
            putBytes(buffer, 96, strFDNSIP, 32);
            putBytes(buffer, 128, strSDNSIP, 32);
            putInt(buffer, 160, u32DhcpFlag);
            putInt(buffer, 164, u32Port);
            putInt(buffer, 168, u32Channel);
            return buffer;
        }
    }

    /** An RF sensor paired with the camera, 68 bytes: u32Index @0, sRfCode[16] @4, sRfType[16] @20, sRfName[32] @36. */
    public static class HI_P2P_IPCRF_INFO {
        public int u32Index;
        public byte[] sRfCode = new byte[16];
        public byte[] sRfType = new byte[16];
        public byte[] sRfName = new byte[32];

        public HI_P2P_IPCRF_INFO(byte[] data) {
            u32Index = getInt(data, 0);
            sRfCode = getBytes(data, 4, 16);
            sRfType = getBytes(data, 20, 16);
            sRfName = getBytes(data, 36, 32);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[68];
            putInt(buffer, 0, u32Index);
            putBytes(buffer, 4, sRfCode, 16);
            putBytes(buffer, 20, sRfType, 16);
            putBytes(buffer, 36, sRfName, 32);
            return buffer;
        }
    }

    /**
     * FTP settings, 456 bytes: u32Channel @0, strSvr[64] @4, u32Port @68, strUsernm[64] @72, strPasswd[64] @136,
     * strFilePath[256] @200.
     */
    public static class HI_P2P_S_FTP_PARAM {
        public int u32Channel;
        public byte[] strSvr = new byte[64];
        public int u32Port;
        public byte[] strUsernm = new byte[64];
        public byte[] strPasswd = new byte[64];
        public byte[] strFilePath = new byte[256];

        public HI_P2P_S_FTP_PARAM(byte[] data) {
            u32Channel = getInt(data, 0);
            strSvr = getBytes(data, 4, 64);
            u32Port = getInt(data, 68);
            strUsernm = getBytes(data, 72, 64);
            strPasswd = getBytes(data, 136, 64);
            strFilePath = getBytes(data, 200, 256);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[456];
            putInt(buffer, 0, u32Channel);
            putBytes(buffer, 4, strSvr, 64);
            putInt(buffer, 68, u32Port);
            putBytes(buffer, 72, strUsernm, 64);
            putBytes(buffer, 136, strPasswd, 64);
            putBytes(buffer, 200, strFilePath, 256);
            return buffer;
        }
    }

    /**
     * FTP settings with passive mode, 476 bytes: u32Channel @0, strSvr[64] @4, u32Port @68, u32Mode @72,
     * strUsernm[64] @76, strPasswd[64] @140, strFilePath[256] @204, u32Check @460, strReserve[12] @464.
     */
    public static class HI_P2P_S_FTP_PARAM_EXT {
        public int u32Channel;
        public byte[] strSvr = new byte[64];
        public int u32Port;
        public int u32Mode;
        public byte[] strUsernm = new byte[64];
        public byte[] strPasswd = new byte[64];
        public byte[] strFilePath = new byte[256];
        public int u32Check;
        public byte[] strReserve = new byte[12];

        public HI_P2P_S_FTP_PARAM_EXT(byte[] data) {
            u32Channel = getInt(data, 0);
            strSvr = getBytes(data, 4, 64);
            u32Port = getInt(data, 68);
            u32Mode = getInt(data, 72);
            strUsernm = getBytes(data, 76, 64);
            strPasswd = getBytes(data, 140, 64);
            strFilePath = getBytes(data, 204, 256);
            u32Check = getInt(data, 460);
            strReserve = getBytes(data, 464, 12);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[476];
            putInt(buffer, 0, u32Channel);
            putBytes(buffer, 4, strSvr, 64);
            putInt(buffer, 68, u32Port);
            putInt(buffer, 72, u32Mode);
            putBytes(buffer, 76, strUsernm, 64);
            putBytes(buffer, 140, strPasswd, 64);
            putBytes(buffer, 204, strFilePath, 256);
            putInt(buffer, 460, u32Check);
            putBytes(buffer, 464, strReserve, 12);
            return buffer;
        }
    }

    /**
     * FTP settings with long user name and password, 732 bytes: u32Channel @0, strSvr[64] @4, u32Port @68,
     * u32Mode @72, strUsernm[128] @76, strPasswd[256] @204, strFilePath[256] @460, u32Check @716, strReserve[12] @720.
     */
    public static class HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT {
        public int u32Channel;
        public byte[] strSvr = new byte[64];
        public int u32Port;
        public int u32Mode;
        public byte[] strUsernm = new byte[128];
        public byte[] strPasswd = new byte[256];
        public byte[] strFilePath = new byte[256];
        public int u32Check;
        public byte[] strReserve = new byte[12];

        public HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT(byte[] data) {
            u32Channel = getInt(data, 0);
            strSvr = getBytes(data, 4, 64);
            u32Port = getInt(data, 68);
            u32Mode = getInt(data, 72);
            strUsernm = getBytes(data, 76, 128);
            strPasswd = getBytes(data, 204, 256);
            strFilePath = getBytes(data, 460, 256);
            u32Check = getInt(data, 716);
            strReserve = getBytes(data, 720, 12);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[732];
            putInt(buffer, 0, u32Channel);
            putBytes(buffer, 4, strSvr, 64);
            putInt(buffer, 68, u32Port);
            putInt(buffer, 72, u32Mode);
            putBytes(buffer, 76, strUsernm, 128);
            putBytes(buffer, 204, strPasswd, 256);
            putBytes(buffer, 460, strFilePath, 256);
            putInt(buffer, 716, u32Check);
            putBytes(buffer, 720, strReserve, 12);
            return buffer;
        }
    }

    /**
     * E-mail settings with a long password, 976 bytes: strSvr[64] @0, u32Port @64, u32Ssl @68, u32Auth @72,
     * strUsernm[64] @76, strFrom[64] @140, u32Check @204, strPasswd[256] @208, strTo[192] @464 (three addresses of
     * 64), strSubject[128] @656, strText[192] @784.
     */
    public static class HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT {
        public byte[] strSvr = new byte[64];
        public int u32Port;
        public int u32Ssl;
        public int u32Auth;
        public byte[] strUsernm = new byte[64];
        public byte[] strFrom = new byte[64];
        public int u32Check;
        public byte[] strPasswd = new byte[256];
        public byte[] strTo = new byte[192];
        public byte[] strSubject = new byte[128];
        public byte[] strText = new byte[192];

        public HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(byte[] data) {
            strSvr = getBytes(data, 0, 64);
            u32Port = getInt(data, 64);
            u32Ssl = getInt(data, 68);
            u32Auth = getInt(data, 72);
            strUsernm = getBytes(data, 76, 64);
            strFrom = getBytes(data, 140, 64);
            u32Check = getInt(data, 204);
            strPasswd = getBytes(data, 208, 256);
            strTo = getBytes(data, 464, 192);
            strSubject = getBytes(data, 656, 128);
            strText = getBytes(data, 784, 192);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[976];
            putBytes(buffer, 0, strSvr, 64);
            putInt(buffer, 64, u32Port);
            putInt(buffer, 68, u32Ssl);
            putInt(buffer, 72, u32Auth);
            putBytes(buffer, 76, strUsernm, 64);
            putBytes(buffer, 140, strFrom, 64);
            putInt(buffer, 204, u32Check);
            putBytes(buffer, 208, strPasswd, 256);
            putBytes(buffer, 464, strTo, 192);
            putBytes(buffer, 656, strSubject, 128);
            putBytes(buffer, 784, strText, 192);
            return buffer;
        }
    }

    /** Product and vendor codes, 128 bytes: strProduct[64] @0, strVendor[64] @64. */
    public static class HI_P2P_S_VENDOR {
        public byte[] strProduct = new byte[64];
        public byte[] strVendor = new byte[64];

        public HI_P2P_S_VENDOR(byte[] data) {
            strProduct = getBytes(data, 0, 64);
            strVendor = getBytes(data, 64, 64);
        }

        public byte[] parseContent() {
            byte[] buffer = new byte[128];
            putBytes(buffer, 0, strProduct, 64);
            putBytes(buffer, 64, strVendor, 64);
            return buffer;
        }
    }
}
