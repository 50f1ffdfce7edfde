/*
 * Inserts three tide-order rows for two locations, reads one location back using a different
 * letter case, then deletes that location by a lower-case name. Each write runs on the io
 * scheduler and is awaited before the next read.
 */
package com.lanvolix.kryten.persist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvolix.kryten.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import tideorder.LocationOrder;

/**
 * The tide order of a forecast location saved and read back through App's Room database; rows
 * are matched by location without regard to case, and deleted by the same pair.
 */
@RunWith(RobolectricTestRunner.class)
public class TideOrderDaoTest {

    @Test
    public void tideOrderIsSavedReadAndDeleted() {
        ModuleDao dao = ((App) RuntimeEnvironment.getApplication()).getDatabase().moduleDao();
        // Wellington gets two rows with different index and flag values, so the contains checks
        // below compare whole rows through equals.
        Completable.fromAction(() -> dao.insertModules(Arrays.asList(
                new LocationOrder("Wellington", "", "Wellington Harbour", 1, true),
                new LocationOrder("Wellington", "", "Porirua", 0, false),
                new LocationOrder("Napier", "", "Napier", 0, true))))
                .subscribeOn(Schedulers.io()).blockingAwait();

        // Queries in upper case for rows stored as "Wellington", so the match must ignore case.
        // blockingFirst takes the first list emitted.
        List<LocationOrder> rows = dao.observeModules("WELLINGTON", "").blockingFirst();
        assertEquals(2, rows.size());
        assertTrue(rows.contains(new LocationOrder("Wellington", "", "Wellington Harbour", 1, true)));
        assertTrue(rows.contains(new LocationOrder("Wellington", "", "Porirua", 0, false)));

        Completable.fromAction(() -> dao.deleteModule("wellington", ""))
                .subscribeOn(Schedulers.io()).blockingAwait();
        // Napier's row still being there shows the delete only touched the location pair it was
        // given.
        assertEquals(0, dao.observeModules("Wellington", "").blockingFirst().size());
        assertEquals(1, dao.observeModules("Napier", "").blockingFirst().size());
    }
}
