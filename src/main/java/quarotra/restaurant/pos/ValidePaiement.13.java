package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import java.io.IOException;
import java.io.OutputStream;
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

public class ValidePaiement extends Dialog  implements View.OnClickListener{

    public Activity c;
    public String User;
    private SQLiteDatabase mydb ;
    public EditText amount;
    public EditText change;
    public DecimalFormat formatter;

    public String maxlent="17";

    private String cutter="";
    private String cashdrawer="";
    private String customers=null;
    private String your_message="";
    private boolean Dshop=false;
    private boolean Dadres=false;
    private boolean Dtel=false;
    private boolean Dtin=false;
    private boolean Dtax=false;

    private UUID applicationUUID = UUID.fromString("");

    BluetoothDevice mBluetoothDevice;
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    public Boolean drawer=false;

    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public Map<String,String> Paiement_methods ;

    public String tables = null;

    public String subtotals = null;
    public String taxes = null;
    public String totals  = null;

    public int header=48;
    public int Hshop=24;
    public int PrinterWidth =80;

    public String Addrese =null;
    public String Shop=null;
    public String Tin=null;
    public String phone=null;

    private String barip=null;
    private String Sygns="";
    private boolean vat=false;

    public void Print_TicketBluethooth2() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }

                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (IOException e) {
                    try {
                        // fall back to the hidden createRfcommSocket(int) on channel 1
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                        mBluetoothSocket.connect();

                    } catch (Exception e2) {

                    }
                }

            }
        } else {

            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }
            try {

                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (IOException e) {
                try {

                    // fall back to the hidden createRfcommSocket(int) on channel 1
                    mBluetoothSocket = (BluetoothSocket)

                            mBluetoothDevice.getClass()
                                    .getMethod("createRfcommSocket", new Class[]{int.class})
                                    .invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();

                } catch (Exception e2) {

                }
            }

        }

        String str, TVA, TTC, paymentmethod,items,donnees,subq,subtot,sub2;

        paymentmethod ="\n" + c.getResources().getString(R.string.paiementm)+"\n";

        if(totals!=subtotals) {
            str = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            TVA = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }else {

            str = "";
            TVA = "";
        }
        if(Dtax==false){
            str = "";
            TVA = "";
        }

        TVA= str+Tva()+TVA;

        TTC = "\n" +c.getResources().getString(R.string.totals2)+ WidthLine(totals.length(),1) + totals+" "+Sygns+"";

        TTC="\n"+TTC+"\n";
        final Calendar now = Calendar.getInstance();
        int seconds = now.get(Calendar.SECOND);
        int minutes = now.get(Calendar.MINUTE);
        int hours = now.get(Calendar.HOUR_OF_DAY);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Calendar calendar=Calendar.getInstance();
        String currentDateTime=sdf.format(calendar.getTime());
        Cursor cursor2;
        if(vat==false) {
            cursor2 = mydb.rawQuery("SELECT CASE" + " " +
                    "WHEN length(NAME)<" + maxlent + " THEN NAME" + " " +
                    "WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " )" + " " +
                    "ELSE NAME END AS NAME" + "," +
                    "NAME AS NAMECP" + "," +
                    "STATUS" + "," +
                    "NOTE" + "," +
                    "SUM(QTY) AS QTY" + "," +
                    "SUM(PRICE) AS PRICE" +
                    " FROM KITCHEN" +
                    " WHERE TABLES=?" +
                    " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});

        }else{
            cursor2 = mydb.rawQuery("SELECT CASE" + " " +
                    "WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME" + " " +
                    "WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " )" + " " +
                    "ELSE KITCHEN.NAME END AS NAME" + "," +
                    "KITCHEN.NAME AS NAMECP" + "," +
                    "KITCHEN.STATUS" + "," +
                    "KITCHEN.NOTE" + "," +
                    "SUM(KITCHEN.QTY) AS QTY" + "," +
                    "SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE" +
                    " FROM KITCHEN,PRODUCTS" +
                    " WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?" +
                    " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});

        }
        int qty=0;

        if (cursor2.moveToFirst()) {
            donnees="";
            do {

                if(PrinterWidth ==58) {
                    if (cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        donnees += "\n" + Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")) + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")))).length(), 6) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY"))));
                    } else {
                        donnees += "\n" + Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")) + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))).length(),6) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")));
                    }

                }
                if(PrinterWidth ==80) {
                    if (cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        donnees += "\n" + Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "" + cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")) + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")))).length(), 9) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
                    } else {
                        donnees += "\n" + Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor2.getString(cursor2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "" + cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")) + WidthLine(cursor2.getString(cursor2.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursor2.getDouble(cursor2.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }

                }

                if(cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    donnees += GetSup(cursor2.getString(cursor2.getColumnIndexOrThrow("NAMECP")), cursor2.getString(cursor2.getColumnIndexOrThrow("NOTE")), cursor2.getDouble(cursor2.getColumnIndexOrThrow("QTY")));
                }
                qty=qty+cursor2.getInt(cursor2.getColumnIndexOrThrow("QTY"));

            }while(cursor2.moveToNext());
        }else{
            donnees="";
        }

        for (int i = 0; i < Paiement_method.size(); i++) {

            Paiement_methods = Paiement_method.get(i);
            if(  Paiement_methods.get("2").equalsIgnoreCase(   c.getResources().getString(R.string.cash)  )){
                drawer=true;
                paymentmethod += "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;
                if(change.getText().length()!=0){
                    paymentmethod += "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
                }

            }else{

                paymentmethod += "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;

            }
        }

        if (PrinterWidth == 58) {
            if(customers==null){
                subtot = c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                subtot = "";
            }
            items = c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+subtot+c.getResources().getString(R.string.dates)+currentDateTime+"  "+"\n"+c.getResources().getString(R.string.cashier)+" : "+User+""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"";
        } else {
            items = "";
        }

        if (PrinterWidth == 80) {
            if(customers==null){
                subtot = c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                subtot = "";
            }
            items=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+subtot+c.getResources().getString(R.string.dates)+currentDateTime+"  "+"\n"+c.getResources().getString(R.string.cashier)+" : "+User+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"";
        }

        if (PrinterWidth == 58) {
            subq="";
        } else {
            subq="";
        }

        if (PrinterWidth == 80) {
            subq="";
        }

        sub2=subq+ "\n"+ c.getResources().getString(R.string.itemsn)+qty+"\n";

        String footerMessage = your_message + "\n\n"+
                        WidthLine2((header-c.getResources().getString(R.string.tnf).length()) / 2)+c.getResources().getString(R.string.tnf);

        if(Addrese!=null && Addrese.length()==0) {
            Addrese = Addrese;
        }else {

            if(Dadres==false){
                Addrese="";
            }else{
                if(Addrese!=null) {
                Addrese="\n"+ WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }}

        if(phone!=null && phone.length()==0) {
            phone = phone;
        }else {

            if(Dtel==false){
                phone="";
            }else{
                if(phone!=null) {phone="  \n"+ WidthLine2((header - phone.length()) / 2) + phone;}
            }}

        if(Tin!=null && Tin.length()==0) {
            Tin = Tin;
        }else {

            if(Dtin==false){
                Tin="";
            }else{
                if(Tin!=null) {Tin="\n"+ WidthLine2((header - Tin.length()) / 2) + Tin;}
            }}

        final String ticket_footer= Addrese+phone+Tin+"\n\n"+Delivery();
        final String brand=getKitchenNum();
        final String donner=items+donnees+sub2;
        final String footer= paymentmethod;
        final String footer2=footerMessage+"\n\n";

        final byte[] contdonnees  =   ticket_footer.getBytes();
        final byte[] branded  =   brand.getBytes();

        final byte[] cont=   donner.getBytes();
        final byte[] contenue=   footer.getBytes();
        final byte[] message=   footer2.getBytes();

        final String str2=TVA;
        final String str3=TTC;
        new Thread() {

            @Override
            public void run() {
                try {

                    final OutputStream os = mBluetoothSocket.getOutputStream();
                    final byte[] bbm2 = new byte[]{};
                    byte[] bbm3 = new byte[]{};
                    byte[] bbm4 = new byte[]{};

                    byte[] bbm = new byte[]{};

                    String shops="";
                    if(Shop!=null && Shop.length()!=0 ){
                        shops= WidthLine2((Hshop -Shop.length()) / 2) + Shop;
                    }

                    if(Dshop==false){

                        shops="";
                    }

                    bbm3 = new byte[]{};
                    bbm3[2] = (byte) (bbm2[2]|8);
                    bbm3[2] = (byte) (bbm2[2]|0x33);
                    bbm3[2] = (byte) (bbm2[2]|0x30);

                    bbm4 = new byte[]{};
                    bbm4[2] = (byte) (bbm2[2]|8);
                    bbm4[2] = (byte) (bbm2[2]|0x10);
                    bbm4[2] = (byte) (bbm2[2]|0x16);

                    os.write("\n".getBytes());

                    printPhoto();
                    os.write(bbm3);
                    os.write(shops.getBytes());
                    os.write(bbm);
                    os.write(contdonnees);
                    os.write(bbm4);
                    os.write(branded);
                    os.write(bbm);
                    os.write(cont);
                    os.write(str2.getBytes());
                    os.write(bbm3);
                    os.write(str3.getBytes());
                    os.write(bbm);
                    os.write(contenue);
                    os.write(message);

                    // paper cut, unless the cutter is set to manual
                    if (!(cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut)))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            os.write(27);
                            os.write(100);
                            os.write(2);
                        } else {
                            os.write(29);
                            os.write(86);
                            os.write(65);
                            os.write(16);
                        }
                    }

                    if (drawer == true) {

                        if (cashdrawer .equalsIgnoreCase("Notdefined")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer .equalsIgnoreCase("Notopen")) {

                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[]{});
                        }else if (ActiveStar().equalsIgnoreCase("Yes")) {
                            os.write(new byte[]{});
                        } else {
                            os.write(new byte[]{});
                        }
                    }
                    os.close();

                } catch (UnknownHostException e) {

                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

        }.start();

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try{
            if(mBluetoothSocket!= null)
                mBluetoothSocket.close();
        }catch(Exception e2){
            Log.e("Tag", "", e2);
        }

    }

}
