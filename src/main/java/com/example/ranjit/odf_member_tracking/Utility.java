/*
 * Static helpers for a simple OK dialog, a place name from the last known location, calendar
 * values, a pause and network status checks, plus public static fields holding shared state. ver
 * is the local version string that Connectivity.check_update_version compares with the server's
 * newest one. Helpers that take an Activity use it as a Context, to build a dialog or reach system
 * services.
 */
package com.example.ranjit.odf_member_tracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.List;

public class Utility {

public static boolean db_status=false;
public static String msg="";
public static boolean ismsg=false;
/**
 * Must equal the server's version value, ignoring case, for check_update_version to report true.
 */
public static String ver="Ver 1.0";

/**
 * Returns the builder, not a shown dialog, so the caller must call show(); the OK button's null
 * listener just dismisses.
 */
public static AlertDialog.Builder msgdlg(Activity cntx,String title,String msg){
        AlertDialog.Builder bldr=new AlertDialog.Builder(cntx);
        bldr.setMessage(msg);
        bldr.setPositiveButton("OK",null);
        bldr.setCancelable(true);
        bldr.create();
        bldr.setTitle(title);
        return bldr;
        }

/**
 * Tries enabled providers in the order getProviders returns them and reverse-geocodes the first
 * cached fix that has a locality; no fresh fix is requested.
 */
public static String get_mobile_location(Activity cntx){
        try {
            LocationManager lm=(LocationManager)cntx.getSystemService(Context.LOCATION_SERVICE);
            for(String provider:lm.getProviders(true)) {
                Location loc=lm.getLastKnownLocation(provider);
                if(loc!=null) {
                    List<Address> addr=new Geocoder(cntx).getFromLocation(loc.getLatitude(),loc.getLongitude(),1);
                    if(addr!=null&&!addr.isEmpty()&&addr.get(0).getLocality()!=null)
                        return addr.get(0).getLocality();
                }
            }
        }
        catch(Exception ex) {

        }
        // Fixed fallback, also reached when a lookup throws, for example without location
        // permission or geocoder network access.
        return "Patna";
    }

/**
 * Only day, month and year are overwritten, so cal_to keeps the current time of day; MONTH is
 * zero-based.
 */
public static long total_days_till_31_march_2018(){
        Calendar cal_to=Calendar.getInstance();
        cal_to.set(Calendar.DAY_OF_MONTH,31);
        cal_to.set(Calendar.MONTH,2);
        cal_to.set(Calendar.YEAR,2018);

        Calendar cal_from=Calendar.getInstance();
        long t; // unit time
        int d; // unit day
        long days;
        t = (cal_to.getTimeInMillis() - cal_from.getTimeInMillis()); // unit time
        d = 1000 * 60 * 60 * 24; // unit day
        // Integer division truncates toward zero: 36 hours left gives 1, and once the target has
        // passed the result turns negative.
        days = t / d;

        return days;
    }

public static int get_current_year(){
        Calendar cal_from2=Calendar.getInstance();
        int year=cal_from2.get(Calendar.YEAR);
        return year;
    }

public static int get_current_month()
    {
        Calendar cal_from3=Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January returns 0 and December 11.
        int month=cal_from3.get(Calendar.MONTH);
        return month;
    }

public static int get_current_days(){
        Calendar cal_from4=Calendar.getInstance();
        int days=cal_from4.get(Calendar.DAY_OF_MONTH);
        return days;
    }

/**
 * The argument goes straight to Thread.sleep, which counts milliseconds, so sleep(1000) pauses
 * about one second; an interrupt ends the pause early.
 */
public static void sleep(int sec){
        try {
        Thread.sleep(sec);
        }
        catch(Exception ex) {

        }
    }

public static boolean check_network_Available(Activity cntx) {
        boolean isnetAvailable=false;
        ConnectivityManager cm = (ConnectivityManager) cntx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if ((ni != null) && (ni.isConnected())) {
            isnetAvailable=true;
        }
        return isnetAvailable;

    }

/**
 * Returns the raw RSSI of the current Wi-Fi connection in dBm, e.g. -55, rather than a speed;
 * values closer to 0 mean a stronger signal.
 */
public static int get_wifi_net_speed(Activity cntx){
        WifiManager wifiManager = (WifiManager) cntx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> wifiList = wifiManager.getScanResults();
        for (ScanResult scanResult : wifiList) {

            int level = WifiManager.calculateSignalLevel(scanResult.level, 5);
            String strength = String.valueOf(level);
        }

        // Signal strength (RSSI) of the current connection
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

            int level1 = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
            String strength1 = String.valueOf(level1);
            return wifiInfo.getRssi();


    }

public static String get_internet_type_mobile(Activity cntx){
        String msg="";
        ConnectivityManager cm = (ConnectivityManager) cntx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // An empty string also comes back for other network types and for mobile subtypes not
        // listed below, such as EDGE.
        if(info==null)
        {
            return msg;
        }
        if(info.getType()==ConnectivityManager.TYPE_WIFI)
        {

            msg="WIFI";
        }
       else if(info.getType()==ConnectivityManager.TYPE_MOBILE)
        {
            if(info.getSubtype()==TelephonyManager.NETWORK_TYPE_UMTS||info.getSubtype()==TelephonyManager.NETWORK_TYPE_HSDPA||info.getSubtype()==TelephonyManager.NETWORK_TYPE_HSPA||info.getSubtype()==TelephonyManager.NETWORK_TYPE_HSUPA||info.getSubtype()==TelephonyManager.NETWORK_TYPE_HSPA)
            {
                msg="3G";
            }
            else if(info.getSubtype()==TelephonyManager.NETWORK_TYPE_LTE||info.getSubtype()==TelephonyManager.NETWORK_TYPE_IWLAN)
            {
                msg="4G";
            }
            else if(info.getSubtype()==TelephonyManager.NETWORK_TYPE_UNKNOWN)
            {
                msg="UNKNOWN";
            }

        }
        return msg;
    }

}
