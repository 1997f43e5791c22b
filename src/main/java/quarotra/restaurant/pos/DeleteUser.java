/*
 * Sends the active code and a name as the form fields ACTIVECODE and NAME to the remote
 * delete_user endpoint as an HTTPS POST, from an AsyncTask worker thread. The caller gets no
 * result: onPostExecute does nothing, and any Throwable raised while building or sending the
 * request is caught and dropped.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class DeleteUser extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String name;
    private SQLiteDatabase mydb;
    private Context context;
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;


    public DeleteUser(Context context, String active_code, String str_name) {
        this.context = context;
        activecode = active_code;
        name = str_name;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE,
                null);
    }

    @Override
    protected Void doInBackground(String... args) {

        // Arguments passed to execute() play no part; only the constructor's active code and name
        // are sent.
        SendBackUp();

        return null;
    }

    public void SendBackUp() {

        String URl = "https";

        try {

            FormBody formBody = new FormBody.Builder()
                    .add("ACTIVECODE", activecode)
                    .add("NAME", name)
                    .build();

            OkHttpClient client = new OkHttpClient();
            // execute() is synchronous, so this worker thread waits for the reply, which is then
            // thrown away unread.
            client.newCall(
                    new Request.Builder().url(URl + "://www.backupserver.example/getbackup/delete_user.php")
                            .post(formBody).build()).execute();

        } catch (Throwable e1) {

        }

    }

    @Override
    protected void onPostExecute(Void result) {

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

    }
}
