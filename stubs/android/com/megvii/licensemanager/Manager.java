// Megvii liveness stand-in (the check cannot be done here): licences are never fetched, so every check
// reports that it could not be done. No server is called.
package com.megvii.licensemanager;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Manager {
    private final List<ILicenseManager> managers = new ArrayList<>();

    public Manager(Context context) {
    }

    public void registerLicenseManager(ILicenseManager manager) {
        managers.add(manager);
    }

    /** No licence server is reachable here: the registered managers stay without a licence. */
    public void takeLicenseFromNetwork(String uuid) {
    }
}
