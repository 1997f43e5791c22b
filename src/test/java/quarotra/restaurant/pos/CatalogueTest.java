package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The catalogue (categories, products, the order screen) and its CSV import and export. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {

    @Test
    public void tablet() {
        catalogue(false);
    }

    @Test
    public void phone() {
        catalogue(true);
    }

    @Test
    public void csvTablet() {
        csv(false);
    }

    @Test
    public void csvPhone() {
        csv(true);
    }

    /**
     * The products exported as CSV. The import is behind the full-version check
     * (SETTINGAPP ACTIVE='0' and no PERIOD left), so in the trial it is refused and nothing is
     * touched; an activated install needs the licence stand-in.
     */
    private void csv(boolean phone) {
        Activity tables = Pos.firstRun(phone, false);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Activity prods = Shop.drawer(tables, 5);
        Pos.click(prods, R.id.exports);
        File[] files = new File(prods.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "CSV").listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith("_Items.csv"));
        List<String> lines;
        try {
            lines = Files.readAllLines(files[0].toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        assertEquals(Pos.count("SELECT * FROM PRODUCTS, CATEGORY WHERE PRODUCTS.CATEGORY=CATEGORY.id"), lines.size());
        String[] first = lines.get(0).split(",");
        assertEquals(14, first.length);
        assertEquals(Pos.one("SELECT NAME FROM PRODUCTS ORDER BY id LIMIT 1"), first[2]);
        assertEquals(Pos.one("SELECT NAME FROM CATEGORY WHERE id=?", first[6]), first[11]);

        int before = Pos.count("SELECT * FROM PRODUCTS");
        Pos.click(prods, R.id.imports);
        assertNotNull(Shop.text(Shop.root(Pos.dialog()), prods.getString(R.string.forpro)));
        assertEquals(before, Pos.count("SELECT * FROM PRODUCTS"));
    }

    private void catalogue(boolean phone) {
        Activity tables = Pos.firstRun(phone, false);
        Activity prods = Shop.drawer(tables, 5);
        assertTrue(prods instanceof Products || prods instanceof Products_Mobile);

        // Categories: add one with a colour, rename it, add and delete another.
        Pos.click(prods, R.id.new_cats);
        Dialog cats = Pos.dialog();
        Pos.click(cats, R.id.new_items);
        Pos.type(cats, R.id.name, "Juices");
        Pos.click(cats, R.id.color);
        int catColour = Shop.pickColour();
        Pos.click(cats, R.id.save);
        assertEquals("" + catColour, Pos.one("SELECT COLORS FROM CATEGORY WHERE NAME='Juices'"));
        assertTrue(Color.red(catColour) > Color.blue(catColour));
        String catId = Pos.one("SELECT id FROM CATEGORY WHERE NAME='Juices'");
        Pos.type(cats, R.id.name, "Juice bar");
        Pos.click(cats, R.id.save);
        assertEquals("Juice bar", Pos.one("SELECT NAME FROM CATEGORY WHERE id=?", catId));
        // A new category may not take the name of the one loaded before New.
        Pos.click(cats, R.id.new_items);
        Pos.type(cats, R.id.name, "Juice bar");
        Pos.click(cats, R.id.save);
        assertEquals(1, Pos.count("SELECT * FROM CATEGORY WHERE NAME='Juice bar'"));
        Pos.click(cats, R.id.new_items);
        Pos.type(cats, R.id.name, "Soon gone");
        Pos.click(cats, R.id.save);
        assertEquals(1, Pos.count("SELECT * FROM CATEGORY WHERE NAME='Soon gone'"));
        // Juice bar under Soon gone: deleting the parent makes it top-level again.
        Pos.db().execSQL("UPDATE CATEGORY SET SUBCAT=(SELECT id FROM CATEGORY WHERE NAME='Soon gone') WHERE id=?", new Object[]{catId});
        Pos.click(cats, R.id.delete);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, Pos.count("SELECT * FROM CATEGORY WHERE NAME='Soon gone'"));
        assertEquals("null", Pos.one("SELECT SUBCAT FROM CATEGORY WHERE id=?", catId));
        cats.dismiss();
        Shop.idle(10);

        // A product with price, tax, colour, kitchen printer and a cropped picture.
        Pos.click(prods, R.id.new_items);
        Pos.type(prods, R.id.name, "Mango juice");
        Pos.type(prods, R.id.sellprice, "5.50");
        Pos.type(prods, R.id.taxe, "10");
        Shop.choose((Spinner) prods.findViewById(R.id.cat), "Juice bar");
        String kitchen = prods.getString(R.string.kitchenprint);
        Shop.choose((Spinner) prods.findViewById(R.id.order_printer), kitchen);
        Pos.click(prods, R.id.color);
        int colour = Shop.pickColour();
        String picture = picture(prods);
        Pos.click(prods, R.id.save);
        assertEquals(1, Pos.count("SELECT * FROM PRODUCTS WHERE NAME='Mango juice' AND CATEGORY=? AND ROUND(PRICESELL,2)=5.0"
                + " AND TVARATE=0.1 AND KITCHEN=? AND COLORS=? AND REF=?", catId, kitchen, "" + colour, picture));
        // Renamed and saved again at once, the new product is updated, and no other.
        int products = Pos.count("SELECT * FROM PRODUCTS");
        Pos.type(prods, R.id.name, "Mango drink");
        Pos.click(prods, R.id.save);
        assertEquals(1, Pos.count("SELECT * FROM PRODUCTS WHERE NAME='Mango drink' AND REF=?", picture));
        assertEquals(products, Pos.count("SELECT * FROM PRODUCTS WHERE NAME!='Mango juice'"));

        // Edit it: name and price.
        select(prods, "Mango drink");
        Pos.type(prods, R.id.name, "Mango nectar");
        Pos.type(prods, R.id.sellprice, "6.60");
        Pos.click(prods, R.id.save);
        assertEquals(1, Pos.count("SELECT * FROM PRODUCTS WHERE NAME='Mango nectar' AND ROUND(PRICESELL,2)=6.0"));
        assertNull(Pos.one("SELECT id FROM PRODUCTS WHERE NAME='Mango drink'"));

        // Delete another product.
        String gone = Pos.one("SELECT NAME FROM PRODUCTS WHERE NAME!='Mango nectar' LIMIT 1");
        select(prods, gone);
        Pos.click(prods, R.id.delete);
        Pos.answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(Pos.one("SELECT id FROM PRODUCTS WHERE NAME=?", gone));

        // A search that matches no product empties the list.
        Pos.type(prods, R.id.search, "zzz");
        assertEquals(0, ((ListView) prods.findViewById(R.id.listView1)).getCount());

        // The order screen of a table shows the new category and its product at 6.60.
        tables = Shop.drawer(prods, 0);
        Activity sale = Shop.table(tables, "T01");
        Shop.tap(Shop.text(sale.findViewById(R.id.tested2), "Juice bar"));
        String id = Pos.one("SELECT id FROM PRODUCTS WHERE NAME='Mango nectar'");
        assertNotNull(sale.findViewById(R.id.tables2).findViewById(Integer.parseInt(id)));
        assertNotNull(Shop.text(sale.findViewById(R.id.tables2), "6.60"));
        assertNull(Shop.text(sale.findViewById(R.id.tables2), gone));
    }

    /** On the tablet with no external storage, a picture from the camera is cropped and kept. */
    @Test
    public void cameraTablet() {
        Activity prods = Shop.drawer(Pos.firstRun(false, false), 5);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        select(prods, "Egg Rolls");
        Pos.click(prods, R.id.camera);
        Intent shot = Pos.next();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera writes its picture to the file InternalStorageContentProvider serves.
        draw(new File(prods.getFilesDir(), InternalStorageContentProvider.TEMP_PHOTO_FILE_NAME));
        shadowOf(prods).receiveResult(shot, Activity.RESULT_OK, new Intent());
        String path = crop(prods);
        Pos.click(prods, R.id.save);
        assertEquals(path, Pos.one("SELECT REF FROM PRODUCTS WHERE NAME='Egg Rolls'"));
    }

    private static void draw(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Chooses a picture in the gallery, crops it, and returns the path the product will keep. */
    private String picture(Activity prods) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mango.png");
        draw(png);
        Pos.click(prods, R.id.gallery);
        Intent pick = Pos.next();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(prods).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        return crop(prods);
    }

    /** Crops the picture on the crop screen the app started and returns the path the product will keep. */
    private String crop(Activity prods) {
        Intent crop = Pos.next();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        Pos.click(cropper, R.id.save);
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(prods).receiveResult(crop, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        String path = crop.getStringExtra("image-path");
        Bitmap cropped = android.graphics.BitmapFactory.decodeFile(path);
        assertEquals(cropped.getWidth(), cropped.getHeight());
        return path;
    }

    /** Taps the product's row in the catalogue list. */
    static void select(Activity prods, String name) {
        ListView list = (ListView) prods.findViewById(R.id.listView1);
        for (int i = 0; i < list.getCount(); i++) {
            if (((products_items) list.getAdapter().getItem(i)).getName().equals(name)) {
                list.performItemClick(null, i, i);
                Shop.idle(400);
                return;
            }
        }
        throw new AssertionError("no " + name + " in the list");
    }
}
