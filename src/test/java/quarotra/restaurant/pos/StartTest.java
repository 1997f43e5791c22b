/*
 * Checks what firstRun leaves in each mode. Tablet gives Tables, MODEDEVICE 2, an admin user with
 * id 1 and more than five products. Phone gives Tables_Mobile, MODEDEVICE 1 and exactly five
 * products.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What starts the program. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstLaunchTablet() {
        // The second firstRun argument is true only in this run, which is why more than five
        // products are expected here and exactly five in the phone run.
        Activity tables = Pos.firstRun(false, true);
        assertTrue(tables instanceof Tables);
        assertEquals("2", Pos.one("SELECT MODED FROM MODEDEVICE"));
        assertEquals("admin", Pos.one("SELECT USER FROM USERS WHERE id=1"));
        assertTrue(Pos.count("SELECT * FROM PRODUCTS") > 5);
    }

    @Test
    public void firstLaunchPhone() {
        Activity tables = Pos.firstRun(true, false);
        assertTrue(tables instanceof Tables_Mobile);
        assertEquals("1", Pos.one("SELECT MODED FROM MODEDEVICE"));
        assertEquals(5, Pos.count("SELECT * FROM PRODUCTS"));
    }
}
