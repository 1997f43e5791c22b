/*
 * Uploads a snapshot of the app's local posystem database to a remote HTTPS service in an
 * AsyncTask, then opens a cloud screen. onPreExecute shows a horizontal progress dialog that
 * cannot be cancelled. doInBackground runs SendBackUp, which reads CATEGORY, PRODUCTS,
 * NOTEITEMSPRICE, KITCHENOTE, PRODUCTSNOTE and NOTEITEMS in that order, turns each row into a JSON
 * object tagged with the activation code, and posts each table as one JSON array. Any error sets
 * the shared failed flag, which onPostExecute reads to show a toast before starting Cloud_Mobile
 * or Cloud. GetCat supplies category names, and dir_exists with the permission check decides
 * whether product images are read from disk.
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
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * doInBackground ignores its String arguments, and the task publishes no progress values and
 * returns no result.
 */
public class SynCloud extends AsyncTask<String, Void, Void>
{

	private Context context;
	/**
	 * Copied into every uploaded row as ACTIVECODE.
	 */
	private String activecode;
	/**
	 * Compared case-insensitively with "mobile" in onPostExecute to choose which activity opens.
	 */
	private String version;
	private SQLiteDatabase mydb;
	/**
	 * Created only in onPreExecute, so SendBackUp must run through execute(). A direct call finds
	 * it null, so the first row of any table throws, the outer catch sets failed, and no later
	 * table is sent.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Set on the background thread and read in onPostExecute; AsyncTask makes writes from
	 * doInBackground visible there.
	 */
	private boolean failed;
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;
	
	public SynCloud(Context context , String activecode , String version)
	{
		this.context=context;
		this.version=version;
		this.activecode=activecode;
		// MODE_PRIVATE opens the app's own database and creates an empty one if it is absent. In
		// that case the first table query throws, and SendBackUp ends with failed set.
		this.mydb = context.openOrCreateDatabase("posystem",Context.MODE_PRIVATE,null);
	}

	@Override
	protected Void doInBackground(String... arg0) {
		SendBackUp();
		
		return null;
	}
	
