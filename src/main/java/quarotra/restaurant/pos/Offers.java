/*
 * Drives a licence screen that reports the trial status, starts activation of a typed serial,
 * sends a purchase lead and opens the localized buy page. onCreate opens the posystem database and
 * loads the stored email (getMail) and country (Settings) into fields that ReadData later posts.
 * It then binds the views and only afterwards calls Expired, which needs crest bound. The activate
 * button hands the serial to PortActive on a thread pool; active performs a blocking activation
 * request and, on success, marks SETTINGAPP active and moves to Started. Back is disabled, so the
 * user leaves only through these buttons.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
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
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Offers extends AppCompatActivity {
    private SQLiteDatabase mydb;
    public EditText serial;
    public Button starts;
    public Button buy,continu;
    public TextView crest;
    /**
     * Empty until getMail and Settings run in onCreate; ReadData posts them as they are, so empty
     * strings are sent if no settings row exists.
     */
    private String email ="",Pays="";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers);
        mydb = openOrCreateDatabase("posystem",0,null);

        // Both loads run before any listener can fire, so the buy button always sees the stored
        // values.
        getMail();
        Settings();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any non-empty data extra, whatever its content, shows the invalid alert as soon as
            // the screen opens; without extras nothing is shown.
            String value = extras.getString("data");
            if(value.length() != 0){
                alertbox(getResources().getString(R.string.invalid), getResources().getString(R.string.app_name), Offers.this);
            }
        }
        buy = (Button) findViewById(R.id.button1);
        serial=(EditText)findViewById(R.id.editText1);
        crest= (TextView) findViewById(R.id.crest);
        starts=(Button)findViewById(R.id.actived);
        continu=(Button)findViewById(R.id.active);
        setTitle(getResources().getString(R.string.buyourlecence));
        // Must come after the findViewById calls because it writes to crest.
        Expired();
        starts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Spaces are stripped from the typed serial before it is handed to PortActive,
                // which runs off the UI thread on the shared pool.
                PortActive registr=new PortActive(Offers.this,serial.getText().toString().replace(" ",""));
                registr.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                // The button is relabelled and disabled so the request cannot be started twice
                // while it runs; nothing in this class re-enables it.
                starts.setText(getResources().getString(R.string.wait));
                starts.setBackgroundColor(Color.parseColor("#1b7300"));
                starts.setEnabled(false);
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ReadData blocks the UI thread until its post finishes or fails, and only then is
                // the browser opened. Its failures are swallowed, so the page opens regardless.
                ReadData();
                // Default page, also used for languages other than those listed below.
                String start="https://www.pos-vendor.example/buy-now/";
                if (Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
                    start="https://www.pos-vendor.example/buy-now/";
                }
                else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("fr")){
                    start="https://www.pos-vendor.example/fr-buy-now/";
                }
                else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("it")){
                    start="https://www.pos-vendor.example/it-buy-now/";
                }
                else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("pt")){
                    start="https://www.pos-vendor.example/pt-buy-now/";
                }
                else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("de")){
                    start="https://www.pos-vendor.example/de-buy-now/";
                }
                else  if (Locale.getDefault().getLanguage().equalsIgnoreCase("es")){
                    start="https://www.pos-vendor.example/es-buy-now/";
                }
                Intent myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(Uri.parse(start));
                startActivity(myIntent);
            }
        });
        continu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues to Tables without any activation check.
                Intent i = new Intent(getApplicationContext(), Tables.class);
                startActivity(i);
            }
        });

    }
    public void Settings(){
        // If several rows match, the loop leaves the last PAYS value; with none, Pays stays empty.
        Cursor checkfirst = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ",null);
        if (checkfirst.moveToFirst()) {
            do {
                Pays=checkfirst.getString(checkfirst.getColumnIndexOrThrow("PAYS"));
            } while (checkfirst.moveToNext());
        }
    }
    public void getMail(){
        // Same pattern as Settings: the last EMAIL of a matching SETTINGAPP row wins, otherwise
        // email stays empty.
        Cursor checkfirst = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ",null);
        if (checkfirst.moveToFirst()) {
            do {
                email=checkfirst.getString(checkfirst.getColumnIndexOrThrow("EMAIL"));
            } while (checkfirst.moveToNext());
        }
    }
    public void ReadData() {
        String PROTOCOL;
        try {
            // Permitting all lets the synchronous execute below run on the UI thread, where the
            // buy listener calls ReadData.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            PROTOCOL = "https";
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection " + e.toString());
            return;
        }
        // http post
        try {
            final RequestBody firstbody = new FormBody.Builder()
                    .add("email", email)
                    .add("country", Pays)
                    .build();

            final Request firstrequest = new Request.Builder()
                    .url(PROTOCOL+"://www.pos-vendor.example/softcloud/insert_buy.php")
                    .post(firstbody)
                    .build();
            OkHttpClient firsthttpClient = new OkHttpClient();
            // The response is never read; only sending the email and country matters here.
            firsthttpClient.newCall(firstrequest).execute();

        } catch (Exception e) {
            // failures are ignored
        }
    }
    @SuppressWarnings({ "static-access", "deprecation" })
    public void active(){
        InputStream is = null;
        String result = "";
        // Supplies the device identifier that is sent as MAC alongside the serial.
        Pseudo_ID psuid = new Pseudo_ID();
        // http post
        try {
            String PROTOCOL;
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            PROTOCOL = "https";


            final RequestBody firstbody = new FormBody.Builder()
                    .add("SERIAL", serial.getText().toString().replaceAll("-",""))
                    .add("MAC",psuid.getPsuedoUniqueID())
                    .build();

            // RESTAURANT ACTIVATION
            final Request firstrequest = new Request.Builder()
                    .url(PROTOCOL+"://www.pos-vendor.example/pos/getnewserials.php")
                    .post(firstbody)
                    .build();
            OkHttpClient firsthttpClient = new OkHttpClient();
            Response response = firsthttpClient.newCall(firstrequest).execute();

            // On a failed request is stays null, the reader then throws, dada becomes empty, and
            // the JSON parse fails into the invalid alert.
            is=response.body().byteStream();
        } catch (Exception e) {
            Log.e("log_tag", "Error in http connection "+e.toString());
        }
        //convert response to string
        String dada=null;
        try{
            BufferedReader reader = new BufferedReader(new InputStreamReader(is,"iso-8859-1"),8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            dada = sb.toString();
        }catch(Exception e){
            Log.e("log_tag", "Error converting result "+e.toString());
            dada = "";
        }


        //parse json data
        try{
            JSONArray jArray = new JSONArray(dada);
            // Only the last element counts: result ends as its SERIAl value, and an empty array
            // leaves result empty. A missing SERIAl key throws and also shows the invalid alert.
            for(int i=0;i<jArray.length();i++){
                JSONObject json_data = jArray.getJSONObject(i);
                result=json_data.getString("SERIAl");
            }
            if (result.length()!=0){
                // With no WHERE clause every SETTINGAPP row becomes active, so later ACTIVE='0'
                // queries here and in NotificationsManager find nothing.
                mydb.execSQL("UPDATE SETTINGAPP SET ACTIVE='1' , DEVISE=? ", new String[]{serial.getText().toString()});
                Intent login = new Intent(getBaseContext(), Started.class);
                startActivity(login);
            }
            else{
                alertbox(getResources().getString(R.string.invalid), getResources().getString(R.string.app_name), Offers.this);
            }
        }catch(JSONException e){
            alertbox(getResources().getString(R.string.invalid), getResources().getString(R.string.app_name), Offers.this);
        }
    }

    public void alertbox(String title, String mymessage,Activity y)
    {
        // The dialog is built from the title, the message and the activity, and is made
        // non-cancelable after show, so it cannot be dismissed by back or an outside tap.
        Error e=new Error(title, mymessage,y);
        e.show();
        e.setCancelable(false);
    }
    @SuppressWarnings("deprecation")
    public void Expired(){
        Cursor checkactive = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ",null);
        if (checkactive.moveToFirst()) {
            do {
                // Today and INSTALLDATE go through the same yyyyMMdd pattern, so both parse to
                // midnight and the difference converts to days truncated toward zero.
                String currentTime=new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
                String installdate=checkactive.getString(checkactive.getColumnIndexOrThrow("INSTALLDATE"));
                Date d1 = null;
                Date d2 = null;
                try {
                    d1 = format.parse(currentTime);
                    d2 = format.parse(installdate);
                    //in milliseconds
                    long diff = d1.getTime() - d2.getTime();
                    // Example: an install 20 days old gives 20, which is at least 14, so the
                    // expired text is shown.
                    if(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)>=14){
                        //expired
                        crest.setVisibility(View.VISIBLE);
                        crest.setText(getResources().getString(R.string.trialex));
                    }
                    else{
                        if(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)>=10){
                            // For 10 to 13 elapsed days the countdown is 15 minus the elapsed
                            // days, so 10 days shows 5 and 13 days shows 2.
                            long days =(15-TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                            //show alert day to be expired
                            crest.setVisibility(View.VISIBLE);
                            crest.setText(getResources().getString(R.string.expire)+" "+(int)days+" "+getResources().getString(R.string.days));
                        }
                        else{
                            //not expired
                            crest.setVisibility(View.GONE);
                        }
                    }
                } catch (ParseException e) {
                    // An unparseable INSTALLDATE leaves crest as laid out and moves on to the next
                    // row.
                    e.printStackTrace();
                }
            } while (checkactive.moveToNext());
        }
        checkactive.close();
    }

    /**
     * Back is swallowed, so the screen is left only through continue, buy or a successful
     * activation.
     */
    @Override
    public void onBackPressed() { }
}
