/*
 * Drives the member report from the district screen down to one SHG's member list against the
 * sample data of the local WebService. The figures shown at each level are handed down in Intent
 * extras, so later screens repeat district and block totals from earlier ones, and the assertions
 * check them against the counts first read higher up. The last two tests open inner screens
 * directly with the extras the previous screen would pass: one checks the dialogs shown while
 * nothing is picked, the other checks that one-item lists still fill the spinners.
 */
package com.example.ranjit.odf_member_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import org.junit.Test;

public class MemberReportTest extends StandInTest {

    @Test
    public void districtListGivesStateTotalsThenTheDistrictsFigures() throws Exception {
        dist_wise_report dist = open(dist_wise_report.class, new Intent());
        Spinner districts = dist.findViewById(R.id.cmb_dist_wise_report_district);
        // Position 0 holds a prompt, so 3 entries mean two districts.
        assertEquals("---SELECT DISTRICT---", districts.getItemAtPosition(0));
        assertEquals(3, districts.getCount());
        assertEquals("4", text(dist, R.id.lnkbtn_dist_wise_report_tot_block));
        // Village figures appear as two numbers split by a slash, and the block and member screens
        // show them in the same form.
        assertEquals("9/8", text(dist, R.id.lnkbtn_dist_wise_report_tot_village));
        assertEquals("16", text(dist, R.id.lnkbtn_dist_wise_report_tot_shg));
        // The member total stays hidden while no district is picked and becomes visible once one
        // is.
        assertEquals(View.INVISIBLE, dist.findViewById(R.id.lin_dist_wise_report_tot_member).getVisibility());

        pick(districts, "Patna");
        assertEquals("2", text(dist, R.id.lnkbtn_dist_wise_report_tot_block));
        assertEquals("5/4", text(dist, R.id.lnkbtn_dist_wise_report_tot_village));
        assertEquals("8", text(dist, R.id.lnkbtn_dist_wise_report_tot_shg));
        assertEquals("13", text(dist, R.id.lbl_dist_wise_report_tot_member));
        assertEquals(View.VISIBLE, dist.findViewById(R.id.lin_dist_wise_report_tot_member).getVisibility());
    }

    @Test
    public void linksDrillDownToTheMemberList() throws Exception {
        dist_wise_report dist = open(dist_wise_report.class, new Intent());
        pick(dist.findViewById(R.id.cmb_dist_wise_report_district), "Patna");
        dist.findViewById(R.id.lnkbtn_dist_wise_report_tot_village).performClick();

        block_wise_report block = follow(dist, block_wise_report.class);
        assertEquals("Patna", text(block, R.id.lbl_block_wise_report_dist_nm));
        // The block screen shows the same 5/4 and 13 that the district screen showed for Patna.
        assertEquals("5/4", text(block, R.id.lbl_block_wise_report_tot_vill_in_dist));
        assertEquals("13", text(block, R.id.lbl_block_wise_report_tot_shg_mem_in_dist));
        pick(block.findViewById(R.id.cmb_block_wise_report_block), "Phulwari");
        assertEquals("3/2", text(block, R.id.lnkbtn_block_wise_report_tot_village));
        assertEquals("4", text(block, R.id.lnkbtn_block_wise_report_tot_shg));
        assertEquals("5", text(block, R.id.lnkbtn_block_wise_report_tot_member));
        block.findViewById(R.id.lnkbtn_block_wise_report_tot_shg).performClick();

        village_wise_report village = follow(block, village_wise_report.class);
        assertEquals("Phulwari", text(village, R.id.lbl_village_wise_report_block_nm));
        // 8 is Patna's SHG total from the district screen and 4 is Phulwari's from the block
        // screen.
        assertEquals("8", text(village, R.id.lbl_village_wise_report_tot_shg_in_dist));
        assertEquals("4", text(village, R.id.lbl_village_wise_report_tot_shg_in_block));
        Spinner villages = village.findViewById(R.id.cmb_village_wise_report_village);
        // Village entries read as id:name, and Nohsa sits at position 2.
        assertEquals("105:Nohsa", villages.getItemAtPosition(2));
        pick(villages, "103:Sikandarpur");
        assertEquals("2", text(village, R.id.lnkbtn_village_wise_report_tot_shg));
        assertEquals("3", text(village, R.id.lnkbtn_village_wise_report_tot_member));
        village.findViewById(R.id.lnkbtn_village_wise_report_tot_shg).performClick();

        shg_wise_report shg = follow(village, shg_wise_report.class);
        // The SHG screen shows the village as the whole spinner entry, id included.
        assertEquals("103:Sikandarpur", text(shg, R.id.lbl_shg_wise_report_vill_nm));
        assertEquals("5", text(shg, R.id.lbl_shg_wise_report_tot_shg_mem_in_block));
        Spinner shgs = shg.findViewById(R.id.cmb_shg_wise_report_shg);
        // SHG entries read as id:name:formation date, starting at position 1; the one-SHG test
        // below finds 2 entries for a single SHG, so position 0 holds another entry.
        assertEquals("1006:Asha SHG:2016-06-18", shgs.getItemAtPosition(1));
        pick(shgs, "1005:Jyoti SHG:2015-11-30");
        assertEquals("2", text(shg, R.id.lnkbtn_shg_wise_report_tot_member));
        shg.findViewById(R.id.lnkbtn_shg_wise_report_tot_member).performClick();

        shg_member_list members = follow(shg, shg_member_list.class);
        assertEquals("Patna", text(members, R.id.lbl_shg_member_list_dist_nm));
        assertEquals("2", text(members, R.id.lbl_shg_member_list_tot_block_in_dist));
        // The member list header repeats Patna's 2 blocks, Phulwari's 3/2 and Sikandarpur's 3
        // members; the SHG name and date are joined by a colon with two spaces on each side.
        assertEquals("3/2", text(members, R.id.lbl_shg_member_list_tot_vill_in_block));
        assertEquals("3", text(members, R.id.lbl_shg_member_list_tot_shg_mem_in_vill));
        assertEquals("Jyoti SHG  :  2015-11-30", text(members, R.id.lbl_shg_member_list_shg_nm));
        ListView list = members.findViewById(R.id.lstview_shg_member);
        assertEquals(2, list.getCount());
        // Each member line is two names joined by a spaced colon.
        assertEquals("Usha Devi : Mukesh Sah", list.getItemAtPosition(0));
        assertEquals("Manju Devi : Rakesh Kumar", list.getItemAtPosition(1));
    }

