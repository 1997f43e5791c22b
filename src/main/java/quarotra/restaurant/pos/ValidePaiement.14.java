package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Normalizer;
import java.util.Locale;

/**
 * Receipt dialog that builds the payment and total sections of a receipt as text and streams order
 * lines to a Bluetooth printer as bitmaps. The SQL helpers here swallow their exceptions and fall
 * back to their starting values.
 */
public class ValidePaiement extends Dialog implements View.OnClickListener {

    public Activity c;
    public String maxlent = "17";
    public boolean isorder = true;
    public String Message_Note = "";
    public DecimalFormat formatter;
    private String pin = "", activecode = "", your_message = "";
    private boolean Dshop = false, Dadres = false, Dtel = false, Dtin = false, Dtax = false, Dttax = false;

    public String tables = null, subtotals = null, taxes = null, totals = null;
    public int header = 48, PrinterWidth = 80;
    private String Sygns = "";
    private String money = "#0.00";
    private boolean vat = false;
    private SQLiteDatabase mydb;
    private BluetoothSocket mBluetoothSocket;

    /**
     * Reads the display switches from TAXST. Each known DVALUE keyword turns on one section, and
     * DOKITCHEN turns isorder off. Any other row is taken as the footer message with "DOM"
     * removed. If there are several such rows, the last one read wins.
     */
    public void GetShop() {
        Cursor opera = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (opera.moveToFirst()) {
            while (!opera.isAfterLast()) {
                if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")) {
                    isorder = false;
                } else if (opera.getString(opera.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else {
                    your_message = opera.getString(opera.getColumnIndexOrThrow("DVALUE")).replace("DOM", "");
                }
                opera.moveToNext();
            }
        }
        // Pads the footer so it sits centred on a line of header characters. For example, with
        // header 48 and a 20-character message, ln is (48 - 20) / 2 = 14.
        if (!your_message.isEmpty()) {
            int ln = (header - your_message.length()) / 2;
            your_message = "\n"
                    + "\n" + WidthLine2(ln) + your_message;
        }
        // The customer note goes ahead of the footer, with single quotes turned into spaces. When
        // there is no footer, a trailing newline closes the block instead.
        if (!Message_Note.isEmpty()) {

            if (!your_message.isEmpty()) {
                your_message = "\n"
                        + "\n" + c.getResources().getString(R.string.customernote2) + " :"
                        + "\n" + Message_Note.replace("'", " ")
                        + your_message;
            } else {
                your_message = "\n"
                        + "\n" + c.getResources().getString(R.string.customernote2) + " :"
                        + "\n" + Message_Note.replace("'", " ")
                        + "\n";
            }
        }
        // The cursor is closed only after the message is built; nothing between here and the loop
        // reads it.
        opera.close();
    }

    /**
     * Builds the per-rate tax breakdown for the current table. It returns "" when Dttax is off.
     */
    public String Tva() {
        String cl = "";
        if (Dttax) {
            cl = "\n"
                    + "\n" + c.getResources().getString(R.string.dttax) + "  **************"
                    + "\n" + WidthLine(c.getResources().getString(R.string.sb).length(), 16) + c.getResources().getString(R.string.sb) + "      " + WidthLine(c.getResources().getString(R.string.tot).length(), 7) + c.getResources().getString(R.string.tot) + "\n";
            // Uses US symbols so the rate always prints with a dot before the decimals, whatever
            // the device locale.
            DecimalFormat frmt = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            // One row per tax rate, holding the summed tax-inclusive price of the table's kitchen
            // lines at that rate.
            Cursor category = mydb.rawQuery("SELECT SUM(KITCHEN.PRICE) AS PRICE,PRODUCTS.TVARATE FROM KITCHEN,PRODUCTS WHERE KITCHEN.TABLES='" + String.valueOf(tables).replace("'", "''") + "' AND KITCHEN.NAME=PRODUCTS.NAME GROUP BY PRODUCTS.TVARATE ORDER BY KITCHEN.id ASC ", null);
            try {
                if (category.moveToFirst()) {
                    while (!category.isAfterLast()) {
                        // TVARATE is stored as a fraction, so 0.10 prints as 10.00 before
                        // trimming.
                        Double vt = (category.getDouble(category.getColumnIndexOrThrow("TVARATE")) * 100);
                        // Prices include tax: split each rate's total into net amount and tax part
                        Double VTT = category.getDouble(category.getColumnIndexOrThrow("PRICE")) / (category.getDouble(category.getColumnIndexOrThrow("TVARATE")) + 1);
                        // The tax part is the gross minus the net. For example, PRICE 110 at
                        // TVARATE 0.10 gives a net of 110 / 1.10 = 100 and tax of 10.
                        Double VTTT = category.getDouble(category.getColumnIndexOrThrow("PRICE")) - VTT;
                        // The replace chain drops the trailing zero of the rate: "10.00%" becomes
                        // "10%" and "5.50%" becomes "5.5%". The same trimmed text is used both for
                        // measuring the padding and for printing.
                        cl = cl + WidthLine((frmt.format(vt) + "%").replace(".00%", "%").replace(".50%", ".5%").replace(".10%", ".1%").replace(".20%", ".2%").replace(".30%", ".3%").replace(".40%", ".4%").replace(".60%", ".6%").replace(".70%", ".7%").replace(".80%", ".8%").replace(".90%", ".9%").length(), 3) + (frmt.format(vt) + "%").replace(".00%", "%").replace(".50%", ".5%").replace(".10%", ".1%").replace(".20%", ".2%").replace(".30%", ".3%").replace(".40%", ".4%").replace(".60%", ".6%").replace(".70%", ".7%").replace(".80%", ".8%").replace(".90%", ".9%") + "  " + WidthLine(formatter.format(VTT).length(), 10) + formatter.format(VTT) + "      " + WidthLine(formatter.format(VTTT).length(), 7) + formatter.format(VTTT) + "\n";
                        category.moveToNext();
                    }

                }
                category.close();
            } catch (Exception e) {
            }
            if (cl != "") {
                cl = cl + "\n******************************";
            }
        }
        return cl;
    }

    /**
     * Returns the purchase cost of qtes units as a negative number, so callers can add it to a
     * sale amount. For example, PRICEBUY 3.5 with qty 2 gives -7.0. With no matching product it
     * gives -0.0. If several rows match, the last one read wins.
     */
    public Double BuyPrice(String names, Double qtes) {
        Double allprice = 0.00D;
        try {
            Cursor delete = mydb.rawQuery("SELECT PRICEBUY FROM PRODUCTS WHERE NAME='" + names.replace("'", "''") + "' ", null);
            if (delete.moveToFirst()) {
                while (!delete.isAfterLast()) {
                    allprice = (delete.getDouble(delete.getColumnIndexOrThrow("PRICEBUY")) * qtes);
                    delete.moveToNext();
                }
            }
            delete.close();
        } catch (Exception e) {
        }
        return -1D * allprice;
    }

    /**
     * Prints every kitchen line of the current table, one bitmap per line. Only printer widths 58
     * and 80 produce item lines; any other width prints only the supplement lines.
     */
    public void iSImages(String printername) {
        try {
            Cursor delete;
            // substr(NAME, 0, maxlent) in SQLite starts before the first character, so a long name
            // keeps maxlent - 1 characters (16 for the default "17"). NAMECP keeps the full name
            // for the supplement lookup.
            if (!vat) {
                delete = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES='" + tables.replace("'", "''") + "' GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", null);
            } else {
                // With VAT on, each line price is turned into its net amount by dividing by 1 +
                // TVARATE. Only products that have a PRODUCTS row are listed.
                delete = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES='" + tables.replace("'", "''") + "' GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", null);
            }
            if (delete.moveToFirst()) {
                while (!delete.isAfterLast()) {
                    if (PrinterWidth == 58) {
                        // A NOTE containing "#" marks a line with supplements. Their price, from
                        // GetSupM, is taken out of the line price so it is not counted twice.
                        if (delete.getString(delete.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                            // Names are NFD-normalised and stripped of non-ASCII characters, so
                            // accents drop out ("café" becomes "cafe"). This keeps the column
                            // widths measured in plain characters.
                            Bitmap bs = Bitmap.createScaledBitmap(textAsBitmap(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + delete.getDouble(delete.getColumnIndexOrThrow("QTY")) + WidthLine(delete.getString(delete.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE")) - GetSupM(delete.getString(delete.getColumnIndexOrThrow("NAME")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE")) - GetSupM(delete.getString(delete.getColumnIndexOrThrow("NAME")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))).doubleValue()), 250f, Color.parseColor("#000000")), 350, 18, true);
                            if (bs != null) {
                                byte[] data = Utils.decodeBitmap(bs);
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    // The one-second pause after each line gives the printer time
                                    // to take in the bitmap before the next write.
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    // Restores the interrupt flag so callers can still see the
                                    // interruption.
                                    Thread.currentThread().interrupt();
                                }
                            }
                        } else {

                            Bitmap cs = Bitmap.createScaledBitmap(textAsBitmap("\n" + Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + delete.getDouble(delete.getColumnIndexOrThrow("QTY")) + WidthLine(delete.getString(delete.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE"))), 250f, Color.parseColor("#000000")), 350, 18, true);
                            if (cs != null) {
                                byte[] data = Utils.decodeBitmap(cs);
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }
                    // The 80 mm layout uses wider columns, scales to 550x20 instead of 350x18, and
                    // appends the currency sign.
                    if (PrinterWidth == 80) {
                        if (delete.getString(delete.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                            Bitmap bs = Bitmap.createScaledBitmap(textAsBitmap("\n" + Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + delete.getDouble(delete.getColumnIndexOrThrow("QTY")) + WidthLine(delete.getString(delete.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE")) - GetSupM(delete.getString(delete.getColumnIndexOrThrow("NAME")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE")) - GetSupM(delete.getString(delete.getColumnIndexOrThrow("NAME")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))).doubleValue()) + " " + Sygns, 250f, Color.parseColor("#000000")), 550, 20, true);
                            if (bs != null) {
                                byte[] data = Utils.decodeBitmap(bs);
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        } else {

                            Bitmap cs = Bitmap.createScaledBitmap(textAsBitmap("\n" + Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(delete.getString(delete.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + delete.getDouble(delete.getColumnIndexOrThrow("QTY")) + WidthLine(delete.getString(delete.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(delete.getDouble(delete.getColumnIndexOrThrow("PRICE"))) + " " + Sygns, 250f, Color.parseColor("#000000")), 550, 20, true);
                            if (cs != null) {
                                byte[] data = Utils.decodeBitmap(cs);
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }

                    // The supplement detail line is sent only when printername is "B". It is still
                    // rendered for other printers.
                    if (delete.getString(delete.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        Bitmap cdl = Bitmap.createScaledBitmap(textAsBitmap(GetSup(delete.getString(delete.getColumnIndexOrThrow("NAMECP")), delete.getString(delete.getColumnIndexOrThrow("NOTE")), delete.getDouble(delete.getColumnIndexOrThrow("QTY"))), 250f, Color.parseColor("#000000")), 550, 20, true);
                        if (cdl != null) {
                            byte[] data = Utils.decodeBitmap(cdl);
                            if (printername.equalsIgnoreCase("B")) {
                                printText2(data);
                                printText2("\n".getBytes());
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException ex) {
                                    Thread.currentThread().interrupt();
                                }
                            }
                        }
                    }
                    // The return value is discarded, so this call has no effect on the output.
                    delete.getInt(delete.getColumnIndexOrThrow("QTY"));
                    delete.moveToNext();
                }
            }
            delete.close();
        } catch (Exception e) {
        }
    }
    /**
     * Sends raw bytes over the connected socket. IO failures are logged and the line is lost.
     */
    private void printText2(byte[] msg) {
        try {
            OutputStream opstream = null;
            opstream = mBluetoothSocket.getOutputStream();
            // Writes the bytes to the bluetooth device
            opstream.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Renders one line of text as a bitmap sized to fit the text exactly.
     */
    public Bitmap textAsBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.STROKE);
        // This overrides the STROKE set on the line above, so glyphs are drawn filled.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        // Putting the baseline at -ascent keeps the tops of the glyphs inside the bitmap.
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) (paint.measureText(text) + 0.5f); // round
        int height = (int) (baseline + paint.descent() + 0.5f);
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Gives the bitmap a white background so that only the text comes out dark; otherwise it
        // would be transparent.
        image.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(image);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }
    /**
     * Builds the subtotal, tax breakdown and taxes lines. With Dtax off, only the Tva() breakdown
     * remains.
     */
    public String UsbPrinterPay() {
        String subt = "";
        String tx = "";
        String str = c.getResources().getString(R.string.paiementm);
        if (totals != subtotals) {
            subt = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(this.subtotals.length(), 15) + this.subtotals + " " + Sygns;
            tx = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }
        if (!Dtax) {
            subt = "";
            tx = "";
        }
        str = subt + Tva() + tx;
        return str;
    }

    /**
     * Total line of the receipt, followed by a newline.
     */
    public String UsbPrinterTotal() {
        String ttl = "\n" + "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " " + Sygns;
        return ttl + "\n";
    }

    /**
     * Returns "Yes" when any START row is active, otherwise "No".
     */
    public String ActiveStar() {
        Cursor r = mydb.rawQuery("SELECT * FROM START  WHERE ACTIVE='Yes' LIMIT 1 ", null);
        String ch = "No";
        try {
            if (r.moveToFirst()) {
                while (!r.isAfterLast()) {
                    ch = r.getString(r.getColumnIndexOrThrow("ACTIVE"));
                    r.moveToNext();
                }
            }
            r.close();
        } catch (Exception e) {

        }
        return ch;
    }

    /**
     * Returns the waiter recorded for the current table, or "" if there is none.
     */
    public String ActiveWAITERUSERSs() {
        Cursor r = mydb.rawQuery("SELECT * FROM WAITERUSERS WHERE TABLES='" + String.valueOf(tables).replace("'", "''") + "' LIMIT 1 ", null);
        String ch = "";
        try {
            if (r.moveToFirst()) {
                while (!r.isAfterLast()) {
                    ch = r.getString(r.getColumnIndexOrThrow("WAITERUSERS"));
                    r.moveToNext();
                }
            }
            r.close();
        } catch (Exception e) {

        }
        return ch;
    }

    /**
     * The VAT flag is on only when the first VAT row reads "1". With no row it is off. On an
     * exception it keeps its previous value.
     */
    public boolean getVat() {
        try {
            Cursor delete = mydb.rawQuery("SELECT VAT FROM VAT LIMIT 1 ", null);
            if (delete.moveToFirst()) {
                while (!delete.isAfterLast()) {
                    if (delete.getString(delete.getColumnIndexOrThrow("VAT")).equalsIgnoreCase("1")) {
                        vat = true;
                    } else {
                        vat = false;
                    }
                    delete.moveToNext();
                }
            } else {
                vat = false;
            }
            delete.close();
        } catch (Exception e) {
        }
        return vat;
    }

    /**
     * Returns REST from the last PERIOD_CLOUD row, or 0 when the table is empty.
     */
    public int GetPeriodCloud() {
        int l = 0;
        try {
            Cursor opera = mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD ", null);
            if (opera.moveToFirst()) {
                while (!opera.isAfterLast()) {
                    l = opera.getInt(opera.getColumnIndexOrThrow("REST"));
                    opera.moveToNext();
                }
            }
            opera.close();
        } catch (Exception e) {
        }
        return l;
    }

    /**
     * Multi-device mode is on whenever MULTIDEVICE has at least one row.
     */
    public boolean getCldMulti() {
        boolean vis = false;
        try {
            Cursor opera = mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);
            if (opera.moveToFirst()) {
                while (!opera.isAfterLast()) {
                    vis = true;
                    opera.moveToNext();
                }
            }
            opera.close();
        } catch (Exception e) {
        }
        return vis;
    }
    /**
     * Reports false when there is no active network or when the service lookup returns null.
     */
    private boolean isOnline(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()) {
                return true;
            }
            return false;
        } catch (NullPointerException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The last DEVISE_APP row wins. Both fields stay "" when the table is empty.
     */
    public void getPin() {
        try {
            Cursor opera = mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP ", null);
            if (opera.moveToFirst()) {
                while (!opera.isAfterLast()) {
                    pin = opera.getString(opera.getColumnIndexOrThrow("PIN"));
                    activecode = opera.getString(opera.getColumnIndexOrThrow("ACTIVATECODE"));
                    opera.moveToNext();
                }
            }
            opera.close();
        } catch (Exception e) {
        }
    }

    /**
     * Returns the room name for a place, falling back to the bar label when the place is not
     * found.
     */
    public String GetFloor(String place) {
        String floors = c.getResources().getString(R.string.bar);
        try {
            Cursor floor;
            floor = mydb.rawQuery("SELECT NAME FROM SALES WHERE  id in (SELECT PLACES FROM PLACES WHERE NAME='" + place.replace("'", "''") + "' LIMIT 1) ", null);
            if (floor.moveToFirst()) {
                while (!floor.isAfterLast()) {
                    floors = floor.getString(floor.getColumnIndexOrThrow("NAME"));
                    floor.moveToNext();
                }
            }
            floor.close();
        } catch (Exception e) {
        }
        return floors;
    }

    /**
     * Returns the product's category name, or "Not Defined" when it is not found.
     */
    public String GetCategory(String product) {
        String categ = "Not Defined";
        try {
            Cursor floor;
            floor = mydb.rawQuery("SELECT NAME FROM CATEGORY WHERE  id in (SELECT CATEGORY FROM PRODUCTS WHERE NAME='" + product.replace("'", "''") + "' LIMIT 1) ", null);
            if (floor.moveToFirst()) {
                while (!floor.isAfterLast()) {
                    categ = floor.getString(floor.getColumnIndexOrThrow("NAME"));
                    floor.moveToNext();
                }
            }
            floor.close();
        } catch (Exception e) {
        }
        return categ;
    }
}
