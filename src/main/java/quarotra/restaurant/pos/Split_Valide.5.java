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

public class Split_Valide extends Dialog  implements android.view.View.OnClickListener {

    public Map<String, String> Paiement_methods;
    public EditText change;
    public DecimalFormat formatter;

    private SQLiteDatabase mydb;
    public String maxlent = "17";
    private String customers = null;
    private String Pays = "";
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean vat = false;
    public Boolean drawer = false;
    public boolean Isbig = true;
    public List<Map<String, String>> Paiement_method = new ArrayList<>();

    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public int header = 48;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Tin = null;
    public String phone = null;
    private String Sygns = "";

    public Activity c;

    /**
     * Builds the plain-text receipt for the current table and returns it. Item rows, the ticket
     * header and the separators are only built when PrinterWidth is 58 or 80. Any other width
     * leaves them empty.
     */
    public String UsbPrinter() {

        String pm = c.getResources().getString(R.string.paiementm);

        String writeubs = null;

        String wr_sbutotal = "";
        Calendar mCal = Calendar.getInstance();
        int sec = mCal.get(Calendar.SECOND);
        int min = mCal.get(Calendar.MINUTE);
        int hour = mCal.get(Calendar.HOUR_OF_DAY);

        // Locale.US keeps the printed date in ASCII digits whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        CharSequence Datess = sdf.format(Calendar.getInstance().getTime());
        int itemsn = 0;
        if (totals != subtotals) {
            wr_sbutotal = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            wr_sbutotal = wr_sbutotal + "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        }

        Tva();

        // Total line
        String Totaltable =  "\n" + c.getResources().getString(R.string.totals2)+WidthLine(totals.length(),1)+totals+" "+Sygns+"";

        Cursor cur1 = null;
        String one2 = "";

        if (!vat) {
            // maxlent is concatenated straight into the SQL. SQLite's substr(NAME, 0, n) returns
            // n-1 characters, so with maxlent "17" a long name prints as its first 16 characters.
            // NAMECP keeps the full name for the supplement lookup. Rows with the same name,
            // status and note are merged, with QTY and PRICE summed.
            cur1 = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});
        } else {
            // In VAT mode each price is shown net of tax, for example 12.00 at TVARATE 0.2 prints
            // as 10.00. The inner join drops kitchen rows that have no product of the same name.
            cur1 = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});
        }
        boolean hasMo = cur1.moveToFirst();
        while (hasMo) {
            if (PrinterWidth == 58) {
                // A note containing "#" marks an item with supplements. The row price subtracts
                // GetSupM so that it excludes the supplement amount, which is printed on the
                // supplement lines added below.
                if (cur1.getString(cur1.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    // NFD splits accented letters into base letter plus mark, and the non-ASCII
                    // filter then drops the marks, so "Café" prints as "Cafe". The padding is
                    // computed from this stripped length, not from the raw name.
                    one2 = one2 + "\n" + Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")) + WidthLine(cur1.getString(cur1.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")) - GetSupM(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY"))) ).length(), 6) + formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")) - GetSupM(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY"))));
                } else {
                    one2 = one2 + "\n" + Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "  x" + cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")) + WidthLine(cur1.getString(cur1.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")));
                }
            }
            if (PrinterWidth == 80) {

                if (cur1.getString(cur1.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    one2 = one2 + "\n" + Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")) + WidthLine(cur1.getString(cur1.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")) - GetSupM(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY"))) ).length(), 9) + formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")) - GetSupM(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY"))))+" "+Sygns;

                } else {
                    one2 = one2 + "\n" + Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(cur1.getString(cur1.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "  x" + cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")) + WidthLine(cur1.getString(cur1.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(cur1.getDouble(cur1.getColumnIndexOrThrow("PRICE")))+" "+Sygns;
                }

            }


            // Items with supplements ("#" in the note) get their supplement lines appended
            if (cur1.getString(cur1.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                // Supplements are looked up by the untruncated NAMECP, because NAME may have been
                // cut to the receipt width.
                one2 = one2 + GetSup(cur1.getString(cur1.getColumnIndexOrThrow("NAMECP")), cur1.getString(cur1.getColumnIndexOrThrow("NOTE")), cur1.getDouble(cur1.getColumnIndexOrThrow("QTY")));

            }
            // getInt truncates fractional quantities, so a row with QTY 1.5 adds 1 to the item
            // count.
            itemsn += cur1.getInt(cur1.getColumnIndexOrThrow("QTY"));
            hasMo = cur1.moveToNext();
        }
        cur1.close();
        String paiementm = "";

        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);

            // Cash is matched case-insensitively against the localized string. A cash payment also
            // sets drawer to true.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                // Decimal commas are turned into points before parsing, so "12,50" becomes 12.5. A
                // value that still isn't numeric throws NumberFormatException. Only the accented
                // letters listed here are flattened before upper-casing.
                paiementm = paiementm + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")) ).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))  )+""+" "+Sygns;
                // A change line is printed only after a cash payment and only when the change
                // field is non-empty.
                if (change.getText().length() != 0) {
                    paiementm = paiementm + "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")) ).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))  ) + "" + " " + Sygns;

                }
            } else {
                paiementm = paiementm + "\n" + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")) ).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))  ) +""+" "+Sygns;
            }

        }




        String ticketHead = "";
        String table;
        if (PrinterWidth == 58) {
            // The table line is left out when a customer is set.
            if (customers == null) {
                table = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            } else {
                table = "";
            }
            ticketHead = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + table + c.getResources().getString(R.string.dates) + Datess + "  \n- - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst) + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            if (customers == null) {
                table = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            } else {
                table = "";
            }
            ticketHead = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n" + table + c.getResources().getString(R.string.dates) + Datess + "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n" + c.getResources().getString(R.string.itemst) + "          " + c.getResources().getString(R.string.qty) + "               " + c.getResources().getString(R.string.price) + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }


        String cardz = "";


        String footers = "";
        if (PrinterWidth == 58) {
            cardz = "\n- - - - - - - - - - - - - - - -\n";
        }
        if (PrinterWidth == 80) {
            cardz = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }

        footers = "\n"
                +c.getResources().getString(R.string.itemsn)
                + itemsn + "\n";

        String spaces = "";
        spaces = WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2);
        spaces = c.getResources().getString(R.string.tnf);

        // Shop details are centred on the receipt width, or blanked when disabled
        String txt_Addrese=Addrese;
        // Each shop detail follows one of three cases. An empty string stays empty. A disabled
        // detail is blanked. Otherwise the detail is centred on the header width: with header 48
        // and a 20-character address, (48 - 20) / 2 gives 14 leading spaces.
        if(txt_Addrese!=null && txt_Addrese.length()==0){
            Addrese = txt_Addrese;
        }else if(!Dadres){
            Addrese = "";
        }else{
            spaces = WidthLine2((header - Addrese.length()) / 2);
            Addrese = "\n"+spaces + Addrese;
        }

        String txt_Tel=phone;
        // The phone follows the same three cases as the address, with an extra two spaces before
        // its line break.
        if(txt_Tel!=null && txt_Tel.length()==0){
            phone = txt_Tel;
        }else if(!Dtel){
            phone = "";
        }else{
            spaces = WidthLine2((header - phone.length()) / 2);
            phone = "  \n"+spaces + phone;
        }

        String txt_Tin=Tin;
        // The TIN follows the same three cases as the address.
        if(txt_Tin!=null && txt_Tin.length()==0){
            Tin = txt_Tin;
        }else if(!Dtin){
            Tin = "";
        }else{
            spaces = WidthLine2((header - Tin.length()) / 2);
            Tin = "\n"+spaces + Tin;
        }

        String shopInfo = Addrese+phone+Tin+"\n\n";
        // Only the large layout adds the shop details, the delivery block and the kitchen number
        // ahead of the ticket header. The short layout starts directly with the header.
        if (Isbig) {
            String del=Delivery();
            writeubs = shopInfo + del+getKitchenNum()+ ticketHead + one2 + cardz + footers;
        } else {
            writeubs = ticketHead + one2 + cardz + footers;
        }
        return writeubs;
    }

}
