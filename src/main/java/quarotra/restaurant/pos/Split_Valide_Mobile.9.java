package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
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

public class Split_Valide_Mobile extends Dialog implements View.OnClickListener  {

    public Activity c;
    private SQLiteDatabase mydb;
    public Map<String,String> Paiement_methods;
    public DecimalFormat formatter;
    private String customers=null;
    public EditText change;
    private  String cutter="",Pays="",your_message="";
    private boolean Dshop=false,Dadres=false,Dtel=false,Dtin=false,Dtax=false,vat=false;
    public Boolean drawer=false;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String,String>>();
    public String cashdrawer="";

    public String tables=null;
    public  String subtotals=null;
    public   String taxes=null;
    public   String totals=null;
    public  String maxlent="17";
    public int header=48,Hshop=24,PrinterWidth=80;
    public  String Addrese=null,Shop=null,Tin=null,phone=null;
    private  int barport=9100;
    private  String barip=null;
    private String Sygns="";

    public   void Print_Ticket2(){

        String ncols = "";
        String ncolnames="";
        String paiemnt = "",paiemnts="",taxezd="", paiemnts_total ="";
		int itemcount=0;
        int caractere=9;

        paiemnt ="\n"+c.getResources().getString(R.string.paiementm)+"\n";

		if(totals!=subtotals) {
            paiemnts ="\n"+ c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) +subtotals+" "+Sygns ;
            taxezd="\n"+ c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes+" "+Sygns ;
        }else{paiemnts ="";taxezd="";}
        if(Pays!=null && Pays.toString().length()!=0 &&(Pays.equalsIgnoreCase("Switzerland")||!Dtax) ) {
            paiemnts ="";taxezd="";
        }

		paiemnts = paiemnts+Tva()+taxezd;

