package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Dialog that builds the printable receipt text for one ticket from the KITCHEN rows, payment
 * methods and shop header fields; tables holds the ticket id used in every query.
 */
public class Edit_valide_Mobile extends Dialog implements View.OnClickListener {
	public Activity c;
  private SQLiteDatabase mydb;
  public boolean Isbig = Boolean.TRUE;
  public String maxlent = "17";
  public Map<String, String> Paiement_methods;
  public List<Map<String, String>> Paiement_method = new ArrayList<>();
  public EditText change;
  public DecimalFormat formatter;
  public Boolean drawer = false;
  private String DebtCustomer="";
  private String Pays="";
  private String Sygns="";
  private String customers = null;
  private boolean vat=false;
  private boolean Dadres=false;
  private boolean Dtel=false;
  private boolean Dtin=false;
  public String tables = null;
  public String subtotals = null;
  public String taxes = null;
  public String totals = null;
  public int header = 48;
  public int PrinterWidth = 80;
  public String Addrese = null;
  public String Tin = null;
  public String phone = null;

		// Loads the phone number of the customer linked to the current ticket.
		public void GetCUstomer(){
			// Matches the customer stored on the ticket either by NAME or by TELD, so a sale
			// recorded under either key resolves; LIMIT 1 keeps at most one row.
			Cursor res_customer = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ", new String[]{String.valueOf(tables), String.valueOf(tables)});
			if (res_customer.moveToFirst()) do {
				// Both fields receive TELD, the phone column, not the customer name; if no
				// customer matches they keep their previous values.
				DebtCustomer = res_customer.getString(res_customer.getColumnIndexOrThrow("TELD"));
				customers = res_customer.getString(res_customer.getColumnIndexOrThrow("TELD"));
			} while (res_customer.moveToNext());
			res_customer.close();
		}

