/*
 * Screen that keeps a numeric code in the local BACKUPS table and hands it to the SendBackUp task,
 * or hands a code the user types to the GetBackUp task. onCreate opens the SQLite database
 * posystem, shows the stored code and its last time stamp, and wires three buttons. send runs
 * ReadData, which reuses the stored code or reserves a new 8-digit code with a server and stores
 * it. imports checks a storage or media permission, then opens a dialog for a code; if the
 * permission must first be requested, the same dialog is reopened from onRequestPermissionsResult.
 * Both flows pass the same gate: a SETTINGAPP row with ACTIVE '0' requires a positive PERIOD.REST,
 * and then InternetConnectivityChecker must report a connection.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import java.util.Random;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The view fields and mydb are set in onCreate and then read by every listener, by ReadData and by
 * the permission callback, so none of these may run before onCreate has bound them.
 */
public class Restore extends BaseActivity {
    /**
     * textview1 holds the code itself, and it is both what Copy copies and the value ReadData
     * inserts. textview2 holds its label, and last holds the last time stamp; the three are filled
     * or blanked together.
     */
    public TextView textview1 , textview2 ,last;
    /**
     * Digit pool for getRandomString. With ten symbols, an 8-character code has 10^8 possible
     * values.
     */
    private static final String ALLOWED_CHARACTERS ="0123456789";
    private ImageView Copy;
    private SQLiteDatabase mydb;
    /**
     * m_Text keeps the last code typed in a restore dialog, and User keeps the name loaded by
     * ActiveUsers, used as the title of the forpro alert. uniquecode keeps the code ReadData last
     * read from or wrote to BACKUPS.
     */
    String m_Text = "" , User = "" , uniquecode = "";
    public Button send , imports;
    /**
     * Request code passed to requestPermissions. onRequestPermissionsResult matches it with the
     * literal case 6, so the two must change together.
     */
    private static int RESULT_PERMISSIONCLOUD = 6;
    /**
     * Outcome of the permission check on the latest imports tap. It decides whether that same tap
     * goes on to the gate and the dialog; it starts true, so below API 23 the tap always goes on.
     */
    public boolean PermissionGranded = true;

    /**
     * Drawer titles and icons, loaded in onCreate and passed to the inherited set method.
     */
    private TypedArray navMenuIcons;
    private String[] navMenuTitles;

