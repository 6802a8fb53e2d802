package com.nornetor.thecamhi.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Camera UIDs listed in assets/blackUid.json, filled by the splash screen on a worker thread. */
public class UidConfigUtil {
    public static Map<String, String[]> blackUidMap = new ConcurrentHashMap<>();
}
