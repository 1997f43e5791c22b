package quarotra.restaurant.pos;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.Toast;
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

public class Edit_Ticket extends AppCompatActivity
        implements SimpleGestureFilter.SimpleGestureListener {

    Button discounts, clear;
    BluetoothAdapter mBluetoothAdapter;
    private SimpleGestureFilter detector;
    private SQLiteDatabase mydb;
    private SharedPreferences prefs;
    private HorizontalScrollView hsv;
    private Boolean OpenDrawer, printer2, printerBar2;
    private USBAdapter usba;
    private List<Button> buttons;
    private int FloorID;
    private int clears, disc;
    private String Printer_Name;

    Mobile element;
    ArrayList<Mobile> mobiles;


    private DecimalFormat formatter;
    private int starts;
    private int roles;

    String printerName;
    private String barip2, cutter, User;
    public int OneTime;


    /**
     * Prints pending and voided lines of the current table's ticket to every kitchen printer that
     * one of its products is routed to, then rewrites the KITCHEN rows for the table. The table is
     * identified by the activity title throughout.
     */
    public void Send_kitchen() {

        NewItemsAdapterET adapters = new NewItemsAdapterET(Edit_Ticket.this,
                mobiles);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
        Calendar c = Calendar.getInstance();
        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // Finds each distinct printer named in PRODUCTS.KITCHEN for a product now on this table's
        // KITCHEN rows. GROUP BY on the printer name yields at most one row per printer, so each
        // printer gets one ticket per call.
        Cursor c2 = mydb.rawQuery("SELECT PRINTERS.id, PRINTERS.NAME,PRINTERS.IP,PRINTERS.PORTS" +
                " FROM PRINTERS WHERE PRINTERS.NAME IN " +
                "(SELECT PRODUCTS.KITCHEN FROM PRODUCTS WHERE PRODUCTS.NAME IN " +
                "(SELECT KITCHEN.NAME FROM KITCHEN WHERE TABLES=? GROUP BY KITCHEN.NAME ) group by PRODUCTS.KITCHEN ) " +
                " GROUP BY PRINTERS.NAME ", new String[]{getTitle().toString()});

        // These flags are set inside the loop and never reset between printers. Once any printer
        // has received lines, they stay at 1 for the rest of the call and for the check after the
        // loop.
        int printer = 0, voids = 0;
        String nam = "";


        if (c2.moveToFirst()) {
            do {


                // An IP containing ':' is treated as a Bluetooth address. That whole ticket goes
                // through Send_kitchenB, and the text-building branch below is skipped for this
                // printer.
                if (hexChecker(':', c2.getString(c2.getColumnIndexOrThrow("IP")))) {

                    barip2 = c2.getString(c2.getColumnIndexOrThrow("IP"));

                    printerName = c2.getString(c2.getColumnIndexOrThrow("NAME"));

                    // From API level 31 the BLUETOOTH_CONNECT runtime permission must be granted
                    // before the adapter is used. Without it, nothing is printed for this printer.
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) !=
                                PackageManager.PERMISSION_GRANTED) {

                            // When permission is not granted by user, show them message why this permission is needed.
                            if (OneTime == 0) {
                                alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Edit_Ticket.this);
                            }
                            OneTime = 1;

                        } else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                // Request code 2 asks the user to turn Bluetooth on. Printing is
                                // not retried here, so the ticket for this printer is only sent if
                                // the result is handled elsewhere.
                                startActivityForResult(enableBtIntent, 2);
                            } else {
                                Send_kitchenB();
                            }
                        }
                    } else {

                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(enableBtIntent, 2);
                        } else {
                            Send_kitchenB();
                        }

                    }

                } else {

                    String gravity = "";
                    String nam2 = "";
                    String valueEntered2 = "";

                    // Builds two texts for this printer. valueEntered2 holds lines whose status
                    // equals R.string.no. gravity holds lines whose status equals R.string.voids.
                    // getOrder decides whether an item belongs to this printer.
                    for (int i = 0; i < adapters.getCount(); ++i) {

                        element = (Mobile) adapters.getItem(i);

                        if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.no))) {
                            if (getOrder(element.getName(), c2.getString(c2.getColumnIndexOrThrow("NAME")))) {

                                // Printer id "1" reads its cut mode from the "cutter" preference;
                                // any other printer reads it from a preference keyed by its own
                                // name. Both fall back to R.string.autcut. cutter is a field, so
                                // the value from the last matching item is the one the print
                                // thread uses.
                                switch (c2.getString(c2.getColumnIndexOrThrow("id"))) {
                                    case "1":
                                        if ((cutter = prefs.getString("cutter", null)) == null) {
                                            cutter = getResources().getString(R.string.autcut);
                                        }
                                        break;
                                    default:
                                        if ((cutter = prefs.getString(c2.getString(c2.getColumnIndexOrThrow("NAME")), null)) == null) {
                                            cutter = getResources().getString(R.string.autcut);
                                        }
                                        break;
                                }

                                // NFD splits accented letters into base letter plus combining
                                // mark, and the regex then drops every non-ASCII char. For
                                // example, "Crème" prints as "Creme", so the raw byte stream below
                                // only ever carries ASCII.
                                nam2 = "\nx " + String.valueOf(element.getQty()) + " " + Normalizer.normalize(element.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");

                                if (element.getNote().length() != 0) {

                                    // '#' in a note is printed as '+'. Each note is followed by a
                                    // dashed separator line so it stays visually tied to its item.
                                    nam2 = nam2 + "\n" + Normalizer.normalize(element.getNote().replace("#", "+"), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                            "\n" + "------------";

                                }

                                printer = 1;

                                valueEntered2 = valueEntered2 + nam2;

                            }
                        }


                        if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))) {
                            if (getOrder(element.getName(), c2.getString(c2.getColumnIndexOrThrow("NAME")))) {

                                switch (c2.getString(c2.getColumnIndexOrThrow("id"))) {
                                    case "1":
                                        if ((cutter = prefs.getString("cutter", null)) == null) {
                                            cutter = getResources().getString(R.string.autcut);
                                        }
                                        break;
                                    default:
                                        if ((cutter = prefs.getString(c2.getString(c2.getColumnIndexOrThrow("NAME")), null)) == null) {
                                            cutter = getResources().getString(R.string.autcut);
                                        }
                                        break;
                                }

                                nam = "\n" + "(" + getResources().getString(R.string.voids) + ") x " + String.valueOf(element.getQty()) + " " + Normalizer.normalize(element.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                                voids = 1;

                                if (element.getNote().length() != 0) {

                                    nam = nam + "\n" + Normalizer.normalize(element.getNote().replace("#", "+"), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") +
                                            "\n" + "------------";

                                }

                                gravity = gravity + nam;

                            }
                        }

                    }

                    // The void ticket is sent before the new-items ticket, so a printer receiving
                    // both prints the cancellations first.
                    if (voids == 1 && gravity != "") {

                        Printer_Name = c2.getString(c2.getColumnIndexOrThrow("NAME"));
                        // The printer name is printed as the ticket heading, with the same ASCII
                        // folding as the item lines.
                        String printername = Normalizer.normalize(c2.getString(c2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String gravity2 = "\n\n" + "\n" + "\n" + "- - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.orderno) + getOrderNum() + "\n"
                                + getResources().getString(R.string.tables) + " " + getTitle().toString() + "  " + "\n"
                                + getResources().getString(R.string.dates) + " " + currentDateandTime + "  " + "\n"
                                + "\n" + "- - - - - - - - - - - - - - - - -\n";
                        String gravity3 = gravity + "\n" + "\n" + "\n";


                        // A PORTS value of 99919 selects the USBAdapter path instead of a TCP
                        // socket to IP:PORTS. Exceptions there are only logged, so a failed USB
                        // print does not stop the remaining printers.
                        if (c2.getInt(c2.getColumnIndexOrThrow("PORTS")) == 99919) {
                            try {
                                usba = new USBAdapter();
                                usba.createConn(Edit_Ticket.this);
                                usba.printMessage_Kitchen(Edit_Ticket.this, gravity2, printername, gravity3, "", "", ActiveStar("2", Printer_Name));
                                usba.closeConnection(Edit_Ticket.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            // The byte arrays are made on the UI thread so the worker thread only
                            // writes. getBytes uses the platform default charset, which is safe
                            // here because the text is already ASCII only.
                            byte[] onbyte0 = printername.getBytes();
                            byte[] onbyte00 = gravity2.getBytes();
                            byte[] onbyte000 = gravity3.getBytes();
                            final int portNo = c2.getInt(c2.getColumnIndexOrThrow("PORTS"));
                            final String IPaddr = c2.getString(c2.getColumnIndexOrThrow("IP"));

                            // Network I/O must not run on the main thread on Android, so each
                            // socket print runs on its own thread. The KITCHEN rows below are
                            // rewritten without waiting for it, even if the print fails.
                            Thread thread = new Thread() {
                                public void run() {
                                    try {
                                        Socket socket = new Socket(IPaddr, portNo);

                                        PrintWriter writer = new PrintWriter(socket.getOutputStream());
                                        DataOutputStream printout;
                                        printout = new DataOutputStream(socket.getOutputStream());
                                        byte[] value1 = new byte[]{27, 33, 0};
                                        byte[] value2 = new byte[]{27, 33, 0};
                                        value2[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        // ESC ! print mode; each line replaces the previous one, so only the last takes effect
                                        byte[] value = new byte[]{27, 33, 0};
                                        value[2] = (byte) (value1[2] | 8);
                                        value[2] = (byte) (value1[2] | 0x10);
                                        // value1[2] is still 0, so value[2] ends up 0 | 0x16 =
                                        // 0x16. The heading and item block are therefore sent in
                                        // that ESC ! mode, while value2 (mode 0) resets the
                                        // printer before the order header and at the end.
                                        value[2] = (byte) (value1[2] | 0x16);

                                        printout.write("".getBytes());
                                        printout.write(value);
                                        printout.write(onbyte0);
                                        printout.write(value2);
                                        printout.write(onbyte00);
                                        printout.write(value);
                                        printout.write(onbyte000);
                                        printout.write(value2);

                                        // No cut command is sent when the cut mode is
                                        // R.string.mancut. Otherwise, printers marked by
                                        // ActiveStar("2", ...) as "Yes" get ESC d 2, and all
                                        // others get the ESC/POS GS V 'A' partial cut with a
                                        // 16-dot feed.
                                        if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                                            if (ActiveStar("2", Printer_Name).equalsIgnoreCase("Yes")) {
                                                printout.write(27);
                                                printout.write(100);
                                                printout.write(2);
                                            } else {
                                                printout.write(0x1D);
                                                printout.write(0x56);
                                                printout.write(0x41);
                                                printout.write(0X10);
                                            }

                                        }

                                        printout.close();
                                        socket.close();

                                    } catch (UnknownHostException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.i("IO Exception Error: ", String.valueOf(e));
                                    }
                                }
                            };
                            thread.start();
                        }
                        // Records the void number after the void ticket is sent, whether it went
                        // by USB or was only handed to the socket thread.
                        SaveVoidNum();
                    }
                    if (printer == 1 && valueEntered2 != "") {

                        // Refreshes the user's role flags and the discount and clear buttons
                        // before the order ticket is printed.
                        roles();

                        Printer_Name = c2.getString(c2.getColumnIndexOrThrow("NAME"));
                        String printername = Normalizer.normalize(c2.getString(c2.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String gravity2 = "\n- - - - - - - - - - - - - - - - -\n" + getResources().getString(R.string.orderno) + getOrderNum() + "\n"
                                + getResources().getString(R.string.tables) + " " + getTitle().toString() + "  " + "\n"
                                + getResources().getString(R.string.dates) + " " + currentDateandTime + "  " + "\n"
                                + "- - - - - - - - - - - - - - - - -\n";
                        // The extra trailing newlines feed paper so the last item clears the
                        // cutter.
                        String gravity3 = valueEntered2 + "\n" + "\n" + "\n" + "\n";

                        if (c2.getInt(c2.getColumnIndexOrThrow("PORTS")) == 99919) {
                            try {
                                usba = new USBAdapter();
                                usba.createConn(Edit_Ticket.this);
                                usba.printMessage_Kitchen(Edit_Ticket.this, gravity2, printername, gravity3, "", "", ActiveStar("2", Printer_Name));
                                usba.closeConnection(Edit_Ticket.this);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        } else {
                            byte[] onbyte0 = printername.getBytes();
                            byte[] onbyte00 = gravity2.getBytes();
                            byte[] onbyte000 = gravity3.getBytes();
                            final int portNo = c2.getInt(c2.getColumnIndexOrThrow("PORTS"));
                            final String IPaddr = c2.getString(c2.getColumnIndexOrThrow("IP"));

                            Thread thread = new Thread() {
                                public void run() {
                                    try {
                                        Socket socket = new Socket(IPaddr, portNo);

                                        PrintWriter writer = new PrintWriter(socket.getOutputStream());
                                        DataOutputStream printout;
                                        printout = new DataOutputStream(socket.getOutputStream());
                                        byte[] value1 = new byte[]{27, 33, 0};
                                        byte[] value2 = new byte[]{27, 33, 0};
                                        value2[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        value1[2] |= (byte) 0;
                                        // ESC ! print mode; each line replaces the previous one, so only the last takes effect
                                        byte[] value = new byte[]{27, 33, 0};
                                        value[2] = (byte) (value1[2] | 8);
                                        value[2] = (byte) (value1[2] | 0x10);
                                        value[2] = (byte) (value1[2] | 0x16);

                                        printout.write("".getBytes());
                                        printout.write(value);
                                        printout.write(onbyte0);
                                        printout.write(value2);
                                        printout.write(onbyte00);
                                        printout.write(value);
                                        printout.write(onbyte000);
                                        printout.write(value2);

                                        if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {

                                            if (ActiveStar("2", Printer_Name).equalsIgnoreCase("Yes")) {
                                                printout.write(27);
                                                printout.write(100);
                                                printout.write(2);
                                            } else {
                                                printout.write(0x1D);
                                                printout.write(0x56);
                                                printout.write(0x41);
                                                printout.write(0X10);
                                            }

                                        }

                                        printout.close();
                                        socket.close();

                                    } catch (UnknownHostException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.i("IO Exception Error: ", String.valueOf(e));
                                    }
                                }
                            };
                            thread.start();
                        }
                    }


                }

            }
            while (c2.moveToNext());

        } else {

            printer = 0;


        }


        // The "no printer" toast is shown only when nothing was printed, printer2 is true and
        // printerBar2 is false. In every other case the table's KITCHEN rows are replaced, even
        // when no printer matched.
        if (printer != 1 && voids != 1 && (printer2) && !printerBar2) {
            Toast.makeText(this, getResources().getString(R.string.noprinter), Toast.LENGTH_LONG).show();
        } else {
            // Deletes all of the table's KITCHEN rows and re-inserts every ticket line except
            // voided ones. A void is therefore removed from KITCHEN once it has been sent.
            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});

            for (int i = 0; i < adapters.getCount(); ++i) {

                element = (Mobile) adapters.getItem(i);


                if (!element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))) {

                    // Lines with an empty status keep an empty STATUS. Every other non-void line,
                    // including the ones just printed, is stored with R.string.yes, so they are
                    // not printed again on the next call. COOKED is always "1".
                    if (element.getStatus().equalsIgnoreCase("")) {

                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) " +
                                "values(?,?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."),
                                element.getName(),
                                formatter.format(element.getPrice()),
                                String.valueOf(element.getQty()),
                                currentDateandTime,
                                element.getNote(),
                                "",
                                "1"
                        });


                    } else {

                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) " +
                                "values(?,?,?,?,?,?,?,?);", new String[]{getTitle().toString().replace(",", "."),
                                element.getName(),
                                formatter.format(element.getPrice()),
                                String.valueOf(element.getQty()),
                                currentDateandTime,
                                element.getNote(),
                                getResources().getString(R.string.yes),
                                "1"
                        });


                    }
                }

            }
            // The order number is saved only after the rows are rewritten, and the ticket view is
            // reloaded from the database.
            SaveOrdersNum();
            refreshticket(getTitle().toString());
        }
        c2.close();
    }

    /**
     * Applies the active user's CLEAR and DISCOUNT flags to the buttons. The user with ID '1', or
     * a user with no row, gets every button and OpenDrawer = true.
     */
    public void roles() {
        Cursor c1 = mydb.rawQuery("SELECT * FROM USERS WHERE USER =? AND ID!='1'", new String[]{String.valueOf(User)});

        if (c1.moveToFirst()) {
            do {
                // If several rows match, the last one wins.
                clears = c1.getInt(c1.getColumnIndexOrThrow("CLEAR"));
                disc = c1.getInt(c1.getColumnIndexOrThrow("DISCOUNT"));
                c1.getInt(c1.getColumnIndexOrThrow("id"));
            }
            while (c1.moveToNext());
            c1.close();

            if (disc == 1) {
                OpenDrawer = false;
                discounts.setVisibility(View.VISIBLE);
            } else {
                OpenDrawer = false;
                discounts.setVisibility(View.GONE);
            }

            if (clears == 1) {
                // OpenDrawer follows only the CLEAR flag; the value set in the discount branch
                // above is always overwritten here.
                OpenDrawer = true;
                clear.setVisibility(View.VISIBLE);
            } else {
                OpenDrawer = false;
                clear.setVisibility(View.GONE);
            }


        } else {

            OpenDrawer = true;
            clear.setVisibility(View.VISIBLE);
            discounts.setVisibility(View.VISIBLE);

        }


        c1.close();
    }

    /**
     * Loads the first non-empty ACTIVEUSER into User. If there is none, User keeps its previous
     * value, possibly null.
     */
    public void ActiveUsers() {
        Cursor c1 = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);

        if (c1.moveToFirst()) {
            do {

                User = c1.getString(c1.getColumnIndexOrThrow("ACTIVEUSER"));

            }
            while (c1.moveToNext());
        }
        c1.close();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Call onTouchEvent of SimpleGestureFilter class
        this.detector.onTouchEvent(me);
        return super.dispatchTouchEvent(me);
    }


    @Override
    public void onSwipe(int direction) {

        switch (direction) {

            // Move to the next top-level category
            case 3:
                // The strip is scrolled 150 px after 100 ms, roughly keeping the newly selected
                // category button in view.
                hsv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hsv.smoothScrollBy(150, 0);
                    }
                }, 100L);

                // Top-level categories are those whose SUBCAT is the text 'null', empty or NULL.
                // This query takes the next visible one with id greater than starts. The
                // comparison is against a quoted value, so it relies on SQLite type affinity on
                // the id column.
                Cursor c3 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND " +
                        "(SUBCAT='null' OR " +
                        "SUBCAT='' OR " +
                        "SUBCAT IS NULL) AND id>'" + starts + "' ORDER BY id ASC  LIMIT 1 ", null);

                if (c3 != null) {
                    if (c3.moveToFirst()) {
                        do {

                            for (Button btn : buttons) {
                                if (btn.getId() == c3.getInt(c3.getColumnIndexOrThrow("id"))) {
                                    btn.setBackgroundColor(Color.parseColor("#44a7d4"));
                                    btn.setTextColor(Color.WHITE);
                                }
                            }


                            // FloorID and starts both move to the chosen category, so the next
                            // swipe continues from it. On the last category nothing matches and
                            // the selection stays put.
                            FloorID = c3.getInt(c3.getColumnIndexOrThrow("id"));
                            starts = c3.getInt(c3.getColumnIndexOrThrow("id"));


                            // A category that has children shows its sub-categories. SelectSubCat
                            // runs once per child row with the same argument. A category without
                            // children lists its products directly.
                            Cursor c4 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + FloorID + "' ", null);

                            if (c4.moveToFirst()) {
                                do {
                                    SelectSubCat(FloorID);
                                } while (c4.moveToNext());
                            } else {

                                product_selected(FloorID);
                            }
                        } while (c3.moveToNext());
                    }
                    c3.close();
                }


                // Restores every other top-level button to its stored COLORS background, so only
                // the selected one keeps the highlight.
                Cursor c4 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND " +
                        "(SUBCAT='null' OR " +
                        "SUBCAT='' OR " +
                        "SUBCAT IS NULL) ", null);

                if (c4 != null) {
                    if (c4.moveToFirst()) {
                        do {
                            for (Button btn : buttons) {
                                if (btn.getId() == c4.getInt(c4.getColumnIndexOrThrow("id"))) {

                                    if (!(FloorID == (c4.getInt(c4.getColumnIndexOrThrow("id"))))) {

                                        btn.setBackgroundColor(c4.getInt(c4.getColumnIndexOrThrow("COLORS")));

                                        // Dark text on light backgrounds, white text on dark ones
                                        double red = Color.red(c4.getInt(c4.getColumnIndexOrThrow("COLORS")));
                                        double green = Color.green(c4.getInt(c4.getColumnIndexOrThrow("COLORS")));
                                        double blue = Color.blue(c4.getInt(c4.getColumnIndexOrThrow("COLORS")));
                                        // Uses the perceived-brightness weights 0.299, 0.587 and
                                        // 0.114. For example, a background of (200,200,200) gives
                                        // 1 - 200/255 ≈ 0.22, which is below 0.5, so the text is
                                        // black. A background of (30,30,120) gives 1 - 0.17 ≈
                                        // 0.83, so the text is white.
                                        if (1 - (red * 0.299 + green * 0.587 + blue * 0.114) / 255 < 0.5) {
                                            btn.setTextColor(Color.BLACK);
                                        } else {
                                            btn.setTextColor(Color.WHITE);
                                        }

                                    }
                                }

                            }

                        } while (c4.moveToNext());
                    }
                    c4.close();
                }
                break;

            // Move to the previous top-level category
            case 4:
                hsv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hsv.smoothScrollBy(-150, 0);
                    }
                }, 100L);
                // The mirror of the forward swipe: it takes the nearest visible top-level category
                // with a smaller id, or stays put on the first one.
                Cursor c1 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND " +
                        "(SUBCAT='null' OR " +
                        "SUBCAT='' OR " +
                        "SUBCAT IS NULL) AND id<'" + starts + "' ORDER BY id DESC  LIMIT 1 ", null);

                if (c1 != null) {
                    if (c1.moveToFirst()) {
                        do {

                            FloorID = c1.getInt(c1.getColumnIndexOrThrow("id"));
                            starts = c1.getInt(c1.getColumnIndexOrThrow("id"));

                            Cursor c2 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + FloorID + "' ", null);


                            if (c2.moveToFirst()) {
                                do {
                                    SelectSubCat(FloorID);


                                } while (c2.moveToNext());
                            } else {
                                product_selected(FloorID);
                            }
                            for (Button btn : buttons) {
                                if (btn.getId() == c1.getInt(c1.getColumnIndexOrThrow("id"))) {
                                    btn.setBackgroundColor(Color.parseColor("#44a7d4"));
                                    btn.setTextColor(Color.WHITE);
                                }
                            }
                        } while (c1.moveToNext());
                    }
                    c1.close();
                }

                // Resets the backgrounds of the other buttons but, unlike the forward swipe,
                // leaves their text colour unchanged.
                Cursor c5 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' AND " +
                        "(SUBCAT='null' OR " +
                        "SUBCAT='' OR " +
                        "SUBCAT IS NULL) ", null);

                if (c5 != null) {
                    if (c5.moveToFirst()) {
                        do {
                            for (Button btn : buttons) {
                                if (btn.getId() == c5.getInt(c5.getColumnIndexOrThrow("id"))) {

                                    if (!(FloorID == (c5.getInt(c5.getColumnIndexOrThrow("id"))))) {

                                        btn.setBackgroundColor(c5.getInt(c5.getColumnIndexOrThrow("COLORS")));
                                    }
                                }

                            }

                        } while (c5.moveToNext());
                    }
                    c5.close();
                }
                break;

        }
    }
}
