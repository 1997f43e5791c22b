/*
 * Opens Splash on the app's fresh state, follows the one screen it starts and prints that screen's
 * short class name. The test fails only when Splash starts nothing.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's start command: Splash on a fresh database, left to route; prints the screen reached. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        Pos.open(Splash.class);
        Intent reached = Pos.next();
        assertNotNull("Splash routed nowhere", reached);
        Pos.open(reached);
        System.out.println("Splash routed to: " + reached.getComponent().getShortClassName());
    }
}
