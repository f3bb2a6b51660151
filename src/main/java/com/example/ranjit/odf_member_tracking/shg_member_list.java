/*
 * Shows district, block and village summary figures handed over in the launching intent's extras,
 * then lists the members of one group. The group extra is split to build a label and a numeric id,
 * the id goes into a SQL query, and an AsyncTask runs it off the main thread. The task shows a
 * progress dialog until the result comes back, then splits the returned string into rows for the
 * ListView.
 */
package com.example.ranjit.odf_member_tracking;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class shg_member_list extends Activity {
TextView lbl_dist_nm,lbl_tot_block,lbl_tot_vill_in_dist,lbl_tot_shg_in_dist,lbl_tot_mem_in_dist,lbl_block_nm,lbl_tot_vill_in_block,lbl_tot_shg_in_block,lbl_tot_mem_in_block,lbl_vill_nm,lbl_tot_shg_in_vill,lbl_tot_mem_in_vill,lbl_shg_nm;
ListView lstv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shg_member_list);
		 lbl_dist_nm=findViewById(R.id.lbl_shg_member_list_dist_nm);
		 lbl_tot_block=findViewById(R.id.lbl_shg_member_list_tot_block_in_dist);
		 lbl_tot_vill_in_dist=findViewById(R.id.lbl_shg_member_list_tot_vill_in_dist);
		 lbl_tot_shg_in_dist=findViewById(R.id.lbl_shg_member_list_tot_shg_in_dist);
		 lbl_tot_mem_in_dist=findViewById(R.id.lbl_shg_member_list_tot_shg_mem_in_dist);
		 lbl_block_nm=findViewById(R.id.lbl_shg_member_list_block_nm);
		 lbl_tot_vill_in_block=findViewById(R.id.lbl_shg_member_list_tot_vill_in_block);
		 lbl_tot_shg_in_block=findViewById(R.id.lbl_shg_member_list_tot_shg_in_block);
		 lbl_tot_mem_in_block=findViewById(R.id.lbl_shg_member_list_tot_shg_mem_in_block);
		 lbl_vill_nm=findViewById(R.id.lbl_shg_member_list_vill_nm);
		 lbl_tot_shg_in_vill=findViewById(R.id.lbl_shg_member_list_tot_shg_in_vill);
		 lbl_tot_mem_in_vill=findViewById(R.id.lbl_shg_member_list_tot_shg_mem_in_vill);
		 lbl_shg_nm=findViewById(R.id.lbl_shg_member_list_shg_nm);
		 
		
		
		 lstv=findViewById(R.id.lstview_shg_member);
		 Bundle bndl=getIntent().getExtras();
lbl_dist_nm.setText(bndl.getString("dist_nm"));
lbl_tot_block.setText(bndl.getString("tot_block_in_dist"));
lbl_tot_vill_in_dist.setText(bndl.getString("tot_vill_in_dist"));
lbl_tot_shg_in_dist.setText(bndl.getString("tot_shg_in_dist"));
lbl_tot_mem_in_dist.setText(bndl.getString("tot_mem_in_dist"));
lbl_block_nm.setText(bndl.getString("block_nm"));
lbl_tot_vill_in_block.setText(bndl.getString("tot_vill_in_block"));
lbl_tot_shg_in_block.setText(bndl.getString("tot_shg_in_block"));
lbl_tot_mem_in_block.setText(bndl.getString("tot_mem_in_block"));
lbl_vill_nm.setText(bndl.getString("vill_nm"));
lbl_tot_shg_in_vill.setText(bndl.getString("tot_shg_in_vill"));
lbl_tot_mem_in_vill.setText(bndl.getString("tot_mem_in_vill"));
// shg_nm is "id:part1:part2"; the id selects the members to list
String shg_nm_with_id=bndl.getString("shg_nm");
// For "12:Alpha:Beta" the parts are "12", "Alpha" and "Beta", and the label reads "Alpha  :
// Beta".
String[] arr=shg_nm_with_id.split(":");
if(arr.length>=3)
lbl_shg_nm.setText(arr[1] + "  :  " + arr[2]);
// When the label was set above it holds the " : " separator, so this passes and members are
// loaded.
if(lbl_shg_nm.getText().toString().split(":").length>1)
{
	String shg_id=shg_nm_with_id.split(":")[0].trim();
	long cbo_id;
	try
	{
		// A non-numeric id ends onCreate here with no query, leaving the list empty.
		cbo_id=Long.parseLong(shg_id);
	}
	catch(NumberFormatException e)
	{
		return;
	}
	// Joins members to groups through the mapping table, giving one "name : husband_name" string
	// per member of the group.
	String find_mem_qry="select name||' : '||husband_name from M_CBO_member t1,M_CBO t2,mp_cbo_member t3 where t1.member_id=t3.member_id and t2.CBO_ID=t3.cbo_id and t2.CBO_ID="+ cbo_id;
	myclass_show_shg_members m1=new myclass_show_shg_members();
	m1.execute(find_mem_qry);
}

	}

	/**
	 * Inner class, so it reuses the activity as context and fills its lstv.
	 */
	class myclass_show_shg_members extends AsyncTask<String,String,String>
	{
/**
 * Shown in onPreExecute and dismissed in onPostExecute.
 */
ProgressDialog pd;
int r;
ArrayList<String> al=new ArrayList<String>();
		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			 String res=Connectivity.get_records_orcl(params[0]);
	return res;
		}
		@Override
		protected void onPreExecute()
		{
			pd=ProgressDialog.show(shg_member_list.this,"ProgressDialog",
					" Wait for a few Seconds");
			
			
		}
		@Override
		protected void onPostExecute(String res)
		{
			// If the activity is gone, the dialog and list are left untouched.
			if(isDestroyed()) return;
			pd.dismiss();

		// The result "A : B:::C : D" becomes two rows; an empty result becomes one empty row.
		String []	arr=res.split(":::");
		
		ArrayAdapter	<String>da=new ArrayAdapter	<String>(shg_member_list.this, android.R.layout.simple_list_item_1,
					arr);
			lstv.setAdapter(da);
	
		}
	}

	
}