        paiemnts_total +="\n"+ c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1)  + totals+""+" "+Sygns;
        paiemnts_total="\n"+paiemnts_total+"\n";

        Calendar now = Calendar.getInstance();
        int seconde = now.get(Calendar.SECOND);
        int mns = now.get(Calendar.MINUTE);
        int hour = now.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());

        Cursor rsd;
		if(!vat){
			rsd = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
		}else{
			rsd = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
		}

        String names2="";
        if (rsd.moveToFirst()) {
            do {
                if(PrinterWidth == 58 ) {
                    if (rsd.getString(rsd.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        names2 += "\n" + Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") +  WidthLine(Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(), 13) + "" +rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))+ WidthLine(rsd.getString(rsd.getColumnIndexOrThrow("QTY")).length(), 5) + " "+ WidthLine(formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) - GetSupM(rsd.getString(rsd.getColumnIndexOrThrow("NAME")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))) ).length(), 6)+formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) - GetSupM(rsd.getString(rsd.getColumnIndexOrThrow("NAME")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))) );
                    }else{
                        names2 += "\n" + Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") +  WidthLine(Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(), 13) + "" +rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))+ WidthLine(rsd.getString(rsd.getColumnIndexOrThrow("QTY")).length(), 5) + " "+ WidthLine(formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"))).length(), 6)+formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")));
                    }
                }
                if (PrinterWidth == 80 ) {
                    if (rsd.getString(rsd.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        names2 += "\n" + Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") +  WidthLine(Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(), 15) +""+ rsd.getDouble(rsd.getColumnIndexOrThrow("QTY")) + WidthLine(rsd.getString(rsd.getColumnIndexOrThrow("QTY")).length(), 9) +" "+ WidthLine(formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) - GetSupM(rsd.getString(rsd.getColumnIndexOrThrow("NAME")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY"))) ).length(), 9)+ formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")) - GetSupM(rsd.getString(rsd.getColumnIndexOrThrow("NAME")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY")))  )+" "+Sygns;
                    }else{
                        names2 += "\n" + Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","") +  WidthLine(Normalizer.normalize(rsd.getString(rsd.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]","").toString().length(), 15) +""+ rsd.getDouble(rsd.getColumnIndexOrThrow("QTY")) + WidthLine(rsd.getString(rsd.getColumnIndexOrThrow("QTY")).length(), 9) +" "+ WidthLine(formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE"))).length(), 9)+ formatter.format(rsd.getDouble(rsd.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                    }
                }
                if (rsd.getString(rsd.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    names2 = names2 + GetSup(rsd.getString(rsd.getColumnIndexOrThrow("NAMECP")), rsd.getString(rsd.getColumnIndexOrThrow("NOTE")), rsd.getDouble(rsd.getColumnIndexOrThrow("QTY")));
                }
                itemcount=itemcount+rsd.getInt(rsd.getColumnIndexOrThrow("QTY"));
            } while (rsd.moveToNext());
        }else{
            names2="";
            itemcount=0;
        }

        int paieme=Paiement_method.size();
   		for (int i = 0; i < paieme; i++) {
            Paiement_methods=Paiement_method.get(i);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
				drawer=true;
                paiemnt += "\n"+ Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), caractere) + " :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") )).length(), caractere)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") ))+" "+Sygns;
                if(change.getText().length()!=0){
                    paiemnt +="\n"+ c.getResources().getString(R.string.changem).toUpperCase() +WidthLine(6,  caractere) + " :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",","."))).length(), caractere)+ formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns;
                }
            } else {
                paiemnt += "\n"+ Paiement_methods.get("2").replace("","").replace("","").replace("","").replace("","").replace("","").toUpperCase() +  WidthLine(Paiement_methods.get("2").length(), caractere) + " :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",","."))).length(), caractere)+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".") ))+" "+Sygns;
            }
   		}

  		String qt="";

   		if(PrinterWidth == 58 ){
            String tablesline = customers==null ? c.getResources().getString(R.string.tables2)+" : "+tables+"\n" : "";
            ncols = c.getResources().getString(R.string.ticketn)+getOrderNum() +"\n"+tablesline+c.getResources().getString(R.string.dates) +currentDateandTime+""+c.getResources().getString(R.string.itemst)+"           "+ c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+"";
		}
		if(PrinterWidth == 80 ){
            String tablesline = customers==null ? c.getResources().getString(R.string.tables2)+" : "+tables+"\n" : "";
            ncols = c.getResources().getString(R.string.ticketn)+getOrderNum() +"\n"+tablesline+c.getResources().getString(R.string.dates) +currentDateandTime+""+c.getResources().getString(R.string.itemst)+"          "+ c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.price)+"";
		}

		if(PrinterWidth == 58 ){
			qt="";
		}
		if(PrinterWidth == 80 ){
			qt="";
		}
  		ncolnames ="\n"+c.getResources().getString(R.string.itemsn)+itemcount+"\n";

   		String message=your_message+"\n\n"+WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) +c.getResources().getString(R.string.tnf);

   		if(Addrese!=null && Addrese.length()==0){
            Addrese=Addrese;
        }else{
            if(!Dadres){Addrese="";}else{
                Addrese="\n"+WidthLine2((header - Addrese.length()) / 2) +Addrese;
            }}
        if(phone!=null && phone.length()==0){
            phone=phone;
        }else{
            if(!Dtel){phone="";}else{
                phone="  \n"+WidthLine2((header - phone.length()) / 2) +phone;
            }}
        if(Tin!=null && Tin.length()==0){
            Tin=Tin;
        }else{
            if(!Dtin){Tin="";}else{
                Tin="\n"+WidthLine2((header - Tin.length()) / 2) +Tin;
            }}

  		String shopinfo =  Addrese+phone+Tin+"\n\n";
        shopinfo = shopinfo+Delivery();
        final String ncolnamess =getKitchenNum();
        final String ncolss = ncols+names2+qt+ncolnames;

        final byte[] width = shopinfo.getBytes();
        final byte[] widthk = ncolnamess.getBytes();
        final byte[] widthw = ncolss.getBytes();
        final byte[] width2 = paiemnt.getBytes();
        final byte[] width3 = (message+"\n\n").getBytes();
        final byte[] widthp = paiemnts.getBytes();
        final byte[] widtht = paiemnts_total.getBytes();

        final int portNo = barport;
        final String ipAddress=barip;
        new Thread() {
            @Override
            public void run() {
                try{
                    Socket socket = new Socket(ipAddress, portNo);
                    PrintWriter oos = new PrintWriter(socket.getOutputStream());
                    DataOutputStream dout=new DataOutputStream(socket.getOutputStream() );
                    byte[] bb = {};
                    byte[] Gshop = {};
                    byte[] Mshop = {};
                    byte[] gg = {};

                    String Xshop="";
                    if(Shop.length()!=0){
                		Xshop = WidthLine2( (Hshop - Shop.length()) / 2) + Shop;
                	}else{Xshop="";}

                    if(!Dshop){Xshop="";}

                    Gshop[2] = (byte) (bb[2] | 0x8);
                    Gshop[2] = (byte) (bb[2] | 0x33);
                    Gshop[2] = (byte) (bb[2] | 0x30);
                    Mshop[2] = (byte) (bb[2] | 0x8);
                    Mshop[2] = (byte) (bb[2] | 0x10);
                    Mshop[2] = (byte) (bb[2] | 0x16);

                    dout.write("".getBytes());
                    printPhoto2(socket);

                    dout.write(Gshop);
                    dout.write(Xshop.getBytes());
                    dout.write(gg);
                    dout.write(width);
                    dout.write(Mshop);
                    dout.write(widthk);
                    dout.write(gg);
                    dout.write(widthw);
                    dout.write(gg);
                    dout.write(widthp);
                    dout.write(Gshop);
                    dout.write(widtht);
                    dout.write(gg);
                    dout.write(width2);
                    dout.write(Mshop);
                    dout.write(width3);
                    dout.write(gg);

                    // paper cut: Star command or ESC/POS command
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))){
                    	if(ActiveStar().equalsIgnoreCase("Yes")) {
                    		dout.write(0x1b);
                    		dout.write(100);
                    		dout.write(2);
                    	}else{
                            dout.write(0x1D);
                            dout.write(0x56);
                            dout.write(0x41);
                            dout.write(0x10);
                    	}
                    }

                    // cash drawer opening
                    if (drawer) {
                    	if(cashdrawer.equalsIgnoreCase("Notdefined")){
                    		dout.write(new byte[]{});
                    	}else if(!cashdrawer.equalsIgnoreCase("Notopen")){
                            if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(cashdrawer.equalsIgnoreCase("")){
                                dout.write(new byte[]{});
                            }else if(ActiveStar().equalsIgnoreCase("Yes")){
                                dout.write(new byte[]{});
                            }else {
                                dout.write(new byte[]{});
                            }
                        }
                    }

                    dout.close();
                    socket.close();
                }catch (UnknownHostException e) {
                    e.printStackTrace();
                }catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

}
