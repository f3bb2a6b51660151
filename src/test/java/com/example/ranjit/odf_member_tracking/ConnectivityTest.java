/*
 * Calls Connectivity's static methods directly against the local WebService and checks the strings
 * they return, since each call reports its result, or its failure, as text rather than as a value
 * or an exception.
 */
package com.example.ranjit.odf_member_tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ConnectivityTest extends StandInTest {

    @Test
    public void callsAnswerFromTheServiceData() {
        // Rows come back joined by :::, the columns of one row by __, and a result with no rows as
        // an empty string.
        assertEquals("Ver 0.9:::Ver 1.0", Connectivity.get_records_sql("select ver from vo_hns_version order by release_date"));
        assertEquals("2__Gaya", Connectivity.get_one_row_orcl("select district_id, district_name from m_district order by district_name"));
        assertEquals("1", Connectivity.save_record_sql("insert into vo_hns_user_table values ('u1003')"));
        assertEquals("3", Connectivity.find_one_record_sql("select count(*) from vo_hns_user_table"));
        assertEquals("", Connectivity.get_records_sql("select ver from vo_hns_version where ver='Ver 9.9'"));
    }

    @Test
    public void failingStatementAnswersTheDatabaseMessage() {
        // A failing statement does not throw; the answer is the database's error text, which names
        // the table in upper case.
        assertTrue(Connectivity.find_one_record_orcl("select name from m_nowhere").contains("M_NOWHERE"));
    }

    @Test
    public void updateVersionIsTheNewestRelease() {
        assertTrue(Connectivity.check_update_version());
        // Adding a release dated later than the others turns the check false.
        Connectivity.save_record_sql("insert into vo_hns_version values ('Ver 1.1', '2018-02-01')");
        assertFalse(Connectivity.check_update_version());
    }

    @Test
    public void dbConnectivityTellsWhetherTheServiceAnswers() throws Exception {
        assertEquals(1, Connectivity.check_db_connectivity());
        service.stop();
        assertEquals(0, Connectivity.check_db_connectivity());
        // With the service stopped, the calls return the exception text instead of throwing.
        assertTrue(Connectivity.get_records_orcl("select district_name from m_district").startsWith("java.net.ConnectException"));
        assertTrue(Connectivity.find_one_record_sql("select count(*) from vo_hns_user_table").startsWith("java.net.ConnectException"));
    }
}
