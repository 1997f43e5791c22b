package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Locale;

public class ValidePaiement_Mobile extends Dialog implements View.OnClickListener {
	public Activity c;
	public DecimalFormat formatter;
	

	public String Message_Note="";
	private String maxlent="17";
	public boolean isorder=true; 
	private String pin="";
	private String activecode="";  

	private String your_message="";
	private boolean Dshop=false;private boolean Dadres=false;private boolean Dtel=false;private boolean Dtin=false;
	private boolean Dtax=false;private boolean Dttax=false;public String tables=null;public int header = 48;
	public int PrinterWidth = 80;
	private String Sygns = "";
	private SQLiteDatabase mydb;
	private String money="#0.00";
	private boolean vat=false;
	private BluetoothSocket mBluetoothSocket ;

	// Reads the ticket display options and the footer message
	public void GetShop(){
		Cursor crs =mydb.rawQuery("SELECT DVALUE FROM TAXST",null);
		if (crs.moveToFirst()) {
			do
			{
				if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DSHOP")) {
					Dshop=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DADRES")) {
					Dadres=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DOKITCHEN")) {
					isorder=false;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DTEL")) {
					Dtel=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DTIN")) {
					Dtin=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DTAX")) {
					Dtax=true;
				} else if (crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).equalsIgnoreCase("DTTAX")) {
					Dttax=true;
				} else {
					// Any value that is not one of the known flags is taken as the footer message,
					// with "DOM" removed; when several rows qualify, the last one read wins.
					your_message=crs.getString((crs.getColumnIndexOrThrow("DVALUE"))).replace("DOM", "");
				}
			} while (crs.moveToNext());
		}
		if (!your_message.isEmpty()) {
			// Centres the footer on a line of header characters; for header 48 and a 20 character
			// message, (48-20)/2 = 14 fill characters come first.
			your_message="\n\n"+WidthLine2((header-your_message.length())/2)+your_message;
		}
		// The customer note goes before the footer, and quotes are turned into spaces; with no
		// footer it ends in a single newline.
		if (!Message_Note.isEmpty()) {
			if (!your_message.isEmpty()) {
				your_message="\n\n"+c.getResources().getString(R.string.customernote2)+" :\n"
						+Message_Note.replace("'", " ")+your_message;
			} else {
				your_message="\n\n"+c.getResources().getString(R.string.customernote2)+" :\n"
						+Message_Note.replace("'", " ")+"\n";
			}
		}
		crs.close();
	}

	// Tax breakdown of the table, grouped by VAT rate
	public String Tva(){
		String TvaText="";
		if (Dttax) {
			String Lines="\n\n"+c.getResources().getString(R.string.dttax)+"  **************\n"
					+WidthLine(c.getResources().getString(R.string.sb).length(), 16)
					+c.getResources().getString(R.string.sb)+"      "
					+WidthLine(c.getResources().getString(R.string.tot).length(), 7)
					+c.getResources().getString(R.string.tot)+"\n";
			DecimalFormat format=new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
			Cursor crs =mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS " +
					"WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME " +
					"GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ",new String[]{String.valueOf(tables)});
			try {
				if (crs.moveToFirst()) {
					do
					{
						// TVARATE is stored as a fraction, so 0.2 prints as 20%. The amount before
						// tax is the price divided by (1 + rate), and the tax is what is left
						// over; a total of 12.00 at 0.2 gives 10.00 before tax and 2.00 tax.
						Double Rate=crs.getDouble((crs.getColumnIndexOrThrow("TVARATE")))*100.0;
						Double PriceHT=crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))
								/(crs.getDouble((crs.getColumnIndexOrThrow("TVARATE")))+1.0);
						Double TvaAmount=crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))-PriceHT;
						// Drops the trailing zeros of the two-decimal rate, so 20.00% becomes 20%
						// and 5.50% becomes 5.5%.
						String RateText=(format.format(Rate)+"%").replace(".00%", "%").replace(".50%", ".5%")
								.replace(".10%", ".1%").replace(".20%", ".2%").replace(".30%", ".3%")
								.replace(".40%", ".4%").replace(".60%", ".6%").replace(".70%", ".7%")
								.replace(".80%", ".8%").replace(".90%", ".9%");
						Lines=Lines+WidthLine(RateText.length(), 3)+RateText+"  "+WidthLine(formatter.format(PriceHT).length(), 10)
								+formatter.format(PriceHT)+"      "+WidthLine(formatter.format(TvaAmount).length(), 7)
								+formatter.format(TvaAmount)+"\n";
					} while (crs.moveToNext());
				}
				crs.close();
			}catch(Exception e){}
			// Lines always holds at least the header, so the closing row of stars is always
			// appended when Dttax is set.
			TvaText=!Lines.isEmpty() ? Lines+"\n******************************" : Lines;
		}
		return TvaText;
	}

	// Purchase cost of the given quantity, returned as a negative amount
	public Double BuyPrice(String name, Double qty){
		Double cost=0.0;
		Cursor crs =mydb.rawQuery("SELECT PRICEBUY FROM PRODUCTS WHERE NAME=? ",new String[]{String.valueOf(name)});
		if (crs.moveToFirst()) {
			do
			{
				cost=crs.getDouble((crs.getColumnIndexOrThrow("PRICEBUY")))*qty;
			} while (crs.moveToNext());
		}
		crs.close();
		return cost*-1.0;
	}
	
	//*****************************Print to Pos In Kitchen & Bar****************************//
	
	public void iSImages(String Print_OPS){
		
		// NAME is cut to maxlent characters so the kitchen line fits its column, while NAMECP
		// keeps the full name for the supplement lookup further down. Rows are grouped by name,
		// status and note, so identical items with the same note print as one line with summed QTY
		// and PRICE.
		Cursor crs =mydb.rawQuery("SELECT CASE WHEN length(NAME)<"+maxlent+" " +
				"THEN NAME ELSE CASE WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) " +
				"ELSE NAME END END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE " +
				"FROM KITCHEN " +
                "WHERE TABLES=? " +
				"GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",new String[]{String.valueOf(tables)});
		
		if (crs.moveToFirst()) {
			do
			{
				
				// Each line is drawn as an image and sent as raster bytes rather than as text; the
				// 58 and 80 branches differ only in column widths and target bitmap size. Any
				// other PrinterWidth prints no item lines at all.
				if(PrinterWidth ==58) {
					// A note containing "#" marks a line with supplements; its price is shown
					// minus GetSupM for the same name, note and quantity, so the supplements can
					// be printed on their own line below.
					if (crs.getString((crs.getColumnIndexOrThrow("NOTE"))).toString().contains("#")) {
						Bitmap bitmap = textAsBitmap(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + crs.getDouble((crs.getColumnIndexOrThrow("QTY"))) + WidthLine((crs.getString((crs.getColumnIndexOrThrow("QTY")))).length(), 5) + " " + WidthLine(formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))) - GetSupM(crs.getString((crs.getColumnIndexOrThrow("NAME"))), (crs.getString((crs.getColumnIndexOrThrow("NOTE")))), (crs.getDouble((crs.getColumnIndexOrThrow("QTY"))))).doubleValue()).length(), 6) + formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))) - GetSupM(crs.getString((crs.getColumnIndexOrThrow("NAME"))), (crs.getString((crs.getColumnIndexOrThrow("NOTE")))), (crs.getDouble((crs.getColumnIndexOrThrow("QTY"))))).doubleValue()), 250, Color.parseColor("#000000"));
						// The bitmap is squeezed to 350x18 for the 58 width whatever the text
						// length, so a longer line gets narrower glyphs instead of wrapping.
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 350, 18, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
							printText2(command);
							printText2("\n".getBytes());

							try {
								// The pause after every line gives the printer time to take in the
								// raster data before the next write; the interrupt flag is set
								// again so callers can still see the interruption.
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();

							}
						}
					} else {
						Bitmap bitmap = textAsBitmap("\n" + Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + crs.getDouble((crs.getColumnIndexOrThrow("QTY"))) + WidthLine((crs.getString((crs.getColumnIndexOrThrow("QTY")))).length(), 5) + " " + WidthLine(formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE"))))).length(), 6) + formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE"))))), 250, Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 350, 18, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
							printText2(command);
							printText2("\n".getBytes());

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
						}
					}
				}
				if(PrinterWidth ==80) {
					if (crs.getString((crs.getColumnIndexOrThrow("NOTE"))).toString().contains("#")) {
						// Only the 80 width appends the currency signs held in Sygns after the
						// price.
						Bitmap bitmap = textAsBitmap("\n" + Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + crs.getDouble((crs.getColumnIndexOrThrow("QTY"))) + WidthLine((crs.getString((crs.getColumnIndexOrThrow("QTY")))).length(), 9) + " " + WidthLine(formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))) - GetSupM(crs.getString((crs.getColumnIndexOrThrow("NAME"))), (crs.getString((crs.getColumnIndexOrThrow("NOTE")))), (crs.getDouble((crs.getColumnIndexOrThrow("QTY"))))).doubleValue()).length(), 9) + formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE")))) - GetSupM(crs.getString((crs.getColumnIndexOrThrow("NAME"))), (crs.getString((crs.getColumnIndexOrThrow("NOTE")))), (crs.getDouble((crs.getColumnIndexOrThrow("QTY"))))).doubleValue()) + " " + Sygns, 250, Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 550, 20, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
							printText2(command);
							printText2("\n".getBytes());

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
						}
					} else {
						Bitmap bitmap = textAsBitmap("\n" + Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(crs.getString((crs.getColumnIndexOrThrow("NAME"))), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + crs.getDouble((crs.getColumnIndexOrThrow("QTY"))) + WidthLine((crs.getString((crs.getColumnIndexOrThrow("QTY")))).length(), 9) + " " + WidthLine(formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE"))))).length(), 9) + formatter.format((crs.getDouble((crs.getColumnIndexOrThrow("PRICE"))))) + " " + Sygns, 250, Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 550, 20, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
							printText2(command);
							printText2("\n".getBytes());

							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								Thread.currentThread().interrupt();
							}
						}
					}
				}
				// The supplement line is built from the full name and sent only when Print_OPS is
				// "B"; for any other value the bitmap is still built and the pause still runs, but
				// nothing is written.
				if (crs.getString((crs.getColumnIndexOrThrow("NOTE"))).toString().contains("#")) {
						Bitmap bitmap=textAsBitmap(GetSup(crs.getString((crs.getColumnIndexOrThrow("NAMECP"))),crs.getString((crs.getColumnIndexOrThrow("NOTE"))),crs.getDouble((crs.getColumnIndexOrThrow("QTY")))),250,Color.parseColor("#000000"));
						Bitmap bits = Bitmap.createScaledBitmap(bitmap, 550, 20, true);
						if (bits != null) {
							final byte[] command = Utils.decodeBitmap(bits);
								if (Print_OPS.equalsIgnoreCase("B")) {
									printText2(command);
									printText2("\n".getBytes());

								try {
									Thread.sleep(1000);
								} catch (InterruptedException e) {
									Thread.currentThread().interrupt();				
								}
							}
						}
				}
										
			crs.getInt((crs.getColumnIndexOrThrow("QTY")));
			} while (crs.moveToNext());
		}if (crs != null && !crs.isClosed()) {
		crs.close();		
		}
	}

	/**
	 * Write failures are logged and swallowed, so a dropped Bluetooth link does not stop the print
	 * loop.
	 */
	private void printText2(byte[] msg) {
		// print normal text
		try {
			mBluetoothSocket.getOutputStream().write(msg);
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	/**
	 * The bitmap is exactly as large as the measured text on a white background, with the text
	 * drawn in textColor. The second setStyle replaces the first, so the text is filled.
	 */
	public Bitmap textAsBitmap(String text, float textSize, int textColor) {
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextAlign(Paint.Align.LEFT);
		// The baseline sits at the ascent so that glyphs rising above it stay inside the image.
		float baseline = -paint.ascent(); // ascent() is negative
		int width = (int) (paint.measureText(text) + 0.5f); // round
		int height = (int) (baseline + paint.descent() + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(image);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}
	/**
	 * Returns an empty string when no row exists for the table.
	 */
	public String ActiveWAITERUSERSs(){
		Cursor crs =mydb.rawQuery("SELECT * FROM WAITERUSERS WHERE TABLES=? LIMIT 1 ",new String[]{String.valueOf(tables)});
        String actived="";
		if (crs.moveToFirst()) {
			do
			{
				actived=crs.getString((crs.getColumnIndexOrThrow("WAITERUSERS")));
			} while (crs.moveToNext());
		}if (crs != null && !crs.isClosed()) {
		   crs.close();}
		return actived;
	}
	/**
	 * Returns "Yes" if an active START row exists, otherwise "No".
	 */
	public String ActiveStar(){
		Cursor crs =mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ",null);
		String actived="No";
		if (crs.moveToFirst()) {
			do
			{
				actived=crs.getString((crs.getColumnIndexOrThrow("ACTIVE")));
			} while (crs.moveToNext());
		}if (crs != null && !crs.isClosed()) {
            crs.close();}
		return actived;
	}
	/**
	 * VAT counts as on only when the first row's value is "1"; an empty table turns it off. The
	 * result is also kept in the vat field.
	 */
	public boolean getVat(){
		Cursor crs =mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ",null);
		if (crs.moveToFirst()) {
			do
			{if (crs.getString((crs.getColumnIndexOrThrow("VAT"))).equalsIgnoreCase("1")) {
				vat=true;
			}else{vat=false;}
			} while (crs.moveToNext());
		}else{vat=false;}if (crs != null && !crs.isClosed()) {
           crs.close();}
		return vat;
	}

	/**
	 * A missing connectivity service is treated as offline.
	 */
	private boolean isOnline(Context cnx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) cnx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			if (netInfo != null && netInfo.isConnected()) {
				return true;
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Returns REST from the last row read, or 0 when the table is empty or the query fails.
	 */
	public int GetPeriodCloud()
	{int Periods=0;
		try {
			Cursor crs = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
			if (crs.moveToFirst()) {
				do {
					Periods= crs.getInt((crs.getColumnIndexOrThrow("REST")));
				} while (crs.moveToNext());
			}if (crs != null && !crs.isClosed()) {
              crs.close();}
		}catch(Exception e){}
		return Periods;
	}
	/**
	 * True when MULTIDEVICE holds any row; a query failure counts as false.
	 */
	public boolean getCldMulti()
	{boolean Periods=false;
		try {
			Cursor crs = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
			if (crs.moveToFirst()) {
				do {
					Periods=true;
				} while (crs.moveToNext());
			}if (crs != null && !crs.isClosed()) {
               crs.close();}
		}catch(Exception e){}
		return Periods;
	}
	/**
	 * Keeps pin and activecode from the last row; on an empty table or an error they keep their
	 * previous values.
	 */
	public void getPin(){
		try {
			Cursor crs = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
			if (crs.moveToFirst()) {
				do {
					pin= crs.getString((crs.getColumnIndexOrThrow("PIN")));
					activecode=crs.getString((crs.getColumnIndexOrThrow("ACTIVATECODE")));
				} while (crs.moveToNext());
			}if (crs != null && !crs.isClosed()) {
               crs.close();}
		}catch(Exception e){}
	}
	/**
	 * Falls back to the bar label when the place has no matching SALES row or the query fails.
	 */
	public String GetFloor(String Plac){
		String PlCS=c.getResources().getString(R.string.bar);try {
		Cursor crs = mydb.rawQuery("SELECT NAME FROM SALES WHERE " +
				" id in (SELECT PLACES FROM PLACES WHERE NAME=? LIMIT 1) ",new String[]{String.valueOf(Plac)});
		if (crs.moveToFirst()) {
			do
			{
                PlCS = crs.getString((crs.getColumnIndexOrThrow("NAME")));
			} while (crs.moveToNext());
		}if (crs != null && !crs.isClosed()) {
		crs.close();}}catch(Exception e){}
        return PlCS;
		}
	
}
