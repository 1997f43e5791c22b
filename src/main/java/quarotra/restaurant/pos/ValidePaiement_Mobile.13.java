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

public class ValidePaiement_Mobile extends Dialog implements View.OnClickListener {

    private SQLiteDatabase mydb ;

    private boolean vat=false;

    public DecimalFormat formatter ;

    //printer params
    private BluetoothSocket mBluetoothSocket;
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;

    private UUID applicationUUID = UUID
            .fromString("");

    public Activity c;

    public String tables = null;
    private String maxlent ="17";
    private String cashdrawer ="";
    private String customers =null;
    public String User;
    public  String subtotals = null;
    public String taxes=null;
    public String totals= null;


    public int header = 48;
    private boolean Dshop=false;
    private boolean Dadres=false;
    private boolean Dtel=false;
    private boolean  Dtin=false;
    private boolean Dtax=false;

    private String your_message = "";

    public int Hshop = 24;
    public int PrinterWidth = 80;
    public  String Addrese = null;
    public  String Shop = null;
    public String Tin= null ;
    public  String phone= null;
    private String barip =null ;
    private String Sygns = "";
    private String cutter = "";
    public Boolean drawer=false;


    public EditText amount,change;

    public Map<String, String> Paiement_methods;

    public List<Map<String,String>> Paiement_method=new ArrayList<Map<String,String>>();




    //print bluethooth 2
    public void Print_TicketBluethooth2(){



    if(Build.VERSION.SDK_INT >= 31){

        int i2 = ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT);
        if(i2==PackageManager.PERMISSION_GRANTED){
            this.mBluetoothDevice =
                    this.mBluetoothAdapter.getRemoteDevice(barip);

            try
            {

                this.mBluetoothSocket = this.mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            }
            catch (Exception localException2)
            {
                Log.e("", "Error creating socket");
            }
            try
            {
                this.mBluetoothSocket.connect();
                Log.e("","Connected");
            }
            catch (IOException localIOException)
            {

                // repli : socket RFCOMM sur le canal 1 par reflexion
                try
                {
                    this.mBluetoothSocket=((BluetoothSocket)this.mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(this.mBluetoothDevice, new Object[] { Integer.valueOf(1) }));

                    this.mBluetoothSocket.connect();
                }
                catch (Exception localException)
                {
                }

            }

        }
    }


