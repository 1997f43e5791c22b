/*
 * Drives the cloud screen end to end on tablet and phone. It registers an unpaid account, adds a
 * product whose picture file cannot be decoded, and links the device, checking the product upload.
 * It then runs the catalogue sync and the licence sync, first unpaid and then paid, and finally
 * restores onto a wiped database. Each step is judged by the posts StandIn recorded or by the
 * app's tables, read after the next screen has started.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The cloud screen links the device and uploads; unpaid it expires, paid it syncs; a new install gets the data back. */
@RunWith(RobolectricTestRunner.class)
public class CloudScreenTest {

    void cloudScreen(boolean phone) throws Exception {
        // The two modes open different cloud screen classes, and follow asserts the exact one.
        Class<? extends Activity> screen = phone ? Cloud_Mobile.class : Cloud.class;
        CloudScreens.account();
        Activity tables = Pos.firstRun(phone, false);
        Activity prods = CloudScreens.newProduct(tables, "Cloud burger", "7.50");
        // Its picture file is there but is not an image that can be decoded: it goes up as no picture.
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: such a file decodes to no bitmap
        File picture = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "burger.jpg");
        Files.write(picture.toPath(), "not a picture".getBytes(StandardCharsets.US_ASCII));
        // REF holds the picture's path, so the upload reads this undecodable file.
        Pos.db().execSQL("UPDATE PRODUCTS SET REF=? WHERE NAME='Cloud burger'", new Object[]{picture.getPath()});

        // Link the device: cloud code, e-mail, password, activate. The data goes up, then the screen comes back.
        Activity cloud = CloudScreens.drawer(prods, 13);
        assertTrue(screen.isInstance(cloud));
        Pos.type(cloud, R.id.editText1, CloudScreens.CODE);
        Pos.type(cloud, R.id.email, CloudScreens.EMAIL);
        Pos.type(cloud, R.id.pass, CloudScreens.PASS);
        Pos.click(cloud, R.id.actived);
        // Allows up to 60 s for the upload tasks before the cloud screen starts again.
        cloud = CloudScreens.follow(screen, 60);
        // Post 0 to the products path is the link's upload; post 1 below is the catalogue sync.
        // Each is checked through its last row.
        org.json.JSONArray sent = CloudScreens.rows(CloudScreens.posts("sendcloud/products.php").getJSONObject(0));
        assertEquals("Cloud burger", sent.getJSONObject(sent.length() - 1).getString("NAME"));
        // An undecodable picture must be sent as IMAGE "NO", not as image data.
        assertEquals("NO", sent.getJSONObject(sent.length() - 1).getString("IMAGE"));
        assertEquals(CloudScreens.CODE, Pos.one("SELECT ACTIVATECODE FROM DEVISE_APP"));

        // The catalogue sync (entry 1) sends the products again, the same picture as none.
        ((Spinner) cloud.findViewById(R.id.spinnersynsales)).setSelection(1);
        // Idled so the spinner's selection is handled before the button is clicked.
        ShadowLooper.idleMainLooper();
        Pos.click(cloud, R.id.synsales);
        cloud = CloudScreens.follow(screen, 30);
        sent = CloudScreens.rows(CloudScreens.posts("sendcloud/products.php").getJSONObject(1));
        assertEquals("Cloud burger", sent.getJSONObject(sent.length() - 1).getString("NAME"));
        assertEquals("NO", sent.getJSONObject(sent.length() - 1).getString("IMAGE"));

        // Unpaid: the licence sync says the subscription has expired and turns the cloud sync off.
        cloud = licenceSync(cloud, screen);
        assertEquals(cloud.getString(R.string.cloudexpire), ((TextView) cloud.findViewById(R.id.crest)).getText().toString());
        // DATEBPS "0" in CLOUDS records the sync as off; the paid case below must set it to "1".
        assertEquals("0", Pos.one("SELECT DATEBPS FROM CLOUDS"));

        // Paid (the test's own call): the licence sync turns it on again for the paid days.
        CloudScreens.paid();
        cloud = licenceSync(cloud, screen);
        // The expected text joins the expire label, 30 and the days label with single spaces.
        assertEquals(cloud.getString(R.string.expire) + " 30 " + cloud.getString(R.string.days),
                ((TextView) cloud.findViewById(R.id.crest)).getText().toString());
        assertEquals("1", Pos.one("SELECT DATEBPS FROM CLOUDS"));

        // A second, fresh install with the cloud account gets the catalogue back.
        int products = Pos.count("SELECT * FROM PRODUCTS");
        String price = Pos.one("SELECT PRICESELL FROM PRODUCTS WHERE NAME='Cloud burger'");
        CloudScreens.freshInstall();
        CloudScreens.cloudLogin(CloudScreens.accountScreen(phone), CloudScreens.PASS);
        CloudScreens.settingsThenTables(phone, 40);
        assertEquals(products, Pos.count("SELECT * FROM PRODUCTS"));
        assertEquals(price, Pos.one("SELECT PRICESELL FROM PRODUCTS WHERE NAME='Cloud burger'"));
    }

    /** The cloud screen's "Synchronize licence" entry and its sync button; returns the screen reopened. */
    static Activity licenceSync(Activity cloud, Class<? extends Activity> screen) {
        ((Spinner) cloud.findViewById(R.id.spinnersynsales)).setSelection(0);
        ShadowLooper.idleMainLooper();
        Pos.click(cloud, R.id.synsales);
        return CloudScreens.follow(screen, 30);
    }

    @Test
    public void tablet() throws Exception {
        cloudScreen(false);
    }

    @Test
    public void phone() throws Exception {
        cloudScreen(true);
    }
}
