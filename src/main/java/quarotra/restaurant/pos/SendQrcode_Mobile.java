/*
 * Uploads the local catalogue to a remote server as a background task and then opens the
 * Qrcode_Mobile screen. onPreExecute shows a progress dialog that cannot be cancelled, and
 * doInBackground calls SendBackUp. SendBackUp reads the CATEGORY rows and then the PRODUCTS rows
 * from the private "posystem" database. It tags each row object with the activation code and posts
 * each table's JSON array as one form field. A product object carries its picture as Base64 JPEG
 * only when REF names a readable image file. onPostExecute closes the dialog. The dialog field is
 * shared between the UI callbacks and the worker loop, so the task must be started with execute().
 */
package quarotra.restaurant.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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
 * The String parameters are ignored, and the Void result only signals completion to onPostExecute.
 */
public class SendQrcode_Mobile extends AsyncTask<String,Void,Void> {
    private Context context;
    /**
     * Opened once in the constructor and read by both queries in SendBackUp.
     */
    private SQLiteDatabase mydb ;
    /**
     * Receives the message of any unexpected Throwable caught in SendBackUp; it stays null
     * otherwise.
     */
    private String Error;
    /**
     * Created in onPreExecute on the UI thread; SendBackUp sets its maximum and progress for each
     * row.
     */
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0 ;
    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1 ;
    /**
     * activecode is written into every row sent as ACTIVECODE; pin is only stored by the
     * constructor.
     */
    private String activecode,pin;

    /**
     * Opens or creates the "posystem" database in private mode on the calling thread, before the
     * task runs.
     */
    public SendQrcode_Mobile(Context context,String active,String pins){
        this.context=context;
        activecode=active;
        pin=pins;
        mydb =  this.context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
    }

    @Override
    protected Void doInBackground(String... params) {
        // Runs on the worker thread; the params array is not used.
        SendBackUp();
        return null;
    }

