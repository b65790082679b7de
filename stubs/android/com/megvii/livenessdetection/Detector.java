// Megvii liveness stand-in (the check cannot be done here): the face-action detector never starts, so no
// frames are ever captured.
package com.megvii.livenessdetection;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Detector {
    public enum DetectionType {
        POS_PITCH, POS_PITCH_UP, POS_PITCH_DOWN, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT, MOUTH, BLINK
    }

    private final List<DetectionFrame> validFrames = new ArrayList<>();

    public Detector(Context context, DetectionConfig config) {
    }

    /** Loads the detection model; the stand-in has no detector, so this answers false (cannot be done). */
    public boolean init(Context context, byte[] model, String licence) {
        return false;
    }

    public void release() {
    }

    public List<DetectionFrame> getValidFrame() {
        return validFrames;
    }
}
