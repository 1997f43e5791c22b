/*
 * The constructor keeps the Context for the later permission check and opens posystem.
 * doInBackground runs SendBackUp, which builds the product's JSON. It fills CATEGORYNAME through
 * GetCat, and it fills IMAGE from the file path stored in REF after dir_exists confirms that the
 * path is readable. REF therefore goes out twice: once as the raw path and, when the file can be
 * read, as the encoded picture.
 */
package quarotra.restaurant.pos;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background task that reads one PRODUCTS row back by id and posts it, in SendCloud's row format
 * (category name and the picture as base64 JPEG, or "NO"), as "reciept[]" to the products upload,
 * with the name the product had before the edit as NAMES. The response is ignored and every
 * failure is swallowed.
 */
public class BackUpItems extends AsyncTask<String, Void, Void> {

    private String activecode;
    private String id;
    private String name;
    private SQLiteDatabase mydb;
    /**
     * Kept for the whole task so that checkWriteExternalPermission can query granted permissions
     * on the worker thread.
     */
    private Context context;

    public BackUpItems(Context context, String active_code, String str_id, String str_name) {
        this.context = context;
        activecode = active_code;
        id = str_id;
        name = str_name;
        mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
    }

    @Override
    protected Void doInBackground(String... args) {

        SendBackUp();

        return null;
    }

    public void SendBackUp() {

        String URl = "https";

        try {
            JSONArray array = new JSONArray();
            Cursor C = mydb.rawQuery("SELECT * FROM PRODUCTS WHERE id=? ", new String[]{id});
            // When no product has this id, nothing is added and nothing is posted.
            if (C.moveToFirst()) {
                JSONObject json = new JSONObject();
                json.put("ID", C.getString(C.getColumnIndexOrThrow("id")));
                json.put("REF", C.getString(C.getColumnIndexOrThrow("REF")));
                json.put("CODEBARE", C.getString(C.getColumnIndexOrThrow("CODEBARE")));
                json.put("NAME", C.getString(C.getColumnIndexOrThrow("NAME")));
                json.put("PRICEBUY", C.getString(C.getColumnIndexOrThrow("PRICEBUY")));
                json.put("PRICESELL", C.getString(C.getColumnIndexOrThrow("PRICESELL")));
                json.put("TVARATE", C.getString(C.getColumnIndexOrThrow("TVARATE")));
                json.put("CATEGORY", C.getString(C.getColumnIndexOrThrow("CATEGORY")));
                json.put("ORDERS", C.getString(C.getColumnIndexOrThrow("ORDERS")));
                json.put("VISIBLES", C.getString(C.getColumnIndexOrThrow("VISIBLES")));
                json.put("COLORS", C.getString(C.getColumnIndexOrThrow("COLORS")));
                json.put("KITCHEN", C.getString(C.getColumnIndexOrThrow("KITCHEN")));
                json.put("ACTIVECODE", activecode);
                // CATEGORY holds an id, and GetCat replaces it with the category's name, or ""
                // when no category has that id.
                json.put("CATEGORYNAME", GetCat(C.getString(C.getColumnIndexOrThrow("CATEGORY"))));
                json.put("NAMES", name);

                // Pictures bundled with the app (file:///android_asset) and missing files are sent
                // as "NO"; a picture on storage goes as a base64 JPEG at quality 40.
                String image = C.getString(C.getColumnIndexOrThrow("REF"));
                // A null value and the text "null" both count as no picture.
                if (image != null && !image.equals("") && !image.equals("null")
                        && !image.contains("file:///android_asset") && dir_exists(image)) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // A sample size of 1 decodes at full resolution, so only the JPEG quality of
                    // 40 reduces the payload.
                    options.inSampleSize = 1;
                    Bitmap bitmap = BitmapFactory.decodeFile(image, options);
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // decodeFile returns null for a file that is not a decodable image; in that
                    // case IMAGE becomes "NO" rather than an empty string.
                    if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 40, bos);
                    // Base64.DEFAULT wraps its output with line breaks every 76 characters, and
                    // these breaks travel inside the JSON string.
                    json.put("IMAGE", bitmap == null ? "NO" : Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT));
                } else {
                    json.put("IMAGE", "NO");
                }
                array.put(json);
            }
            // Closed before the upload, so the cursor is not held while the request runs.
            C.close();

            if (array.length() > 0) {
                FormBody formBody = new FormBody.Builder()
                        .add("reciept[]", array.toString())
                        .build();

                OkHttpClient client = new OkHttpClient();
                // execute() blocks the worker thread until the server replies, and the reply is
                // discarded.
                client.newCall(
                        new Request.Builder().url(URl + "://www.sync-service.example/sendcloud/products.php")
                                .post(formBody).build())
                        .execute();
            }

        } catch (Throwable e1) {
        }

    }

    // Name of the product's category, "" when there is none (as SendCloud.GetCat).
    public String GetCat(String category) {
        String NAME = "";
        // String.valueOf binds a null CATEGORY as the text "null" rather than null, which
        // rawQuery's binding rejects.
        Cursor C = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE id =? ", new String[]{String.valueOf(category)});
        if (C.moveToFirst()) {
            NAME = C.getString(C.getColumnIndexOrThrow("NAME"));
        }
        C.close();
        return NAME;
    }

    // False for a missing file or when the storage permission is not granted (as SendCloud).
    public boolean dir_exists(String imageUrl) {
        // The permission is checked first, so File.exists is consulted only when access is
        // granted; for example, on API 33 without READ_MEDIA_IMAGES every path gives false and
        // IMAGE is "NO".
        return checkWriteExternalPermission() && new File(imageUrl).exists();
    }

    private boolean checkWriteExternalPermission() {
        // From API 33 (TIRAMISU) the check uses READ_MEDIA_IMAGES, and on older versions it uses
        // WRITE_EXTERNAL_STORAGE.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? android.Manifest.permission.READ_MEDIA_IMAGES
                : android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // checkCallingOrSelfPermission also covers this app itself when no IPC call is in
        // progress.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
