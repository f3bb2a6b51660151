/*
 * Shows district-level SHG counts by loading district names into a spinner and then running a
 * chain of background queries, each started only after the previous result is shown. The chain
 * counts blocks, then total and intervened villages, then SHGs, and then members when a real
 * district is chosen. Each step reads the spinner again and builds its SQL with the selected name,
 * or with no district filter when the placeholder at position 0 is selected. The spinner's
 * selection listener and the refresh button start the chain, and the three underlined count
 * buttons pass the shown totals on to block_wise_report.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class dist_wise_report extends Activity
{
    /**
     * Holds the placeholder at position 0 followed by the loaded district names; position 0 means
     * totals over all districts.
     */
    Spinner cmb_dist;
    /**
     * The three link-style buttons show the block, village and SHG counts as their text, and that
     * text is what gets forwarded to block_wise_report; btn_refresh restarts loading.
     */
    Button btnlnk_tot_block,btnlnk_tot_vill,btnlnk_tot_shg,btn_refresh;
    TextView lbl_tot_mem;
    /**
     * Row wrapping the member count label; it stays hidden unless a member count of at least two
     * characters arrives.
     */
    LinearLayout lin_tot_member;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_wise_report);
        cmb_dist=findViewById(R.id.cmb_dist_wise_report_district);
        btnlnk_tot_block=findViewById(R.id.lnkbtn_dist_wise_report_tot_block);
        btnlnk_tot_vill=findViewById(R.id.lnkbtn_dist_wise_report_tot_village);
        btnlnk_tot_shg=findViewById(R.id.lnkbtn_dist_wise_report_tot_shg);
        btn_refresh=findViewById(R.id.btn_dist_wise_report_refresh);
        lbl_tot_mem=findViewById(R.id.lbl_dist_wise_report_tot_member);
        // Adds the underline flag so the count buttons look like links.
        btnlnk_tot_block.setPaintFlags(btnlnk_tot_shg.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
        btnlnk_tot_vill.setPaintFlags(btnlnk_tot_shg.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
        btnlnk_tot_shg.setPaintFlags(btnlnk_tot_shg.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

        lin_tot_member=findViewById(R.id.lin_dist_wise_report_tot_member);
        // INVISIBLE hides the row but keeps its space in the layout until a district's member
        // count is loaded.
        lin_tot_member.setVisibility(View.INVISIBLE);
        String dist_nm_qry="select district_name from m_district order by district_name";
        // The district list loads once at start; counts are fetched only after the spinner has an
        // adapter and a selection.
        myclass_find_district m1=new myclass_find_district();
        m1.execute(dist_nm_qry);
btnlnk_tot_block.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
        // Position 0 is the placeholder, so drill-down needs a real district; the village and SHG
        // handlers repeat this check and bundle and also open block_wise_report.
        if(cmb_dist.getSelectedItemPosition()>0)
        {
            Bundle bb=new Bundle();
            // Counts travel as the on-screen strings, so the next screen gets whatever the buttons
            // show, e.g. village text such as 120/45.
            bb.putString("dist_nm",cmb_dist.getSelectedItem().toString());
            bb.putString("tot_block",btnlnk_tot_block.getText().toString());
            bb.putString("tot_vill",btnlnk_tot_vill.getText().toString());
            bb.putString("tot_shg",btnlnk_tot_shg.getText().toString());
            bb.putString("tot_mem",lbl_tot_mem.getText().toString());
            Intent p1=new Intent(dist_wise_report.this,block_wise_report.class);
            p1.putExtras(bb);
            startActivity(p1);
        }
        else
        {
            Utility.msgdlg(dist_wise_report.this,"ODF","Select any District First.").show();
        }
    }
});
btnlnk_tot_vill.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v)
    {
        if(cmb_dist.getSelectedItemPosition()>0)
        {
            Bundle bb=new Bundle();
            bb.putString("dist_nm",cmb_dist.getSelectedItem().toString());
            bb.putString("tot_block",btnlnk_tot_block.getText().toString());
            bb.putString("tot_vill",btnlnk_tot_vill.getText().toString());
            bb.putString("tot_shg",btnlnk_tot_shg.getText().toString());
            bb.putString("tot_mem",lbl_tot_mem.getText().toString());
            Intent p1=new Intent(dist_wise_report.this,block_wise_report.class);
            p1.putExtras(bb);
            startActivity(p1);
        }
        else
        {
            Utility.msgdlg(dist_wise_report.this,"ODF","Select any District First.").show();
        }
    }
});
        btnlnk_tot_shg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                if(cmb_dist.getSelectedItemPosition()>0)
                {
                    Bundle bb=new Bundle();
                    bb.putString("dist_nm",cmb_dist.getSelectedItem().toString());
                    bb.putString("tot_block",btnlnk_tot_block.getText().toString());
                    bb.putString("tot_vill",btnlnk_tot_vill.getText().toString());
                    bb.putString("tot_shg",btnlnk_tot_shg.getText().toString());
                    bb.putString("tot_mem",lbl_tot_mem.getText().toString());
                    Intent p1=new Intent(dist_wise_report.this,block_wise_report.class);
                    p1.putExtras(bb);
                    startActivity(p1);
                }
                else
                {
                    Utility.msgdlg(dist_wise_report.this,"ODF","Select any District First.").show();
                }
            }
        });
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String dist_nm_qry="select district_name from m_district order by district_name";
                // More than one item means districts were loaded (the placeholder plus at least
                // one name), so only the counts are fetched again; otherwise the district list is
                // requested again.
                if(cmb_dist.getCount()>1)
                {
                    int pos=cmb_dist.getSelectedItemPosition();
                    String tot_block_qry="select COUNT(block_id) from m_block";
                    // At position 0 the unfiltered query counts every block.
                    if(pos>0)
                    {
                        String dist_nm=cmb_dist.getSelectedItem().toString();
                        // The district is matched by name through a subquery, so the spinner text
                        // must equal DISTRICT_NAME exactly.
                        tot_block_qry="select COUNT(block_id) from m_block where DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
                    }
                    myclass_count_block m1=new myclass_count_block();
                    m1.execute(tot_block_qry);
                }
                else
                {
                    myclass_find_district m1=new myclass_find_district();
                    m1.execute(dist_nm_qry);
                }

            }
        });




    }//oncreate
    /**
     * Last step of the count chain; it is started only when a real district is selected.
     */
    class myclass_count_shg_members extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<>();

        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String r1=Connectivity.find_one_record_orcl(params[0]);
            return r1;
        }

        protected void onPreExecute()
        {
            pd=ProgressDialog.show(dist_wise_report.this, "ProgressDialog"," Wait for a few Seconds");
        }

        protected void onPostExecute(String res)
        {
            // Skips UI updates if the activity was destroyed while the query ran. The same guard
            // in the other tasks also stops the next step of the chain.
            if(isDestroyed()) return;
            pd.dismiss();
                lbl_tot_mem.setText(res);

                // The row is shown only for results of two or more characters: e.g. 15 shows it,
                // while a single digit such as 7 or 0 leaves it hidden.
                if(res.length()>1)
                {
                    lin_tot_member.setVisibility(View.VISIBLE);
                }
                else
                {
                    lin_tot_member.setVisibility(View.INVISIBLE);
                }

        }

    }

    /**
     * Fourth step: shows the SHG count, then either starts the member count for the selected
     * district or hides the member row when the placeholder is selected.
     */
    class myclass_count_shg extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<>();

        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String r1=Connectivity.find_one_record_orcl(params[0]);
            return r1;
        }

        protected void onPreExecute()
        {
            pd=ProgressDialog.show(dist_wise_report.this, "ProgressDialog"," Wait for a few Seconds");
        }

        protected void onPostExecute(String res)
        {
            if(isDestroyed()) return;
            pd.dismiss();
            btnlnk_tot_shg.setText(res);
            if(cmb_dist.getSelectedItemPosition()>0)
            {
                String dist_nm=cmb_dist.getSelectedItem().toString();

                // Counts SHG members whose member, mapping and CBO rows all have RECORD_STATUS 1,
                // limited to CBO_TYPE_ID 3 and DESIGNATION_ID 12 in the chosen district.
                String tot_mem_qry="select count(t1.member_id) from m_cbo_shg_member t1 join   mp_cbo_member t2 on t1.MEMBER_ID=t2.MEMBER_ID join m_cbo_member t4 on t4.member_id=t2.member_id join m_cbo t3 on t2.CBO_ID=t3.CBO_ID where t3.CBO_TYPE_ID=3 and t2.RECORD_STATUS=1 and t3.RECORD_STATUS=1 and t2.DESIGNATION_ID=12 and t1.RECORD_STATUS=1 and t4.RECORD_STATUS=1 and t3.DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
                myclass_count_shg_members m1=new myclass_count_shg_members();
                m1.execute(tot_mem_qry);
            }
            else
            {
                lin_tot_member.setVisibility(View.INVISIBLE);
            }


        }

    }

    /**
     * Second step: takes two queries and runs them one after the other on the same background
     * thread.
     */
    class myclass_count_village extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<>();

        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String r1=Connectivity.find_one_record_orcl(params[0]);
            String r2=Connectivity.find_one_record_orcl(params[1]);
            // Both results are joined with a slash, e.g. 120 total and 45 intervened villages
            // become 120/45 on the village button.
            return r1+"/"+r2;
        }

        protected void onPreExecute()
        {
            pd=ProgressDialog.show(dist_wise_report.this, "ProgressDialog"," Wait for a few Seconds");
        }

        protected void onPostExecute(String res)
        {
            if(isDestroyed()) return;
            pd.dismiss();
            btnlnk_tot_vill.setText(res);
            // With no district, the count covers all CBO_TYPE_ID 3 rows with RECORD_STATUS 1; with
            // a district, it also joins m_block on district and block ids.
            String tot_shg_qry="select COUNT(cbo_id) from m_cbo where CBO_TYPE_ID=3 and RECORD_STATUS=1";
            if(cmb_dist.getSelectedItemPosition()>0)
            {
                String dist_nm=cmb_dist.getSelectedItem().toString();
                tot_shg_qry="select COUNT(cbo_id) from m_cbo  t1,m_block t2 where t1.DISTRICT_ID=t2.DISTRICT_ID and t1.BLOCK_ID=t2.BLOCK_ID and CBO_TYPE_ID=3 and RECORD_STATUS=1 and t1.DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
            }
            myclass_count_shg m1=new myclass_count_shg();
            m1.execute(tot_shg_qry);


        }

    }



    /**
     * First step of the count chain, started by the spinner listener and by refresh.
     */
    class myclass_count_block extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<>();

        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String r1=Connectivity.find_one_record_orcl(params[0]);
            return r1;
        }

        protected void onPreExecute()
        {
            pd=ProgressDialog.show(dist_wise_report.this, "ProgressDialog"," Wait for a few Seconds");
        }

        protected void onPostExecute(String res)
        {
            if(isDestroyed()) return;
            pd.dismiss();
            btnlnk_tot_block.setText(res);
            String tot_vill_qry="select COUNT(village_id) from m_village";
            // Intervened villages are counted as distinct village ids referenced from m_cbo.
            String tot_intervene_vill_qry="select count(distinct village_ID) from m_cbo";
            if(cmb_dist.getSelectedItemPosition()>0)
            {
                String dist_nm=cmb_dist.getSelectedItem().toString();
                tot_vill_qry="select COUNT(village_id) from m_village where DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
                tot_intervene_vill_qry="select count(distinct village_ID) from m_cbo where DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
            }
            myclass_count_village m1=new myclass_count_village();
            // Argument order matters: myclass_count_village reads the total query from params[0]
            // and the intervened query from params[1].
            m1.execute(tot_vill_qry,tot_intervene_vill_qry);


        }

    }

    /**
     * Fetches district names with get_records_orcl, fills the spinner and attaches the listener
     * that starts the counts.
     */
    class myclass_find_district extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<>();

        protected String doInBackground(String... params)
        {
            publishProgress("Please Wait...");
            String res = Connectivity.get_records_orcl(params[0]);
            return res;
        }

        protected void onPreExecute()
        {
            pd=ProgressDialog.show(dist_wise_report.this, "ProgressDialog"," Wait for a few Seconds");
        }

        protected void onPostExecute(String res)
        {
            if(isDestroyed()) return;
            pd.dismiss();
            // records come back separated by ":::"
            String arr[]=res.split(":::");
            // With fewer than two records, including an empty result that splits into one empty
            // string, the text is shown as a message and the spinner stays unfilled.
            if(arr.length>1)
            {
                // The placeholder goes first so that position 0 always means no district is
                // chosen.
                al.add(0, "---SELECT DISTRICT---");
                for(String str:arr)
                {
                    al.add(str);
                }
                ArrayAdapter<String> da=new ArrayAdapter<String>(dist_wise_report.this,android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_dist.setAdapter(da);

                // Every selection, including a return to the placeholder, restarts the whole count
                // chain from blocks.
                cmb_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
                    {
                        String dist_nm=cmb_dist.getSelectedItem().toString();
                        int pos=cmb_dist.getSelectedItemPosition();
                        String tot_block_qry="select COUNT(block_id) from m_block";
                        if(pos>0)
                        {
                            tot_block_qry="select COUNT(block_id) from m_block where DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
                        }
                        myclass_count_block m1=new myclass_count_block();
                        m1.execute(tot_block_qry);

                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            else
            {
                Utility.msgdlg(dist_wise_report.this,"SHG Tracker App",res).show();
            }

        }

    }

}
