/*
 * Registers the device with a cloud service, then lets the user push data to it. onCreate runs
 * GetPeriodCloud, getPin and syn in that order. These read the local SQLite tables PERIOD_CLOUD
 * and DEVISE_APP to choose between the sign-up layout and the sync layout, and fill the sync
 * spinner. The activation button passes a runtime permission check, directly or through
 * onRequestPermissionsResult, before reaching SendDatas, which posts serial, email and password
 * and, on a good reply, replaces the CLOUDS row and starts SendCloud_Mobile. The sync button turns
 * the spinner position into the shared month, islicense and IsSales fields for ResentOffline, or
 * runs SynCloud, passing the pin and CodeActive that getPin loaded.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activation du cloud restaurant
 */

public class Cloud_Mobile extends BaseActivity_Mobile {
    /**
     * Request code for both permission requests; onRequestPermissionsResult matches the literal 5,
     * so changing this value alone would stop the send from resuming after a grant.
     */
    private static int RESULT_PERMISSION = 5;
    public Button buy;
    public TextView crest ;
    public TextView devicename ;
    public EditText emails ;
    ProgressBar load;
    private SQLiteDatabase mydb;
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;
    public EditText pass ;
    public EditText serial ;
    public Button starts;
    public Button synsales;
    public TextView textView1;
    public TextView textView6;
    private String email = "";
    private String Pays = "";
    /**
     * Device PIN read by getPin from DEVISE_APP, shown in devicename and handed to
     * SendCloud_Mobile and ResentOffline; it stays empty until such a row exists.
     */
    private String pin = "";
    /**
     * Activation code from DEVISE_APP, passed to SynCloud and ResentOffline; getPin resets it to
     * empty when that table has no row.
     */
    private String CodeActive = "";
    private String User = "";
    /**
     * month, islicense and IsSales are set by the sync click handler and read by ResentOffline.
     * They persist between clicks, so a choice that does not assign one keeps its earlier value.
     */
    String month = "";
    boolean islicense = false;
    boolean IsSales=true;

    private Spinner spinnersynsales;

    /* Chargez l'activité */
    @Override
    public void onCreate(Bundle s) {
        super.onCreate(s);
        setContentView(R.layout.cloud_mobile);
        setTitle(getResources().getString(R.string.cloud_restoration));
        // Opens the private "posystem" database, creating it if absent; every query in this
        // activity goes through this handle.
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);

        /* menu layout */
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
        set(navMenuTitles, navMenuIcons);
        Bundle param4 = getIntent().getExtras();
        // A non-empty "end" extra shows the sync-finished alert, so a screen that returns here
        // after a sync can pass it to report completion.
        if (param4 != null) {
            String SyncData = param4.getString("end");
            if (SyncData.length() != 0) alertbox(getResources().getString(R.string.synend), getResources().getString(R.string.synchronization), this);
        }
        buy = (Button) findViewById(R.id.button1);
        load = (ProgressBar) findViewById(R.id.load);
        starts = (Button) findViewById(R.id.actived);
        synsales = (Button) findViewById(R.id.synsales);
        spinnersynsales = (Spinner) findViewById(R.id.spinnersynsales);
        serial = (EditText) findViewById(R.id.editText1);
        emails = (EditText) findViewById(R.id.email);
        devicename = (TextView) findViewById(R.id.devicename);
        crest = (TextView) findViewById(R.id.crest);
        pass = (EditText) findViewById(R.id.pass);
        textView1 = (TextView) findViewById(R.id.textView1);
        textView6  =(TextView) findViewById(R.id.textView6);

