/*
 * Shows a village's self-help-group report. District, block and village summary texts arrive as
 * intent extras, then a background query loads the village's SHG list into a spinner. Choosing an
 * SHG starts a second background task that counts its members and writes the count onto an
 * underlined button, and the refresh button runs the list load again. Both tasks hand results back
 * on the UI thread and touch views only while the activity is alive. Tapping the member button
 * with an SHG chosen forwards every summary text plus the SHG entry to shg_member_list.
 */
package com.example.ranjit.odf_member_tracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class shg_wise_report extends Activity {
    TextView lbl_dist_nm, lbl_tot_block,lbl_tot_vill_in_dist,lbl_tot_shg_in_dist,lbl_tot_mem_in_dist,lbl_block_nm,lbl_tot_vill_in_block,lbl_tot_shg_in_block,lbl_tot_mem_in_block,lbl_vill_nm,lbl_tot_shg_in_vill,lbl_tot_mem_in_vill;
    Button btn_refresh;
    Button lnk_tot_mem_in_shg;
    Spinner cmb_shg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shg_wise_report);

        lbl_dist_nm=findViewById(R.id.lbl_shg_wise_report_dist_nm);
        lbl_tot_block=findViewById(R.id.lbl_shg_wise_report_tot_block_in_dist);
        lbl_tot_vill_in_dist=findViewById(R.id.lbl_shg_wise_report_tot_vill_in_dist);
        lbl_tot_shg_in_dist=findViewById(R.id.lbl_shg_wise_report_tot_shg_in_dist);
        lbl_tot_mem_in_dist=findViewById(R.id.lbl_shg_wise_report_tot_shg_mem_in_dist);

        lbl_block_nm=findViewById(R.id.lbl_shg_wise_report_block_nm);
        lbl_tot_vill_in_block=findViewById(R.id.lbl_shg_wise_report_tot_vill_in_block);
        lbl_tot_shg_in_block=findViewById(R.id.lbl_shg_wise_report_tot_shg_in_block);
        lbl_tot_mem_in_block=findViewById(R.id.lbl_shg_wise_report_tot_shg_mem_in_block);

        lbl_vill_nm=findViewById(R.id.lbl_shg_wise_report_vill_nm);
        lbl_tot_shg_in_vill=findViewById(R.id.lbl_shg_wise_report_tot_shg_in_vill);
        lbl_tot_mem_in_vill=findViewById(R.id.lbl_shg_wise_report_tot_shg_mem_in_vill);

        btn_refresh=findViewById(R.id.btn_shg_wise_report_refresh);
        lnk_tot_mem_in_shg=findViewById(R.id.lnkbtn_shg_wise_report_tot_member);
        // Adds the underline flag to the existing paint flags, so the button reads as a link
        // without losing its other text styling.
        lnk_tot_mem_in_shg.setPaintFlags(lnk_tot_mem_in_shg.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
        cmb_shg=findViewById(R.id.cmb_shg_wise_report_shg);

        // Assumes the launching intent carries extras. The same keys are read back from the labels
        // and forwarded when the member list is opened.
        Bundle b = getIntent().getExtras();
        lbl_dist_nm.setText(b.getString("dist_nm"));
        lbl_tot_block.setText(b.getString("tot_block_in_dist"));
        lbl_tot_vill_in_dist.setText(b.getString("tot_vill_in_dist"));
        lbl_tot_shg_in_dist.setText(b.getString("tot_shg_in_dist"));
        lbl_tot_mem_in_dist.setText(b.getString("tot_mem_in_dist"));

        lbl_block_nm.setText(b.getString("block_nm"));
        lbl_tot_vill_in_block.setText(b.getString("tot_vill_in_block"));
        lbl_tot_shg_in_block.setText(b.getString("tot_shg_in_block"));
        lbl_tot_mem_in_block.setText(b.getString("tot_mem_in_block"));

        lbl_vill_nm.setText(b.getString("vill_nm"));
        lbl_tot_shg_in_vill.setText(b.getString("tot_shg_in_vill"));
        lbl_tot_mem_in_vill.setText(b.getString("tot_mem_in_vill"));

        // The village label is expected as "ID:name". For example, "1042 : Rampur" splits into two
        // parts and yields ID "1042", while a label with no colon or with extra colons skips the
        // initial load.
        String vill_id = lbl_vill_nm.getText().toString();
        if(vill_id.split(":").length==2) {
            vill_id = vill_id.split(":")[0].trim();
            // Numbers the village's CBO_TYPE_ID 3 rows by CBO_ID, keeps the first 250, then sorts
            // those by name. Doubling single quotes keeps the ID inside the SQL literal. Each row
            // comes back as ID:name:formation date.
            String shg_nm_qry = "select  CBO_ID||':'||CBO_NAME||':'||FORMATION_DATE from (select    t.*,  row_number() over (order by CBO_ID) r  from  M_CBO t where VILLAGE_ID='" + vill_id.replace("'", "''") + "' and CBO_TYPE_ID=3 )where  r between 1 and 250 order by CBO_NAME";
            myclass_find_shg m1 = new myclass_find_shg();
            m1.execute(shg_nm_qry);
        }
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the startup path, this takes the text before the first colon without
                // checking the part count.
                String vill_id = lbl_vill_nm.getText().toString().split(":")[0].trim();
                String shg_nm_qry = "select  CBO_ID||':'||CBO_NAME||':'||FORMATION_DATE from (select    t.*,  row_number() over (order by CBO_ID) r  from  M_CBO t where VILLAGE_ID='" + vill_id.replace("'", "''") + "' and CBO_TYPE_ID=3 )where  r between 1 and 250 order by CBO_NAME";
                myclass_find_shg m1 = new myclass_find_shg();
                m1.execute(shg_nm_qry);
            }
        });
        lnk_tot_mem_in_shg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the placeholder prompt, so only a real SHG opens the member list.
                if(cmb_shg.getSelectedItemPosition()>0) {
                    Bundle b = new Bundle();
                    b.putString("dist_nm", lbl_dist_nm.getText().toString());
                    b.putString("block_nm", lbl_block_nm.getText().toString());
                    b.putString("tot_block_in_dist", lbl_tot_block.getText().toString());
                    b.putString("tot_vill_in_dist", lbl_tot_vill_in_dist.getText().toString());
                    b.putString("tot_shg_in_dist", lbl_tot_shg_in_dist.getText().toString());
                    b.putString("tot_mem_in_dist", lbl_tot_mem_in_dist.getText().toString());
                    b.putString("tot_vill_in_block", lbl_tot_vill_in_block.getText().toString());
                    b.putString("tot_shg_in_block", lbl_tot_shg_in_block.getText().toString());
                    b.putString("tot_mem_in_block", lbl_tot_mem_in_block.getText().toString());
                    b.putString("vill_nm", lbl_vill_nm.getText().toString());
                    b.putString("tot_shg_in_vill", lbl_tot_shg_in_vill.getText().toString());
                    b.putString("tot_mem_in_vill", lbl_tot_mem_in_vill.getText().toString());
                    b.putString("shg_nm", cmb_shg.getSelectedItem().toString());
                    Intent i = new Intent(shg_wise_report.this, shg_member_list.class);
                    i.putExtras(b);
                    startActivity(i);
                }else
                    Utility.msgdlg(shg_wise_report.this,"ODF","Select any SHG First.").show();
            }
        });

    }
    /**
     * Runs the SHG list query off the UI thread and fills the spinner with the rows it returns.
     */
    class myclass_find_shg extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al= new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            String res="";
            publishProgress("Please Wait...");
            res = Connectivity.get_records_orcl(params[0]);
            return res;
        }
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute()
        {
            // The dialog shown here is dismissed in onPostExecute once the result arrives.
            pd=ProgressDialog.show(shg_wise_report.this,"ProgressDialog"," Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            // Skips all UI work if the activity was destroyed while the query ran, since its
            // dialog and views can no longer be used.
            if(isDestroyed()) return;
            pd.dismiss();
            // Rows are separated by ":::". The result counts as data when it has several rows or a
            // single row shaped like "digits:text", such as "55:Durga". Any other text is shown
            // as-is in a dialog instead.
            String b[]=res.split(":::");
            if(b.length>1||res.matches("\\d+:.+"))
            {

                // The prompt sits at index 0, so SHG rows start at index 1, matching the position
                // checks in the listeners. Each task starts with its own empty list, so a refresh
                // does not append to old rows.
                al.add(0,"---SELECT SHG---");
                for(int i=0;i<b.length;i++)
                {
                    al.add(b[i]);
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(shg_wise_report.this,android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_shg.setAdapter(da);
                cmb_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        int p=cmb_shg.getSelectedItemPosition();
                        // Resets the button to the village member total first. The prompt then
                        // shows the village figure, and a chosen SHG shows it until its own count
                        // arrives.
                        lnk_tot_mem_in_shg.setText(lbl_tot_mem_in_vill.getText());
                        if(p>0) {
                            String s[] = cmb_shg.getSelectedItem().toString().split(":");
                            if (s.length >= 2) {
                                String shg_id = cmb_shg.getSelectedItem().toString().split(":")[0].trim();
                                String shg_nm = cmb_shg.getSelectedItem().toString().split(":")[1].trim();
                                // Counts rows joined across the member mapping, SHG member and CBO
                                // tables that are active, have DESIGNATION_ID 12 and belong to the
                                // chosen SHG ID.
                                String tot_mem_qry="select count(*) from mp_cbo_member t1,m_cbo_shg_member t2, m_cbo t3 where  t1.cbo_id=t3.cbo_id and t3.RECORD_STATUS=1 and t3.CBO_TYPE_ID=3 and t2.RECORD_STATUS=1 and t1.MEMBER_ID=t2.MEMBER_ID and t1.DESIGNATION_ID=12 and t1.RECORD_STATUS=1 and t3.CBO_ID='"+shg_id+"'";
                                myclass_count_shg_members m1=new myclass_count_shg_members();
                                m1.execute(tot_mem_qry);
                            }else
                                lnk_tot_mem_in_shg.setText(lbl_tot_mem_in_vill.getText());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });
            }else {
                Utility.msgdlg(shg_wise_report.this, "ODF", res).show();
            }
        }
    }
    /**
     * Runs the single-value member count query off the UI thread and shows the answer on the
     * member button.
     */
    class myclass_count_shg_members extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al= new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            String res="";
            publishProgress("Please Wait...");
            res = Connectivity.find_one_record_orcl(params[0]);
            return res;
        }
        @SuppressWarnings("deprecation")
        @Override
        protected void onPreExecute()
        {
            pd=ProgressDialog.show(shg_wise_report.this,"ProgressDialog"," Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res)
        {
            if(isDestroyed()) return;
            pd.dismiss();
            // Whatever string the lookup returns, count or otherwise, becomes the button text.
            lnk_tot_mem_in_shg.setText(res);
        }
    }
}
