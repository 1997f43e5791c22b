/*
 * First-run setup screen for the mobile mode. It either registers a new local account or restores
 * one from the cloud, and it picks the path by whether the code field is empty. onCreate wires two
 * links that switch the form between the two layouts, and the next button runs one validation
 * chain that ends in one of the two paths. Registration writes the account and default rows into
 * the private "posystem" database, asks about demo items, then starts PostData_Mobile. Restore
 * checks code, email and password with a blocking HTTP post, writes its rows, and starts
 * StartGetCloud_Mobile once the storage or media permission is settled.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CUser_Mobile extends AppCompatActivity {

    private Button next;
    private ProgressBar load;
    /**
     * restauclod is the prompt above the form and switches between the email and cloud-restore
     * prompt strings; nomatch shows the password-mismatch text and is cleared on the other
     * outcomes.
     */
    private TextView nomatch, restauclod, backToEmailLink, cloudRestoreLink;
    public Button buy;

    private EditText email, user, password, confirmpass, could_code;

    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult matches the literal 5,
     * so both must change together.
     */
    private static int RESULT_PERMISSION = 5;

    /**
     * Single handle to the app database, opened in onCreate and used by the next-button handler,
     * the demo dialog and the mode-change menu action.
     */
    private SQLiteDatabase mydb;

    /**
     * Set to a fresh random UUID in both setup paths; the demo dialog's buttons read it later,
     * after the click handler that set it has returned.
     */
    private String uuid;

    @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.start_user_mobile);


        next = (Button)findViewById(R.id.next);

        email = (EditText)findViewById(R.id.editText1);
        user = (EditText)findViewById(R.id.editText2);
        password = (EditText)findViewById(R.id.editText3);
        confirmpass = (EditText)findViewById(R.id.editText4);

        nomatch = (TextView) findViewById(R.id.textView5);
        restauclod = (TextView) findViewById(R.id.textView6);
        backToEmailLink = (TextView) findViewById(R.id.btrg);
        cloudRestoreLink = (TextView) findViewById(R.id.lcp);

         load = (ProgressBar) findViewById(R.id.load);
         load.setVisibility(View.GONE);

        // Switches the form to restore mode: the username and confirm fields are hidden, the code
        // field is shown, and the email and code are cleared so no registration input leaks into
        // the restore request.
        cloudRestoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

             user.setVisibility(View.GONE);
               confirmpass.setVisibility(View.GONE);
                could_code.setVisibility(View.VISIBLE);
                could_code.requestFocus();
                backToEmailLink.setVisibility(View.VISIBLE);
                could_code.setText(null);
                cloudRestoreLink.setVisibility(View.GONE);
                email.setText(null);
               user.setText(null);
                restauclod.setText(getResources().getString(R.string.restcloud));
                confirmpass.setText(null);
                // The button color also marks the mode, and backToEmailLink sets the other color
                // back.
                next.setBackgroundColor(Color.parseColor("#1b7300"));

            }
        });

        // Returns to registration mode. Clearing the code field matters, because the next button
        // treats an empty code as the signal for registration.
        backToEmailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                email.requestFocus();
                could_code.setText(null);
                restauclod.setText(getResources().getString(R.string.emailntf));
                user.setVisibility(View.VISIBLE);
                confirmpass.setVisibility(View.VISIBLE);
                backToEmailLink.setVisibility(View.GONE);
                cloudRestoreLink.setVisibility(View.VISIBLE);
                could_code.setVisibility(View.GONE);
                next.setBackgroundColor(Color.parseColor( "#0e93e8" ));

            }
        });


