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
 * Numeric keypad dialog for settling a bill. It compares the typed amount with the total, shows
 * the change, and on validation records the payment. It then prints by USB, Bluetooth or the
 * default route, depending on barport and barip.
 */
public class Edit_valide_Mobile extends Dialog implements
        android.view.View.OnClickListener {

    public  Activity c;
    public Button valide;
    public Button b0,b1,b2,b3,b4,b5,b6,b7,b8,b9,dzero,dote;
    public Button Cancel,valide_paiement_smal,splite;
    public TextView total_paiements;
    public EditText amount,change;
     private SQLiteDatabase mydb;
    private USBAdapter usba;
    BluetoothAdapter mBluetoothAdapter;
    public boolean Isbig = true;
    public  Map<String, String> Paiement_methods;
    public DecimalFormat formatter;
    /**
     * Grows by one entry on every validation tap and is never cleared here, so repeated
     * validations in one dialog stack up entries.
     */
    public  List<Map<String, String>> Paiement_method = new ArrayList<>();
    public String method = "cash";
    String BlueTable = "";
    public String tables = null;
    /**
     * 9100 is the starting value; the special value 99919 in onClick selects the USB printer route
     * instead of the network or Bluetooth ones.
     */
    private int barport = 9100;
    private String barip = null;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b0:
                amount.setText(amount.getText() +"0");
                // Both texts may use a comma as decimal separator, so commas become dots before
                // parsing. For example, "12,5" parses as 12.5. With amount 20 and total 12.5, the
                // change field shows 7.5 formatted by formatter.
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    // When the amount covers the total, the validate and cancel buttons are shown
                    // and split is hidden. When it does not, only split stays visible, so a short
                    // payment can only go on as a split.
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b1:
                amount.setText(amount.getText() + "1");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b2:
                amount.setText(amount.getText() + "2");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.dzero:
                // The double-zero key appends two digits at once; typing 5 then 00 gives "500".
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b3:
                amount.setText(amount.getText() + "3");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b4:
                amount.setText(amount.getText() + "4");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b5:
                amount.setText(amount.getText() + "5");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b6:
                amount.setText(amount.getText() + "6");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b7:
                amount.setText(amount.getText() + "7");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b8:
                amount.setText(amount.getText() + "8");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b9:
                amount.setText(amount.getText() + "9");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            // A decimal point is only accepted after at least one digit. Any earlier dots are
            // removed before one is appended at the end. For example, "12.5" becomes "125.", which
            // parses as 125.
            case R.id.dote:if(amount.getText().length() != 0) {
                amount.setText(amount.getText().toString().replace(".", "") + ".");
                if (Double.parseDouble(amount.getText().toString().replace(",","."))
                        >= Double.parseDouble(total_paiements.getText().toString().replace(",","."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))
                            - Double.parseDouble(total_paiements.getText().toString().replace(",","."))));
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }else {
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
            }
            break;
            case R.id.clear_amount:
                // Clearing empties both fields and shows the validate and cancel buttons again,
                // but it leaves valide's enabled state as the last digit check set it.
                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);
                break;
                case R.id.valide_paiement:
                // Both validate buttons and Cancel are disabled at once, so a second tap cannot
                // record the payment twice while printing runs.
                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                // Isbig records which validate button was used, true for the large one, for use by
                // the print and save code.
                Isbig = true;
                 // One payment entry: key "1" holds the full total with a dot as decimal
                 // separator, and key "2" holds the method, "cash" unless changed. The recorded
                 // amount is the total, not the cash handed over.
                 Map<String, String> Payment = new HashMap<>(2);
                Payment.put("1",total_paiements.getText().toString().replace(",","."));
                Payment.put("2", method);

                Paiement_method.add(Payment);
                // After this loop Paiement_methods refers to the last entry added, the one just
                // created; earlier entries are only passed over.
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                }
                     // The USB route prints, closes the connection, then saves and clears the
                     // table. A print exception is only logged, so the ticket is still saved and
                     // the table rows are still deleted when the printer fails.
                     if(barport == 99919){
                     try {
                         usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                         usba.closeConnection(c);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                SaveTicket();
                         tables.toString().replace(c.getResources().getString(R.string.barn), "");
                         tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                 mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] {tables});
                 mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] {tables});
                 mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] {tables});
                             Intent intent = new Intent(c, Edit_Sales_Mobile.class);
                             c.startActivity(intent);


                         }else  if (hexChecker(':',barip)) {
                         // From Android 12 (API 31, S) BLUETOOTH_CONNECT is a runtime permission.
                         // Without it the dialog closes and an alert explains the missing
                         // nearby-device permission instead of printing.
                         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                             //Handle permissions for Android 12 or higher
                             if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                             {
                                 dismiss();
                                 alertbox(c.getResources().getString(R.string.nearbydevice),c.getResources().getString(R.string.bluetoothpermission),c);
                             } else {
                                 if (!mBluetoothAdapter.isEnabled()) {
                                     Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                     // Request code 2 is what the host Activity sees in
                                     // onActivityResult when the user answers the enable-Bluetooth
                                     // prompt. No printing happens on this tap; the user must
                                     // validate again once Bluetooth is on.
                                     c.startActivityForResult(enableBT, 2);
                                 } else {
                                     // The table name is copied into BlueTable before the delayed
                                     // print, so the print step reads the table captured at this
                                     // moment.
                                     BlueTable = tables;

                                     // Printing is posted 50 ms later so the "wait" text and
                                     // disabled buttons set above are drawn before the print work
                                     // runs on the UI thread.
                                     new Handler().postDelayed(new Runnable() {
                                         @Override
                                         public void run() {
                                             Print_TicketBluethooth();
                                         }
                                     }, 50);
                                 }
                             }
                         } else {
                             //Handle permissions for less than Android 12
                             if (!mBluetoothAdapter.isEnabled()) {
                                 Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                 c.startActivityForResult(enableBT, 2);
                             } else {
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
                         // The default route prints, then deletes the table from the delivery,
                         // quick-table and takeaway lists by exact name, and returns to
                         // Edit_Sales_Mobile. A name absent from a list deletes nothing there.
                         Print_Ticket();
                         tables.toString().replace(c.getResources().getString(R.string.barn), "");
                         tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                         mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] {tables});
                         mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] {tables});
                         mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] {tables});
                         Intent intent = new Intent(c, Edit_Sales_Mobile.class);
                         c.startActivity(intent);

                 }
                break;
            case R.id.valide_paiement_smal:
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);
                // Same flow as the large validate button; only Isbig differs, false here.
                Isbig = false;
                Map<String, String> Payment1 = new HashMap<>(2);
                Payment1.put("1",total_paiements.getText().toString().replace(",","."));
                Payment1.put("2", method);

                Paiement_method.add(Payment1);
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                }
                // The USB route matches the large-button case: print errors are logged, then the
                // ticket is saved and the table cleared.
                if(barport == 99919){
                    try {
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                        usba.closeConnection(c);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    SaveTicket();
                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] {tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] {tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] {tables});
                    Intent intent = new Intent(c, Edit_Sales_Mobile.class);
                    c.startActivity(intent);


                }else  if (hexChecker(':',barip)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        //Handle permissions for Android 12 or higher
                        if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED)
                        {
                            dismiss();
                            alertbox(c.getResources().getString(R.string.nearbydevice),c.getResources().getString(R.string.bluetoothpermission),c);
                        } else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBT, 2);
                            } else {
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
                        //Handle permissions for less than Android 12
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBT, 2);
                        } else {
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
                    Print_Ticket();
                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                    mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[] {tables});
                    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[] {tables});
                    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[] {tables});
                    Intent intent = new Intent(c, Edit_Sales_Mobile.class);
                    c.startActivity(intent);

                }
                break;
            case R.id.cancel_paiement:
                // Cancel disables every action button before the delayed NoPrinter call, so no
                // validation can start during the 50 ms before the dialog closes.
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
     * Next order number is the ticket count plus one. With 0 tickets it returns 1, and with 41 it
     * returns 42. COUNT always yields exactly one row, so the loop reads a single value.
     */
    public int getOrderNum() {
        int n = 0;
        Cursor res = mydb.rawQuery("SELECT COUNT(id) AS id FROM TICKETS", null);
        if (res.moveToFirst()) {
            do {
                n = res.getInt(res.getColumnIndexOrThrow("id"));
            } while (res.moveToNext());
        }
        // The number comes from a row count, not a maximum id, so deleting tickets lets a number
        // be handed out again.
        return n + 1;
    }

    /**
     * Adds a TICKETS row holding only the current timestamp, which raises the count getOrderNum
     * reads by one.
     */
    public void SaveOrdersNum() {
        // Locale.US keeps the digits ASCII whatever the device language is. The yyyy-MM-dd
        // HH:mm:ss layout sorts correctly as plain text in SQLite.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

        Calendar calendar = Calendar.getInstance();
        String formattedDate = simpleDateFormat.format(calendar.getTime());
        mydb.execSQL(
                "insert into TICKETS (DATES) values(?);",
                new String[] {formattedDate});
    }
}
