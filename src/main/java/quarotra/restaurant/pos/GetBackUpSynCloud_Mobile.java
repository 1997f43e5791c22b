/*
 * Restores a point-of-sale SQLite database from a cloud backup on a background thread while a
 * progress dialog is shown. The constructor opens the local "posystem" database and records which
 * data groups to restore. GetBackUp then opens one transaction and, for each enabled group, posts
 * the activation code to a server endpoint, reads the reply as text, parses it as a JSON array and
 * writes the rows locally. Categories are written before products because each product looks up
 * its category id by name through GetCat, and product images are downloaded into a local Cloud
 * folder. Request failures and uncaught errors set the shared failed flag, which onPostExecute
 * reads before it tidies default categories and opens the next screen.
 */
package quarotra.restaurant.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameters passed to execute are ignored, no progress values are published through
 * AsyncTask, and the result is Void, so the outcome travels only through the failed field and the
 * database itself.
 */
public class GetBackUpSynCloud_Mobile extends AsyncTask<String, Void, Void> {

    /**
     * Opened in the constructor and shared by GetBackUp, GetCat, GetSubCat and onPostExecute; all
     * restore writes go through it inside the single transaction that GetBackUp opens.
     */
    private SQLiteDatabase mydb;
    /**
     * Starts false and is only ever set to true, by a failed HTTP call in any section or by the
     * outer catch in GetBackUp; onPostExecute reads it to decide whether to show the error toast.
     */
    private boolean failed;
    /**
     * These five flags pick the sections GetBackUp runs; restor_product covers both categories and
     * products, restor_sale covers places and sales, and restor_modif drives two separate blocks.
     */
    private boolean restor_product;
    private boolean restor_modif;
    private boolean restor_sale;
    private boolean restor_users;
    private boolean restor_printer;

    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;

    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;

    private Context context;
    private ProgressDialog mProgressDialog;

    /**
     * Sent as the ACTIVECODE form field in each of the ten POST requests and also used as a path
     * segment in product image URLs.
     */
    private String activecode;

    /**
     * Reassigned for each product that has a non-empty REF, so the value left from the last image
     * download is the folder prefix written into that product's REF column.
     */
    private File FPath;

    /**
     * Only stores the flags and code and opens the database; no network work happens until the
     * task is executed.
     */
    public GetBackUpSynCloud_Mobile(Context context, String activeCode_, boolean restor_product_, boolean restor_modif_, boolean restor_sale_, boolean restor_users_, boolean restor_printers_) {
        this.context = context;
        this.restor_product = restor_product_;
        this.restor_modif = restor_modif_;
        this.restor_sale = restor_sale_;
        this.restor_users = restor_users_;
        this.restor_printer = restor_printers_;
        this.activecode = activeCode_;

        // Opening here, on the caller's thread, means the database handle exists before
        // onPreExecute and doInBackground run.
        this.mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

    }

    @Override
    protected Void doInBackground(String... params) {
        // The params array is not read; everything GetBackUp needs comes from the constructor
        // fields.
        GetBackUp();
        return null;
    }

