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
 * Payment dialog for the mobile split flow: digit keys build the tendered amount, the change is
 * shown against the total, and a confirm button prints the ticket by USB, Bluetooth or network,
 * then clears the table's pending rows and reopens Sales_Mobile.
 */
public class Split_Valide_Mobile extends Dialog implements
        android.view.View.OnClickListener {
    public DecimalFormat formatter;
    public Map<String, String> Paiement_methods;
    public Activity c;
    public Button b1;
    public Button b2;
    public Button b3;
    public Button b4;
    public Button b5;
    public Button b6;
    public Button b7;
    public Button b8;
    public Button b9;
    public Button b0;
    public Button dzero;
    public Button dote;
    public Button valide;
    public Button Cancel;
    public Button splite;
    public TextView total_paiements;
    public Button valide_paiement_smal;
    public EditText amount;
    public EditText change;
    public String IsFast = "notfast";
    /**
     * Copy of tables taken just before the delayed Bluetooth print is posted, so the print has the
     * table name it needs.
     */
    String BlueTable = "";
    public boolean Isbig = true;
    /**
     * Every confirm press appends one entry, and entries are never removed here, so the list grows
     * if the dialog is confirmed more than once.
     */
    public List<Map<String, String>> Paiement_method = new ArrayList<>();
    /**
     * Payment method recorded with the total when the sale is confirmed. The default is cash.
     */
    public String method = "cash";
    public String tables = null;
    BluetoothAdapter mBluetoothAdapter;
    private int Ticket_ID = 0;
    private String User;
    /**
     * Port of the receipt printer. The value 99919 is treated below as the marker for USB
     * printing, not as a network port.
     */
    private int barport = 9100;
    /**
     * Printer address. A value containing ':' selects the Bluetooth path, any other value selects
     * Print_Ticket.
     */
    private String barip = null;
    private SQLiteDatabase mydb;
    private USBAdapter usba;


    /**
     * Every key press recomputes whether the tendered amount covers total_paiements. If it does,
     * the confirm buttons are shown and splite is hidden; otherwise the reverse. Both texts are
     * parsed after replacing ',' with '.', so a locale-formatted total such as "12,50" compares as
     * 12.50.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.b0:
                // The digit is appended to the current text, so pressing 1 then 5 gives "15".
                // Typing more digits only raises the amount, so the change must be recomputed on
                // each key.
                amount.setText(amount.getText() + "0");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    // Change is the tendered amount minus the total, formatted with formatter. For
                    // example, 20 tendered against 12.50 shows 7.50.
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                } else {
                    // While the amount is short, the confirm buttons are hidden and disabled, so a
                    // sale cannot be confirmed underpaid from the keypad. The split button is
                    // offered instead.
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b1:
                amount.setText(amount.getText() + "1");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                // Appends two zeros at once, so "5" becomes "500".
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double
                            .parseDouble(amount.getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                // The decimal point is ignored on an empty amount, because "." alone would fail
                // Double.parseDouble.
                if (amount.getText().length() != 0) {
                    // Any existing '.' is removed before one is appended, so the text never holds
                    // two points. For example, "12.5" becomes "125." and "12" becomes "12.". A
                    // trailing point still parses, so "12." reads as 12.
                    amount.setText(amount.getText().toString().replace(".", "") + ".");
                    if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double
                            .parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                        change.setText(formatter.format(Double
                                .parseDouble(amount.getText().toString().replace(",", "."))
                                - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));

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
                // Clearing shows the confirm buttons again without a comparison, so confirm can be
                // pressed with an empty amount until another key is used.
                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);

                break;
            // Large confirm button. All three buttons are disabled first so that a double tap
            // cannot print or save the ticket twice.
            case R.id.valide_paiement:
                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                // Totals are refreshed before total_paiements is read into the payment entry.
                GetTotals();
                Isbig = true;
                Map<String, String> datum2 = new HashMap<>(2);
                // The payment entry stores key "1" as the amount, using '.' as the decimal point,
                // and key "2" as the method.
                datum2.put("1", total_paiements.getText().toString().replace(",", "."));
                datum2.put("2", method);
                Paiement_method.add(datum2);

                // After this loop, Paiement_methods refers to the last entry added, which is the
                // one from this confirm.
                for (int j = 0; j < Paiement_method.size(); j++) {
                    Map<String, String> infopath2 = Paiement_method.get(j);
                    Paiement_methods = infopath2;
                }

                /*##########################################Print by USB######################*/

                if ((barport) == (99919)) {
                    try {
                        Delivery();
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(),
                                UsbPrinterTotal());
                        usba.closeConnection(c);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The ticket is saved before the table's pending rows are deleted, since those
                    // rows are the data the ticket is built from.
                    SaveTicket();
                    SaveOrdersNum();
                    // String.replace returns a new string, and the result is discarded here, so
                    // tables is unchanged. The deletes below use the full name.
                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                    // Deletes the table's delivery, quick-table, takeaway, supplement-price and
                    // ordered-item rows, so the table reopens empty in Sales_Mobile.
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
                    SendOrder();
                    Intent p = new Intent(c.getApplicationContext(), Sales_Mobile.class);
                    // The "SP_" prefix is removed from the table name passed to Sales_Mobile. The
                    // deletes above use the prefixed name.
                    p.putExtra("tables", tables.replace("SP_", ""));
                    p.putExtra("fastfood", IsFast);
                    p.putExtra("user", User);
                    c.startActivity(p);
                } else {
                    // A printer address containing ':' is a Bluetooth MAC address
                    if (hexChecker(':', barip)) {
                        // On API 31 and later, BLUETOOTH_CONNECT is a runtime permission. Without
                        // it, the dialog closes and explains instead of attempting to connect.
                        if (Build.VERSION.SDK_INT >= 31) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                dismiss();
                                alertbox(
                                        c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);

                            } else {
                                // If the adapter is off, the system is asked to enable it with
                                // request code 2. Nothing is printed or saved on this press, so
                                // the user must confirm again.
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBtIntent, 2);
                                } else {
                                    // Unlike the USB and network paths, this path does not save
                                    // the ticket or clear the table here. That work is left to
                                    // Print_TicketBluethooth.
                                    BlueTable = tables;
                                    Delivery();
                                    final Handler handler3 = new Handler();
                                    // The print is posted 50 ms later so the "wait" text and
                                    // disabled buttons are drawn before the printing work starts
                                    // on the main thread.
                                    handler3.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);
                                }
                            }
                        } else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, 2);
                            } else {
                                BlueTable = tables;
                                Delivery();
                                final Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }


                    } else {
                        // Network printer path. It follows the USB sequence but uses Print_Ticket.
                        // SaveTicket and SaveOrdersNum are not called in this branch.
                        Delivery();
                        Print_Ticket();
                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
                        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
                        mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
                        SendOrder();
                        Intent p = new Intent(c.getApplicationContext(), Sales_Mobile.class);
                        p.putExtra("tables", tables.replace("SP_", ""));
                        p.putExtra("fastfood", IsFast);
                        p.putExtra("user", User);
                        c.startActivity(p);
                    }
                }
                break;
            // Small confirm button. Its flow matches the large one, except that Isbig is set to
            // false.
            case R.id.valide_paiement_smal:
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                GetTotals();
                Isbig = false;
                Map<String, String> datum21 = new HashMap<>(2);
                datum21.put("1", total_paiements.getText().toString().replace(",", "."));
                datum21.put("2", method);
                Paiement_method.add(datum21);

                for (int j1 = 0; j1 < Paiement_method.size(); j1++) {
                    Map<String, String> infopath1 = Paiement_method.get(j1);
                    Paiement_methods = infopath1;
                }
                if ((barport) == (99919)) {
                    try {
                        Delivery();
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(),
                                UsbPrinterTotal());
                        usba.closeConnection(c);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SaveTicket();
                    SaveOrdersNum();

                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
                    SendOrder();
                    Intent p = new Intent(c.getApplicationContext(), Sales_Mobile.class);
                    p.putExtra("tables", tables.replace("SP_", ""));
                    p.putExtra("fastfood", IsFast);
                    p.putExtra("user", User);

                    c.startActivity(p);

                } else if (hexChecker(':', barip)) {
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            dismiss();
                            alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);

                        } else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, 2);
                            } else {
                                BlueTable = tables;
                                Delivery();
                                final Handler handler3 = new Handler();
                                handler3.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }
                    } else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBtIntent, 2);
                        } else {
                            BlueTable = tables;
                            Delivery();
                            final Handler handler3 = new Handler();
                            handler3.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Print_TicketBluethooth();
                                }
                            }, 50);
                        }
                    }


                } else {
                    Delivery();
                    Print_Ticket();
                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});
                    SendOrder();
                    Intent p = new Intent(c.getApplicationContext(), Sales_Mobile.class);
                    p.putExtra("tables", tables.replace("SP_", ""));
                    p.putExtra("fastfood", IsFast);
                    p.putExtra("user", User);
                    c.startActivity(p);
                }
                break;
            // Cancel disables every button, then after 50 ms runs NoPrinter and closes the dialog,
            // so the "wait" state is drawn first.
            case R.id.cancel_paiement:
                Cancel.setText(c.getResources().getString(R.string.wait));
                Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        NoPrinter();
                        dismiss();
                    }
                }, 50);
                break;
            default:
                break;
        }
    }

    /**
     * The next ticket number is the count of rows in TICKETS plus one, also stored in Ticket_ID.
     * With 41 rows it returns 42, and with an empty table it returns 1. Because this is a count
     * and not a maximum id, deleted rows can cause a number to be reused.
     */
    public int getOrderNum() {
        int x = 0;

        String selectQuery = "SELECT COUNT(id) AS id FROM TICKETS ";
        Cursor cursor = mydb.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                // COUNT returns a single row, so the loop runs once.
                x = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

            } while (cursor.moveToNext());
        }
        cursor.close();
        x = x + 1;
        Ticket_ID = x;
        return x;
    }

    /*############################## Save ORDERS +##################################################*/
    public void SaveOrdersNum() {

        new SendData(c).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // Locale.US keeps the digits ASCII whatever the device language, so the stored dates stay
        // sortable text.
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String format = s.format(Calendar.getInstance().getTime());
        mydb.execSQL("insert into TICKETS (DATES) values(?);", new String[]{format});

    }

}
