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

public class Split_Valide_Mobile extends Dialog implements View.OnClickListener
{
	private SQLiteDatabase mydb;
	public DecimalFormat formatter;
	public String maxlent="17";
	private String customers=null;
	private String Pays="";
	private String your_message="";
	private boolean Dshop=false;
	private boolean Dadres=false;
	private boolean Dtel=false;
	private boolean Dtin=false;	
    private boolean vat=false;
	public Boolean drawer=false;
	public List<Map<String,String>> Paiement_method=new ArrayList<Map<String,String>>();
	public Map<String,String> Paiement_methods;
	public String tables=null;
	public String subtotals=null;
	public String taxes=null;
	public String totals=null;
	public int header=48;
	public int Hshop=24;
	public int PrinterWidth=80;
	public String Addrese=null;
	public String Shop=null;
	public String Tin=null;
	public String phone=null;
	public EditText change;
	private String Sygns="";
	public Activity c;

	public String UsbPrinterShop()
	{
		String shop=WidthLine2((Hshop-Shop.length())/2)+Shop;
		return Dshop ? shop : "";
	}
	public String UsbPrinterFooter()
	{		
		String footerMachine="\n"+c.getResources().getString(R.string.paiementm)+"\n";
	
		
		if(this.totals!=this.subtotals)
		{			
			String subtotalLine="\n"+c.getResources().getString(R.string.subts2)+WidthLine(this.subtotals.length(),15)+this.subtotals+" "+Sygns;			
			String taxLine="\n"+c.getResources().getString(R.string.taxes2)+WidthLine(this.taxes.length(),15)+this.taxes+" "+Sygns;
		}
		
		if(Pays!=null && Pays.toString().length()!=0)
		{ 
			Pays.equalsIgnoreCase("Switzerland");
		}
		Tva();
		String totalLine="\n"+c.getResources().getString(R.string.totals2)+WidthLine(this.totals.length(),1)+this.totals+" "+Sygns;
		Calendar mcurrentTime = Calendar.getInstance();
		String seconds=mcurrentTime.get(Calendar.SECOND)+"";
		String minutes=mcurrentTime.get(Calendar.MINUTE)+"";
		String hours=mcurrentTime.get(Calendar.HOUR_OF_DAY)+""; 
		String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US).format(Calendar.getInstance().getTime());	

		
		int ItemNumber=0;

