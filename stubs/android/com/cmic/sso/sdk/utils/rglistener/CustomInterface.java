// China Mobile one-tap login stand-in: a click handler for a view of the login page.
package com.cmic.sso.sdk.utils.rglistener;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
