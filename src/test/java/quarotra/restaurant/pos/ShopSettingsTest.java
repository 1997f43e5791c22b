/*
 * Robolectric tests that run each scenario twice, with phone layouts and with tablet layouts,
 * starting from Pos.firstRun and opening the settings screen through drawer entry 10. shopSettings
 * saves the shop fields and checks the SETTINGS and CURRENCY rows, toggles two receipt lines
 * stored in TAXST, takes a logo through the image picker and CropImage into LOGOS, and turns on
 * PIN login. It then checks that the rounding reaches the products screen and that Splash next
 * starts the PIN screen. taxes adds, edits, guards and deletes taxes in the Taxes dialog, then
 * checks that a product stores the chosen tax's rate.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.Spinner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The shop settings and the taxes, from the drawer's settings entry. */
@RunWith(RobolectricTestRunner.class)
public class ShopSettingsTest {

    @Test
    public void shopSettingsTablet() throws Exception {
        shopSettings(false);
    }

    @Test
    public void shopSettingsPhone() throws Exception {
        shopSettings(true);
    }

    @Test
    public void taxesTablet() {
        taxes(false);
    }

    @Test
    public void taxesPhone() {
        taxes(true);
    }

    private void shopSettings(boolean phone) throws Exception {
        Activity set = Setup.drawer(Pos.firstRun(phone, true), 10);
        // The phone flag picks the _Mobile settings class; the tablet run expects Pro_Setting.
        assertEquals((phone ? Pro_Settings_Mobile.class : Pro_Setting.class), set.getClass());

        // Shop tab: country, name, address, currency symbol and sign, rounding.
        Spinner country = (Spinner) set.findViewById(R.id.spinner_currency);
        country.setSelection(3);
        ShadowLooper.idleMainLooper();
        // The selected entry is read back, so the assertions below do not depend on which country
        // sits at index 3.
        String pays = country.getSelectedItem().toString();
        Pos.type(set, R.id.editText1, "Chez Nous");
        Pos.type(set, R.id.editText2, "1 Main Street");
        Pos.type(set, R.id.editText6, "EUR");
        Pos.type(set, R.id.symcode, "E");
        // The rounding pattern is picked from the kitchenip spinner and saved in the KITCHENIP
        // column.
        Setup.pick(set, R.id.kitchenip, "#0.000");
        Pos.click(set, R.id.save);
        assertEquals("Chez Nous", Pos.one("SELECT NAME FROM SETTINGS WHERE id=1"));
        assertEquals("1 Main Street", Pos.one("SELECT ADRESSE FROM SETTINGS WHERE id=1"));
        assertEquals(pays, Pos.one("SELECT PAYS FROM SETTINGS WHERE id=1"));
        assertEquals("EUR", Pos.one("SELECT SYMBOL FROM SETTINGS WHERE id=1"));
        assertEquals("#0.000", Pos.one("SELECT KITCHENIP FROM SETTINGS WHERE id=1"));
        // The sign is stored per country in CURRENCY, not in SETTINGS.
        assertEquals("E", Pos.one("SELECT SIGNS FROM CURRENCY WHERE PAYS=?", pays));

        // Receipt tab: the shop name line off, the total-tax line on.
        Pos.click(set, R.id.head);
        Pos.click(set, R.id.dcheckBox1);
        Pos.click(set, R.id.dttaxe);
        // A count of 0 means no DSHOP row is left; 1 means exactly one DTTAX row exists.
        assertEquals(0, Pos.count("SELECT * FROM TAXST WHERE DVALUE='DSHOP'"));
        assertEquals(1, Pos.count("SELECT * FROM TAXST WHERE DVALUE='DTTAX'"));

        // Logo: tap the logo, pick an image, crop it (80 mm paper: 4:2), keep it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Pos.click(set, R.id.imgView);
        // getNextStartedActivityForResult removes the recorded request; its intent is used below
        // to route the answer back.
        ShadowActivity.IntentForResult pick = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(set.getCacheDir(), "shop.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A square 400 by 400 image; after a 4:2 crop the full width of 400 leaves a height of
            // 400 × 2 / 4 = 200, as checked below.
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The gallery answers with a content address.
        Uri chosen = Uri.parse("content://media/external/images/media/7");
        // The shadow resolver returns this file's stream when the app opens the chosen address.
        shadowOf(set.getContentResolver()).registerInputStream(chosen, new FileInputStream(picture));
        // receiveResult matches the pending request by its intent and delivers the result to the
        // settings activity.
        shadowOf(set).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(chosen));
        ShadowActivity.IntentForResult crop = shadowOf(set).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(4, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(2, crop.intent.getIntExtra("aspectY", 0));
        // setup runs create, start and resume, so the crop screen reads the request's extras as
        // the app would.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        Pos.click(cropper, R.id.save);
        // The crop screen's result code and intent are handed back to settings, as the system
        // would after it finishes.
        shadowOf(set).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Pos.click(set, R.id.save_printer);
        String logo = Pos.one("SELECT LOGO FROM LOGOS");
        // The saved logo path must be the one the settings screen asked the crop screen to write
        // to.
        assertEquals(crop.intent.getStringExtra("image-path"), logo);
        Bitmap cropped = BitmapFactory.decodeFile(logo);
        assertEquals(400, cropped.getWidth());
        assertEquals(200, cropped.getHeight());

        // Access tab: PIN login.
        Pos.click(set, R.id.access);
        Pos.click(set, R.id.usepin);
        assertEquals("2", Pos.one("SELECT STATUS FROM REQUERED"));

        // The rounding is used by the products screen.
        Activity products = Setup.drawer(set, 5);
        // An empty text matches every row, so the first product is opened.
        Setup.row(products, R.id.listView1, "");
        // Exactly three decimals show that the "#0.000" pattern reached the product price; the
        // message carries the shown text.
        assertTrue(Setup.text(products, R.id.sellprice), Setup.text(products, R.id.sellprice).matches("\\d+\\.\\d{3}"));

        // The PIN login is used at the next start.
        Setup.drain();
        Pos.open(Splash.class);
        Intent next = Pos.next();
        assertNotNull(next);
        assertEquals((phone ? Pin_Mobile.class : Pin.class).getName(), next.getComponent().getClassName());
    }

    private void taxes(boolean phone) {
        Activity set = Setup.drawer(Pos.firstRun(phone, true), 10);
        Pos.click(set, R.id.setting_taxe);
        Dialog taxes = Pos.dialog();
        assertTrue(taxes instanceof Taxes);
        Pos.type(taxes, R.id.editText1, "VAT");
        Pos.type(taxes, R.id.editText2, "20");
        Pos.click(taxes, R.id.save_taxe);
        Pos.type(taxes, R.id.editText1, "Reduced");
        // A comma decimal is typed; the stored rate reads "5.5".
        Pos.type(taxes, R.id.editText2, "5,5");
        Pos.click(taxes, R.id.save_taxe);
        assertEquals("5.5", Pos.one("SELECT RATE FROM TAXES WHERE NAME='Reduced'"));

        // Change a rate, keeping the name (fault: this used to say "name exists").
        Setup.row(taxes, R.id.listView1, "VAT");
        Pos.type(taxes, R.id.editText2, "10");
        Pos.click(taxes, R.id.save_taxe);
        assertEquals("10", Pos.one("SELECT RATE FROM TAXES WHERE NAME='VAT'"));
        assertEquals(1, Pos.count("SELECT * FROM TAXES WHERE NAME='VAT'"));
        // Delete with the cleared form after that save does not delete VAT.
        Pos.click(taxes, R.id.delete_taxe);
        // The positive button confirms the delete prompt.
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, Pos.count("SELECT * FROM TAXES WHERE NAME='VAT'"));
        // Renaming onto another tax's name is still refused.
        Setup.row(taxes, R.id.listView1, "VAT");
        // Same check as above after renaming VAT onto an existing name: VAT must still be there
        // exactly once.
        Pos.type(taxes, R.id.editText1, "Reduced");
        Pos.click(taxes, R.id.save_taxe);
        assertEquals(1, Pos.count("SELECT * FROM TAXES WHERE NAME='VAT'"));

        // Delete one.
        Setup.row(taxes, R.id.listView1, "Reduced");
        Pos.click(taxes, R.id.delete_taxe);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Pos.count("SELECT * FROM TAXES WHERE NAME='Reduced'"));
        // The dialog is dismissed before the drawer opens the products screen.
        taxes.dismiss();

        // Products use them: the product's tax list offers the tax, and saving stores its rate.
        Activity products = Setup.drawer(set, 5);
        Setup.row(products, R.id.listView1, "");
        String product = Setup.text(products, R.id.name);
        Setup.pick(products, R.id.spinnertaxe, "VAT");
        // The rate of 10 is shown with two decimals.
        assertEquals("10.00", Setup.text(products, R.id.taxe));
        Pos.click(products, R.id.save);
        // The rate is stored as a fraction, 10 / 100 = 0.1, and compared with a tolerance because
        // it is read back as a double.
        assertEquals(0.1, Double.parseDouble(Pos.one("SELECT TVARATE FROM PRODUCTS WHERE NAME=?", product)), 1e-9);
    }
}
