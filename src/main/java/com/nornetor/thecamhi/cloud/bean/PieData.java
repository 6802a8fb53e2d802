package com.nornetor.thecamhi.cloud.bean;

/**
 * One slice of {@link com.nornetor.thecamhi.cloud.view.MyChart}: its value, and its colour (a colour
 * resource id until MyChart turns it into the colour value). MyChart fills in the start angle, the
 * share of the total and the angle.
 */
public class PieData {
    private float value;
    private int color;
    private float currentStartAngle;
    private float percentage;
    private float angle;

    public PieData(float value, int color) {
        this.value = value;
        this.color = color;
    }

    public float getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setCurrentStartAngle(float currentStartAngle) {
        this.currentStartAngle = currentStartAngle;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }
}
