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
 * Payment dialog with a numeric keypad. The entered amount is compared with total_paiements after
 * every key press. The validate buttons show only when the amount covers the total; otherwise only
 * the split button shows.
 */
public class Edit_valide extends Dialog implements View.OnClickListener {
    public EditText amount, change;
    public Button b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, dzero, dote, valide, valide_paiement_smal, Cancel, splite;
    public TextView total_paiements;
    public boolean Isbig = true;
    /**
     * Each validation appends one entry with key "1" holding the total and key "2" holding the
     * payment method.
     */
    public List<Map<String,String>> Paiement_method = new ArrayList<>();
    public Map<String,String> Paiement_methods;
    /**
     * This is the payment method recorded with each entry in Paiement_method. It defaults to cash.
     */
    public String method = "cash";
    public Activity c;
    public String tables = null;
    /**
     * The port value 99919 is the marker for the USB printer path in onClick. Any other value
     * falls through to the Bluetooth or network path.
     */
    private int barport = 9100;
    BluetoothAdapter mBluetoothAdapter;
    /**
     * This holds the table name that Print_TicketBluethooth uses. It is copied from tables just
     * before the delayed print is posted.
     */
    String BlueTable = "";
    /**
     * If this address contains ':', the Bluetooth path is taken instead of the network printer
     * path.
     */
    private String barip = null;
    public DecimalFormat formatter;
    private USBAdapter usba;
    private SQLiteDatabase mydb;


