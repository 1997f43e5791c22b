package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Split_Valide_Mobile extends Dialog implements
		View.OnClickListener {

	//Variables

	public Activity c;
	public DecimalFormat formatter;
	public String Message_Note="";
	public Map<String, String> Paiement_methods;
	
	private  String  imgDecodableString = null,pin="",User,activecode="",CloudDate="",MODES="";
	private String your_message="",Sygns="";
	private String money = "#0.00";
	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public String tables = null ,IsFast="notfast", TicketIDs="",taxes = null, totals = null,subtotals = null; 
	public int header=48;
	private boolean Dshop = false, Dadres = false, Dtel = false, Dtin = false,Dttax = false,Dtax = false, vat = false;

	//functions
	public void Costumer_Display(String Sub,String Tax,String total){}
	public String GetTotals()
	{
		return "";
	}
	public String UsbPrinterTotal()
	{
		String s1="\n";
		
		 s1 +="\n"+(c.getResources().getString(R.string.totals2) + WidthLine(this.totals.length(),(int) 1) + this.totals+" "+Sygns)+"\n";
		
		return s1;
	 	  
	}
	
	
	public String Tva()
	{	
	   String s3="";
	   Double  amt=0.00,total=0.00,Only_vat=0.00,total_amt=0.00,tax=0.00;
	   if(Dttax)
	   {
		   s3+= "\n" + "\n"+ (c.getResources().getString(R.string.dttax))+"  **************";
		   s3+="\n" +(WidthLine(c.getResources().getString(R.string.sb).length(),(int) 16) + c.getResources().getString(R.string.sb) + "      "+WidthLine(c.getResources().getString(R.string.tot).length(),(int) 7) + c.getResources().getString(R.string.tot))+"\n";	  				
					  
		DecimalFormat formatter0 = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));
		// If the query throws, the exception is swallowed and the cursor is left unclosed. In that
		// case the header lines are still returned without any rows.
		Cursor cursor3 = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES=? AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", new String[] { String.valueOf(tables) });
		try {
			if (cursor3.moveToFirst()){ 
				do{
					// The rate is scaled to a percent for display only. A TVARATE of 0.055 prints
					// as "5.50%" before the trimming below.
					Double percent=cursor3.getDouble(cursor3.getColumnIndexOrThrow("TVARATE"))*100;
					
					// Each row groups KITCHEN prices by TVARATE, stored as a fraction, and PRICE
					// is taken as tax-inclusive. With PRICE 120 and TVARATE 0.2 the net amount is
					// 120 / 1.2 = 100, and the tax is 120 - 100 = 20.
					amt=cursor3.getDouble(cursor3.getColumnIndexOrThrow("PRICE"))/((cursor3.getDouble(cursor3.getColumnIndexOrThrow("TVARATE")))+1);
					total=cursor3.getDouble(cursor3.getColumnIndexOrThrow("PRICE"))-amt;
												  		
					String tt=formatter0.format((Double) percent)+"%";
				   
								// Trailing zeros after the two-decimal format are stripped.
								// "20.00%" becomes "20%" and "5.50%" becomes "5.5%". Only tenths
								// that end in zero are covered, so "5.55%" stays as it is.
								tt=tt.replace(".00%","%");
								tt=tt.replace(".50%",".5%");
								tt=tt.replace(".10%",".1%");							    	
								tt=tt.replace(".20%",".2%");
								tt=tt.replace(".30%",".3%");
								tt=tt.replace(".40%",".4%");
								tt=tt.replace(".60%",".6%");
								tt=tt.replace(".70%",".7%");
								tt=tt.replace(".80%",".8%");
								tt=tt.replace(".90%",".9%");
								
				    // The columns are right-aligned with WidthLine, using widths of 3 for the
				    // rate, 10 for the net amount and 7 for the tax. The spacer strings between
				    // them must match the header built above.
				    s3+= WidthLine(tt.length(),(int) 3)+tt+"  "+
				   	WidthLine(  formatter.format((Double) amt).length(),(int) 10)+formatter.format((Double) amt)+"      "+
				   	WidthLine(formatter.format((Double) total).length(),(int) 7)+formatter.format((Double) total).toString()+"\n";
					
					
				} while(	  cursor3.moveToNext());
			} 
			cursor3.close();
		} catch (Exception e) {
		}
		finally {
			
		}
	   
	} 
	   // This is a reference comparison, not a content check. It still tests whether anything was
	   // appended, because s3 is only reassigned when Dttax is set.
	   if(s3!="")
	   {
		   s3 +="\n"+"******************************";
			  
	   }
 	    
	    
	 
	    

