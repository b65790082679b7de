// Megvii liveness stand-in: one captured camera frame with the face cut out.
package com.megvii.livenessdetection;

public class DetectionFrame {
    private final byte[] croppedFace;

    DetectionFrame(byte[] croppedFace) {
        this.croppedFace = croppedFace;
    }

    public byte[] getCroppedFaceImageData() {
        return croppedFace;
    }
}
