package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Payment dialog for a table's bill. The keypad builds the tendered amount, the change is shown
 * live, and validation prints the ticket through a USB, Bluetooth or network path, then clears the
 * table's rows.
 */
public class ValidePaiement extends Dialog implements
        View.OnClickListener {




    /**
     * Request code passed with ACTION_REQUEST_ENABLE. The user's answer comes back to
     * onActivityResult of activity c, not to this dialog.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    public Activity c;
    public TextView total_paiements;
    public Button valide,splite, Cancel;
    public Button valide_paiement_smal,b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, dzero, dote;
    public EditText amount,change;
    public DecimalFormat formatter;
    public Map<String, String> Paiement_methods;
    public List<Map<String, String>> Paiement_method = new ArrayList<>();
    public String method = "cash";
    public String tables = null;
    public boolean isBig = true;
    /**
     * Copy of tables taken just before a Bluetooth print is scheduled, so the deferred print still
     * has the table name.
     */
    String BlueTable = "";
    final Handler handler = new Handler();
    private SQLiteDatabase mydb;
    private USBAdapter usba;
    private int Ticket_ID = 0;
    private String Levred = "Not Defined";
    /**
     * Selects the print path in onClick. The value 99919 means USB, a barip accepted by hexChecker
     * with ':' means Bluetooth, and anything else uses Print_Ticket.
     */
    private int barport = 9100;
    private String barip = null;

    BluetoothAdapter mBluetoothAdapter ;

    /**
     * Every keypad key follows the same rule. It appends to amount, then compares amount with
     * total_paiements. When amount is at least the total, it shows the change and the validate and
     * cancel buttons. Otherwise it hides them and shows splite. Both texts have ',' turned into
     * '.' so Double.parseDouble accepts a comma decimal separator from formatter. Example: amount
     * "50" against total "42,30" shows a change of 7.70 in formatter's pattern.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The appended digit keeps amount non-empty, so the parse below gets at least one
            // digit.
            case R.id.b0:amount.setText(amount.getText()+"0");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b1:amount.setText(amount.getText()+"1");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b2:
                amount.setText(amount.getText()+"2");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b3:amount.setText(amount.getText()+"3");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b4:amount.setText(amount.getText()+"4");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b5:amount.setText(amount.getText()+"5");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b6:amount.setText(amount.getText()+"6");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b7:amount.setText(amount.getText()+"7");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b8:amount.setText(amount.getText()+"8");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.b9:amount.setText(amount.getText()+"9");
                if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                    valide.setEnabled(true);
                    splite.setVisibility(View.GONE);
                    valide.setVisibility(View.VISIBLE);
                    Cancel.setVisibility(View.VISIBLE);
                    valide_paiement_smal.setVisibility(View.VISIBLE);
                }
                else{
                    valide.setEnabled(false);
                    valide.setVisibility(View.GONE);
                    Cancel.setVisibility(View.GONE);
                    valide_paiement_smal.setVisibility(View.GONE);
                    splite.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.dote:

                // Ignored on an empty amount, so a lone "." never reaches Double.parseDouble.
                if(amount.getText().length()!=0)
                {
                    // Removes any earlier '.' before adding one at the end, so amount never holds
                    // two dots. Example: "12" becomes "12.", and "12.5" becomes "125.".
                    // Double.parseDouble reads a trailing '.' as a whole number, so "12." parses
                    // as 12.0.
                    amount.setText(amount.getText().toString().replace(".","")+".");

                    if(Double.parseDouble(amount.getText().toString().replace(",","."))>=Double.parseDouble(total_paiements.getText().toString().replace(",","."))){
                        change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",","."))- Double.parseDouble(total_paiements.getText().toString().replace(",",".")))  );
                        valide.setEnabled(true);
                        splite.setVisibility(View.GONE);
                        valide.setVisibility(View.VISIBLE);
                        Cancel.setVisibility(View.VISIBLE);
                        valide_paiement_smal.setVisibility(View.VISIBLE);
                    }
                    else{
                        valide.setEnabled(false);
                        valide.setVisibility(View.GONE);
                        Cancel.setVisibility(View.GONE);
                        valide_paiement_smal.setVisibility(View.GONE);
                        splite.setVisibility(View.VISIBLE);
                    }
                }

                break;
            case R.id.dzero:
                // Appends two zeros at once. Example: "5" becomes "500".
                amount.setText(amount.getText() + "00");
                if (Double.parseDouble(amount.getText().toString().replace(",", ".")) >= Double.parseDouble(total_paiements.getText().toString().replace(",", "."))) {
                    change.setText(formatter.format(Double.parseDouble(amount.getText().toString().replace(",", ".")) - Double.parseDouble(total_paiements.getText().toString().replace(",", ".")))  );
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
            // Clearing brings back the validate and cancel buttons even though amount is empty.
            // The change sent to Exchange then falls back to "0.00".
            case R.id.clear_amount:
                amount.setText(null);
                change.setText(null);
                splite.setVisibility(View.GONE);
                valide.setVisibility(View.VISIBLE);
                Cancel.setVisibility(View.VISIBLE);
                valide_paiement_smal.setVisibility(View.VISIBLE);
                break;

            // Full-size validation, with isBig set to true. It reads the totals, then locks all
            // three buttons so a second tap cannot record the payment twice, then prints and
            // clears the table.
            case R.id.valide_paiement:
                try {
                    GetTotals();
                    isBig=true;
                    valide.setText(c.getResources().getString(R.string.wait));
                    valide.setBackgroundColor(Color.parseColor("#1b7300"));
                    Cancel.setEnabled(false);
                    valide.setEnabled(false);
                    valide_paiement_smal.setEnabled(false);
                    // One payment entry. Key "1" holds the total with a '.' decimal point, and key
                    // "2" holds the method, which is "cash" unless changed elsewhere.
                    Map<String, String> currentLanguage = new HashMap<String, String>(2);
                    currentLanguage.put("1", total_paiements.getText().toString().replace(",","."));
                    currentLanguage.put("2", method);
                    Paiement_method.add(currentLanguage);

                    // After this loop, Paiement_methods refers to the last entry in the list,
                    // which is the one just added.
                    for(int i = 0; i < Paiement_method.size(); i++) {
                        Paiement_methods = Paiement_method.get(i);

                    }
                    // USB path. It prints first, then saves the ticket and order number, then
                    // deletes the table's rows. Ticket_ID is sent to Exchange afterwards, so it
                    // must be set before the intent is built.
                    if(barport==99919) {




                        // Any failure while connecting or printing is caught here. The ticket is
                        // still saved and the table is still cleared below.
                        try {
                            Delivery();

                            usba = new USBAdapter();

                                usba.createConn(c);

                                usba.printMessage(
                                        c,
                                        UsbPrinter(),
                                        UsbPrinterShop(),
                                        UsbPrinterPay(),
                                        UsbPrinterFooter(),
                                        UsbPrinterTotal()
                                );

                            // Pause between sending the print job and closing the USB connection.
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            usba.closeConnection(c);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Saved after printing, so a print exception does not stop the ticket from
                        // being recorded.
                        SaveTicket();
                        SaveOrdersNum();






                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        // Removes every row keyed by this table name across the order tables,
                        // which empties the table for the next bill. The deletes run in order with
                        // no transaction, so a failure leaves the remaining deletes undone.
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});


                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }
                        // Opens the change screen with the displayed change, or "0.00" when none
                        // was computed. It also passes Levred, the sequence and the ticket id.
                        Intent intent = new Intent(c, Exchange.class);
                        if (change.getText().toString().length() != 0)
                            intent.putExtra("exchange", change.getText().toString());
                        else intent.putExtra("exchange", "0.00");
                        intent.putExtra("levred", Levred);
                        intent.putExtra("sec", "" + getSequence());
                        intent.putExtra("ticket", "" + Ticket_ID);

                        c.startActivity(intent);

                    } else if (hexChecker(':', barip)) {
                        // From Android 12 (API level S) on, BLUETOOTH_CONNECT is a runtime
                        // permission. Without it the dialog closes and an explanation is shown,
                        // and nothing is printed or deleted.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
                                dismiss();
                                alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);

                            }else {
                                // If Bluetooth is off, the user is asked to turn it on. This tap
                                // then ends without printing, and the buttons stay disabled.
                                if (!mBluetoothAdapter.isEnabled()) {

                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                }
                                else {
                                    // The Bluetooth path leaves deleting and opening Exchange to
                                    // Print_TicketBluethooth. Only Delivery runs here.
                                    BlueTable = tables;
                                    Delivery();

                                    Handler handler = new Handler();
                                    // The print runs 50 ms later on the main looper, after this
                                    // click handler has returned.
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Print_TicketBluethooth();

                                        }
                                    }, 50);
                                }
                            }
                        } else {

                            // Below Android 12 no runtime Bluetooth permission is checked. Only
                            // the adapter state is checked.
                            if (!mBluetoothAdapter.isEnabled()) {

                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                BlueTable = tables;
                                Delivery();


                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();

                                    }
                                }, 50);
                            }
                        }


                    } else {
                        // Network path. Delivery and Print_Ticket run before the rows are deleted,
                        // so they still see the table's data.
                        Delivery();
                        Print_Ticket();







                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});


                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(c, Exchange.class);
                        if (change.getText().toString().length() != 0)
                            intent.putExtra("exchange", change.getText().toString());
                        else intent.putExtra("exchange", "0.00");
                        intent.putExtra("levred", Levred);
                        intent.putExtra("sec", "" + getSequence());
                        intent.putExtra("ticket", "" + Ticket_ID);

                        c.startActivity(intent);
                    }
                } catch (Exception e) {
                }
                break;
            // Same flow as valide_paiement, but with isBig set to false and the wait state shown
            // on the small button. Any change to one path needs the same change in the other.
            case R.id.valide_paiement_smal:


                try {
                    GetTotals();
                    isBig=false;
                    valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                    valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                    Cancel.setEnabled(false);
                    valide.setEnabled(false);
                    valide_paiement_smal.setEnabled(false);
                    // Same entry layout as the full-size path. Key "1" is the total and key "2" is
                    // the method.
                    Map<String, String> currentLanguage = new HashMap<String, String>(2);
                    currentLanguage.put("1", total_paiements.getText().toString().replace(",","."));
                    currentLanguage.put("2", method);
                    Paiement_method.add(currentLanguage);

                    for(int i = 0; i < Paiement_method.size(); i++) {
                        Paiement_methods = Paiement_method.get(i);

                    }
                    // USB path for the small button. The order is the same: print, save, delete,
                    // then open Exchange.
                    if(barport==99919) {


                        try {
                            Delivery();

                            usba = new USBAdapter();

                                usba.createConn(c);

                                usba.printMessage(
                                        c,
                                        UsbPrinter(),
                                        UsbPrinterShop(),
                                        UsbPrinterPay(),
                                        UsbPrinterFooter(),
                                        UsbPrinterTotal()
                                );

                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            usba.closeConnection(c);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Saved after printing, as in the full-size path.
                        SaveTicket();
                        SaveOrdersNum();


                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        // Same per-table deletion as the full-size path, keyed by tables.
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});


                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(c, Exchange.class);
                        if (change.getText().toString().length() != 0)
                            intent.putExtra("exchange", change.getText().toString());
                        else intent.putExtra("exchange", "0.00");
                        intent.putExtra("levred", Levred);
                        intent.putExtra("sec", "" + getSequence());
                        intent.putExtra("ticket", "" + Ticket_ID);

                        c.startActivity(intent);

                    } else if (hexChecker(':', barip)) {

                        // Android 12 and above need BLUETOOTH_CONNECT. Without it the dialog
                        // closes and an alert is shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED){
                                dismiss();
                                alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);
                            }else {
                                if (!mBluetoothAdapter.isEnabled()) {

                                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                                }
                                else {
                                    // Captures the table for the deferred Bluetooth print.
                                    BlueTable = tables;
                                    Delivery();

                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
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
                                c.startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                            } else {
                                BlueTable = tables;
                                Delivery();

                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Print_TicketBluethooth();

                                    }
                                }, 50);
                            }
                        }


                    } else {
                        // Network path. It prints before the table's rows are removed.
                        Delivery();
                        Print_Ticket();


                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{tables});


                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=? ", new Object[]{tables});

                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }
                        Intent intent = new Intent(c, Exchange.class);
                        if (change.getText().toString().length() != 0)
                            intent.putExtra("exchange", change.getText().toString());
                        else intent.putExtra("exchange", "0.00");
                        intent.putExtra("levred", Levred);
                        intent.putExtra("sec", "" + getSequence());
                        intent.putExtra("ticket", "" + Ticket_ID);

                        c.startActivity(intent);
                    }
                }catch(Exception e)
                {
                }

                break;
            // Cancels without payment. All buttons are locked and show the wait text. NoPrinter
            // and dismiss are posted 50 ms later so the locked state is drawn before that work
            // runs on the main thread.
            case R.id.cancel_paiement:
                try {
                    Cancel.setText(c.getResources().getString(R.string.wait));
                    Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
                    Cancel.setEnabled(false);
                    valide.setEnabled(false);
                    valide_paiement_smal.setEnabled(false);
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            NoPrinter();
                            dismiss();
                        }
                    }, 50);
                }catch (Exception e)
                {
                }

                break;
            default:
                break;
        }
    }
}
