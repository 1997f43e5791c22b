/*
 * Runs the licence screen. It loads the owner's email and country from the local posystem
 * database, warns when the trial is running out, and offers three buttons. Activate passes the
 * typed serial to PortActive_Mobile in the background. Buy posts email and country to the vendor
 * server, then opens a purchase page in the device language. Continue moves on to Tables_Mobile.
 * active() checks a serial against the server and, when one comes back, marks SETTINGAPP active
 * and opens Started_Mobile. The database must be open before getMail, Settings and Expired run,
 * and Expired also needs the crest view already bound.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offers_Mobile  extends AppCompatActivity {
	/**
	 * Shared handle to the posystem database, opened in onCreate and used by every query in this
	 * class.
	 */
	private SQLiteDatabase mydb;
	public Button		  buy,continu;
	public EditText 	  serial;
	public TextView		  crest;
	public Button		  starts;
	/**
	 * Filled with email by getMail and Pays by Settings from row id 1; both stay empty when that
	 * row is missing and are sent as they are by ReadData.
	 */
	private String	      email="";
	private	String		  Pays="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.offers_mobile);
		// *********Open DB ****//
		mydb    = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
		getMail();
		Settings();
		Bundle extras = getIntent().getExtras();

			// A non-empty data extra in the launching intent shows the invalid-licence dialog as
			// soon as the screen opens.
			if (extras != null && extras.getString("data").length() != 0) {
				alertbox(getResources().getString(R.string.invalid), getResources().getString(R.string.app_name), this);
			}

		buy      =(Button)findViewById(R.id.button1);
		serial   =(EditText)findViewById(R.id.editText1);
		crest   =(TextView)findViewById(R.id.crest);
		starts   =(Button)findViewById(R.id.actived);
		continu  =(Button)findViewById(R.id.active);
		setTitle(getResources().getString(R.string.buyourlecence));
		// Runs only after crest is bound, because it shows or hides that view.
		Expired();
		starts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Spaces are stripped from the serial before it is handed over; the thread pool
				// executor lets this task run alongside other AsyncTasks instead of waiting in the
				// serial queue.
				new PortActive_Mobile(Offers_Mobile.this, serial.getText().toString().replace(" ", "")).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				starts.setText(getResources().getString(R.string.wait));
				starts.setBackgroundColor(Color.parseColor("#1b7300"));
				// Disabling the button blocks repeated submissions, and nothing in this class
				// enables it again.
				starts.setEnabled(false);
			}
		});
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Runs synchronously on the UI thread before the browser opens, so the tap waits
				// until the post finishes or fails.
				ReadData();
				String url="https://www.shopvendor.example/buy-now/";

				// The device language picks the page; any language other than the five listed
				// keeps the English default.
				if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
					url = "https://www.shopvendor.example/buy-now/";
				}else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
					url = "https://www.shopvendor.example/fr-buy-now/";
				}else if (Locale.getDefault().getLanguage().equalsIgnoreCase("it")){
					url = "https://www.shopvendor.example/it-buy-now/";
				}else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")){
					url = "https://www.shopvendor.example/pt-buy-now/";
				}else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")){
					url = "https://www.shopvendor.example/de-buy-now/";
				}else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")){
					url = "https://www.shopvendor.example/es-buy-now/";
				}
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});
		continu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent si = new Intent(getApplicationContext(),Tables_Mobile.class);
				startActivity(si);
			}
		});
	}

	/**
	 * Left empty so the back key does nothing and the user leaves only through continue or a
	 * successful activation.
	 */
	@Override
	public void onBackPressed() {

	}
	/**
	 * Reads PAYS from SETTINGS row id 1 into Pays; if several rows came back the last would win,
	 * and no row leaves Pays empty.
	 */
	public void Settings(){

		Cursor cursor1 = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
		if (cursor1.moveToFirst()) {
			do {
				Pays=cursor1.getString(cursor1.getColumnIndexOrThrow("PAYS"));
			} while(cursor1.moveToNext());}

	}

	/**
	 * Same pattern as Settings, reading EMAIL from SETTINGAPP row id 1 into email.
	 */
	public void getMail(){

		Cursor cursor1 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
		if (cursor1.moveToFirst()) {
			do {
				email=cursor1.getString(cursor1.getColumnIndexOrThrow("EMAIL"));
			} while(cursor1.moveToNext());}

	}



	/**
	 * Posts email and country to the insert_buy endpoint; the response is never read and any
	 * failure is swallowed, so the buy flow continues regardless.
	 */
	public void ReadData() {
		String http="";
		new Pseudo_ID();
		try {
			// Relaxing the thread policy lets the blocking network call below run on the main
			// thread without StrictMode rejecting it.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			http="https";

		}
		catch(Exception e)
		{
			Log.e("log_tag", "Error in http connection "+e.toString());
			return;
		}
		try
		{
			RequestBody formBody = new FormBody.Builder().add("email",email).add("country",Pays).build();
			okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
			Request request = new Request.Builder().url(http+"://www.shopvendor.example/softcloud/insert_buy.php").post(formBody).build();
			Response response= client.newCall(request).execute();
		}
		catch(Exception e)
		{

		}

	}




	/**
	 * Sends the serial with dashes removed, plus the pseudo unique ID under the MAC field, to
	 * getnewserials, then reads the reply as a JSON array. If the request fails, inputStream stays
	 * null and reading it throws and is logged. Result then stays empty, new JSONArray("") throws
	 * JSONException, and the user sees the invalid dialog.
	 */
	public void active(){
		String http="";
		Pseudo_ID tManager = new Pseudo_ID();
		InputStream inputStream = null;
		try
		{
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);

			http="https";
			RequestBody formBody = new FormBody.Builder().add("SERIAL",serial.getText().toString().replaceAll("-","")).add("MAC",tManager.getPsuedoUniqueID() ).build();
			okhttp3.OkHttpClient client = new okhttp3.OkHttpClient();
			Request request = new Request.Builder().url(http+"://www.shopvendor.example/service/getnewserials.php").post(formBody).build();
			Response response= client.newCall(request).execute();
			ResponseBody entity = response.body();
			inputStream = entity.byteStream();
		}
		catch(Exception e)
		{
			Log.e("log_tag", "Error in http connection "+e.toString());
		}
		String result = "";
		try
		{
			// The body is decoded as ISO-8859-1 and rejoined line by line with newline endings
			// before parsing.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "iso-8859-1"),8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			inputStream.close();
			result=sb.toString();
		}
		catch(Exception e)
		{
			Log.e("log_tag", "Error converting result "+e.toString());
		}

		try{
			String SERIAL="";
			JSONArray jArray = new JSONArray(result);
			// Only the last element's SERIAl value survives; an element lacking that key throws
			// JSONException and ends in the invalid dialog.
			for(int i=0;i<jArray.length();i++){
				JSONObject json=null;
				json = jArray.getJSONObject(i);
				SERIAL=json.getString("SERIAl");
			}

			// An empty array or an empty value leaves SERIAL blank and falls through to the
			// invalid dialog.
			if(SERIAL.length()!=0){
				// With no WHERE clause every SETTINGAPP row is marked active; DEVISE receives the
				// serial exactly as typed, dashes included.
				mydb.execSQL("UPDATE SETTINGAPP SET ACTIVE='1' , DEVISE=? ", new Object[]{serial.getText().toString()});
				startActivity (new Intent(getBaseContext(), Started_Mobile.class));
			}else{
				alertbox(getResources().getString(R.string.invalid), getResources().getString(R.string.app_name), this);
			}
		}
		catch(JSONException e)
		{
			alertbox(getResources().getString(R.string.invalid), getResources().getString(R.string.app_name), this);
		}


	}

	/**
	 * Shows the package's Error dialog and makes it non-cancelable, so back presses and outside
	 * touches do not close it.
	 */
	public void alertbox(String title, String mymessage, final Activity a)
	{

		Error dialog = new Error(title, mymessage,a);
		dialog.show();
		dialog.setCancelable(false);
	}
	/**
	 * Checks the trial only while some SETTINGAPP row has ACTIVE='0'. Today and INSTALLDATE are
	 * both read as yyyyMMdd, so the difference is in whole days. At 14 days or more the expired
	 * text shows. From 10 to 13 days it shows 15 minus the days, so 12 days gives 3. Under 10 days
	 * crest is hidden.
	 */
	public void Expired(){
		Cursor cursor = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ", null);
		if (cursor.moveToFirst()) {
			do {
				String dedine_Date;
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
				dedine_Date = sdf.format(new Date());
				SimpleDateFormat dfDate = new SimpleDateFormat("yyyyMMdd", java.util.Locale.US);					 
				String d2=cursor.getString(cursor.getColumnIndexOrThrow("INSTALLDATE"));							
				try {
					Date d1=dfDate.parse(dedine_Date);								
					Date d3=dfDate.parse(d2);
					long diff = d1.getTime() - d3.getTime();
					if(TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS)>=14){crest.setVisibility(View.VISIBLE);crest.setText(getResources().getString(R.string.trialex));							
					}else{if(TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS)>=10){long ress=15-TimeUnit.DAYS.convert(diff,TimeUnit.MILLISECONDS);crest.setVisibility(View.VISIBLE);crest.setText(getResources().getString(R.string.expire)+" "+(int)ress+" "+getResources().getString(R.string.days));}
					else{crest.setVisibility(View.GONE);}
					}
				} catch (ParseException e) {
					// An unparsable INSTALLDATE is only printed, and crest keeps whatever
					// visibility it had.
					e.printStackTrace();
				}
			} while (cursor.moveToNext());}
		cursor.close();

	}
}
