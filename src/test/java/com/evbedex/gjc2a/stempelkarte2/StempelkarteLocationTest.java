/*
 * Robolectric tests for the list's location menu item, with fine-location permission granted and
 * the app's location preference turned on before each test. One test feeds a GPS fix to the shadow
 * location manager before asking; the other asks with no fix at all. Both read the resulting alert
 * text through the base class's helper.
 */
package com.evbedex.gjc2a.stempelkarte2;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StempelkarteLocationTest extends AppTestBase {

	@Before
	public void locationServiceOn() {
		// Both the permission and the preference are set before each test, so the location item is
		// not refused for either reason.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		preferences().edit().putBoolean("use_location_service_yes_no", true).commit();
	}

	@Test
	public void showsTheCurrentPosition() {
		StempelkarteList list = Robolectric.buildActivity(StempelkarteList.class).setup().get();
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(48.20849);
		location.setLongitude(16.37208);
		// The fix is given before the menu item is clicked, so it is already known when the list
		// asks for the position.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		shadowOf(list).clickMenuItem(R.id.menu_location);

		// The alert shows latitude and longitude cut to three decimals, 48.20849 to 48.208 and
		// 16.37208 to 16.372, followed by the provider name.
		assertTrue(latestAlert(), latestAlert().contains("48.208/16.372 (gps"));
		assertTrue(latestAlert(), latestAlert().contains("Stempelkarte 2.0"));
	}

	@Test
	public void withoutAFixSaysSo() {
		// No fix is simulated here, so the alert must begin with the message used when no position
		// is known.
		StempelkarteList list = Robolectric.buildActivity(StempelkarteList.class).setup().get();
		shadowOf(list).clickMenuItem(R.id.menu_location);

		assertTrue(latestAlert(), latestAlert().startsWith("kann nicht ermittelt werden!"));
	}
}
