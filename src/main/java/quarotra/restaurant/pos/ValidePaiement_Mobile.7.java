package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValidePaiement_Mobile extends Dialog implements android.view.View.OnClickListener {

    public Map<String, String> Paiement_methods;
    public String User;
    public EditText change;
    public DecimalFormat formatter;
    private SQLiteDatabase mydb;

    private String maxlent = "17";
    private boolean Isbig = true;
    private String customers = null;
    private String your_message = ""; // FOOTER TEXT! $your_message

    // for usb receipt or temp
    private boolean Dshop = false; // print shop name
    private boolean Dadres = false; // print address
    private boolean Dtel = false; // print TEL
    private boolean Dtin = false; // print TIN
    private boolean Dtax = false;

    public Boolean drawer = false;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();

    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    // Default paper width
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;

    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;

    private String Sygns = "";
    private boolean vat = false;

    public Activity c;

    public String UsbPrinterFooter() {
        String imprime = "\n" + c.getResources().getString(R.string.paiementm) + "\n";
        // The totals block is built but not part of the returned footer
        String totalsBlock = "";
        // The comparison is by reference, not by value: the subtotal and tax lines appear only
        // when totals and subtotals are different String objects, even if their text is equal.
        if (totals != subtotals) {
            totalsBlock = totalsBlock + "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            totalsBlock = totalsBlock + "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }
        totalsBlock = totalsBlock + Tva();
        totalsBlock = totalsBlock + "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " " + Sygns;

        Calendar date = Calendar.getInstance();
        int sec = date.get(Calendar.SECOND);
        int min = date.get(Calendar.MINUTE);
        int heure = date.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String formattedDate = df.format(Calendar.getInstance().getTime());

        Cursor cursors;
        if (vat) {
            // With vat on, each price is divided by 1 + TVARATE to give the amount before tax,
            // e.g. 12.00 at a rate of 0.20 gives 10.00. Items with no matching PRODUCTS row drop
            // out of the join.
            cursors = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        } else {
            cursors = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        }

        int i = 0;
        // Item lines are built but not part of the returned footer; only the item count is kept
        String lines = "";
        // An order with no KITCHEN rows leaves the item count i at 0 and the item lines empty.
        if (cursors.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    // A note containing '#' marks an item with supplements: its line price has the
                    // supplement amount from GetSupM taken off, and the supplement lines from
                    // GetSup follow it.
                    if (cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        lines += "\n" + Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")) - GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")) - GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))).doubleValue());
                    } else {
                        lines += "\n" + Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")));
                    }
                }

                // Only widths 58 and 80 produce item lines; any other PrinterWidth leaves them
                // empty while the item count still adds up.
                if (PrinterWidth == 80) {
                    if (cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        lines += "\n" + Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")) - GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE")) - GetSupM(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY"))).doubleValue()) + " " + Sygns;
                    } else {
                        lines += "\n" + Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cursors.getString(cursors.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")) + WidthLine(cursors.getString(cursors.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cursors.getDouble(cursors.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;
                    }
                }
                if (cursors.getString(cursors.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    lines += GetSup(cursors.getString(cursors.getColumnIndexOrThrow("NAMECP")), cursors.getString(cursors.getColumnIndexOrThrow("NOTE")), cursors.getDouble(cursors.getColumnIndexOrThrow("QTY")));
                }
                // getInt truncates the summed quantity, so a fractional total such as 1.5 adds 1
                // to the count.
                i = i + cursors.getInt(cursors.getColumnIndexOrThrow("QTY"));

            } while (cursors.moveToNext());

        }
        cursors.close();

        // Each payment map holds the method name under "2" and the amount under "1". A comma
        // decimal separator is turned into a dot before parsing, e.g. "12,50" becomes 12.50. A
        // non-numeric amount makes parseDouble throw.
        for (int w = 0; w < Paiement_method.size(); w++) {
            Paiement_methods = Paiement_method.get(w);
            // A payment whose name matches the cash label sets drawer, and only then is the change
            // line added.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                // The accented letters are replaced one by one before upper casing, but the
                // padding is still measured on the original name length.
                imprime = imprime + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
                // The change line is skipped when the change field is empty; any other text must
                // parse as a number.
                if (change.getText().length()!=0)
                imprime = imprime + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))) + " " + Sygns;
            } else {
                imprime = imprime + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
            }

        }

        // The ticket header is built but not part of the returned footer
        String ticketHeader = "";
        String separation;
        if (PrinterWidth == 58) {
            // The table line is shown only when no customer is set.
            String table = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";
            separation = "- - - - - - - - - - - - - - - -";
            ticketHeader = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + table + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier) +  " : " + User + "  \n" + separation + "\n" + c.getResources().getString(R.string.itemst)  + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.amount) + "\n" + separation ;

        }

        if (PrinterWidth == 80) {
            separation = "- - - - - - - - - - - - - - - - - - - - - - - -";
            String table = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";
            ticketHeader = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + table + c.getResources().getString(R.string.dates) + formattedDate + "  \n" + c.getResources().getString(R.string.cashier)  + " : " + User + "  \n" + separation + "\n" + c.getResources().getString(R.string.itemst)  + "          " + c.getResources().getString(R.string.qty) + "             " + c.getResources().getString(R.string.amount) + "\n- - - - - - - - - - - - - - - - - - - - -";

        }
        String itemCount = "\n" + c.getResources().getString(R.string.itemsn) + i + "\n";

        // Centres the closing text on a line of header characters by left padding; with header 48
        // and a 10 character text the padding is (48 - 10) / 2 = 19.
        String footer = your_message + "\n\n" + WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) + c.getResources().getString(R.string.tnf);

        // Only a non-null, non-empty address is reshaped: when Dadres is false it is blanked,
        // otherwise centred on its own line. An empty address stays empty and a null one stays
        // null.
        if (!(Addrese != null && Addrese.length() == 0)) {
            if (!Dadres) Addrese = "";
            else
                if (Addrese != null) Addrese = '\n' + WidthLine2((header - Addrese.length()) / 2) + Addrese;
        } else Addrese = Addrese;

        // Same rule as the address: a non-empty phone is blanked unless Dtel is set, otherwise
        // centred after a line break.
        if (!(phone != null && phone.length() == 0)) {
            if (!Dtel) phone = "";
            else
                if (phone != null) phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
        } else phone = phone;

        // Same rule for the TIN, governed by Dtin.
        if (!(Tin != null && Tin.length() == 0)) {
            if (!Dtin) Tin = "";
            else
                if (Tin != null) Tin = '\n' + WidthLine2((header - Tin.length()) / 2) + Tin;
        } else Tin = Tin;

        // A null address, phone or TIN that skipped the blocks above is concatenated as the text
        // "null".
        String contact = Addrese + phone + Tin + "\n\n";

        Delivery();
        getKitchenNum();
        // The returned footer is only the payment lines and the closing text; the totals block,
        // item lines, ticket header, item count and contact block are built above but left out.
        String result = imprime + footer + "\n\n";
        // The padding computed here is thrown away; the shop name is printed by UsbPrinterShop
        // instead.
        if (Shop != null && Shop.length() != 0) WidthLine2((Hshop - Shop.length()) / 2);
        return result;
    }

    // **************************** return Shop

    public String UsbPrinterShop() {

        String shopLine = "";
        // A null Shop gives an empty line. The centring uses Hshop, the width of the large font,
        // not header.
        if (Shop != null) {
            shopLine = WidthLine2((Hshop - Shop.length()) / 2) + Shop;
        }
        // The shop line is printed only when Dshop and Isbig are both set.
        if (!Dshop) shopLine = "";
        if (!Isbig) shopLine = "";
        return shopLine;
    }

    // **********************************PAY return
    public String UsbPrinterPay() {
        String paiement = c.getResources().getString(R.string.paiementm);
        String subtotalLine = "";
        String taxLine = "";

        // Reference comparison, as in UsbPrinterFooter; subtotals and taxes must not be null when
        // the objects differ.
        if (totals != subtotals) {
            subtotalLine = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            taxLine = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }
        // With Dtax off, the subtotal and tax lines are dropped, but the Tva() text is still
        // returned.
        if (!Dtax) {
            subtotalLine = "";
            taxLine = "";
        }

        return subtotalLine + Tva() + taxLine;
    }

    // **************************** return total

    public String UsbPrinterTotal() {

        // The total starts after a blank line and is padded with a minimum width of 1, so it sits
        // almost right after the label.
        String to_print = "\n\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " " + Sygns;
        to_print += "\n";

        return to_print;

    }

    /**
     * Returns true only when y is non-empty and contains x. A null y throws inside the try and
     * yields false.
     */
    public boolean hexChecker(char x, String y) {
        Boolean result = false;
        boolean checker = false;
        try {

            if (y.length() != 0) {
                if (y.indexOf(x) > -1) {
                    result = true;

                }

            }
        } catch (NullPointerException en) {
            result = checker;
        }
        return result;
    }

}
