package quarotra.restaurant.pos;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

// Ticket editing screen: search box, barcode entry, category buttons, the order list and the
// dialogs for extras, discounts, cancellations and item edits.
public class Edit_Ticket extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener{
    /**
     * Request code passed with the BLUETOOTH_CONNECT permission request, so the permission result
     * can be matched to this request.
     */
    public  int RESULTBLT_PERMISSION = 5;
    private  int disc;
    float widthDp, heightDp;
    private SharedPreferences prefs;
    private SQLiteDatabase mydb;
    private HorizontalScrollView hsv;
    private DecimalFormat formatter;
    private int FloorID,starts,roles;
    TextView sub,tax,totals,currencyr1,currencyr2,currencyr3,currency1,currency2,currency3,noitem,noitems;
    Button clear,valider,discount,change_table,bkitchen,extra,discounts;
    public ListView myListView ;
    private EditText BarCode,searchname;
    public Edite_items cdd;
    public Cancel_Items cdd2;
    public Discount_Items cdd3;
    public Extra_Items ccd_extra;
    private SimpleGestureFilter detector;
    public  int positions;
    private DisplayMetrics metrics;
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    private Boolean printer2,OpenDrawer,printerBar2;
    public Boolean connected;
    private  float scaleFactor;
    private  int widthPixels,heightPixels;
    private List<Button> buttonNote;
    private String money,User,SIGNSR,SIGNS,Notes,Rdate;
    public String IsFast;
    ArrayList<Mobile> mobiles;
    Mobile element;
    private List<Button> buttons;
    Context context;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sales);
        myListView = findViewById(R.id.listView1);
        context=this;
         prefs = getSharedPreferences("Menu", MODE_PRIVATE);
        myListView.setBackgroundColor(Color.WHITE);
        Intent intent = getIntent();
        IsFast = intent.getExtras().getString("fastfood");
        setTitle(intent.getExtras().getString("tables"));
        Rdate= intent.getExtras().getString("dates");
       if (intent.getExtras() != null) {
            User = intent.getExtras().getString("user");
            }
        mydb=openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
        bkitchen=(Button)findViewById(R.id.order_kitchen);
        currencyr1=findViewById(R.id.currencyr1);
        currencyr2=findViewById(R.id.curencyr2);
        currencyr3=findViewById(R.id.curencyr3);
        clear=findViewById(R.id.clear);
        discounts=findViewById(R.id.discount);
        searchname=findViewById(R.id.searchname);
        sub=findViewById(R.id.textView4);
        noitems=findViewById(R.id.noitems);
        noitem=findViewById(R.id.noitem);
        tax=findViewById(R.id.textView6);
        BarCode=findViewById(R.id.barecode);
        totals=findViewById(R.id.textView8);
        currency1=findViewById(R.id.currency1);
        currency2=findViewById(R.id.curency2);
        currency3=findViewById(R.id.curency3);
        valider=findViewById(R.id.valide);
        Button quick = (Button) findViewById(R.id.quick);
        quick.setVisibility(View.GONE);
        BarCode.requestFocus();
        BarCode.setText(null);
        searchname.setHeight(85);
        searchname.setMaxHeight(85);
        searchname.setMinWidth(170);
        searchname.setPadding(2, 10, 2, 0);
        searchname.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                searchname.setText(null);
            }
        });
        searchname.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

                // A name search runs only from 3 characters up. Shorter text, including an empty
                // field, falls back to the products of the category held in FloorID.
                if(searchname.getText().toString().length()>=3){
                    product_selectedName(searchname.getText().toString());
                }else{
                    product_selected(FloorID);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        BarCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB)
                        && BarCode.getText().toString().length()>0) {
                    // Perform action on key press
                    BarCode.setNextFocusDownId(BarCode.getId());
                    // The price is read with tax included: PRICESELL*(1+TVARATE). For example,
                    // 10.00 at a rate of 0.2 gives 12.00. CODEBARE!='' stops a product with no
                    // barcode from matching. LIMIT 1 means the do/while below adds at most one
                    // line per scan.
                    Cursor c = mydb.rawQuery("SELECT NAME,(PRICESELL*(1+TVARATE)) AS PRICE,TVARATE  FROM PRODUCTS WHERE CODEBARE=?  "
                            + " AND CODEBARE!=''  LIMIT 1", new String[]{BarCode.getText().toString()});
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                    String strDate = sdf.format(new Date());
                    if (c.moveToFirst()) {
                        do {
                            // A ticket holds at most 100 lines. A scan at the limit only shows a
                            // toast, and nothing is written.
                            if(myListView.getCount() < 100){
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                        new String[]{getTitle().toString().replace(",", "."), c.getString(c.getColumnIndexOrThrow("NAME")),formatter.format(Double.parseDouble(c.getString(c.getColumnIndexOrThrow("PRICE")).toString().replace(",", "."))),"1",strDate,"",getResources().getString(R.string.no)});
                                refreshticket(getTitle().toString());
                            }else{
                                Toast.makeText(Edit_Ticket.this,getResources().getString(R.string.limits),1).show();
                            }
                        } while (c.moveToNext());
                    } else {
                        if(!BarCode.getText().toString().isEmpty()){
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.notexist), Toast.LENGTH_LONG).show();
                        }
                    }
                    // The field is cleared and refocused so the next scan starts on an empty
                    // input.
                    BarCode.clearFocus();
                    BarCode.setText(null);
                    BarCode.requestFocus();
                }
                // Returning false lets the key event carry on to the default handling, so ENTER
                // and TAB are not consumed here.
                return false;
            }

        });
        extra=findViewById(R.id.extras);
        change_table=findViewById(R.id.change_table);
        noitem.setVisibility(View.GONE);
        extra.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                if(myListView.getCount()!=0){
                    // Any existing extra line is deleted first, and the list is refreshed before
                    // the dialog opens. The percentage is then applied to a total that no longer
                    // includes an earlier extra, and the ticket keeps at most one extra line.
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+"%"});
                    refreshticket(getTitle().toString());
                    ccd_extra = new Extra_Items(Edit_Ticket.this);
                    ccd_extra.setCancelable(false);
                    ccd_extra.show();
                    ccd_extra.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if(ccd_extra.editText1.getText().toString().length()!=0) {
                                Double inputd = Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", "."));
                                // The percentage is accepted only from 0 to 100. Text that is not
                                // a number makes parseDouble throw before this check is reached.
                                if(ccd_extra.editText1.getText().toString().length()!=0&&inputd>=0&&inputd<=100){
                                    Double galc = Double.valueOf(0);
                                    Double disc = Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", "."));
                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))+(disc * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100));
                                    // The extra line stores percent*total/100 as its price. For
                                    // example, 10 % of 50.00 gives 5.00. STATUS is left empty, and
                                    // the list click handler relies on an empty status to treat
                                    // the row as an extra (positive price) rather than a kitchen
                                    // item.
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+" +" + ccd_extra.editText1.getText().toString().replace(",", ".")
                                                    +" %", String.valueOf((Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", ".")) * Double.parseDouble(totals.getText().toString().replace(",", "."))) / 100), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }
                            }
                            // The dialog closes whether or not a value was accepted.
                            ccd_extra.dismis();
                        }
                    });
                    ccd_extra.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Cancel removes every extra line on this table. Since the old extra
                            // was already deleted when the dialog opened, the ticket ends with no
                            // extra.
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                    "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+"%"});
                            refreshticket(getTitle().toString());
                            ccd_extra.dismis();
                        }
                    });

                }
            }
        });

        try{
            Settings();
            ActiveUsers();
            roles();
            printersDrawer();
            // Bluetooth is set up only when the configured printer value is in MAC address form,
            // checked by its ':' separators.
            if(hexChecker(':',IsBluetooth())){
                // From API 31, BLUETOOTH_CONNECT is a runtime permission. Without it, the adapter
                // is not used here, and the enable request is left until permission is granted.
                if (android.os.Build.VERSION.SDK_INT >= 31) {
                    if (ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_CONNECT") != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(this, new String[]{ "android.permission.BLUETOOTH_CONNECT"}, RESULTBLT_PERMISSION);
                    } else {
                        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // Request code 2 identifies the "enable Bluetooth" prompt result.
                            startActivityForResult(enableBtIntent, 2);
                        }
                    }
                } else {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 2);
                    }
                }
            }
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            scaleFactor = metrics.density;

            widthPixels = metrics.widthPixels;
            heightPixels = metrics.heightPixels;

            // Screen size is converted to dp by dividing pixels by density. For example, 1280 px
            // at density 2.0 gives 640 dp.
            widthDp = widthPixels / scaleFactor;
            heightDp = heightPixels / scaleFactor;
        }catch (Exception e){

        }
        connected=false;
        detector = new SimpleGestureFilter(this,this);
        clear.setVisibility(View.GONE);
        change_table.setVisibility(View.GONE);

        // The formatter is built only after Settings() has run inside the try above, because the
        // money pattern comes from there. Every price shown or stored on this screen goes through
        // this formatter with US symbols, so the decimal separator is always '.'.
        formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));

        getCurrency();

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        discounts.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                if(myListView.getCount()!=0){
                    // As with extras, any existing discount line is dropped before the dialog
                    // opens. A new percentage is then taken from the total without the earlier
                    // discount.
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                    refreshticket(getTitle().toString());
                    cdd3 = new Discount_Items(Edit_Ticket.this);
                    cdd3.setCancelable(false);
                    cdd3.show();
                    cdd3.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if(cdd3.editText1.getText().toString().length()!=0) {
                                Double inputd = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                // A percentage discount is accepted up to 100 when "by percent" is
                                // checked. It is stored as a negative price: 20 % of 80.00 is
                                // written as -16.0.
                                if(cdd3.editText1.getText().toString().length()!=0&&inputd<=100&&cdd3.bypersent.isChecked()){
                                    Double galc = Double.valueOf(0);
                                    Double disc = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))-(disc * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100));
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+" " + cdd3.editText1.getText().toString().replace(",", ".")
                                                    +" %", String.valueOf((Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")) * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100)*-1), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }else if(cdd3.editText1.getText().toString().length()!=0&&inputd<=Double.parseDouble(totals.getText().toString().replace(",", "."))&&cdd3.byamount.isChecked()){
                                    Double galc = Double.valueOf(0);
                                    Double disc = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))-disc);
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc), String.valueOf((Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")))*-1), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }else{
                                    // Any other case shows a toast and writes nothing: an amount
                                    // above the total, a percentage above 100, or neither option
                                    // checked.
                                    Toast.makeText(getBaseContext(),getResources().getString(R.string.dbiger),Toast.LENGTH_SHORT).show();
                                }
                            }
                            cdd3.dismis();
                        }

                    });
                    cdd3.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                    "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                            refreshticket(getTitle().toString());
                            cdd3.dismis();
                        }

                    });

                }
            }
        });
        valider.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

              // Validation is allowed when CanValid() passes or when OpenDrawer is set. Otherwise
              // the user is told they cannot validate this ticket.
              if(CanValid()||OpenDrawer){
                NewItemsAdapterET NewItemsAdapterET = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
                Boolean booleanSatus=true;
                int sizelists = NewItemsAdapterET.getCount();
                // A single voided line blocks payment for the whole ticket.
                for(int i = 0; i < sizelists; i++) {
                    element = (Mobile)NewItemsAdapterET.getItem(i);
                    if(element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))){
                        booleanSatus=false;
                    }
                }
                int Size = NewItemsAdapterET.getCount();
                // getOrder2() runs before the payment screen opens, whether or not a voided line
                // was found.
                getOrder2();
                 if(booleanSatus){
                    if (myListView.getCount() != 0) {
                        // The payment screen receives the shown totals as text with ',' replaced
                        // by '.', so it can parse them as decimals.
                        Intent intent = new Intent(getApplicationContext(), Edit_Paiement.class);
                        intent.putExtra("tables", getTitle().toString().replace(",", "."));
                        intent.putExtra("total_paiement", totals.getText().toString().replace(",", "."));
                        intent.putExtra("subtotals", sub.getText().toString().replace(",", "."));
                        intent.putExtra("taxes", tax.getText().toString().replace(",", "."));
                        intent.putExtra("totals", totals.getText().toString().replace(",", "."));
                        startActivity(intent);
                        try {
                            // The printer socket is closed after handing over to payment, and a
                            // failure to close is only logged.
                            if (mBluetoothSocket != null) {
                                mBluetoothSocket.close();
                            }

                        } catch (Exception e) {
                            Log.e("Tag", "Exe ", e);
                        }

                    } else {
                        alertbox(getResources().getString(R.string.sendo), getResources().getString(R.string.itemst), Edit_Ticket.this);
                    }
                }else{
                    alertbox(getResources().getString(R.string.sendo), getResources().getString(R.string.itemst), Edit_Ticket.this);
                }}else{
                  alertbox(getResources().getString(R.string.canvalidticket), User, Edit_Ticket.this);
              }
            }
        });
        bkitchen.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A negative total means the discounts now exceed the items. All discount lines
                // are dropped before the order is sent to the kitchen.
                if(Double.parseDouble(totals.getText().toString().replace(",", "."))<0){
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                    refreshticket(getTitle().toString());}
                // These flags pick which printer path Send_kitchen() uses for this send.
                printer2=false;
                printerBar2=true;
                Send_kitchen();
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(Edit_Ticket.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.cleart)+getTitle().toString());
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing removes the ticket lines, then its rows in the quick, takeaway
                        // and delivery tables, then the stored receipt and payment rows for this
                        // ticket and date, and finally returns to the sales screen.
                        mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
                        mobiles.clear();
                        NewItemsAdapterET NewItemsAdapterET = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
                        NewItemsAdapterET.notifyDataSetChanged();
                        myListView.setAdapter(null);
                        // The totals are reset through the formatter so they keep the same decimal
                        // pattern as computed values.
                        sub.setText(formatter.format(0.00));
                        totals.setText(formatter.format(0.00));
                        tax.setText(formatter.format(0.00));
                        String TableNames = getTitle().toString().replace(getResources().getString(R.string.barn), "");
                        TableNames = getTitle().toString().replace(getResources().getString(R.string.takeaway), "");
                        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=? ", new Object[]{getTitle().toString()});
                        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=? ", new Object[]{getTitle().toString()});
                        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{getTitle().toString()});
                        mydb.execSQL("DELETE FROM RECIEPT_OLD WHERE IDTICKET=? AND DATENOW =? ", new Object[]{getTitle().toString(), String.valueOf(Rdate)});
                        mydb.execSQL("DELETE FROM PAIEMENT_OLD WHERE IDTICKET=? AND DATENOW =? ", new Object[]{getTitle().toString(), String.valueOf(Rdate)});
                        Intent intent = new Intent(getApplicationContext(), Edit_Sales.class);
                        intent.putExtra("user", User);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                AlertDialog ccd1 = builder.create();
                ccd1.show();
            }
        });
        change_table.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View arg0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(Edit_Ticket.this);
                builder.setTitle(getResources().getString(R.string.confirm));
                builder.setMessage(getResources().getString(R.string.achanget)+getTitle().toString());
                builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getApplicationContext(), Edit_Sales.class);
                        intent.putExtra("change_table", getTitle().toString());
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });
                AlertDialog ccd1 = builder.create();
                ccd1.show();
            }
        });
        refreshticket(getTitle().toString());
        LinearLayout tested2 = (LinearLayout)findViewById(R.id.tested2) ;
        tested2.setOrientation(0);
        hsv =  findViewById(R.id.horiscroll);
        LinearLayout dynamicLayout = new LinearLayout(this);
        dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only visible top-level categories, meaning those with no SUBCAT, become buttons. They
        // are ordered by ORDERS read as an integer, so "10" sorts after "9".
        Cursor cursor = mydb.rawQuery("SELECT id,NAME,COLORS FROM CATEGORY "
                        + "WHERE VISIBLES='1' AND (SUBCAT='null' OR SUBCAT='' OR SUBCAT IS NULL) ORDER BY CAST(ORDERS as integer) ASC",
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int first=0;
                int replace=1;
                do {
                    // The first category's id is kept in FloorID and used as the fallback list
                    // when a name search is shorter than 3 characters.
                    if (first == 0) {
                        FloorID=cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                        first++;
                    }
                    Button btnTag = new Button(this);
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params2.setMargins(2, 2, 2, 2);
                    btnTag.setLayoutParams(params2);
                    // Names of 12 characters or more are cut to their first 10 characters plus
                    // "..", to keep buttons narrow.
                    if(cursor.getString(cursor.getColumnIndexOrThrow("NAME")).length()>=12) {
                        btnTag.setText(Html.fromHtml("<big>"+cursor.getString(cursor.getColumnIndexOrThrow("NAME")).substring(0, 10) + "..</big>"));
                    }else{
                        btnTag.setText(Html.fromHtml("<big>"+cursor.getString(cursor.getColumnIndexOrThrow("NAME"))+"</big>"));
                    }
                    btnTag.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                    buttons.add(btnTag);
                    btnTag.setHeight(85);
                    btnTag.setMaxHeight(85);
                    btnTag.setPadding(10, 0, 10, 0);
                    btnTag.setMinWidth(210);
                    // Darkness is 1 minus the weighted luminance over 255. White (255,255,255)
                    // gives 0 and gets black text. Pure blue (0,0,255) gives about 0.89 and gets
                    // white text.
                    double darkness = (1 - (0.299 * Color.red(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS"))) + 0.587 * Color.green(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS"))) + 0.114 * Color.blue(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")))) / 255);
                    if(darkness<0.5){
                        btnTag.setTextColor(Color.BLACK);
                    }else{
                        btnTag.setTextColor(Color.WHITE);
                    }
                    btnTag.setBackgroundColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                    dynamicLayout.addView(btnTag);
                    // Only the first category is opened on start: its subcategories if it has any,
                    // otherwise its products. The replace flag then stops later categories from
                    // loading.
                    if(replace==1){
                        Cursor c2 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='" + btnTag.getId() + "' ", null);
                        if (c2.moveToFirst()) {
                            do {
                                // SelectSubCat is called once for each subcategory row found,
                                // always with the parent id.
                                SelectSubCat(btnTag.getId());
                            } while (c2.moveToNext());
                        } else {
                            product_selected(btnTag.getId());
                        }
                        replace=2;
                    }
                    btnTag.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            // starts keeps the id of the category last tapped.
                            starts=arg0.getId();
                            // The tapped button is highlighted first. The loop below then restores
                            // each other top-level button to its stored colour, so only one stays
                            // highlighted.
                            for (Button button : buttons) {
                                if (button.getId() == arg0.getId()) {
                                                button.setBackgroundColor(Color.parseColor("#44a7d4"));
                                    button.setTextColor(Color.WHITE);
                                }
                            }
                            Cursor cursor = mydb.rawQuery("SELECT * FROM CATEGORY WHERE VISIBLES='1' "
                                            + "AND (SUBCAT='null' OR SUBCAT='' OR SUBCAT IS NULL) ",
                                    null);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    do {
                                        for (Button button : buttons) {

                                            if (button.getId()==cursor.getInt(cursor.getColumnIndexOrThrow("id"))) {
                                                if (arg0.getId()!=cursor.getInt(cursor.getColumnIndexOrThrow("id"))){
                                                    button.setBackgroundColor(cursor.getInt(cursor.getColumnIndexOrThrow("COLORS")));
                                                }
                                            }
                                        }

                                    } while (cursor.moveToNext());
                                }
                            }
                            Cursor c2 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE SUBCAT='"+arg0.getId()+"' ", null);
                            if (c2.moveToFirst()) {
                                do {
                                    SelectSubCat(arg0.getId());
                                } while (c2.moveToNext());
                            } else {
                                product_selected(arg0.getId());
                            }
                        }
                    });
                } while (cursor.moveToNext());
            }
        }

        tested2.addView(dynamicLayout);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // This adapter wraps the same mobiles list for the whole activity. Edits to an element
            // change the list the view shows, and setAdapter is what redraws it.
            NewItemsAdapterET NewItemsAdapterET = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
            @Override
            public void onItemClick(AdapterView<?> parent, View view,final int position, long id) {

              // positions is kept in a field because the quantity, delete and post handlers use it
              // later, after the click has returned.
              positions =position;
              element = (Mobile)NewItemsAdapterET.getItem(positions);
                // Rows with an empty status are extras and discounts. A positive price reopens the
                // extra dialog, and a negative price reopens the discount dialog.
                if (element.getStatus().equalsIgnoreCase("") &&element.getPrice()>0) {
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+"%"});
                    refreshticket(getTitle().toString());
                    ccd_extra = new Extra_Items(Edit_Ticket.this);
                    ccd_extra.setCancelable(false);
                    ccd_extra.show();
                    ccd_extra.Post.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Double galc = Double.valueOf(0);
                                    if(ccd_extra.editText1.getText().toString().length()!=0) {
                                        Double disc = Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", "."));
                                        Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))+(disc * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100));
                                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                                new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.extra_holy)+" +" + ccd_extra.editText1.getText().toString().replace(",", ".")
                                                        +" %", String.valueOf((Double.parseDouble(ccd_extra.editText1.getText().toString().replace(",", ".")) * Double.parseDouble(totals.getText().toString().replace(",", "."))) / 100), "1" , "0","",""});
                                        refreshticket(getTitle().toString());
                                    }
                                    ccd_extra.dismis();
                                }
                    });
                    ccd_extra.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                    "NAME LIKE ? ", new Object[]{getTitle().toString(), getResources().getString(R.string.extra_holy)+"%"});
                            refreshticket(getTitle().toString());
                            ccd_extra.dismis();
                        }

                    });
                }
                if (element.getStatus().equalsIgnoreCase("") &&element.getPrice()<0) {
                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                            "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                    refreshticket(getTitle().toString());
                    cdd3 = new Discount_Items(Edit_Ticket.this);
                    cdd3.setCancelable(false);
                    cdd3.show();
                    cdd3.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Double galc = Double.valueOf(0);
                            if(cdd3.editText1.getText().toString().length()!=0) {
                                Double inputd = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                if(cdd3.editText1.getText().toString().length()!=0&&inputd<=100&&cdd3.bypersent.isChecked()){
                                    Double disc = Double.parseDouble(cdd3.editText1.getText().toString().replace(",", "."));
                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))-(disc * Double.parseDouble(totals.getText().toString().replace(",", ".")) / 100));
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc) +" " + cdd3.editText1.getText().toString().replace(",", ".")
                                                    +" %", String.valueOf((Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")) * Double.parseDouble(totals.getText().toString().replace(",", "."))) / 100*-1), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }else if(cdd3.editText1.getText().toString().length()!=0&&inputd<=Double.parseDouble(totals.getText().toString().replace(",", "."))&&cdd3.byamount.isChecked()){

                                    Double perz = Double.valueOf(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")));
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc), String.valueOf((Double.parseDouble(cdd3.editText1.getText().toString().replace(",", ".")))*-1), "1" , "0","",""});
                                    refreshticket(getTitle().toString());
                                }else{
                                    Toast.makeText(getBaseContext(),getResources().getString(R.string.dbiger),Toast.LENGTH_SHORT).show();
                                }
                            }

                            cdd3.dismis();
                        }

                    });
                    cdd3.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                    "NAME LIKE ? ", new Object[]{getTitle().toString(), getResources().getString(R.string.disc)+"%"});
                            refreshticket(getTitle().toString());
                            cdd3.dismis();
                        }

                    });
                }
                // A sent line (status "yes") can only be cancelled when OpenDrawer is set. The
                // cancel dialog needs two presses on Post: the first turns the button into a red
                // confirm.
                if(element.getStatus().equalsIgnoreCase(getResources().getString(R.string.yes)) && OpenDrawer){
                    view.setBackgroundColor(Color.parseColor("#fbd881"));
                    cdd2= new Cancel_Items(Edit_Ticket.this);
                    cdd2.setCancelable(false);
                    cdd2.show();
                    cdd2.status=false;
                    cdd2.served.setVisibility(View.GONE);
                    cdd2.servedview.setVisibility(View.GONE);
                    cdd2.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            if(!cdd2.status){
                            cdd2.status=true;
                            cdd2.Post.setText(getResources().getString(R.string.confirm));
                            cdd2  .Post.setTextColor(Color.parseColor("#FFFFFF"));
                            cdd2  .Post.setBackgroundColor(Color.parseColor("#EC0909"));
                            }else{
                            // Confirming marks the line void, keeps the typed reason as its note,
                            // and takes its price out of the totals.
                            element.setNote(cdd2.editText1.getText().toString());
                            element.setStatus(getResources().getString(R.string.voids));
                            Double price = element.getPrice();
                            Double qty = element.getQty();
                            // The tax-free part is price/(1+rate): 12.00 at a rate of 0.2 removes
                            // 10.00 from the subtotal. Tax is always recomputed as total minus
                            // subtotal rather than tracked on its own.
                            sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                            totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                            tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                            view.setBackgroundColor(Color.parseColor("#252525"));
                            // The price is zeroed after being taken out of the totals, so a later
                            // recalculation on this line does not subtract it again.
                            element.setPrice(0);
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(NewItemsAdapterET);
                            if(GetCountItem()>0){
                                noitems.setText("x"+GetCountItem());}else{
                                noitems.setText("");
                            }
                            cdd2.dismis();
                        }
                        }
                    });
                    cdd2.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            view.setBackgroundColor(Color.parseColor("#ffffff"));
                            cdd2.dismis();
                        }

                    });
                }
                else if(element.getStatus().equalsIgnoreCase(getResources().getString(R.string.no))){
                    view.setBackgroundColor(Color.parseColor("#dcf0f9"));
                    cdd = new Edite_items(Edit_Ticket.this);
                    cdd.setCancelable(false);
                    cdd.show();
                    cdd.starter.setVisibility(View.GONE);
                    cdd.maindish.setVisibility(View.GONE);
                    cdd.seconddish.setVisibility(View.GONE);
                    cdd.thirddish.setVisibility(View.GONE);
                    cdd.dessert.setVisibility(View.GONE);
                    cdd.editText2.setText(element.getQty() + "");
                    // The unit price is shown as line price divided by quantity, for example 24.00
                    // for 2 gives 12.00.
                    cdd.changeprices.setText(formatter.format(element.getPrice()/element.getQty()));
                    cdd.editText1.setText(element.getNote().toString());
                    LinearLayout tested2 = (LinearLayout) cdd.findViewById(R.id.tested2);
                    tested2.setOrientation(0);
                    LinearLayout dynamicLayout = new LinearLayout(Edit_Ticket.this);
                    dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // Note groups for this product are listed by name. Tapping a group replaces
                    // the row with the items of that group.
                    Cursor cursors = mydb.rawQuery("SELECT PRODUCTSNOTE.id,PRODUCTSNOTE.NOTE FROM PRODUCTSNOTE WHERE PRODUCTSNOTE.NAME=? ORDER BY PRODUCTSNOTE.NOTE ASC ", new String[]{element.name});
                    if (cursors != null) {
                        if (cursors.moveToFirst()) {
                            do {
                                Button btnTagN = new Button(Edit_Ticket.this);
                                buttonNote.add(btnTagN);
                                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                        ViewGroup.LayoutParams.WRAP_CONTENT);
                                params2.setMargins(2, 2, 2, 2);
                                btnTagN.setLayoutParams(params2);
                                btnTagN.setText(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")));
                                btnTagN.setId(cursors.getInt(cursors.getColumnIndexOrThrow("id")));
                                btnTagN.setHeight(100);
                                btnTagN.setMinWidth(170);
                                btnTagN.setPadding(3,0,3,0);
                                btnTagN.setBackgroundColor(Color.WHITE);
                                btnTagN.setTextColor(Color.parseColor("#252525"));
                                dynamicLayout.addView(btnTagN);
                                btnTagN.setOnClickListener(new View.OnClickListener() {
                                    public void onClick(View arg0) {
                                        cdd.back.setVisibility(View.VISIBLE);
                                        cdd.viewback.setVisibility(View.GONE);
                                        tested2.removeAllViews();
                                        LinearLayout tested2 = (LinearLayout) cdd.findViewById(R.id.tested2);
                                        tested2.setOrientation(0);
                                        LinearLayout dynamicLayout = new LinearLayout(Edit_Ticket.this);
                                        dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT));
                                        Cursor cursor = mydb.rawQuery("SELECT * FROM NOTEITEMS WHERE NOTE=(SELECT id FROM KITCHENOTE WHERE NAME=?) ", new String[]{btnTagN.getText().toString()});
                                        Notes=btnTagN.getText().toString();
                                        if (cursor != null) {
                                            if (cursor.moveToFirst()) {
                                                do {
                                                    Button btnTag = new Button(Edit_Ticket.this);
                                                    buttonNote.add(btnTag);
                                                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                            ViewGroup.LayoutParams.WRAP_CONTENT);
                                                    params2.setMargins(2, 2, 2, 2);
                                                    btnTag.setLayoutParams(params2);
                                                    btnTag.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                                                    btnTag.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                                                    btnTag.setHeight(100);
                                                    btnTag.setMinWidth(170);
                                                    btnTag.setPadding(3,0,3,0);
                                                    btnTag.setBackgroundColor(Color.WHITE);
                                                    btnTag.setTextColor(Color.parseColor("#252525"));
                                                    // An item already present in the note text starts
                                                    // green. The check is a plain substring match, so a
                                                    // name contained in a longer one also shows as
                                                    // selected.
                                                    if(cdd.editText1.getText().toString().contains(cursor.getString(cursor.getColumnIndexOrThrow("NAME")))){
                                                        btnTag.setBackgroundColor(Color.GREEN);}else {
                                                        btnTag.setBackgroundColor(Color.WHITE);}
                                                    dynamicLayout.addView(btnTag);
                                                    btnTag.setOnClickListener(new View.OnClickListener() {
                                                        public void onClick(View arg0) {
                                                            if(cdd.editText1.getText().toString().contains(btnTag.getText().toString())) {
                                                                if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                    // Supplement items are written into the note with a
                                                                    // '#' prefix. The ", #" form is removed before the "
                                                                    // #" form, so the separating comma goes too.
                                                                    cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(", #"+btnTag.getText().toString(), ""));
                                                                    cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(" #"+btnTag.getText().toString(), ""));
                                                                }else{
                                                                    cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll("," + btnTag.getText().toString(), ""));
                                                                    cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(btnTag.getText().toString(), ""));
                                                                }
                                                                // A supplement is charged per unit. Removing a 1.50
                                                                // supplement from a line of quantity 3 takes 4.50
                                                                // off the line and the total.
                                                                element.setPrice(element.getPrice()-Supliment(btnTag.getText().toString(),Notes)*element.getQty());
                                                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-Supliment(btnTag.getText().toString(),Notes)*element.getQty()/(Tva(element.name)+1)));
                                                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Supliment(btnTag.getText().toString(),Notes)*element.getQty()));
                                                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                                                if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                    Toast.makeText(getBaseContext(),"- "+SIGNS+" "+formatter.format(Supliment(btnTag.getText().toString(),Notes)*element.getQty())+" "+SIGNSR,Toast.LENGTH_SHORT).show();}
                                                                // The stored supplement row for this product, table
                                                                // and item is deleted so it matches the note text.
                                                                mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=?" +
                                                                        " AND TABLES=? AND ITEMS=? ", new Object[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString()});
                                                                btnTag.setBackgroundColor(Color.WHITE);
                                                                Runnable r = new Runnable() {
                                                                    public void run() {
                                                                        NewItemsAdapterET.notifyDataSetChanged();
                                                                        myListView. invalidateViews();
                                                                        myListView.refreshDrawableState();
                                                                    }
                                                                };
                                                                myListView.setAdapter(NewItemsAdapterET);
                                                                if(myListView.getCount() == 0 ){
                                                                    noitem.setVisibility(View.VISIBLE);
                                                                }else{
                                                                    noitems.setText("x"+GetCountItem());
                                                                    noitem.setVisibility(View.GONE);
                                                                }
                                                            }else{
                                                                // Adding an item raises the line by supplement*qty.
                                                                // For example, 2.00 on a quantity of 2 adds 4.00,
                                                                // and 4.00/(1+rate) of that goes into the subtotal.
                                                                element.setPrice(element.getPrice()+Supliment(btnTag.getText().toString(),Notes)*element.getQty());
                                                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+Supliment(btnTag.getText().toString(),Notes)*element.getQty()/(Tva(element.name)+1)));
                                                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+Supliment(btnTag.getText().toString(),Notes)*element.getQty()));
                                                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                                                if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                    Toast.makeText(getBaseContext(),"+ "+SIGNS+" "+formatter.format(Supliment(btnTag.getText().toString(),Notes)*element.getQty())+" "+SIGNSR,Toast.LENGTH_SHORT).show();}
                                                                // The first item in an empty note has no leading
                                                                // comma. Later items are appended after ", #" for
                                                                // supplements, or "," for plain items.
                                                                if(cdd.editText1.getText().length()==0) {
                                                                    if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                        cdd.editText1.setText(" #" + btnTag.getText().toString());
                                                                    }else{
                                                                        cdd.editText1.setText(btnTag.getText().toString());
                                                                    }
                                                                btnTag.setBackgroundColor(Color.GREEN);
                                                                if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                    // A supplement is recorded only when its price is
                                                                    // above zero, and the stored price is the unit
                                                                    // price, not times quantity.
                                                                    mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",

                                                                        new String[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString(), formatter.format(Supliment(btnTag.getText().toString(), Notes))});
                                                                }
                                                                } else {
                                                                    if (Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                        cdd.editText1.setText(cdd.editText1.getText() + ", #" + btnTag.getText().toString());
                                                                    } else {
                                                                        cdd.editText1.setText(cdd.editText1.getText() + "," + btnTag.getText().toString());
                                                                    }
                                                                    btnTag.setBackgroundColor(Color.GREEN);
                                                                    if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                        mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",

                                                                            new String[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString(), formatter.format(Supliment(btnTag.getText().toString(), Notes))});
                                                                    }
                                                                }
                                                                Runnable r = new Runnable() {
                                                                    public void run() {
                                                                        NewItemsAdapterET.notifyDataSetChanged();
                                                                        myListView. invalidateViews();
                                                                        myListView.refreshDrawableState();
                                                                    }
                                                                };
                                                                myListView.setAdapter(NewItemsAdapterET);
                                                                if(myListView.getCount() == 0 ){
                                                                    noitem.setVisibility(View.VISIBLE);
                                                                }else{
                                                                    noitems.setText("x"+GetCountItem());
                                                                    noitem.setVisibility(View.GONE);
                                                                }

                                                            }
                                                        }
                                                    });
                                                } while (cursor.moveToNext());
                                                cursor.close();
                                                tested2.addView(dynamicLayout);
                                            }
                                        }
                                    }

                                });
                            } while (cursors.moveToNext());
                            cursors.close();

                        }
                    }
                    tested2.addView(dynamicLayout);
                    // Back rebuilds the list of note groups for the product and hides itself
                    // again, the reverse of tapping a group.
                    cdd.back.setOnClickListener(new View.OnClickListener() {

                        public void onClick(View arg0) {
                            LinearLayout tested2 = (LinearLayout) cdd.findViewById(R.id.tested2);
                            tested2.setOrientation(0);
                            LinearLayout dynamicLayout = new LinearLayout(Edit_Ticket.this);
                            dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT));
                            tested2.removeAllViews();
                            Cursor cursors = mydb.rawQuery("SELECT PRODUCTSNOTE.id,PRODUCTSNOTE.NOTE FROM PRODUCTSNOTE WHERE PRODUCTSNOTE.NAME=? ORDER BY PRODUCTSNOTE.NOTE ASC ", new String[]{element.name});
                            if (cursors != null) {
                                if (cursors.moveToFirst()) {
                                    do {
                                        Button btnTagN = new Button(Edit_Ticket.this);
                                        buttonNote.add(btnTagN);
                                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                ViewGroup.LayoutParams.WRAP_CONTENT);
                                        params2.setMargins(2, 2, 2, 2);
                                        btnTagN.setLayoutParams(params2);
                                        btnTagN.setText(cursors.getString(cursors.getColumnIndexOrThrow("NOTE")));
                                        btnTagN.setId(cursors.getInt(cursors.getColumnIndexOrThrow("id")));
                                        btnTagN.setHeight(100);
                                        btnTagN.setMinWidth(170);
                                        btnTagN.setPadding(3,0,3,0);
                                        btnTagN.setBackgroundColor(Color.WHITE);
                                        btnTagN.setTextColor(Color.parseColor("#252525"));
                                        dynamicLayout.addView(btnTagN);
                                        btnTagN.setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View arg0) {
                                                cdd.back.setVisibility(View.VISIBLE);
                                                cdd.viewback.setVisibility(View.GONE);
                                                tested2.removeAllViews();
                                                LinearLayout tested2 = (LinearLayout) cdd.findViewById(R.id.tested2);
                                                tested2.setOrientation(0);
                                                LinearLayout dynamicLayout = new LinearLayout(Edit_Ticket.this);
                                                dynamicLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
                                                Cursor cursor = mydb.rawQuery("SELECT * FROM NOTEITEMS WHERE NOTE=(SELECT id FROM KITCHENOTE WHERE NAME=?) ", new String[]{btnTagN.getText().toString()});
                                                Notes=btnTagN.getText().toString();
                                                if (cursor != null) {
                                                    if (cursor.moveToFirst()) {
                                                        do {
                                                            Button btnTag = new Button(Edit_Ticket.this);
                                                            buttonNote.add(btnTag);
                                                            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                                                    ViewGroup.LayoutParams.WRAP_CONTENT);
                                                            params2.setMargins(2, 2, 2, 2);
                                                            btnTag.setLayoutParams(params2);
                                                            btnTag.setText(cursor.getString(cursor.getColumnIndexOrThrow("NAME")));
                                                            btnTag.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
                                                            btnTag.setHeight(100);
                                                            btnTag.setMinWidth(170);
                                                            btnTag.setPadding(3,0,3,0);
                                                            btnTag.setBackgroundColor(Color.WHITE);
                                                            btnTag.setTextColor(Color.parseColor("#252525"));
                                                            if(cdd.editText1.getText().toString().contains(cursor.getString(cursor.getColumnIndexOrThrow("NAME")))){
                                                                btnTag.setBackgroundColor(Color.GREEN);}else {
                                                                btnTag.setBackgroundColor(Color.WHITE);}
                                                            dynamicLayout.addView(btnTag);
                                                            btnTag.setOnClickListener(new View.OnClickListener() {
                                                                public void onClick(View arg0) {
                                                                    if(cdd.editText1.getText().toString().contains(btnTag.getText().toString())) {
                                                                        if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                            cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(", #"+btnTag.getText().toString(), ""));
                                                                            cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(" #"+btnTag.getText().toString(), ""));
                                                                        }else{
                                                                            cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll("," + btnTag.getText().toString(), ""));
                                                                            cdd.editText1.setText(cdd.editText1.getText().toString().replaceAll(btnTag.getText().toString(), ""));
                                                                        }
                                                                        element.setPrice(element.getPrice()-Supliment(btnTag.getText().toString(),Notes)*element.getQty());
                                                                        sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-Supliment(btnTag.getText().toString(),Notes)*element.getQty()/(Tva(element.name)+1)));
                                                                        totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Supliment(btnTag.getText().toString(),Notes)*element.getQty()));
                                                                        tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                                                        if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                            // SIGNS and SIGNSR are the currency signs shown
                                                                            // before and after the amount in this toast.
                                                                            Toast.makeText(getBaseContext(),"- "+SIGNSR+" "+formatter.format(Supliment(btnTag.getText().toString(),Notes)*element.getQty())+" "+SIGNS,Toast.LENGTH_SHORT).show();}
                                                                        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE PRODUCTS=?" +
                                                                                " AND TABLES=? AND ITEMS=? ", new Object[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString()});
                                                                        btnTag.setBackgroundColor(Color.WHITE);
                                                                        Runnable r = new Runnable() {
                                                                            public void run() {
                                                                                NewItemsAdapterET.notifyDataSetChanged();
                                                                                myListView. invalidateViews();
                                                                                myListView.refreshDrawableState();
                                                                            }
                                                                        };
                                                                        myListView.setAdapter(NewItemsAdapterET);
                                                                        if(myListView.getCount() == 0 ){
                                                                            noitem.setVisibility(View.VISIBLE);
                                                                        }else{
                                                                            noitems.setText("x"+GetCountItem());
                                                                            noitem.setVisibility(View.GONE);
                                                                        }
                                                                    }else{
                                                                        element.setPrice(element.getPrice()+Supliment(btnTag.getText().toString(),Notes)*element.getQty());
                                                                        sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+Supliment(btnTag.getText().toString(),Notes)*element.getQty()/(Tva(element.name)+1)));
                                                                        totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+Supliment(btnTag.getText().toString(),Notes)*element.getQty()));
                                                                        tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                                                        if(Supliment(btnTag.getText().toString(),Notes)>0){
                                                                            Toast.makeText(getBaseContext(),"+ "+SIGNSR+" "+formatter.format(Supliment(btnTag.getText().toString(),Notes)*element.getQty())+" "+SIGNSR,Toast.LENGTH_SHORT).show();}
                                                                        if(cdd.editText1.getText().length()==0) {
                                                                            if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                                cdd.editText1.setText(" #" + btnTag.getText().toString());
                                                                            }else{
                                                                                cdd.editText1.setText(btnTag.getText().toString());
                                                                            }
                                                                            btnTag.setBackgroundColor(Color.GREEN);
                                                                            if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",

                                                                                    new String[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString(), formatter.format(Supliment(btnTag.getText().toString(), Notes))});
                                                                            }
                                                                        } else {
                                                                            if (Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                                cdd.editText1.setText(cdd.editText1.getText() + ", #" + btnTag.getText().toString());
                                                                            } else {
                                                                                cdd.editText1.setText(cdd.editText1.getText() + "," + btnTag.getText().toString());
                                                                            }
                                                                            btnTag.setBackgroundColor(Color.GREEN);
                                                                            if(Supliment(btnTag.getText().toString(),Notes)>0) {
                                                                                mydb.execSQL("insert into SUPLIMENTPRICES (PRODUCTS , TABLES , ITEMS, PRICES) values(?,?,?,?);",

                                                                                    new String[]{element.getName(), getTitle().toString().replace(",", "."), btnTag.getText().toString(), formatter.format(Supliment(btnTag.getText().toString(), Notes))});
                                                                            }
                                                                        }
                                                                        Runnable r = new Runnable() {
                                                                            public void run() {
                                                                                NewItemsAdapterET.notifyDataSetChanged();
                                                                                myListView. invalidateViews();
                                                                                myListView.refreshDrawableState();
                                                                            }
                                                                        };
                                                                        myListView.setAdapter(NewItemsAdapterET);
                                                                        if(myListView.getCount() == 0 ){
                                                                            noitem.setVisibility(View.VISIBLE);
                                                                        }else{
                                                                            noitems.setText("x"+GetCountItem());
                                                                            noitem.setVisibility(View.GONE);
                                                                        }

                                                                    }
                                                                }
                                                            });
                                                        } while (cursor.moveToNext());
                                                        cursor.close();
                                                        tested2.addView(dynamicLayout);
                                                    }
                                                }
                                            }

                                        });
                                    } while (cursors.moveToNext());
                                    cursors.close();

                                }
                            }
                            tested2.addView(dynamicLayout);
                            cdd.back.setVisibility(View.GONE);
                            cdd.viewback.setVisibility(View.VISIBLE);
                        }

                    });
                    cdd.changeit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The new unit price is applied only when the field is not empty.
                            if((cdd.changeprices.getText().toString().replace(",", ".").length()!=0)&&(!cdd.changeprices.getText().toString().isEmpty())) {
                                // Changing the price clears the note, and all note buttons are
                                // reset to white, because supplements tied to the old price no
                                // longer apply.
                                cdd.editText1.setText(null);
                                Double price = element.getPrice();
                                Double qty = element.getQty();
                                // The old line is taken out of the totals, the new line price
                                // (unit*qty) is computed, and then it is added back. For example,
                                // changing unit 5.00 to 6.00 on quantity 2 moves the line from
                                // 10.00 to 12.00.
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-price/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-price));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setPrice(Double.parseDouble(cdd.changeprices.getText().toString().replace(",", "."))*element.getQty());
                            for (Button buttons : buttonNote) {
                                     buttons.setBackgroundColor(Color.parseColor("#ffffff"));
                                     buttons.setTextColor(Color.BLACK);
                               }
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText()
                                        .toString().replace(",", "."))));
                                Runnable r = new Runnable() {
                                    public void run() {
                                        NewItemsAdapterET.notifyDataSetChanged();
                                        myListView. invalidateViews();
                                        myListView.refreshDrawableState();
                                    }
                                };
                                myListView.setAdapter(NewItemsAdapterET);
                            }
                        }

                    });
                    cdd.gift.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Giving a line free is limited to OpenDrawer users. The line keeps
                            // its quantity and its price becomes 0.
                            if(OpenDrawer) {
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", ".")) - element.getPrice() / (Tva(element.name) + 1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))
                                        - element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))
                                        - Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setQty(element.getQty());
                                cdd.editText2.setText(element.getQty()+"");
                                element.setPrice(0);
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                // The ticket rows for this table are rewritten from the in-memory
                                // list, so KITCHEN matches what is shown. Every row gets the
                                // current time as DATENOW.
                                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
                                for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                    element = (Mobile) NewItemsAdapterET.getItem(index);
                                    SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                    String strDate = dfDate.format(Calendar.getInstance().getTime());
                                    mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                            new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                                }
                                Runnable r = new Runnable() {
                                    public void run() {
                                        NewItemsAdapterET.notifyDataSetChanged();
                                        myListView. invalidateViews();
                                        myListView.refreshDrawableState();
                                    }
                                };
                                myListView.setAdapter(NewItemsAdapterET);
                                if(myListView.getCount() == 0 ){
                                    noitem.setVisibility(View.VISIBLE);
                                }else{
                                    noitems.setText("x"+GetCountItem());
                                    noitem.setVisibility(View.GONE);
                                }
                                cdd.dismis();
                            }else{
                                Toast.makeText(Edit_Ticket.this,getResources().getString(R.string.foradmin),Toast.LENGTH_LONG).show();
                            }
                        }

                    });
                    cdd.img1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The unit price is derived from line/qty before the quantity changes.
                            // The new line price is that times the new quantity, rounded through
                            // the formatter. For example, 9.00/3 = 3.00, and at qty 4 the line is
                            // 12.00.
                            Double price = element.getPrice() / element.getQty();
                            sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                            totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                            tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                            element.setQty(element.getQty()+1);
                            cdd.editText2.setText(element.getQty()+"");
                            element.setPrice(Double.parseDouble(formatter.format(price * element.getQty()).toString().replace(",", ".")));
                            sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                            totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                            tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(NewItemsAdapterET);
                            if(myListView.getCount() == 0 ){
                                noitem.setVisibility(View.VISIBLE);
                            }else{
                                noitems.setText("x"+GetCountItem());
                                noitem.setVisibility(View.GONE);
                            }
                        }
                    });
                    cdd.img2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Decreasing a quantity of 1 or less removes the line instead of going
                            // to 0, then rewrites the ticket rows from the list.
                            if(element.getQty()<=1){
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                // Subtracting the last item can format as a negative zero, which
                                // is shown as plain zero instead.
                                if((sub.getText().equals("-0.00"))||(sub.getText().equals("-0"))||(sub.getText().equals("-0.0"))){
                                    sub.setText(formatter.format(0.00));
                                }
                                    if (positions >= 0) {
                                        if (myListView.getCount()>0) {
                                            try {
                                                // A stale position that no longer fits the list is
                                                // ignored.
                                                NewItemsAdapterET.removeItem(positions);
                                            } catch (IndexOutOfBoundsException e) {

                                            }
                                        }
                                    }
                                    cdd.dismis();
                                    mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
                                    for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                        element = (Mobile) NewItemsAdapterET.getItem(index);
                                        SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                        String strDate = dfDate.format(Calendar.getInstance().getTime());
                                        mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                                new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                                    }

                                Runnable r = new Runnable() {
                                    public void run() {
                                        NewItemsAdapterET.notifyDataSetChanged();
                                        myListView. invalidateViews();
                                        myListView.refreshDrawableState();
                                    }
                                };
                                myListView.setAdapter(NewItemsAdapterET);
                                // With no lines left, the totals are forced to zero so rounding
                                // leftovers do not remain.
                                if(myListView.getCount() == 0 ){
                                    sub.setText(formatter.format(0.00));
                                    totals.setText(formatter.format(0.00));
                                    tax.setText(formatter.format(0.00));
                                }
                            }else{
                                Double price = element.getPrice() / element.getQty();
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setQty(element.getQty()-1);
                                cdd.editText2.setText(element.getQty()+"");
                                element.setPrice(Double.parseDouble(formatter.format(price * element.getQty()).toString().replace(",", ".")));
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                if(sub.getText().equals("-0.00")){
                                    sub.setText("0.00");}
                            }
                            // If removing items makes the total negative, the discount lines are
                            // dropped and the list is reloaded.
                            if(Double.parseDouble(totals.getText().toString().replace(",", "."))<0){
                                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                        "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                                refreshticket(getTitle().toString());}
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(NewItemsAdapterET);
                            if(myListView.getCount() == 0 ){
                                noitem.setVisibility(View.VISIBLE);
                            }else{
                                noitems.setText("x"+GetCountItem());
                                noitem.setVisibility(View.GONE);
                            }
                        }

                    });
                    // Deleting a line takes its price out of the totals, removes it from the list,
                    // and then rewrites every remaining row for this table.
                    cdd.img3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                            totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                            tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                            if((sub.getText().equals("-0.00"))||(sub.getText().equals("-0"))||(sub.getText().equals("-0.0"))){
                                sub.setText(formatter.format(0.00));
                            }
                            if(Double.parseDouble(totals.getText().toString().replace(",", "."))<0){
                                mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? AND " +
                                        "NAME LIKE ? ", new Object[]{getTitle().toString().replace(",", "."), getResources().getString(R.string.disc)+"%"});
                                refreshticket(getTitle().toString());}
                            if (positions >= 0) {
                                if (myListView.getCount()>0) {
                                    try {
                                        NewItemsAdapterET.removeItem(positions);
                                    } catch (IndexOutOfBoundsException e) {

                                    }
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(NewItemsAdapterET);
                                }
                            }
                            if(myListView.getCount() == 0 ){
                                sub.setText(formatter.format(0.00));
                                totals.setText(formatter.format(0.00));
                                tax.setText(formatter.format(0.00));
                                noitem.setVisibility(View.VISIBLE);
                            }else{
                                noitems.setText("x"+GetCountItem());
                                noitem.setVisibility(View.GONE);
                            }
                            cdd.dismis();
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString()});
                            for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                element = (Mobile) NewItemsAdapterET.getItem(index);
                                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                String strDate = dfDate.format(Calendar.getInstance().getTime());
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                        new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                            }

                        }
                    });
                    cdd.Post.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            element.setNote(cdd.editText1.getText().toString());
                            // The quantity is changed only if the quantity field is not empty. The
                            // note is saved in either case.
                            if((cdd.editText2.getText().toString().replace(",", ".").length()!=0)) {
                                Double price = element.getPrice() / element.getQty();
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                // The line price follows the typed quantity at the old unit price.
                                // For example, a unit of 4.00 with quantity 2.5 gives 10.00.
                                element.setQty(Double.parseDouble(cdd.editText2.getText().toString().replace(",", ".")));
                                element.setPrice(Double.parseDouble(formatter.format(price * element.getQty()).toString().replace(",", ".")));
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText()
                                        .toString().replace(",", "."))));}
                            Runnable r = new Runnable() {
                                public void run() {
                                    NewItemsAdapterET.notifyDataSetChanged();
                                    myListView. invalidateViews();
                                    myListView.refreshDrawableState();
                                }
                            };
                            myListView.setAdapter(NewItemsAdapterET);
                            if(myListView.getCount() >0 ){
                                myListView.setSelection(positions);}
                            if(myListView.getCount() == 0 ){
                                noitem.setVisibility(View.VISIBLE);
                            }else{
                                noitems.setText("x"+GetCountItem());
                                noitem.setVisibility(View.GONE);
                            }
                            cdd.dismis();
                            // The table's rows are rebuilt from the list after closing, so the
                            // database reflects the edits made in the dialog.
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
                            for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                element = (Mobile) NewItemsAdapterET.getItem(index);
                                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                String strDate = dfDate.format(Calendar.getInstance().getTime());
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                        new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                            }
                        }
                    });
                    cdd.Cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Cancel also keeps the typed note and quantity and saves the ticket.
                            // It only differs from Post in not moving the list selection.
                            cdd.dismis();
                            element.setNote(cdd.editText1.getText().toString());
                            if((cdd.editText2.getText().toString().replace(",", ".").length()!=0)) {
                                Double price = element.getPrice() / element.getQty();
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))-element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));
                                element.setQty(Double.parseDouble(cdd.editText2.getText().toString().replace(",", ".")));
                                element.setPrice(Double.parseDouble(formatter.format(price * element.getQty()).toString().replace(",", ".")));
                                sub.setText(formatter.format(Double.parseDouble(sub.getText().toString().replace(",", "."))+element.getPrice()/(Tva(element.name)+1)));
                                totals.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))+element.getPrice()));
                                tax.setText(formatter.format(Double.parseDouble(totals.getText().toString().replace(",", "."))-Double.parseDouble(sub.getText().toString().replace(",", "."))));}
                            mydb.execSQL("DELETE FROM KITCHEN WHERE TABLES=? ", new Object[]{getTitle().toString().replace(",", ".")});
                            for (int index = 0, sizes = NewItemsAdapterET.getCount(); index < sizes; index++) {
                                element = (Mobile) NewItemsAdapterET.getItem(index);
                                SimpleDateFormat dfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                                String strDate = dfDate.format(Calendar.getInstance().getTime());
                                mydb.execSQL("insert into KITCHEN (TABLES,NAME,PRICE,QTY,DATENOW,NOTE,STATUS) values(?,?,?,?,?,?,?);",
                                        new String[]{getTitle().toString().replace(",", "."), element.getName(), formatter.format(element.getPrice()), String.valueOf(element.getQty()), strDate, element.getNote(), element.getStatus()});
                            }
                        }
                    });
                    }else{
                    // For lines that cannot be edited here, the status is shown. A non-empty
                    // status also shows the admin-only message.
                    Toast.makeText(Edit_Ticket.this,element.getStatus(),Toast.LENGTH_LONG).show();
                    if(!element.getStatus().equalsIgnoreCase(""))
                    Toast.makeText(Edit_Ticket.this,getResources().getString(R.string.foradmin),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
