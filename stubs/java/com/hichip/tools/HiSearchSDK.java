// A stand-in for the camera SDK's LAN search / wake-on-LAN helper (com.hichip.tools.HiSearchSDK). Waking a
// low-power camera is a device action: this stand-in only keeps which camera MAC it is waking, and sends nothing.
package com.hichip.tools;

import com.hichip.base.HiLog;

public class HiSearchSDK {
    private String wakingMac;

    public void Wol_WakeUpStart(String mac) {
        wakingMac = mac;
        HiLog.v("Wol_WakeUpStart " + mac);
    }

    public void Wol_WakeUpStop() {
        if (wakingMac != null) {
            HiLog.v("Wol_WakeUpStop " + wakingMac);
        }
        wakingMac = null;
    }
}

