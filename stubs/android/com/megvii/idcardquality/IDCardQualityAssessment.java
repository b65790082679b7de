// Megvii liveness stand-in (the check cannot be done here): the ID-card photo check never starts.
package com.megvii.idcardquality;

import android.content.Context;

public class IDCardQualityAssessment {
    /** Loads the check's model; the stand-in has no checker, so this answers false (cannot be done). */
    public boolean init(Context context, byte[] model) {
        return false;
    }

    public void release() {
    }
}
