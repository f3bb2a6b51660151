/*
 * Base class for the tests that talk to the service. Before each test it starts a WebService on
 * the folder data() returns and points Connectivity.URL at it, and after each test it stops the
 * service. The static helpers end in settle(), which idles the main looper until no progress
 * dialog is showing, so the service calls started by onCreate, a spinner pick or a click have
 * finished before the test reads the views. Because open(), follow() and pick() all settle, a test
 * can assert right after calling them.
 */
package com.example.ranjit.odf_member_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import webservice.WebService;

/** Runs each test against the web-service stand-in, started on a free loopback port. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    WebService service;

    /**
     * Subclasses override this to start the service on other data; the path is relative to the
     * directory the tests run in.
     */
    Path data() throws Exception {
        return Paths.get("stubs/webservice/sample");
    }

    @Before
    public void startService() throws Exception {
        service = new WebService(0, data());
        // Connectivity.URL is static, so every call the app makes during the test goes to this
        // service, and it must be set before any screen opens.
        Connectivity.URL = service.url();
    }

    @After
    public void stopService() throws Exception {
        service.stop();
    }

    /** Idles the main looper until no task's progress dialog is left showing. */
    static void settle() throws InterruptedException {
        // At most 1000 rounds of 20 ms of looper time plus 10 ms of real sleep, so a call that
        // never ends fails the test after at least ten seconds of real waiting instead of hanging
        // it.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            boolean busy = false;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                busy |= d instanceof ProgressDialog && d.isShowing();
            }
            if (!busy) {
                return;
            }
            // The real sleep gives work running off the main thread time to finish and post its
            // result back to the looper.
            Thread.sleep(10);
        }
        fail("the service calls did not finish");
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Opens the screen that the activity started last, with the Intent it built. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) throws InterruptedException {
        // getNextStartedActivity removes the Intent it returns, so each started screen can be
        // followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /**
     * Items are matched on the whole toString text, and a selection makes the screen reload, which
     * settle() waits for.
     */
    static void pick(Spinner spinner, String item) throws InterruptedException {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                settle();
                return;
            }
        }
        fail(item + " is not listed");
    }

    /** Puts the phone on a network of that type (null for none) with that Wi-Fi signal. */
    static void network(Activity a, Integer type, int subtype, int rssi) {
        // A null type leaves no active network at all.
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                        NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(rssi);
        ShadowWifiManager wifiManager = shadowOf(a.getApplicationContext().getSystemService(WifiManager.class));
        wifiManager.setConnectionInfo(wifi);
        wifiManager.setScanResults(new ArrayList<>());
    }

    /** Adds a row to a table of the service's Oracle database, through a call the app makes. */
    static void insert(String table, String values) {
        // Wrapping the insert in a select lets it go through the query call, which expects rows
        // back.
        Connectivity.get_records_orcl("select * from final table (insert into " + table + " values (" + values + "))");
    }

    static String text(Activity a, int id) {
        // The link views are read through this cast too, so they must be TextViews as well.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return shadowOf(dialog).getMessage().toString();
    }
}
