package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValidePaiement extends Dialog implements View.OnClickListener {

    public Activity c;
    private SQLiteDatabase mydb;
    public String User, maxlent = "17";
    private int Ticket_ID = 0;
    private String cutter = "", cashdrawer = "", customers = null, your_message = "";
    private boolean Dshop = false, Dadres = false, Dtel = false, Dtin = false, Dtax = false;
    public Boolean drawer = false;
    public boolean isBig = true;
    public List<Map<String, String>> Paiement_method = new ArrayList<>();
    public Map<String, String> Paiement_methods;
    public String tables = null, subtotals = null, taxes = null, totals = null;
    public int header = 48, Hshop = 24, PrinterWidth = 80;
    public String Addrese = null, Shop = null, Tin = null, phone = null;
    private int barport = 9100;
    private String barip = null, Sygns = "";
    private boolean vat = false;
    public EditText amount, change;
    public DecimalFormat formatter;

    public int getOrderNum() {

        int id_To_Search = 0;

        String selectQuery = "SELECT COUNT(id) AS id FROM TICKETS ";
        Cursor cursor = mydb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                id_To_Search = cursor.getInt(
                        cursor.getColumnIndexOrThrow(""));

            } while (cursor.moveToNext());

        }
        cursor.close();
        id_To_Search++;
        Ticket_ID = id_To_Search;
        return id_To_Search;

    }

    public void SaveOrdersNum() {


        new SendData(c).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String dates2 = sdf2.format(Calendar.getInstance().getTime());
        mydb.execSQL("insert into " + "TICKETS" + " (" + "DATES" + ") values(?);", new String[]{dates2});
    }

    public void Print_Ticket() {
        int qty = 0;
        String items = "", payment_methods = "", Paiements = "";

        String Paiement_total = "\n" + c.getResources().getString(R.string.paiementm) + "\n";
        String subtotalLine, taxLine;
        if (totals != subtotals) {

            subtotalLine = "\n" + c.getResources().getString(R.string.subts2) + WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;
            taxLine = "\n" + c.getResources().getString(R.string.taxes2) + WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
        } else {
            subtotalLine = "";
            taxLine = "";
        }
        if (Dtax == false) {
            subtotalLine = "";
            taxLine = "";
        }

        String Tva = subtotalLine + Tva() + taxLine;
        String totalLine = "\n" + c.getResources().getString(R.string.totals2) + WidthLine(totals.length(), 1) + totals + " " + Sygns;
        String paiemnts_total = "\n" + totalLine + "\n";
        Calendar calendar = Calendar.getInstance();
        int seconds = calendar.get(Calendar.SECOND);
        int minutes = calendar.get(Calendar.MINUTE);
        int hours = calendar.get(Calendar.HOUR_OF_DAY);

        DateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        String dates = dateFormat2.format(Calendar.getInstance().getTime());
        Cursor itemcursor;


        if (vat == false) {
            itemcursor = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + maxlent + " THEN NAME WHEN length(NAME)>=" + maxlent + " " +
                    "THEN substr(NAME, 0, " + maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE " +
                    "FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(tables)});

        } else {
            itemcursor = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + maxlent + " " +
                    "THEN substr( KITCHEN.NAME, 0, " + maxlent + " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE," +
                    "SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS " +
                    "WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(tables)});

        }


        if (itemcursor.moveToFirst()) {
            do {


                if (PrinterWidth == 58) {

                    if (itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {

                        items = items + "\n" + Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")) + WidthLine(itemcursor.getString(itemcursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")) - GetSupM(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")))).length(), 6) + "" + formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")) - GetSupM(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY"))));

                    } else {

                        items = items + "\n" + Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13) + "" + itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")) + WidthLine(itemcursor.getString(itemcursor.getColumnIndexOrThrow("QTY")).length(), 5) + " " + WidthLine(formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE"))).length(), 6) + formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")));

                    }

                }

                if (PrinterWidth == 80) {

                    if (itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {

                        items = items + "\n" + Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "" + itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")) + WidthLine(itemcursor.getString(itemcursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")) - GetSupM(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")))).length(), 9) + "" + formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE")) - GetSupM(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")))) + " " + Sygns;

                    } else {

                        items = items + "\n" + Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + WidthLine(Normalizer.normalize(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15) + "" + itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")) + WidthLine(itemcursor.getString(itemcursor.getColumnIndexOrThrow("QTY")).length(), 9) + " " + WidthLine(formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE"))).length(), 9) + formatter.format(itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("PRICE"))) + " " + Sygns;

                    }

                }
                if (itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    items = items + GetSup(itemcursor.getString(itemcursor.getColumnIndexOrThrow("NAMECP")), itemcursor.getString(itemcursor.getColumnIndexOrThrow("NOTE")), itemcursor.getDouble(itemcursor.getColumnIndexOrThrow("QTY")));
                }

                qty += itemcursor.getInt(itemcursor.getColumnIndexOrThrow("QTY"));


            } while (itemcursor.moveToNext());

        }
        itemcursor.close();

        String items2 = "";
        // payment ------------------------------------
        for (int m = 0; m < Paiement_method.size(); m++) {
            Paiement_methods = Paiement_method.get(m);
            if (Paiement_methods.get("2").equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                Paiements = "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;
                if (change.getText().length() != 0) {
                    Paiements += "\n" + c.getResources().getString(R.string.changem).toUpperCase() + WidthLine(6, 9) + " :" + WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))) + " " + Sygns;

                }
            } else {
                Paiements = "\n" + Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase() + WidthLine(Paiement_methods.get("2").length(), 9) + " :" + WidthLine(formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))).length(), 9) + formatter.format(Double.parseDouble(Paiement_methods.get("1").toString().replace(",", "."))) + " " + Sygns;

            }

            payment_methods = payment_methods + Paiements;

        }

        if (PrinterWidth == 58) {
            String tableLine = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";

            items2 = c.getResources().getString(R.string.ticketn) + this.getOrderNum() + "\n" + tableLine + c.getResources().getString(R.string.dates) + dates + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User + "" + c.getResources().getString(R.string.itemst) + "           " + c.getResources().getString(R.string.qty) + "      " + c.getResources().getString(R.string.amount) + "";
        }
        if (PrinterWidth == 80) {

            String tableLine = customers == null ? c.getResources().getString(R.string.tables2) + " : " + tables + "\n" : "";

            items2 = c.getResources().getString(R.string.ticketn) + this.getOrderNum() + "\n" + tableLine + c.getResources().getString(R.string.dates) + dates + "  \n" + c.getResources().getString(R.string.cashier) + " : " + User + "" + c.getResources().getString(R.string.itemst) + "          " + c.getResources().getString(R.string.qty) + "               " + c.getResources().getString(R.string.amount) + "";
        }

        String itemsFooter = (PrinterWidth == 58) ? "" : "";
        itemsFooter = (PrinterWidth == 80) ? "" : itemsFooter;
        String itemsCount = "\n" + c.getResources().getString(R.string.itemsn) + qty + "\n";
        String message = your_message + "\n\n" + WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2) + c.getResources().getString(R.string.tnf);

        if (Addrese != null && Addrese.length() == 0) {
            Addrese = Addrese;
        } else if (Dadres == false) {
            Addrese = "";
        } else if (Addrese != null) {
            Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
        }

        if (phone != null && phone.length() == 0) {
            phone = phone;
        } else if (Dtel == false) {
            phone = "";
        } else if (phone != null) {
            phone = "  \n" + WidthLine2((header - phone.length()) / 2) + phone;
        }

        if (Tin != null && Tin.length() == 0) {
            Tin = Tin;
        } else if (Dtin == false) {
            Tin = "";
        } else if (Tin != null) {
            Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
        }

        String address = Addrese + phone + Tin + "\n\n";

        byte[] textBytes = (address + Delivery()).getBytes();

        byte[] kitchentextBytes;
        kitchentextBytes = getKitchenNum().getBytes();

        byte[] etdtextBytes = (items2 + items + itemsFooter + itemsCount).getBytes();
        byte[] PaiementMTextBytes = (Paiement_total + payment_methods).getBytes();
        byte[] YournTextBytes = (message + "\n\n").getBytes();

        int portNo = barport;
        String ipAddress = barip;

        Thread thread1 = new Thread() {
            public void run() {


                Socket socket = null;

                try {


                    socket = new Socket(ipAddress, portNo);


                    PrintWriter oStream = new PrintWriter(socket.getOutputStream());

                    DataOutputStream printout = new DataOutputStream(socket.getOutputStream());
                    byte[] cc = new byte[]{};
                    byte[] bb = new byte[]{};
                    byte[] cc3 = new byte[]{};
                    byte[] cc7 = new byte[]{};

                    // shop name centred on the large-font line
                    String FxReportFont = (Shop != null && Shop.length() != 0) ? WidthLine2((Hshop - Shop.length()) / 2) + Shop : "";
                    FxReportFont = (Dshop == false) ? "" : FxReportFont;
                    bb[2] = (byte) (cc[2] | 0x08);
                    bb[2] = (byte) (cc[2] | 0x33);
                    bb[2] = (byte) (cc[2] | 0x30);
                    cc3[2] = (byte) (cc[2] | 0x08);
                    cc3[2] = (byte) (cc[2] | 0x10);
                    cc3[2] = (byte) (cc[2] | 0x16);
                    printout.write("".getBytes());


                    if (isBig == true) {
                        printPhoto2(socket);
                        printout.write(bb);
                        printout.write(FxReportFont.getBytes());
                        printout.write(cc7);
                        printout.write(textBytes);
                    }
                    printout.write(cc3);
                    printout.write(kitchentextBytes);
                    printout.write(cc7);
                    printout.write(etdtextBytes);
                    printout.write(Tva.getBytes());
                    printout.write(bb);
                    printout.write(paiemnts_total.getBytes());
                    printout.write(cc7);
                    printout.write(PaiementMTextBytes);
                    printout.write(cc3);
                    printout.write(YournTextBytes);
                    printout.write(cc7);

                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            byte[] cmd = new byte[3];
                            cmd[0] = 0x1B;
                            cmd[1] = 0x64;
                            cmd[2] = 2;
                            printout.write(cmd); // cut paper
                        } else {
                            byte[] cmd = new byte[4];
                            cmd[0] = 0x1D;
                            cmd[1] = 0x56;
                            cmd[2] = 65;
                            cmd[3] = 0x10;
                            printout.write(cmd); // cut paper
                        }

                    }

                    if (drawer == true) {

                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {
                            printout.write(new byte[]{});
                        } else if (!cashdrawer.equalsIgnoreCase("Notopen")) {
                            if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (cashdrawer.equalsIgnoreCase("")) {
                                printout.write(new byte[]{});
                            } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                                printout.write(new byte[]{});
                            } else {
                                printout.write(new byte[]{});
                            }
                        }


                    }
                    printout.close();
                    socket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        };
        thread1.start();

        SaveTicket();
        SaveOrdersNum();

    }

}
