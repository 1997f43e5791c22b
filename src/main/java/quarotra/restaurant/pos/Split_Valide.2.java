package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Payment dialog for a split bill. The keypad builds the tendered amount, and the two validate
 * buttons record the payment, print the ticket, clear the table's rows and return to the sales
 * screen.
 */
public class Split_Valide extends Dialog implements
        android.view.View.OnClickListener {
    public Activity c;
    public Button Cancel, valide, valide_paiement_smal, b0, b1, b2, dote,
            b3, b4, b5, b6, b7, b8, splite,
            b9, dzero;
    public EditText amount, change;
    private int Ticket_ID = 0;
    public Map<String, String> Paiement_methods;
    public DecimalFormat formatter;
    public String IsFast = "notfast";
    private boolean IsVirtical = false;
    public TextView total_paiements;
    BluetoothAdapter mBluetoothAdapter;
    String BlueTable = "";
    public boolean Isbig = true;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    private USBAdapter usba;
    public String method = "cash";
    public String tables = null;
    private int barport = 9100;
    private String barip = null, User;
    private SQLiteDatabase mydb;

    /**
     * Every digit key appends to the amount text and then compares it with total_paiements. When
     * amount >= total, the change is shown and the validate buttons appear. Otherwise the split
     * button replaces them. Both fields have ',' swapped for '.' before Double.parseDouble, so a
     * total shown as "12,50" parses as 12.5.
     */
    public void onClick(View v) {
        switch (v.getId()) {


            case R.id.b0:
                amount.setText(amount.getText() + "0");
                // Comparing 10 against a total of 12.5 takes the else branch. Pressing another key
                // that makes 100 shows a change of 87.5.
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    // The change is amount minus total, passed through the shared DecimalFormat.
                    // The digit cases differ only in parentheses. All of them compute the same
                    // value.
                    change.setText(formatter.format((Double.parseDouble(amount
                            .getText().toString().replace(",", ".")) - Double
                            .parseDouble(total_paiements.getText()
                                    .toString().replace(",", ".")))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b1:
                amount.setText(amount.getText() + "1");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b2:
                amount.setText(amount.getText() + "2");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format(Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", "."))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b3:
                amount.setText(amount.getText() + "3");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.dzero:
                // Appends two zeros at once. "5" becomes "500", which may push the amount past the
                // total in one press.
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b4:
                amount.setText(amount.getText() + "4");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b5:
                amount.setText(amount.getText() + "5");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format(Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", "."))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b6:
                amount.setText(amount.getText() + "6");

                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b7:
                amount.setText(amount.getText() + "7");

                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString()
                                    .replace(",", "."))
                            - (Double.parseDouble(total_paiements.getText()
                            .toString().replace(",", ".")))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b8:
                amount.setText(amount.getText() + "8");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter

                            .format(((Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", "."))))));

                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.b9:
                amount.setText(amount.getText() + "9");
                if (Double.parseDouble(amount.getText()
                        .toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText()
                                .toString().replace(",", "."))) {
                    change.setText(formatter
                            .format(Double.parseDouble(amount.getText()
                                    .toString().replace(",", ".")) - Double
                                    .parseDouble(total_paiements.getText()
                                            .toString().replace(",", ".")))
                            .toString());
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.dote:
                // On an empty amount the key does nothing. This keeps the amount text from being
                // just ".".
                if (amount.getText().length() != 0) {
                    // Every existing '.' is removed before one is appended at the end. Pressing
                    // the key after "12.5" gives "125." and moves the decimal point. A second
                    // press on "12." leaves "12." unchanged.
                    amount.setText(amount.getText().toString().replace(".", "")
                            + ".");
                    // A trailing '.' still parses, since Double.parseDouble("12.") is 12.0. This
                    // means the comparison can run right after the point is added.
                    if (Double.parseDouble(amount.getText()
                            .toString().replace(",", ".")) >= Double
                            .parseDouble(total_paiements.getText()
                                    .toString().replace(",", "."))) {
                        change.setText(formatter
                                .format((Double.parseDouble(amount.getText()
                                        .toString().replace(",", "."))
                                        - Double.parseDouble(total_paiements
                                        .getText().toString()
                                        .replace(",", "."))))
                                .toString());
                        valide.setEnabled(true);
                        splite.setVisibility(View.GONE);
                        valide.setVisibility(View.VISIBLE);
                        Cancel.setVisibility(View.VISIBLE);
                        valide_paiement_smal.setVisibility(View.VISIBLE);
                    } else {
                        valide.setEnabled(false);
                        valide.setVisibility(View.GONE);
                        Cancel.setVisibility(View.GONE);
                        valide_paiement_smal.setVisibility(View.GONE);
                        splite.setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.clear_amount:
                // Clearing brings back the validate and cancel buttons without re-checking against
                // the total. The amount field is empty afterwards.
                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);
                break;

            case R.id.valide_paiement:
                // The button shows the wait text and all three action buttons are disabled before
                // the work begins. This keeps a second tap from recording and printing the payment
                // twice.
                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                // GetTotals runs before the entry is built. The recorded amount comes from the
                // total_paiements text, not from the tendered amount.
                GetTotals();
                // Isbig tells the printing code which validate button started the payment. It is
                // true for the large button and false for the small one.
                Isbig = true;
                // One payment entry with key "1" holding the total (with '.' as decimal mark) and
                // key "2" holding the method name.
                Map<String, String> Paiement_method_a = new HashMap<String, String>(
                        2);
                Paiement_method_a.put("1", total_paiements.getText().toString()
                        .replace(",", "."));
                Paiement_method_a.put("2", method);
                // The entry is appended to the list, so repeated validations add to it.
                Paiement_method.add(Paiement_method_a);
                // After this loop Paiement_methods points to the last entry in the list, the one
                // just added. An empty list cannot reach this point, because an entry was added
                // just above.
                for (int s = 0; s < Paiement_method.size(); s++) {
                    Paiement_methods = Paiement_method.get(s);
                }
                // port 99919 stands for a USB printer
                if (barport == 99919) {
                    try {

                        // Delivery runs before printing in every printer path, USB, Bluetooth and
                        // network alike.
                        Delivery();
                        // Any failure in the USB print or close is caught and only logged. The
                        // ticket is then saved and the table cleared even if nothing printed.
                        usba.printMessage(c, UsbPrinter(),
                                UsbPrinterShop(), UsbPrinterPay(),
                                UsbPrinterFooter(), UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The ticket is saved and then the order number is recorded. Both happen
                    // before the table rows are deleted.
                    SaveTicket();
                    SaveOrdersNum();

                    // String.replace returns a new string and the result is dropped. tables is not
                    // changed, so the DELETEs below match the full table name. These calls also
                    // throw if tables is null.
                    tables.toString().replace(
                            c.getResources().getString(R.string.barn),
                            "");
                    tables.toString().replace(
                            c.getResources().getString(
                                    R.string.takeaway), "");

                    // These five DELETEs remove every row tied to this table name across the
                    // delivery, quick-table, takeaway, supplement-price and order tables. Each
                    // value is bound as a parameter.
                    mydb.execSQL("DELETE FROM DELEVRY" + " WHERE TABLED=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES"
                            + " WHERE TABLES=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET" + " WHERE TABLES=?",
                            new Object[]{tables});
                    // SendOrder runs after the local rows are deleted.
                    SendOrder();
                    Intent ticketpos = null;
                    // IsVirtical picks which sales screen the user returns to.
                    if (IsVirtical == true) {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    } else {
                        ticketpos = new Intent(c, MainActivity.class);
                    }
                    // The "SP_" prefix is removed from the table name passed to the next screen.
                    // The table name used in the DELETEs above keeps it.
                    ticketpos.putExtra("tables",
                            tables.replace("SP_", ""));

                    ticketpos.putExtra("fastfood", IsFast);
                    ticketpos.putExtra("user", User);
                    c.startActivity(ticketpos);
                } else if (hexChecker(':', barip)) {
                    // a printer address holding ':' is a Bluetooth device
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        // From Android 12 (API 31) a Bluetooth connection needs the
                        // BLUETOOTH_CONNECT runtime permission. Without it the dialog closes and
                        // an alert explains why. No payment is printed, saved or cleared in this
                        // case.
                        if (ContextCompat.checkSelfPermission(c,
                                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            dismiss();
                            alertbox(
                                    c.getResources().getString(
                                            R.string.nearbydevice),
                                    c.getResources().getString(
                                            R.string.bluetoothpermission),
                                    c);
                        } else {

                            // If Bluetooth is off, the system enable request is started with
                            // request code 2 and printing stops here. The entry added above stays
                            // in Paiement_method, so validating again appends another one.
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(
                                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, 2);
                            } else {
                                // BlueTable keeps the table name for the Bluetooth print path.
                                // That path does not go through the DELETE and navigation steps
                                // written inline here.
                                BlueTable = tables;
                                Delivery();
                                // The print is posted 50 ms later on the handler's thread instead
                                // of running inside the click.
                                new Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                Print_TicketBluethooth();
                                            }
                                        }, 50);

                            }

                        }
                    } else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBtIntent, 2);
                        } else {
                            BlueTable = tables;
                            Delivery();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);
                        }
                    }
                } else {
                    // Network printer path. Print_Ticket runs right away, then the same clean-up
                    // and navigation as the USB path follows. SaveTicket and SaveOrdersNum are not
                    // called here directly.
                    Delivery();
                    Print_Ticket();
                    tables.toString().replace(
                            c.getResources().getString(R.string.barn),
                            "");
                    tables.toString().replace(
                            c.getResources().getString(
                                    R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY" + " WHERE TABLED=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES"
                            + " WHERE TABLES=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET" + " WHERE TABLES=?",
                            new Object[]{tables});
                    SendOrder();
                    Intent ticketpos = null;
                    if (IsVirtical == true) {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    } else {
                        ticketpos = new Intent(c, MainActivity.class);
                    }
                    ticketpos.putExtra("tables",
                            tables.replace("SP_", ""));

                    ticketpos.putExtra("fastfood", IsFast);
                    ticketpos.putExtra("user", User);
                    c.startActivity(ticketpos);
                }

                break;

            // Same flow as the large validate button, except Isbig is false. Any change to one of
            // these two cases has to be made in both.
            case R.id.valide_paiement_smal:
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                GetTotals();
                Isbig = false;
                Map<String, String> Paiement_method_b = new HashMap<String, String>(
                        2);
                Paiement_method_b.put("1", total_paiements.getText().toString()
                        .replace(",", "."));
                Paiement_method_b.put("2", method);
                Paiement_method.add(Paiement_method_b);
                for (int s = 0; s < Paiement_method.size(); s++) {
                    Paiement_methods = Paiement_method.get(s);
                }
                if (barport == 99919) {
                    try {
                        Delivery();
                        usba.printMessage(c, UsbPrinter(),
                                UsbPrinterShop(), UsbPrinterPay(),
                                UsbPrinterFooter(), UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveTicket();
                    SaveOrdersNum();
                    tables.toString().replace(
                            c.getResources().getString(R.string.barn),
                            "");
                    tables.toString().replace(
                            c.getResources().getString(
                                    R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY" + " WHERE TABLED=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES"
                            + " WHERE TABLES=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET" + " WHERE TABLES=?",
                            new Object[]{tables});
                    SendOrder();
                    Intent ticketpos = null;
                    if (IsVirtical == true) {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    } else {
                        ticketpos = new Intent(c, MainActivity.class);
                    }
                    ticketpos.putExtra("tables",
                            tables.replace("SP_", ""));

                    ticketpos.putExtra("fastfood", IsFast);
                    ticketpos.putExtra("user", User);
                    c.startActivity(ticketpos);
                } else if (hexChecker(':', barip)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        if (ContextCompat.checkSelfPermission(c,
                                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            dismiss();
                            alertbox(
                                    c.getResources().getString(
                                            R.string.nearbydevice),
                                    c.getResources().getString(
                                            R.string.bluetoothpermission),
                                    c);
                        } else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(
                                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, 2);
                            } else {
                                BlueTable = tables;
                                Delivery();
                                new Handler().postDelayed(
                                        new Runnable() {
                                            public void run() {
                                                Print_TicketBluethooth();
                                            }
                                        }, 50);
                            }
                        }
                    } else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBtIntent, 2);
                        } else {
                            BlueTable = tables;
                            Delivery();
                            new Handler().postDelayed(
                                    new Runnable() {
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);

                        }
                    }
                } else {
                    Delivery();
                    Print_Ticket();
                    tables.toString().replace(
                            c.getResources().getString(R.string.barn),
                            "");
                    tables.toString().replace(
                            c.getResources().getString(
                                    R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY" + " WHERE TABLED=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY" + " WHERE NAME=?",
                            new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES"
                            + " WHERE TABLES=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET" + " WHERE TABLES=?",
                            new Object[]{tables});
                    SendOrder();
                    Intent ticketpos = null;
                    if (IsVirtical == true) {
                        ticketpos = new Intent(c, Sales_Horisontal.class);
                    } else {
                        ticketpos = new Intent(c, MainActivity.class);
                    }
                    ticketpos.putExtra("tables",
                            tables.replace("SP_", ""));

                    ticketpos.putExtra("fastfood", IsFast);
                    ticketpos.putExtra("user", User);
                    c.startActivity(ticketpos);
                }
                break;
            // Cancel disables all action buttons, then after 50 ms calls NoPrinter and closes the
            // dialog. No payment entry is added on this path.
            case R.id.cancel_paiement:
                Cancel.setText(c.getResources().getString(R.string.wait));
                Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        NoPrinter();
                        dismiss();
                    }
                }, 50);

                break;

        }

    }

    /**
     * Returns the number of rows in TICKETS plus one and stores it in Ticket_ID. With 41 rows it
     * gives 42. With an empty table, COUNT returns 0 and the result is 1.
     */
    public int getOrderNum() {

        int count = 0;
        Cursor c = mydb.rawQuery(
                "SELECT COUNT(id) AS id FROM TICKETS ", null);
        if (c.moveToFirst()) {

            // COUNT with no GROUP BY returns exactly one row, so this loop runs once.
            do {
                count = c.getInt(c
                        .getColumnIndexOrThrow("id"));

            } while (c.moveToNext());

        } else {
            count = 0;
        }
        // The number comes from a row count, not a stored sequence. Deleting rows from TICKETS
        // makes later numbers repeat earlier ones.
        int id = count + 1;
        Ticket_ID = id;
        c.close();
        return id;

    }

    /**
     * Starts SendData on the shared thread pool, then adds one TICKETS row stamped with the
     * current local time. Each call raises getOrderNum's next value by one.
     */
    public void SaveOrdersNum() {
        // The task runs in parallel with the insert below, so it may run before or after the new
        // row exists.
        new SendData(c)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Locale.US keeps the digits in ASCII form, for example "2024-03-05 14:07:09", whatever
        // the device language. The 24-hour HH pattern keeps the stamps sortable as text.
        SimpleDateFormat timeStampFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();

        String Time_stamp = timeStampFormat.format(cal.getTime());
        mydb.execSQL(
                "insert into TICKETS (DATES) values"
                        + "(?);", new String[]{Time_stamp});
    }
}
