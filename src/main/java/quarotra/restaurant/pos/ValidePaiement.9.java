package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import java.io.IOException;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ValidePaiement extends Dialog implements View.OnClickListener {

    public Activity c;

    /***** Substrings Width ******/
    public String maxlent = "17";
    /****** Printers Variables ***/
    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    /*****Database Variable******/
    private SQLiteDatabase mydb;
    /****Parameter Variables *****/
    private String cutter = "";
    private String cashdrawer = "";
    private String customers = null;
    private String your_message = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private UUID applicationUUID = UUID.fromString("");
    public Boolean drawer = false;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public Map<String, String> Paiement_methods;
    public DecimalFormat formatter;
    public String User;
    public EditText amount;
    public EditText change;
    public String tables = null;
    public String subtotals = null;
    public String taxes = null;
    public String totals = null;
    public int header = 48;
    public int Hshop = 24;
    public int PrinterWidth = 80;
    public String Addrese = null;
    public String Shop = null;
    public String Tin = null;
    public String phone = null;
    private String barip = null;
    private String Sygns = "";
    private boolean vat = false;


    public void Print_TicketBluethoothQuick() {

        //get Totals and Taxes//
        GetTotals();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e) {
                    Log.e("", "Error creating socket");
                }

                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (IOException e) {
                    try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                        // fallback connection failed; the ticket is still prepared
                    }
                }
            }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e) {
                Log.e("", "Error creating socket");
            }

            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (IOException e) {
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                    // fallback connection failed; the ticket is still prepared
                }
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("\n").append(c.getResources().getString(R.string.paiementm)).append("\n");
        String paiemnts = sb.toString();
        String subtotal = "";
        String tax = "";
        if (!totals.equalsIgnoreCase(subtotals)) {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("\n").append(c.getResources().getString(R.string.subts2)).append(WidthLine(this.subtotals.length(), 15)).append(this.subtotals).append(" ").append(this.Sygns);
            subtotal = sb2.toString();
            StringBuilder sb3 = new StringBuilder();
            sb3.append("\n").append(c.getResources().getString(R.string.taxes2)).append(WidthLine(this.taxes.length(), 15)).append(this.taxes).append(" ").append(this.Sygns);
            tax = sb3.toString();
        }
        if (!this.Dtax) {
            subtotal = "";
            tax = "";
        }
        final String taxLines = subtotal + Tva() + tax;
        StringBuilder sb4 = new StringBuilder();
        sb4.append("\n").append(c.getResources().getString(R.string.totals2)).append(WidthLine(this.totals.length(), 1)).append(this.totals).append(" ").append(this.Sygns);
        final String paiemnts_total = "\n" + sb4.toString() + "\n";
        Calendar cal = Calendar.getInstance();
        int sec = cal.get(Calendar.SECOND);
        int min = cal.get(Calendar.MINUTE);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar now = Calendar.getInstance();
        String formattedDate = dateFormat.format(now.getTime());
        /*******Prepare Products & Notes************/
        Cursor cursor;
        if (!this.vat) {
            cursor = mydb.rawQuery("SELECT CASE WHEN length(NAME)<" + this.maxlent + " THEN NAME WHEN length(NAME)>=" + this.maxlent + " THEN substr(NAME, 0, " + this.maxlent + " ) ELSE NAME END AS NAME,NAME AS NAMECP," +
                    "STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=? GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ", new String[]{String.valueOf(this.tables)});
        } else {
            cursor = mydb.rawQuery("SELECT CASE WHEN length(KITCHEN.NAME)<" + this.maxlent + " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>=" + this.maxlent + " THEN substr( KITCHEN.NAME, 0, " + this.maxlent + " ) ELSE KITCHEN.NAME END AS NAME," +
                    "KITCHEN.NAME AS NAMECP," +
                    "KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=? GROUP BY " +
                    "KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ", new String[]{String.valueOf(this.tables)});
        }
        String items = "";
        int totalqty = 0;
        if (cursor.moveToFirst()) {
            do {
                if (this.PrinterWidth == 58) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append(items);
                        sb5.append("\n").append(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                        sb5.append(WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)).append("");
                        sb5.append(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).append(WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5)).append(" ");
                        sb5.append(WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 6));
                        sb5.append(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()));
                        items = sb5.toString();
                    } else {
                        StringBuilder sb6 = new StringBuilder();
                        sb6.append(items);
                        sb6.append("\n").append(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                        sb6.append(WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 13)).append("");
                        sb6.append(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).append(WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 5)).append(" ");
                        sb6.append(WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 6));
                        sb6.append(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))));
                        items = sb6.toString();
                    }
                }
                if (this.PrinterWidth == 80) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                        StringBuilder sb7 = new StringBuilder();
                        sb7.append(items);
                        sb7.append("\n").append(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                        sb7.append(WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)).append("");
                        sb7.append(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).append(WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9)).append(" ");
                        sb7.append(WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue()).length(), 9));
                        sb7.append(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")) - GetSupM(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).doubleValue())).append(" ").append(this.Sygns);
                        items = sb7.toString();
                    } else {
                        StringBuilder sb8 = new StringBuilder();
                        sb8.append(items);
                        sb8.append("\n").append(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", ""));
                        sb8.append(WidthLine(Normalizer.normalize(cursor.getString(cursor.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "").toString().length(), 15)).append("");
                        sb8.append(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))).append(WidthLine(cursor.getString(cursor.getColumnIndexOrThrow("QTY")).length(), 9)).append(" ");
                        sb8.append(WidthLine(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))).length(), 9));
                        sb8.append(formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))).append(" ").append(this.Sygns);
                        items = sb8.toString();
                    }
                }

                if (cursor.getString(cursor.getColumnIndexOrThrow("NOTE")).toString().contains("#")) {
                    StringBuilder sb9 = new StringBuilder();
                    sb9.append(items);
                    sb9.append(GetSup(cursor.getString(cursor.getColumnIndexOrThrow("NAMECP")), cursor.getString(cursor.getColumnIndexOrThrow("NOTE")), cursor.getDouble(cursor.getColumnIndexOrThrow("QTY"))));
                    items = sb9.toString();
                }

                totalqty = totalqty + cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
            } while (cursor.moveToNext());

        }
        cursor.close();
        String paiemntst = "";

        for (int i = 0; i < this.Paiement_method.size(); i++) {
            Paiement_methods = this.Paiement_method.get(i);
            if (((String) Paiement_methods.get("2")).equalsIgnoreCase(c.getResources().getString(R.string.cash))) {
                drawer = true;
                StringBuilder sb10 = new StringBuilder();
                sb10.append(paiemntst);
                sb10.append("\n").append(Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase());
                sb10.append(WidthLine(Paiement_methods.get("2").length(), 9)).append(" :");
                sb10.append(WidthLine(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))).length(), 9));
                sb10.append(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", ".")))).append(" ").append(this.Sygns);
                paiemntst = sb10.toString();
                if (this.change.getText().length() != 0) {
                    StringBuilder sb11 = new StringBuilder();
                    sb11.append(paiemntst);
                    sb11.append("\n");
                    sb11.append(c.getResources().getString(R.string.changem).toUpperCase());
                    sb11.append(WidthLine(6, 9)).append(" :");
                    sb11.append(WidthLine(formatter.format(Double.parseDouble(this.change.getText().toString().replace(",", "."))).length(), 9));
                    sb11.append(formatter.format(Double.parseDouble(this.change.getText().toString().replace(",", ".")))).append(" ").append(this.Sygns);
                    paiemntst = sb11.toString();
                }
            } else {
                StringBuilder sb12 = new StringBuilder();
                sb12.append(paiemntst);
                sb12.append("\n");
                String paiemntst2 = sb12.toString();
                StringBuilder sb13 = new StringBuilder();
                sb13.append(paiemntst2);
                sb13.append(Paiement_methods.get("2").replace("", "").replace("", "").replace("", "").replace("", "").replace("", "").toUpperCase());
                sb13.append(WidthLine(Paiement_methods.get("2").length(), 9)).append(" :");
                sb13.append(WidthLine(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", "."))).length(), 9));
                sb13.append(formatter.format(Double.parseDouble(this.Paiement_methods.get("1").toString().replace(",", ".")))).append(" ").append(this.Sygns);
                paiemntst = sb13.toString();
            }
        }
        String orders = "";
        if (this.PrinterWidth == 58) {
            String tableLine = "";
            if (this.customers == null) {
                StringBuilder sb14 = new StringBuilder();
                sb14.append(c.getResources().getString(R.string.tables2)).append(" : ");
                sb14.append(this.tables).append("\n");
                tableLine = sb14.toString();
            }
            StringBuilder sb15 = new StringBuilder();
            sb15.append(c.getResources().getString(R.string.ticketn)).append(getOrderNum()).append("\n");
            sb15.append(tableLine);
            sb15.append(c.getResources().getString(R.string.dates)).append(formattedDate).append("  \n");
            sb15.append(c.getResources().getString(R.string.cashier)).append(" : ").append(User);
            sb15.append("").append(c.getResources().getString(R.string.itemst)).append("     ");
            sb15.append(c.getResources().getString(R.string.qty)).append("      ").append(c.getResources().getString(R.string.amount));
            sb15.append("");
            orders = sb15.toString();
        }
        if (this.PrinterWidth == 80) {
            String tableLine = "";
            if (this.customers == null) {
                StringBuilder sb16 = new StringBuilder();
                sb16.append(c.getResources().getString(R.string.tables2)).append(" : ");
                sb16.append(this.tables).append("\n");
                tableLine = sb16.toString();
            }
            StringBuilder sb17 = new StringBuilder();
            sb17.append(c.getResources().getString(R.string.ticketn)).append(getOrderNum()).append("\n");
            sb17.append(tableLine);
            sb17.append(c.getResources().getString(R.string.dates)).append(formattedDate).append("  \n");
            sb17.append(c.getResources().getString(R.string.cashier)).append(" : ").append(User);

            sb17.append("");
            sb17.append(c.getResources().getString(R.string.itemst)).append("          ");
            sb17.append(c.getResources().getString(R.string.qty)).append("               ");
            sb17.append(c.getResources().getString(R.string.amount));
            sb17.append("");
            orders = sb17.toString();
        }
        int printerWidth = this.PrinterWidth;
        String separator;
        if (printerWidth == 58) {
            separator = "";
        } else {
            separator = "";
        }
        if (printerWidth == 80) {
            separator = "";
        }
        StringBuilder sb18 = new StringBuilder();
        sb18.append("\n").append(c.getResources().getString(R.string.itemsn));
        sb18.append(totalqty).append("\n");

        String Header = this.your_message + "\n\n" + WidthLine2((this.header - (c.getResources().getString(R.string.tnf)).length()) / 2) + (c.getResources().getString(R.string.tnf));
        if (this.Addrese != null && this.Addrese.length() == 0) {
            this.Addrese = this.Addrese;
        } else if (!this.Dadres) {
            this.Addrese = "";
        } else {
            String str = this.Addrese;
            if (str != null) {
                StringBuilder sb19 = new StringBuilder();
                sb19.append("\n");
                sb19.append(WidthLine2((this.header - str.length()) / 2));
                sb19.append(this.Addrese);
                this.Addrese = sb19.toString();
            }
        }
        if (this.phone != null && this.phone.length() == 0) {
            this.phone = this.phone;
        } else if (!this.Dtel) {
            this.phone = "";
        } else {
            String str2 = this.phone;
            if (str2 != null) {
                StringBuilder sb20 = new StringBuilder();
                sb20.append("  \n");
                sb20.append(WidthLine2((this.header - str2.length()) / 2));
                sb20.append(this.phone);
                this.phone = sb20.toString();
            }
        }
        if (this.Tin != null && this.Tin.length() == 0) {
            this.Tin = this.Tin;
        } else if (!this.Dtin) {
            this.Tin = "";
        } else {
            String str3 = this.Tin;
            if (str3 != null) {
                StringBuilder sb21 = new StringBuilder();
                sb21.append("\n");
                sb21.append(WidthLine2((this.header - str3.length()) / 2));
                sb21.append(this.Tin);
                this.Tin = sb21.toString();
            }
        }
        StringBuilder sb22 = new StringBuilder();
        sb22.append(this.Addrese);
        sb22.append(this.phone);
        sb22.append(this.Tin).append("\n\n");
        sb22.append(Delivery());
        final String Shps = sb22.toString();
        final String Nts = getKitchenNum();
        StringBuilder sb23 = new StringBuilder();
        sb23.append(orders).append(items);
        sb23.append(separator);
        sb23.append(sb18.toString());
        final String orders2 = sb23.toString();
        StringBuilder sb24 = new StringBuilder();
        sb24.append(paiemnts);
        sb24.append(paiemntst);
        final String paiemnts2 = sb24.toString();
        StringBuilder sb25 = new StringBuilder();
        sb25.append(Header);
        sb25.append("\n\n");
        String Header2 = sb25.toString();
        final byte[] buffer = Shps.getBytes();
        final byte[] buffer2 = Nts.getBytes();
        final byte[] buffer3 = orders2.getBytes();
        final byte[] buffer4 = paiemnts2.getBytes();
        final byte[] buffer5 = Header2.getBytes();
        orders.getBytes();
        (separator + sb18.toString()).getBytes();
        Thread t = new Thread() {
            public void run() {
                try {
                    OutputStream os = mBluetoothSocket.getOutputStream();
                    byte[] printformat = {};
                    byte[] titleFormat = {};
                    byte[] kitchenFormat = {};
                    byte[] normalFormat = {};
                    String Shop_Place = "";
                    if (Shop == null || Shop.length() == 0) {
                        Shop_Place = "";
                    } else {
                        StringBuilder sb = new StringBuilder();
                        sb.append(WidthLine2((Hshop - Shop.length()) / 2));
                        sb.append(Shop);
                        Shop_Place = sb.toString();
                    }
                    if (Dshop) {
                        Shop_Place = Shop_Place;
                    } else {
                        Shop_Place = "";
                    }
                    titleFormat[2] = (byte) (printformat[2] | 8);
                    titleFormat[2] = (byte) (printformat[2] | 0x33);
                    titleFormat[2] = (byte) (printformat[2] | 0x30);
                    kitchenFormat[2] = (byte) (printformat[2] | 8);
                    kitchenFormat[2] = (byte) (printformat[2] | 0x10);
                    kitchenFormat[2] = (byte) (printformat[2] | 0x16);

                    os.write("\n".getBytes());
                    printPhoto();
                    os.write(titleFormat);
                    os.write(Shop_Place.getBytes());
                    os.write(normalFormat);
                    os.write(buffer);
                    os.write(kitchenFormat);
                    os.write(buffer2);
                    os.write(normalFormat);
                    os.write(buffer3);
                    os.write(taxLines.getBytes());
                    os.write(titleFormat);
                    os.write(paiemnts_total.getBytes());
                    os.write(normalFormat);
                    os.write(buffer4);
                    os.write(buffer5);
                    if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
                        if (ActiveStar().equalsIgnoreCase("Yes")) {
                            os.write(27);
                            os.write(100);
                            os.write(2);
                        } else {
                            os.write(29);
                            os.write(86);
                            os.write(65);
                            os.write(16);
                        }
                    }
                    os.flush();
                    if (drawer) {
                        if (cashdrawer.equalsIgnoreCase("Notdefined")) {
                            byte[] arr$2 = {};
                            os.write(arr$2);
                        } else if (cashdrawer.equalsIgnoreCase("Notopen")) {
                            //Do Nothing
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$3 = {};
                            os.write(arr$3);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$4 = {};
                            os.write(arr$4);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$5 = {};
                            os.write(arr$5);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$6 = {};
                            os.write(arr$6);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$7 = {};
                            os.write(arr$7);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$8 = {};
                            os.write(arr$8);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$9 = {};
                            os.write(arr$9);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$10 = {};
                            os.write(arr$10);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$11 = {};
                            os.write(arr$11);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$12 = {};
                            os.write(arr$12);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$13 = {};
                            os.write(arr$13);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$14 = {};
                            os.write(arr$14);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$15 = {};
                            os.write(arr$15);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$16 = {};
                            os.write(arr$16);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$17 = {};
                            os.write(arr$17);
                        } else if (cashdrawer.equalsIgnoreCase("")) {
                            byte[] arr$18 = {};
                            os.write(arr$18);
                        } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                            byte[] arr$19 = {};
                            os.write(arr$19);
                        } else {
                            byte[] arr$20 = {};
                            os.write(arr$20);
                        }
                    }
                    os.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        };
        t.start();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e3) {
            e3.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e4) {
            Log.e("Tag", "", e4);
        }
    }
}
