/*
 * Seeds App's Room database with a stored tide order for "Wellington" and builds a tides module
 * from two replies with createTideModule. It then checks the module data: the key, dropped entries
 * and the ad defaults. It also checks the stored order rows, which are polled because the test
 * expects them to change some time after createTideModule returns.
 */
package com.lanvolix.kryten.model.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvolix.kryten.App;
import com.lanvolix.kryten.persist.ModuleDao;
import com.lanvolix.kryten.service.dto.TidesDto;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import tideorder.LocationOrder;

/**
 * The tides card built from the weatherData tides, and the stored tide order brought in line with
 * the tide locations of the reply.
 */
@RunWith(RobolectricTestRunner.class)
public class TidesModuleFactoryTest {

    /**
     * Builds one day with two entries: a high tide with a time, and a low tide of height 0.4 with
     * a null time. The height argument tells apart the high tides of different locations.
     */
    private static TidesDto tides(String location, String height) {
        return TidesDto.create(Collections.singletonList(TidesDto.TidesDay.create(Arrays.asList(
                TidesDto.TideEntry.create(height, new DateTime("2024-05-01T10:02:00+12:00"), TidesDto.TideType.HIGH),
                TidesDto.TideEntry.create("0.4", null, TidesDto.TideType.LOW)))), location);
    }

    @Test
    public void tidesModuleAndStoredOrderFollowTheReply() throws Exception {
        ModuleDao dao = ((App) RuntimeEnvironment.getApplication()).getDatabase().moduleDao();
        // Runs the insert on the io scheduler and waits for it, so the seeded rows exist before
        // the module is built.
        Completable.fromAction(() -> dao.insertModules(Arrays.asList(
                new LocationOrder("Wellington", "", "Kapiti", 0, true),
                new LocationOrder("Wellington", "", "Wellington Harbour", 1, true))))
                .subscribeOn(Schedulers.io()).blockingAwait();

        // Wellington Harbour is in both the stored order and the reply, and Porirua is only in the
        // reply. The two trailing nulls are the absent ad settings.
        TidesModule module = TidesModuleFactoryKt.createTideModule("Wellington",
                Arrays.asList(tides("Wellington Harbour", "1.6"), tides("Porirua", "1.5")),
                Collections.singletonList("Tides are predictions"), null, null);

        TidesModule.TidesData data = module.getData();
        assertEquals("Wellington", data.getKey());
        // the entry without a time is dropped
        assertEquals(2, data.getEntries().size());
        // Entries follow the order of the replies: Wellington Harbour's high tide first, then
        // Porirua's.
        assertEquals("Porirua", data.getEntries().get(1).getLocation());
        assertEquals("1.6", data.getEntries().get(0).getHeight());
        // absent ad settings leave both ads enabled, with no sizes
        assertTrue(data.isHomeAdEnabled() && data.isSecondLevelAdEnabled());
        assertTrue(data.getHomeAdSizes().isEmpty());

        // stored rows: Kapiti (gone from the reply) dropped, Wellington Harbour kept, Porirua appended
        Set<String> expected = new HashSet<>(Arrays.asList("Wellington Harbour:1", "Porirua:1"));
        Set<String> stored = new HashSet<>();
        // Polls up to 100 times at 50 ms intervals, about 5 s in all, and stops as soon as the
        // stored set equals the expected one.
        for (int i = 0; i < 100 && !expected.equals(stored); i++) {
            Thread.sleep(50);
            stored.clear();
            List<LocationOrder> rows = dao.observeModules("Wellington", "").blockingFirst();
            for (LocationOrder row : rows) {
                // Joins location and index as "name:index", so comparing sets checks both values
                // without depending on row order.
                stored.add(row.getTideLocation() + ":" + row.getOrderIndex());
            }
        }
        assertEquals(expected, stored);
    }
}
