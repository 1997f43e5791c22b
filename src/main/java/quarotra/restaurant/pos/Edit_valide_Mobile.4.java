package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Edit_valide_Mobile extends Dialog implements
        android.view.View.OnClickListener {
    BluetoothAdapter mBluetoothAdapter;
    private SQLiteDatabase mydb;
    private USBAdapter usba;
    private String customers=null;
    public Map<String,String> Paiement_methods;
    public List<Map<String, String>> Paiement_method = new ArrayList<>();
    public TextView total_paiements;
    public String tables=null;
    public int header=48;
    public int Hshop=24;
    public int PrinterWidth=80;
    public String Addrese=null;
    public String Shop=null;
    public String Tin=null;
    public String phone=null;
    public String maxlent="17";
    public Activity c;
    private String Symbol=null;
    private int kitchenport=9100;
    private String kitchenip=null;
    private int barport=9100;
    private String barip=null;

    public String WidthLine(int s1,int s2){

        // If s2 is less than or equal to s1, the loop never runs and an empty string is returned.
        int Same=s2-s1;

        String spasesss="";

        for (int i = 0; i < Same; i += 1) {
            spasesss += " ";
        }

        return spasesss;
    }

    /**
     * Returns s1 spaces, or an empty string when s1 is zero or negative.
     */
    public String WidthLine2(int s1){

        int Same=s1;

        String spasesss="";

        for (int i = 0; i < Same; i += 1) {
            spasesss += " ";
        }

        return spasesss;
    }
    private String New_Floor="";

    public String getSequence() {
        String Sequence="";

        // The cast makes MAX compare numerically, so "10" ranks above "9". On an empty table,
        // SQLite still returns one row whose value is NULL.
        Cursor c = mydb.rawQuery("SELECT MAX(cast(SEQUENCE AS integer)) AS SEQUENCE FROM SEQUENCE", null);
        if (c.moveToFirst()) {
            do {
                Sequence=c.getString(c.getColumnIndexOrThrow("SEQUENCE"));

            }
            while (c.moveToNext());
        }
        return Sequence;
    }

    private String CloudDate="";
    public void SaveTicket(){
        String Timestamp="";

        // GetFloor must run before the loop because the table rows read New_Floor.
        GetFloor(tables);

        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        SimpleDateFormat dateFormat21 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);

        Timestamp = dateFormat2.format(new Date());
        CloudDate = dateFormat21.format(new Date());

        // Clearing every earlier row for this ticket first lets SaveTicket run again on the same
        // ticket and rewrite its rows instead of adding copies.
        mydb.execSQL("DELETE FROM STOCK WHERE NUM=? ", new Object[]{"T" + tables});

        mydb.execSQL("DELETE FROM RECIEPT WHERE IDTICKET=? ", new Object[]{tables});
        mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? ", new Object[]{tables});
        mydb.execSQL("DELETE FROM TABLES_NewSALES WHERE TICKETID=? ", new Object[]{tables});
        mobiles.clear();
        Cursor cursor = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? ", new String[]{tables + ""});

        // The debt and cashback entries of DebtCustomer for this ticket are removed before the
        // payments below write them again.
        mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=?", new Object[]{DebtCustomer, tables, c.getString(R.string.debt2)});
        mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=?", new Object[]{DebtCustomer, tables, c.getString(R.string.cashback)});
        if (customers!=null){
        mydb.execSQL("DELETE FROM CUSTOMER_SALES WHERE TICKETID=? ", new Object[]{tables});
        }
        int cash=0;
        double cashback=0.0;

        if (cursor.moveToFirst()) {
            // the floor name is kept for every row after the first one sets it
            String tableless="";
            do {
                // getSequence is read again for every row, so each insert uses the maximum present
                // at that moment.
                mydb.execSQL("insert into RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);", new String[]{getSequence(), cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), Timestamp, tables + "",User});
                // Stock leaves as a negative quantity. For example, QTY 3 is written as -3.0,
                // tagged with "T" and the ticket id.
                mydb.execSQL("insert into STOCK (NAME,QTY,PRICE,DATES,NUM) values(?,?,?,?,?);", new String[]{cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) * -1 + "",BuyPrice(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))) + "", Timestamp, "T" + tables});

                // Each kitchen row is removed once it has been copied, so KITCHEN keeps only items
                // not yet saved.
                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND id=? ", new Object[]{tables, cursor.getString(cursor.getColumnIndexOrThrow("id"))});
                if (customers!=null) {
                    cashback=cashback+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
                    String CategoryNEW=GetCategory(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                    mydb.execSQL("insert into CUSTOMER_SALES (CUSTOMER,PRODUCT,PRICE,QTY,TICKETID,DATENOW) values(?,?,?,?,?,?);", new String[]{customers, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), tables + "", Timestamp});
                    mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);", new String[]{customers, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), tables + "", Timestamp,c.getResources().getString(R.string.takeaway),CategoryNEW});

                } else {
                    // cash serves only as a first-row flag. The floor name is read once from
                    // New_Floor.
                    if (cash==0) {
                        cash++;
                        tableless = New_Floor;
                    }
                    String CategoryNEW=GetCategory(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));

                    mydb.execSQL("insert into TABLES_NewSALES (TABLES,PRODUCT,PRICE,QTY,TICKETID,DATENOW,AWAY,CATEGORY) values(?,?,?,?,?,?,?,?);", new String[]{c.getResources().getString(R.string.barn) + tables, cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("PRICE")), cursor.getString(cursor.getColumnIndexOrThrow("QTY")), tables + "", Timestamp, tableless,CategoryNEW});

                }
                Mobile mobile = new Mobile();

                mobile.setName(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                mobile.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                mobile.setQty(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                mobiles.add(mobile);

            }
            while (cursor.moveToNext());
        }
        cursor.close();
