/*
 * Shows the district, block and village account totals passed in through the launching intent's
 * extras, lists the village's SHGs in a spinner, and shows the bank accounts of the SHG picked.
 * onCreate fills the header labels from the extras and starts myclass_find_shg with a query built
 * from vill_id. That task's result feeds the spinner, and the spinner's selection listener starts
 * myclass_find_bank_details_shg for the chosen CBO_ID. Both tasks run their SQL through
 * Connectivity.get_records_orcl off the main thread and read the reply as records separated by
 * ":::". The five detail rows and the shared LayoutParams fields lp0 to lp4 are collapsed to zero
 * height before every lookup and reopened only for the records returned.
 */
package com.example.ranjit.odf_member_tracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class shg_wise_bank_details extends Activity {

    //declaring the variable
    TextView lbl_dist,lbl_block,lbl_vill,lbl_loan_type1,lbl_loan_type2,lbl_loan_type3,lbl_loan_type4
            ,lbl_bank_nm1,lbl_bank_nm2,lbl_bank_nm3,lbl_bank_nm4,lbl_acc_no1,lbl_acc_no2,lbl_acc_no3,lbl_acc_no4
            ,lbl_ifsc_code1,lbl_ifsc_code2,lbl_ifsc_code3,lbl_ifsc_code4
            ,lbl_saving_acc_dist,lbl_loan_acc_dist,lbl_saving_acc_block,lbl_loan_acc_block,lbl_saving_acc_vill
            ,lbl_loan_acc_vill,lbl_three_month_old_shg_dist,lbl_three_month_old_shg_block,lbl_three_month_old_shg_vill
            ,lbl_shg_nm,lbl_formation_date;
    /**
     * Village id from the extras; it is used only to build the SHG query in onCreate, with single
     * quotes doubled before it goes into the SQL literal.
     */
    String vill_id;
    /**
     * row0 and row1 open for the first account record, and row2 to row4 for the second to fourth;
     * a fifth record or later has no row.
     */
    LinearLayout row0,row1,row2,row3,row4;
    Spinner cmb_shg;
    /**
     * Taken once from the rows in onCreate, then mutated in place by the spinner listener and the
     * bank task; a new height takes effect only when passed back through setLayoutParams.
     */
    ViewGroup.LayoutParams lp0,lp1,lp2,lp3,lp4;
    Button btn_refresh;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shg_wise_bank_details);

        // Every getString below reads from this bundle, so the activity must be started with
        // extras holding vill_id, which is dereferenced by replace() when the query is built.
        Bundle bundle = getIntent().getExtras();

        lbl_dist=findViewById(R.id.lbl_shg_wise_bank_details_dist_nm);
        lbl_block=findViewById(R.id.lbl_shg_wise_bank_details_block_nm);
        lbl_vill=findViewById(R.id.lbl_shg_wise_bank_details_vill_nm);
        lbl_saving_acc_dist=findViewById(R.id.lbl_shg_wise_bank_details_tot_saving_acc_dist);
        lbl_loan_acc_dist=findViewById(R.id.lbl_shg_wise_bank_details_tot_loan_acc_dist);
        lbl_saving_acc_block=findViewById(R.id.lbl_shg_wise_bank_details_tot_saving_acc_in_block);
        lbl_loan_acc_block=findViewById(R.id.lbl_shg_wise_bank_details_tot_loan_acc_in_block);
        lbl_saving_acc_vill=findViewById(R.id.lbl_shg_wise_bank_details_tot_saving_acc_in_vill);
        lbl_loan_acc_vill=findViewById(R.id.lbl_shg_wise_bank_details_tot_loan_acc_in_vill);
        lbl_three_month_old_shg_dist=findViewById(R.id.lbl_shg_wise_bank_details_three_month_old_shg_in_dist);
        lbl_three_month_old_shg_block=findViewById(R.id.lbl_shg_wise_bank_details_three_month_old_shg_in_block);
        lbl_three_month_old_shg_vill=findViewById(R.id.lbl_shg_wise_bank_details_three_month_old_shg_in_vill);
        lbl_shg_nm=findViewById(R.id.lbl_shg_wise_bank_details_shg_nm);
        lbl_formation_date=findViewById(R.id.lbl_shg_wise_bank_details_shg_farmation_date);
        lbl_loan_type1=findViewById(R.id.lbl_shg_wise_bank_details_shg_loan_type1);
        lbl_loan_type2=findViewById(R.id.lbl_shg_wise_bank_details_shg_loan_type2);
        lbl_loan_type3=findViewById(R.id.lbl_shg_wise_bank_details_shg_loan_type3);
        lbl_loan_type4=findViewById(R.id.lbl_shg_wise_bank_details_shg_loan_type4);
        lbl_bank_nm1=findViewById(R.id.lbl_shg_wise_bank_details_shg_bank_nm1);
        lbl_bank_nm2=findViewById(R.id.lbl_shg_wise_bank_details_shg_bank_nm2);
        lbl_bank_nm3=findViewById(R.id.lbl_shg_wise_bank_details_shg_bank_nm3);
        lbl_bank_nm4=findViewById(R.id.lbl_shg_wise_bank_details_shg_bank_nm4);
        lbl_acc_no1=findViewById(R.id.lbl_shg_wise_bank_details_shg_acc_no1);
        lbl_acc_no2=findViewById(R.id.lbl_shg_wise_bank_details_shg_acc_no2);
        lbl_acc_no3=findViewById(R.id.lbl_shg_wise_bank_details_shg_acc_no3);
        lbl_acc_no4=findViewById(R.id.lbl_shg_wise_bank_details_shg_acc_no4);
        lbl_ifsc_code1=findViewById(R.id.lbl_shg_wise_bank_details_shg_ifsc1);
        lbl_ifsc_code2=findViewById(R.id.lbl_shg_wise_bank_details_shg_ifsc2);
        lbl_ifsc_code3=findViewById(R.id.lbl_shg_wise_bank_details_shg_ifsc3);
        lbl_ifsc_code4=findViewById(R.id.lbl_shg_wise_bank_details_shg_ifsc4);
        cmb_shg=findViewById(R.id.cmb_shg_wise_bank_details_shg);
        btn_refresh=findViewById(R.id.btn_shg_wise_bank_details_refresh);
        row0=findViewById(R.id.shg_wise_bank_details_row0);
        row1=findViewById(R.id.shg_wise_bank_details_row1);
        row2=findViewById(R.id.shg_wise_bank_details_row2);
        row3=findViewById(R.id.shg_wise_bank_details_row3);
        row4=findViewById(R.id.shg_wise_bank_details_row4);

        lbl_dist.setText(bundle.getString("dist_nm"));
        lbl_saving_acc_dist.setText(bundle.getString("tot_saving_acc_dist"));
        lbl_loan_acc_dist.setText(bundle.getString("tot_loan_acc_dist"));
        lbl_block.setText(bundle.getString("block_nm"));
        lbl_saving_acc_block.setText(bundle.getString("tot_saving_acc_block"));
        lbl_loan_acc_block.setText(bundle.getString("tot_loan_acc_block"));
        lbl_vill.setText(bundle.getString("vill_nm"));
        vill_id=bundle.getString("vill_id");
        lbl_saving_acc_vill.setText(bundle.getString("tot_saving_acc_vill"));
        lbl_loan_acc_vill.setText(bundle.getString("tot_loan_acc_vill"));
        lbl_three_month_old_shg_dist.setText(bundle.getString("three_month_old_shg_in_dist"));
        lbl_three_month_old_shg_block.setText(bundle.getString("three_month_old_shg_in_block"));
        lbl_three_month_old_shg_vill.setText(bundle.getString("three_month_old_shg_in_vill"));

        // Each result row is one string CBO_ID:CBO_NAME:FORMATION_DATE, the format the spinner
        // listener later splits on ':'. Only CBOs joined to an account with ACC_TYPE_ID 1 and
        // ACC_OPENING_STATUS 2 qualify, and distinct drops repeats when one CBO has several
        // matching rows. Doubling ' keeps a quote inside vill_id from ending the literal.
        String shg_qry="select distinct t1.CBO_ID||':'||t1.CBO_NAME||':'||t1.FORMATION_DATE from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3 where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID  and t3.ACC_TYPE_ID=1 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1 and t1.VILLAGE_ID='"+vill_id.replace("'", "''")+"'";
        myclass_find_shg m1 = new myclass_find_shg();
        m1.execute(shg_qry);
        // An AsyncTask instance can be executed only once, so refresh builds a new task on each
        // click while reusing the same query string, which the listener can capture because it is
        // never reassigned.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myclass_find_shg m1 = new myclass_find_shg();
                m1.execute(shg_qry);
            }
        });

        // Collapsing after the task is started is still early enough, because onPostExecute runs
        // on the main thread only after onCreate returns. INVISIBLE alone keeps the rows' space,
        // so the height is also set to 0.
        row0.setVisibility(View.INVISIBLE);
        row1.setVisibility(View.INVISIBLE);
        row2.setVisibility(View.INVISIBLE);
        row3.setVisibility(View.INVISIBLE);
        row4.setVisibility(View.INVISIBLE);

        lp0 = row0.getLayoutParams();
        lp1 = row1.getLayoutParams();
        lp2 = row2.getLayoutParams();
        lp3 = row3.getLayoutParams();
        lp4 = row4.getLayoutParams();

        lp0.height = 0;
        lp1.height = 0;
        lp2.height = 0;
        lp3.height = 0;
        lp4.height = 0;

        // setLayoutParams makes the zero heights take effect.
        row0.setLayoutParams(lp0);
        row1.setLayoutParams(lp1);
        row2.setLayoutParams(lp2);
        row3.setLayoutParams(lp3);
        row4.setLayoutParams(lp4);

    }

    /**
     * Loads the SHG list: onPreExecute shows a progress dialog on the main thread, doInBackground
     * runs the query, and onPostExecute either fills cmb_shg or shows the reply as a message.
     */
    class myclass_find_shg extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        /**
         * Each task has its own list, so a refresh replaces the spinner entries instead of
         * appending to the previous ones.
         */
        ArrayList<String> al = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {

            String res1;
            publishProgress("Please Wait...");
            res1= Connectivity.get_records_orcl(params[0]);
            return res1;
        }
        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(shg_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            // Stops before touching the dialog or views once the activity has been destroyed, as
            // when the user leaves while the query runs.
            if(isDestroyed()) return;
            pd.dismiss();
            // The reply counts as data when it holds two or more ':::'-separated records, or when
            // a single reply is digits, a colon and more text, such as '101:Alpha:01-JAN-20'.
            // Anything else, such as one line of text without a leading number, goes to the else
            // branch.
            String arr[]=res.split(":::");
            if(arr.length>1||res.matches("\\d+:.+"))
            {
                // Index 0 is a placeholder, so the SHG at spinner position p is arr[p-1].
                al.add(0,"---SELECT SHG---");
                for(String str : arr)
                {
                    al.add(str);
                }
                ArrayAdapter<String> da = new ArrayAdapter<String>(shg_wise_bank_details.this,android.R.layout.simple_spinner_item, al);
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_shg.setAdapter(da);

                // A new listener is installed on every successful load. A selection at position 0,
                // the placeholder, only collapses the rows.
                cmb_shg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // Every selection starts by collapsing all five rows, so the rows of the
                        // previously chosen SHG disappear before the new lookup result arrives.
                        row0.setVisibility(View.INVISIBLE);
                        row1.setVisibility(View.INVISIBLE);
                        row2.setVisibility(View.INVISIBLE);
                        row3.setVisibility(View.INVISIBLE);
                        row4.setVisibility(View.INVISIBLE);
                        lp0.height = 0;
                        lp1.height = 0;
                        lp2.height = 0;
                        lp3.height = 0;
                        lp4.height = 0;
                        row0.setLayoutParams(lp0);
                        row1.setLayoutParams(lp1);
                        row2.setLayoutParams(lp2);
                        row3.setLayoutParams(lp3);
                        row4.setLayoutParams(lp4);
                        // Position 0 is the placeholder and starts no lookup.
                        if(cmb_shg.getSelectedItemPosition()>0) {
                            String shg = cmb_shg.getSelectedItem().toString();
                            // The entry needs at least three ':'-separated parts.
                            // '101:Alpha:01-JAN-20' gives id '101', name 'Alpha' and date
                            // '01-JAN-20'. With fewer parts the rows stay collapsed and the labels
                            // keep their values.
                            if(shg.split(":").length>2) {
                                String shg_id = shg.split(":")[0].trim();
                                String shg_nm = shg.split(":")[1].trim();
                                String formation_date = shg.split(":")[2].trim();
                                lbl_shg_nm.setText(shg_nm);
                                lbl_formation_date.setText(formation_date);
                                // Rows are ordered by ACC_TYPE_ID, so type 1 accounts come before
                                // type 3 and fill the display slots in that order. The select list
                                // order (bank name, type id, account number, IFSC) sets the field
                                // positions the bank task reads.
                                String shg_bank_details_qry="select  t5.BANK_FULL_NAME,t3.ACC_TYPE_ID,t2.ACC_NUMBER,t4.BRANCH_IFSC from m_cbo t1 join t_cbo_appl_mapping t2 on t1.cbo_id=t2.cbo_id join  t_bulk_bank_acc t3 on t2.APPLICATION_ID = t3.APPLICATION_ID join M_BANK_BRANCH t4 on t3.BANK_ID=t4.BANK_ID join M_BANK t5 on t4.BANK_ID=t5.BANK_ID where  t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1 and t3.BRANCH_ID=t4.BRANCH_ID and t1.CBO_ID='"+shg_id+"' order by t3.ACC_TYPE_ID";
                                myclass_find_bank_details_shg m1 = new myclass_find_bank_details_shg();
                                m1.execute(shg_bank_details_qry);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
            else
            {
                // The reply text itself becomes the dialog message, so any non-record reply
                // reaches the user unchanged.
                Utility.msgdlg(shg_wise_bank_details.this,"Member Tracker",res).show();
            }

        }
    }

    /**
     * Fetches the accounts of one SHG and fills up to four records, one per label set numbered 1
     * to 4, shown in row1 to row4 with row0 opened alongside the first.
     */
    class myclass_find_bank_details_shg extends AsyncTask<String,String,String>
    {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<String>();

        @Override
        protected String doInBackground(String... params) {

            String res1;
            publishProgress("Please Wait...");
            res1= Connectivity.get_records_orcl(params[0]);
            return res1;
        }
        @Override
        protected void onPreExecute() {
            pd= ProgressDialog.show(shg_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");
        }
        @Override
        protected void onPostExecute(String res) {
            if(isDestroyed()) return;
            pd.dismiss();
            // Clearing label sets 1 to 3 before filling means a record that lacks a field leaves
            // that label blank instead of showing the previous SHG's value.
            lbl_acc_no1.setText("");
            lbl_bank_nm1.setText("");
            lbl_ifsc_code1.setText("");
            lbl_loan_type1.setText("");
            lbl_bank_nm2.setText("");
            lbl_acc_no2.setText("");
            lbl_loan_type2.setText("");
            lbl_ifsc_code2.setText("");
            lbl_bank_nm3.setText("");
            lbl_acc_no3.setText("");
            lbl_loan_type3.setText("");
            lbl_ifsc_code3.setText("");


            // Records are split on ':::' and each record's fields on '__', read by position as
            // bank name, type id, account number and IFSC. This first branch runs whenever split
            // yields at least one element, which includes a one-line reply with no delimiters, and
            // it opens row0 and row1.
            String top_arr[]=res.split(":::");
            if(top_arr.length>=1)
            {
                row0.setVisibility(View.VISIBLE);
                // Heights are in pixels: 150 for row0 and 200 for each record row.
                lp0.height = 150;
                row0.setLayoutParams(lp0);
                row1.setVisibility(View.VISIBLE);
                lp1.height = 200;
                row1.setLayoutParams(lp1);
                String arr[]=top_arr[0].split("__");
                if(arr.length>0)
                {
                    lbl_bank_nm1.setText(arr[0]);
                }
                if(arr.length>1)
                {
                    // Type id '1' is shown as Saving and '3' as Loan; any other id writes nothing
                    // to the label.
                    if(arr[1].equals("1")) {
                        lbl_loan_type1.setText("Saving");
                    }
                    else if(arr[1].equals("3")){
                        lbl_loan_type1.setText("Loan");
                    }
                }
                if(arr.length>2)
                {
                    // The account number in arr[2] is never displayed; when the field is present,
                    // a fixed run of ten asterisks is shown instead.
                    lbl_acc_no1.setText("**********");
                }
                if(arr.length>3)
                {
                    lbl_ifsc_code1.setText(arr[3]);
                }
            }
            // A second record opens row2; each further branch repeats the same field handling for
            // the next record and its own label set.
            if(top_arr.length>=2)
            {
                row2.setVisibility(View.VISIBLE);
                lp2.height = 200;
                row2.setLayoutParams(lp2);
                String arr[]=top_arr[1].split("__");
                if(arr.length>0)
                {
                    lbl_bank_nm2.setText(arr[0]);
                }
                if(arr.length>1)
                {
                    if(arr[1].equals("1")) {
                        lbl_loan_type2.setText("Saving");
                    }
                    else if(arr[1].equals("3")){
                        lbl_loan_type2.setText("Loan");
                    }
                }
                if(arr.length>2)
                {
                    lbl_acc_no2.setText("**********");
                }
                if(arr.length>3)
                {
                    lbl_ifsc_code2.setText(arr[3]);
                }
            }
            if(top_arr.length>=3)
            {
                row3.setVisibility(View.VISIBLE);
                lp3.height = 200;
                row3.setLayoutParams(lp3);
                String arr[]=top_arr[2].split("__");
                if(arr.length>0)
                {
                    lbl_bank_nm3.setText(arr[0]);
                }
                if(arr.length>1)
                {
                    if(arr[1].equals("1")) {
                        lbl_loan_type3.setText("Saving");
                    }
                    else if(arr[1].equals("3")){
                        lbl_loan_type3.setText("Loan");
                    }
                }
                if(arr.length>2)
                {
                    lbl_acc_no3.setText("**********");
                }
                if(arr.length>3)
                {
                    lbl_ifsc_code3.setText(arr[3]);
                }
            }
            // The fourth record is the last one displayed; records beyond top_arr[3] are ignored.
            if(top_arr.length>=4)
            {
                row4.setVisibility(View.VISIBLE);
                lp4.height = 200;
                row4.setLayoutParams(lp4);
                String arr[]=top_arr[3].split("__");
                if(arr.length>0)
                {
                    lbl_bank_nm4.setText(arr[0]);
                }
                if(arr.length>1)
                {
                    if(arr[1].equals("1")) {
                        lbl_loan_type4.setText("Saving");
                    }
                    else if(arr[1].equals("3")){
                        lbl_loan_type4.setText("Loan");
                    }
                }
                if(arr.length>2)
                {
                    lbl_acc_no4.setText("**********");
                }
                if(arr.length>3)
                {
                    lbl_ifsc_code4.setText(arr[3]);
                }
            }
        }
    }
}
