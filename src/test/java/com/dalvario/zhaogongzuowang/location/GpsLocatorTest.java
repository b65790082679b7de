/*
 * Turns the GPS provider off through Robolectric's location manager shadow and builds the company
 * list activity with a static source flag set. It then checks the toast and the settings intent
 * that the activity starts for a result.
 */
package com.dalvario.zhaogongzuowang.location;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.dalvario.AppRun;
import com.dalvario.dgq.CompanyListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * The company search locates the phone when it opens; with GPS off it asks the user to turn it on
 * and opens the location settings.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsLocatorTest {

    @Test
    public void withGpsOffTheCompanySearchOpensTheLocationSettings() {
        AppRun.backend();
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // sourceFlag is static, so it is set before the build for the activity to see 3 and put
        // back to 0 straight after so it does not stay at 3.
        CompanyListActivity.sourceFlag = 3;
        CompanyListActivity search = Robolectric.buildActivity(CompanyListActivity.class).setup().get();
        CompanyListActivity.sourceFlag = 0;

        assertEquals("请开启GPS导航...", ShadowToast.getTextOfLatestToast());
        // The settings screen is started for a result, so the check reads the next activity
        // started for a result rather than a plain start.
        Intent settings = Shadows.shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
    }
}
