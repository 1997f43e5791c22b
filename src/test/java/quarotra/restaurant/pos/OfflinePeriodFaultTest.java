/*
 * Sets up a licence period bought ten days ago, takes the network down and fires a connectivity
 * change. It then checks that the days left were counted down in the offline branch. The database
 * row is written before the change so the receiver finds it.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;

import java.net.ProxySelector;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Fault: offline, NetworkChangeReceiver recomputes the licence period's days left
 * (PERIOD.REST) from its purchase date. It used to write through a database handle only the
 * online branch opens, so offline the days never counted down.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflinePeriodFaultTest {

    /**
     * The default ProxySelector is global to the JVM, so it is reset after the test and later
     * tests do not inherit this test's network setup.
     */
    @After
    public void network() {
        ProxySelector.setDefault(null);
    }

    @Test
    public void offlineCountsDown() {
        Pos.firstRun(false, false);
        // A 30-day licence period bought ten days ago, still showing 30 days.
        String bought = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(new Date(System.currentTimeMillis() - 10L * 24 * 3600 * 1000 - 60000));
        // REST starts equal to PERIOD, so any change to it can only come from the recomputation.
        Pos.db().execSQL("INSERT INTO PERIOD (PERIOD,DATES,REST) VALUES (?,?,?)", new Object[]{"30", bought, "30"});
        CloudSync.networkDown();
        CloudSync.connectivityChanged();
        assertEquals("20", Pos.one("SELECT REST FROM PERIOD"));
    }
}
