package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ValidePaiement_Mobile extends Dialog implements android.view.View.OnClickListener {
    public Activity c;
    public DecimalFormat formatter;
    public EditText amount, change;
    public String User;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private int Ticket_ID = 0;
    private int IsMore=0;
    private String maxlent = "17";
    private  boolean Isbig=true;
    private BluetoothSocket mBluetoothSocket;
    private SQLiteDatabase mydb;
    private String Levred ="Not Defined";
    private  String cashdrawer="";
    private String customers=null;
    private String your_message="";
    private  boolean Dshop=false;
    private  boolean Dadres=false;
    private  boolean Dtel=false;
    private  boolean Dtin=false;
    private  boolean Dtax=false;
    String BlueTable = "";

    public Boolean drawer = false;

    private UUID applicationUUID = UUID.fromString("");
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public Map<String, String> Paiement_methods;
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private String barip = null;
    private String Sygns = "";
    private String cutter = "";
    private boolean vat = false;

    // Prints the payment ticket on the Bluetooth printer, saves the ticket, clears the
    // table's data and opens the change screen.
    public void Print_TicketBluethooth() {
        boolean b=false;
        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(c, "android.permission.BLUETOOTH_CONNECT") != 0) {
                b=true;
            }
        }
        if(b == false) {
            mBluetoothDevice = mBluetoothAdapter
                    .getRemoteDevice(barip);

            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }

            boolean success = false;
            try {

// This is a blocking call and will only return on a
// successful connection or an exception
                mBluetoothSocket.connect();
                success = true;
            } catch (IOException e) {

            }
            if (!success) {
                // fall back to the hidden createRfcommSocket(int) on channel 1
                try {
                    Method mMethod = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
                    mBluetoothSocket = (BluetoothSocket) mMethod.invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }
        String infostotals="",taxesline="",ticket_id="",itemst="",close="",close_table="";
        if (totals != subtotals) {
            infostotals = "\n"+c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals+" "+Sygns;
            taxesline = "\n"+c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes+" "+Sygns;
        }
        if(!Dtax) {
            infostotals="";
            taxesline="";
        }

        infostotals = infostotals+Tva()+taxesline;
        String totalsd = "\n" +c.getResources().getString(R.string.totals2)+ WidthLine(totals.length(),1) + totals+" "+Sygns;
        totalsd = "\n" + totalsd + "\n";
        String date = "";
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        int secs = calendar.get(Calendar.SECOND);
        int mins = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        date = df.format(Calendar.getInstance().getTime());

        Cursor KITCHEN;
        if(vat==false) {
            KITCHEN = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }else{
            KITCHEN = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }
        int countn=0;
        if (KITCHEN.moveToFirst()) {
            do {

                if(PrinterWidth==58) {
                    if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        itemst = itemst + "\n" + "" + Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") .toString().length(), 13) + "" + KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")) + WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")) - GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format((KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")) - GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))).doubleValue()));
                    } else {
                        itemst = itemst + "\n" + "" + Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") .toString().length(), 13) + "" + KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")) + WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(), 5) + " "+ WidthLine((formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")))).length(), 6) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if(PrinterWidth==80) {
                    if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        itemst = itemst + "\n" + "" + Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") .toString().length(), 15) + "" + KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")) + WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")) - GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format((KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")) - GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))).doubleValue()))+" "+Sygns;
                    } else {
                        itemst = itemst + "\n" + "" + Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") .toString().length(), 15) + "" + KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")) + WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(), 9) + " "+ WidthLine((formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")))).length(), 9) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }
                }

                if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    itemst = itemst + GetSup(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")), KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")), KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")));
                }

                countn += KITCHEN.getInt(KITCHEN.getColumnIndexOrThrow("QTY"));
                IsMore++;
            } while (KITCHEN.moveToNext());
        }
        KITCHEN.close();


        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
            if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer=true;
                close=close+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+ WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")) ).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))) + " "+Sygns;
                if(change.getText().length()!=0) {
                    close = close + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")) ).length(),9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))) + " "+Sygns;

                }
            }else {
                close = close + "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " "+Sygns;
            }
        }

        if(PrinterWidth==58) {
            if(customers == null){
                close_table = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }
            ticket_id = "" + c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + close_table
                    + c.getResources().getString(R.string.dates) + date + "  \n"
                    + c.getResources().getString(R.string.cashier) + " : " + User
                    + "" + c.getResources().getString(R.string.itemst) + "     "
                    + c.getResources().getString(R.string.qty) + "      "
                    + c.getResources().getString(R.string.amount) + "";
        }

        if(PrinterWidth==80) {
            if(customers == null){
                close_table = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }
            ticket_id = "" + c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + close_table
                    + c.getResources().getString(R.string.dates) + date + "  \n"
                    + c.getResources().getString(R.string.cashier) + " : " + User
                    + "" + c.getResources().getString(R.string.itemst) + "          "
                    + c.getResources().getString(R.string.qty) + "               "
                    + c.getResources().getString(R.string.amount) + "";
        }

        String cuts;
        if(PrinterWidth==58) {
            cuts = "";
        } else {
            cuts = "";
        }

        if(PrinterWidth==80) {
            cuts = "";
        }

        String itemsn = "\n" + c.getResources().getString(R.string.itemsn) + countn + "\n";

        int spa=((header-c.getResources().getString(R.string.tnf).length())/2);
        String qr =   your_message+"\n\n"+WidthLine2(spa)+c.getResources().getString(R.string.tnf);
        if(Addrese != null && Addrese.length()==0) {
        }else if(!Dadres){
            Addrese ="";
        }else if(Addrese != null) {
            spa=((header-Addrese.length())/2);
            Addrese = "\n" + WidthLine2(spa)  + Addrese;
        }
        if(phone != null && phone.length()==0) {
        }else if(!Dtel){
            phone ="";
        }else if(phone != null) {
            spa=((header-phone.length())/2);
            phone="  \n"+WidthLine2(spa) + phone;
        }
        if(Tin != null && Tin.length()==0) {
        }else if(!Dtin){
            Tin ="";
        }else if(Tin != null) {
            spa=((header-Tin.length())/2);
            Tin = "\n" + WidthLine2(spa) + Tin;
        }

        String header = Addrese+phone+ Tin+ "\n\n";

        String Deliveryr = header + Delivery();
        String getKitchenNum = "";
        getKitchenNum = getKitchenNum();
        String byte_to_print_inv = ticket_id + itemst + cuts + itemsn;
        String cutten = "" + cuts + itemsn;
        String quickbt = "\n"+c.getResources().getString(R.string.paiementm)+"\n" + close;
        String byte_to_print_qr = "" +"" + qr + "\n\n" + "";
        byte[] byte_to_print_buffer_reset = Deliveryr.getBytes();
        byte[] byte_to_print_buffer_kitchen = getKitchenNum.getBytes();
        byte[] byte_to_print_buffer_start = byte_to_print_inv.getBytes();
        byte[] byte_to_print_buffer_invoice = quickbt.getBytes();
        byte[] byte_to_print_buffer_qr_code = byte_to_print_qr.getBytes();
        byte[] byte_to_print_buffer_cut = cutten.getBytes();
        byte[] byte_to_print_buffer_Open = ticket_id.getBytes();
        if (IsMore >= 10) {


            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if (IsMore >= 10) {


            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }

        String finalInfostotals = infostotals;
        String finalTotalsd = totalsd;
        Thread t = new Thread() {
            public void run() {
                try {

                    byte[] cc = new byte[]{};
                    byte[] cc1 = new byte[]{};
                    byte[] cc2 = new byte[]{};
                    byte[] cc3 = new byte[]{};


                    String bhshop="";
                    if(Shop.length()!=0&& Shop != null) {
                        bhshop = WidthLine2(((Hshop - Shop.length()) / 2)) + Shop;
                    }
                    if(Dshop) {
                        bhshop = bhshop;
                    }else{
                        bhshop="";
                    }

                    // print mode bytes for the shop name and totals (cc2) and the kitchen number (cc1)
                    cc2[2] = (byte) (cc[2] | 0x08);
                    cc2[2] = (byte) (cc[2] | 0x33);
                    cc2[2] = (byte) (cc[2] | 0x30);
                    cc1[2] = (byte) (cc[2] | 0x08);
                    cc1[2] = (byte) (cc[2] | 0x10);
                    cc1[2] = (byte) (cc[2] | 0x16);
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream( );
                    byteArrayOutputStream.write("\n".getBytes());
                    if(Isbig==true) {
                        if(printPhotoBluetooth() != null) {

                            byteArrayOutputStream.write(printPhotoBluetooth());

                        }
                        byteArrayOutputStream.write(cc2);
                        byteArrayOutputStream.write(bhshop.getBytes());
                        byteArrayOutputStream.write(cc3);
                        //address, phone, TIN and delivery
                        byteArrayOutputStream.write(byte_to_print_buffer_reset);



                    }
                    //kitchen
                    byteArrayOutputStream.write(cc1);
                    byteArrayOutputStream.write(byte_to_print_buffer_kitchen);
                    byteArrayOutputStream.write(cc3);
                    //items
                    byteArrayOutputStream.write(byte_to_print_buffer_start);
//Bill
                    byteArrayOutputStream.write(finalInfostotals.getBytes());
                    byteArrayOutputStream.write(cc2);
                    byteArrayOutputStream.write(finalTotalsd.getBytes());
                    byteArrayOutputStream.write(cc3);
                   //payments
                    byteArrayOutputStream.write(byte_to_print_buffer_invoice);
                    //thanks
                    byteArrayOutputStream.write(byte_to_print_buffer_qr_code);
                    if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))){
                        // paper cut command
                        if(ActiveStar().equalsIgnoreCase("Yes")) {
                            byteArrayOutputStream.write(27);
                            byteArrayOutputStream.write(100);
                            byteArrayOutputStream.write(2);
                        }else{
                            byteArrayOutputStream.write(29);
                            byteArrayOutputStream.write(86);
                            byteArrayOutputStream.write(65);
                            byteArrayOutputStream.write(16);
                        }
                    }

                    if(drawer) {
                        if( cashdrawer.equalsIgnoreCase("Notdefined")){
                            byteArrayOutputStream.write(new byte[]{});
                        }else if(!cashdrawer.equalsIgnoreCase("Notopen")) {
                            if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});
                            }else if( cashdrawer.equalsIgnoreCase("")){
                                byteArrayOutputStream.write(new byte[]{});

                            }else if(ActiveStar().equalsIgnoreCase("Yes")){
                                byteArrayOutputStream.write(new byte[]{});
                            } else {
                                byteArrayOutputStream.write(new byte[]{});
                            }
                        }
                    }
                   DataOutputStream dataOutputStream = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    dataOutputStream.write(byteArrayOutputStream.toByteArray());
                    dataOutputStream.flush();
                    if (IsMore >= 10) {


                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else {


                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    dataOutputStream.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();

        SaveTicket();
        SaveOrdersNum();

        BlueTable.toString().replace(c.getResources().getString(R.string.barn), "");
        BlueTable.toString().replace(c.getResources().getString(R.string.takeaway), "");

        try {

            Thread.sleep(200);

        } catch (InterruptedException e) {
        }

        try{
            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{String.valueOf(BlueTable)});
            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{String.valueOf(BlueTable)});
        }catch (Exception es){

        }
        try {

            Thread.sleep(500);

        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
        Intent go = new Intent(c, Exchange_Mobile.class);
        if( change.getText().toString().length()!=0) {
            go.putExtra("exchange", change.getText().toString());
        }else{
            go.putExtra("exchange", "0.00");
        }
        go.putExtra("levred", Levred);
        go.putExtra("sec", ""+getSequence());
        go.putExtra("ticket", ""+Ticket_ID);
        c.startActivity(go);

    }


}
