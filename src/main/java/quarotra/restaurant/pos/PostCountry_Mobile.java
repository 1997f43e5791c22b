/*
 * Opens the Tables_Mobile screen after the background step: doInBackground calls
 * PostCountry_Mobile(), and onPostExecute then starts the activity on the UI thread. The
 * constructor stores the email, country, address and shop values.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class PostCountry_Mobile extends android.os.AsyncTask<String, Void, Void> {

    private Context context;
    private String email;
    private String country;
    private String adresse;
    private String shop;

    public PostCountry_Mobile(Context context, String email, String country, String adresse, String shop) {

        this.context = context;
        this.email = email;
        this.country = country;
        this.adresse = adresse;
        this.shop = shop;

    }

    @Override
    protected Void doInBackground(String... params) {
        // Any arguments passed to execute() are ignored.
        PostCountry_Mobile();
        return null;
    }

    public void PostCountry_Mobile() {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Void result) {

        // Reached only after doInBackground has returned.
        Intent intent = new Intent(context, Tables_Mobile.class);
        context.startActivity(intent);

    }

}
