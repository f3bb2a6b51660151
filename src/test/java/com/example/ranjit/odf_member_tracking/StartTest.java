/*
 * Launches the app as the phone does and checks the gate behind Show Report: the click leads to
 * the menu only when the network passes and the version the service holds matches; otherwise it
 * shows a dialog and starts nothing. Each case sets the network after the home screen opens and
 * before the click, then settles so the click's service calls have finished.
 */
package com.example.ranjit.odf_member_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends StandInTest {

    /** Starts the launcher that the manifest names, as the phone does, and taps "Show Report". */
    private home_page showReport(Integer type, int subtype, int rssi) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reading the launcher from the manifest checks that home_page is the entry screen instead
        // of assuming it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(home_page.class.getName(), launch.getComponent().getClassName());
        home_page home = open(home_page.class, launch);
        network(home, type, subtype, rssi);
        home.findViewById(R.id.btn_home_page_show_report).performClick();
        settle();
        return home;
    }

    @Test
    public void showReportOpensMenuWhenVersionMatches() throws Exception {
        home_page home = showReport(ConnectivityManager.TYPE_WIFI, 0, -55);
        assertEquals(menu_page.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void weakWifiStillPassesOnA4gLink() throws Exception {
        // LTE passes even with a -127 Wi-Fi signal, so on a mobile link the Wi-Fi strength does
        // not decide the outcome.
        home_page home = showReport(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, -127);
        assertEquals(menu_page.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherVersionShowsTheServiceMessage() throws Exception {
        // Changing the version the service holds to Ver 2.0 makes the gate refuse and show its
        // update message.
        assertEquals("1", Connectivity.save_record_sql("update version_table set version='Ver 2.0'"));
        home_page home = showReport(ConnectivityManager.TYPE_WIFI, 0, -55);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals("A new version of SHG Tracker is out. Please update the app.", dialogMessage());
    }

    @Test
    public void noNetworkOrSlowLinkIsRefused() throws Exception {
        // A missing network and an EDGE link with a weak Wi-Fi signal both get the same refusal.
        home_page none = showReport(null, 0, -55);
        assertEquals("Internet is not Found or Speed is too slow.", dialogMessage());
        assertNull(shadowOf(none).getNextStartedActivity());
        home_page slow = showReport(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, -127);
        assertEquals("Internet is not Found or Speed is too slow.", dialogMessage());
        assertNull(shadowOf(slow).getNextStartedActivity());
    }

    @Test
    public void serviceDownShowsTheError() throws Exception {
        // Stopping the service before the click makes the gate show the call's exception text.
        service.stop();
        home_page home = showReport(ConnectivityManager.TYPE_WIFI, 0, -55);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(dialogMessage(), dialogMessage().contains("ConnectException"));
    }

    @Test
    public void menuImagesOpenTheTwoReports() throws Exception {
        // The menu is opened directly, and each image starts one of the two report screens.
        menu_page menu = open(menu_page.class, new Intent());
        menu.findViewById(R.id.img_mem_details).performClick();
        assertEquals(dist_wise_report.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        menu.findViewById(R.id.img_bank_details).performClick();
        assertEquals(dist_wise_bank_details.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
