/*
 * Checks DBAdapter's daily sign records and the two SPHelper stores through their shared
 * singletons. Sign rows are keyed by user and day, so a second insert for the same pair replaces
 * the first, and a lookup whose user name carries quote characters must match no row.
 */
package com.torbedor.iReader.DB;

import com.torbedor.iReader.sign.SignData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Today's sign record (one per user and day) and the two preference stores. */
@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    private static SignData row(String user, String day, boolean signed, String text) {
        SignData d = new SignData();
        d.userName = user;
        d.day = day;
        d.signed = signed;
        d.buttonText = text;
        return d;
    }

    @Test
    public void insertReplacesTheRowOfUserAndDay() {
        DBAdapter db = DBAdapter.getInstance();
        db.insertSignData(row("u1", "20240101", false, "sign"));
        db.insertSignData(row("u1", "20240101", true, "signed"));
        db.insertSignData(row("u2", "20240101", false, "other"));
        SignData d = db.querySignData("u1", "20240101");
        assertTrue(d.signed);
        assertEquals("signed", d.buttonText);
        assertFalse(db.querySignData("u2", "20240101").signed);
        // Another day for the same user has no row and returns null.
        assertNull(db.querySignData("u1", "20240102"));
        // The quotes are taken as part of the user name, so no row matches.
        assertNull(db.querySignData("u1' OR '1'='1", "20240101"));
    }

    @Test
    public void storesAreSeparate() {
        SPHelper.getInstance().setLong("k", 5L);
        assertEquals(5L, SPHelper.getInstance().getLong("k", 0L));
        // A value written through SPHelper is not visible through SPHelperTemp, which returns the
        // default.
        assertEquals(0L, SPHelperTemp.getInstance().getLong("k", 0L));
    }
}
