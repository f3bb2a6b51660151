/*
 * Sends a caller-built query string to one of several methods of a SOAP 1.1 web service at URL and
 * returns the reply as plain text. Each query method builds its own request with the single
 * property qry and calls the service on the calling thread. It returns the response string, the
 * text "Null Response" when the body is empty, or the exception's text when the call fails.
 * check_db_connectivity reduces the same call to a status code, and check_update_version compares
 * the newest version the service reports against Utility.ver.
 */
package com.example.ranjit.odf_member_tracking;

import android.os.Build;
import android.os.StrictMode;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class Connectivity {

    /**
     * Endpoint used by every method here; it is public and non-final, so a change made by other
     * code affects all later calls.
     */
    public static String URL = "http://203.0.113.10/brlps_cbo/webservice.asmx";

    /**
     * Namespace for every request object; each SOAP_ACTION string repeats it as a prefix, so the
     * two must change together.
     */
    public static String NAMESPACE = "http://soap-service.example/";


    /**
     * Asks the get_all_records_orcl web method to run qry and returns whatever string it sends
     * back; turning that text into rows is left to the caller.
     */
    public static String get_records_orcl(String qry) {
        // Starts empty so that on failure the catch block yields just the exception's toString,
        // such as the exception class name followed by its message.
        String res = "";

        String SOAP_ACTION = "http://soap-service.example/get_all_records_orcl";
        String METHOD_NAME = "get_all_records_orcl";

        // Allow the network call on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            // The permissive policy stays on this thread after the method returns, so later
            // network or disk work on the same thread is not flagged either.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);
        // SOAP 1.1 envelope; dotNet makes ksoap2 encode parameters the way an .asmx service
        // expects, so the server can bind the qry parameter.
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);

        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);
            // The cast assumes a simple value; a complex reply throws ClassCastException, which
            // the catch turns into the returned text.
            SoapPrimitive response = (SoapPrimitive) env.getResponse();

            if (response != null) {
                res = response.toString();
            } else {
                // Callers get this marker rather than null, so a returned string should be
                // compared against it before it is used as data.
                res = "Null Response";
            }
        } catch (Exception ex) {
            res = res + ex;
        }
        return (res);
    }

    /**
     * Same flow as get_records_orcl, sent to the get_all_records_sql web method instead.
     */
    public static String get_records_sql(String qry) {
        String res = "";

        String SOAP_ACTION = "http://soap-service.example/get_all_records_sql";
        String METHOD_NAME = "get_all_records_sql";

        // Allow the network call on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);

        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);
            SoapPrimitive response = (SoapPrimitive) env.getResponse();

            if (response != null) {
                res = response.toString();
            } else {
                res = "Null Response";
            }
        } catch (Exception ex) {
            res = res + ex;
        }
        return (res);
    }

    /**
     * Sends qry to save_record_sql; the result is whatever text the service returns, so the caller
     * has to judge success from that string or from exception text.
     */
    public static String save_record_sql(String qry) {
        String SOAP_ACTION = "http://soap-service.example/save_record_sql";
        String METHOD_NAME = "save_record_sql";
        String res="";

        // Allow the network call on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);

        // Make an HTTP request to the web service
        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);  // Make the SOAP connection to the web method
            // Obtain the response
            SoapPrimitive response = (SoapPrimitive) env.getResponse();
            if(response==null)
            {
                res="Null Response";
            }
            else
                res=response.toString();

        } catch (Exception ex) {
            res = res + ex;
        }
        return (res);
    }

    /**
     * The Java name and the web method name differ here; only SOAP_ACTION and METHOD_NAME decide
     * which server method runs.
     */
    public static String find_one_record_orcl(String qry) {
        String res = "";

        String SOAP_ACTION = "http://soap-service.example/get_one_record_orcl";
        String METHOD_NAME = "get_one_record_orcl";

        // Allow the network call on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);

        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);
            SoapPrimitive response = (SoapPrimitive) env.getResponse();

            if (response != null) {
                res = response.toString();
            } else {
                res = "Null Response";
            }
        } catch (Exception ex) {
            res = res + ex;
        }
        return (res);
    }

    /**
     * check_update_version uses this method and expects the reply to be exactly the single value
     * its query selects.
     */
    public static String find_one_record_sql(String qry) {
        String res = "";

        String SOAP_ACTION = "http://soap-service.example/get_one_record_sql";
        String METHOD_NAME = "get_one_record_sql";

        // Allow the network call on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);

        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);
            SoapPrimitive response = (SoapPrimitive) env.getResponse();

            if (response != null) {
                res = response.toString();
            } else {
                res = "Null Response";
            }
        } catch (Exception ex) {
            res = res + ex;
        }
        return (res);
    }

    /**
     * Same request shape as the other query methods; only SOAP_ACTION and METHOD_NAME change.
     */
    public static String get_one_row_orcl(String qry) {
        String res = "";

        String SOAP_ACTION = "http://soap-service.example/get_one_row_orcl";
        String METHOD_NAME = "get_one_row_orcl";

        // Allow the network call on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);

        // Make an HTTP request to the web service
        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);  // Make the SOAP connection to the web method
            // Obtain the response
            SoapPrimitive response = (SoapPrimitive) env.getResponse();
            if(response==null)
            {
                res="Null Response";
            }
            else
                res=response.toString();

        } catch (Exception ex) {
            res = res + ex;
        }
        return (res);
    }

    /**
     * SQL counterpart of get_one_row_orcl, calling the get_one_row_sql web method.
     */
    public static String get_one_row_sql(String qry) {
        String res = "";

        String SOAP_ACTION = "http://soap-service.example/get_one_row_sql";
        String METHOD_NAME = "get_one_row_sql";

        // Allow the network call on the calling thread
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
        request.addProperty("qry", qry);
        SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        env.dotNet = true;
        env.setOutputSoapObject(request);

        // Make an HTTP request to the web service
        HttpTransportSE trans = new HttpTransportSE(URL);
        try {
            trans.call(SOAP_ACTION, env);  // Make the SOAP connection to the web method
            // Obtain the response
            SoapPrimitive response = (SoapPrimitive) env.getResponse();
            if(response==null)
            {
                res="Null Response";
            }
            else
                res=response.toString();

        } catch (Exception ex) {
            res = res + ex;
        }
        return (res);
    }

    // 0 = call failed, 1 = response received, 2 = empty response
    public static int check_db_connectivity(){

     // Stays 0 unless trans.call completes and the response casts cleanly, because any exception,
     // an unreachable host included, skips both assignments.
     int status=0;

     try {

         String SOAP_ACTION = "http://soap-service.example/get_one_record_sql";
         String METHOD_NAME = "get_one_record_sql";

         // Allow the network call on the calling thread
         if (android.os.Build.VERSION.SDK_INT > 9) {
             StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
             StrictMode.setThreadPolicy(policy);
         }
         SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
         // The fixed count query only serves as a probe; its value is never read, so a count of
         // zero still yields status 1.
         String qry="select count(*) 'cnt' from vo_hns_user_table";
         request.addProperty("qry", qry);
         SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
         env.dotNet = true;
         env.setOutputSoapObject(request);


         HttpTransportSE trans = new HttpTransportSE(URL);

             trans.call(SOAP_ACTION, env);
             SoapPrimitive response = (SoapPrimitive) env.getResponse();

             if (response != null) {
                 status=1;
             } else {
                 status=2;
             }


     }
     catch (Exception ex)
     {

     }
        return status;
    }

    public static boolean check_update_version(){
    // Asks for the version with the latest release_date; a failed call leaves exception text or
    // "Null Response" in res, which will not normally match, giving false.
    String res=find_one_record_sql("select top 1 ver from vo_hns_version order by release_date desc");
    // Case-insensitive match against Utility.ver: a server value "VER 1.0" matches "Ver 1.0" and
    // returns true, while "Ver 1.1" returns false.
    if(res.equalsIgnoreCase(Utility.ver)){
        return true;
    }
    else
        return false;

    }

}
