/*
 * Runs the backup and restore screen of the point-of-sale app against a remote sync service,
 * keeping its state in the local SQLite database "posystem". onCreate opens the database, loads
 * the active user and shows any stored backup ID with its last backup time. The send button may be
 * gated by a SETTINGAPP row and the PERIOD count, then checks connectivity and calls ReadData,
 * which reuses or creates the backup ID and starts SendBackUp. The import button checks media
 * permission, applies the same gate and asks for a numeric code of at least 8 characters, which
 * goes to GetBackUp.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Activity built on BaseActivity_Mobile; mydb, User and the views are set in onCreate and then
 * shared by every click handler, dialog callback and the permission result handler.
 */
public class Restore_Mobile extends BaseActivity_Mobile {

    /**
     * Copy icon, visible only while a backup ID is shown in textview1; tapping it copies that ID.
     */
    private ImageView Copy;
    /**
     * Button that starts a backup upload through ReadData; its text and background switch to a
     * waiting state while connectivity is checked.
     */
    public Button send;
    /**
     * Button that starts a restore; it shows the code dialog, and its text and background switch
     * to a waiting state during the connectivity check.
     */
    public Button imports;
    /**
     * Holds the displayed backup ID; ReadData inserts this view's text into BACKUPS, so it must be
     * set before that insert runs.
     */
    public TextView textview1;
    public TextView textview2;
    /**
     * Shows the last backup time label, hidden when no BACKUPS row exists.
     */
    public TextView last;
    /**
     * Code typed into the restore dialog, stored just before it is passed to GetBackUp.
     */
    String m_Text = "";
    /**
     * Name of the active user, loaded by ActiveUsers; stays empty when no ACTIVEUSER row has a
     * non-empty name, and is used as the alert title when the period gate blocks an action.
     */
    String User = "";
    /**
     * Backup ID used by ReadData, either read from BACKUPS or newly generated.
     */
    String uniquecode = "";
    /**
     * Local database handle opened in onCreate; every query and update in this class goes through
     * it, so it must be open before any handler runs.
     */
    private SQLiteDatabase mydb;
    private String[] navMenuTitles;
    private TypedArray navMenuIcons;

