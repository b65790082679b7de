// Megvii liveness stand-in: the result of a liveness check (its token and images).
package com.megvii.livenessdetection.bean;

import java.util.Map;

public class FaceIDDataStruct {
    public String delta;
    public Map<String, byte[]> images;
}
