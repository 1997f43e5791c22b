package quarotra.restaurant.pos;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class Edit_Ticket extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {


    private SQLiteDatabase mydb;
    private USBAdapter usba;

    TextView currency1, currency2, currency3, currencyr1, currencyr2, currencyr3;
    ArrayList<Mobile> mobiles;
    Mobile element;
    private String SIGNS, SIGNSR, User;
    private Boolean OpenDrawer;
    private String Drawerip;
    private int Drawerport;
    BluetoothAdapter mBluetoothAdapter;

    // save OrdersNum
    public void SaveOrdersNum() {
        // Locale.US keeps the digits ASCII, for example "2024-01-05 09:30:00", whatever the device
        // locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar c = Calendar.getInstance();
        String date = dateFormat.format(c.getTime());
        // Only the timestamp is inserted, and each call adds one row, which raises the next
        // getOrderNum by one.
        mydb.execSQL("insert into ORDERS (DATES) values(?);", new String[]{date});

    }

    // get next OrdersNum
    public int getOrderNum() {
        int ORDERNUM = 0;
        // The next number is the row count plus one, so an empty ORDERS table gives 1. If rows are
        // ever deleted, the count falls and a number can come out again.
        Cursor rs1 = mydb.rawQuery("SELECT COUNT(id) AS id FROM ORDERS", null);
        if (rs1.moveToFirst()) {
            do {
                ORDERNUM = rs1.getInt(rs1.getColumnIndexOrThrow("id"));
            } while (rs1.moveToNext());
        }
        rs1.close();
        ORDERNUM = ORDERNUM + 1;

        return ORDERNUM;

    }

    // save VoidNum
    public void SaveVoidNum() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar c = Calendar.getInstance();
        String date = dateFormat.format(c.getTime());
        mydb.execSQL("insert into VOID (DATES) values(?);", new String[]{date});


    }

    // get next VoidNum
    public int getVoidNum() {
        int VOIDNUM = 0;
        // Same rule as getOrderNum: 3 rows in VOID give 4.
        Cursor rs1 = mydb.rawQuery("SELECT COUNT(id) AS id FROM VOID", null);
        if (rs1.moveToFirst()) {
            do {
                VOIDNUM = rs1.getInt(rs1.getColumnIndexOrThrow("id"));
            } while (rs1.moveToNext());
        }
        rs1.close();
        VOIDNUM = VOIDNUM + 1;
        return VOIDNUM;

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        // This screen edits an existing ticket, so actions such as waiter, split, print and drawer
        // are hidden from the menu.
        menu.findItem(R.id.waiter).setVisible(false);
        menu.findItem(R.id.debtcustom).setVisible(false);
        menu.findItem(R.id.action_drawer).setVisible(false);
        menu.findItem(R.id.printticket).setVisible(false);
        menu.findItem(R.id.split).setVisible(false);
        menu.findItem(R.id.catm).setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_tables) {
            //delete Table from delivery, takeaway, quicktable, kitchen and old receipts
            getTitle().toString().replace(getResources().getString(R.string.barn), "");
            getTitle().toString().replace(getResources().getString(R.string.takeaway), "");
            // Every table entry and the old receipts and payments are matched on the activity
            // title. The old records must also match Rdate, so the same ticket name on another
            // date is kept.
            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{getTitle().toString()});
            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{getTitle().toString()});
            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{getTitle().toString()});
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
            mydb.execSQL("DELETE FROM RECIEPT_OLD WHERE IDTICKET=? AND DATENOW =? ", new Object[]{getTitle().toString(), String.valueOf(Rdate)});
            mydb.execSQL("DELETE FROM PAIEMENT_OLD WHERE IDTICKET=? AND DATENOW =? ", new Object[]{getTitle().toString(), String.valueOf(Rdate)});
            //intent
            Intent in = new Intent(getApplicationContext(), Edit_Sales.class);
            in.putExtra("user", User);
            startActivity(in);

        }


        if (id == R.id.action_drawer) {
            // open cash drawer
if (!OpenDrawer) {
    alertbox(getResources().getString(R.string.foradmin), User, Edit_Ticket.this);

} else {
//                USB drawer
if (Drawerport == 99919) {
usba.OpenDrawer(Edit_Ticket.this, "", "", "", "");

}
//                Bluetooth or Ethernet drawer
else {
// An address containing ':' takes the Bluetooth route, and any other address goes to the network
// drawer.
if (hexChecker(':', Drawerip)) {
    // From API 31 (Android 12) Bluetooth connections need the runtime BLUETOOTH_CONNECT
    // permission. Without it the user gets an explanation and the adapter is not touched.
    if (Build.VERSION.SDK_INT >= 31) {
        if (ContextCompat.checkSelfPermission(Edit_Ticket.this, android.Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Edit_Ticket.this);
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                // Request code 2 tells the result callback that the user was asked to enable
                // Bluetooth. The drawer is not opened here on that path.
                startActivityForResult(enableBtIntent, 2);
            } else {
                OpenDrawerBluethooth();
            }
        }
    } else {
        if (!mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, 2);
        } else {
            OpenDrawerBluethooth();
        }
    }
} else {
    OpenDrawer();
}
}

}

}
return super.onOptionsItemSelected(item);
}

    //Settings
    private String Symbol;
    private String Rdate;
    private int kitchenport, barport;
    private String barip, money;

