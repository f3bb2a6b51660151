/*
 * Drives the bank-details drill-down from district to block to village to the SHG screens against
 * the local WebService, whose data() here adds one SHG formed today to the sample tables. Each
 * step reads the link counts, clicks one link, and opens the started screen with follow(), so the
 * names and totals the next screen shows come from the extras of the Intent the previous screen
 * built. The second test adds a block with a single village through insert(), then opens the
 * village screen directly with the extras the block screen would pass.
 */
package com.example.ranjit.odf_member_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BankDetailsTest extends StandInTest {

    /**
     * A fresh folder per test keeps the copied CSVs and the appended row out of the shared sample
     * directory.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The sample data and one SHG in Dighwara formed today, so not yet three months old. */
    @Override
    Path data() throws Exception {
        // Copying every sample file keeps the full data set, since the service is started on this
        // folder instead of the sample one.
        Path dir = folder.newFolder().toPath();
        try (DirectoryStream<Path> csvs = Files.newDirectoryStream(super.data())) {
            for (Path csv : csvs) {
                Files.copy(csv, dir.resolve(csv.getFileName()));
            }
        }
        // The row is appended to the copied m_cbo.csv with today's date from LocalDate.now(), so
        // it stays younger than three months whenever the test runs; its last value, 101, is the
        // id shown in the entry 101:Dighwara that the test later picks.
        Files.writeString(dir.resolve("m_cbo.csv"), "1009,Nayi Kiran SHG,3,1," + LocalDate.now() + ",1,11,101\n",
                StandardOpenOption.APPEND);
        return dir;
    }

    @Test
    public void linksDrillDownToTheShgAccounts() throws Exception {
        dist_wise_bank_details dist = open(dist_wise_bank_details.class, new Intent());
        // With nothing picked, the links show totals over all districts: 17 SHGs against 16 older
        // than three months, and that one-SHG gap is the row data() adds.
        assertEquals("4", text(dist, R.id.lnkbtn_dist_wise_bank_details_tot_saving_acc));
        assertEquals("2", text(dist, R.id.lnkbtn_dist_wise_bank_details_tot_loan_acc));
        assertEquals("17", text(dist, R.id.lnkbtn_dist_wise_bank_details_tot_shg));
        assertEquals("16", text(dist, R.id.lnkbtn_dist_wise_bank_details_3_months_old_shg));
        dist.findViewById(R.id.lnkbtn_dist_wise_bank_details_tot_saving_acc).performClick();
        // Clicking a link before a district is picked only shows this dialog, and the null check
        // below confirms that no screen was started.
        assertEquals("Select any District First.", dialogMessage());
        assertNull(shadowOf(dist).getNextStartedActivity());
        pick(dist.findViewById(R.id.cmb_dist_wise_bank_details_district), "Patna");
        // Picking Patna reloads the figures, which pick() waits for; 9 against 8 again differ by
        // the new SHG, which lies in Patna.
        assertEquals("3", text(dist, R.id.lnkbtn_dist_wise_bank_details_tot_saving_acc));
        assertEquals("2", text(dist, R.id.lnkbtn_dist_wise_bank_details_tot_loan_acc));
        assertEquals("9", text(dist, R.id.lnkbtn_dist_wise_bank_details_tot_shg));
        assertEquals("8", text(dist, R.id.lnkbtn_dist_wise_bank_details_3_months_old_shg));
        // The saving-account link now opens the block screen and hands on the district name and
        // totals, which that screen's labels repeat.
        dist.findViewById(R.id.lnkbtn_dist_wise_bank_details_tot_saving_acc).performClick();

        block_wise_bank_details block = follow(dist, block_wise_bank_details.class);
        assertEquals("Patna", text(block, R.id.lbl_block_wise_bank_details_dist_nm));
        assertEquals("3", text(block, R.id.lbl_block_wise_bank_details_tot_saving_acc));
        assertEquals("8", text(block, R.id.lbl_block_wise_bank_details_3months_old));
        pick(block.findViewById(R.id.cmb_block_wise_bank_details_block), "Danapur");
        assertEquals("2", text(block, R.id.lnkbtn_block_wise_bank_details_tot_saving_acc));
        assertEquals("1", text(block, R.id.lnkbtn_block_wise_bank_details_tot_loan_acc));
        assertEquals("5", text(block, R.id.lnkbtn_block_wise_bank_details_tot_shg_in_block));
        assertEquals("4", text(block, R.id.lnkbtn_block_wise_bank_details_3months_old_shg));
        // The loan link is clicked here, and the village screen shows this link's block figure, 1,
        // as its total of loan accounts.
        block.findViewById(R.id.lnkbtn_block_wise_bank_details_tot_loan_acc).performClick();

        village_wise_bank_details village = follow(block, village_wise_bank_details.class);
        assertEquals("Danapur", text(village, R.id.lbl_vill_wise_bank_details_block_nm));
        assertEquals("1", text(village, R.id.lbl_vill_wise_bank_details_tot_loan_acc_in_block));
        // Village entries read as id and name joined by a colon, so pick() must be given the whole
        // entry text.
        pick(village.findViewById(R.id.cmb_vill_wise_bank_details_village), "101:Dighwara");
        assertEquals("2", text(village, R.id.lnkbtn_vill_wise_bank_details_tot_saving_acc));
        assertEquals("1", text(village, R.id.lnkbtn_vill_wise_bank_details_tot_loan_acc));
        assertEquals("3", text(village, R.id.lnkbtn_vill_wise_bank_details_tot_shg_in_vill));
        assertEquals("2", text(village, R.id.lnkbtn_vill_wise_bank_details_three_months_old_shg_in_vill));
        // The SHG-total link opens the list of SHGs, each line being the name and formation date
        // joined by a spaced colon; the three lines match the village total of 3.
        village.findViewById(R.id.lnkbtn_vill_wise_bank_details_tot_shg_in_vill).performClick();

        ListView shgList = follow(village, shg_details_display.class).findViewById(R.id.lst_shg_details_display_shg);
        assertEquals(3, shgList.getCount());
        assertEquals("Lakshmi SHG : 2016-04-12", shgList.getItemAtPosition(0));
        assertEquals("Nayi Kiran SHG : " + LocalDate.now(), shgList.getItemAtPosition(2));
        // follow() has already consumed the list screen's Intent, so this second click on the same
        // village screen yields the SHG bank screen next.
        village.findViewById(R.id.lnkbtn_vill_wise_bank_details_tot_saving_acc).performClick();

        shg_wise_bank_details shg = follow(village, shg_wise_bank_details.class);
        assertEquals("Dighwara", text(shg, R.id.lbl_shg_wise_bank_details_vill_nm));
        assertEquals("2", text(shg, R.id.lbl_shg_wise_bank_details_tot_saving_acc_in_vill));
        // The spinner holds 3 entries while the village has 2 saving accounts; the refresh below
        // raises it to 4 once an account is mapped to the new SHG.
        Spinner shgs = shg.findViewById(R.id.cmb_shg_wise_bank_details_shg);
        assertEquals(3, shgs.getCount());
        // SHG entries read as id, name and formation date joined by colons.
        pick(shgs, "1001:Lakshmi SHG:2016-04-12");
        assertEquals("Lakshmi SHG", text(shg, R.id.lbl_shg_wise_bank_details_shg_nm));
        assertEquals("2016-04-12", text(shg, R.id.lbl_shg_wise_bank_details_shg_farmation_date));
        assertEquals("Saving", text(shg, R.id.lbl_shg_wise_bank_details_shg_loan_type1));
        assertEquals("State Bank of India", text(shg, R.id.lbl_shg_wise_bank_details_shg_bank_nm1));
        // The account number is displayed as ten asterisks instead of digits.
        assertEquals("**********", text(shg, R.id.lbl_shg_wise_bank_details_shg_acc_no1));
        assertEquals("SBIN0003108", text(shg, R.id.lbl_shg_wise_bank_details_shg_ifsc1));
        assertEquals("Loan", text(shg, R.id.lbl_shg_wise_bank_details_shg_loan_type2));
        // Lakshmi SHG fills the second row with a loan account, while the third row stays
        // invisible.
        assertEquals(View.VISIBLE, shg.findViewById(R.id.shg_wise_bank_details_row2).getVisibility());
        assertEquals(View.INVISIBLE, shg.findViewById(R.id.shg_wise_bank_details_row3).getVisibility());
        // Nayi Kiran SHG's saving account opens on the service; Refresh lists it and clears the picked SHG.
        insert("t_bulk_bank_acc", "8, 1, 1, 1");
        insert("t_cbo_appl_mapping", "8, 1009, 2, '4412000300'");
        shg.findViewById(R.id.btn_shg_wise_bank_details_refresh).performClick();
        // settle() waits for the service calls that the Refresh click starts before the spinner is
        // counted again.
        settle();
        assertEquals(4, shgs.getCount());
        assertEquals(View.INVISIBLE, shg.findViewById(R.id.shg_wise_bank_details_row2).getVisibility());
    }

    @Test
    public void blockOfOneVillageListsIt() throws Exception {
        // The new block has a single village, so the spinner holds 2 entries, and picking Sherpur
        // shows zero SHGs because none were added for it.
        insert("m_block", "13, 'Maner', 1");
        insert("m_village", "106, 'Sherpur', 13, 1");
        village_wise_bank_details village = open(village_wise_bank_details.class,
                new Intent().putExtra("dist_nm", "Patna").putExtra("block_nm", "Maner"));
        Spinner villages = village.findViewById(R.id.cmb_vill_wise_bank_details_village);
        assertEquals(2, villages.getCount());
        pick(villages, "106:Sherpur");
        assertEquals("0", text(village, R.id.lnkbtn_vill_wise_bank_details_tot_shg_in_vill));
    }
}
