/*
 * Lists the SHGs of one village by taking the village id from the incoming extra, querying
 * matching M_CBO rows in the background and showing each returned record in a list.
 */
package com.example.ranjit.odf_member_tracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class shg_details_display extends Activity
{
    ListView lv1;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shg_details_display);
        lv1=findViewById(R.id.lst_shg_details_display_shg);
        String vill=getIntent().getExtras().getString("village");
        // The id is the text before the first colon, trimmed, e.g. an extra of 101 : Village A
        // gives 101; a value with no colon is used whole.
        String vill_id=vill.split(":")[0].trim();
        // Single quotes in the id are doubled so the id stays inside the SQL string literal; each
        // row is the CBO name and formation date joined by ' : '.
        String find_shg_qry="select CBO_NAME||' : '||FORMATION_DATE  from M_CBO where VILLAGE_ID='"+vill_id.replace("'", "''")+"' and CBO_TYPE_ID=3 and RECORD_STATUS=1;";
        myclass_show_shg m1=new myclass_show_shg();
        m1.execute(find_shg_qry);


    }
    class myclass_show_shg extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<>();
        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String res = Connectivity.get_records_orcl(params[0]);
            return res;
        }
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(shg_details_display.this, "ProgressDialog"," Wait for a few Seconds");
        }
        protected void onPostExecute(String res)
        {
            if(isDestroyed()) return;
            pd.dismiss();
              // An empty result still splits into one empty string, so the list then shows one
              // blank row.
              String   arr[]=res.split(":::");

            ArrayAdapter<String> da=new ArrayAdapter<String>(shg_details_display.this,android.R.layout.simple_expandable_list_item_1,arr);
            lv1.setAdapter(da);
        }
    }

}
