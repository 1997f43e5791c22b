/*
 * Background task that checks a licence serial with a remote licensing endpoint and records the
 * result in the same local database. active() posts the serial without dashes, plus a device id,
 * reads the reply as a JSON array, and takes one of three paths. A lifetime licence is marked
 * active in SETTINGAPP. A timed licence with days left saves the serial and refreshes PERIOD.
 * Anything else opens Trial with extra "data" set to "no".
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PortActive extends AsyncTask<String, Void, Void> {
	private SQLiteDatabase mydb;
	private Context context;
	private String serial;
	public PortActive(Context context, String serial) { 
	   this.context = context;
	   this.serial = serial;
	   mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
	}
	
	@Override
	protected Void doInBackground(String... params) {
	 
		active();

        return null;
	}
	
	public void active(){
		
	InputStream is = null;
	String result = "";
	String status = "";  
    String period = "", days = "", pdate = "", period2 = ""; 
    int day = 0;
    try{
            Pseudo_ID device = new Pseudo_ID();
		    try {
		        // The network call runs on this thread, and the thread policy is relaxed before
		        // it.
		        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		        StrictMode.setThreadPolicy(policy);
		        String POST = "";

		        // The scheme depends on the device: http on API 22 and below, https above that.
		        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
		            POST = "http";
		        } else {
		            POST = "https";
		        }
	            OkHttpClient client = new OkHttpClient();
	            RequestBody body = new FormBody.Builder()
	                    .add("SERIAL", serial.toString().replaceAll("-", ""))
	                    .add("MAC", device.getPsuedoUniqueID())
	                    .build();

	            Request request = new Request.Builder()
	                    .url(POST.concat("://www.vendor.example/licensing/getnewserials.php"))
	                    .post(body)
	                    .build();
	            Response response0 = client.newCall(request).execute();
	            is = response0.body().byteStream();


		    } catch (Exception e) {
		        Log.e("log_tag", "Error in http connection " + e.toString());
		    }

		    try {
		        // If the request failed, is is null, reading throws, and result stays empty. The
		        // JSON parse then fails and leads to the Trial screen.
		        BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
		        StringBuilder sb = new StringBuilder();

		        String line = null;
		        while ((line = reader.readLine()) != null) {
		            sb.append(line + "\n");
		        }

		        is.close();
		        result = sb.toString(); 
		    } catch (Exception e) {
                result = "";
		        Log.e("log_tag", "Error converting result " + e.toString());
		    }
		    
		    try{ 
		            
		    	JSONArray jArray = new JSONArray(result);
		    	JSONObject json_data;
		        // Each pass overwrites the same variables, so only the last object in the array
		        // counts.
		        for(int i=0;i<jArray.length();i++){
		    		 json_data = jArray.getJSONObject(i);		    
		    		 status = json_data.getString("SERIAl");
		    		 pdate = json_data.getString("PERIOD");
		    		 days = json_data.getString("days");
		    		 // "days" is read twice: as text to store in PERIOD.REST, and as an int for
		    		 // the expiry check. For example, "0" gives day 0 and opens Trial.
		    		 day = json_data.getInt("days");
		    		 period = json_data.getString("PURCHASEDATE");
		    		 period2 = json_data.getString("PERIODS");
		         }
		         // An empty SERIAl value in the reply, or an empty array, is treated as no
		         // licence.
		         if(status.length() !=0){
		  
		             if(pdate.equalsIgnoreCase("LIFETIME")){
		            	 mydb.execSQL("DELETE FROM PERIOD");
		                 mydb.execSQL("UPDATE SETTINGAPP SET ACTIVE='1' ,DEVISE=? ", new Object[] {serial}); 
		             }else{
		            	 if(day <= 0){
			                 Intent i = new Intent(context, Trial.class);
		            	     i.putExtra("data","no");
		                	 context.startActivity(i);
		                	 return;
		                 }else{
		                	 mydb.execSQL("UPDATE SETTINGAPP SET  DEVISE=? ", new Object[] {serial}); 
			            	 mydb.execSQL("DELETE FROM PERIOD");
			                 mydb.execSQL("insert into PERIOD (PERIOD,DATES,REST) values(?,?,?);",
			                            new String[] {period2, period, days});
		                 }
		             }
		        // Both licence paths end on Started. The path with no days left has already
		        // returned before this point.
		        Intent i=new Intent(context, Started.class);
		        context.startActivity(i);
		        }else{
		        	Intent i = new Intent(context, Trial.class);
		            i.putExtra("data","no");
		        	context.startActivity(i);
		        }
		           
		        }catch(JSONException e){ 
		    	    Intent i = new Intent(context, Trial.class);
		            i.putExtra("data","no");
		        	context.startActivity(i);
		    }        		           
		   
		        


	 }catch (Throwable e) {
	 }
	
	}
	
	@Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

   @Override
    protected void onPostExecute(Void result) {
   }
       
}
