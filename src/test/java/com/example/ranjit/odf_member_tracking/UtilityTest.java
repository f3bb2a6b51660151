/*
 * Checks Utility's phone helpers on a menu_page built by Robolectric without starting the service:
 * location through a shadowed Geocoder, network type and Wi-Fi signal through StandInTest.network,
 * and the calendar helpers against java.time. The Geocoder shadow answers whatever list the test
 * puts in its static field.
 */
package com.example.ranjit.odf_member_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UtilityTest.GeocoderAddress.class)
public class UtilityTest {

    /** The host's geocoder: answers the address the test sets. */
    @Implements(Geocoder.class)
    public static class GeocoderAddress {
        /**
         * This field is static, so a value set by one test stays for the next unless it is reset,
         * as the location test does.
         */
        static List<Address> found = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    /**
     * JUnit builds a new instance for each test, so each test gets its own screen.
     */
    private final menu_page screen = Robolectric.buildActivity(menu_page.class).setup().get();

    @Test
    public void locationIsTheLastFixesLocality() {
        // With no last known fix, the result is Patna.
        assertEquals("Patna", Utility.get_mobile_location(screen));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(26.12);
        fix.setLongitude(85.39);
        shadowOf(screen.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.ENGLISH);
        address.setLocality("Muzaffarpur");
        GeocoderAddress.found = Collections.singletonList(address);
        assertEquals("Muzaffarpur", Utility.get_mobile_location(screen));
        GeocoderAddress.found = Collections.emptyList();
        // A fix whose geocoding finds no address also gives Patna.
        assertEquals("Patna", Utility.get_mobile_location(screen));
    }

    @Test
    public void networkTypeAndWifiSignal() {
        StandInTest.network(screen, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, -70);
        // HSPA is reported as 3G, and the Wi-Fi helper returns the RSSI exactly as set.
        assertEquals("3G", Utility.get_internet_type_mobile(screen));
        assertEquals(-70, Utility.get_wifi_net_speed(screen));
        StandInTest.network(screen, ConnectivityManager.TYPE_WIFI, 0, -60);
        assertEquals("WIFI", Utility.get_internet_type_mobile(screen));
        StandInTest.network(screen, null, 0, -60);
        // No active network gives an empty type.
        assertEquals("", Utility.get_internet_type_mobile(screen));
        assertFalse(Utility.check_network_Available(screen));
    }

    @Test
    public void calendarHelpersReadToday() {
        LocalDate today = LocalDate.now();
        assertEquals(today.getYear(), Utility.get_current_year());
        // The month helper is zero-based, with January as 0.
        assertEquals(today.getMonthValue() - 1, Utility.get_current_month());
        assertEquals(today.getDayOfMonth(), Utility.get_current_days());
        // The count turns negative once today is past 31 March 2018.
        assertEquals(ChronoUnit.DAYS.between(today, LocalDate.of(2018, 3, 31)), Utility.total_days_till_31_march_2018());
    }
}
