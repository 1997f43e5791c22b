/*
 * Shows a payment report built from a local SQLite database as a list, a total and a pie or bar
 * chart, and exports the same data as a PDF or CSV file handed to a send chooser. onCreate loads
 * shop settings, fills the two spinners, sets the range to today from midnight to 23:59 and runs
 * the first load. After that, spinner changes, the toggle button, the date and time dialog and the
 * sequence field each call getRepports, getHistorique or getRepportsSec, and each of these refills
 * the list and the total and then redraws the chart. The range lives in shared fields that every
 * loader and exporter joins into D1 and D2 before querying. The text of fitlertext tells which
 * view is active, and the picker listeners and both exporters read it back to pick their query.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.ColumnText;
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

public class Payment_report_Mobile extends AppCompatActivity {

    /**
     * One date and time dialog serves both range bounds. The start and end buttons install fresh
     * picker listeners on it each time it opens, so it edits whichever bound was clicked last.
     */
    private Dialog dialog;
    /**
     * Built in onCreate from the money pattern after Settings() has replaced it. It formats the
     * on-screen totals, the pie slice percentages and the toast values, and chart2 uses it to
     * round bar heights.
     */
    private DecimalFormat formatter;
    private SQLiteDatabase mydb;
    public EditText sequence1;
    public Spinner spinner1;
    public Spinner customdebt;
    public TextView fitlertext;
    public TextView textView8;
    /**
     * Running sum that each loader resets to zero and then adds to row by row. chart() divides
     * every slice by it, so a loader must finish summing before it calls chart().
     */
    private Double totals;
    private int sales;
    private Button startstart;
    private Button enddate;
    private Button back;
    public TextView startdate;
    public TextView enddate2;
    public TextView sectotal;
    public TextView users;
    /**
     * Localized payment name that PAIEMENTNAME is matched against when spinner1 is on positions 1
     * to 4. It is set only in the spinner listeners, so it holds nothing until one of those
     * positions has been chosen.
     */
    public String mode_payment;
    private GraphicalView mChartView;
    /**
     * Pie slices, cleared and refilled by chart() on each redraw. Each slice is one label with its
     * summed amount.
     */
    private CategorySeries mSeries = new CategorySeries("");
    /**
     * Bar data for chart2. That method clears it and then swaps in a new series named after the
     * sequence label.
     */
    private XYSeries incomeSeries = new XYSeries("Sales");

    /**
     * Caption time as "HH:mm", written by both the start and end time listeners.
     */
    private String times = "";
    /**
     * Caption date as "yyyy-MM-dd". The start and end date listeners share it, so after either
     * picker has run it holds that picker's date.
     */
    private String dates = "";
    /**
     * End time in query form. It starts as "235900"; the picker replaces it with four digits
     * "HHmm".
     */
    private String times2 = "";
    /**
     * End date in query form "yyyyMMdd". D2 is dates2 followed by times2.
     */
    private String dates2 = "";
    /**
     * Start time in query form. It starts as "000000"; the picker replaces it with "HHmm", so 9:05
     * becomes "0905".
     */
    private String times1 = "";
    /**
     * Start date in query form "yyyyMMdd". D1 is dates1 followed by times1.
     */
    private String dates1 = "";

    /**
     * DecimalFormat pattern for every amount on screen and in the exports. Settings() replaces it
     * with the value stored in the database when a row exists.
     */
    public String money = "#0.00";
    /**
     * Tells the date listeners which bound is being edited. The start button sets changed1 to 0
     * and changed2 to 1, the end button does the reverse, and each date listener acts only when
     * its own flag is 0.
     */
    private int changed1 = 0;
    private int changed2 = 0;
    /**
     * Sequence number that makes chart() chart a single sequence when it is not empty. The back
     * button clears it.
     */
    private String bysec = "";

    private Button sendpdf;
    private static final String LOG_TAG = "GeneratePDF";
    /**
     * Date-stamped name of the last export. Both exporters write it into pdfFile under the app's
     * external files folder named by filepath.
     */
    private String filename = "";
    private String filepath = "PdfFiles";
    /**
     * Caption of the first column in the by-method exports, written in upper case.
     */
    private String filter = "Payments";
    /**
     * Currency symbol shown before amounts. symbol() puts the stored symbol in exactly one of
     * symbol and symbolr, depending on the saved position, and leaves the other empty.
     */
    private String symbol = "";
    private String symbolr = "";
    /**
     * Range bounds, built as date digits followed by time digits. Each loader and exporter
     * rebuilds them before querying, so they follow the latest picker values.
     */
    private String D1 = "";
    private String D2 = "";
    /**
     * Placeholder shop details for the export headers. symbol() overwrites them from the SETTINGS
     * row with id 1 when that row exists.
     */
    private String name = "Your Shop Name";
    private String adresse = "Your Adress";
    private String phone = "Your Phone Number";
    /**
     * Recipient address put on the share intent. Email() reads it from SETTINGAPP.
     */
    private String SEmail = "";
    /**
     * Zero-padding prefixes: each holds "0" or "". The picker listeners set them before building a
     * time or date string.
     */
    private String hour = "";
    private String min = "";
    private String month = "";
    private String day = "";
    /**
     * Output file of the last export. Both the PDF and the CSV exporter assign it, and it is then
     * attached to the share intent.
     */
    private File        pdfFile;
    /**
     * Bold Helvetica for the PDF heading lines. initializeFonts must set it before createHeadings
     * or createHeadings2 draw anything.
     */
    private BaseFont bfBold;

    public int Cat_id = 1;
    public NonScrollListView myListView;
    /**
     * Rows of the by-method list. getRepports and getRepportsSec fill it and hand it to
     * PaiementAdapter.
     */
    ArrayList<Paiement_Item>		mobiles	=	new ArrayList<Paiement_Item>();
    /**
     * Rows for HistAdapter. It holds the per-ticket list for a single payment mode as well as the
     * closed-sequence history.
     */
    ArrayList<Histo>		histo	=	new ArrayList<Histo>();
    private TextView textView6;
    private Button buttons;
    private String User;
    public TextView items;
    public LinearLayout layout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.payment_report_mobile);
        // Opens, or creates, the private "posystem" database. Every query in this activity runs on
        // this one handle.
        mydb  =  openOrCreateDatabase("posystem",
                Context.MODE_PRIVATE, null);
        layout = (LinearLayout) findViewById(R.id.chart);
        setTitle(getResources().getString(R.string.pr));
        // Must run before the formatter on the next line is built, because it replaces the money
        // pattern that the formatter copies.
        Settings();
        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));


        //Bouttons
        startstart = (Button) findViewById(R.id.button1);
        sequence1 = (EditText) findViewById(R.id.sequence1);
        sendpdf = (Button) findViewById(R.id.sendpdf);
        items = (TextView) findViewById(R.id.items);
        fitlertext = (TextView) findViewById(R.id.fitlertext);
        myListView = (NonScrollListView) findViewById(R.id.listView1);
        startdate = (TextView) findViewById(R.id.startdate);
        enddate2 = (TextView) findViewById(R.id.enddate2);
        sectotal = (TextView) findViewById(R.id.sectotal);
        users = (TextView) findViewById(R.id.users);


        textView8 = (TextView) findViewById(R.id.textView8);
        textView6 = (TextView) findViewById(R.id.totls);
        enddate = (Button) findViewById(R.id.button2);
        buttons = (Button) findViewById(R.id.buttons);
        back = (Button) findViewById(R.id.back);
            spinner1 = (Spinner) findViewById(R.id.spinner1);
            customdebt = (Spinner) findViewById(R.id.debt);


        dialog = new Dialog(this);
            // API levels 21 and 22 (Lollipop and Lollipop MR1) get the datetime_mode layout; every
            // other level gets datetime. Both layouts must contain timePicker1, datePicker1 and
            // setdate, because the code looks them up by those ids.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                dialog.setContentView(R.layout.datetime_mode);
            } else {
                dialog.setContentView(R.layout.datetime);
            }
            // Both spinners are filled here, before the first load, because getRepports reads
            // their selected positions.
            payment_mode();
            BySales();
            sequence1.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            dialog.setTitle(getResources().getString(R.string.datetime));
            // Loads the currency symbol and shop details before the first load, so the first total
            // already carries the symbol.
            symbol();
            Email();

            // Today in two forms: "yyyy-MM-dd" for the button captions and "yyyyMMdd" for the
            // query bounds.
            final String my_date_str = new SimpleDateFormat("yyyy-MM-dd",
                    Locale.US).format(Calendar.getInstance().getTime());

            final String my_date_str1 = new SimpleDateFormat("yyyyMMdd",
                    Locale.US).format(Calendar.getInstance().getTime());

            startstart.setText(my_date_str + " 00:00:00");
            enddate.setText(my_date_str + " 23:59:00");

            // The default range covers today. D1 becomes today's digits plus "000000" and D2
            // today's digits plus "235900", both fourteen characters long.
            dates1 = my_date_str1;
            times1 = "000000";
            dates2 = my_date_str1;
            times2 = "235900";

            buttons.setText(getResources().getString(R.string.bypey));
            fitlertext.setText(getResources().getString(R.string.bypey));
            buttons.setBackgroundColor(Color.parseColor("#226f0a"));
           getRepports();
            buttons.setText(getResources().getString(R.string.bypey));
            fitlertext.setText(getResources().getString(R.string.bypey));
            // Attached after the first load. From here on, any text change in sequence1 goes
            // through CurrencyTextWatcher, including the setText(null) calls in the listeners
            // below.
            sequence1.addTextChangedListener(new CurrencyTextWatcher());
            Button close = (Button) dialog.findViewById(R.id.setdate);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            // Position 0 ("all payment modes") only resets the toggle button's caption and colour
            // and does not reload. Positions 1 to 4 pick mode_payment in the same order as the
            // list built in payment_mode(), then reload the per-ticket report.
            spinner1.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            sequence1.setText(null);
                            // With the debt spinner on position 1 the total label names debt
                            // payments; on any other position it reads as total cash.
                            if (customdebt.getSelectedItemPosition() == 1){
                                textView8.setText(getResources().getString(R.string.DebtPaid)+" :");
                            }else {
                                textView8.setText(getResources().getString(R.string.totalcash));
                            }
                            if (spinner1.getSelectedItemPosition() != 0) {
                                // The spinner text becomes the caption of the report and of the
                                // export headers. Commas are turned into dots, as for every
                                // caption this class reads back.
                                fitlertext.setText(spinner1.getSelectedItem().toString().replace(",","."));
                                if (spinner1.getSelectedItemPosition() == 1) {

                                    mode_payment = getResources().getString(R.string.cash);
                                }
                                if (spinner1.getSelectedItemPosition() == 2) {

                                    mode_payment = getResources().getString(R.string.card);
                                }
                                if (spinner1.getSelectedItemPosition() == 3) {

                                    mode_payment = getResources().getString(R.string.giftc);
                                }
                                if (spinner1.getSelectedItemPosition() == 4) {

                                    mode_payment = getResources().getString(R.string.check);
                                }
                                getRepports();
                                sendpdf.setVisibility(View.VISIBLE);
                            } else {
                                buttons.setText(getResources().getString(R.string.bypey));
                                fitlertext.setText(getResources().getString(R.string.bypey));
                                buttons.setBackgroundColor(Color
                                        .parseColor("#44a7d4"));
                            }

                        }

                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });
            // Runs the same steps as the spinner1 listener, so a change to the sales/debt filter
            // reloads with the payment mode that is already selected.
            customdebt.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {

                        public void onItemSelected(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                            sequence1.setText(null);

                            if (customdebt.getSelectedItemPosition() == 1){
                                textView8.setText(getResources().getString(R.string.DebtPaid)+" :");
                            }else {
                                textView8.setText(getResources().getString(R.string.totalcash));
                            }
                            if (spinner1.getSelectedItemPosition() != 0) {
                                fitlertext.setText(spinner1.getSelectedItem().toString().replace(",","."));
                                if (spinner1.getSelectedItemPosition() == 1) {

                                    mode_payment = getResources().getString(R.string.cash);
                                }
                                if (spinner1.getSelectedItemPosition() == 2) {

                                    mode_payment = getResources().getString(R.string.card);
                                }
                                if (spinner1.getSelectedItemPosition() == 3) {

                                    mode_payment = getResources().getString(R.string.giftc);
                                }
                                if (spinner1.getSelectedItemPosition() == 4) {

                                    mode_payment = getResources().getString(R.string.check);
                                }
                                getRepports();
                                sendpdf.setVisibility(View.VISIBLE);
                            } else {
                                buttons.setText(getResources().getString(R.string.bypey));
                                fitlertext.setText(getResources().getString(R.string.bypey));
                                buttons.setBackgroundColor(Color
                                        .parseColor("#44a7d4"));
                            }

                        }

                        public void onNothingSelected(AdapterView<?> arg0) {

                        }
                    });

            // Asks for the export format. The positive button writes the PDF and the negative
            // button writes the CSV, and both then open the send chooser.
            sendpdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Payment_report_Mobile.this);
                    builder.setTitle(getResources().getString(R.string.export));
                    builder.setMessage(getResources().getString(R.string.askexport));
                    builder.setPositiveButton("PDF" , new  DialogInterface.OnClickListener() {
                        public  void  onClick(DialogInterface dialogInterface, int i) {
                            generatePDF("");
                            dialogInterface.dismiss();
                        }
                    });
                    builder.setNegativeButton("CSV" , new  DialogInterface.OnClickListener() {
                        public  void  onClick(DialogInterface dialogInterface, int i) {
                            exportDatabase();
                            dialogInterface.dismiss();
                        }
                    });
                    AlertDialog  dialog  = builder.create();
                    dialog.show();
                }
            });


            buttons.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    sequence1.setText(null);
                    // Resets to "all payment modes" before reloading. As on the tablet, the button
                    // toggles between the payments by mode and the closed sequences (history), and
                    // its caption names the other view.
                    spinner1.setSelection(0);
                    // The caption is compared as text, with commas turned into dots, against the
                    // localized "by payment" string. This works only while the captions are set
                    // from those same resources.
                    if ((buttons.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bypey))) {
                        buttons.setText(getResources().getString(R.string.bysequences));
                        fitlertext.setText(getResources().getString(R.string.bypey));
                        buttons.setBackgroundColor(Color
                                .parseColor("#226f0a"));
                        getRepports();
                    } else {
                        buttons.setText(getResources().getString(R.string.bypey));
                        fitlertext.setText(getResources().getString(R.string.bysequences));
                        buttons.setBackgroundColor(Color
                                .parseColor("#44a7d4"));
                        getHistorique();
                    }
                }
            });

            // Returns from a single-sequence view to the range report with all payment modes.
            // Clearing sequence1 also runs the text watcher, which reloads on empty text.
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    spinner1.setSelection(0);
                    buttons.setVisibility(View.VISIBLE);
                    back.setVisibility(View.GONE);

                    fitlertext.setText(getResources().getString(R.string.bypey));
                    sequence1.setText(null);
                    getRepports();
                    bysec = "";
                }
            });
            // Opens the dialog for the start bound. It marks the start as the bound being edited,
            // then installs new time and date listeners that replace any left by the end button.
            startstart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.show();
                    changed2 = 1;
                    changed1 = 0;
                    TimePicker myTime = (TimePicker) dialog
                            .findViewById(R.id.timePicker1);
                    myTime.setIs24HourView(true);
                    DatePicker myDate = (DatePicker) dialog
                            .findViewById(R.id.datePicker1);
                    myTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                        @Override
                        public void onTimeChanged(TimePicker timePicker, int i, int i1) {
                            // Pads hour and minute to two digits. For 9:05, hour and min are both
                            // "0", so times becomes "09:05" and times1 becomes "0905".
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
                            times = hour + timePicker.getCurrentHour() + ":" + min
                                    + timePicker.getCurrentMinute();

                            times1 = hour + timePicker.getCurrentHour() + min
                                    + timePicker.getCurrentMinute();
                            // No date picked yet in this session, so the caption shows today's
                            // date with the new time. The query still uses dates1.
                            if (dates.length() == 0) {
                                final String my_date_str = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.US).format(new Date());
                                startstart.setText(my_date_str + " " + times);
                            } else {
                                startstart.setText(dates + " " + times);
                            }
                            // The session-history view reloads the history, the other views the
                            // payment report. The report follows each tick of the picker.
                            if ((fitlertext.getText().toString().replace(",", ".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
                                getHistorique();
                            } else {
                                getRepports();

                            }

                        }
                    });

                    // init puts the picker back on today each time the dialog opens, and sets this
                    // listener as its only date callback.
                    Calendar today = Calendar.getInstance();
                    myDate.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                            today.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {

                                @Override
                                public void onDateChanged(DatePicker datePicker, int Y0,
                                                          int m, int d) {
                                    // DatePicker months count from 0, so m + 1 is shown. Month
                                    // index 2 with day 7 gives "-03-07" in the caption and "0307"
                                    // at the end of dates1.
                                    if (d < 10) {
                                        day = "0";

                                    } else {
                                        day = "";
                                    }
                                    if (m + 1 < 10) {
                                        month = "0";

                                    } else {
                                        month = "";
                                    }
                                    if (changed1 == 0) {
                                        dates = Y0 + "-" + month + (m + 1) + "-" + day + d;
                                        dates1 = Y0 + month + (m + 1) + day + d;
                                        // Without a picked time the caption shows 00:00, but
                                        // times1 keeps its current value ("000000" until a time is
                                        // chosen).
                                        if (times.length() == 0) {
                                            startstart.setText(dates + " 00:00");
                                        } else {
                                            startstart.setText(dates + " " + times);
                                        }
                                        if ((fitlertext.getText().toString().replace(",", ".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
                                            getHistorique();
                                        } else {
                                            getRepports();


                                        }
                                    }

                                }
                            });

                }

            });
            enddate.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View vv) {
                    // Clears the padding prefixes left by an earlier pick before the end dialog
                    // opens.
                    hour = "";
                    min = "";
                    dialog.show();
                    changed1 = 1;
                    changed2 = 0;
                    TimePicker myTime = (TimePicker) dialog
                            .findViewById(R.id.timePicker1);
                    myTime.setIs24HourView(true);
                    DatePicker myDate = (DatePicker) dialog
                            .findViewById(R.id.datePicker1);
                    myTime.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

                        @Override
                        public void onTimeChanged(TimePicker timePicker, int i, int i1) {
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
                            times = hour + timePicker.getCurrentHour() + ":" + min
                                    + timePicker.getCurrentMinute();


                            times2 = hour + timePicker.getCurrentHour() + min
                                    + timePicker.getCurrentMinute();

                            // The caption takes its date from dates2, the end date the query
                            // uses; the dates field is shared with the start bound.
                            if (dates.length() == 0) {
                                final String my_date_str = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.US).format(new Date());
                                enddate.setText(my_date_str + " " + times);
                            } else {
                                // Rebuilds the caption date from the eight digits of dates2, which
                                // onCreate has already set to today, and adds the picked time.
                                enddate.setText(dates2.substring(0, 4) + "-" + dates2.substring(4, 6) + "-" + dates2.substring(6, 8) + " " + times);
                            }
                            if ((fitlertext.getText().toString().replace(",", ".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
                                getHistorique();
                            } else {
                                getRepports();

                            }

                        }
                    });
                    Calendar today = Calendar.getInstance();
                    myDate.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
                            today.get(Calendar.DATE), new DatePicker.OnDateChangedListener() {

                                @Override
                                public void onDateChanged(DatePicker datePicker, int Y0,
                                                          int m, int d) {
                                    if (d < 10) {
                                        day = "0";

                                    } else {
                                        day = "";
                                    }
                                    if (m + 1 < 10) {
                                        month = "0";

                                    } else {
                                        month = "";
                                    }
                                    // Acts only while the end bound is being edited. dates2 then
                                    // feeds D2 at the next load.
                                    if (changed2 == 0) {
                                        dates = Y0 + "-" + month + (m + 1) + "-" + day + d;
                                        dates2 = Y0 + month + (m + 1) + day + d;
                                        if (times.length() == 0) {
                                            Date today = new Date();
                                            SimpleDateFormat format = new SimpleDateFormat(
                                                    "yyyy-MM-dd", Locale.US);
                                            final String my_date_str = format
                                                    .format(today);
                                            enddate.setText(dates + " 00:00");
                                        } else {
                                            // Takes the time from times2 rather than times,
                                            // because times may hold the start time. The default
                                            // "235900" shows as "23:59".
                                            enddate.setText(dates + " " + times2.substring(0, 2) + ":" + times2.substring(2, 4));
                                        }
                                        if ((fitlertext.getText().toString().replace(",", ".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
                                            getHistorique();
                                        } else {
                                            getRepports();


                                        }
                                    }

                                }
                            });

                }

            });

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            HistAdapter ItemsAdapter = new HistAdapter(Payment_report_Mobile.this,
                    histo);

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {


            }
        });
    }
    /**
     * Rebuilds the list for the range D1 to D2. With spinner1 on 0 it sums prices per payment
     * name; otherwise it lists the tickets paid with mode_payment. With customdebt on 1 it keeps
     * only rows with an empty IDTICKET whose name is not the debt-paid label; otherwise it keeps
     * only rows that have a ticket id.
     */
    public void getRepports(){
        mobiles.clear();
        D1=dates1+times1;
        D2=dates2+times2;
        sales=0;
        totals = 0.00;

        // Header labels for the by-method layout, set before the branch. The per-mode branch below
        // replaces them with the ticket, date and total labels.
        items.setText(getResources().getString(R.string.rpaiement));
        startdate.setText("");
        enddate2.setText("");
        sectotal.setText("");
        users.setText(getResources().getString(R.string.totalsp));
        Cursor histo1;
        if (spinner1.getSelectedItemPosition() == 0) {
            items.setText(getResources().getString(R.string.rpaiement));
            startdate.setText("");
            enddate2.setText("");
            sectotal.setText("");
            users.setText(getResources().getString(R.string.totalsp));
            if (customdebt.getSelectedItemPosition() == 1){
                // DISTINCT in the subquery covers the whole selected row, so rows with equal
                // ticket, price, name, sequence and date count once. NOT LIKE '(%' drops names
                // that start with "(". DATENOW is compared as text with D1 and D2, so the order
                // follows the digits left to right.
                histo1 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND DATENOW  >= '" + D1
                        + "' and DATENOW <= '" + D2
                        + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
            }else {
                histo1 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '" + D1
                        + "' and DATENOW <= '" + D2
                        + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
            }
            // Each row adds its sum to totals. The adapter is rebuilt on every pass, and the one
            // set after the last row is what the list keeps.
            if (histo1.moveToFirst()) {
                do {
                    sales++;
                    Paiement_Item item = new Paiement_Item();
                    String name = histo1.getString(histo1.getColumnIndexOrThrow("PAIEMENTNAME"));
                    item.setName(name);
                    double price = histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"));
                    item.setPrice(price);
                    this.totals = this.totals + histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"));

                    item.setCurrancy(symbol);
                    item.setCurrancyR(symbolr);
                    item.setMoney(money);
                    mobiles.add(item);
                    PaiementAdapter adapterz = new PaiementAdapter(
                            Payment_report_Mobile.this, mobiles);

                    adapterz.notifyDataSetChanged();

                    myListView.setAdapter(adapterz);


                } while (histo1.moveToNext());


                // The total text is the left symbol, a space, the formatted amount, a space and
                // the right symbol. With "$" on the left and pattern "#0.00", 12.5 becomes "$
                // 12.50 ".
                textView6.setText(symbol + " " + formatter.format(this.totals) + " " + symbolr);
                chart();
            } else {
                myListView.setAdapter(null);
                textView6.setText(symbol + " " + formatter.format(0.00) + " " + symbolr);

            }
        }else{
            items.setText(getResources().getString(R.string.rpaiement));
            startdate.setText(getResources().getString(R.string.rnb));
            enddate2.setText(getResources().getString(R.string.datess));
            sectotal.setText(getResources().getString(R.string.totalsp));
            users.setText("");

            if (customdebt.getSelectedItemPosition() == 1){
                // Per-ticket listing for one payment name. It rounds each ticket's sum to three
                // decimals and orders by IDTICKET as text, highest first.
                histo1 = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND DATENOW  >= '" + D1
                        + "' and DATENOW <= '" + D2
                        + "' AND PAIEMENTNAME='" + mode_payment
                        + "' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
            }else {
                histo1 = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '" + D1
                        + "' and DATENOW <= '" + D2
                        + "' AND PAIEMENTNAME='" + mode_payment
                        + "' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
            }
            histo.clear();
            if (histo1.moveToFirst()) {
                do {
                    sales++;




                    Histo histos = new Histo();
                    String names = histo1.getString(histo1.getColumnIndexOrThrow("PAIEMENTNAME"));
                    histos.setName(names);
                    String sequence_ticket = histo1.getString(histo1.getColumnIndexOrThrow("IDTICKET"));
                    histos.setStart(sequence_ticket);
                    // The first eight characters of DATENOW become "yyyy-MM-dd". Any DATENOW
                    // shorter than eight characters would throw here.
                    String startc = histo1.getString(histo1.getColumnIndexOrThrow("DATENOW")).substring(0, 4);
                    String endc = histo1.getString(histo1.getColumnIndexOrThrow("DATENOW")).substring(4, 6);
                    String startc4 = histo1.getString(histo1.getColumnIndexOrThrow("DATENOW")).substring(6, 8);
                    histos.setEnd(startc + "-" + endc + "-" + startc4);

                    // The ticket amount goes into totals and into the row's "other" value, which
                    // HistAdapter presents as the amount.
                    this.totals = this.totals + histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"));
                    histos.setOther(histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE")));

                    histos.setSigns("");
                    histos.setMoney(money);
                    histo.add(histos);
                    HistAdapter adapter = new HistAdapter(Payment_report_Mobile.this,
                            histo);

                    myListView.setAdapter(adapter);


                } while (histo1.moveToNext());


                textView6.setText(symbol + " " + formatter.format(this.totals) + " " + symbolr);
                chart();
            } else {
                myListView.setAdapter(null);
                textView6.setText(symbol + " " + formatter.format(0.00) + " " + symbolr);

            }

        }
        histo1.close();
    }

    /**
     * Lists the closed sequences in HISTORIQUE that started at or after D1 and ended at or before
     * D2, highest sequence number first. The cast to integer sorts "10" above "9". Each row's
     * amount is the sum of its five payment columns and is added to totals; chart2 then draws the
     * bars.
     */
    public void getHistorique(){
        histo.clear();
        D1=dates1+times1;
        D2=dates2+times2;
        sales=0;
        totals = 0.00;
        Double f = 0.00;
        items.setText(getResources().getString(R.string.sequence));
        startdate.setText(getResources().getString(R.string.startdate));
        enddate2.setText(getResources().getString(R.string.closeddate));
        sectotal.setText(getResources().getString(R.string.totalsp));
        users.setText(getResources().getString(R.string.user));
            Cursor histo1 = mydb
                    .rawQuery(
                            "SELECT * FROM HISTORIQUE  where DATESTAR  >= '"
                                    + D1
                                    + "' and ENDSTAR <= '"
                                    + D2
                                    + "' ORDER BY cast(SEQUENCE AS integer) DESC ", null);
            if (histo1.moveToFirst()) {
                do {
                    sales++;
                    // Adds the five payment columns to the running total one at a time. For
                    // example, 50 cash, 20 card, 0 gift, 5 check and 0 other add 75.
                    f = histo1.getDouble(histo1.getColumnIndexOrThrow("CASHS"));

                    totals = totals + f;

                    f = histo1.getDouble(histo1.getColumnIndexOrThrow("CARDS"));


                    totals = totals + f;
                    f = histo1.getDouble(histo1.getColumnIndexOrThrow("GIFTS"));


                    totals = totals + f;
                    f = histo1.getDouble(histo1.getColumnIndexOrThrow("CHECKS"));


                    totals = totals + f;
                    f = histo1.getDouble(histo1.getColumnIndexOrThrow("OTHERS"));


                    totals = totals + f;



                    Histo histos = new Histo();
                    String names = histo1.getString(histo1.getColumnIndexOrThrow("SEQUENCE"));
                    histos.setName(names);
                    // DATESTAR must hold at least fourteen digits, yyyyMMddHHmmss, which are shown
                    // on two lines as "yyyy-MM-dd" and "HH:mm:ss". ENDSTAR below is read the same
                    // way.
                    String startc = histo1.getString(histo1.getColumnIndexOrThrow("DATESTAR")).substring(0, 4);
                    String endc = histo1.getString(histo1.getColumnIndexOrThrow("DATESTAR")).substring(4, 6);
                    String startc4 = histo1.getString(histo1.getColumnIndexOrThrow("DATESTAR")).substring(6, 8);
                    String endc1 = histo1.getString(histo1.getColumnIndexOrThrow("DATESTAR")).substring(8, 10);
                    String startc1 = histo1.getString(histo1.getColumnIndexOrThrow("DATESTAR")).substring(10, 12);
                    String endc2 = histo1.getString(histo1.getColumnIndexOrThrow("DATESTAR")).substring(12, 14);
                    histos.setStart(startc + "-" + endc + "-" + startc4 + "\n" + endc1 + ":" + startc1 + ":" + endc2);
                    String startc_end = histo1.getString(histo1.getColumnIndexOrThrow("ENDSTAR")).substring(0, 4);
                    String endc_end = histo1.getString(histo1.getColumnIndexOrThrow("ENDSTAR")).substring(4, 6);
                    String startc4_end = histo1.getString(histo1.getColumnIndexOrThrow("ENDSTAR")).substring(6, 8);
                    String endc1_end = histo1.getString(histo1.getColumnIndexOrThrow("ENDSTAR")).substring(8, 10);
                    String startc1_end = histo1.getString(histo1.getColumnIndexOrThrow("ENDSTAR")).substring(10, 12);
                    String endc2_end = histo1.getString(histo1.getColumnIndexOrThrow("ENDSTAR")).substring(12, 14);
                    histos.setEnd(startc_end + "-" + endc_end + "-" + startc4_end + "\n" + endc1_end + ":" + startc1_end + ":" + endc2_end);

                    histos.setUser(histo1.getString(histo1.getColumnIndexOrThrow("USERS")));
                    // The row amount is summed again directly from the cursor, so it equals the
                    // amount added to totals for this row.
                    histos.setOther(0.00 +histo1.getDouble(histo1.getColumnIndexOrThrow("CASHS")) +histo1.getDouble(histo1.getColumnIndexOrThrow("CARDS")) +histo1.getDouble(histo1.getColumnIndexOrThrow("GIFTS")) +histo1.getDouble(histo1.getColumnIndexOrThrow("CHECKS")) +histo1.getDouble(histo1.getColumnIndexOrThrow("OTHERS")));
                    histos.setSigns("");
                    histos.setMoney(money);
                    histo.add(histos);
                    HistAdapter adapter = new HistAdapter(Payment_report_Mobile.this,
                            histo);

                    myListView.setAdapter(adapter);


                } while (histo1.moveToNext());
                HistAdapter adapters = new HistAdapter(Payment_report_Mobile.this,
                        histo);




                textView6.setText(symbol + " " + formatter.format(totals) + " " + symbolr);
                chart2();
            } else {
                myListView.setAdapter(null);
                textView6.setText(symbol + " " + formatter.format(0.00) + " " + symbolr);

            }
        histo1.close();

    }

    /**
     * Summarizes one sequence by payment name, taking the sequence from the text field and passing
     * it as a bound parameter. It ignores the date range. Unlike the other summaries it also keeps
     * names that start with "(".
     */
    public void getRepportsSec (){
        mobiles.clear();
        totals = 0.00;
        Cursor histo1;
        if (customdebt.getSelectedItemPosition() == 1){
            histo1 = mydb
                    .rawQuery(
                            "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",",".")});
        }else {
            histo1 = mydb
                    .rawQuery(
                            "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",",".")});
        }



        items.setText(getResources().getString(R.string.rpaiement));
        startdate.setText("");
        enddate2.setText("");
        sectotal.setText("");
        users.setText(getResources().getString(R.string.totalsp));
        if (histo1.moveToFirst()) {
            do {

                Paiement_Item item = new Paiement_Item();
                String name = histo1.getString(histo1.getColumnIndexOrThrow("PAIEMENTNAME"));
                item.setName(name);
                double price = histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"));
                item.setPrice(price);
                this.totals = this.totals + histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"));

                item.setCurrancy(symbol);
                item.setCurrancyR(symbolr);
                item.setMoney(money);
                mobiles.add(item);


            } while (histo1.moveToNext());
            // The adapter is built once after the loop, so the list shows every row of the
            // sequence.
            PaiementAdapter adapterz = new PaiementAdapter(
                    Payment_report_Mobile.this, mobiles);
            adapterz.notifyDataSetChanged();

            myListView.setAdapter(adapterz);
            textView6.setText(symbol + " " + formatter.format(this.totals) + " " + symbolr);
            chart();
        } else {
            myListView.setAdapter(null);
            textView6.setText(symbol + " " + formatter.format(0.00) + " " + symbolr);

        }
        histo1.close();
    }

    /**
     * Same summary as getRepportsSec for the sequence passed in, with names starting with "(" left
     * out, as in the range queries.
     */
    public void getRepportsSec2 (String seq){
        mobiles.clear();
        totals = 0.00;
        Cursor histo1;
        if (customdebt.getSelectedItemPosition() == 1){
            histo1 = mydb
                    .rawQuery(
                            "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND SEQUENCE=? AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{seq});
        }else {
            histo1 = mydb
                    .rawQuery(
                            "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{seq});
        }



        items.setText(getResources().getString(R.string.rpaiement));
        startdate.setText("");
        enddate2.setText("");
        sectotal.setText("");
        users.setText(getResources().getString(R.string.totalsp));
        if (histo1.moveToFirst()) {
            do {

                Paiement_Item item = new Paiement_Item();
                String name = histo1.getString(histo1.getColumnIndexOrThrow("PAIEMENTNAME"));
                item.setName(name);
                double price = histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"));
                item.setPrice(price);
                this.totals = this.totals + histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"));

                item.setCurrancy(symbol);
                item.setCurrancyR(symbolr);
                item.setMoney(money);
                mobiles.add(item);


            } while (histo1.moveToNext());
            PaiementAdapter adapterz = new PaiementAdapter(
                    Payment_report_Mobile.this, mobiles);
            adapterz.notifyDataSetChanged();

            myListView.setAdapter(adapterz);
            textView6.setText(symbol + " " + formatter.format(this.totals) + " " + symbolr);
            chart();
        } else {
            myListView.setAdapter(null);
            textView6.setText(symbol + " " + formatter.format(0.00) + " " + symbolr);

        }
        histo1.close();
    }
    /**
     * Writes the current view to a PDF named after today, e.g. "<yyyy-MM-dd>_Payments-Report.pdf",
     * so a second export on the same day replaces the first. It then opens the send chooser with
     * the file attached. Any exception, including one from a missing file, is printed and the
     * method returns.
     */
    private void generatePDF(String xp){
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {

            String date_str = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

            filename = date_str+"_Payments-Report.pdf";

            pdfFile  = new File(getExternalFilesDir(filepath),filename);

        } else {
            Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
        }
        Document doc = new Document();
        PdfWriter docWriter = null;
        try {
            docWriter = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
            doc.open();
            PdfContentByte cb = docWriter.getDirectContent();
            // The font must exist before the heading lines below are drawn. D1 and D2 are rebuilt
            // so the export queries match the picker captions.
            initializeFonts();
            D1=dates1+times1;
            D2=dates2+times2;

            // Heading lines sit at fixed heights from 780 points down in 15-point steps. The shop
            // name is drawn at 14 points and the rest at 8 points. The view caption follows at
            // 680.
            createHeadings2(cb, 25f, 780f, name);
            createHeadings(cb, 25f, 765f, getResources().getString(R.string.adresse)+" "+adresse);
            createHeadings(cb, 25f, 750f, getResources().getString(R.string.phone)+" "+phone);
            createHeadings(cb, 25f, 735f, " ");
            createHeadings(cb, 25f, 720f, getResources().getString(R.string.from)+" : "+startstart.getText().toString().replace(",",".") +"      "+ getResources().getString(R.string.to)+" : "+enddate.getText().toString().replace(",","."));
            createHeadings2(cb, 25f, 680f, fitlertext.getText().toString().replace(",","."));
            PdfPTable table;

            // The column count must match the cells added per row below, because PdfPTable starts
            // a new row after every n cells: 5 for sequences, 2 for totals by method (including a
            // single sequence, whose caption is not the sequences label) and 4 for one payment
            // mode.
            if (spinner1.getSelectedItemPosition() == 0) {
                if ((fitlertext.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))){
                    float[] columnWidths = new float[]{5f, 5f,5f,5f,5f};
                    table = new PdfPTable(columnWidths);
                }else {
                    float[] columnWidths = new float[]{5f, 5f};
                    table = new PdfPTable(columnWidths);
                }
            }else {

                float[] columnWidths = new float[]{5f, 5f, 5f, 5f};
                table = new PdfPTable(columnWidths);
            }

            table.setTotalWidth(500);
            if (spinner1.getSelectedItemPosition() == 0) {
                if ((fitlertext.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {

                    PdfPCell codex = new PdfPCell(new Phrase(getResources().getString(R.string.sequence2)));
                    codex.setHorizontalAlignment(Element.ALIGN_CENTER);

                    table.addCell(codex);

                    PdfPCell artex = new PdfPCell(new Phrase(getResources().getString(R.string.startdate2)));
                    artex.setHorizontalAlignment(Element.ALIGN_CENTER);
                    table.addCell(artex);

                    PdfPCell qtex = new PdfPCell(new Phrase(getResources().getString(R.string.closeddate2)));
                    qtex.setHorizontalAlignment(Element.ALIGN_CENTER);

                    table.addCell(qtex);

                    PdfPCell prtex = new PdfPCell(new Phrase(getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")"));
                    prtex.setHorizontalAlignment(Element.ALIGN_CENTER);

                    table.addCell(prtex);

                    PdfPCell cat = new PdfPCell(new Phrase(getResources().getString(R.string.users)));
                    cat.setHorizontalAlignment(Element.ALIGN_CENTER);
                    cat.setFixedHeight(30f);
                    table.addCell(cat);
                } else {
                    PdfPCell codex = new PdfPCell(new Phrase(filter.toUpperCase()));
                    codex.setHorizontalAlignment(Element.ALIGN_CENTER);

                    table.addCell(codex);

                    PdfPCell artex = new PdfPCell(new Phrase(getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")"));
                    artex.setHorizontalAlignment(Element.ALIGN_CENTER);
                    artex.setFixedHeight(30f);
                    table.addCell(artex);
                }
            }else {

                PdfPCell codex = new PdfPCell(new Phrase(getResources().getString(R.string.paiement)));
                codex.setHorizontalAlignment(Element.ALIGN_CENTER);
                codex.setFixedHeight(30f);
                table.addCell(codex);

                PdfPCell artex = new PdfPCell(new Phrase(getResources().getString(R.string.rnb)));
                artex.setHorizontalAlignment(Element.ALIGN_CENTER);
                artex.setFixedHeight(30f);
                table.addCell(artex);

                PdfPCell qtex = new PdfPCell(new Phrase(getResources().getString(R.string.datess)));
                qtex.setHorizontalAlignment(Element.ALIGN_CENTER);
                qtex.setFixedHeight(30f);
                table.addCell(qtex);

                PdfPCell prtex = new PdfPCell(new Phrase(getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")"));
                prtex.setHorizontalAlignment(Element.ALIGN_CENTER);
                prtex.setFixedHeight(30f);
                table.addCell(prtex);

            }

            // Row 1 is marked as the header, repeated on each new page the table runs onto.
            table.setHeaderRows(1);
            DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            DecimalFormat format = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
            Cursor histz;
            // Picks the query in the same order as the screen: a typed sequence first, then the
            // sequence history or the by-method totals when all modes are selected, then the
            // tickets of the chosen mode.
            if (sequence1.getText().length() != 0) {
                if (customdebt.getSelectedItemPosition() == 1) {
                    histz = mydb
                            .rawQuery(
                                    "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});

                } else {
                    histz = mydb
                            .rawQuery(
                                    "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});

                }
            }else {
                if (spinner1.getSelectedItemPosition() == 0) {
                    if ((fitlertext.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
                        histz = mydb.rawQuery(
                                "SELECT * FROM HISTORIQUE  where DATESTAR  >= '" + D1
                                        + "' and ENDSTAR <= '" + D2 + "' ORDER BY cast(SEQUENCE AS integer) DESC ", null);

                    } else {


                        if (customdebt.getSelectedItemPosition() == 1) {
                            histz = mydb
                                    .rawQuery(
                                            "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND DATENOW  >= '" + D1
                                            + "' and DATENOW <= '" + D2
                                            + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
                        } else {
                            histz = mydb
                                    .rawQuery(
                                            "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '" + D1
                                            + "' and DATENOW <= '" + D2
                                            + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);

                        }
                    }
                }else {
                    if (customdebt.getSelectedItemPosition() == 1) {
                        histz = mydb
                                .rawQuery(
                                        "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND DATENOW  >= '" + D1
                                        + "' and DATENOW <= '" + D2
                                        + "' AND PAIEMENTNAME='" + mode_payment
                                        + "' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
                    } else {
                        histz = mydb
                                .rawQuery(
                                        "SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '" + D1
                                        + "' and DATENOW <= '" + D2
                                        + "' AND PAIEMENTNAME='" + mode_payment
                                        + "' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
                    }
                }

            }
            if (histz.moveToFirst()) {

                do {
                    if (spinner1.getSelectedItemPosition() == 0) {
                        if ((fitlertext.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {

                            // The sequence amount is the sum of its five payment columns,
                            // formatted with the money pattern in the fourth cell.
                            Double f = 0.00;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("CASHS")))+f;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("CARDS")))+f;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("GIFTS")))+f;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("CHECKS")))+f;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("OTHERS")))+f;

                            PdfPCell id = new PdfPCell(new Phrase(" "+histz.getString(histz.getColumnIndexOrThrow("SEQUENCE"))));
                            id.setHorizontalAlignment(Element.ALIGN_LEFT);
                            id.setFixedHeight(25f);

                            PdfPCell name1 = new PdfPCell(new Phrase(histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(0, 4) + "-" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(4, 6) + "-" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(6, 8) + "\n" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(8, 10) + ":" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(10, 12) + ":" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(12, 14)));
                            name1.setHorizontalAlignment(Element.ALIGN_LEFT);
                            name1.setFixedHeight(25f);

                            PdfPCell name2 = new PdfPCell(new Phrase(histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(0, 4) + "-" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(4, 6) + "-" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(6, 8) + "\n" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(8, 10) + ":" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(10, 12) + ":" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(12, 14)));
                            name2.setHorizontalAlignment(Element.ALIGN_LEFT);
                            name2.setFixedHeight(25f);

                            PdfPCell products = new PdfPCell(new Phrase(format.format(f)));
                            products.setHorizontalAlignment(Element.ALIGN_LEFT);
                            products.setFixedHeight(25f);
                            PdfPCell qte = new PdfPCell(new Phrase(histz.getString(histz.getColumnIndexOrThrow("USERS"))));
                            qte.setHorizontalAlignment(Element.ALIGN_LEFT);
                            qte.setFixedHeight(25f);
                            id.setPaddingLeft(15f);
                            name1.setPaddingLeft(15f);
                            name2.setPaddingLeft(15f);
                            products.setPaddingLeft(15f);
                            qte.setPaddingLeft(15f);
                            table.addCell(id);
                            table.addCell(name1);
                            table.addCell(name2);
                            table.addCell(products);
                            table.addCell(qte);
                        } else {
                            // By-method row: the name is padded with a leading space and the
                            // amount is right-aligned, with 15 points of right padding.
                            PdfPCell id = new PdfPCell(new Phrase(" "+histz.getString(histz.getColumnIndexOrThrow("PAIEMENTNAME"))));
                            id.setHorizontalAlignment(Element.ALIGN_LEFT);
                            id.setFixedHeight(25f);

                            PdfPCell products = new PdfPCell(new Phrase(format.format(histz.getDouble(histz.getColumnIndexOrThrow("PRICE")))));
                            products.setPaddingRight(15f);
                            products.setHorizontalAlignment(Element.ALIGN_RIGHT);
                            id.setFixedHeight(25f);
                            products.setFixedHeight(25f);
                            table.addCell(id);
                            table.addCell(products);
                        }

                    }else{

                        PdfPCell id = new PdfPCell(new Phrase(" "+histz.getString(histz.getColumnIndexOrThrow("PAIEMENTNAME"))));
                        id.setHorizontalAlignment(Element.ALIGN_LEFT);


                        PdfPCell products = new PdfPCell(new Phrase(histz.getString(histz.getColumnIndexOrThrow("IDTICKET"))));
                        products.setHorizontalAlignment(Element.ALIGN_LEFT);


                        PdfPCell name2 = new PdfPCell(new Phrase(histz.getString(histz.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-" +
                                histz.getString(histz.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-" +
                                histz.getString(histz.getColumnIndexOrThrow("DATENOW")).substring(6, 8) ));
                                       name2.setHorizontalAlignment(Element.ALIGN_LEFT);


                        PdfPCell total = new PdfPCell(new Phrase(format.format(histz.getDouble(histz.getColumnIndexOrThrow("PRICE")))));
                        total.setPaddingRight(15f);
                        id.setPaddingLeft(15f);
                        products.setPaddingLeft(15f);
                        name2.setPaddingLeft(15f);
                        total.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        id.setFixedHeight(25f);
                        total.setFixedHeight(25f);
                        products.setFixedHeight(25f);
                        name2.setFixedHeight(25f);

                        table.addCell(id);
                        table.addCell(products);
                        table.addCell(name2);
                        table.addCell(total);
                    }

                } while (histz.moveToNext());
                // The closing row holds borderless filler cells, then a label and the total. The
                // total is copied from the on-screen total text rather than recalculated, so it
                // reflects the last load.
                if (spinner1.getSelectedItemPosition() == 0) {
                    if ((fitlertext.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
                        PdfPCell cx = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                        cx.setHorizontalAlignment(Element.ALIGN_LEFT);
                        cx.setFixedHeight(40f);

                        cx.setBorder(0);

                        PdfPCell cx1 = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                        PdfPCell cx2 = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18f)));

                        cx1.setHorizontalAlignment(Element.ALIGN_LEFT);
                        cx1.setFixedHeight(40f);

                        cx1.setBorder(0);

                        cx2.setHorizontalAlignment(Element.ALIGN_LEFT);
                        cx2.setFixedHeight(40f);

                        cx2.setBorder(0);
                        PdfPCell cx3 = new PdfPCell(new Phrase(getResources().getString(R.string.totals), FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                        cx3.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cx3.setFixedHeight(40f);

                        cx3.setBorder(0);

                        PdfPCell dx = new PdfPCell(new Phrase(textView6.getText().toString().replace(",","."), FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                        dx.setHorizontalAlignment(Element.ALIGN_LEFT);
                        cx.setFixedHeight(40f);
                        dx.setFixedHeight(40f);
                        dx.setBorder(0);
                        cx3.setPaddingRight(5f);
                        dx.setPaddingLeft(10f);

                        dx.setPaddingTop(15f);
                        cx3.setPaddingTop(15f);
                        cx.setBorder(0);
                        table.addCell(cx);
                        table.addCell(cx2);
                        table.addCell(cx1);
                        table.addCell(cx3);
                        table.addCell(dx);
                    } else {

                        PdfPCell cx = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                        cx.setHorizontalAlignment(Element.ALIGN_RIGHT);


                        PdfPCell dx;
                        // In by-method mode the label names debt payments when customdebt is on
                        // position 1, and the label and the total share one cell.
                        if (customdebt.getSelectedItemPosition() == 1) {
                            dx = new PdfPCell(new Phrase(getResources().getString(R.string.DebtPaid) + " : "+textView6.getText().toString().replace(",","."), FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                        }else{
                            dx = new PdfPCell(new Phrase(getResources().getString(R.string.totals) + textView6.getText().toString().replace(",","."), FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                        }
                        dx.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        cx.setFixedHeight(40f);
                        dx.setFixedHeight(40f);
                        dx.setBorder(0);
                        dx.setPaddingRight(15f);
                        dx.setPaddingTop(15f);
                        cx.setBorder(0);
                        table.addCell(cx);
                        table.addCell(dx);
                    }
                } else {


                    PdfPCell cx = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                    cx.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cx.setFixedHeight(40f);

                    cx.setBorder(0);

                    PdfPCell cx1 = new PdfPCell(new Phrase("", FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                    cx1.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cx1.setFixedHeight(40f);

                    cx1.setBorder(0);
                    PdfPCell cx2 = new PdfPCell(new Phrase(getResources().getString(R.string.totals), FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                    cx2.setHorizontalAlignment(Element.ALIGN_RIGHT);
                    cx2.setFixedHeight(40f);

                    cx2.setBorder(0);

                    PdfPCell dx = new PdfPCell(new Phrase(textView6.getText().toString().replace(",","."), FontFactory.getFont(FontFactory.HELVETICA, 18f)));
                    dx.setHorizontalAlignment(Element.ALIGN_LEFT);
                    cx.setFixedHeight(40f);
                    dx.setFixedHeight(40f);
                    dx.setBorder(0);
                    cx2.setPaddingRight(5f);
                    dx.setPaddingLeft(10f);

                    dx.setPaddingTop(15f);
                    cx2.setPaddingTop(15f);
                    cx.setBorder(0);
                    table.addCell(cx);
                    table.addCell(cx1);
                    table.addCell(cx2);
                    table.addCell(dx);

                }
            }

            // The column is placed 650 points up so the table starts below the headings. The loop
            // in the following lines handles overflow onto later pages.
            histz.close();


            // Writes the rows from the left margin, 650 points up. Rows past the page bottom are
            // carried onto new pages, with the header row repeated.
            table.setLockedWidth(true);
            table.setHorizontalAlignment(Element.ALIGN_LEFT);
            ColumnText ct = new ColumnText(docWriter.getDirectContent());
            ct.addElement(table);
            ct.setSimpleColumn(doc.leftMargin(), doc.bottom(), doc.right(), 650);
            while (ColumnText.hasMoreText(ct.go())) {
                doc.newPage();
                ct.setSimpleColumn(doc.leftMargin(), doc.bottom(), doc.right(), doc.top());
            }
            // The document is closed before sharing, so the file is complete when the chooser
            // hands it on.
            doc.close();
            Intent email = new Intent(Intent.ACTION_SEND);
            email.setType("text/plain");
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{SEmail});
            email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
            email.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.trr));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Payment_report_Mobile.this, "quarotra.restaurant.pos.fileProvider", pdfFile));
                startActivity(Intent.createChooser(email, getResources().getString(R.string.sending)));
            }else {
                email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                startActivity(Intent.createChooser(email, getResources().getString(R.string.sending)));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Draws one trimmed line of 8-point bold text at absolute page coordinates. It does not wrap,
     * so long text runs past the page edge.
     */
    private void createHeadings(PdfContentByte cb, float x, float y, String text){
        cb.beginText();
        cb.setFontAndSize(bfBold, 8f);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();
    }
    /**
     * Same as createHeadings at 14 points, used for the shop name and the view caption.
     */
    private void createHeadings2(PdfContentByte cb, float x, float y, String text){
        cb.beginText();
        cb.setFontAndSize(bfBold, 14f);
        cb.setTextMatrix(x,y);
        cb.showText(text.trim());
        cb.endText();
    }

    /* Checks if external storage is mounted read-only */
    private static boolean isExternalStorageReadOnly() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is mounted for reading and writing */
    private static boolean isExternalStorageAvailable() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            return true;
        }
        return false;
    }

    /**
     * Standard Helvetica Bold with CP1252 encoding and no embedding. If it fails, the error is
     * printed and bfBold stays unset.
     */
    private void initializeFonts(){
        try {
            bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD, BaseFont.CP1252, false);
        } catch (DocumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads the first CURANCYPOS row. A stored "1" returns "right"; any other value, or no row at
     * all, returns "left".
     */
    public String GetCUrrencyPosition(){

        String money = "left";
        Cursor clients = mydb
                .rawQuery(
                        "SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (clients.moveToFirst()) {
            do {
                String items = clients.getString(clients.getColumnIndexOrThrow("CURANCYPOS"));
                if (items.equalsIgnoreCase("1")){
                    money = "right";
                }
                else {
                    money = "left";
                }

            } while (clients.moveToNext());

        }

        return money;
    }

    /**
     * Reloads as the sequence number is typed. Text with content shows that sequence's summary;
     * empty text goes back to the range report.
     */
    public class CurrencyTextWatcher implements TextWatcher {
        /**
         * Re-entry guard. setText(null) inside the handler fires afterTextChanged again, and the
         * flag makes that nested call return without work.
         */
        boolean mEditing = false;
        public synchronized void afterTextChanged(Editable s) {
            {

                if (!mEditing) {
                    mEditing = true;

                    try {

                        // The caption becomes the sequence label plus the text, so the toggle and
                        // picker listeners no longer see the sequences caption and reload the
                        // payment report instead.
                        fitlertext.setText(getResources().getString(R.string.sequence) +" : "+ sequence1.getText().toString().replace(",","."));

                        if (sequence1.length() > 0) {
                            getRepportsSec();
                        }else{
                            sequence1.setText(null);

                            getRepports();
                        }
                    } catch (Exception e) {

                    }
                    // Reset after the try, so an exception caught and dropped above does not leave
                    // the watcher blocked.
                    mEditing = false;
                }
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }
    /**
     * Loads the SETTINGS row with id 1: the symbol, placed left or right as GetCUrrencyPosition
     * says, and the shop name, address and phone used in the export headers.
     */
    public void symbol(){

        Cursor clients = mydb
                .rawQuery(
                        "SELECT * FROM SETTINGS  WHERE id='1' ", null);
        if (clients.moveToFirst()) {
            do {
                if (GetCUrrencyPosition().equalsIgnoreCase("right")){
                    symbolr = clients.getString(clients.getColumnIndexOrThrow("SYMBOL"));
                    symbol = "";

                }else{
                    symbol = clients.getString(clients.getColumnIndexOrThrow("SYMBOL"));
                    symbolr = "";
                }
                name = clients.getString(clients.getColumnIndexOrThrow("NAME"));
                adresse = clients.getString(clients.getColumnIndexOrThrow("ADRESSE"));
                phone = clients.getString(clients.getColumnIndexOrThrow("PHONE"));
            } while (clients.moveToNext());

        }

        clients.close();


    }
    /**
     * Reads the share recipient from the SETTINGAPP row with id 1. Without that row SEmail stays
     * empty.
     */
    public void Email(){

        Cursor clients = mydb
                .rawQuery(
                        "SELECT * FROM SETTINGAPP WHERE id='1' ", null);
        if (clients.moveToFirst()) {
            do {
                SEmail = clients.getString(clients.getColumnIndexOrThrow("EMAIL"));
            } while (clients.moveToNext());

        }


        clients.close();

    }

    /**
     * The order matters: position 0 is sales and position 1 is debt paid, and every query branch
     * tests for position 1.
     */
    public void BySales() {
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getResources().getString(R.string.by) + " " + getResources().getString(R.string.salesrp));
        spinnerArray.add(getResources().getString(R.string.by) + " " + getResources().getString(R.string.DebtPaid));
        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        customdebt.setAdapter(adapter);
    }
    /**
     * The order must match the mode_payment mapping in the spinner listeners: 0 all modes, 1 cash,
     * 2 card, 3 gift card, 4 check.
     */
    public void payment_mode() {
        List<String> spinnerArray = new ArrayList<String>();
        spinnerArray.add(getResources().getString(R.string.fbp));
        spinnerArray.add(getResources().getString(R.string.by) + " " + getResources().getString(R.string.cash));
        spinnerArray.add(getResources().getString(R.string.by) + " " + getResources().getString(R.string.card));
        spinnerArray.add(getResources().getString(R.string.by) + " " + getResources().getString(R.string.giftc));
        spinnerArray.add(getResources().getString(R.string.by) + " " + getResources().getString(R.string.check));

        ArrayAdapter adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, spinnerArray);

        adapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
        Spinner x = (Spinner) findViewById(R.id.spinner1);
        x.setAdapter(adapter);
    }

    /**
     * Reads the money pattern from the SETTINGS row with id 1. Without that row the default
     * "#0.00" is kept.
     */
    public void Settings() {



        Cursor clients = mydb
                .rawQuery(
                        "SELECT * FROM SETTINGS WHERE id='1' ", null);
        if (clients.moveToFirst()) {
            do {
                // The number format pattern is kept in the KITCHENIP column
                money = (clients.getString(clients.getColumnIndexOrThrow("KITCHENIP")));
            } while (clients.moveToNext());

        }

    }

    /**
     * Returns DEVISE from the SETTINGAPP row whose INSTALLDATE equals User, leaving out id 1; the
     * last matching row wins and 0 means no match. User must be set by ActiveUsers first.
     */
    public int roles() {

        int roles = 0;
        Cursor clients = mydb
                .rawQuery(
                        "SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='" + User + "' AND id!='1' ", null);
        if (clients.moveToFirst()) {
            do {

                roles = clients.getInt(clients.getColumnIndexOrThrow("DEVISE"));

            } while (clients.moveToNext());

        }
        return roles;
    }

    /**
     * Stores the first non-empty ACTIVEUSER value in User. If there is none, User keeps its
     * earlier value.
     */
    public void ActiveUsers(){
        Cursor clients = mydb
                .rawQuery(
                        "SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
        if (clients.moveToFirst()) {
            do {
                User=(clients.getString(clients.getColumnIndexOrThrow("ACTIVEUSER")));
            } while (clients.moveToNext());

        }

    }
    /**
     * Bar chart of closed sequences in the range, in ascending sequence order. Bars sit at x = 1,
     * 2, 3 and so on, each labelled with its sequence number.
     */
    public void chart2() {
        incomeSeries.clear();
        mSeries.clear();
        mChartView = null;
        incomeSeries = new XYSeries(getResources().getString(R.string.sequence));

        Cursor histo1 = mydb
                .rawQuery(
                        "SELECT * FROM HISTORIQUE  where DATESTAR  >= '"
                                + D1
                                + "' and ENDSTAR <= '"
                                + D2
                                + "' ORDER BY cast(SEQUENCE AS integer) ASC ", null);


        XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        // Zero numeric x labels leaves only the sequence text labels. x starts at 0.5 so the first
        // bar is not cut off at the axis, and y starts at 0.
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
        renderer.setMargins(new int[] { 0, 65, 0, 0 });
        renderer.setXLabelsPadding(10);
        renderer.setYLabelsPadding(10);
        renderer.setXAxisMin(0.5);

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        int k = 0;
        if (histo1.moveToFirst()) {

            do {
                k = k + 1;
                String names = histo1.getString(histo1.getColumnIndexOrThrow("SEQUENCE"));
                Double f = 0.00;
                Double g = 0.00;
                f=(histo1.getDouble(histo1.getColumnIndexOrThrow("CASHS")))+f;
                f=(histo1.getDouble(histo1.getColumnIndexOrThrow("CARDS"))+f);
                f=(histo1.getDouble(histo1.getColumnIndexOrThrow("GIFTS"))+f);
                f=(histo1.getDouble(histo1.getColumnIndexOrThrow("CHECKS"))+f);
                f=(histo1.getDouble(histo1.getColumnIndexOrThrow("OTHERS"))+f);
                // Rounds the bar height through the money pattern. Commas are stripped before
                // parsing, so a grouped "1,234.50" parses as 1234.5.
                g = Double.parseDouble(formatter.format(f ).replace(",",""));





                incomeSeries.add(k,g);


                renderer.addXTextLabel(k , names);
            } while (histo1.moveToNext());
        }

        dataset.addSeries(incomeSeries);

        XYSeriesRenderer incomeRenderer = new XYSeriesRenderer();
        incomeRenderer.setColor(Color.rgb(130, 130, 230));
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setChartValuesTextSize(15);
        incomeRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setDisplayChartValues(false);
        renderer.addSeriesRenderer(incomeRenderer);
        mChartView = ChartFactory.getBarChartView(getBaseContext(), dataset,
                renderer, BarChart.Type.DEFAULT);

        // The new chart view replaces whatever the layout held, including a pie chart.
        layout.removeAllViews();
        layout.addView(mChartView);


    }
    /**
     * Pie chart with slices chosen in the same order as the list: a typed sequence, then bysec,
     * then sums by method over the range, then tickets of mode_payment. Each slice label carries
     * its share of totals; 30 out of 120 shows "[ 25.00% ]" with pattern "#0.00".
     */
    public void chart() {
        mSeries.clear();
        mChartView = null;
        DefaultRenderer renderer = new DefaultRenderer();
        SimpleSeriesRenderer seriesRenderer ;
        renderer.setApplyBackgroundColor(true);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setChartTitleTextSize(20);
        renderer.setLabelsTextSize(20);
        renderer.setLegendTextSize(20);
        renderer.setShowLegend(false);
        renderer.setLabelsColor(Color.BLACK);
        renderer.setMargins(new int[] { 20, 30, 15, 0 });
        Cursor histo1;
        renderer.setPanEnabled(false);
        renderer.setZoomEnabled(false);
        renderer.setZoomButtonsVisible(false);
        renderer.setStartAngle(90);
        boolean x = false;
        // These queries sum without rounding, while the list queries round to three decimals, so a
        // slice's value can differ slightly from its list row.
        if (sequence1.getText().length() != 0) {
            if (customdebt.getSelectedItemPosition() == 1) {
                histo1 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND SEQUENCE=? AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
            } else {
                histo1 = mydb
                        .rawQuery(
                                "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
            }
        } else {
            if (bysec != "") {
                if (customdebt.getSelectedItemPosition() == 1) {
                    histo1 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND SEQUENCE='" + bysec + "'  AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", null);
                } else {
                    histo1 = mydb
                            .rawQuery(
                                    "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE='" + bysec + "'  AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", null);
                }
            } else {
                if (spinner1.getSelectedItemPosition() == 0) {
                    if (customdebt.getSelectedItemPosition() == 1) {
                        histo1 = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND DATENOW  >= '" + D1
                                + "' and DATENOW <= '" + D2
                                + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
                    } else {
                        histo1 = mydb
                                .rawQuery(
                                        "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '" + D1
                                        + "' and DATENOW <= '" + D2
                                        + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);

                    }


                } else {
                    // Marks per-ticket slices, which take a receipt label and ticket id instead of
                    // the payment name.
                    x = true;
                    if (customdebt.getSelectedItemPosition() == 1) {
                        histo1 = mydb
                                .rawQuery(
                                        "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME ,IDTICKET  FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND DATENOW  >= '" + D1
                                        + "' and DATENOW <= '" + D2
                                        + "' AND PAIEMENTNAME='" + mode_payment
                                        + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
                    } else {
                        histo1 = mydb
                                .rawQuery(
                                        "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME ,IDTICKET  FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '" + D1
                                        + "' and DATENOW <= '" + D2
                                        + "' AND PAIEMENTNAME='" + mode_payment
                                        + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);

                    }
                }
            }
        }
        if (histo1.moveToFirst()) {
            do {
                if (x) {
                    Double v=(histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"))*100)/this.totals;
                    mSeries.add(getResources().getString(R.string.receipt2) + " "+histo1.getString(histo1.getColumnIndexOrThrow("IDTICKET"))+"  [ "+ formatter.format(v) + "% ]", histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE")));
                } else {
                    Double v=(histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE"))*100)/this.totals;
                    mSeries.add(histo1.getString(histo1.getColumnIndexOrThrow("PAIEMENTNAME"))+"  [ "+formatter.format(v) + "% ]", histo1.getDouble(histo1.getColumnIndexOrThrow("PRICE")));
                }

                // Each slice gets a new random opaque colour, so colours change on every redraw.
                seriesRenderer = new SimpleSeriesRenderer();
                Random rnd = new Random();
                seriesRenderer.setColor(Color.argb(255, rnd.nextInt(256), rnd.nextInt(256),
                        rnd.nextInt(256)));
                renderer.addSeriesRenderer(seriesRenderer);
            } while (histo1.moveToNext());
        }
        // mChartView was set to null at the top, so a new pie view is created and wired up for
        // clicks here.
        if (mChartView == null) {
            mChartView = ChartFactory.getPieChartView(this, mSeries, renderer);
            renderer.setClickEnabled(true);
            renderer.setSelectableBuffer(10);
            mChartView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click or long click on a slice shows its amount in a toast. A long click
                    // outside any slice returns false, so the event is not consumed.
                    SeriesSelection seriesSelection = mChartView
                            .getCurrentSeriesAndPoint();
                    if (seriesSelection == null) {
                        // do nothing
                    } else {
                        Toast.makeText(
                                Payment_report_Mobile.this,
                                " "+getResources().getString(R.string.totalsp) + " :   "
                                        + formatter.format(seriesSelection
                                        .getValue()), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            mChartView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SeriesSelection seriesSelection = mChartView
                            .getCurrentSeriesAndPoint();
                    if (seriesSelection == null) {
                        return false;
                    } else {
                        Toast.makeText(
                                Payment_report_Mobile.this,
                                " "+getResources().getString(R.string.totalsp) + " :   "
                                        + formatter.format(seriesSelection
                                        .getValue()), Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
            });
            layout.removeAllViews();
            layout.addView(mChartView);
        } else {
            mChartView.repaint();
        }
    }

    /**
     * Writes the current view as CSV with the same query choice as the PDF export and shares it.
     * It returns false only when storage is not mounted; a write error shows its message in a
     * toast and the method still returns true.
     */
    public boolean exportDatabase()
    {
        if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {

            String date_str = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

            filename = date_str+"_Payments-Report.csv";

            pdfFile  = new File(getExternalFilesDir(filepath),filename);

        } else {
            Log.v(LOG_TAG, "External Storage not available or you don't have permission to write");
        }

        if ( ! Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        else
        {
            PrintWriter csvWriter = null;
            try
            {

                csvWriter = new PrintWriter( new FileWriter(pdfFile));
                D1=dates1+times1;
                D2=dates2+times2;
                DecimalFormat formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                DecimalFormat format = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));
                Cursor histz;
                if (sequence1.getText().length() != 0) {
                    if (customdebt.getSelectedItemPosition() == 1) {
                        histz = mydb
                                .rawQuery(
                                        "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});

                    } else {
                        histz = mydb
                                .rawQuery(
                                        "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});

                    }
                }else {
                    if (spinner1.getSelectedItemPosition() == 0) {
                        if ((fitlertext.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
                            histz = mydb.rawQuery(
                                    "SELECT * FROM HISTORIQUE  where DATESTAR  >= '" + D1
                                            + "' and ENDSTAR <= '" + D2 + "' ORDER BY cast(SEQUENCE AS integer) DESC ", null);

                        } else {


                            if (customdebt.getSelectedItemPosition() == 1) {
                                histz = mydb
                                        .rawQuery(
                                                "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND DATENOW  >= '" + D1
                                                        + "' and DATENOW <= '" + D2
                                                        + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
                            } else {
                                histz = mydb
                                        .rawQuery(
                                                "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '" + D1
                                                        + "' and DATENOW <= '" + D2
                                                        + "' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);

                            }
                        }
                    }else {
                        if (customdebt.getSelectedItemPosition() == 1) {
                            histz = mydb
                                    .rawQuery(
                                            "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='" + getResources().getString(R.string.DebtPaid) + "' AND IDTICKET ='' AND DATENOW  >= '" + D1
                                            + "' and DATENOW <= '" + D2
                                            + "' AND PAIEMENTNAME='" + mode_payment
                                            + "' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
                        } else {
                            histz = mydb
                                    .rawQuery(
                                            "SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '" + D1
                                            + "' and DATENOW <= '" + D2
                                            + "' AND PAIEMENTNAME='" + mode_payment
                                            + "' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
                        }
                    }

                }
                String my_date_str1 = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.US).format(Calendar.getInstance().getTime());

                // Header lines: shop details, the range captions and the view caption, followed by
                // two blank lines.
                csvWriter.println(name);
                csvWriter.println(getResources().getString(R.string.adresse)+" "+adresse);
                csvWriter.println(getResources().getString(R.string.phone)+" "+phone);
                csvWriter.println("");
                csvWriter.println(getResources().getString(R.string.from)+" : "+ (startstart.getText().toString().replace(",", ".")) +"      "+getResources().getString(R.string.to)+" : "+ (enddate.getText().toString().replace(",", ".")));
                csvWriter.println(fitlertext.getText().toString().replace(",","."));
                csvWriter.println("");
                csvWriter.println("");
                // The column header row must match the fields written per row below: 4 for one
                // mode, 5 for sequences, 2 for by-method totals.
                if (spinner1.getSelectedItemPosition() != 0) {
                    String arrStr = getResources().getString(R.string.paiement)+"," +
                            getResources().getString(R.string.rnb) + "," +
                            getResources().getString(R.string.datess) + "," +
                            getResources().getString(R.string.totalsp) + " (" + symbol + symbolr + ")";
                    csvWriter.println(arrStr);

                }else {
                    if ((fitlertext.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
                        String arrStr = getResources().getString(R.string.sequence)+"," +
                                getResources().getString(R.string.startdate) + "," +
                                getResources().getString(R.string.closeddate) + "," +
                                getResources().getString(R.string.totalsp) + " (" + symbol + symbolr + ")," +
                                getResources().getString(R.string.user);
                        csvWriter.println(arrStr);

                    }else{
                        if (customdebt.getSelectedItemPosition() == 1) {
                            String arrStr = filter.toUpperCase()+"," +
                                    getResources().getString(R.string.DebtPaid) + " (" + symbol + symbolr + ")" ;
                            csvWriter.println(arrStr);
                        }else {
                            String arrStr = filter.toUpperCase()+"," +
                                    getResources().getString(R.string.totalsp) + " (" + symbol + symbolr + ")" ;
                            csvWriter.println(arrStr);
                        }
                    }
                }


                // Declared outside the loop, so it is reset after each sequence row; otherwise
                // each amount would include all earlier rows.
                Double f = 0.00;
                // The cursor starts before the first row, so moveToNext on the first pass reaches
                // row one.
                while ( histz.moveToNext())
                {
                    if (spinner1.getSelectedItemPosition() == 0) {
                        if ((fitlertext.getText().toString().replace(",",".")).equalsIgnoreCase(getResources().getString(R.string.bysequences))) {

                            f=(histz.getDouble(histz.getColumnIndexOrThrow("CASHS")))+f;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("CARDS")))+f;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("GIFTS")))+f;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("CHECKS")))+f;
                            f=(histz.getDouble(histz.getColumnIndexOrThrow("OTHERS")))+f;

                            // Fields are joined with plain commas and not quoted. Dates are
                            // written as "yyyy-MM-dd HH:mm:ss" on one line, and the amount is the
                            // raw double, not formatted with the money pattern.
                            String arrStr1 = histz.getString(histz.getColumnIndexOrThrow("SEQUENCE")) + "," +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(0, 4) + "-" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(4, 6) + "-" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(6, 8) + " " +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(8, 10) + ":" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(10, 12) + ":" +
                                    histz.getString(histz.getColumnIndexOrThrow("DATESTAR")).substring(12, 14) + ","
                                    + histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(0, 4) + "-" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(4, 6) + "-" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(6, 8) + " " +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(8, 10) + ":" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(10, 12) + ":" +
                                    histz.getString(histz.getColumnIndexOrThrow("ENDSTAR")).substring(12, 14) + "," + "" + f
                                    + "," + histz.getString(histz.getColumnIndexOrThrow("USERS"));

                            csvWriter.println(arrStr1);
                            f = 0.00;
                        } else {
                            // PRICE is read as the string SQLite returns, so amounts in the
                            // by-method and per-mode rows skip the money pattern.
                            String arrStr1 =  histz.getString(histz.getColumnIndexOrThrow("PAIEMENTNAME")) + "," +histz.getString(histz.getColumnIndexOrThrow("PRICE"));

                            csvWriter.println(arrStr1);
                        }

                    }else{
                        String arrStr1 =  histz.getString(histz.getColumnIndexOrThrow("PAIEMENTNAME")) + "," + histz.getString(histz.getColumnIndexOrThrow("IDTICKET")) + "," + (histz.getString(histz.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-" +
                                histz.getString(histz.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-" +
                                histz.getString(histz.getColumnIndexOrThrow("DATENOW")).substring(6, 8) ) + "," + histz.getString(histz.getColumnIndexOrThrow("PRICE"));
                        csvWriter.println(arrStr1);
                    }

                }
                histz.close();
                Intent email = new Intent(Intent.ACTION_SEND);
                email.setType("text/plain");
                email.putExtra(Intent.EXTRA_EMAIL, new String[]{SEmail});
                email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
                email.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.trr));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    email.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // temp permission for receiving app to read this file
                    email.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(Payment_report_Mobile.this, "quarotra.restaurant.pos.fileProvider", pdfFile));
                    startActivity(Intent.createChooser(email, getResources().getString(R.string.sending)));
                }else {
                    email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
                    startActivity(Intent.createChooser(email, getResources().getString(R.string.sending)));
                }


            } catch (Exception e) {
                Toast.makeText(Payment_report_Mobile.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            finally
            {
                // Closes the writer even after an exception, which also flushes what was written.
                if(csvWriter !=null){
                    csvWriter.close();
                }
            }

            return true;
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.report, menu);
        return true;
    }
    /**
     * Menu items open the main report list, a new copy of this payment report or the customer
     * report, then pass the event on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.back) {
            startActivity(new Intent(getApplicationContext(),Repports_Mobile.class));
        }
        if (id == R.id.payment) {
            startActivity(new Intent(getApplicationContext(),Payment_report_Mobile.class));
        }
        if (id == R.id.customer) {
            startActivity(new Intent(getApplicationContext(),Customer_Repport_Mobile.class));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty on purpose, so the back key does nothing; this screen is left through the menu.
     */
    @Override
    public void onBackPressed() {
    }
}
