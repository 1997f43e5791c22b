/*
 * Uploads the local point-of-sale data to a remote HTTPS service on a background thread, then
 * registers the device and resets the local device and period rows. SendBackUp reads eleven tables
 * of the posystem SQLite database in a fixed order (categories, products, places, sales, note item
 * prices, printers, users, taxes, kitchen notes, product notes, note items). It turns each table's
 * rows into one JSON array stamped with the activation code and posts that array to its own
 * endpoint, pausing between tables and first deleting a fixed list of product rows. onPreExecute
 * must run first, because every table loop drives the progress dialog it creates; onPostExecute
 * reads the shared failed flag, shows an error toast when it is set, and always starts a
 * GetBackUpSynCloud_Mobile task. The helpers GetCat, Pin and roles query the same open database
 * handle, and Pin also rewrites the pin field that the final registration step reads.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Both the progress and result types are Void: the table loops update the dialog directly rather
 * than through publishProgress, and the outcome reaches onPostExecute only through the failed
 * field.
 */
public class SendCloud_Mobile extends AsyncTask<String, Void, Void> {
    /**
     * Opened once in the constructor and shared by SendBackUp and by the GetCat, Pin and roles
     * lookups, which all run on the background thread during the upload.
     */
    private SQLiteDatabase mydb;
    /**
     * Written as ACTIVECODE into every uploaded row, sent with the device registration, stored in
     * DEVISE_APP, and passed on to the follow-up download task.
     */
    private String activecode;
    private Context context;
    /**
     * Starts as the caller's PIN, but Pin() assigns to it for each user row uploaded, so the
     * device registration at the end reads whatever value the last Pin() call left here.
     */
    private String pin;
    /**
     * Created on the UI thread in onPreExecute; SendBackUp assumes it already exists, so calling
     * SendBackUp directly without execute() makes the first setMax throw a NullPointerException,
     * which the outer catch then records as a failure.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Set to true by any caught upload or query failure and never reset, so a single failed table
     * is enough to make onPostExecute show the error toast.
     */
    private boolean failed;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;

    /**
     * Only stores its arguments and opens (or creates) the private posystem database; no query or
     * network call runs until the task is executed.
     */
    public SendCloud_Mobile(Context c,String order_code,String pin_code){
        this.context=c;
        this.activecode=order_code;
        this.pin=pin_code;
        this.mydb=c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
    }
    /**
     * Runs on the background thread after onPreExecute has shown the dialog; all work and error
     * handling happens inside SendBackUp, so this method itself never throws.
     */
    protected Void doInBackground(String... arg0) {

            SendBackUp();

        return null;
    }

