/*
 * Runs the licence flow on a first run still inside its trial, on tablet and phone screens.
 * Serials entered on Offers and then on Trial are sent to the licence server's getnewserials.php,
 * both are refused, and each refusal leaves the Trial screen showing "invalid". A connectivity
 * broadcast then makes the tables screen's network receiver post the period check to
 * app/getrest.php, which is refused too. stillTrial confirms after each step that SETTINGAPP stays
 * inactive, keeps its serial and that PERIOD stays empty.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * Inside the trial, a serial entered on Offers and then on Trial is sent to the
 * licence server, which refuses it; the app stays in its trial. The period check that the network
 * receiver starts (SendOffline, getrest) does not extend it either.
 */
@RunWith(RobolectricTestRunner.class)
public class LicenceCallTest {

    @Test
    public void refusedTablet() throws Exception {
        refused(false, Tables.class, Offers.class, Trial.class);
    }

    @Test
    public void refusedPhone() throws Exception {
        refused(true, Tables_Mobile.class, Offers_Mobile.class, Trial_Mobile.class);
    }

    private void refused(boolean phone, Class<? extends Activity> tablesClass, Class<? extends Activity> offersClass,
                         Class<? extends Activity> trialClass) throws Exception {
        StandIn.start();
        Activity tables = Pos.firstRun(phone, false);
        // The install's own serial, kept in DEVISE, is what the later period check must send.
        String serial = Pos.one("SELECT DEVISE FROM SETTINGAPP WHERE id='1'");

        // Drawer entry 12 in the trial: the buy screen; its serial is refused and Trial says "invalid".
        Activity offers = Pos.open(StartSteps.drawer(tables, 12));
        assertEquals(offersClass, offers.getClass());
        Pos.type(offers, R.id.editText1, "ABCD-EFGH-1234");
        Pos.click(offers, R.id.actived);
        Activity trial = Pos.follow(trialClass);
        assertEquals(StartSteps.string(R.string.invalid), StartSteps.error());
        // Trial's own activation is refused the same way.
        Pos.type(trial, R.id.editText1, "WXYZ-0000-9999");
        Pos.click(trial, R.id.actived);
        Pos.follow(trialClass);
        assertEquals(StartSteps.string(R.string.invalid), StartSteps.error());

        JSONArray asked = CloudSync.posts("getnewserials.php");
        assertEquals(2, asked.length());
        // The posted SERIAL is the entered text in upper case with its dashes removed, e.g.
        // ABCD-EFGH-1234 becomes ABCDEFGH1234.
        assertEquals("ABCDEFGH1234", asked.getJSONObject(0).getJSONObject("fields").getString("SERIAL"));
        assertEquals("WXYZ00009999", asked.getJSONObject(1).getJSONObject("fields").getString("SERIAL"));
        stillTrial(serial);

        // Back on the tables screen the network receiver runs the period check: getrest refuses too.
        tables = Pos.open(tablesClass);
        // The connectivity broadcast reaches the network receiver of every resumed screen.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        JSONArray rest = null;
        // Polls up to 100 times, idling the looper and sleeping 100 ms, until at least one getrest
        // post is recorded.
        for (int i = 0; i < 100 && (rest == null || rest.length() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
            rest = CloudSync.posts("app/getrest.php");
        }
        // (Every screen left resumed has its own receiver, so the check may come more than once.)
        assertTrue(rest.length() >= 1);
        // The extra 1.5 s lets repeated checks from other receivers arrive; every one of them must
        // carry the install's serial, upper-cased and without dashes.
        Thread.sleep(1500);
        rest = CloudSync.posts("app/getrest.php");
        for (int i = 0; i < rest.length(); i++) {
            assertEquals(serial.toUpperCase().replace("-", ""), rest.getJSONObject(i).getJSONObject("fields").getString("SERIAL"));
        }
        stillTrial(serial);
        assertEquals(offersClass.getName(), StartSteps.name(StartSteps.drawer(tables, 12)));
    }

    /**
     * A trial install has no ACTIVE='1' row, at least one ACTIVE='0' row, the original serial and
     * no PERIOD row.
     */
    private static void stillTrial(String serial) {
        assertEquals(0, Pos.count("SELECT * FROM SETTINGAPP WHERE ACTIVE='1'"));
        assertEquals(serial, Pos.one("SELECT DEVISE FROM SETTINGAPP WHERE id='1'"));
        assertEquals(0, Pos.count("SELECT * FROM PERIOD"));
        assertTrue(Pos.count("SELECT * FROM SETTINGAPP WHERE ACTIVE='0'") > 0);
    }
}
