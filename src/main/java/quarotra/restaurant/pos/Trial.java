/*
 * Licence screen with a serial field, an activate button and a buy button. onCreate loads the
 * stored email from SETTINGAPP and the country from SETTINGS. It also shows the invalid-licence
 * box when started with a non-empty "data" extra. Activate passes the typed serial to PostActive
 * on the thread-pool executor and locks the button. Buy posts email and country to the sales
 * endpoint, then opens a purchase page chosen by the device language. active posts the serial with
 * a device id and reads a JSON reply. A non-empty serial marks the app active and opens Started;
 * anything else shows the invalid box.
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

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Trial extends AppCompatActivity {

    /**
     * Filled by getMail and Settings in onCreate; they stay empty if those rows are missing, and
     * ReadData sends them as they are.
     */
    private String email = "", Pays = "";
    private SQLiteDatabase mydb;
    public Button buy, starts;
    public EditText serial;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.trial);

        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        // Both reads run before the buttons are wired, so the values ReadData posts are loaded
        // before any tap.
        getMail();
        Settings();

        Bundle anExtra = getIntent().getExtras();
        // Any non-empty "data" extra shows the invalid-licence box as soon as the screen opens;
        // with no extras nothing is shown.
        if (anExtra != null) {
            String data = anExtra.getString("data");
            if (data.length() != 0) {
                alertbox(getResources().getString(R.string.invalid), this.getResources().getString(R.string.app_name), this);
            }
        }

        buy = (Button) findViewById(R.id.button1);
        starts = (Button) findViewById(R.id.actived);
        serial = (EditText) findViewById(R.id.editText1);

        setTitle(getResources().getString(R.string.buyourlecence));

        starts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String value = serial.getText().toString();
                // The serial is read now and handed to PostActive, which runs on the shared thread
                // pool rather than the UI thread.
                new PostActive(Trial.this, value).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

                // The button shows the wait text and is disabled, so further taps do nothing;
                // nothing in this class enables it again.
                starts.setText(getResources().getString(R.string.wait));
                starts.setBackgroundColor(Color.parseColor("#1b7300"));
                starts.setEnabled(false);
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // ReadData runs on the UI thread and blocks until the post finishes or fails; it
                // catches its own errors, so the browser always opens afterwards.
                ReadData();

                String url = "https://www.vendor.example/buy-now/";

                // The device language picks a localised page; "en" and any unlisted language keep
                // the default set above, so a "ja" device gets the default page.
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                    url = "https://www.vendor.example/buy-now/";
                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")) {
                    url = "https://www.vendor.example/fr-buy-now/";
                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("it")) {
                    url = "https://www.vendor.example/it-buy-now/";
                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")) {
                    url = "https://www.vendor.example/pt-buy-now/";
                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")) {
                    url = "https://www.vendor.example/de-buy-now/";
                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")) {
                    url = "https://www.vendor.example/es-buy-now/";
                } else if (Locale.getDefault().getLanguage().equalsIgnoreCase("nl")) {
                    url = "https://www.vendor.example/nl-buy-now/";
                }

                // ACTION_VIEW with a web Uri hands the page to the system browser or chooser.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

    }

    /**
     * Reads PAYS from the SETTINGS row with id 1; the loop keeps the last value read, and with no
     * row Pays stays empty.
     */
    public void Settings() {

        Cursor PAYS_A = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);

        if (PAYS_A.moveToFirst()) {

            do {
                Pays = PAYS_A.getString(PAYS_A.getColumnIndexOrThrow("PAYS"));

            } while (PAYS_A.moveToNext());

        }
    }

    /**
     * Same pattern as Settings, reading EMAIL from the SETTINGAPP row with id 1.
     */
    public void getMail() {

        Cursor L_A = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);

        if (L_A.moveToFirst()) {

            do {
                email = L_A.getString(L_A.getColumnIndexOrThrow("EMAIL"));

            } while (L_A.moveToNext());

        }

    }

    /**
     * Sends a blocking form POST of email and country; the response is not read and any failure is
     * only logged.
     */
    public void ReadData() {

        new Pseudo_ID();

        try {

            // Allowing everything in the thread policy lets this synchronous network call run on
            // the calling thread, including the UI thread when called from the buy button.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // API levels above 22 use https and 22 or lower use http; the second check only
            // repeats the default.
            String protocol = "http";
            if (Build.VERSION.SDK_INT > 22)
                protocol = "https";

            if (Build.VERSION.SDK_INT <= 22)
                protocol = "http";

            RequestBody body = new FormBody.Builder()
                    .add("email", email)
                    .add("country", Pays)
                    .build();
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(protocol.concat("://www.vendor.example/sales/insert_buy.php"))
                    .post(body)
                    .build();
            // execute() blocks until the server replies; the returned Response is discarded.
            client.newCall(request).execute();

        } catch (Exception e) {

            Log.e("log_tag", "Error in http connection " + e.toString());

        }

    }

    /**
     * Blocking activation check in three stages: post the serial and device id, read the body into
     * a string, then parse it as a JSON array. Each stage catches its own errors. A failed request
     * leaves the stream null, so reading fails, the text stays empty and parsing ends in the
     * invalid-licence box.
     */
    public void active() {

        new Pseudo_ID();

        String myResult = "";
        InputStream is = null;

        //the code to get the result from webservice
        try {

            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            String protocol = "http";
            if (Build.VERSION.SDK_INT > 22)
                protocol = "https";

            if (Build.VERSION.SDK_INT <= 22)
                protocol = "http";

            // Dashes are stripped before sending, e.g. "AB-12-CD" goes as "AB12CD"; the device id
            // comes from Pseudo_ID.getPsuedoUniqueID.
            RequestBody body = new FormBody.Builder().add("SERIAL", serial.getText().toString().replaceAll("-", "")).add("MAC", Pseudo_ID.getPsuedoUniqueID()).build();

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(protocol.concat("://www.vendor.example/app/getnewserials.php"))
                    .post(body)
                    .build();
            Response response = client.newCall(request).execute();
            is = response.body().byteStream();

        } catch (Exception e) {

            Log.e("log_tag", "Error in http connection " + e.toString());
        }

        //convert the response to a string
        try {
            // The body is decoded as ISO-8859-1 and rebuilt line by line with a newline after
            // each, which JSONArray treats as whitespace.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();

            myResult = sb.toString();
        } catch (Exception e) {
            Log.e("log_tag", "Error converting result " + e.toString());
        }

        String SERIAL = "";
        try {

            // The reply must be a JSON array of objects; the loop keeps the serial field of the
            // last element, so an empty array leaves SERIAL empty and counts as invalid.
            JSONArray jArray = new JSONArray(myResult);

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json_data = jArray.getJSONObject(i);
                SERIAL = json_data.getString("SERIAl");

            }

            if (SERIAL.length() != 0) {

                // Every SETTINGAPP row gets ACTIVE='1' and DEVISE set to the serial as typed,
                // dashes included, before Started is opened.
                mydb.execSQL("UPDATE SETTINGAPP SET ACTIVE='1' , DEVISE=? ", new String[] { serial.getText().toString() });
                startActivity(new Intent(getBaseContext(), Started.class));


            } else {
                alertbox(getResources().getString(R.string.invalid), this.getResources().getString(R.string.app_name), this);
            }

        } catch (JSONException e) {
            alertbox(getResources().getString(R.string.invalid), this.getResources().getString(R.string.app_name), this);

        }
    }

    @Override
    public void onBackPressed() {
        // The licence check stays in force: Back closes the app instead of returning to the
        // screen that opened this one.
        finishAffinity();
    }

    /**
     * Shows the Error dialog with the given texts and makes it non-cancelable, so Back or an
     * outside tap cannot dismiss it.
     */
    public void alertbox(String title, String message, Activity h) {

        Error info = new Error(title, message, h);

        info.show();
        info.setCancelable(false);

    }

}
