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
 * Dialog that builds the text of a USB receipt for the order on one table, from the KITCHEN rows
 * and the chosen payment methods.
 */
public class Split_Valide extends Dialog implements View.OnClickListener {

	private SQLiteDatabase mydb;

	public Activity c;

	public DecimalFormat formatter;

	public EditText change;

	/**
	 * Kept as a string because it is spliced directly into the item-name SQL as the cut-off
	 * length.
	 */
	public String maxlent = "17";

	private String customers = null;

	private String Pays = "";

	private String your_message = "";
	private boolean Dshop = false, Dadres = false, Dtel = false,
			Dtin = false, vat = false;
	public Boolean drawer = false;

	public boolean Isbig = true;

	/**
	 * Each map holds one payment. Key "1" is the amount and key "2" is the method name.
	 */
	public List<Map<String, String>> Paiement_method = new ArrayList();

	public Map<String, String> Paiement_methods;

	public String tables = null;
	public String subtotals = null;
	public String taxes = null;
	public String totals = null;
	public int header = 48;
	public int Hshop = 24;
	public int PrinterWidth = 80;
	public String Addrese = null;
	public String Shop = null;
	public String Tin = null;
	public String phone = null;
	private String Sygns = "";

	public String UsbPrinterFooter() {

		// The footer starts with the payment-method title. Payment lines are appended to it, then
		// the closing message.
		String	footer = "\n" + this.c.getResources().getString(R.string.paiementm) + "\n";

		String totalsBlock = "";
		if(totals!=subtotals){
			totalsBlock = totalsBlock + "\n" + this.c.getResources().getString(R.string.subts2)+Split_Valide.this.WidthLine(subtotals.length(),15) + this.subtotals + " "+Sygns;
			totalsBlock = totalsBlock + "\n" + this.c.getResources().getString(R.string.taxes2)+Split_Valide.this.WidthLine(taxes.length(),15) + this.taxes + " "+Sygns;
		}
		if (Pays!=null&&(Pays.toString().length()!=0)){
			Pays.equalsIgnoreCase("Switzerland");
		}
		Tva();
		// The total line uses a padding width of 1 where the subtotal and tax lines use 15.
		String totalLine = "\n" + this.c.getResources().getString(R.string.totals2)+Split_Valide.this.WidthLine(totals.length(),1) + this.totals + " "+Sygns;
		Calendar c = Calendar.getInstance();
		int seconds = c.get(Calendar.SECOND);
		int minutes = c.get(Calendar.MINUTE);
		int hour = c.get(Calendar.HOUR_OF_DAY);
		// Locale.US keeps the digits and separators ASCII whatever the device locale is.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(Calendar.getInstance().getTime());
		Cursor S;
		// Item names are cut to maxlent characters; NAMECP keeps the full name
						if(!vat){
							// With VAT enabled, the inner join drops kitchen rows that have no
							// product of the same name. Each price is shown net of tax: for
							// example, a price of 11 with TVARATE 0.1 prints as 10.
							S =mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});

						}
						else{
							S =mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});

						}

														int	 itemsn = 0;
														if (S.moveToFirst()) {
															String items = "";
															do {

																// Only widths 58 and 80 produce item lines. Any
																// other PrinterWidth prints the header and footer
																// with no items.
																if (PrinterWidth == 58) {
																	if (S.getString(S.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
																		// Rows whose NOTE contains '#' carry supplements.
																		// GetSupM is subtracted from the line price, and the
																		// supplements are printed on their own lines below.
																		items = items + "\n" + Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + Split_Valide.this.WidthLine(Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x" + S.getDouble(S.getColumnIndexOrThrow("QTY"))+Split_Valide.this.WidthLine(S.getString(S.getColumnIndexOrThrow("QTY")).length(),5)+" "+Split_Valide.this.WidthLine(formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")) - this.GetSupM(S.getString(S.getColumnIndexOrThrow("NAME")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")))).length(),6) + formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")) - this.GetSupM(S.getString(S.getColumnIndexOrThrow("NAME")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")))) ;

																	} else {
																		items = items + "\n" + Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + Split_Valide.this.WidthLine(Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x" + S.getDouble(S.getColumnIndexOrThrow("QTY"))+Split_Valide.this.WidthLine(S.getString(S.getColumnIndexOrThrow("QTY")).length(),5)+" "+Split_Valide.this.WidthLine(formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE"))).length(),6) + formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")));

																	}
																}
																if (PrinterWidth == 80) {
																	if (S.getString(S.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
																		items = items + "\n" + Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + Split_Valide.this.WidthLine(Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x" + S.getDouble(S.getColumnIndexOrThrow("QTY"))+Split_Valide.this.WidthLine(S.getString(S.getColumnIndexOrThrow("QTY")).length(),9)+" "+Split_Valide.this.WidthLine(formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")) - this.GetSupM(S.getString(S.getColumnIndexOrThrow("NAME")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")))).length(),9) + formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")) - this.GetSupM(S.getString(S.getColumnIndexOrThrow("NAME")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")))) +" "+Sygns;

																	} else {
																		items = items + "\n" + Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + Split_Valide.this.WidthLine(Normalizer.normalize(S.getString(S.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x" + S.getDouble(S.getColumnIndexOrThrow("QTY"))+Split_Valide.this.WidthLine(S.getString(S.getColumnIndexOrThrow("QTY")).length(),9)+" "+Split_Valide.this.WidthLine(formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE"))).length(),9) + formatter.format(S.getDouble(S.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
																	}
																}


																if (S.getString(S.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
																	// NAMECP is passed because NAME may have been cut to
																	// maxlent characters, and the supplement lookup
																	// needs the full product name.
																	items = items + GetSup(S.getString(S.getColumnIndexOrThrow("NAMECP")), S.getString(S.getColumnIndexOrThrow("NOTE")), S.getDouble(S.getColumnIndexOrThrow("QTY")));
																}

																// Counts units, not rows. QTY is the grouped sum,
																// read back as an int, so a fractional quantity such
																// as 1.5 adds 1.
																itemsn = itemsn + (int)S.getInt(S.getColumnIndexOrThrow("QTY"));
															} while (S.moveToNext());
														}


										// The cursor is closed once all rows have been read,
										// before the payment lines are built.
										S.close();

		for (int i = 0; i < this.Paiement_method.size(); i++) {
			this.Paiement_methods = this.Paiement_method.get(i);

			// Key "2" holds the method name and key "1" its amount. A cash payment sets drawer so
			// the cash drawer can be opened.
			if (((String) this.Paiement_methods.get("2"))

					.equalsIgnoreCase(this.c.getResources().getString(
							R.string.cash))) {
				this.drawer = true;
				// The comma becomes a dot before parseDouble, so "12,50" parses as 12.5. Accented
				// letters are folded to plain ASCII so the printer can render them.
				footer = footer + "\n" + this.Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() +Split_Valide.this.WidthLine(this.Paiement_methods.get("2").length(),9)+ " :"+Split_Valide.this.WidthLine(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))).length(),9) + this.formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))) + " "+Sygns ;
				// Change is printed only when the field is not empty. Non-numeric text makes
				// parseDouble throw.
				if(change.getText().length()!=0){
					footer = footer + "\n" + this.c.getResources().getString(R.string.changem).toUpperCase() + Split_Valide.this.WidthLine(6,9)+ " :" + Split_Valide.this.WidthLine(formatter.format(Double.parseDouble( change.getText().toString().replace(",", "."))).length(),9)+ this.formatter.format(Double.parseDouble( change.getText().toString().replace(",", "."))) + " "+Sygns ;
				}
			} else {
				footer = footer + "\n" + this.Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() +Split_Valide.this.WidthLine(this.Paiement_methods.get("2").length(),9)+ " :"+Split_Valide.this.WidthLine(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))).length(),9) + this.formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))) + " "+Sygns ;
			}
		}



		
		if (PrinterWidth == 58) {
			String table ="";
			// The table line is left out when a customer is set.
			if(customers==null){
				table = this.c.getResources().getString(
						R.string.tables2)
						+ " : " + this.tables + "\n";
			}
			
			String ticketHeader = this.c.getResources().getString(
					R.string.ticketn)
					+ this.getOrderNum()
					+ "\n"
					+  table
					+ this.c.getResources().getString(
					R.string.dates)
					+ date
					+ "  \n- - - - - - - - - - - - - - - -\n"
					+ this.c.getResources().getString(
					R.string.itemst)
					+ "           "
					+ this.c.getResources().getString(
					R.string.qty)
					+ "      "
					+ this.c.getResources().getString(
					R.string.price)
					+ "\n- - - - - - - - - - - - - - - -";
		}
		
		if (PrinterWidth == 80) {
			String table ="";
			if(customers==null){
				table = this.c.getResources().getString(
						R.string.tables2)
						+ " : " + this.tables + "\n";
			}
			String ticketHeader = this.c.getResources().getString(
					R.string.ticketn)
					+ this.getOrderNum()
					+ "\n"
					+  table
					+ this.c.getResources().getString(
					R.string.dates)
					+ date
					+ "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"
					+ this.c.getResources().getString(
					R.string.itemst)
					+ "          "
					+ this.c.getResources().getString(
					R.string.qty)
					+ "             "
					+ this.c.getResources().getString(
					R.string.price)
					+ "\n- - - - - - - - - - - - - - - - - - - - -";
			
		}
		
		
		
		
		// The item count comes from itemsn after the cursor loop, so it covers every grouped row.
		String itemsLine = "\n" + this.c.getResources().getString(R.string.itemsn) + itemsn + "\n";
		footer +=  your_message
				+ "\n\n"
				+ WidthLine2((this.header-this.c.getResources().getString(R.string.tnf).length())/2)
				+ this.c.getResources().getString(
				R.string.tnf);
		// An empty address is left as it is. Otherwise it is centred on a new line when Dadres is
		// set, or cleared when it is not. Phone and TIN follow the same rule below.
		if (Addrese!=null&&(Addrese.length() == 0)) {
		}else{
			if(Dadres){
				Addrese= "" +"\n"+WidthLine2((this.header-Addrese.length())/2)+Addrese;
			}else
				Addrese= "";
		}
		if (phone!=null&&(phone.length() == 0)) {
		}else{
			if(Dtel){
				phone= "  \n" +WidthLine2((this.header-phone.length())/2)+ phone;
			}else
				phone= "";
		}
		if (Tin!=null&&(Tin.length() == 0)) {
		}else{
			if(Dtin){
				Tin= "\n" +WidthLine2((this.header-Tin.length())/2)+ Tin;
			}else
				Tin= "";
		}
		String contactLines = Addrese+ phone + Tin+"\n\n";


		Delivery();

		getKitchenNum();
		footer +="\n";
		if (Shop.length() != 0) {
			WidthLine2((this.Hshop-Shop.length())/2);
		}

		footer += "\n";
		return footer;
	}

	public String UsbPrinterShop() {
		String ads = null;

				// Centres the shop name in Hshop columns. With Hshop 24 and a 4-character name, 10
				// spaces come first.
				ads = WidthLine2((this.Hshop-Shop.length())/2)+Shop;
		if(!Dshop){
			ads="";
		}


		// The shop line is printed only for large tickets with Dshop enabled. Otherwise the result
		// is empty.
		return Isbig ? ads:"";
	}
	
	/**
	 * Returns true only when ch occurs in valuess. An empty or null valuess gives false, with null
	 * caught as a NullPointerException.
	 */
	public boolean hexChecker(char ch, String valuess) {
        boolean is = false;
        try
        {
            Boolean valueCheck = false;
            if(valuess.length() != 0)
            {
                valueCheck = ((valuess.indexOf(ch) > -1) ? true : false);
                if (valueCheck)
                {
                    is = true;
                }
            }
        }
        catch (NullPointerException nex)
        {
            is = false;
        }
        return is;
    }
	
}
