package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public  class Split_Valide extends Dialog implements
        View.OnClickListener {
    private SQLiteDatabase mydb ;
    public String maxlent="17";
    private String customers=null;
    private String cashdrawer="" ;
    private String cutter="";
    private String Pays="";
    private String your_message="";
    private boolean Dshop=false;
    private boolean Dadres=false;
    private boolean Dtel=false;
    private boolean Dtin=false;
    private boolean Dtax=false;
    private boolean vat=false;

    private String Sygns="";
    public Boolean drawer=false;
    public List<Map<String, String>> Paiement_method = new ArrayList<>();
    public Map<String,String>Paiement_methods ;

    public String tables =null;
    public String subtotals=null;
    public String taxes=null;
    public String totals=null;

    public int header=48;
    public int Hshop=24;

    public int PrinterWidth=80;

    public  String Addrese=null;
    public  String Shop=null;
    public  String Tin=null;
    public  String phone=null;

    private int barport=9100;
    private String barip=null;


    public EditText change;



    public Activity c;
    public Button valide;

    public DecimalFormat formatter;



    public  void Print_Ticket2() {
        String paiemnts ="\n"+c.getResources().getString(R.string.paiementm) +"\n";


        String paiemnts_total="";
        String paiemnts_tax="";
        if (totals!=subtotals) {
            paiemnts_total="\n"+c.getResources().getString(R.string.subts2)+
                    WidthLine(subtotals.length(),15) + subtotals+" "+Sygns;

            paiemnts_tax="\n"+c.getResources().getString(R.string.taxes2)+
                    WidthLine(taxes.length(),15) +taxes+" "+Sygns;
        }

        if ((Pays != null && Pays.toString().length() != 0) && Pays.equalsIgnoreCase("Switzerland")) {
            paiemnts_total="";
            paiemnts_tax = "";
        }else if((Pays != null && Pays.toString().length() != 0)&& !Dtax){
            paiemnts_total="";
            paiemnts_tax = "";
        }

        String paiemnts_taxes=paiemnts_total+Tva()+paiemnts_tax;

        paiemnts_total="\n"+c.getResources().getString(R.string.totals2)+
                WidthLine(totals.length(),1) + totals+" "+Sygns ;

        String paiemnts_totaL="\n"+paiemnts_total+"\n";




        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);
        String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());

        int Items=0;
        String itemsline="";
        Cursor C;
        if(!vat) {
            C = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }else {
            C = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }
        if (C.moveToFirst()) {
            do {
                if (PrinterWidth == 58 ) {
                    if(C.getString(C.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
                        itemsline = itemsline + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)
                                +""+ C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                +WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(),5) +" "
                                +WidthLine(formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))-GetSupM(C.getString(C.getColumnIndexOrThrow("NAME")),C.getString(C.getColumnIndexOrThrow("NOTE")), C.getDouble(C.getColumnIndexOrThrow("QTY")))).length(),6)
                                + formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))-GetSupM(C.getString(C.getColumnIndexOrThrow("NAME")),C.getString(C.getColumnIndexOrThrow("NOTE")), C.getDouble(C.getColumnIndexOrThrow("QTY")))) ;
                    }else {
                        itemsline = itemsline + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)
                                +""+ C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                +WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(),5) +" "
                                +WidthLine(formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))).length(),6)
                                + formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE")));
                    }
                }

                if (PrinterWidth == 80 ) {
                    if(C.getString(C.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
                        itemsline = itemsline + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
                                +""+ C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                +WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(),9) +" "
                                +WidthLine(formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))-GetSupM(C.getString(C.getColumnIndexOrThrow("NAME")),C.getString(C.getColumnIndexOrThrow("NOTE")), C.getDouble(C.getColumnIndexOrThrow("QTY")))).length(),9)
                                + formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))-GetSupM(C.getString(C.getColumnIndexOrThrow("NAME")),C.getString(C.getColumnIndexOrThrow("NOTE")), C.getDouble(C.getColumnIndexOrThrow("QTY"))))+" "+Sygns ;
                    }else {
                        itemsline = itemsline + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)
                                +""+ C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                +WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(),9) +" "
                                +WidthLine(formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE"))).length(),9)
                                + formatter.format(C.getDouble(C.getColumnIndexOrThrow("PRICE")))+" "+Sygns ;
                    }
                }
                if(C.getString(C.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
                    itemsline=itemsline+GetSup(C.getString(C.getColumnIndexOrThrow("NAMECP")),C.getString(C.getColumnIndexOrThrow("NOTE")),C.getDouble(C.getColumnIndexOrThrow("QTY")));
                }

                Items=Items+C.getInt(C.getColumnIndexOrThrow("QTY"));
            } while (C.moveToNext());
        }else {
            itemsline="";
        }
        C.close();
        String paiemntM="";
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);


            if (!(Paiement_methods.get("2")).equalsIgnoreCase( c.getResources().getString(R.string.cash))) {
                paiemntM = paiemntM+"\n"
                        + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()
                        +WidthLine(Paiement_methods.get("2").length(),9) + " :"
                        +WidthLine(formatter.format( Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)
                        + formatter.format( Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns ;
            }else {
                drawer = true;
                paiemntM = paiemntM+"\n"
                        + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase()
                        +WidthLine(Paiement_methods.get("2").length(),9) + " :"
                        +WidthLine(formatter.format( Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)
                        + formatter.format( Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns ;
                if(change.getText().length()!=0) {
                    paiemntM = paiemntM +  "\n"
                            +c.getResources().getString( R.string.changem).toUpperCase()+WidthLine(6,9)
                            + " :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)
                            +formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
                }

            }

        }


        String enteculine="";
        if (PrinterWidth == 58) {

           if(customers==null) {
             enteculine = c.getResources().getString( R.string.tables2)+" : " + tables + "\n";
           } else {
               enteculine = "";
           }

            enteculine = c.getResources().getString( R.string.ticketn) + getOrderNum() + "\n"
                        + enteculine+ c.getResources().getString( R.string.dates)+currentDateandTime +""
                        + c.getResources().getString( R.string.itemst)+"           "+c.getResources().getString( R.string.qty)
                        +"      "+c.getResources().getString( R.string.price)+"";

        }
        if (PrinterWidth == 80) {

            if(customers==null) {
                enteculine =c.getResources().getString( R.string.tables2)+" : " + tables + "\n";
            } else {
                enteculine = "";
            }

            enteculine = c.getResources().getString( R.string.ticketn) + getOrderNum() + "\n"
                    + enteculine+ c.getResources().getString( R.string.dates)+currentDateandTime +"" +
                    ""+ c.getResources().getString( R.string.itemst)+"          "+
                    c.getResources().getString( R.string.qty)+"               "+c.getResources().getString( R.string.price)+"";

        }



        String enteculine2="";
        if (PrinterWidth == 58 ) {
            enteculine2 = "";
        }  if (PrinterWidth == 80) {
            enteculine2 = "";
        }


        String itemscount="\n"+ c.getResources().getString( R.string.itemsn) + Items +"\n";
        String message=your_message+"\n\n"+WidthLine2((header-c.getResources().getString( R.string.tnf).length())/2)+ c.getResources().getString( R.string.tnf);


        if(Addrese!=null && Addrese.length()==0) {
            Addrese=Addrese;
        }else if(!Dadres){
            Addrese="";
        }else {
            Addrese="\n"+WidthLine2((header-Addrese.length())/2)+Addrese;
        }
        if(phone!=null && phone.length()==0) {
            phone=phone;
        }else if(!Dtel){
            phone="";
        }else {
            phone="  "+"\n"+WidthLine2((header-phone.length())/2)+phone;
        }
        if(Tin!=null && Tin.length()==0) {
            Tin=Tin;
        }else if(!Dtin){
            Tin="";
        }else {
            Tin="\n"+WidthLine2((header-Tin.length())/2)+Tin;
        }

        byte[] mybytes = { };

        String shopinfo = Addrese+phone+Tin+"\n\n";

        shopinfo = shopinfo+Delivery();



        String Nb_table=getKitchenNum();

        itemsline=enteculine+itemsline+enteculine2+itemscount;
        paiemnts=paiemnts+paiemntM;
        message=message+"\n"+"\n";

        byte[] address =shopinfo.getBytes();
        byte[] Atbl = Nb_table.getBytes();
        byte[] items = itemsline.getBytes();
        byte[] currency = paiemnts.getBytes();
        byte[] messa = message.getBytes();



        final int portNo=barport;
        final String ipAddress=barip;

        final String paiemnts2=paiemnts_taxes;

        final byte[] addrese=address;
        final byte[] Atbl2=Atbl;
        final byte[] items2=items;
        final byte[] currency2=currency;
        final byte[] messa2=messa;
        final String paiemnts_total2=paiemnts_totaL;










            Thread printDesign = new Thread() {
                public void run() {
                    try {
                        Socket s = new Socket(ipAddress, portNo);


                        PrintWriter ou = new PrintWriter(s.getOutputStream());
                        DataOutputStream d = new DataOutputStream(s.getOutputStream());

                        String enterc = "";

                        String Shop2 = "";

                        if (Shop.length() != 0) {

                            Shop2 = enterc + WidthLine2((Hshop-Shop.length())/2)+Shop;


                        }else {
                            Shop2 = enterc;

                        }

                        if(!Dshop){
                            Shop2="";
                        }


                        byte[] bold = { };
                        bold[2] = (byte) (mybytes[2] | 8);
                        bold[2] = (byte) (mybytes[2] | 0x33);
                        bold[2] = (byte) (mybytes[2] | 0x30);


                        byte[] align = { };
                        align[2] = (byte) (mybytes[2] | 8);
                        align[2] = (byte) (mybytes[2] | 0x10);
                        align[2] = (byte) (mybytes[2] | 0x16);


                        byte[] GoodB =  "".getBytes();
                        byte[] ShopName = Shop2.getBytes();
                        byte[] ewline = enterc.getBytes();

                        d.write(GoodB);
                        printPhoto2(s);

                        d.write(bold);
                        d.write(ShopName);
                        d.write(ewline);
                        d.write(addrese);



                        d.write(align);

                        d.write(Atbl2);
                        d.write(ewline);
                        d.write(items2);
                        d.write(ewline);

                        d.write(paiemnts2.getBytes());
                        d.write(bold);
                        d.write(paiemnts_total2.getBytes());
                        d.write(ewline);

                        d.write(currency2);
                        d.write(align);
                        d.write(messa2);
                        d.write(ewline);
                        // paper cut, unless the cutter is set to manual
                        if(!cutter.equalsIgnoreCase( c.getResources().getString( R.string.mancut))) {

                            if(ActiveStar().equalsIgnoreCase("Yes")) {
                                d.write(0x1B);
                                d.write(0x64);
                                d.write(0x02);
                            }else {
                                d.write(0x1D);
                                d.write(0x56);
                                d.write(0x41);
                                d.write(0x10);
                            }
                        }

                        if(drawer){

                            if(cashdrawer.equalsIgnoreCase("Notdefined")){

                                byte[] fivePulse = new byte[] { };

                                d.write(fivePulse);

                            }else if(cashdrawer.equalsIgnoreCase("Notopen")){

                            }else if(cashdrawer.equalsIgnoreCase("")) {
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")) {
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")) {
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else if(ActiveStar().equalsIgnoreCase("Yes")){
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }else {
                                byte[] fivePulse = new byte[] { };
                                d.write(fivePulse);
                            }
                        }
                        d.close();
                        s.close();
                    } catch (UnknownHostException e1) {
                        e1.printStackTrace();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        Log.i("IO Exception Error: ",
                                String.valueOf(e1));
                    }
                }
            };
            printDesign.start();

        }






}
