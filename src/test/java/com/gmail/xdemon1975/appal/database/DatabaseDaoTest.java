/*
 * Checks that DatabaseDao inserts, updates by id, and deletes by id and by address, starting from
 * one sampledata row; storedAddresses() lists the rows joined with semicolons.
 */
package com.gmail.xdemon1975.appal.database;

import static org.junit.Assert.assertEquals;

import com.gmail.xdemon1975.appal.AppALTestCase;

import org.junit.Test;

import java.util.List;

public class DatabaseDaoTest extends AppALTestCase {

    @Test
    public void storesUpdatesAndDeletesAddresses() {
        DatabaseDao dao = new DatabaseDao(app);
        assertEquals("sampledata;", storedAddresses());

        dao.insert(new DatabaseDao.DataTo(0, "00:11:22:33:44:55"));
        dao.insert(new DatabaseDao.DataTo(0, "it's"));
        List<DatabaseDao.DataTo> rows = dao.get();
        assertEquals("sampledata;00:11:22:33:44:55;it's;", storedAddresses());

        // The list is fetched after both inserts, so index 1 holds the first inserted address,
        // which this update replaces.
        dao.update(new DatabaseDao.DataTo(rows.get(1).getId(), "66:77:88:99:AA:BB"));
        assertEquals("sampledata;66:77:88:99:AA:BB;it's;", storedAddresses());

        dao.delete(rows.get(0).getId());
        // The apostrophe in this address must still match, and the next assertion confirms the row
        // is gone.
        dao.delete("it's");
        assertEquals("66:77:88:99:AA:BB;", storedAddresses());

        dao.logListInfo(dao.get());
        // Closing must not change the stored rows.
        dao.close();
        assertEquals("66:77:88:99:AA:BB;", storedAddresses());
    }
}
