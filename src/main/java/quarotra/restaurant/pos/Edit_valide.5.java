package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Edit_valide extends Dialog implements
        android.view.View.OnClickListener {
	
	
	private SQLiteDatabase mydb;
	public Activity c;

 	public String maxlent="17";
 	private String Pays="";
 	public Boolean drawer= false;
 	


    public boolean Isbig= true;
 	

 	public Map<String, String> Paiement_methods;
 	public List<Map<String, String>> Paiement_method= new ArrayList<Map<String, String>>();

    public EditText change;
 	public String tables=null;
 	public String subtotals=null;
 	public String taxes=null;
 	public String totals=null;
 	 	
 	
 	public int header=48;
 	public int PrinterWidth=80;
 	public String Addrese = null;
 	public String Tin = null;
 	public String phone = null;
 	private String Sygns = "";

 	private boolean Dadres = false;
 	private boolean Dtel = false;
 	private boolean Dtin = false;

 	public DecimalFormat formatter;
 	private boolean vat = false;

	
	
	public String UsbPrinter() {
		
		
		String message="";
		int articles=0;
		
		String Paiements="";



		String PName = c.getResources().getString( R.string.paiementm);
		
		String Htrs1="";
		String Htrs="";



		if(totals!=subtotals){
			Htrs1="\n"+c.getResources().getString( R.string.subts2)+WidthLine(subtotals.length(), 15)+subtotals+" "+Sygns;
			Htrs = Htrs1+"\n"+c.getResources().getString( R.string.taxes2)+WidthLine(taxes.length(), 15)+taxes+" "+Sygns;
			
		}

        if (Pays == null || Pays.toString().length()==0){

        }else if (Pays.equalsIgnoreCase("Switzerland")) {

        }
        Tva();

        String total = "\n"+c.getResources().getString( R.string.totals2)+WidthLine(totals.length(), 1)+totals+" "+Sygns;

		Calendar calendar; 
	 	calendar = Calendar.getInstance();

	 	int seconds=calendar.get(Calendar.SECOND); 
	 	int minutes=calendar.get(Calendar.MINUTE); 
	 	int hour=calendar.get(Calendar.HOUR_OF_DAY); 

	 	// Locale.US keeps the printed date digits and separators in ASCII whatever the device
	 	// locale is.
	 	DateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US); 
	 	String localTime = date.format(Calendar.getInstance().getTime());
	 	 	

	
	 	
	 	Cursor startPoint = null;
	 	
	 	if(vat != true){
				// Rows are grouped by NAME, STATUS and NOTE, so the same item with different notes
				// or statuses prints as separate lines. QTY and PRICE are summed within each
				// group, and names are cut at maxlent characters to fit the item column.
				startPoint = mydb.rawQuery(
					    "SELECT " +
					    "CASE " +
					    "WHEN length(NAME)<" + maxlent + " THEN NAME " +
					    "WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) " +
					    "ELSE NAME " +
					    "END AS NAME," +
					    "NAME AS NAMECP," +
					    "STATUS," +
					    "NOTE," +
					    "SUM(QTY) AS QTY," +
					    "SUM(PRICE) AS PRICE " +
					    "FROM KITCHEN WHERE TABLES=? " +
					    "GROUP BY NAME,STATUS,NOTE ORDER BY id ASC "
					, new String[]{String.valueOf(tables)});

	 	}
	 	else{
				
				// In VAT mode each KITCHEN price is divided by 1 + PRODUCTS.TVARATE, so TVARATE is
				// a fraction. For example, 11.00 at a rate of 0.10 prints as 10.00. The inner join
				// on NAME drops kitchen rows whose name has no matching product.
				startPoint = mydb.rawQuery(
					    "SELECT " +
					    "CASE " +
					    "WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME " +
					    "WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) " +
					    "ELSE KITCHEN.NAME " +
					    "END AS NAME," +
					    "KITCHEN.NAME AS NAMECP," +
					    "KITCHEN.STATUS," +
					    "KITCHEN.NOTE," +
					    "SUM(KITCHEN.QTY) AS QTY," +
					    "SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE " +
					    "FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? " +
					    "GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC "
					, new String[]{String.valueOf(tables)});
	 	}
	 	
	 
		if (startPoint.moveToFirst()) {
			
	    	do {
	    		// The item count adds up the summed quantities read as int, so fractional
	    		// quantities are truncated. For example, 1.5 counts as 1.
	    		articles +=startPoint.getInt(startPoint.getColumnIndexOrThrow("QTY"));

	    		// The column widths differ per paper size: 13/5/6 for 58 mm and 15/9/9 for 80 mm.
	    		// Only the 80 mm layout appends the currency sign. Any other PrinterWidth produces
	    		// no item lines at all.
	    		if(PrinterWidth==58){
	    			// A NOTE containing "#" marks a line that carries supplements. The printed
	    			// price then has GetSupM subtracted, and GetSup appends the supplement lines
	    			// after it. NOTE is read with toString(), so it must not be null.
	    			if(startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
						message=message+"\n"
						+Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
						+WidthLine(Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+"  x"
						+startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))
						+WidthLine(startPoint.getString(startPoint.getColumnIndexOrThrow("QTY")).length(), 5)+" "
						+WidthLine(formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))-GetSupM(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY")))).length(), 6)
						+formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))-GetSupM(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))));
					
	    			}else{
	    				message=message+"\n"
		    			+Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
		    			+WidthLine(Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)+"  x"
						+startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))
						+WidthLine(startPoint.getString(startPoint.getColumnIndexOrThrow("QTY")).length(), 5)+" "
						+WidthLine(formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))).length(), 6)
						+formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE")));
					
	    			}
	    		}
	    		if(PrinterWidth==80){
	    			if(startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
						message=message+"\n"
						+Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
						+WidthLine(Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+"  x"
						+startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))
						+WidthLine(startPoint.getString(startPoint.getColumnIndexOrThrow("QTY")).length(), 9)+" "
						+WidthLine(formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))-GetSupM(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY")))).length(), 9)
						+formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))-GetSupM(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
						
	    			}else{
	    				message=message+"\n"
		    			+Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
		    			+WidthLine(Normalizer.normalize(startPoint.getString(startPoint.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)+"  x"
						+startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY"))
						+WidthLine(startPoint.getString(startPoint.getColumnIndexOrThrow("QTY")).length(), 9)+" "
						+WidthLine(formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE"))).length(), 9)
						+formatter.format(startPoint.getDouble(startPoint.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
	    			}
	    		}
						
	    		// Supplement lines are looked up with the untruncated NAMECP, because NAME may
	    		// have been shortened by the query.
	    		if(startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")).toString().contains("#")){
	    	    	message=message+GetSup(startPoint.getString(startPoint.getColumnIndexOrThrow("NAMECP")),startPoint.getString(startPoint.getColumnIndexOrThrow("NOTE")),startPoint.getDouble(startPoint.getColumnIndexOrThrow("QTY")));
	    		}
				
			}while (startPoint.moveToNext());
			}
		///////////Paiements_method/////////////
		
		
		for (int h = 0; h < Paiement_method.size(); h++) {
					// PName is reset on each pass so every payment line starts fresh.
					PName="";
					Paiement_methods= Paiement_method.get(h);
					// Only a cash payment opens the drawer and prints the change line, and the
					// change line is printed only when the change field is not empty. Keys "1" and
					// "2" hold the amount and the method name.
					if(Paiement_methods.get("2").equalsIgnoreCase( c.getResources().getString( R.string.cash))){
						drawer = true;
						// Amounts may use a decimal comma. It is replaced before parsing, so
						// "12,50" parses as 12.5 and is then formatted through formatter.
						PName = Paiement_methods.get("2")
								.replace("é","e").replace("ö","o")
								.replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)+" :"+WidthLine(formatter.format(Double.parseDouble((Paiement_methods.get("1").toString()).replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble((Paiement_methods.get("1").toString()).replace(",", ".")))+" "+Sygns;
						if(change.getText().length()!=0){
							PName = PName+"\n"+c.getResources().getString( R.string.changem).toUpperCase() +WidthLine(6, 9)+" :"+WidthLine(formatter.format(Double.parseDouble((change.getText().toString()).replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble((change.getText().toString()).replace(",", ".")))+" "+Sygns;
						}
					}else{
						PName = Paiement_methods.get("2")
								.replace("é","e").replace("ö","o")
								.replace("ü","u").replace("ä","a").replace("è","e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(), 9)
								+" :"+WidthLine(formatter.format(Double.parseDouble((Paiement_methods.get("1").toString()).replace(",", "."))).length(), 9)+formatter.format(Double.parseDouble((Paiement_methods.get("1").toString()).replace(",", ".")))+" "+Sygns;
					}
					Paiements=Paiements+"\n"+PName;
		}
		 
		String titles="";
		String bodys="";
		if(PrinterWidth==58){
			// The dashed rule and the spacing between the column titles are sized to the 58 mm and
			// 80 mm character widths. Changing them misaligns the QTY and AMOUNT headings with the
			// item columns.
			titles=c.getResources().getString( R.string.ticketn)+tables+"\n"+c.getResources().getString( R.string.dates)+localTime+"  \n- - - - - - - - - - - - - - - -\n"+c.getResources().getString( R.string.itemst)+"     "+c.getResources().getString( R.string.qty)+"      "+c.getResources().getString( R.string.amount)+"\n- - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==80){
			titles=c.getResources().getString( R.string.ticketn)+tables+"\n"+c.getResources().getString( R.string.dates)+localTime+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+c.getResources().getString( R.string.itemst)+"          "+c.getResources().getString( R.string.qty)+"               "+c.getResources().getString( R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
		}
		if(PrinterWidth==58){
			bodys="\n- - - - - - - - - - - - - - - -\n";	
		}
		if(PrinterWidth==80){
			bodys="\n\n- - - - - - - - - - - - - - - - - - - - - - - -\n";	
		}
		
	
		
    	// The article total printed here is the quantity sum accumulated in the loop, not the
    	// number of rows.
    	String allprods="\n"+c.getResources().getString( R.string.itemsn)+articles+"\n";
    	


    	// This is the left padding that centres a header string on a header-wide line. For
    	// example, with a header of 48 and a 20-character text, (48-20)/2 = 14 spaces.
    	int cons= (header-c.getResources().getString( R.string.tnf).length())/2;
    	
		WidthLine2(cons);

		c.getResources().getString( R.string.tnf);

		// An empty address is kept as it is. Otherwise, if the display flag is off, the address is
		// cleared, and if the flag is on, the address is centred on its own line. The phone and
		// TIN blocks below follow the same rule.
		if(Addrese != null && Addrese.length()==0){

		}else{
		if(Dadres!=true){
			Addrese="";
		}else{


				Addrese= "\n"+WidthLine2((header-Addrese.length())/2)+Addrese;

		}}
		if(phone != null && phone.length()==0){

		}else{
		if(Dtel!=true){
			phone="";
		}else{
			// The phone line is preceded by two spaces before its line break.
			phone= "  \n"+WidthLine2((header-phone.length())/2)+phone;
		}}
		if(Tin != null && Tin.length()==0){

		}else{
		if(Dtin!=true){
			Tin="";
		}else{

				Tin= "\n"+WidthLine2((header-Tin.length())/2)+Tin;

		}}
		
		// Only the big layout prints the shop header and Delivery() block above the ticket title.
		// The small layout starts directly with the ticket number.
		if(Isbig != true){
			message=titles+message+bodys+allprods;
		}
		else{
			message=Addrese+phone+Tin+"\n\n"+Delivery()+titles+message+bodys+allprods;
		}
		
		return message;
	}

}
