// Stand-in for the closed BokeCC live-push SDK: the push settings, built and handed on as they are.
package com.bokecc.sdk.mobile.push.core;

import java.io.Serializable;

/**
 * Push settings in public fields; the builder fills one instance and build returns that same
 * object, so later builder calls still change it.
 */
public class DWPushConfig implements Serializable {
    public int fps, bitrate, orientation, cameraType, videoResolution, rtmpNodeIndex;
    public boolean beauty;

    @Override
    public String toString() {
        return "orientation " + orientation + "\nvideoResolution " + videoResolution + "\nfps " + fps + "\nbitrate " + bitrate
                + "\ncameraType " + cameraType + "\nbeauty " + beauty + "\nrtmpNodeIndex " + rtmpNodeIndex;
    }

    public static class DWPushConfigBuilder {
        private final DWPushConfig mConfig = new DWPushConfig();

        public DWPushConfigBuilder fps(int fps) { mConfig.fps = fps; return this; }
        public DWPushConfigBuilder beauty(boolean beauty) { mConfig.beauty = beauty; return this; }
        public DWPushConfigBuilder bitrate(int bitrate) { mConfig.bitrate = bitrate; return this; }
        public DWPushConfigBuilder orientation(int orientation) { mConfig.orientation = orientation; return this; }
        public DWPushConfigBuilder cameraType(int cameraType) { mConfig.cameraType = cameraType; return this; }
        public DWPushConfigBuilder videoResolution(int videoResolution) { mConfig.videoResolution = videoResolution; return this; }
        public DWPushConfigBuilder rtmpNodeIndex(int rtmpNodeIndex) { mConfig.rtmpNodeIndex = rtmpNodeIndex; return this; }

        public DWPushConfig build() {
            return mConfig;
        }
    }
}