    /**
     * Sends categories, then products, each only if its table has rows. A protocol or I/O failure
     * on the category request returns before products are read. A direct call without onPreExecute
     * finds mProgressDialog null at the first row, and the outer catch records that
     * NullPointerException in Error.
     */
    public void SendBackUp(){
        try {
            // Splits on an API level above 22, but both branches send the same two requests in the
            // same order.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://tablesync.example/sendqrcode/category.php");

                    // Newest ids come first, and the progress index follows that order.
                    Cursor cs = mydb.rawQuery("SELECT * FROM CATEGORY order by id DESC",null);
                    JSONArray message = new JSONArray();
                    JSONObject jo = null;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // With no rows, no request is built or sent for this table.
                    if (cs.moveToFirst()) {
                        int i=0;
                        do {
                            if(i==0)
                            {
                                // The maximum is set to the row count on the first row only; for 4
                                // rows the progress then goes 0, 1, 2, 3.
                                mProgressDialog.setMax(cs.getCount());
                            }
                            mProgressDialog.setProgress(i);
                            i++;
                            try
                            {
                                jo = new JSONObject();
                                // A null column drops its key from the object, since put with a
                                // null value removes the name.
                                jo.put("ID", cs.getString(cs.getColumnIndex("id")));
                                jo.put("SUBCAT", cs.getString(cs.getColumnIndex("SUBCAT")));
                                jo.put("ORDERS", cs.getString(cs.getColumnIndex("ORDERS")));
                                jo.put("NAME", cs.getString(cs.getColumnIndex("NAME")));
                                jo.put("VISIBLES", cs.getString(cs.getColumnIndex("VISIBLES")));
                                jo.put("COLORS", cs.getString(cs.getColumnIndex("COLORS")));
                                jo.put("ACTIVECODE", activecode);
                                // Appended inside the try, so a row whose JSON building throws is
                                // left out.
                                message.put(jo);
                            }catch (JSONException e) {
                            }
                        } while (cs.moveToNext()); //goes back to beginning if it has another row
                        cs.close();
                        // The full array is serialized into the single form field "reciept[]" and
                        // form-encoded as UTF-8.
                        params.add(new BasicNameValuePair("reciept[]", message.toString()));
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        // The server's response is discarded; only exceptions affect the flow.
                        httpClient.execute(httpPost);
                    }
                } catch (ClientProtocolException e) {
                    // An early return here means products are never sent, yet onPostExecute still
                    // opens the next screen.
                    return;
                } catch (IOException e) {
                    return;
                }

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://tablesync.example/sendqrcode/products.php");

                    // Products use the same ordering, empty-table rule and per-row progress as
                    // categories.
                    Cursor cs = mydb.rawQuery("SELECT * FROM PRODUCTS order by id DESC",null);
                    JSONArray message = new JSONArray();
                    JSONObject jo = null;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    if (cs.moveToFirst()) {
                        int i=0;
                        do {
                            if(i==0)
                            {
                                // The bar's maximum is replaced by the product count, restarting
                                // the bar for this table.
                                mProgressDialog.setMax(cs.getCount());
                            }
                            mProgressDialog.setProgress(i);
                            i++;
                            try
                            {
                                jo = new JSONObject();

                                jo.put("ID", cs.getString(cs.getColumnIndex("id")));
                                // REF is sent as plain text and also serves as the picture's file
                                // path below.
                                jo.put("REF", cs.getString(cs.getColumnIndex("REF")));
                                jo.put("CODEBARE", cs.getString(cs.getColumnIndex("CODEBARE")));
                                jo.put("NAME", cs.getString(cs.getColumnIndex("NAME")));
                                jo.put("PRICEBUY", cs.getString(cs.getColumnIndex("PRICEBUY")));
                                jo.put("PRICESELL", cs.getString(cs.getColumnIndex("PRICESELL")));
                                jo.put("TVARATE", cs.getString(cs.getColumnIndex("TVARATE")));
                                jo.put("CATEGORY", cs.getString(cs.getColumnIndex("CATEGORY")));
                                jo.put("ORDERS", cs.getString(cs.getColumnIndex("ORDERS")));
                                jo.put("VISIBLES", cs.getString(cs.getColumnIndex("VISIBLES")));
                                jo.put("COLORS", cs.getString(cs.getColumnIndex("COLORS")));
                                jo.put("KITCHEN", cs.getString(cs.getColumnIndex("KITCHEN")));
                                jo.put("ACTIVECODE", activecode);
                                // Only a non-null REF reaches the image checks; otherwise IMAGE is
                                // "NO".
                                if(cs.getString(cs.getColumnIndex("REF"))!=null && cs.getString(cs.getColumnIndex("REF"))!="" && cs.getString(cs.getColumnIndex("REF"))!="null" ){
                                    File imgFile = new File(cs.getString(cs.getColumnIndex("REF")));
                                    String sPath=cs.getString(cs.getColumnIndex("REF"));
                                    String sRef=cs.getString(cs.getColumnIndex("REF")).toString();
                                    // gfg is true for packaged-asset URIs, which are not files on
                                    // disk, so those pictures are not read.
                                    boolean gfg = sRef.contains("file:///android_asset");
                                    if(gfg){
                                        jo.put("IMAGE", "NO");
                                    } else if(!(dir_exists(sPath))){
                                        jo.put("IMAGE", "NO");
                                    }else if(!imgFile.getAbsolutePath().equalsIgnoreCase("/null")){
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // A sample size of 1 decodes at full resolution.
                                        options.inSampleSize = 1;
                                        options.inPurgeable = true;
                                        Bitmap image = BitmapFactory.decodeFile(cs.getString(cs.getColumnIndex("REF")), options);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // A file that does not decode as an image sends "NO"
                                        // without compressing anything.
                                        if(image == null){
                                            jo.put("IMAGE", "NO");
                                        }else{
                                            // Re-encodes the picture as JPEG at quality 40 before
                                            // Base64 encoding.
                                            image.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                                            // Base64.DEFAULT inserts line breaks, and these are
                                            // carried inside the JSON string.
                                            jo.put("IMAGE", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                                        }
                                    }
                                    else{
                                        jo.put("IMAGE", "NO");
                                    }
                                }
                                else{
                                    jo.put("IMAGE", "NO");
                                }
                            }catch (JSONException e) {
                            }
                            // Outside the try, so an object is appended even when a put above
                            // threw, holding the fields set before the failure.
                            message.put(jo);
                        } while (cs.moveToNext()); //goes back to beginning if it has another row
                        cs.close();
                        params.add(new BasicNameValuePair("reciept[]", message.toString()));
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        // One request carries every product row.
                        httpClient.execute(httpPost);
                    }
                } catch (ClientProtocolException e) {
                    return;
                } catch (IOException e) {
                    // Failing here leaves the categories already sent but the products unsent.
                    return;
                }
            }
            else{
                // Runs on API level 22 and below, following the same category-then-product
                // sequence.
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://tablesync.example/sendqrcode/category.php");

                    Cursor cs = mydb.rawQuery("SELECT * FROM CATEGORY order by id DESC",null);
                    JSONArray message = new JSONArray();
                    JSONObject jo = null;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    if (cs.moveToFirst()) {
                        int i=0;
                        do {
                            if(i==0)
                            {
                                // The maximum comes from the category count, set on the first row.
                                mProgressDialog.setMax(cs.getCount());
                            }
                            mProgressDialog.setProgress(i);
                            i++;
                            try
                            {
                                jo = new JSONObject();
                                jo.put("ID", cs.getString(cs.getColumnIndex("id")));
                                jo.put("SUBCAT", cs.getString(cs.getColumnIndex("SUBCAT")));
                                jo.put("ORDERS", cs.getString(cs.getColumnIndex("ORDERS")));
                                jo.put("NAME", cs.getString(cs.getColumnIndex("NAME")));
                                jo.put("VISIBLES", cs.getString(cs.getColumnIndex("VISIBLES")));
                                jo.put("COLORS", cs.getString(cs.getColumnIndex("COLORS")));
                                jo.put("ACTIVECODE", activecode);
                                // A row that throws while being built is not appended.
                                message.put(jo);
                            }catch (JSONException e) {
                            }
                        } while (cs.moveToNext()); //goes back to beginning if it has another row
                        // The cursor is closed after the last row, just before the request is
                        // built.
                        cs.close();
                        params.add(new BasicNameValuePair("reciept[]", message.toString()));
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        httpClient.execute(httpPost);
                    }
                } catch (ClientProtocolException e) {
                    // Returning skips the product request in this branch as well.
                    return;
                } catch (IOException e) {
                    return;
                }

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://tablesync.example/sendqrcode/products.php");

