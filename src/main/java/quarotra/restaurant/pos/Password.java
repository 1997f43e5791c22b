/*
 * Background task that posts an email, user name and password to the sendmail endpoint. The reply
 * is discarded and every failure is swallowed, so callers get no result.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Password extends AsyncTask<Void, String, Void> {
	private Context context;
	private String  email;
	private String user;
	private String pass;
	public Password(Context context,String email ,String user,String pass) {
		this.context = context;
		this.email = email;
		this.user = user;
		this.pass =pass;
		
	}

	/**
	 * Runs on a worker thread once the caller executes the task, which keeps the blocking request
	 * off the UI thread.
	 */
	@Override
	protected Void doInBackground(Void... url) {
		Password();
		return null;
	}

	public void Password() {
		String http="";
		try {
			http="https";

		}
		catch(Exception e)
		{
		}
		try
		{
			RequestBody formBody = new FormBody.Builder().add("email",email).add("name",user).add("pass",pass).build();
			OkHttpClient client = new OkHttpClient();
		 	Request request = new Request.Builder().url(http+"://www.shopvendor.example/service/sendmail.php").post(formBody).build();
			Response response= client.newCall(request).execute();
			
		}
		catch(Exception e)
		{
		}
	}
}
