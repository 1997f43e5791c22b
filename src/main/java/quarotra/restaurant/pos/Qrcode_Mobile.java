/*
 * Runs the phone layout of a code registration screen. onCreate loads qrcode_mobile, binds its
 * views and calls getPin, which reads the one QRCODE row from the "posystem" database and sets
 * both the form mode and the pin field. Pressing start calls SendDatas, which posts serial, email
 * and password to an endpoint picked by pin. A non-empty "lastname" in the JSON reply starts
 * SendQrcode_Mobile, replaces the QRCODE row and calls getPin again. Anything else shows an alert.
 * The remaining methods read other local tables or format device and expiry text.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Qrcode_Mobile extends BaseActivity_Mobile {

	public Button buy;
	public TextView textView1, crest, devicename, textView6;
	public Button starts;
	public EditText emails, pass, serial;
	private SQLiteDatabase mydb;
	/**
	 * pin mirrors the stored UNIQUEID, or "" when no code is stored. Only getPin writes it here,
	 * and both the start button and SendDatas branch on it.
	 */
	private String email = "", Pays = "", pin = "";
	private String User = "", CodeActive = "";
	private String[] navMenuTitles;
	private TypedArray navMenuIcons;
	/**
	 * Scheme ("http" or "https") picked in SendDatas by API level and joined to the service path.
	 */
	String urlss = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qrcode_mobile);
		setTitle(getResources().getString(R.string.yourqrcode));
		// Opened before getPin below, which reads QRCODE from it.
		mydb = this.openOrCreateDatabase("posystem", MODE_PRIVATE, null);
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		set(navMenuTitles, navMenuIcons);

		Bundle b = getIntent().getExtras();
		// A non-empty "data" extra in the launching intent raises the invalid alert while the
		// screen is being created.
		if (b != null) {
			String data = b.getString("data");
			if (data.length() != 0) {
				alertbox(getResources().getString(R.string.invalid), Qrcode_Mobile.this);
			}
		}

		buy = (Button) findViewById(R.id.button1);
		textView1 = (TextView) findViewById(R.id.textView1);
		starts = (Button) findViewById(R.id.actived);
		emails = (EditText) findViewById(R.id.email);
		crest = (TextView) findViewById(R.id.crest);
		textView6 = (TextView) findViewById(R.id.textView6);
		pass = (EditText) findViewById(R.id.pass);
		devicename = (TextView) findViewById(R.id.devicename);
		serial = (EditText) findViewById(R.id.editText1);
		// crest starts hidden and is shown only when getPin finds a stored row.
		crest.setText(null);
		crest.setVisibility(View.GONE);

		// Runs after the views are bound because it changes their visibility and text. It also
		// sets pin, which the click handler reads.
		getPin();

		starts.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks the request only when the serial field is empty and no code is stored.
				// After a code is stored, getPin copies it into serial, so the request goes ahead.
				if (serial.getText().toString().isEmpty() && pin == "") {
					alertbox(getResources().getString(R.string.enterqrcode), Qrcode_Mobile.this);
				} else {
					SendDatas();
				}
			}
		});

		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("https://www.vendor.example/qrcode/"));
				startActivity(i);
			}
		});
	}

	/**
	 * Not calling super makes the back key do nothing on this screen.
	 */
	public void onBackPressed() {
		return;
	}

	/**
	 * Does every step synchronously on the calling thread: form fields, post, body read, JSON
	 * parse, then UI and database updates. All failures reach the same alert. If the post throws,
	 * isr stays null, the read throws and is logged, and resulttRet stays "". new JSONArray("")
	 * throws JSONException, so the password is cleared and uopi is shown.
	 */
	public void SendDatas() {
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		new Pseudo_ID();
		String resulttRet = "";
		String URL = "://service.example/sendqrcode/getpin.php";
		// Only the posted serial loses its dashes ("AB-12" is sent as "AB12"). The QRCODE row
		// written on success stores the typed text.
		nameValuePairs.add(new BasicNameValuePair("SERIAL", serial.getText().toString().replaceAll("-", "")));
		nameValuePairs.add(new BasicNameValuePair("EMAIL", emails.getText().toString()));
		nameValuePairs.add(new BasicNameValuePair("PASS", pass.getText().toString()));
		InputStream isr = null;
		try {
			// permitAll disables StrictMode's network-on-main-thread check, so execute below does
			// not throw when called from the click handler.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);
			}

			HttpClient httpclient = new DefaultHttpClient();

			// Older devices use plain http
			if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
				this.urlss = "http";
			} else {
				this.urlss = "https";
			}

			// No stored code selects getqrcodepin.php, a stored one selects getpin.php. This
			// replaces the path set at declaration.
			if (pin == "") {
				URL = "://service.example/sendqrcode/getqrcodepin.php";
			} else {
				URL = "://service.example/sendqrcode/getpin.php";
			}

			HttpPost httppost = new HttpPost(urlss + URL);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			isr = entity.getContent();
		} catch (Exception e) {
			Log.e("log_tag", "Error in http connection " + e.toString());
		}
		try {
			// The body is decoded as ISO-8859-1 and rebuilt line by line, with a newline appended
			// after each line.
			BufferedReader reader = new BufferedReader(new InputStreamReader(isr, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			isr.close();
			resulttRet = sb.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
		}
		try {
			JSONArray jArray = new JSONArray(resulttRet);
			String result = "";
			// Each pass overwrites result, so only the last element counts. An empty array leaves
			// "", and a missing "lastname" throws JSONException; both go to the error branch.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				result = json_data.getString("lastname");
			}

			if (result.length() != 0) {
				// The task receives the typed serial and the pin from before this call; getPin
				// refreshes pin only at the end of this branch.
				SendQrcode_Mobile chuk = new SendQrcode_Mobile(Qrcode_Mobile.this, serial.getText().toString(), pin);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					chuk.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					chuk.execute();
				}
				starts.setText(getResources().getString(R.string.wait));
				starts.setBackgroundColor(Color.parseColor("#1b7300"));
				starts.setEnabled(false);
				// Stamp as year, month and day with no separators. Formatting twice gives the same
				// string.
				SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd");
				String format = s.format(new Date());
				s = new SimpleDateFormat("yyyyMMdd");
				format = s.format(new Date());
				// Clearing the table first keeps QRCODE at one row, matching getPin's LIMIT 1
				// read.
				mydb.execSQL("DELETE FROM QRCODE");
				mydb.execSQL("INSERT INTO QRCODE (UNIQUEID, DATEBP, DATEBPS) VALUES (?, ?, '1');", new Object[] { serial.getText().toString(), format });
				Toast.makeText(Qrcode_Mobile.this, getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
				getPin();
			} else {
				pass.setText(null);
				alertbox(getResources().getString(R.string.uopi), Qrcode_Mobile.this);
				buy.setVisibility(View.VISIBLE);
				textView1.setText(getResources().getString(R.string.getqrcode));
			}
		} catch (JSONException e) {
			pass.setText(null);
			alertbox(getResources().getString(R.string.uopi), Qrcode_Mobile.this);
			buy.setVisibility(View.VISIBLE);
			textView1.setText(getResources().getString(R.string.getqrcode));
		}
	}

	/**
	 * Sets form state from QRCODE. With a row, pin and CodeActive get its UNIQUEID, the code and
	 * device name are shown, and the entry fields are hidden. With no row, both reset to "", the
	 * entry fields and start button are made visible, and crest is hidden. LIMIT 1 keeps the loop
	 * to one pass.
	 */
	public void getPin() {
		pin = "";
		Cursor c = mydb.rawQuery("SELECT UNIQUEID FROM QRCODE LIMIT 1", null);

		if (c.moveToFirst()) {
			do {
				buy.setVisibility(View.GONE);
				pin = c.getString(c.getColumnIndex("UNIQUEID"));
				textView1.setText(getResources().getString(R.string.yourqrcode) + " : " + c.getString(c.getColumnIndex("UNIQUEID")));
				CodeActive = c.getString(c.getColumnIndex("UNIQUEID"));
				devicename.setText(getDeviceName());
				emails.setVisibility(View.GONE);
				pass.setVisibility(View.GONE);
				serial.setText(pin);
				textView6.setVisibility(View.GONE);
				serial.setVisibility(View.GONE);
				crest.setVisibility(View.VISIBLE);
			} while (c.moveToNext());
		} else {
			pin = "";
			buy.setVisibility(View.VISIBLE);
			CodeActive = "";
			serial.setText(null);
			emails.setVisibility(View.VISIBLE);
			pass.setVisibility(View.VISIBLE);
			starts.setVisibility(View.VISIBLE);
			textView6.setVisibility(View.VISIBLE);
			serial.setVisibility(View.VISIBLE);
			crest.setVisibility(View.GONE);
		}

		c.close();
	}

	/**
	 * Uppercases the first letter at the start and after any whitespace; other characters are
	 * copied unchanged, and null or empty input is returned. Only a letter clears the flag, so
	 * "1abc def" becomes "1Abc Def".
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
	 * startsWith is case-sensitive. Manufacturer "google" and model "Pixel 5" give "Google Pixel
	 * 5", while model "google x" is returned alone as "Google X". In the second branch the model
	 * is left as is.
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
	 * Loads EMAIL from the SETTINGAPP row whose id is '1' into email. With no such row, email is
	 * unchanged.
	 */
	public void getMail() {
		Cursor cs = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1'  LIMIT 1", null);

		if (cs.moveToFirst()) {
			do {
				email = cs.getString(cs.getColumnIndex("EMAIL"));
			} while (cs.moveToNext());
		}
	}

	/**
	 * Takes the first non-empty ACTIVEUSER value into User. User is left as it was when the table
	 * has none.
	 */
	public void ActiveUsers() {
		Cursor c = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1  ", null);
		if (c.moveToFirst()) {
			do {
				User = c.getString(c.getColumnIndex("ACTIVEUSER"));
			} while (c.moveToNext());
		}
		c.close();
	}

	/**
	 * Shows REST from PERIOD_CLOUD in crest and returns it. "30" shows the expire text, 30 and the
	 * days text, and returns 30. Zero or below shows cloudexpire. Non-numeric REST, or no row,
	 * hides crest and returns 0.
	 */
	public int GetPeriodCloud() {
		int months = 0;
		Cursor ceP = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD  LIMIT 1", null);
		if (ceP.moveToFirst()) {
			do {
				if (isStringInt(ceP.getString(ceP.getColumnIndex("REST")).toString())) {
					months = ceP.getInt(ceP.getColumnIndex("REST"));
					if (months <= 0) {
						crest.setText(getResources().getString(R.string.cloudexpire));
					} else {
						crest.setText(getResources().getString(R.string.expire) + " " + months + " " + getResources().getString(R.string.days));
					}
					crest.setVisibility(View.VISIBLE);
				} else {
					crest.setText(null);
					crest.setVisibility(View.GONE);
				}
			} while (ceP.moveToNext());
		} else {
			crest.setText(null);
			crest.setVisibility(View.GONE);
		}
		ceP.close();
		return months;
	}

	public void alertbox(String title, final Activity mad) {
		// Error resolves to a class in this package, since java.lang.Error has no such constructor
		// or show method. setCancelable(false) is set after show.
		Error error = new Error(title, "", mad);
		error.show();
		error.setCancelable(false);
	}

	/**
	 * True only if Integer.parseInt takes the whole string: "-7" and "+5" pass, while " 5", "" and
	 * "3000000000" (past int range) fail.
	 */
	public boolean isStringInt(String s) {
		try {
			Integer.parseInt(s);
			return true;
		} catch (NumberFormatException ex) {
			return false;
		}
	}

	public static boolean isValid(String email) {
		String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
		Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(email);
		return matcher.matches();
	}
}
