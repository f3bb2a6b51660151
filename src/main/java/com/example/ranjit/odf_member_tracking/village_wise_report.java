/*
 * Shows the district and block totals handed in by the launching intent, loads that block's
 * villages into a spinner, and on a village pick replaces the two link counts with that village's
 * SHG and member counts. Three AsyncTasks run in a chain: the village loader installs the spinner
 * listener, a selection starts the SHG count, and that count's completion starts the member count.
 * The labels are shared state: the queries read the district and block names from them, and both
 * links read every label back into the bundle passed to shg_wise_report.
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

public class village_wise_report extends Activity {
	/**
	 * These labels are filled once from the intent extras and later read back, so the next screen
	 * receives the same values.
	 */
	TextView lbl_dist_nm,lbl_tot_block,lbl_tot_vill_in_dist,lbl_tot_shg_in_dist,lbl_tot_mem_in_dist,lbl_block_nm,lbl_tot_vill_in_block,lbl_tot_shg_in_block,lbl_tot_mem_in_block;
	Button btn_refresh,lnk_tot_shg,lnk_tot_mem;
	Spinner cmb_vill;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.village_wise_report);
		lbl_dist_nm=findViewById(R.id.lbl_village_wise_report_dist_nm);
		lbl_tot_block=findViewById(R.id.lbl_village_wise_report_tot_block_in_dist);
		lbl_tot_vill_in_dist=findViewById(R.id.lbl_village_wise_report_tot_vill_in_dist);
		lbl_tot_shg_in_dist=findViewById(R.id.lbl_village_wise_report_tot_shg_in_dist);
		lbl_tot_mem_in_dist=findViewById(R.id.lbl_village_wise_report_tot_shg_mem_in_dist);
		lbl_block_nm=findViewById(R.id.lbl_village_wise_report_block_nm);
		lbl_tot_vill_in_block=findViewById(R.id.lbl_village_wise_report_tot_vill_in_block);
		lbl_tot_shg_in_block=findViewById(R.id.lbl_village_wise_report_tot_shg_in_block);
		lbl_tot_mem_in_block=findViewById(R.id.lbl_village_wise_report_tot_shg_mem_in_block);
		
		btn_refresh=findViewById(R.id.btn_village_wise_report_refresh);
		
		lnk_tot_shg=findViewById(R.id.lnkbtn_village_wise_report_tot_shg);
		lnk_tot_mem=findViewById(R.id.lnkbtn_village_wise_report_tot_member);
		cmb_vill=findViewById(R.id.cmb_village_wise_report_village);
		// The underline flag is OR-ed into the existing paint flags, so the other flags stay set.
		lnk_tot_shg.setPaintFlags(lnk_tot_shg.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		lnk_tot_mem.setPaintFlags(lnk_tot_mem.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);
		
		// getExtras() returns null when the intent carries no extras, so this screen needs a
		// caller that supplies the nine keys read below.
		Bundle b=getIntent().getExtras();
		lbl_dist_nm.setText(b.getString("dist_nm"));
		lbl_tot_block.setText(b.getString("tot_block_in_dist"));
		lbl_tot_vill_in_dist.setText(b.getString("tot_vill_in_dist"));
		lbl_tot_shg_in_dist.setText(b.getString("tot_shg_in_dist"));
		lbl_tot_mem_in_dist.setText(b.getString("tot_mem_in_dist"));
		lbl_block_nm.setText(b.getString("block_nm"));
		lbl_tot_vill_in_block.setText(b.getString("tot_vill_in_block"));
		lbl_tot_shg_in_block.setText(b.getString("tot_shg_in_block"));
		lbl_tot_mem_in_block.setText(b.getString("tot_mem_in_block"));
		
		lnk_tot_shg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Index 0 is the prompt row added by the loader, and an empty spinner reports -1
				// (INVALID_POSITION), so only a real village passes this check.
				if(cmb_vill.getSelectedItemPosition()>0)
				{
					Bundle bun=new Bundle();
					bun.putString("dist_nm",lbl_dist_nm.getText().toString());
					bun.putString("block_nm",lbl_block_nm.getText().toString());
					
					bun.putString("tot_block_in_dist",lbl_tot_block.getText().toString());
					bun.putString("tot_vill_in_dist", lbl_tot_vill_in_dist.getText().toString());						
					bun.putString("tot_shg_in_dist", lbl_tot_shg_in_dist.getText().toString());
					bun.putString("tot_mem_in_dist", lbl_tot_mem_in_dist.getText().toString());
					bun.putString("tot_vill_in_block",lbl_tot_vill_in_block.getText().toString());
					bun.putString("tot_shg_in_block", lbl_tot_shg_in_block.getText().toString());
					bun.putString("tot_mem_in_block", lbl_tot_mem_in_block.getText().toString());
					// This passes the whole spinner row, such as "12:Rampur", not just the name.
					bun.putString("vill_nm",cmb_vill.getSelectedItem().toString());
					// The link texts hold the village counts once the count chain has finished,
					// and the block totals before that.
					bun.putString("tot_shg_in_vill",lnk_tot_shg.getText().toString());
					bun.putString("tot_mem_in_vill", lnk_tot_mem.getText().toString());

					
					Intent it=new Intent(village_wise_report.this,shg_wise_report.class);
					it.putExtras(bun);
					startActivity(it);
				}
				else
				{
					Utility.msgdlg(village_wise_report.this, "ODF", "Select any Village First.").show();
				}
			}
		});
		
		lnk_tot_mem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// This builds the same bundle as the SHG link; only the check is written as an
				// early return.
				if(cmb_vill.getSelectedItemPosition()<=0)
				{
					Utility.msgdlg(village_wise_report.this, "ODF", "Select any Village First.").show();
					return;
				}
				Bundle bun=new Bundle();
				bun.putString("dist_nm",lbl_dist_nm.getText().toString());
				bun.putString("block_nm",lbl_block_nm.getText().toString());
				bun.putString("tot_block_in_dist",lbl_tot_block.getText().toString());
				bun.putString("tot_vill_in_dist", lbl_tot_vill_in_dist.getText().toString());						
				bun.putString("tot_shg_in_dist", lbl_tot_shg_in_dist.getText().toString());
				bun.putString("tot_mem_in_dist", lbl_tot_mem_in_dist.getText().toString());
				bun.putString("tot_vill_in_block",lbl_tot_vill_in_block.getText().toString());
				bun.putString("tot_shg_in_block", lbl_tot_shg_in_block.getText().toString());
				bun.putString("tot_mem_in_block", lbl_tot_mem_in_block.getText().toString());
				bun.putString("vill_nm",cmb_vill.getSelectedItem().toString());
				bun.putString("tot_shg_in_vill",lnk_tot_shg.getText().toString());
				bun.putString("tot_mem_in_vill", lnk_tot_mem.getText().toString());

				
				Intent it=new Intent(village_wise_report.this,shg_wise_report.class);
				it.putExtras(bun);
				startActivity(it);

			}
		});
		
		
		// Rows are numbered by village_id and only 1 to 350 are kept, and then the outer query
		// sorts by name. For example, a block with 400 villages lists its 350 lowest ids, in
		// alphabetical order.
		int from =1,to=350;
		// Each row comes back as "id:name". The label texts go through sqlLiteral before they are
		// placed inside the quoted literals.
		String vill_nm_qry="select  village_id||':'||village_name from (select    t.VILLAGE_ID,t.VILLAGE_NAME,  row_number() over (order by village_id) r  from  m_village t where BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='"+sqlLiteral(lbl_block_nm.getText())+"' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlLiteral(lbl_dist_nm.getText())+"')))where  r between "+from+" and "+to+" order by village_name";
		myclass_find_village m1=new myclass_find_village();
		m1.execute(vill_nm_qry);
		
		// Refresh runs a new loader, which builds a fresh list and replaces the spinner's adapter
		// and listener.
		btn_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				int from=1,to=350;
				String vill_nm_qry="select  village_id||':'||village_name from (select    t.*,  row_number() over (order by village_id) r  from  m_village t where BLOCK_ID=(select BLOCK_ID from m_block where BLOCK_NAME='"+sqlLiteral(lbl_block_nm.getText())+"' and DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlLiteral(lbl_dist_nm.getText())+"')))where  r between "+from+" and "+to+" order by village_name";
				myclass_find_village m1=new myclass_find_village();
				m1.execute(vill_nm_qry);
			}
		});
	}

	
	
	/**
	 * This doubles each single quote, so "O'Neil" becomes "O''Neil", and null becomes "".
	 */
	private static String sqlLiteral(CharSequence value)
	{
		return value==null ? "" : value.toString().replace("'", "''");
	}

	/**
	 * Fetches the raw record string for the village query and, if it parses as village rows, fills
	 * the spinner; al belongs to each task instance, so a rerun never appends to an old list.
	 */
	class myclass_find_village extends AsyncTask<String, String, String> 
	{
		ProgressDialog pd;
		int r;
		ArrayList<String> al=new ArrayList<String>();
		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			String res=Connectivity.get_records_orcl(params[0]);
			return res;
		}
		
		/**
		 * This runs on the UI thread before doInBackground, so pd exists by the time onPostExecute
		 * dismisses it.
		 */
		@Override
		protected void onPreExecute() 
		{
			//spinning bar.......
			 pd= ProgressDialog.show(village_wise_report.this, "ProgressDialog"," Wait for a few Seconds");
	    }
		@Override
		protected void onPostExecute(String res) {
			// When the activity has been destroyed, this returns before touching the dialog or the
			// views.
			if(isDestroyed()) return;
			pd.dismiss();
			
			// records are separated by ":::", each one "village_id:village_name"; a lone record still
			// starts with its numeric id, which no message of the service does
			String[] arr=res.split(":::");
			
			// For example, "7:Alpha:::9:Beta" splits into two rows, and "7:Alpha" passes the regex
			// on its own. Any other single string goes to the dialog below.
			if(arr.length>1||res.matches("\\d+:.+"))
			{
			// The prompt takes index 0, which is why every selection check tests for a position
			// above 0.
			al.add(0, "---SELECT VILLAGE---");
			for(String str:arr)
			{
				al.add(str);
			}

			 ArrayAdapter<String> da=new ArrayAdapter<String>(village_wise_report.this,android.R.layout.simple_spinner_item,al);
			 da.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
			 cmb_vill.setAdapter(da);

			 
			 // The selection listener is attached only after a successful load.
			 cmb_vill.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) 
				{
					int pos=cmb_vill.getSelectedItemPosition();
					
					// Block totals are restored first, so the prompt row or a malformed row shows
					// block figures, and a real village shows them until its counts arrive.
					lnk_tot_shg.setText(lbl_tot_shg_in_block.getText());
					lnk_tot_mem.setText(lbl_tot_mem_in_block.getText());
					
if(pos>0)
{
					String vill=cmb_vill.getSelectedItem().toString();
					
					// "12:Rampur" splits into two parts. A name containing a colon splits into
					// three and keeps the block totals.
					if(vill.split(":").length==2)
						{
							String vill_id=vill.split(":")[0].trim();
							String vill_nm=vill.split(":")[1].trim();
							// This counts M_CBO rows of type 3 in the chosen village; the result
							// goes to myclass_count_shg.
							String tot_shg_qry="select COUNT(cbo_id) from M_CBO where CBO_TYPE_ID=3 and VILLAGE_ID='"+sqlLiteral(vill_id)+"'";
							
							myclass_count_shg m1=new myclass_count_shg();
							m1.execute(tot_shg_qry);
						}
					else
						{
						lnk_tot_shg.setText(lbl_tot_shg_in_block.getText());
						lnk_tot_mem.setText(lbl_tot_mem_in_block.getText());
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
				// On failure, the raw service response is shown as the message.
				Utility.msgdlg(village_wise_report.this, "ODF", res).show();
			}
		}
	}

	
	
	/**
	 * Fetches one value, the SHG count, shows it on the SHG link, then builds and starts the
	 * member count query.
	 */
	class myclass_count_shg extends AsyncTask<String, String, String> 
	{
		ProgressDialog pd;
		int r;
		ArrayList<String> al=new ArrayList<String>();
		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			String r=Connectivity.find_one_record_orcl(params[0]);
			return r;
		}
		
		@Override
		protected void onPreExecute() 
		{
			//spinning bar.......
			 pd= ProgressDialog.show(village_wise_report.this, "ProgressDialog"," Wait for a few Seconds");
	    }
		@Override
		protected void onPostExecute(String res) {
			if(isDestroyed()) return;
			pd.dismiss();
			// Whatever find_one_record_orcl returned, a count or otherwise, is shown as is.
			lnk_tot_shg.setText(res);
			
			// This block-wide member count is the default, used if the spinner has moved to the
			// prompt or a malformed row by the time this runs.
			String tot_mem_qry="select count(*) from mp_cbo_member t1,m_cbo_shg_member t2, m_cbo t3 where  t1.cbo_id=t3.cbo_id and t3.RECORD_STATUS=1 and t3.CBO_TYPE_ID=3 and t2.RECORD_STATUS=1 and t1.MEMBER_ID=t2.MEMBER_ID and t1.DESIGNATION_ID=12 and t1.RECORD_STATUS=1 and t3.BLOCK_ID=(select block_id from m_block where block_name='"+sqlLiteral(lbl_block_nm.getText())+"' and  DISTRICT_ID=(select DISTRICT_ID from m_district where DISTRICT_NAME='"+sqlLiteral(lbl_dist_nm.getText())+"'))";
			
			// The current selection is read again rather than the one that started the chain, so a
			// quick change of village picks up the new one.
			if(cmb_vill.getSelectedItemPosition()>0)
			{

						String vill=cmb_vill.getSelectedItem().toString();
						
						if(vill.split(":").length==2)
							{
								String vill_id=vill.split(":")[0].trim();
								String vill_nm=vill.split(":")[1].trim();
								tot_mem_qry="select count(*) from mp_cbo_member t1,m_cbo_shg_member t2, m_cbo t3 where  t1.cbo_id=t3.cbo_id and t3.RECORD_STATUS=1 and t3.CBO_TYPE_ID=3 and t2.RECORD_STATUS=1 and t1.MEMBER_ID=t2.MEMBER_ID and t1.DESIGNATION_ID=12 and t1.RECORD_STATUS=1 and t3.VILLAGE_ID='"+sqlLiteral(vill_id)+"'";
							}
			}
								// Starting the member count here means it begins only after the
								// SHG count is shown, so the two progress dialogs never overlap.
								myclass_count_shg_members m1=new myclass_count_shg_members();
								m1.execute(tot_mem_qry);

		}
	}

	
	/**
	 * Last step of the chain: fetches one value and shows it on the member link.
	 */
	class myclass_count_shg_members extends AsyncTask<String, String, String> 
	{
		ProgressDialog pd;
		int r;
		ArrayList<String> al=new ArrayList<String>();
		@Override
		protected String doInBackground(String... params) {
			publishProgress("Please Wait...");
			String r=Connectivity.find_one_record_orcl(params[0]);
			return r;
		}
		
		@Override
		protected void onPreExecute() 
		{
			//spinning bar.......
			 pd= ProgressDialog.show(village_wise_report.this, "ProgressDialog"," Wait for a few Seconds");
	    }
		@Override
		protected void onPostExecute(String res) {
			if(isDestroyed()) return;
			pd.dismiss();
			// The member link now holds the village count, or the block count when the default
			// query ran.
			lnk_tot_mem.setText(res);

		}
	}
}
