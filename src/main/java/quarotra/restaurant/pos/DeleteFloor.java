/*
 * The constructor keeps the code and floor name; the network work waits until the task is
 * executed. doInBackground then runs SendBackUp on the worker thread, which posts both values as
 * form fields ACTIVECODE and NAME. The call blocks that worker thread until the server answers or
 * the request fails.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Background task that posts the activation code and a floor name to the backup server's
 * delete_floor endpoint, as DeleteTable does for tables. The response is ignored and every failure
 * is swallowed.
 */
public class DeleteFloor extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String name;

    /**
     * The context argument is not kept; nothing is sent until the task is executed.
     */
    public DeleteFloor(Context context, String active_code, String str_name) {
        activecode = active_code;
        name = str_name;
    }

    @Override
    protected Void doInBackground(String... args) {

        // This runs on the task's worker thread, which is why the blocking network call is allowed
        // here.
        SendBackUp();

        return null;
    }

    public void SendBackUp() {

        // This holds only the scheme, joined with the host and path when the request is built.
        String scheme = "https";

        try {

            FormBody formBody = new FormBody.Builder()
                    .add("ACTIVECODE", activecode)
                    .add("NAME", name)
                    .build();

            // A new client is built for every deletion, and nothing is reused between tasks.
            OkHttpClient client = new OkHttpClient();
            // The call is synchronous and its response object is never read.
            client.newCall(
                    new Request.Builder().url(scheme + "://www.backupserver.example/getbackup/delete_floor.php")
                            .post(formBody).build())
                    .execute();

        } catch (Throwable e1) {
        }

    }
}
