// Stand-in for the WebRTC stream library (org.webrtcncg): no media, no native code.
package org.webrtcncg;

public interface VideoEncoder {
    class BitrateAllocation {
        public final int[][] bitratesBbps;

        public BitrateAllocation(int[][] bitratesBbps) {
            this.bitratesBbps = bitratesBbps;
        }
    }

    class EncoderInfo {
        public final int requestedResolutionAlignment;
        public final boolean applyAlignmentToAllSimulcastLayers;

        public EncoderInfo(int requestedResolutionAlignment, boolean applyAlignmentToAllSimulcastLayers) {
            this.requestedResolutionAlignment = requestedResolutionAlignment;
            this.applyAlignmentToAllSimulcastLayers = applyAlignmentToAllSimulcastLayers;
        }
    }

    class ResolutionBitrateLimits {
        public final int frameSizePixels;
        public final int minBitrateBps;
        public final int maxBitrateBps;

        public ResolutionBitrateLimits(int frameSizePixels, int minBitrateBps, int maxBitrateBps) {
            this.frameSizePixels = frameSizePixels;
            this.minBitrateBps = minBitrateBps;
            this.maxBitrateBps = maxBitrateBps;
        }
    }

    class RateControlParameters {
        public final BitrateAllocation bitrate;
        public final double framerateFps;

        public RateControlParameters(BitrateAllocation bitrate, double framerateFps) {
            this.bitrate = bitrate;
            this.framerateFps = framerateFps;
        }
    }

    /**
     * Only rate allocation is declared here, while WebRTC's encoder interface also has setup,
     * encode and release methods, plus a default setRates that rounds the frame rate up and passes
     * the RateControlParameters fields here.
     */
    VideoCodecStatus setRateAllocation(BitrateAllocation allocation, int framerate);
}
