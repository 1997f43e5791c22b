/*
 * Serves the camera one fixed file in internal storage. Only openFile does work; every other
 * provider call returns null or 0, so the provider only exchanges that file.
 */
package quarotra.restaurant.pos;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Hands the camera one fixed file in internal storage (getFilesDir()/TEMP_PHOTO_FILE_NAME) when
 * no external storage is mounted. Products_Mobile points mFileTemp at the same file, so the crop
 * screen reads what the camera wrote.
 */
public class InternalStorageContentProvider extends ContentProvider {

    public static final String AUTHORITY = "quarotra.restaurant.pos.internalstorage";
    /**
     * takePicture hands this base URI to the camera when storage is unmounted on API 24 and up.
     * openFile ignores the path, so no file name is needed in the URI.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/");
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The uri argument is not read, so every URI under this authority opens the same file.
        // parseMode turns the mode text into flags; for "w" this includes create and truncate, so
        // each capture overwrites the last one.
        File file = new File(getContext().getFilesDir(), TEMP_PHOTO_FILE_NAME);
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
