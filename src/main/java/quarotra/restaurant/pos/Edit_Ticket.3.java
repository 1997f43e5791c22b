package quarotra.restaurant.pos;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Edit_Ticket extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    private SQLiteDatabase mydb;
    TextView totals;
    TextView noitems;
    TextView tax;
    TextView sub;
    private int widthPixels;
    float widthDp;
    float heightDp;
      private float smallestWidth;
    private String money;
    ArrayList<Mobile> mobiles;
    public ListView myListView;
    private EditText BarCode;
    private DecimalFormat formatter;
    private String SIGNS, SIGNSR;
    private int roles;

    public void refreshticket(String tag) {

        mobiles.clear();
        Double  holyd = 0.00;

         double total=0.00;


         roles();


        // All three labels start at the formatted zero because the loop reads each label back and
        // adds to it. Without this reset, the amounts from the previous refresh would carry over.
        sub.setText(formatter.format(total));
        totals.setText(formatter.format(total));
        tax.setText(formatter.format(total));

        Cursor crs_category = mydb.rawQuery("SELECT * FROM KITCHEN WHERE TABLES=? ", new String[]{tag.toString().replace(",", ".")});



        if (crs_category.moveToFirst()) {
            do {
                // Reset for every row, so a flagged row never affects the rows after it.
                holyd=0.0;


                // A row whose NAME contains the extra_holy or disc resource text keeps its price
                // in holyd. That keeps it out of the subtotal and takes it out of the tax figure
                // below.
                if(crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.extra_holy)) || crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).contains(getResources().getString(R.string.disc))) {

                    // The price is rounded through the formatter before parsing, so holyd matches
                    // what the labels show. This parse does not swap a comma for a dot, unlike the
                    // others.
                    holyd = Double.parseDouble(formatter.format( crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE"))));
                }


                Mobile mobile = new Mobile();
                mobile.setName(crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")));





                if(crs_category.getString(crs_category.getColumnIndexOrThrow("STATUS")).equalsIgnoreCase(getResources().getString(R.string.no))) {



                }

                mobile.setStatus(crs_category.getString(crs_category.getColumnIndexOrThrow("STATUS")));
                mobile.setNote(crs_category.getString(crs_category.getColumnIndexOrThrow("NOTE")));
                mobile.setQty(crs_category.getDouble(crs_category.getColumnIndexOrThrow("QTY")));
                mobile.setPrepared(crs_category.getString(crs_category.getColumnIndexOrThrow("COOKED")));


                try {
                    // The price is rounded through the formatter and the comma is turned into a
                    // dot. If the text still fails to parse, the raw column value is stored
                    // instead.
                    mobile.setPrice(Double.parseDouble(formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE"))).toString().replace(",", ".")));
                }catch(NumberFormatException ignored) {
                    mobile.setPrice( crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")));
                }

              mobile.setSigns("");


                mobile.setMoney(money);
                mobiles.add(mobile);
                // A new adapter is built on every row and set below, so the list always shows
                // every row read so far.
                NewItemsAdapterET adapter = new NewItemsAdapterET(this, mobiles);


                if(holyd==0) {
                    // Adds the net part of the price to the subtotal by removing tax: a price of
                    // 12.00 at a Tva rate of 0.20 adds 12.00 / 1.20 = 10.00. Rows flagged as holyd
                    // are left out of the subtotal.
                    sub.setText(formatter.format(Double.parseDouble( sub.getText().toString().replace(",", ".")) + (mobile.getPrice() / (Tva(crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))) + 1))));
                }


                // The running total is kept only as label text. Each row parses the text back
                // after turning a comma into a dot, so the formatter's output must stay parseable
                // that way.
                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+mobile.getPrice()));

                // Tax is whatever the total holds beyond the subtotal, less holyd. For example, a
                // total of 12.00, a subtotal of 10.00 and holyd 0 give a tax of 2.00. This line is
                // recomputed on every row, so only the value from the last row stays on screen.
                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))-holyd));


                myListView.setAdapter(adapter);
                noitems.setText("x" + GetCountItem());


            } while (crs_category.moveToNext());
            // Scrolls to the last ticket line, so the newest item stays in view.
            myListView.setSelection(myListView.getCount() -1);
        } else {

              // With no KITCHEN rows for this table, the labels stay at zero and only the count
              // text changes.
              noitems.setText(getResources().getString(R.string.nosales));
        }
        crs_category.close();


        // Focus goes back to the barcode field, and the field is emptied for the next scan.
        BarCode.requestFocus();
        BarCode.setText(null);

    }



    /**
     * Returns the TVARATE of the product named here. When several rows match, the last one wins.
     * When none match, it returns 0, so the price is taken as already net.
     */
    public Double Tva(String products) {
        Double return_final = 0.00;

        Cursor crs_category = mydb.rawQuery("SELECT TVARATE FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(products)});
        if (crs_category.moveToFirst()) {
            do {




                return_final = crs_category.getDouble(crs_category.getColumnIndexOrThrow("TVARATE"));




            } while (crs_category.moveToNext());
        }
        crs_category.close();
        return return_final;
    }

    /**
     * Rebuilds the product grid for one category. Each product takes one cell in a pair of rows: a
     * button in the upper row and a price label in the lower row.
     */
    public void product_selected(int get_product_cat) {

        TableLayout stk = findViewById(R.id.tables2);
        stk.removeAllViews();

        stk.setColumnStretchable(0, true);
        stk.setColumnStretchable(1, true);
        stk.setColumnStretchable(2, true);
        stk.setColumnStretchable(3, true);


        int maxcol=4;



        // The smaller of the two dp sizes sets the column count. A value above 500 allows 5
        // columns; anything else keeps 4.
        smallestWidth = Math.min(widthDp, heightDp);
        if (smallestWidth > 500) {
            stk.setColumnStretchable(4, true);
            maxcol=5;

        }



        // Prices shown on the grid include tax: PRICESELL*(1+TVARATE), so 10.00 at a rate of 0.20
        // shows as 12.00. Rows come ordered by ORDERS read as an integer, then by NAME.
        Cursor crs_category = mydb.rawQuery("SELECT REF,id,NAME,COLORS,(PRICESELL*(1+TVARATE)) AS PRICE FROM PRODUCTS WHERE VISIBLES='1'  AND CATEGORY='"+get_product_cat+"' ORDER BY CAST(ORDERS as integer),NAME ASC ", null);
        TableRow row = new TableRow(this);
        TableRow row2 = new TableRow(this);

        int count=0;
        if (crs_category.moveToFirst()) {
            // c counts the cells in the current row pair, while count counts all products.
            int c = 0; // counter
            do {
                count = count + 1;

                // The first row pair is only attached to the table once there is at least one
                // product.
                if (c == 0) {
                    stk.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

                    stk.addView(row2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));

                }
                // When a row pair holds maxcol cells, a fresh pair is started. With 4 columns, the
                // 5th product opens the second pair.
                if (c == maxcol) {
                    row = new TableRow(this);
                    row2 = new TableRow(this);
                    row.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    row2.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                    stk.addView(row, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    stk.addView(row2, new TableLayout.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.FILL_PARENT));
                    c = 0;
                }
                c += 1;


                final Button Button01 = new Button(this);
                final TextView Button02 = new TextView(this);

                Random rnd = new Random();
                Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                row.addView(Button01);
                row2.addView(Button02);

                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                params.setMargins(1, 1, 1, 0);
                TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                params2.setMargins(1, 0, 1, 1);



                Button01.setLayoutParams(params);
                Button02.setLayoutParams(params2);

                // Names of 11 or more characters are cut to their first 9 characters when they are
                // shown in the label under an image. Shorter names are shown in full.
                if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() >= 11) {
                    if (crs_category.getString(crs_category.getColumnIndexOrThrow("REF")) != null) {

                        String image_path = crs_category.getString(crs_category.getColumnIndexOrThrow("REF"));
                        // A REF that points into the app's assets always counts as an image. Any
                        // other REF counts only when dir_exists accepts the path.
                        if (image_path.toString().contains("file:///android_asset")) {

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).substring(0, 9)+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                            } else {
                                Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).substring(0, 9)+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                            }

                            Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                            Button02.setTextColor(Color.WHITE);
                        } else {

                            if (dir_exists(image_path)) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).substring(0, 9)+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                } else {
                                    Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")).substring(0, 9)+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);
                            } else {
                                // Without an image, the name goes on the button itself and the
                                // label shows only the price.
                                if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 9) {
                                    if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 3) {

                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        } else {
                                            Button01.setText(Html.fromHtml("<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        }

                                    } else {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Button01.setText(Html.fromHtml("<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        } else {
                                            Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                                        }

                                    }

                                } else {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                                    } else {
                                        Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                                    }

                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                } else {
                                    Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);

                            }
                        }
                    } else {
                        if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 9) {
                            if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 3) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                } else {
                                    Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                }

                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                } else {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                                }

                            }

                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>" ));
                            } else {
                                Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                            }

                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            Button02.setText(Html.fromHtml( "&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR ));
                        } else {
                            Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                        }

                        Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                        Button02.setTextColor(Color.WHITE);

                    }

                } else {
                    if (crs_category.getString(crs_category.getColumnIndexOrThrow("REF")) != null) {

                        String image_path = crs_category.getString(crs_category.getColumnIndexOrThrow("REF"));


                        String uppercase = image_path.toString();
                        if (uppercase.contains("file:///android_asset")) {

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                            } else {
                                Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                            }

                            Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                            Button02.setTextColor(Color.WHITE);
                        } else {

                            if (dir_exists(image_path)) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                } else {
                                    Button02.setText(Html.fromHtml("&nbsp;"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"<br/>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                }

                            } else {
                                if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 9) {
                                    if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 3) {

                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        } else {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        }

                                    } else {
                                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        } else {
                                            Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                        }

                                    }

                                } else {
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                        Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                    } else {
                                        Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                    }

                                }
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                } else {
                                    Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);

                            }
                        }
                    } else {
                        if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 9) {
                            if ((crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))).length() <= 3) {

                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                } else {
                                    Button01.setText(Html.fromHtml(  "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                }

                            } else {
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                } else {
                                    Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                                }

                            }

                        } else {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                                Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                            } else {
                                Button01.setText(Html.fromHtml( "<big>"+crs_category.getString(crs_category.getColumnIndexOrThrow("NAME"))+"</big>"));
                            }

                        }
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            Button02.setText(Html.fromHtml( "&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR ));
                        } else {
                            Button02.setText(Html.fromHtml("&nbsp;<br>"+SIGNS+" "+formatter.format(crs_category.getDouble(crs_category.getColumnIndexOrThrow("PRICE")))+" "+SIGNSR));
                        }

                        Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                        Button02.setTextColor(Color.WHITE);

                    }

                }

                // Both views carry the product id, so either click handler can look up the product
                // from v.getId().
                Button01.setId(crs_category.getInt(crs_category.getColumnIndexOrThrow("id")));
                Button02.setId(crs_category.getInt(crs_category.getColumnIndexOrThrow("id")));

                if (crs_category.getString(crs_category.getColumnIndexOrThrow("REF")) != null) {
                    Bitmap bitmap;
                   final int sdk = Build.VERSION.SDK_INT;

                    File imgFile = new File(crs_category.getString(crs_category.getColumnIndexOrThrow("REF")));

                    // A REF whose absolute path is "/null" is treated as having no image and falls
                    // back to the stored color.
                    if (!imgFile.getAbsolutePath().equalsIgnoreCase("/null")) {
                        String image_path = crs_category.getString(crs_category.getColumnIndexOrThrow("REF"));

                        String uppercase = image_path.toString();
                        if (uppercase.contains("file:///android_asset")) {

                            try {
                                InputStream ims = getAssets().open(image_path.replace("file:///android_asset/", ""));
                                bitmap = BitmapFactory.decodeStream(ims);
                                // The image is scaled to a square one tenth of the screen width:
                                // 1080 pixels gives 108 by 108.
                                BitmapDrawable background = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, (int) widthPixels / 10, (int) widthPixels / 10, false));

                                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setBackgroundDrawable(background);
                                } else {
                                    Button01.setBackground(background);
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        } else {

                            File imgFil = new File(image_path);

                            if (dir_exists(image_path)) {

                                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                                bmOptions.inSampleSize = 1;

                                bitmap = BitmapFactory.decodeFile(imgFil.getAbsolutePath(), bmOptions);
                                BitmapDrawable background = new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, (int) widthPixels / 10, (int) widthPixels / 10, false));

                                if (sdk < Build.VERSION_CODES.JELLY_BEAN) {
                                    Button01.setBackgroundDrawable(background);
                                } else {
                                    Button01.setBackground(background);
                                }

                                Button02.setBackgroundColor(Color.parseColor("#44a7d4"));
                                Button02.setTextColor(Color.WHITE);} else {

                                Button01.setBackgroundColor(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")));
                                // Darkness is 1 minus the weighted luminance 0.299R + 0.587G +
                                // 0.114B over 255. White gives 0 and gets black text; black gives
                                // 1 and gets white text; the split is at 0.5.
                                double darkness = 1-(0.299 * Color.red(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))  + 0.587 * Color.green	(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))	+ 0.114 * Color.blue(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS"))))/255;
                                if( darkness<0.5)
                                {
                                    Button01.setTextColor(Color.BLACK);
                                }
                                else if( darkness>=0.5){
                                    Button01.setTextColor(Color.WHITE);

                                }
                            }
                        }
                    } else {
                        Button01.setBackgroundColor(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")));
                        double darkness = 1-(0.299 * Color.red(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))  + 0.587 * Color.green	(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))	+ 0.114 * Color.blue(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS"))))/255;
                        if( darkness<0.5)
                        {
                            Button01.setTextColor(Color.BLACK);
                        }
                        else if( darkness>=0.5){
                            Button01.setTextColor(Color.WHITE);

                        }
                    }

                } else {
                    Button01.setBackgroundColor(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")));
                    double darkness = 1-(0.299 * Color.red(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))  + 0.587 * Color.green	(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS")))	+ 0.114 * Color.blue(crs_category.getInt(crs_category.getColumnIndexOrThrow("COLORS"))))/255;
                    if( darkness<0.5)
                    {
                        Button01.setTextColor(Color.BLACK);
                    }
                    else if( darkness>=0.5){
                        Button01.setTextColor(Color.WHITE);

                    }
                }


                // The button is square, one tenth of the screen width on each side. The layout
                // width set below overrides setWidth(100).
                Button01.setHeight(widthPixels / 10);
                Button01.setWidth(100);
                Button02.setGravity(Gravity.BOTTOM | Gravity.CENTER);

                Button01.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);

                ViewGroup.LayoutParams lp = Button01.getLayoutParams();
                lp.width = widthPixels / 10;
                Button01.setPadding(3,0,3,0);

                Button01.setLayoutParams(lp);

                //button onclick listener
                Button01.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        manageBlinkEffect(Button02);


                        // Each click re-reads the product by id, so the price added to the ticket
                        // is the current tax-inclusive price.
                        Cursor crs_category = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE id='" + v.getId() + "' ", null);


                        // Locale.US keeps the digits of the timestamp in ASCII whatever the device
                        // language is.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date datenow = new Date();
                        String time_stamps = dateFormat.format(datenow);

                        if (crs_category.moveToFirst()) {
                            do {
                                // The window title is used as the table key, in the same
                                // comma-to-dot form that refreshticket queries. Each click adds
                                // one new line with QTY 1, an empty note and STATUS set to the
                                // "no" resource.
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."), crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")),crs_category.getString(crs_category.getColumnIndexOrThrow("PRICE")), "1", time_stamps,"",getResources().getString(R.string.no)});

                                // Reloads the ticket right after the insert, so the totals include
                                // the new line.
                                refreshticket(getTitle().toString().replace(",", "."));

                            } while (crs_category.moveToNext());


                        }
                    }
                });

                // Same behavior as the button above, so tapping the price label also adds the
                // product.
                Button02.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        manageBlinkEffect(Button02);


                        Cursor crs_category = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE id='" + v.getId() + "' ", null);


                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        Date datenow = new Date();
                        String time_stamps = dateFormat.format(datenow);

                        if (crs_category.moveToFirst()) {
                            do {
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."), crs_category.getString(crs_category.getColumnIndexOrThrow("NAME")),crs_category.getString(crs_category.getColumnIndexOrThrow("PRICE")), "1", time_stamps,"",getResources().getString(R.string.no)});

                                refreshticket(getTitle().toString().replace(",", "."));

                            } while (crs_category.moveToNext());


                        }
                    }
                });

            } while (crs_category.moveToNext());
        }
        crs_category.close();
        // Pads the first row pair with blank cells when there are fewer products than columns. A
        // count of 1 with 4 columns adds 3 blanks, so the cells keep the same width.
        if (count < maxcol) {
            // The loop runs maxcol - count times, since i goes from 0 to maxcol-1-count inclusive.
            for (int i = 0; i <= maxcol - 1 - count; i++) {

                final Button Button01 = new Button(this);
                final TextView Button02 = new TextView(this);

                row.addView(Button01);
                row2.addView(Button02);
                TableRow.LayoutParams params = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                params.setMargins(1, 1, 1, 0);
                TableRow.LayoutParams params2 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT);
                params2.setMargins(1, 0, 1, 1);


                Button01.setLayoutParams(params);
                Button02.setLayoutParams(params2);

                Button01.setHeight(widthPixels / 10);
                Button01.setWidth(100);
                ViewGroup.LayoutParams lp = Button01.getLayoutParams();
                lp.width = widthPixels / 10;
                Button01.setPadding(3,0,3,0);

                Button01.setLayoutParams(lp);
                Button02.setGravity(Gravity.BOTTOM | Gravity.CENTER);
                Button01.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            }
        }

    }
}
