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
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class Split_Valide_Mobile extends Dialog implements View.OnClickListener {
    public Activity c;
    public EditText change;
    public List<Map<String, String>> Paiement_method=new ArrayList();
    public Map<String, String> Paiement_methods;
    public String maxlent="17";
    private String customers = null;
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin=null;
    public String phone=null;
    private String cutter ="";
    private String barip=null;
    private String Pays="";
    private String your_message="";
    private String Sygns="";
    private boolean Dshop=false;
    private boolean Dadres=false;
    private boolean Dtel=false;
    private boolean Dtin=false;
    private boolean Dtax=false;
    public Boolean drawer=false;
    public String cashdrawer="";
    private boolean vat=false;
    private UUID applicationUUID = UUID.fromString("");
    public DecimalFormat formatter;
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    private SQLiteDatabase mydb;

    public void Print_TicketBluethooth2() {

        int totalproduct=0;
        String hours = "";

        String itms="";
        String paymnts="";

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(this.barip);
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
                        BluetoothSocket s = null;
                        s = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                        mBluetoothSocket = s;
                        mBluetoothSocket.connect();

                    } catch (Exception e_conexion) {
                    }
                }
            }
        }else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(this.barip);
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
                    BluetoothSocket s = null;
                    s = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket = s;
                    mBluetoothSocket.connect();

                } catch (Exception e_conexion) {
                }
            }
        }

        paymnts = "\n"+c.getResources().getString(R.string.paiementm)+"\n";



        String paiemnts="";
        String paiemntsubtotals="";
        String paiemnts_total="";

        if(this.totals!=this.subtotals){
            paiemntsubtotals="\n"+c.getResources().getString(R.string.subts2)+WidthLine(this.subtotals.length(),15)+this.subtotals+" "+Sygns;
            paiemnts="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(this.taxes.length(),15)+this.taxes+" "+Sygns;
        }

        if (Pays!=null && Pays.toString().length()!=0){//if Pays Switzerland no Taxes In Recipet :)
            if(Pays.equalsIgnoreCase("Switzerland")) {
                paiemntsubtotals = "";
                paiemnts = "";
            }else if(Dtax==false){
                paiemntsubtotals = "";
                paiemnts = "";
            }
        }

        paiemnts=paiemntsubtotals+this.Tva()+paiemnts;




        paiemnts_total = "\n"+c.getResources().getString(R.string.totals2)+WidthLine(this.totals.length(),1)+this.totals+" "+Sygns;
        paiemnts_total = "\n"+paiemnts_total+"\n";

        Calendar calendar = Calendar.getInstance();

        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date33 = Calendar.getInstance().getTime();
        hours=dateFormat2.format(date33);

        String selectSql;
        if(vat==false) {
            selectSql = "SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ";
        }else {
            selectSql ="SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ";
        }
        Cursor cursor = mydb.rawQuery(selectSql, new String[]{String.valueOf(tables)});
        if (cursor.moveToFirst()) {
            do {
                if(this.PrinterWidth==58) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        itms = itms + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue());
                    } else {
                        itms = itms + "\n" + Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")) + WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
                    }
                }

                if(this.PrinterWidth==80) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        itms = itms+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9) + " "+ WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())+" "+Sygns;
                    } else {
                        itms = itms+"\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") + WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(),15)+""+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9) + " "+ WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }
                }

                //suplimments
                if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    //get supp
                    itms=itms+GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                }

                totalproduct=totalproduct+cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            } while (cursor.moveToNext());
        }

        String sups="";

        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods=Paiement_method.get(i);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer=true;
                sups=sups+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
                if (this.change.getText().length()!=0){
                    sups=sups+"\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+WidthLine(formatter.format(Double.parseDouble(this.change.getText().toString().replace(",","."))).length(),9)+ formatter.format(Double.parseDouble(this.change.getText().toString().replace(",",".")))+" "+Sygns;//6 it is the lenth the word of CHANGE
                }
            }else {
                sups=sups+"\n"+Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(),9)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
            }
        }

        String head="";

        if (this.PrinterWidth==58) {
            String customerline;
            if (this.customers==null) {
                customerline = c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                customerline = "";
            }

            head=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+customerline+c.getResources().getString(R.string.dates)+ hours +""+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+"";

        }

        if (this.PrinterWidth==80) {

            String customerline;
            if (this.customers==null) {
                customerline = c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
            }else {
                customerline = "";
            }

            head=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+customerline+c.getResources().getString(R.string.dates)+hours+""+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+"";

        }

        String separator = this.PrinterWidth==80 ? "" : this.PrinterWidth==58 ? "" : "";


        String totalproducts="\n"+c.getResources().getString(R.string.itemsn)+totalproduct+"\n";
        String footer=your_message+"\n\n"+WidthLine2((this.header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);
        if (this.Addrese!=null && this.Addrese.length()==0) {
            this.Addrese = this.Addrese;
        }else {
            if(this.Dadres==false){
                this.Addrese = "";
            }else {
                this.Addrese = "\n"+ WidthLine2((this.header - this.Addrese.length()) / 2)+ this.Addrese;
            }
        }

        if (this.phone!=null && this.phone.length()==0) {
            this.phone = this.phone;
        }else {
            if(this.Dtel==false){
                this.phone = "";
            }else {
                this.phone = "  \n"+ WidthLine2((this.header - this.phone.length()) / 2)+ this.phone;
            }
        }



        if (this.Tin!=null && this.Tin.length()==0) {
            this.Tin = this.Tin;
        }else {
            if(this.Dtin==false){
                this.Tin = "";
            }else {
                this.Tin = "\n"+ WidthLine2((this.header - this.Tin.length()) / 2)+ this.Tin;
            }
        }

        String infos=this.Addrese+this.phone+this.Tin+"\n\n";
        infos=infos+this.Delivery();
        String Kitchen=this.getKitchenNum();
        String finalitms = head+itms+separator+totalproducts;
        String finalpaymnts = paymnts+sups;
        String finalyour_message = footer+"\n\n";
        String finalinfos = infos;
        String finalPaiemnts = paiemnts;
        String finalPaiemnts_total = paiemnts_total;
        new Thread() {
            @Override
            public void run() {
                try {

                    OutputStream out = mBluetoothSocket.getOutputStream();

                    byte[] sizestext = new byte[] {};
                    byte[] sizett = new byte[] {};
                    byte[] printformat = {};
                    byte[] mBreak = new byte[] {};

                    String EnTetes = new String("\n");
                    byte[] EnTete = EnTetes.getBytes();

                    String ShopString="";

                    String Shops=Shop;
                    if(Shop.length()!=0){
                        ShopString=WidthLine2((Hshop-Shops.length())/2)+Shops;
                    }
                    if(Dshop==false){
                        ShopString="";
                    }

                    sizett[2] = (byte) (sizestext[2] | 0x08);
                    sizett[2] = (byte) (sizestext[2] | 0x33);
                    sizett[2] = (byte) (sizestext[2] | 0x30);

                    printformat[2] = (byte) (sizestext[2] | 0x08);
                    printformat[2] = (byte) (sizestext[2] | 0x10);
                    printformat[2] = (byte) (sizestext[2] | 0x16);


                    byte[] Shop=ShopString.getBytes();

                    out.write(EnTete);
                    //photo
                    printPhoto();
                    out.write(sizett);
                    out.write(Shop);
                    out.write(mBreak);

                    byte[] Addrese=finalinfos.getBytes();
                    out.write(Addrese);

                    out.write(printformat);
                    byte[] Ktich=Kitchen.getBytes();

                    out.write(Ktich);

                    out.write(mBreak);
                    byte[] itmsb=finalitms.getBytes();

                    out.write(itmsb);

                    out.write(mBreak);
                    out.write(finalPaiemnts.getBytes());

                    out.write(sizett);
                    out.write(finalPaiemnts_total.getBytes());


                    out.write(mBreak);
                    byte[] paymntsb = finalpaymnts.getBytes();
                    byte[] your_messages = finalyour_message.getBytes();

                    out.write(paymntsb);
                    out.write(your_messages);


                    if(!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            byte[] style = new byte[]{0x1B, 0x64, 0x02,};
                            out.write(style);
                        } else {
                            byte[] cutp = new byte[]{0x1D, 0x56, 0x41, 0x10,};
                            out.write(cutp);
                        }
                    }


                    if (drawer==true){
                        if(cashdrawer.equalsIgnoreCase("Notdefined")){
                                out.write(new byte[]{});
                        }else{
                            if(cashdrawer.equalsIgnoreCase("Notopen")){
                                // the drawer is left closed
                            }else {
                                if(cashdrawer.equalsIgnoreCase("")){
                                        out.write(new byte[]{});}else{
                                    if(cashdrawer.equalsIgnoreCase("")){
                                        out.write(new byte[]{});
                                    }else {
                                        if(cashdrawer.equalsIgnoreCase("")){
                                            out.write(new byte[]{});
                                        }else {
                                            if(cashdrawer.equalsIgnoreCase("")){
                                                out.write(new byte[]{});
                                            }else {
                                                if(cashdrawer.equalsIgnoreCase("")){
                                                    out.write(new byte[]{});
                                                }else {
                                                    if(cashdrawer.equalsIgnoreCase("")){
                                                        out.write(new byte[]{});
                                                    }else {
                                                        if(cashdrawer.equalsIgnoreCase("")){
                                                            out.write(new byte[]{});
                                                        }else {
                                                            if(cashdrawer.equalsIgnoreCase("")){
                                                                out.write(new byte[]{});
                                                            }else {
                                                                if(cashdrawer.equalsIgnoreCase("")){
                                                                    out.write(new byte[]{});
                                                                }else {
                                                                    if(cashdrawer.equalsIgnoreCase("")){
                                                                        out.write(new byte[]{});
                                                                    }else {
                                                                        if(cashdrawer.equalsIgnoreCase("")){
                                                                            out.write(new byte[]{});
                                                                        }else {
                                                                            if(cashdrawer.equalsIgnoreCase("")){
                                                                                out.write(new byte[]{});
                                                                            }else {
                                                                                if(cashdrawer.equalsIgnoreCase("")){
                                                                                    out.write(new byte[]{});
                                                                                }else {
                                                                                    if (ActiveStar().equalsIgnoreCase("Yes")) {
                                                                                        out.write(new byte[]{});
                                                                                    } else {
                                                                                        out.write(new byte[]{});
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    out.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
        try {
            Thread.sleep(500);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }

    }






}
