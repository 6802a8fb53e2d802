package com.nornetor.thecamhi.base;

/** The app's static helpers. */
public class HiTools {
}
