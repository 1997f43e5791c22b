package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Split_Valide_Mobile extends Dialog implements
        View.OnClickListener {
    private SQLiteDatabase mydb;
    public String maxlent = "17";
    public DecimalFormat formatter;
    private String customers = null;
    private String cutter = "";
    private String Pays = "";
    private String your_message = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean vat = false;
    public Boolean drawer = false;
    public boolean Isbig = true;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public String cashdrawer = "";
    public String tables = null;
    public Activity c;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public Map<String, String> Paiement_methods;
    public EditText change;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private int barport = 9100;
    private String barip = null;
    private String Sygns = "";

    public void Print_Ticket() {

        String taxe = "";
        String paymethods = "", total2 = "", tax2 = "";
        paymethods = "\n" + c.getResources().getString(R.string.paiementm)
                + "\n";

        // subtotal and tax lines are only printed when the totals differ
        if (totals != subtotals) {

            total2 = "\n"
                    + c.getResources().getString(R.string.subts2)
                    + WidthLine(subtotals.length(), 15) + subtotals + " "+Sygns;
            tax2 = "\n"
                    + c.getResources().getString(R.string.taxes2)
                    + WidthLine(taxes.length(), 15) + taxes + " "+Sygns;
        }

        if (Pays != null && Pays.toString().length() != 0) {

            if (Pays.equalsIgnoreCase("Switzerland")) {
                tax2 = "";
                total2 = "";
            } else {
                if(!Dtax){
                    tax2 = "";
                    total2 = "";
                }
            }
        }

        taxe = total2 + Tva() + tax2;

        total2 = "\n"
                + c.getResources().getString(R.string.totals2)
                + WidthLine(totals.length(), 1) + totals + " "+Sygns;
        total2 = "\n" + total2 + "\n";


        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dateform = dateformat.format(Calendar.getInstance().getTime());

        Cursor r = null;

        if(!vat){
            r = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(NAME)<"
                                    + maxlent
                                    + " THEN NAME WHEN length(NAME)>="
                                    + maxlent
                                    + " THEN substr(NAME, 0, "
                                    + maxlent
                                    + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
                                    + " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
                            new String[]{String.valueOf(tables)});
        }else {

            r = mydb
                    .rawQuery(
                            "SELECT CASE WHEN length(KITCHEN.NAME)<"
                                    + maxlent
                                    + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="
                                    + maxlent
                                    + " THEN substr( KITCHEN.NAME, 0, "
                                    + maxlent
                                    + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
                                    + " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
                            new String[]{String.valueOf(tables)});
        }

        String orders = "";
        String tex = "";
        int total = 0;

        if (r.moveToFirst()) {
            do {
                if (PrinterWidth == 58) {
                    if (r.getString(r.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        orders += "\n"
                                + Normalizer
                                .normalize(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                r.getString(r
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "")
                                        .toString().length(), 13)
                                + ""
                                + r.getDouble(r
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(
                                r.getString(
                                        r.getColumnIndexOrThrow("QTY"))
                                        .length(), 5)
                                + " "
                                + WidthLine(
                                formatter.format(r.getDouble(r
                                        .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        r.getString(r
                                                .getColumnIndexOrThrow("NOTE")),
                                        r.getDouble(r
                                                .getColumnIndexOrThrow("QTY"))))
                                        .length(), 6)
                                + formatter
                                .format(r
                                        .getDouble(r
                                                .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        r.getString(r
                                                .getColumnIndexOrThrow("NOTE")),
                                        r.getDouble(r
                                                .getColumnIndexOrThrow("QTY"))));
                    } else {

                        orders += "\n"
                                + Normalizer
                                .normalize(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                r.getString(r
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "")
                                        .toString().length(), 13)
                                + ""
                                + r.getDouble(r
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(
                                r.getString(
                                        r.getColumnIndexOrThrow("QTY"))
                                        .length(), 5)
                                + " "
                                + WidthLine(formatter.format(r.getDouble(r
                                .getColumnIndexOrThrow("PRICE"))).length(), 6)
                                + formatter.format(r.getDouble(r
                                .getColumnIndexOrThrow("PRICE")));
                    }
                }
                if (PrinterWidth == 80) {
                    if (r.getString(r.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        orders += "\n"
                                + Normalizer
                                .normalize(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                r.getString(r
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "")
                                        .toString().length(), 15)
                                + ""
                                + r.getDouble(r
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(
                                r.getString(
                                        r.getColumnIndexOrThrow("QTY"))
                                        .length(), 9)
                                + " "
                                + WidthLine(
                                formatter.format(r.getDouble(r
                                        .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        r.getString(r
                                                .getColumnIndexOrThrow("NOTE")),
                                        r.getDouble(r
                                                .getColumnIndexOrThrow("QTY"))))
                                        .length(), 9)
                                + formatter
                                .format(r
                                        .getDouble(r
                                                .getColumnIndexOrThrow("PRICE"))
                                        - GetSupM(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        r.getString(r
                                                .getColumnIndexOrThrow("NOTE")),
                                        r.getDouble(r
                                                .getColumnIndexOrThrow("QTY"))))+ " "+Sygns;
                    } else {

                        orders += "\n"
                                + Normalizer
                                .normalize(
                                        r.getString(r
                                                .getColumnIndexOrThrow("NAME")),
                                        Normalizer.Form.NFD)
                                .replaceAll("[^\\p{ASCII}]", "")
                                + WidthLine(
                                Normalizer
                                        .normalize(
                                                r.getString(r
                                                        .getColumnIndexOrThrow("NAME")),
                                                Normalizer.Form.NFD)
                                        .replaceAll("[^\\p{ASCII}]", "")
                                        .toString().length(), 15)
                                + ""
                                + r.getDouble(r
                                .getColumnIndexOrThrow("QTY"))
                                + WidthLine(
                                r.getString(
                                        r.getColumnIndexOrThrow("QTY"))
                                        .length(), 9)
                                + " "
                                + WidthLine(formatter.format(r.getDouble(r
                                .getColumnIndexOrThrow("PRICE"))).length(), 9)
                                + formatter.format(r.getDouble(r
                                .getColumnIndexOrThrow("PRICE")))+ " "+Sygns;
                    }
                }

                if (r.getString(r.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    orders += GetSup(r.getString(r.getColumnIndexOrThrow("NAMECP")), r.getString(r.getColumnIndexOrThrow("NOTE")), r.getDouble(r.getColumnIndexOrThrow("QTY")));
                }

                total += r.getInt(r.getColumnIndexOrThrow("QTY"));

            } while (r.moveToNext());
        }

        r.close();

        String pay = "";

        for (int x = 0; x < Paiement_method.size(); x++) {

            Paiement_methods = Paiement_method.get(x);

            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {

                drawer = true;

                pay += "\n"
                        + Paiement_methods.get("2").replace("", "")
                        .replace("", "").replace("", "")
                        .replace("", "").replace("", "")
                        .toUpperCase()
                        + WidthLine(
                        Paiement_methods.get("2").length(), 9)
                        + " :"
                        + WidthLine(
                        formatter.format(
                                Double.parseDouble(Paiement_methods.get("1")
                                        .toString().replace(",", ".")))
                                .length(), 9)
                        + formatter.format(Double.parseDouble(Paiement_methods.get("1")
                        .toString().replace(",", ".")))
                        + " "+Sygns;
                if (change.getText().length() != 0) {

                    pay += "\n" + c.getResources().getString(R.string.changem).toUpperCase()
                            + WidthLine(6, 9)
                            + " :"
                            + WidthLine(
                            formatter.format(
                                    Double.parseDouble(change
                                            .getText().toString().replace(",", "."))).length(), 9)
                            + formatter.format(Double.parseDouble(change
                            .getText().toString().replace(",", ".")))
                            + " "+Sygns;
                }

            } else {

                pay += "\n"
                        + Paiement_methods.get("2").replace("", "")
                        .replace("", "").replace("", "")
                        .replace("", "").replace("", "")
                        .toUpperCase()
                        + WidthLine(
                        Paiement_methods.get("2").length(), 9)
                        + " :"
                        + WidthLine(
                        formatter.format(
                                Double.parseDouble(Paiement_methods.get("1")
                                        .toString().replace(",", ".")))
                                .length(), 9)
                        + formatter.format(Double.parseDouble(Paiement_methods.get("1")
                        .toString().replace(",", ".")))
                        + " "+Sygns;

            }

        }

        String preorder = "";


        if (PrinterWidth == 58) {
            if (customers == null) {
                preorder = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }
            String order = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n"
                    + preorder
                    + c.getResources().getString(R.string.dates) + dateform + ""
                    + c.getResources().getString(R.string.itemst)
                    + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.price) + "";

            tex = order + tex;
            orders = orders + "";
        }

        if (PrinterWidth == 80) {
            if (customers == null) {
                preorder = c.getResources().getString(R.string.tables2) + " : " + tables + "\n";
            }
            String order = c.getResources().getString(R.string.ticketn) + getOrderNum() + "\n"
                    + preorder
                    + c.getResources().getString(R.string.dates) + dateform
                    + ""
                    + c.getResources().getString(R.string.itemst)
                    + "          " + c.getResources().getString(R.string.qty) + "               " + c.getResources().getString(R.string.price) + "";

            tex = order + tex;
            orders = orders + "";
        }

        String tex2 = "";
        if (PrinterWidth == 58) {
            orders = (orders + "");
        }
        if (PrinterWidth == 80) {
            orders = (orders + "");
        }

        tex2 = "\n" + c.getResources().getString(R.string.itemsn) + total + "\n";
        String message = your_message + "\n\n"
                + WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) + c.getResources().getString(R.string.tnf);

        if (Addrese != null && (Addrese.length() == 0)) {
            Addrese = Addrese;
        } else {
            if (!Dadres) {
                Addrese = "";
            } else {
                Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
            }
        }

        if (phone != null && (phone.length() == 0)) {
            phone = phone;
        } else {
            if (!Dtel) {
                phone = "";
            } else {
                phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
            }
        }


        if (Tin != null && (Tin.length() == 0)) {
            Tin = Tin;
        } else {
            if (!Dtin) {
                Tin = "";
            } else {
                Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
            }
        }

        final String info = (Addrese + phone + Tin + "\n\n");
        final byte[] delivery = (info + Delivery()).getBytes();
        final byte[] client = (getKitchenNum()).getBytes();
        final byte[] commands = (tex + orders + tex2).getBytes();
        final byte[] paiement = (paymethods + pay).getBytes();
        final byte[] atthemercy = (message + "\n\n").getBytes();
        final int portNo = barport;
        final String ipAddress = barip;
        final String taxLines = taxe;
        final String totalLine = total2;

        new Thread() {
            public void run() {

                try {

                    Socket socket = new Socket(ipAddress, portNo);
                    PrintWriter output = new PrintWriter(
                            socket.getOutputStream());
                    DataOutputStream sos = new DataOutputStream(
                            socket.getOutputStream());
                    byte[] cmd = new byte[]{};
                    byte[] bold = new byte[]{};
                    byte[] un = new byte[]{};
                    byte[] reset = new byte[]{};
                    String first = "";

                    if (Shop.length() != 0) {

                        first = WidthLine2((Hshop - Shop.length()) / 2) + Shop;
                    }

                    if (!Dshop) {
                        first = "";
                    }

                    bold[2] = (byte) (cmd[2] | 0x8);
                    bold[2] = (byte) (cmd[2] | 0x00000033);
                    bold[2] = (byte) (cmd[2] | 0x00000030);

                    un[2] = (byte) (cmd[2] | 0x8);
                    un[2] = (byte) (cmd[2] | 0x00000010);
                    un[2] = (byte) (cmd[2] | 0x00000016);

                    sos.write("".getBytes());


                    if (Isbig) {

                        printPhoto2(socket);

                        sos.write(bold);
                        sos.write(first.getBytes());

                        sos.write(reset);
                        sos.write(delivery);

                    }

                    sos.write(un);
                    sos.write(client);

                    sos.write(reset);
                    sos.write(commands);

                    sos.write(reset);
                    sos.write(taxLines.getBytes());
                    sos.write(bold);
                    sos.write(totalLine.getBytes());

                    sos.write(reset);
                    sos.write(paiement);
                    sos.write(un);
                    sos.write(atthemercy);

                    sos.write(reset);

                    // paper cut, unless the cutter is set to manual
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {

                        if (!ActiveStar().equalsIgnoreCase("Yes")) {
                            sos.write(new byte[]{29, 86, 65, 16});
                        } else {
                            sos.write(new byte[]{0x1B, 0x64, 2});

                        }

                    }

                    // open the cash drawer according to the configured drawer type
                    if (drawer) {
                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {

                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("Notopen")) {

                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            sos.write(new byte[]{});
                        } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                            sos.write(new byte[]{});
                        } else {

                            sos.write(new byte[]{});

                        }

                    }

                    sos.close();
                    socket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        SaveTicket();
        SaveOrdersNum();
    }

}
