package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Sales_Mobile extends BaseActivity_Mobile {

    private SQLiteDatabase mydb;
    public int  RESULTBLT_PERMISSION = 5;
    private BluetoothSocket mBluetoothSocket;
    BluetoothAdapter  mBluetoothAdapter;
    private String imgDecodableString = null;
    private EditText ticket_number;
    private String your_message = "";
    private String activecode = "";
    private String pin = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;
    private int sec =0;
    public int header = 48;
    public int  PrinterWidth=80;
    private String Currancy = "";
    private String Currancyr = "";
    private String pdates = "";
    private String  money;
    private DecimalFormat formatter;
    private EditText customername;
    private String  ticket_id;
    private NonScrollListView paylist;

    ArrayList <Paiement_Item> mobilesp;


    private boolean checkWriteExternalPermission()
    {
        String permission;
        // On SDK 32 and above this checks READ_MEDIA_IMAGES; on every lower SDK it checks
        // WRITE_EXTERNAL_STORAGE.
        if(android.os.Build.VERSION.SDK_INT < 23) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }else {
            if (Build.VERSION.SDK_INT <=31 && Build.VERSION.SDK_INT >=23){
                permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            }else{
                if(Build.VERSION.SDK_INT >=32 ){
                    permission = Manifest.permission.READ_MEDIA_IMAGES;
                }else {
                    permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
                }
            }
        }

        int res = this.checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }


    private void printNewLine() {
        try {
            mBluetoothSocket.getOutputStream().write("\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printText(byte[] msg) {
        try {
            mBluetoothSocket.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



    public   void  printPhoto() {

            try {

                if (imgDecodableString != null) {

                    // The logo's target size depends on the paper width: 550x206 for 80 mm and
                    // 350x109 for 58 mm. Any other PrinterWidth falls back to the 80 mm size.
                    int banwidth = 550;
                    int banheight=206;
                    if(PrinterWidth==58){
                        banwidth =300+50;
                        banheight=109;
                    }
                    if(PrinterWidth==80) {
                        banwidth = 550;
                        banheight=206;

                    }
                    BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                    Bitmap bitmap=BitmapFactory.decodeFile(imgDecodableString);
                    if (bitmap != null) {
                        // The file is decoded a second time for scaling. The first decode only
                        // serves as a null check, so that an unreadable file is skipped instead of
                        // passing null to createScaledBitmap.
                        byte[] command = Utils.decodeBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), banwidth, banheight, true));
                        printText(command);

                    }
                }
            }
            catch (Exception e){


            }


    }
    public    void GetLogos(){
        // Only the first LOGOS row is read. imgDecodableString is reset to null only when the
        // table is empty. A row whose file is missing, or whose LOGO is null, leaves the previous
        // value untouched.
        Cursor c = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ",null);
        if (c.moveToFirst()) {
            do {
                if(c.getString(c.getColumnIndexOrThrow("LOGO"))!=null) {
                    if(dir_exists(c.getString(c.getColumnIndexOrThrow("LOGO")))==true) {
                        File f = new File(c.getString(c.getColumnIndexOrThrow("LOGO")));
                        String path = f.getAbsolutePath();
                        // A null path turned into a File resolves to "/null". That case is treated
                        // as "no logo".
                        if (path.equalsIgnoreCase("/null") != true) {
                            imgDecodableString = c.getString(c.getColumnIndexOrThrow("LOGO"));
                        } else {
                            imgDecodableString = null;
                        }
                    }
                }



            } while (c.moveToNext());
        }else
        {
            imgDecodableString = null;
        }
        c.close();

    }


    private void printText2(byte[] msg,Socket client) {
        try {
            client.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public   void  printPhoto2(Socket client) {

        try {

            if (imgDecodableString != null) {

                 int banwidth = 550;
                int banheight=206;
                if(PrinterWidth==58){
                     banwidth =300+50;
                    banheight=109;
                }
                if(PrinterWidth==80) {
                     banwidth = 550;
                    banheight=206;

                }
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap=BitmapFactory.decodeFile(imgDecodableString);

                if (bitmap != null) {
                    byte[] command = Utils.decodeBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), banwidth, banheight, true));
                    printText2(command,client);

                }
            }
        }
        catch (Exception e){


        }


    }


    public String Tva(){
       String you_messages="";

        if(Dttax==true) {
            you_messages = "\n\n"+getResources().getString(R.string.dttax) + "  " + "*****************"+"\n"+WidthLine(getResources().getString(R.string.sb).length(),16)+getResources().getString(R.string.sb) + "      " + WidthLine(getResources().getString(R.string.tot).length(),7) +getResources().getString(R.string.tot) + "\n";
            Double Thtt = 0.00;
            Double Tvat = 0.00;
            Double TvaR = 0.00;
            Double HTT = 0.00;
            DecimalFormat d = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            // The sum is grouped per tax rate for the current ticket and sequence. A receipt line
            // whose NAME has no match in PRODUCTS is left out of the tax summary.
            Cursor c = mydb.rawQuery("SELECT SUM(RECIEPT.PRICE) AS PRICE,PRODUCTS.TVARATE FROM RECIEPT,PRODUCTS WHERE RECIEPT.IDTICKET=? AND RECIEPT.SEQUENCE=? AND RECIEPT.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY RECIEPT.id ASC ", new String[]{String.valueOf(ticket_id), String.valueOf(sec)});

            try {
                if (c.moveToFirst()) {
                    do {

                        TvaR = c.getDouble(c.getColumnIndexOrThrow("TVARATE"));
                        TvaR = TvaR * 100;
                        // price excluding tax and the tax part, from the tax-inclusive sum
                        HTT = c.getDouble(c.getColumnIndexOrThrow("PRICE")) / (c.getDouble(c.getColumnIndexOrThrow("TVARATE")) + 1);
                        Tvat = c.getDouble(c.getColumnIndexOrThrow("PRICE")) - HTT;
                        String P = d.format(TvaR) + "%";
                        // Whole rates lose their decimals, so "10.00%" becomes "10%". The next
                        // step only runs if a dot is still present.
                        P=P.replace(".00%","%");
                        // only trim a trailing decimal zero, e.g. 5.50% -> 5.5%
                        if(P.contains(".")) {
                            P=P.replace("0%","%");
                        }

                        you_messages =you_messages+WidthLine( P.length(),3)   + P + "  " + WidthLine(formatter.format(HTT).length(),10)+formatter.format(HTT)+"      " + WidthLine(formatter.format(Tvat).length(),7)  + formatter.format(Tvat) + "\n";

                    } while (c.moveToNext());
                }
                c.close();
            } catch (Exception ex) {

            }
            // This is a reference comparison. Once the Dttax header has been assigned,
            // you_messages is a different object, so the closing asterisk line is always appended
            // when Dttax is set, even if no rows were found.
            if(you_messages!="")
            {
                you_messages=  you_messages+"\n******************************";
            }
        }
        return you_messages;

    }

    public void GetShop(){
        Cursor c = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (c.moveToFirst()) {
            do {
                // A null DVALUE would throw here, because equalsIgnoreCase is called on the result
                // of getString.
                if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax=true;
                }else if(c.getString(c.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax=true;
                }
                else{

                    // Any DVALUE that is not one of the flag keywords becomes the footer text,
                    // with "DOM" stripped out. When several such rows exist, the last one wins.
                    your_message=c.getString(c.getColumnIndexOrThrow("DVALUE")).replace("DOM","");
                }

            } while (c.moveToNext());
        }
        if(!your_message.isEmpty()) {
            // This centers the footer text within header columns, which is 48 by default. Example:
            // a 20-character message gives (48 - 20) / 2 = 14 padding. A message longer than
            // header makes the padding negative.
            int size = header - your_message.length();
            int padding = size/2;
            your_message="\n\n"+WidthLine2(padding)+your_message;
        }
        c.close();
    }


    public class CurrencyTextWatcher implements TextWatcher {
        boolean mEditing = false;

        public CurrencyTextWatcher() {
            super();
        }
        @Override
        public synchronized void afterTextChanged(Editable s) {
            // mEditing guards against re-entry if the text changes while a lookup is running.
            // Input with a comma has it replaced by a dot before the ticket lookup. Clearing the
            // field reloads the default ticket list.
            if (!mEditing) {
                mEditing = true;
                try {
                    ticket_number = (EditText) findViewById(R.id.editText1);
                    if(ticket_number.length()>=1) {
                    GetTicket_id(ticket_number.getText().toString().replace(",","."));
                    }else{
                        GetTicket();
                    }
                } catch (Exception nfe) {

                } // Default - catches whatever wasn't caught above

                mEditing = false;
            }
        }

        public void  onTextChanged  (CharSequence s, int start, int before, int count)
        {

        }
        public void  beforeTextChanged (CharSequence s, int start, int count, int after)
        {

        }


    }

    public void Paiement(String Sequence,String idticket){

        mobilesp.clear();
        // The payment lines are summed per payment method for one ticket, sequence and date, where
        // the date is pdates. The list and adapter are refreshed only when at least one row
        // exists. With no rows, the list is cleared but the old adapter stays in place.
        Cursor c = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW=? AND SEQUENCE=? AND IDTICKET=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(pdates), String.valueOf(Sequence), String.valueOf(idticket)});
        if (c.moveToFirst()) {
            do {
                Paiement_Item r = new Paiement_Item();
                r.setName(c.getString(c.getColumnIndexOrThrow("PAIEMENTNAME")));
                r.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                r.setCurrancy(Currancy);
                r.setCurrancyR(Currancyr);
                r.setMoney(money);
                mobilesp.add(r);
            } while (c.moveToNext());
            // The cursor is closed only inside the non-empty branch.
            c.close();
            PaiementAdapter adapter = new PaiementAdapter(Edit_Sales_Mobile.this, mobilesp);
            adapter.notifyDataSetChanged();
            paylist.setAdapter(adapter);

        }
    }
    public void Paiement_Edit(String Sequence,String idticket){
        mobilesp.clear();
        // This is the same summary as Paiement, but taken from the PAIEMENT_OLD copy that
        // GetOldReceipt creates before a sale is edited.
        Cursor c = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT_OLD ) t WHERE DATENOW=? AND SEQUENCE=? AND IDTICKET=? GROUP BY PAIEMENTNAME ", new String[]{String.valueOf(pdates), String.valueOf(Sequence), String.valueOf(idticket)});
        if (c.moveToFirst()) {
            do {
                Paiement_Item r = new Paiement_Item();
                r.setName(c.getString(c.getColumnIndexOrThrow("PAIEMENTNAME")));
                r.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                r.setCurrancy(Currancy);
                r.setCurrancyR(Currancyr);
                r.setMoney(money);
                mobilesp.add(r);
            } while (c.moveToNext());
            c.close();
            PaiementAdapter adapter = new PaiementAdapter(Edit_Sales_Mobile.this, mobilesp);
            adapter.notifyDataSetChanged();
            paylist.setAdapter(adapter);

        }
    }
    public  int  GetPeriodCloud(){
        Cursor cmax = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
        int rst=0;
        if (cmax.moveToFirst()) {
            do {
                // Only the REST value of the last row is kept. The result is 0 if the table is
                // empty.
                rst=cmax.getInt(cmax.getColumnIndexOrThrow("REST"));


            } while (cmax.moveToNext());
        }
        cmax.close();
        return rst;
    }
    public void getPin(){

        Cursor d = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
        if (d.moveToFirst()) {
            do {
                // If DEVISE_APP has several rows, the values from the last row overwrite the
                // earlier ones. With no rows, pin and activecode keep their previous values.
                pin = d.getString(d.getColumnIndexOrThrow("PIN"));
                activecode = d.getString(d.getColumnIndexOrThrow("ACTIVATECODE"));

            } while (d.moveToNext());
        }
        d.close();
    }
    public void alertbox(String title, String mymessage,Activity act)
    {
        // setCancelable(false) means the dialog can only be closed through its own controls.
        Error error = new Error(title,mymessage,act);
        error.show();
        error.setCancelable(false);
    }
    public String ActiveStar(){

        String Active = "No";
        // The method returns "Yes" only when a START row is active. An empty result or a query
        // error gives "No".
        Cursor c = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        try{
            if (c.moveToFirst()) {
                do {
                    Active = c.getString(c.getColumnIndexOrThrow("ACTIVE"));
                } while (c.moveToNext());
            }
            c.close();
        }catch(Exception e)
        {

        }
        return Active;
    }
    /**
     * This returns the raw image bytes instead of writing them, so the caller can build the full
     * print job. It returns null when there is no logo or decoding fails.
     */
    public    byte[]  printPhotoBluetooth() {
        byte[] command = null;
        try {
            if (imgDecodableString != null) {

                int banwidth = 550;
                int banheight=206;
                if(PrinterWidth==58){
                    banwidth =300+50;
                    banheight=109;
                }
                if(PrinterWidth==80) {
                    banwidth = 550;
                    banheight=206;

                }

                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap=BitmapFactory.decodeFile(imgDecodableString);

                if (bitmap != null) {

                     command = Utils.decodeBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString), banwidth, banheight, true));

                }
            }
        }
        catch (Exception e){


        }
        return  command;

    }


    public String GetCUstomer(String idticket){
        String custi ="";
        // The customer is matched by either name or phone, since CUSTOMER_SALES.CUSTOMER can hold
        // either. The method returns the phone (TELD), or "" if no customer matches.
        Cursor c = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(idticket), String.valueOf(idticket)});
        if (c.moveToFirst()) {
            do {
                custi= c.getString(c.getColumnIndexOrThrow("TELD"));
            } while (c.moveToNext());
        }
        c.close();
        return custi;

    }
    /**
     * This copies every receipt line and payment line of a ticket on the given date into the _OLD
     * tables. Running it twice for the same ticket duplicates those rows, because nothing here
     * clears the tables first.
     */
    public void  GetOldReceipt(String ticketnumber,String datenow){

        Cursor c = mydb.rawQuery("SELECT * FROM RECIEPT WHERE IDTICKET =? AND DATENOW=? order by id asc", new String[]{String.valueOf(ticketnumber), String.valueOf(datenow)});
        if (c.moveToFirst()) {
            do {
                mydb.execSQL("insert into RECIEPT_OLD (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);", new String[]{c.getString(c.getColumnIndexOrThrow("SEQUENCE")), c.getString(c.getColumnIndexOrThrow("NAME")), c.getString(c.getColumnIndexOrThrow("PRICE")), c.getString(c.getColumnIndexOrThrow("QTY")), c.getString(c.getColumnIndexOrThrow("DATENOW")), "" + c.getString(c.getColumnIndexOrThrow("IDTICKET")), c.getString(c.getColumnIndexOrThrow("USERS"))});
            } while (c.moveToNext());
        }

        Cursor c2 = mydb.rawQuery("SELECT * FROM PAIEMENT WHERE IDTICKET =? AND DATENOW=? order by id asc", new String[]{String.valueOf(ticketnumber), String.valueOf(datenow)});
        if (c2.moveToFirst()) {
            do {
                mydb.execSQL("insert into PAIEMENT_OLD (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);", new String[]{c2.getString(c2.getColumnIndexOrThrow("SEQUENCE")), c2.getString(c2.getColumnIndexOrThrow("PAIEMENTNAME")), c2.getString(c2.getColumnIndexOrThrow("PRICE")), c2.getString(c2.getColumnIndexOrThrow("DATENOW")), c2.getString(c2.getColumnIndexOrThrow("IDTICKET"))});
            } while (c2.moveToNext());
        }
        c2.close();
        c.close();


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULTBLT_PERMISSION) {
            // From SDK 31 on, the adapter is touched only after BLUETOOTH_CONNECT has been
            // granted. Request code 2 asks the user to turn Bluetooth on.
            if (Build.VERSION.SDK_INT >= 31) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                    }
                }
            } else {
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                }
            }
        }
    }

    public class CustomerTextWatcher  implements  TextWatcher{
        boolean mEditing = false;

        public CustomerTextWatcher() {
            super();
        }
        @Override
        public synchronized void afterTextChanged(Editable s) {
            mEditing = true;
            try {

                // Searching by customer starts only at three or more characters. Anything shorter
                // reloads the default list.
                if(customername.length()>=3) {
                    GetTicket_Customer(customername.getText().toString().replace(",","."));
                }else{
                    GetTicket();
                }
            } catch (Exception nfe) {

            } // Default - catches whatever wasn't caught above

            mEditing = false;

        }

        public void  onTextChanged  (CharSequence s, int start, int before, int count)
        {

        }
        public void  beforeTextChanged (CharSequence s, int start, int count, int after)
        {

        }


    }
    @Override
    public void onBackPressed()
    {
        // back navigation is disabled on this screen
    }


    public class SendData extends AsyncTask<String, Void, Void> {
        private Context context;

        public SendData(Context context) {
            this.context=context;

        }





        @Override
        protected Void doInBackground(String... params) {
            // This compares references, not contents. getPin assigns activecode a string from the
            // cursor, so after getPin runs, even an empty activation code passes this check. Only
            // the initial literal fails it.
            if(activecode!="") {

                // Nothing is sent unless PERIOD_CLOUD's last REST value is positive. An empty
                // table gives 0, which skips the sync entirely.
                if (GetPeriodCloud() > 0) {
                    postData();
                }

            }

            return null;
        }

        // Sends the queued deletions first, then this ticket's deletion; queues it offline if that fails
        public void postData() {



            try {
                // The scheme and host are concatenated to form the request URL. Both posts in this
                // method go to the same deleted.php endpoint, with the JSON array sent as a single
                // form field named "reciept[]".
                String weburl = "https";
                Cursor mycv = mydb.rawQuery("SELECT * FROM DELETED_OFFLINE ", null);

                JSONArray jsonArray2 = new JSONArray();

                if (mycv.moveToFirst()) {
                    do {

                        JSONObject jsonObject = new JSONObject();
                        try {

                            jsonObject.put("TICKETID", mycv.getString(mycv.getColumnIndexOrThrow("TICKETID")));
                            jsonObject.put("SEQUENCE", mycv.getString(mycv.getColumnIndexOrThrow("SEQUENCE")));
                            jsonObject.put("ACTIVECODE", activecode);
                            jsonObject.put("PIN", pin);
                            jsonArray2.put(jsonObject);
                        } catch (JSONException e) {

                        }
                    } while (mycv.moveToNext());
                    try {
                        OkHttpClient client = new OkHttpClient();
                        RequestBody formBody = new FormBody.Builder().add("reciept[]", jsonArray2.toString()).build();
                        Request request = new Request.Builder().url(weburl + "://www.possync.example/sendata/deleted.php").post(formBody).build();

                        try {
                            client.newCall(request).execute();
                        } catch (Exception eee) {

                        }

                    } catch (Exception ee) {

                    }

                    // DELETED_OFFLINE is emptied whether or not the post succeeded. Exceptions
                    // from execute() are swallowed just above, so a failed send still clears the
                    // queue and those entries are not retried.
                    mydb.execSQL("DELETE FROM DELETED_OFFLINE ");


                }

                mycv.close();

                JSONArray jsonArray = new JSONArray();

                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("TICKETID", ticket_id);
                    jsonObject.put("SEQUENCE", ""+sec);
                    jsonObject.put("ACTIVECODE", activecode);
                    jsonObject.put("PIN", pin);
                    jsonArray.put(jsonObject);
                }catch (JSONException e){

                }
                try {
                    OkHttpClient client = new OkHttpClient();
                    RequestBody formBody = new FormBody.Builder().add("reciept[]", jsonArray.toString()).build();
                    Request request = new Request.Builder().url(weburl + "://www.possync.example/sendata/deleted.php").post(formBody).build();

                    try {
                        client.newCall(request).execute();
                    } catch (Exception eee) {

                    }

                } catch (Exception ee) {

                }

            } catch (Exception e) {
                // This catch runs only for exceptions that escape the inner try blocks, for
                // example a database error. Network failures inside execute() are swallowed
                // locally and never reach here. When it does run, the current ticket and sequence
                // are queued for the next postData call.
                mydb.execSQL("insert into DELETED_OFFLINE (TICKETID,SEQUENCE) values(?,?);", new String[]{ticket_id, "" + sec});
                return;
            }


        }








        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }


}
