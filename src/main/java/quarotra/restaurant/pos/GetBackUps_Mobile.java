/*
 * Downloads a store's catalogue, users and shop details from a remote service in a background
 * task, writes them into the local "posystem" SQLite database, and then opens the settings screen.
 * GetBackUp does all the work inside doInBackground. It first posts a device registration carrying
 * a random six-digit pin and stores that pin and the activation code locally. It then works
 * through eleven sections in a fixed order, from categories and products through to shop details;
 * each section is a POST carrying only the activation code, followed by a text read, a JSON array
 * parse and a table rewrite. The sections share one parameter list, the scheme string and the
 * database handle opened in the constructor, and any connection failure or escaped error sets the
 * failed field that onPostExecute reports.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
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
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An AsyncTask that uses none of its type parameters for data. The outcome is not passed back as a
 * result: it travels only through the rows written to the database and through the failed field,
 * which onPostExecute reads after the background work ends.
 */
public class GetBackUps_Mobile extends AsyncTask<String, Void, Void> {

    /**
     * Used to open the database, to resolve the image folder on newer API levels, to load the
     * toast text and to start the next activity. It must therefore stay usable until onPostExecute
     * has run.
     */
    private Context context;
    /**
     * Sent as the only form field of every section request and as the activecode field of the
     * registration. It is also used as a folder segment of each product image URL and stored in
     * both CLOUDS and DEVISE_APP.
     */
    private String activecode;
    /**
     * Inserted as an extra ACTIVEUSER row, without an id, after the download block. This row sits
     * next to the row with id 1 that the users section writes from the first downloaded user.
     */
    private String user = "";
    /**
     * Opened once when the task is built, before execute runs. It is then written only from
     * GetBackUp on the worker thread.
     */
    private SQLiteDatabase mydb;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;
    /**
     * Recomputed for each product whose REF is non-empty. Its path, joined to the REF with a
     * slash, is what that product's REF column receives.
     */
    private File FPath;
    /**
     * Computed as 100000 plus SecureRandom.nextInt(900000). nextInt returns 0 to 899999, so the
     * pin always falls between 100000 and 999999 and has exactly six digits. The same value is
     * posted to the server and written to DEVISE_APP.
     */
    private int randomNum;
    /**
     * Starts false and is only ever set to true. It is set by a failed connection in any section,
     * by any Throwable that escapes the download block, and by a non-constraint error in the
     * currency block. onPostExecute reads it once.
     */
    private boolean failed;


    /**
     * GetBackUp issues no CREATE statements, so every table it writes must already exist in the
     * posystem database. A write to a missing table throws an SQLiteException, which ends the
     * download block through its Throwable catch.
     */
    public GetBackUps_Mobile(Context context, String activecode, String users) {
        this.context = context;
        this.user = users;
        this.activecode = activecode;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE
                , null);
    }

    /**
     * Adds nothing to the default behaviour: no dialog or other UI is prepared before the worker
     * thread starts.
     */
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs the whole download on the task's worker thread. The aurl values passed to execute are
     * never read.
     */
    protected Void doInBackground(String... aurl) {
        GetBackUp();
        return null;

    }

    /**
     * Runs even when the download stopped early or every section failed, because doInBackground
     * always finishes normally with null. The settings screen is therefore shown whether or not
     * any data arrived.
     */
    protected void onPostExecute(Void unused) {
        // Parse failures and read failures only log, and so does a failed registration request. So
        // a run whose responses arrive but are not valid JSON still ends without the toast, and
        // the toast appears only for connection errors, escaped runtime errors and non-constraint
        // currency errors.
        if (failed) {
            Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }
        // The settings activity is started from the stored context with no extras, so it has to
        // load whatever it needs from the database this task has just filled.
        Intent intent = new Intent(context, Setting_One_Mobile.class);
        context.startActivity(intent);
    }

    /**
     * Blocks the calling thread for the whole run. It sleeps one second before each of the eleven
     * section requests, so a complete run takes at least eleven seconds plus network time. It is
     * public, so a direct call on another thread also changes that thread's StrictMode policy and
     * blocks it.
     */
    public void GetBackUp() {

        String scheme;
        // Each section has its own stream and text variable, starting as null and the empty
        // string. A section whose request fails keeps those values, so its read step fails on the
        // null stream and its parse step fails on the empty text, and its table is left as it was.
        InputStream mycategory = null;
        String networkData = "";
        InputStream myproducts = null;
        String CategoryResult = "";
        JSONArray categoryJsonArray = null;
        // Reused by every section after categories. Each parse replaces it, so at any moment it
        // holds only the section currently being written.
        JSONArray jArray = null;
        String productsResult = "";
        InputStream PrintersData = null;
        InputStream NoteItemsPrice = null;
        String NoteItemsPriceResult = "";
        InputStream PlacesData = null;
        String PlacesResult = "";
        InputStream SalesData = null;
        String SalesResult = "";
        InputStream KitchenNote = null;
        String KitchenNoteResult = "";
        InputStream ProductsNote = null;
        String ProductsNoteResult = "";
        InputStream UsersData = null;
        String UsersResult = "";
        InputStream NoteItems = null;
        String NoteItemsResult = "";

        InputStream ShopData = null;
        String ShopDataResult = "";


        try {
            // API levels above LOLLIPOP_MR1 (22) use https, and level 22 and below use http. The
            // chosen scheme is reused for every section request and for each product image URL.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 || Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                scheme = "https";
            } else {
                scheme = "http";
            }
            // The registration request uses its own client. Its outcome does not stop the local
            // records that follow from being written.
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(scheme + "://www.cloudtill.example/sendcloud/new_devise.php");
            try {

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String currentDateandTime = sdf.format(new Date());
                Random rnd = new SecureRandom();
                // nextInt(900000) yields 0 through 899999, so adding 100000 gives 100000 through
                // 999999. For example, a draw of 42 gives the pin 100042.
                randomNum = 100000 + rnd.nextInt(900000);
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);

                Pseudo_ID pd = new Pseudo_ID();
                String perm = pd.getPsuedoUniqueID();
                // The value from Pseudo_ID's getPsuedoUniqueID is sent under the field name MAC.
                // The device_name field takes the manufacturer and model text built by
                // getDeviceName.
                nameValuePairs.add(new BasicNameValuePair("MAC", perm));
                nameValuePairs.add(new BasicNameValuePair("devise_name", getDeviceName()));
                nameValuePairs.add(new BasicNameValuePair("pin", randomNum + ""));
                nameValuePairs.add(new BasicNameValuePair("activecode", activecode));
                // The fields are form-encoded as UTF-8. A device name with non-ASCII letters is
                // therefore sent as percent-escaped UTF-8 bytes.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                // The response is never inspected, so the CLOUDS, DEVISE_APP and PERIOD_CLOUD rows
                // below are written whatever the server answered. ClientProtocolException and
                // IOException from this request are swallowed and leave failed false.
                HttpResponse response = httpclient.execute(httppost);

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }
            final Calendar c = Calendar.getInstance();
            final SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd");
            // datebp is the current local date as ten characters, four-digit year, month and day
            // separated by dashes. It goes into both CLOUDS and PERIOD_CLOUD.
            String datebp = dateformat.format(c.getTime());
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
            String currentDateandTime2 = sdf2.format(new Date());
            // The activation code and date are bound as parameters, while DATEBPS is the literal
            // text '1'. A constraint error here, for example on a repeated UNIQUEID if the schema
            // forbids it, escapes to the outer catch and skips every section.
            mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES (?, ?, '1');", new String[]{activecode, datebp});
            String pin = "" + randomNum;
            // The pin stored locally is the same number that was posted as pin during
            // registration. The two match only if that request actually reached the server.
            mydb.execSQL("INSERT INTO DEVISE_APP (PIN,ACTIVATECODE) VALUES (?,?);", new String[]{pin, activecode});
            // PERIOD_CLOUD is emptied first and then given a single row with PERIOD and REST both
            // set to 14 and today's date, so after this step it holds exactly one row.
            mydb.execSQL("DELETE FROM PERIOD_CLOUD");
            mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{"14", datebp, "14"});
