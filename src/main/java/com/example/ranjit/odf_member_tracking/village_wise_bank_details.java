/*
 * An Android screen that shows district and block totals passed in by the launching screen and
 * fills a village spinner for that block from a database query. Choosing a real village starts a
 * chain of four count tasks: saving accounts, loan accounts, total groups and groups at least
 * three months old. Each task's onPostExecute fills one button and starts the next, so the counts
 * arrive strictly in that order. Choosing the placeholder puts the block totals back on the
 * buttons. The saving, loan and total-group buttons open detail screens, passing what is on screen
 * in a Bundle.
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

/**
 * Holds its views as fields so the inner AsyncTask classes and click listeners can read and
 * overwrite them after onCreate has returned.
 */
public class village_wise_bank_details extends Activity {
    /**
     * Read-only totals, set once from the intent extras; the district and block name labels also
     * feed every village query.
     */
    TextView lbl_dist_nm,
            lbl_block_nm,

            lbl_tot_saving_acc_dist,
            lbl_tot_loan_acc_dist,
            lbl_three_months_old_shg_in_dist,

            lbl_tot_saving_acc_block,
            lbl_tot_loan_acc_block,
            lbl_three_months_old_shg_in_block;

    /**
     * These buttons both show the per-village counts and open detail screens, so their text is
     * copied into the Bundles they send.
     */
    Button btn_saving_acc,
            btn_loan_acc,
            btn_tot_shg,
            btn_3months_old_shg,btn_refresh;
    /**
     * Entries are "id:name" strings from the village query, with a placeholder at position 0.
     */
    Spinner cmb_vill;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.village_wise_bank_details);

        // These lookups only work after setContentView has inflated the layout.
        lbl_dist_nm = findViewById(R.id.lbl_vill_wise_bank_details_dist_nm);
        lbl_tot_saving_acc_dist = findViewById(R.id.lbl_vill_wise_bank_details_tot_saving_acc);
        lbl_tot_loan_acc_dist = findViewById(R.id.lbl_vill_wise_bank_details_tot_loan_acc);
        lbl_block_nm = findViewById(R.id.lbl_vill_wise_bank_details_block_nm);
        lbl_tot_saving_acc_block = findViewById(R.id.lbl_vill_wise_bank_details_tot_saving_acc_in_block);
        lbl_tot_loan_acc_block = findViewById(R.id.lbl_vill_wise_bank_details_tot_loan_acc_in_block);


        lbl_three_months_old_shg_in_dist = findViewById(R.id.lbl_vill_wise_bank_details_three_month_old_shg_in_dist);
        lbl_three_months_old_shg_in_block = findViewById(R.id.lbl_vill_wise_bank_details_three_months_old_shg_in_block);


        btn_saving_acc = findViewById(R.id.lnkbtn_vill_wise_bank_details_tot_saving_acc);
        btn_loan_acc = findViewById(R.id.lnkbtn_vill_wise_bank_details_tot_loan_acc);
        btn_tot_shg = findViewById(R.id.lnkbtn_vill_wise_bank_details_tot_shg_in_vill);
        btn_3months_old_shg = findViewById(R.id.lnkbtn_vill_wise_bank_details_three_months_old_shg_in_vill);
        cmb_vill=findViewById(R.id.cmb_vill_wise_bank_details_village);
        // OR-ing the underline flag into the existing paint flags keeps any flags already set and
        // draws these two buttons like links.
        btn_saving_acc.setPaintFlags(btn_saving_acc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_loan_acc.setPaintFlags(btn_loan_acc.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btn_refresh=findViewById(R.id.btn_vill_wise_bank_details_refresh);

        // The launching intent must carry all these string keys, because b is used directly.
        // "tot_shg_in_block" is read later by the spinner listener.
        Bundle b = getIntent().getExtras();
        lbl_dist_nm.setText(b.getString("dist_nm"));
        lbl_tot_saving_acc_dist.setText(b.getString("tot_saving_acc_dist"));
        lbl_tot_loan_acc_dist.setText(b.getString("tot_loan_acc_dist"));
        lbl_block_nm.setText(b.getString("block_nm"));
        lbl_tot_saving_acc_block.setText(b.getString("tot_saving_acc_block"));
        lbl_tot_loan_acc_block.setText(b.getString("tot_loan_acc_block"));
        lbl_three_months_old_shg_in_dist.setText(b.getString("three_month_old_shg_in_dist"));
        lbl_three_months_old_shg_in_block.setText(b.getString("three_month_old_shg_in_block"));



        // Limits the query to row numbers 1 through 350, counted in village_id order and then
        // re-sorted by name. In a block of 400 villages, the 50 with the highest ids never reach
        // the spinner.
        int from = 1, to = 350;
        // Runs after the labels are set because it reads their text. Doubling single quotes keeps
        // a name such as O'Hara (giving O''Hara) a valid SQL literal. Each result row is
        // "village_id:village_name".
        String vill_nm_qry = "select  village_id||':'||village_name from (select    t.*,  row_number() over (order by village_id) r  from  m_village t where BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='" + lbl_block_nm.getText().toString().replace("'", "''") + "' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='" + lbl_dist_nm.getText().toString().replace("'", "''") + "')))where  r between " + from + " and " + to + " order by village_name";
        myclass_find_village m1 = new myclass_find_village();
        m1.execute(vill_nm_qry);
        // Refresh rebuilds the same query and runs a new task. Each task starts with its own empty
        // list, so the new adapter replaces the old entries instead of adding to them.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int from = 1, to = 350;
                String vill_nm_qry = "select  village_id||':'||village_name from (select    t.*,  row_number() over (order by village_id) r  from  m_village t where BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='" + lbl_block_nm.getText().toString().replace("'", "''") + "' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='" + lbl_dist_nm.getText().toString().replace("'", "''") + "')))where  r between " + from + " and " + to + " order by village_name";
                myclass_find_village m1 = new myclass_find_village();
                m1.execute(vill_nm_qry);
            }
        });

        btn_tot_shg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the "---SELECT VILLAGE---" placeholder, so only a real village
                // passes.
                if (cmb_vill.getSelectedItemPosition() > 0) {

                    Bundle b = new Bundle();
                    b.putString("dist_nm", lbl_dist_nm.getText().toString());
                    b.putString("block_nm", lbl_block_nm.getText().toString());
                    // Passes the whole "id:name" entry, not the split parts.
                    b.putString("village", cmb_vill.getSelectedItem().toString());

                    Intent p = new Intent(village_wise_bank_details.this, shg_details_display.class);
                    p.putExtras(b);
                    startActivity(p);
                } else {
                    Utility.msgdlg(village_wise_bank_details.this, "ODF", "Select any Village First.").show();
                }
            }
        });

        /*
         * Saving Account
         * */
        btn_saving_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds every district, block and village figure currently on screen into the
                // Bundle, so the next screen can show them without querying again.
                if (cmb_vill.getSelectedItemPosition() > 0) {

                    Bundle b = new Bundle();
                    b.putString("dist_nm", lbl_dist_nm.getText().toString());
                    b.putString("block_nm", lbl_block_nm.getText().toString());
                    b.putString("tot_saving_acc_dist", lbl_tot_saving_acc_dist.getText().toString());
                    b.putString("tot_loan_acc_dist", lbl_tot_loan_acc_dist.getText().toString());
                    b.putString("tot_saving_acc_block", lbl_tot_saving_acc_block.getText().toString());
                    b.putString("tot_loan_acc_block", lbl_tot_loan_acc_block.getText().toString());
                    b.putString("tot_saving_acc_vill", btn_saving_acc.getText().toString());
                    b.putString("tot_loan_acc_vill", btn_loan_acc.getText().toString());
                    b.putString("three_month_old_shg_in_dist", lbl_three_months_old_shg_in_dist.getText().toString());
                    b.putString("three_month_old_shg_in_block", lbl_three_months_old_shg_in_block.getText().toString());
                    b.putString("three_month_old_shg_in_vill", btn_3months_old_shg.getText().toString());


                    // The length check skips one-character entries. Index 0 is the text before the
                    // first colon, and index 1 is only the text between the first and second
                    // colons.
                    String vill = cmb_vill.getSelectedItem().toString();
                    if (vill.length()>1) {
                        String vill_id = vill.split(":")[0].trim();
                        String vill_nm = vill.split(":")[1].trim();
                        b.putString("vill_nm", vill_nm);
                        b.putString("vill_id", vill_id);

                        Intent p = new Intent(village_wise_bank_details.this, shg_wise_bank_details.class);
                        p.putExtras(b);
                        startActivity(p);
                    }

                } else {
                    Utility.msgdlg(village_wise_bank_details.this, "ODF", "Select any Village First.").show();
                }
            }
        });
        /*
        * Loan Account
        * */
        btn_loan_acc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the same Bundle and opens the same screen as the saving handler; only the
                // clicked view differs.
                if (cmb_vill.getSelectedItemPosition() > 0) {

                    Bundle b = new Bundle();
                    b.putString("dist_nm", lbl_dist_nm.getText().toString());
                    b.putString("block_nm", lbl_block_nm.getText().toString());
                    b.putString("tot_saving_acc_dist", lbl_tot_saving_acc_dist.getText().toString());
                    b.putString("tot_loan_acc_dist", lbl_tot_loan_acc_dist.getText().toString());
                    b.putString("tot_saving_acc_block", lbl_tot_saving_acc_block.getText().toString());
                    b.putString("tot_loan_acc_block", lbl_tot_loan_acc_block.getText().toString());
                    b.putString("tot_saving_acc_vill", btn_saving_acc.getText().toString());
                    b.putString("tot_loan_acc_vill", btn_loan_acc.getText().toString());
                    b.putString("three_month_old_shg_in_dist", lbl_three_months_old_shg_in_dist.getText().toString());
                    b.putString("three_month_old_shg_in_block", lbl_three_months_old_shg_in_block.getText().toString());
                    b.putString("three_month_old_shg_in_vill", btn_3months_old_shg.getText().toString());


                    String vill = cmb_vill.getSelectedItem().toString();
                    if (vill.length()>1) {
                        String vill_id = vill.split(":")[0].trim();
                        String vill_nm = vill.split(":")[1].trim();
                        b.putString("vill_nm", vill_nm);
                        b.putString("vill_id", vill_id);

                        Intent p = new Intent(village_wise_bank_details.this, shg_wise_bank_details.class);
                        p.putExtras(b);
                        startActivity(p);
                    }

                } else {
                    Utility.msgdlg(village_wise_bank_details.this, "ODF", "Select any Village First.").show();
                }
            }
        });


    }

    /**
     * Loads the village list. Only its onPostExecute wires the spinner listener that starts the
     * count chain, so no count can run before this task finishes.
     */
    class myclass_find_village extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        /**
         * A fresh list for each task instance. Reusing a task instance would keep old entries, but
         * execute is always called on a new instance here.
         */
        ArrayList<String> al = new ArrayList<>();

        /**
         * Runs off the UI thread. The query string is params[0] and is passed on unchanged.
         */
        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String res = Connectivity.get_records_orcl(params[0]);

            return res;
        }

        protected void onPreExecute() {


            // Runs on the UI thread before doInBackground and blocks the screen until
            // onPostExecute dismisses the dialog.
            pd = ProgressDialog.show(village_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");

        }

        protected void onPostExecute(String res) {//here we want to set that record
            // Skips all UI work if the activity was destroyed while the query ran, so views and
            // the dialog of a dead activity are not touched.
            if(isDestroyed()) return;
            pd.dismiss();
            // Rows arrive joined by ":::". A result counts as data if it has two or more rows, or
            // one row shaped like digits, a colon and text. For example, "7:Alpha:::9:Beta" gives
            // the placeholder plus two entries. Anything else, such as an error text, is shown as
            // a message.
            String[] arr = res.split(":::");
            if (arr.length > 1 || res.matches("\\d+:.+")) {
                // Inserting at index 0 of the empty list puts the placeholder first, which the
                // position checks elsewhere rely on.
                al.add(0, "---SELECT VILLAGE---");

                for (String str : arr) {
                    al.add(str);
                }
                ArrayAdapter<String> da = new ArrayAdapter<>(village_wise_bank_details.this, android.R.layout.simple_spinner_item, al);
                // The closed spinner uses the platform's plain item layout; the open list uses the
                // single-choice row layout.
                da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
                cmb_vill.setAdapter(da);

                // Replaces any earlier listener each time the list loads. Selecting position 0 or
                // an entry that does not split into exactly two parts puts the block-level figures
                // back on the buttons.
                cmb_vill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                                       @Override
                                                       public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                                           if (cmb_vill.getSelectedItemPosition() > 0) {

                                                               String vill = cmb_vill.getSelectedItem().toString();
                                                               // Needs exactly one colon, so a name that contains a
                                                               // colon takes the fallback branch instead of
                                                               // starting the chain.
                                                               if (vill.split(":").length==2) {
                                                                   String vill_id = vill.split(":")[0].trim();
                                                                   String vill_nm = vill.split(":")[1].trim();
                                                                   // Counts distinct m_cbo ids joined through the
                                                                   // mapping and account tables with fixed status and
                                                                   // type filters. The loan query is the same except
                                                                   // that it uses account type 3 instead of 1.
                                                                   String count_saving_acc_qry = "select count(distinct t1.CBO_ID) from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3 where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID  and t3.ACC_TYPE_ID=1 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1 and t1.VILLAGE_ID='" + vill_id.replace("'", "''") + "'";
                                                                   myclass_count_saving_acc m1 = new myclass_count_saving_acc();
                                                                   m1.execute(count_saving_acc_qry);
                                                               }
                                                               else {
                                                                   btn_saving_acc.setText(lbl_tot_saving_acc_block.getText());
                                                                   btn_loan_acc.setText(lbl_tot_loan_acc_block.getText());

                                                                   // The block group total is taken straight from the
                                                                   // extras because no label on this screen holds it.
                                                                   Bundle b = getIntent().getExtras();
                                                                   btn_tot_shg.setText(b.getString("tot_shg_in_block"));
                                                                   btn_3months_old_shg.setText(lbl_three_months_old_shg_in_block.getText() + "");
                                                               }

                                                           } else {
                                                               btn_saving_acc.setText(lbl_tot_saving_acc_block.getText());
                                                               btn_loan_acc.setText(lbl_tot_loan_acc_block.getText());

                                                               Bundle b = getIntent().getExtras();
                                                               btn_tot_shg.setText(b.getString("tot_shg_in_block"));
                                                               btn_3months_old_shg.setText(lbl_three_months_old_shg_in_block.getText() + "");
                                                           }

                                                       }

                                                       @Override
                                                       public void onNothingSelected(AdapterView<?> adapterView) {

                                                       }
                                                   }
                );
            } else {
                Utility.msgdlg(village_wise_bank_details.this, "Village Member App", res).show();
            }
        }

    }

    /**
     * The first link in the chain: shows the saving-account count, then starts the loan-account
     * count.
     */
    class myclass_count_saving_acc extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<>();

        protected String doInBackground(String... params) {
            // No onProgressUpdate is defined in this class, so this call shows nothing to the
            // user.
            publishProgress("Please Wait...");
            String r = Connectivity.find_one_record_orcl(params[0]);

            return r;
        }

        protected void onPreExecute() {


            // Each link shows its own dialog, dismissed before the next link starts, so the
            // dialogs appear one after another rather than stacked.
            pd = ProgressDialog.show(village_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");

        }

        protected void onPostExecute(String res) {//here we want to set that record
            if(isDestroyed()) return;
            pd.dismiss();

            // The single value returned by find_one_record_orcl becomes the button text as is.
            btn_saving_acc.setText(res);


            // Reads the spinner's current selection, not the one that started the chain. If the
            // user picks another village mid-chain, the later counts belong to that village.
            String vill = cmb_vill.getSelectedItem().toString();
            String vill_id = vill.split(":")[0].trim();
            String vill_nm = vill.split(":")[1].trim();
            // Same join and filters as the saving count, with account type 3.
            String count_loan_acc_qry = "select count(distinct t1.CBO_ID) from m_cbo t1,t_cbo_appl_mapping t2,t_bulk_bank_acc t3 where t1.cbo_id=t2.cbo_id and t2.APPLICATION_ID = t3.APPLICATION_ID  and t3.ACC_TYPE_ID=3 and t2.ACC_OPENING_STATUS=2 and t1.cbo_type_id=3 and t1.record_status=1 and t1.VILLAGE_ID='" + vill_id.replace("'", "''") + "'";
            myclass_count_loan_acc m1 = new myclass_count_loan_acc();
            m1.execute(count_loan_acc_qry);
        }

    }

    /**
     * The second link: shows the loan count, then starts the total group count.
     */
    class myclass_count_loan_acc extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<>();

        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String r = Connectivity.find_one_record_orcl(params[0]);

            return r;
        }

        protected void onPreExecute() {


            pd = ProgressDialog.show(village_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");

        }

        /**
         * Returns early if the activity is gone, which also stops the rest of the chain.
         */
        protected void onPostExecute(String res) {//here we want to set that record
            if(isDestroyed()) return;
            pd.dismiss();

            btn_loan_acc.setText(res);




            String vill = cmb_vill.getSelectedItem().toString();
            String vill_id = vill.split(":")[0].trim();
            String vill_nm = vill.split(":")[1].trim();
            // Counts every m_cbo row of type 3 with record status 1 in the village, without any
            // account condition.
            String tot_shg_qry_in_vill = "select COUNT(cbo_id) from m_cbo where RECORD_STATUS=1 and CBO_TYPE_ID=3 and  VILLAGE_ID='" + vill_id.replace("'", "''") + "'";
            myclass_count_shg m1 = new myclass_count_shg();
            m1.execute(tot_shg_qry_in_vill);

        }

    }

    /**
     * The third link: shows the village's total group count, then starts the three-month count.
     */
    class myclass_count_shg extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<>();

        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String r = Connectivity.find_one_record_orcl(params[0]);

            return r;
        }

        protected void onPreExecute() {


            pd = ProgressDialog.show(village_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");

        }

        protected void onPostExecute(String res) {//here we want to set that record
            if(isDestroyed()) return;
            pd.dismiss();

            // Replaces the block total that the fallback branch put on this button.
            btn_tot_shg.setText(res);



            String vill = cmb_vill.getSelectedItem().toString();
            String vill_id = vill.split(":")[0].trim();
            String vill_nm = vill.split(":")[1].trim();
            // Both dates are truncated to whole days, so a group formed on any part of the day
            // exactly three months ago is counted.
            String three_month_old_shg_qry = "select count(cbo_id) from m_cbo  where trunc(Formation_date)<=trunc(ADD_MONTHS(sysdate,-3)) and CBO_TYPE_ID=3 and RECORD_STATUS=1 and VILLAGE_ID='" + vill_id.replace("'", "''") + "'";
            myclass_three_month_old_shg_count m1 = new myclass_three_month_old_shg_count();
            m1.execute(three_month_old_shg_qry);
        }

    }

    /**
     * The last link: it only sets the button text and starts no further task.
     */
    class myclass_three_month_old_shg_count extends AsyncTask<String, String, String> {
        ProgressDialog pd;
        int r;
        ArrayList<String> al = new ArrayList<>();

        protected String doInBackground(String... params) {
            publishProgress("Please Wait...");
            String r = Connectivity.find_one_record_orcl(params[0]);

            return r;
        }

        protected void onPreExecute() {


            pd = ProgressDialog.show(village_wise_bank_details.this, "ProgressDialog", " Wait for a few Seconds");

        }

        protected void onPostExecute(String res) {//here we want to set that record
            if(isDestroyed()) return;
            pd.dismiss();

            // After this, all four village buttons show figures for the village that was selected
            // when each link ran.
            btn_3months_old_shg.setText(res);
        }

    }

}
