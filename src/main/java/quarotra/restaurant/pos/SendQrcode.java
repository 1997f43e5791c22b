/*
 * Uploads the local catalogue to a remote server as a background task. onPreExecute shows a
 * progress dialog that cannot be cancelled, doInBackground runs SendBackUp, and onPostExecute
 * closes the dialog and opens the Qrcode screen. SendBackUp reads the CATEGORY rows and then the
 * PRODUCTS rows from the private "posystem" database. It turns each row into a JSON object tagged
 * with the activation code and posts each table's array as one form field. Product objects also
 * carry their picture as Base64 JPEG when REF points to a readable file. The dialog field is
 * shared between the UI callbacks and the worker loop.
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
 * Neither the String parameters nor the Void result are used; the result only serves to trigger
 * onPostExecute.
 */
public class SendQrcode extends AsyncTask<String,Void,Void> {
    private Context context;
    /**
     * Opened in the constructor and left open; both queries in SendBackUp read from it.
     */
    private SQLiteDatabase mydb ;
    /**
     * Holds the message of any unexpected Throwable caught in SendBackUp, and stays null after a
     * run that throws none.
     */
    private String Error;
    /**
     * Null until onPreExecute creates it on the UI thread; the upload loops then set its maximum
     * and progress for each row.
     */
    private ProgressDialog mProgressDialog;
    public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0 ;
    public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1 ;
    /**
     * activecode is copied into every uploaded row as ACTIVECODE; pin is only stored by the
     * constructor.
     */
    private String activecode,pin;

    /**
     * The database is opened or created here, on the calling thread, so it is ready before
     * execute() starts the worker.
     */
    public SendQrcode(Context context,String active,String pins){
        this.context=context;
        activecode=active;
        pin=pins;
        mydb =  this.context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
    }

    @Override
    protected Void doInBackground(String... params) {
        // Runs on the worker thread; the params array is not read.
        SendBackUp();
        return null;
    }