    /**
     * Works through the tables in sequence, each following the same pattern: query, build a JSON
     * object per row, post the array, then sleep. A failed post is caught inside its own table
     * block and the next table still runs, while other exceptions such as a missing column jump to
     * the outer catch and skip the tables after it. The device registration block runs after that
     * catch, so it still runs unless a Throwable that is not an Exception escapes.
     */
    public  void  SendBackUp(){
        try
        {
            // Joined with each endpoint path to form the request URL, so every upload and the
            // registration call use the same scheme.
            String protocol="https";
            // Any failure in one table aborts the remaining uploads; it, like a failed post, is reported in onPostExecute
            try {
                // Categories are read ordered by SUBCAT, so the server receives them grouped by
                // their parent value rather than in id order.
                JSONArray jsonArraySalestax = new JSONArray();
                Cursor c_SalesTax=mydb.rawQuery("SELECT * FROM CATEGORY ORDER BY SUBCAT ASC ",null);
                // An empty table makes moveToFirst return false, so no request is sent for it and
                // the loop body never touches the dialog.
                if (c_SalesTax.moveToFirst()) {
                    int counter=0;
                    do {
                        // The maximum is reset at the first row of every table, so the bar
                        // restarts for each table; for example, with 12 categories it is set to 12
                        // and then moves through 0 to 11.
                        if(counter==0){
                            mProgressDialog.setMax(c_SalesTax.getCount());
                        }
                        // Progress is set before the counter is incremented, so the bar shows the
                        // number of rows already done and stops one short of the maximum for each
                        // table.
                        mProgressDialog.setProgress(counter);
                        counter++;
                        // Only a JSONException is caught per row, and it drops just that row
                        // because the object is added to the array last; an
                        // IllegalArgumentException from getColumnIndexOrThrow is not caught here
                        // and aborts the whole upload sequence.
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_SalesTax.getString(c_SalesTax.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("SUBCAT", c_SalesTax.getString(c_SalesTax.getColumnIndexOrThrow("SUBCAT")));
                            jsonObjectess.put("ORDERS", c_SalesTax.getString(c_SalesTax.getColumnIndexOrThrow("ORDERS")));
                            jsonObjectess.put("NAME", c_SalesTax.getString(c_SalesTax.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("VISIBLES", c_SalesTax.getString(c_SalesTax.getColumnIndexOrThrow("VISIBLES")));
                            jsonObjectess.put("COLORS", c_SalesTax.getString(c_SalesTax.getColumnIndexOrThrow("COLORS")));
                            jsonObjectess.put("ACTIVECODE",activecode);
                            // GetCat looks up the name of the category whose id equals this row's
                            // SUBCAT; when no row matches, the default "1" is sent as SUBCATNAME.
                            jsonObjectess.put("SUBCATNAME",GetCat(c_SalesTax.getString(c_SalesTax.getColumnIndexOrThrow("SUBCAT"))));
                            jsonArraySalestax.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_SalesTax.moveToNext());
                    c_SalesTax.close();


                    // The whole table travels as one form field whose value is the JSON array
                    // text, so the server must parse JSON from that single field rather than
                    // receive separate fields.
                    RequestBody formBody = new FormBody.Builder()
                            .add("reciept[]", jsonArraySalestax.toString())
                            .build();

                    try {
                        // A new client is built for each table upload; execute() blocks this
                        // background thread until the server answers or the call throws.
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()
                                .url(protocol + "://www.cloud-sync.example/sendcloud/category2.php")
                                .post(formBody)
                                .build();
                        // Only an exception from execute() marks the upload as failed; any HTTP
                        // status the server returns, including an error status, counts as a
                        // success here.
                        Response response = client.newCall(request).execute();

                    } catch (Exception e1) {
                        failed = true;
                    }
                }

                try{
                    // Pauses 800 ms between tables; if the thread is interrupted the pause simply
                    // ends early and the next table starts.
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }
                // Each delete removes a product row only when every listed column equals the given
                // value, so a row whose name, price, category, colour, order, kitchen label or
                // image reference has been edited is kept. The kitchen value comes from a string
                // resource, so these deletes only match rows stored under the current language's
                // label.
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Cheese sticks", "1", "1", "1", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Cheese_sticks.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Egg Rolls", "4.75", "4.75", "1", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Egg_Rolls.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"French fries", "4.25", "4.25", "1", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/French_fries.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Onion rings", "4.7", "4.7", "1", "0.1", "-8421505", "4", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Onion_rings.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Chef salad", "6.25", "6.25", "2", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chef_salad.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Tacos salads", "6.75", "6.75", "2", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Tacos_salads.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Garden salad", "4.5", "4.5", "2", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Garden_salad.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"BLT", "6.25", "6.25", "3", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/BLT.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Chicken sandwich", "5.75", "5.75", "3", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chicken_sandwich.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Chili dog", "9", "9", "3", "0.1", "-8421505", "3", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Chili_dog.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Club Sandwich", "8.75", "8.75", "3", "0.1", "-8421505", "4", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/Club_Sandwich.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"French dip", "10", "10", "3", "0.1", "-8421505", "5", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/French_dip.png"});
                // These six drink deletes have no REF condition, so they match a row whatever its
                // image reference, unlike the other deletes, which also require the exact asset
                // path.
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? ", new String[]{"7up", "1.75", "1.75", "4", "0.1", "-8421505", "1", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? ", new String[]{"Fanta", "1.75", "1.75", "4", "0.1", "-8421505", "2", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? ", new String[]{"Sprite", "1.75", "1.75", "4", "0.1", "-8421505", "3", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? ", new String[]{"Coca cola", "1.25", "1.75", "4", "0.1", "-8421505", "4", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? ", new String[]{"Pepsi", "1.25", "1.75", "4", "0.1", "-8421505", "5", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? ", new String[]{"Mirinda", "1.25", "1.75", "4", "0.1", "-8421505", "6", context.getResources().getString(R.string.barprint), "1"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Coffee", "2", "2", "4", "0.1", "-8421505", "7", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Coffee.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"CheeseBurger delux", "10", "10", "5", "0.1", "-8421505", "1", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/CheeseBurger_delux.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"DBL Cheeseburger", "9.25", "9.25", "5", "0.1", "-8421505", "2", context.getResources().getString(R.string.kitchenprint), "1", "file:///android_asset/DBL_Cheeseburger.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Galette", "2.75", "2.75", "6", "0.1", "-8421505", "1", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Galette.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Caramelized crepe", "2.25", "2.25", "6", "0.1", "-8421505", "2", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Caramelized_apple_crepe.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Cake", "2.25", "2.25", "6", "0.1", "-8421505", "3", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Cake.png"});
                mydb.execSQL("DELETE FROM PRODUCTS WHERE NAME=? AND PRICEBUY=? AND PRICESELL=? AND CATEGORY=? AND TVARATE=? AND COLORS=? AND ORDERS=? AND KITCHEN=? AND VISIBLES=? AND REF=?", new String[]{"Ice cream", "3", "3", "6", "0.1", "-8421505", "4", context.getResources().getString(R.string.barprint), "1", "file:///android_asset/Ice_cream.png"});


                // The deletes above run before this query, so the products upload never includes
                // the rows they removed.
                JSONArray jsonProducts = new JSONArray();
                Cursor c_products = null;
                c_products=mydb.rawQuery("SELECT * FROM PRODUCTS order by id ASC",null);
                if (c_products.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_products.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_products.getString(c_products.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("REF", c_products.getString(c_products.getColumnIndexOrThrow("REF")));
                            jsonObjectess.put("CODEBARE", c_products.getString(c_products.getColumnIndexOrThrow("CODEBARE")));
                            jsonObjectess.put("NAME", c_products.getString(c_products.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("PRICEBUY", c_products.getString(c_products.getColumnIndexOrThrow("PRICEBUY")));
                            jsonObjectess.put("PRICESELL", c_products.getString(c_products.getColumnIndexOrThrow("PRICESELL")));
                            jsonObjectess.put("TVARATE", c_products.getString(c_products.getColumnIndexOrThrow("TVARATE")));
                            jsonObjectess.put("CATEGORY", c_products.getString(c_products.getColumnIndexOrThrow("CATEGORY")));
                            jsonObjectess.put("ORDERS", c_products.getString(c_products.getColumnIndexOrThrow("ORDERS")));
                            jsonObjectess.put("VISIBLES", c_products.getString(c_products.getColumnIndexOrThrow("VISIBLES")));
                            jsonObjectess.put("COLORS", c_products.getString(c_products.getColumnIndexOrThrow("COLORS")));
                            jsonObjectess.put("KITCHEN", c_products.getString(c_products.getColumnIndexOrThrow("KITCHEN")));
                            jsonObjectess.put("ACTIVECODE",activecode);
                            // CATEGORYNAME is resolved through GetCat from the CATEGORY column,
                            // just as SUBCATNAME is for categories, and falls back to "1" for an
                            // unknown id.
                            jsonObjectess.put("CATEGORYNAME",GetCat(c_products.getString(c_products.getColumnIndexOrThrow("CATEGORY"))));
                            // Decides what to send as IMAGE: references to bundled assets, missing
                            // files, unreadable files and undecodable images all send the literal
                            // "NO", and only a readable local image file sends its Base64 text.
                            if(c_products.getString(c_products.getColumnIndexOrThrow("REF"))!=null&&c_products.getString(c_products.getColumnIndexOrThrow("REF"))!=""&&c_products.getString(c_products.getColumnIndexOrThrow("REF"))!="null"){
                                File file2 = new File(c_products.getString(c_products.getColumnIndexOrThrow("REF")));
                                String url_f=c_products.getString(c_products.getColumnIndexOrThrow("REF"));
                                // Bundled asset paths are not files on disk, so they are sent as
                                // "NO" before any file check is made.
                                if(c_products.getString(c_products.getColumnIndexOrThrow("REF")).toString().contains("file:///android_asset")){
                                    jsonObjectess.put("IMAGE","NO");
                                }else if(dir_exists(url_f)){
                                    // Skips the path "/null", which is what a stored text null
                                    // becomes once the File resolves it to an absolute path.
                                    if(!file2.getAbsolutePath().equalsIgnoreCase("/"+"null")) {
                                        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                        // A sample size of 1 decodes the image at full resolution,
                                        // so memory use grows with the photo's pixel count.
                                        bmOptions.inSampleSize = 1;
                                        bmOptions.inPurgeable = true;
                                        // decodeFile returns null for a file that is not a
                                        // decodable image, which sends "NO" instead of failing the
                                        // row.
                                        Bitmap bitmap = BitmapFactory.decodeFile(c_products.getString(c_products.getColumnIndexOrThrow("REF")), bmOptions);
                                        if (bitmap == null) {
                                            jsonObjectess.put("IMAGE", "NO");
                                        } else {
                                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                            // Re-encodes at JPEG quality 40 whatever the source
                                            // format, which keeps the payload small; a transparent
                                            // PNG loses its alpha channel in this step.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 40, baos);
                                            byte[] imageBytes = baos.toByteArray();
                                            // Base64.DEFAULT inserts line breaks into the output,
                                            // so the server receives a multi-line string in the
                                            // IMAGE field of the JSON.
                                            String encodedImage = Base64.encodeToString(imageBytes, Base64.DEFAULT);
                                            jsonObjectess.put("IMAGE", encodedImage);
                                        }
                                    }else{
                                        jsonObjectess.put("IMAGE", "NO");
                                    }
                                }else{
                                    jsonObjectess.put("IMAGE", "NO");
                                }
                            }else{
                                jsonObjectess.put("IMAGE","NO");
                            }
                            jsonProducts.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_products.moveToNext());
                    c_products.close();
                    RequestBody formBody = new FormBody.Builder()

                            .add("reciept[]", jsonProducts.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()

                                .url(protocol + "://www.cloud-sync.example/sendcloud/products.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();
                    } catch (Exception e1) {
                        failed = true;
                    }

                }

                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }

                // Places are read newest id first; X and Y are sent as stored text, without any
                // conversion.
                Cursor c_Maps_places = mydb.rawQuery("SELECT * FROM PLACES order by id DESC", null);

                JSONArray jsonArrayMaps_places = new JSONArray();
                if (c_Maps_places.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_Maps_places.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_Maps_places.getString(c_Maps_places.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("NAME", c_Maps_places.getString(c_Maps_places.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("VISIBLES", c_Maps_places.getString(c_Maps_places.getColumnIndexOrThrow("VISIBLES")));
                            jsonObjectess.put("PLACES", c_Maps_places.getString(c_Maps_places.getColumnIndexOrThrow("PLACES")));
                            jsonObjectess.put("X", c_Maps_places.getString(c_Maps_places.getColumnIndexOrThrow("X")));
                            jsonObjectess.put("Y", c_Maps_places.getString(c_Maps_places.getColumnIndexOrThrow("Y")));
                            jsonObjectess.put("ACTIVECODE",activecode);

                            jsonArrayMaps_places.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_Maps_places.moveToNext());
                    c_Maps_places.close();


                    RequestBody formBody = new FormBody.Builder()

                            .add("reciept[]", jsonArrayMaps_places.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()

                                .url(protocol + "://www.cloud-sync.example/sendcloud/places.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();
                    } catch (Exception e1) {
                        failed = true;
                    }
                }


                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }

                // Only the id, NAME and VISIBLES columns of SALES are sent, together with the
                // activation code.
                Cursor c_Maps_sales = mydb.rawQuery("SELECT * FROM SALES order by id DESC", null);

                JSONArray jsonArrayMaps_sales = new JSONArray();
                if (c_Maps_sales.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_Maps_sales.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_Maps_sales.getString(c_Maps_sales.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("NAME", c_Maps_sales.getString(c_Maps_sales.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("VISIBLES", c_Maps_sales.getString(c_Maps_sales.getColumnIndexOrThrow("VISIBLES")));
                            jsonObjectess.put("ACTIVECODE",activecode);
                            jsonArrayMaps_sales.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_Maps_sales.moveToNext());
                    c_Maps_sales.close();


                    RequestBody formBody = new FormBody.Builder()
                            .add("reciept[]", jsonArrayMaps_sales.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()
                                .url(protocol + "://www.cloud-sync.example/sendcloud/sales.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();

                    } catch (Exception e1) {
                        failed = true;
                    }
                }

                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }



                // Note item prices are sent with their NOTEITEMS, NOTE and PRICE columns, newest
                // id first.
                Cursor c_Maps_noteprice = mydb.rawQuery("SELECT * FROM NOTEITEMSPRICE order by id DESC", null);

                JSONArray jsonArrayMaps_noteprices = new JSONArray();
                if (c_Maps_noteprice.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_Maps_noteprice.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_Maps_noteprice.getString(c_Maps_noteprice.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("NOTEITEMS", c_Maps_noteprice.getString(c_Maps_noteprice.getColumnIndexOrThrow("NOTEITEMS")));
                            jsonObjectess.put("NOTE", c_Maps_noteprice.getString(c_Maps_noteprice.getColumnIndexOrThrow("NOTE")));
                            jsonObjectess.put("PRICE", c_Maps_noteprice.getString(c_Maps_noteprice.getColumnIndexOrThrow("PRICE")));
                            jsonObjectess.put("ACTIVECODE",activecode);

                            jsonArrayMaps_noteprices.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_Maps_noteprice.moveToNext());
                    c_Maps_noteprice.close();


                    RequestBody formBody = new FormBody.Builder()

                            .add("reciept[]", jsonArrayMaps_noteprices.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()

                                .url(protocol + "://www.cloud-sync.example/sendcloud/note_items_price.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();
                    } catch (Exception e1) {
                        failed = true;
                    }
                }

                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }


                // Printers with an empty IP are left out; rows with a NULL IP are also left out,
                // because a comparison with NULL is never true in SQL.
                Cursor c_printers = mydb.rawQuery("SELECT * FROM PRINTERS WHERE IP !='' order by id ASC", null);

                JSONArray jsonArraypriner = new JSONArray();
                if (c_printers.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_printers.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_printers.getString(c_printers.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("NAME", c_printers.getString(c_printers.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("IP", c_printers.getString(c_printers.getColumnIndexOrThrow("IP")));
                            jsonObjectess.put("PORTS", c_printers.getString(c_printers.getColumnIndexOrThrow("PORTS")));
                            jsonObjectess.put("ACTIVECODE",activecode);

                            jsonArraypriner.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_printers.moveToNext());
                    c_printers.close();


                    RequestBody formBody = new FormBody.Builder()
                            .add("reciept[]", jsonArraypriner.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()
                                .url(protocol + "://www.cloud-sync.example/sendcloud/printers.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();

                    } catch (Exception e1) {
                        failed = true;
                    }

                }
                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }


                // The users upload includes each user's PASSWORD column together with a PIN and a
                // ROLE looked up per user.
                Cursor c_users = mydb.rawQuery("SELECT * FROM USERS order by id ASC", null);

                JSONArray jsonArrayusers = new JSONArray();
                if (c_users.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_users.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_users.getString(c_users.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("USER", c_users.getString(c_users.getColumnIndexOrThrow("USER")));
                            jsonObjectess.put("PASSWORD", c_users.getString(c_users.getColumnIndexOrThrow("PASSWORD")));
                            jsonObjectess.put("VISIBLE", c_users.getString(c_users.getColumnIndexOrThrow("VISIBLE")));
                            jsonObjectess.put("CLEAR", c_users.getString(c_users.getColumnIndexOrThrow("CLEAR")));
                            jsonObjectess.put("DISCOUNT", c_users.getString(c_users.getColumnIndexOrThrow("DISCOUNT")));
                            jsonObjectess.put("ACTIVECODE",activecode);
                            // Pin() returns the last PIN stored in PINS for this user name, or an
                            // empty string, and also overwrites the pin field read by the
                            // registration step below.
                            jsonObjectess.put("PIN",Pin(c_users.getString(c_users.getColumnIndexOrThrow("USER"))));
                            // roles() matches this user name against the INSTALLDATE column of
                            // SETTINGAPP and returns "1" when no row matches.
                            jsonObjectess.put("ROLE",roles(c_users.getString(c_users.getColumnIndexOrThrow("USER"))));

                            jsonArrayusers.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_users.moveToNext());
                    c_users.close();


                    RequestBody formBody = new FormBody.Builder()
                            .add("reciept[]", jsonArrayusers.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()
                                .url(protocol + "://www.cloud-sync.example/sendcloud/user.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();

                    } catch (Exception e1) {
                        failed = true;
                    }

                }
                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }



                // Taxes are sent with their NAME and RATE as stored text, newest id first.
                Cursor c_SalesTaxess = mydb.rawQuery("SELECT * FROM TAXES order by id DESC", null);

                JSONArray jsonArraySalesTaxess = new JSONArray();
                if (c_SalesTaxess.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_SalesTaxess.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_SalesTaxess.getString(c_SalesTaxess.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("NAME", c_SalesTaxess.getString(c_SalesTaxess.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("RATE", c_SalesTaxess.getString(c_SalesTaxess.getColumnIndexOrThrow("RATE")));
                            jsonObjectess.put("ACTIVECODE",activecode);

                            jsonArraySalesTaxess.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_SalesTaxess.moveToNext());
                    c_SalesTaxess.close();


                    RequestBody formBody = new FormBody.Builder()

                            .add("reciept[]", jsonArraySalesTaxess.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()

                                .url(protocol + "://www.cloud-sync.example/sendcloud/taxes.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();
                    } catch (Exception e1) {
                        failed = true;
                    }
                }

                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }



                // Kitchen notes carry only the id and NAME columns.
                Cursor c_SalesSoldes1 = mydb.rawQuery("SELECT * FROM KITCHENOTE order by id DESC", null);

                JSONArray jsonArraySalesSoldes1 = new JSONArray();
                if (c_SalesSoldes1.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_SalesSoldes1.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_SalesSoldes1.getString(c_SalesSoldes1.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("NAME", c_SalesSoldes1.getString(c_SalesSoldes1.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("ACTIVECODE",activecode);

                            jsonArraySalesSoldes1.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_SalesSoldes1.moveToNext());
                    c_SalesSoldes1.close();


                    RequestBody formBody = new FormBody.Builder()

                            .add("reciept[]", jsonArraySalesSoldes1.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()

                                .url(protocol + "://www.cloud-sync.example/sendcloud/kitchennote.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();
                    } catch (Exception e1) {
                        failed = true;
                    }
                }

                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }

                // Product notes are sent with NAME and NOTE, newest id first.
                Cursor c_SalesNote = mydb.rawQuery("SELECT * FROM PRODUCTSNOTE order by id DESC", null);

                JSONArray jsonArraySalesNote = new JSONArray();
                if (c_SalesNote.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_SalesNote.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();

                            jsonObjectess.put("ID", c_SalesNote.getString(c_SalesNote.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("NAME", c_SalesNote.getString(c_SalesNote.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("NOTE", c_SalesNote.getString(c_SalesNote.getColumnIndexOrThrow("NOTE")));
                            jsonObjectess.put("ACTIVECODE",activecode);


                            jsonArraySalesNote.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_SalesNote.moveToNext());
                    c_SalesNote.close();


                    RequestBody formBody = new FormBody.Builder()

                            .add("reciept[]", jsonArraySalesNote.toString())
                            .build();

                    try {
                        OkHttpClient client = new OkHttpClient();
                        final Request request = new Request.Builder()

                                .url(protocol + "://www.cloud-sync.example/sendcloud/productsnote.php")
                                .post(formBody)
                                .build();
                        Response response = client.newCall(request).execute();
                    } catch (Exception e1) {
                        failed = true;
                    }
                }

                try{
                    Thread.sleep(800);
                }catch(InterruptedException e){

                }

                // Note items are sent with NAME and NOTE, in the same shape as product notes but
                // from their own table and to their own endpoint.
                Cursor c_Noteitems = mydb.rawQuery("SELECT * FROM NOTEITEMS order by id DESC", null);
                JSONArray jsonArraySNotitems = new JSONArray();
                if (c_Noteitems.moveToFirst()) {
                    int counter=0;
                    do {
                        if(counter==0){
                            mProgressDialog.setMax(c_Noteitems.getCount());
                        }
                        mProgressDialog.setProgress(counter);
                        counter++;
                        try {
                            JSONObject jsonObjectess = new JSONObject();
                            jsonObjectess.put("ID", c_Noteitems.getString(c_Noteitems.getColumnIndexOrThrow("id")));
                            jsonObjectess.put("NAME", c_Noteitems.getString(c_Noteitems.getColumnIndexOrThrow("NAME")));
                            jsonObjectess.put("NOTE", c_Noteitems.getString(c_Noteitems.getColumnIndexOrThrow("NOTE")));
                            jsonObjectess.put("ACTIVECODE",activecode);
                            jsonArraySNotitems.put(jsonObjectess);

                        } catch (JSONException e) {
                        }
                    } while (c_Noteitems.moveToNext());
                    c_Noteitems.close();


                    RequestBody formBody = new FormBody.Builder()

                            .add("reciept[]", jsonArraySNotitems.toString())
                            .build();

                    // Unlike the earlier tables, this post has no inner try, so a network
                    // exception here goes to the outer catch below; as this is the last table, no
                    // further upload is skipped.
                    OkHttpClient client = new OkHttpClient();
                    final Request request = new Request.Builder()

                            .url(protocol + "://www.cloud-sync.example/sendcloud/noteitems.php")
                            .post(formBody)
                            .build();
                    Response response = client.newCall(request).execute();

                }

            } catch (Exception e) {
                // Reached when a query, a column lookup or the last upload throws; the device
                // registration below still runs afterwards.
                failed = true;
            }

            // The same 800 ms pause separates the last table upload from the device registration
            // request.
            try{
                Thread.sleep(800);
            }catch(InterruptedException e){

            }

            try {
                String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
                Random rnd = new Random();
                // nextInt(900000) yields 0 to 899999, so the generated PIN always has six digits,
                // from 100000 to 999999; for example 345678 gives 445678.
                int pin_int = 100000 + rnd.nextInt(900000);
                // Supplies the MAC form field through getPsuedoUniqueID.
                Pseudo_ID si = new Pseudo_ID();
                String pin_cloud="";
                // A stored PIN is used unless it is empty or the text "null" in any case;
                // otherwise the random six-digit PIN is used. If pin is null at this point,
                // equalsIgnoreCase throws and the catch below silently skips both the registration
                // and the local writes, without setting failed.
                if(!pin.equalsIgnoreCase("")&&!pin.equalsIgnoreCase("null")&&!pin.equalsIgnoreCase(null)) {
                    pin_cloud= pin;
                }else{
                    pin_cloud=pin_int+"";
                }
                try {
                    // The registration form carries the device identifier, the readable device
                    // name, the activation code and the PIN chosen above.
                    RequestBody formBody = new FormBody.Builder()
                            .add("MAC", si.getPsuedoUniqueID())
                            .add("devise_name", getDeviceName())
                            .add("activecode",activecode)
                            .add("pin", pin_cloud)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    final Request request = new Request.Builder()

                            .url(protocol + "://www.cloud-sync.example/sendcloud/new_devise.php")
                            .post(formBody)
                            .build();
                    // A failure of this request is swallowed without setting failed, so the local
                    // DEVISE_APP and PERIOD_CLOUD rows below are rewritten even when the server
                    // never received the registration.
                    Response response = client.newCall(request).execute();

                } catch (Exception e1) {
                }
                // Clearing the table first keeps DEVISE_APP at a single row holding the PIN and
                // activation code of the latest sync.
                mydb.execSQL("DELETE FROM DEVISE_APP");
                // Repeats the condition from above, so the PIN stored locally is the same one sent
                // to the server; for example, a pin of "4821" is both sent and stored, while an
                // empty pin sends and stores the random value.
                if(!pin.equalsIgnoreCase("")&&!pin.equalsIgnoreCase("null")&&!pin.equalsIgnoreCase(null)) {
                    mydb.execSQL("INSERT INTO DEVISE_APP (PIN,ACTIVATECODE) VALUES (?,?);", new String[]{pin, String.valueOf(activecode)});
                    String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    // PERIOD_CLOUD is likewise reduced to one row holding today's date in
                    // yyyy-MM-dd form, with PERIOD and REST both set to "7".
                    mydb.execSQL("DELETE FROM PERIOD_CLOUD");
                    mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{"7",currentDateandTime,"7"});
                }else{
                    // Stores the generated pin_int, the same value sent as pin_cloud in the
                    // registration request.
                    mydb.execSQL("INSERT INTO DEVISE_APP (PIN,ACTIVATECODE) VALUES (?,?);", new String[]{pin_int+"", String.valueOf(activecode)});
                    String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    mydb.execSQL("DELETE FROM PERIOD_CLOUD");
                    mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{"7",currentDateandTime,"7"});
                }
            }catch (Exception e){

            }


        }
        catch (Throwable e)
        {
            // Catches Errors as well, such as an OutOfMemoryError from decoding a large image; an
            // Error thrown inside the table block passes the inner catch and lands here, skipping
            // the device registration entirely.
            failed = true;
        }
    }
    /**
     * Runs on the UI thread before doInBackground, so the dialog exists before any table loop
     * calls setMax or setProgress.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(context.getResources().getString(R.string.synchronization));
        mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
        // The horizontal style is what makes the per-table setMax and setProgress counts visible
        // to the user.
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The user cannot dismiss the dialog, so it stays on screen until onPostExecute closes it
        // after every upload step has finished.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(Void result) {
        // Dismisses the dialog only while it is still showing, which avoids acting on a dialog
        // whose window is already gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // One toast covers all failures; it does not say which table or request failed.
        if (failed) {
            Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }

        // Starts the follow-up task whether or not the upload failed, on the thread-pool executor,
        // so it does not wait behind other tasks queued on AsyncTask's default serial executor.
        new GetBackUpSynCloud_Mobile(context,activecode,true,true,true,true,true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves all other
     * characters as they are. A character that is not a letter keeps the flag set, so "9 lives"
     * becomes "9 Lives" and "x-ray" becomes "X-ray". An empty string or null is returned
     * unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // Building the result with string concatenation makes a new String for each character,
            // which is acceptable for the short manufacturer and model strings it receives.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }
    /**
     * Produces the name sent as devise_name. For example, with manufacturer "abc" and model "Z 1"
     * it returns "Abc Z 1", and with model "abc Z 1" it returns just "Abc Z 1", so the maker is
     * not repeated.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive, so a model that begins with the manufacturer's name in a
        // different case still gets the manufacturer prepended.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Despite its parameter name, this checks any file path and is used for product image files;
     * it returns false for null, when the storage permission is missing, or when nothing exists at
     * the path.
     */
    public boolean dir_exists(String dir_path)
    {
        boolean ret = false;
        if(dir_path!=null) {
            // The permission is checked before touching the file system, so without it the method
            // never looks at the path at all.
            if(checkWriteExternalPermission()) {
                File dir = new File(dir_path);
                ret = dir.exists();
            }
        }
        return ret;
    }

    /**
     * Picks the storage permission that applies to the running Android version and reports whether
     * this app or its caller holds it.
     */
    private boolean checkWriteExternalPermission()
    {
        // Android 6 through 12 checks WRITE_EXTERNAL_STORAGE, Android 13 and later checks
        // READ_MEDIA_IMAGES, and earlier versions also check WRITE_EXTERNAL_STORAGE.
        String permission = (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && Build.VERSION.SDK_INT<Build.VERSION_CODES.TIRAMISU) ? Manifest.permission.WRITE_EXTERNAL_STORAGE : (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU?Manifest.permission.READ_MEDIA_IMAGES:Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    /**
     * Returns the PIN for a user name from the PINS table, or an empty string when the user has
     * none. When several rows match, the last row the cursor visits wins.
     */
    public String Pin(String users){
        // Writes into the shared pin field instead of a local variable, so each call replaces the
        // PIN that the constructor stored.
        pin="";
        Cursor items = mydb.rawQuery("SELECT * FROM PINS WHERE USERNAME=? ", new String[]{String.valueOf(users)});
        if (items.moveToFirst()) {
            do {
                pin=items.getString(items.getColumnIndexOrThrow("PIN"));

            } while (items.moveToNext());
        }else{
            pin="";
        }
        items.close();
        return  pin;
    }

    /**
     * Returns the DEVISE value of the last SETTINGAPP row whose INSTALLDATE equals the given user
     * name, leaving out the row with id '1'; when no row matches it returns "1".
     */
    public String roles(String users){
        String role_devise="1";
        // The id comparison is against the text '1', so the row excluded is the one whose id
        // compares equal to that value under SQLite's type rules.
        Cursor crolesdevise = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(users)});
        if (crolesdevise.moveToFirst()) {
            do {
                role_devise=crolesdevise.getString(crolesdevise.getColumnIndexOrThrow("DEVISE"));

            } while (crolesdevise.moveToNext());
        }
        crolesdevise.close();
        return  role_devise;
    }



    /**
     * Maps a category id to its NAME by querying CATEGORY, so both the category and the product
     * uploads can send a readable name next to the numeric reference.
     */
    public String GetCat(String Cat){
        // "1" is the fallback when no category has this id; for example, a product whose CATEGORY
        // points to a deleted category is sent with CATEGORYNAME "1".
        String CATNAME="1";
        Cursor items = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE id =? ", new String[]{String.valueOf(Cat)});
        if (items.moveToFirst()) {
            do {
                CATNAME=items.getString(items.getColumnIndexOrThrow("NAME"));

            } while (items.moveToNext());
        }
        items.close();
        return  CATNAME;
    }
}