    /**
     * Runs every enabled section in a fixed order: categories, products, printers, modifier
     * prices, places, sales, users, then kitchen notes, product notes and note items. Each section
     * catches its own HTTP, reading and JSON errors, so one bad section is logged and skipped
     * while the others still commit; only an exception that escapes those catches rolls back the
     * whole restore.
     */
    public void GetBackUp() {
        // All sections share this one transaction, so the local tables either receive every change
        // that survived the inner catches or, after an uncaught error, none of them.
        mydb.beginTransaction();
        try {
            InputStream is = null;
            InputStream is2 = null;
            String result = "";
            String result2 = "";
            String httpss;
            // Devices above API 22 use https for the backup endpoints, and API 22 or lower use
            // plain http; the same prefix is reused for image URLs.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                httpss = "https";
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                httpss = "http";
            } else {
                httpss = "https";

            }
            // Category rows must be restored before products, since the product insert calls
            // GetCat to turn CATEGORYNAME into a local category id; a category missing locally
            // yields an empty string for the product's CATEGORY.
            if (restor_product) {
                try {
                    // Permits all operations for the current thread's StrictMode policy so the
                    // blocking network calls that follow are not flagged; each section repeats
                    // this before its own request.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //Now get the category

                    //set the data in POST variables
                    RequestBody formBody = null;
                    // Every endpoint in this class receives the same single form field, the
                    // activation code, and returns a JSON array for that account.
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getcategory.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    // execute blocks this background thread until the response arrives; the body
                    // is taken as a raw byte stream and decoded in the next block.
                    responses = client.newCall(request).execute();
                    is = responses.body().byteStream();

                } catch (Exception e) {
                    // On failure is stays null, so the reading block below throws when it wraps
                    // the null stream, result stays empty, and new JSONArray("") throws a
                    // JSONException, which means the category loop is skipped with nothing
                    // written.
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;

                }
                //convert response to string

                try {

                    // The reply is decoded as ISO-8859-1 through an 8-character buffer, so any
                    // multi-byte UTF-8 text in names arrives as separate Latin-1 characters.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);


                    StringBuilder sb = new StringBuilder();
                    String line = null;

                    // Each line is re-joined with a newline, so the text ends with a trailing
                    // newline; the JSON parser treats it as whitespace.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                //parse json data
                try {

                    // A reply that is not a JSON array, such as an error object or empty text,
                    // throws here and skips the whole category loop without touching the table.
                    JSONArray jArray = new JSONArray(result);

                    String lastId = "";


                    // looping through All jObject
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        // The progress maximum is set from the array length on the first element,
                        // so an empty array leaves the dialog as it was; for 12 categories the bar
                        // runs 0 to 11 of 12.
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                        }
                        mProgressDialog.setProgress(i);
                        // Categories are matched by NAME only: if any local row already has that
                        // name the server row is skipped, so existing categories keep their local
                        // colour, order and visibility.
                        Cursor cursor = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ", new String[]{json_data.getString("NAME")});
                        if (cursor.moveToFirst()) {

                            while (cursor.moveToNext()) {
                                // category already exists
                            }
                        } else {
                            String colors = json_data.getString("COLORS");
                            // Color.parseColor throws IllegalArgumentException for an unrecognised
                            // colour string; that is not a JSONException, so it escapes to the
                            // outer catch in GetBackUp and rolls back the entire restore.
                            int colorsd = Color.parseColor(colors);
                            lastId = json_data.getString("id");
                            // The colour is stored as its packed int in decimal text, and SUBCAT
                            // is the local id of the category named SUBCATNAME; if that parent is
                            // not yet in the table, including one appearing later in this same
                            // array, GetSubCat returns an empty string.
                            mydb.execSQL("insert into CATEGORY (NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?);", new String[]{json_data.getString("NAME"), GetSubCat(json_data.getString("SUBCATNAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), String.valueOf(colorsd)});
                        }
                        cursor.close();
                    }


                    int lenCat = lastId.length();
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }
                try {
                    // Each section pauses one second before its request; an interrupt just ends
                    // the pause early and the restore continues.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
                ///PRODUCTS
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getproducts.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is2 = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader2 = new BufferedReader(new InputStreamReader(is2, "iso-8859-1"), 8);

                    StringBuilder sb2 = new StringBuilder();
                    String line2 = null;
                    while ((line2 = reader2.readLine()) != null) {
                        sb2.append(line2 + "\n");
                    }
                    is2.close();
                    result2 = sb2.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    // Same flow as categories: a failed request or unreadable reply leaves result2
                    // empty and this parse throws, skipping products entirely.
                    JSONArray jArray = new JSONArray(result2);

                    String lastId = "";
                    int Refs = 0;
                    // looping through All jObject
                    for (int i = 0; i < jArray.length(); i++) {


                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                        }
                        mProgressDialog.setProgress(i);

                        // Products are also matched by NAME alone, so a product already present
                        // locally is left unchanged and its image is not downloaded again.
                        Cursor cursor = mydb.rawQuery("SELECT id FROM PRODUCTS WHERE NAME =? ", new String[]{json_data.getString("NAME")});
                        if (cursor.moveToFirst()) {

                            while (cursor.moveToNext()) {
                                // product already exists
                            }
                        } else {
                            String colors = json_data.getString("COLORS");
                            int colorsd = Color.parseColor(colors);
                            lastId = json_data.getString("id");
                            // Refs holds the length of the REF string; a non-empty REF is treated
                            // as an image file name to download, and an empty one stores the
                            // product with an empty REF.
                            Refs = json_data.getString("REF").toString().length();
                            if (Refs > 0) {

                                // The image URL is the server image folder, then the activation
                                // code, then REF; for REF "burger.png" the last part reads
                                // activecode + "/burger.png".
                                String url_txt = httpss + "://www.backupserver.example/cloud/public/dist/img/" + activecode + "/" + "" + json_data.getString("REF").toString();
                                URL url = null;
                                try {
                                    // From Android 10 (API 29) the Cloud folder sits in the app's
                                    // own external Downloads directory, and below that it sits at
                                    // the root of shared external storage.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        File sdCard = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                                        FPath = new File(sdCard, "Cloud");

                                    } else {
                                        File sdCard = Environment.getExternalStorageDirectory();
                                        FPath = new File(sdCard, "Cloud");

                                    }
                                    url = new URL(url_txt);
                                    // openStream does a plain GET for the image; if it throws, the
                                    // IOException catch below logs it and the product row is still
                                    // inserted afterwards.
                                    InputStream input = url.openStream();
                                    try {
                                        // mkdirs creates the Cloud folder and any missing parents
                                        // on the first image; its boolean result is not checked,
                                        // so a failure appears later as an IOException from the
                                        // FileOutputStream.
                                        if (!FPath.exists()) {
                                            FPath.mkdirs();

                                        }
                                        File destFile = new File(FPath, json_data.getString("REF").toString());
                                        // Resolves the target file and rejects a REF that would
                                        // land outside the Cloud folder, such as one containing
                                        // "../"; the thrown IOException skips the download, but
                                        // the insert further down still runs with the unresolved
                                        // REF appended to the folder path.
                                        if (!destFile.getCanonicalPath().startsWith(FPath.getCanonicalPath() + File.separator)) {
                                            throw new IOException("Image name outside of Cloud folder: " + json_data.getString("REF"));
                                        }
                                        // write the inputStream to a FileOutputStream
                                        OutputStream output = new FileOutputStream(destFile);
                                        try {
                                            byte[] buffer = new byte[1024];
                                            int bytesRead = 0;

                                            // read returns -1 at end of stream, which ends the
                                            // loop; each pass copies up to 1024 bytes, so a
                                            // 2500-byte image is written in chunks of 1024, 1024
                                            // and 452.
                                            while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
                                                output.write(buffer, 0, bytesRead);
                                            }
                                        } finally {
                                            // The nested finally blocks close the output file and
                                            // then the network stream even when the copy fails
                                            // partway.
                                            output.close();
                                        }
                                    } finally {
                                        input.close();
                                    }

                                } catch (MalformedURLException e) {
                                    e.printStackTrace();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }


                                // REF is stored as the full local path, FPath's path plus "/" plus
                                // the file name, whether or not the download above succeeded.
                                mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,? ,?);", new String[]{FPath.getPath() + "/" + json_data.getString("REF").toString(), json_data.getString("CODEBARE"), json_data.getString("NAME"), json_data.getString("PRICEBUY"), json_data.getString("PRICESELL"), json_data.getString("TVARATE"), GetCat(json_data.getString("CATEGORYNAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), String.valueOf(colorsd), json_data.getString("KITCHEN")});


                            } else {
                                // Without an image the REF column keeps the raw server value,
                                // which here is the empty string.
                                mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,? ,?);", new String[]{json_data.getString("REF"), json_data.getString("CODEBARE"), json_data.getString("NAME"), json_data.getString("PRICEBUY"), json_data.getString("PRICESELL"), json_data.getString("TVARATE"), GetCat(json_data.getString("CATEGORYNAME")), json_data.getString("ORDERS"), json_data.getString("VISIBLES"), String.valueOf(colorsd), json_data.getString("KITCHEN")});
                            }
                        }
                        cursor.close();
                    }


                    int len = lastId.length();
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

            }
            //END PRODUCT

            ///PRINTERS
            if (restor_printer) {
                // Printers are restored independently of the other sections and need no category
                // or product data.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }

                InputStream is3 = null;
                String result3 = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getprinters.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is3 = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag Printers ", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader3 = new BufferedReader(new InputStreamReader(is3, "iso-8859-1"), 8);

                    StringBuilder sb3 = new StringBuilder();
                    String line3 = null;
                    while ((line3 = reader3.readLine()) != null) {
                        sb3.append(line3 + "\n");
                    }
                    is3.close();
                    result3 = sb3.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    // An unparseable reply throws before the DELETE below, so existing printers
                    // are kept when the server data cannot be read.
                    JSONArray jArray = new JSONArray(result3);

                    String lastId = "";
                    int nb = 1;
                    // looping through All jObject
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            // The table is cleared only when the first element is reached, so an
                            // empty array keeps the existing printers rather than wiping them.
                            mydb.execSQL("DELETE FROM PRINTERS");
                        }

                        // nb accumulates the loop index, so the local ids given to successive
                        // printers are 1, 2, 4, 7, 11 and so on rather than the server ids.
                        nb = nb + i;
                        lastId = json_data.getString("id");
                        // Server ids are read into lastId but the local row gets the generated nb
                        // value instead.
                        mydb.execSQL("insert into PRINTERS (id,NAME,IP,PORTS) values(?,?,?,?);", new String[]{String.valueOf(nb), json_data.getString("NAME"), json_data.getString("IP"), json_data.getString("PORTS")});


                    }


                    int lenPrint = lastId.length();
                } catch (JSONException e) {
                    Log.e("log_tag Printer", "Error parsing data " + e.toString());
                }

            }
            ////END PRINTER

            //MODIFIERS
            if (restor_modif) {
                // This first modifier block restores the per-item price list; the rest of the
                // modifier data is restored in a second restor_modif block after users.
                InputStream is_note = null;
                String result_note = "";

                try {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getnotitemprice.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is_note = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader_note = new BufferedReader(new InputStreamReader(is_note, "iso-8859-1"), 8);

                    StringBuilder sb_place = new StringBuilder();
                    String line_place = null;
                    while ((line_place = reader_note.readLine()) != null) {
                        sb_place.append(line_place + "\n");
                    }
                    is_note.close();
                    result_note = sb_place.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    JSONArray jArray_place = new JSONArray(result_note);


                    // looping through All jObject
                    for (int i = 0; i < jArray_place.length(); i++) {

                        JSONObject json_data = jArray_place.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray_place.length());
                            // NOTEITEMSPRICE is replaced wholesale on the first element; with an
                            // empty or unreadable reply the existing prices stay.
                            mydb.execSQL("DELETE FROM NOTEITEMSPRICE");
                        }

                        mProgressDialog.setProgress(i);

                        String lastId = json_data.getString("id");

                        // Rows are inserted without an id, so local ids come from the table itself
                        // rather than from the server.
                        mydb.execSQL("insert into NOTEITEMSPRICE  (NOTEITEMS,NOTE,PRICE) values (?,?,?);", new String[]{json_data.getString("NOTEITEMS"), json_data.getString("NOTE"), json_data.getString("PRICE")});
                    }
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }


            }

            //end modifiers

            ///SELL place
            if (restor_sale) {
                // The sale flag restores two tables in turn: PLACES first, then SALES.
                InputStream is_place = null;
                String result_place = "";

                try {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {

                    }
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //Now get the place

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getplace.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is_place = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader_place = new BufferedReader(new InputStreamReader(is_place, "iso-8859-1"), 8);

                    StringBuilder sb_place = new StringBuilder();
                    String line_place = null;
                    while ((line_place = reader_place.readLine()) != null) {
                        sb_place.append(line_place + "\n");
                    }
                    is_place.close();
                    result_place = sb_place.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    JSONArray jArray_place = new JSONArray(result_place);

                    String lastId = "";


                    // looping through All jObject
                    for (int i = 0; i < jArray_place.length(); i++) {

                        JSONObject json_data = jArray_place.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray_place.length());
                            // PLACES is emptied on the first element, so the following inserts
                            // fully replace the layout.
                            mydb.execSQL("DELETE FROM PLACES");
                        }
                        // Places are renumbered 1 to n in array order, so the second place
                        // received always gets local id 2 whatever its server id.
                        int x = i + 1;
                        mProgressDialog.setProgress(i);

                        lastId = json_data.getString("id");
                        // X and Y are copied as the strings received; no numeric check is made
                        // here.
                        mydb.execSQL("insert into PLACES (id,NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?,? );", new String[]{String.valueOf(x), json_data.getString("NAME"), json_data.getString("VISIBLES"), json_data.getString("PLACES"), json_data.getString("X"), json_data.getString("Y")});


                    }


                    int lenPlace = lastId.length();
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

                ///END Place
                ///START SALE
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }


                InputStream is_sale = null;
                String result_sale = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getsales.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is_sale = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader_sale = new BufferedReader(new InputStreamReader(is_sale, "iso-8859-1"), 8);

                    StringBuilder sb_sale = new StringBuilder();
                    String line_sale = null;
                    while ((line_sale = reader_sale.readLine()) != null) {
                        sb_sale.append(line_sale + "\n");
                    }
                    is_sale.close();
                    result_sale = sb_sale.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    // Unlike the other tables, SALES is not cleared; each received row replaces
                    // only the local row with the same id.
                    JSONArray jArray_sale = new JSONArray(result_sale);


                    // looping through All jObject
                    for (int i = 0; i < jArray_sale.length(); i++) {

                        JSONObject json_data = jArray_sale.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray_sale.length());
                        }


                        // Deleting by id before inserting lets the insert keep the server id
                        // without a duplicate-key failure, so sales already present locally but
                        // absent from the server survive.
                        mydb.execSQL("DELETE FROM SALES WHERE id =? ", new String[]{json_data.getString("id")});
                        mProgressDialog.setProgress(i);

                        String lastId = json_data.getString("id");

                        mydb.execSQL("insert into SALES (id,NAME,VISIBLES) values(?,?,?);", new String[]{json_data.getString("id"), json_data.getString("NAME"), json_data.getString("VISIBLES")});


                    }

                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

                ///END SALE


            }

            //Start get Users
            if (restor_users) {
                // Users are restored before the second modifier block, and the first user in the
                // array becomes the active user.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }

                InputStream is4 = null;
                String result4 = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getusers.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is4 = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader4 = new BufferedReader(new InputStreamReader(is4, "iso-8859-1"), 8);

                    StringBuilder sb4 = new StringBuilder();
                    String line4 = null;
                    while ((line4 = reader4.readLine()) != null) {
                        sb4.append(line4 + "\n");
                    }
                    is4.close();
                    result4 = sb4.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    JSONArray jArray = new JSONArray(result4);

                    String lastId = "";
                    int lenCat = 0;
                    // looping through All jObject
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject json_data = jArray.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray.length());
                            // On the first element the user tables are cleared, SETTINGAPP keeps
                            // only its row with ID 1, and ACTIVEUSER is reset to the first user's
                            // name; an empty or unreadable reply leaves all of them as they were.
                            mydb.execSQL("DELETE FROM USERS");
                            mydb.execSQL("DELETE FROM SETTINGAPP WHERE ID !='1' ");
                            mydb.execSQL("DELETE FROM ACTIVEUSER");
                            mydb.execSQL("insert into ACTIVEUSER (id,ACTIVEUSER) values(?,?);", new String[]{"1", json_data.getString("USER")});

                        }
                        mProgressDialog.setProgress(i);
                        // Users are renumbered 1 to n in array order, and the same number is used
                        // as the SETTINGAPP id for that user.
                        int y = i + 1;
                        lastId = json_data.getString("id");
                        mydb.execSQL("insert into USERS (id,USER,PASSWORD,VISIBLE,CLEAR,DISCOUNT) values(?,?,?,?,?,?);", new String[]{String.valueOf(y), json_data.getString("USER"), json_data.getString("PASSWORD"), json_data.getString("VISIBLE"), json_data.getString("CLEAR"), json_data.getString("DISCOUNT")});

                        // The first user has no SETTINGAPP row inserted, since row 1 survives the
                        // delete above; from the second user on, the email goes to EMAIL, the user
                        // name to INSTALLDATE and the role to DEVISE.
                        if (y > 1) {
                            mydb.execSQL("insert into SETTINGAPP (id,EMAIL,INSTALLDATE,DEVISE) values(?,?,?,?);", new String[]{y + "", json_data.getString("email").toString(), json_data.getString("USER"), json_data.getString("role").toString()});

                        }
                        // org.json's getString returns the text "null" for a JSON null, so users
                        // without a PIN are skipped by this case-insensitive comparison; a missing
                        // PIN key throws and ends the user loop.
                        if (!json_data.getString("PIN").equalsIgnoreCase("null")) {
                            // Single quotes are stripped from the name before both the delete and
                            // the insert, so an earlier PIN for the same cleaned name is replaced
                            // rather than duplicated.
                            mydb.execSQL("DELETE FROM PINS WHERE USERNAME=? ", new String[]{json_data.getString("USER").toString().replace("'", "")});
                            mydb.execSQL("insert into PINS (USERNAME,PIN) values(?,?);", new String[]{json_data.getString("USER").toString().replace("'", ""), json_data.getString("PIN").toString().replace("'", "")});
                        }

                    }

                    lenCat = lastId.length();
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }

            }
            ////END GET User

            if (restor_modif) {
                // The second modifier block restores three tables in order: kitchen notes, product
                // notes and note items, each with its own request and one-second pause.
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }


                InputStream is_k = null;
                String result_k = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getkitchennote.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is_k = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader_k = new BufferedReader(new InputStreamReader(is_k, "iso-8859-1"), 8);

                    StringBuilder sb_k = new StringBuilder();
                    String line_k = null;
                    while ((line_k = reader_k.readLine()) != null) {
                        sb_k.append(line_k + "\n");
                    }
                    is_k.close();
                    result_k = sb_k.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    JSONArray jArray_k = new JSONArray(result_k);

                    String lastId = "";


                    // looping through All jObject
                    for (int i = 0; i < jArray_k.length(); i++) {

                        JSONObject json_data = jArray_k.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray_k.length());
                            // KITCHENOTE is cleared on the first element and refilled with the
                            // server ids as given.
                            mydb.execSQL("DELETE FROM KITCHENOTE");
                        }
                        mProgressDialog.setProgress(i);

                        lastId = json_data.getString("id");

                        // Unlike printers and places, kitchen notes keep the id sent by the
                        // server.
                        mydb.execSQL("insert into KITCHENOTE (id,NAME) values(?,?);", new String[]{json_data.getString("id"), json_data.getString("NAME")});
                    }


                    int lenNote = lastId.length();
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }


                InputStream is_k2 = null;
                String result_k2 = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getproductsnote.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is_k2 = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader_k2 = new BufferedReader(new InputStreamReader(is_k2, "iso-8859-1"), 8);

                    StringBuilder sb_k2 = new StringBuilder();
                    String line_k2 = null;
                    while ((line_k2 = reader_k2.readLine()) != null) {
                        sb_k2.append(line_k2 + "\n");
                    }
                    is_k2.close();
                    result_k2 = sb_k2.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    JSONArray jArray_k2 = new JSONArray(result_k2);

                    String lastId = "";


                    // looping through All jObject
                    for (int i = 0; i < jArray_k2.length(); i++) {

                        JSONObject json_data = jArray_k2.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray_k2.length());
                            // PRODUCTSNOTE is replaced wholesale; rows are inserted without an id,
                            // so the server id read into lastId is not stored.
                            mydb.execSQL("DELETE FROM PRODUCTSNOTE");
                        }
                        mProgressDialog.setProgress(i);

                        lastId = json_data.getString("id");

                        // NAME and NOTE are copied as the server sent them, without looking up
                        // local product rows.
                        mydb.execSQL("insert into PRODUCTSNOTE (NAME,NOTE) values(?,?);", new String[]{json_data.getString("NAME"), json_data.getString("NOTE")});


                    }


                    int lenProduNote = lastId.length();
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }


                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }

                InputStream is_k3 = null;
                String result_k3 = "";
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    //set the data in POST variables
                    RequestBody formBody = null;
                    formBody = new FormBody.Builder()
                            .add("ACTIVECODE", activecode)
                            .build();

                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(httpss + "://www.backupserver.example/getcloud/getnoitems.php")
                            .post(formBody)
                            .build();

                    Response responses = null;

                    responses = client.newCall(request).execute();
                    is_k3 = responses.body().byteStream();

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                    failed = true;
                }
                //convert response to string

                try {

                    BufferedReader reader_k3 = new BufferedReader(new InputStreamReader(is_k3, "iso-8859-1"), 8);

                    StringBuilder sb_k3 = new StringBuilder();
                    String line_k3 = null;


                    while ((line_k3 = reader_k3.readLine()) != null) {
                        sb_k3.append(line_k3 + "\n");
                    }
                    is_k3.close();
                    result_k3 = sb_k3.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                //parse json data
                try {

                    JSONArray jArray_k3 = new JSONArray(result_k3);

                    String lastId = "";


                    // looping through All jObject
                    for (int i = 0; i < jArray_k3.length(); i++) {

                        JSONObject json_data = jArray_k3.getJSONObject(i);
                        if (i == 0) {
                            mProgressDialog.setMax(jArray_k3.length());
                            // NOTEITEMS is cleared on the first element only, so an empty reply
                            // keeps the current note items.
                            mydb.execSQL("DELETE FROM NOTEITEMS");
                        }
                        mProgressDialog.setProgress(i);


                        lastId = json_data.getString("id");

                        // As with product notes, only NAME and NOTE are stored and the local table
                        // supplies the ids.
                        mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[]{json_data.getString("NAME"), json_data.getString("NOTE")});


                    }


                    int lenNoteItems = lastId.length();
                } catch (JSONException e) {
                    Log.e("log_tag", "Error parsing data " + e.toString());
                }


            }
            // Marks the transaction to commit; it is reached only when no exception escaped the
            // sections above, including those whose own inner catches swallowed an error.
            mydb.setTransactionSuccessful();
        } catch (Throwable e) {
            // any other failure ends the restore without keeping its partial changes
            Log.e("log_tag", "Restore failed " + e.toString());
            // Because setTransactionSuccessful was skipped, endTransaction below discards every
            // write from this run, while files already downloaded into the Cloud folder stay on
            // disk.
            failed = true;
        } finally {
            // Ends the transaction in both paths, committing if it was marked successful and
            // rolling back otherwise.
            mydb.endTransaction();
        }


    }

    /**
     * AsyncTask runs this on the UI thread before doInBackground, so mProgressDialog exists by the
     * time the sections call setMax and setProgress.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Create ProgressDialog
        mProgressDialog = new ProgressDialog(context);
        // The title and message come from string resources, so the dialog text follows the device
        // language.
        mProgressDialog.setTitle(context.getResources().getString(R.string.restore));
        mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog cannot be dismissed by the user; it closes only in onPostExecute.
        mProgressDialog.setCancelable(false);
        // Show ProgressDialog
        mProgressDialog.show();

    }

    /**
     * Runs on the UI thread after GetBackUp returns, whether the transaction committed or rolled
     * back.
     */
    @Override
    protected void onPostExecute(Void result) {

        // The dialog is dismissed before the toast and the screen change so neither appears
        // underneath it.
        mProgressDialog.dismiss();
        // failed is true when any request failed or the whole restore was rolled back; JSON or
        // image errors alone do not set it.
        if (failed) {
            Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }
        // Each of these six deletes removes one default category only when its name, stored colour
        // value and order all match and no product references its id, so a default category that
        // restored products use is kept.
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=?  AND COLORS=? AND ORDERS=? AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC )", new String[]{"Appetizers", "-256", "1"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=?  AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{"Salads", "-16711936", "2"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=? AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{"Sandwiches", "-3355444", "3"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=? AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{"Drinks", "-16776961", "4"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=? AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{"Burgers", "-65536", "5"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=? AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{"Dessert", "-65281", "6"});

        // Phone mode (MODEDEVICE MODED 1) ends on the phone cloud screen, tablet mode on Cloud.
        Cursor mode = mydb.rawQuery("SELECT MODED FROM MODEDEVICE WHERE MODED=?", new String[]{"1"});
        // The cursor only tests whether such a row exists; it is closed before the activity
        // starts.
        Intent from = new Intent(context, mode.moveToFirst() ? Cloud_Mobile.class : Cloud.class);
        mode.close();
        context.startActivity(from);

    }



    /**
     * Returns the id of the last CATEGORY row whose NAME equals Cat, as text, or an empty string
     * when none matches.
     */
    public String GetCat(String Cat) {
        String cats = "";
        String log_content = "";
        // The query is parameterised, so names containing quotes are matched as given.
        Cursor cursor = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ", new String[]{Cat});
        if (cursor.moveToFirst()) {

            do {
                // The do-while visits every matching row and keeps overwriting log_content, so
                // with duplicate names the id of the last row returned wins.
                log_content = cursor.getString(cursor.getColumnIndexOrThrow("id"));

            } while (cursor.moveToNext());
        }
        cats = log_content;
        cursor.close();
        return cats;
    }

    /**
     * Behaves like GetCat but also excludes rows whose NAME is empty, so an empty SUBCATNAME finds
     * nothing and the category is stored with an empty SUBCAT.
     */
    public String GetSubCat(String Cat) {
        String cats = "";
        String log_content = "";
        // Both conditions apply to the same NAME column, so the id returned is for a non-empty
        // category name equal to Cat, or an empty string when no such row exists.
        Cursor cursor = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? AND NAME !=''  ", new String[]{Cat});
        if (cursor.moveToFirst()) {

            do {
                log_content = cursor.getString(cursor.getColumnIndexOrThrow("id"));

            } while (cursor.moveToNext());
        }
        cats = log_content;
        cursor.close();
        return cats;
    }
}
