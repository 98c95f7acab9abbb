/*
 * Checks two DAOs against the database of a fresh AndroidHost: trip rows are found by upload flag,
 * or by HUD number, VIN and flag, until they are marked uploaded, and temperature rows are listed
 * by product and cleared together.
 */
package com.ixdelix.hud.db;

import static org.junit.Assert.assertEquals;

import com.ixdelix.hud.entries.HUD2APPOnceDrivingDataEntiyu;
import com.ixdelix.hud.entries.HUD2APPtmAndbrEntry;
import com.ixdelix.hud.host.AndroidHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {
    @Before
    public void freshDatabase() {
        // Creating the host gives each test an empty database; the instance itself is not kept.
        new AndroidHost();
    }

    /**
     * The uuid is built from the time, so a trip saved at "200" can be addressed as "uuid-200";
     * every trip starts with upload flag "0".
     */
    private static HUD2APPOnceDrivingDataEntiyu trip(String time, String hud, String vin) {
        HUD2APPOnceDrivingDataEntiyu trip = new HUD2APPOnceDrivingDataEntiyu();
        trip.setTime(time);
        trip.setHud_number(hud);
        trip.setVin(vin);
        trip.setUuid("uuid-" + time);
        trip.setIsUpload("0");
        return trip;
    }

    @Test
    public void tripsAreFoundByHudVinAndUploadStateUntilMarkedUploaded() {
        HUD2APPOnceDrivingDataDao dao = new HUD2APPOnceDrivingDataDao(RuntimeEnvironment.getApplication());
        dao.saveHUD2APPOnceDrivingDataEntiyu(trip("200", "HUD1", "VINA"));
        dao.saveHUD2APPOnceDrivingDataEntiyu(trip("100", "HUD1", "VINA"));
        dao.saveHUD2APPOnceDrivingDataEntiyu(trip("300", "HUD2", "VINA"));
        dao.saveHUD2APPOnceDrivingDataEntiyu(trip("100", "HUD3", "VINC"));
        assertEquals(3, dao.getUploadehud2APPOnceDrivingDataEntiyu("0").size());
        // Rows come back in ascending order of time, so "100" comes first although it was saved
        // after "200".
        assertEquals("100", dao.getUploadehud2APPOnceDrivingDataEntiyu("HUD1", "VINA", "0").get(0).getTime());
        // The method returns the number of rows it changed, here the one trip with "uuid-200".
        assertEquals(1, dao.changeIsUploadforUUID("uuid-200", "1"));
        assertEquals(1, dao.getUploadehud2APPOnceDrivingDataEntiyu("HUD1", "VINA", "0").size());
        assertEquals(1, dao.getUploadehud2APPOnceDrivingDataEntiyu("1").size());
    }

    @Test
    public void temperaturesAreListedByProductAndDeletedTogether() {
        HUD2APPtmAndbrDao dao = new HUD2APPtmAndbrDao(RuntimeEnvironment.getApplication());
        dao.saveHUD2APPtmAndbrEntry(new HUD2APPtmAndbrEntry("50", "80", "1", "B"));
        dao.saveHUD2APPtmAndbrEntry(new HUD2APPtmAndbrEntry("51", "81", "2", "A"));
        // The list is ordered by product, so "A" comes first although it was saved second.
        assertEquals("A", dao.getUploadHUD2APPtmAndbrEntryList().get(0).getProduct_on());
        dao.deleteHUD2APPtmAndbrEntryList();
        assertEquals(0, dao.getUploadHUD2APPtmAndbrEntryList().size());
    }
}