	public void SendBackUp()
		{
		// Each upload URL is this scheme plus a fixed host and a per-table script name.
		String protocol ="https";
        // This outer try covers all six tables. A database error, or even an Error, stops the
        // remaining tables and sets failed. A failed POST only sets failed, and the next table is
        // still sent.
        try
		{
            // CATEGORY
		Cursor cursorc = mydb.rawQuery("SELECT * FROM CATEGORY ORDER BY SUBCAT ASC ", null);
        JSONObject jsonCat;
        JSONArray catline = new JSONArray();
		int actorIndexCat = 0;
		     // A table with no rows skips both the JSON build and the POST, so nothing is sent for
		     // it.
		     if (cursorc.moveToFirst()) {
				do {
					// On its first row, each table resets the dialog maximum to its own row count,
					// and progress starts again from 0. For example, 40 categories step through 0
					// to 39, then the products start again at 0.
					if(actorIndexCat==0)
						mProgressDialog.setMax(cursorc.getCount());
					mProgressDialog.setProgress(actorIndexCat);
					actorIndexCat++;
					// A JSONException drops only this row; the remaining rows still go out.
					try {
                    jsonCat =new JSONObject();
					jsonCat.put("ID", cursorc.getString(cursorc.getColumnIndexOrThrow("id")));
					jsonCat.put("SUBCAT", cursorc.getString(cursorc.getColumnIndexOrThrow("SUBCAT")));
					jsonCat.put("ORDERS", cursorc.getString(cursorc.getColumnIndexOrThrow("ORDERS")));
					jsonCat.put("NAME", cursorc.getString(cursorc.getColumnIndexOrThrow("NAME")));
					jsonCat.put("VISIBLES", cursorc.getString(cursorc.getColumnIndexOrThrow("VISIBLES")));
					jsonCat.put("COLORS", cursorc.getString(cursorc.getColumnIndexOrThrow("COLORS")));
					jsonCat.put("ACTIVECODE", activecode);
					jsonCat.put("SUBCATNAME", GetCat(cursorc.getString(cursorc.getColumnIndexOrThrow("SUBCAT"))));
					catline.put(jsonCat); 
					} catch (org.json.JSONException jsone) {
                   
					}
				} while (cursorc.moveToNext());
				cursorc.close();	
					try {
						// The whole array goes as one form field named reciept[] that holds its
						// JSON text, such as [{"ID":"1","NAME":"...","ACTIVECODE":"..."}].
						FormBody formBody;
							        // The request blocks until the server replies. The response is
							        // ignored; a network error is noted for onPostExecute and the
							        // later tables are still sent.
							        formBody =new FormBody.Builder().add("reciept[]", catline.toString()).build();
									new OkHttpClient().newCall(new Request.Builder().url(protocol +"://www.restaupos.com/sendcloud/category2.php").post(formBody).build()).execute();
									
								} catch (java.lang.Exception e) {
										failed = true;
									 
								}  
				  		  
			   }
	 
		     try
			   {
				 // Fixed pauses between uploads: 500 ms here and 800 ms after each note table. An
				 // interrupt ends the pause early and the sync carries on.
				 Thread.sleep(500);
			   }
	              catch(InterruptedException e){}
	    // PRODUCTS
		Cursor cursor = mydb.rawQuery("SELECT * FROM PRODUCTS order by id ASC", null);
         JSONObject json = null ;
         JSONArray products = new JSONArray();
		 int actorIndex = 0;
		 if (cursor.moveToFirst()) {
		do { 
				if(actorIndex==0)
				mProgressDialog.setMax(cursor.getCount());
				mProgressDialog.setProgress(actorIndex);
         	    actorIndex++;
				try {
                    json =new JSONObject();
					json.put("ID", cursor.getString(cursor.getColumnIndexOrThrow("id")));
					json.put("REF", cursor.getString(cursor.getColumnIndexOrThrow("REF")));
					json.put("CODEBARE", cursor.getString(cursor.getColumnIndexOrThrow("CODEBARE")));
					json.put("NAME", cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
					json.put("PRICEBUY", cursor.getString(cursor.getColumnIndexOrThrow("PRICEBUY")));
					json.put("PRICESELL", cursor.getString(cursor.getColumnIndexOrThrow("PRICESELL")));
					json.put("TVARATE", cursor.getString(cursor.getColumnIndexOrThrow("TVARATE")));
					json.put("CATEGORY", cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY")));
					json.put("ORDERS", cursor.getString(cursor.getColumnIndexOrThrow("ORDERS")));
					json.put("VISIBLES", cursor.getString(cursor.getColumnIndexOrThrow("VISIBLES")));
					json.put("COLORS", cursor.getString(cursor.getColumnIndexOrThrow("COLORS")));
					json.put("KITCHEN", cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")));
					json.put("ACTIVECODE", activecode);
					
					
					// Each row runs one extra query through GetCat to resolve its category name.
					json.put("CATEGORYNAME", GetCat(cursor.getString(cursor.getColumnIndexOrThrow("CATEGORY"))));

					// A null REF sends IMAGE as NO without touching the file system.
					if (cursor.getString(cursor.getColumnIndexOrThrow("REF")) == null || cursor.getString(cursor.getColumnIndexOrThrow("REF")) == "" || cursor.getString(cursor.getColumnIndexOrThrow("REF")) == "null") {
						json.put("IMAGE", "NO");
					}else{
					File imgFile = new  File(cursor.getString(cursor.getColumnIndexOrThrow("REF")));
					String ref = cursor.getString(cursor.getColumnIndexOrThrow("REF"));
					// A path pointing into the app's bundled assets is not read from disk and
					// sends NO.
					if(!cursor.getString(cursor.getColumnIndexOrThrow("REF")).toString().contains("file:///android_asset"))
					{
					    // dir_exists returns false when the storage permission is missing or the
					    // file does not exist, and both cases send NO.
					    if(dir_exists(ref)){
					   // A path that resolves to /null counts as no image.
					   if(!imgFile.getAbsolutePath().equalsIgnoreCase("/null")){
						BitmapFactory.Options bmOptions = new BitmapFactory.Options();
						// inSampleSize 1 decodes at full resolution, so a large photo can run out
						// of memory. That OutOfMemoryError is swallowed, the bitmap stays null,
						// and the row sends NO.
						bmOptions.inSampleSize = 1;
						bmOptions.inPurgeable = true;
						Bitmap myBitmap = null;
						try {
						myBitmap = BitmapFactory.decodeFile(cursor.getString(cursor.getColumnIndexOrThrow("REF")), bmOptions);
						} catch (OutOfMemoryError oom) {
						}
						if (myBitmap == null) {
						json.put("IMAGE", "NO");
						} else {
						ByteArrayOutputStream blob  = new ByteArrayOutputStream();
						// The image is re-encoded as JPEG at quality 40 whatever its source
						// format. It is then Base64-encoded with flag 0, which is DEFAULT and
						// breaks the text into lines.
						myBitmap.compress(Bitmap.CompressFormat.JPEG, 40, blob);
						byte[] bb = blob.toByteArray();
						json.put("IMAGE", Base64.encodeToString(bb,0));	
						}
					   } else{
								json.put("IMAGE", "NO");
						    }
					    } else{
								json.put("IMAGE", "NO");
						    }
					}else{ 
						json.put("IMAGE", "NO");				
					} 
					}
					} catch (org.json.JSONException jsone) {
                   
					}
					products.put(json); 
				} while (cursor.moveToNext());
				cursor.close();
				
				try {
						FormBody formBody;
							        formBody =new FormBody.Builder().add("reciept[]", products.toString()).build();
									new OkHttpClient().newCall(new Request.Builder().url(protocol +"://www.restaupos.com/sendcloud/products.php").post(formBody).build()).execute();
									
								} catch (java.lang.Exception e) { 
										failed = true;
								}  
			
		 }
		 
  // NOTEITEMSPRICE
		 Cursor cursor2 = mydb.rawQuery("SELECT * FROM NOTEITEMSPRICE order by id DESC", null);
        JSONObject json2;
        JSONArray line = new JSONArray();
		int actorIndex2 = 0;
		 if (cursor2.moveToFirst()) {
		do {
				if(actorIndex2==0) 
				mProgressDialog.setMax(cursor2.getCount());
				mProgressDialog.setProgress(actorIndex2);
				actorIndex2++;

				try {
					json2 =new JSONObject();
					json2.put("ID", cursor2.getString(cursor2.getColumnIndexOrThrow("id")));
					json2.put("NOTEITEMS", cursor2.getString(cursor2.getColumnIndexOrThrow("NOTEITEMS")));
					json2.put("NOTE", cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")));
					json2.put("PRICE", cursor2.getString(cursor2.getColumnIndexOrThrow("PRICE")));
					json2.put("ACTIVECODE", activecode);
					line.put(json2); 
					} catch (org.json.JSONException jsone) {
                   
					}
				} while (cursor2.moveToNext());
				cursor2.close();
				
					try {
						FormBody formBody;
							        formBody =new FormBody.Builder().add("reciept[]", line.toString()).build();
									new OkHttpClient().newCall(new Request.Builder().url(protocol +"://www.restaupos.com/sendcloud/note_items_price.php").post(formBody).build()).execute();
									
								} catch (java.lang.Exception e) { 
										failed = true;
								}
				  		  
			   }
		 
		 try
		   {
			 Thread.sleep(800);
		   }
   catch(InterruptedException e){}
   // KITCHEN NOTE
		     Cursor cursor5 = mydb.rawQuery("SELECT * FROM KITCHENOTE order by id DESC", null);
        JSONObject json5;
        JSONArray line5 = new JSONArray();
		int actorIndex5 = 0;
		     if (cursor5.moveToFirst()) {
				do {
					if(actorIndex5==0)
					mProgressDialog.setMax(cursor5.getCount());
					mProgressDialog.setProgress(actorIndex5);
					actorIndex5++;
					try {
                    json5 =new JSONObject();
					json5.put("ID", cursor5.getString(cursor5.getColumnIndexOrThrow("id")));
					json5.put("NAME", cursor5.getString(cursor5.getColumnIndexOrThrow("NAME")));
					json5.put("ACTIVECODE", activecode);
					line5.put(json5); 
					} catch (org.json.JSONException jsone) {
                   
					}
				} while (cursor5.moveToNext());
				cursor5.close();	
					try {
						FormBody formBody;
							        formBody =new FormBody.Builder().add("reciept[]", line5.toString()).build();
									new OkHttpClient().newCall(new Request.Builder().url(protocol +"://www.restaupos.com/sendcloud/kitchennote.php").post(formBody).build()).execute();
									
								} catch (java.lang.Exception e) {
										failed = true;
								}
				  		  
			   }
		 
		 try
		   {
			 Thread.sleep(800);
		   }
        catch(InterruptedException e){}
   // PRODUCTS NOTE
				   Cursor cursor6 = mydb.rawQuery("SELECT * FROM PRODUCTSNOTE order by id DESC", null);
        JSONObject json6;
        JSONArray line6 = new JSONArray();
				int actorIndex6 = 0;
				if (cursor6.moveToFirst()) {
				do {
					if(actorIndex6==0)
					mProgressDialog.setMax(cursor6.getCount());
					mProgressDialog.setProgress(actorIndex6);
					actorIndex6++;

					try {
						  json6 =new JSONObject();
						  json6.put("ID", cursor6.getString(cursor6.getColumnIndexOrThrow("id")));
						  json6.put("NAME", cursor6.getString(cursor6.getColumnIndexOrThrow("NAME")));
						  json6.put("NOTE", cursor6.getString(cursor6.getColumnIndexOrThrow("NOTE")));
						  json6.put("ACTIVECODE", activecode);
						  line6.put(json6); 
				      } catch (org.json.JSONException jsone) {
                   
					 }
				  } while (cursor6.moveToNext());
				  cursor6.close();	
					try {
						FormBody formBody;
							        formBody =new FormBody.Builder().add("reciept[]", line6.toString()).build();
									new OkHttpClient().newCall(new Request.Builder().url(protocol +"://www.restaupos.com/sendcloud/productsnote.php").post(formBody).build()).execute();
									
								} catch (java.lang.Exception e) { 
										failed = true;
								}
				  	  
			   }
		 
		 try
		   {
			 Thread.sleep(800);
		   }
   catch(InterruptedException e){}
 // NOTEITEMS
			  Cursor cursor7 = mydb.rawQuery("SELECT * FROM NOTEITEMS order by id DESC", null);
              JSONObject json7;
              JSONArray line7 = new JSONArray();
			  int actorIndex7 = 0;
		      if (cursor7.moveToFirst()){
			  do{
				if(actorIndex7==0)
				mProgressDialog.setMax(cursor7.getCount());
				mProgressDialog.setProgress(actorIndex7);
                actorIndex7++;

				try
				{
				json7 =new JSONObject();
				json7.put("ID", cursor7.getString(cursor7.getColumnIndexOrThrow("id")));
				json7.put("NAME", cursor7.getString(cursor7.getColumnIndexOrThrow("NAME")));
				json7.put("NOTE", cursor7.getString(cursor7.getColumnIndexOrThrow("NOTE")));
				json7.put("ACTIVECODE", activecode);
				line7.put(json7); 
				} catch (org.json.JSONException jsone) {
                   
				}
				} while (cursor7.moveToNext());
				cursor7.close();
					try{
						FormBody formBody;
							        formBody =new FormBody.Builder().add("reciept[]", line7.toString()).build();
									new OkHttpClient().newCall(new Request.Builder().url(protocol +"://www.restaupos.com/sendcloud/noteitems.php").post(formBody).build()).execute();
									
								} catch (java.lang.Exception e) {
										failed = true;
								}
				  		  
			   }
 }
 catch (Exception e) { failed = true; }
  catch (Throwable e) { failed = true; }
	}

@Override
protected void onPreExecute() {
    super.onPreExecute();
    // Built on the caller's Context, which must be able to show a dialog. Cancelable is false, so
    // the user cannot close it while the upload runs.
    mProgressDialog = new ProgressDialog(context);
	mProgressDialog.setTitle(context.getResources().getString(R.string.synchronization));
    mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    mProgressDialog.setCancelable(false);
	mProgressDialog.show();
	}

/**
 * Runs whether or not any step failed. The dialog closes, the toast appears only if failed was
 * set, and then a cloud screen is started.
 */
protected void onPostExecute(Void result) {
	if(mProgressDialog!=null)
	if (mProgressDialog.isShowing())
	{
	mProgressDialog.dismiss();
	}
	if (failed)
	Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
	// "mobile" in any letter case opens Cloud_Mobile; every other value opens Cloud.
	if(version.equalsIgnoreCase("mobile"))
	{
	Intent cloud= new Intent(context, Cloud_Mobile.class);
    context.startActivity(cloud);
	}else{
	Intent cloud= new Intent(context, Cloud.class);
    context.startActivity(cloud);
		}
}
         /**
          * Upper-cases the first letter after the start or after whitespace and keeps every other
          * character as it is. Non-letters do not use up the flag, so "2nd gen" becomes "2Nd Gen".
          * Null or empty input is returned unchanged.
          */
         private static String capitalize(String str) {
            if(TextUtils.isEmpty(str)) {
                return str;
            }
            char[] arr = str.toCharArray();
            boolean capitalizeNext = true;
            String phrase = "";
            for (char c : arr) {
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
      * If the model already begins with the manufacturer, only the model is shown, so "maker" with
      * "maker m1" gives "Maker M1". Otherwise the manufacturer is prefixed and the model is left
      * uncapitalized, so "maker" with "m1" gives "Maker m1".
      */
     public static String getDeviceName() {
       String manufacturer =  Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
        }
	/**
	 * Despite the name, this is true for any existing file or directory at ref. It is false for
	 * null, when the storage permission is not granted, or when nothing exists there.
	 */
	public boolean dir_exists(String ref) {
		if(ref!=null){
		if (checkWriteExternalPermission()){   
		  File dir = new File(ref);
		  return dir.exists();
		}
		}
		return false;
	}
	/**
	 * Returns true only when the check reports PERMISSION_GRANTED for this process or its caller.
	 * Below API 23, the same storage permission is checked as on 23 to 32.
	 */
	private boolean checkWriteExternalPermission(){
        // API 33 and above checks READ_MEDIA_IMAGES. Below 33 it checks WRITE_EXTERNAL_STORAGE.
        String permission = (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M && android.os.Build.VERSION.SDK_INT<android.os.Build.VERSION_CODES.TIRAMISU) ? "android.permission.WRITE_EXTERNAL_STORAGE" : (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.TIRAMISU) ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }
	/**
	 * Returns DEVISE from the last SETTINGAPP row whose INSTALLDATE equals date, excluding id 1.
	 * If no row matches, it returns "1".
	 */
	public String roles(String date) 
	{  
	String roles="1";
    Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE =? AND id!='1' ", new String[]{String.valueOf(date)});
    if  (cursor.moveToFirst()) {
	do{
	roles= cursor.getString(cursor.getColumnIndexOrThrow("DEVISE"));
	}while (cursor.moveToNext());
    } 
	cursor.close();
    return roles; 
	}
    /**
     * Returns the NAME of the last CATEGORY row with this id, or "" when none matches. A null id
     * is passed through String.valueOf, so it is looked up as the text "null".
     */
    public String GetCat(String Cat_Id) 
	{  
	String roles="";
	Cursor cursor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE id =? ", new String[]{String.valueOf(Cat_Id)});
    if  (cursor.moveToFirst()) {
	do{
	roles= cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
	}while (cursor.moveToNext());
    } 
	cursor.close();
    return roles; 
	}

	}
