/*
 * Shows district-level bank account and group totals handed over by the launching intent, loads
 * the district's blocks into a spinner, and fills block-level counts through a chain of background
 * queries. Each AsyncTask sends one SQL string through Connectivity, and its onPostExecute starts
 * the next task: block list, then saving accounts, loan accounts, total groups, and groups at
 * least three months old. On each selection the block buttons first show the district values, and
 * the chain then replaces them one by one. The two underlined buttons open
 * village_wise_bank_details with district and block figures, but only when a real block is
 * selected.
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

public class block_wise_bank_details extends Activity {
    /**
     * The labels hold the district totals read from the intent extras. They are later copied onto
     * the block buttons as starting values and sent on in the bundle.
     */
    TextView lbl_dist,lbl_tot_saving_acc,lbl_tot_loan_acc,lbl_three_month_old_shg;
    Spinner cmb_block;
    /**
     * The four count buttons show block-level results as text. The refresh button either reloads
     * the block list or reruns the count chain.
     */
    Button btn_tot_saving_acc,btn_tot_loan_acc,btn_refresh,btn_tot_shg,btn_3months_old_shg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.block_wise_bank_details);
        lbl_dist = findViewById(R.id.lbl_block_wise_bank_details_dist_nm);
        lbl_tot_saving_acc = findViewById(R.id.lbl_block_wise_bank_details_tot_saving_acc);
        lbl_tot_loan_acc = findViewById(R.id.lbl_block_wise_bank_details_tot_loan_acc);
        lbl_three_month_old_shg = findViewById(R.id.lbl_block_wise_bank_details_3months_old);
        cmb_block = findViewById(R.id.cmb_block_wise_bank_details_block);
        btn_tot_saving_acc=findViewById(R.id.lnkbtn_block_wise_bank_details_tot_saving_acc);
        btn_tot_loan_acc=findViewById(R.id.lnkbtn_block_wise_bank_details_tot_loan_acc);
        btn_refresh=findViewById(R.id.btn_block_wise_bank_details_refresh);
        btn_tot_shg=findViewById(R.id.lnkbtn_block_wise_bank_details_tot_shg_in_block);
        btn_3months_old_shg=findViewById(R.id.lnkbtn_block_wise_bank_details_3months_old_shg);
        // Only these two buttons are underlined, and only these two get click handlers that open
        // the village screen.
        btn_tot_saving_acc.setPaintFlags(btn_tot_saving_acc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_tot_loan_acc.setPaintFlags(btn_tot_loan_acc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // The launching intent must carry extras. getString returns null for a missing key, and
        // setText(null) shows an empty label.
        Bundle b = getIntent().getExtras();
        lbl_dist.setText(b.getString("dist_nm"));
        lbl_tot_saving_acc.setText(b.getString("tot_saving_acc"));
        lbl_tot_loan_acc.setText(b.getString("tot_loan_acc"));
        lbl_three_month_old_shg.setText(b.getString("three_months_old_shg"));
        // The district is matched by the label text, so the label must be set before this query is
        // built.
        String block_nm_qry="select block_name from m_block where DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlText(lbl_dist.getText())+"')";
         // Runs off the UI thread; the spinner is filled only when onPostExecute runs.
         myclass_find_block obj_find_block=new myclass_find_block();
        obj_find_block.execute(block_nm_qry);

        btn_tot_saving_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is the placeholder added by myclass_find_block. If the block list
                // never loaded, the spinner has no selection and returns -1, so the dialog shows
                // in that case too.
                if(cmb_block.getSelectedItemPosition()>0){
                    // The block values are read from the button texts. If the query chain has not
                    // finished, these texts may still hold the district totals copied on
                    // selection.
                    Bundle b=new Bundle();
                    b.putString("dist_nm",lbl_dist.getText().toString());
                    b.putString("block_nm",cmb_block.getSelectedItem().toString());
                    b.putString("tot_saving_acc_dist",lbl_tot_saving_acc.getText().toString());
                    b.putString("tot_loan_acc_dist",lbl_tot_loan_acc.getText().toString());
                    b.putString("tot_saving_acc_block",btn_tot_saving_acc.getText().toString());
                    b.putString("tot_loan_acc_block",btn_tot_loan_acc.getText().toString());
                    b.putString("three_month_old_shg_in_dist",lbl_three_month_old_shg.getText().toString());
                    b.putString("tot_shg_in_block",btn_tot_shg.getText().toString());
                    b.putString("three_month_old_shg_in_block",btn_3months_old_shg.getText().toString());
                    Intent ob=new Intent(block_wise_bank_details.this,village_wise_bank_details.class);
                    ob.putExtras(b);
                    startActivity(ob);
                }else{
                    Utility.msgdlg(block_wise_bank_details.this, "ODF", "Select any Block First.").show();
                }

            }
        });

        // Builds the same bundle as the saving-account button with the keys in a different order,
        // and opens the same activity.
        btn_tot_loan_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cmb_block.getSelectedItemPosition()>0){
                    Bundle b=new Bundle();
                    b.putString("dist_nm",lbl_dist.getText().toString());
                    b.putString("tot_saving_acc_dist",lbl_tot_saving_acc.getText().toString());
                    b.putString("tot_loan_acc_dist",lbl_tot_loan_acc.getText().toString());
                    b.putString("block_nm",cmb_block.getSelectedItem().toString());
                    b.putString("tot_saving_acc_block",btn_tot_saving_acc.getText().toString());
                    b.putString("tot_loan_acc_block",btn_tot_loan_acc.getText().toString());
                    b.putString("three_month_old_shg_in_dist",lbl_three_month_old_shg.getText().toString());
                    b.putString("tot_shg_in_block",btn_tot_shg.getText().toString());
                    b.putString("three_month_old_shg_in_block",btn_3months_old_shg.getText().toString());
                    Intent ob=new Intent(block_wise_bank_details.this,village_wise_bank_details.class);
                    ob.putExtras(b);
                    startActivity(ob);
                }else{
                    Utility.msgdlg(block_wise_bank_details.this, "ODF", "Select any Block First.").show();
                }
            }
        });
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int r;
                String block_nm_qry="select block_name from m_block where DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlText(lbl_dist.getText())+"')";
                // A loaded spinner holds the placeholder plus at least two names, so a count of 0
                // or 1 means the list is not there and is fetched again.
                if(cmb_block.getCount()<=1){
                    myclass_find_block obj_find_block=new myclass_find_block();
                    obj_find_block.execute(block_nm_qry);
                }else{
                    r=cmb_block.getSelectedItemPosition();
                    // With the placeholder selected, refresh does nothing.
                    if(r>0){
                        String block_nm=cmb_block.getSelectedItem().toString();
                        // This is the same saving-account query that selection runs. Starting it
                        // restarts the whole chain through to the three-month count.
                        String tot_saving_acc_qry="select count(distinct (t2.CBO_ID)) from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3  where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID  and t3.ACC_TYPE_ID=1 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1 and t1.BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='"+sqlText(block_nm)+"' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlText(lbl_dist.getText())+"'))";
                        myclass_count_saving_acc obj_saving_acc_cnt=new myclass_count_saving_acc();
                        obj_saving_acc_cnt.execute(tot_saving_acc_qry);
                    }
                }
            }
        });
    }

    /**
     * Returns "" for null and doubles each single quote so the value stays inside the SQL string
     * literal; for example a'b becomes a''b.
     */
    private static String sqlText(CharSequence value) {
        return value == null ? "" : value.toString().replace("'", "''");
    }

    /**
     * First step: fetches the block names for the district and builds the spinner that drives the
     * count chain.
     */
    class myclass_find_block extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<>();
        int r;
        /**
         * Runs on a worker thread and returns whatever string Connectivity gives back, which
         * onPostExecute reads either as a list or as a message.
         */
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res=Connectivity.get_records_orcl(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            // Shown on the UI thread before the query starts; onPostExecute dismisses it unless
            // the activity has been destroyed.
            pd = ProgressDialog.show(block_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            // If the activity was destroyed while the query ran, this returns before it touches
            // the dialog or the views.
            if(isDestroyed()) return;
            pd.dismiss();
            // Pieces are split on ":::". For example "A:::B" gives two names and builds the list.
            // A result with no separator gives one piece and is shown as a message instead.
            String arr[]=res.split(":::");
            if(arr.length >1) {
                // The placeholder at index 0 is what every position > 0 check in this class
                // depends on.
                al.add(0, "---SELECT BLOCK---");
                for(String ele:arr){
                    al.add(ele);
                }
                // Each task instance starts with an empty al, so running refresh again builds a
                // new list and does not add to the old one.
                ArrayAdapter<String> da=new ArrayAdapter<String>(block_wise_bank_details.this,android.R.layout.simple_spinner_item,al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_block.setAdapter(da);
                cmb_block.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // On every selection, including the placeholder, the block buttons are
                        // first reset to the district figures. With the placeholder they keep
                        // those values.
                        btn_tot_saving_acc.setText(lbl_tot_saving_acc.getText()+"");
                        btn_tot_loan_acc.setText(lbl_tot_loan_acc.getText()+"");
                        btn_3months_old_shg.setText(lbl_three_month_old_shg.getText()+"");
                        Bundle b = getIntent().getExtras();
                        // The total group count comes from the extra total_shg and is read again
                        // on every selection.
                        btn_tot_shg.setText(b.getString("total_shg"));
                        String block_nm=cmb_block.getSelectedItem().toString();
                        int r=cmb_block.getSelectedItemPosition();
                        if(r>0){
                            // Starts the chain for the chosen block. Each later step reads the
                            // spinner again when it finishes.
                            String tot_saving_acc_qry="select count(distinct (t2.CBO_ID)) from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3  where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID  and t3.ACC_TYPE_ID=1 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1 and t1.BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='"+sqlText(block_nm)+"' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlText(lbl_dist.getText())+"'))";
                            myclass_count_saving_acc obj_saving_acc_cnt=new myclass_count_saving_acc();
                            obj_saving_acc_cnt.execute(tot_saving_acc_qry);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }else{
                Utility.msgdlg(block_wise_bank_details.this,"Member Tracking App",res).show();
            }

        }
    }
    /**
     * Second step: it shows the saving-account count and then starts the loan-account count.
     */
    class myclass_count_saving_acc extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<>();
        int r;
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res=Connectivity.find_one_record_orcl(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(block_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            // The returned string is shown as it is, whether it is a count or other text from
            // Connectivity.
            btn_tot_saving_acc.setText(res);
            // The selection is read again here, so if the user picks another block while a step
            // runs, the later steps query the new block.
            String block_nm=cmb_block.getSelectedItem().toString();
            // This differs from the saving-account query only in the ACC_TYPE_ID value.
            String tot_loan_acc_qry="select count(distinct (t2.CBO_ID)) from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3  where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID  and t3.ACC_TYPE_ID=3 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1 and t1.BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='"+sqlText(block_nm)+"' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlText(lbl_dist.getText())+"'))";
            myclass_count_loan_acc obj_loan_acc_cnt=new myclass_count_loan_acc();
            obj_loan_acc_cnt.execute(tot_loan_acc_qry);

        }
    }

    /**
     * Third step: it shows the loan-account count and then starts the total group count for the
     * block.
     */
    class myclass_count_loan_acc extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<>();
        int r;
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res=Connectivity.find_one_record_orcl(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(block_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            btn_tot_loan_acc.setText(res);
            String block_nm=cmb_block.getSelectedItem().toString();
            // This counts m_cbo rows with the same type and record-status filter as the account
            // queries, without needing a bank account.
            String tot_shg_qry_in_block="select COUNT(cbo_id) from m_cbo where RECORD_STATUS=1 and CBO_TYPE_ID=3 and  BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='"+sqlText(block_nm)+"' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlText(lbl_dist.getText())+"'))";
            myclass_count_shg obj_cnt_shg=new myclass_count_shg();
            obj_cnt_shg.execute(tot_shg_qry_in_block);
        }
    }

    /**
     * Fourth step: it shows the block's total group count and then starts the last step.
     */
    class myclass_count_shg extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<>();
        int r;
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res=Connectivity.find_one_record_orcl(params[0]);
            return res;
        }
        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(block_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            btn_tot_shg.setText(res);
            String block_nm=cmb_block.getSelectedItem().toString();
            // trunc compares whole days, so a group formed exactly three months ago to the day
            // counts, and one formed a day later does not.
            String three_month_old_shg_qry="select count(cbo_id) from m_cbo  where trunc(Formation_date)<=trunc(ADD_MONTHS(sysdate,-3)) and CBO_TYPE_ID=3 and RECORD_STATUS=1 and BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='"+sqlText(block_nm)+"' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlText(lbl_dist.getText())+"'))";
            myclass_three_month_old_shg_count obj_cnt_3months_old=new myclass_three_month_old_shg_count();
            obj_cnt_3months_old.execute(three_month_old_shg_qry);
        }
    }
    /**
     * Last step: it sets the three-month count and starts no further task, which ends the chain.
     */
    class myclass_three_month_old_shg_count extends AsyncTask<String,String,String>{
        ProgressDialog pd;
        ArrayList<String> al=new ArrayList<>();
        int r;
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res=Connectivity.find_one_record_orcl(params[0]);
            return res;
        }
        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(block_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            // The button text is the raw result string, and it is what the click handlers send on
            // as three_month_old_shg_in_block.
            btn_3months_old_shg.setText(res);

        }
    }

}
