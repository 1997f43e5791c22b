package quarotra.restaurant.pos;
import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen for browsing past tickets by date range, customer or ticket number, across three views:
 * current, edited and deleted sales. From here a ticket can be reprinted, deleted into
 * DELETED_RECIEPT, or reopened for editing. Date bounds are kept twice: as display text on the
 * start and end buttons, and as compact yyyyMMdd / HHmm strings in dates1/times1 and
 * dates2/times2.
 */
public class Edit_Sales_Mobile extends BaseActivity_Mobile {
    ArrayList<Paiement_Item> mobiles;
    ArrayList<Paiement_Item> mobilesp;
    ArrayList<Mobile> mobiles2;
    Mobile element;
    private SQLiteDatabase mydb;
    private ListView myListView;
    private TextView c_taxe,tdate,tid,ttax,tsub,pmode,noresult;
    private RadioButton curent_sales,editedreceipt,deleted_sales;
    private LinearLayout Edited;
    private ImageView print;
    private ImageView save;
    private ImageView delete;
    private ScrollView Scroled;
    private Button end;
    private Button resets;
    private Button start;
    private TextView dateticket;
    private TextView ticketreciept;
    private TextView subtotal;
    private TextView taxes;
    private TextView edit_total;
    private EditText ticket_number;
    private EditText customername;
    private String ticket_id;
    private String User;
    public int RESULTBLT_PERMISSION = 5;
    /**
     * sequences is loaded by getSequence() and sec is the SEQUENCE of the selected ticket; save
     * allows editing only when the two are equal. changed1 and changed2 record whether the date
     * dialog is currently serving the start or the end button.
     */
    private int sequences = 0,changed1=0,changed2=0,sec=0;
    public boolean isAdmin = false;
    public int PrinterWidth=80;
    private DecimalFormat formatter;
    private Spinner Filter;
    private String money,pdates = "";
    private Double subs,tax;
    private Dialog dialog;
    /**
     * dates and times are shared between the start and end pickers, so whichever picker ran last
     * decides what the other button shows when it is next changed.
     */
    private String dates, times, hour, min, month, day, dates1, times1,dates2, times2;
    private NonScrollListView myListView2,paylist;
    // nav drawer title
    private String[] navMenuTitles;