    /**
     * Set to false when a permission request is made and to true when the permission is already
     * held; the import flow only continues here when it is true.
     */
    public boolean PermissionGranded=true;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so both
     * must use this same value.
     */
    private static int RESULT_PERMISSIONCLOUD = 6;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backup_mobile);
        setTitle(getResources().getString(R.string.synchronization));


        // Opening the database comes first because ActiveUsers, on the next line, and every later
        // query read from mydb.
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
        // ActiveUsers must run before SetUsers so that User holds the loaded name rather than the
        // empty default.
        ActiveUsers();
        SetUsers(User);
        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        // Titles and icons for the navigation drawer, handed together to the base class through
        // set.
        navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

        set(navMenuTitles, navMenuIcons);

        send = (Button) findViewById(R.id.button1);
        Copy = (ImageView) findViewById(R.id.copy);
        imports = (Button) findViewById(R.id.button2);
        textview1 = (TextView) findViewById(R.id.textView1);
        textview2 = (TextView) findViewById(R.id.textView2);
        last = (TextView) findViewById(R.id.last);
        // This second setTitle replaces the title set just after setContentView, so the synchro
        // string is the one shown.
        setTitle(getResources().getString(R.string.synchro));

        // The query has no LIMIT, so each row overwrites the three views and the last row read is
        // what remains on screen; with a single row that row's ID and DATEBP are shown.
        String selectQueryREST = "SELECT * FROM BACKUPS ";
        Cursor cREST = mydb.rawQuery(selectQueryREST, null);
        if (cREST.moveToFirst()) {
            do {

                textview2.setText(getResources().getString(R.string.psuid));
                textview1.setText(cREST.getString(cREST.getColumnIndexOrThrow("UNIQUEID")));
                Copy.setVisibility(View.VISIBLE);

                last.setVisibility(View.VISIBLE);
                last.setText(getResources().getString(R.string.lastback) + " : " + cREST.getString(cREST.getColumnIndexOrThrow("DATEBP")));

            } while (cREST.moveToNext());
            cREST.close();
        } else {
            // With no backup stored, the ID and labels are cleared and the copy icon and
            // last-backup label are removed from the layout.
            textview1.setText(null);
            textview2.setText(null);
            last.setText(null);
            Copy.setVisibility(View.GONE);
            last.setVisibility(View.GONE);
        }

        // Send flow: an optional period gate, then a connectivity check, then ReadData on success
        // or an alert on failure.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A SETTINGAPP row with ACTIVE '0' turns on the period gate; with LIMIT 1 the loop
                // body runs at most once, and with no such row the else branch skips the gate.
                String selectQuerySET = "SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1";
                Cursor cSET = mydb.rawQuery(selectQuerySET, null);
                if (cSET.moveToFirst()) {
                    do {

                        // GetPeriods returns 0 when PERIOD is empty, so an empty table blocks the
                        // backup just like a stored 0 or a negative value.
                        int nbdays = GetPeriods();
                        if (nbdays > 0) {
                            // The button shows the waiting text and background until the
                            // connectivity callback restores it in both outcomes.
                            send.setText(getResources().getString(R.string.wait));
                            send.setBackgroundColor(Color.parseColor("#1b7300"));
                            InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                @Override
                                public void onInternetCheckResult(boolean isInternetAvailable) {
                                    if (isInternetAvailable) {
                                        send.setText(getResources().getString(R.string.synchronization));
                                        send.setBackgroundColor(Color.parseColor("#636363"));
                                        // ReadData runs only after connectivity is confirmed,
                                        // because its new-ID branch makes a blocking HTTP request.
                                        ReadData();
                                    } else {
                                        // No internet connectivity
                                        send.setText(getResources().getString(R.string.synchronization));
                                        send.setBackgroundColor(Color.parseColor("#636363"));
                                        alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore_Mobile.this);

                                    }
                                }
                            });

                        } else {
                            send.setText(getResources().getString(R.string.synchronization));
                            send.setBackgroundColor(Color.parseColor("#636363"));
                            // The gate refused the action: the forpro message is shown with the
                            // active user's name as title.
                            alertbox(getResources().getString(R.string.forpro), User, Restore_Mobile.this);

                        }
                    } while (cSET.moveToNext());
                    cSET.close();
                } else {

                    // Without a gate row, the backup goes straight to the same connectivity check
                    // and ReadData call.
                    send.setText(getResources().getString(R.string.wait));
                    send.setBackgroundColor(Color.parseColor("#1b7300"));
                    InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                        @Override
                        public void onInternetCheckResult(boolean isInternetAvailable) {
                            if (isInternetAvailable) {
                                send.setText(getResources().getString(R.string.synchronization));
                                send.setBackgroundColor(Color.parseColor("#636363"));
                                ReadData();
                            } else {
                                send.setText(getResources().getString(R.string.synchronization));
                                send.setBackgroundColor(Color.parseColor("#636363"));
                                alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore_Mobile.this);

                            }
                        }
                    });


                }




            }
        });
        // Copies the displayed backup ID to the clipboard and repeats it in a toast so the user
        // can note it for a restore on another device.
        Copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip has an empty label; only its text, the backup ID, matters here.
                clipboard.setPrimaryClip(ClipData.newPlainText("", textview1.getText().toString()));
                Toast.makeText(Restore_Mobile.this, textview1.getText().toString(), Toast.LENGTH_LONG).show();
            }
        });
        // Restore flow: check the media permission, apply the period gate, ask for the code, check
        // connectivity, then start GetBackUp.
        imports.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // From API 23 up to API 32, external storage write permission is requested; from
                // API 33 on, READ_MEDIA_IMAGES is requested instead. Below API 23,
                // PermissionGranded keeps its last value, which starts as true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {

                    if (ContextCompat.checkSelfPermission(Restore_Mobile.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Restore_Mobile.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                RESULT_PERMISSIONCLOUD);
                        PermissionGranded = false;
                    } else {
                        PermissionGranded = true;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(Restore_Mobile.this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(Restore_Mobile.this, new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                                RESULT_PERMISSIONCLOUD);
                        PermissionGranded = false;
                    } else {
                        PermissionGranded = true;
                    }
                }
                // When a permission was just requested, PermissionGranded is false and this click
                // ends here; the same dialog flow is run again from onRequestPermissionsResult
                // once the user grants it.
                if (PermissionGranded==true){
                    // Same period gate as the send button: a SETTINGAPP row with ACTIVE '0' makes
                    // the restore depend on GetPeriods being above 0.
                    String selectQuerySET = "SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1";
                    Cursor cSET = mydb.rawQuery(selectQuerySET, null);
                    if (cSET.moveToFirst()) {
                        do {
                            int nbdays = GetPeriods();
                            if (nbdays > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Mobile.this);
                                builder.setTitle(getResources().getString(R.string.clicksyn));
                                // Set up the input
                                final EditText input = new EditText(Restore_Mobile.this);
                                // The numeric input type brings up a digit keyboard, matching the
                                // digit-only IDs that getRandomString produces.
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);

                                builder.setView(input);
                                builder.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Codes shorter than 8 characters are refused with the
                                        // etsexn alert, for example 1234567 with 7 digits; 8 or
                                        // more characters pass, and there is no upper bound.
                                        if (input.getText().length() < 8) {
                                            alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore_Mobile.this);
                                        } else {
                                            imports.setText(getResources().getString(R.string.wait));
                                            imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                            InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                                @Override
                                                public void onInternetCheckResult(boolean isInternetAvailable) {
                                                    if (isInternetAvailable) {
                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        // The code is read from the dialog only once
                                                        // connectivity is confirmed, then kept in m_Text and
                                                        // handed to GetBackUp.
                                                        m_Text = input.getText().toString();
                                                        GetBackUp getActiv = new GetBackUp(Restore_Mobile.this, m_Text);
                                                        // Running on THREAD_POOL_EXECUTOR lets the task run
                                                        // alongside other AsyncTasks instead of queuing
                                                        // behind them on the default serial executor.
                                                        getActiv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                    } else {

                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore_Mobile.this);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancelling only closes the dialog; no state changes and
                                        // the button keeps its current look.
                                        dialog.cancel();
                                    }
                                });

                                builder.show();

                            } else {
                                alertbox(getResources().getString(R.string.forpro), User, Restore_Mobile.this);

                            }
                        } while (cSET.moveToNext());
                        cSET.close();
                    } else {
                        // No gate row, so the code dialog opens right away with the same length
                        // check and connectivity flow as the gated branch.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Mobile.this);
                        builder.setTitle(getResources().getString(R.string.clicksyn));
                        // Set up the input
                        final EditText input = new EditText(Restore_Mobile.this);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);

                        builder.setView(input);
                        builder.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Same 8-character minimum as the gated dialog; shorter input
                                // shows the etsexn alert and nothing is sent.
                                if (input.getText().length() < 8) {
                                    alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore_Mobile.this);
                                } else {
                                    imports.setText(getResources().getString(R.string.wait));
                                    imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                    InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                        @Override
                                        public void onInternetCheckResult(boolean isInternetAvailable) {
                                            if (isInternetAvailable) {

                                                imports.setText(getResources().getString(R.string.restore));
                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                m_Text = input.getText().toString();
                                                GetBackUp getActiv = new GetBackUp(Restore_Mobile.this, m_Text);
                                                // Starts the restore for the entered code on the
                                                // thread pool, as in the gated branch.
                                                getActiv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {

                                                imports.setText(getResources().getString(R.string.restore));
                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore_Mobile.this);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();

                    }
                }

            }
        });

    }

    /**
     * Alphabet for generated backup IDs: the ten decimal digits, so each position has 10 equally
     * weighted choices.
     */
    private static final String ALLOWED_CHARACTERS = "0123456789";

    /**
     * Builds a string of sizeOfRandomString characters, each picked with SecureRandom from
     * ALLOWED_CHARACTERS; with size 8 there are 10^8 possible results, and a size of 0 gives an
     * empty string.
     */
    private static String getRandomString(int sizeOfRandomString)
    {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        String tochange = sb.toString();
        // Upper-casing leaves digits unchanged, so the result is still a digits-only string of the
        // requested length.
        return tochange.toUpperCase();

    }

    /**
     * Loads the first non-empty ACTIVEUSER value into User; if no row matches, User keeps its
     * previous value, which starts as the empty string.
     */
    public void ActiveUsers() {
        String selectQuery = "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ";
        Cursor c = mydb.rawQuery(selectQuery, null);
        if (c.moveToFirst()) {
            do {
                User = c.getString(c.getColumnIndexOrThrow("ACTIVEUSER"));
            } while (c.moveToNext());
        }
        // The cursor is closed whether or not a row was found.
        c.close();
    }

    /**
     * Starts a backup upload: with a stored BACKUPS row it refreshes the dates and reuses its ID;
     * otherwise it generates an 8-digit ID, posts it to the sync service and, on an empty reply,
     * stores it and uploads.
     */
    public void ReadData() {

        // Only the first BACKUPS row is read, so the loop body runs once when any row exists.
        String selectQuery3 = "SELECT * FROM BACKUPS LIMIT 1";
        Cursor c3 = mydb.rawQuery(selectQuery3, null);
        if (c3.moveToFirst()) {
            do {
                // Two timestamps are built: a full date-time for display in DATEBP and a
                // digits-only year-month-day form for DATEBPS, both in US locale so digits stay
                // ASCII.
                String datesdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                String datesdfs = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                // The UPDATE has no WHERE clause, so DATEBP and DATEBPS are set on every BACKUPS
                // row, not only the one just read.
                mydb.execSQL("UPDATE BACKUPS SET DATEBP='" + datesdf + "' , DATEBPS='" + datesdfs + "' ");
                // The stored UNIQUEID is reused, so repeated backups from this device keep the
                // same ID.
                uniquecode = c3.getString(c3.getColumnIndexOrThrow("UNIQUEID"));
                textview2.setText(getResources().getString(R.string.psuid));
                textview1.setText(uniquecode);
                Copy.setVisibility(View.VISIBLE);
                last.setVisibility(View.VISIBLE);
                // The label shows the new timestamp directly rather than re-reading the row just
                // updated.
                last.setText(getResources().getString(R.string.lastback) + " : " + datesdf);
                // Starts the upload with the reused ID on the thread pool.
                SendBackUp setActiv = new SendBackUp(Restore_Mobile.this, uniquecode);
                setActiv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            } while (c3.moveToNext());
            c3.close();
        } else {
            // First backup on this device: a fresh 8-digit ID is generated, matching the minimum
            // length the restore dialog accepts.
            uniquecode = getRandomString(8);
            String datesdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            String datesdfs = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
            InputStream is = null;
            String result = "";
            try {

                // Relaxing the thread policy allows the blocking network call below to run even if
                // ReadData is on the main thread, where StrictMode would otherwise reject it.
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);
                String protocole = "https";

                // The generated ID is sent as the ACTIVECODE form field in a POST request.
                FormBody body = new FormBody.Builder()
                        .add("ACTIVECODE", uniquecode)
                        .build();
                OkHttpClient client = new OkHttpClient();
                okhttp3.Request request = new Request.Builder()
                        .url(protocole + "://sync.example/getbackup/getuniquecode.php")
                        .post(body)
                        .build();
                // execute() blocks until the server answers; the body is then read as a byte
                // stream in the next step.
                okhttp3.Response response = client.newCall(request).execute();
                is = response.body().byteStream();
            } catch (Exception e) {
                // Any failure in the request is only logged; is then stays null and result stays
                // empty.
                Log.e("log_tag", "Error in http connection " + e.toString());
            }

            try {
                // The body is decoded as ISO-8859-1 with an 8-character read buffer; when is is
                // null the reader cannot be built, the exception is logged below, and result stays
                // empty.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line gets a newline appended, so any body with at least one line yields
                    // a non-empty result; a single blank line gives length 1.
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {

                Log.e("log_tag", "Error converting result " + e.toString());
            }
            try {
                // An empty result is taken as acceptance of the ID: it is shown, stored and
                // uploaded; any non-empty reply shows the clicksyn alert and stores nothing.
                if (result.length() == 0) {

                    // The ID is put into textview1 before the insert because the insert reads its
                    // value from that view.
                    textview2.setText(getResources().getString(R.string.psuid));
                    textview1.setText(uniquecode);
                    // Stores the new ID with both timestamps, so the next ReadData takes the reuse
                    // branch instead of generating again.
                    mydb.execSQL("INSERT INTO BACKUPS (UNIQUEID, DATEBP, DATEBPS) VALUES ('" + textview1.getText().toString() + "', '" + datesdf + "', '" + datesdfs + "');");
                    last.setVisibility(View.VISIBLE);
                    last.setText(getResources().getString(R.string.lastback) + " : " + datesdf);
                    // Starts the upload with the new ID on the thread pool, as in the reuse
                    // branch.
                    SendBackUp setActiv = new SendBackUp(Restore_Mobile.this, uniquecode);
                    setActiv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                } else {
                    // With nothing inserted, the next backup attempt generates and posts a
                    // different ID.
                    alertbox(getResources().getString(R.string.clicksyn), getResources().getString(R.string.restore), Restore_Mobile.this);

                }

            } catch (Exception e) {


                // Any exception while showing, storing or starting the upload falls back to the
                // same clicksyn alert.
                alertbox(getResources().getString(R.string.clicksyn), getResources().getString(R.string.restore), Restore_Mobile.this);
            }
        }

    }

    /**
     * Reads REST from the first PERIOD row and returns it; returns 0 when the table has no rows,
     * which the callers treat as blocked.
     */
    public int GetPeriods() {
        int i_REST = 0;
        String selectQueryREST = "SELECT REST FROM PERIOD LIMIT 1";
        Cursor cREST = mydb.rawQuery(selectQueryREST, null);
        if (cREST.moveToFirst()) {
            do {
                i_REST = cREST.getInt(cREST.getColumnIndexOrThrow("REST"));
            } while (cREST.moveToNext());
        }
        // The cursor is closed on both the found and empty paths before returning.
        cREST.close();
        return i_REST;
    }

    /**
     * The body is empty and super is not called, so pressing back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Shows the Error dialog built from the message, title and activity, then marks it
     * non-cancelable after it has been shown.
     */
    public void alertbox(String text, String title, Activity activity) {
        Error er = new Error(text, title, activity);
        er.show();
        er.setCancelable(false);

    }


    /**
     * Resumes the restore flow after the permission request made by the import button; it only
     * acts on results for RESULT_PERMISSIONCLOUD.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == RESULT_PERMISSIONCLOUD) {

            // permissions and grantResults are parallel arrays, so index i gives each permission's
            // result.
            for (int i = 0, len = permissions.length; i < len; i++) {
                String permission = permissions[i];

                // Storage permission granted on API 23 to 32: the same gate and code dialog as the
                // import button are shown; a denial leaves both branches unrun and shows nothing.
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    String selectQuerySET = "SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1";
                    Cursor cSET = mydb.rawQuery(selectQuerySET, null);
                    // With a SETTINGAPP row at ACTIVE '0', the dialog depends on GetPeriods being
                    // above 0, as in the click handler.
                    if (cSET.moveToFirst()) {
                        do {
                            int nbdays = GetPeriods();
                            if (nbdays > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Mobile.this);
                                builder.setTitle(getResources().getString(R.string.clicksyn));
                                // Set up the input
                                final EditText input = new EditText(Restore_Mobile.this);
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);

                                builder.setView(input);
                                builder.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Same 8-character minimum on the entered code as in the
                                        // import button dialogs.
                                        if (input.getText().length() < 8) {
                                            alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore_Mobile.this);
                                        } else {
                                            imports.setText(getResources().getString(R.string.wait));
                                            imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                            InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                                @Override
                                                public void onInternetCheckResult(boolean isInternetAvailable) {
                                                    if (isInternetAvailable) {
                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        // The code is read once connectivity is confirmed
                                                        // and passed to GetBackUp on the thread pool.
                                                        m_Text = input.getText().toString();
                                                        GetBackUp getActiv = new GetBackUp(Restore_Mobile.this, m_Text);
                                                        getActiv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                                    } else {

                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore_Mobile.this);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                builder.show();

                            } else {
                                // Gate refused: the forpro alert is shown with the active user's
                                // name as title.
                                alertbox(getResources().getString(R.string.forpro), User, Restore_Mobile.this);

                            }
                        } while (cSET.moveToNext());
                        cSET.close();
                    } else {
                        // No gate row: the code dialog opens directly.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Mobile.this);
                        builder.setTitle(getResources().getString(R.string.clicksyn));
                        // Set up the input
                        final EditText input = new EditText(Restore_Mobile.this);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);

                        builder.setView(input);
                        builder.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Shorter codes are refused with the etsexn alert; longer ones go
                                // on to the connectivity check.
                                if (input.getText().length() < 8) {
                                    alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore_Mobile.this);
                                } else {
                                    imports.setText(getResources().getString(R.string.wait));
                                    imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                    InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                        @Override
                                        public void onInternetCheckResult(boolean isInternetAvailable) {
                                            if (isInternetAvailable) {

                                                imports.setText(getResources().getString(R.string.restore));
                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                m_Text = input.getText().toString();
                                                GetBackUp getActiv = new GetBackUp(Restore_Mobile.this, m_Text);
                                                // Starts the restore for the entered code on the
                                                // thread pool.
                                                getActiv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {

                                                imports.setText(getResources().getString(R.string.restore));
                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore_Mobile.this);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();

                    }


                }

                // Same flow as the storage branch above, for API 33 and later, where
                // READ_MEDIA_IMAGES is the permission requested.
                if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    String selectQuerySET = "SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1";
                    Cursor cSET = mydb.rawQuery(selectQuerySET, null);
                    // The period gate applies here exactly as in the storage branch.
                    if (cSET.moveToFirst()) {
                        do {
                            int nbdays = GetPeriods();
                            if (nbdays > 0) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Mobile.this);
                                builder.setTitle(getResources().getString(R.string.clicksyn));
                                // Set up the input
                                final EditText input = new EditText(Restore_Mobile.this);
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);

                                builder.setView(input);
                                builder.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // Codes under 8 characters show the etsexn alert; the
                                        // others continue to the connectivity check.
                                        if (input.getText().length() < 8) {
                                            alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore_Mobile.this);
                                        } else {
                                            imports.setText(getResources().getString(R.string.wait));
                                            imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                            InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                                @Override
                                                public void onInternetCheckResult(boolean isInternetAvailable) {
                                                    if (isInternetAvailable) {
                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        m_Text = input.getText().toString();
                                                        GetBackUp getActiv = new GetBackUp(Restore_Mobile.this, m_Text);
                                                        // Restore starts only after connectivity is
                                                        // confirmed.
                                                        getActiv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                                    } else {

                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore_Mobile.this);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                                builder.show();

                            } else {
                                // The forpro alert appears when GetPeriods is 0 or below.
                                alertbox(getResources().getString(R.string.forpro), User, Restore_Mobile.this);

                            }
                        } while (cSET.moveToNext());
                        cSET.close();
                    } else {
                        // Without a gate row the code dialog appears at once.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Restore_Mobile.this);
                        builder.setTitle(getResources().getString(R.string.clicksyn));
                        // Set up the input
                        final EditText input = new EditText(Restore_Mobile.this);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);

                        builder.setView(input);
                        builder.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Same minimum length check on the typed code.
                                if (input.getText().length() < 8) {
                                    alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore_Mobile.this);
                                } else {
                                    imports.setText(getResources().getString(R.string.wait));
                                    imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                    InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                        @Override
                                        public void onInternetCheckResult(boolean isInternetAvailable) {
                                            if (isInternetAvailable) {

                                                imports.setText(getResources().getString(R.string.restore));
                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                m_Text = input.getText().toString();
                                                GetBackUp getActiv = new GetBackUp(Restore_Mobile.this, m_Text);
                                                // Restore starts for the typed code on the thread
                                                // pool.
                                                getActiv.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            } else {

                                                imports.setText(getResources().getString(R.string.restore));
                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore_Mobile.this);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });

                        builder.show();

                    }


                }

            }

        }
    }
}