boolean paid=false;
        for (int i = 0; i < Paiement_method.size(); i++) {
            if (i==0) {
                // PAIEMENT is cleared again only when at least one payment method exists.
                mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? ", new Object[]{tables});
            }
            Paiement_methods = Paiement_method.get(i);

            mydb.execSQL("insert into PAIEMENT (SEQUENCE,PAIEMENTNAME,PRICE,DATENOW,IDTICKET) values(?,?,?,?,?);", new String[]{getSequence(), Paiement_methods.get("2"), Paiement_methods.get("1"), Timestamp, tables + ""});

            // Each method map keeps the method name under "2" and the amount under "1". A map
            // without "2" throws here.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.debt2))){
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(),Paiement_methods.get("1"),Timestamp,Paiement_methods.get("2"),tables+""});
                paid=true;
            }

            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cashback))){
                // A cashback payment is stored as a negative debt. For example, a method amount of
                // "12.5" is written as -12.5. The amount must parse as a number or parseDouble
                // throws.
                double Amounts=Double.parseDouble(Paiement_methods.get("1"))*-1;
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{IdCUstomer(),Amounts+"",Timestamp, c.getString(R.string.cashback), tables+""});
                paid=true;
            }
        }

        // SendData runs on the shared thread pool, so it can overlap the cashback insert that
        // follows.
        new SendData(c).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // credit cashback only when the ticket was not paid by debt or cashback
        if (!paid){
            String uid=IdCUstomer();
            double cahsbackK=CashBackRate(uid);
            // Cashback is a percentage of the summed item prices. For example, a rate of 5 on a
            // total of 40.0 credits 2.0. The total only grows when customers is set, so for table
            // tickets it stays 0.0 and the credited amount is 0.
            if (uid!="" && cahsbackK>0) {
                mydb.execSQL("insert into CDEBT (CUSTOMER,AMOUNT,DATENOW,RAISON,IDTICKET) values(?,?,?,?,?);", new String[]{uid, (cahsbackK / 100) * cashback + "", Timestamp, c.getString(R.string.cashback), tables + ""});
            }

        }

    }

    String BlueTable="";

    private String money="#0.00";
    private String Pays="";
    ArrayList<Mobile> mobiles=new ArrayList<>();
    private String DebtCustomer="";


    private String Sygns="";
    public void getCurrency(){

        Cursor c;

        c = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{Symbol + ""});
        if (c.moveToFirst()) {
            do {
                Sygns = c.getString(c.getColumnIndexOrThrow("SIGNS"));

            } while (c.moveToNext());
        }
    }

    public void Settings(){
        Cursor c;

        c = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
        if (c.moveToFirst()) {
            do {
                Symbol = c.getString(c.getColumnIndexOrThrow("PAYS"));
                kitchenport = c.getInt(c.getColumnIndexOrThrow("KITCHENPORT"));
                kitchenip = c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
                money = c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
                Addrese = c.getString(c.getColumnIndexOrThrow("ADRESSE"));
                phone = c.getString(c.getColumnIndexOrThrow("PHONE"));
                Shop = c.getString(c.getColumnIndexOrThrow("NAME"));
                Tin=c.getString(c.getColumnIndexOrThrow("BARIP"));
                Pays=c.getString(c.getColumnIndexOrThrow("PAYS"));
            }
            while (c.moveToNext());
        }


    }

    public void PrinterWidth(){
        Cursor c;

        c = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
        if (c.moveToFirst()) {
            do {
                // Only widths 58 and 80 change the layout. Any other value keeps the previous
                // settings, which start at the 80 mm values.
                if (c.getInt(c.getColumnIndexOrThrow("PWIDTH"))==58) {
                    header=30;
                    Hshop=14;
                    PrinterWidth=58;
                    maxlent="15";
                }
                if (c.getInt(c.getColumnIndexOrThrow("PWIDTH"))==80) {
                    header=48;
                    Hshop=24;
                    PrinterWidth=80;
                    maxlent="17";
                }
            }
            while (c.moveToNext());
        }
    }
    private String User;

    public void ActiveUsers(){
        Cursor b2;

        // Only the first non-empty active user is taken.
        b2 = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1", null);
        if (b2.moveToFirst()) {
            do {
                User=b2.getString(b2.getColumnIndexOrThrow("ACTIVEUSER"));

            }
            while (b2.moveToNext());
        }
    }
    public void quickcash(){
        Map<String, String> map = new HashMap<>(2);

        // Commas become dots so the total can later be parsed as a decimal number.
        map.put("1",total_paiements.getText().toString().replace(",","."));
        map.put("2",c.getResources().getString(R.string.cash));
        Paiement_method.add(map);
        // When this loop ends, Paiement_methods holds the last entry in the list.
        for (int i = 0; i < Paiement_method.size(); i++) {

            Paiement_methods = Paiement_method.get(i);
        }
        // A port of 99919 is above the TCP range, so it works as a marker that selects the USB
        // printer path instead of a network port.
        if (barport==99919) {

            try {
                usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                usba.closeConnection(c);
            }catch (Exception e){
                e.printStackTrace();
            }
            // Print failures are only logged, so the ticket is still saved and the table cleared
            // even when the USB print fails.
            SaveTicket();
            tables.toString().replace(c.getResources().getString(R.string.barn), "");
              tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

            Intent amenu = new Intent(c, Edit_Sales_Mobile.class);
            c.startActivity(amenu);

        }else {

            // A colon in the printer address is taken to mean a Bluetooth MAC address. Any other
            // address goes to Print_Ticket.
            if (hexChecker(':',barip))// BLUTOOTH CODE HERE

            {

            // From API 31 the BLUETOOTH_CONNECT permission is required. If it is not granted, this
            // branch neither prints nor asks for the adapter.
            if (Build.VERSION.SDK_INT >= 31) {// BLUTOOTH CODE HERE
                if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED){

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 2 is what the activity receives back once the user answers
                        // the enable prompt.
                        c.startActivityForResult(enableAdapter, 2);
                    } else {
                        // The table is copied into BlueTable before the Bluetooth print starts.
                        BlueTable = tables;
                        Print_TicketBluethooth();
                    }
                }
            } else {

                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableAdapter = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableAdapter, 2);
                } else {
                    BlueTable = tables;
                    Print_TicketBluethooth();
                }
            }

            } else {
                Print_Ticket();
                tables.toString().replace(c.getResources().getString(R.string.barn), "");
                  tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                Intent amenu = new Intent(c, Edit_Sales_Mobile.class);
                c.startActivity(amenu);

            }
        }
    }


    public void printers(){
        Cursor c;

        c = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (c.moveToFirst()) {
            do {

                barip = c.getString(c.getColumnIndexOrThrow("IP"));
                barport = c.getInt(c.getColumnIndexOrThrow("PORTS"));


            }
            while (c.moveToNext());
        }
    }
    public String method="cash";

    public void NoPrinter(){
        Map<String, String> map = new HashMap<>(2);

        // Commas become dots so the total can later be parsed as a decimal number.
        map.put("1",total_paiements.getText().toString().replace(",","."));
        map.put("2",method);
        Paiement_method.add(map);
        for (int i = 0; i < Paiement_method.size(); i++) {

            Paiement_methods = Paiement_method.get(i);
        }
        SaveTicket(); 
            tables.toString().replace(c.getResources().getString(R.string.barn), "");
              tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

        opendrawer();
        Intent amenu = new Intent(c, Edit_Sales_Mobile.class);
        c.startActivity(amenu);
    }

    public String Delivery(){
        String Metods="-"+c.getResources().getString(R.string.cds2)+"-";
        // The label is centred inside the header width. For example, a header of 48 and a label of
        // 10 characters give 19 leading spaces.
        String csd1= WidthLine2((header-Metods.length())/2)+Metods;

        String string="";
        // The customer is found through the first CUSTOMER_SALES row of this ticket, matched on
        // TELD.
        Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ", new String[]{tables + ""});
        if (cursor.moveToFirst()) {
            do {
                String alet="";
                String alet2="";
                String phon="";
                if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESST")).length()!=0){
                    alet=cursor.getString(cursor.getColumnIndexOrThrow("ADRESST"))+"\n";
                }         
                if (cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR")).length()!=0){
                    alet2=cursor.getString(cursor.getColumnIndexOrThrow("ADRESSTR"))+"\n";
                }
                // A TELD value that begins with "N" is not printed as a phone number.
                if (!cursor.getString(cursor.getColumnIndexOrThrow("TELD")).startsWith("N")){
                    phon=c.getResources().getString(R.string.cphont)+ cursor.getString(cursor.getColumnIndexOrThrow("TELD"))+"\n";
                }

                // Widths other than 58 and 80 leave the block empty.
                if (PrinterWidth==58) {
                   string="- - - - - - - - - - - - - - - - \n" + csd1+ "\n" +  c.getResources().getString(R.string.customer) + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + "\n"  +  phon +c.getResources().getString(R.string.cadrs) + cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")) + "\n" + alet + alet2 +"- - - - - - - - - - - - - - - - \n\n";
                }
                if (PrinterWidth==80) {
                    string="- - - - - - - - - - - - - - - - \n" + csd1+ "\n" +  c.getResources().getString(R.string.customer) + cursor.getString(cursor.getColumnIndexOrThrow("NAME")) + "\n"  +  phon + c.getResources().getString(R.string.cadrs) + cursor.getString(cursor.getColumnIndexOrThrow("ADRESSO")) + "\n" + alet + alet2 +"- - - - - - - - - - - - - - - - - - - - - - - -\n\n";
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        return string;
    }
}