    @Test
    public void linkOnTheSelectRowAsksForAChoice() throws Exception {
        dist_wise_report dist = open(dist_wise_report.class, new Intent());
        // With the prompt still selected, a link click only raises the dialog and starts no
        // screen, and the village screen does the same for its own spinner.
        dist.findViewById(R.id.lnkbtn_dist_wise_report_tot_block).performClick();
        assertEquals("Select any District First.", dialogMessage());
        assertNull(shadowOf(dist).getNextStartedActivity());
        village_wise_report village = open(village_wise_report.class,
                new Intent().putExtra("dist_nm", "Patna").putExtra("block_nm", "Phulwari"));
        village.findViewById(R.id.lnkbtn_village_wise_report_tot_member).performClick();
        assertEquals("Select any Village First.", dialogMessage());
        assertNull(shadowOf(village).getNextStartedActivity());
    }

    @Test
    public void listsOfOneRecordFillTheSpinner() throws Exception {
        // A new block with one village and one SHG, added through the service, gives lists of a
        // single record at both levels.
        insert("m_block", "13, 'Maner', 1");
        insert("m_village", "106, 'Sherpur', 13, 1");
        insert("m_cbo", "1010, 'Nari Shakti SHG', 3, 1, date '2017-08-01', 1, 13, 106");
        village_wise_report village = open(village_wise_report.class,
                new Intent().putExtra("dist_nm", "Patna").putExtra("block_nm", "Maner"));
        Spinner villages = village.findViewById(R.id.cmb_village_wise_report_village);
        // The 2 entries are the single village plus the entry at position 0.
        assertEquals(2, villages.getCount());
        pick(villages, "106:Sherpur");
        assertEquals("1", text(village, R.id.lnkbtn_village_wise_report_tot_shg));
        village.findViewById(R.id.lnkbtn_village_wise_report_tot_shg).performClick();

        Spinner shgs = follow(village, shg_wise_report.class).findViewById(R.id.cmb_shg_wise_report_shg);
        // Likewise, the SHG spinner holds its single SHG at position 1.
        assertEquals(2, shgs.getCount());
        assertEquals("1010:Nari Shakti SHG:2017-08-01", shgs.getItemAtPosition(1));
    }
}
