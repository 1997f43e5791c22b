/*
 * Shows a launch screen that prepares the local SQLite store and then decides which screen to
 * open. onCreate opens the posystem database, creates every table if it is absent, rebuilds two
 * fixed rows and runs one-time column migrations tracked in RATING. It also fills default settings
 * and renames duplicate product names, all before it schedules a one-second timer. The timer task
 * reads SETTINGAPP to choose between a trial check, a normal start and first-user setup. It routes
 * through Requered, DEVISEMODE and GetPeriod, each of which reads one setting table and returns
 * the value from its last row.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Holds no state besides the database handle, so every launch repeats the same setup and makes its
 * routing decision from stored data and the marker file.
 */
public class Splash extends Activity {

    /**
     * Database handle shared by onCreate, the timer task and every helper; it is assigned in
     * onCreate, so no helper may run before that assignment.
     */
    private SQLiteDatabase mydb;
    /**
     * Does all database setup synchronously on the UI thread, then leaves navigation to a timer
     * task that runs one second later so the splash layout can show.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call and the
        // fullscreen flags come ahead of setContentView; requesting a feature after content exists
        // throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splach);

        // Opens or creates the private database file posystem; every statement below uses IF NOT
        // EXISTS, so later launches leave existing tables and their data untouched, and these
        // statements never add columns to a table that already exists.
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        // SETTINGAPP drives routing in the timer task: a row with ACTIVE '0' takes the trial path
        // using INSTALLDATE in yyyyMMdd form, ACTIVE '1' takes the normal start, and with neither
        // the user-creation screen opens.
        mydb.execSQL("CREATE TABLE IF NOT EXISTS SETTINGAPP (id INTEGER PRIMARY KEY AUTOINCREMENT,EMAIL varchar,DEVISE varchar,ACTIVE varchar,INSTALLDATE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CDEBT (id INTEGER PRIMARY KEY AUTOINCREMENT,CUSTOMER varchar,AMOUNT varchar,DATENOW varchar,RAISON varchar,NOTE varchar,IDTICKET varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CASH_BACK (id INTEGER PRIMARY KEY AUTOINCREMENT,CUSTOMER varchar,RATE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS MODEPAYMENT (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS NEWROLE (id INTEGER PRIMARY KEY AUTOINCREMENT,USERNAME varchar,ROLE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CURANCYPOS (id INTEGER PRIMARY KEY AUTOINCREMENT,CURANCYPOS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS SEQUENCE_OFFLINE (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,DATESTAR varchar,DATEEND varchar,USER varchar,TOTAL_SALES varchar,TOTAL_CASH varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS TABARS (id INTEGER PRIMARY KEY AUTOINCREMENT,TABARS varchar,type varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS QUICKTABLE (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS ISUPDATED (id INTEGER PRIMARY KEY AUTOINCREMENT,ISUPDATED varchar,DATES varchar );");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS RUNTASKS (id INTEGER PRIMARY KEY AUTOINCREMENT,RUNTASKS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS TAKEAWAY (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar,TELD varchar,ADRESSO varchar,ADRESST varchar,ADRESSTR varchar,EMAILD varchar,DEPT varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS DELEVRY (id INTEGER PRIMARY KEY AUTOINCREMENT,TELD varchar,TABLED varchar,TIMESD varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS ORDERS (id INTEGER PRIMARY KEY AUTOINCREMENT,DATES varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS TAXST (id INTEGER PRIMARY KEY AUTOINCREMENT,DVALUE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CASHIN (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS TICKETS (id INTEGER PRIMARY KEY AUTOINCREMENT,DATES varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS TICKETS_Receipts (id INTEGER PRIMARY KEY AUTOINCREMENT,TICKET varchar,TICKETID varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS SALES (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar,VISIBLES varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PLACES (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar,VISIBLES varchar, PLACES varchar, X varchar, Y varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CATEGORY (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar, SUBCAT varchar, ORDERS INTEGER, VISIBLES varchar, COLORS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PRODUCTS (id INTEGER PRIMARY KEY AUTOINCREMENT,REF varchar,CODEBARE varchar,NAME varchar,PRICEBUY double,PRICESELL double,TVARATE double,CATEGORY INTEGER, ORDERS INTEGER, VISIBLES varchar, COLORS varchar,KITCHEN varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS KITCHEN (id INTEGER PRIMARY KEY AUTOINCREMENT,TABLES varchar,NAME varchar,PRICE double,QTY double, DATENOW varchar,NOTE varchar,STATUS varchar);");
        // KITCHEN_OFFLINE is created here with COOKED already present, which affects the ALTER
        // statements in AddKitchenColumn.
        mydb.execSQL("CREATE TABLE IF NOT EXISTS KITCHEN_OFFLINE (id INTEGER PRIMARY KEY AUTOINCREMENT,TABLES varchar,NAME varchar,PRICE double,QTY double, DATENOW varchar,NOTE varchar,STATUS varchar,isfast varchar,tel varchar,Ad1 varchar,Ad2 varchar,Ad3 varchar,custom varchar,delivry_time varchar,email varchar,USER varchar,COOKED varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS BACKUPS (id INTEGER PRIMARY KEY AUTOINCREMENT,UNIQUEID varchar,DATEBP varchar,DATEBPS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CLOUDS (id INTEGER PRIMARY KEY AUTOINCREMENT,UNIQUEID varchar,DATEBP varchar,DATEBPS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS QRCODE (id INTEGER PRIMARY KEY AUTOINCREMENT,UNIQUEID varchar,DATEBP varchar,DATEBPS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS USERS (id INTEGER PRIMARY KEY AUTOINCREMENT,USER varchar,PASSWORD varchar,VISIBLE varchar,CLEAR varchar,DISCOUNT varchar );");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS COVERS (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,NUMBER INTEGER);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS SEQUENCE (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,DATESTAR varchar,DATEEND varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS RECIEPT (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,NAME varchar,PRICE double,QTY double, DATENOW varchar,IDTICKET varchar,USERS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS RECIEPT_OLD (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,NAME varchar,PRICE double,QTY double, DATENOW varchar,IDTICKET varchar,USERS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS DELETED_RECIEPT (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,NAME varchar,PRICE double,QTY double, DATENOW varchar,IDTICKET varchar,USERS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PAIEMENT (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,PAIEMENTNAME varchar,PRICE double, DATENOW varchar,IDTICKET varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PAIEMENT_OLD (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,PAIEMENTNAME varchar,PRICE double, DATENOW varchar,IDTICKET varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CURRENCY (id INTEGER PRIMARY KEY AUTOINCREMENT,PAYS varchar,SIGNS varchar,SYMBOL varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS SETTINGS (id INTEGER PRIMARY KEY AUTOINCREMENT,PAYS varchar,NAME varchar,ADRESSE varchar,PHONE varchar,KITCHENIP varchar,KITCHENPORT varchar,BARIP varchar,BARPORT varchar,LOGO varchar,SYMBOL varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS TAXES (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar,RATE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS MULTIDEVICE (id INTEGER PRIMARY KEY AUTOINCREMENT,MULTI varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS KITCHENOTE (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS NOTEITEMS (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar,NOTE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS NOTEITEMSPRICE (id INTEGER PRIMARY KEY AUTOINCREMENT,NOTEITEMS varchar,NOTE varchar,PRICE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PRODUCTSNOTE (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar,NOTE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS STOCKNUM (id INTEGER PRIMARY KEY AUTOINCREMENT,DATES varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS STOCK (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar,QTY double,PRICE double,DATES varchar,NUM varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PRINTERS (id INTEGER PRIMARY KEY AUTOINCREMENT,NAME varchar,IP varchar,PORTS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS VOID (id INTEGER PRIMARY KEY AUTOINCREMENT,DATES varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS ACTIVEUSER (id INTEGER PRIMARY KEY AUTOINCREMENT,ACTIVEUSER varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS HISTORIQUE (id INTEGER PRIMARY KEY AUTOINCREMENT , SEQUENCE varchar , DATESTAR varchar , ENDSTAR varchar , CASHS varchar , CARDS varchar , GIFTS varchar , CHECKS varchar , OTHERS varchar , USERS varchar );");
        // REQUERED.STATUS picks the start screen: 1 opens login, 2 opens PIN entry, any other
        // value opens the tables screen directly.
        mydb.execSQL("CREATE TABLE IF NOT EXISTS REQUERED (id INTEGER PRIMARY KEY AUTOINCREMENT , STATUS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS RATING (id INTEGER PRIMARY KEY AUTOINCREMENT , STATUS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CUSTOMER_SALES (id INTEGER PRIMARY KEY AUTOINCREMENT , CUSTOMER varchar, TICKETID varchar, PRODUCT varchar,PRICE double,QTY double, DATENOW varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS TABLES_SALES (id INTEGER PRIMARY KEY AUTOINCREMENT , TABLES varchar, TICKETID varchar, PRODUCT varchar,PRICE double,QTY double, DATENOW varchar, AWAY varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS TABLES_NewSALES (id INTEGER PRIMARY KEY AUTOINCREMENT , TABLES varchar, TICKETID varchar, PRODUCT varchar,PRICE double,QTY double, DATENOW varchar, AWAY varchar, CATEGORY varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PRINTERWIDTH (id INTEGER PRIMARY KEY AUTOINCREMENT , PWIDTH varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PRINTERWIDTHKITCHEN (id INTEGER PRIMARY KEY AUTOINCREMENT , PWIDTH varchar, PRINTER varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS SUPLIMENTPRICES (id INTEGER PRIMARY KEY AUTOINCREMENT , PRODUCTS varchar, TABLES varchar, ITEMS varchar, PRICES varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS ORDERS_TICKET (id INTEGER PRIMARY KEY AUTOINCREMENT , ORDERNUM varchar, TABLES varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS NOTIF (id INTEGER PRIMARY KEY AUTOINCREMENT , MESSAGE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS LOGOS (id INTEGER PRIMARY KEY AUTOINCREMENT , LOGO varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PINS (id INTEGER PRIMARY KEY AUTOINCREMENT , PIN varchar, USERNAME varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CANCLOSE (id INTEGER PRIMARY KEY AUTOINCREMENT , CANCLOSE varchar, USERNAME varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CANVALID (id INTEGER PRIMARY KEY AUTOINCREMENT , CANVALID varchar, USERNAME varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS CANPRINT (id INTEGER PRIMARY KEY AUTOINCREMENT , CANPRINT varchar, USERNAME varchar);");
        // MODEDEVICE is read by DEVISEMODE; if the table is empty, DEVISEMODE returns 3.
        mydb.execSQL("CREATE TABLE IF NOT EXISTS MODEDEVICE (id INTEGER PRIMARY KEY AUTOINCREMENT , MODED varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS START (id INTEGER PRIMARY KEY AUTOINCREMENT , ACTIVE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS VAT (id INTEGER PRIMARY KEY AUTOINCREMENT , VAT varchar);");
        // PERIOD.REST is read by GetPeriod; a positive value lets an expired trial continue
        // through Redirect instead of the trial screen.
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PERIOD (id INTEGER PRIMARY KEY AUTOINCREMENT , PERIOD varchar, DATES varchar, REST varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PERIOD_CLOUD (id INTEGER PRIMARY KEY AUTOINCREMENT , PERIOD varchar, DATES varchar, REST varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS DELETE_TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT , tables varchar, DATES varchar);");

        // Row id 0 is rebuilt on each launch. Deleting first avoids a primary-key conflict on the
        // explicit id. Re-inserting refreshes the name from the current locale's string resource
        // followed by 0.
        mydb.execSQL("DELETE FROM QUICKTABLE WHERE id=0");
        mydb.execSQL("insert into QUICKTABLE (id,NAME) values(?,?);", new String[]{
                "0", getResources().getString(R.string.barn) + "0"});
        // Same delete-then-insert pattern for the fixed takeaway entry with id 0.
        mydb.execSQL("DELETE FROM TAKEAWAY WHERE id=0");
        mydb.execSQL("insert into TAKEAWAY (id,NAME) values(?,?);", new String[]{
                "0", getResources().getString(R.string.taw) + "0"});
        mydb.execSQL("CREATE TABLE IF NOT EXISTS STORABLE (id INTEGER PRIMARY KEY AUTOINCREMENT,PRODUCT varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS WAITERUSERS (id INTEGER PRIMARY KEY AUTOINCREMENT,WAITERUSERS varchar,TABLES varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS DEVISE_APP (id INTEGER PRIMARY KEY AUTOINCREMENT , PIN varchar, ACTIVATECODE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS RECIEPTS_OFFLINE (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,NAME varchar,PRICE double,QTY double, DATENOW varchar,IDTICKET varchar,USERS varchar,MODE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS RECIEPT_OFFLINE (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,NAME varchar,PRICE double,QTY double, DATENOW varchar,IDTICKET varchar,USERS varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS PAIEMENT_OFFLINE (id INTEGER PRIMARY KEY AUTOINCREMENT,SEQUENCE varchar,PAIEMENTNAME varchar,PRICE double, DATENOW varchar,IDTICKET varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS DELETED_OFFLINE (id INTEGER PRIMARY KEY AUTOINCREMENT,TICKETID varchar,SEQUENCE varchar);");
        mydb.execSQL("CREATE TABLE IF NOT EXISTS DELETE_OFFLINE (id INTEGER PRIMARY KEY AUTOINCREMENT,TICKETID varchar,SEQUENCE varchar);");


        // Barcodes stored as the text null become empty strings; real SQL NULL values do not match
        // this comparison and stay as they are.
        mydb.execSQL("UPDATE PRODUCTS SET CODEBARE='' where CODEBARE='null' ");

        // The migrations run after all CREATE statements so that every table they alter exists;
        // each one is guarded by its own marker row in RATING.
        AddKitchenColumn();
        AddKitchenColumn_Offline();
        SharedPreferences pref = getSharedPreferences("Menu", MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String getcatmen = getSharedPreferences("Menu", MODE_PRIVATE)
                .getString("catmenu", null);
        // catmenu is set to vertical only when the key is missing, so a value saved later is never
        // overwritten here.
        if(getcatmen == null)
        {
            editor.putString("catmenu", "vertical");
            editor.apply();
        }


        // Both corrections run before the timer is scheduled, so the next screen sees their
        // results.
        Settings();
        GetDuplication();

        // The Timer runs its task on its own background thread, not on the UI thread, so run()
        // below must not touch views.
        Timer RunSplash = new Timer();
        // Task to do when the timer ends
        TimerTask ShowSplash = new TimerTask() {
            @Override
            public void run() {
                // Each row with ACTIVE '0' is checked against the 14-day window; the else branch
                // handles databases without such a row.
                Cursor c2 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' " , null);
                if (c2.moveToFirst()) {
                    do {

                        // Today is formatted as yyyyMMdd and parsed back, which puts it at
                        // midnight just like the install date, so the difference is measured in
                        // whole days.
                        String first = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                        SimpleDateFormat sdfst = new SimpleDateFormat("yyyyMMdd", Locale.US);

                        // INSTALLDATE has to be yyyyMMdd text; the same formatter parses both
                        // dates, so they share one time zone.
                        String date_de_deb1=c2.getString(c2.getColumnIndexOrThrow("INSTALLDATE"));
                        try {
                            Date date1 = sdfst.parse(first);
                            Date date2 = sdfst.parse(date_de_deb1);
                            long difference = date1.getTime() - date2.getTime();
                            // Inside the window means 0 to 13 whole days since install. For
                            // example, an install 10 days ago gives 10 and stays here. 14 or more,
                            // or an install date in the future (a negative value), goes to the
                            // else branch that writes the marker file. DAYS.convert truncates, so
                            // a 23-hour gap across a daylight-saving change counts as 0 days.
                            if(TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)<14 && TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)>=0){
                                // Marker file left behind once the trial period has run out
                                File file = new File(getExternalFilesDir("File") + "report.pdf");
                                // If the marker exists, the trial is treated as used up even
                                // inside the window, so access depends on GetPeriod just as in the
                                // expired branch.
                                if(file.exists()) {
                                    if(DEVISEMODE()==1){
                                        if(GetPeriod()>0)
                                        {
                                            Redirect();

                                        }else{

                                            Intent n = new Intent(Splash.this,
                                                    Trial_Mobile.class);

                                            startActivity(n);
                                        }
                                    }else if(DEVISEMODE()==3){
                                        Intent n = new Intent(Splash.this,
                                                Choose_Mode.class);

                                        startActivity(n);

                                    }else{
                                        if(GetPeriod()>0)
                                        {
                                            Redirect();

                                        }else{

                                            Intent n = new Intent(Splash.this,
                                                    Trial.class);

                                            startActivity(n);
                                        }
                                    }

                                }else {
                                    // Without the marker the trial is still running, so the start
                                    // screen comes from Requered and DEVISEMODE; this block
                                    // repeats Redirect's routing inline.
                                    if (Requered()==1){

                                        if(DEVISEMODE()==1) {
                                            Intent n = new Intent(Splash.this,
                                                    LogIn_Mobile.class);
                                            startActivity(n);
                                        }else if(DEVISEMODE()==3){
                                            Intent n = new Intent(Splash.this,
                                                    Choose_Mode.class);

                                            startActivity(n);
                                        }else{
                                            Intent n = new Intent(Splash.this,
                                                    LogIn.class);
                                            startActivity(n);
                                        }
                                    }else if(Requered()==2){
                                        if(DEVISEMODE()==1) {
                                            Intent n = new Intent(Splash.this,
                                                    Pin_Mobile.class);
                                            startActivity(n);
                                        }else if(DEVISEMODE()==3){
                                            Intent n = new Intent(Splash.this,
                                                    Choose_Mode.class);

                                            startActivity(n);
                                        }else {
                                            Intent n = new Intent(Splash.this, Pin.class);
                                            startActivity(n);
                                        }
                                    }else{
                                        if(DEVISEMODE()==1){
                                            Intent n = new Intent(Splash.this,
                                                    Tables_Mobile.class);
                                            startActivity(n);
                                        }else if(DEVISEMODE()==3){
                                            Intent n = new Intent(Splash.this,
                                                    Choose_Mode.class);

                                            startActivity(n);
                                        }else {
                                            Intent n = new Intent(Splash.this, Tables.class);
                                            startActivity(n);
                                        }
                                    }
                                }


                            }else{
                                // Create the file.
                                File file = new File(getExternalFilesDir("File") + "report.pdf");

                                try {
                                    file.createNewFile();

                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Mode 1 leads to the mobile screens and mode 3 to Choose_Mode
                                // regardless of the period. Any other mode uses the standard
                                // screens. A positive remaining period skips the trial screen.
                                if(DEVISEMODE()==1){
                                    if(GetPeriod()>0)
                                    {
                                        Redirect();

                                    }else{

                                        Intent n = new Intent(Splash.this,
                                                Trial_Mobile.class);

                                        startActivity(n);
                                    }
                                }else if(DEVISEMODE()==3){
                                    Intent n = new Intent(Splash.this,
                                            Choose_Mode.class);

                                    startActivity(n);

                                }else{
                                    if(GetPeriod()>0)
                                    {
                                        Redirect();

                                    }else{

                                        Intent n = new Intent(Splash.this,
                                                Trial.class);

                                        startActivity(n);
                                    }
                                }
                            }
                        }
                        catch (ParseException e)
                        {
                            e.printStackTrace();
                        }
                    } while (c2.moveToNext());

                }else{
                    // LIMIT 1 means only the first activated row is used, so the do-while below
                    // runs once.
                    Cursor c4 = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE ACTIVE ='1' LIMIT 1" , null);
                    if (c4.moveToFirst()) {
                        do {
                        // Activated device: the start screen depends only on Requered and
                        // DEVISEMODE, with the same choices as Redirect.
                        if (Requered()==1){

                            if(DEVISEMODE()==1) {
                                Intent n = new Intent(Splash.this,
                                        LogIn_Mobile.class);
                                startActivity(n);
                            }else if(DEVISEMODE()==3){
                                Intent n = new Intent(Splash.this,
                                        Choose_Mode.class);

                                startActivity(n);
                            }else{
                                Intent n = new Intent(Splash.this,
                                        LogIn.class);
                                startActivity(n);
                            }
                        }else if(Requered()==2){
                            if(DEVISEMODE()==1) {
                                Intent n = new Intent(Splash.this,
                                        Pin_Mobile.class);
                                startActivity(n);
                            }else if(DEVISEMODE()==3){
                                Intent n = new Intent(Splash.this,
                                        Choose_Mode.class);

                                startActivity(n);
                            }else {
                                Intent n = new Intent(Splash.this, Pin.class);
                                startActivity(n);
                            }
                        }else{

                            if(DEVISEMODE()==1){
                                Intent n = new Intent(Splash.this,
                                        Tables_Mobile.class);
                                startActivity(n);
                            }else if(DEVISEMODE()==3){
                                Intent n = new Intent(Splash.this,
                                        Choose_Mode.class);

                                startActivity(n);
                            }else {
                                Intent n = new Intent(Splash.this, Tables.class);
                                startActivity(n);
                            }
                        }
                        } while (c4.moveToNext());
                    } else {
                        // No trial or activated row exists, so setup begins at the user-creation
                        // screen, or at mode selection for mode 3, which includes an empty
                        // MODEDEVICE table.
                        if(DEVISEMODE()==1){
                            Intent n = new Intent(Splash.this,
                                    CUser_Mobile.class);

                            startActivity(n);
                        }else if(DEVISEMODE()==3){
                            Intent n = new Intent(Splash.this,
                                    Choose_Mode.class);

                            startActivity(n);
                        }else{
                            Intent n = new Intent(Splash.this,
                                    CUser.class);

                            startActivity(n);
                        }
                    }
                }

            }//run
        };
        // Runs the task once after 1000 ms; this delay is how long the splash layout stays on
        // screen before routing.
        RunSplash.schedule(ShowSplash, 1000);
    }

    /**
     * Replaces the default back behaviour, which would finish the activity, with a dialog that
     * offers to rate the app or leave it.
     */
    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getResources().getString(R.string.close_app))
                .setMessage(getResources().getString(R.string.enjoyr))
                .setPositiveButton(getResources().getString(R.string.rate), new DialogInterface.OnClickListener()
                {

                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                        try {
                            // The market scheme needs a store app to handle it; when none is
                            // installed, startActivity throws ActivityNotFoundException and the
                            // catch opens the same listing through a web URI.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }

                    }

                }).setNegativeButton(getResources().getString(R.string.close_app), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Launching the home screen moves the app to the background without finishing this
                // activity or its task.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);

            }



        }).show();
    }
    /**
     * Returns STATUS from the last row of REQUERED, or 0 when the table is empty; for example,
     * rows 2 then 1 give 1. SQLite coerces the varchar value, so non-numeric text reads as 0.
     */
    public int Requered(){
        int stat = 0;
        Cursor c2 = mydb.rawQuery("SELECT * FROM REQUERED " , null);
        if (c2.moveToFirst()) {
            do {

                stat=c2.getInt(c2.getColumnIndexOrThrow("STATUS"));
            } while (c2.moveToNext());
        }
        return stat;
    }

    /**
     * Returns MODED from the last row of MODEDEVICE, or 3 when the table is empty. Callers treat 1
     * as the mobile layout, 3 as not yet chosen and every other value, including 0 from
     * non-numeric text, as the standard layout.
     */
    public int DEVISEMODE(){
        int stat = 0;
        Cursor c2 = mydb.rawQuery("SELECT * FROM MODEDEVICE " , null);
        if (c2.moveToFirst()) {
            do {

                stat=c2.getInt(c2.getColumnIndexOrThrow("MODED"));
            } while (c2.moveToNext());
        }else{
            stat = 3;
        }
        c2.close();
        return stat;
    }

    /**
     * Fills defaults when the settings row with id 1 has no country: null, empty, or the text NULL
     * in any letter case. Nothing happens if that row does not exist, and any database error is
     * swallowed.
     */
    public void Settings(){
        try
        {
            Cursor c2 = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' " , null);
            if (c2.moveToFirst()) {
                do {

                    if(c2.getString(c2.getColumnIndexOrThrow("PAYS"))==null || c2.getString(c2.getColumnIndexOrThrow("PAYS")).equalsIgnoreCase("")||c2.getString(c2.getColumnIndexOrThrow("PAYS")).equalsIgnoreCase("NULL")){
                        // The UPDATE has no WHERE clause, so every SETTINGS row receives these
                        // defaults, and LOGO is cleared along with them.
                        mydb.execSQL("UPDATE SETTINGS SET PAYS='United States',BARPORT ='9100',LOGO ='',SYMBOL ='$'");
                    }
                } while (c2.moveToNext());
            }
            c2.close();
        }
        catch(Exception ex) {
            ;
        }
    }
    /**
     * Returns REST from the last PERIOD row, or 0 when the table is empty or the query fails. The
     * timer task treats any positive value as permission to skip the trial screen.
     */
    public int GetPeriod(){
        int i=0;
        try
        {
            Cursor c2 = mydb.rawQuery("SELECT REST FROM PERIOD " , null);
            if (c2.moveToFirst()) {
                do {

                    i=c2.getInt(c2.getColumnIndexOrThrow("REST"));
                } while (c2.moveToNext());
            }
            c2.close();
        }
        catch(Exception ex) {
            ;
        }
        return i;
    }
    /**
     * Central routing: Requered picks login, PIN or tables, and DEVISEMODE picks the mobile
     * variant (1), mode selection (3) or the standard variant. run() repeats this logic inline, so
     * any change here must be mirrored there. Each comparison queries the database again, so one
     * call can run Requered twice and DEVISEMODE twice.
     */
    public void Redirect(){
        if (Requered()==1){

            if(DEVISEMODE()==1) {
                Intent n = new Intent(Splash.this,
                        LogIn_Mobile.class);
                startActivity(n);
            }else if(DEVISEMODE()==3){
                Intent n = new Intent(Splash.this,
                        Choose_Mode.class);

                startActivity(n);
            }else{
                Intent n = new Intent(Splash.this,
                        LogIn.class);
                startActivity(n);
            }
        }else if(Requered()==2){
            if(DEVISEMODE()==1) {
                Intent n = new Intent(Splash.this,
                        Pin_Mobile.class);
                startActivity(n);
            }else if(DEVISEMODE()==3){
                Intent n = new Intent(Splash.this,
                        Choose_Mode.class);

                startActivity(n);
            }else {
                Intent n = new Intent(Splash.this, Pin.class);
                startActivity(n);
            }
        }else{

            if(DEVISEMODE()==1){
                Intent n = new Intent(Splash.this,
                        Tables_Mobile.class);
                startActivity(n);
            }else if(DEVISEMODE()==3){
                Intent n = new Intent(Splash.this,
                        Choose_Mode.class);

                startActivity(n);
            }else {
                Intent n = new Intent(Splash.this, Tables.class);
                startActivity(n);
            }
        }
    }

    /**
     * Makes product names unique by appending a counter to every row of each duplicated name. For
     * example, three rows named Cola with ids 4, 9 and 12 become Cola 1, Cola 2 and Cola 3, while
     * names that occur once are left alone. Any error silently stops the pass, and renames already
     * made stay in place.
     */
    public void GetDuplication(){
        try{

            // GROUP BY with HAVING count(*) >= 2 returns each duplicated name once, however many
            // copies exist.
            Cursor c2 = mydb.rawQuery("SELECT NAME FROM PRODUCTS  group by NAME having count(*) >= 2" , null);
            if (c2.moveToFirst()) {
                do {
                    // Ordering by ascending id numbers the rows by their autoincrement ids, so the
                    // row with the smallest id gets suffix 1.
                    Cursor c3 = mydb.rawQuery("SELECT NAME,id FROM PRODUCTS WHERE NAME=? order by id asc ",
                            new String[]{String.valueOf(c2.getString(c2.getColumnIndexOrThrow("NAME")))});
                    if (c3.moveToFirst()) {
                        // The counter starts again at 1 for each duplicated name because it is
                        // declared inside the outer loop.
                        int i=1;
                        do {
                            String name = c3.getString(c3.getColumnIndexOrThrow("NAME"))+" "+i;
                            mydb.execSQL("UPDATE PRODUCTS SET NAME=? WHERE  id=? ",
                                    new Object[]{name, c3.getString(c3.getColumnIndexOrThrow("id"))});

                            i=i+1;
                        } while (c3.moveToNext());
                    }
                    c3.close();
                } while (c2.moveToNext());
            }
            c2.close();
        } catch(Exception e) {
            ;
        }
    }

    /**
     * One-time migration keyed by a RATING row with STATUS 325: if that row exists, nothing runs;
     * otherwise the marker is written first and then the columns are added. Because the marker
     * goes in before the ALTERs, it stays even if one of them throws, and the catch swallows the
     * error. On a fresh database KITCHEN_OFFLINE already has COOKED, so the last ALTER throws
     * after both KITCHEN columns have been added.
     */
    public void AddKitchenColumn(){
        Cursor c2 = mydb.rawQuery("SELECT * FROM RATING WHERE STATUS='325' ", null);
        if (c2.moveToFirst()) {
            while (c2.moveToNext());
        } else {
            try {
                mydb.execSQL("insert into RATING (STATUS) values(?);", new String[]{"325"});
                mydb.execSQL("ALTER TABLE KITCHEN ADD COLUMN ASUIVRE varchar ;");
                mydb.execSQL("ALTER TABLE KITCHEN ADD COLUMN COOKED varchar ;");
                mydb.execSQL("ALTER TABLE KITCHEN_OFFLINE ADD COLUMN COOKED varchar ;");

            } catch (Exception e) {

            }
        }
    }
    /**
     * Same pattern with marker 326, adding OLDTABLE to KITCHEN_OFFLINE. The CREATE statement does
     * not include OLDTABLE, so on a fresh database the ALTER succeeds once and later launches skip
     * it.
     */
    public void AddKitchenColumn_Offline(){
        Cursor c2 = mydb.rawQuery("SELECT * FROM RATING WHERE STATUS='326' ", null);
        if (c2.moveToFirst()) {
            while (c2.moveToNext());
        } else {
            try {
                mydb.execSQL("insert into RATING (STATUS) values(?);", new String[]{"326"});

                mydb.execSQL("ALTER TABLE KITCHEN_OFFLINE ADD COLUMN OLDTABLE varchar ;");

            } catch (Exception e) {

            }
        }
    }
}
