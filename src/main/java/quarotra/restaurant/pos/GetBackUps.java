/*
 * Restores a point-of-sale device's local SQLite data from a remote account identified by an
 * activation code, working off the UI thread as an AsyncTask. GetBackUp registers the device with
 * a random six-digit pin and writes local bookkeeping rows. It then fetches a series of JSON
 * arrays one after another, with one-second pauses, and rewrites the matching tables from each.
 * Each section catches its own network, read and parse errors, so later sections still run after
 * an earlier one fails, while the shared failed flag records connection errors and any throwable
 * that escapes. onPostExecute reads that flag to show an error toast and then opens the settings
 * screen.
 */
package quarotra.restaurant.pos;

import android.annotation.SuppressLint;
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
 * Holds the database handle and the values passed to the constructor. execute() runs GetBackUp on
 * a worker thread through doInBackground, and onPostExecute then runs on the main thread. The type
 * parameters say the task takes String arguments, reports no progress and returns no result; the
 * String arguments are never read.
 */
public class GetBackUps extends AsyncTask<String, Void, Void> {

    /**
     * Handle to the app's private posystem database, opened in the constructor and written by
     * every section of GetBackUp. All SQL here goes through execSQL, which runs statements without
     * returning rows, and none of it is wrapped in a transaction, so each statement commits on its
     * own.
     */
    private SQLiteDatabase mydb ;
    /**
     * Account key sent as ACTIVECODE, or activecode in the registration call, in every request
     * body. It is also the folder segment of each image URL and is stored locally in CLOUDS and
     * DEVISE_APP.
     */
    private String activecode ;
    /**
     * Name written to ACTIVEUSER by the last block of GetBackUp, which runs even when every
     * download has failed.
     */
    private String user ;
    private Context context ;
    /**
     * Six-digit pin made during device registration, sent to the server and then stored in
     * DEVISE_APP. If registration throws before the assignment, the field keeps its default 0 and
     * the text 0 is stored instead.
     */
    private int randomNum  ;
    /**
     * Local folder for product images, set again for each product that has a REF. Its path is
     * prefixed to the stored REF, so the value from one product stays in the field for the next.
     */
    private File FPath ;
    /**
     * Set true when an HTTP call throws or an error escapes one of the two outer try blocks; read
     * once in onPostExecute. Parse errors, empty arrays, non-2xx answers and failed image
     * downloads leave it unchanged.
     */
    private boolean failed ;

    /**
     * Opens or creates the database at once, on the calling thread, so the handle exists before
     * execute() starts the background work. The context is held until onPostExecute, which needs
     * it to show a toast and start an activity.
     */
    public GetBackUps (Context context ,String activecode ,String user ){
        this.context=context  ;
        this.user=user ;
        this.activecode=activecode ;
        mydb = this.context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

    }
    /**
     * Runs on AsyncTask's worker thread. The varargs are not read, so execute() can be called with
     * no arguments; all the work and error handling lives in GetBackUp, and the null return
     * satisfies the Void result type.
     */
    @Override
    protected Void doInBackground(String... params) {

        GetBackUp() ;



        return null;
    }

    /**
     * Performs the whole restore synchronously; being public, a direct call runs blocking network
     * I/O on the caller's thread. The order is fixed: register the device, write local markers,
     * then download categories, products, printers, item-note prices, places, sales, kitchen
     * notes, product notes, users, note items and shop details, and last seed ACTIVEUSER and
     * CURRENCY. An error that escapes the first part jumps straight to that last block.
     */
    public void GetBackUp (){
        try {
            // Scheme for every URL below, image downloads included; chosen once from the OS
            // version and not changed afterwards.
            String protocol="http";

            // Build.VERSION_CODES.LOLLIPOP_MR1 is API 22, so API 23 and later build https URLs and
            // API 22 and earlier build http URLs; a device on API 21, for example, sends every
            // request over http.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                protocol="https";
            } else{
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    protocol="https";

                }else{
                    protocol="http";

                }
            }

