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

public class Split_Valide extends Dialog implements
android.view.View.OnClickListener {

	public Activity c;
	private SQLiteDatabase mydb;

	public Button valide;

	public String maxlent = "17";

	private String customers = null;

	private String cashdrawer = "";
	private String cutter = "";
	
	private String  Pays="";
	private String your_message="";
	
	private boolean   Dshop=false;
	private boolean   Dadres=false;
	private boolean   Dtel=false;
	private boolean   Dtin=false;
	private boolean   Dtax=false;
	private boolean   vat=false;
	
	public DecimalFormat formatter;
	
	public EditText change;
	public Map<String, String> Paiement_methods;
	public Boolean drawer =false;
	public boolean  Isbig=true;
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String> >();
	
	public String tables = null,subtotals = null,taxes = null,totals = null;
	public int header = 48,Hshop =24 ;
	public int PrinterWidth =80;
	public String Addrese =null,Shop =null,Tin =null,phone =null;
	
	private int barport = 9100;
	private String barip = null;	
	private String Sygns = "";
	public void 	Print_Ticket() {
		String paiemnt = "\n" + c.getResources().getString(R.string.paiementm) + "\n";
		String paiemnts = "",paiemnts_total = "";
		String expressionk = "", expressionw = "", expressionp = "";
		String subtotalss = "";
		String taxess = "";
		if(totals !=subtotals) {
			subtotalss = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.toString().length(), 15) +  subtotals  + " "+Sygns;
			taxess = "\n" + c.getResources().getString(R.string.taxes2) +WidthLine(taxes.length(), 15) +  taxes  + " "+Sygns;
		}	
		if(Pays !=null  && Pays.toString().length()!=0) {		 	
			if(Pays.equalsIgnoreCase("Switzerland") || Dtax==false) {	
				subtotalss = "" ;
				taxess = "" ;
			}
		}	
		paiemnts = subtotalss + Tva() + taxess;
		paiemnts_total = "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " "+Sygns;
		paiemnts_total="\n" + paiemnts_total+"\n";

		Calendar now = Calendar.getInstance(); int seconds = now.get(Calendar.SECOND);	int minutes = now.get(Calendar.MINUTE);int hour = now.get(Calendar.HOUR_OF_DAY);
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);  Calendar cal = Calendar.getInstance();  String formattedDate = df.format(cal.getTime());
		String sql ="";
		sql="SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC " ;	
		if(vat==true) {
			sql="SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC " ;
		}
		Cursor rs = mydb.rawQuery(sql, new String[] { String.valueOf(tables) });  int Totiem=0;
		if (rs.moveToFirst()) {
			do {				
				if(PrinterWidth==58){
					if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")==true) {
						expressionk += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
								WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13) + "" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +  
								WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(),5) + " " + 
								WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")))).length(),6) +
								formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))));	
					}
					else {
						expressionk +="\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
								WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13) + "" +rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+  
								WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(),5) + " " + 
								WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(),6) +
								formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE")));			
					}
				}			
				if(PrinterWidth==80){ 
					if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")==true) {
						expressionk += "\n" + Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
								WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15) + "" + rs.getDouble(rs.getColumnIndexOrThrow("QTY")) +  
								WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(),9) + " " + 
								WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY")))).length(),9) +
								formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))-GetSupM(rs.getString(rs.getColumnIndexOrThrow("NAME")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow("QTY"))))	+ " "+Sygns;			
					}
					else {
						expressionk +="\n"+ Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
								WidthLine(Normalizer.normalize(rs.getString(rs.getColumnIndexOrThrow("NAME")),Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15) + "" +rs.getDouble(rs.getColumnIndexOrThrow("QTY"))+  
								WidthLine(rs.getString(rs.getColumnIndexOrThrow("QTY")).length(),9) + " " + 
								WidthLine(formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))).length(),9) +
								formatter.format(rs.getDouble(rs.getColumnIndexOrThrow("PRICE"))) + " "+Sygns;					
					}
				}
				if (rs.getString(rs.getColumnIndexOrThrow("NOTE")).toString().contains("#")==true) {
					expressionk +=GetSup(rs.getString(rs.getColumnIndexOrThrow("NAMECP")),rs.getString(rs.getColumnIndexOrThrow("NOTE")),rs.getDouble(rs.getColumnIndexOrThrow( "QTY")));

				}
				Totiem=Totiem+rs.getInt(rs.getColumnIndexOrThrow("QTY"));			 
			} while (rs.moveToNext());
		}
		rs.close();
		for (int j=0; j<Paiement_method.size(); j++) { 
			Paiement_methods=Paiement_method.get(j);				
			if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) 	{			
				drawer =true;
				expressionp +="\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() +WidthLine(Paiement_methods.get("2").length(),9) + " :" +
						WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9) +
						formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;
				if(change.getText().length()!=0) {
					expressionp +="\n"+c.getResources().getString(R.string.changem).toUpperCase() +WidthLine(6,9) + " :" +
							WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9) +
							formatter.format(Double.parseDouble(change.getText().toString().replace(",",".")))+" "+Sygns;
				}				
			}
			else {			
				expressionp +="\n"+Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() +WidthLine(Paiement_methods.get("2").length(),9) + " :" +
						WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9) +
						formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",",".")))+" "+Sygns;					
			}
		}

		if(PrinterWidth==58){ String baretitle = "";
		if (customers == null) baretitle = c.getResources().getString(R.string.tables2)+" : " + tables + "\n";
		expressionw = c.getResources().getString(R.string.ticketn) + "" + getOrderNum() + "\n"  + baretitle +
				c.getResources().getString(R.string.dates)+"" + formattedDate + "" + c.getResources().getString(R.string.itemst) + "           " ;
		expressionw += c.getResources().getString(R.string.qty)+ "      " + c.getResources().getString(R.string.price)+"";				
		}


		if(PrinterWidth==80){ String baretitle = "";
		if (customers == null) baretitle = c.getResources().getString(R.string.tables2)+" : " + tables + "\n"; 
		expressionw = c.getResources().getString(R.string.ticketn)+ "" + getOrderNum() + "\n" + baretitle +c.getResources().getString(R.string.dates)+"" + formattedDate + "" + c.getResources().getString(R.string.itemst) + "          " ;
		expressionw += c.getResources().getString(R.string.qty)+ "               " + c.getResources().getString(R.string.price)+"";				 
		}
		String birnekitchnt = "";
		if(PrinterWidth==58)birnekitchnt ="";
		if(PrinterWidth==80)birnekitchnt ="";
		String itemsline = "\n" +c.getResources().getString(R.string.itemsn)+""+Totiem +"\n";
		String secondtitle = "";
		secondtitle=  your_message+ "\n\n";
		secondtitle += WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+ c.getResources().getString(R.string.tnf);
		if (Addrese != null && Addrese.length()==0) Addrese = Addrese;
		else {
			if(Dadres==false){Addrese="";}
			else{
				Addrese ="\n" + WidthLine2((header-Addrese.length())/2) + Addrese;	
			}
		}	


		if(phone!=null && phone.length()==0){ phone=phone; }
		else {
			if(Dtel==false){phone="";}
			else{ 
				phone ="  \n" + WidthLine2((header-phone.length())/2) + phone;	
			}
		}		

		if (Tin != null &&  Tin.length()==0){ Tin=Tin; }
		else {
			if(Dtin==false){Tin="";}
			else{	
				Tin ="\n" + WidthLine2((header-Tin.length())/2) + Tin;		
			}
		}
		String shoptitle =  Addrese+phone+""+Tin+"\n\n";

		shoptitle=shoptitle+ Delivery();
		String kitchenNum = getKitchenNum();
		expressionw = expressionw+ expressionk + birnekitchnt + itemsline;
		paiemnt = paiemnt +expressionp;
		secondtitle =secondtitle+ "\n\n";			
		byte[] bbfe= shoptitle.getBytes();
		byte[] barpot= kitchenNum.getBytes();
		byte[] barpow= expressionw.getBytes();
		byte[] barpop= paiemnt.getBytes();
		byte[] barpouA= secondtitle.getBytes();
		final int portNo = barport;
		final String ipAddress = barip;
		final String paiemnts_ts =paiemnts;
		final String paiemnts_totals =paiemnts_total;

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
					Socket socket = new Socket(ipAddress, portNo);
					PrintWriter writer = new PrintWriter(socket.getOutputStream());
					DataOutputStream outToServer = new DataOutputStream(socket.getOutputStream());
					byte[] benter = {};
					byte[] breturn = {};
					byte[] fp = {};
					byte[] br3s = {};
					String headaer = "";
					if(Shop.length()!=0) { headaer = WidthLine2((Hshop-Shop.length())/2)+ Shop; }
					if(Dshop==false){headaer="";}
					breturn[2]=(byte) (benter[2] | 8);
					breturn[2]=(byte) (benter[2] | 0x33);
					breturn[2]=(byte) (benter[2] | 0x30);
					fp[2]=(byte) (benter[2] | 8);
					fp[2]=(byte) (benter[2] | 0x10);
					fp[2]=(byte) (benter[2] | 0x16);
					outToServer.write("".getBytes());
					if(Isbig==true){
						printPhoto2(socket);
						outToServer.write(breturn);
						outToServer.write(headaer.getBytes());
						outToServer.write(br3s);
						outToServer.write(bbfe);
					}
					outToServer.write(fp);
					outToServer.write(barpot);
					outToServer.write(br3s);
					outToServer.write(barpow);
					outToServer.write(br3s);
					outToServer.write(paiemnts_ts.getBytes());
					outToServer.write(breturn);
					outToServer.write(paiemnts_totals.getBytes());
					outToServer.write(br3s);					
					outToServer.write(barpop);
					outToServer.write(fp);
					outToServer.write(barpouA);					
					outToServer.write(br3s);

					// cut the paper unless manual cutting is configured
					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
							if (ActiveStar().equalsIgnoreCase("Yes")) {
								outToServer.write(0x1b);outToServer.write('d');outToServer.write(0x02);
							}
							else {	outToServer.write(0x1d);outToServer.write('V');outToServer.write(0x41);outToServer.write(0x10);	}	}

					if (drawer==true) {
						if (cashdrawer.equalsIgnoreCase("Notdefined"))   
							outToServer.write(new byte[] {});             		
						else if (!cashdrawer.equalsIgnoreCase("Notopen")) {
							if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});                          
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});                          
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});                             
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase(""))   
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});	 
							else if (cashdrawer.equalsIgnoreCase("")) 
								outToServer.write(new byte[] {});
							else if (ActiveStar().equalsIgnoreCase("Yes")) outToServer.write(new byte[] {});
							else outToServer.write(new byte[] {});
						}
					}
					outToServer.close();
					socket.close();

				} 				
				catch (UnknownHostException e) { e.printStackTrace(); } 
				catch (IOException e) { e.printStackTrace();Log.i("IO Exception Error: ", String.valueOf(e));}
			}
		};
		thread.start();
		SaveTicket();
		SaveOrdersNum();		
	}
	public String WidthLine(int sp, int m) {
		int n = 0;
		String s = "";
		for (int k = 0; k < m - sp; k++) {	n=n+1; }
		for (int k = 0; k < n; k++) { s=s+" "; }
		return s;	}



}