    else {
        this.mBluetoothDevice =
                this.mBluetoothAdapter.getRemoteDevice(barip);

        try
        {

            this.mBluetoothSocket = this.mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
        }
        catch (Exception localException2)
        {
            Log.e("", "Error creating socket");
        }
        try
        {
            this.mBluetoothSocket.connect();
            Log.e("","Connected");
        }
        catch (IOException localIOException)
        {

            // repli : socket RFCOMM sur le canal 1 par reflexion
            try
            {
                this.mBluetoothSocket=((BluetoothSocket)this.mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] { Integer.TYPE }).invoke(this.mBluetoothDevice, new Object[] { Integer.valueOf(1) }));

                this.mBluetoothSocket.connect();
            }
            catch (Exception localException)
            {
            }

        }

    }

        String paiement="\n"+ c.getResources().getString(R.string.paiementm)+"\n";

        //Construction du bloc taxe et sous_total pour impression
        String Tax ="";
        String TaxLine ="";

        if (totals == subtotals)
        {
            Tax = "";
            TaxLine = "";
        }
        else
        {
            Tax = "\n"+ c.getResources().getString(R.string.subts2)+ WidthLine(subtotals.length(),15)+"" +subtotals +" "+Sygns;
            TaxLine = "\n"+ c.getResources().getString(R.string.taxes2)+ WidthLine(taxes.length(),15)+"" +taxes +" "+Sygns+"";
        }
        if (Dtax==false) {
            Tax ="";
            TaxLine ="";
        }

        //Construction du bloc Total

        Tax=Tax + ""+Tva()+TaxLine;




        String Total ="\n"+ c.getResources().getString(R.string.totals2)+ WidthLine(totals.length(),1)+"" +totals +" "+Sygns+"";

        Total = "\n"+ Total + "\n";

        // date format
        Calendar cal = Calendar.getInstance();
        int second = cal.get(Calendar.SECOND);
        int minute = cal.get(Calendar.MINUTE);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Calendar now = Calendar.getInstance();
        String formatedDate = sdf.format(now.getTime());

        // Recupere les differents menu par table
        Cursor KITCHEN = null;
        if (vat==false) {
            KITCHEN = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" +
                    maxlent +
                    " THEN NAME WHEN length(NAME)>=" +
                    maxlent +
                    " THEN substr(NAME, 0, " +
                    maxlent +
                    " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE" +
                    " FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[] { String.valueOf(tables) });
        }
        else {
            KITCHEN = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" +
                    maxlent +
                    " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" +
                    maxlent +
                    " THEN substr( KITCHEN.NAME, 0, " +
                    maxlent +
                    " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE" +
                    " FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[] { String.valueOf(tables) });
        }
        int allqty=0;
        String menulist = "";
        if (KITCHEN.moveToFirst()) {
            do {
                //impression du prix
                if (PrinterWidth==58) {
                    if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        String menu = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        int menulength = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length();
                        menulist = menulist + "\n" + menu+ WidthLine(menulength,13)+""+ KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))+ WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(),5) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))-GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")))).length(),6) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))-GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")))) +"";
                    } else {
                        String menu = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        int menulength = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length();
                        menulist = menulist + "\n" + menu+ WidthLine(menulength,13)+""+ KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))+ WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(),5) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))).length(),6) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))) +"";
                    }



                }

                if (PrinterWidth==80) {
                    if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        String menu = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        int menulength = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length();
                        menulist = menulist + "\n" + menu + WidthLine(menulength,15)+""+ KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))+ WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(),9) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))-GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")))).length(),9) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))-GetSupM(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")))) +" "+Sygns+"";
                    } else {
                        String menu = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        int menulength = Normalizer.normalize(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length();
                        menulist = menulist + "\n" + menu + WidthLine(menulength,15)+""+ KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY"))+ WidthLine(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("QTY")).length(),9) + " " + WidthLine(formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))).length(),9) + formatter.format(KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("PRICE"))) +" "+Sygns;
                    }


                }


                if (KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
                {
                    menulist = menulist + GetSup(KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NAMECP")),KITCHEN.getString(KITCHEN.getColumnIndexOrThrow("NOTE")),KITCHEN.getDouble(KITCHEN.getColumnIndexOrThrow("QTY")));
                }

                allqty=allqty+KITCHEN.getInt(KITCHEN.getColumnIndexOrThrow("QTY"));

            }
            while (KITCHEN.moveToNext());
        }
        KITCHEN.close();
        //liste des methode de paiement
        for(int i=0; i < Paiement_method.size();i++){
            Paiement_methods=Paiement_method.get(i);


            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer=true;
                paiement=paiement+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") )).length(),9)+""+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") ))+" "+Sygns+"";
                if (change.getText().length()!=0) {
                    paiement=paiement+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",".") )).length(),9)+""+formatter.format(Double.parseDouble(change.getText().toString().replace(",",".") ))+" "+Sygns+"";
                }
            }else {
                paiement=paiement+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")  )).length(),9)+""+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") ))+" "+Sygns+"";
            }
        }

        String Entete="";
        if (PrinterWidth==58) {
            if (customers == null)
            { Entete = c.getResources().getString(R.string.tables2) + " : "+ tables +"\n"; }
            else
            { Entete = ""; }

            // date , cashier and item label
            Entete= "" +
                    c.getResources().getString(R.string.ticketn) +
                    getOrderNum() +
                    "\n" + Entete + "" +
                    c.getResources().getString(R.string.dates) +
                    formatedDate + "  \n" +
                    c.getResources().getString(R.string.cashier) + " : " +
                    User + "" + c.getResources().getString(R.string.itemst) +
                    "     " + c.getResources().getString(R.string.qty) +
                    "      " + c.getResources().getString(R.string.amount) +
                    "";
        }

        if (PrinterWidth==80) {
            if (customers == null)
            { Entete = c.getResources().getString(R.string.tables2) + " : "+ tables +"\n"; }
            else
            { Entete = ""; }

            // date , cashier and item label
            Entete= "" +
                    c.getResources().getString(R.string.ticketn) +
                    getOrderNum() +
                    "\n" + Entete + "" +
                    c.getResources().getString(R.string.dates) +
                    formatedDate + "  \n" + c.getResources().getString(R.string.cashier) +
                    " : " + User + "" + c.getResources().getString(R.string.itemst) +
                    "          " + c.getResources().getString(R.string.qty) + "               "
                    + c.getResources().getString(R.string.amount) + "";
        }

        // menu item on begin of table

        String DetailsTitre="";
        if ( PrinterWidth==58 ) {DetailsTitre="";}
        if ( PrinterWidth==80 ) {DetailsTitre="";}


        // string of total number of all menu item

        String Ahague= "" +
                "\n" + c.getResources().getString(R.string.itemsn) +
                allqty +
                "\n";

        String footer = "" +
                your_message +
                "\n\n" + WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) + "" +
                c.getResources().getString(R.string.tnf) + "";





        if (Addrese!=null && Addrese.length()==0)
        { Addrese= ""; }
        else {
            if (Dadres==false)
            {Addrese= "";}
            else {
                if (Addrese!=null)
                {
                    Addrese = "" + "\n" + WidthLine2((header - Addrese.length()) / 2) + "" + Addrese + "";
                }
            }
        }


        if (phone!=null && phone.length()==0)
        { phone= ""; }
        else {
            if (Dtel==false)
            {phone= "";}
            else {
                if (phone!=null)
                {

                    phone ="  \n" + WidthLine2((header - phone.length()) / 2) + "" + phone + "";

                }
            }
        }


        if (Tin!=null && Tin.length()==0)
        { Tin= ""; }
        else {
            if (Dtin==false)
            {Tin= "";}
            else {
                if (Tin!=null)
                {
                    Tin = "" + "\n" + WidthLine2((header - Tin.length()) / 2) + "" + Tin + "";

                }
            }
        }
        String titre=Addrese+phone+Tin+"\n\n";
        titre=titre+Delivery();

        String md5 = getKitchenNum();

        String s = Entete + menulist +DetailsTitre+Ahague;
        String FG=paiement;
        String FP=footer+"\n\n";
        final byte [] byteArrayTitre=titre.getBytes();
        final byte [] kitchen=md5.getBytes();
        final byte [] byteArrayS=s.getBytes();
        final byte [] byteArrayFG=FG.getBytes();

        final byte [] byteArrayFP=FP.getBytes();
        final String finalTax = Tax;
        final String finalTotal = Total;



        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    OutputStream os = mBluetoothSocket
                            .getOutputStream();


                    byte[] arrayOfByte1 = new byte[] {};
                    byte[] format2 = {};
                    byte[] format3 = {};
                    byte[] bodyFormat = {};

                    String BILL="";
                    if (Shop.length()==0 || Shop==null) {BILL = "";}
                    else {BILL = WidthLine2((Hshop-Shop.length()) / 2)+""+Shop;}
                    String BILLTITRE = "";
                    if (Dshop==true) {BILLTITRE = BILL ;}else {BILLTITRE = BILL ="";}

                    //titrage
                    format2[2] = ((byte) (0x8 | arrayOfByte1[2]));
                    format2[2] = ((byte) (0x33 | arrayOfByte1[2]));

                    format2[2] = ((byte) (0x30 | arrayOfByte1[2]));

                    //titre
                    format3[2] = ((byte) (0x8 | arrayOfByte1[2]));
                    format3[2] = ((byte) (0x10 | arrayOfByte1[2]));
                    format3[2] = ((byte) (0x16 | arrayOfByte1[2]));



                    os.write("\n".getBytes());

                    // print logo
                    printPhoto();
                    // print shop name

                    os.write(format2);

                    os.write(BILLTITRE.getBytes());

                    os.write(bodyFormat);
                    os.write(byteArrayTitre);

                    os.write(format3);
                    os.write(kitchen);

                    os.write(bodyFormat);
                    os.write(byteArrayS);
                    os.write(finalTax.getBytes());
                    os.write(format2);
                    os.write(finalTotal.getBytes());
                    os.write(bodyFormat);
                    os.write(byteArrayFG);
                    os.write(byteArrayFP);

                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut)))
                    {
                        if(ActiveStar().equalsIgnoreCase("Yes"))
                        {
                            //commande pour les imprimantes Star
                            os.write(27);
                            os.write(100);
                            os.write(2);
                        }
                        else {
                            os.write(29);
                            os.write(86);
                            os.write(65);
                            os.write(16);
                        }
                    }
                    os.flush();



                    if (drawer==true)
                    {
                        if ((cashdrawer.equalsIgnoreCase("Notdefined")))
                        {
                            os.write(new byte[] {});
                        }
                        else if ((cashdrawer.equalsIgnoreCase("Notopen")))
                        {
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (cashdrawer.equalsIgnoreCase("")) {
                            os.write(new byte[] {});
                        }
                        else if (ActiveStar().equalsIgnoreCase("Yes"))
                        {
                            //commande pour les imprimantes Star
                            os.write(new byte[] {});
                        }
                        else
                        {
                            os.write(new byte[] {});
                        }
                    }
                    os.close();
                }
                catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            };
        };
        t.start();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (mBluetoothSocket!=null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
    }
}
