/*
 * Runs on every broadcast it receives and first checks whether an active network is connected.
 * When online, it loads PERIOD and SETTINGAPP values and hands the serial, an activation flag, the
 * start date and the period to a SendOffline task on the thread pool. When offline, it recomputes
 * the days left from PERIOD's DATES and PERIOD columns and writes the result back to REST.
 * GetPeriod must run first in both branches, because it sets the PurchaseDate and Period fields
 * the later steps read. Database errors are swallowed, so missing tables leave the defaults in
 * place.
 */
package quarotra.restaurant.pos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Defaults for when nothing overrides them. GetPeriod sets PurchaseDate to the current time
     * before reading PERIOD, so the offline calculation never parses the literal default.
     */
    private String IsActive = "0", PurchaseDate = "2021-01-01",pin = "";
    private int Period = 0;
    private SQLiteDatabase mydb;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        try {
            if (isOnline(context)) {
                try{
                    // Opened inside the inner try, so a failure here only skips this broadcast.
                    mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
                    GetPeriod();
                    getPin();
                    // Argument order: the DEVISE serial from SETTINGAPP, the GetActived flag, then
                    // the start date and length that GetPeriod just loaded.
                    SendOffline sio = new SendOffline(context,MySerial(), GetActived(),PurchaseDate, Period,true);
                    sio.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }catch (Exception e){
                }
            } else {
                try {
                    mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
                    GetPeriod();
                    // Same pattern that GetPeriod uses for its default, so that value parses. A
                    // DATES value in any other format throws ParseException, and REST is left
                    // unchanged.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String formattedDate = sdf.format(new Date());
                    Date d = sdf.parse(PurchaseDate);
                    Date c = sdf.parse(formattedDate);
                    long diff = c.getTime() - d.getTime();
                    int nbday=0;
                    // Counts whole days, truncated. With Period 30 and a start 10.5 days ago,
                    // diff/86400000 is 10 and nbday becomes 20. After 35 days it would be -5.
                    nbday = (int) (diff / (1000 * 60 * 60 * 24));
                    if (isStringInt(Period + ""))
                        nbday = Period - nbday;
                    else nbday =  - nbday;

                    // No WHERE clause, so every PERIOD row receives the same REST value.
                    mydb.execSQL("UPDATE PERIOD SET REST='" + nbday + "' ");
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                }
            }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads every PERIOD row in turn, so REST, DATES and PERIOD from the last row win. With no
     * rows or an error it returns 0, Period keeps its earlier value, and PurchaseDate stays at the
     * current time, which makes the offline elapsed days zero.
     */
    public int GetPeriod() {
        int getNbsday = 0;
        try {
            Cursor dat=  mydb.rawQuery("SELECT * FROM PERIOD ", null);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
            String  formattedDate = sdf.format(new Date());
            PurchaseDate=formattedDate;
            if(dat.moveToFirst()){
                do{
                    getNbsday = dat.getInt(dat.getColumnIndexOrThrow("REST"));
                    PurchaseDate = dat.getString(dat.getColumnIndexOrThrow("DATES"));
                    Period=dat.getInt(dat.getColumnIndexOrThrow("PERIOD"));
                } while (dat.moveToNext());
            }
            dat.close();
        } catch(Exception er){
        }
        return getNbsday;

    }
    /**
     * Returns the DEVISE column of the SETTINGAPP row with id 1, upper-cased. With no such row, or
     * any error, it returns an empty string.
     */
    public String MySerial() {
        String w="";
        try {
            String query = "SELECT * FROM SETTINGAPP WHERE id='1' ";
            Cursor dat = mydb.rawQuery(query, null);
            if (dat.moveToFirst()) {
                do {
                    w = dat.getString(dat.getColumnIndexOrThrow("DEVISE")).toString().toUpperCase();
                } while (dat.moveToNext());
            }
            dat.close();
        } catch(Exception er){
        }
        return w;
    }
    /**
     * For each SETTINGAPP row with ACTIVE '0', it compares INSTALLDATE with today. With rows
     * present the flag can only move to "1" and is never reset. With no such rows it is set to
     * "0".
     */
    private String GetActived() {
        try {
            String query = "SELECT * FROM SETTINGAPP WHERE ACTIVE ='0' ";
            Cursor dat = mydb.rawQuery(query, null);
            if (dat.moveToFirst()) {
                do {
                    String currentDateandTime = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
                    String date2 = dat.getString(dat.getColumnIndexOrThrow("INSTALLDATE"));
                    try {
                        Date d1 = sdf.parse(currentDateandTime);
                        Date d2 = sdf.parse(date2);
                        long difference = d1.getTime() - d2.getTime();
                        // Both dates are read as yyyyMMdd and the difference is converted to whole
                        // days. An install 20 days ago gives 20, which sets "1". One 5 days ago
                        // leaves the flag as it was. A future install date gives a negative count
                        // and also sets "1".
                        if (TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) >= 14 || TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS) < 0)
                            this.IsActive = "1";
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } while (dat.moveToNext());
            } else IsActive = "0";
            dat.close();
        }catch(Exception er){
        }
        return IsActive;
    }
    /**
     * True only when the text parses as a decimal int, for example "30". Text like "3.5" or ""
     * returns false.
     */
    public boolean isStringInt(String s)
    {
        try
        {
            Integer.parseInt(s);
            return true;
        } catch (NumberFormatException ex)
        {
            return false;
        }
    }
    /**
     * Stores the PIN of the last DEVISE_APP row in pin. With no rows or on any error, pin keeps
     * its previous value.
     */
    public void getPin() {
        try{
            Cursor dat = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
            if (dat.moveToFirst()) {
                do {
                    pin = dat.getString(dat.getColumnIndexOrThrow("PIN"));
                } while (dat.moveToNext());
            }
            dat.close();
        }catch(Exception er){
        }
    }
    /**
     * Only NullPointerException is caught; it is treated as offline, for example when no
     * ConnectivityManager is returned.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
            // null when there is no active network
            return (netInfo != null && netInfo.isConnected());
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }
}
