// Megvii liveness stand-in: a licence holder that the licence Manager can be asked to fill.
package com.megvii.licensemanager;

public interface ILicenseManager {
    /** Time until the cached licence runs out; 0 when there is none. */
    long checkCachedLicense();
}
