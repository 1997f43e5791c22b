/*
 * Shows a sales report for a chosen time range from the local SQLite database. Sales are grouped
 * by product, category, user or sequence, and the screen shows a list, a row count, a total, a
 * profit figure and a pie or bar chart. The same grouping can be exported as a PDF or CSV file and
 * sent by e-mail. The filter buttons, the spinner and the date and time pickers write shared
 * fields (filter, Cat_id, dates1/times1, dates2/times2) and then call the report method for the
 * current filter. Each report method rebuilds the bounds D1 and D2 from those fields, then
 * refreshes profit, list, totals and chart in that order.
 */
package quarotra.restaurant.pos;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Most methods take no arguments and work through the fields below, so each query reads whatever
 * range, filter and category the last handler stored.
 */
public class Repports_Mobile extends AppCompatActivity {
    /**
     * Handle to the "posystem" database, opened once in onCreate and used by every query in the
     * activity.
     */
    private SQLiteDatabase mydb;
    public TextView items;
    private Button startstart;
    private Button enddate;
    private TextView rdty;
    private TextView textview5;
    public TextView fitlertext;
    /**
     * Start or end time as "HH:mm" for the button labels; both pickers write it, so it holds
     * whichever time was changed last.
     */
    private String times = "";
    /**
     * Date as "yyyy-MM-dd" for the labels, likewise shared by the start and end pickers.
     */
    private String dates = "";
    /**
     * Time part of the upper bound: "235900" at start-up, and four digits such as "1730" once the
     * end time picker changes it.
     */
    private String times2 = "";
    /**
     * Date part of the upper bound in yyyyMMdd form, joined with times2 into D2.
     */
    private String dates2 = "";
    /**
     * Time part of the lower bound: "000000" at start-up, and four digits once the start time
     * picker changes it; for example 9:05 becomes "0905".
     */
    private String times1 = "";
    public NonScrollListView myListView;
    /**
     * Date part of the lower bound in yyyyMMdd form, joined with times1 into D1.
     */
    private String dates1 = "";
    /**
     * Number of rows returned by the last list query, shown in textView4; it counts groups, not
     * sold quantity.
     */
    private int sales;
    private Button byitems;
    private Button bycat;
    private Button bysec;
    private TextView textView4;
    private  DecimalFormat formatter;
    /**
     * Sum of PRICE over the last list query; chart() divides by it for slice percentages, so it
     * must be set before chart() runs.
     */
    private Double totals;
    private GraphicalView mChartView;
    public LinearLayout layout;
    private TextView textView6;
    private TextView textView3;
    private Dialog dialog;
    private  Button sendpdf;
    public Spinner spinner1;
    private Button byusers;
    /**
     * changed1 and changed2 record which button opened the shared date-time dialog. The start
     * button sets changed2 to 1 and changed1 to 0, the end button does the reverse, and each date
     * listener only writes its bound when the other flag is not 1.
     */
    private  int changed1=0;
    private int changed2=0;
    /**
     * Pie data that chart() clears and refills on each call; chart2() only clears it.
     */
    private CategorySeries mSeries = new CategorySeries("");
    /**
     * DecimalFormat pattern for every amount and quantity shown or exported; Settings() replaces
     * this default from the database before the formatter in onCreate is built from it.
     */
    public String money ="#0.00" ;
    /**
     * Bar data for the sequence chart; chart2() replaces it with a new series on each call.
     */
    private XYSeries incomeSeries = new XYSeries("Sales");
    /**
     * Built from the current date on each export, so exports of the same kind on one day use one
     * file name.
     */
    private String filename="";
    /**
     * Subfolder name passed to getExternalFilesDir for both the PDF and the CSV export.
     */
    private String filepath = "PdfFiles";
    /**
     * Current grouping: "items", "category", "users" or "sec". The handlers compare it with these
     * literals to choose the report, chart and export query.
     */
    private String filter = "items";
    /**
     * Currency symbol written after amounts. symbol() fills exactly one of symbolr and symbol and
     * empties the other, depending on the stored currency position.
     */
    public String symbolr="";
    private String symbol = "";
    /**
     * Lower and upper bounds built as dates1+times1 and dates2+times2. They are rebuilt at the
     * start of each report and export and are read by getProfets, getProfets2, chart and chart2.
     */
    private String D1="";
    private String D2="";
    /**
     * Default shop details for the PDF header; symbol() overwrites them when SETTINGS has a row
     * with id 1.
     */
    private String name="Your Shop Name";
    private String adresse="Your Adress";
    private String phone="Your Phone Number";
    /**
     * Bold Helvetica for the PDF headings; initializeFonts() sets it, and generatePDF calls that
     * before drawing the first heading.
     */
    private  BaseFont bfBold;
    /**
     * Recipient of the export e-mails, loaded by Email().
     */
    private String SEmail="";
    /**
     * hour, min, month and day hold either "0" or an empty prefix, so single-digit values are
     * padded to two characters in the range strings.
     */
    private String hour = "";
    private String min = "";
    private  String month="";
    private String day="";
    /**
     * Category id chosen in the spinner; 0 means no category filter, and it is also 0 whenever the
     * selected text matches no CATEGORY name.
     */
    public int Cat_id=0;