		String ItemDetails="";
		Cursor cursor;
		if(!vat)
		{
			// When the name is at least maxlent characters, SQLite substr with start 0 yields
			// maxlent-1 characters, so with maxlent "17" a long name prints as 16 characters;
			// shorter names print whole.
			cursor=mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+this.maxlent+" THEN NAME WHEN length(NAME)>="+this.maxlent+" THEN substr(NAME, 0, "+this.maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
		}    
		else
		{
			// Prices here are divided by 1+TVARATE, so a line of 12.00 with TVARATE 0.2 prints
			// 10.00; items with no PRODUCTS row of the same NAME drop out of the ticket entirely
			// because of the inner join.
			cursor=mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<"+this.maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+this.maxlent+" THEN substr( KITCHEN.NAME, 0, "+this.maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)});	
		}		
		if(cursor.moveToFirst())
		{
			do 
			{
				// Only widths 58 and 80 produce item lines; any other PrinterWidth leaves
				// ItemDetails and the ticket header empty.
				if(PrinterWidth==58)
				{					
					// For items with supplements the printed price is the summed PRICE minus
					// GetSupM for that name, note and quantity, so the supplement amounts lines
					// that GetSup appends below are not counted twice.
					if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
					{
						// Accents are stripped by NFD decomposition followed by removal of every
						// non-ASCII character, so "Café" prints as "Cafe" and the padding width is
						// computed on the stripped text, keeping columns aligned.
						ItemDetails+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))));
					}
					else
					{
						ItemDetails+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),13)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),5)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),6)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					}
				}
				if(PrinterWidth==80)
				{
					if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
					{
						ItemDetails+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))-GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))))+" "+Sygns;
					}
					else 
					{
						ItemDetails+="\n"+Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")+WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(),15)+"  x"+cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))+WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(),9)+" "+WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(),9)+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
					}
				}
				// a '#' in the note marks an item with supplements
				if(cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#"))
				{
					// GetSup receives NAMECP, the untruncated name, while the price lines above
					// use the truncated NAME.
					ItemDetails+=GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")),cursor.getString(cursor.getColumnIndexOrThrow("NOTE")),cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
				}
				// getInt truncates fractional quantities, so an item with QTY 1.5 adds 1 to the
				// item count.
				ItemNumber+=cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
			}while (cursor.moveToNext());
		}
		//Paiements
		String Paiementt="";
		for(int p=0;p<Paiement_method.size();p++)
		{
			Paiement_methods=Paiement_method.get(p);
			// Only a method whose label matches the localized cash string opens the drawer and may
			// add a change line; comparison ignores case.
			if(Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash)))
			{
				drawer=true;
				// Amounts may be typed with a comma decimal separator; it is replaced with a dot
				// before Double.parseDouble, so "12,50" parses as 12.5. A non-numeric amount
				// throws NumberFormatException.
				Paiementt+="\n"+Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;				
				if(change.getText().length()!=0)
				{
					// The label width is fixed at 6 for padding rather than the real length of the
					// change label.
					Paiementt+="\n"+c.getResources().getString(R.string.changem).toUpperCase()+WidthLine(6,9)+" :"+WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))+" "+Sygns;
				}
			}
			else
			{
				Paiementt+="\n"+Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()+WidthLine(Paiement_methods.get("2").length(),9)+" :"+WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(),9)+formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))+" "+Sygns;

			}			 
		}		   
		String ticket="";
		if(PrinterWidth==58)
		{
			String tableLine;
			// A non-null customers value suppresses the table line on the ticket header.
			if(customers!=null)
			{
				tableLine="";
			}
			else
			{
				tableLine=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
			}
			ticket+=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+tableLine+ c.getResources().getString(R.string.dates)+currentDateTimeString+"  \n- - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"           "+c.getResources().getString(R.string.qty)+"      "+c.getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - -"; 
		}
		if(PrinterWidth==80)
		{
			String tableLine;
			if(customers!=null)
			{
				tableLine="";
			}
			else
			{
				tableLine=c.getResources().getString(R.string.tables2)+" : "+tables+"\n";
			}
			ticket+=c.getResources().getString(R.string.ticketn)+getOrderNum()+"\n"+tableLine+ c.getResources().getString(R.string.dates)+currentDateTimeString+"  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"+c.getResources().getString(R.string.itemst)+"          "+c.getResources().getString(R.string.qty)+"             "+c.getResources().getString(R.string.price)+"\n- - - - - - - - - - - - - - - - - - - - -"; 
		}
		
		String itemCount="\n"+c.getResources().getString(R.string.itemsn)+ItemNumber+"\n";
		String footer=this.your_message+"\n\n"+WidthLine2((header-c.getResources().getString(R.string.tnf).length())/2)+c.getResources().getString(R.string.tnf);
		// An empty address is kept as it is; a null one falls to the Dadres branch, which then
		// reads its length and throws when Dadres is true.
		if(Addrese!=null && Addrese.length()==0)
		{
			Addrese=this.Addrese;
		}
		else
			if(Dadres)
			{
				// The address is centred on header columns: with header 48 and an address of 20
				// characters, 14 spaces are prefixed.
				Addrese="\n"+WidthLine2((header-this.Addrese.length())/2)+this.Addrese;
			}
			else
			{
				Addrese="";
			}
		// Same rule as the address: empty stays empty, otherwise it is centred only when Dtel is
		// set and cleared when not.
		if(this.phone!=null && this.phone.length()==0)
		{
			this.phone=this.phone;
		}
		else
			if(Dtel)
			{
				this.phone="  \n"+WidthLine2((header-this.phone.length())/2)+this.phone;
			}
			else
			{
				this.phone="";
			}
		if(this.Tin!=null && this.Tin.length()==0)
		{
			this.Tin=this.Tin;
		}
		else
			if(Dtin)
			{
				this.Tin="\n"+WidthLine2((header-this.Tin.length())/2)+this.Tin;
			}
			else
			{
				this.Tin="";
			}

		// These fields are rewritten in place, so calling this method twice centres and prefixes
		// the text again.
		String contact=Addrese+this.phone+this.Tin+"\n\n";
		Delivery();
		getKitchenNum();
		if(this.Shop.length()!=0)
		{
			WidthLine2((Hshop-this.Shop.length())/2);
		}

		// Only the payment block and the closing message are returned; the items, header, totals
		// and contact text built above are not part of the result.
		return footerMachine+Paiementt+footer+"\n\n";
	}
	/**
	 * Returns true only when s occurs in CurrentValue; an empty or null value gives false.
	 */
	public boolean hexChecker(char s,String CurrentValue) {
	    Boolean check = false;
	    Boolean CountC = false;
	    try
	    {
	      if (CurrentValue.length() != 0) {
	        if (CurrentValue.indexOf(s) > -1) {
	          check = true;
	        }
	        else
	        	check = false;
	      } 
	    }
	    catch (NullPointerException e)
	    {
	    	check = false;
	    }
	    return check;
	}
}
