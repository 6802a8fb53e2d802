/*
 * Holds one process-wide IdPool, a ReleaseId created when the class loads, and getIdPool hands
 * that same object to every caller. ReleaseId keeps ten string identifiers, each with a plain
 * setter and getter, and each starts as an empty string. Because the instance is shared, a value
 * set through one caller is what every later getter call returns, so setters must run before the
 * identifiers are read.
 */
package com.nornetor.thecamhi.utils;

public class Configs {
    /**
     * Created eagerly and never replaced; configuration changes happen only through its setters.
     */
    private static final IdPool INSTANCE = new ReleaseId();

    public static IdPool getIdPool() {
        return INSTANCE;
    }

    /**
     * Fields are mutable and unvalidated: a setter accepts any value, including null, and the
     * matching getter returns it unchanged.
     */
    private static class ReleaseId implements IdPool {
        private String APPID = "";
        private String USERID = "";
        private String SPLASH = "";
        private String INTERSTITIAL = "";
        private String NATIVE = "";
        private String VIDEO_NATIVE_EXPRESS = "";
        private String BANNER = "";
        private String REWARD = "";
        private String NATIVE_EXPRESS = "";
        private String FULL_SCREEN_VIDEO = "";

        /**
         * Each setter overwrites the previous value outright; calling it twice keeps only the
         * second value.
         */
        @Override
        public void setAPPID(String APPID) {
            this.APPID = APPID;
        }

        @Override
        public void setUSERID(String USERID) {
            this.USERID = USERID;
        }

        @Override
        public void setSPLASH(String SPLASH) {
            this.SPLASH = SPLASH;
        }

        @Override
        public void setINTERSTITIAL(String INTERSTITIAL) {
            this.INTERSTITIAL = INTERSTITIAL;
        }

        @Override
        public void setNATIVE(String NATIVE) {
            this.NATIVE = NATIVE;
        }

        @Override
        public void setVIDEO_NATIVE_EXPRESS(String VIDEO_NATIVE_EXPRESS) {
            this.VIDEO_NATIVE_EXPRESS = VIDEO_NATIVE_EXPRESS;
        }

        @Override
        public void setBANNER(String BANNER) {
            this.BANNER = BANNER;
        }

        @Override
        public void setREWARD(String REWARD) {
            this.REWARD = REWARD;
        }

        @Override
        public void setNATIVE_EXPRESS(String NATIVE_EXPRESS) {
            this.NATIVE_EXPRESS = NATIVE_EXPRESS;
        }

        @Override
        public void setFULL_SCREEN_VIDEO(String FULL_SCREEN_VIDEO) {
            this.FULL_SCREEN_VIDEO = FULL_SCREEN_VIDEO;
        }

        /**
         * Each getter returns the last value set, or the initial empty string if its setter was
         * never called.
         */
        @Override
        public String getAPPID() {
            return APPID;
        }

        @Override
        public String getUSERID() {
            return USERID;
        }

        @Override
        public String getSPLASH() {
            return SPLASH;
        }

        @Override
        public String getINTERSTITIAL() {
            return INTERSTITIAL;
        }

        @Override
        public String getNATIVE() {
            return NATIVE;
        }

        @Override
        public String getVIDEO_NATIVE_EXPRESS() {
            return VIDEO_NATIVE_EXPRESS;
        }

        @Override
        public String getBANNER() {
            return BANNER;
        }

        @Override
        public String getREWARD() {
            return REWARD;
        }

        @Override
        public String getNATIVE_EXPRESS() {
            return NATIVE_EXPRESS;
        }

        @Override
        public String getFULL_SCREEN_VIDEO() {
            return FULL_SCREEN_VIDEO;
        }
    }
}
