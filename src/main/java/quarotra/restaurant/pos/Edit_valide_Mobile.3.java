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

public class Edit_valide_Mobile extends Dialog implements
        View.OnClickListener {
	
	public EditText amount;
	

	private SQLiteDatabase mydb;

	public Activity c;

	public boolean Isbig = true;
	public String maxlent = "17";
	
	public EditText change;

	
	private String cutter = "";
	private String Pays = "";

	public DecimalFormat formatter;
	public Boolean drawer = false;
	
	public List<Map<String, String>> Paiement_method= new ArrayList<Map<String, String>>();
	public Map<String, String> Paiement_methods;
	public String cashdrawer = "";
	public String tables = null;
	public String subtotals = null;
	public String taxes = null;
	public String totals = null;
	public int header =  48;
	public int Hshop = 24;
	
	public int PrinterWidth = 80;
	public String Addrese = null;
	public String Shop = null;
	public String Tin = null;
	public String phone = null;
	private int barport = 9100;
	private String barip = null;
	
	private String Sygns ="";
	private String your_message = "";
	private boolean Dshop = false;
	private boolean Dadres = false;
	private boolean Dtel = false;
	private boolean Dtin = false;
	private boolean Dtax = false;
	private boolean vat = false;
	


public void Print_Ticket() {
	String titles = "\n"+ c.getResources().getString(R.string.paiementm)+"\n";
	String subtls ="";
	String tax ="";
	if ( totals != subtotals) {

		 subtls = "\n"+ c.getResources().getString(R.string.subts2)+ WidthLine(subtotals.length(), 15) +subtotals+ " "+ Sygns;

        tax = "\n"+ c.getResources().getString(R.string.taxes2)+WidthLine(taxes.length(), 15)+ taxes + " " +Sygns ;
		}

    // no subtotal and tax lines for Switzerland or when taxes are not shown
    if (Pays != null && Pays.toString().length() != 0) {
        if (this.Pays.equalsIgnoreCase("Switzerland") || this.Dtax == false) {
            subtls="";
            tax="";
        }
    }

        String txble=Tva();

   String tot = "\n"+ c.getResources().getString(R.string.totals2)+WidthLine(totals.length(), 1) +totals+ " " + Sygns;
    String paiemnts_total = "\n"+ tot + "\n";
    String paiemnts =subtls+txble+tax;

		Calendar Cal = Calendar.getInstance();
		int sec = Cal.get(Calendar.SECOND);
		int mins = Cal.get(Calendar.MINUTE);
		int hours = Cal.get(Calendar.HOUR_OF_DAY);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);
		Calendar cc = Calendar.getInstance();
		String datetime = sdf.format(cc.getTime());
		
		String products = "";

		int qtys = 0;
		Cursor cursor;

		if(vat==false){
			cursor =  mydb.rawQuery(
					"SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" )" +
							" ELSE NAME END " +
							"AS NAME," +
							"NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
							+ " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
		}else {
			cursor =  mydb.rawQuery(
					"SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" )" +
							" ELSE KITCHEN.NAME END " +
							"AS NAME," +
							"KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS " +
							"WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
							+ " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
		}

		if (cursor.moveToFirst()) {
			do {


				if (PrinterWidth == 80) {
					if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
						products += "\n"
								+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
								+ this.WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
								+ ""
								+ cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
								+ this.WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9)
								+ " "
								+ this.WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - (this.GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))))).length(), 9)
								+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - (this.GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))))) + " " + Sygns;
					}else {
						products += "\n"
								+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
								+ this.WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)
								+ ""
								+ cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
								+ this.WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9)
								+ " "
								+ this.WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9)
								+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;
					}
				}

				if (PrinterWidth == 58) {
					if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
						products += "\n"
								+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
								+ this.WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)
								+ ""
								+ cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
								+ this.WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5)
								+ " "
								+ this.WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - (this.GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))))).length(), 6)
								+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - (this.GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))));
					}else {
						products += "\n"
								+ Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
								+ this.WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)
								+ ""
								+ cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))
								+ this.WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5)
								+ " "
								+ this.WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6)
								+ formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					}
				}
				if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
					products +=this.GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
				}
				qtys = qtys + (cursor.getInt(cursor.getColumnIndexOrThrow("QTY")));
			} while (cursor.moveToNext());
		}

		String payement = "";
		for(int i=0; i < Paiement_method.size(); i++) {
			Paiement_methods = Paiement_method.get(i);
			
			if(Paiement_methods.get("2").equalsIgnoreCase( c.getResources().getString(R.string.cash))){
				drawer = true;
				payement += "\n"+Paiement_methods.get("2")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :"
				+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",	"."))).length(), 9)
				+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
				if(change.getText().length() != 0){
					payement += "\n" + c.getResources().getString(R.string.changem).toUpperCase() 
					+ WidthLine(6, 9) +" :"
					+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",",	"."))).length(), 9)
					+ formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))) + " " + Sygns;

				}

			}
			else{
				payement += "\n"+Paiement_methods.get("2")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.replace("", "")
				.toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :"
				+ WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",	"."))).length(), 9)
				+ formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
			}
		}			

		String head = "";
		String bodys = "";
		String foot = "";
		String total = "";
		String message = "";

		if (PrinterWidth == 58) {
			head = c.getResources().getString(R.string.ticketn) + tables + "\n"
					+ c.getResources().getString(R.string.dates) + datetime +""
					+ c.getResources().getString(R.string.itemst) + "     "
					+ c.getResources().getString(R.string.qty) + "      "
					+ c.getResources().getString(R.string.amount) + "";
		}

		if (PrinterWidth == 80) {
			head = c.getResources().getString(R.string.ticketn) + tables + "\n"
					+ c.getResources().getString(R.string.dates) + datetime + ""
					+ c.getResources().getString(R.string.itemst) + "          "
					+ c.getResources().getString(R.string.qty) + "               "
					+ c.getResources().getString(R.string.amount) + "";
		}

		if (PrinterWidth == 58) {
			bodys = "";

			foot = "";
		}

		if (PrinterWidth == 80) {
			bodys = "";

			foot = "";
		}

		total = "\n"+c.getResources().getString(R.string.itemsn) + qtys + "\n";

		message = your_message+"\n"+ "\n" + this.WidthLine2((this.header - c.getResources().getString(R.string.tnf).length()) / 2)
				+ c.getResources().getString(R.string.tnf);
		if(Addrese != null && Addrese.length() == 0){
			Addrese = this.Addrese;
		}else{
			if(this.Dadres == false){
				Addrese = "";
			}else{
				Addrese = "\n"+this.WidthLine2((this.header - this.Addrese.length()) / 2)
					+ this.Addrese ;
			}
		}
				
		if(phone != null && phone.length() == 0){
			this.phone = this.phone;
		}else{
			if(this.Dtel == false){
				this.phone = "";
			}else{
				this.phone = "  "+"\n"+this.WidthLine2((this.header - this.phone.length()) / 2)
					+ this.phone ;
			}
		}

		if(Tin != null && Tin.length() == 0){
			Tin = this.Tin;
		}else{
			if( this.Dtin == false){
				Tin = "";
			}else{
				Tin = "\n"+this.WidthLine2((this.header - this.Tin.length()) / 2)
						+ this.Tin ;
			}
		}

		String place = Addrese + phone + Tin + "\n"
				+ "\n";


		String dlvr ="";
		
		if (Isbig==false) {

			dlvr = head + products + bodys + foot + total;

		}else{
			dlvr =place + Delivery() + head + products + bodys + foot + total;

		}
		
		
		
		String payes =  titles+ payement;
		String thx = message+"\n"+"\n"+"\n"+"\n"+"\n";
		byte[] hds = dlvr.getBytes();
		byte[] paids =  payes.getBytes();
		byte[] tks = thx.getBytes();
		int portNo = this.barport;
		String ipAddress = this.barip;
		new Thread() {
			public void run() {
				try {

					Socket sock = new Socket(ipAddress, portNo);
					PrintWriter oos = new PrintWriter(sock.getOutputStream());
					DataOutputStream os = new DataOutputStream( sock.getOutputStream());
					byte[] wech = {};
					byte[] smalls = {};
					byte[] bigs = {};
					byte[] brs = {};
					String Shops = "";

					if(Shop.length() != 0){
						Shops = Edit_valide_Mobile.this.WidthLine2((Edit_valide_Mobile.this.Hshop-Shop.length())/2)+Shop;
					}
					
				    if(Dshop==true){
				    	Shops = Shops;	
					}else{
						Shops = "";	
					}

					smalls[2] = (byte) (wech[2] | 0x08);
					smalls[2] = (byte) (wech[2] | 0x33);
					smalls[2] = (byte) (wech[2] | 0x30);
					bigs[2] = (byte) (wech[2] | 0x08);
					bigs[2] = (byte) (wech[2] | 0x10);
					bigs[2] = (byte) (wech[2] | 0x16);
					os.write("\n".getBytes());
					if(Isbig==true) {
						printPhoto2(sock);

						os.write(smalls);

						os.write(Shops.getBytes());

					}
					os.write(brs);

					os.write(hds);
					os.write(brs);
					os.write(paiemnts.getBytes());
					os.write(smalls);
					os.write(paiemnts_total.getBytes());
					os.write(brs);
					os.write(paids);
					os.write(bigs);
					os.write(tks);
					// paper cut, unless the cutter is set to manual
					if (cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut)) == true) {
						;

					} else {
						if (ActiveStar().equalsIgnoreCase("Yes")) {
							os.write(0x1b);
							os.write(0x64);
							os.write(0x02);
							;
						} else {

							os.write(0x1d);
							os.write(0x56);
							os.write(65);
							os.write(0x10);
						}

					}
					;

					// cash drawer command, chosen by the drawer setting
					if(drawer==true) {
						if(cashdrawer.equalsIgnoreCase("Notdefined")) {
							os.write(new byte[]{});
						}else{
							if(cashdrawer.equalsIgnoreCase("Notopen")){
								;	
							}else{
								if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(cashdrawer.equalsIgnoreCase("")){
									os.write(new byte[]{});
								}else if(ActiveStar().equalsIgnoreCase("Yes")){
									os.write(new byte[]{});
								}else{
									os.write(new byte[]{});
								}
							}
						}
						
					}
					os.close();
					sock.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
		this.SaveTicket();
		
	}	
	}