                    Cursor cs = mydb.rawQuery("SELECT * FROM PRODUCTS order by id DESC",null);
                    JSONArray message = new JSONArray();
                    JSONObject jo = null;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    if (cs.moveToFirst()) {
                        int i=0;
                        do {
                            if(i==0)
                            {
                                // The maximum switches to the product count here.
                                mProgressDialog.setMax(cs.getCount());
                            }
                            mProgressDialog.setProgress(i);
                            i++;
                            try
                            {
                                jo = new JSONObject();

                                jo.put("ID", cs.getString(cs.getColumnIndex("id")));
                                jo.put("REF", cs.getString(cs.getColumnIndex("REF")));
                                jo.put("CODEBARE", cs.getString(cs.getColumnIndex("CODEBARE")));
                                jo.put("NAME", cs.getString(cs.getColumnIndex("NAME")));
                                jo.put("PRICEBUY", cs.getString(cs.getColumnIndex("PRICEBUY")));
                                jo.put("PRICESELL", cs.getString(cs.getColumnIndex("PRICESELL")));
                                jo.put("TVARATE", cs.getString(cs.getColumnIndex("TVARATE")));
                                jo.put("CATEGORY", cs.getString(cs.getColumnIndex("CATEGORY")));
                                jo.put("ORDERS", cs.getString(cs.getColumnIndex("ORDERS")));
                                jo.put("VISIBLES", cs.getString(cs.getColumnIndex("VISIBLES")));
                                jo.put("COLORS", cs.getString(cs.getColumnIndex("COLORS")));
                                jo.put("KITCHEN", cs.getString(cs.getColumnIndex("KITCHEN")));
                                jo.put("ACTIVECODE", activecode);

                                // A non-null REF goes through the asset, existence and "/null"
                                // checks; a null one sends "NO".
                                if(cs.getString(cs.getColumnIndex("REF"))!=null && cs.getString(cs.getColumnIndex("REF"))!="" && cs.getString(cs.getColumnIndex("REF"))!="null" ){
                                    File imgFile = new File(cs.getString(cs.getColumnIndex("REF")));
                                    String sPath=cs.getString(cs.getColumnIndex("REF"));
                                    String sRef=cs.getString(cs.getColumnIndex("REF")).toString();
                                    boolean gfg = sRef.contains("file:///android_asset");
                                    if(gfg){
                                        jo.put("IMAGE", "NO");
                                    } else if(!(dir_exists(sPath))){
                                        jo.put("IMAGE", "NO");
                                    }else if(!imgFile.getAbsolutePath().equalsIgnoreCase("/null")){
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = 1;
                                        options.inPurgeable = true;
                                        Bitmap image = BitmapFactory.decodeFile(cs.getString(cs.getColumnIndex("REF")), options);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // An undecodable file sends "NO"; a decoded picture goes
                                        // out as quality-40 JPEG in Base64.
                                        if(image == null){
                                            jo.put("IMAGE", "NO");
                                        }else{
                                            image.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                                            jo.put("IMAGE", Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                                        }
                                    }else{
                                        jo.put("IMAGE", "NO");
                                    }
                                }
                                else{
                                    jo.put("IMAGE", "NO");
                                }
                            }catch (JSONException e) {
                            }
                            // Appended even after a failed put, holding the fields added before
                            // the failure.
                            message.put(jo);
                        } while (cs.moveToNext()); //goes back to beginning if it has another row
                        cs.close();
                        params.add(new BasicNameValuePair("reciept[]", message.toString()));
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        // The reply to this request is not read.
                        httpClient.execute(httpPost);
                    }
                } catch (ClientProtocolException e) {
                    return;
                } catch (IOException e) {
                    return;
                }
            }
        }
        catch (Throwable e) {
            // Catches anything else, including runtime exceptions from the cursor or dialog and
            // errors while decoding bitmaps. Only the message is kept, and onPostExecute still
            // runs.
            Error=e.getMessage();
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog exists when the loops update
        // it.
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(context.getResources().getString(R.string.synchronization));
        mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
        mProgressDialog.setProgressStyle(mProgressDialog.STYLE_HORIZONTAL);
        // Not cancellable, so the user cannot close it during the upload.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(final Void result) {
        // Dismisses only a dialog that was created and is still showing.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        // Starts Qrcode_Mobile with no extras, whatever the outcome of the upload.
        Intent ii= new Intent(context, Qrcode_Mobile.class);
        context.startActivity(ii);

    }

    /**
     * Capitalizes the first letter of the string and the first letter after each whitespace.
     * Non-letters keep the capital pending, so "2nd item" becomes "2Nd Item". Null or empty input
     * is returned as is.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            if (capitalizeNext && Character.isLetter(c)) {
                // The continue skips the plain append below, so the letter is added once, in upper
                // case.
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                // The whitespace is still appended by the next line, so spacing is kept.
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * For manufacturer "maker" and model "maker one" this returns "Maker One". For model "m1" it
     * returns "Maker m1", because the model is not capitalized there. The prefix test is
     * case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Returns true when any file or directory exists at the path. A null path, or a missing
     * storage permission, gives false before the file system is touched.
     */
    public boolean dir_exists(String dir_path)
    {
        boolean ret = false;
        if (dir_path != null && checkWriteExternalPermission()) {
            File dir = new File(dir_path);
            ret = dir.exists();
        }
        return ret;
    }

    private boolean checkWriteExternalPermission()
    {
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // Checks the permission for the calling process or this app, and treats only
        // PERMISSION_GRANTED as granted.
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