    /**
     * Running sum of PRICE while the PDF table is built, printed in the totals row.
     */
    Double total_amounts = 0.0;
    /**
     * Rows shown in the list; each report method clears it first and refills it from its cursor.
     */
    ArrayList<Repport_Items>  mobiles = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reports_mobile);
        // Every query below goes through this handle, so it is opened before Settings() and the
        // other loaders run.
        mydb = this.openOrCreateDatabase("posystem", MODE_PRIVATE,null);

        Settings();

        setTitle(getResources().getString(R.string.reports));

        formatter  = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
        startstart = (Button)findViewById(R.id.button1);
        byitems = (Button)findViewById(R.id.byitem);
        bycat = (Button)findViewById(R.id.bycat);
        bysec = (Button)findViewById(R.id.bysec);
        byusers = (Button)findViewById(R.id.byusers);
        sendpdf = (Button)findViewById(R.id.sendpdf);
        items = (TextView)findViewById(R.id.items);
        fitlertext = (TextView)findViewById(R.id.fitlertext);
        myListView = (NonScrollListView)findViewById(R.id.listView1);
        textView4 = (TextView) findViewById(R.id.textView4);
        textview5 = (TextView) findViewById(R.id.textView5);
        rdty = (TextView) findViewById(R.id.rqty);
        textView3 = (TextView) findViewById(R.id.itms);
        textView6 = (TextView) findViewById(R.id.totls);
        enddate = (Button)findViewById(R.id.button2);
        spinner1 = (Spinner) findViewById(R.id.spinner1);
        dialog = new Dialog(Repports_Mobile.this);

        // API 21 and 22 get a separate dialog layout. Both layouts must provide setdate,
        // timePicker1 and datePicker1, because the handlers below look them up by these ids.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP||Build.VERSION.SDK_INT==Build.VERSION_CODES.LOLLIPOP_MR1){
            dialog.setContentView(R.layout.datetime_mode);
        }else{
            dialog.setContentView(R.layout.datetime);
        }


        // Fills the spinner with the category list; Cat_id stays 0 until a selection matches a
        // category.
        sub_cat();
        dialog.setTitle(getResources().getString(R.string.datetime));

        // symbol() loads the currency side and the shop details, and Email() loads the export
        // recipient; both read a single settings row.
        symbol();
        Email();


        // Two forms of today's date: the dashed one for the button labels and the compact one for
        // the query bounds.
        final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        final String currentDate2 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());

        // The labels and the bound fields are set together, so the first report covers today from
        // "000000" to "235900".
        startstart.setText(currentDate+ " 00:00:00");
        enddate.setText(currentDate+ " 23:59:00");
        dates1=currentDate2;
        times1="000000";
        dates2=currentDate2;
        times2="235900";
        // Runs the product report because filter starts as "items".
        getRepports();

        ((Button)dialog.findViewById(R.id.setdate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes the dialog; the picker listeners have already stored the bounds and
                // rerun the report while the user turned them.
                dialog.dismiss();
            }
        });

        byitems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each filter button restores today's full-day range when either label is empty,
                // so the query never runs without bounds.
                if(startstart.getText().length()==0 || enddate.getText().length()==0){

                    final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                    final String currentDate2 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());

                    startstart.setText(currentDate+ " 00:00:00");
                    enddate.setText(currentDate+ " 23:59:00");
                    dates1=currentDate2;
                    times1="000000";
                    dates2=currentDate2;
                    times2="235900";
                }

                // The pressed button gets the highlight color and the other three get the plain
                // one; every filter handler repeats this pattern.
                byitems.setBackgroundColor(Color.parseColor("#226f0a"));
                bycat.setBackgroundColor(Color.parseColor("#44a7d4"));
                byusers.setBackgroundColor(Color.parseColor("#44a7d4"));
                bysec.setBackgroundColor(Color.parseColor("#44a7d4"));
                // The spinner stays visible for items, category and users, and is hidden for
                // sequences, which use no spinner filter.
                spinner1.setVisibility(View.VISIBLE);

                // The spinner is refilled with categories here because the users button replaces
                // its entries with user names.
                sub_cat();

                // chart(), called inside getRepports, reads filter to pick its query, so filter
                // has to be set first.
                filter="items";
                fitlertext.setText(getResources().getString(R.string.byitems));
                items.setText(getResources().getString(R.string.products));
                rdty.setText(getResources().getString(R.string.qtyy));
                getRepports();

            }
        });

        bysec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(startstart.getText().length()==0 || enddate.getText().length()==0){

                    final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                    final String currentDate2 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());

                    startstart.setText(currentDate+ " 00:00:00");
                    enddate.setText(currentDate+ " 23:59:00");
                    dates1=currentDate2;
                    times1="000000";
                    dates2=currentDate2;
                    times2="235900";
                }

                bysec.setBackgroundColor(Color.parseColor("#226f0a"));
                bycat.setBackgroundColor(Color.parseColor("#44a7d4"));
                byusers.setBackgroundColor(Color.parseColor("#44a7d4"));
                byitems.setBackgroundColor(Color.parseColor("#44a7d4"));
                // Sequences ignore the spinner, so it is hidden in this mode.
                spinner1.setVisibility(View.GONE);

                sub_cat();
                filter="sec";
                fitlertext.setText(getResources().getString(R.string.bysequence));
                items.setText(getResources().getString(R.string.sequence));
                // In this mode the second column holds a date instead of a quantity;
                // exportDatabase also copies this label into the CSV header.
                rdty.setText(getResources().getString(R.string.datet));
                // The sequence report draws a bar chart through chart2() instead of the pie chart.
                getRepportsSec();

            }
        });

        bycat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(startstart.getText().length()==0 || enddate.getText().length()==0){

                    final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                    final String currentDate2 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());

                    startstart.setText(currentDate+ " 00:00:00");
                    enddate.setText(currentDate+ " 23:59:00");
                    dates1=currentDate2;
                    times1="000000";
                    dates2=currentDate2;
                    times2="235900";
                }

                bycat.setBackgroundColor(Color.parseColor("#226f0a"));
                byitems.setBackgroundColor(Color.parseColor("#44a7d4"));
                byusers.setBackgroundColor(Color.parseColor("#44a7d4"));
                bysec.setBackgroundColor(Color.parseColor("#44a7d4"));
                spinner1.setVisibility(View.VISIBLE);
                sub_cat();
                fitlertext.setText(getResources().getString(R.string.bycat));
                filter="category";
                items.setText(getResources().getString(R.string.categories2));
                rdty.setText(getResources().getString(R.string.qtyy));
                // Groups receipt lines by the category of the product with the same name.
                getRepportsByCat();

            }
        });

        byusers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(startstart.getText().length()==0 || enddate.getText().length()==0){

                    final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
                    final String currentDate2 = new SimpleDateFormat("yyyyMMdd", Locale.US).format(Calendar.getInstance().getTime());

                    startstart.setText(currentDate+ " 00:00:00");
                    enddate.setText(currentDate+ " 23:59:00");
                    dates1=currentDate2;
                    times1="000000";
                    dates2=currentDate2;
                    times2="235900";
                }

                byusers.setBackgroundColor(Color.parseColor("#226f0a"));
                byitems.setBackgroundColor(Color.parseColor("#44a7d4"));
                bycat.setBackgroundColor(Color.parseColor("#44a7d4"));
                bysec.setBackgroundColor(Color.parseColor("#44a7d4"));

                spinner1.setVisibility(View.VISIBLE);

                // Replaces the spinner entries with user names. Position 0 then means all users,
                // which getRepportsByUsers checks by position rather than through Cat_id.
                Users();
                fitlertext.setText(getResources().getString(R.string.byusers));
                filter="users";
                items.setText(getResources().getString(R.string.users2));
                rdty.setText(getResources().getString(R.string.qtyy));
                getRepportsByUsers();


            }
        });

        // Resolves the selected spinner text to a category id and reruns the report for the
        // current filter.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,long id) {

                // Commas in the selected text become dots before the lookup, so the name is
                // matched in that form; it is passed as a bound argument.
                Cursor c1 = mydb.rawQuery("SELECT * FROM CATEGORY WHERE NAME=? ", new String[]{spinner1.getSelectedItem().toString().replace(",",".")});
                // If several categories share the name, the loop leaves Cat_id at the id of the
                // last row.
                if(c1.moveToFirst()) {
                    do {
                        Cat_id = c1.getInt(c1.getColumnIndexOrThrow("id"));
                    } while(c1.moveToNext());
                    c1.close();
                }else{
                    // Text that matches no category, such as a user name in users mode, removes
                    // the category filter. The list is cleared until the report below refills it.
                    Cat_id=0;
                    myListView.setAdapter(null);
                }



                // Dispatches on filter to the report that matches the current mode; the same
                // four-way choice appears in every picker listener.
                if(filter=="items")
                    getRepports();
                if(filter=="category")
                    getRepportsByCat();
                if(filter=="users")
                    getRepportsByUsers();
                if(filter=="sec")
                    getRepportsSec();

                c1.close();
            }
            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });



        // The export dialog offers PDF on the positive button and CSV on the negative one. Both
        // exports read the current filter, range, Cat_id and spinner position.
        sendpdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder adb=new AlertDialog.Builder(Repports_Mobile.this);
                adb.setTitle(getResources().getString(R.string.export));
                adb.setMessage(getResources().getString(R.string.askexport));
                adb.setPositiveButton("PDF", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {

                        generatePDF("");
                        dialog.dismiss();
                    }});
                adb.setNegativeButton("CSV", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int which) {

                        exportDatabase();

                        dialog.dismiss();
                        }});
                adb.create().show();
            }
        });



        // Opens the shared dialog for the start bound. The listeners are installed again on each
        // open and replace the ones the end button installed, so picker changes only move the
        // bound of the button pressed last.
        startstart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();

                // Marks the start bound as the one being edited, so the start date listener below
                // may write and the end one may not.
                changed2 = 1;
                changed1=0;

                // The dialog is reused, so these are the same picker views the end button uses.
                TimePicker startime = (TimePicker) dialog.findViewById(R.id.timePicker1);
                startime.setIs24HourView(true);
                DatePicker dpicker = (DatePicker) dialog.findViewById(R.id.datePicker1);

                startime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

                        // Pads hour and minute to two digits. For 9:05 both prefixes are "0", so
                        // times is "09:05" and times1 is "0905".
                        if(view.getCurrentHour()<10){
                            hour="0";
                        }else{
                            hour="";
                        }
                        if(view.getCurrentMinute()<10){
                            min="0";
                        }else{
                            min="";
                        }

                        times= hour+view.getCurrentHour()+":"+min+view.getCurrentMinute() ;
                        times1= hour+view.getCurrentHour()+min+view.getCurrentMinute() ;
                        // Before any date is picked, the label uses today's date; after that it
                        // uses dates, which either picker may have set last.
                        if (dates.length()==0){
                            final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            startstart.setText(currentDate+" "+times);
                        }else{
                            startstart.setText(dates+" "+times);
                        }

                        // Each time change reruns the report, so the list follows the picker while
                        // the dialog is open.
                        if(filter=="items")
                            getRepports();
                        if(filter=="category")
                            getRepportsByCat();
                        if(filter=="users")
                            getRepportsByUsers();
                        if(filter=="sec")
                            getRepportsSec();
                    }
                });

                // The picker is reset to today on each open, whatever bound it showed before.
                final Calendar c = Calendar.getInstance();

                // init sets the date and registers the listener in one call. The month the
                // listener receives counts from 0.
                dpicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        if(day<10){
                            Repports_Mobile.this.day="0";
                        }else{
                            Repports_Mobile.this.day="";
                        }

                        // Month index 2 from the picker becomes smonth 3, which gets a "0" prefix
                        // and is written as "03".
                        int smonth=month+1;
                        if(smonth<10){
                            Repports_Mobile.this.month="0";
                        }else{
                            Repports_Mobile.this.month="";
                        }

                        // Skips the update when the end button opened the dialog last.
                        if(changed1!=1) {
                            // dates feeds the label and dates1 feeds the query; for month 3 and
                            // day 7 they end in "-03-07" and "0307".
                            dates = year + "-" + Repports_Mobile.this.month + smonth + "-" +  Repports_Mobile.this.day +day;
                            dates1 = year + "" + Repports_Mobile.this.month + smonth + "" +  Repports_Mobile.this.day +day;
                            // With no time picked yet the label shows midnight, while times1 keeps
                            // its earlier value, "000000" from start-up.
                            if (times.length() == 0){
                                startstart.setText(dates+ " 00:00");
                            }else{
                                startstart.setText(dates+" "+times);
                            }


                            if (filter == "items")
                                getRepports();
                            if (filter == "category")
                                getRepportsByCat();
                            if (filter == "users")
                                getRepportsByUsers();

                            if (filter == "sec")
                                getRepportsSec();
                        }
                    }
                });



            }
        });
        enddate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the padding prefixes before the end pickers set them again.
                hour="";min="";
                dialog.show();
                // Marks the end bound as the one being edited, the reverse of the start button.
                changed1 = 1;
                changed2=0;
                TimePicker endtime = (TimePicker) dialog.findViewById(R.id.timePicker1);
                endtime.setIs24HourView(true);
                DatePicker dpicker = (DatePicker) dialog.findViewById(R.id.datePicker1);



                endtime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                    @Override
                    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                        if(view.getCurrentHour()<10){
                            hour="0";
                        }else{
                            hour="";
                        }
                        if(view.getCurrentMinute()<10){
                            min="0";
                        }else{
                            min="";
                        }
                        // times2 gets four digits, for example "1730" for 17:30, and enters the
                        // query through D2 after dates2.
                        times= hour+view.getCurrentHour()+":"+min+view.getCurrentMinute() ;
                        times2= hour+view.getCurrentHour()+min+view.getCurrentMinute() ;
                        // dates is shared with the start picker, so the end label takes its date
                        // from dates2, the end date the query uses.
                        if (dates.length()==0){
                            // Before any date is picked, the end label uses today's date.
                            final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
                            enddate.setText(currentDate+" "+times);

                        }else{
                            // Slices dates2 from yyyyMMdd back into yyyy-MM-dd. This needs at
                            // least 8 characters in dates2, which it has from start-up on.
                            enddate.setText(dates2.substring(0, 4)+"-"+dates2.substring(4, 6)+"-"+dates2.substring(6, 8)+" "+times);
                        }


                        if(filter=="items")
                            getRepports();
                        if(filter=="category")
                            getRepportsByCat();
                        if(filter=="users")
                            getRepportsByUsers();
                        if(filter=="sec")
                            getRepportsSec();
                    }
                });

                // As for the start bound, the picker returns to today on each open.
                final Calendar c = Calendar.getInstance();

                // Same reset and listener setup as for the start date, but writing dates2.
                dpicker.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {

                        // Same two-digit padding as the start date listener, using the shared
                        // month and day prefixes.
                        if(day<10){
                            Repports_Mobile.this.day="0";
                        }else{
                            Repports_Mobile.this.day="";
                        }

                        int smonth=month+1;
                        if(smonth<10){
                            Repports_Mobile.this.month="0";
                        }else{
                            Repports_Mobile.this.month="";
                        }
                        // Skips the update when the start button opened the dialog last.
                        if(changed2!=1) {
                            dates = year + "-" + Repports_Mobile.this.month + smonth + "-" +  Repports_Mobile.this.day +day;
                            dates2 = year + "" + Repports_Mobile.this.month + smonth + "" +  Repports_Mobile.this.day +day;
                            // With no time picked yet the label shows midnight, though times2
                            // keeps its earlier value, so D2 still ends in "235900" after
                            // start-up.
                            if (times.length() == 0){
                                enddate.setText(dates+ " 00:00");
                            }else{
                                // The label time is rebuilt from times2 rather than the shared
                                // times: "235900" shows as "23:59" and "1730" as "17:30".
                                enddate.setText(dates+" "+times2.substring(0, 2)+":"+times2.substring(2, 4));
                            }


                            if (filter == "items")
                                getRepports();
                            if (filter == "category")
                                getRepportsByCat();
                            if (filter == "users")
                                getRepportsByUsers();
                            if (filter == "sec")
                                getRepportsSec();
                        }



                    }
                });


            }
        });


    }

    /**
     * The back key does nothing; this screen is left through the options menu.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Product report: one list row per receipt NAME with summed PRICE and QTY, sorted by price in
     * descending order.
     */
    public void getRepports(){
        mobiles.clear();
        // D1 and D2 must be rebuilt before getCovers(), whose profit query reads them. The default
        // times give 14-character bounds, and picked times give 12, such as the date followed by
        // "0905".
        D1=dates1+times1;
        D2=dates2+times2;
        textView3.setText(getResources().getString(R.string.itemsn));
        Cursor c ;
        getCovers();


        // Without a category, lines whose name starts with "Discount" are dropped. With a
        // category, only names listed under Cat_id in PRODUCTS are kept.
        if(Cat_id==0) {
                c = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT." +
                        "DATENOW <= '"+D2+"' AND NAME NOT LIKE 'Discount%'   GROUP By RECIEPT.NAME ORDER BY RECIEPT.PRICE DESC", null);
        }else{
                c = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"' and RECIEPT." +
                        "DATENOW <= '"+D2+"' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME ORDER BY RECIEPT.PRICE DESC", null);
        }

         // The counters are reset on each call because the other report methods share these
         // fields.
         sales=0;
         totals=0.00;

        // On an empty range the list is cleared and both totals show zero.
        if(c.moveToFirst())
        {
            do{
                sales = sales+1;
                totals = totals+(c.getDouble(c.getColumnIndexOrThrow("PRICE")));


                Repport_Items mobile = new Repport_Items();
                mobile.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
                mobile.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
                mobile.setPrice( c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                mobile.setCurrancy(symbol);
                mobile.setCurrancyR(symbolr);
                mobile.setMoney(money);

                mobiles.add(mobile);

                // A new adapter over the growing list is set on each pass, so after the last row
                // the list shows every row.
                RepportAdapter_Mobile adapter = new RepportAdapter_Mobile(this,mobiles);
                myListView.setAdapter(adapter);

            } while (c.moveToNext());
            // Shows the number of groups found.
            textView4.setText(""+sales);
            // Places the symbol left or right of the amount; only one of symbol and symbolr is
            // non-empty.
            textView6.setText(symbol+" "+formatter .format(totals)+ " "+symbolr);

        }else{
            myListView.setAdapter(null);
            textView4.setText("0");
            textView6.setText(symbol+" "+formatter .format(0.00)+ " "+symbolr);

        }
        // chart() runs after totals is set, because slice percentages divide by it.
        chart();

        c.close();

    }

    /**
     * Sequence report: one row per RECIEPT.SEQUENCE with summed PRICE, sorted numerically through
     * the CAST so that "10" comes before "9" in descending order.
     */
    public void getRepportsSec(){
        mobiles.clear();
        D1=dates1+times1;
        D2=dates2+times2;
        textView3.setText(getResources().getString(R.string.sequence)+" : ");
        Cursor c ;
        getCovers();

        // DATESTAR is a DATENOW value taken from within each group; the list shows only its date
        // part.
        c = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW  >= '" +
                D1+"' and RECIEPT.DATENOW <= '"+D2+"' GROUP By RECIEPT.SEQUENCE ORDER BY CAST(RECIEPT.SEQUENCE as decimal) DESC ", null);

         sales=0;
        totals=0.00;

        if(c.moveToFirst())
        {
            do{
                sales = sales+1;
                totals = totals+(c.getDouble(c.getColumnIndexOrThrow("PRICE")));


                Repport_Items mobile = new Repport_Items();
                mobile.setName(c.getString(c.getColumnIndexOrThrow("SEQUENCE")));
                // Slices DATENOW as yyyyMMdd into yyyy-MM-dd; a value shorter than 8 characters
                // throws StringIndexOutOfBoundsException here.
                mobile.setQty(c.getString(c.getColumnIndexOrThrow("DATESTAR")).substring(0, 4)+"-"+
                        c.getString(c.getColumnIndexOrThrow("DATESTAR")).substring(4, 6)+"-"+
                        c.getString(c.getColumnIndexOrThrow("DATESTAR")).substring(6, 8));
                mobile.setPrice( c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                mobile.setCurrancy(symbol);
                mobile.setCurrancyR(symbolr);
                mobile.setMoney(money);

                mobiles.add(mobile);

                RepportAdapter_Mobile adapter = new RepportAdapter_Mobile(this,mobiles);
                myListView.setAdapter(adapter);

            } while (c.moveToNext());
            textView4.setText(""+sales);
            textView6.setText(symbol+" "+formatter .format(totals)+ " "+symbolr);

        }else{
            myListView.setAdapter(null);
            textView4.setText("0");
            textView6.setText(symbol+" "+formatter .format(0.00)+ " "+symbolr);

        }
        // Sequences get a bar chart, which reads the D1 and D2 set above.
        chart2();

        c.close();

    }

    /**
     * Category report: pairs CATEGORY with RECIEPT, keeps pairs where the receipt NAME is a
     * product of that category, and sums per category name.
     */
    public void getRepportsByCat(){
        mobiles.clear();
        D1=dates1+times1;
        D2=dates2+times2;
        textView3.setText(getResources().getString(R.string.categories2)+" : ");
        Cursor c ;
        getCovers();

        if(Cat_id==0) {
            c = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW  >= '"+D1+"'" +
                    " and RECIEPT.DATENOW <= '"+D2+"' AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC", null);
        }else{
            // With a category chosen, both the category row and the product names are narrowed to
            // Cat_id, so only that category's groups come back.
            c = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW  >= '"+D1+"'" +
                    " and RECIEPT.DATENOW <= '"+D2+"' AND CATEGORY.id ='"+Cat_id+"' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By CATEGORY.NAME ORDER BY RECIEPT.PRICE DESC", null);
        }
        sales=0;
        totals=0.00;

        if(c.moveToFirst())
        {
            do{
                sales = sales+1;
                totals = totals+(c.getDouble(c.getColumnIndexOrThrow("PRICE")));


                Repport_Items mobile = new Repport_Items();
                mobile.setName(c.getString(c.getColumnIndexOrThrow("NAME")));
                mobile.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
                mobile.setPrice( c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                mobile.setCurrancy(symbol);
                mobile.setCurrancyR(symbolr);
                mobile.setMoney(money);
                mobiles.add(mobile);

                RepportAdapter_Mobile adapter = new RepportAdapter_Mobile(this,mobiles);
                myListView.setAdapter(adapter);

            } while (c.moveToNext());
            textView4.setText(""+sales);
            textView6.setText(symbol+" "+formatter .format(totals)+ " "+symbolr);

        }else{
            myListView.setAdapter(null);
            textView4.setText("0");
            textView6.setText(symbol+" "+formatter.format(0.00)+ " "+symbolr);

        }

        chart();

        c.close();

    }

    /**
     * User report: sums PRICE and QTY per value of RECIEPT.USERS.
     */
    public void getRepportsByUsers(){
        mobiles.clear();
        D1=dates1+times1;
        D2=dates2+times2;
        textView3.setText(getResources().getString(R.string.users2)+" : ");
        Cursor c;
        getCovers();

        // Position 0 is the "all users" entry added by Users(). Other positions filter on the
        // chosen name, passed as a bound argument with commas turned into dots.
        if(spinner1.getSelectedItemPosition()==0) {
             c = mydb.rawQuery("SELECT  RECIEPT.USERS,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"'" +
                    " and RECIEPT.DATENOW <= '"+D2+"'  GROUP By RECIEPT.USERS ORDER BY RECIEPT.PRICE DESC", null);

        }else{
             c = mydb.rawQuery("SELECT  RECIEPT.USERS,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '"+D1+"'" +
                    " and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.USERS=? GROUP By RECIEPT.USERS", new String[]{spinner1.getSelectedItem().toString().replace(",",".")});
        }

        sales=0;
        totals=0.00;

        if(c.moveToFirst())
        {
            do{
                sales = sales+1;
                totals = totals+(c.getDouble(c.getColumnIndexOrThrow("PRICE")));


                Repport_Items mobile = new Repport_Items();
                mobile.setName(c.getString(c.getColumnIndexOrThrow("USERS")));
                mobile.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
                mobile.setPrice( c.getDouble(c.getColumnIndexOrThrow("PRICE")));
                mobile.setCurrancy(symbol);
                mobile.setCurrancyR(symbolr);
                mobile.setMoney(money);
                mobiles.add(mobile);

                RepportAdapter_Mobile adapter = new RepportAdapter_Mobile(this,mobiles);
                myListView.setAdapter(adapter);

            } while (c.moveToNext());
            textView4.setText(""+sales);
            textView6.setText(symbol+" "+formatter .format(totals)+ " "+symbolr);

        }else{
            myListView.setAdapter(null);
            textView4.setText("0");
            textView6.setText(symbol+" "+formatter.format(0.00)+ " "+symbolr);

        }
        chart();

        c.close();
    }



    /**
     * Builds the PDF in three parts: a heading block drawn at fixed coordinates, a three-column
     * table for the current filter, and two summary rows. It then offers the file through an
     * e-mail chooser.
     */
    private void generatePDF(String etable) {


        // Names the file after today's date in the app's external PdfFiles folder. If storage is
        // not writable, pdfFile keeps its earlier value, which is null before any export, and
        // opening the stream below then fails into the catch.
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            filename = currentDate + "_Sales-Report.pdf";
            pdfFile = new File(getExternalFilesDir(filepath), filename);
        }
        else{
            Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
        }
        Document document = new Document();
        try {
            PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(pdfFile));
            //open the document
            document.open();
            // Headings are drawn straight onto the page content. The table is placed separately,
            // later, with writeSelectedRows.
            PdfContentByte cb = pdfWriter.getDirectContent();

            // Must come before the heading calls, which draw with bfBold.
            initializeFonts();
            // Rebuilt here so the export queries and getProfets2 use the range shown on the
            // buttons.
            D1=dates1+times1;
            D2=dates2+times2;

            // Heading lines step down 15 points from y=780 to 720, and the filter title sits at
            // 680; the table then starts at 650.
            createHeadings2(cb, 25, 780, name);
            createHeadings(cb, 25, 765, getResources().getString(R.string.adresse)+" "+adresse);
            createHeadings(cb, 25, 750, getResources().getString(R.string.phone)+" "+phone);
            createHeadings(cb, 25, 735, " ");
            createHeadings(cb, 25, 720, getResources().getString(R.string.from)+" : "+startstart.getText().toString().replace(",",".")+"      "+getResources().getString(R.string.to)+" : "+enddate.getText().toString().replace(",","."));

            createHeadings2(cb, 25, 680, fitlertext.getText().toString().replace(",","."));
            // Three equal columns, scaled to a total width of 500 points on the next lines.
            float[] colsWidth2 = {5f, 5f, 5f};

            PdfPTable reports = new PdfPTable(colsWidth2);
            reports.setTotalWidth(500f);
            PdfPCell cells00;
            // The first two header cells depend on the mode: sequence and date for "sec",
            // otherwise the upper-cased filter name and quantity.
            if(filter=="sec"){
                cells00   = new PdfPCell(new Phrase(getResources().getString(R.string.sequence2)));
            }else{
                cells00   = new PdfPCell (new Phrase(filter.toUpperCase()));
            }
            cells00 .setHorizontalAlignment(Element.ALIGN_CENTER);
            reports.addCell(cells00 );
            PdfPCell cells0;
            if(filter=="sec"){
                cells0   = new PdfPCell (new Phrase(getResources().getString(R.string.datess)));
            }else{
                cells0   = new PdfPCell(new Phrase(getResources().getString(R.string.qtyy)));
            }
            cells0 .setHorizontalAlignment(Element.ALIGN_CENTER);
            reports.addCell(cells0 );

            // The amount header names the currency, with whichever symbol side is set.
            PdfPCell cells0Z   = new PdfPCell(new Phrase(getResources().getString(R.string.ramount)+"(" + symbol + symbolr + ")"));



            cells0Z .setHorizontalAlignment(Element.ALIGN_CENTER);
            cells0Z .setFixedHeight(30);
            reports.addCell(cells0Z );

            reports.setHeaderRows(1);
            total_amounts=0.00;
            Cursor c2;
              // Quantities also use the money pattern, so a quantity of 3 prints as "3.00" under
              // "#0.00".
              DecimalFormat tformat  = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
              DecimalFormat qformat  = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

        // The same grouping choices as the screen reports are used, but without their ORDER BY
        // clauses.
        if(filter=="items"){
            if(Cat_id==0) {
                c2 = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '"+D1+"'" +
                        " and DATENOW <= '"+D2+"'  GROUP By NAME ", null);
            }else{
                c2 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'" +
                        " AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME", null);
            }

        }else{
            if(filter=="category"){

                if(Cat_id==0) {
                    c2 = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW  >= '" +
                            D1 + "' and RECIEPT.DATENOW <= '" + D2 + "'" +
                            " AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ", null);
                }else{
                    c2 = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW  >= '" +
                            D1 + "' and RECIEPT.DATENOW <= '" + D2 + "' AND CATEGORY.id ='"+Cat_id+"'  AND " +
                            "RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) " +
                            "GROUP By CATEGORY.NAME ", null);
                }

            }else{
                if(filter=="users"){
                    if(spinner1.getSelectedItemPosition()==0) {
                         c2 = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '" +
                                D1 + "' and RECIEPT.DATENOW <= '" + D2 + "'  GROUP By RECIEPT.USERS ", null);
                    }else{
                         c2 = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '" +
                                D1 + "' and RECIEPT.DATENOW <= '" + D2 + "' AND RECIEPT.USERS=? GROUP By RECIEPT.USERS",
                                new String[]{spinner1.getSelectedItem().toString().replace(",", ".")});
                    }
                }else{
                    // For sequences the date comes from SEQUENCE.DATESTAR through DATE(), joined
                    // on the sequence number, instead of the receipt DATENOW shown on screen.
                    if(filter=="sec"){
                        c2 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,DATE(SEQUENCE.DATESTAR) AS DATESTAR FROM RECIEPT,SEQUENCE where RECIEPT.DATENOW  >= '" +
                                D1+"' and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.SEQUENCE=SEQUENCE.SEQUENCE GROUP By RECIEPT.SEQUENCE ORDER BY RECIEPT.SEQUENCE DESC ", null);
                    }else {
                        // Any other filter value falls back to the product queries.
                        if(Cat_id==0) {
                            c2 = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '" +
                                    D1 + "' and DATENOW <= '" + D2 + "' GROUP By NAME", null);
                        }else{
                            c2 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '"+D1+"' and DATENOW <= '" +
                                    D2+"' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME", null);
                        }
                    }
                }

            }

        }

            // header lines already take 8 rows of the first page
            int rows=8;
            // With no rows the table holds only its header, and no summary rows are added.
            if(c2.moveToFirst()) {
                PdfPCell cells1;
                PdfPCell cells3;

                do {
                    // In "sec" mode the first two cells come from SEQUENCE and DATESTAR, otherwise
                    // from NAME and QTY; the third cell is always PRICE.
                    if(filter=="sec"){
                        cells1   = new PdfPCell(new Phrase(" "+c2.getString(c2.getColumnIndexOrThrow("SEQUENCE"))));
                        cells1 .setHorizontalAlignment(Element.ALIGN_LEFT);

                        cells3   = new PdfPCell(new Phrase(" "+c2.getString(c2.getColumnIndexOrThrow("DATESTAR"))));
                        cells3 .setHorizontalAlignment(Element.ALIGN_LEFT);
                    }else{
                        cells1   = new PdfPCell(new Phrase(" "+c2.getString(c2.getColumnIndexOrThrow("NAME"))));
                        cells1 .setHorizontalAlignment(Element.ALIGN_LEFT);

                        cells3   = new PdfPCell(new Phrase( " "+qformat.format(c2.getDouble(c2.getColumnIndexOrThrow("QTY")))));
                        cells3 .setHorizontalAlignment(Element.ALIGN_LEFT);
                    }
                    // total_amounts adds the raw PRICE values; only the printed cell is rounded.
                    total_amounts=total_amounts+(c2.getDouble(c2.getColumnIndexOrThrow("PRICE")));
                    PdfPCell cells2 = new PdfPCell(new Phrase(tformat .format (c2.getDouble(c2.getColumnIndexOrThrow("PRICE")))+" "));
                    cells2 .setHorizontalAlignment(Element.ALIGN_RIGHT);

                    cells1 .setFixedHeight(25);
                    cells3 .setFixedHeight(25);
                    cells2 .setFixedHeight(25);
                    cells1 .setPaddingLeft(15);cells3 .setPaddingLeft(15);
                    cells2 .setPaddingRight(15);

                    // Counts data rows only; the summary rows added below are not counted.
                    rows=rows+1;
                    reports.addCell(cells1 );
                    reports.addCell(cells3 );
                    reports.addCell(cells2 );



                }while(c2.moveToNext());


                // cellID5 and cellID6 are blank borderless cells that pad each summary row, so the
                // profit and total texts land in the third column.
                PdfPCell cellID5   = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18)));
                cellID5 .setHorizontalAlignment(Element.ALIGN_LEFT);
                cellID5 .setFixedHeight(40);
                cellID5 .setBorder(Rectangle.NO_BORDER);

                PdfPCell cellID6   = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18)));
                cellID6 .setHorizontalAlignment(Element.ALIGN_RIGHT);
                cellID6 .setFixedHeight(40);
                cellID6 .setBorder(Rectangle.NO_BORDER);

                PdfPCell cellID7   = new PdfPCell(new Phrase(getResources().getString(R.string.totals)+symbol+" "
                        +tformat.format(total_amounts)+ " "+symbolr, FontFactory.getFont(FontFactory.HELVETICA, 18)));
                cellID7   .setHorizontalAlignment(Element.ALIGN_LEFT);
                cellID5 .setFixedHeight(40);
                cellID7.setFixedHeight(40);
                cellID7.setBorder(Rectangle.NO_BORDER);
                cellID6.setPaddingRight(5);
                cellID7 .setPaddingLeft(1);
                cellID7 .setPaddingTop(15);
                cellID6 .setPaddingTop(15);
                cellID5 .setBorder(Rectangle.NO_BORDER);

                // The profit line uses getProfets2, which, unlike the on-screen profit, also
                // counts receipt lines with a PRICE of 0 or below.
                PdfPCell cellID8   = new PdfPCell(new Phrase(getResources().getString(R.string.profets2)+symbol+" "
                        +tformat.format(getProfets2())+ " "+symbolr, FontFactory.getFont(FontFactory.HELVETICA, 18)));
                cellID8   .setHorizontalAlignment(Element.ALIGN_LEFT);
                cellID8 .setFixedHeight(40);
                cellID8 .setBorder(Rectangle.NO_BORDER);

                cellID8 .setPaddingLeft(1);
                cellID8 .setPaddingTop(15);
                // Two summary rows follow the data, first profit and then the sales total, each
                // reusing the same two padding cells.
                reports.addCell(cellID5);
                reports.addCell(cellID6);
                reports.addCell(cellID8);

                reports.addCell(cellID5);
                reports.addCell(cellID6);
                reports.addCell(cellID7);


            }
            c2.close();

            // rows starts at 8 because the heading lines already use the top of the first page, so
            // the thresholds count page space and not only table rows. The first page takes table
            // rows 0 to 24 from y=650; each later page takes about 30 rows from y=780. For
            // example, 40 data rows give rows=48, which falls in the two-page branch. Adding a new
            // threshold band means keeping this 25/55/85 ladder and the writeSelectedRows ranges
            // in step.
            if(rows<=25){
                reports.writeSelectedRows(0, 25, document.leftMargin(), 650, pdfWriter.getDirectContent());
            }else{
                if(rows<=55 && rows>25){
                    reports.writeSelectedRows(0, 25, document.leftMargin(), 650, pdfWriter.getDirectContent());
                    document.newPage();
                    reports.writeSelectedRows(25, -1, document.leftMargin(), 780, pdfWriter.getDirectContent());
                }else{
                    if(rows<=85 && rows>55){
                        reports.writeSelectedRows(0, 25, document.leftMargin(), 650, pdfWriter.getDirectContent());
                        document.newPage();
                        reports.writeSelectedRows(25, 55, document.leftMargin(), 780, pdfWriter.getDirectContent());
                        document.newPage();
                        reports.writeSelectedRows(55, -1, document.leftMargin(), 780, pdfWriter.getDirectContent());
                    }else{


                        reports.writeSelectedRows(0, 25, document.leftMargin(), 650, pdfWriter.getDirectContent());
                        document.newPage();
                        reports.writeSelectedRows(25, 55, document.leftMargin(), 780, pdfWriter.getDirectContent());
                        document.newPage();
                        reports.writeSelectedRows(55, 85, document.leftMargin(), 780, pdfWriter.getDirectContent());
                        document.newPage();

                        // Past row 85, each page takes 30 rows from y=780. For a table of 130
                        // rows, r takes 85 and 115, writing rows 85–115 and then 115–130, with a
                        // new page only between them.
                        for (int r = 85; r < reports.size(); r += 30) {
                            reports.writeSelectedRows(r, Math.min(r + 30, reports.size()), document.leftMargin(), 780, pdfWriter.getDirectContent());
                            if (r + 30 < reports.size()) document.newPage();
                        }
                    }
                }
            }







        // Closing the document writes out the file before it is attached to the intent.
        document.close();

            // Sent as a text/plain share with the file in EXTRA_STREAM; the user chooses the app
            // in the chooser.
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{SEmail});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
            i.putExtra(Intent.EXTRA_TEXT   , getResources().getString(R.string.trr));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri pdfUri = FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", pdfFile);
                i.putExtra(Intent.EXTRA_STREAM, pdfUri);
                startActivity(Intent.createChooser(i, getResources().getString(R.string.sending)));
            }else{
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                startActivity(Intent.createChooser(i, getResources().getString(R.string.sending)));
            }

        }

        catch(Exception e) {
            // Any failure while creating, writing or sending the file is only printed; the user
            // sees no message.
            e.printStackTrace();
        }
    }
    /**
     * Draws one line of 8-point bold text starting at (x, y). The text is trimmed, so the " "
     * spacer line draws nothing.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text){
        cb.beginText();
        cb.setFontAndSize(bfBold, 8);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();
    }
    /**
     * Same as createHeadings at 14 points, used for the shop name and the filter title.
     */
    private void createHeadings2(PdfContentByte cb, float x, float y, String text){
        cb.beginText();
        cb.setFontAndSize(bfBold, 14);
        cb.setTextMatrix(x, y);
        cb.showText(text.trim());
        cb.endText();
    }

    /**
     * True only for the mounted read-only state.
     */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * True only when external storage is mounted writable; together with the check above, both
     * exports need this to be true.
     */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * On failure the exception is printed and bfBold keeps its previous value.
     */
    private void initializeFonts(){
        try {
            // Built-in Helvetica Bold with WINANSI encoding, not embedded in the file.
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.WINANSI, false);
        } catch (DocumentException e) { e.printStackTrace();
        } catch (IOException e) { e.printStackTrace();
        }
    }
    private File pdfFile;

    private static final String LOG_TAG = "GeneratePDF";
    /**
     * Reads the first CURANCYPOS row. "1" (case ignored) means the symbol goes right; any other
     * value, or no row at all, means left.
     */
    public String GetCUrrencyPosition(){
        Cursor c1=mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ",null);
        String type = "left";

        if(c1.moveToFirst()){
            do{
                if(c1.getString(c1.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")){
                    type="right";
                }else{
                    type="left";
                }

            } while(c1.moveToNext());
        }

        return type;
    }

    /**
     * Loads SETTINGS row 1: the currency symbol on the side given by GetCUrrencyPosition, plus the
     * shop name, address and phone for the PDF header. Without that row every field keeps its
     * default.
     */
    public void symbol(){
        Cursor c= mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);

        if(c.moveToFirst()){
            do{
                // Runs a second query for each settings row to decide on which side the symbol
                // goes.
                if(GetCUrrencyPosition().equalsIgnoreCase("right")){
                    symbolr = c.getString(c.getColumnIndexOrThrow("SYMBOL"));
                    symbol = "";
                }else{
                    symbol = c.getString(c.getColumnIndexOrThrow("SYMBOL"));
                    symbolr = "";
                }
                name=c.getString(c.getColumnIndexOrThrow("NAME"));
                adresse=c.getString(c.getColumnIndexOrThrow("ADRESSE"));
                phone=c.getString(c.getColumnIndexOrThrow("PHONE"));

            }while(c.moveToNext());
        }
        c.close();
    }

    /**
     * Reads the export recipient from SETTINGAPP row 1; SEmail stays empty when that row is
     * missing.
     */
    public void Email(){
        Cursor c= mydb.rawQuery("SELECT * FROM SETTINGAPP  WHERE id='1'", null);

        if(c.moveToFirst()){
            do{
                SEmail=c.getString(c.getColumnIndexOrThrow("EMAIL"));

            }while(c.moveToNext());
        }
        c.close();
    }

    /**
     * Fills the spinner with an "all" label at position 0, followed by the category names in id
     * order.
     */
    public void sub_cat(){

            Cursor c2 = mydb.rawQuery("SELECT * FROM CATEGORY order by id asc ", null);
            List<String> category = new ArrayList<String>();
            category.add(getResources().getString(R.string.fbycat));
            if (c2.moveToFirst()) {
                do {
                    category.add(c2.getString(c2.getColumnIndexOrThrow("NAME")));

                    // The adapter is rebuilt on each pass over the growing list. With no
                    // categories it is never set, and the spinner keeps its previous entries.
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(Repports_Mobile.this, android.R.layout.simple_spinner_item, category);
                    adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);


                    Spinner mySpinner = (Spinner) findViewById(R.id.spinner1);
                    mySpinner.setAdapter(adapter);

                } while (c2.moveToNext());

            }
            c2.close();
        }
    /**
     * Same as sub_cat, but for user names sorted by USER, with the "all users" label at position
     * 0.
     */
    public void Users(){

        Cursor c2 = mydb.rawQuery("SELECT * FROM USERS order by USER ASC ", null);
        List<String> category = new ArrayList<String>();
        category.add(getResources().getString(R.string.fbyuser));
        if (c2.moveToFirst()) {
            do {
                category.add(c2.getString(c2.getColumnIndexOrThrow("USER")));

                ArrayAdapter<String> adapter = new ArrayAdapter<String>(Repports_Mobile.this, android.R.layout.simple_spinner_item, category);
                adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);


                Spinner mySpinner = (Spinner) findViewById(R.id.spinner1);
                mySpinner.setAdapter(adapter);

            } while (c2.moveToNext());

        }
        c2.close();
    }

    /**
     * Loads the DecimalFormat pattern from the KITCHENIP column of SETTINGS row 1 into money;
     * without that row the default "#0.00" stays.
     */
    public void Settings(){
        Cursor c=mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
        if(c.moveToFirst()){
            do{
                money = c.getString(c.getColumnIndexOrThrow("KITCHENIP"));
            } while(c.moveToNext());
        }
        c.close();
    }

    /**
     * Active user name set by ActiveUsers(). roles() concatenates it into its query, so
     * ActiveUsers() has to run first, or the query compares against the text "null".
     */
    private String User;
    /**
     * Returns DEVISE from the last SETTINGAPP row, other than id 1, whose INSTALLDATE equals User,
     * or 0 when no row matches.
     */
    public int roles(){
        Cursor roles = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='"+User+"' AND id!='1' " , null);
        int accRole =0;

        if(roles.moveToFirst()){
            do{
                accRole = roles.getInt(roles.getColumnIndexOrThrow("DEVISE"));
            } while(roles.moveToNext());
        }

        roles.close();

        return accRole;
    }

    /**
     * Stores the first non-empty ACTIVEUSER value in User; User stays unchanged when the table has
     * none.
     */
    public void ActiveUsers(){
        Cursor users = mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if(users.moveToFirst()) {
            do {

                User  = users.getString(users.getColumnIndexOrThrow("ACTIVEUSER"));

            } while (users.moveToNext());

        }

        users.close();
    }
    /**
     * Called by each report method after D1 and D2 are rebuilt; it only refreshes the profit
     * figure.
     */
    public void getCovers(){
        getProfets();
    }

    /**
     * Profit for the range: each receipt line joined to the product with the same name gives PRICE
     * minus QTY times PRICEBUY, and these are summed. A line with PRICE 10, QTY 2 and PRICEBUY 3
     * adds 4. Discount lines and lines with PRICE 0 or below are left out.
     */
    public void getProfets(){
        Cursor c2;

            c2 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE-(RECIEPT.QTY*PRODUCTS.PRICEBUY)) AS PRICE FROM RECIEPT,PRODUCTS where RECIEPT.DATENOW  >= '"+D1+"'" +
                    " and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.NAME NOT LIKE 'Discount%' AND RECIEPT.PRICE > 0  and RECIEPT.NAME=PRODUCTS.NAME ", null);

        // Stays 0 when the cursor returns no row.
        double profets=0;

        if(c2.moveToFirst())
        {
            do{
                profets = c2.getDouble(c2.getColumnIndexOrThrow("PRICE"));


            } while (c2.moveToNext());
        }

        c2.close();
        // Profit ignores the category, user and sequence filters and always covers the whole
        // range.
        textview5.setText(symbol+" "+formatter .format(profets) );
    }

    /**
     * Same sum as getProfets, but it keeps lines with PRICE 0 or below and returns the value for
     * the PDF instead of showing it.
     */
    public double getProfets2(){
        Cursor c2;

        c2 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE-(RECIEPT.QTY*PRODUCTS.PRICEBUY)) AS PRICE FROM RECIEPT,PRODUCTS where RECIEPT.DATENOW  >= '"+D1+"'" +
                " and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.NAME NOT LIKE 'Discount%' and RECIEPT.NAME=PRODUCTS.NAME ", null);

        double profets=0;

        if(c2.moveToFirst())
        {
            do{
                profets = c2.getDouble(c2.getColumnIndexOrThrow("PRICE"));


            } while (c2.moveToNext());
        }

        c2.close();

        return   profets ;
    }
    /**
     * Pie chart of the current grouping, built from its own query that mirrors the list query for
     * the current filter.
     */
    public void chart(){
        mSeries.clear();
        // Nulling the view makes the branch below build a new chart view on each call and swap it
        // into the layout.
        mChartView=null;

        DefaultRenderer mRenderer = new DefaultRenderer();
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(20);
        mRenderer.setLegendTextSize(20);
        mRenderer.setShowLegend(false);
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setMargins(new int[]{20, 30, 15, 0});
        mRenderer.setPanEnabled(false);

        mRenderer.setZoomEnabled(false);
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setStartAngle(90);
        Cursor c1;

        if(filter=="items"){

            if(Cat_id==0) {
                // The product queries join PRODUCTS, so a receipt name with no product row gets no
                // slice.
                c1 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME,PRODUCTS.COLORS FROM RECIEPT,PRODUCTS where RECIEPT.DATENOW  >= '"+D1+"'" +
                        " and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.NAME NOT LIKE 'Discount%' AND RECIEPT.NAME=PRODUCTS.NAME GROUP By RECIEPT.NAME", null);
            }else{
                c1= mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME,PRODUCTS.COLORS FROM RECIEPT,PRODUCTS where DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"'" +
                        " AND RECIEPT.NAME=PRODUCTS.NAME AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME", null);
            }
        }else{
            if(filter=="category"){
                if(Cat_id==0) {
                    c1 = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY ,CATEGORY.COLORS " +
                            "FROM CATEGORY,RECIEPT where RECIEPT.DATENOW  >= '" +
                            D1 + "' and RECIEPT.DATENOW <= '" + D2 + "'" +
                            " AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) " +
                            "GROUP By CATEGORY.NAME ", null);
                }else{
                    c1 = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,CATEGORY.COLORS " +
                            " FROM CATEGORY,RECIEPT where RECIEPT.DATENOW  >= '" +
                            D1 + "' and RECIEPT.DATENOW <= '" + D2 + "' AND CATEGORY.id ='"+Cat_id+"' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By CATEGORY.NAME ", null);
                }
            }else{
                if(filter=="users"){
                    if(spinner1.getSelectedItemPosition()==0) {
                        c1 = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '" +
                                D1 + "' and RECIEPT.DATENOW <= '" + D2 + "'  GROUP By RECIEPT.USERS ", null);
                    }else{
                        c1 = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '" +
                                D1 + "' and RECIEPT.DATENOW <= '" + D2 + "' AND RECIEPT.USERS=? GROUP By RECIEPT.USERS",
                                new String[]{spinner1.getSelectedItem().toString().replace(",", ".")});
                    }
                }else{

                    // Any other filter, including "sec", falls back to the product queries.
                    if(Cat_id==0) {
                        c1 = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '" +
                                D1 + "' and DATENOW <= '" + D2 + "' GROUP By NAME", null);
                    }else{
                        c1 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where " +
                                "DATENOW  >= '"+D1+"' and DATENOW <= '" +D2+
                                "' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME", null);
                    }

                }
            }
        }

        if(c1.moveToFirst())
        {
            do{
                // Each label shows the slice's share of totals: PRICE 25 with totals 200 gives
                // 25*100/200 = 12.5, printed as "12.50%" under the "#0.00" pattern.
                mSeries.add(c1.getString(c1.getColumnIndexOrThrow("NAME"))+"  [ "+
                        formatter .format((c1.getDouble(c1.getColumnIndexOrThrow("PRICE")) *100 )/totals)+"% ]", c1.getDouble(c1.getColumnIndexOrThrow("PRICE")));

                SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
                // Products and users get a random opaque color per slice on every redraw;
                // categories use the integer stored in CATEGORY.COLORS.
                if(filter=="items"){
                    Random rnd = new Random();
                    int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                    renderer.setColor(color);
                }else{
                    if(filter=="category"){
                        renderer.setColor(c1.getInt(c1.getColumnIndexOrThrow("COLORS")));
                    }else{

                        Random rnd = new Random();
                        int color = Color.argb(255, rnd.nextInt(256), rnd.nextInt(256), rnd.nextInt(256));
                        renderer.setColor(color);
                    }
                }
                // One renderer is added per slice, in the same order as the series values, so
                // colors line up with slices.
                mRenderer.addSeriesRenderer(renderer);
            } while (c1.moveToNext());
        }




        if (mChartView == null) {
            layout = (LinearLayout) findViewById(R.id.chart);
            mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
            mRenderer.setClickEnabled(true);
            mRenderer.setSelectableBuffer(10);

            mChartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap outside every slice returns null and does nothing; a tap on a slice
                    // shows its amount in a toast.
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();

                    if (seriesSelection == null) {

                    } else {
                        Toast.makeText(Repports_Mobile.this, " "+getResources().getString(R.string.ramount)+" :   " +
                                "" + formatter .format (seriesSelection.getValue()), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mChartView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SeriesSelection seriesSelection = mChartView.getCurrentSeriesAndPoint();

                    if (seriesSelection == null) {

                        // Returning false leaves long presses outside any slice unhandled. A hit
                        // returns true, which consumes the long press so no plain click follows.
                        return false;
                    } else {
                        Toast.makeText(Repports_Mobile.this, " "+getResources().getString(R.string.ramount)+" :   " + formatter .format (seriesSelection.getValue()), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }


            });
            // Clears the previous chart before adding the new one, so the layout holds one chart
            // at a time.
            layout.removeAllViews();
            layout.addView(mChartView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT));

        } else {
            mChartView.repaint();
        }



    }
    /**
     * Bar chart of PRICE per sequence over the range, ordered by SEQUENCE without the numeric cast
     * the list uses.
     */
    public void chart2(){
        incomeSeries.clear();

        layout = (LinearLayout) findViewById(R.id.chart);
        mSeries.clear();
        mChartView=null;
        // The series is recreated with a localized title on each call, so points from an earlier
        // call do not carry over.
        incomeSeries = new XYSeries(getResources().getString(R.string.sequence));
        Cursor c1 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,RECIEPT.DATENOW AS DATESTAR FROM RECIEPT where RECIEPT.DATENOW  >= '" +
                D1+"' and RECIEPT.DATENOW <= '"+D2+"' GROUP By RECIEPT.SEQUENCE ORDER BY RECIEPT.SEQUENCE ASC ", null);


        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // setXLabels(0) hides the numeric x labels, so only the sequence texts added for each bar
        // appear.
        renderer.setXLabels(0);
        renderer.setZoomButtonsVisible(false);
        renderer.setYAxisMin(0);
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);


        renderer.setXLabelsColor(Color.BLACK);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setLabelsTextSize(15);
        renderer.setBarSpacing(1);
        renderer.setBarWidth(50);
        renderer.setMargins(new int[]{0, 65, 0, 0});
        renderer.setXLabelsPadding(10);
        renderer.setYLabelsPadding(10);
        // The x axis starts at 0.5, so the first bar, at x=1, has room on its left.
        renderer.setXAxisMin(0.5);




        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();



        // k numbers the bars 1, 2, 3 in cursor order and serves both as x position and as the key
        // of the text label.
        int k=0;




        if(c1.moveToFirst())
        {
            do{
                k=k+1;
                double minprices = 0;
                // minprices restarts at 0 on each row, so it holds just this row's PRICE.
                minprices =minprices+c1.getDouble(c1.getColumnIndexOrThrow("PRICE"));


                // The amount is rounded through the money pattern and read back as a double, so
                // bar heights match the shown precision. Grouping commas that the pattern puts in
                // the output are removed before parsing.
                incomeSeries .add(k,  Double.parseDouble(formatter .format(minprices).replace(",","")));
                renderer.addXTextLabel(k, c1.getString(c1.getColumnIndexOrThrow("SEQUENCE")));

            } while (c1.moveToNext());
        }




        // Adding incomeSeries to the dataset
        dataset.addSeries(incomeSeries);

        XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
        incomeRenderer.setColor(Color.rgb(130, 130, 230));
        incomeRenderer.setFillPoints(true);

        incomeRenderer.setChartValuesTextSize(15);
        incomeRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
        incomeRenderer.setFillPoints(true);

        incomeRenderer.setDisplayChartValues(false);


        // Adding incomeRenderer to renderer
        renderer.addSeriesRenderer(incomeRenderer);

        mChartView = ChartFactory.getBarChartView(getBaseContext(), dataset, renderer, BarChart.Type.DEFAULT);

        // Replaces any previous pie or bar chart in the layout.
        layout.removeAllViews();
        layout.addView(mChartView);


    }

    /**
     * Writes the current grouping as CSV, with a header line and one line per group, then offers
     * the file by e-mail as generatePDF does.
     */
    public boolean exportDatabase() {
        PrintWriter printWriter = null;

        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
            final String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
            filename = currentDate + "_Sales-Report.csv";
            // The CSV reuses the pdfFile field, so that field holds whichever export ran last.
            pdfFile = new File(getExternalFilesDir(filepath), filename);
        }
        else{
            Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
        }

        // Returns false exactly when the check above failed, so the writer is only opened after
        // pdfFile was set here. Every other path returns true, even after an error.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        // FileWriter truncates an existing file, so a second CSV export on the same day replaces
        // the first.
        try { printWriter = new PrintWriter(new FileWriter(pdfFile));

            D1=dates1+times1;
            D2=dates2+times2;

            Cursor c2;
            total_amounts = 0.00;

            // Only tformat is applied, to PRICE; quantities are written as the cursor returns
            // them.
            DecimalFormat tformat  = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            DecimalFormat qformat  = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));

            if(filter=="items"){
                if(Cat_id==0) {
                    c2 = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '" +
                            D1 + "' and DATENOW <= '" + D2 + "'  GROUP By NAME ", null);
                }else{
                    c2 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where " +
                            "DATENOW  >= '"+D1+"' and DATENOW <= '" +D2+
                            "' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME", null);
                }
            }else{
                if(filter=="category"){

                    if(Cat_id==0) {
                        c2 = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW  >= '" +
                                D1+"' and RECIEPT.DATENOW <= '"+D2+"'" +
                                " AND CATEGORY.id in (SELECT PRODUCTS.CATEGORY FROM PRODUCTS WHERE PRODUCTS.NAME=RECIEPT.NAME ) GROUP By CATEGORY.NAME ", null);
                    }else{
                        c2 = mydb.rawQuery("SELECT  CATEGORY.NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM CATEGORY,RECIEPT where RECIEPT.DATENOW  >= '" +
                                D1+"' and RECIEPT.DATENOW <= '"+D2+"' AND CATEGORY.id ='"+Cat_id+"'  " +
                                "AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By CATEGORY.NAME ", null);
                    }
                }else{
                    if(filter=="users"){
                        if(spinner1.getSelectedItemPosition()==0) {
                            c2 = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '" +
                                    D1+"' and RECIEPT.DATENOW <= '"+D2+"'  GROUP By RECIEPT.USERS ", null);
                        }else{
                            c2 = mydb.rawQuery("SELECT  RECIEPT.USERS AS NAME,SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY  FROM RECIEPT where RECIEPT.DATENOW  >= '" +
                                    D1+"' and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.USERS=? GROUP By RECIEPT.USERS",
                                    new String[]{spinner1.getSelectedItem().toString().replace(",",".")});
                        }
                    }else{
                        if(filter=="sec"){
                            c2 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,RECIEPT.SEQUENCE,DATE(SEQUENCE.DATESTAR) AS DATESTAR FROM RECIEPT,SEQUENCE where" +
                                    " RECIEPT.DATENOW  >= '" +D1+"' and RECIEPT.DATENOW <= '"+D2+"' AND RECIEPT.SEQUENCE=SEQUENCE.SEQUENCE " +
                                    "GROUP By RECIEPT.SEQUENCE ORDER BY RECIEPT.SEQUENCE DESC ", null);
                        }else {
                            if(Cat_id==0) {
                                c2 = mydb.rawQuery("SELECT  SUM(PRICE) AS PRICE ,SUM(QTY) AS QTY,NAME FROM RECIEPT where DATENOW  >= '" +
                                        D1+"' and DATENOW <= '"+D2+"' GROUP By NAME", null);
                            }else{
                                c2 = mydb.rawQuery("SELECT  SUM(RECIEPT.PRICE) AS PRICE ,SUM(RECIEPT.QTY) AS QTY,RECIEPT.NAME FROM RECIEPT where DATENOW  >= '" +
                                        D1+"' and DATENOW <= '" +D2+
                                        "' AND RECIEPT.NAME in (SELECT PRODUCTS.NAME FROM PRODUCTS WHERE PRODUCTS.CATEGORY='"+Cat_id+"' ) GROUP By RECIEPT.NAME", null);
                            }

                        }
                    }

                }

            }

            // The second header column copies the on-screen label, quantity or date, with commas
            // turned into dots so it stays one field.
            if(filter=="sec"){
                printWriter.println(getResources().getString(R.string.sequence)
                        + "," + rdty.getText().toString().replace(",",".") +
                        "," +  getResources().getString(R.string.ramount)+"(" + symbol + symbolr + ")" );
            }else{
                printWriter.println(filter.toUpperCase()
                        + "," + rdty.getText().toString().replace(",",".") +
                        "," +  getResources().getString(R.string.ramount)+"(" + symbol + symbolr + ")" );
            }

            // The cursor starts before the first row, so moveToNext() in the condition visits
            // every row; an empty result writes only the header.
            while(c2.moveToNext()) {
                String sd1="";
                String sd2="";
                String sd3="";
                if(filter=="sec"){
                    sd1 = c2.getString(c2.getColumnIndexOrThrow("SEQUENCE"));
                    sd2 = c2.getString(c2.getColumnIndexOrThrow("DATESTAR"));
                }else{
                    sd1 = c2.getString(c2.getColumnIndexOrThrow("NAME"));
                    sd2 = c2.getString(c2.getColumnIndexOrThrow("QTY"));
                }

                // Each amount is rounded by the money pattern and followed by a trailing space.
                sd3=tformat .format (c2.getDouble(c2.getColumnIndexOrThrow("PRICE")))+" ";

                //Write the value to the file
                printWriter.println(sd1+","+sd2+","+sd3);
            }
            c2.close();


            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_EMAIL  , new String[]{SEmail});
            i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
            i.putExtra(Intent.EXTRA_TEXT   , getResources().getString(R.string.trr));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri pdfUri = FileProvider.getUriForFile(this, "quarotra.restaurant.pos.fileProvider", pdfFile);
                i.putExtra(Intent.EXTRA_STREAM, pdfUri);
                startActivity(Intent.createChooser(i, getResources().getString(R.string.sending)));
            }else{
                i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                startActivity(Intent.createChooser(i, getResources().getString(R.string.sending)));
            }
        } catch(Exception e) {
            // Errors appear as a short toast with the exception message.
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } finally {
            // Flushes and closes the writer on every path, including after an error.
            if(printWriter != null) printWriter.close();
        }
        return true;
    }









    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.report, menu);
        // Returning true shows the inflated report menu.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Each menu item opens another screen without finishing this one.
        if (id == R.id.back) {
            startActivity(new Intent(getApplicationContext(), Tables_Mobile.class));
        }
        if (id == R.id.payment) {
            startActivity(new Intent(getApplicationContext(), Payment_report_Mobile.class));
        }
        if (id == R.id.customer) {
            startActivity(new Intent(getApplicationContext(), Customer_Repport_Mobile.class));
        }
        return super.onOptionsItemSelected(item);
    }
}