    /**
     * Sends categories first and products second, and each request is made only if its table has
     * at least one row. A protocol or I/O failure while sending categories returns before products
     * are read. The method needs mProgressDialog from onPreExecute: called directly on a non-empty
     * table, the first row throws a NullPointerException, which the outer catch stores in Error.
     */
    public void SendBackUp(){
        try {
            // Branches on an API level above 22; both branches build and send the same two
            // requests.
            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.LOLLIPOP_MR1){
                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://tablesync.example/sendqrcode/category.php");

                    // Rows come newest id first, and the progress bar counts them in that order.
                    Cursor cs = mydb.rawQuery("SELECT * FROM CATEGORY order by id DESC",null);
                    JSONArray message = new JSONArray();
                    JSONObject jo = null;
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    // An empty table skips the request entirely, so nothing is posted for it.
                    if (cs.moveToFirst()) {
                        int i=0;
                        do {
                            if(i==0)
                            {
                                // The maximum is the row count, set once on the first row; with 3
                                // rows the maximum is 3 and the progress goes 0, 1, 2.
                                mProgressDialog.setMax(cs.getCount());
                            }
                            mProgressDialog.setProgress(i);
                            i++;
                            try
                            {
                                jo = new JSONObject();
                                // A null column leaves its key out of the object, because put with
                                // a null value removes the name.
                                jo.put("ID", cs.getString(cs.getColumnIndex("id")));
                                jo.put("SUBCAT", cs.getString(cs.getColumnIndex("SUBCAT")));
                                jo.put("ORDERS", cs.getString(cs.getColumnIndex("ORDERS")));
                                jo.put("NAME", cs.getString(cs.getColumnIndex("NAME")));
                                jo.put("VISIBLES", cs.getString(cs.getColumnIndex("VISIBLES")));
                                jo.put("COLORS", cs.getString(cs.getColumnIndex("COLORS")));
                                jo.put("ACTIVECODE", activecode);
                                // Appended inside the try, so a row whose JSON building throws is
                                // dropped from the array.
                                message.put(jo);
                            }catch (JSONException e) {
                            }
                        } while (cs.moveToNext()); //goes back to beginning if it has another row
                        // The cursor is closed only on this path, after the last row.
                        cs.close();
                        // The whole array travels as one string under the single form field
                        // "reciept[]", form-encoded as UTF-8.
                        params.add(new BasicNameValuePair("reciept[]", message.toString()));
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        // The response is not read; only a thrown exception changes what happens
                        // next.
                        httpClient.execute(httpPost);
                    }
                } catch (ClientProtocolException e) {
                    // Returning here skips the product upload, but onPostExecute still closes the
                    // dialog and opens the next screen.
                    return;
                } catch (IOException e) {
                    return;
                }

                try {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost("https://tablesync.example/sendqrcode/products.php");

                    // The same ordering, empty-table rule and progress handling apply as for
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
                                // Resets the bar's maximum to the product count, so the bar
                                // restarts for this table.
                                mProgressDialog.setMax(cs.getCount());
                            }
                            mProgressDialog.setProgress(i);
                            i++;
                            try
                            {
                                jo = new JSONObject();

                                jo.put("ID", cs.getString(cs.getColumnIndex("id")));
                                // REF is sent as text and is also used below as the file path of
                                // the product picture.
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
                                // Only a non-null REF is tried as an image; every case that fails
                                // a later check sends IMAGE as "NO".
                                if(cs.getString(cs.getColumnIndex("REF"))!=null && cs.getString(cs.getColumnIndex("REF"))!="" && cs.getString(cs.getColumnIndex("REF"))!="null" ){
                                    File imgFile = new File(cs.getString(cs.getColumnIndex("REF")));
                                    String sPath=cs.getString(cs.getColumnIndex("REF"));
                                    String sRef=cs.getString(cs.getColumnIndex("REF")).toString();
                                    // Paths under the packaged-asset URI are not files on disk, so
                                    // they are not read.
                                    boolean isAsset = sRef.contains("file:///android_asset");
                                    if(isAsset){
                                        jo.put("IMAGE", "NO");
                                    } else if(!(dir_exists(sPath))){
                                        jo.put("IMAGE", "NO");
                                    }else if(!imgFile.getAbsolutePath().equalsIgnoreCase("/null")){
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        // A sample size of 1 decodes the picture at full size.
                                        options.inSampleSize = 1;
                                        options.inPurgeable = true;
                                        Bitmap image = BitmapFactory.decodeFile(cs.getString(cs.getColumnIndex("REF")), options);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // Re-encodes as JPEG at quality 40; a file that does not
                                        // decode leaves the stream empty.
                                        if(image != null) image.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                                        // Base64.DEFAULT output contains line breaks, and these
                                        // become part of the JSON string.
                                        jo.put("IMAGE", image == null ? "NO" : Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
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
                            // This is outside the try, so a JSONException partway through still
                            // appends the object with the fields put before the failure.
                            message.put(jo);
                        } while (cs.moveToNext()); //goes back to beginning if it has another row
                        cs.close();
                        params.add(new BasicNameValuePair("reciept[]", message.toString()));
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        // The product request is sent only after every row has been added to the
                        // array.
                        httpClient.execute(httpPost);
                    }
                } catch (ClientProtocolException e) {
                    return;
                } catch (IOException e) {
                    // A failure here ends SendBackUp after the categories have already been sent.
                    return;
                }
            }
            else{
                // Runs on API level 22 and below, with the same category-then-product sequence.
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
                                // The maximum is set from the category count on the first row
                                // only.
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
                                message.put(jo);
                            }catch (JSONException e) {
                            }
                        } while (cs.moveToNext()); //goes back to beginning if it has another row
                        // The cursor is closed only after the last row.
                        cs.close();
                        params.add(new BasicNameValuePair("reciept[]", message.toString()));
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        httpClient.execute(httpPost);
                    }
                } catch (ClientProtocolException e) {
                    // Returning skips the product request in this branch too.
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
                                // The bar's maximum switches to the product count for this table.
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

                                // A null REF sends IMAGE as "NO"; other values go through the
                                // asset, existence and "/null" checks.
                                if(cs.getString(cs.getColumnIndex("REF"))!=null && cs.getString(cs.getColumnIndex("REF"))!="" && cs.getString(cs.getColumnIndex("REF"))!="null" ){
                                    File imgFile = new File(cs.getString(cs.getColumnIndex("REF")));
                                    String sPath=cs.getString(cs.getColumnIndex("REF"));
                                    String sRef=cs.getString(cs.getColumnIndex("REF")).toString();
                                    boolean isAsset = sRef.contains("file:///android_asset");
                                    if(isAsset){
                                        jo.put("IMAGE", "NO");
                                    } else if(!(dir_exists(sPath))){
                                        jo.put("IMAGE", "NO");
                                    }else if(!imgFile.getAbsolutePath().equalsIgnoreCase("/null")){
                                        BitmapFactory.Options options = new BitmapFactory.Options();
                                        options.inSampleSize = 1;
                                        options.inPurgeable = true;
                                        Bitmap image = BitmapFactory.decodeFile(cs.getString(cs.getColumnIndex("REF")), options);
                                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                        // Quality 40 JPEG; an undecodable file sends "NO" instead.
                                        if(image != null) image.compress(Bitmap.CompressFormat.JPEG, 40, stream);
                                        jo.put("IMAGE", image == null ? "NO" : Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
                                    }else{
                                        jo.put("IMAGE", "NO");
                                    }
                                }
                                else{
                                    jo.put("IMAGE", "NO");
                                }
                            }catch (JSONException e) {
                            }
                            // Appended even if a put above threw, with the fields added before the
                            // failure.
                            message.put(jo);
                        } while (cs.moveToNext()); //goes back to beginning if it has another row
                        cs.close();
                        params.add(new BasicNameValuePair("reciept[]", message.toString()));
                        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
                        // One POST carries all product rows; the reply is ignored.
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
            // errors thrown while decoding a bitmap. The message is kept in Error and
            // onPostExecute still runs.
            Error=e.getMessage();
        }
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so mProgressDialog exists by the time the
        // loops touch it.
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(context.getResources().getString(R.string.synchronization));
        mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
        mProgressDialog.setProgressStyle(mProgressDialog.STYLE_HORIZONTAL);
        // Not cancellable, so the back key cannot close the dialog while the upload runs.
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(final Void result) {
        // The isShowing check avoids dismissing a dialog that is already gone.
        if(mProgressDialog != null && mProgressDialog.isShowing()){
            mProgressDialog.dismiss();
        }
        // Opens the Qrcode screen with no extras, whether the upload succeeded, returned early or
        // failed.
        Intent ii= new Intent(context, Qrcode.class);
        context.startActivity(ii);

    }

    /**
     * Uppercases the first letter at the start and the first letter after each whitespace. A
     * non-letter does not use up the pending capital, so "3rd x" becomes "3Rd X". Null or empty
     * input is returned unchanged.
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
                // Appends the uppercased letter and skips the plain append below, so the letter is
                // not added twice.
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                // The whitespace itself is still appended by the next line.
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * With manufacturer "maker" and model "maker tab" this returns "Maker Tab". With model "t5" it
     * returns "Maker t5", since the model is not capitalized in that case. The prefix test is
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
     * Tests whether any file or directory exists at the path. It returns false for null, or when
     * the storage permission is not granted, without touching the file system.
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
        // The permission is checked for the calling process or this app, and only
        // PERMISSION_GRANTED counts as granted.
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
}