//////////////////////////////////////////////////////////////////////////////////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            // This list is shared by all sections. Each later section clears it and re-adds only
            // ACTIVECODE, so every request carries exactly that one field.
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                // Replaces the current thread's policy with one that permits everything, including
                // network access. The change stays on this thread after the section ends, and
                // later sections simply set it again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                // A fresh DefaultHttpClient is built for each section. The content stream is taken
                // without checking the HTTP status, so an error page is read and then rejected at
                // the JSON parse.
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getcategory.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);
                HttpEntity entity = responses.getEntity();
                mycategory = entity.getContent();

            } catch (Exception k) {
                // On any failure here the stream variable stays null. The read below then throws a
                // NullPointerException that its own catch logs, CategoryResult stays empty, and
                // new JSONArray("") throws JSONException, so the CATEGORY table is left unchanged.
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }

            try {
                // ISO-8859-1 maps each byte to one char. Text the server sends as UTF-8 arrives
                // with each multi-byte letter split into several chars, so é (bytes C3 A9) is
                // stored as two chars. Every line, including the last, gets a newline appended,
                // which the JSON parser ignores as whitespace.
                BufferedReader reader = new BufferedReader(new InputStreamReader(mycategory, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                mycategory.close();
                CategoryResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                // The text must be a JSON array at the top level. An object or a bare value throws
                // JSONException, and the whole category step is then skipped.
                categoryJsonArray = new JSONArray(CategoryResult);

                String lastid = "";
                for (int o = 0; o < categoryJsonArray.length(); o++) {
                    JSONObject json_category = categoryJsonArray.getJSONObject(o);
                    // Unlike the other sections, categories are not cleared as a whole. Only a row
                    // with the same NAME is removed before the insert, so local categories whose
                    // names are missing from the response stay in the table.
                    String cat = "DELETE FROM CATEGORY  WHERE NAME=? ";
                    mydb.execSQL(cat, new String[]{json_category.getString("NAME")});
                    String colorCURS = json_category.getString("COLORS");
                    // parseColor accepts forms like "#RRGGBB" and stores the result as a signed
                    // int, so an opaque color is saved as a negative number. Input it cannot parse
                    // throws IllegalArgumentException, which escapes this JSONException catch and
                    // ends the whole download block.
                    int intcol = Color.parseColor(colorCURS);
                    lastid = json_category.getString("id");

                    String sub;

                    // A SUBCAT of "0" makes sub null. String.valueOf(sub) then resolves to
                    // valueOf(Object), so the column receives the four-letter text "null" rather
                    // than an SQL NULL; any other value is stored as sent.
                    if (json_category.getString("SUBCAT").toString().equalsIgnoreCase("0")) {
                        sub = null;
                    } else {
                        sub = json_category.getString("SUBCAT");
                    }

                    String IDProx = "insert into CATEGORY (id,NAME, SUBCAT, ORDERS," +
                            "VISIBLES, COLORS) " +
                            "values(?,?,?,?,?,?);";
                    // Categories keep the server's id. Product rows later copy the server's
                    // CATEGORY value unchanged, so the two can be compared directly.
                    mydb.execSQL(IDProx, new String[]{json_category.getString("id"),
                            json_category.getString("NAME"), String.valueOf(sub), json_category.getString("ORDERS"),
                            json_category.getString("VISIBLES"), intcol + ""});


                }
                {
                    Integer j = lastid.length();

                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
///////////////// Category ////////////////////////

            //////////////////////////  Products //////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getproducts.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);
                HttpEntity entity = responses.getEntity();
                myproducts = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(myproducts, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                myproducts.close();
                productsResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                // From here on, each element is read with getString. A missing key throws
                // JSONException in the middle of the loop, which ends this section with the rows
                // inserted so far and lets the next section run. Numbers and JSON nulls are
                // coerced to text, so 12.5 becomes "12.5".
                jArray = new JSONArray(productsResult);
                String lastid = "";
                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_products = jArray.getJSONObject(w);
                    String prox = "";
                    String[] prodArgs;
                    int idpl;
                    // The table is emptied only when the first element is reached. An empty array
                    // therefore leaves the existing products untouched, while a non-empty one
                    // replaces them all.
                    if (w == 0) {
                        String sql = "DELETE FROM PRODUCTS";
                        mydb.execSQL(sql);
                    }
                    String colorPL = json_products.getString("COLORS");
                    // If this parse fails on a later element, the table has already been emptied.
                    // The products inserted before it stay, and the IllegalArgumentException ends
                    // the whole download block, skipping every remaining section.
                    int intcolpl = Color.parseColor(colorPL);
                    // Product ids are renumbered from 1 in response order rather than taken from
                    // the server; the third element gets id 3 whatever its own id was.
                    idpl = w + 1;
                    lastid = json_products.getString("id");
                    // Only a non-empty REF triggers an image download. An empty REF goes to the
                    // else branch and is stored unchanged as an empty string.
                    if (json_products.getString("REF").toString().length() > 0) {
                        try {
                            // On API 29 (Q) and above, the folder is Cloud inside the app-specific
                            // external Downloads directory. Below that, it is Cloud at the root of
                            // external storage.
                            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                                FPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),"Cloud");
                            } else {

                                FPath = new File(Environment.getExternalStorageDirectory(),"Cloud");
                            }


                            // create the image folder if missing
                            if (!FPath.exists()) {
                                // The result of mkdirs is not checked. If the folder cannot be
                                // created, the FileOutputStream below throws IOException, which
                                // the catches further down only print.
                                FPath.mkdirs();
                            }

                            File file = new File(FPath, json_products.getString("REF").toString());
                            // The REF from the server names the file. Without this check, a REF
                            // such as ../x.png would be written outside the Cloud folder; a
                            // rejected name throws IOException and is handled like any failed
                            // download.
                            if (!isInsideFolder(FPath, file)) {
                                throw new IOException("Image name outside of image folder");
                            }

                            // The URL is the image base path, then the activation code, then the
                            // raw REF. A REF with spaces or other characters that need escaping is
                            // not escaped and may fail to open.
                            final InputStream imageStream = new URL(scheme + "://www.cloudtill.example/cloud/public/dist/img/" + activecode +
                                    "/" + json_products.getString("REF").toString()).openStream();

                            try {
                                // The nested finally blocks close the file before the network
                                // stream, and each is closed even when copying throws. A failed
                                // copy can leave a partial file behind.
                                OutputStream output = new FileOutputStream(file);
                                try {
                                    byte[] buffer = new byte[1024];
                                    int bytesRead = 0;
                                    // read returns -1 only at end of stream. A zero-byte read
                                    // writes nothing and the loop continues, so the copy stops
                                    // only on -1 or an exception.
                                    while ((bytesRead = imageStream.read(buffer, 0, buffer.length)) >= 0) {
                                        output.write(buffer, 0, bytesRead);
                                    }
                                } finally {
                                    output.close();
                                }
                            } finally {
                                imageStream.close();
                            }
                        } catch (MalformedURLException e) {

                            // Download errors are printed and not counted as failures. The product
                            // row below is still inserted and points to a local file that may be
                            // missing or partial.
                            e.printStackTrace();
                        } catch (IOException e) {

                            e.printStackTrace();
                        }
                        prox = "insert into PRODUCTS (id,REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) " +
                                "values(?,?,?,?,?,?,?,?,?,?,?,?);";
                        // REF stores the local folder path joined to the file name with a slash,
                        // not the server's name alone. The path is built from FPath.getPath, not
                        // the canonical path that the check above compared.
                        prodArgs = new String[]{idpl + "",
                                FPath.getPath() + "/" + json_products.getString("REF").toString(),
                                json_products.getString("CODEBARE"), json_products.getString("NAME"),
                                json_products.getString("PRICEBUY"), json_products.getString("PRICESELL"),
                                json_products.getString("TVARATE"), json_products.getString("CATEGORY"), json_products.getString("ORDERS"),
                                json_products.getString("VISIBLES"), intcolpl + "", json_products.getString("KITCHEN")};
                    } else {
                        prox = "insert into PRODUCTS (id,REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) " +
                                "values(?,?,?,?,?,?,?,?,?,?,?,?);";
                        // With an empty REF no file is involved. The column receives the server's
                        // value unchanged and FPath is not touched for this product.
                        prodArgs = new String[]{idpl + "",
                                json_products.getString("REF"), json_products.getString("CODEBARE"), json_products.getString("NAME"),
                                json_products.getString("PRICEBUY"), json_products.getString("PRICESELL"),
                                json_products.getString("TVARATE"), json_products.getString("CATEGORY"), json_products.getString("ORDERS"),
                                json_products.getString("VISIBLES"), intcolpl + "", json_products.getString("KITCHEN")};
                    }


                    // An SQLException from this statement is not a JSONException. It escapes to
                    // the outer Throwable catch, which sets failed and skips every remaining
                    // section, including users and shop details.
                    mydb.execSQL(prox, prodArgs);


                }
                {
                    Integer j = lastid.length();


                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
            /////////////////// PRODUCTS //////////
            //////////////   PRINTERS /////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getprinters.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                PrintersData = entity.getContent();

            } catch (Exception k) {
                // A failed printers request is flagged like the other sections. Its read and parse
                // then fail on the null stream, and the existing PRINTERS rows are kept.
                Log.e("log_tag Printers ", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(PrintersData, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                PrintersData.close();
                networkData = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                // networkData, declared at the top, holds the printers response. It is used by no
                // other section.
                jArray = new JSONArray(networkData);

                String lastid = "";
                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_pr = jArray.getJSONObject(w);
                    String prox = "";
                    int idpl2;
                    // As with products, the table is emptied only once the first element has been
                    // reached, so an empty array leaves the existing printers in place.
                    if (w == 0) {
                        String sql = "DELETE FROM PRINTERS";
                        mydb.execSQL(sql);
                    }


                    lastid = json_pr.getString("id");
                    // Printer ids are renumbered from 1 in response order. NAME, IP and PORTS are
                    // copied as text, so a numeric port arrives as its string form, for example
                    // "9100".
                    idpl2 = w + 1;
                    prox = "insert into PRINTERS (id,NAME,IP,PORTS) values(?,?,?,?);";
                    mydb.execSQL(prox, new String[]{idpl2 + "", json_pr.getString("NAME"), json_pr.getString("IP"), json_pr.getString("PORTS")});

                }
                {
                    Integer j = lastid.length();



                }
            } catch (JSONException e) {
                Log.e("log_tag Printer", "Error parsing data " + e.toString());
            }
//////////////   PRINTERS  //////////
            //////////////   NOTE ITEMS PRICE /////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getnotitemprice.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                NoteItemsPrice = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(NoteItemsPrice, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                NoteItemsPrice.close();
                NoteItemsPriceResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                // The same empty-text failure described for categories applies here. A failed
                // request leaves NOTEITEMSPRICE as it was.
                jArray = new JSONArray(NoteItemsPriceResult);

                String lastid = "";
                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_pr = jArray.getJSONObject(w);
                    String prox = "";

                    if (w == 0) {
                        String sql = "DELETE FROM NOTEITEMSPRICE";
                        mydb.execSQL(sql);
                    }


                    lastid = json_pr.getString("id");

                    // Unlike products and printers, these rows keep the server's id. Two elements
                    // with the same id therefore fail on insert if id is a key, and the resulting
                    // SQLException ends the download block.
                    prox = "insert into NOTEITEMSPRICE  (id,NOTEITEMS,NOTE,PRICE) values " +
                            "(?,?,?,?);";
                    mydb.execSQL(prox, new String[]{json_pr.getString("id"), json_pr.getString("NOTEITEMS"),
                            json_pr.getString("NOTE"), json_pr.getString("PRICE")});

                }
                {
                    Integer j = lastid.length();



                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
//////////////   NOTE ITEMS PRICE  //////////

            //////////////   PLACE /////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getplace.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                PlacesData = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(PlacesData, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                PlacesData.close();
                PlacesResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {

                // Places follow the same clear-on-first-element rule: an empty array keeps the old
                // rows.
                jArray = new JSONArray(PlacesResult);


                String lastid = "";
                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_pr = jArray.getJSONObject(w);
                    String prox = "";
                    int idpr;
                    if (w == 0) {
                        String sql = "DELETE FROM PLACES";
                        mydb.execSQL(sql);
                    }

                    // Place ids are renumbered from 1 in response order. NAME, VISIBLES, PLACES, X
                    // and Y are all bound as text.
                    idpr = w + 1;
                    lastid = json_pr.getString("id");

                    prox = "insert into PLACES (id,NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?,? );";
                    mydb.execSQL(prox, new String[]{idpr + "", json_pr.getString("NAME"), json_pr.getString("VISIBLES"),
                            json_pr.getString("PLACES"), json_pr.getString("X"), json_pr.getString("Y")});

                }
                {
                    Integer j = lastid.length();



                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
//////////////   PLACE  //////////
            //////////////   SALES /////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getsales.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                SalesData = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(SalesData, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                SalesData.close();
                SalesResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                jArray = new JSONArray(SalesResult);

                String lastid = "";
                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_pr = jArray.getJSONObject(w);
                    String prox = "";
                    if (w == 0) {
                        String sql = "DELETE FROM SALES";
                        mydb.execSQL(sql);
                    }
                    lastid = json_pr.getString("id");

                    // Sales rows keep the server's id, together with NAME and VISIBLES.
                    prox = "insert into SALES (id,NAME,VISIBLES) values(?,?,?);";
                    mydb.execSQL(prox, new String[]{json_pr.getString("id"), json_pr.getString("NAME"), json_pr.getString("VISIBLES")});

                }
                {
                    Integer j = lastid.length();



                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
//////////////   SALES  //////////
            //////////////   KITCHENOTE /////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getkitchennote.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                KitchenNote = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(KitchenNote, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                KitchenNote.close();
                KitchenNoteResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                jArray = new JSONArray(KitchenNoteResult);

                String lastid = "";
                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_pr = jArray.getJSONObject(w);
                    String prox = "";
                    if (w == 0) {
                        String sql = "DELETE FROM KITCHENOTE";
                        mydb.execSQL(sql);
                    }
                    lastid = json_pr.getString("id");

                    // Kitchen notes keep the server's id and store only NAME.
                    prox = "insert into KITCHENOTE (id,NAME) values(?,?);";
                    mydb.execSQL(prox, new String[]{json_pr.getString("id"), json_pr.getString("NAME")});

                }
                {
                    Integer j = lastid.length();



                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
//////////////   KITCHENOTE  //////////
            //////////////   PRODUCTSNOTE /////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getproductsnote.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                ProductsNote = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(ProductsNote, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                ProductsNote.close();
                ProductsNoteResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {

                jArray = new JSONArray(ProductsNoteResult);

                String lastid = "";
                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_pr = jArray.getJSONObject(w);
                    String prox = "";
                    if (w == 0) {
                        String sql = "DELETE FROM PRODUCTSNOTE";
                        mydb.execSQL(sql);
                    }
                    lastid = json_pr.getString("id");

                    // Product notes keep the server's id along with NAME and NOTE.
                    prox = "insert into PRODUCTSNOTE (id,NAME,NOTE) values(?,?,?);";
                    mydb.execSQL(prox, new String[]{json_pr.getString("id"), json_pr.getString("NAME"), json_pr.getString("NOTE")});

                }
                {
                    Integer j = lastid.length();

                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
//////////////   PRODUCTSNOTE  //////////
            //////////////   USERS /////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getusers.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                UsersData = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(UsersData, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                UsersData.close();
                UsersResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                jArray = new JSONArray(UsersResult);

                // The users section is the only one that also clears other tables, and it does so
                // only when at least one user arrives. An empty array leaves USERS, SETTINGAPP,
                // ACTIVEUSER and PINS unchanged.
                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_pr = jArray.getJSONObject(w);

                    String prox = "";
                    if (w == 0) {
                        String sql = "DELETE FROM USERS";
                        mydb.execSQL(sql);
                        // Every SETTINGAPP row except the one with ID '1' is removed. The rows for
                        // the second and later users are then rebuilt below.
                        String sql2 = "DELETE FROM SETTINGAPP WHERE ID !='1' ";
                        mydb.execSQL(sql2);
                        String sql3 = "DELETE FROM ACTIVEUSER";
                        mydb.execSQL(sql3);
                        // The first user in the response becomes ACTIVEUSER row 1. The
                        // constructor's user is added later as a further row without an id.
                        mydb.execSQL("insert into ACTIVEUSER (id,ACTIVEUSER) values(?,?);", new String[]{"1", json_pr.getString("USER")});
                    }
                    // User ids are renumbered from 1 in response order. The server's own id is
                    // read, but it is not stored.
                    int idit = w + 1;
                    String renew_id = json_pr.getString("id");

                    prox = "insert into USERS (id,USER,PASSWORD,VISIBLE,CLEAR,DISCOUNT) values(?,?,?,?,?,?);";
                    mydb.execSQL(prox, new String[]{idit + "", json_pr.getString("USER"), json_pr.getString("PASSWORD"),
                            json_pr.getString("VISIBLE"), json_pr.getString("CLEAR"), json_pr.getString("DISCOUNT")});
                    // Users from the second onward each get a SETTINGAPP row with the same id as
                    // their USERS row. INSTALLDATE holds the user name, EMAIL is empty and DEVISE
                    // is "3"; user 1 relies on the SETTINGAPP row with ID '1', which was kept.
                    if (idit > 1) {
                        mydb.execSQL("insert into SETTINGAPP (id,EMAIL,INSTALLDATE,DEVISE) values(?,?,?,?);", new String[]{idit + "", "", json_pr.getString("USER"), "3"});
                    }

                    // Single quotes are stripped from the name before it is placed inside the
                    // statement text, so Chef's matches the PINS row stored as Chefs. Any earlier
                    // pin for that name is removed before the insert.
                    mydb.execSQL("DELETE FROM PINS WHERE USERNAME='" + json_pr.getString("USER").toString().replace("'", "") + "' ");
                    // The stored name and pin have their single quotes removed in the same way as
                    // the delete above, so both statements refer to the same USERNAME.
                    mydb.execSQL("insert into PINS (USERNAME,PIN) values(?,?);", new String[]{json_pr.getString("USER").toString().replace("'", ""), json_pr.getString("PIN").toString().replace("'", "")});
                }

            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
//////////////   USERS  //////////
            //////////////   NOTE ITEMS /////////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getnoitems.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                NoteItems = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(NoteItems, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                NoteItems.close();
                NoteItemsResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                String lastid;
                // Note items are replaced wholesale once the first element arrives, and they keep
                // the server's id, NAME and NOTE.
                jArray = new JSONArray(NoteItemsResult);

                for (int w = 0; w < jArray.length(); w++) {
                    JSONObject json_pr = jArray.getJSONObject(w);

                    if (w == 0) {
                        String sql = "DELETE FROM NOTEITEMS";
                        mydb.execSQL(sql);
                    }
                    lastid = json_pr.getString("id");

                    String prox = "insert into NOTEITEMS (id,NAME,NOTE) values(?,?,?);";
                    mydb.execSQL(prox, new String[]{json_pr.getString("id"), json_pr.getString("NAME"), json_pr.getString("NOTE")});

                }

            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
//////////////   NOTE ITEMS  //////////
            //////////////   SHOP INFO  //////////
            try {
                // Short pause before the next request
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            nameValuePairs.clear();
            nameValuePairs.add(new BasicNameValuePair("ACTIVECODE", activecode));
            try {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

//http post
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost httpPost = new HttpPost(scheme + "://www.cloudtill.example/getcloud/getshopname.php");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse responses = httpClient.execute(httpPost);

                HttpEntity entity = responses.getEntity();
                ShopData = entity.getContent();

            } catch (Exception k) {
                Log.e("log_tag", "Error in http connection " + k.toString());
                failed = true;
            }


            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(ShopData, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                ShopData.close();
                ShopDataResult = sb.toString();
            } catch (Exception q) {
                Log.e("log_tag", "Error converting result " + q.toString());
            }

            try {
                // Each element updates the same SETTINGS row with id '1', so only the last
                // element's values remain. If that row does not exist, the UPDATE changes nothing
                // and does not throw.
                jArray = new JSONArray(ShopDataResult);

                for (int k = 0; k < jArray.length(); k++) {
                    JSONObject json_pr = jArray.getJSONObject(k);
                    String sql = "UPDATE SETTINGS SET " +
                            "PAYS=?" +
                            ", NAME =?" +
                            ", ADRESSE =?" +
                            ", PHONE =?" +
                            " WHERE id='1' ";
                    // The JSON keys map to columns as follows: country to PAYS, username to NAME,
                    // address to ADRESSE and phone to PHONE.
                    mydb.execSQL(sql, new String[]{json_pr.getString("country").toString(),
                            json_pr.getString("username").toString(),
                            json_pr.getString("address").toString(),
                            json_pr.getString("phone").toString()});
                }
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }
//////////////   SHOP INFO  //////////


        } catch (Throwable e) {
            // Catches everything left unhandled in the download block, including runtime errors
            // from execSQL or parseColor and errors thrown before any section starts. It flags the
            // failure, and execution continues with the currency block below.
            Log.e("log_tag", "Error in backup " + e.toString());
            failed = true;
        }

        // Reached after the download block above, whether or not it threw. The inserts below share one
        // try, so the first failing statement stops the rest, and the rows inserted before it
        // remain.
        try {
            // This block runs even if the download block failed early. If this first insert throws
            // a constraint error, no currency rows are written at all, and
            // SQLiteConstraintException leaves failed false.
            mydb.execSQL("insert into ACTIVEUSER (ACTIVEUSER) values(?);", new String[]{user});
            // Nothing in this method deletes from CURRENCY first. Each run therefore appends the
            // full list again, unless the table's own constraints reject the rows.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Afghanistan', 'AFN', 'Afs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Albania', 'ALL', 'Lek');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Algeria', 'DZD', 'DA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('American Samoa', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Andorra', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Angola', 'AOA', 'Kz');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Anguilla', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Antigua and Barbuda', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Argentina', 'ARS', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Armenia', 'AMD', 'AMD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Aruba', 'AWG', 'Afl');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ashmore and Cartier Islands', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Australia', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Austria', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Azerbaijan', 'AZN', 'm');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Azores', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bahamas', 'BSD', 'B$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bahrain', 'BHD', 'BD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bajan(Barbados)', 'BBD', 'Bds$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Balearic Islands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bangladesh', 'BDT', 'BDT');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belarus', 'BYR', 'Br');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belgium', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Belize', 'BZD', 'BZ$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Benin', 'CFA', 'CFA ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bermuda', 'BMD', 'BD$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'BTN', 'Nu');");
            // PAYS is not unique in this list. Bhutan appears with both BTN and INR, so a lookup
            // by country name can return more than one row.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'INR', 'Rs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bolivia', 'BOB', 'Bs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bonaire', 'ANG', 'Naf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bosnia and Herzegovina', 'BAM', 'KM');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Botswana', 'BWP', 'P');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brazil', 'BRL', 'R$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Indian Ocean Territory', 'GBP', '₤');");
            // Some symbols carry a trailing space, as in '$ ' here, so they do not equal the plain
            // '$' of other rows in an exact text comparison.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Indian Ocean Territory', 'USD', '$ ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Virgin Islands', 'USD', '$ ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brunei', 'BND', 'B$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brunei', 'SGD', 'S$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bulgaria', 'BGN', 'BGN');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burkina Faso', 'CFA', 'CFA ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burma(Myanmar)', 'MMK', 'K');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Burundi', 'BIF', 'FBu');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cambodia', 'KHR', 'KHR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cameroon', 'CFA', 'CFA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Canada', 'CAD', 'C$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Canary Islands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cape Verde', 'CVE', 'Esc');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cayman Islands', 'KYD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Central African Republic', 'CFA', 'CFA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Communauté Financiére Africaine', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Chad', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Chile', 'CLP', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('China', 'CNY', '¥');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Christmas Island', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cocos(Keeling) Islands', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Colombia', 'CLP', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Comoros', 'KMF', 'CF');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Comptoirs Français du Pacifique', 'XPF', 'F');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Congo/Brazzaville', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kinshasa', 'CDF', 'FC');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cook Islands', 'NZD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Coral Sea Islands', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Costa Rica', 'CRC', 'CRC');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cote d-Ivoire', 'XOF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Croatia', 'HRK', 'kn');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cuba', 'CUC', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cuba', 'CUP', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cura', 'ANG', 'Naf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Cyprus', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Czech Republic', 'CZK', 'h');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Denmark', 'DKK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Djibouti', 'DJF', 'Fdj');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dominica', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dominican Republic', 'DOP', 'RD$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Dutch(Netherlands)', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('East Caribbean', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('East Timor', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ecuador', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Egypt', 'EGP', 'E£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('El Salvador', 'SVC', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('El Salvador', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Equatorial Guinea', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Eritrea', 'ERN', 'Nfk');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Estonia', 'EEK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ethiopia', 'ETB', 'Br');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('European Union', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Europa Island', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Falkland Islands', 'FKP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Faroe Islands', 'DKK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Fiji', 'FJD', 'FJ$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Finland', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('France', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('French Guiana', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('French Polynesia', 'XPF', 'F');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('French Southern and Antarctic Lands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gabon', 'XAF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gambia', 'GMD', 'D');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gaza Strip', 'ILS', '₪');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gaza Strip', 'EGP', 'EGP');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Georgia', 'GEL', 'ლ');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Germany', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ghana', 'GHS', 'GHS');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Gibraltar', 'GIP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Greece', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Greenland', 'DKK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Grenada', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guadeloupe', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guam', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guatemala', 'GTQ', 'Q');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guernsey', 'GGP', 'GGP');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guinea', 'GNF', 'FG');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guinea-Bissau', 'XOF', 'CFA');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Guyana', 'GYD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Haiti', 'HTG', 'G');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Holy See(Vatican City)', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Honduras', 'HNL', 'L');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Hong Kong', 'HKD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Hungary', 'HUF', 'Ft');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iceland', 'ISK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('India', 'INR', 'INR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Indonesia', 'IDR', 'Rp');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iran', 'IRR', 'IRR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Iraq', 'IQD', 'IQD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ireland', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ireland', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Islas Malvinas(Falkland Islands)', 'FKP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Isle of Man', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Israel', 'ILS', '₪');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Italy', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jamaica', 'JMD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Japan', 'JPY', '¥');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jersey', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Jordan', 'JOD', 'JOD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Juan de Nova', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kazakhstan', 'KZT', 'KZT');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kenya', 'KES', 'KSh');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kiribati', 'KID', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kiribati', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kuwait', 'KWD', 'KWD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Kyrgyzstan', 'KGS', 'лв');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Laos', 'LAK', '₭');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Latvia', 'LVL', 'Ls');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lebanon', 'LBP', 'LBP');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lesotho', 'LSL', 'L');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Liberia', 'LRD', 'L$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Libya', 'LYD', 'LD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Liechtenstein', 'CHF', 'CHF');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Lithuania', 'LTL', 'Lt');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Luxembourg', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Macau', 'MOP', 'MOP$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Republic of Macedonia', 'MKD', 'MKD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Madagascar', 'MGA', 'Ar');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Madeira Islands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malawi', 'MWK', 'MK');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malaysia', 'MYR', 'RM');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Maldives', 'MVR', 'Rf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mali', 'XOF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malta', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Malvinas(Falkland Islands)', 'FKP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Marshall Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Martinique', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mauritania', 'MRO', 'UM');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mauritius', 'MUR', 'R');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mayotte', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mexico', 'MXN', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Micronesia', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Midway Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Moldova', 'MDL', 'MDL');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Monaco', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mongolia', 'MNT', '₮');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Montenegro', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Montserrat', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Morocco', 'MAD', 'MAD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Mozambique', 'MZN', 'MTn');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Myanmar(Burma)', 'MMK', 'K');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Namibia', 'NAD', 'N$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nauru', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Navassa', 'HTG', 'G');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Navassa', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nepal', 'NPR', 'Rs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Netherlands Antilles', 'ANG', 'NAf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Netherlands', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('New Caledonia', 'XPF', 'F');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('New Zealand', 'NZD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nicaragua', 'NIO', 'C$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Niger', 'XOF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Nigeria', 'NGN', '₦');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Niue', 'NZD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Norfolk Island', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('North Korea', 'KPW', '₩');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Northern Mariana Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Norway', 'NOK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Oman', 'OMR', 'OMR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Pakistan', 'PKR', 'Rs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Palau', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Panama', 'PAB', 'B');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Panama', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Papua New Guinea', 'PGK', 'K');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paracel Islands', 'CNY', '¥');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paracel Islands', 'VND', 'VND');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Paraguay', 'PYG', 'Gs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Peru', 'PEN', 'S');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Philippines', 'PHP', '₱');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Pitcairn Islands', 'NZD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Poland', 'PLN', 'PLN');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Portugal', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Puerto Rico', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Qatar', 'QAR', 'QR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Réunion', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Romania', 'RON', 'lei');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Russia', 'RUB', 'руб');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Rwanda', 'RWF', 'RF');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saba', 'ANG', 'NAf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Helena', 'SHP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Kitts and Nevis', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Lucia', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Pierre and Miquelon', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint Vincent and The Grenadines', 'XCD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saint-Martin', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Samoa', 'WST', 'ST');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('San Marino', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Séo Tome and Principe', 'STD', 'Db');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Saudi Arabia', 'SAR', 'SR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Scotland(United Kingdom)', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Seborga', 'SPL', 'SPL');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Senegal', 'XOF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Serbia', 'RSD', 'RSD');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Seychelles', 'SCR', 'SR');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sierra Leone', 'SLL', 'Le');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Singapore', 'SGD', 'S$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sint Eustatius', 'ANG', 'NAf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sint Maarten', 'ANG', 'NAf');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Slovakia', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Slovenia', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Solomon Islands', 'SBD', 'SI$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Somalia', 'SOS', 'SOS');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Africa', 'ZAR', 'R');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Georgia', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Korea', 'KRW', '₩');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('South Sandwich Islands', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Spain', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sri Lanka', 'LKR', 'Rp');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sudan', 'SDG', 'SDG');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Suriname', 'SRD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Svalbard and Jan Mayen', 'NOK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Swaziland', 'SZL', 'L');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Swaziland', 'ZAR', 'R');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Sweden', 'SEK', 'kr');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Switzerland', 'CHF', 'CHF');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Syria', 'SYP', '£');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Taiwan', 'TWD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tajikistan', 'TJS', 'TJS');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tajikistan', 'RUB', 'P');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tanzania', 'TZS', 'x/y');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Thailand', 'THB', '฿');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Togo', 'XOF', 'c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tokelau', 'NZD', '$ , c');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tonga', 'TOP', 'PT');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Transnistria', 'MDL', 'MDL');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Trinidad and Tobago', 'TTD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tunisia', 'TND', 'DT');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turkey', 'TRY', 'TL');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turkmenistan', 'TMM', 'm');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Turks and Caicos Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tuvalu', 'AUD', 'A$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Tuvalu', 'TVD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uganda', 'UGX', 'USh');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Ukraine', 'UAH', 'UAH');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United Arab Emirates', 'AED', 'AED');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United Kingdom', 'GBP', '₤');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('United States of America', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uruguay', 'UYU', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Uzbekistan', 'UZS', 'лв');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vanuatu', 'VUV', 'Vt');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vatican City', 'EUR', '€');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Venezuela', 'VEF', 'Bs');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Vietnam', 'VND', 'VND');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Virgin Islands', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Wake Island', 'USD', '$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Wallis and Futuna Islands', 'XPF', 'F');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('West Bank', 'ILS', '₪');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('West Bank', 'JOD', 'JOD');");
            // Samoa appears a second time here with the same WST code as its earlier row but a
            // different symbol, so the two rows differ only in SYMBOL.
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Samoa', 'WST', 'WS$');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Yemen', 'YER', 'Real');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zambia', 'ZMK', 'ZK');");
            mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zimbabwe', 'USD', '$');");
        } catch (SQLiteConstraintException e) {

        } catch (Throwable e) {
            // Any error other than a constraint violation, for example a missing CURRENCY table,
            // marks the run as failed. The rows inserted before it remain.
            failed = true;
        }

    }

    /**
     * Compares canonical paths, which resolve . and .. segments and symbolic links.
     * getCanonicalPath can itself throw IOException, which propagates to the caller's catch.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Appending the separator stops a sibling folder from matching a shared prefix. With
        // folder /x/Cloud, the name a.png gives /x/Cloud/a.png and passes, while ../a.png gives
        // /x/a.png and fails, as does /x/Cloud2/a.png. A name that resolves to the folder itself
        // also fails, because it lacks the trailing separator.
        return filePath.startsWith(folderPath + File.separator);
    }

    /**
     * Builds the name sent as device_name during registration from the platform's manufacturer and
     * model strings. Only the manufacturer is passed through capitalize unless the model already
     * starts with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix test is case-sensitive. Manufacturer acme with model acme X1 gives "Acme X1",
        // while manufacturer acme with model X1 gives "Acme X1" through the other branch; model
        // Acme X1 with manufacturer acme gives "acme Acme X1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter after the start of the text or after any whitespace; all other
     * characters are kept as they are, never lowercased. A null or empty argument is returned
     * unchanged.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] chars = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : chars) {
            // capitalizeNext stays true across characters that are not letters, so the flag waits
            // for the next letter. "1st gen" becomes "1St Gen", because the digit passes through
            // and the s is the first letter seen.
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
            } else {
                // Only whitespace re-arms the flag. A hyphen or a dot does not, so "x-ray" becomes
                // "X-ray".
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
        }
        return phrase;
    }
}
