package com.nornetor.thecamhi.bean;

import com.hichip.content.HiChipDefines;
import com.hichip.tools.Packet;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** Struct bytes written and read back, and the byte conversions they rest on. */
public class StructLayoutTest {

    @Test
    public void packetConvertsLittleEndianAndCStrings() {
        byte[] bytes = Packet.intToByteArray_Little(0x12345678);
        assertArrayEquals(new byte[]{0x78, 0x56, 0x34, 0x12}, bytes);
        assertEquals(-2, Packet.byteArrayToInt_Little(new byte[]{9, (byte) 0xfe, (byte) 0xff, (byte) 0xff, (byte) 0xff}, 1));
        assertEquals("abc", Packet.getString(new byte[]{'a', 'b', 'c', 0, 'd'}));
        assertEquals("abc", Packet.getString(new byte[]{'a', 'b', 'c'}));
        assertEquals("07 E8 0C 1F", Packet.getHex(new byte[]{0x07, (byte) 0xe8, 0x0c, 0x1f, 0x55}, 4));
    }

    @Test
    public void lowPowerSettingsReadBackWhatWasWritten() {
        OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO plan = new OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO(new byte[12]);
        plan.u32Enable = 1;
        plan.u32FileLen = 600;
        OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO planBack = new OSCamHiDefines.HI_P2P_S_PLAN_REC_INFO(plan.parseContent());
        assertEquals(1, planBack.u32Enable);
        assertEquals(600, planBack.u32FileLen);

        OSCamHiDefines.HI_P2P_S_LED_SWITCH led = new OSCamHiDefines.HI_P2P_S_LED_SWITCH(new byte[4]);
        led.u8LedSwitch = 1;
        assertArrayEquals(new byte[]{1, 0, 0, 0}, led.parseContent());
        assertEquals(1, new OSCamHiDefines.HI_P2P_S_LED_SWITCH(led.parseContent()).u8LedSwitch);

        byte[] snapshot = OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP.parseContent(3, 19);
        assertEquals(3, new OSCamHiDefines.HI_P2P_S_SNAPSHOT_RESP(snapshot).sSnapNum);
        // a short reply reads as zeros instead of failing
        assertEquals(0, new OSCamHiDefines.HI_P2P_S_POWER_MODE_PARAM(new byte[2]).u32PowerMode);
    }

    @Test
    public void logQueryAndTimeLayout() {
        HiChipDefines.STimeDay start = new HiChipDefines.STimeDay(new byte[0], 0);
        HiChipDefines.STimeDay end = new HiChipDefines.STimeDay(new byte[0], 0);
        end.year = 2024;
        end.month = 3;
        end.day = 7;
        end.hour = 9;
        end.minute = 5;
        end.second = 1;
        assertEquals("0000-00-00 00:00:00", start.toString());
        assertEquals("2024-03-07 09:05:01", new HiChipDefines.STimeDay(end.parseContent(), 0).toString());

        byte[] request = OSCamHiDefines.HI_P2P_S_LOG_LIST_REQ.parseContent(start, end, 30, 0, 0, 20240307, 0xFFFF, 1);
        assertEquals(40, request.length);
        assertEquals("2024-03-07 09:05:01", new HiChipDefines.STimeDay(request, 8).toString());
        assertEquals(30, Packet.byteArrayToInt_Little(request, 16));
        assertEquals(20240307, Packet.byteArrayToInt_Little(request, 28));
        assertEquals(0xFFFF, Packet.byteArrayToInt_Little(request, 32));
        assertEquals(1, Packet.byteArrayToInt_Little(request, 36));

        byte[] item = new byte[56];
        System.arraycopy(end.parseContent(), 0, item, 0, 8);
        System.arraycopy(Packet.intToByteArray_Little(42), 0, item, 12, 4);
        System.arraycopy("P_20240307_090501_090601.h264".getBytes(), 0, item, 16, 29);
        OSCamHiDefines.HI_P2P_LOG_INFO info = new OSCamHiDefines.HI_P2P_LOG_INFO(item);
        assertEquals(42, info.index);
        assertEquals("2024-03-07 09:05:01", new HiChipDefines.STimeDay(info.sStartTime, 0).toString());
        assertEquals("P_20240307_090501_090601.h264", Packet.getString(info.sRecFileName));
    }

    @Test
    public void sdkStructsKeepTheOffsetsTheScreensWriteAt() {
        // ShareQRDetCodeActivity writes the account at 200 of a 456-byte FTP struct, port 21 at 68
        byte[] ftp = new byte[456];
        System.arraycopy(Packet.intToByteArray_Little(21), 0, ftp, 68, 4);
        System.arraycopy("AC1234|138".getBytes(), 0, ftp, 200, 10);
        HiChipDefines.HI_P2P_S_FTP_PARAM param = new HiChipDefines.HI_P2P_S_FTP_PARAM(ftp);
        assertEquals(21, param.u32Port);
        assertEquals("AC1234|138", Packet.getString(param.strFilePath));
        assertArrayEquals(ftp, param.parseContent());

        byte[] mail = new byte[976];
        System.arraycopy("AC1234|".getBytes(), 0, mail, 208, 7);
        assertEquals("AC1234|", Packet.getString(new HiChipDefines.HI_P2P_S_EMAIL_PARAM_NEWPWD255_EXT(mail).strPasswd));
        byte[] ftpLong = new byte[732];
        System.arraycopy("AC1234|".getBytes(), 0, ftpLong, 460, 7);
        assertEquals("AC1234|", Packet.getString(new HiChipDefines.HI_P2P_S_FTP_PARAM_EXT_NEWPWD255_EXT(ftpLong).strFilePath));

        // ShareSettingActivity reads the MCU date from bytes 368..375 of the extended device information
        HiChipDefines.HI_P2P_GET_DEV_INFO_EXT info = new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(null);
        info.aszSystemModel = "M1".getBytes();
        info.sMcuDate = new byte[]{0x07, (byte) 0xe8, 12, 5, 0x13, 0x45, 0x09, 0x50};
        byte[] bytes = info.parseContent();
        assertEquals(376, bytes.length);
        assertEquals("07 E8 0C 05 13 45 09 50", Packet.getHex(java.util.Arrays.copyOfRange(bytes, 368, 376), 8));
        assertEquals("M1", Packet.getString(new HiChipDefines.HI_P2P_GET_DEV_INFO_EXT(bytes).aszSystemModel));
    }
}