public void Settings() {
Cursor rs = mydb.rawQuery(
"SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (rs.moveToFirst()) {
@SuppressLint("Range") String symbol_country = "";
        do {
        symbol_country = rs.getString(rs.getColumnIndexOrThrow("PAYS"));
        Symbol = symbol_country;

        kitchenport = rs.getInt((rs.getColumnIndexOrThrow("KITCHENPORT")));
        // The KITCHENIP column is stored in money.
        money = rs.getString(rs.getColumnIndexOrThrow("KITCHENIP"));
        barport = rs.getInt((rs.getColumnIndexOrThrow("BARPORT")));
        barip = rs.getString(rs.getColumnIndexOrThrow("BARIP"));

        } while (rs.moveToNext());
        }
        rs.close();
        }

/** SYMBOL CURRENCY AND POSITION LEFT/RIGHT function ***/

public void getCurrency() {
        // Symbol must be loaded by Settings() first, because it selects the currency row by PAYS.
        Cursor rsa1 = mydb.rawQuery("SELECT * FROM CURRENCY WHERE PAYS=? ", new String[]{String.valueOf(Symbol)});
        if (rsa1.moveToFirst()) {
@SuppressLint("Range") String sgins = "";
@SuppressLint("Range") String signsr = "";

        do {
        sgins = rsa1.getString(rsa1.getColumnIndexOrThrow("SYMBOL"));
        SIGNS = sgins;
        SIGNSR = "";

        // The symbol appears on one side only. The other side's three views are cleared and
        // hidden, and SIGNS or SIGNSR is set to empty to match.
        if (GetCUrrencyPosition().equalsIgnoreCase("left")) {
        currency1.setText(SIGNS);
        currency2.setText(SIGNS);
        currency3.setText(SIGNS);
        currencyr1.setText(null);
        currencyr2.setText(null);
        currencyr3.setText(null);
        currencyr1.setVisibility(View.GONE);
        currencyr2.setVisibility(View.GONE);
        currencyr3.setVisibility(View.GONE);

        } else {
        signsr = rsa1.getString(rsa1.getColumnIndexOrThrow("SYMBOL"));
        SIGNSR = signsr;
        SIGNS = "";
        currency1.setText(null);
        currency2.setText(null);
        currency3.setText(null);
        currencyr1.setText(SIGNSR);
        currencyr2.setText(SIGNSR);
        currencyr3.setText(SIGNSR);
        currency1.setVisibility(View.GONE);
        currency2.setVisibility(View.GONE);
        currency3.setVisibility(View.GONE);
        }

        } while (rsa1.moveToNext());
        }
        rsa1.close();
        }

    //get Order
    public boolean getOrder(String name, String printer) {
        Cursor cursor = mydb.rawQuery("SELECT KITCHEN FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(name)});
        String printer1 = "";
        boolean validate = false;
        if (cursor.moveToFirst()) {
            do {
                printer1 = cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN"));
                // validate is overwritten on every row, so when several products share a name only
                // the last row decides. No matching product returns false.
                if (printer1.equalsIgnoreCase(printer)) {
                    validate = true;
                } else {
                    validate = false;
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        return validate;
    }

    //get checkprinter from all orders
    public boolean getOrder2() {
        NewItemsAdapterET adapter = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
        boolean validate2 = true;

        for (int i = 0; i < adapter.getCount(); i++) {
            element = (Mobile) adapter.getItem(i);

            Cursor cursor = mydb.rawQuery("SELECT KITCHEN FROM PRODUCTS WHERE NAME=? ", new String[]{String.valueOf(element.getName())});
            if (cursor.moveToFirst()) {
                do {
                    // Each KITCHEN value is compared with the "select a printer" placeholder in
                    // French, English, Spanish and Portuguese. Any match counts as a product with
                    // no printer assigned, so that product is skipped.
                    if (!cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")).equalsIgnoreCase("S\ufffdlectionnez une imprimante")
                                && !cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")).equalsIgnoreCase("Select a printer")
                                && !cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")).equalsIgnoreCase("Seleccione una impresora")
                                && !cursor.getString(cursor.getColumnIndexOrThrow("KITCHEN")).equalsIgnoreCase("Selecione uma impressora")) {
                            // A single item with an assigned printer whose status equals
                            // R.string.no or R.string.voids makes the whole result false. Items
                            // without a printer never change the result. An empty list returns
                            // true.
                            if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.no)) || element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))) {
                                validate2 = false;

                        }

                    }

                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        return validate2;
    }


}