    /**
     * The empty body replaces the default handling, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.backup);
        // This title is replaced a few steps later, once the views are bound.
        Restore.this.setTitle(getResources().getString(R.string.synchronization));

        // Opens the app-private database, creating the file if needed. The tables queried below
        // (BACKUPS, SETTINGAPP, PERIOD, ACTIVEUSER) are not created in this class, so they must
        // already exist.
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        // User must be loaded before SetUsers receives it. If ACTIVEUSER has no usable row, User
        // stays empty.
        ActiveUsers();
        SetUsers(User);

        navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
        navMenuIcons = getResources()
                .obtainTypedArray(R.array.nav_drawer_icons);

        set(navMenuTitles, navMenuIcons);

        send = findViewById(R.id.button1);
        Copy = findViewById(R.id.copy);
        imports = findViewById(R.id.button2);
        textview1 = findViewById(R.id.textView1);
        last = findViewById(R.id.last);
        textview2 = findViewById(R.id.textView2);

        Restore.this.setTitle(getResources().getString(R.string.synchro));

        // Fills the header from BACKUPS. Every row overwrites the same views, so with several rows
        // the last one read is what stays shown.
        Cursor CC = mydb.rawQuery("SELECT * FROM BACKUPS ", null);
        if (CC.moveToFirst()) {
            do {
                textview2.setText(getResources().getString(R.string.psuid));
                textview1.setText(CC.getString(CC.getColumnIndexOrThrow("UNIQUEID")));
                Copy.setVisibility(View.VISIBLE);
                last.setVisibility(View.VISIBLE);
                // The time shown is DATEBP, the full date-and-time stamp that ReadData writes.
                last.setText(getResources().getString(R.string.lastback) + " : " + CC.getString(CC.getColumnIndexOrThrow("DATEBP")));
            } while (CC.moveToNext());
            CC.close();
        }else{textview1.setText(null);textview2.setText(null);
            Copy.setVisibility(View.GONE);
            last.setVisibility(View.GONE);
            last.setText(null);}

        send.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {



                // Gate for upload. The PERIOD check applies only when a SETTINGAPP row with ACTIVE
                // '0' exists; with no such row, the else branch goes straight to the connectivity
                // check.
                Cursor APPLIC = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1", null);
                if (APPLIC.moveToFirst()) {
                    do {
                        // GetPeriods returns 0 when PERIOD is empty, which leads to the forpro
                        // alert titled with User.
                        if(GetPeriods() > 0) {
                            // The button shows the wait text and colour while the connectivity
                            // check runs. Both outcomes of the callback put back its normal text
                            // and colour, so it never stays in the waiting state.
                            send.setText(getResources().getString(R.string.wait));
                            send.setBackgroundColor(Color.parseColor("#1b7300"));

                            // The result comes back through the listener, so everything after the
                            // check happens inside onInternetCheckResult rather than on the next
                            // line.
                            InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                @Override
                                public void onInternetCheckResult(boolean isConnected) {
                                    if (isConnected) {
                                        // Internet connection is available
                                        send.setText(getResources().getString(R.string.synchronization));
                                        send.setBackgroundColor(Color.parseColor("#636363"));
                                        // ReadData starts only after a positive connectivity
                                        // result, so its server call is made only when a
                                        // connection was reported.
                                        ReadData();
                                    } else {
                                        // No Internet connection
                                        send.setText(getResources().getString(R.string.synchronization));
                                        send.setBackgroundColor(Color.parseColor("#636363"));
                                        // With no connection, nothing is stored or sent, and the
                                        // pcic alert is shown under the synchronization title.
                                        alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore.this);
                                    }
                                }
                            });


                        }else{send.setText(getResources().getString(R.string.synchronization));
                            send.setBackgroundColor(Color.parseColor("#636363"));
                            // Gate refused: the button is reset at once and no connectivity check
                            // is made.
                            alertbox(getResources().getString(R.string.forpro), User, Restore.this);}
                    } while (APPLIC.moveToNext());
                    APPLIC.close();
                }
                else{
                    // No restricting settings row, so the PERIOD check is skipped. The button
                    // states and callback match the gated branch above.
                    send.setText(getResources().getString(R.string.wait));
                    send.setBackgroundColor(Color.parseColor("#1b7300"));


                    InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                        @Override
                        public void onInternetCheckResult(boolean isConnected) {
                            if (isConnected) {
                                // Internet connection is available
                                send.setText(getResources().getString(R.string.synchronization));
                                send.setBackgroundColor(Color.parseColor("#636363"));
                                ReadData();
                            } else {
                                // No Internet connection
                                send.setText(getResources().getString(R.string.synchronization));
                                send.setBackgroundColor(Color.parseColor("#636363"));
                                alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore.this);
                            }
                        }
                    });



                }


            }
        });

        // Puts the shown code on the clipboard and echoes it in a long toast.
        Copy.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
                ClipData myClip;
                // When no code is stored, textview1 was set to null, which a TextView shows as
                // empty text, so an empty string is copied.
                String text = textview1.getText().toString();
                // The clip label is empty; only the text is used.
                myClip = ClipData.newPlainText("", text);
                myClipboard.setPrimaryClip(myClip);
                Toast.makeText(Restore.this, textview1.getText().toString(),
                        Toast.LENGTH_LONG).show();

            }
        });

        imports.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The permission asked for depends on the SDK level. API 23 to 32 asks for
                // WRITE_EXTERNAL_STORAGE, and API 33 and above asks for READ_MEDIA_IMAGES. Below
                // 23, PermissionGranded keeps its previous value, which starts as true.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    // requestPermissions returns at once and the answer arrives later. Setting the
                    // flag false ends this tap here, and onRequestPermissionsResult reopens the
                    // dialog if the user grants.
                    if (ContextCompat.checkSelfPermission(Restore.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)!=PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(Restore.this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_PERMISSIONCLOUD);
                        PermissionGranded = false;
                    } else {
                        // Already granted, so this tap continues to the gate below.
                        PermissionGranded = true;
                    }



                }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(Restore.this, Manifest.permission.READ_MEDIA_IMAGES)!=PackageManager.PERMISSION_GRANTED){
                        ActivityCompat.requestPermissions(Restore.this, new String[]{
                                Manifest.permission.READ_MEDIA_IMAGES}, RESULT_PERMISSIONCLOUD);
                        PermissionGranded = false;
                    } else {
                        PermissionGranded = true;
                    }
                }
                if(PermissionGranded) {
                    // Same gate as the send button: a SETTINGAPP row with ACTIVE '0' requires a
                    // positive PERIOD.REST before the dialog can open.
                    Cursor APPLIC = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1", null);
                    if (APPLIC.moveToFirst()) {
                        do {
                            if(GetPeriods() > 0) {
                                // Dialog asking for the code to restore. Positive runs the check
                                // and the download, and negative only closes it.
                                AlertDialog.Builder alert = new AlertDialog.Builder(Restore.this);
                                alert.setTitle(getResources().getString(R.string.clicksyn));
                                final EditText input = new EditText(Restore.this);
                                // Numeric keyboard, matching the digit-only codes that
                                // getRandomString makes.
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                alert.setView(input);
                                alert.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Codes shorter than 8 characters are refused before any
                                        // network use, and longer ones pass unchanged. For
                                        // example, 1234567 gets the etsexn alert, while 123456789
                                        // is sent as typed.
                                        if (input.getText().length() < 8) {
                                            alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore.this);
                                        } else {
                                            // Wait text and colour while connectivity is checked.
                                            // Both callback outcomes restore the restore text and
                                            // its colour.
                                            imports.setText(getResources().getString(R.string.wait));
                                            imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                            InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                                @Override
                                                public void onInternetCheckResult(boolean isConnected) {
                                                    if (isConnected) {
                                                        // Internet connection is available


                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        // The typed text is read only once the check
                                                        // succeeds, so GetBackUp gets the dialog's text at
                                                        // that moment.
                                                        m_Text = input.getText().toString();
                                                        GetBackUp b = new GetBackUp(Restore.this, m_Text);
                                                        // The shared thread pool is used instead of the
                                                        // default serial executor, so this task does not
                                                        // queue behind other AsyncTasks such as SendBackUp.
                                                        b.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);




                                                    } else {
                                                        // No Internet connection, handle accordingly

                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        // With no connection, GetBackUp is not started and
                                                        // the pcic alert is shown.
                                                        alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore.this);

                                                    }
                                                }
                                            });



                                        }
                                    }
                                });

                                alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Cancel only closes the dialog; m_Text is left as it was.
                                        dialog.cancel();
                                    }
                                });

                                // Gate passed, so the dialog is shown; the download starts only
                                // from its positive button.
                                alert.show();
                            }else{alertbox(getResources().getString(R.string.forpro), User, Restore.this);}
                        } while (APPLIC.moveToNext());
                        APPLIC.close();
                    }
                    else {
                        // No restricting settings row, so the dialog opens without the PERIOD
                        // check. Its checks and callbacks match the gated branch above.
                        AlertDialog.Builder alert = new AlertDialog.Builder(Restore.this);
                        alert.setTitle(getResources().getString(R.string.clicksyn));
                        final EditText input = new EditText(Restore.this);
                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                        alert.setView(input);
                        alert.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Same 8-character minimum as in the gated dialog.
                                if (input.getText().length() < 8) {
                                    alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore.this);
                                } else {
                                    imports.setText(getResources().getString(R.string.wait));
                                    imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                    InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                        @Override
                                        public void onInternetCheckResult(boolean isConnected) {
                                            if (isConnected) {
                                                // Internet connection is available





                                                imports.setText(getResources().getString(R.string.restore));
                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                m_Text = input.getText().toString();
                                                // Same hand-off to GetBackUp on the thread pool as
                                                // in the gated branch.
                                                GetBackUp b = new GetBackUp(Restore.this, m_Text);
                                                b.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);






                                            } else {
                                                // No Internet connection, handle accordingly

                                                imports.setText(getResources().getString(R.string.restore));
                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore.this);

                                            }
                                        }
                                    });


                                }
                            }
                        });

                        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        });

                        alert.show();
                    }
                }

            }
        });

    }

    /**
     * Builds a code by drawing each character uniformly from ALLOWED_CHARACTERS with SecureRandom.
     * With length 8, each position is one of ten digits, giving for example 40718235.
     */
    private static String getRandomString(int length) {
        Random random = new SecureRandom();
        StringBuilder builder = new StringBuilder( length );
        for( int i = 0; i < length; i++ ) {
            builder.append( ALLOWED_CHARACTERS.charAt( random.nextInt(ALLOWED_CHARACTERS.length()) ) );
        }
        // Upper-casing leaves digits as they are, so the result has exactly length digits.
        return builder.toString().toUpperCase();
    }

