// Stand-in for the ad SDK's ad request (com.pelvavik.fusionsdk, not served by Maven Central).
package com.pelvavik.fusionsdk.model;

/**
 * Which ad slot to fill and the size the host accepts (the express view size, in dp).
 */
public class AdCode {
    private String codeId;
    private float expressViewAcceptedWidth;
    private float expressViewAcceptedHeight;

    public String getCodeId() {
        return codeId;
    }

    public float getExpressViewAcceptedWidth() {
        return expressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return expressViewAcceptedHeight;
    }

    public static class Builder {
        private final AdCode adCode = new AdCode();

        public Builder setCodeId(String codeId) {
            adCode.codeId = codeId;
            return this;
        }

        /** The placeholder ad is a view, not an image: only the express view size is used. */
        public Builder setImgAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            adCode.expressViewAcceptedWidth = width;
            adCode.expressViewAcceptedHeight = height;
            return this;
        }

        public AdCode build() {
            return adCode;
        }
    }
}
