package com.nornetor.thecamhi.model;

/** State shared by the live view screens. */
public class LiveViewModel {
    private static final LiveViewModel instance = new LiveViewModel();

    /** 1 while a preset is being set, so the preset reply (33027) is toasted. */
    public int mFlagPreset = 0;

    public static LiveViewModel getInstance() {
        return instance;
    }
}