    /**
     * Returns true when the active network is connected or still connecting. Returns false when
     * there is no ConnectivityManager or no active network.
     */
    public static boolean isInternetConnected(Context ctx) {
        ConnectivityManager connectivityMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityMgr != null) {
            NetworkInfo activeNetwork = connectivityMgr.getActiveNetworkInfo();
            if (activeNetwork != null) {
                return activeNetwork.isConnectedOrConnecting();
            } else {
                return false;
            }
        }
        return false;
    }

    public void ActiveUsers() {
        // The != '' test also drops NULL values, because in SQL a comparison with NULL is not
        // true.
        Cursor CLIENTS = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (CLIENTS.moveToFirst()) {
            do {
                // LIMIT 1 makes this run at most once. With no matching row, User keeps its
                // earlier value, which starts empty.
                User = CLIENTS.getString(CLIENTS.getColumnIndexOrThrow("ACTIVEUSER"));
            }
            while (CLIENTS.moveToNext());
        }
        CLIENTS.close();
    }

    /**
     * Prepares an upload. It reuses the code already in BACKUPS, or, when the table is empty,
     * reserves a new random code with the server and stores it. On every path that stores or finds
     * a code, it refreshes the header views and starts SendBackUp with that code.
     */
    public void ReadData(){
        InputStream is = null;

        // An existing row means a code is already stored, so no server round trip is made.
        Cursor CC = mydb.rawQuery("SELECT * FROM BACKUPS LIMIT 1", null);
        if (CC.moveToFirst()) {
            do {
                // Two stamps of the same moment. DATEBP holds date and time separated by a space,
                // and DATEBPS holds the eight-digit year-month-day form with no separators.
                // Locale.US keeps the digits ASCII whatever the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                String currentDateandTime = sdf.format(new Date());

                SimpleDateFormat c = new SimpleDateFormat("yyyyMMdd", Locale.US);
                String currentDate = c.format(new Date());

                // The UPDATE has no WHERE clause, so the new stamps go to every BACKUPS row.
                mydb.execSQL("UPDATE BACKUPS " +
                        "SET DATEBP='" + currentDateandTime + "' , DATEBPS='" + currentDate + "' ");


                // The code is read from the row before SendBackUp is built, because the task
                // receives it as a constructor argument.
                uniquecode = CC.getString(CC.getColumnIndexOrThrow("UNIQUEID"));
                textview2.setText(getResources().getString(R.string.psuid));
                textview1.setText(uniquecode);
                Copy.setVisibility(View.VISIBLE);
                last.setVisibility(View.VISIBLE);
                // The time shown is when this upload starts, set before the task runs, not when it
                // completes.
                last.setText(getResources().getString(R.string.lastback) + " : " + currentDateandTime);

                // SendBackUp runs on the thread pool, so ReadData returns without waiting for it.
                SendBackUp s = new SendBackUp(Restore.this, uniquecode );
                s.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } while (CC.moveToNext());
            CC.close();
        } else {
            // No code stored yet, so an 8-digit candidate is drawn and the server is asked about
            // it before anything is stored.
            uniquecode = getRandomString(8);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            String currentDateandTime = sdf.format(new Date());

            SimpleDateFormat c = new SimpleDateFormat("yyyyMMdd", Locale.US);
            String currentDate = c.format(new Date());

            // http post
            try {

                // permitAll turns off StrictMode checks for the current thread. This lets the
                // blocking OkHttp call below run on whichever thread called ReadData, including
                // the main thread, without a NetworkOnMainThreadException.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);
                }

                String strprotocol = "";

                // strprotocol ends as https above API 22 and as http on API 22 and below; both
                // tests set the same value.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1){
                    strprotocol = "https";
                }else{
                    strprotocol = "http";
                }
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1){
                    strprotocol = "https";
                }else {
                    strprotocol = "http";
                }

                // Posts the candidate code as the form field ACTIVECODE.
                OkHttpClient client = new OkHttpClient();
                RequestBody formBody = new FormBody.Builder()
                        .add("ACTIVECODE", uniquecode)
                        .build();
                Request request = new Request.Builder()
                        .url(strprotocol.concat("://www.backup-host.example/getbackup/getuniquecode.php"))
                        .post(formBody)
                        .build();
                // execute blocks until the reply arrives, and only the body stream is kept for
                // reading below. If anything here throws, is stays null.
                Response response = client.newCall(request).execute();
                is = response.body().byteStream();

            } catch (Exception e) {
                // The failure is only logged and the method goes on. The read step then fails on
                // the null stream and leaves result empty.
                Log.e("log_tag", "Error in http connection " + e.toString());
            }

            // result stays empty unless a body is read in full.
            String result = "";
            //convert response to string
            try {
                // Reads the reply as ISO-8859-1 text with an 8-character buffer. A null stream
                // makes the InputStreamReader constructor throw, and the catch logs it.
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                StringBuilder sb = new StringBuilder();
                String line = null;
                // Every line read gets a newline appended. For example, a reply of 1 becomes 1
                // followed by a newline, length 2, so any non-empty body gives a non-empty result.
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                is.close();
                result = sb.toString();
            } catch (Exception e) {
                Log.e("log_tag", "Error converting result " + e.toString());
            }
            try {
                // An empty result is taken to mean the candidate is free, so it is shown, inserted
                // with both stamps, and uploaded. That includes the case where the request or the
                // read failed, since result then stays empty as well. Any reply text means it is
                // not taken, so the clicksyn alert is shown and nothing is stored.
                if(result.length() == 0){
                    textview2.setText(getResources().getString(R.string.psuid));
                    textview1.setText(uniquecode);

                    // The inserted value is read back from textview1, which was set to uniquecode
                    // just above, so the two are equal here.
                    mydb.execSQL("INSERT INTO BACKUPS (UNIQUEID, DATEBP, DATEBPS) VALUES('" + textview1.getText().toString() + "', '" + currentDateandTime + "', '" + currentDate + "');");

                    last.setVisibility(View.VISIBLE);
                    last.setText(getResources().getString(R.string.lastback) + " : " + currentDateandTime);

                    // SendBackUp starts only after the row is inserted, so a later ReadData takes
                    // the reuse branch with this same code.
                    SendBackUp s = new SendBackUp(Restore.this, uniquecode );
                    s.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    alertbox(getResources().getString(R.string.clicksyn), getResources().getString(R.string.restore), Restore.this);
                }
            } catch (Exception e) {
                // Any exception while showing or inserting ends in the same alert as a taken code.
                alertbox(getResources().getString(R.string.clicksyn), getResources().getString(R.string.restore), Restore.this);
            }

        }

    }


    /**
     * Returns REST from the first PERIOD row, or 0 when the table is empty. Callers treat any
     * value above 0 as leave to go on.
     */
    public int GetPeriods() {
        int proCode = 0;
        Cursor BC1 = mydb.rawQuery("SELECT REST FROM PERIOD LIMIT 1", null);
        if (BC1.moveToFirst()) {
            do {
                // LIMIT 1 makes this assignment run at most once.
                proCode = BC1.getInt(BC1.getColumnIndexOrThrow("REST"));
            } while (BC1.moveToNext());
        }
        BC1.close();
        return proCode;

    }

    /**
     * Shows the gate refusals, the code-length refusals and the connectivity failures of this
     * class. It builds an Error from the message, title and activity, shows it, then marks it not
     * cancelable.
     */
    public void alertbox(String message , String title , Activity act)
    {
        Error showalert = new Error(message, title, act);
        showalert.show();
        showalert.setCancelable(false);

    }

    /**
     * Resumes the restore flow after the system permission prompt. For request code 6, each
     * granted WRITE_EXTERNAL_STORAGE or READ_MEDIA_IMAGES result replays the gate and the code
     * dialog of the imports button. A denied result does nothing, and an empty result array, as
     * when the prompt is interrupted, skips the loop.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        // Request codes other than 6 fall through the switch and are ignored.
        switch (requestCode) {
            case 6: {
                // permissions and grantResults are parallel arrays, so index i pairs a name with
                // its result.
                for (int i = 0; i < permissions.length; i++) {
                    String permission = permissions[i];
                    int grantResult = grantResults[i];

                    // WRITE_EXTERNAL_STORAGE is the permission requested on API 23 to 32.
                    // PermissionGranded is not updated here, but the next imports tap checks it
                    // again.
                    if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            // Same gate as the imports button, read again now rather than reused
                            // from the tap that asked for the permission.
                            Cursor APPLIC = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1", null);
                            if (APPLIC.moveToFirst()) {
                                do {
                                    // A PERIOD.REST of 0 or less, or an empty PERIOD table, gives
                                    // the forpro alert instead of the dialog.
                                    if(GetPeriods() > 0) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(Restore.this);
                                        alert.setTitle(getResources().getString(R.string.clicksyn));
                                        final EditText input = new EditText(Restore.this);
                                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        alert.setView(input);
                                        alert.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Same 8-character minimum as the imports dialog:
                                                // shorter input gets the etsexn alert and nothing is
                                                // sent.
                                                if (input.getText().length() < 8) {
                                                    alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore.this);
                                                } else {
                                                    // Wait state while the connectivity check runs. Both
                                                    // callback outcomes restore the button.
                                                    imports.setText(getResources().getString(R.string.wait));
                                                    imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                                    InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                                        @Override
                                                        public void onInternetCheckResult(boolean isConnected) {
                                                            if (isConnected) {
                                                                // Internet connection is available




                                                                imports.setText(getResources().getString(R.string.restore));
                                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                                m_Text = input.getText().toString();
                                                                // The typed code goes to GetBackUp on the thread
                                                                // pool, as from the imports button.
                                                                GetBackUp b = new GetBackUp(Restore.this, m_Text);
                                                                b.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);




                                                            } else {
                                                                // No Internet connection, handle accordingly

                                                                imports.setText(getResources().getString(R.string.restore));
                                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                                // With no connection, no download starts.
                                                                alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore.this);

                                                            }
                                                        }
                                                    });


                                                }
                                            }
                                        });

                                        // Cancel only closes the dialog.
                                        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        });

                                        alert.show();
                                    }else{alertbox(getResources().getString(R.string.forpro), User, Restore.this);}
                                } while (APPLIC.moveToNext());
                                APPLIC.close();
                            }
                            else {
                                // No restricting settings row, so the dialog opens without the
                                // PERIOD check.
                                AlertDialog.Builder alert = new AlertDialog.Builder(Restore.this);
                                alert.setTitle(getResources().getString(R.string.clicksyn));

                                final EditText input = new EditText(Restore.this);
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                alert.setView(input);
                                alert.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Same minimum length check as the other restore dialogs.
                                        if (input.getText().length() < 8) {
                                            alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore.this);
                                        } else {
                                            imports.setText(getResources().getString(R.string.wait));
                                            imports.setBackgroundColor(Color.parseColor("#1b7300"));

                                            InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                                @Override
                                                public void onInternetCheckResult(boolean isConnected) {
                                                    if (isConnected) {
                                                        // Internet connection is available





                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        m_Text = input.getText().toString();
                                                        GetBackUp b = new GetBackUp(Restore.this, m_Text);
                                                        // Same hand-off to GetBackUp as the other branches.
                                                        b.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);





                                                    } else {
                                                        // No Internet connection, handle accordingly

                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore.this);

                                                    }
                                                }
                                            });



                                        }
                                    }
                                });

                                alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });

                                // The dialog is shown once, after its buttons are attached.
                                alert.show();
                            }

                        }

                    } else if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                        if (grantResult == PackageManager.PERMISSION_GRANTED) {
                            // Same SETTINGAPP and PERIOD gate as the imports button.
                            Cursor APPLIC = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' LIMIT 1", null);
                            if (APPLIC.moveToFirst()) {
                                do {
                                    // A PERIOD.REST of 0 or less gives the forpro alert titled
                                    // with User.
                                    if(GetPeriods() > 0) {
                                        AlertDialog.Builder alert = new AlertDialog.Builder(Restore.this);
                                        alert.setTitle(getResources().getString(R.string.clicksyn));
                                        final EditText input = new EditText(Restore.this);
                                        input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                        alert.setView(input);
                                        alert.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                // Shorter than 8 characters gives the etsexn alert
                                                // and stops here.
                                                if (input.getText().length() < 8) {
                                                    alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore.this);
                                                } else {
                                                    imports.setText(getResources().getString(R.string.wait));
                                                    imports.setBackgroundColor(Color.parseColor("#1b7300"));
                                                    // The download starts only inside the connectivity
                                                    // callback.
                                                    InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                                        @Override
                                                        public void onInternetCheckResult(boolean isConnected) {
                                                            if (isConnected) {
                                                                // Internet connection is available




                                                                imports.setText(getResources().getString(R.string.restore));
                                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                                m_Text = input.getText().toString();
                                                                GetBackUp b = new GetBackUp(Restore.this, m_Text);
                                                                // GetBackUp receives the typed code and runs on the
                                                                // shared thread pool.
                                                                b.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);





                                                            } else {
                                                                // No Internet connection, handle accordingly

                                                                imports.setText(getResources().getString(R.string.restore));
                                                                imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                                // With no connection, only the alert is shown.
                                                                alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore.this);

                                                            }
                                                        }
                                                    });



                                                }
                                            }
                                        });

                                        alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                dialog.cancel();
                                            }
                                        });

                                        // Shown only when the gate passed.
                                        alert.show();
                                    }else{alertbox(getResources().getString(R.string.forpro), User, Restore.this);}
                                } while (APPLIC.moveToNext());
                                APPLIC.close();
                            }
                            else {
                                // No restricting settings row, so the dialog opens directly.
                                AlertDialog.Builder alert = new AlertDialog.Builder(Restore.this);
                                alert.setTitle(getResources().getString(R.string.clicksyn));

                                final EditText input = new EditText(Restore.this);
                                input.setInputType(InputType.TYPE_CLASS_NUMBER);
                                alert.setView(input);
                                alert.setPositiveButton(getResources().getString(R.string.restore), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // Same 8-character minimum.
                                        if (input.getText().length() < 8) {
                                            alertbox(getResources().getString(R.string.etsexn), getResources().getString(R.string.restore), Restore.this);
                                        } else {
                                            imports.setText(getResources().getString(R.string.wait));
                                            imports.setBackgroundColor(Color.parseColor("#1b7300"));

                                            InternetConnectivityChecker.checkInternetConnectivity(getApplicationContext(), new InternetConnectivityChecker.InternetCheckListener() {
                                                @Override
                                                public void onInternetCheckResult(boolean isConnected) {
                                                    if (isConnected) {
                                                        // Internet connection is available




                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        m_Text = input.getText().toString();
                                                        // Same hand-off to GetBackUp as every other restore
                                                        // path in this class.
                                                        GetBackUp b = new GetBackUp(Restore.this, m_Text);
                                                        b.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);




                                                    } else {
                                                        // No Internet connection, handle accordingly

                                                        imports.setText(getResources().getString(R.string.restore));
                                                        imports.setBackgroundColor(Color.parseColor("#0e83b8"));
                                                        // Connectivity failure: the button is restored and
                                                        // the pcic alert is shown.
                                                        alertbox(getResources().getString(R.string.pcic), getResources().getString(R.string.synchronization), Restore.this);

                                                    }
                                                }
                                            });


                                        }
                                    }
                                });

                                alert.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        dialog.cancel();
                                    }
                                });

                                // Shown once with both buttons attached; nothing runs until the
                                // user presses one.
                                alert.show();
                            }
                        }

                    }

                }

            }
        }

    }

}
