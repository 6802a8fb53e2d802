package com.nornetor.thecamhi.bean;

/** Placeholder until the camera layer lands (branch camera). */
public class MyCamera {
}