            // Device registration. Any exception here is swallowed without setting failed, and the
            // server's answer is neither read nor checked, so the restore goes on whether or not
            // the registration reached the server.
            try {
                @SuppressLint("SimpleDateFormat") SimpleDateFormat formatteur = new SimpleDateFormat("yyyyMMdd");
                Date aujourduid = new Date();

                Random r = new SecureRandom();
                // nextInt(900000) yields 0 to 899999, and adding 100000 shifts the range to 100000
                // to 999999, so the pin always has six digits; a draw of 42, for example, gives
                // 100042.
                randomNum = r.nextInt(900000) + 100000;

                Pseudo_ID d = new Pseudo_ID();

                // Form fields for the registration endpoint: a pseudo device id, a readable name
                // from getDeviceName, the new pin as decimal text, and the activation code.
                RequestBody formBody2 = new FormBody.Builder()
                        .add("MAC", Pseudo_ID.getPsuedoUniqueID())
                        .add("devise_name", getDeviceName())
                        .add("pin", randomNum + "")
                        .add("activecode", activecode)
                        .build();
                // A fresh OkHttpClient is built for this call and for each later section, each
                // with OkHttp's default timeouts.
                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol + "://www.cloudsync.example/sendcloud/new_devise.php")
                        .post(formBody2)
                        .build();
                // execute() blocks this thread until the server answers; the returned Response is
                // not used.
                client.newCall(request).execute();

            } catch (Exception x) {
            }
            //--------------------------------------------------------

            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatteurr = new SimpleDateFormat("yyyy-MM-dd");
            Date auj_ = new Date();
            // Today's date in yyyy-MM-dd form, taken in the device's default time zone; reused for
            // both CLOUDS and PERIOD_CLOUD.
            String lastdays = formatteurr.format(auj_);

            @SuppressLint("SimpleDateFormat") SimpleDateFormat formatter_Device = new SimpleDateFormat("yyyyMMdd");
            Date crr_Device = new Date();
            String outputDateCatTab2 = formatter_Device.format(crr_Device);

            // These local writes sit outside any inner try, so an SQL error here jumps to the
            // outer Throwable catch, sets failed and skips every download. DATEBPS is the literal
            // '1' written into the SQL text; only UNIQUEID and DATEBP are bound.
            mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES (?, ?, '1');", new String[]{activecode, lastdays});

            String randomNum_str = randomNum + "";
            // Clearing DEVISE_APP first leaves only the row inserted next, which pairs the pin
            // just sent to the server with the activation code.
            mydb.execSQL("DELETE FROM DEVISE_APP");
            mydb.execSQL("INSERT INTO DEVISE_APP (PIN,ACTIVATECODE) VALUES (?,?);", new String[]{randomNum_str, activecode});

            //------------------------------------------------------
            mydb.execSQL("DELETE FROM PERIOD_CLOUD");
            // PERIOD_CLOUD is likewise cleared and refilled with a single row: the literal 14 in
            // both PERIOD and REST, and today's date in DATES.
            mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{"14", lastdays + "", "14"});


            //=================================================================================================


            try {
                // Pauses one second before the first download. An interrupt ends the pause early
                // and is swallowed, so the category request still goes out; each later section
                // opens with the same pause.
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }


            // Stays null when the request throws. The read step below then fails on the null
            // stream, logs the error and leaves summ empty, and the empty string fails JSON
            // parsing, so the category table is left as it was.
            InputStream is = null;
            try {
                // Relaxes StrictMode for the current thread so disk and network calls are not
                // reported; the same call comes before each later request.
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());

                // The category endpoint, like every later getcloud request, takes only ACTIVECODE
                // as a form field, and its body is parsed as a JSON array.
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getcategory.php")
                        .post(formBody)
                        .build();


                // OkHttp returns a Response for any HTTP status, so a non-2xx answer does not
                // reach the catch; its body is read and parsed like any other. Only exceptions
                // thrown while building or executing the call set failed.
                Response response = client.newCall(request).execute();
                is = response.body().byteStream();
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;

            }
            //convert response to string
            String summ;
            try {
                // ISO-8859-1 maps every byte to exactly one character, so decoding never fails on
                // byte content; if the server sends UTF-8, each multibyte character arrives as
                // several characters.
                InputStreamReader InputStream = new InputStreamReader(is, "iso-8859-1");

                // The 8-character buffer makes the reader refill often but does not change the
                // result. readLine strips line endings and the loop adds a \n after every line,
                // the last one included, which JSON parsing ignores as whitespace.
                BufferedReader reader = new BufferedReader(InputStream, 8);
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {

                    sb.append(line + "\n");
                }
                is.close();
                summ = sb.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                // An empty string makes new JSONArray below throw JSONException, which is caught
                // and logged, so in this case no category row is deleted or inserted.
                summ = "";
            }
            //paring data
            try {
                String id_store = "";

                // Categories are replaced name by name rather than by clearing the table: each
                // incoming NAME is deleted just before its row is inserted, so local categories
                // whose names the server does not send stay in place.
                JSONArray jArray = new JSONArray(summ);
                // Rows are handled in array order and each statement commits on its own, so a
                // parse error on element 3 leaves elements 0 to 2 already written.
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json_data = jArray.getJSONObject(i);

                    //Delete category if existe in table
                    String categories = json_data.getString("NAME");
                    mydb.execSQL("DELETE FROM CATEGORY  WHERE NAME=?", new String[]{categories});

                    String categ_colors = json_data.getString("COLORS");
                    // Color.parseColor turns #RRGGBB, #AARRGGBB or a supported colour name into a
                    // signed ARGB int; #FF0000, for example, becomes 0xFFFF0000, which is -65536,
                    // and that decimal text is stored in COLORS. A malformed value throws
                    // IllegalArgumentException, which the JSONException catch below does not
                    // handle, so it reaches the outer catch, sets failed and skips every later
                    // section.
                    int color_array_categ = Color.parseColor(categ_colors);
                    id_store = json_data.getString("id");
                    String subcat = "";
                    // A SUBCAT of "0", compared ignoring case, is replaced by null; any other
                    // value is kept as the server sent it.
                    if (json_data.getString("SUBCAT").toString().equalsIgnoreCase("0")) {
                        subcat = null;
                    } else {
                        subcat = json_data.getString("SUBCAT");
                    }


                    String queryy4 = "insert into CATEGORY ("
                            + "id"
                            + ",NAME"
                            + ", SUBCAT, ORDERS,"
                            + "VISIBLES, COLORS"
                            + ") values(?,?,?,?,?,?);";
                    // Categories keep the server's id, unlike products, printers, places and
                    // users, which are numbered by their position in the array. If the schema
                    // rejects a duplicate id, the SQLException is not a JSONException, so it also
                    // ends the first part through the outer catch.
                    mydb.execSQL(queryy4, new String[]{
                            json_data.getString("id"),
                            json_data.getString("NAME"),
                            subcat + "",
                            json_data.getString("ORDERS"),
                            json_data.getString("VISIBLES"),
                            color_array_categ + ""
                    });

                }

                id_store.length();


            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());

            }


            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }


            // The product download repeats the request, read and parse steps of the category
            // section, with its own stream and result string, so a failure here does not affect
            // categories already written.
            InputStream is2 = null;
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getproducts.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is2 = response.body().byteStream();
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;

            }
            //convert response to string
            String summ2;
            try {
                InputStreamReader InputStream2 = new InputStreamReader(is2, "iso-8859-1");
                BufferedReader reader2 = new BufferedReader(InputStream2, 8);
                StringBuilder sb2 = new StringBuilder();

                String line2 = null;
                while ((line2 = reader2.readLine()) != null) {
                    sb2.append(line2 + "\n");
                }
                is2.close();
                summ2 = sb2.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ2 = "";
            }
            //paring data
            try {
                String id_store = "";
                JSONArray jArray2 = new JSONArray(summ2);


                for (int i = 0; i < jArray2.length(); i++) {
                    JSONObject json_data2 = jArray2.getJSONObject(i);

                    // PRODUCTS is cleared only once the first element is in hand, so an empty
                    // array or a failed download leaves the existing products untouched, while a
                    // parse error partway through leaves only the rows inserted before it.
                    if (i == 0) {
                        mydb.execSQL("DELETE FROM PRODUCTS ");
                    }


                    // The colour is parsed before anything is written for this product, so a bad
                    // COLORS value throws before the insert and, as with categories, ends the rest
                    // of the first part through the outer catch.
                    int id_color_array = Color.parseColor(json_data2.getString("COLORS"));
                    // Reading id throws JSONException when the key is absent, so every element
                    // must carry id even though products store their position instead.
                    id_store = json_data2.getString("id");


                    // A non-empty REF marks a product with an image on the server: the image is
                    // downloaded and the stored REF becomes a local file path. An empty REF skips
                    // the download and the empty string is stored as sent.
                    if(json_data2.getString("REF").toString().length()>0){
                    //Download Images
                    String Image_Url = protocol+"://www.cloudsync.example/cloud/public/dist/img/" + activecode + "/" + json_data2.getString("REF").toString();

                    try {
                        // Before API 29 (Q) images go into a Cloud folder under the shared
                        // external storage root; from API 29 they go into a Cloud folder under the
                        // app's own external Downloads directory.
                        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.Q){

                            File root1 = Environment.getExternalStorageDirectory();
                            FPath= new File(root1, "Cloud");

                        }else {
                            File root = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                            FPath = new File (root, "Cloud") ;
                        }
                        // The image is fetched with a plain GET through java.net.URL rather than
                        // OkHttp, with no form body; HTTP error statuses surface from openStream
                        // as IOException and land in the catch below.
                        URL url2 = new URL(Image_Url);
                        InputStream stream2 = url2.openStream();
                        try {
                            // mkdirs creates the Cloud folder and any missing parents. Its result
                            // is not checked, so a failure shows up when the FileOutputStream
                            // opens and is handled by the IOException catch.
                            if (!FPath.exists()) {
                                FPath.mkdirs();
                            }
                            File aaa2 = new File(FPath, json_data2.getString("REF").toString());
                            // Canonical paths resolve .. segments and links, so a REF such as
                            // ../x.png lands outside FPath and is refused with an IOException. The
                            // trailing separator keeps a sibling folder such as Cloud2 from
                            // passing the prefix test.
                            if (!aaa2.getCanonicalPath().startsWith(FPath.getCanonicalPath() + File.separator)) {
                                throw new IOException("Image file is outside the Cloud folder: " + json_data2.getString("REF"));
                            }
                            OutputStream output2 = new FileOutputStream(aaa2);
                            byte data[] = new byte[1024];
                            int count2;

                            try {
                                // read returns -1 only at end of stream, so the loop copies the
                                // whole image in chunks of up to 1024 bytes, writing exactly the
                                // count read each time.
                                while ((count2 = stream2.read(data, 0, 1024)) >= 0) {
                                    output2.write(data, 0, count2);
                                }

                            }finally {
                                // The nested finally blocks close the file first and then the
                                // network stream, on success and on error alike.
                                output2.close();
                            }
                        } finally {
                            stream2.close() ;
                        }
                    } catch (MalformedURLException e) {
                        // Download errors are printed and not rethrown, and they leave failed
                        // unchanged.
                        e.printStackTrace();
                    } catch(IOException e) {
                        e.printStackTrace();
                    }
                    // The product is stored with its local image path even if the download failed
                    mydb.execSQL("insert into PRODUCTS ("
                            + "id"
                            + ",REF"
                            + ",CODEBARE,NAME,PRICEBUY"
                            + ",PRICESELL,TVARATE,CATEGORY"
                            + ", ORDERS, VISIBLES"
                            + ",COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?,?);", new String[]{
                            (i + 1) + "",
                            FPath.getPath() + "/" + json_data2.getString("REF").toString(),
                            json_data2.getString("CODEBARE"),
                            json_data2.getString("NAME"),
                            json_data2.getString("PRICEBUY"),
                            json_data2.getString("PRICESELL"),
                            json_data2.getString("TVARATE"),
                            json_data2.getString("CATEGORY"),
                            json_data2.getString("ORDERS"),
                            json_data2.getString("VISIBLES"),
                            id_color_array + "",
                            json_data2.getString("KITCHEN")
                    });
                    }else{
                        // Both branches insert the same twelve columns and differ only in REF.
                        // Products are numbered by position, so id is i + 1 (1, 2, 3 and so on)
                        // whatever the server's id is, and prices, TVARATE, CATEGORY and KITCHEN
                        // are stored as the text sent.
                        mydb.execSQL("insert into PRODUCTS ("
                                + "id"
                                + ",REF"
                                + ",CODEBARE,NAME,PRICEBUY"
                                + ",PRICESELL,TVARATE,CATEGORY"
                                + ", ORDERS, VISIBLES"
                                + ",COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?,?);", new String[]{
                                (i + 1) + "",
                                json_data2.getString("REF"),
                                json_data2.getString("CODEBARE"),
                                json_data2.getString("NAME"),
                                json_data2.getString("PRICEBUY"),
                                json_data2.getString("PRICESELL"),
                                json_data2.getString("TVARATE"),
                                json_data2.getString("CATEGORY"),
                                json_data2.getString("ORDERS"),
                                json_data2.getString("VISIBLES"),
                                id_color_array + "",
                                json_data2.getString("KITCHEN")
                        });
                    }

                }

                id_store.length();
            } catch (JSONException e1) {
                Log.e("log_tag", "Error parsing data " + e1.toString());
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }


            // The printer section follows the same pattern, logging connection errors under its
            // own tag so they can be told apart from the other sections.
            InputStream is_print = null;
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getprinters.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_print = response.body().byteStream();

            } catch (Exception e) {
                Log.e("log_tag Printers ", "Error in http connection " + e.toString());
                failed = true ;
            }


            //convert response to string
            String summ_print;
            // As before, a null stream or read error gives an empty string, and the parse step
            // then leaves PRINTERS as it was.
            try {
                InputStreamReader InputStream_print = new InputStreamReader(is_print, "iso-8859-1");
                BufferedReader reader_print = new BufferedReader(InputStream_print, 8);
                StringBuilder sb_print = new StringBuilder();
                String line_print = null;
                while ((line_print = reader_print.readLine()) != null) {
                    sb_print.append(line_print + "\n");
                }
                is_print.close();
                summ_print = sb_print.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_print = "";
            }

            //paring data
            try {
                String id_store_print = "";

                JSONArray jArray_print = new JSONArray(summ_print);
                for (int i = 0; i < jArray_print.length(); i++) {
                    JSONObject json_data_printers = jArray_print.getJSONObject(i);


                    // PRINTERS is cleared on the first element only, so an empty array keeps the
                    // configured printers. Each printer then gets the positional id i + 1, with
                    // NAME, IP and PORTS copied as text.
                    if (i == 0) {

                        mydb.execSQL("DELETE FROM PRINTERS");
                    }
                    // The server id is read but not stored; the read still throws when id is
                    // missing, ending the loop after the printers already inserted.
                    id_store_print = json_data_printers.getString("id");
                    String queryy_print = "insert into PRINTERS (" +
                            "id" +
                            "," + "NAME" +
                            "," + "IP" +
                            "," + "PORTS" +
                            ") values(?,?,?,?);";
                    mydb.execSQL(queryy_print, new String[]{
                            (i + 1) + "",
                            json_data_printers.getString("NAME"),
                            json_data_printers.getString("IP"),
                            json_data_printers.getString("PORTS")
                    });
                }

                id_store_print.length();
            } catch (JSONException e) {
                Log.e("log_tag Printer", "Error parsing data " + e.toString());
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }



            //noteitemsprice

            InputStream is_noteitemsprice = null;
            // Item-note prices use the same request, read and parse steps with their own stream
            // and result string.
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getnotitemprice.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_noteitemsprice = response.body().byteStream();
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;
            }
            //convert response to string
            String summ_noteitemsprice;
            try {
                InputStreamReader InputStream_noteitemsprice = new InputStreamReader(is_noteitemsprice, "iso-8859-1");
                BufferedReader reader_noteitemsprice = new BufferedReader(InputStream_noteitemsprice, 8);
                StringBuilder sb_noteitemsprice = new StringBuilder();
                String line_noteitemsprice = null;
                while ((line_noteitemsprice = reader_noteitemsprice.readLine()) != null) {
                    sb_noteitemsprice.append(line_noteitemsprice + "\n");
                }
                is_noteitemsprice.close();
                summ_noteitemsprice = sb_noteitemsprice.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_noteitemsprice = "";
            }
            //paring data
            try {
                String id_store_print = "";

                JSONArray jArray_noteitemsprice = new JSONArray(summ_noteitemsprice);
                for (int i = 0; i < jArray_noteitemsprice.length(); i++) {
                    JSONObject json_data_noteitemsprice = jArray_noteitemsprice.getJSONObject(i);

                    if (i == 0) {
                        // NOTEITEMSPRICE keeps the server's id together with the NOTEITEMS, NOTE
                        // and PRICE text, and is cleared only when at least one element arrives.
                        mydb.execSQL("DELETE FROM NOTEITEMSPRICE");
                    }
                    id_store_print = json_data_noteitemsprice.getString("id");
                    String noteitemsprice = "insert into NOTEITEMSPRICE  (id,NOTEITEMS,NOTE,PRICE) values (?,?,?,?);";
                    mydb.execSQL(noteitemsprice, new String[]{
                            json_data_noteitemsprice.getString("id"),
                            json_data_noteitemsprice.getString("NOTEITEMS"),
                            json_data_noteitemsprice.getString("NOTE"),
                            json_data_noteitemsprice.getString("PRICE")
                    });
                }
                id_store_print.length();
            } catch (JSONException e) {

                Log.e("log_tag", "Error parsing data " + e.toString());
            }


            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }


            // The places section repeats the pattern; a connection error here sets failed but the
            // sections after it still run.
            InputStream is_Place = null;
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getplace.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_Place = response.body().byteStream();
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;
            }
            //convert response to string
            String summ_Place;
            try {
                InputStreamReader InputStream_Place = new InputStreamReader(is_Place, "iso-8859-1");
                BufferedReader reader_Place = new BufferedReader(InputStream_Place, 8);
                StringBuilder sb_Place = new StringBuilder();
                String line_Place = null;
                while ((line_Place = reader_Place.readLine()) != null) {
                    sb_Place.append(line_Place + "\n");
                }
                is_Place.close();
                summ_Place = sb_Place.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_Place = "";
            }
            //paring data
            try {
                String id_store_print = "";

                JSONArray jArray_Place = new JSONArray(summ_Place);
                for (int i = 0; i < jArray_Place.length(); i++) {
                    JSONObject json_data_Place = jArray_Place.getJSONObject(i);

                    if (i == 0) {
                        // PLACES is cleared on the first element only; rows get positional ids,
                        // and X and Y are copied as the text sent rather than parsed as numbers.
                        mydb.execSQL("DELETE FROM PLACES");
                    }

                    id_store_print = json_data_Place.getString("id");

                    String Places = "insert into PLACES (id,NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?,? );";
                    mydb.execSQL(Places, new String[]{
                            (i + 1) + "",
                            json_data_Place.getString("NAME"),
                            json_data_Place.getString("VISIBLES"),
                            json_data_Place.getString("PLACES"),
                            json_data_Place.getString("X"),
                            json_data_Place.getString("Y")
                    });
                }
                id_store_print.length();
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());

            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }


            //productsales
            InputStream is_sales = null;
            // Sales download, handled like the sections before it.
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getsales.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_sales = response.body().byteStream();
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;

            }
            //convert response to string
            String summ_sales;
            try {
                InputStreamReader InputStream_salles = new InputStreamReader(is_sales, "iso-8859-1");
                BufferedReader reader_sales = new BufferedReader(InputStream_salles, 8);
                StringBuilder sb_sales = new StringBuilder();
                String line_sales = null;
                while ((line_sales = reader_sales.readLine()) != null) {
                    sb_sales.append(line_sales + "\n");
                }
                is_sales.close();
                summ_sales = sb_sales.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_sales = "";
            }
            //paring data
            try {
                String id_sales_s = "";

                JSONArray jArray_sales = new JSONArray(summ_sales);
                for (int i = 0; i < jArray_sales.length(); i++) {
                    JSONObject json_data_sales = jArray_sales.getJSONObject(i);

                    if (i == 0) {
                        // SALES keeps the server's id and stores only NAME and VISIBLES; an empty
                        // array leaves the existing rows in place.
                        mydb.execSQL("DELETE FROM SALES");
                    }


                    id_sales_s = json_data_sales.getString("id");

                    String sales = "insert into SALES (id,NAME,VISIBLES) values(?,?,?);";

                    mydb.execSQL(sales, new String[]{
                            json_data_sales.getString("id"),
                            json_data_sales.getString("NAME"),
                            json_data_sales.getString("VISIBLES")
                    });
                }
                id_sales_s.length();
            } catch (JSONException e) {

                Log.e("log_tag", "Error parsing data " + e.toString());
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }

            //Kitchen

            InputStream is_kitchennote = null;
            // Kitchen notes download, handled like the sections before it.
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getkitchennote.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_kitchennote = response.body().byteStream();

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;
            }
            //convert response to string
            String summ_kitchennote;
            try {
                InputStreamReader InputStream_kitchen = new InputStreamReader(is_kitchennote, "iso-8859-1");
                BufferedReader reader_kitchennote = new BufferedReader(InputStream_kitchen, 8);
                StringBuilder sb_kitchennote = new StringBuilder();
                String line_kitchennote = null;
                while ((line_kitchennote = reader_kitchennote.readLine()) != null) {
                    sb_kitchennote.append(line_kitchennote + "\n");
                }
                is_kitchennote.close();
                summ_kitchennote = sb_kitchennote.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_kitchennote = "";
            }
            //paring data
            try {
                String id_kitchennote_s = "";

                JSONArray jArray_kitchennote = new JSONArray(summ_kitchennote);
                for (int i = 0; i < jArray_kitchennote.length(); i++) {
                    JSONObject json_data_kitchennote = jArray_kitchennote.getJSONObject(i);

                    if (i == 0) {
                        // KITCHENOTE is cleared on the first element and filled with the server's
                        // id and NAME pairs.
                        mydb.execSQL("DELETE FROM KITCHENOTE");
                    }
                    id_kitchennote_s = json_data_kitchennote.getString("id");
                    String kitchennote = "insert into KITCHENOTE (id,NAME) values(?,?);";

                    mydb.execSQL(kitchennote, new String[]{
                            json_data_kitchennote.getString("id"),
                            json_data_kitchennote.getString("NAME")
                    });
                }
                id_kitchennote_s.length();
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }

            //Productsnote
            InputStream is_productsnote = null;
            // Product notes download, handled like the sections before it.
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getproductsnote.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_productsnote = response.body().byteStream();
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;
            }
            //convert response to string
            String summ_productsnote;
            try {
                InputStreamReader InputStream_kitchen = new InputStreamReader(is_productsnote, "iso-8859-1");
                BufferedReader reader_productsnote = new BufferedReader(InputStream_kitchen, 8);
                StringBuilder sb_productsnote = new StringBuilder();
                String line_productsnote = null;
                while ((line_productsnote = reader_productsnote.readLine()) != null) {
                    sb_productsnote.append(line_productsnote + "\n");
                }
                is_productsnote.close();
                summ_productsnote = sb_productsnote.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_productsnote = "";
            }
            //paring data
            try {
                String id_productsnote_s = "";

                JSONArray jArray_productsnote = new JSONArray(summ_productsnote);
                for (int i = 0; i < jArray_productsnote.length(); i++) {
                    JSONObject json_data_productsnote = jArray_productsnote.getJSONObject(i);

                    if (i == 0) {
                        // PRODUCTSNOTE is cleared on the first element and filled with the
                        // server's id, NAME and NOTE for each entry.
                        mydb.execSQL("DELETE FROM PRODUCTSNOTE");
                    }
                    id_productsnote_s = json_data_productsnote.getString("id");
                    String productsnote = "insert into PRODUCTSNOTE (id,NAME,NOTE) values(?,?,?);";

                    mydb.execSQL(productsnote, new String[]{
                            json_data_productsnote.getString("id"),
                            json_data_productsnote.getString("NAME"),
                            json_data_productsnote.getString("NOTE")
                    });
                }
                id_productsnote_s.length();
            } catch (JSONException e) {
                Log.e("log_tag", "Error parsing data " + e.toString());
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }

            //Users
            InputStream is_products = null;
            // The user section follows the same request and read steps, but its parse step also
            // rewrites SETTINGAPP, ACTIVEUSER and PINS.
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getusers.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_products = response.body().byteStream();
            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;
            }
            //convert response to string
            String summ_products;
            try {
                InputStreamReader InputStream_products = new InputStreamReader(is_products, "iso-8859-1");
                BufferedReader reader_products = new BufferedReader(InputStream_products, 8);
                StringBuilder sb_products = new StringBuilder();
                String line_products = null;
                while ((line_products = reader_products.readLine()) != null) {
                    sb_products.append(line_products + "\n");
                }
                is_products.close();
                summ_products = sb_products.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_products = "";
            }
            //paring data
            try {
                String id_products_s = "";
                JSONArray jArray_products = new JSONArray(summ_products);
                for (int i = 0; i < jArray_products.length(); i++) {
                    JSONObject json_data_products = jArray_products.getJSONObject(i);

                    // On the first user only, USERS and ACTIVEUSER are emptied and SETTINGAPP
                    // loses every row except id 1. An empty array skips all of this and leaves the
                    // existing users in place.
                    if (i == 0) {
                        mydb.execSQL("DELETE FROM USERS");
                        mydb.execSQL("DELETE FROM SETTINGAPP WHERE ID !='1' ");
                        mydb.execSQL("DELETE FROM ACTIVEUSER");
                        // The first user in the array becomes ACTIVEUSER id 1. The last block of
                        // GetBackUp adds one more ACTIVEUSER row with the constructor's user, so
                        // after a successful download the table holds both.
                        mydb.execSQL("insert into ACTIVEUSER (id,ACTIVEUSER) values(?,?);", new String[]{"1", json_data_products.getString("USER")});

                    }
                    id_products_s = json_data_products.getString("id");


                    String users = "insert into USERS ("
                            + "id"
                            + ",USER"
                            + ",PASSWORD"
                            + ",VISIBLE"
                            + ",CLEAR"
                            + ",DISCOUNT) values(?,?,?,?,?,?);";

                    // Users are numbered by position, so the first user is id 1 whatever the
                    // server sends; USER, PASSWORD, VISIBLE, CLEAR and DISCOUNT are copied as
                    // text.
                    mydb.execSQL(users, new String[]{
                            (i + 1) + "",
                            json_data_products.getString("USER"),
                            json_data_products.getString("PASSWORD"),
                            json_data_products.getString("VISIBLE"),
                            json_data_products.getString("CLEAR"),
                            json_data_products.getString("DISCOUNT")
                    });

                    int id_product = i + 1;
                    // From the second user on, each gets a SETTINGAPP row with the same positional
                    // id, an empty EMAIL, the user name in INSTALLDATE and the literal 3 in
                    // DEVISE; the first user shares id 1 with the SETTINGAPP row kept above.
                    if (id_product > 1) {
                        mydb.execSQL("insert into SETTINGAPP (id,EMAIL,INSTALLDATE,DEVISE) values(?,?,?,?);", new String[]{id_product + "", "", json_data_products.getString("USER"), "3"});
                    }


                    // Apostrophes are stripped from USER in both the delete and the insert, so
                    // both statements key on the same name; O'Neil, for example, is stored and
                    // matched as ONeil. The PIN text has its apostrophes stripped too.
                    mydb.execSQL("DELETE FROM PINS WHERE USERNAME='" + json_data_products.getString("USER").toString().replace("'", "") + "' ");
                    mydb.execSQL("insert into PINS (USERNAME,PIN) values(?,?);", new String[]{
                            json_data_products.getString("USER").toString().replace("'", ""),
                            json_data_products.getString("PIN").toString().replace("'", "")
                    });

                }


            } catch (JSONException e) {

                Log.e("log_tag", "Error parsing data " + e.toString());
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }


            //NOTEITEMS

            InputStream is_noteitemscal = null;
            // The note-items download is handled like the sections before it.
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getnoitems.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_noteitemscal = response.body().byteStream();

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;
            }
            //convert response to string
            String summ_noteitemscal;
            try {
                InputStreamReader InputStream_noteitemsprice = new InputStreamReader(is_noteitemscal, "iso-8859-1");
                BufferedReader reader_noteitemscal = new BufferedReader(InputStream_noteitemsprice, 8);
                StringBuilder sb_noteitemscal = new StringBuilder();
                String line_noteitemscal = null;
                while ((line_noteitemscal = reader_noteitemscal.readLine()) != null) {
                    sb_noteitemscal.append(line_noteitemscal + "\n");
                }
                is_noteitemscal.close();
                summ_noteitemscal = sb_noteitemscal.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_noteitemscal = "";
            }
            //paring data
            try {
                String id_store_print = "";

                JSONArray jArray_noteitemsprice = new JSONArray(summ_noteitemscal);
                for (int i = 0; i < jArray_noteitemsprice.length(); i++) {
                    JSONObject json_data_noteitemsprice = jArray_noteitemsprice.getJSONObject(i);

                    if (i == 0) {
                        // NOTEITEMS is cleared on the first element and filled with the server's
                        // id, NAME and NOTE for each entry.
                        mydb.execSQL("DELETE FROM NOTEITEMS");
                    }
                    id_store_print = json_data_noteitemsprice.getString("id");
                    String noteitemsnote = "insert into NOTEITEMS (id,NAME,NOTE) values(?,?,?);";


                    mydb.execSQL(noteitemsnote, new String[]{
                            json_data_noteitemsprice.getString("id"),
                            json_data_noteitemsprice.getString("NAME"),
                            json_data_noteitemsprice.getString("NOTE")
                    });
                }
                id_store_print.length();
            } catch (JSONException e) {

                Log.e("log_tag", "Error parsing data " + e.toString());
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e1) {
            }


            // Shop details come last among the downloads and, unlike the others, update an
            // existing row instead of clearing a table.
            InputStream is_shopname = null;
            try {
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE",activecode)
                        .build();

                OkHttpClient client = new OkHttpClient();
                Request request = new Request.Builder()
                        .url(protocol+"://www.cloudsync.example/getcloud/getshopname.php")
                        .post(formBody)
                        .build();


                Response response = client.newCall(request).execute();
                is_shopname = response.body().byteStream();

            } catch (Exception e) {
                Log.e("log_tag", "Error in http connection " + e.toString());
                failed = true ;
            }
            //convert response to string
            String summ_shopname;
            try {
                InputStreamReader InputStream_shopname= new InputStreamReader(is_shopname, "iso-8859-1");
                BufferedReader reader_shopname = new BufferedReader(InputStream_shopname, 8);
                StringBuilder sb_shopname = new StringBuilder();
                String line_shopname = null;
                while ((line_shopname = reader_shopname.readLine()) != null) {
                    sb_shopname.append(line_shopname + "\n");
                }
                is_shopname.close();
                summ_shopname = sb_shopname.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
                summ_shopname = "";
            }
            //paring data
            try {
                JSONArray jArray_shopname = new JSONArray(summ_shopname);
                // Every element updates the same SETTINGS row, so with several elements the last
                // one wins; an empty array changes nothing. If no row with id 1 exists, the UPDATE
                // affects no rows and no error is raised.
                for (int i = 0; i < jArray_shopname.length(); i++) {
                    JSONObject json_data_shopname = jArray_shopname.getJSONObject(i);

                    String shopname = "UPDATE SETTINGS "
                            +"SET PAYS=?, "
                            +"NAME =?, "
                            +"ADRESSE =?, "
                            +"PHONE =? "
                            +"WHERE id='1' ";


                    // Server fields map to local columns as country to PAYS, username to NAME,
                    // address to ADRESSE and phone to PHONE.
                    mydb.execSQL(shopname, new String[]{
                            json_data_shopname.getString("country").toString(),
                            json_data_shopname.getString("username").toString(),
                            json_data_shopname.getString("address").toString(),
                            json_data_shopname.getString("phone").toString()
                    });
                }
            } catch (JSONException e) {

                Log.e("log_tag", "Error parsing data " + e.toString());
            }

        }
        catch(Throwable w){
            // Catches anything that escapes the sections above, such as an invalid colour or an
            // SQL error, and sets failed. The downloads that had not run yet are skipped, but the
            // seeding block below still runs.
            Log.e("log_tag", "Error in backup " + w.toString());
            failed = true ;
        }
        // Runs after the restore whether or not it succeeded, so ACTIVEUSER and CURRENCY are
        // always attempted.
        try {
            try {
                // Inserts the constructor's user without an id. If this insert hits a constraint
                // violation, the inner catch swallows it and none of the currency rows below are
                // written.
                mydb.execSQL("insert into ACTIVEUSER (ACTIVEUSER) values(?);", new String[]{user});
                // Seeds CURRENCY with one row per place and currency pair, in the listed order.
                // Statements run one by one, so a constraint violation stops the list at that row,
                // keeps the rows before it, and is swallowed without setting failed.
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
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bhutan', 'INR', 'Rs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bolivia', 'BOB', 'Bs');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bonaire', 'ANG', 'Naf');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Bosnia and Herzegovina', 'BAM', 'KM');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Botswana', 'BWP', 'P');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Brazil', 'BRL', 'R$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('British Indian Ocean Territory', 'GBP', '₤');");
                // Some places are listed more than once with different currencies, such as this
                // territory with GBP and USD; rows for the same PAYS are told apart only by SIGNS
                // and SYMBOL.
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
                // Symbols are plain Java string literals, including non-ASCII characters such as €
                // or ₤, and are stored in SQLite as written here.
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
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('RD Congo/Kinshasa', 'CDF', 'FC');");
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
                // Samoa appears a second time here with the symbol WS$, after the earlier row with
                // ST.
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Samoa', 'WST', 'WS$');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Yemen', 'YER', 'Real');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zambia', 'ZMK', 'ZK');");
                mydb.execSQL("INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ('Zimbabwe', 'USD', '$');");

            }
            catch(SQLiteConstraintException x){}


        }
        catch(Throwable w){
            // Any failure in the seeding block other than a constraint violation, such as a
            // general database error, sets failed so the error toast appears.
            failed = true ;
        }

    }
    /**
     * Adds nothing to the base behaviour; no progress UI is shown before the restore starts.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }



    @Override
    protected void onPostExecute(Void result) {
        // Runs on the main thread after GetBackUp has returned, so failed holds its final value
        // here; the toast text comes from R.string.sww.
        if (failed) {
            Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }
        //The settings screen opens next, after a failure too

        Intent b = new Intent(context, Setting_One.class);
        context.startActivity(b);






    }


    /**
     * Builds a readable device name for the registration request. With manufacturer maker and
     * model X1 the result is Maker X1; with model maker x1 the model already starts with the
     * manufacturer and the result is Maker X1 without repeating the maker.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // startsWith is case-sensitive, so a model of Maker X1 with manufacturer maker does not
        // match and the result becomes Maker Maker X1.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            // Only the manufacturer is passed through capitalize here; the model is appended
            // exactly as the platform reports it.
            return capitalize(manufacturer) + " " + model;
        }
    }

    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;


    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
        // Null or empty input is returned unchanged, so getDeviceName passes an empty Build value
        // through without error.
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        // Starts true so the first letter of the string is upper-cased; it is set back to true
        // only by whitespace.
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // Non-letters do not consume the pending capital: for 9abc, the 9 is copied as is and
            // the a becomes A, giving 9Abc. Letters after the first are never lowercased, so hELLO
            // becomes HELLO.
            if (capitalizeNext && Character.isLetter(c)) {
                // The result is built by string concatenation, one character at a time, in input
                // order.
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
            } else {
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                phrase += c;
            }
        }
        // Returns a new string of the same length as the input, since each character maps to
        // exactly one character.
        return phrase;
    }

}