        // crest is cleared and hidden (8 is View.GONE) before GetPeriodCloud, which may show it
        // again with the remaining days.
        crest.setText(null);
        crest.setVisibility(8);
        GetPeriodCloud();
        // getPin runs after GetPeriodCloud, so its visibility settings for crest, spinner and sync
        // button win. An empty DEVISE_APP hides the sync controls even if PERIOD_CLOUD had shown
        // them.
        getPin();
        syn();
        // Spinner positions follow the list built in syn: 0 is the license entry, 1 runs SynCloud,
        // and 2 to 13 are the months of the current year. For example, position 4 sets month "03",
        // islicense false and IsSales true.
        synsales.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                load.setVisibility(View.VISIBLE);
                if (spinnersynsales.getSelectedItemPosition() == 0) {
                    // Position 0 leaves month untouched, so ResentOffline receives whatever month
                    // an earlier click set, or "" on the first click.
                    islicense = true;
                    IsSales=false;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 1) {
                    // Position 1 only starts SynCloud; the check below keeps it from also starting
                    // ResentOffline.
                    SynCloud task = new SynCloud(Cloud_Mobile.this, CodeActive,"mobile");
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                }
                else if(spinnersynsales.getSelectedItemPosition() == 2) {
                    month = "01";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 3) {
                    month = "02";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 4) {
                    month = "03";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 5) {
                    month = "04";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 6) {
                    month = "05";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 7) {
                    month = "06";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 8) {
                    month = "07";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 9) {
                    month = "08";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 10) {
                    month = "09";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 11) {
                    month = "10";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 12) {
                    month = "11";islicense = false;
                    IsSales=true;
                }
                else if(spinnersynsales.getSelectedItemPosition() == 13) {
                    month = "12";islicense = false;
                    IsSales=true;
                }
                
