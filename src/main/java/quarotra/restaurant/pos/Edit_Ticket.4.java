package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Edit_Ticket  extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    private SQLiteDatabase mydb;
    private int widthPixels;
    float widthDp;
    float heightDp;
    private float smallestWidth;
    private DecimalFormat formatter;

    private String SIGNS;
    private String SIGNSR;


    /**
     * Rebuilds the product grid from the visible products whose NAME contains CatName. Each
     * product takes two stacked table rows: a button row (tr) and a caption row (tr2) showing name
     * and price. Cells in the same column of tr and tr2 belong to the same product.
     */
    public void product_selectedName(String CatName) {


        final TableLayout tl = (TableLayout)findViewById(R.id.tables2);
        tl.removeAllViews();
        tl.setColumnStretchable(0, true);
        tl.setColumnStretchable(1, true);
        tl.setColumnStretchable(2, true);
        tl.setColumnStretchable(3, true);
        int col=0;int count=0;

        // The column count follows the smaller screen dimension, so rotating the device does not
        // change it. For example, 600x960 dp gives 600, which is over 500, so each row holds 5
        // products.
        smallestWidth = Math.min(this.widthDp , this.heightDp);
        int ColNum = 4;
        if(smallestWidth>500)
        {
            ColNum=5;
            tl.setColumnStretchable(4, true);
        }
        // colomn is fixed for the whole call. Both the row wrap test and the padding count depend
        // on it, so it has to match the number of stretchable columns set above.
        int colomn=ColNum;
        // PRICE includes tax: with PRICESELL 10 and TVARATE 0.2 it is 12. ORDERS is cast to
        // integer so that "10" sorts after "9". NAME is the tie-breaker.
        Cursor cur=mydb.rawQuery( "SELECT REF,id,NAME,COLORS,(PRICESELL*(1+TVARATE)) AS PRICE FROM PRODUCTS WHERE VISIBLES='1'  AND NAME LIKE ? ORDER BY CAST(ORDERS as integer),NAME ASC ", new String[]{"%"+CatName+"%"} );
        TableRow tr=new TableRow(this);
        TableRow tr2=new TableRow(this);
        if (cur.moveToFirst()) {
            do {
                count++;
                if(col==0)
                {
                    // The first pair of rows is attached only when col is 0 before any reset,
                    // which happens just on the first item. Later pairs are attached in the
                    // col==colomn branch below. An empty result attaches no rows, but the padding
                    // loop still adds cells to the detached tr and tr2.
                    tl.addView(tr, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                    tl.addView(tr2, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                // A full row is closed only when the next item arrives. Because of that, a result
                // whose size is an exact multiple of colomn never adds an empty trailing pair of
                // rows.
                if(col==colomn)
                {
                    col=0;
                    tr=new TableRow(this);
                    tr2=new TableRow(this);
                    tr.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT));
                    tr2.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT));

                    tl.addView(tr, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                    tl.addView(tr2, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                col++;

                final Button b=new Button(this);
                final TextView txt = new TextView(this);

                Random rnd = new Random();
                final int ColorBack=Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                tr.addView(b);
                tr2.addView(txt);
                LinearLayout.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.FILL_PARENT);
                params.setMargins(1, 1, 1, 0);
                LinearLayout.LayoutParams paramsTXT = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.FILL_PARENT);
                paramsTXT.setMargins(1, 0, 1, 1);
                b.setLayoutParams(params);
                txt.setLayoutParams(paramsTXT);
                // A name of 11 or more characters is cut to its first 9 characters in the caption,
                // for example "Cheeseburger" becomes "Cheesebur". Shorter names are shown whole.
                // Both branches only show the name in the caption when REF points to an asset or
                // an existing file, that is, when the button shows an image.
                if(cur.getString(cur.getColumnIndexOrThrow("NAME")).length()>=11) {
                    if ((cur.getString(cur.getColumnIndexOrThrow("REF")) != null)) {
                        String ImageName = cur.getString(cur.getColumnIndexOrThrow("REF"));
                        if (ImageName.toString().contains("file:///android_asset")) {
                            txt.setText(Html.fromHtml("&nbsp;"+cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0, 9) + "<br/>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                            txt.setTextColor(Color.WHITE);
                        } else {
                            if (dir_exists(ImageName)) {
                                txt.setText(Html.fromHtml("&nbsp;"+cur.getString(cur.getColumnIndexOrThrow("NAME")).substring(0, 9) + "<br/>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            } else {
//                        TEXT POSITION
                                if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() > 9) {
                                    b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                }
                                else
                                {
                                    if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() <=3) {
                                        b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                    }
                                    else
                                    {
                                        b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                    }
                                }

                                txt.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            }
                        }
                    }
                    else
                    {
//                        TEXT POSITION
                        if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() > 9) {
                            b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                        } else {
                            if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() <= 3) {
                                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                            } else {
                                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                            }
                        }
                        txt.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                        txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                        txt.setTextColor(Color.WHITE);
                    }
                }
                else
                {
                    if ((cur.getString(cur.getColumnIndexOrThrow("REF")) != null)) {
                        String ImageName = cur.getString(cur.getColumnIndexOrThrow("REF"));
                        if (ImageName.toString().contains("file:///android_asset")) {
                            txt.setText(Html.fromHtml("&nbsp;"+cur.getString(cur.getColumnIndexOrThrow("NAME")) + "<br/>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                            txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                            txt.setTextColor(Color.WHITE);
                        } else {
                            if (dir_exists(ImageName)) {
                                txt.setText(Html.fromHtml("&nbsp;"+cur.getString(cur.getColumnIndexOrThrow("NAME")) + "<br/>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " "+SIGNSR));
                            } else {
//                        TEXT POSITION
                                if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() > 9) {
                                    b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                }
                                else
                                {
                                    if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() <=3) {
                                        b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                    }
                                    else
                                    {
                                        b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                                    }
                                }
                                txt.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            }
                        }
                    }
                    else
                    {
//                        TEXT POSITION
                        if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() > 9) {
                            b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME"))+ "</big>"));
                        }
                        else
                        {
                            if (cur.getString(cur.getColumnIndexOrThrow("NAME")).length() <=3) {
                                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                            }
                            else
                            {
                                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) + "</big>"));
                            }
                        }
                        txt.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(cur.getDouble(cur.getColumnIndexOrThrow("PRICE"))) + " " + SIGNSR));
                        txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                        txt.setTextColor(Color.WHITE);
                    }
                }

                // The button and the caption share the product id. The click handlers read that id
                // back through v.getId(), so both cells add the same product.
                b.setId(cur.getInt(cur.getColumnIndexOrThrow("id")));
                txt.setId(cur.getInt(cur.getColumnIndexOrThrow("id")));
                if ((cur.getString(cur.getColumnIndexOrThrow("REF")) != null)) {
                    int sdk = android.os.Build.VERSION.SDK_INT;
                    File imgFile = new File(cur.getString(cur.getColumnIndexOrThrow("REF")));
                    // new File(null) is never reached here because of the null check above. This
                    // test catches a REF stored as the text "null", which resolves to "/null".
                    if (!(imgFile.getAbsolutePath().equalsIgnoreCase("/null"))) {
                        String ImageName = cur.getString(cur.getColumnIndexOrThrow("REF"));
                        if (ImageName.toString().contains("file:///android_asset")) {
                            try{
                                InputStream ims = getAssets().open(ImageName.replace("file:///android_asset/",""));
                                Bitmap bit = BitmapFactory.decodeStream(ims);
                                // Images are scaled to a square whose side is one tenth of the
                                // screen width in pixels, matching the button height set below.
                                // For example, 1080 px gives 108x108.
                                BitmapDrawable ob = new BitmapDrawable(Bitmap.createScaledBitmap(bit,widthPixels/10, widthPixels/10, false));
                                // setBackground exists only from API 16 (Jelly Bean). Older
                                // devices need the deprecated setBackgroundDrawable.
                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    b.setBackgroundDrawable(ob);
                                } else {
                                    b.setBackground(ob);
                                }
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            }catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        } else {
                            if (dir_exists(ImageName)) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inSampleSize = 1;
                                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                                BitmapDrawable ob = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, widthPixels/10, widthPixels/10, false));
                                if (sdk < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                                    b.setBackgroundDrawable(ob);
                                } else {
                                    b.setBackground(ob);
                                }
                                txt.setBackgroundColor(Color.parseColor("#44a7d4"));
                                txt.setTextColor(Color.WHITE);
                            } else {
                                b.setBackgroundColor(cur.getInt(cur.getColumnIndexOrThrow("COLORS")));
                                // Darkness is 1 minus the weighted luma of COLORS (0.299 R, 0.587
                                // G, 0.114 B) divided by 255. White gives 0 and gets black text.
                                // Pure red gives 1 - 76.2/255 ≈ 0.70 and gets white text.
                                double darkness = 1 - (0.299 * Color.red(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(cur.getInt(cur.getColumnIndexOrThrow("COLORS")))) / 255;
                                if (darkness < 0.5) {
                                    b.setTextColor(Color.BLACK);
                                } else {
                                    b.setTextColor(Color.WHITE);
                                }
                            }
                        }
                    } else {
                        b.setBackgroundColor(cur.getInt(cur.getColumnIndexOrThrow("COLORS")));
                        double darkness = 1 - (0.299 * Color.red(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(cur.getInt(cur.getColumnIndexOrThrow("COLORS")))) / 255;
                        if (darkness < 0.5) {
                            b.setTextColor(Color.BLACK);
                        } else {
                            b.setTextColor(Color.WHITE);
                        }
                    }
                } else {
                    b.setBackgroundColor(cur.getInt(cur.getColumnIndexOrThrow("COLORS")));
                    double darkness = 1 - (0.299 * Color.red(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(cur.getInt(cur.getColumnIndexOrThrow("COLORS")))) / 255;
                    if (darkness < 0.5) {
                        b.setTextColor(Color.BLACK);
                    } else {
                        b.setTextColor(Color.WHITE);
                    }
                }
                b.setHeight(widthPixels / 10);
                b.setWidth(100);
                txt.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
                b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
                // Setting width through the layout params overrides the setWidth(100) above, so
                // the column width tracks widthPixels / 10.
                ViewGroup.LayoutParams params2 = b.getLayoutParams();
                params2.width = widthPixels / 10;
                b.setPadding(3, 0, 3, 0);
                b.setLayoutParams(params2);

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click adds a new KITCHEN line with QTY "1" rather than raising the
                        // quantity on an existing line. Tapping twice gives two lines.
                        manageBlinkEffect(txt);
                        Cursor cur2 = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE id='" + v.getId() + "' ", null);
                        // The timestamp uses Locale.US so its digits and format stay the same
                        // whatever the device language, which keeps DATENOW text-sortable.
                        String datenow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        if (cur2.moveToFirst()) {
                            do {
                                // The table key is the activity title with commas turned into
                                // dots, for example "1,2" becomes "1.2". refreshticket must
                                // receive the same string so the ticket reloads the rows just
                                // inserted. PRICE is stored as text with tax already included.
                                // STATUS starts as the localized R.string.no value.
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."), cur2.getString(cur2.getColumnIndexOrThrow("NAME")), cur2.getString(cur2.getColumnIndexOrThrow("PRICE")), "1", datenow, "", getResources().getString(R.string.no)});
                                refreshticket(getTitle().toString().replace(",", "."));
                            } while (cur2.moveToNext());
                        }
                    }
                });

                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manageBlinkEffect(txt);
                        Cursor cur2 = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE id='" + v.getId() + "' ", null);
                        String datenow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
                        if (cur2.moveToFirst()) {
                            do {
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."), cur2.getString(cur2.getColumnIndexOrThrow("NAME")), cur2.getString(cur2.getColumnIndexOrThrow("PRICE")), "1", datenow, "", getResources().getString(R.string.no)});
                                refreshticket(getTitle().toString().replace(",", "."));
                            } while (cur2.moveToNext());
                        }
                    }
                });
            } while (cur.moveToNext());
        }
        cur.close();
        // pad the last row with empty cells
        if(count<colomn)
        {
            // Padding runs only when the whole result had fewer items than one row holds, so it
            // fills that single row up to colomn cells. With colomn 4 and count 1, r runs 0..2,
            // which adds three blank cells. A partly filled later row gets no padding.
            for(int r=0;r<=colomn-1-count;r++)
            {
                final Button b=new Button(this);
                final TextView txt = new TextView(this);
                tr.addView(b);
                tr2.addView(txt);
                LinearLayout.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.FILL_PARENT);
                params.setMargins(1, 1, 1, 0);
                LinearLayout.LayoutParams paramsTXT = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.FILL_PARENT);
                paramsTXT.setMargins(1, 0, 1, 1);
                b.setLayoutParams(params);
                txt.setLayoutParams(paramsTXT);
                b.setHeight(widthPixels/10);
                b.setWidth(100);
                ViewGroup.LayoutParams params2 = b.getLayoutParams();
                params2.width = widthPixels/10;
                b.setPadding(3, 0, 3, 0);
                b.setLayoutParams(params2);
                txt.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.BOTTOM);
                b.setGravity(Gravity.CENTER_HORIZONTAL |Gravity.TOP);
            }
        }
    }

    /**
     * Rebuilds the grid as a fixed three-column list of the categories whose SUBCAT equals id.
     * Tapping a category calls product_selected with that category's id.
     */
    public void SelectSubCat(final int id) {
        final TableLayout tl = (TableLayout)findViewById(R.id.tables2);
        tl.removeAllViews();
        tl.setColumnStretchable(0, true);
        tl.setColumnStretchable(1, true);
        tl.setColumnStretchable(2, true);

        int col=0;int count=0;
        // The ordering follows the same rule as the product grid: numeric ORDERS first, then NAME.
        Cursor cur=mydb.rawQuery( "SELECT * FROM CATEGORY WHERE SUBCAT='"+id+"' ORDER BY CAST(ORDERS as integer),NAME ASC ", null );

        TableRow tr=new TableRow(this);
        if (cur.moveToFirst()) {
            do {
                count++;
                if(col==0)
                {
                    tl.addView(tr, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                // A new row starts when the fourth item arrives, so each row holds exactly three
                // buttons.
                if(col==3)
                {
                    col=0;
                    tr=new TableRow(this);
                    tr.setLayoutParams(new TableRow.LayoutParams(
                            TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT));
                    tl.addView(tr, new TableLayout.LayoutParams(
                            TableLayout.LayoutParams.FILL_PARENT,
                            TableLayout.LayoutParams.FILL_PARENT));
                }
                col++;
                final Button b=new Button(this);
                Random rnd = new Random();
                final int ColorBack=Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                tr.addView(b);
                LinearLayout.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);
                b.setText(Html.fromHtml("<big>" + cur.getString(cur.getColumnIndexOrThrow("NAME")) +  "</big>"));
                b.setId(cur.getInt(cur.getColumnIndexOrThrow("id")));
                b.setBackgroundColor(cur.getInt(cur.getColumnIndexOrThrow("COLORS")));
                // This uses the same luma test as the product buttons: below 0.5 the background is
                // light and gets black text, otherwise white text.
                double darkness = 1-(0.299*Color.red(cur.getInt(cur.getColumnIndexOrThrow("COLORS")))+ 0.587*Color.green(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))) + 0.114*Color.blue(cur.getInt(cur.getColumnIndexOrThrow("COLORS"))))/255;
                if(darkness<0.5){
                    b.setTextColor(Color.BLACK);
                }
                else{
                    b.setTextColor(Color.WHITE);
                }
                b.setHeight(widthPixels / 10);
                b.setWidth(160);
                ViewGroup.LayoutParams params2 = b.getLayoutParams();
                // Category buttons are 40 px wider than product buttons. For example, 1080 px
                // gives 148 px.
                params2.width = widthPixels / 10+40;
                b.setPadding(3, 0, 3, 0);
                b.setLayoutParams(params2);
                b.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);

                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        product_selected(v.getId());
                    }
                });
            } while (cur.moveToNext());
        }
        cur.close();
        // pad the last row with empty buttons
        if(count<3)
        {
            // As with products, padding applies only when there are fewer than three categories in
            // total, bringing the single row up to three. For example, count 1 adds two blanks.
            // With count 0 it adds three blanks to a row that was never attached.
            for(int r=0;r<=2-count;r++)
            {
                final Button b=new Button(this);
                tr.addView(b);
                LinearLayout.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT ,TableRow.LayoutParams.WRAP_CONTENT);
                params.setMargins(2, 2, 2, 2);
                b.setLayoutParams(params);
                // Filler buttons are 40 px taller than the real ones (widthPixels / 10), so a
                // padded row is taller than an unpadded one.
                b.setHeight(widthPixels /10+40);
                b.setWidth(160);
                ViewGroup.LayoutParams params2 = b.getLayoutParams();
                params2.width = widthPixels / 10+40;
                b.setPadding(3, 0, 3, 0);
                b.setLayoutParams(params2);
            }
        }
    }

}
