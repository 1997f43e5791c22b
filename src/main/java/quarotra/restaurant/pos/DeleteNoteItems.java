/*
 * The constructor keeps three values, and nothing is sent until the task is executed.
 * doInBackground then runs SendBackUp on the worker thread, which posts them as ACTIVECODE, NAME
 * and NOTE form fields. The call blocks that worker thread until the server answers or the request
 * fails.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.os.AsyncTask;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Background task that posts the activation code, a modifier item name and its note group id to
 * the backup server's delete_noteitems endpoint. An empty name stands for every item of the group.
 * The response is ignored and every failure is swallowed.
 */
public class DeleteNoteItems extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String name;
    private String note;

    /**
     * The context argument is not kept; str_note is the group id sent as NOTE.
     */
    public DeleteNoteItems(Context context, String active_code, String str_name, String str_note) {
        activecode = active_code;
        name = str_name;
        note = str_note;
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
        String URl = "https";

        try {

            // NAME is sent even when empty, so the server receives the group-wide form.
            FormBody formBody = new FormBody.Builder()
                    .add("ACTIVECODE", activecode)
                    .add("NAME", name)
                    .add("NOTE", note)
                    .build();

            // A new client is built for every deletion, and nothing is reused between tasks.
            OkHttpClient client = new OkHttpClient();
            // The call is synchronous and its response object is never read.
            client.newCall(
                    new Request.Builder().url(URl + "://www.backupserver.example/getbackup/delete_noteitems.php")
                            .post(formBody).build())
                    .execute();

        } catch (Throwable e1) {
        }

    }
}
