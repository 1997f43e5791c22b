/*
 * Shows a picked image file, and on Save overwrites that same file with a centred crop in the
 * requested ratio, saved as JPEG. onCreate reads the extras and decodes the file into bitmap,
 * which Save reads later, so Save depends on onCreate having run. Both buttons end the screen with
 * setResult followed by finish. Any failure inside Save keeps the screen open with a toast, and
 * the caller gets no result until the user saves again or cancels.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileOutputStream;

/**
 * Crop screen started for result by Pro_Setting, Pro_Settings_Mobile and Products_Mobile with the
 * extras "image-path", "scale", "aspectX" and "aspectY". Save cuts the largest centred region with
 * the aspect ratio asked, writes it back over image-path and returns RESULT_OK with "image-path".
 * Cancel returns RESULT_CANCELED with no "image-path", which the callers read as cancelled.
 */
public class CropImage extends Activity {
    // With "scale", a crop wider than this is scaled down to this width.
    private static final int MAX_WIDTH = 1024;
    /**
     * The same path is both read in onCreate and overwritten in Save.
     */
    private String path;
    private boolean scale;
    /**
     * Both default to 0 when the extra is missing; a 0 on either side skips the ratio step in
     * Save, so the whole image is kept.
     */
    private int aspectX, aspectY;
    private Bitmap bitmap;
    public ImageView image;
    public Button save, discard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image);
        Intent in = getIntent();
        path = in.getStringExtra("image-path");
        scale = in.getBooleanExtra("scale", false);
        aspectX = in.getIntExtra("aspectX", 0);
        aspectY = in.getIntExtra("aspectY", 0);
        image = (ImageView) findViewById(R.id.image);
        save = (Button) findViewById(R.id.save);
        discard = (Button) findViewById(R.id.discard);
        // decodeFile gives null for an unreadable file; Save then throws at getWidth, and its
        // catch shows the toast.
        bitmap = BitmapFactory.decodeFile(path);
        image.setImageBitmap(bitmap);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Save();
            }
        });
        discard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The empty Intent carries no "image-path", which is the cancel signal callers check.
        setResult(Activity.RESULT_CANCELED, new Intent());
        finish();
    }

    public void Save() {
        try {
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            // Largest centred region with the ratio aspectX:aspectY (the whole image without one).
            if (aspectX > 0 && aspectY > 0) {
                // The image is wider than the ratio, so the width is cut; e.g. 4000x3000 at 1:1
                // gives 4000 > 3000, so w = 3000 and h stays 3000.
                if (w * aspectY > h * aspectX) {
                    w = h * aspectX / aspectY;
                } else {
                    // Otherwise the height is cut; e.g. 3000x4000 at 1:1 gives h = 3000. Integer
                    // division rounds down, so the region never exceeds the bitmap.
                    h = w * aspectY / aspectX;
                }
            }
            // The offsets centre the region; in the 4000x3000 1:1 example x = (4000-3000)/2 = 500
            // and y = 0.
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            if (scale && w > MAX_WIDTH) {
                // Height keeps the crop's proportions: a 3000x2250 crop becomes 1024 wide and
                // 2250*1024/3000 = 768 high. The product h * MAX_WIDTH is computed in int before
                // dividing.
                cropped = Bitmap.createScaledBitmap(cropped, MAX_WIDTH, h * MAX_WIDTH / w, true);
            }
            FileOutputStream out = new FileOutputStream(path);
            // Always JPEG at quality 90, whatever the source format or file extension was.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // The file is closed before the result is set, so the caller reads the finished file.
            out.close();
            Intent result = new Intent();
            // The path returned is the same one received, now holding the cropped image.
            result.putExtra("image-path", path);
            setResult(Activity.RESULT_OK, result);
            finish();
        } catch (Exception e) {
            Toast.makeText(this, getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
        }
    }
}