return s3;
	    
	}
	
	public void GetShop()
	{   
        Cursor cursor = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
		if (cursor.moveToFirst()) {
			do {
		    
				  
				 // Every TAXST row is a flag name matched without regard to case. Any unrecognised
				 // value is taken as the footer message, minus "DOM", and only the last such row
				 // survives.
				 if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP"))
			  {
				  Dshop=true;
				   
			  }
				 else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES"))
				  {
					  Dadres=true;
					  
				  }
				  else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL"))
					  {
						  Dtel=true;
						 
					  }
				  else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN"))
					  {
						  Dtin=true;
						  
					  }
				      else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN"))
					  {
						  // DOKITCHEN turns isorder off instead of on. Its default is true.
						  isorder=false;
						  
					  }
				      else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX"))
					  {
						  Dtax=true;
						 
					  }
				      else if(cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX"))
					  {
						  Dttax=true;
						 
					  }
				   
				  else
				  {
					  your_message=cursor.getString(cursor.getColumnIndexOrThrow("DVALUE")).replace("DOM","");
					 
				  }
			     
			} while(cursor.moveToNext());
		}
		
		  if(!your_message.isEmpty())
		  {
			  // The footer message is centred on a line of header characters, which is 48 by
			  // default. A 20-character message gets (48 - 20) / 2 = 14 padding units. A message
			  // longer than header gives a negative count.
			  your_message="\n\n" + WidthLine2(((int)( header -your_message.length())/2)) + your_message;   
		  }
		 
		  if(!Message_Note.isEmpty())
		  {   
		      if(!your_message.isEmpty())
		      {
			  // Single quotes in the customer note are replaced with spaces before the note is put
			  // above the footer message.
			  your_message="\n\n"+ c.getResources().getString(R.string.customernote2)+" :"+"\n"+Message_Note.replace("'"," ")+your_message;
		      }
		      else
		      {
		      your_message="\n\n"+ c.getResources().getString(R.string.customernote2)+" :"+"\n"+Message_Note.replace("'"," ")+"\n";	  
		      }
		  }
		
		
		
		cursor.close();
	}
	public boolean getVat() {
		Cursor cursor = mydb
				.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);

		if (cursor.moveToFirst()) {
			do {

				if (cursor.getString(cursor.getColumnIndexOrThrow("VAT"))
						.equalsIgnoreCase("1")) {
					vat = true;
				} else
					vat = false;
			} while (cursor.moveToNext());
		} else {
			vat = false;
		}

		cursor.close();

		return vat;
	}

	public String UsbPrinterPay() {
		String s = "",s2="",s3="";
		String paiements = c.getResources().getString(R.string.paiementm);

		  // The strings are compared by reference, so subtotals and taxes print unless both fields
		  // hold the very same object. Both must be non-null on this path.
		  if(totals != subtotals)
		    {
		  	  
		        s="\n"+   c.getResources().getString(R.string.subts2)+WidthLine(this.subtotals.length(),(int) 15)+this.subtotals+" "+Sygns;
		        s2="\n"+c.getResources().getString(R.string.taxes2) + WidthLine(this.taxes.length(),(int) 15) + this.taxes+" "+Sygns;
				
				
		    }
		    // When DTAX is not set, the subtotal and tax lines are dropped, but the VAT breakdown
		    // from Tva is still kept.
		    if(!Dtax)
		    {
		   	 s="";
		   	 s2="";
		    }
		    
		   
		    
		    s3=Tva();
			
		String s1 = s+s3+s2;
		return s1;
	}

	private Cursor cursor;
	private boolean IsOffline = false;
	public Mobile element;
	private boolean isorder = true;
	ArrayList<Mobile> mobiles = new ArrayList<Mobile>();

	private SQLiteDatabase mydb;

	//////////////////////////// offline////////////////////////////
	private boolean isOnline(Context con) {
		try {
			ConnectivityManager cm = (ConnectivityManager) con
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = cm.getActiveNetworkInfo();
			return netInfo != null && netInfo.isConnected();
		} catch (NullPointerException e) {
			e.printStackTrace();
			return false;
		}

	}
    
    
	public int GetPeriodCloud() {
		int resp = 0;

		Cursor cursor4 = mydb.rawQuery(
				"SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);

		if (cursor4.moveToFirst()) {
			do {
				// Only the last row's REST is kept. A value of 0 or no rows means no cloud period,
				// which disables the sync in SendData.
				resp = cursor4.getInt(cursor4.getColumnIndexOrThrow("REST"));
			} while (cursor4.moveToNext());
		}
		cursor4.close();
		return resp;
	}

	
	public boolean getCldMulti() {
		boolean Resp = false;

		// Multi-device mode is on whenever MULTIDEVICE has at least one row, whatever it contains.
		Cursor cursor = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ",
				null);
		if (cursor.moveToFirst()) {
			do {

				Resp = true;
			} while (cursor.moveToNext());
		}

		cursor.close();
		return Resp;
	}
	//////////////////////////// offline////////////////////////////
	public void getPin() {
		Cursor cursor= mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
		
		if (cursor.moveToFirst()){ 
			do{	
				// When DEVISE_APP has several rows, the last one wins for both pin and activecode.
				pin=cursor.getString(cursor.getColumnIndexOrThrow("PIN"));
				activecode=cursor.getString(cursor.getColumnIndexOrThrow("ACTIVATECODE"));
				
			} while(cursor.moveToNext());	
		}
		
		cursor.close();	
			
	}

	public String GetFloor(String lewnum)
	{
		// When no sales area matches the place, the bar label is the fallback.
		String s1=c.getResources().getString(R.string.bar);

		
		Cursor cursor = mydb.rawQuery("SELECT NAME FROM SALES WHERE  id in (SELECT PLACES FROM PLACES WHERE NAME=? LIMIT 1) ", new String[] { String.valueOf(lewnum) });
		if (cursor.moveToFirst()){
			do{
				s1=cursor.getString(cursor.getColumnIndexOrThrow("NAME")); 
			} while(cursor.moveToNext());
		};
		cursor.close();
		return s1;
	}
	public String GetCategory(String lewnum)
	{
		String s1 ="";
		Cursor cursor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE  id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=? LIMIT 1) ", new String[] { String.valueOf(lewnum) });
		if (cursor.moveToFirst()){
			do{
				s1 =cursor.getString(cursor.getColumnIndexOrThrow("NAME")); 
			} while(cursor.moveToNext());
		}
		else{
			s1="Not Defined";
		};

		cursor.close();
		return s1;
	}

	public String ActiveStar()
	{
		String s1 = "No";;
		Cursor cursor = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
		if (cursor.moveToFirst()){
			do{
				s1 = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVE"));
			} while(cursor.moveToNext());
		}
		cursor.close();
		return s1;
	}
	
	public int PrinterWidth = 80;
	public byte[] printPhotoBluetooth() {
		Bitmap bmp;
		byte[] persenal = null;
		try {
			if (imgDecodableString != null) {
				
				
				 // The logo is scaled to a fixed size for each paper width. It is 350x109 for 58
				 // mm and 550x206 for 80 mm or any other width.
				 int PhotoWidth = 550; 
				 int PhotoHeight = 206;
				 
				 if (PrinterWidth == 58){
					 PhotoWidth = 350 ; 
					 PhotoHeight = 109 ;
				 }
				 
				 if (PrinterWidth == 80){
					 PhotoWidth = 550 ; PhotoHeight = 206 ;
				 }
				 
				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// decodeFile returns null for an unreadable path, and createScaledBitmap then
				// throws. The catch turns that into a null result.
				Bitmap bitmap = BitmapFactory.decodeFile(imgDecodableString);
                bmp = Bitmap.createScaledBitmap(bitmap, PhotoWidth,PhotoHeight, true);
                
				  
				if (bmp != null) {

					persenal = Utils.decodeBitmap(bmp);

				}
			}
		} catch (Exception ex) {

		}
 	     return persenal;
		
	}
	
	public int getMaxR() {
		int myInt = 0;
		try
		{
			
		Cursor cursor = mydb
				.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT",
						null);
		if (cursor.moveToFirst()) {
			do {
				myInt= cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				
			} while (cursor.moveToNext());
		} 
		cursor.close();
		}catch (Exception e) {
		}
		return myInt;

	}
	 	
	public int getMaxP() {
		int myInt = 0;
		
		try
		{
		Cursor cursor = mydb
				.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT",
						null);
		if (cursor.moveToFirst()) {
			do {
				myInt=cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				
			} while (cursor.moveToNext());
		}
		cursor.close();
		
		}catch (Exception e) {
			
		}
		return myInt;

	}
	
    public void SendOrder()
    {
    	  try {
			Cursor cursor = mydb.rawQuery("SELECT * FROM CLOUDS WHERE DATEBPS='1' LIMIT 1", null);
			if (cursor.moveToFirst()) {
				do {
					
					// The "SP_" prefix is removed from the table name before the kitchen backup.
					// One task is started for each matching CLOUDS row, with at most one because
					// of LIMIT 1.
					new BackUpKitchens(c, cursor.getString(cursor.getColumnIndexOrThrow("UNIQUEID")), tables.replace("SP_",""), pin,IsFast,"",false,"").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

				} while (cursor.moveToNext());
			}
			cursor.close();


		} catch (Exception e) {

		}
    	 
    }
    
	public class SendData extends AsyncTask<String, Void, Void> {
		private Context context;
		 
		public SendData(Context context){
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			IsOffline = false;
			
		}

		@Override
		protected Void doInBackground(String... Void) {
			// This is a reference comparison with the empty literal. It only skips when activecode
			// still holds that literal object.
			if(activecode!="")
			{
			if (GetPeriodCloud() > 0){
				IsOffline = false;
					postData();
			}
			}
			return null;
		}

		public void postData() {
			String http = "https";
			JSONArray js = new JSONArray();

			try {

				ItemsAdapter ItemsAdapter = new ItemsAdapter(c, mobiles);
				// Two or more payment lines are reported as "Multiple". With exactly one line its
				// "2" entry is the mode. An empty list throws on get(0) and aborts the post,
				// leaving IsOffline true.
				if(Paiement_method.size() >=2)
				{
				  MODES = "Multiple";
				}
				else
				{
					Paiement_methods = Paiement_method.get(0);
					MODES = Paiement_methods.get("2");
				}
				
				for (int i = 0; i < ItemsAdapter.getCount(); i++) {
					try {

						element = (Mobile) ItemsAdapter.getItem(i);
						// Create your JSON Object here
						JSONObject json = new JSONObject();
						
					 
						
					    // Receipt ids continue from the local maximum plus the item index. Nothing
					    // reserves them, so concurrent writers can produce the same ids.
					    json.put("ID", ""+(getMaxR() +1 +i));
						json.put("SEQUENCE", ""+getSequence());
						json.put("NAME", element.getName());
						json.put("PRICE", "" + element.getPrice());
						json.put("QTY", "" + element.getQty());
						json.put("DATENOW", CloudDate);
						json.put("IDTICKET", "" + TicketIDs);
						json.put("USERS", User);
						json.put("ACTIVECODE", activecode);
						json.put("PIN", pin);
						json.put("MODE",MODES);

						js.put(json);

					} catch (JSONException e1) {
						IsOffline = true;
					}

				}
				
			}  catch (Exception e) {
				IsOffline = true;
				return;
			}
			
			
			try {
				  // The whole array is sent as one form field. Any HTTP failure is ignored, and
				  // the response is not read.
				  FormBody.Builder formBuilder = new FormBody.Builder().add("reciept[]", js.toString());
	                final Request request = new Request.Builder().url(http+"://www.pos-sync.example/sendata/receipt_2.php").post(formBuilder.build()).build();
	              new OkHttpClient().newCall(request).execute();
			} catch (Exception e) {
			}	

			try {
				JSONArray jsonArray = new JSONArray();
				JSONArray jsonArray2 = new JSONArray();
				
				
				for (int i = 0; i < Paiement_method.size(); i++) {
					Paiement_methods = Paiement_method.get(i);
					Paiement_methods.get("2");
					try {
						// Create your JSON Object here
						JSONObject json = new JSONObject();
						// Payment ids follow the same max + 1 + index scheme as receipt ids, but
						// against PAIEMENT.
						json.put("ID", ""+(getMaxP() +1 +i));
						json.put("SEQUENCE",getSequence());
						json.put("PAIEMENTNAME", Paiement_methods.get("2"));
						// Key "1" holds the amount and key "2" holds the method name.
						json.put("PRICE", Paiement_methods.get("1"));
						json.put("DATENOW", CloudDate);
						json.put("IDTICKET", TicketIDs);
						json.put("ACTIVECODE", activecode);
						json.put("PIN", pin);

						jsonArray2.put(json);

					} catch (JSONException e1) {
						IsOffline = true;
					}
				}
				 try {
					  FormBody.Builder formBuilder = new FormBody.Builder().add("reciept[]", jsonArray2.toString());
		                final Request request = new Request.Builder().url(http+"://www.pos-sync.example/sendata/payment_2.php").post(formBuilder.build()).build();
		              new OkHttpClient().newCall(request).execute();
				} catch (Exception e) {
				}
				// IsOffline is set to true even after both posts, so onPostExecute always takes
				// the fallback branch when multi-device is on.
				IsOffline = true;
			} catch (Exception e) {
				IsOffline = true;
				return;
			}
		}
		@Override
		protected void onPostExecute(Void unused) {
			if(activecode!="")
			{
			if (GetPeriodCloud() > 0) {
				if (getCldMulti()) {
					if (isOnline(c) && !IsOffline) {

					} else {
						try {
							// The table is queued in DELETE_TABLE without duplicating any existing
							// row, and its offline kitchen rows are removed.
							mydb.execSQL("DELETE FROM DELETE_TABLE WHERE tables=?", new Object[] { String.valueOf(tables) });
							mydb.execSQL(
									"insert into DELETE_TABLE (tables) values(?);",
									new String[] { tables });
							mydb.execSQL(
									"DELETE FROM KITCHEN_OFFLINE WHERE TABLES=? ",
									new Object[] { String.valueOf(tables) });
						} catch (Exception e) {
							
						}

					}

				}
			}
			}
		}
	}
	
	public void alertbox(String title, String mymessage, Activity ca)
    {

        // The dialog is made non-cancelable after it is shown, so the user has to dismiss it
        // explicitly.
        final Error mydialog=new Error(title,mymessage,ca);
        mydialog.show();
        mydialog.setCancelable(false);


    }
	
}
