/*
 * Binds a list of products_items to tiles that show the name, the id, and a square showing either
 * the product's picture or a coloured block with short letters. getView chooses the picture source
 * from the image path. Asset URLs load from the APK's assets. Other paths load from storage only
 * when dir_exists finds the file and checkWriteExternalPermission reports the storage or media
 * permission as granted. Every other case, including a null path, a missing file or an undecodable
 * image, falls back to the colour block.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

class ProductsAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is stored without copying, so removeItem changes it for the caller too.
     */
    private ArrayList<products_items> mobiles;

    public ProductsAdapter(Context context, ArrayList<products_items> mobiles) {
        this.context = context;
        this.mobiles = mobiles;
    }

    public int getCount() {
        return mobiles.size();
    }

    public Object getItem(int arg0) {
        return mobiles.get(arg0);
    }


    public void removeItem(int index) {
        // No refresh is triggered here; the view shows the removal after notifyDataSetChanged.
        mobiles.remove(index);
    }

    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
            // A view is inflated only when there is no recycled one; otherwise the old view is
            // rebound, so every branch below must set the tile's background and text.
            convertView = inflater.inflate(R.layout.products_items, null);
        }


        TextView res = (TextView) convertView.findViewById(R.id.total_paiements);
        TextView sequence = (TextView) convertView.findViewById(R.id.sequence);
        TextView tile = (TextView) convertView.findViewById(R.id.cash);


        try {

            res.setText(mobiles.get(position).getName());
            sequence.setText(mobiles.get(position).getId());

            if (mobiles.get(position).getImage() != null) {

                int sdk = android.os.Build.VERSION.SDK_INT;
                File imgFile = new File(mobiles.get(position).getImage());
                String pic = mobiles.get(position).getImage();

                // A path that resolves to "/null", such as "/null" itself, is handled like a
                // product with no picture.
                if (imgFile.getAbsolutePath().equalsIgnoreCase("/null")) {

                    tile.setBackgroundColor(mobiles.get(position).getColor());
                    tile.setTextColor(Color.WHITE);

                    // A three- or two-letter name is shown whole; any other name shows its first
                    // letter, e.g. "Tea" stays "Tea" and "Coffee" becomes "C". An empty name throws
                    // StringIndexOutOfBoundsException, which the outer catch absorbs.
                    if (mobiles.get(position).getName().length() == 3) {

                        tile.setText(Html.fromHtml("<big><b>" + mobiles.get(position).getName().substring(0, 3) + "</b></big>"));

                    } else if (mobiles.get(position).getName().length() == 2) {

                        tile.setText(Html.fromHtml("<big><b>" + mobiles.get(position).getName().substring(0, 2) + "</b></big>"));
                    } else {

                        tile.setText(Html.fromHtml("<big><b>" + mobiles.get(position).getName().substring(0, 1) + "</b></big>"));
                    }

                    tile.setGravity(Gravity.CENTER_HORIZONTAL
                            | Gravity.CENTER_VERTICAL);

                } else {

                    try {
                        Bitmap myBitmap;
                        if (mobiles.get(position).getImage().toString().contains("file:///android_asset")) {

                            Bitmap icon = BitmapFactory.decodeStream(context.getAssets().open(mobiles.get(position).getImage().replace("file:///android_asset/", "")));

                            // Scaled to 200x200 with filtering; the file branch below scales
                            // without filtering.
                            Bitmap scaled = Bitmap.createScaledBitmap(icon, 200, 200, true);
                            BitmapDrawable ob = new BitmapDrawable(scaled);

                            // setBackground exists only from JELLY_BEAN (API 16), so older devices
                            // use setBackgroundDrawable.
                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {

                                tile.setBackgroundDrawable(ob);

                            } else if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

                                tile.setBackground(ob);
                            }

                            tile.setTextColor(Color.BLACK);
                            // Clearing the text leaves only the picture on the tile.
                            tile.setText(null);

                        } else if (dir_exists(pic) && (myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath())) != null) {

                            // Reached only when dir_exists passed and decodeFile returned a
                            // bitmap; the assignment inside the condition supplies myBitmap here.
                            Bitmap scaled = Bitmap.createScaledBitmap(myBitmap, 200, 200, false);
                            BitmapDrawable ob = new BitmapDrawable(scaled);

                            if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {

                                tile.setBackgroundDrawable(ob);

                            } else if (sdk >= android.os.Build.VERSION_CODES.JELLY_BEAN) {

                                tile.setBackground(ob);
                            }

                            tile.setTextColor(Color.BLACK);
                            tile.setText(null);
                        } else {

                            // File not readable, not a decodable image, or permission missing:
                            // falls back to the colour tile.
                            tile.setBackgroundColor(mobiles.get(position).getColor());
                            tile.setTextColor(Color.WHITE);

                            if (mobiles.get(position).getName().length() == 3) {

                                tile.setText(Html.fromHtml("<big><b>" + mobiles.get(position).getName().substring(0, 3) + "</b></big>"));

                            } else if (mobiles.get(position).getName().length() == 2) {

                                tile.setText(Html.fromHtml("<big><b>" + mobiles.get(position).getName().substring(0, 2) + "</b></big>"));
                            } else {

                                tile.setText(Html.fromHtml("<big><b>" + mobiles.get(position).getName().substring(0, 1) + "</b></big>"));
                            }

                            tile.setGravity(Gravity.CENTER_HORIZONTAL
                                    | Gravity.CENTER_VERTICAL);

                        }


                    } catch (IOException e) {
                        // An IOException from opening an asset is printed and not rethrown.
                        e.printStackTrace();
                    }
                }


            } else {

                // With no image path the tile shows only the first letter, so "Tea" appears as "T"
                // here, unlike the branches above; an empty name is shown as is.
                tile.setBackgroundColor(mobiles.get(position).getColor());
                tile.setTextColor(Color.WHITE);

                if (mobiles.get(position).getName().length() == 0) {

                    tile.setText(Html.fromHtml("<big><b>" + mobiles.get(position).getName() + "</b></big>"));

                } else {

                    tile.setText(Html.fromHtml("<big><b>" + mobiles.get(position).getName().substring(0, 1) + "</b></big>"));
                }

                tile.setGravity(Gravity.CENTER_HORIZONTAL
                        | Gravity.CENTER_VERTICAL);

            }

        } catch (IndexOutOfBoundsException e) {

        }

        // Applied after every branch, even after a caught exception: 60 px high and 65 px wide.
        tile.setHeight(60);
        tile.setWidth(65);

        return convertView;
    }

    /**
     * Returns true only when the path is non-null, the permission check passes and the file
     * exists; without the permission, an existing file is reported as absent.
     */
    public boolean dir_exists(String dir_path) {

        if (dir_path != null) {

            if (checkWriteExternalPermission()) {

                boolean ret = false;
                File dir = new File(dir_path);

                if (dir.exists()) {
                    ret = true;
                }

                return ret;
            }

        }

        return false;
    }

    private boolean checkWriteExternalPermission() {

        String permission;

        // Picks the permission by API level: WRITE_EXTERNAL_STORAGE below TIRAMISU, READ_MEDIA_IMAGES
        // from TIRAMISU on.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)) {
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        // PERMISSION_GRANTED is returned when this app's own process holds the chosen permission.
        int res = context.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);

    }

}
