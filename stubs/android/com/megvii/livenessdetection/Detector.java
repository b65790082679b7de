// Megvii liveness stand-in: the face-action detector; no frames are ever captured here.
package com.megvii.livenessdetection;

import java.util.ArrayList;
import java.util.List;

public class Detector {
    public enum DetectionType {
        POS_PITCH, POS_PITCH_UP, POS_PITCH_DOWN, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, MOUTH, BLINK
    }

    private final List<DetectionFrame> validFrames = new ArrayList<>();

    public List<DetectionFrame> getValidFrame() {
        return validFrames;
    }
}
