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

/**
 * Dialog that assembles the plain-text receipt for a table's order, laid out for a 58 mm or 80 mm
 * printer, with supplements and payment lines.
 */
public class ValidePaiement_Mobile extends Dialog implements
        View.OnClickListener {

    private SQLiteDatabase mydb;
    private String maxlent = "17";
    private boolean Isbig = true;
    private String Levred = "Not Defined";
    private String customers = null;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    public Boolean drawer = false;
    public List<Map<String, String>> Paiement_method= new ArrayList<>();
    public String User;

    public Activity c;
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public int header = 48;
    public int PrinterWidth = 80;
    public String Addrese =null;
    public String Tin =null;
    public String phone  =null;
    private String Sygns = "";
    private boolean vat = false;
    public EditText change;

    public DecimalFormat formatter;
    public Map<String, String> Paiement_methods;


    /**
     * Builds one extra ticket line for each supplement row whose ITEMS text appears inside Items
     * (the order note). The field tables is bound to TABLES and the parameter Table to PRODUCTS.
     * The result always ends with "\n", even when nothing matched.
     */
    public String GetSup(String Table, String Items, double Qty) {

        String Supllements = "";
        // GROUP BY keeps one row per product, table and supplement, so a supplement listed twice
        // in the table is printed once.
        Cursor c = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=?"
                + " GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC",
                new String[]{String.valueOf(tables), String.valueOf(Table)});
        if (c.moveToFirst()) {
            do {
                // This is a substring test, so a supplement whose name is contained in another
                // supplement's name also matches.
                if (Items.toString().contains(
                        c.getString(c.getColumnIndexOrThrow("ITEMS")))) {
                    Supllements = Supllements
                            + "\n"
                            + " + "+Qty+" "
                            +c.getString(c.getColumnIndexOrThrow("ITEMS"))
                            + WidthLine(c.getString(c.getColumnIndexOrThrow("ITEMS")).toString().length(), 16)
                            + WidthLine(
                            formatter.format(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."))*Qty).length(),
                            2)
                            + formatter.format(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."))*Qty);
                }
            } while (c.moveToNext());
        }
        c.close();
        return Supllements + "\n";
    }

    /**
     * Returns the TIMESD of the first delivery row for this phone and also stores it in Levred. It
     * returns an empty string and leaves Levred unchanged when no row exists.
     */
    public String Delivry_Time(String Tels) {
        String TIMES = "";
        Cursor c = mydb.rawQuery("SELECT * FROM DELEVRY WHERE TELD=? LIMIT 1",
                new String[]{String.valueOf(Tels)});
        if (c.moveToFirst()) {
            do {
                Levred = c.getString(c.getColumnIndexOrThrow("TIMESD"));
                TIMES = c.getString(c.getColumnIndexOrThrow("TIMESD"));

            } while (c.moveToNext());
        }
        c.close();
        return TIMES;
    }

    /**
     * Total supplement price for the same matching rules as GetSup. It returns 0.0 when no
     * supplement matches, so subtracting it from a line price is then a no-op.
     */
    public Double GetSupM(String Table, String Items, double Qty) {

        Double Price = 0.00;
        Cursor c = mydb.rawQuery("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=?"
                + " GROUP BY PRODUCTS,TABLES,ITEMS",
                new String[]{String.valueOf(tables), String.valueOf(Table)});
        if (c.moveToFirst()) {
            do {
                if (Items.toString().contains(
                        c.getString(c.getColumnIndexOrThrow("ITEMS")))) {

                    Price = Price
                            + (Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."))*Qty);
                }
            } while (c.moveToNext());
        }
        c.close();
        return Price;
    }

    /**
     * Builds the full ticket text: optional header block, order header, one line per kitchen row
     * with its supplements, separator and item count.
     */
    public String UsbPrinter() {
        int Iqty = 0;
        String Paiements = c.getResources().getString(R.string.paiementm);
        String DT = "";

        if (totals != subtotals) {
            DT = DT
                    + "\n"
                    + c.getResources().getString(R.string.subts2)
                    + WidthLine(subtotals.length(), 15)

                    + subtotals
                    + " "
                    + Sygns;

            DT = DT
                    + "\n"
                    + c.getResources().getString(R.string.taxes2)
                    + WidthLine(taxes.length(), 15)

                    + taxes
                    + " "
                    + Sygns;
        }
        String Vats = "";
        Vats = Tva();

        DT = DT
                + "\n"
                + c.getResources().getString(R.string.totals2)
                + WidthLine(totals.length(), 1)
                + totals
                + " "
                + Sygns;
        Calendar now = Calendar.getInstance();
        now.get(Calendar.SECOND);
        now.get(Calendar.MINUTE);
        now.get(Calendar.HOUR_OF_DAY);
        // Locale.US keeps the date digits and separators ASCII, whatever the device language.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.US);
        Calendar calendar = Calendar.getInstance();
        String formattedDate = df.format(calendar.getTime());

        Cursor C;
        // With vat the line price is shown net of tax: PRICE/(1+TVARATE). For example, 12.00 at
        // rate 0.2 gives 10.00. The inner join drops kitchen rows with no PRODUCTS entry of the
        // same name.
        if(!vat) {
            C = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(NAME)<"+maxlent+" THEN NAME WHEN length(NAME)>="+maxlent+" THEN substr(NAME, 0, "+maxlent+" ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
                                    + " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
                            new String[]{String.valueOf(tables)});
        }else{
            C = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(KITCHEN.NAME)<"+maxlent+" THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="+maxlent+" THEN substr( KITCHEN.NAME, 0, "+maxlent+" ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
                                    + " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
                            new String[]{String.valueOf(tables)});
        }

        String USBPS = "";
        if (C.moveToFirst()) {
            do {
                // Only widths 58 and 80 produce item lines. Any other PrinterWidth yields an empty
                // item section.
                if (PrinterWidth == 58) {

                    // A "#" in the note marks a line with supplements. The printed base price
                    // subtracts their total, because GetSup prints them on their own lines below.
                    // For example, PRICE 15.00 with one supplement of 1.50 at QTY 2 shows 12.00.
                    if (C.getString(C.getColumnIndexOrThrow("NOTE"))
                            .toString().contains("#")) {
                        // NFD splits accented letters into base letter plus mark, and the regex
                        // drops the marks, so "é" prints as "e" on printers without those glyphs.
                        USBPS = USBPS
                                + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString()
                                .length(), 13)
                                + "  x"
                                + C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                + WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(), 5)

                                + " "
                                + WidthLine(
                                formatter.format(
                                        C.getDouble(C.getColumnIndexOrThrow("PRICE"))
                                                - GetSupM(C.getString(C.getColumnIndexOrThrow("NAME")),
                                                C.getString(C.getColumnIndexOrThrow("NOTE")),
                                                C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                        )).length(), 6)
                                + formatter.format(
                                C.getDouble(C.getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(C.getString(C.getColumnIndexOrThrow("NAME")),
                                        C.getString(C.getColumnIndexOrThrow("NOTE")),
                                        C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                ));

                    }else{
                        USBPS = USBPS
                                + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString()
                                .length(), 13)
                                + "  x"
                                + C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                + WidthLine(C.getString(C.getColumnIndexOrThrow("QTY")).length(), 5)
                                + " "
                                + WidthLine(
                                formatter.format(
                                        C.getDouble(C.getColumnIndexOrThrow("PRICE"))

                                ).length(), 6)
                                + formatter.format(
                                C.getDouble(C.getColumnIndexOrThrow("PRICE"))

                        );
                    }
                }
                if (PrinterWidth == 80) {
                    if (C.getString(C.getColumnIndexOrThrow("NOTE"))
                            .toString().contains("#")) {
                        USBPS = USBPS
                                + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString()
                                .length(), 15)
                                + "  x"
                                + C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                + WidthLine(C.getString(C.getColumnIndexOrThrow("QTY"))
                                .length(), 9)
                                + " "
                                + WidthLine(
                                formatter.format(
                                        C.getDouble(C
                                                .getColumnIndexOrThrow("PRICE")) - GetSupM(C.getString(C.getColumnIndexOrThrow("NAME")),
                                                C.getString(C.getColumnIndexOrThrow("NOTE")),
                                                C.getDouble(C.getColumnIndexOrThrow("QTY")))
                                ).length(), 9)
                                + formatter.format(
                                C.getDouble(C.getColumnIndexOrThrow("PRICE")) - GetSupM(C.getString(C.getColumnIndexOrThrow("NAME")),
                                        C.getString(C.getColumnIndexOrThrow("NOTE")),
                                        C.getDouble(C.getColumnIndexOrThrow("QTY"))))
                                + " "
                                + Sygns;
                    }else{
                        USBPS = USBPS
                                + "\n"
                                + Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(Normalizer.normalize(C.getString(C.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString()
                                .length(), 15)
                                + "  x"
                                + C.getDouble(C.getColumnIndexOrThrow("QTY"))
                                + WidthLine(C.getString(C.getColumnIndexOrThrow("QTY"))
                                .length(), 9)
                                + " "
                                + WidthLine(
                                formatter.format(
                                        C.getDouble(C
                                                .getColumnIndexOrThrow("PRICE")))
                                        .length(), 9)
                                + formatter.format(
                                C.getDouble(C.getColumnIndexOrThrow("PRICE")))
                                + " "
                                + Sygns;
                    }
                }
                // GetSup gets the untruncated NAMECP while GetSupM above gets the truncated NAME.
                // These differ for names at or over maxlent characters.
                if (C.getString(C.getColumnIndexOrThrow("NOTE")).toString()
                        .contains("#")) {
                    USBPS = USBPS
                            + GetSup(C.getString(C.getColumnIndexOrThrow("NAMECP")),
                            C.getString(C.getColumnIndexOrThrow("NOTE")),
                            C.getDouble(C.getColumnIndexOrThrow("QTY")));
                }


                // getInt truncates fractional quantities, so 1.5 counts as 1 in the item total.
                Iqty = Iqty + C.getInt(C.getColumnIndexOrThrow("QTY"));

            } while (C.moveToNext());
        }

        C.close();
        String paiementm = "";
        for(int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
            // Cash is recognised by a case-insensitive match against the localized cash string,
            // and only that method sets drawer.
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                paiementm = paiementm
                        + "\n"
                        + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()
                        + WidthLine(Paiement_methods.get("2").length(), 9)
                        + " :"
                        + WidthLine(
                        formatter.format(
                                Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))
                                .length(), 9)
                        + formatter.format(Double
                        .parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))
                        + " "
                        + Sygns;
                // The change line is printed only for cash and only when the change field is
                // non-empty. Its text must parse as a number, comma or dot, or parsing throws.
                if(change.getText().length()!=0) {
                    paiementm = paiementm
                            + "\n"
                            + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9)
                            + " :"
                            + WidthLine(
                            formatter.format(
                                    Double.parseDouble(change.getText().toString().replace(",", ".")))
                                    .length(), 9)
                            + formatter.format(Double
                            .parseDouble(change.getText().toString().replace(",", ".")))
                            + " "
                            + Sygns;
                }
            }else{
                paiementm = paiementm
                        + "\n"
                        + Paiement_methods.get("2").replace("é", "e").replace("ö", "o").replace("ü", "u").replace("ä", "a").replace("è", "e").toUpperCase()
                        + WidthLine(Paiement_methods.get("2").length(), 9)
                        + " :"
                        + WidthLine(
                        formatter.format(
                                Double.parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))
                                .length(), 9)
                        + formatter.format(Double
                        .parseDouble(Paiement_methods.get("1").toString().replace(",", ".")))
                        + " "
                        + Sygns;

            }
        }

        String DF = "";

        if (PrinterWidth == 58) {
            // The table line is left out when a customer is set, since the ticket then belongs to
            // a customer rather than a table.
            String tableLine = customers == null
                    ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n"
                    : "";
            DF = c.getResources().getString(R.string.ticketn)
                    + getOrderNum()
                    + "\n"
                    + tableLine
                    + c.getResources().getString(R.string.dates)
                    + formattedDate + "  \n"
                    + c.getResources().getString(R.string.cashier)
                    + " : "
                    + User
                    + "  \n- - - - - - - - - - - - - - - -\n"
                    + c.getResources().getString(R.string.itemst)
                    + "           "
                    + c.getResources().getString(R.string.qty)
                    + "      "
                    + c.getResources().getString(R.string.amount)
                    + "\n- - - - - - - - - - - - - - - -";
        }
        if (PrinterWidth == 80) {
            String tableLine = customers == null
                    ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n"
                    : "";
            DF = c.getResources().getString(R.string.ticketn)
                    + getOrderNum()
                    + "\n"
                    + tableLine
                    + c.getResources().getString(R.string.dates)
                    + formattedDate + "  \n"
                    + c.getResources().getString(R.string.cashier)
                    + " : "
                    + User
                    + "  \n- - - - - - - - - - - - - - - - - - - - - - - -\n"
                    + c.getResources().getString(R.string.itemst)
                    + "          "
                    + c.getResources().getString(R.string.qty)
                    + "               "
                    + c.getResources().getString(R.string.amount)
                    + "\n- - - - - - - - - - - - - - - - - - - - - - - -";
        }
        String TR = "";
        if (PrinterWidth == 58) {
            TR = "\n- - - - - - - - - - - - - - - -\n";
        }
        if (PrinterWidth == 80) {
            TR = "\n- - - - - - - - - - - - - - - - - - - - - - - -\n";
        }
        String Copyright = "\n"
                + c.getResources().getString(R.string.itemsn)
                + Iqty + "\n"

        ;
        // Centring pads by (header - length)/2 with integer division. For example, header 48 and a
        // 10-character text give 19 spaces.
        String DR = WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2);
        String TNF = c.getResources().getString(R.string.tnf);

        // Header lines are centred on the ticket width when enabled
        if(Addrese!=null&&Addrese.length()==0){
            Addrese=Addrese;
        }else if(!Dadres){
            Addrese="";
        }else{
            if (Addrese != null) {
                Addrese="\n"+WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }
        if(phone!=null&&phone.length()==0){
            phone=phone;
        }else if(!Dtel){
            phone="";
        }else{
            if (phone != null) {
                phone="  \n"+WidthLine2((header - phone.length()) / 2) + phone;
            }
        }
        if(Tin!=null&&Tin.length()==0){
            Tin=Tin;
        }else if(!Dtin){
            Tin="";
        }else{
            if (Tin != null) {
                Tin="\n"+WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }

        DR = DR + TNF + "\n\n";

        DR = Addrese
                +phone
                +Tin
                +"\n\n";
        // Isbig prepends the header block, delivery details and kitchen number. Otherwise the
        // ticket starts directly at the order header.
        if(Isbig) {
            DT = DR + Delivery() + getKitchenNum() + DF + USBPS + TR + Copyright ;
        }else{
            DT = DF + USBPS + TR + Copyright ;
        }
        return DT;
    }


}