		// Builds the ticket text sent to the printer.
		public String UsbPrinter(){
			String sp = c.getResources().getString(R.string.paiementm);
			// This compares string references, not contents, so two equal totals held in different
			// String objects still take this branch.
			if(totals!=subtotals){
				String line1 = "\n" + c.getResources().getString(R.string.subts2) 
				 		    + WidthLine(subtotals.length(),15) + subtotals + " " + Sygns;
				String line2 = "\n" + c.getResources().getString(R.string.taxes2) 
				 		    + WidthLine(taxes.length(),15) + taxes + " " + Sygns;
			 }
			 if(Pays!=null && Pays.toString().length()!=0){
				 if(Pays.equalsIgnoreCase("Switzerland")){			
				 }
			 }
	String tva = Tva();
	String linet = "\n" + c.getResources().getString(R.string.totals2) 
	   		    + WidthLine(totals.length(),1) + totals + " " + Sygns;

			Calendar rightNow = Calendar.getInstance();
			 int sec   = rightNow.get(Calendar.SECOND);      
			 int min   = rightNow.get(Calendar.MINUTE); 
			 int hour   = rightNow.get(Calendar.HOUR_OF_DAY); 
			 SimpleDateFormat sdfmatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				Calendar cal = Calendar.getInstance();
				String dates = sdfmatter.format(cal.getTime());
			 
				Cursor res_categories;

				if(vat==false){					
		// Names of maxlent characters or more are cut by substr; SQLite treats start 0 as one
		// before the first character, so with maxlent "17" the result holds 16 characters. NAMECP
		// keeps the full name for the supplement lookup.
		res_categories = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
					}else{
		// With VAT on, each price is divided by 1 plus the product's rate, e.g. 12.0 at rate 0.2
		// prints as 10.0; items absent from PRODUCTS drop out of the inner join.
		res_categories = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)});
					}
				String items = "";
				int xd = 0;
				// One receipt line per distinct name, status and note, in first-inserted order; an
				// empty ticket leaves items empty and the count at zero.
				if (res_categories.moveToFirst()) do {
	// Column widths differ per paper size: 13/5/6 for 58 mm and 15/9/9 for 80 mm; any other
	// PrinterWidth prints no item lines but still counts quantities and supplements.
	if (PrinterWidth == 58) {
							
		// A NOTE containing "#" marks supplements; such lines subtract the supplement amount from
		// GetSupM so it is not counted twice when GetSup adds its own lines below.
		if (res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")).toString().contains("#") == false) {

			// Accents are stripped by NFD decomposition plus removal of non-ASCII characters, so
			// the padding is measured on the same text that is printed.
			items = items
					+ "\n"
					+ Normalizer.normalize(res_categories
							.getString(res_categories
									.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ WidthLine(
							Normalizer.normalize(
									res_categories.getString(res_categories
											.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
									.toString().length(), 13)
					+ "  x"
					+ res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("QTY"))
					+ WidthLine(
							res_categories.getString(
									res_categories.getColumnIndexOrThrow("QTY"))
									.length(), 5)
					+ " "
					+ WidthLine(
							formatter.format(
									res_categories.getDouble(res_categories
											.getColumnIndexOrThrow("PRICE")))
									.length(), 6)
					+ formatter.format(res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("PRICE")));
			
		} else {
			items = items
					+ "\n"
					+ Normalizer.normalize(res_categories
							.getString(res_categories
									.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ WidthLine(
							Normalizer.normalize(
									res_categories.getString(res_categories
											.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
									.toString().length(), 13)
					+ "  x"
					+ res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("QTY"))
					+ WidthLine(
							res_categories.getString(
									res_categories.getColumnIndexOrThrow("QTY"))
									.length(), 5)
					+ " "
					+ WidthLine(
							formatter.format(
									res_categories.getDouble(res_categories
											.getColumnIndexOrThrow("PRICE"))
											- Double.valueOf(GetSupM(
													res_categories.getString(res_categories.getColumnIndexOrThrow("NAME")),
													res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY")))))
									.length(), 6)
					+ formatter.format(
							res_categories.getDouble(res_categories
									.getColumnIndexOrThrow("PRICE"))
									- Double.valueOf(GetSupM(
											res_categories.getString(res_categories.getColumnIndexOrThrow("NAME")),
											res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY")))));													
		}					
	}
		if (PrinterWidth == 80) {
						
		if (res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")).toString().contains("#") == false) {

			items = items
					+ "\n"
					+ Normalizer.normalize(res_categories
							.getString(res_categories
									.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ WidthLine(
							Normalizer.normalize(
									res_categories.getString(res_categories
											.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
									.toString().length(), 15)
					+ "  x"
					+ res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("QTY"))
					+ WidthLine(
							res_categories.getString(
									res_categories.getColumnIndexOrThrow("QTY"))
									.length(), 9)
					+ " "
					+ WidthLine(
							formatter.format(
									res_categories.getDouble(res_categories
											.getColumnIndexOrThrow("PRICE")))
									.length(), 9)
					+ formatter.format(res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("PRICE")))
					+ " " + Sygns;
			
		} else {
			items = items
					+ "\n"
					+ Normalizer.normalize(res_categories
							.getString(res_categories
									.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
					+ WidthLine(
							Normalizer.normalize(
									res_categories.getString(res_categories
											.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
									.toString().length(), 15)
					+ "  x"
					+ res_categories.getDouble(res_categories
							.getColumnIndexOrThrow("QTY"))
					+ WidthLine(
							res_categories.getString(
									res_categories.getColumnIndexOrThrow("QTY"))
									.length(), 9)
					+ " "
					+ WidthLine(
							formatter.format(
									res_categories.getDouble(res_categories
											.getColumnIndexOrThrow("PRICE"))
											- Double.valueOf(GetSupM(
													res_categories.getString(res_categories.getColumnIndexOrThrow("NAME")),
													res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY")))))
									.length(), 9)
					+ formatter.format(
							res_categories.getDouble(res_categories
									.getColumnIndexOrThrow("PRICE"))
									- Double.valueOf(GetSupM(
											res_categories.getString(res_categories.getColumnIndexOrThrow("NAME")),
											res_categories.getString(res_categories.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY"))))) + " " + Sygns;		
		}
	}
						
	// Runs after the width-specific line so supplement lines appear directly under their item; it
	// uses the full NAMECP rather than the shortened NAME.
	if (res_categories.getString(res_categories
			.getColumnIndexOrThrow("NOTE")).toString()
			.contains("#") == true) {
		items = items
				+ GetSup(
						res_categories.getString(res_categories
								.getColumnIndexOrThrow("NAMECP")),
						res_categories.getString(res_categories
								.getColumnIndexOrThrow("NOTE")),res_categories.getDouble(res_categories.getColumnIndexOrThrow("QTY")));
	}
	// getInt truncates fractional quantities, so 1.5 adds 1 to the printed item count.
	xd = xd
			+ res_categories.getInt(res_categories
					.getColumnIndexOrThrow("QTY"));
} while (res_categories.moveToNext());
				
			    res_categories.close();
		 	
		        String paiements="";
		        for (int i=0; i < Paiement_method.size(); i++) {
        Paiement_methods = Paiement_method.get(i);
					// Only a cash payment opens the drawer and prints the change line; the match
					// is case-insensitive against the localized cash label.
					if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))){
					     drawer = true;
					         // Amounts may be stored with a comma decimal separator, so it is
					         // replaced by a dot before parseDouble; padding is measured on the
					         // unaccented label length.
					         paiements = paiements + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9) +formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+ " " + Sygns;
						// The change line is printed only when the change field is non-empty; a
						// non-numeric value there throws NumberFormatException.
						if(change.getText().length() != 0){
					         // WidthLine(6,9) pads as if the label were six characters long,
					         // whatever the localized label's real length.
					         paiements = paiements + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6,9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9) +formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+ " " + Sygns;
						}
					}else{
					    paiements = paiements + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(),9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9) +formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+ " " + Sygns;
					}
		        }
				String li = "";
				
// The header and separator lengths are fixed per paper size; other widths produce an empty header.
if(PrinterWidth==58){
li = c.getResources().getString(R.string.ticketn) + tables +"\n"+c.getResources().getString(R.string.dates) +dates+"  \n" + "- - - - - - - - - - - - - - - -" + "\n"+c.getResources().getString(R.string.itemst)+"     "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - -";
}
if(PrinterWidth==80){
	li = c.getResources().getString(R.string.ticketn) + tables +"\n"+c.getResources().getString(R.string.dates) +dates+"  \n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n"+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"               "+c.getResources().getString(R.string.amount)+"\n- - - - - - - - - - - - - - - - - - - - - - - -";
}
String rest="";
if(PrinterWidth==58){
	rest = "\n" + "- - - - - - - - - - - - - - - -" + "\n";
}
if(PrinterWidth==80){
	rest = "\n\n" + "- - - - - - - - - - - - - - - - - - - - - - - -" + "\n";
}
// Centering offset for the title, e.g. header 48 and a 20-character title gives 14 spaces; the
// returned padding is not used here.
int s=(header- c.getResources().getString(R.string.tnf).length())/2;
WidthLine2(s);
// An empty string is kept as is; null or a disabled flag becomes empty; otherwise the value is
// centered on its own line across header characters.
if(Addrese != null && Addrese.length()==0){
	Addrese = Addrese;
}else if(Dadres==false){
	Addrese = "";
}else{
	// A value longer than header gives a negative offset to WidthLine2.
	Addrese = "\n"+WidthLine2((header - Addrese.length())/2) +Addrese;
}
if(phone != null && phone.length()==0){
	phone = phone;
}else if(Dtel==false){
	phone = "";
}else{
	phone="  \n"+WidthLine2((header - phone.length())/2) +phone;
}
if(Tin != null && Tin.length()==0){
	Tin = Tin;
}else if(Dtin==false){
	Tin = "";
}else{
	Tin = "\n"+WidthLine2((header - Tin.length())/2) +Tin;
}

String rowCount ="\n"+c.getResources().getString(R.string.itemsn)+ xd +"\n";
String endli = "";
// Only the big layout prints the shop address, phone, tax number and delivery block before the
// item list.
if(Isbig){
	endli = Addrese + phone + Tin+ "\n\n" + Delivery() +li+items+rest+ rowCount;
}else{
	endli = li+items+rest+ rowCount;
}

			 return endli;
		}
	}
