package com.nornetor.thecamhi.zbar;

import cn.hichip.zbar.QrConfig;

/**
 * Holds the scanner options QRActivity falls back to when its intent carries no "extra_this_config".
 */
public class QrManager {
    private static QrManager instance;
    private final QrConfig options = new QrConfig();

    public static synchronized QrManager getInstance() {
        if (instance == null) {
            instance = new QrManager();
        }
        return instance;
    }

    public QrConfig getOptions() {
        return options;
    }
}
