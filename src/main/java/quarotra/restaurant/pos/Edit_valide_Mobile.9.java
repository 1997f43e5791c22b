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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_valide_Mobile extends Dialog implements
        android.view.View.OnClickListener{


	private SQLiteDatabase mydb;
	private Cursor cursor;
	public Mobile element ;

	private String User;
	private String New_Table="",New_Floor="";
	private String imgDecodableString=null;
	private String pin="",
			activecode="",
			CloudDate = "";
	private String MODES = "";
	ArrayList<Mobile> mobiles = new ArrayList<Mobile>();
	public Map<String, String> Paiement_methods;
	public List<Map<String, String>> Paiement_method = new ArrayList<>();
	public String tables = null;
	public int PrinterWidth=80;
	private boolean vat=false;

	public Activity c;



	public class SendData extends AsyncTask<String, Void, Void> {

		private Context context;

		public SendData(Context context) {
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		protected Void doInBackground(String... params) {


			if(!"".equals(activecode)){
				if(GetPeriodCloud()>0 ){
					postData();
				}
			}
			return null;
		}

		public void postData() {

			try {
				/**SEND reciept**/
				String URL_Send = "https";

				ItemsAdapter itemsAdapter = new ItemsAdapter(c, mobiles);

				if(Paiement_method.size()>=2){
					MODES = "Multiple";
				}else{
					Paiement_methods = Paiement_method.get(0);
					MODES =Paiement_methods.get("2");
				}

				int k = 0;
				JSONArray epArray = new JSONArray();
				for (int receipts = 0; receipts < itemsAdapter.getCount(); receipts ++) {
					try {

						element = (Mobile) itemsAdapter.getItem(receipts);
						JSONObject epObj = new JSONObject();
						k= getMaxR()+1+receipts;
						epObj.put("ID", ""+k);
						epObj.put("SEQUENCE", ""+getSequence());
						epObj.put("NAME", element.getName());
						epObj.put("PRICE", "" + element.getPrice() + "");
						epObj.put("QTY", "" + element.getQty() + "");
						epObj.put("DATENOW",	CloudDate);
						epObj.put("IDTICKET", tables);
						epObj.put("USERS", User);
						epObj.put("ACTIVECODE", activecode);
						epObj.put("PIN", pin);
						epObj.put("MODE", MODES);
						epObj.put("TABLES", New_Table);
						epObj.put("FLOORS", New_Floor);
						epArray.put(epObj);
					} catch (JSONException receipts_) {

					}
				}


				try {
					RequestBody formBody;
					OkHttpClient httpClient = new OkHttpClient();
					formBody = new FormBody.Builder().add("reciept[]", epArray.toString())
							.build();

					Request request = new Request.Builder().url(URL_Send + "://www.sync-service.example/sendata/receipt_4.php")
							.post(formBody)
							.build();

					Response responses = null;
					responses = httpClient.newCall(request).execute();

				} catch (Exception e) {

				}
			/**	END SEND reciept**/

				/**	START send paiment**/

				// each payment entry carries the id of the last receipt line sent above
				JSONArray epArrayP = new JSONArray();
				for(int receipts = 0; receipts<Paiement_method.size(); receipts++){

					Paiement_methods = Paiement_method.get(receipts);
					String paimentname = Paiement_methods.get("2");


					try {
						JSONObject epObj = new JSONObject();
						getMaxP();
						epObj.put("ID", ""+k);
						epObj.put("SEQUENCE", getSequence());
						epObj.put("PAIEMENTNAME", Paiement_methods.get("2"));
						epObj.put("PRICE", Paiement_methods.get("1"));
						epObj.put("DATENOW", CloudDate);
						epObj.put("IDTICKET", tables);
						epObj.put("ACTIVECODE", activecode);
						epObj.put("PIN", pin);
						epArrayP.put(epObj);
					} catch (JSONException el) {

					}

				}


				try {
					RequestBody formBody;
					OkHttpClient httpClient = new OkHttpClient();

					formBody = new FormBody.Builder().add("reciept[]", epArrayP.toString())
							.build();

					Request request = new Request.Builder().url(URL_Send + "://www.sync-service.example/sendata/payment_2.php")
							.post(formBody)
							.build();

					Response responses = null;
					responses = httpClient.newCall(request).execute();

				} catch (Exception e) {

				}
				/**END  send paiment**/

			} catch (Exception e) {

			}
		}


	}

	// buying cost of the given quantity, returned as a negative amount
	public Double BuyPrice(String products, Double qty) {
		Double price = 0.0;
		Cursor cursor = mydb.rawQuery("SELECT PRICEBUY FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(products)});
		if (cursor.moveToFirst()) {
			do {
				price = cursor.getDouble(cursor.getColumnIndexOrThrow("PRICEBUY")) * qty;
			} while (cursor.moveToNext());
		}
		cursor.close();
		return price * -1.0;
	}

	public boolean getVat() {
		Cursor cursor = mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(cursor.getColumnIndexOrThrow("VAT")).equalsIgnoreCase("1")) {
					vat = true;
				} else {
					vat = false;
				}
			} while (cursor.moveToNext());
		} else {
			vat = false;
		}
		cursor.close();
		return vat;
	}

	private boolean isOnline(Context activity) {
		try {
			ConnectivityManager conMgr = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
			if (netInfo == null || !netInfo.isConnected()) {
				return false;
			}
			return true;
		} catch (NullPointerException A) {
			A.printStackTrace();
			return false;
		}
	}

	public void getPin() {
			Cursor cursor = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
			if (cursor.moveToFirst()) {
				do {
					pin = cursor.getString(cursor.getColumnIndexOrThrow("PIN"));
					activecode = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVATECODE"));

				} while (cursor.moveToNext());
			}
	}

	public int GetPeriodCloud() {
		int REST = 0;

		Cursor cursor = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
		if (cursor.moveToFirst()) {
			do {
				REST = cursor.getInt(cursor.getColumnIndexOrThrow("REST"));
			} while (cursor.moveToNext());
		}
		cursor.close();

		return REST;
	}

	public String GetFloor(String table){
		String floors="";
		try {


			String dateNoew = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
			Cursor cursor = mydb.rawQuery("SELECT * FROM TABLES_NewSALES WHERE "
					+" ( DATENOW LIKE '" + dateNoew + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%')"
					+" AND  TICKETID=? ", new String[]{String.valueOf(table)});
			if (cursor.moveToFirst()) {
				do {

					floors = cursor.getString(cursor.getColumnIndexOrThrow("AWAY"));
					New_Table =cursor.getString(cursor.getColumnIndexOrThrow("TABLES"));
					New_Floor =cursor.getString(cursor.getColumnIndexOrThrow("AWAY"));

				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){
		}
		return floors;

	}

	public String GetCategory(String products){
		String Categories = c.getResources().getString(R.string.bar);
		Cursor cursor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE "
				+ " id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME=? LIMIT 1) ", new String[]{String.valueOf(products)});
		if (cursor.moveToFirst()) {
			do {
				Categories = cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return Categories;
	}

	public String ActiveStar(){
		Cursor cursor = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
		String ACTIVE="No";
		try{
			if (cursor.moveToFirst()) {
				do {

					ACTIVE = cursor.getString(cursor.getColumnIndexOrThrow("ACTIVE"));


				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){}
		return ACTIVE;
	}

	public byte[] printPhotoBluetooth() {
		Bitmap bitmap = null;
		byte[] bmpPrintByteArray=null;

		try {
			if (imgDecodableString != null) {
				int Widt=550;
				int Hight=206;
				if (PrinterWidth==58) {
					Widt=350;
					Hight=109;
				}else{
					Widt=550;
					Hight=206;
				}
				if (PrinterWidth==80){
					Widt=550;
					Hight=206;
				}
				BitmapFactory.Options bmfOptions = new BitmapFactory.Options();
				bitmap = BitmapFactory.decodeFile(imgDecodableString);
				bitmap = Bitmap.createScaledBitmap(bitmap, Widt, Hight, true);
				bmpPrintByteArray=null;
				if (bitmap != null) {
					byte[] command = Utils.decodeBitmap(bitmap);
					bmpPrintByteArray=command;

				} else {
					bmpPrintByteArray=null;
				}

			}
		} catch (Exception el) {


		}
		return bmpPrintByteArray;
	}

    public int getMaxR() {
        int max = 0;
        try {
            Cursor cursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM RECIEPT", null);
            if (cursor.moveToFirst()) {
                do {
                    max = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception f) {

        }
        return max;
    }

	public int getMaxP() {
		int max = 0;
		try {
			Cursor cursor = mydb.rawQuery("SELECT MAX(cast(id AS integer)) AS id FROM PAIEMENT", null);
			if (cursor.moveToFirst()) {
				do {
					max = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception f) {

		}
		return max;
	}

	public String IdCUstomer() {
		String TELD="";
		Cursor cursor = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE NAME =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1)" +
				" OR TELD =(SELECT CUSTOMER FROM CUSTOMER_SALES WHERE TICKETID=? LIMIT 1) LIMIT 1 ",
				new String[]{String.valueOf(tables), String.valueOf(tables)});
		if (cursor.moveToFirst()) {
			do {
				TELD = cursor.getString(cursor.getColumnIndexOrThrow("TELD"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return TELD;

	}

	public double CashBackRate(String Customers) {
		double CashBack = 0;
		Cursor cursor = mydb.rawQuery("SELECT RATE AS Amount FROM CASH_BACK WHERE CUSTOMER =?", new String[]{String.valueOf(Customers)});
		if (cursor.moveToFirst()) {
			do {
				CashBack = cursor.getDouble(cursor.getColumnIndexOrThrow("Amount"));
			} while (cursor.moveToNext());
		}
		cursor.close();
		return CashBack;
	}

	private Date yesterday() {

		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		return cal.getTime();
	}

	private String getYesterdayDateString() {

		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(yesterday());

	}

	public String GetTables(String products){
		String TABLE="";
		try{

			String dateNoew = new SimpleDateFormat("yyyyMMdd",Locale.US).format(new Date());
			Cursor cursor = mydb.rawQuery("SELECT TABLES FROM TABLES_NewSALES WHERE "
					+" ( DATENOW LIKE '" + dateNoew + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%')"
					+" AND  TICKETID=? ", new String[]{String.valueOf(products)});
			if (cursor.moveToFirst()) {
				do {
					TABLE = cursor.getString(cursor.getColumnIndexOrThrow("TABLES"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception e){}
		return TABLE;
	}

	public String GetFloors(String products) {
		String FLOORS = "";
		try {
			String dateNoew = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());

			Cursor cursor = mydb.rawQuery("SELECT AWAY FROM TABLES_NewSALES WHERE "
					+ " ( DATENOW LIKE '" + dateNoew + "%' OR  DATENOW LIKE '" + getYesterdayDateString() + "%')"
					+ " AND  TICKETID=? ", new String[]{String.valueOf(products)});
			if (cursor.moveToFirst()) {
				do {
					FLOORS = cursor.getString(cursor.getColumnIndexOrThrow("AWAY"));
				} while (cursor.moveToNext());
			}
			cursor.close();
		}catch (Exception f){}
		return FLOORS;
	}



		public void alertbox(String title, String mymessage, Activity activity) {
		Error error = new Error(title ,mymessage,activity);
		error.show();
		error.setCancelable(false);
	}
}
