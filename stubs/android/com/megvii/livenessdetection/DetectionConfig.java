// Megvii liveness stand-in: the settings of a face-action detector.
package com.megvii.livenessdetection;

public class DetectionConfig {
    private DetectionConfig() {
    }

    public static class Builder {
        public DetectionConfig build() {
            return new DetectionConfig();
        }
    }
}
