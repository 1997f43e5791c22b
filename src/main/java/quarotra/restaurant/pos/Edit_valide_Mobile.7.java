package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.pm.PackageManager;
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

public class Edit_valide_Mobile extends Dialog implements android.view.View.OnClickListener {
    public Map<String, String> Paiement_methods;
    public EditText amount,change;
    public Activity c;
    public String maxlent="17";
    String BlueTable="";
    public DecimalFormat formatter;
    private int IsMore=0;
    public int PrinterWidth=80;
    public int header=48, Hshop=24;
    public boolean Isbig=true;
    public Boolean drawer=false;
    public String cashdrawer="";
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    private UUID applicationUUID = UUID.fromString("");
    private SQLiteDatabase mydb;
    public String tables=null,subtotals=null,taxes=null,totals=null,Addrese=null, Shop=null,Tin=null,phone=null;
    private String cutter="",barip=null,Pays="";
    private String Sygns="",your_message="";
    private boolean Dshop = false,Dadres = false ,Dtel = false;
    private boolean  Dtin = false ,Dtax = false, vat = false;

    public void Print_TicketBluethooth() {

        if (Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(c,"android.permission.BLUETOOTH_CONNECT")== PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                        mBluetoothSocket.connect();
                    } catch (IOException eConnectException) {
                        // fall back to a reflective RFCOMM socket on channel 1
                        try {
                            mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
                                    .getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice,
                                    1);
                            mBluetoothSocket.connect();
                        } catch (Exception eConnectException2) {
                        }
            }
             }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                mBluetoothSocket.connect();
            } catch (IOException eConnectException) {
                // fall back to a reflective RFCOMM socket on channel 1
                try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass()
                                .getMethod("createRfcommSocket", new Class[] { int.class }).invoke(mBluetoothDevice,
                                1);
                        mBluetoothSocket.connect();

                } catch (Exception eConnectException2) {

                }
            }
        }

        String paiementm = "\n"+c.getResources().getString(R.string.paiementm)+"\n",
                subts="",
                taxs="";
        if (totals != subtotals) {
            subts="\n"+c.getResources().getString(R.string.subts2)+
                    WidthLine(subtotals.length(), 15) + subtotals + " "+Sygns;
            taxs="\n"+c.getResources().getString(R.string.taxes2)+
                    WidthLine(taxes.length(), 15) + taxes + " "+Sygns;

        }
        if (Pays != null) {
            if (Pays.toString().length() != 0) {
                if (Pays.equalsIgnoreCase("Switzerland") || Dtax == false) {
                    taxs="";
                    subts="";
                }
            }
        }
        String paiemnts = subts+Tva()+taxs;
        String totall = "\n"+c.getResources().getString(R.string.totals2) +
                WidthLine(totals.length(), 1) + totals + " "+Sygns;

        String totalReceipt = "\n"+totall+"\n",date="";
        String dateTemplate = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat sdf = new SimpleDateFormat(dateTemplate, Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.get(Calendar.SECOND);
        cal.get(Calendar.MINUTE);
        cal.get(Calendar.HOUR_OF_DAY);
        date = sdf.format(Calendar.getInstance().getTime());

        String ticket="", qtys="", qtyis="";
        Cursor query ;
        if (vat == false) {
            query = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(NAME)<" + maxlent
                                    + " THEN NAME WHEN length(NAME)>="
                                    + maxlent + " THEN substr(NAME, 0, "
                                    + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
                            new String[] { String.valueOf(tables) });
        } else {
            query = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent
                                    + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="
                                    + maxlent + " THEN substr( KITCHEN.NAME, 0, "
                                    + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
                            new String[] { String.valueOf(tables) });
        }
            int tot_qty = 0;
            if (query.moveToFirst()) {
                do {

                    if (PrinterWidth == 58) {
                        if (query.getString(query
                                .getColumnIndexOrThrow("NOTE")).toString()
                                .contains("#")) {
                            qtys = "\n"
                                    + Normalizer
                                    .normalize(
                                            query.getString(query
                                                    .getColumnIndexOrThrow("NAME")),
                                            Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    query.getString(query
                                                            .getColumnIndexOrThrow("NAME")),
                                                    Normalizer.Form.NFD)
                                            .replaceAll("[^\\p{ASCII}]", "").toString()
                                            .length(), 13)
                                    + ""
                                    + query.getDouble(query
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    query.getString(
                                            query.getColumnIndexOrThrow("QTY")).length(),
                                    5)
                                    + " "
                                    + WidthLine(
                                    formatter
                                            .format(query
                                                    .getDouble(query
                                                            .getColumnIndexOrThrow("PRICE"))
                                                    - GetSupM(
                                                    query.getString(query
                                                            .getColumnIndexOrThrow("NAME")),
                                                    query.getString(query
                                                            .getColumnIndexOrThrow("NOTE")),
                                                    query.getDouble(query
                                                            .getColumnIndexOrThrow("QTY")))).length(),
                                    6);
                            qtyis = formatter
                                    .format(query
                                            .getDouble(query
                                                    .getColumnIndexOrThrow("PRICE"))
                                            - GetSupM(
                                            query.getString(query
                                                    .getColumnIndexOrThrow("NAME")),
                                            query.getString(query
                                                    .getColumnIndexOrThrow("NOTE")),
                                            query.getDouble(query
                                                    .getColumnIndexOrThrow("QTY"))));
                            ticket = ticket + qtys + qtyis;
                        } else {
                            qtys = "\n"
                                    + Normalizer
                                    .normalize(
                                            query.getString(query
                                                    .getColumnIndexOrThrow("NAME")),
                                            Normalizer.Form.NFD)
                                    .replaceAll("[^\\p{ASCII}]", "")
                                    + WidthLine(
                                    Normalizer
                                            .normalize(
                                                    query.getString(query
                                                            .getColumnIndexOrThrow("NAME")),
                                                    Normalizer.Form.NFD)
                                            .replaceAll("[^\\p{ASCII}]", "").toString()
                                            .length(), 13)
                                    + ""
                                    + query.getDouble(query
                                    .getColumnIndexOrThrow("QTY"))
                                    + WidthLine(
                                    query.getString(
                                            query.getColumnIndexOrThrow("QTY")).length(),
                                    5)
                                    + " "
                                    + WidthLine(
                                    formatter
                                            .format(query.getDouble(query
                                                    .getColumnIndexOrThrow("PRICE")))
                                            .length(), 6);
                            qtyis = formatter
                                    .format(query.getDouble(query
                                            .getColumnIndexOrThrow("PRICE")));
                            ticket = ticket + qtys + qtyis;
                        }
                    }
                    if (PrinterWidth == 80) {
                    if (query.getString(query
                            .getColumnIndexOrThrow("NOTE")).toString()
                            .contains("#")) {
                        qtys = "\n"
                                + Normalizer
                                .normalize(
                                        query.getString(query
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                query.getString(query
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "").toString()
                                        .length(), 15)
                                + ""
                                + query.getDouble(query
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(query.getString(
                                query.getColumnIndexOrThrow("QTY")).length(),
                                9)
                                + " "
                                + WidthLine(
                                formatter
                                        .format(query
                                                .getDouble(query
                                                        .getColumnIndexOrThrow("PRICE"))
                                                - GetSupM(
                                                query.getString(query
                                                        .getColumnIndexOrThrow("NAME")),
                                                query.getString(query
                                                        .getColumnIndexOrThrow("NOTE")),
                                                query.getDouble(query
                                                        .getColumnIndexOrThrow("QTY")))).length(),
                                9);
                        qtyis = formatter
                                .format(query
                                        .getDouble(query
                                                .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        query.getString(query
                                                .getColumnIndexOrThrow("NAME")),
                                        query.getString(query
                                                .getColumnIndexOrThrow("NOTE")),
                                        query.getDouble(query
                                                .getColumnIndexOrThrow("QTY"))))
                                + " "+Sygns;
                        ticket = ticket + qtys + qtyis;
                    } else {
                        qtys = "\n"
                                + Normalizer
                                .normalize(
                                        query.getString(query
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                query.getString(query
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "").toString()
                                        .length(), 15)
                                + ""
                                + query.getDouble(query
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(query.getString(
                                query.getColumnIndexOrThrow("QTY")).length(),
                                9)
                                + " "
                                + WidthLine(
                                formatter
                                        .format(query.getDouble(query
                                                .getColumnIndexOrThrow("PRICE")))
                                        .length(), 9);
                        qtyis = formatter
                                .format(query.getDouble(query
                                        .getColumnIndexOrThrow("PRICE")))
                                + " "+Sygns;


                        ticket = ticket + qtys + qtyis;
                    }}
                    if (query.getString(query
                            .getColumnIndexOrThrow("NOTE")).toString()
                            .contains("#")) {
                        ticket = ticket
                                + GetSup(
                                query.getString(query
                                        .getColumnIndexOrThrow("NAMECP")),
                                query.getString(query
                                        .getColumnIndexOrThrow("NOTE")),
                                query.getDouble(query
                                        .getColumnIndexOrThrow("QTY")));
                    }
                    tot_qty = tot_qty
                            + query.getInt(query
                            .getColumnIndexOrThrow("QTY"));
                    IsMore++;

                } while (query.moveToNext());
            }
        String payments="";

             for (int i = 0; i < Paiement_method.size(); i++) {
                Paiement_methods = Paiement_method.get(i);
                if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                    drawer = true;
                    payments = payments
                            + "\n"
                            + Paiement_methods.get("2").replace("", "").replace("","").replace("","").replace("","").replace("","").toUpperCase()
                            + WidthLine(Paiement_methods.get("2").length(), 9)
                            + " :"
                            + WidthLine(formatter.format(Double.parseDouble(Paiement_methods
                            .get("1").toString().replace(",", "."))).length(),9)
                            + formatter.format(Double.parseDouble(Paiement_methods
                            .get("1").toString().replace(",", ".")))
                            + " "+Sygns;
                    if (change.getText().length() != 0) {
                        payments = payments
                                + "\n"
                                + c.getResources().getString(R.string.changem).toUpperCase()
                                + WidthLine(6, 9)
                                + " :"
                                + WidthLine(formatter.format(Double.parseDouble(change
                                .getText().toString().replace(",", "."))).length(),9)
                                + formatter.format(Double.parseDouble(change
                                .getText().toString().replace(",", ".")))
                                + " "+Sygns;
                    }
                } else {
                    payments = payments
                            + "\n"
                            + Paiement_methods.get("2").replace("", "").replace("","").replace("","").replace("","").replace("","").toUpperCase()
                            + WidthLine(Paiement_methods.get("2").length(), 9)
                            + " :"
                            + WidthLine(formatter.format(Double.parseDouble(Paiement_methods
                            .get("1").toString().replace(",", "."))).length(),9)
                            + formatter.format(Double.parseDouble(Paiement_methods
                            .get("1").toString().replace(",", ".")))
                            + " "+Sygns;
                }
            }

        String head="";
        if (PrinterWidth == 58) {
            head=c.getResources().getString(R.string.ticketn)+ tables
                    + "\n"+
                    c.getResources().getString(R.string.dates) + date
                    + ""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"";

        }
        if (PrinterWidth == 80) {
            head=c.getResources().getString(R.string.ticketn)+ tables
                    + "\n"+
                    c.getResources().getString(R.string.dates) + date
                    + ""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"";

        }

        String footer="";
        if (PrinterWidth == 80) {
            footer="";
        }
        if (PrinterWidth == 58) {
            footer="";
        }
        String itool="";
        itool="\n"+c.getResources().getString(R.string.itemsn)+
                tot_qty
                + "\n";

        String Dmes= your_message+"\n\n",yourDmes="\n\n\n\n\n";
        String thanks=Dmes+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+
                c.getResources().getString(R.string.tnf);
        // address, phone and TIN are centred in place unless they are empty
        if (Addrese == null || Addrese.length() != 0) {
            if (Dadres==false) {
                Addrese="";
            } else {
                Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }
        if (phone == null || phone.length() != 0) {
            if (Dtel == false) {
                phone = "";
            } else {
                phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
            }
        }

        if (Tin == null || Tin.length() != 0) {
            if (Dtin == false) {
                Tin = "";
            } else {
                Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }
        String tete=Addrese+phone+Tin+"\n"+"\n";

        if (Isbig != true) {
            ticket=head+ticket+footer+itool;
        } else {
            ticket=tete+Delivery()+head+ticket+footer+itool;
        }

        payments=paiementm+payments;
        thanks=thanks+yourDmes;
        byte[] getReset = ticket.getBytes();
        byte[] pay = payments.getBytes();
        byte[] getThanks = thanks.getBytes();
        if(IsMore>=10) {
            try{
                Thread.sleep(1000);
            } catch(InterruptedException e) {e.printStackTrace();}
        }
        if(IsMore>=10) {
            try{
                Thread.sleep(1000);
            } catch(InterruptedException e) {e.printStackTrace();}
        }
        new Thread() {
            String Disp="",Dads="";
            byte[] reset = new byte[] {};
            byte[] reset2 = new byte[] {};
            byte[] reset3 = new byte[] {};
            byte[] reset4 = new byte[] {};
            @Override
            public void run() {
                try {
                    if (Shop.length() != 0) {
                        Dads = WidthLine2((Hshop - Shop.length()) / 2) + Shop + "\n";
                    }
                    if (Dshop == true) {
                        Disp = Dads;
                    }
                    reset2[2] = (byte) (reset[2] | 8);
                    reset2[2] = (byte) (reset[2] | 0x33);
                    reset2[2] = (byte) (reset[2] | 0x30);
                    reset3[2] = (byte) (reset[2] | 8);
                    reset3[2] = (byte) (reset[2] | 0x10);
                    reset3[2] = (byte) (reset[2] | 0x16);

                    ByteArrayOutputStream o = new ByteArrayOutputStream();

                    o.write("\n".getBytes());
                    if (Isbig != false) {
                        if (printPhotoBluetooth() != null) {
                            o.write(printPhotoBluetooth());
                        }
                        o.write(reset2);
                        o.write(Disp.getBytes());
                    }
                    o.write(reset4);
                    o.write(getReset);
                    o.write(reset4);
                    o.write(paiemnts.getBytes());
                    o.write(reset2);
                    o.write(totalReceipt.getBytes());
                    o.write(reset4);
                    o.write(pay);
                    o.write(reset3);
                    o.write(getThanks);

                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            o.write((byte) 0x1B);
                            o.write(100);
                            o.write(2);
                        } else {
                            o.write(new byte[]{0x1d, 0x56, 0x41, 0x10});
                        }
                    }
                    if (drawer == true) {
                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("Notopen")) {
                            // drawer stays closed
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            o.write(new byte[]{});
                        } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                            o.write(new byte[]{});
                        } else {
                            o.write(new byte[]{});
                        }
                    }

                    DataOutputStream out = new DataOutputStream(mBluetoothSocket.getOutputStream());
                    out.write(o.toByteArray());
                    out.flush();

                    if(IsMore>=10) {
                        try{
                            Thread.sleep(1000);
                        } catch(InterruptedException e) {e.printStackTrace();}
                    } else {
                        try{
                            Thread.sleep(200);
                        } catch(InterruptedException e) {e.printStackTrace();}
                    }
                    out.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();

        SaveTicket();
        BlueTable.toString().replace(c.getResources().getString(R.string.barn),"");
        BlueTable.toString().replace(c.getResources().getString(R.string.takeaway),"");
        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?",
                new Object[] { String.valueOf(BlueTable) });

        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ",
                new Object[] { String.valueOf(BlueTable) });

        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ",
                new Object[] { String.valueOf(BlueTable) });

        try{
            Thread.sleep(500);
        } catch(InterruptedException e) {e.printStackTrace();}

        try {

            if(mBluetoothSocket!= null) {
                mBluetoothSocket.close();
            }

        } catch (Exception e) {
            Log.e("Tag", "", e);

        }

        Intent i = new Intent(c, Edit_Sales_Mobile.class);
        c.startActivity(i);

    }



}
