/*
 * Restores a point-of-sale SQLite database from a cloud backup as a background task. The
 * constructor opens the local database and records which groups of tables to restore. onPreExecute
 * shows a progress dialog, doInBackground runs GetBackUp, and onPostExecute dismisses the dialog,
 * reports a failure and prunes default categories. GetBackUp posts the activation code to one
 * server endpoint per table and reads each reply as a JSON array. When an array has at least one
 * element, it replaces that table's rows, all inside a single database transaction. The sections
 * run in a fixed order, so categories exist before products look them up through GetCat, and
 * resolveInside keeps downloaded product images inside their folder.
 */
package quarotra.restaurant.pos;

import android.app.ProgressDialog;
import android.content.Context;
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
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Takes no progress values and returns no result: the String parameters given to execute are
 * ignored, and the only outcome passed on to the UI thread is the failed flag.
 */
public class GetBackUpSyn extends AsyncTask<String,Void,Void> {

    /**
     * Used to open the database, build the progress dialog, read string resources, locate the
     * image folder and show the toast, so it must be able to display windows.
     */
    private Context context;
    /**
     * Each flag turns on a group of sections in GetBackUp. restor_product covers categories and
     * products; restor_modif covers note item prices, kitchen notes, product notes and note items;
     * restor_sale covers places and sales; restor_users covers users, settings rows, the active
     * user and pins; restor_printer covers printers.
     */
    private boolean restor_product,restor_modif,restor_sale,restor_users,restor_printer;
    /**
     * Sent as the ACTIVECODE form field in every request, and also used as a path segment in each
     * product image URL.
     */
    private String activecode;

    // Progress Dialog
    private ProgressDialog mProgressDialog;

    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;

    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;

    /**
     * One handle, opened in the constructor and shared by GetBackUp, GetCat, GetSubCat and
     * onPostExecute. Because GetCat reads through this same handle, it sees categories inserted
     * earlier in the still-open restore transaction.
     */
    private SQLiteDatabase mydb;
    /**
     * Set when a request cannot be made or when any Throwable aborts GetBackUp. A malformed reply
     * or a failed image download is only logged and does not set it.
     */
    private boolean failed;



    public GetBackUpSyn(Context context, String activecode, boolean restor_product, boolean restor_modif, boolean restor_sale, boolean restor_users, boolean restor_printers){
        this.context = context;
        this.restor_product = restor_product;
        this.restor_modif = restor_modif;
        this.restor_sale = restor_sale;
        this.restor_users = restor_users;
        this.restor_printer = restor_printers;
        this.activecode = activecode;
        // Opens the database, or creates it if missing, in app-private mode. Every statement in
        // this class assumes its tables already exist.
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

    }



    @Override
    protected Void doInBackground(String... params) {
        // Runs on the worker thread. The network calls, the file writes and the one-second pauses
        // all happen here rather than on the UI thread.
        GetBackUp();
        return null;
    }
    /**
     * Set again for each product with an image and then reused to build the stored path, so it
     * holds the folder chosen for the most recent product.
     */
    private File FPath;
    /**
     * Runs up to ten sections, each gated by a flag: categories, products, printers, note item
     * prices, places, sales, users, kitchen notes, product notes and note items. Each section
     * fetches, reads and parses its data in separate try blocks, so a failure in one step is
     * logged and the next step is handed a null stream or an empty string.
     */
    public void GetBackUp(){
        // Opens one transaction for the whole restore. Every delete and insert from all selected
        // sections is kept only if setTransactionSuccessful is reached before endTransaction runs
        // in the finally block.
        mydb.beginTransaction();
        try {
            String http="";
            // Picks the URL scheme from the platform level. For example, API 22 (LOLLIPOP_MR1) or
            // lower gets http, and API 23 or higher gets https.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                http="https";
            } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                http="http";
            } else {
                http="https";
            }

