// China Mobile one-tap login stand-in: keeps the click handlers for views of the login page (no page is shown here).
package com.cmic.sso.sdk.utils.rglistener;

import java.util.HashMap;
import java.util.Map;

public class RegistListener {
    private static final RegistListener INSTANCE = new RegistListener();

    private final Map<String, CustomInterface> listeners = new HashMap<>();

    public static RegistListener getInstance() {
        return INSTANCE;
    }

    public void add(String viewId, CustomInterface listener) {
        listeners.put(viewId, listener);
    }
}