    // nav drawer icons
    private TypedArray navMenuIcons;
    private String barip, cutter;
    BluetoothAdapter mBluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_sales_mobile);
        setTitle(getResources().getString(R.string.editsales));

        // One database handle serves the whole activity; every query and delete below runs on the
        // UI thread through it.
        mydb = openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        SharedPreferences position = getSharedPreferences("Menu", 0);
        // A missing preference falls back to the string resource, so cutter is never null after
        // this block.
        cutter = position.getString("cutter", null);
        if (cutter == null) {
            cutter = getResources().getString(R.string.autcut);
        }

        // These loaders run before the Bluetooth check because barip, tested by hexChecker on the
        // next line, is filled by one of them.
        ActiveUsers();
        printers();
        PrinterWidth();
        GetLogos();
        GetShop();
        getPin();
        // A ':' in the printer address marks it as a Bluetooth MAC rather than a network address,
        // so only then is Bluetooth permission or enabling needed.
        if (hexChecker(':', barip)==true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // On Android 12 (API 31, S) and later, BLUETOOTH_CONNECT is a runtime permission.
                // Without it mBluetoothAdapter stays null here, and the print path shows an alert
                // instead of using the adapter.
                if (ContextCompat.checkSelfPermission(Edit_Sales_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(Edit_Sales_Mobile.this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
                } else {
                    // getDefaultAdapter is static, so calling it through the still-null field
                    // works and does not throw.
                    mBluetoothAdapter = mBluetoothAdapter.getDefaultAdapter();

                    if (!mBluetoothAdapter.isEnabled()) {
                        // Bluetooth is not enabled
                        Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 2 identifies the enable-Bluetooth prompt; the same code is
                        // used again in the print handler.
                        startActivityForResult(enableBluetoothIntent, 2);
                    }
                }
            } else {
                mBluetoothAdapter = mBluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    // Bluetooth is not enabled
                    Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBluetoothIntent, 2);

                }
            }
        }

        SetUsers(User);
            // Role 1 and any unrecognised role both get the full admin drawer; only roles 2 and 3
            // get reduced menus and isAdmin false. isAdmin gates the edited/deleted views and the
            // reset action.
            if(roles()==1) {
                isAdmin = true;
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
                set(navMenuTitles, navMenuIcons);
            }else if(roles()==2) {
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
                isAdmin = false;
                set(navMenuTitles, navMenuIcons);
            }else if(roles()==3) {
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
                isAdmin = false;
                set(navMenuTitles, navMenuIcons);
            } else {
                navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
                navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
                isAdmin = true;
                set(navMenuTitles, navMenuIcons);
            }
        setTitle(getResources().getString(R.string.editsales));

        curent_sales = (RadioButton) findViewById(R.id.curent_sales);
        deleted_sales = (RadioButton) findViewById(R.id.deleted_sales);
        editedreceipt = (RadioButton) findViewById(R.id.edited_receipt);
        resets = (Button) findViewById(R.id.resets);
        save = (ImageView) findViewById(R.id.button1);
        Filter = (Spinner) findViewById(R.id.spinner_filter);
        Edited = (LinearLayout) findViewById(R.id.edited);
        Scroled = (ScrollView) findViewById(R.id.scroled);
        Edited.setVisibility(View.GONE);
        Filter.setVisibility(View.GONE);
        delete = (ImageView) findViewById(R.id.button2);

        start = (Button) findViewById(R.id.start);
        end = (Button) findViewById(R.id.end);
        print = (ImageView) findViewById(R.id.print);
        ticket_number = (EditText) findViewById(R.id.editText1);
        customername = (EditText) findViewById(R.id.customername);
        edit_total = (TextView) findViewById(R.id.edit_total);
        c_taxe = (TextView) findViewById(R.id.c_taxe);
        tdate = (TextView) findViewById(R.id.tdate);
        tid = (TextView) findViewById(R.id.tid);
        ttax = (TextView) findViewById(R.id.ttax);
        tsub = (TextView) findViewById(R.id.tsub);
        pmode = (TextView) findViewById(R.id.pmode);

        dateticket = (TextView) findViewById(R.id.ticketdate);
        ticketreciept = (TextView) findViewById(R.id.ticketid);
        subtotal = (TextView) findViewById(R.id.ticketsub);
        taxes = (TextView) findViewById(R.id.tickettax);
        noresult = (TextView) findViewById(R.id.noresult);
        // All detail fields start hidden and appear only after a ticket is picked in the list.
        edit_total.setVisibility(View.GONE);
        subtotal.setVisibility(View.GONE);
        taxes.setVisibility(View.GONE);
        dateticket.setVisibility(View.GONE);
        ticketreciept.setVisibility(View.GONE);
        c_taxe.setVisibility(View.GONE);
        tdate.setVisibility(View.GONE);
        tid.setVisibility(View.GONE);
        ttax.setVisibility(View.GONE);
        tsub.setVisibility(View.GONE);
        pmode.setVisibility(View.GONE);
        myListView = (ListView) findViewById(R.id.listView1);
        myListView2 = (NonScrollListView) findViewById(R.id.listView2);
        paylist = (NonScrollListView) findViewById(R.id.paylist);

        // Default range is the whole current day, from 00:00 to 23:59. The compact forms use no
        // separators, e.g. "20240105" and "0000", so they sort and compare as plain strings.
        String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        String currentDate2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        String currentDate3 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());
        start.setText(currentDate2 + " " + "00:00");
        end.setText(currentDate2 + " " + "23:59");
        dates1 = currentDate3;
        times1 = "0000";
        dates2 = currentDate3;
        times2 = "2359";

        dialog = new Dialog(this);
        // The two Lollipop API levels (21 and 22) get a separate date/time layout.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            dialog.setContentView(R.layout.datetime_mode);
        }else{
            dialog.setContentView(R.layout.datetime);
        }
        dialog.setTitle(getResources().getString(R.string.datet));


        // functions called by activity
        Settings();
        // Settings and getSequence must run before getCurrency and GetTicket, and money must be
        // set before the DecimalFormat further down is built from it.
        getSequence();
        getCurrency();
        GetTicket();
        GetShop();

        curent_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the name fires CustomerTextWatcher, which with fewer than 3 characters
                // reloads GetTicket; the explicit GetTicket below then runs the same load a second
                // time.
                customername.setText(null);
                resets.setVisibility(View.GONE);
                deleted_sales.setChecked(false);
                curent_sales.setChecked(true);
                editedreceipt.setChecked(false);
                GetTicket();
            }
        });
        editedreceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Non-admins are bounced back to current sales, and the radio state is reset by
                // hand so the UI matches what is shown.
                if(isAdmin==true) {
                    customername.setText(null);
                    resets.setVisibility(View.GONE);
                    deleted_sales.setChecked(false);
                    editedreceipt.setChecked(true);
                    curent_sales.setChecked(false);
                    GetEditTicket();
                }else{
                    Toast.makeText(Edit_Sales_Mobile.this, getResources().getString(R.string.foradmin), Toast.LENGTH_LONG).show();
                    deleted_sales.setChecked(false);
                    curent_sales.setChecked(true);
                    editedreceipt.setChecked(false);
                }
            }
        });
        deleted_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdmin==true) {
                    customername.setText(null);
                    Deleted_GetTicket();
                    deleted_sales.setChecked(true);
                    curent_sales.setChecked(false);
                    editedreceipt.setChecked(false);

                }else{
                    Toast.makeText(Edit_Sales_Mobile.this, getResources().getString(R.string.foradmin), Toast.LENGTH_LONG).show();
                    deleted_sales.setChecked(false);
                    curent_sales.setChecked(true);
                    editedreceipt.setChecked(false);
                }

            }
        });

        // The list sits inside a ScrollView, so the parent is told not to steal the gesture while
        // the finger is down, and is released on ACTION_UP so the page can scroll again.
        myListView.setOnTouchListener(new ListView.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();
                Scroled.requestDisallowInterceptTouchEvent(true);
                if (action == MotionEvent.ACTION_UP) {
                    Scroled.requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the ListView still handle its own scroll and click.
                return false;
            }
        });

       // The pattern comes from getCurrency(). Locale.US symbols force '.' as the decimal mark
       // whatever the device locale is.
       formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

        Button button = (Button) dialog.findViewById(R.id.setdate);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This compares references, not content. It passes for any ticket_id that is not
                // the same "" instance, including null before anything is selected.
                if (ticket_id != "") {

                                // Bluetooth printers print through the B variants; any other
                                // address uses the plain variants. Each path has an OLD variant
                                // for the edited-receipts view.
                                if (hexChecker(':', barip)==true) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        if (ContextCompat.checkSelfPermission(Edit_Sales_Mobile.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {

                                            alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission),Edit_Sales_Mobile.this);

                                        } else {
                                            // mBluetoothAdapter is only set in onCreate when
                                            // permission was already granted. If permission was
                                            // granted later, this line runs on a null field.
                                            if (!mBluetoothAdapter.isEnabled()) {

                                                Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                                startActivityForResult(enableBluetoothIntent, 2);

                                            } else {
                                                if (editedreceipt.isChecked()==true){
                                                    Print_TicketBOLD();
                                                }else {
                                                    Print_TicketB();
                                                }
                                            }
                                        }
                                    }else{
                                        if (!mBluetoothAdapter.isEnabled()) {

                                            Intent enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                            startActivityForResult(enableBluetoothIntent, 2);

                                        } else {
                                            if (editedreceipt.isChecked()==true){
                                                Print_TicketBOLD();
                                            }else {
                                                Print_TicketB();
                                            }
                                        }
                                    }
                                        } else {
                                            if (editedreceipt.isChecked()==true){
                                                Print_TicketOLD();
                                            }else {
                                                Print_Ticket();
                                            }

                                        }
            }
            }

        });

        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // changed2=1 blocks the end-date branch and changed1=0 enables the start-date
                // branch of the shared dialog, so a date change updates only the start bound.
                changed2 = 1;
                changed1 = 0;
                final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
                timePicker.setIs24HourView(true);
                final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hours, int minutes) {
                        // Pads to two digits, e.g. 9:5 becomes "09:05" for display and "0905" for
                        // times1.
                        if (timePicker.getCurrentHour() < 10) {
                            hour = "0";
                        } else {
                            hour = "";
                        }
                        if (timePicker.getCurrentMinute() < 10) {
                            min = "0";
                        } else {
                            min = "";
                        }
                        times = hour + timePicker.getCurrentHour() + ":" + min + timePicker.getCurrentMinute();
                        times1 = hour + timePicker.getCurrentHour() + min + timePicker.getCurrentMinute();
                        // dates is only assigned inside a date listener. If the time is changed
                        // before any date, dates is still null and .length() throws.
                        if (dates.length() == 0) {
                            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            start.setText(currentDate + " " + times);
                        } else {
                            start.setText(dates + " " + times);
                        }

                        // Every time tick re-runs the query for the active view, so the list
                        // follows the picker live.
                        if(deleted_sales.isChecked()==true){
                            Deleted_GetTicket();

                        }else {

                            if(editedreceipt.isChecked()==true){
                                GetEditTicket();

                            }else {
                                getbyDate();
                            }
                        }
                    }
                });

                Calendar c = Calendar.getInstance();
                // init replaces the previous date listener each time the dialog opens, so only the
                // latest button's listener is active.
                datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int month, int day) {
                                if (day < 10) {
                                    Edit_Sales_Mobile.this.day = "0";
                                } else {
                                    Edit_Sales_Mobile.this.day = "";
                                }
                                // DatePicker months are 0-based, so one is added; e.g. year 2024,
                                // month 0, day 5 gives "2024-01-05" and dates1 "20240105".
                                int monthd = month + 1;
                                if (monthd < 10) {
                                    Edit_Sales_Mobile.this.month = "0";
                                } else {
                                    Edit_Sales_Mobile.this.month = "";
                                }
                                if (changed1 == 0) {
                                    dates = year + "-" + Edit_Sales_Mobile.this.month + monthd + "-" + Edit_Sales_Mobile.this.day + day;
                                    dates1 = year + Edit_Sales_Mobile.this.month + monthd + Edit_Sales_Mobile.this.day + day;
                                    // times is null until a time has been picked, so .length()
                                    // throws if the date is chosen first.
                                    if (times.length() == 0) {
                                        start.setText(dates + " " + "00:00");
                                    } else {
                                        start.setText(dates + " " + times);
                                    }
                                    if (deleted_sales.isChecked() == true) {
                                        Deleted_GetTicket();

                                    } else {

                                        if (editedreceipt.isChecked() == true) {
                                            GetEditTicket();

                                        } else {
                                            getbyDate();
                                        }
                                    }
                                }
                            }
                        });
                }

        });
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the pad prefixes only matters for display; the time listener resets
                // them before use.
                min = "";
                hour = "";
                dialog.show();
                // Mirror of the start handler: changed1=1 disables the start branch so only the
                // end date is written.
                changed1 = 1;
                changed2 = 0;
                final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
                timePicker.setIs24HourView(true);
                final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
                timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hours, int minutes) {
                        if (timePicker.getCurrentHour() < 10) {
                            hour = "0";
                        } else {
                            hour = "";
                        }
                        if (timePicker.getCurrentMinute() < 10) {
                            min = "0";
                        } else {
                            min = "";
                        }
                        times = hour + timePicker.getCurrentHour() + ":" + min + timePicker.getCurrentMinute();
                        // The end time goes into times2, while the shared times string also feeds
                        // whichever button's text is set next.
                        times2 = hour + timePicker.getCurrentHour() + min + timePicker.getCurrentMinute();
                        if (dates.length() == 0) {
                            String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            end.setText(currentDate + " " + times);
                        } else {
                            end.setText(dates + " " + times);
                        }
                        if(deleted_sales.isChecked()==true){
                            Deleted_GetTicket();

                        }else {

                            if(editedreceipt.isChecked()==true){
                                GetEditTicket();

                            }else {
                                getbyDate();
                            }
                        }
                    }
                });

                Calendar c = Calendar.getInstance();
                datePicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH),
                        new DatePicker.OnDateChangedListener() {
                            @Override
                            public void onDateChanged(DatePicker view, int year, int month, int day) {
                                if (day < 10) {
                                    Edit_Sales_Mobile.this.day = "0";
                                } else {
                                    Edit_Sales_Mobile.this.day = "";
                                }
                                int monthd = month + 1;
                                if (monthd < 10) {
                                    Edit_Sales_Mobile.this.month = "0";
                                } else {
                                    Edit_Sales_Mobile.this.month = "";
                                }
                                // Gated by changed2 so the end-date listener only writes the end
                                // bound, dates2; with no time picked yet the end defaults to
                                // 23:59.
                                if (changed2 == 0) {
                                    dates = year + "-" + Edit_Sales_Mobile.this.month + monthd + "-" + Edit_Sales_Mobile.this.day + day;
                                    dates2 = year + Edit_Sales_Mobile.this.month + monthd + Edit_Sales_Mobile.this.day + day;
                                    if (times.length() == 0) {
                                        end.setText(dates + " " + "23:59");

                                    } else {

                                        end.setText(dates + " " + times);
                                    }
                                    if (deleted_sales.isChecked() == true) {
                                        Deleted_GetTicket();

                                    } else {

                                        if (editedreceipt.isChecked() == true) {
                                            GetEditTicket();

                                        } else {
                                            getbyDate();
                                        }
                                    }

                                }
                            }
                        });
            }
        });

      delete.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
              // The same reference comparison as in print. The ticket's lines are copied to
              // DELETED_RECIEPT before RECIEPT is deleted, so the deleted view can still show
              // them.
              if(ticket_id!="") {
                  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Edit_Sales_Mobile.this);
                  alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
                  alertDialogBuilder.setMessage(getResources().getString(R.string.adt));
                  alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface arg0, int arg1) {
                          // SendData starts on the thread pool while the local deletes below run
                          // at once, so the order between the two is not fixed.
                          new SendData(Edit_Sales_Mobile.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                          // The lines are scoped by both ticket id and SEQUENCE (sec); the same
                          // IDTICKET can exist under other sequences, and those are left alone.
                          Cursor  c = mydb.rawQuery("SELECT NAME,PRICE,QTY FROM RECIEPT WHERE IDTICKET=?  AND RECIEPT.SEQUENCE=? ", new String[]{ticket_id, "" + sec});
                          // One timestamp is shared by all copied lines so they group as a single
                          // deletion.
                          String dates = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
                          if (c.moveToFirst()) {
                              do {
                                  mydb.execSQL("insert into DELETED_RECIEPT (SEQUENCE,NAME,PRICE,QTY,DATENOW,IDTICKET,USERS) values(?,?,?,?,?,?,?);",
                                          new String[]{""+sec, c.getString(c.getColumnIndexOrThrow("NAME")),
                                                  c.getString(c.getColumnIndexOrThrow("PRICE")),
                                                  c.getString(c.getColumnIndexOrThrow("QTY")),
                                                  dates, ticket_id + "", User});
                              } while (c.moveToNext());
                          }

                          mydb.execSQL("DELETE FROM RECIEPT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{ticket_id, "" + sec});
                          mydb.execSQL("DELETE FROM PAIEMENT WHERE IDTICKET=? AND SEQUENCE=? ", new Object[]{ticket_id, "" + sec});
                          // GetCUstomer must still find the customer here, before CUSTOMER_SALES
                          // is deleted two statements later. Only debt and cashback rows for this
                          // ticket are removed, not other CDEBT reasons.
                          mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=?",
                                  new Object[]{GetCUstomer(ticket_id), "" + ticket_id, getString(R.string.debt2)});
                          mydb.execSQL("DELETE FROM CDEBT WHERE CUSTOMER=? AND IDTICKET=? AND RAISON=?",
                                  new Object[]{GetCUstomer(ticket_id), "" + ticket_id, getString(R.string.cashback)});
                          mydb.execSQL("DELETE FROM CUSTOMER_SALES WHERE TICKETID=? ", new Object[]{ticket_id});
                          mydb.execSQL("DELETE FROM TABLES_SALES WHERE TICKETID=? ", new Object[]{ticket_id});
                          // Stock movements for a ticket are keyed as "T" plus the ticket id.
                          mydb.execSQL("DELETE FROM STOCK WHERE NUM=? ", new Object[]{"T" + ticket_id});

                          edit_total.setText(null);
                          // mobiles2 is assumed non-null here. It is filled by refreshticket and
                          // its related methods, so deleting before any ticket detail has loaded
                          // would throw.
                          mobiles2.clear();
                          myListView2.setAdapter(null);

                          GetTicket();


                          Edited.setVisibility(View.GONE);
                          edit_total.setVisibility(View.GONE);
                          subtotal.setVisibility(View.GONE);
                          taxes.setVisibility(View.GONE);
                          dateticket.setVisibility(View.GONE);
                          ticketreciept.setVisibility(View.GONE);
                          c_taxe.setVisibility(View.GONE);
                          tdate.setVisibility(View.GONE);
                          tid.setVisibility(View.GONE);
                          ttax.setVisibility(View.GONE);
                          tsub.setVisibility(View.GONE);
                          pmode.setVisibility(View.GONE);
                          noresult.setVisibility(View.VISIBLE);

                          mobilesp.clear();
                          paylist.setAdapter(null);

                      }

                  });
                  alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface arg0, int arg1) {
                          arg0.dismiss();
                      }
                  });


                  alertDialogBuilder.create().show();

              }

          }
      });

        resets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAdmin==true) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Edit_Sales_Mobile.this);
                    alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
                    alertDialogBuilder.setMessage(getResources().getString(R.string.askrdticket));
                    alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            // This wipes the entire deleted-receipt history, not just the range on
                            // screen; there is no filter.
                            mydb.execSQL("DELETE FROM DELETED_RECIEPT");
                            Deleted_GetTicket();
                        }

                    });
                    alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });

                    alertDialogBuilder.create().show();

                }else{
                    alertbox(getResources().getString(R.string.foradmin),User,Edit_Sales_Mobile.this);

                }

            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only tickets from the current sequence can be edited; older ones get an alert.
                if (sequences != sec) {
                    alertbox(getResources().getString(R.string.canedit), getResources().getString(R.string.app_name),Edit_Sales_Mobile.this);
                } else if (ticket_id != "") {
                    // An empty ticket has nothing to edit, so the click is ignored silently.
                    if (myListView2.getCount() != 0) {

                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Edit_Sales_Mobile.this);
                        alertDialogBuilder.setTitle(getResources().getString(R.string.confirm));
                        alertDialogBuilder.setMessage(getResources().getString(R.string.aet));
                        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                Intent intent_kitchen = new Intent(getApplicationContext(), Edit_Ticket_Mobile.class);
                                ItemsAdapter categories = new ItemsAdapter(Edit_Sales_Mobile.this, mobiles2);
                                // KITCHEN is reused as the editing buffer, keyed by ticket id in
                                // the TABLES column; it is cleared first so lines are not doubled.
                                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{ticket_id});
                                for (int i = 0; i < categories.getCount(); i++) {
                                    element = (Mobile) categories.getItem(i);
                                    String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
                                    // A line with a positive price is written with STATUS set to
                                    // the yes string; zero or negative prices get an empty STATUS.
                                    // Both are marked COOKED "1" so they are not resent to the
                                    // kitchen.
                                    if (element.getPrice() > 0) {
                                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) values(?,?,?,?,?,?,?,?);",
                                                new String[]{ticket_id, element.getName(), formatter.format(element.getPrice()), formatter.format(element.getQty()), currentDate, element.getNote(), getResources().getString(R.string.yes), "1"});
                                    }else{
                                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS,COOKED) values(?,?,?,?,?,?,?,?);",
                                                new String[]{ticket_id, element.getName(), formatter.format(element.getPrice()), formatter.format(element.getQty()), currentDate, element.getNote(),"", "1"});
                                    }
                                }
                                // GetOldReceipt runs before Edit_Ticket_Mobile starts so the
                                // original receipt is recorded ahead of any change.
                                GetOldReceipt(ticket_id, pdates);
                                intent_kitchen.putExtra("tables", ticket_id);
                                intent_kitchen.putExtra("dates", pdates);
                                startActivity(intent_kitchen);
                            }

                        });
                        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                arg0.dismiss();
                            }
                        });

                        alertDialogBuilder.create().show();
                    }

                }
            }
        });

        ticket_number.addTextChangedListener(new CurrencyTextWatcher());
        customername.addTextChangedListener(new CustomerTextWatcher());
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The adapter is built once, when the listener is created. It wraps the list object
            // held in mobiles at that moment, so a loader that assigns a new ArrayList to mobiles
            // would leave this adapter pointing at old rows.
            PaiementAdapter ItemsAdapter = new PaiementAdapter(Edit_Sales_Mobile.this, mobiles);

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                ItemsAdapter.notifyDataSetChanged();
                Paiement_Item c = (Paiement_Item) ItemsAdapter.getItem(arg2);
                if(deleted_sales.isChecked()==true){
                    // The deleted view shows only totals and lines, with no payments panel and no
                    // Edited action bar.
                    refreshdeletedticket(c.getId() + "");
                    subtotal.setVisibility(View.VISIBLE);
                    taxes.setVisibility(View.VISIBLE);
                    edit_total.setVisibility(View.VISIBLE);
                    dateticket.setVisibility(View.VISIBLE);
                    ticketreciept.setVisibility(View.VISIBLE);
                    c_taxe.setVisibility(View.VISIBLE);
                    tdate.setVisibility(View.VISIBLE);
                    tid.setVisibility(View.VISIBLE);
                    ttax.setVisibility(View.VISIBLE);
                    tsub.setVisibility(View.VISIBLE);
                    pmode.setVisibility(View.VISIBLE);
                    ticket_id = c.getId() + "";
                    sec = c.getSequences();
                    dateticket.setText(c.getName());
                    ticketreciept.setText(ticket_id);
                    // Any ',' from the format is replaced with '.' so totals always show a dot
                    // decimal.
                    edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                }else {
                    if(editedreceipt.isChecked()==true){
                        refresheditticket(c.getId() + "",c.getSequences() + "",c.getName());
                        ticket_id = c.getId() + "";
                        sec = c.getSequences();
                        edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                        dateticket.setText(c.getName());
                        ticketreciept.setText(ticket_id);
                        edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                        // tax and subs are set by refresheditticket/refreshticket, which is why
                        // this runs after that call.
                        taxes.setText(c.getCurrancy() + " " + String.valueOf(tax) + " " + c.getCurrancyR());
                        subtotal.setText(c.getCurrancy() + " " + String.valueOf(subs) + " " + c.getCurrancyR());
                        Edited.setVisibility(View.VISIBLE);
                        Paiement_Edit(sec+"",ticket_id);
                        edit_total.setVisibility(View.VISIBLE);
                        subtotal.setVisibility(View.VISIBLE);
                        taxes.setVisibility(View.VISIBLE);
                        dateticket.setVisibility(View.VISIBLE);
                        ticketreciept.setVisibility(View.VISIBLE);
                        c_taxe.setVisibility(View.VISIBLE);
                        tdate.setVisibility(View.VISIBLE);
                        tid.setVisibility(View.VISIBLE);
                        ttax.setVisibility(View.VISIBLE);
                        tsub.setVisibility(View.VISIBLE);
                        pmode.setVisibility(View.VISIBLE);

                    }else{
                        refreshticket(c.getId() + "", c.getSequences() + "", c.getName());
                            ticket_id = c.getId() + "";
                        sec = c.getSequences();
                        edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                        dateticket.setText(c.getName());
                        ticketreciept.setText(ticket_id);
                        edit_total.setText(c.getCurrancy() + " " + formatter.format(c.getPrice()).toString().replace(",", ".") + " " + c.getCurrancyR());
                        taxes.setText(c.getCurrancy() + " " + String.valueOf(tax) + " " + c.getCurrancyR());
                        subtotal.setText(c.getCurrancy() + " " + String.valueOf(subs) + " " + c.getCurrancyR());
                        Edited.setVisibility(View.VISIBLE);
                        Paiement(sec+"",ticket_id );
                        edit_total.setVisibility(View.VISIBLE);
                        subtotal.setVisibility(View.VISIBLE);
                        taxes.setVisibility(View.VISIBLE);
                        dateticket.setVisibility(View.VISIBLE);
                        ticketreciept.setVisibility(View.VISIBLE);
                        c_taxe.setVisibility(View.VISIBLE);
                        tdate.setVisibility(View.VISIBLE);
                        tid.setVisibility(View.VISIBLE);
                        ttax.setVisibility(View.VISIBLE);
                        tsub.setVisibility(View.VISIBLE);
                        pmode.setVisibility(View.VISIBLE);
                    }
                }
                noresult.setVisibility(View.GONE);

                // The scroll is delayed 300 ms so the newly shown detail views have been laid out
                // and getBottom reflects their height.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Scroled.smoothScrollTo(0, Scroled.getBottom());
                    }
                }, 300);

            }
        });
    }
    /**
     * Filters the list by customer once at least 3 characters are typed; shorter input, including
     * clearing the field, falls back to the full ticket list. Any ',' is replaced with '.' before
     * the lookup.
     */
    public class CustomerTextWatcher implements TextWatcher {
        boolean mEditing = false;

        public synchronized void afterTextChanged(Editable s) {

            // mEditing is set and cleared but never read.
            mEditing = true;

            try {
                if (customername.length() >= 3) {
                    GetTicket_Customer(customername.getText().toString().replace(",", "."));
                } else {
                    GetTicket();
                }

            } catch (Exception e) {
            }
            mEditing = false;
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // nothing to do here
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // nothing to do here
        }
    }


}