            //*************** Category Query ************//
            if(restor_product){
                InputStream isCat = null;
                String resultCat = "";
                JSONArray jsonCat = null;
                try {
                    // Lifts the StrictMode thread policy for the current thread before any network
                    // work. The same two lines are repeated before every request.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    // The form carries a single field, the activation code. Every endpoint in this
                    // method receives the same body.
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientCat = new OkHttpClient();
                    Request requestCat = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getcategory.php")
                            .post(formBody)
                            .build();
                    // Blocks the worker thread until the response arrives. The HTTP status is not
                    // inspected, so the body is read whatever the status is, and a body that is
                    // not a JSON array fails the parse step.
                    Response responseCat = clientCat.newCall(requestCat).execute();
                    ResponseBody entityCat = responseCat.body();
                    // The byte stream stays open until the reading step below closes it.
                    isCat = entityCat.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    // After this, isCat stays null, so the read below throws and is logged,
                    // resultCat stays "", and new JSONArray("") throws a JSONException. The
                    // CATEGORY table therefore keeps its previous rows.
                    failed = true;
                }
                //convert response to string
                try {
                    // ISO-8859-1 maps each byte to exactly one char, so the reply is decoded byte
                    // for byte, whatever encoding the server used. The 8 is the reader's buffer
                    // size in chars.
                    BufferedReader readerCat = new BufferedReader(new InputStreamReader(isCat, "iso-8859-1"), 8);
                    StringBuilder sbCat = new StringBuilder();
                    String lineCat = null;
                    while ((lineCat = readerCat.readLine()) != null) {
                        // Adds a newline after each line. JSONArray skips this whitespace, so only
                        // the separators between lines change.
                        sbCat.append(lineCat + "\n");
                    }
                    isCat.close();
                    resultCat = sbCat.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String idCat = "";
                    jsonCat = new JSONArray(resultCat);
                    for (int i = 0; i < jsonCat.length(); i++) {
                        JSONObject ec = jsonCat.getJSONObject(i);
                        // The table is cleared only when the first element arrives, so an empty
                        // array leaves the old rows alone. If a later element lacks a key, the
                        // JSONException is caught below, and only the rows inserted so far are
                        // committed with the transaction.
                        if (i == 0)
                        {
                            // The dialog's maximum is reset for each section, so the bar restarts
                            // for every table rather than showing overall progress.
                            mProgressDialog.setMax(jsonCat.length());
                            mydb.execSQL("DELETE FROM CATEGORY");}
                        mProgressDialog.setProgress(i);
                        // parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB", and the
                        // result is stored as signed decimal text. For example, "#000000" becomes
                        // -16777216. An unparsable value throws IllegalArgumentException, which is
                        // not caught here. It reaches the outer catch and rolls back the entire
                        // restore.
                        int color = Color.parseColor(ec.getString("COLORS"));
                        idCat = ec.getString("id");

                        // SUBCAT receives the local id of an already inserted category whose NAME
                        // matches SUBCATNAME, not a server id. A parent that appears later in the
                        // array, or not at all, yields "".
                        mydb.execSQL("insert into CATEGORY (NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?);", new String[] {
                                ec.getString("NAME"), GetSubCat(ec.getString("SUBCATNAME")), ec.getString("ORDERS"), ec.getString("VISIBLES"),
                                color + "" });
                    }
                    if (idCat.length()>0)
                    {

                    }
                } catch (JSONException ec) {
                    Log.e("log_tag", "Error parsing data " + ec.toString());}
                //**************** Product Query ********************************//
                try {
                    // Pauses one second before the next request. An interrupt is swallowed and the
                    // restore carries on.
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                // The product section follows the same fetch, read and parse steps as the category
                // section, with its own locals.
                InputStream isData = null;
                String resultData = "";
                JSONArray jsonData = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getproducts.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData.close();
                    resultData = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String id = "";
                    jsonData = new JSONArray(resultData);
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject ec = jsonData.getJSONObject(i); {
                            if (i == 0) {
                                mProgressDialog.setMax(jsonData.length());
                                mydb.execSQL("DELETE FROM PRODUCTS");}
                            mProgressDialog.setProgress(i);

                            int color = Color.parseColor(ec.getString("COLORS"));
                            id = ec.getString("id");
                            // A non-empty REF means the product has an image on the server. It is
                            // downloaded, and the local file path is stored in REF. An empty REF
                            // is stored unchanged in the else branch.
                            if ( ec.getString("REF").toString().length()>0) {
                                InputStream isPhoto = null;
                                try {
                                    // On API 29 and later the folder is a Cloud subfolder of the
                                    // app-specific Downloads directory. Earlier levels use a Cloud
                                    // folder at the root of external storage.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        FPath = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Cloud");
                                    }
                                    else FPath = new File(Environment.getExternalStorageDirectory(), "Cloud" );
                                    // The image URL is built from the activation code and REF. The
                                    // stream is opened before the folder is checked, so a missing
                                    // image (FileNotFoundException is an IOException) is caught
                                    // below and the product row is still inserted.
                                    isPhoto = new URL(http + "://www.cloud-backend.example/cloud/public/dist/img/" + activecode + "/" + ec.getString("REF").toString()).openStream();

                                    try {
                                        // Creates the folder and any missing parents on the first
                                        // image. The result of mkdirs is not checked, and a folder
                                        // that still does not exist makes the FileOutputStream
                                        // throw an IOException.
                                        if (!FPath.exists()) {
                                            FPath.mkdirs();
                                        }
                                        // resolveInside rejects a REF that resolves outside FPath
                                        // by throwing an IOException. The output is then never
                                        // opened, and the outer finally still closes the image
                                        // stream.
                                        OutputStream output = new FileOutputStream(
                                                resolveInside(FPath, ec.getString("REF").toString()));
                                        try {

                                            byte[] buffer = new byte[1024];
                                            int bytesRead = 0;
                                            // read returns -1 only at end of stream, and every
                                            // other count, including 0, is written as is. The
                                            // nested finally blocks close the file first and then
                                            // the network stream, even when a write fails.
                                            while ((bytesRead = isPhoto.read(buffer, 0, buffer.length)) >= 0) {
                                                output.write(buffer, 0, bytesRead);
                                            }
                                        } finally {
                                            output.close();
                                        }
                                    } finally {
                                        isPhoto.close();
                                       }
                                } catch (MalformedURLException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                // Stores FPath plus "/" plus REF as the image path, even if the
                                // download above failed, so the file it names may not exist.
                                // CATEGORY gets the local id that GetCat finds for CATEGORYNAME,
                                // or "" when no category has that name.
                                mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?);", new String[] {
                                        FPath.getPath() + "/" + ec.getString("REF").toString(), ec.getString("CODEBARE"), ec.getString("NAME"),
                                        ec.getString("PRICEBUY"), ec.getString("PRICESELL"),
                                        ec.getString("TVARATE"), GetCat(ec.getString("CATEGORYNAME")),
                                        ec.getString("ORDERS"), ec.getString("VISIBLES"),
                                        color + "", ec.getString("KITCHEN") });
                            } else {
                            mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,?,?);", new String[] {
                                ec.getString("REF"), ec.getString("CODEBARE"), ec.getString("NAME"),
                                ec.getString("PRICEBUY"), ec.getString("PRICESELL"),
                                ec.getString("TVARATE"), GetCat(ec.getString("CATEGORYNAME")),
                                ec.getString("ORDERS"), ec.getString("VISIBLES"),
                                color + "", ec.getString("KITCHEN") });
                            }
                        } }
                    if (id.length()>0)
                    {
                    }
                } catch (JSONException ed) {
                    Log.e("log_tag", "Error parsing data " + ed.toString());}
            }
            //**************** Printer Query ********************************//
            if(restor_printer){
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                InputStream isData = null;
                String resultData = "";
                JSONArray jsonData = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getprinters.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag Printers ", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData.close();
                    resultData = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String id = "";
                    jsonData = new JSONArray(resultData);
                    // po starts at 1 and grows by the loop index each time. For five printers the
                    // ids are 1, 2, 4, 7 and 11 (1+0, then +1, +2, +3, +4).
                    int po=1;
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject ec = jsonData.getJSONObject(i);
                        if (i == 0)
                        {
                            mProgressDialog.setMax(jsonData.length());
                            mydb.execSQL("DELETE FROM PRINTERS");
                        }
                        mProgressDialog.setProgress(i);
                        po=po+i;
                        id = ec.getString("id");

                        // The id column receives po, and the server's id read just above is not
                        // stored.
                        mydb.execSQL("insert into PRINTERS (id,NAME,IP,PORTS) values(?,?,?,?);", new String[] {
                                po + "", ec.getString("NAME"), ec.getString("IP"), ec.getString("PORTS") });
                    }
                    if (id.length()>0){  }
                } catch (JSONException ec) {
                    Log.e("log_tag Printer", "Error parsing data " + ec.toString());}
            }
            //**************** Modifier Query ********************************//
            if(restor_modif){
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                InputStream isData = null;
                String resultData = "";
                JSONArray jsonData = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getnotitemprice.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData.close();
                    resultData = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String id = "";
                    jsonData = new JSONArray(resultData);
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject ec = jsonData.getJSONObject(i); {
                            if (i == 0) {
                                mProgressDialog.setMax(jsonData.length());
                                mydb.execSQL("DELETE FROM NOTEITEMSPRICE");
                            }
                            mProgressDialog.setProgress(i);

                            id = ec.getString("id");
                            // Stores three text fields per element. The server id is read but not
                            // stored.
                            mydb.execSQL("insert into NOTEITEMSPRICE  (NOTEITEMS,NOTE,PRICE) values (?,?,?);", new String[] {
                                    ec.getString("NOTEITEMS"), ec.getString("NOTE"), ec.getString("PRICE") }); } }
                } catch (JSONException ed) {
                    Log.e("log_tag", "Error parsing data " + ed.toString());}
            }
            //**************** Placed Query ********************************//
            if(restor_sale){
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                InputStream isData = null;
                String resultData = "";
                JSONArray jsonData = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getplace.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData.close();
                    resultData = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String id = "";
                    jsonData = new JSONArray(resultData);
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject ec = jsonData.getJSONObject(i); {
                            if (i == 0) {
                            mProgressDialog.setMax(jsonData.length());
                            mydb.execSQL("DELETE FROM PLACES");}
                            mProgressDialog.setProgress(i);

                            id = ec.getString("id");
                            // Place ids are assigned 1 to n in array order. For example, the third
                            // element gets id 3, whatever its server id is.
                            mydb.execSQL("insert into PLACES (id,NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?,? );", new String[] {
                                    (i+1) + "", ec.getString("NAME"),
                                    ec.getString("VISIBLES"), ec.getString("PLACES"),
                                    ec.getString("X"), ec.getString("Y") }); } }
                    if (id.length()>0){  }
                } catch (JSONException ed) {
                    Log.e("log_tag", "Error parsing data " + ed.toString());
                }
                //**************** Sale Query ********************************//
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                InputStream isData1 = null;
                String resultData1 = "";
                JSONArray jsonData1 = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getsales.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData1 = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData1, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData1.close();
                    resultData1 = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String id = "";
                    jsonData1 = new JSONArray(resultData1);
                    for (int i = 0; i < jsonData1.length(); i++) {
                        JSONObject ec = jsonData1.getJSONObject(i); {
                            if (i == 0) {
                                mProgressDialog.setMax(jsonData1.length());
                                mydb.execSQL("DELETE FROM SALES");
                            }
                            mProgressDialog.setProgress(i);

                            id = ec.getString("id");
                            // Unlike places, sales keep the server's id as their local id.
                            mydb.execSQL("insert into SALES (id,NAME,VISIBLES) values(?,?,?);", new String[] {
                                    ec.getString("id"), ec.getString("NAME"), ec.getString("VISIBLES") }); } }
                } catch (JSONException ed) {
                    Log.e("log_tag", "Error parsing data " + ed.toString());
                }
            }
            //**************** User Query ********************************//
            if(restor_users){
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                InputStream isData = null;
                String resultData = "";
                JSONArray jsonData = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getusers.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData.close();
                    resultData = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String id = "";
                    // Counts users as they are inserted. It becomes the local USERS id (1, 2, 3…)
                    // and decides which users get a settings row.
                    int py =0;
                    jsonData = new JSONArray(resultData);
                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject ec = jsonData.getJSONObject(i);
                        { if (i == 0)
                        {
                            mProgressDialog.setMax(jsonData.length());
                            mydb.execSQL("DELETE FROM USERS");
                            // Keeps only the SETTINGAPP row whose ID is '1' and drops every other
                            // row. They are recreated below for the second and later users.
                            mydb.execSQL("DELETE FROM SETTINGAPP WHERE ID !='1' ");
                            mydb.execSQL("DELETE FROM ACTIVEUSER");
                            // ACTIVEUSER is reset to a single row with id 1, naming the first user
                            // in the array.
                            mydb.execSQL("insert into ACTIVEUSER (id,ACTIVEUSER) values(?,?);", new String[] {
                                    "1", ec.getString("USER") });
                        }
                            mProgressDialog.setProgress(i);
                            py=py+1;
                            id = ec.getString("id");
                            // The USERS id is py, so the server's id is not stored. For three
                            // users the ids are 1, 2 and 3.
                            mydb.execSQL("insert into USERS (id,USER,PASSWORD,VISIBLE,CLEAR,DISCOUNT) values(?,?,?,?,?,?);", new String[] {
                                    py + "", ec.getString("USER"),
                                    ec.getString("PASSWORD"), ec.getString("VISIBLE"), ec.getString("CLEAR"),
                                    ec.getString("DISCOUNT") }); }
                            {
                            // Only users after the first get a settings row, with the same id as
                            // their USERS row. Since py is at least 2 here, the new ids never
                            // collide with the kept row '1'. The columns take the user's email,
                            // name and role, in that order.
                            if (py>1){
                                mydb.execSQL("insert into SETTINGAPP (id,EMAIL,INSTALLDATE,DEVISE) values(?,?,?,?);", new String[] {
                                        py+"", ec.getString("email").toString(),ec.getString("USER"), ec.getString("role").toString() });
                            }
                            }
                            // Android's org.json returns a JSON null as the text "null", so this
                            // test skips users without a PIN. The PINS table is never cleared as a
                            // whole, so pins of users missing from the backup stay in place.
                            if ( !ec.getString("PIN").equalsIgnoreCase("null") ){
                               // Apostrophes are removed from the user name so that it fits inside
                               // the quoted SQL literal. For example, "O'Neil" is looked up as
                               // "ONeil".
                               mydb.execSQL("DELETE FROM PINS WHERE USERNAME='"+ec.getString("USER").toString().replace("'","")+"' "); ;
                               // The insert strips apostrophes from the name and the PIN in the
                               // same way, so the stored name matches the one that the delete
                               // above compares against.
                               mydb.execSQL("insert into PINS (USERNAME,PIN) values(?,?);", new String[] {
                                       ec.getString("USER").toString().replace("'",""), ec.getString("PIN").toString().replace("'","") });
                           }
                    }
                    if (id.length()>0) { if (py>1){ } }
                } catch (JSONException ed) {
                    Log.e("log_tag", "Error parsing data " + ed.toString());}
            }
            //**************** Kitchen NOTE Query ********************************//
            if(restor_modif) {
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                InputStream isData = null;
                String resultData = "";
                JSONArray jsonData = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getkitchennote.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData.close();
                    resultData = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {

                    String id = "";
                    String idNote = "";
                    jsonData = new JSONArray(resultData);

                    for (int i = 0; i < jsonData.length(); i++) {
                        JSONObject ec = jsonData.getJSONObject(i);
                        {
                            if (i == 0) {
                                mProgressDialog.setMax(jsonData.length());
                                mydb.execSQL("DELETE FROM KITCHENOTE");
                            }
                            mProgressDialog.setProgress(i);

                            id = ec.getString("id");
                            // Kitchen notes keep the server's id as their local id.
                            mydb.execSQL("insert into KITCHENOTE (id,NAME) values(?,?);", new String[] {
                                    ec.getString("id"), ec.getString("NAME") });
                        } }
                    if (id.length() > 0) {
                    }
                } catch (JSONException ed) {
                    Log.e("log_tag", "Error parsing data " + ed.toString());
                }
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                //**************** PRODUCT NOTE Query ********************************//
                InputStream isData2 = null;
                String resultData2 = "";
                JSONArray jsonData2 = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getproductsnote.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData2 = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData2, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData2.close();
                    resultData2 = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String id = "";
                    jsonData2 = new JSONArray(resultData2);
                    for (int i = 0; i < jsonData2.length(); i++) {
                        JSONObject ec = jsonData2.getJSONObject(i);
                        {
                            if (i == 0) {
                                mProgressDialog.setMax(jsonData2.length());
                                mydb.execSQL("DELETE FROM PRODUCTSNOTE");
                            }
                            mProgressDialog.setProgress(i);
                            id = ec.getString("id");
                            // Deletes any row with the same NAME and NOTE that an earlier element
                            // inserted. For example, two elements both holding NAME "Soup" and
                            // NOTE "No salt" leave only one row.
                            mydb.execSQL("DELETE FROM PRODUCTSNOTE WHERE NAME=? AND NOTE=?", new String[] {
                                    ec.getString("NAME"), ec.getString("NOTE") });

                            mydb.execSQL("insert into PRODUCTSNOTE (NAME,NOTE) values(?,?);", new String[] {
                                    ec.getString("NAME"), ec.getString("NOTE") }); } }
                    if (id.length() > 0) {
                    }
                } catch (JSONException ed) {
                    Log.e("log_tag", "Error parsing data " + ed.toString());
                }
                //**************** NoteItems Query ********************************//
                try {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e){};
                InputStream isData3 = null;
                String resultData3 = "";
                JSONArray jsonData3 = null;
                try {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                    RequestBody formBody = new FormBody.Builder().add("ACTIVECODE", activecode).build();
                    OkHttpClient clientData = new OkHttpClient();
                    Request requestData = new Request.Builder()
                            .url(http+"://www.cloud-backend.example/getcloud/getnoitems.php")
                            .post(formBody)
                            .build();
                    Response responseData = clientData.newCall(requestData).execute();
                    ResponseBody entityData = responseData.body();
                    isData3 = entityData.byteStream();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error in http connection " + ec.toString());
                    failed = true;
                }
                //convert response to string
                try {
                    BufferedReader readerData = new BufferedReader(new InputStreamReader(isData3, "iso-8859-1"), 8);
                    StringBuilder sbData = new StringBuilder();
                    String lineData = null;
                    while ((lineData = readerData.readLine()) != null) {
                        sbData.append(lineData + "\n");
                    }
                    isData3.close();
                    resultData3 = sbData.toString();
                } catch (Exception ec) {
                    Log.e("log_tag", "Error converting result " + ec.toString());
                }
                //try parse the string to a JSON object
                try {
                    String id = "";
                    jsonData3 = new JSONArray(resultData3);
                    for (int i = 0; i < jsonData3.length(); i++) {
                        JSONObject ec = jsonData3.getJSONObject(i);
                        {
                            if (i == 0) {
                                mProgressDialog.setMax(jsonData3.length());
                                mydb.execSQL("DELETE FROM NOTEITEMS");
                            }
                            mProgressDialog.setProgress(i);

                            id = ec.getString("id");
                            // Note items store only NAME and NOTE. The server id is read but not
                            // stored.
                            mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[] {
                                    ec.getString("NAME"), ec.getString("NOTE") }); } }
                    if (id.length() > 0) {
                    }
                } catch (JSONException ed) {
                    Log.e("log_tag", "Error parsing data " + ed.toString());}
            }

            // This line is reached unless a Throwable escapes a section. JSONExceptions, read
            // errors and image IOExceptions are all caught inside their sections, so the changes
            // made so far are still committed when this runs.
            mydb.setTransactionSuccessful();
        }    catch (Throwable t) {
            // any other failure ends the restore without keeping its partial changes
            Log.e("log_tag", "Restore failed " + t.toString());
            // The transaction is left unmarked, so endTransaction rolls back every section,
            // including the ones that finished.
            failed = true;
        } finally {
            // Runs on every path, and either commits or rolls back depending on whether
            // setTransactionSuccessful was called.
            mydb.endTransaction();
        }
    }
    /**
     * Runs on the UI thread before doInBackground. The dialog must exist before GetBackUp starts
     * updating it.
     */
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(context.getResources().getString(R.string.restore));
        mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
        // Style 1 is ProgressDialog's horizontal bar, which shows the maximum and the progress
        // that each section sets.
        mProgressDialog.setProgressStyle(1);
        // Not cancelable, so the user cannot dismiss it while the restore is still running.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }
    @Override
    protected void onPostExecute(Void result) {
        mProgressDialog.dismiss();
        if (failed) {
            // The toast only appears when failed is set. Parse errors and image failures therefore
            // finish without a message.
            Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }

        // These deletes run outside the restore transaction and run even after a failure. Each one
        // removes a category only when its name, COLORS text and ORDERS all match the given values
        // and no product's CATEGORY holds its id. For example, a "Salads" category with ORDERS "3"
        // is kept.
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=?  AND COLORS=? AND ORDERS=? AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC )", new String[]{
                "Appetizers","-256","1"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=?  AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{
                "Salads" ,"-16711936","2"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=? AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{

                "Sandwiches","-3355444","3"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=? AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{
                "Drinks","-16776961","4"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=? AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{
                "Burgers","-65536","5"});
        mydb.execSQL("DELETE FROM CATEGORY WHERE NAME=? AND COLORS=? AND ORDERS=?  AND id not in (SELECT CATEGORY FROM PRODUCTS GROUP BY CATEGORY order by CATEGORY ASC ) ", new String[]{
                "Dessert","-65281","6"});
    }
    /**
     * Builds the file for name under base and returns it only if its canonical path lies strictly
     * inside base's canonical path. For example, with base /x/Cloud, "a.jpg" gives /x/Cloud/a.jpg
     * and passes, while "../a.jpg" resolves to /x/a.jpg and throws an IOException. Canonical paths
     * also resolve symbolic links before the comparison.
     */
    private static File resolveInside(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }
    /**
     * Returns the local id of a category named SubCat. When several categories share the name, the
     * loop keeps the last row's id, and when none match the result is "". Product rows store this
     * value in their CATEGORY column.
     */
    public String GetCat(String SubCat) {
        String cat="";
        Cursor res = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ", new String[] { String.valueOf(SubCat) });
        if (res.moveToFirst()) {
            do {
                cat=res.getString(res.getColumnIndexOrThrow("id"));
            } while (res.moveToNext());
        }
        res.close();
        return  cat;
    }
    /**
     * Same lookup as GetCat, except that an empty name never matches, so an empty SUBCATNAME gives
     * "". When several categories share the name, the last matching row's id wins.
     */
    public String GetSubCat(String SubCat) {
        String cat="";
        Cursor res = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? AND NAME !=''  ", new String[] { String.valueOf(SubCat) });
        if (res.moveToFirst()) {
            do {
                cat=res.getString(res.getColumnIndexOrThrow("id"));
            } while (res.moveToNext());
        }
        res.close();
        return  cat;
    }

}