                // Every position except 1 ends here, sending the fields just set together with
                // CodeActive and pin.
                if(spinnersynsales.getSelectedItemPosition() != 1) {
                    ResentOffline task = new ResentOffline(Cloud_Mobile.this, CodeActive, month, islicense,IsSales,"mobile",pin);
                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                }
            }
        });

        starts.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // The permission asked for depends on the SDK. Versions 23 to 32 ask for
                // WRITE_EXTERNAL_STORAGE, 33 and above ask for READ_MEDIA_IMAGES, and below 23 no
                // runtime request is made. Once the permission is granted, an empty serial shows
                // an alert instead of sending.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    if (!(ContextCompat.checkSelfPermission(Cloud_Mobile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED))
                    {
                        ActivityCompat.requestPermissions(Cloud_Mobile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_PERMISSION);
                    }
                    else{
                        if(serial.getText().toString().isEmpty()) alertbox(getResources().getString(R.string.entercloud), getResources().getString(R.string.app_name), Cloud_Mobile.this);
                        else SendDatas();
                    }
                }
                else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (!(ContextCompat.checkSelfPermission(Cloud_Mobile.this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED))
                    {
                        ActivityCompat.requestPermissions(Cloud_Mobile.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, RESULT_PERMISSION);
                    }
                    else{
                        if(serial.getText().toString().isEmpty()) alertbox(getResources().getString(R.string.entercloud), getResources().getString(R.string.app_name), Cloud_Mobile.this);
                        else SendDatas();
                    }
                } else{
                    if(serial.getText().toString().isEmpty()) alertbox(getResources().getString(R.string.entercloud), getResources().getString(R.string.app_name), Cloud_Mobile.this);
                    else SendDatas();
                }
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                // Opens the cloud purchase page in whatever app handles ACTION_VIEW for a web
                // link.
                Intent in = new Intent("android.intent.action.VIEW");
                in.setData(Uri.parse("https://www.pos-vendor.example/cloud/"));
                startActivity(in);
            }
        });
    }

    public void Settings() {
        // Keeps PAYS from the SETTINGS row with id '1'; with several matches the last one wins,
        // and with none Pays keeps its value.
        Cursor localCursor = this.mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (localCursor.moveToFirst()) {
            do {
                this.Pays = localCursor.getString(localCursor.getColumnIndexOrThrow("PAYS"));
            } while (localCursor.moveToNext());
        }
    }

    /**
     * Posts the form synchronously, reads the whole reply, and treats a non-empty "lastname" in
     * the returned JSON array as acceptance. Any failure along the way ends in the "incorrect"
     * branch.
     */
    public void SendDatas() {
        String str1 = "";
        String str3 = "";
        String str4 = "";
        // The scheme is kept apart and joined to host and path when the request URL is built.
        String str2="https";
        InputStream localObject1 = null;
        boolean threadPolicySet = false;
        try {
            // A permit-all thread policy lets the blocking OkHttp call below run on the calling
            // thread, which is the UI thread when reached from a click, without StrictMode's
            // network check.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            threadPolicySet = true;
        }
        catch (Exception localException1) {
            Log.e("log_tag", "Error in http connection " + localException1.toString());
        }

        // the request is only sent once network access on this thread is permitted
        if (threadPolicySet) {
            try {
                // Dashes are stripped only for the request: "AB-12-CD" is sent as "AB12CD", while
                // the CLOUDS row and SendCloud_Mobile get the serial as typed.
                FormBody formBody = new FormBody.Builder()
                        .add("SERIAL", serial.getText().toString().replaceAll("-",""))
                        .add("EMAIL", emails.getText().toString())
                        .add("PASS", pass.getText().toString())
                        .build();

                Request request = new Request.Builder()
                        .url(str2+"://www.pos-vendor.example/getcloud/getpincloud.php")
                        .post(formBody).build();

                OkHttpClient client = new OkHttpClient();
                // Any exception here is swallowed and leaves localObject1 null. The reader below
                // then fails and logs, str3 stays "", and the JSON parse throws into the
                // "incorrect" branch.
                okhttp3.Response response = client.newCall(request).execute();
                localObject1 = response.body().byteStream();
            } catch (Exception e) {
            }
        }

        try {
            // The reply is decoded as ISO-8859-1 with an 8-character buffer, and its lines are
            // rejoined with "\n".
            BufferedReader localBufferedReader = new BufferedReader(new InputStreamReader((InputStream)localObject1, "iso-8859-1"), 8);
            StringBuilder localStringBuilder = new StringBuilder();
            while ((str4 = localBufferedReader.readLine()) != null) {
                localStringBuilder.append(str4 + "\n");
            }
            ((InputStream)localObject1).close();
            str3 = localStringBuilder.toString();
        } catch (Exception localException2) {
            Log.e("log_tag", "Error converting result " + localException2.toString());
        }

        try {
            // The reply must be a JSON array of objects with "lastname". The loop keeps the last
            // element's value, so an empty array leaves str1 "" and a missing key throws
            // JSONException; both lead to the rejection UI.
            JSONArray localJSONArray = new JSONArray(str3);
            for (int k = 0; k < localJSONArray.length(); k++) {
                JSONObject localObject = localJSONArray.getJSONObject(k);
                str1 = localObject.getString("lastname");
            }

            if (str1.length() != 0) {
                // The button is relabelled and disabled so the activation cannot be sent twice
                // from this screen.
                starts.setText(getResources().getString(R.string.wait));
                starts.setBackgroundColor(Color.parseColor("#1b7300"));
                starts.setEnabled(false);
                String Dates = new SimpleDateFormat("yyyyMMdd").format(new Date());
                new SimpleDateFormat("yyyyMMdd").format(new Date());

                // CLOUDS is emptied first so it holds exactly one row: the typed serial, today's
                // date as yyyyMMdd, and DATEBPS '1'.
                mydb.execSQL("DELETE FROM CLOUDS");
                mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES (?, ?, '1');", new Object[]{serial.getText().toString(), Dates});
                SendCloud_Mobile task = new SendCloud_Mobile(this, serial.getText().toString(),pin);
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
                Toast.makeText(this, getResources().getString(R.string.savechange), Toast.LENGTH_LONG).show();
                // DEVISE_APP is re-read so the layout switches to the sync view if a row is now
                // present.
                getPin();
            }
            else {
                // On rejection the password is cleared and the purchase button is shown again.
                pass.setText(null);
                alertbox(getResources().getString(R.string.incorrect), getResources().getString(R.string.app_name), this);
                buy.setVisibility(View.VISIBLE);
                textView1.setText(getResources().getString(R.string.getcloud));
            }
        } catch (JSONException localJSONException) {
            pass.setText(null);
            alertbox(getResources().getString(R.string.incorrect), getResources().getString(R.string.app_name), this);
            buy.setVisibility(View.VISIBLE);
            textView1.setText(getResources().getString(R.string.getcloud));
        }
    }

    public void getPin() {
        // The first DEVISE_APP row selects the sync layout, with login fields hidden and
        // activation code and device name shown. No row selects the sign-up layout and clears
        // CodeActive.
        Cursor localCursor = this.mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP  LIMIT 1", null);
        if (localCursor.moveToFirst()) {
            do {
                buy.setVisibility(8);
                this.pin = localCursor.getString(localCursor.getColumnIndexOrThrow("PIN"));
                textView1.setText(getResources().getString(R.string.yourcloud)+" : "+localCursor.getString(localCursor.getColumnIndexOrThrow("ACTIVATECODE")));
                CodeActive = localCursor.getString(localCursor.getColumnIndexOrThrow("ACTIVATECODE"));
                devicename.setText(getDeviceName()+" #"+ this.pin);
                emails.setVisibility(8);
                pass.setVisibility(8);
                starts.setVisibility(8);
                textView6.setVisibility(8);
                serial.setVisibility(8);
                crest.setVisibility(View.VISIBLE);
                spinnersynsales.setVisibility(View.VISIBLE);
                synsales.setVisibility(View.VISIBLE);
            } while (localCursor.moveToNext());
        }
        else {
            spinnersynsales.setVisibility(8);
            synsales.setVisibility(8);
            load.setVisibility(8);
            buy.setVisibility(View.VISIBLE);
            CodeActive = "";
            emails.setVisibility(View.VISIBLE);
            pass.setVisibility(View.VISIBLE);
            starts.setVisibility(View.VISIBLE);
            textView6.setVisibility(View.VISIBLE);
            serial.setVisibility(View.VISIBLE);
            crest.setVisibility(8);
        }
        localCursor.close();
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves all other
     * characters as they are; null or empty input is returned unchanged. A non-letter does not use
     * up the capital, so "samsung sm-g" becomes "Samsung Sm-g" and "2go" becomes "2Go".
     */
    private static String capitalize(String text) {
        if (TextUtils.isEmpty(text)) return text;
        char[] chars = text.toCharArray();
        boolean capitalizeNext = true;
        String result = "";
        int i = chars.length;
        for (int j = 0; ; j++) {
            if (j >= i) return result;
            char c = chars[j];
            if ((capitalizeNext) && (Character.isLetter(c))) {
                capitalizeNext = false;
                result = result + Character.toUpperCase(c);
            } else {
                if (Character.isWhitespace(c)) capitalizeNext = true;
                result = result + c;
            }
        }
    }

    /**
     * The prefix test is case-sensitive. Manufacturer "abc" with model "abc x1" gives "Abc X1",
     * while model "X1" gives "Abc X1" built from the capitalized manufacturer and the raw model.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) return capitalize(model);
        return capitalize(manufacturer) + " " + model;
    }

    public void getMail() {
        // Keeps EMAIL from the SETTINGAPP row with id '1', leaving email unchanged when there is
        // no row.
        Cursor localCursor = this.mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1'  LIMIT 1", null);
        if (localCursor.moveToFirst()) {
            do {
                this.email = localCursor.getString(localCursor.getColumnIndexOrThrow("EMAIL"));
            } while (localCursor.moveToNext());
        }
    }

    public void ActiveUsers() {
        // Takes ACTIVEUSER from the first row whose value is not empty.
        Cursor localCursor = this.mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (localCursor.moveToFirst())
            do
                this.User = localCursor.getString(localCursor.getColumnIndexOrThrow("ACTIVEUSER"));
            while (localCursor.moveToNext());
        localCursor.close();
    }

    /**
     * Returns the REST day count from PERIOD_CLOUD and sets crest and the sync controls to match.
     * A numeric REST shows the controls, while a non-numeric REST or no row hides them and returns
     * 0. With LIMIT 1 the loop runs at most once, and each continue goes straight to the
     * moveToNext check.
     */
    public int GetPeriodCloud() {
        int i = 0;
        Cursor localCursor;
        localCursor = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD  LIMIT 1", null);
        if (localCursor.moveToFirst()) {
            do {
                if (isStringInt(localCursor.getString(localCursor.getColumnIndexOrThrow("REST")).toString())) {
                    i = localCursor.getInt(localCursor.getColumnIndexOrThrow("REST"));
                    // REST "12" shows the expiry text with 12 days; "0" or a negative value shows
                    // the expired text, yet the sync controls are still shown.
                    if(i<=0) {
                        crest.setText(getResources().getString(R.string.cloudexpire));
                    }
                    else crest.setText(getResources().getString(R.string.expire) + " " + i + " " + getResources().getString(R.string.days));
                    crest.setVisibility(View.VISIBLE);
                    spinnersynsales.setVisibility(View.VISIBLE);
                    synsales.setVisibility(View.VISIBLE);
                    continue;
                }
                crest.setText(null);
                crest.setVisibility(8);
                spinnersynsales.setVisibility(8);
                synsales.setVisibility(8);
                load.setVisibility(8);
                continue;
            } while (localCursor.moveToNext());
        }
        else {
            crest.setText(null);
            crest.setVisibility(8);
            spinnersynsales.setVisibility(8);
            synsales.setVisibility(8);
            load.setVisibility(8);
        }
        localCursor.close();
        return i;
    }

    /**
     * Builds an Error dialog for the given activity, shows it, then turns off cancelling, so it
     * must be dismissed through its own controls.
     */
    public void alertbox(final String message, final String title, Activity from) {
        Error err = new Error(message, title, from);
        err.show();
        err.setCancelable(false);
    }

    /**
     * Integer.parseInt accepts an optional sign and decimal digits within int range. "007" and
     * "-3" give true; "3.5", "" and null give false, since parseInt reports null as
     * NumberFormatException.
     */
    public boolean isStringInt(String num) {
        try {
            Integer.parseInt(num);
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 5: {
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED)
                        {
                            if(serial.getText().toString().isEmpty()) alertbox(getResources().getString(R.string.entercloud), getResources().getString(R.string.app_name), this);
                            else SendDatas();
                        }
                    }
                    else if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED)
                        {
                            if(serial.getText().toString().isEmpty()) alertbox(getResources().getString(R.string.entercloud), getResources().getString(R.string.app_name), this);
                            else SendDatas();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {}

    public static boolean isValid(String email)
    {
        String EMAIL_STRING = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$";
        return Pattern.compile(EMAIL_STRING, Pattern.CASE_INSENSITIVE).matcher(email).matches();
    }

    public void syn(){
        // The year uses US-locale digits so the labels show Western numerals in any device locale.
        String lYear = new SimpleDateFormat("yyyy", Locale.US).format(Calendar.getInstance().getTime());
        // Fourteen entries are added in the order the sync handler assumes: license, the SynCloud
        // entry, then the months 01 to 12 of the current year. Reordering them would change what
        // each position sends.
        List<String> list = new ArrayList<String>();
        list.add(getResources().getString(R.string.sycl));
        list.add(getResources().getString(R.string.sypf));
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/01");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/02");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/03");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/04");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/05");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/06");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/07");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/08");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/09");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/10");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/11");
        list.add(getResources().getString(R.string.sysales)+" : "+lYear+"/12");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(Cloud_Mobile.this, android.R.layout.simple_spinner_item, list);
        // The open dropdown uses single-choice rows, while the closed spinner uses the simple item
        // layout.
        dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);

        // Looks up the same view as the spinnersynsales field and attaches the adapter to it.
        Spinner aRegions = (Spinner) findViewById(R.id.spinnersynsales);
        aRegions.setAdapter(dataAdapter);
    }
}
