// A stand-in for the camera SDK's global switches (com.hichip.system.HiSystemValue).
package com.hichip.system;

public class HiSystemValue {
    /** True shows the SDK's debug output and the app's debug entries. */
    public static boolean DEBUG_MODE = false;
}
