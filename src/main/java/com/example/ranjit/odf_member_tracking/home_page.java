/*
 * Entry screen: the show button checks connectivity and the version row on the server before
 * opening menu_page, and reports a version mismatch or an unexpected reply in a dialog.
 */
package com.example.ranjit.odf_member_tracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class home_page extends Activity
{
    Button btn_show;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_page);
        btn_show=findViewById(R.id.btn_home_page_show_report);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                check_version();
            }
        });
    }
    void check_version()
    {
        // Goes on only when a network is available and either get_wifi_net_speed returns more than
        // -80 or the mobile connection type is 4G or 3G.
        if(Utility.check_network_Available(this)&&(Utility.get_wifi_net_speed(this)>-80||Utility.get_internet_type_mobile(home_page.this).equals("4G")||Utility.get_internet_type_mobile(home_page.this).equals("3G")))
        {
            String ver_qry="Select * from version_table";
            myclass_check_version m1=new myclass_check_version();
            m1.execute(ver_qry);
        }
        else
        {
            Utility.msgdlg(this,"SHG TRACKER","Internet is not Found or Speed is too slow.").show();
        }
    }

    /**
     * Fetches one row from version_table in the background and compares it with Utility.ver.
     */
    class myclass_check_version extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;

        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String res = Connectivity.get_one_row_sql(params[0]);
            return res;
        }

        protected void onPreExecute()
        {
            pd=ProgressDialog.show(home_page.this, "ProgressDialog"," Wait for a few Seconds");
        }

        protected void onPostExecute(String res)
        {
            if(isDestroyed()) return;
            pd.dismiss();
            // expected row: "<version>__<message>"
            String arr[]=res.split("__");
            // Only a reply that splits into exactly two parts is checked; any other shape,
            // including error text, is shown as it is.
            if(arr.length==2)
            {
                // A case-insensitive match of the first part opens the menu; otherwise the second
                // part is shown, e.g. a reply X__Please update, where X differs from Utility.ver,
                // shows Please update.
                if(arr[0].equalsIgnoreCase(Utility.ver))
                {
                    Intent p1=new Intent(home_page.this,menu_page.class);
                    startActivity(p1);
                }
                else
                {
                    Utility.msgdlg(home_page.this,"SHG Tracker",arr[1]).show();
                }
            }
            else
            {
                Utility.msgdlg(home_page.this,"SHG Tracker",res).show();
            }

        }

    }
}
