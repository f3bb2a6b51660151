/*
 * Shows bank-account and group counts for one district or for all districts, reading each value
 * through the Connectivity helper on background threads. onCreate loads district names into the
 * spinner. Once they arrive, each spinner selection starts a chain of four AsyncTasks, each
 * setting one button's text and then launching the next: saving-account count, loan-account count,
 * total CBO count, then the count formed at least three months ago. Each task re-reads the spinner
 * when it completes to decide whether to add a district filter, so the spinner selection is the
 * state that steers the whole chain. The saving and loan buttons open block_wise_bank_details with
 * the selected district and the four displayed counts.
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

import java.util.ArrayList;

public class dist_wise_bank_details extends Activity{

    /**
     * Position 0 holds a placeholder prompt, so any position above 0 means a real district; every
     * handler tests this before building a district-filtered query.
     */
    Spinner cmb_dist;
    /**
     * The four count buttons double as display fields: their text is the query result, and that
     * same text is what gets forwarded to the block-level screen.
     */
    Button btn_tot_shg, btn_3months_old_shg, btn_saving_acc, btn_loan_acc, btn_refresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dist_wise_bank_details);

        cmb_dist=findViewById(R.id.cmb_dist_wise_bank_details_district);
        btn_tot_shg=findViewById(R.id.lnkbtn_dist_wise_bank_details_tot_shg);
        btn_3months_old_shg=findViewById(R.id.lnkbtn_dist_wise_bank_details_3_months_old_shg);
        btn_saving_acc=findViewById(R.id.lnkbtn_dist_wise_bank_details_tot_saving_acc);
        btn_loan_acc=findViewById(R.id.lnkbtn_dist_wise_bank_details_tot_loan_acc);
        btn_refresh=findViewById(R.id.btn_dist_wise_bank_details_refresh);
        // Only the saving and loan counts are underlined, matching the two buttons that get click
        // listeners here; the total and three-month buttons get none.
        btn_saving_acc.setPaintFlags(btn_saving_acc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_loan_acc.setPaintFlags(btn_loan_acc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);


        // The names come back as one ':::'-separated string, which myclass_find_district splits
        // into spinner items.
        String dist_nm_qry="select district_name from m_district order by district_name";
        myclass_find_district task = new myclass_find_district();
        task.execute(dist_nm_qry);

        btn_saving_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping while the placeholder is selected shows a dialog instead of navigating,
                // so the next screen always receives a real district name.
                if(cmb_dist.getSelectedItemPosition()>0){
                    Bundle bundle = new Bundle();
                    bundle.putString("dist_nm",cmb_dist.getSelectedItem().toString());
                    // The counts are forwarded as the buttons' current text, not re-queried, so
                    // while the chain is still running they may hold values from an earlier
                    // selection.
                    bundle.putString("tot_saving_acc",btn_saving_acc.getText().toString());
                    bundle.putString("tot_loan_acc",btn_loan_acc.getText().toString());
                    bundle.putString("total_shg",btn_tot_shg.getText().toString());
                    bundle.putString("three_months_old_shg",btn_3months_old_shg.getText().toString());
                    Intent intent = new Intent(dist_wise_bank_details.this, block_wise_bank_details.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Utility.msgdlg(dist_wise_bank_details.this,"ODF","Select any District First.").show();
                }
            }
        });

        // Same navigation as the saving-account button, with an identical bundle and target
        // activity.
        btn_loan_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(cmb_dist.getSelectedItemPosition()>0){
                    Bundle bundle = new Bundle();
                    bundle.putString("dist_nm",cmb_dist.getSelectedItem().toString());
                    bundle.putString("tot_saving_acc",btn_saving_acc.getText().toString());
                    bundle.putString("tot_loan_acc",btn_loan_acc.getText().toString());
                    bundle.putString("total_shg",btn_tot_shg.getText().toString());
                    bundle.putString("three_months_old_shg",btn_3months_old_shg.getText().toString());
                    Intent intent = new Intent(dist_wise_bank_details.this, block_wise_bank_details.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }else{
                    Utility.msgdlg(dist_wise_bank_details.this,"ODF","Select any District First.").show();
                }
            }
        });

        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String dist_nm_qry="select district_name from m_district order by district_name";
                // Before the district list loads the spinner has no adapter and a count of 0. With
                // the list loaded and a district chosen, refresh reruns the count chain from its
                // first step; otherwise, including when the placeholder is selected, it reloads
                // the district list.
                if(cmb_dist.getCount()>1){
                    int pos=cmb_dist.getSelectedItemPosition();
                    if(pos>0){
                        String dist_nm=cmb_dist.getSelectedItem().toString();
                        // Builds the same district-filtered saving-account query as the spinner
                        // listener; the rest of the chain follows from myclass_count_saving_acc's
                        // completion.
                        String tot_saving_acc_qry="select count(distinct (t2.CBO_ID)) from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3 "+
                                " where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID "+
                                " and t3.ACC_TYPE_ID=1 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1"+
                                " and t1.DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
                        myclass_count_saving_acc task = new myclass_count_saving_acc();
                        task.execute(tot_saving_acc_qry);
                    }else{
                        myclass_find_district task = new myclass_find_district();
                        task.execute(dist_nm_qry);
                    }
                }else {
                    myclass_find_district task = new myclass_find_district();
                    task.execute(dist_nm_qry);
                }
            }
        });
    }

    /**
     * Fetches the district names and installs them in the spinner with a placeholder at position
     * 0. The selection listener is attached only after a successful load, so the count chain
     * cannot start from the spinner before districts exist.
     */
    class myclass_find_district extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        /**
         * Collects the spinner items; a new task is created for each load, so each load starts
         * from an empty list.
         */
        ArrayList<String> al = new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            // Runs on the background thread; whatever string comes back without a ':::' is shown
            // to the user as a message in onPostExecute.
            String res = Connectivity.get_records_orcl(params[0]);
            return res;
        }

        @Override
        protected void onPreExecute() {
            pd = ProgressDialog.show(dist_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");
        }

        @Override
        protected void onPostExecute(String res) {

            // Returning here if the activity is gone keeps onPostExecute from dismissing a dialog
            // or touching views of a destroyed activity; the same guard opens each task's
            // completion.
            if(isDestroyed()) return;
            pd.dismiss();
            String[] arr=res.split(":::");

            // Only a result containing at least one ':::' is taken as a district list. For
            // example, "A:::B" splits into two items, giving a spinner of the placeholder plus A
            // and B. A result with no separator, even a lone district name, goes to the dialog in
            // the else branch.
            if(arr.length>1){
                al.add(0,"---SELECT DISTRICT---");
                for(String item: arr){
                    al.add(item);
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(dist_wise_bank_details.this, android.R.layout.simple_spinner_item,al);
                // Dropdown rows use the single-choice layout, while the closed spinner uses
                // simple_spinner_item.
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_dist.setAdapter(adapter);

                // Android spinners usually report the initial selection after an adapter is set,
                // so the placeholder at position 0 can trigger the unfiltered all-district counts
                // as soon as the list loads.
                cmb_dist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        String dist_nm=cmb_dist.getSelectedItem().toString();
                        int pos=cmb_dist.getSelectedItemPosition();
                        // Defaults to the unfiltered query counting distinct CBO IDs across all
                        // districts; it is kept only when the placeholder is selected.
                        String tot_saving_acc_qry="select count(distinct (t2.CBO_ID)) from m_cbo t1 join t_cbo_appl_mapping t2 on t1.cbo_id=t2.cbo_id "
                                +"join  t_bulk_bank_acc t3 on t2.APPLICATION_ID = t3.APPLICATION_ID where "
                                +"t3.ACC_TYPE_ID=1 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 "
                                +"and t1.record_status=1";
                        if(pos>0){
                            // For a real district the query adds a DISTRICT_ID lookup by the
                            // selected name, inserted between single quotes exactly as shown in
                            // the spinner.
                            tot_saving_acc_qry="select count(distinct (t2.CBO_ID)) from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3 "+
                                    " where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID "+
                                    " and t3.ACC_TYPE_ID=1 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1"+
                                    " and t1.DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
                            myclass_count_saving_acc task = new myclass_count_saving_acc();
                            task.execute(tot_saving_acc_qry);
                        }
                        myclass_count_saving_acc task = new myclass_count_saving_acc();
                        task.execute(tot_saving_acc_qry);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }else{
                Utility.msgdlg(dist_wise_bank_details.this,"JEEViKA App",res).show();
            }
        }
    }

    /**
     * First link of the count chain: it stores the account-type-1 count on the saving button, then
     * builds and starts the loan-account count using the same district rule.
     */
    class myclass_count_saving_acc extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            // The returned string is written straight into the button text without parsing.
            String record = Connectivity.find_one_record_orcl(params[0]);
            return record;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(dist_wise_bank_details.this,"ProgressDialog"," Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            btn_saving_acc.setText(res);
            String tot_loan_acc_qry="select count(distinct (t2.CBO_ID)) from m_cbo t1 join t_cbo_appl_mapping t2 on t1.cbo_id=t2.cbo_id "
                    +"join  t_bulk_bank_acc t3 on t2.APPLICATION_ID = t3.APPLICATION_ID where "
                    +"t3.ACC_TYPE_ID=3 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 "
                    +"and t1.record_status=1";
            // The spinner is read again at this point rather than passed in from the previous
            // task, so a selection changed mid-chain changes the filter for the later counts.
            if(cmb_dist.getSelectedItemPosition()>0){
                String dist_nm=cmb_dist.getSelectedItem().toString();
                tot_loan_acc_qry="select count(distinct (t2.CBO_ID)) from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3 "+
                        " where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID "+
                        " and t3.ACC_TYPE_ID=3 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1"+
                        " and t1.DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
            }
            myclass_count_loan_acc task = new myclass_count_loan_acc();
            task.execute(tot_loan_acc_qry);
        }
    }

    /**
     * Second link: it shows the account-type-3 count on the loan button and then starts the total
     * CBO count.
     */
    class myclass_count_loan_acc extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String record = Connectivity.find_one_record_orcl(params[0]);
            return record;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(dist_wise_bank_details.this,"ProgressDialog"," Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            btn_loan_acc.setText(res);
            String tot_shg_qry="select COUNT(cbo_id) from m_cbo where CBO_TYPE_ID=3 and RECORD_STATUS=1";
            if(cmb_dist.getSelectedItemPosition()>0){
                String dist_nm=cmb_dist.getSelectedItem().toString();
                // Unlike the unfiltered version, the district query joins m_block on both district
                // and block IDs, so it counts only CBOs whose block row exists in m_block.
                tot_shg_qry="select COUNT(cbo_id) from m_cbo  t1,m_block t2 where t1.DISTRICT_ID=t2.DISTRICT_ID and t1.BLOCK_ID=t2.BLOCK_ID and CBO_TYPE_ID=3 and RECORD_STATUS=1 and t1.DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
            }
            myclass_count_shg task = new myclass_count_shg();
            task.execute(tot_shg_qry);
        }
    }

    /**
     * Third link: it shows the total count of active type-3 CBOs, then starts the three-month age
     * count.
     */
    class myclass_count_shg extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String record = Connectivity.find_one_record_orcl(params[0]);
            return record;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(dist_wise_bank_details.this,"ProgressDialog"," Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            btn_tot_shg.setText(res);
            // Truncating both sides to whole days compares calendar dates, so a CBO formed on the
            // same day three months back is counted, while one formed a day later is not.
            String three_month_old_shg_qry="select count(cbo_id) from m_cbo where trunc(Formation_date)<=trunc(ADD_MONTHS(sysdate,-3)) and CBO_TYPE_ID=3 and RECORD_STATUS=1";
            if(cmb_dist.getSelectedItemPosition()>0){
                String dist_nm=cmb_dist.getSelectedItem().toString();
                three_month_old_shg_qry="select count(cbo_id) from m_cbo where trunc(Formation_date)<=trunc(ADD_MONTHS(sysdate,-3)) and CBO_TYPE_ID=3 and RECORD_STATUS=1 and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+dist_nm+"')";
            }
            myclass_three_month_old_shg_count task = new myclass_three_month_old_shg_count();
            task.execute(three_month_old_shg_qry);
        }
    }

    /**
     * Last link: it writes the count of active type-3 CBOs formed at least three months ago and
     * starts nothing further.
     */
    class myclass_three_month_old_shg_count extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<String>();
        @Override
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String record = Connectivity.find_one_record_orcl(params[0]);
            return record;
        }

        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(dist_wise_bank_details.this,"ProgressDialog"," Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            btn_3months_old_shg.setText(res);
        }
    }
}