// Opens a fixed web page in the browser through ACTION_VIEW; nothing is stored locally.
buy = (Button)findViewById(R.id.button1);

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/cloud/"));
                startActivity(browserIntent);

            }
        });

        // Assigned after the link listeners that use it are registered; that works only because
        // those listeners run on later clicks, after onCreate has finished.
        could_code = (EditText)findViewById(R.id.editTextcode);


         // Opens the "posystem" database, or creates it if absent, private to this app; all setup
         // inserts below go through this handle.
         mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        // Every callback of this watcher has an empty body, so text in the code field stays as
        // typed.
        could_code.addTextChangedListener(new CurrencyTextWatcher());

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

        // The checks run in order and stop at the first failure. The email checks apply in both
        // modes, username and password confirmation only when the code field is empty, and a
        // non-empty password in both modes.
        if( email.getText().length() == 0 ) {

            alertbox(getResources().getString(R.string.emaile),
                    getResources().getString(R.string.cemail), CUser_Mobile.this);
            email.requestFocus();

        } else if( !isValid(email.getText().toString()) ) {

            alertbox(getResources().getString(R.string.valideemail),
                    getResources().getString(R.string.cemail), CUser_Mobile.this);
            email.requestFocus();

        } else if( user.getText().length() == 0 && could_code.getText().length() == 0  ) {

            // This fires only when both username and code are empty, so in restore mode, where the
            // username is hidden and empty, a filled code lets the check pass.
            alertbox(getResources().getString(R.string.usernamee),
                    getResources().getString(R.string.usern), CUser_Mobile.this);
            nomatch.setText(null);
            email.requestFocus();

        }
        else if( password.getText().length() == 0 ){
            alertbox(getResources().getString(R.string.passe),
                    getResources().getString(R.string.pass), CUser_Mobile.this);
            nomatch.setText(null);
        } else if( !password.getText().toString().replace(",", ".").equals(confirmpass.getText().toString().replace(",", ".")) && could_code.getText().length() == 0) {
            alertbox(getResources().getString(R.string.passd),
                    getResources().getString(R.string.pass), CUser_Mobile.this);
            nomatch.setText(getResources().getString(R.string.passd));
            confirmpass.setText(null);
        }
            else if( could_code.getText().length() == 0 ){

            // Registration path. The wait text and color are overwritten at once by the next
            // calls, so the button ends with its normal label and color but disabled, and it stays
            // disabled from here on.
            next.setText(getResources().getString(R.string.wait));
            next.setBackgroundColor(Color.parseColor( "#1b7300" ));

       next.setText(getResources().getString(R.string.next));
            next.setBackgroundColor(Color.parseColor( "#0e93e8" ));
            next.setEnabled(false);
            nomatch.setText(null);


                    // Install date as eight digits, year then month then day, formatted with
                    // Locale.US.
                    String date_software = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

                     // Device identifier stored with the email; the same value is passed to
                     // PostData_Mobile from the dialog below.
                     uuid = UUID.randomUUID().toString();
                    mydb.execSQL(
                            "insert into SETTINGAPP (EMAIL,DEVISE,ACTIVE,INSTALLDATE) values(?,?,?,?);",
                            new String[]{
                                    email.getText().toString().replace("'", ""),
                                    uuid,
                                    "0",
                                    date_software

                            }
                    );

                    // First user of the device. Apostrophes are stripped from the username and
                    // password before storing, and the three flag columns are all set to "1".
                    mydb.execSQL(
                            "insert into USERS (USER,PASSWORD,VISIBLE,CLEAR,DISCOUNT) values(?,?,?,?,?);",
                            new String[]{
                                    user.getText().toString().replace("'", ""),
                                    password.getText().toString().replace("'", ""),
                                    "1",
                                    "1",
                                    "1"
                            }
                    );

                    DateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
                    Date date = new Date();

                    // Clears these tables before refilling them, so running setup again leaves one
                    // sequence, one active-user row, three printers and no currency rows.
                    // SETTINGAPP, USERS, SETTINGS, CASHIN and REQUERED are not cleared here.
                    mydb.execSQL("DELETE FROM SEQUENCE");
                    mydb.execSQL("DELETE FROM ACTIVEUSER");
                    mydb.execSQL("DELETE FROM PRINTERS");
                    mydb.execSQL("DELETE FROM CURRENCY");


                    // Default settings row: kitchen and bar ports 9100, with the text "#0.00" in
                    // the KITCHENIP column.
                    mydb.execSQL(
                            "insert into SETTINGS (KITCHENPORT,BARPORT,KITCHENIP) values(?,?,?);",
                            new String[]{
                                    "9100",
                                    "9100",
                                    "#0.00"

                            }
                    );



                    DateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    Date date2 = new Date();


                    // Opens sequence 1 with the current time as "yyyy-MM-dd HH:mm:ss", and the
                    // CASHIN row below points at that same sequence number.
                    mydb.execSQL(
                            "insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);",
                            new String[]{
                                    "1",
                                    dateformat2.format(date2).toString().replace("'", "")

                            }
                    );

                    mydb.execSQL(
                            "insert into CASHIN (SEQUENCE) values(?);",
                            new String[]{
                                    "1"

                            }
                    );

                    mydb.execSQL(
                            "insert into ACTIVEUSER (ACTIVEUSER) values(?);",
                            new String[]{
                                    ""

                            }
                    );

                    // Three printer rows (receipt, kitchen, bar), each named from a string
                    // resource, with an empty IP and port 9100.
                    mydb.execSQL(
                            "insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);",
                            new String[]{
                                    getResources().getString(R.string.reciptprint),
                                    "",
                                    "9100"

                            }
                    );

                    mydb.execSQL(
                            "insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);",
                            new String[]{
                                    getResources().getString(R.string.kitchenprint),
                                    "",
                                    "9100"

                            }
                    );

                    mydb.execSQL(
                            "insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);",
                            new String[]{
                                    getResources().getString(R.string.barprint),
                                    "",
                                    "9100"

                            }
                    );

                    mydb.execSQL(
                            "insert into REQUERED (STATUS) values(?);",
                            new String[]{
                                    "0"

                            }
                    );



                    // The dialog cannot be dismissed without answering, so one of the two buttons
                    // always starts PostData_Mobile; the two calls differ only in the "demo" or
                    // "nodemo" argument.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CUser_Mobile.this);
                    alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                    alertDialog.setTitle(getResources().getString(R.string.demoitems));
                    alertDialog.setMessage(getResources().getString(R.string.wdemo));
                    alertDialog.setCancelable(false);
                    alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Reads email, username and password from the fields again when the
                            // button is tapped; the password is sent with apostrophes kept, though
                            // they were stripped when stored.
                            new PostData_Mobile(CUser_Mobile.this, email.getText().toString(), uuid, user.getText().toString().replace("'", ""), password.getText().toString(), "demo").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            load.setVisibility(View.VISIBLE);



                        }
                    });
                    alertDialog.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            new PostData_Mobile(CUser_Mobile.this, email.getText().toString(), uuid, user.getText().toString().replace("'", ""), password.getText().toString(), "nodemo").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            load.setVisibility(View.VISIBLE);


                        }
                    });
                    alertDialog.show();


        }else{


                // Scheme prefix, joined with the rest of the address when the request is built.
                String geturl = "https";

                InputStream is = null;
                String result = "";
                String name = "";


                try {

                    // permitAll lets the blocking OkHttp call below run on the UI thread, where
                    // Android otherwise raises NetworkOnMainThreadException.
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                            .permitAll().build();
                    StrictMode.setThreadPolicy(policy);

                    try {

                        OkHttpClient okh = new OkHttpClient();

                        // Form fields for the check: the code with hyphens removed, plus the email
                        // and password exactly as typed.
                        RequestBody fb = new FormBody.Builder()
                                .add("SERIAL", could_code.getText().toString().replaceAll("-",""))
                                .add("EMAIL", email.getText().toString())
                                .add("PASS", password.getText().toString())
                                .build();

                        Request request = new Request.Builder()
                                .url(geturl+"://www.vendor.example/getcloud/getpincloud.php")
                                .post(fb)
                                .build();

                        // execute() blocks until the reply arrives. Any failure here is swallowed
                        // by the inner catch and leaves is null.
                        Response response = okh.newCall(request).execute();
                        is =response.body().byteStream();

                    } catch (Exception e) {

                    }

                } catch (Exception e) {
                    Log.e("log_tag", "Error in http connection " + e.toString());
                }
                //convert response to string
                try {
                    // Reads the reply as ISO-8859-1 line by line and adds "\n" after each line.
                    // With is null the reader constructor throws, the error is logged, and result
                    // stays "".
                    BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                    StringBuilder sb = new StringBuilder();
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    is.close();
                    result = sb.toString();
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                try {
                    // The reply must be a JSON array. "" or non-array text throws JSONException
                    // and goes to the reset branch at the end; name ends with the "lastname" of
                    // the last element, and an object without that key also throws.
                    JSONArray jArray = new JSONArray(result);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject json_data = jArray.getJSONObject(i);
                        name = json_data.getString("lastname");
                    }




       // An empty array, or a last "lastname" that is empty, counts as rejected. The form is
       // re-enabled, the password is cleared and the "incorrect" alert is shown, with nothing
       // written to the database.
       if ( name.length() ==0 ){


       next.setText(getResources().getString(R.string.next));
           next.setBackgroundColor(Color.parseColor( "#0e93e8" ));
           next.setEnabled(true);

           load.setVisibility(View.GONE);
           password.setEnabled(true);
           email.setEnabled(true);
           could_code.setEnabled(true);
           password.setText(null);


           alertbox(getResources().getString(R.string.incorrect),
               getResources().getString(R.string.app_name), CUser_Mobile.this);

   }
   else{


            nomatch.setText(null);


                    String date_software = new SimpleDateFormat("yyyyMMdd").format(new Date());

                     uuid = UUID.randomUUID().toString();
                    // Restore path. Unlike registration, no USERS row and no printer rows are
                    // written here.
                    mydb.execSQL(
                            "insert into SETTINGAPP (EMAIL,DEVISE,ACTIVE,INSTALLDATE) values(?,?,?,?);",
                            new String[]{
                                    email.getText().toString().replace("'", ""),
                                    uuid,
                                    "0",
                                    date_software

                            }
                    );


                    DateFormat dateformat = new SimpleDateFormat("yyyyMMdd");
                    Date date = new Date();

                    // Keeps exactly one CLOUDS row. It holds the code as typed, hyphens included,
                    // unlike the hyphen-free SERIAL sent in the request.
                    mydb.execSQL("DELETE FROM CLOUDS");


                     mydb.execSQL(
                            "INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES (?, ?, ?);",
                            new String[]{
                                    could_code.getText().toString(),
                                    date_software,
                                    "1"
                            }
                    );


                  // ACTIVEUSER is cleared just before its insert below, and the two other tables
                  // emptied here are refilled only as far as this path inserts into them.
                  mydb.execSQL("DELETE FROM SEQUENCE");
                    mydb.execSQL("DELETE FROM PRINTERS");
                    mydb.execSQL("DELETE FROM CURRENCY");


     next.setText(getResources().getString(R.string.wait));
     next.setBackgroundColor(Color.parseColor( "#1b7300" ));
                    next.setEnabled(false);

                    load.setVisibility(View.VISIBLE);


                    mydb.execSQL(
                            "insert into SETTINGS (KITCHENPORT,BARPORT,KITCHENIP) values(?,?,?);",
                            new String[]{
                                    "9100",
                                    "9100",
                                    "#0.00"

                            }
                    );



                    DateFormat dateformat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date2 = new Date();


                    mydb.execSQL(
                            "insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);",
                            new String[]{
                                    "1",
                                    dateformat2.format(date2).toString().replace("'", "")

                            }
                    );

                    mydb.execSQL(
                            "insert into CASHIN (SEQUENCE) values(?);",
                            new String[]{
                                    "1"

                            }
                    );

                    mydb.execSQL("DELETE FROM ACTIVEUSER");
                    mydb.execSQL(
                            "insert into ACTIVEUSER (ACTIVEUSER) values(?);",
                            new String[]{
                                    ""

                            }
                    );


                    mydb.execSQL(
                            "insert into REQUERED (STATUS) values(?);",
                            new String[]{
                                    "0"

                            }
                    );

                    // The permission asked for depends on the API level: WRITE_EXTERNAL_STORAGE
                    // from 23 up to 32, READ_MEDIA_IMAGES from 33, and none below 23, where the
                    // restore starts at once.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {





                            // If the permission is already granted, the restore starts here and
                            // the inputs are locked; otherwise the request goes out, and
                            // onRequestPermissionsResult starts the restore later.
                            if (ContextCompat.checkSelfPermission(CUser_Mobile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(CUser_Mobile.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        RESULT_PERMISSION);
                            }else{

                                // Runs the restore on the thread pool with the code as typed, then
                                // locks the fields so they cannot change while it runs.
                                new StartGetCloud_Mobile(CUser_Mobile.this, could_code.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                password.setEnabled(false);
                                email.setEnabled(false);
                                could_code.setEnabled(false);
                            }




                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {


                            if (ContextCompat.checkSelfPermission(CUser_Mobile.this, Manifest.permission.READ_MEDIA_IMAGES)
                                    != PackageManager.PERMISSION_GRANTED) {
                                ActivityCompat.requestPermissions(CUser_Mobile.this,
                                        new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                        RESULT_PERMISSION);
                            }else{

                                new StartGetCloud_Mobile(CUser_Mobile.this, could_code.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                password.setEnabled(false);
                                email.setEnabled(false);
                                could_code.setEnabled(false);
                            }


                    } else {

                            new StartGetCloud_Mobile(CUser_Mobile.this, could_code.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            password.setEnabled(false);
                            email.setEnabled(false);
                            could_code.setEnabled(false);

                    }

}

                } catch(JSONException e){

         next.setText(getResources().getString(R.string.next));
         next.setBackgroundColor(Color.parseColor( "#0e93e8" ));
         next.setEnabled(true);

         load.setVisibility(View.GONE);
         password.setEnabled(true);
         email.setEnabled(true);
         could_code.setEnabled(true);
         password.setText(null);


         // Same reset as the rejected-reply branch; this one is reached for a failed connection,
         // an unreadable reply, or a reply that is not a valid array.
         alertbox(getResources().getString(R.string.incorrect),
             getResources().getString(R.string.app_name), CUser_Mobile.this);

     }





            }
            }
        });
        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 5 is handled, the value of RESULT_PERMISSION.
        switch (requestCode) {
            case 5: {

                // Only the permission names are checked, not grantResults. If the request was
                // interrupted and the arrays are empty, no restore starts and the button stays
                // disabled.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];

                    // granted or not, the restore goes on: the account is already saved, and
                    // without the permission only the pictures may be missing
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {


                                new StartGetCloud_Mobile(CUser_Mobile.this, could_code.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                    }

                    // Unlike the direct start in onCreate, this path does not disable the
                    // password, email and code fields.
                    if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {


                            new StartGetCloud_Mobile(CUser_Mobile.this, could_code.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                    }



                }
                return;
            }
        }
    }

    public class CurrencyTextWatcher implements TextWatcher {

        boolean mEditing;

        public CurrencyTextWatcher() {
            mEditing = false;
        }

        @Override
        public synchronized void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {

        }


    }

    public static boolean isValid(String email) {
        String pattern= "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";

        Pattern patt = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE);
        Matcher mat = patt.matcher(email);
        if (mat.matches()) {
            return true;
        } else {
            return false;
        }
    }


    @Override
     public boolean onCreateOptionsMenu(Menu menu) {
         // Inflates the mode menu and hides the modom item, so only the other entries show on this
         // screen.
         getMenuInflater().inflate(R.menu.cmode, menu);
         menu.findItem(R.id.modom).setVisible(false);
         return true;
     }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.modot){
            // Asks for confirmation before switching device mode; "no" only dismisses the dialog.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

            alertDialog.setTitle(getResources().getString(R.string.confirm));

            alertDialog.setMessage(getResources().getString(R.string.changeorm));


            alertDialog.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {


                    // Replaces any MODEDEVICE rows with a single row of "2", then opens CUser;
                    // this activity is not finished here.
                    mydb.execSQL("DELETE FROM MODEDEVICE");



                    mydb.execSQL(
                            "insert into MODEDEVICE (MODED) values(?);",
                            new String[]{
                                    "2"

                            }
                    );


                    Intent i = new Intent(CUser_Mobile.this, CUser.class);
                    startActivity(i);



                }
            });

            alertDialog.setNegativeButton(getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            dialog.dismiss();

                        }
                    });

            alertDialog.create().show();

        }








        // Returns the superclass result for every item, modot included.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows an Error dialog built from the title, message and activity, then makes it
     * non-cancelable after it is shown.
     */
    public void alertbox(String title, String mymessage, Activity act )
    {
        Error er = new Error(title,mymessage, act);
        er.show();
        er.setCancelable(false);

    }




}