    /**
     * Digit keys append to amount and then recompute change and button visibility. Validate,
     * cancel and print key presses lock the dialog before any printing starts.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Every digit case repeats the same check. Commas are replaced with dots because
            // Double.parseDouble accepts only '.' as the decimal separator, so "12,50" parses as
            // 12.5. total_paiements must always hold a parseable number, or every key press throws
            // NumberFormatException.
            case R.id.b0:
                amount.setText(amount.getText() + "0");
                // The text never becomes empty here because a digit was just appended. Comparing
                // with >= lets an exact amount validate with zero change.
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    // Change is amount minus total. For example, an amount of 50 against a total
                    // of 42.5 shows 7.5, in the formatter's pattern.
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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

            // Appends two zeros in one press. For example, "5" becomes "500".
            case R.id.dzero:
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
            // The length check keeps a lone "." from being parsed, since parseDouble("") throws.
            // Any existing dot is removed before one is appended at the end, so the text holds one
            // decimal point. For example, "12.5" becomes "125.", which parses as 125.0.
            case R.id.dote:
                if (amount.getText().length() != 0) {
                    amount.setText(amount.getText().toString().replace(".", "") + ".");
                    if (Double.parseDouble(amount.getText().toString().replace(",", "."))>= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                        change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", "."))));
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
            // Clearing restores the validate layout without comparing against the total. The
            // amount and change fields are left empty.
            case R.id.clear_amount:

                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);
                break;
            // Both validate buttons are disabled and relabelled before any printing, so a second
            // tap cannot record the payment twice while the printer is busy.
            case R.id.valide_paiement:
                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                // Isbig tells the printing code which validate button was used: true for this one
                // and false for valide_paiement_smal. The rest of this case matches
                // valide_paiement_smal.
                Isbig = true;
                final Map<String,String> bundle = new HashMap<>(2);
                // The recorded amount is the order total, not the typed amount. The dot form keeps
                // it parseable later.
                bundle.put("1", total_paiements.getText().toString().replace(",", "."));
                bundle.put("2",method);
                Paiement_method.add(bundle);
                // After this loop Paiement_methods refers to the last entry added, which is the
                // one just created. If the list were empty, it would stay unchanged.
                for (int i=0; i < Paiement_method.size(); i++){
                    Paiement_methods = Paiement_method.get(i);
                }
                // USB path. A printing exception is only logged, so the ticket is still saved and
                // the table cleared even when nothing prints.
                if (barport == 99919) {
                    //usb printer
                    try {
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(),UsbPrinterFooter(), UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveTicket();
                    tables.toString().replace(c.getResources().getString(R.string.barn),"");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway),"");
                    // These statements remove the open order rows for this table name from the
                    // delivery, quick table and takeaway tables. They use bound parameters, so the
                    // name is never spliced into the SQL.
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                    // The sales screen is started after the rows are deleted, so it does not show
                    // this table as open.
                    Intent edit = new Intent(c, Edit_Sales.class);
                    c.startActivity(edit);
                } else if (hexChecker(':', (barip))) {
                    //bluetooth printer
                    if (Build.VERSION.SDK_INT >= 31) {
                        // From API 31 on, Bluetooth connections need the BLUETOOTH_CONNECT runtime
                        // permission. Without it the dialog closes and an explanation is shown
                        // instead of printing.
                        if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            //permission denied
                            dismiss();
                            alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission),c);

                        }else {
                            // A disabled adapter triggers the system enable request with request
                            // code 2. Printing does not happen in this click, and the buttons stay
                            // disabled.
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBTIntent, 2);
                            } else {
                                //print
                                BlueTable = tables;
                                // A 50 ms post lets the "wait" label and disabled buttons draw
                                // before the Bluetooth print runs on the main thread.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }
                    }else {
                        // Below API 31, no runtime Bluetooth permission is checked here. The
                        // adapter state check and the delayed print match the branch above.
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBTIntent, 2);
                        } else {
                            //print
                            BlueTable = tables;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Print_TicketBluethooth();
                                }
                            }, 50);
                        }
                    }
                } else {
                    //network printer
                    Print_Ticket();
                    // Network path. Print_Ticket runs first and then the same table rows are
                    // deleted. Unlike the USB path, SaveTicket is not called here.
                    tables.toString().replace(c.getResources().getString(R.string.barn),"");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway),"");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                    Intent edit = new Intent(c, Edit_Sales.class);
                    c.startActivity(edit);
                }
                break;
            // This matches valide_paiement, except that Isbig is false and the small button shows
            // the waiting label.
            case R.id.valide_paiement_smal:
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                Isbig = false;
                final Map<String,String> bundle2 = new HashMap<>(2);
                bundle2.put("1", total_paiements.getText().toString().replace(",", "."));
                bundle2.put("2",method);
                Paiement_method.add(bundle2);
                for (int i=0; i < Paiement_method.size(); i++){
                    Paiement_methods = Paiement_method.get(i);
                }
                // USB path for the small button. It saves, clears the table and opens the sales
                // screen, as the large button does.
                if (barport == 99919) {
                    //usb printer
                    try {
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(),UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveTicket();
                    tables.toString().replace(c.getResources().getString(R.string.barn),"");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway),"");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                    Intent edit = new Intent(c, Edit_Sales.class);
                    c.startActivity(edit);
                } else if (hexChecker(':', (barip))) {
                    //bluetooth printer
                    if (Build.VERSION.SDK_INT >= 31) {
                        // This has the same API 31 permission requirement as the large button's
                        // Bluetooth branch.
                        if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                            //permission denied
                            dismiss();
                            alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission),c);
                        }else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBTIntent, 2);
                            } else {
                                //print
                                BlueTable = tables;
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }
                    }else {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBTIntent, 2);
                        } else {
                            //print
                            BlueTable = tables;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Print_TicketBluethooth();
                                }
                            }, 50);
                        }
                    }
                } else {
                    // Network path for the small button. It prints and then deletes the table
                    // rows.
                    Print_Ticket();
                    tables.toString().replace(c.getResources().getString(R.string.barn),"");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway),"");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                    Intent edit = new Intent(c, Edit_Sales.class);
                    c.startActivity(edit);
                }
                break;
            // Cancel locks all three buttons first. NoPrinter and the dismiss then run after a 50
            // ms delay, so the waiting label is visible first.
            case R.id.cancel_paiement:
                //Back
                Cancel.setText(c.getResources().getString(R.string.wait));
                Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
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
     * The next order number is the current row count of TICKETS plus one, and an empty table gives
     * 1. It is based on the count, not the highest id, so deleted rows change the number returned.
     */
    public  int getOrderNum() {
        int num = 0;
        Cursor c = mydb
                .rawQuery("SELECT COUNT(id) AS id FROM TICKETS", null);
        // COUNT returns a single row, so this loop reads one value.
        if (c.moveToFirst()) {
            do {
                num =  c.getInt(c.getColumnIndexOrThrow("id"));
            } while (c.moveToNext());
        }
        num = num + 1;
        return   num ;
    }
    /**
     * Inserts a TICKETS row stamped with the current time. This raises the count that getOrderNum
     * reads by one.
     */
    public void SaveOrdersNum(){
        // Locale.US keeps the digits and separators in this fixed pattern ASCII whatever the
        // device locale, so the stored text stays sortable and parseable.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
        Calendar ccal=Calendar.getInstance();
        String currentDateandTime = sdf.format(ccal.getTime());
        String myArray[] = new String[] {currentDateandTime};
        mydb.execSQL("insert into TICKETS (DATES) values(?);", myArray);
    }

}
