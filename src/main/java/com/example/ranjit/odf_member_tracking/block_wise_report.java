/*
 * Shows district-level totals handed over by the caller and lets the user pick a block in that
 * district to see the same totals for that block. onCreate fills the district labels from the
 * intent extras and starts a task that loads the district's block names into the spinner. Choosing
 * a block starts a chain of background tasks, each running queries through Connectivity and then
 * starting the next one: villages, then SHGs, then members. Each count is written into one of the
 * three link buttons. The link handlers read those buttons and the district labels and pass
 * everything to village_wise_report once a real block is selected.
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

public class block_wise_report extends Activity
{
    /**
     * Once loaded, position 0 of this spinner holds the "---SELECT BLOCK---" placeholder, so every
     * handler treats a position above 0 as a real block.
     */
    Spinner cmb_block;
    Button btn_refresh;
    /**
     * The text of these three link-style buttons holds the block totals. On each selection they
     * are reset to copies of the district totals, then overwritten one by one as the count tasks
     * finish.
     */
    Button lnk_tot_vill;
    Button lnk_tot_mem;
    Button lnk_tot_shg;

    /**
     * These labels are filled once from the intent extras. The district name in lbl_dist is read
     * back into every query, so it must be set before the first query is built.
     */
    TextView lbl_dist;
    TextView lbl_tot_block_in_dist;
    TextView lbl_tot_vill_in_dist;
    TextView lbl_tot_shg_in_dist;
    TextView lbl_tot_mem_in_dist;

    // Escapes single quotes so a value can be placed inside an SQL string literal
    static String sql_text(CharSequence value)
    {
        // String.valueOf turns a null value into the text "null" instead of throwing. Doubling
        // each quote keeps the literal closed, so a'b becomes a''b.
        return String.valueOf(value).replace("'", "''");
    }

    @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.block_wise_report);
            cmb_block=findViewById(R.id.cmb_block_wise_report_block);
            lnk_tot_vill=findViewById(R.id.lnkbtn_block_wise_report_tot_village);
            lnk_tot_mem=findViewById(R.id.lnkbtn_block_wise_report_tot_member);
            lnk_tot_shg=findViewById(R.id.lnkbtn_block_wise_report_tot_shg);
            btn_refresh=findViewById(R.id.btn_block_wise_report_refresh);


            lbl_dist=findViewById(R.id.lbl_block_wise_report_dist_nm);
            lbl_tot_block_in_dist=findViewById(R.id.lbl_block_wise_report_tot_block_in_dist);
            lbl_tot_vill_in_dist=findViewById(R.id.lbl_block_wise_report_tot_vill_in_dist);
            lbl_tot_shg_in_dist=findViewById(R.id.lbl_block_wise_report_tot_shg_in_dist);
            lbl_tot_mem_in_dist=findViewById(R.id.lbl_block_wise_report_tot_shg_mem_in_dist);



            lnk_tot_vill.setPaintFlags(lnk_tot_vill.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            lnk_tot_shg.setPaintFlags(lnk_tot_shg.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            // getExtras returns null when the caller sent no extras, and the next line would then
            // throw. Callers must supply dist_nm, tot_block, tot_vill, tot_shg and tot_mem.
            Bundle b=getIntent().getExtras();
            lbl_dist.setText(b.getString("dist_nm"));
            lbl_tot_block_in_dist.setText(b.getString("tot_block"));
            lbl_tot_vill_in_dist.setText(b.getString("tot_vill"));
            lbl_tot_shg_in_dist.setText(b.getString("tot_shg"));
            lbl_tot_mem_in_dist.setText(b.getString("tot_mem"));
            // Blocks are found through the district name because only the name is held on screen.
            // Unlike the refresh query, this first load has no ORDER BY.
            String block_nm_qry="select block_name from m_block where DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sql_text(lbl_dist.getText())+"')";
            myclass_find_block m1=new myclass_find_block();
            m1.execute(block_nm_qry);
            /*------------------------------------------------------------------------------------------
                                            Total Village Click
            ----------------------------------------------------------------------------------------------*/
            lnk_tot_vill.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This rejects the placeholder at position 0. Before the block list has
                    // loaded, the spinner has no selection and reports -1, which also fails this
                    // check.
                    if(cmb_block.getSelectedItemPosition()>0)
                    {
                        Bundle b=new Bundle();
                        b.putString("dist_nm",lbl_dist.getText().toString());
                        b.putString("block_nm",cmb_block.getSelectedItem().toString());

                        b.putString("tot_block_in_dist",lbl_tot_block_in_dist.getText().toString());
                        b.putString("tot_vill_in_dist",lbl_tot_vill_in_dist.getText().toString());
                        b.putString("tot_shg_in_dist",lbl_tot_shg_in_dist.getText().toString());
                        b.putString("tot_mem_in_dist",lbl_tot_mem_in_dist.getText().toString());

                        // These three keys carry the block-level figures. tot_vill_in_block keeps
                        // the "total/intervened" form written by the village task.
                        b.putString("tot_vill_in_block",lnk_tot_vill.getText().toString());
                        b.putString("tot_shg_in_block",lnk_tot_shg.getText().toString());
                        b.putString("tot_mem_in_block",lnk_tot_mem.getText().toString());
                        Intent p1=new Intent(block_wise_report.this,village_wise_report.class);
                        p1.putExtras(b);
                        startActivity(p1);
                    }
                    else
                    {
                        Utility.msgdlg(block_wise_report.this,"ODF","Select any Block First.").show();
                    }
                }
            });
            /*------------------------------------------------------------------------------------------
                                        Total SHG Click
            ----------------------------------------------------------------------------------------------*/
            lnk_tot_shg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cmb_block.getSelectedItemPosition()>0)
                    {
                        Bundle b=new Bundle();
                        b.putString("dist_nm",lbl_dist.getText().toString());
                        b.putString("block_nm",cmb_block.getSelectedItem().toString());

                        b.putString("tot_block_in_dist",lbl_tot_block_in_dist.getText().toString());
                        b.putString("tot_vill_in_dist",lbl_tot_vill_in_dist.getText().toString());
                        b.putString("tot_shg_in_dist",lbl_tot_shg_in_dist.getText().toString());
                        b.putString("tot_mem_in_dist",lbl_tot_mem_in_dist.getText().toString());

                        b.putString("tot_vill_in_block",lnk_tot_vill.getText().toString());
                        b.putString("tot_shg_in_block",lnk_tot_shg.getText().toString());
                        b.putString("tot_mem_in_block",lnk_tot_mem.getText().toString());
                        Intent p1=new Intent(block_wise_report.this,village_wise_report.class);
                        p1.putExtras(b);
                        startActivity(p1);
                    }
                    else
                    {
                        Utility.msgdlg(block_wise_report.this,"ODF","Select any Block First.").show();
                    }
                }
            });
            /*------------------------------------------------------------------------------------------
                                        Total Member Click
            ----------------------------------------------------------------------------------------------*/
            lnk_tot_mem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(cmb_block.getSelectedItemPosition()>0)
                    {
                        Bundle b=new Bundle();
                        b.putString("dist_nm",lbl_dist.getText().toString());
                        b.putString("block_nm",cmb_block.getSelectedItem().toString());

                        b.putString("tot_block_in_dist",lbl_tot_block_in_dist.getText().toString());
                        b.putString("tot_vill_in_dist",lbl_tot_vill_in_dist.getText().toString());
                        b.putString("tot_shg_in_dist",lbl_tot_shg_in_dist.getText().toString());
                        b.putString("tot_mem_in_dist",lbl_tot_mem_in_dist.getText().toString());

                        b.putString("tot_vill_in_block",lnk_tot_vill.getText().toString());
                        b.putString("tot_shg_in_block",lnk_tot_shg.getText().toString());
                        b.putString("tot_mem_in_block",lnk_tot_mem.getText().toString());
                        Intent p1=new Intent(block_wise_report.this,village_wise_report.class);
                        p1.putExtras(b);
                        startActivity(p1);
                    }
                    else
                    {
                        Utility.msgdlg(block_wise_report.this,"ODF","Select any Block First.").show();
                    }
                }
            });

            // Refresh reloads the block list sorted by name. Each run builds a new adapter and
            // listener, which replaces the previous ones and resets the selection to the
            // placeholder.
            btn_refresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String block_nm_qry="select block_name from m_block where DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sql_text(lbl_dist.getText())+"') order by block_name";
                    myclass_find_block m1=new myclass_find_block();
                    m1.execute(block_nm_qry);
                }
            });
        }
    //Find Block In District

    class myclass_find_block extends AsyncTask<String,String,String>
    {
        /**
         * The dialog is created in onPreExecute on the UI thread and dismissed in onPostExecute.
         * al is a new list for each task instance, so a refresh starts from an empty list instead
         * of appending to the old one.
         */
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            // params[0] is the single block-name query. The returned string either holds the
            // records separated by ":::" or is a text that onPostExecute shows as a message.
            String res= Connectivity.get_records_orcl(params[0]);
            return  res;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(block_wise_report.this,"ProgressDialog"," Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            // If the activity was destroyed while the query ran, this skips all view work, so no
            // adapter or dialog touches a dead window.
            if(isDestroyed()) return;
            pd.dismiss();
            // Only a result that splits into more than one piece is taken as a block list. For
            // example, "A:::B" gives ["A","B"] and the list becomes placeholder, A, B.
            // String.split drops trailing empty pieces, so "A:::B:::" also gives two entries.
            String[] arr=res.split(":::");
            if(arr.length>1)
            {
                al.add(0,"---SELECT BLOCK---");
                for(String str:arr)
                {
                    al.add(str);
                }
                ArrayAdapter<String> da=new ArrayAdapter<String>(block_wise_report.this, android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(da);
                // On every selection, including the placeholder, the links are first reset to the
                // district totals. Only a real block then starts the count chain.
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String block_nm=cmb_block.getSelectedItem().toString();
                        int pos=cmb_block.getSelectedItemPosition();
                        lnk_tot_vill.setText(lbl_tot_vill_in_dist.getText());
                        lnk_tot_shg.setText(lbl_tot_shg_in_dist.getText());
                        lnk_tot_mem.setText(lbl_tot_mem_in_dist.getText());
                        if(pos>0)
                        {
                            // The block is matched by name inside the current district, so a block
                            // with the same name in another district is not picked up. Total
                            // villages come from m_village; intervened villages are distinct
                            // village ids in m_cbo.
                            String tot_vill_qry="select COUNT(village_id) from m_village where block_ID=(select block_ID from m_block where block_NAME='"+sql_text(block_nm)+"' and district_id=(select district_id from m_district where district_name='" +  sql_text(lbl_dist.getText()) +"'))";
                            String tot_intervene_vill_qry="select count(distinct village_ID) from m_cbo where block_ID=(select block_ID from m_block where block_NAME='"+sql_text(block_nm)+"' and district_id=(select district_id from m_district where district_name='" +  sql_text(lbl_dist.getText()) +"'))";
                            myclass_count_village m1=new myclass_count_village();
                            // Both queries go to one task, which runs them one after the other on
                            // the same background thread.
                            m1.execute(tot_vill_qry,tot_intervene_vill_qry);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            else
            {
                Utility.msgdlg(block_wise_report.this,"ODF",res).show();
            }

        }
    }
    //Find Total Village
    class myclass_count_village extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String r1= Connectivity.find_one_record_orcl(params[0]);
            String r2= Connectivity.find_one_record_orcl(params[1]);
            // The two counts are shown together as "total/intervened", for example 40 and 25 give
            // "40/25".
            return  r1+"/"+r2;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(block_wise_report.this,"ProgressDialog"," Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            lnk_tot_vill.setText(res);
            //Now Count Total SHG
            String tot_shg_qry="select COUNT(cbo_id) from m_cbo where CBO_TYPE_ID=3 and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sql_text(lbl_dist.getText())+"')";
            if(cmb_block.getSelectedItemPosition()>0)
            {
                String block_nm=cmb_block.getSelectedItem().toString();
                // m_cbo is joined to m_block on both district and block ids. The block id itself
                // is again resolved from the block name within the district.
                tot_shg_qry="select COUNT(cbo_id) from m_cbo  t1,m_block t2 where t1.DISTRICT_ID=t2.DISTRICT_ID and t1.BLOCK_ID=t2.BLOCK_ID and CBO_TYPE_ID=3 and t1.BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='"+sql_text(block_nm)+"' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sql_text(lbl_dist.getText())+"'))";
            }
            // Starting the next task only from onPostExecute keeps the counts in order. It also
            // means only one progress dialog from this chain is open at a time.
            myclass_count_shg m1=new myclass_count_shg();
            m1.execute(tot_shg_qry);
        }
    }
    //Find Total SHG
    class myclass_count_shg extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String r1= Connectivity.find_one_record_orcl(params[0]);
            return  r1;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(block_wise_report.this,"ProgressDialog"," Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            lnk_tot_shg.setText(res);
            //Now Count Total SHG Members
            String tot_mem_qry="select count(*) from mp_cbo_member t1,m_cbo_shg_member t2, m_cbo t3 where  t1.cbo_id=t3.cbo_id and t3.RECORD_STATUS=1 and t3.CBO_TYPE_ID=3 and t2.RECORD_STATUS=1 and t1.MEMBER_ID=t2.MEMBER_ID and t1.DESIGNATION_ID=12 and t1.RECORD_STATUS=1 and t3.DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sql_text(lbl_dist.getText())+"')";
            if(cmb_block.getSelectedItemPosition()>0)
            {
                String block_nm=cmb_block.getSelectedItem().toString();
                // Same count, narrowed to CBOs whose block id matches the selected block name in
                // this district.
                tot_mem_qry="select count(*) from mp_cbo_member t1,m_cbo_shg_member t2, m_cbo t3 where  t1.cbo_id=t3.cbo_id and t3.RECORD_STATUS=1 and t3.CBO_TYPE_ID=3 and t2.RECORD_STATUS=1 and t1.MEMBER_ID=t2.MEMBER_ID and t1.DESIGNATION_ID=12 and t1.RECORD_STATUS=1 and t3.BLOCK_ID=(select block_id from m_block where block_name='"+sql_text(block_nm)+"' and  DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sql_text(lbl_dist.getText())+"'))";
            }
            myclass_count_shg_members m1=new myclass_count_shg_members();
            m1.execute(tot_mem_qry);
        }
    }
    //Find Total SHG Members
    class myclass_count_shg_members extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al=new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String r1= Connectivity.find_one_record_orcl(params[0]);
            return  r1;
        }

        @Override
        protected void onPreExecute() {
            pd=ProgressDialog.show(block_wise_report.this,"ProgressDialog"," Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            // This is the last step of the chain; nothing starts after it, so the member count is
            // the final value the links receive.
            lnk_tot_mem.setText(res);
        }
    }
}
