/*
 * Builds a payment report screen as a support-library Fragment over the local SQLite database
 * "posystem". It lists either per-payment-method totals from PAIEMENT or per-sequence totals from
 * HISTORIQUE, within a start and end moment picked in a shared date-time dialog. onCreateView
 * reads the settings (number pattern, currency symbol and its side, shop details, e-mail), wires
 * the widgets and loads the first view. The listeners then call getRepports, getHistorique,
 * getRepportsSec or getRepportsSec2, which fill the list, set the total text and finish with chart
 * or chart2. Listeners share state through fields: dates1/times1 and dates2/times2 become the D1
 * and D2 bounds, while the spinners, the sequence1 text, bysec and the label texts of buttons and
 * fitlertext choose which query runs. generatePDF and exportDatabase re-run the matching query to
 * write a file and hand it to a share chooser, and generatePDF also copies the on-screen total
 * from textView6, so a report must be loaded first.
 */
package quarotra.restaurant.pos;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * The report queries build their SQL from the fields below and from the current widget states, so
 * these fields are how the listeners, loaders, chart builders and exporters pass state to each
 * other.
 */
@SuppressLint({"WrongConstant", "SdCardPath", "ResourceType", "Range", "SwitchIntDef", "SimpleDateFormat", "LocalSuppressLint"})public class Payment_report extends Fragment {

	
	// Opened in onCreateView; every loader, settings reader and exporter queries through it, so
	// none of them may run before onCreateView.
	private SQLiteDatabase mydb;
	// Running sum written by whichever loader ran last; chart() divides each slice by it to get
	// percentages, so a loader must set it before chart() is called.
	private Double  totals;
	private Button startstart;
	private Button enddate;
	private Button buttons;
	private Button back;
	private Button sendpdf;
	private Button backmenu;

	private TextView textView6;
	public TextView startdate;
	public TextView enddate2;
	public TextView sectotal;
	public TextView users;
	public TextView items;
	public TextView fitlertext;
	public TextView textView8;


	public Spinner sItems;
	// Position 0 selects sales rows that carry a ticket id; position 1 selects debt rows, which
	// have an empty IDTICKET and a PAIEMENTNAME other than the debt-paid label.
	public Spinner  customdebt;

	// Kept hidden, yet its text still drives the queries: when non-empty, the loaders, chart() and
	// both exporters filter PAIEMENT by this sequence instead of by the date range.
	public EditText sequence1;


	private Dialog dialog;
	public LinearLayout layout;


	public ListView myListView ;
	public Spinner spinner1;



	// Pie slices for chart(); cleared and refilled on every chart() call.
	private CategorySeries mSeries = new CategorySeries("");
	private XYSeries incomeSeries = new XYSeries("Sales");

	private GraphicalView mChartView;
	// times holds the last picked time as "HH:mm" and dates the last picked date as "yyyy-MM-dd"
	// for display; times1/dates1 and times2/dates2 hold the compact start and end parts joined
	// into D1 and D2; bysec holds the sequence chosen from the list, and chart() filters by it
	// while it is non-empty.
	private String  times="",dates="",times2="",dates2="",times1="",dates1="",bysec="";
	// Localized method label (cash, card, gift or check) compared directly against PAIEMENTNAME
	// when a single method is selected in spinner1.
	public String mode_payment;
	// DecimalFormat pattern for every amount shown or exported; "#0.00" unless Settings() replaces
	// it from the database.
	public  String  money="#0.00";

	// Record which picker button opened the shared dialog: the start button sets changed1 to 0,
	// the end button sets changed2 to 0, and each date listener acts only when its own flag is 0.
	private int  changed1=0,changed2=0;
	// filter becomes the first column heading of the per-method table in the PDF and CSV; filepath
	// names the subfolder of the app's external files directory; name, adresse and phone keep
	// these defaults unless symbol() finds a settings row; SEmail is pre-filled as the share
	// recipient.
	private String filename="",filepath="PdfFiles",filter="Payments",symbol="",symbolr="",D1="",D2="",name="Your Shop Name",adresse="Your Adress",phone="Your Phone Number",SEmail="",hour="",min="",month="",day="",User;
	// Counts the rows read by the last loader call; reset to 0 at the start of each load.
	private int   sales;
	private DecimalFormat formatter ; 
	public int Cat_id=1;
	private static final String LOG_TAG = "GeneratePDF";
	private File pdfFile;
	private BaseFont bfBold;


    // Backing lists for the list view: mobiles holds per-method items for PaiementAdapter and
    // histo holds sequence or receipt rows for HistAdapter; the loaders clear them before
    // refilling.
    ArrayList<Paiement_Item> mobiles = new ArrayList<Paiement_Item>();
    ArrayList<Histo> histo = new ArrayList<Histo>();

	
@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
	View retval = inflater.inflate(R.layout.paiement_report, container,
									false);


		// MODE_PRIVATE keeps the database in app-private storage, and openOrCreateDatabase creates
		// the file if it does not exist yet.
		mydb=getActivity().openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
		// Must run before the formatter below is built, because it replaces the money pattern that
		// the formatter compiles.
		Settings();
	
	  // Using US symbols fixes the decimal separator to a dot whatever the device locale, so 3.5
	  // formats as "3.50" under the default pattern rather than "3,50".
	  formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US));; 

	  startstart =(Button)retval.findViewById(R.id.button1);
		// sItems and spinner1 are looked up with the same view id, so both fields reference one
		// spinner: payment_mode fills it through sItems and the listeners read its position
		// through spinner1.
		sItems=(Spinner)retval.findViewById(R.id.spinner1);

		layout = (LinearLayout)retval.findViewById(R.id.chart);
		sequence1=(EditText)retval.findViewById(R.id.sequence1);
		
		sendpdf=(Button)retval.findViewById(R.id.sendpdf);

		textView8=(TextView)retval.findViewById(R.id.textView8);

		items=(TextView)retval.findViewById(R.id.items);
		fitlertext=(TextView)retval.findViewById(R.id.fitlertext);


		myListView = (ListView) retval.findViewById(R.id.listView1);
		startdate=(TextView)retval.findViewById(R.id.startdate);
		enddate2=(TextView)retval.findViewById(R.id.enddate2);
		sectotal=(TextView)retval.findViewById(R.id.sectotal);
		users=(TextView)retval.findViewById(R.id.users);

		textView6=(TextView)retval.findViewById(R.id.totls);
		enddate=(Button)retval.findViewById(R.id.button2);
		backmenu=(Button)retval.findViewById(R.id.backnemu);
		buttons=(Button)retval.findViewById(R.id.buttons);
		back=(Button)retval.findViewById(R.id.back);
		spinner1=(Spinner)retval.findViewById(R.id.spinner1);
		customdebt=(Spinner)retval.findViewById(R.id.debt);
		 // One dialog serves both the start and the end button; its pickers are re-bound on each
		 // button click.
		 dialog = new Dialog(getActivity());
		
		// Only API levels 21 and 22 get the datetime_mode layout; every other level gets datetime.
		// Both layouts must provide setdate, timePicker1 and datePicker1, since the code looks
		// them up in the dialog.
		if( (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) || (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1)){


			dialog.setContentView(R.layout.datetime_mode);
		}else{
			dialog.setContentView(R.layout.datetime);
		}
		// Both spinners get their adapters here, before any report loads, because getRepports
		// reads their selected positions.
		payment_mode()  ;
		BySales();
		sequence1.setVisibility(View.GONE);
		back.setVisibility(View.GONE);
		dialog.setTitle(getResources().getString(R.string.datetime));
		// Loads the currency symbol and its side, the shop header fields and the share e-mail,
		// which every total text and export uses.
		symbol();	
		Email();	
	
		@SuppressLint("SimpleDateFormat") SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		
		 // The default range covers today from 00:00:00 to 23:59:00 for display, while the compact
		 // fields below hold the same range as "yyyyMMdd" plus "000000" and "235900".
		 String start = outFormat.format(Calendar.getInstance().getTime())+" 00:00:00";
		  
		@SuppressLint("SimpleDateFormat") SimpleDateFormat outFormat2 = new SimpleDateFormat("yyyyMMdd", Locale.US);
		String end = outFormat.format(Calendar.getInstance().getTime())+" 23:59:00";
		
		 String datesD = outFormat2.format(Calendar.getInstance().getTime());
		 
		 startstart.setText(start);
		enddate.setText(end);

		// D1 and D2 are built as dates1+times1 and dates2+times2, so the default bounds are
		// today's date followed by 000000 and by 235900.
		dates1=datesD;
		times1="000000";
		dates2=datesD;
		times2="235900";
		
		// The button text always names the view a click will switch to: showing "bysequences"
		// means the per-method totals are on screen. Several listeners test this text to decide
		// which loader to rerun.
		buttons.setText(getResources().getString(R.string.bysequences));
		fitlertext.setText(getResources().getString(R.string.bypey));
		buttons.setBackgroundColor(Color.parseColor("#226f0a"));
		// First load: per-method totals for today, since spinner1 is still at position 0.
		getRepports();
		
		// Typing or setting a sequence number reloads the report through this watcher.
		sequence1.addTextChangedListener(new CurrencyTextWatcher());
	
		final Button setdate = (Button)dialog.findViewById(R.id.setdate);
		// The pickers apply their values live through their change listeners, so confirming only
		// has to close the dialog.
		setdate.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
			dialog.dismiss();
				
			}
		});
		
		// Leaves the report for the Tables activity.
		backmenu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent nextScreen = new Intent(getActivity(), Tables.class);
	 			startActivity(nextScreen);
				
			}
		});
			

	
		customdebt.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
			 
				// Clearing sequence1 also runs CurrencyTextWatcher, which sees empty text and
				// loads the sequence history before the branches below run.
				sequence1.setText(null);

			
				// The total label follows the mode: debt-paid wording for position 1, the
				// cash-total wording otherwise.
				if (customdebt.getSelectedItemPosition() == 1) {
				textView8.setText(getResources().getString(R.string.DebtPaid)+" :");
				}else{
				textView8.setText(getResources().getString(R.string.totalcash));
				}
				// Positions 1 to 4 map to the cash, card, gift and check labels in the order
				// payment_mode() added them; getRepports then lists receipts for that method only.
				if (spinner1.getSelectedItemPosition() != 0) {
				fitlertext.setText(spinner1.getSelectedItem().toString().replace(",", "."));	
					if (spinner1.getSelectedItemPosition() == 1) {
						mode_payment=getResources().getString(R.string.cash) ;
					}
					if (spinner1.getSelectedItemPosition() == 2) {
						mode_payment=getResources().getString(R.string.card) ;
					}
					if (spinner1.getSelectedItemPosition() == 3) {
						mode_payment=getResources().getString(R.string.giftc) ;
					}
					if (spinner1.getSelectedItemPosition() == 4) {
						mode_payment=getResources().getString(R.string.check) ;
					}
				getRepports();
				sendpdf.setVisibility(View.VISIBLE);
				}else{
				// Position 0 (all methods) resets the toggle so its next click switches to the
				// per-method totals.
				buttons.setText(getResources().getString(R.string.bypey));
				fitlertext.setText(getResources().getString(R.string.bypey));
				buttons.setBackgroundColor(Color.parseColor("#44a7d4"));
				}

			  }
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			 });
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

				// Same mapping as the customdebt listener, so changing either spinner reloads with
				// both selections applied.
				if (customdebt.getSelectedItemPosition() == 1) {
					textView8.setText(getResources().getString(R.string.DebtPaid)+" :");
				}else{
					textView8.setText(getResources().getString(R.string.totalcash));
				}
				sequence1.setText(null);
				if (spinner1.getSelectedItemPosition() != 0) {
				fitlertext.setText(spinner1.getSelectedItem().toString().replace(",", "."));	
					if (spinner1.getSelectedItemPosition() == 1) {
						mode_payment=getResources().getString(R.string.cash) ;
					}
					if (spinner1.getSelectedItemPosition() == 2) {
						mode_payment=getResources().getString(R.string.card) ;
					}
					if (spinner1.getSelectedItemPosition() == 3) {
						mode_payment=getResources().getString(R.string.giftc) ;
					}
					if (spinner1.getSelectedItemPosition() == 4) {
						mode_payment=getResources().getString(R.string.check) ;
					}
				getRepports();
				}else{
				buttons.setText(getResources().getString(R.string.bypey));
				fitlertext.setText(getResources().getString(R.string.bysequences));
				buttons.setBackgroundColor(Color.parseColor("#44a7d4"));
				}

			  }
			  @Override
			  public void onNothingSelected(AdapterView<?> arg0) {
			  }
			 });

		
		
		// Offers PDF or CSV export; both exporters reuse the current spinners, sequence and date
		// range to pick their query.
		sendpdf.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(getResources().getString(R.string.export));
				builder.setMessage(getResources().getString(R.string.askexport));
				builder.setPositiveButton("PDF", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						generatePDF("");
						dialog.dismiss();
					}

				});
				builder.setNegativeButton("CSV", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						exportDatabase();
						dialog.dismiss();
					
					}
				});
				builder.create().show();
				
				
				
			}
		});

 	      
		
		buttons.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the sequence and returning spinner1 to "all methods" makes both loaders
				// fall back to the date-range queries.
				sequence1.setText(null);
				spinner1.setSelection(0);

				
				// Commas are turned into dots before comparing, matching how fitlertext and the
				// exporters normalize the same labels; equal to "bypey" means the per-method view
				// was requested.
				if (buttons.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bypey))) {
				buttons.setText(getResources().getString(R.string.bysequences));
				fitlertext.setText(getResources().getString(R.string.bypey));
				buttons.setBackgroundColor(Color.parseColor("#226f0a"));	
				getRepports();
				}else{
				buttons.setText(getResources().getString(R.string.bypey));
				fitlertext.setText(getResources().getString(R.string.bysequences));
				buttons.setBackgroundColor(Color.parseColor("#44a7d4"));
				getHistorique();
				}
				
				
				
			}
		});

		 
		 // Returns from one sequence's breakdown to the sequence list and restores the toggle
		 // button.
		 back.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					spinner1.setSelection(0);
					buttons.setVisibility(View.VISIBLE);
					back.setVisibility(View.GONE);
					
					fitlertext.setText(getResources().getString(R.string.bysequences));
					sequence1.setText(null);
					getHistorique();
					// Cleared after the reload so that later chart() calls stop filtering by the
					// sequence that was just left.
					bysec="";

					
				}
			});

		
		
		startstart.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
		    	  // Each click re-binds the time and date listeners on the shared pickers,
		    	  // replacing whatever the end button attached before.
		    	  dialog.show();
				  // With changed1 at 0 the start-date listener below updates dates and dates1,
				  // while the end-date listener, guarded by changed2, stays inactive.
				  changed2=1;
				  changed1=0;


				  final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
					 timePicker.setIs24HourView(true);	
					 final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
					
					 timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

							public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
								
								String hours=null,mins=null;
								
								// Zero-pads hour and minute: hour 9, minute 5 gives times "09:05"
								// for the button text and times1 "0905" for the start bound.
								if (view.getCurrentHour() < 10) {
									hours="0";	
									
								}else  {
									hours="";
								}
								if (timePicker.getCurrentMinute() < 10) {
									mins="0";		
									
								} else {
									mins="";
									
								}
								times=hours+timePicker.getCurrentHour()+":"+mins+timePicker.getCurrentMinute();
								
								
								times1=hours+timePicker.getCurrentHour()+mins+timePicker.getCurrentMinute();
						         
								// Until a date has been picked, the button shows today's date with
								// the new time.
								if (dates.length() == 0) {
									
									@SuppressLint("SimpleDateFormat") SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
							        String dateee = outFormat.format(new Date());
									startstart.setText(dateee+" "+times);
								}else{
								startstart.setText(dates+" "+times);	
								}

								
					
								
								// Reloads whichever view is on screen: any button text other than
								// "bypey" means the per-method totals are shown.
								if (!Payment_report.this.buttons.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bypey))) {
									getRepports();	
									}else{
									getHistorique();
									}
						    }
						});
					 Calendar today = Calendar.getInstance();
					 
					 // init resets the picker to today every time the dialog opens and attaches
					 // the listener that will receive the next date change.
					 datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {

				            public void onDateChanged(DatePicker view, int year,
				                    int monthOfYear, int dayOfMonth) {
				            	// monthOfYear is zero-based, so it is shifted by one before
				            	// padding: month index 2 becomes "03", day 7 becomes "07".
				            	int Months=monthOfYear + 1;
				            	
				            	if (dayOfMonth < 10) {
				            		day="0";	
									
								}else{
									day="";
								}
				            	
				            	if (Months < 10) {
				            		month="0";	
				            		
				            	} else {
				            		month="";
				            	
								}
				            	// Only acts for the start button; dates gets "yyyy-MM-dd" for
				            	// display and dates1 gets "yyyyMMdd" for the lower bound D1.
				            	if (changed1 == 0) {
				            	dates=year+"-"+month +Months+"-"+day+dayOfMonth;
				            	dates1=year+month +Months+day+dayOfMonth;
				            	
				            	 if (times.length() == 0) {
									 startstart.setText(dates+" "+"00:00");
								    }else{
								    startstart.setText(dates+" "+times);	
								    }
				            	 startstart.setText(dates+" "+times);
				            	 
									if (!Payment_report.this.buttons.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bypey))) {
										getRepports();	
										}else{
										getHistorique();
										}
				            	}

				            }
				        
					});


		    }

		});
	
	
		

		
		enddate.setOnClickListener(new View.OnClickListener() {

		    public void onClick(View v) {
				// hour and min are cleared for the end selection; the padded time goes to times
				// and times2 below.
				hour="";
				min="";

		    	dialog.show();
				// Mirror of the start button: changed2 at 0 lets only the end-date listener act.
				changed1=1;
				changed2=0;


				final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePicker1);
					 timePicker.setIs24HourView(true);	
					 final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);

					timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
							
							
							public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {

								String hours=null,mins=null;
								
								if (view.getCurrentHour() < 10) {
									hours="0";	
									
								}else  {
									hours="";
								}
								if (timePicker.getCurrentMinute() < 10) {
									mins="0";		
									
								} else {
									mins="";
									
								}
								times=hours+timePicker.getCurrentHour()+":"+mins+timePicker.getCurrentMinute();
								
								// Fills the upper bound part: hour 23, minute 59 gives "2359".
								times2=hours+timePicker.getCurrentHour()+mins+timePicker.getCurrentMinute();
								if (dates.length() == 0) {
									
									@SuppressLint("SimpleDateFormat") SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
							        String dateee = outFormat.format(new Date());
									enddate.setText(dateee+" "+times);
								}else{
									
								// Once a date has been picked, the shown end date is rebuilt from
								// dates2, whose "yyyyMMdd" form is cut at positions 4, 6 and 8
								// into "yyyy-MM-dd".
								enddate.setText(dates2.substring(0, 4)+"-"+dates2.substring(4, 6)+"-"+dates2.substring(6, 8)+" "+times);
									
								}
								
								if (!Payment_report.this.buttons.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bypey))) {
									getRepports();	
									}else{
									getHistorique();
									}
								
						    }
						});
	
					 Calendar today = Calendar.getInstance();
					 
					 datePicker.init(today.get(Calendar.YEAR), today.get(Calendar.MONTH),today.get(Calendar.DAY_OF_MONTH),new DatePicker.OnDateChangedListener() {

				            public void onDateChanged(DatePicker view, int year,
				                    int monthOfYear, int dayOfMonth) {
				            	
				            	int Months=monthOfYear + 1;
				            	
				            	if (dayOfMonth < 10) {
				            		day="0";	
									
								}else{
									day="";
								}
				            	
				            	if (Months < 10) {
				            		month="0";	
				            		
				            	} else {
				            		month="";
				            	
								}
				            	// Only acts for the end button; dates2 gets "yyyyMMdd" for the
				            	// upper bound D2.
				            	if (changed2 == 0) {
				            	dates=year+"-"+month +Months+"-"+day+dayOfMonth;
				            	dates2=year+month +Months+day+dayOfMonth;
				            	
				            	 if (times.length() == 0) {
				            		 SimpleDateFormat outFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
								        String dateee = outFormat.format(new Date());
								        enddate.setText(dates+" "+"00:00");
									}else{
								    // times2 holds "HHmm" and is split into "HH:mm": "0905" shows
								    // as "09:05".
								    enddate.setText(dates+" "+times2.substring(0, 2)+":"+times2.substring(2, 4));	
								    }
				            	
									if (!Payment_report.this.buttons.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bypey))) {
										getRepports();	
										}else{
										getHistorique();
										}
				            	}
				            		
				            }
				        
					});

		    }

		});
	
		    
		// A tap on a sequence row opens that sequence's per-method breakdown.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		      		   
		    HistAdapter ItemsAdapter = new HistAdapter(getActivity(),histo) ;

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Ignores taps while the per-method PaiementAdapter is shown; only HistAdapter
				// lists are handled.
				if (!(parent.getAdapter() instanceof HistAdapter)) {
					return;
				}
				Histo listCategory = (Histo) ItemsAdapter.getItem(position);
               
                    fitlertext.setText(getResources().getString(R.string.sequence)+" : "+listCategory.getName());
					// setText runs CurrencyTextWatcher at once, which loads getRepportsSec for
					// this sequence before the lines below run.
					sequence1.setText(listCategory.getName());
					spinner1.setSelection(0);
					back.setVisibility(View.VISIBLE);
					buttons.setVisibility(View.GONE);
				  // Remembered so that chart() and the back button know a single sequence is
				  // shown.
				  bysec=listCategory.getName();
				  // Reloads the list with the same sequence but leaves out methods whose name
				  // starts with "(", which getRepportsSec keeps.
				  getRepportsSec2(listCategory.getName());

			}
		      });
	    
	     return retval;
		        

	}

	// Entry order fixes the spinner positions the listeners rely on: 0 all methods, then 1 cash, 2
	// card, 3 gift, 4 check.
	public void payment_mode()  {                      
		List<String> list = new ArrayList<String>();                     
		list.add(getResources().getString(R.string.fbp));      
		list.add(getResources().getString(R.string.by)+" "+getResources().getString(R.string.cash));
		list.add(getResources().getString(R.string.by)+" "+getResources().getString(R.string.card));
		list.add(getResources().getString(R.string.by)+" "+getResources().getString(R.string.giftc));
		list.add(getResources().getString(R.string.by)+" "+getResources().getString(R.string.check));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, list);                   
		dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);                   
		sItems.setAdapter(dataAdapter); 
	                       
	}    
	
	// Position 0 is the sales view and position 1 the debt-paid view; the loaders test only for
	// position 1.
	public void BySales()  {                      
		List<String> list = new ArrayList<String>();                     
		list.add(getResources().getString(R.string.by)+" "+getResources().getString(R.string.salesrp));
		list.add(getResources().getString(R.string.by)+" "+getResources().getString(R.string.DebtPaid));

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		customdebt.setAdapter(dataAdapter);
	  
	                       
	}
	// Reads the amount pattern for money from the KITCHENIP column of the SETTINGS row with id 1;
	// with several matching rows the last one wins, and with none the "#0.00" default stays.
	public void Settings()  {	
		
			Cursor cursor=mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
			if (cursor.moveToFirst()) {
				do { 
					
					
					money=cursor.getString(cursor.getColumnIndexOrThrow("KITCHENIP"));
					
					
					
				} while (cursor.moveToNext());}
			
		
	}
	

	
	// Returns the DEVISE value of the SETTINGAPP row whose INSTALLDATE equals User, excluding id
	// 1; the last match wins and 0 is returned when none matches. User must first be set by
	// ActiveUsers().
	public int roles()  {	
		int role=0;		
			Cursor cursor=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE INSTALLDATE ='"+User+"' AND id!='1' ", null);
			if (cursor.moveToFirst()) {
				do { 
					
					role=cursor.getInt(cursor.getColumnIndexOrThrow("DEVISE"));
					
				} while (cursor.moveToNext());}
			
		return role;
		
	}
	// Sets User from the first non-empty ACTIVEUSER entry; leaves it unchanged when the table has
	// none.
	public void ActiveUsers()  {	
					
			Cursor cursor=mydb.rawQuery("SELECT * FROM ACTIVEUSER WHERE ACTIVEUSER!='' LIMIT 1 ", null);
			if (cursor.moveToFirst()) {
				do { 
					
					User=cursor.getString(cursor.getColumnIndexOrThrow("ACTIVEUSER"));
					
				} while (cursor.moveToNext());}
						
	}
	@SuppressLint("Range") public void getRepports () {
		mobiles.clear();
		
			// The bounds are compared as text with DATENOW, so they rely on digit strings of the
			// same layout ordering the same way as the moments they encode.
			D1=dates1+times1;
			D2=dates2+times2;	
			sales=0;
			totals=0.0;
			 Cursor cursor = null;
			 items.setText(getResources().getString(R.string.rpaiement));
			 startdate.setText("");
			 enddate2.setText("");
			 sectotal.setText("");
			 users.setText(getResources().getString(R.string.totalsp));
			
			// With all methods selected, one row per PAIEMENTNAME carrying its summed PRICE,
			// largest first; the header labels are set for a two-column list.
			if (spinner1.getSelectedItemPosition() == 0) {

				items.setText(getResources().getString(R.string.rpaiement));
				startdate.setText("");
				enddate2.setText("");
				sectotal.setText("");
				users.setText(getResources().getString(R.string.totalsp));


				// The inner SELECT DISTINCT drops rows identical in all five columns before
				// summing. Debt mode keeps rows with an empty IDTICKET whose method is not the
				// debt-paid label; sales mode keeps rows that have a ticket id; both skip names
				// starting with "(".
				if (customdebt.getSelectedItemPosition() == 1) {
				cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
				}else {
				cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
				}
				
			}else{
				items.setText(getResources().getString(R.string.rpaiement));
				startdate.setText(getResources().getString(R.string.rnb));
				enddate2.setText(getResources().getString(R.string.datess));
				sectotal.setText(getResources().getString(R.string.totalsp));
				users.setText("");

				// With one method selected, one row per ticket for that method, PRICE summed and
				// rounded to 3 decimals, newest ticket id first.
				if (customdebt.getSelectedItemPosition() == 1) {
					cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME='"+mode_payment+"' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
				}else {
					cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME='"+mode_payment+"' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
				}
				// This branch fills histo, so it is emptied here; the per-method branch fills
				// mobiles, emptied at the top.
				histo.clear();
				
			}


            if (cursor.moveToFirst()) {
				do {
					sales=sales+1;
					 // Per-method rows become Paiement_Item entries; the adapter is rebuilt after
					 // each added row, so the list holds all rows once the loop ends.
					 if (spinner1.getSelectedItemPosition() == 0) {
						 Paiement_Item item = new Paiement_Item();
						 item.setName(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME")));
						 item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
						 // Adds each group's sum: groups of 120.5 and 79.5 give totals 200.0.
						 totals=totals+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
						item.setCurrancy(symbol);
						item.setCurrancyR(symbolr);
						item.setMoney(money);
                        mobiles.add(item);
						 PaiementAdapter adapter = new PaiementAdapter(getActivity(), mobiles);
						 adapter.notifyDataSetChanged();
						 myListView.setAdapter(adapter);
					 }else{
						 Histo listCategory = new Histo();
						 listCategory.setName(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME")));
						 listCategory.setStart(cursor.getString(cursor.getColumnIndexOrThrow("IDTICKET")));
						 // DATENOW must hold at least 8 characters; its first 8, "yyyyMMdd", are
						 // shown as "yyyy-MM-dd".
						 listCategory.setEnd(cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(6, 8));
						 totals=totals+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
						 listCategory.setOther(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
						 listCategory.setSigns("");
						 listCategory.setMoney(money);
                         histo.add(listCategory);
						 HistAdapter adapter = new HistAdapter(getActivity(),histo);
						 myListView.setAdapter(adapter);
					 }
					
					
				} while (cursor.moveToNext());
				
			// symbol() leaves exactly one of symbol and symbolr non-empty, so the sign appears on
			// the configured side, e.g. "$ 200.00 " or " 200.00 €".
			textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
            // Runs after totals is complete, because chart() uses it for the slice percentages.
            chart();
				
			}
			else{
				// No rows: the list is emptied and the total shows 0 through the pattern ("0.00"
				// by default); chart() is not called, so the previous chart stays.
				myListView.setAdapter(null);
				textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);

			}
			cursor.close();
			
	}
	
	// Lists HISTORIQUE rows whose DATESTAR is at or after D1 and whose ENDSTAR is at or before D2,
	// highest sequence first; the cast orders "10" after "9" numerically instead of as text.
	@SuppressLint("Range") public void getHistorique () {
		histo.clear();
		D1=dates1+times1;
		D2=dates2+times2;	
		sales=0;
		Double total=00.0;
		totals=total;
		items.setText(getResources().getString(R.string.sequence));
		startdate.setText(getResources().getString(R.string.startdate));
		enddate2.setText(getResources().getString(R.string.closeddate));
		sectotal.setText(getResources().getString(R.string.totalsp));
		users.setText(getResources().getString(R.string.user));
		 Cursor cursor = null;

		cursor = mydb.rawQuery("SELECT * FROM HISTORIQUE  where DATESTAR  >= '"+D1+"' and ENDSTAR <= '"+D2+"' ORDER BY cast(SEQUENCE AS integer) DESC ", null);
		
			
			if (cursor.moveToFirst()) {
				do {
					sales=sales+1;
					 Histo listCategory = new Histo();
					 listCategory.setName(cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE")));
					 // DATESTAR and ENDSTAR must hold 14 characters, "yyyyMMddHHmmss", split into
					 // a date line and a time line, so "…093015" ends as "09:30:15".
					 listCategory.setStart(cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(6, 8)+"\n"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(8, 10)+":"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(10, 12)+":"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(12, 14));
					 listCategory.setEnd(cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(6, 8)+"\n"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(8, 10)+":"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(10, 12)+":"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(12, 14));
					 listCategory.setUser(cursor.getString(cursor.getColumnIndexOrThrow("USERS")));
						
					 // Chains the running total through each of the five amount columns: a row
					 // with CASHS 10 and CARDS 5 and zeros elsewhere raises totals by 15.
					 Double cachs=totals+cursor.getDouble(cursor.getColumnIndexOrThrow("CASHS"));
					 Double Card=cachs+cursor.getDouble(cursor.getColumnIndexOrThrow("CARDS"));
					 Double gift=Card+cursor.getDouble(cursor.getColumnIndexOrThrow("GIFTS"));
					 Double check=gift+cursor.getDouble(cursor.getColumnIndexOrThrow("CHECKS"));
					 Double other=check+cursor.getDouble(cursor.getColumnIndexOrThrow("OTHERS"));
					 totals=other;
					 // The row's own total is the same five-column sum without the running total,
					 // so 10 + 5 shows 15 on that row.
					 listCategory.setOther(total+cursor.getDouble(cursor.getColumnIndexOrThrow("CASHS"))+cursor.getDouble(cursor.getColumnIndexOrThrow("CARDS"))+cursor.getDouble(cursor.getColumnIndexOrThrow("GIFTS"))+cursor.getDouble(cursor.getColumnIndexOrThrow("CHECKS"))+cursor.getDouble(cursor.getColumnIndexOrThrow("OTHERS")));
					 listCategory.setSigns("");
					 listCategory.setMoney(money);
                     histo.add(listCategory);
					 HistAdapter adapter = new HistAdapter(getActivity(),histo);
					 myListView.setAdapter(adapter);
					
					
					
				} while (cursor.moveToNext());
				HistAdapter adapter = new HistAdapter(getActivity(),histo);
				textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
				// Draws one bar per sequence with chart2(), which re-queries HISTORIQUE in
				// ascending order.
				chart2();
				
			}
			else{
				myListView.setAdapter(null);
				textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);

			}
			cursor.close();

	}
	
	// Per-method totals for the sequence typed in sequence1, with commas turned into dots; the
	// value is bound through the "?" argument, and the debt and sales filters match getRepports.
	@SuppressLint("Range") public void getRepportsSec () {
		mobiles.clear();
		totals=00.00;
			Cursor cursor;


				if (customdebt.getSelectedItemPosition() == 1) {
					cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND  SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
				}else {
					cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND  SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
				}

			items.setText(getResources().getString(R.string.rpaiement));
			startdate.setText("");
			enddate2.setText("");
			sectotal.setText("");
			users.setText(getResources().getString(R.string.totalsp));
			if (cursor.moveToFirst()) {
				do {
					Paiement_Item item = new Paiement_Item();
					item.setName(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME")));
					item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					totals=totals+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
					item.setCurrancy(symbol);
					item.setCurrancyR(symbolr);
					item.setMoney(money);
                    mobiles.add(item);
					
				} while (cursor.moveToNext());
				// Adapter, total and chart are set once after the loop, with totals ready for
				// chart()'s percentages.
				PaiementAdapter adapter = new PaiementAdapter(getActivity(), mobiles);
                adapter.notifyDataSetChanged();
                myListView.setAdapter(adapter);
				textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
				 chart();
				
					
			
			}else{
				myListView.setAdapter(null);
				textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);
				
			}
			cursor.close();

	}
	
	// Same as getRepportsSec but takes the sequence as an argument and also excludes methods whose
	// name starts with "(", matching the filter chart() uses.
	@SuppressLint("Range") public void getRepportsSec2 (String SEC) {
		mobiles.clear();

		totals=00.00;
		Cursor cursor;

				if (customdebt.getSelectedItemPosition() == 1) {
					cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND SEQUENCE=? AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{SEC});
				}else {
					cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{SEC});
				}

			items.setText(getResources().getString(R.string.rpaiement));
			startdate.setText("");
			enddate2.setText("");
			sectotal.setText("");
			users.setText(getResources().getString(R.string.totalsp));
			if (cursor.moveToFirst()) {
				do {
					Paiement_Item item = new Paiement_Item();
					item.setName(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME")));
					item.setPrice(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					totals=totals+cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));
					item.setCurrancy(symbol);
					item.setCurrancyR(symbolr);
					item.setMoney(money);
                    mobiles.add(item);
					
				} while (cursor.moveToNext());
				PaiementAdapter adapter = new PaiementAdapter(getActivity(), mobiles);
                adapter.notifyDataSetChanged();
                myListView.setAdapter(adapter);
				textView6.setText(symbol+" "+formatter.format(totals)+" "+symbolr);
				 chart();
				
				
			}else{
				myListView.setAdapter(null);
				textView6.setText(symbol+" "+formatter.format(0)+" "+symbolr);
			}
			cursor.close();

	}
	// Reloads on each edit of sequence1: non-empty text shows that sequence's per-method totals,
	// empty text shows the sequence history.
	public class CurrencyTextWatcher implements TextWatcher {

	    /**
	     * Guards against re-entry, because sequence1.setText(null) inside afterTextChanged fires
	     * this watcher again synchronously.
	     */
	    boolean mEditing;

	    public CurrencyTextWatcher() {
	        mEditing = false;
	    }

	    /**
	     * Any exception from the reload is swallowed, and mEditing is reset after the try so later
	     * edits are still handled.
	     */
	    public synchronized void afterTextChanged(Editable editable) {
	    	if(!mEditing) {
	        mEditing = true;

	        try {
				fitlertext.setText(getResources().getString(R.string.sequence)+" : "+sequence1.getText().toString().replace(",", "."));
				if (sequence1.getText().length() > 0) {
					getRepportsSec();	
					}else{
				// Normalizes the empty field before the history reload; the nested callback is
				// skipped because mEditing is still true.
				sequence1.setText(null);	
				getHistorique();
				}
			}
			catch (Exception e) {
			}
	        mEditing = false;
	    	}
	    }

	    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	    }
	    public void onTextChanged(CharSequence s, int start, int before, int count) {
	    }
	}
	
	// Writes the current report to a PDF, then offers it through a share chooser; the heading
	// shows shop details, the picked range and the filter label, followed by a paged table and a
	// total row.
	private void generatePDF(String type) {
		// Baseline of the first heading line in PDF points from the page bottom; each later line
		// is placed a fixed step lower.
		float startY = 780;

		// The file goes to the "PdfFiles" folder of the app's external files directory, named by
		// today's date; a second export on the same day overwrites it. If storage is not writable
		// only a log line is written and pdfFile keeps its earlier value.
		if(isExternalStorageAvailable() && !isExternalStorageReadOnly()){
			@SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US); String start = df.format(new Date());
			filename=start+"_"+"Payments-Report"+".pdf";
			pdfFile = new File(this.getActivity().getExternalFilesDir(filepath), filename);
		}else{
			Log.v(LOG_TAG,"External Storage not available or you don't have permission to write");
		}
	
		Document doc=new Document();
		Cursor cursor = null;

		try {
			// The writer must be bound to the document before open(), and direct content is only
			// available after that.
			PdfWriter writer = PdfWriter.getInstance(doc, new FileOutputStream(pdfFile));
			doc.open();

			PdfContentByte cb = writer.getDirectContent();
			// Sets bfBold, which both heading helpers use, so it must run before the first heading
			// is drawn.
			initializeFonts();
			PdfPTable table = null;

			// Rebuilt here so the export uses the same bounds as the on-screen report.
			D1=dates1+times1;
			D2=dates2+times2;
		
		
			// Lines sit at 780, 765, 750, 735 and 720 in 8 pt, with the shop name and the filter
			// label (at 680) in 14 pt.
			createHeadings2(cb, 25, startY, name);
			createHeadings(cb, 25, startY-15, getResources().getString(R.string.adresse)+" "+adresse);
			createHeadings(cb, 25, startY-30, getResources().getString(R.string.phone)+" "+phone);
			createHeadings(cb, 25, startY-45, " ");
			createHeadings(cb, 25, startY-60,getResources().getString(R.string.from)+" : "+startstart.getText().toString().replace(",", ".")+"      "+getResources().getString(R.string.to)+" : "+enddate.getText().toString().replace(",", ".") );
			createHeadings2(cb, 25, startY-100, fitlertext.getText().toString().replace(",", "."));
		
			// Column count by view: 5 for the sequence list, 2 for per-method totals, 4 for
			// per-receipt rows. Each data row and the closing total row must add exactly that many
			// cells, or cells wrap into the next row.
			if (spinner1.getSelectedItemPosition() == 0 ) {
				if (fitlertext.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
				table = new PdfPTable( new float[]{ 5f, 5f, 5f, 5f,5f });
				}else{
				table = new PdfPTable( new float[]{ 5f, 5f });		
				}
			
			}else{
			table = new PdfPTable( new float[]{ 5f, 5f, 5f, 5f });
			}
			// A fixed total width is needed before writeSelectedRows can place rows at absolute
			// coordinates.
			table.setTotalWidth(500);
			if (spinner1.getSelectedItemPosition() == 0 ) {
				if (fitlertext.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bysequences))) {

					PdfPCell c1 = new PdfPCell(new Phrase(getResources().getString(R.string.sequence2)));
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(c1);

					PdfPCell c2 = new PdfPCell(new Phrase(getResources().getString(R.string.startdate2)));
					c2.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(c2);

					PdfPCell c3 = new PdfPCell(new Phrase(getResources().getString(R.string.closeddate2)));
					c3.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(c3);
				
					PdfPCell c5 = new PdfPCell(new Phrase(getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")"));
					c5.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(c5);
				
					c5 = new PdfPCell(new Phrase(getResources().getString(R.string.users)));
					c5.setHorizontalAlignment(Element.ALIGN_CENTER);
					c5.setFixedHeight(30);
					table.addCell(c5);
				
				
				
				}else{
				
					PdfPCell c1 = new PdfPCell(new Phrase(filter.toUpperCase()));
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
					table.addCell(c1);

					c1 = new PdfPCell(new Phrase(getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")"));
					c1.setHorizontalAlignment(Element.ALIGN_CENTER);
					c1.setFixedHeight(30);
					table.addCell(c1);
				}
			
			}else{
				PdfPCell c1 = new PdfPCell(new Phrase(getResources().getString(R.string.paiement)));
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				c1.setFixedHeight(30);
				table.addCell(c1);

				c1 = new PdfPCell(new Phrase(getResources().getString(R.string.rnb)));
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				c1.setFixedHeight(30);
				table.addCell(c1);
			
				c1 = new PdfPCell(new Phrase(getResources().getString(R.string.datess)));
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				c1.setFixedHeight(30);
				table.addCell(c1);
			
				c1 = new PdfPCell(new Phrase(getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")"));
				c1.setHorizontalAlignment(Element.ALIGN_CENTER);
				c1.setFixedHeight(30);
				table.addCell(c1);
			
			}

			// Marks the first row as header so writeTablePaged can repeat it on each page.
			table.setHeaderRows(1);

			// These local formatters shadow the field, compiled from the same money pattern.
			DecimalFormat formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US)); 
			DecimalFormat formatter2 = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US)); 

			// Picks the same query as the on-screen loaders: sequence text first, then the
			// sequence list, then per-method totals, then per-receipt rows for mode_payment.
			if (sequence1.getText().length() != 0) {
				if (customdebt.getSelectedItemPosition() == 1) {
			cursor =  mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
				}else {
		cursor =  mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
				}

			}else{

			if (spinner1.getSelectedItemPosition() == 0 ) {
				if (fitlertext.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bysequences))) {

				cursor = mydb.rawQuery("SELECT * FROM HISTORIQUE  where DATESTAR  >= '"+D1+"' and ENDSTAR <= '"+D2+"' ORDER BY cast(SEQUENCE AS integer) DESC ", null);
				}else{
					if (customdebt.getSelectedItemPosition() == 1) {
						cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
					}else {
				cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
					}
				}

			}else{

			if (customdebt.getSelectedItemPosition() == 1) {
			cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME='"+mode_payment+"' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
			}else {
			cursor = mydb.rawQuery("SELECT ROUND(SUM(PRICE),3) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME='"+mode_payment+"' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
			}

			}

			}

			 // The loop runs until moveToNext fails and then breaks, so the total row is appended
			 // right after the last data row and only when there was at least one row.
			 if  (cursor.moveToFirst()) {

								PdfPCell cell;
								do {
									if (spinner1.getSelectedItemPosition() == 0){
										if (fitlertext.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
											
											// Same five-column sum as the screen's per-row total.
											Double cachs=0.0+cursor.getDouble(cursor.getColumnIndexOrThrow("CASHS"));
						                    Double Card=cachs+cursor.getDouble(cursor.getColumnIndexOrThrow("CARDS"));
						                    Double gift=Card+cursor.getDouble(cursor.getColumnIndexOrThrow("GIFTS"));
						                    Double check=gift+cursor.getDouble(cursor.getColumnIndexOrThrow("CHECKS"));
						                    Double other=check+cursor.getDouble(cursor.getColumnIndexOrThrow("OTHERS"));
						                    Double total=other;
				
						                    
								cell = new PdfPCell(new Phrase(" "+cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"))));
								cell.setHorizontalAlignment(Element.ALIGN_LEFT);
								cell.setFixedHeight(25);
								
				                     
				                    // Same 14-character "yyyyMMddHHmmss" split as getHistorique,
				                    // with the time on a second line inside the cell.
				                    PdfPCell cell2 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(6, 8)+"\n"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(8, 10)+":"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(10, 12)+":"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(12, 14)));
				                    cell2.setHorizontalAlignment(Element.ALIGN_LEFT);
				                    cell2.setFixedHeight(25);
				                    
				                    PdfPCell cell4 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(6, 8)+"\n"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(8, 10)+":"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(10, 12)+":"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(12, 14)));
				                    cell4.setHorizontalAlignment(Element.ALIGN_LEFT);
				                    cell4.setFixedHeight(25);
				                    
				                    PdfPCell cell6 = new PdfPCell(new Phrase(formatter.format(total)));
				                    cell6.setHorizontalAlignment(Element.ALIGN_LEFT);
				                    cell6.setFixedHeight(25);
				                    
				                    PdfPCell cell8 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndexOrThrow("USERS"))));
				                    cell8.setHorizontalAlignment(Element.ALIGN_LEFT);
				                    cell8.setFixedHeight(25);
				                    
				                    cell.setPaddingLeft(15);
				                    cell2.setPaddingLeft(15);
				                    cell4.setPaddingLeft(15);
				                    cell6.setPaddingLeft(15);
				                    cell8.setPaddingLeft(15);

				                    table.addCell(cell);
				                    table.addCell(cell2);
				                    table.addCell(cell4);
				                    table.addCell(cell6);
				                    table.addCell(cell8);
											
										}else {
										
							cell = new PdfPCell(new Phrase(" "+cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME"))));
							cell.setHorizontalAlignment(Element.ALIGN_LEFT);
				            cell.setFixedHeight(25);
				                    
							// PRICE arrives rounded to 3 decimals by SQL and is then formatted
							// with the money pattern, so 12.345 prints as "12.35" under "#0.00".
							PdfPCell cell2 = new PdfPCell(new Phrase(formatter2.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))));
							cell2.setPaddingRight(15);
							cell2.setHorizontalAlignment(Element.ALIGN_RIGHT);
							cell.setFixedHeight(25);
							cell2.setFixedHeight(25);							
							table.addCell(cell);
							table.addCell(cell2);
										}
				                    
				                    
				                    
									}else{
										
										PdfPCell cell1 = new PdfPCell(new Phrase(" "+cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME"))));
										cell1.setHorizontalAlignment(Element.ALIGN_LEFT);
										
					                    
					                    PdfPCell cell3 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndexOrThrow("IDTICKET"))));
					                    cell3.setHorizontalAlignment(Element.ALIGN_LEFT);
					                    
					                    PdfPCell cell5 = new PdfPCell(new Phrase(cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(6, 8)));
					                    cell5.setHorizontalAlignment(Element.ALIGN_LEFT);
					                    
					                    PdfPCell cell7 = new PdfPCell(new Phrase(formatter2.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")))));
					                    cell7.setPaddingRight(15);
					                    cell1.setPaddingLeft(15);
										cell3.setPaddingLeft(15);
					                    cell5.setPaddingLeft(15);
					                    cell7.setHorizontalAlignment(Element.ALIGN_RIGHT);
					                    
					                    
					                    cell1.setFixedHeight(25);
					                    cell7.setFixedHeight(25);
										cell3.setFixedHeight(25);
										cell5.setFixedHeight(25);
										table.addCell(cell1);
										table.addCell(cell3);
										table.addCell(cell5);
										table.addCell(cell7);
									}
									
									// Once the cursor is past its last row, the total row is
									// added, copying the on-screen total text instead of
									// recomputing it.
									if(!cursor.moveToNext()){
	                                
	                                
	                                if (spinner1.getSelectedItemPosition() == 0) {
	                                	if (fitlertext.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bysequences))) {

		                                    // Blank borderless cells fill the leading columns so
		                                    // the label and the amount land in the last two of the
		                                    // five columns.
		                                    PdfPCell cell01 = new PdfPCell(new Phrase("",FontFactory.getFont("Helvetica", 18)));
		                                    cell01.setHorizontalAlignment(Element.ALIGN_LEFT);
		                                    cell01.setFixedHeight(40);
		                                    cell01.setBorder(Rectangle.NO_BORDER);
		                                    
		                                    PdfPCell cell03 = new PdfPCell(new Phrase("",FontFactory.getFont("Helvetica", 18)));
		                                    
		                                    PdfPCell cell05 = new PdfPCell(new Phrase("",FontFactory.getFont("Helvetica", 18)));
		                                    cell03.setHorizontalAlignment(Element.ALIGN_LEFT);
		                                    cell03.setFixedHeight(40);
		                                    cell03.setBorder(Rectangle.NO_BORDER);
		                                    cell05.setHorizontalAlignment(Element.ALIGN_LEFT);
		                                    cell05.setFixedHeight(40);
		                                    cell05.setBorder(Rectangle.NO_BORDER);
		                                    
		                                    PdfPCell cell07 = new PdfPCell(new Phrase(getResources().getString(R.string.totals),FontFactory.getFont("Helvetica", 18) ));
		                                    cell07.setHorizontalAlignment(Element.ALIGN_RIGHT);
		                                    cell07.setFixedHeight(40);
		                                    cell07.setBorder(Rectangle.NO_BORDER);
		                                    
		                                    
		                                    PdfPCell cell09 = new PdfPCell(new Phrase(textView6.getText().toString().replace(",", "."),FontFactory.getFont("Helvetica", 18)));
		                                    cell09.setHorizontalAlignment(Element.ALIGN_LEFT);
		                                    cell01.setFixedHeight(40);
		                                    cell09.setFixedHeight(40);
		                                    cell09.setBorder(Rectangle.NO_BORDER);
		                                    
		                                    cell07.setPaddingRight(5);
		                                    cell09.setPaddingLeft(10);
		                                    cell09.setPaddingTop(15);
		                                    cell07.setPaddingTop(15);
		                                    cell01.setBorder(Rectangle.NO_BORDER);

		                                    table.addCell(cell01);
		                                    table.addCell(cell05);
		                                    table.addCell(cell03);
		                                    table.addCell(cell07);
		                                    table.addCell(cell09);
	                                	}else{
	                                		// Two-column view: a blank cell and one cell with the
	                                		// label and amount together, using the debt-paid label
	                                		// in debt mode.
	                                		PdfPCell cell01 = new PdfPCell(new Phrase("",FontFactory.getFont("Helvetica", 18)));
		                                    cell01.setHorizontalAlignment(Element.ALIGN_RIGHT);
		                                    
		                                    PdfPCell cell03;
											if (customdebt.getSelectedItemPosition() == 1) {
												cell03 = new PdfPCell(new Phrase(getResources().getString(R.string.DebtPaid)+" : "+textView6.getText().toString().replace(",", "."),FontFactory.getFont("Helvetica", 18)));
											}else{
												cell03 = new PdfPCell(new Phrase(getResources().getString(R.string.totals)+textView6.getText().toString().replace(",", "."),FontFactory.getFont("Helvetica", 18)));
											}
		                                    cell03.setHorizontalAlignment(Element.ALIGN_RIGHT);
		                                    cell01.setFixedHeight(40);
		                                    cell03.setFixedHeight(40);
		                                    cell03.setBorder(Rectangle.NO_BORDER);
		                                    cell03.setPaddingRight(15);
		                                    cell03.setPaddingTop(15);
		                                    cell01.setBorder(Rectangle.NO_BORDER);
		                                    table.addCell(cell01);
		                                    table.addCell(cell03);
	                                	}
	                                	
	                                }else{
	                                	// Four-column view: two blanks, then the label and the
	                                	// amount in the last two columns.
	                                	PdfPCell cell01 = new PdfPCell(new Phrase("",FontFactory.getFont("Helvetica", 18)));
	                                    cell01.setHorizontalAlignment(Element.ALIGN_LEFT);
	                                    cell01.setFixedHeight(40);
	                                    cell01.setBorder(Rectangle.NO_BORDER);
	                                    
	                                    PdfPCell cell03 = new PdfPCell(new Phrase("",FontFactory.getFont("Helvetica", 18)));
	                                    cell03.setHorizontalAlignment(Element.ALIGN_LEFT);
	                                    cell03.setFixedHeight(40);
	                                    cell03.setBorder(Rectangle.NO_BORDER);
	                                    
	                                    PdfPCell cell05 = new PdfPCell(new Phrase(getResources().getString(R.string.totals),FontFactory.getFont("Helvetica", 18) ));
	                                    cell05.setHorizontalAlignment(Element.ALIGN_RIGHT);
	                                    cell05.setFixedHeight(40);
	                                    cell05.setBorder(Rectangle.NO_BORDER);
	                                    
	                                    
	                                    PdfPCell cell07 = new PdfPCell(new Phrase(textView6.getText().toString().replace(",", "."),FontFactory.getFont("Helvetica", 18)));
	                                    cell07.setHorizontalAlignment(Element.ALIGN_LEFT);
	                                    cell01.setFixedHeight(40);
	                                    cell07.setFixedHeight(40);
	                                    cell07.setBorder(Rectangle.NO_BORDER);
	                                    
	                                    cell05.setPaddingRight(5);
	                                    cell07.setPaddingLeft(10);
	                                    cell07.setPaddingTop(15);
	                                    cell05.setPaddingTop(15);
	                                    cell01.setBorder(Rectangle.NO_BORDER);

	                                    table.addCell(cell01);
	                                    table.addCell(cell03);
	                                    table.addCell(cell05);
	                                    table.addCell(cell07);
	                                }
	                                
	                                
	                            break;
	                            }

			} while (true);	
			 }

			// The cursor is no longer needed once the table holds every row.
			cursor.close();

			// The table is drawn at an absolute position y=650 below the heading text.
			// Rows that do not fit above the bottom margin continue on new pages, each starting
			// with the header row.
			writeTablePaged(doc, table, cb, 650);

			// Closing the document finishes the file before it is shared.
			doc.close();

			// The chooser pre-fills the configured e-mail, subject and body and attaches the file.
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");

			sendIntent.putExtra( Intent.EXTRA_EMAIL,new String[]{SEmail});
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.rfr));
			sendIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.trr));
			// From API 24 a content URI from FileProvider is attached, with read permission
			// granted to the receiver; the authority string has to match the provider the app
			// declares. Older levels attach a plain file URI.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),"quarotra.restaurant.pos.fileProvider",pdfFile));
				startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.sending)));
			}else {
				sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(pdfFile));
				startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.sending)));
			}

		} catch (Exception e) {
			// Any failure, including a missing file or a query error, is only printed; no message
			// reaches the user.
			e.printStackTrace();
		}
	}

	// Draws the table with absolute positioning, repeating the header rows at the top of each
	// page. With header height 30, bottom margin 36 and top 650, the first page has 584 points, so
	// 23 rows of 25 fit and the 24th starts the next page.
	private void writeTablePaged(Document doc, PdfPTable table, PdfContentByte cb, float top) {
		int headerRows = table.getHeaderRows();
		int row = headerRows;
		float y = top;
		while (true) {
			table.writeSelectedRows(0, headerRows, doc.leftMargin(), y, cb);
			// Space left for body rows between the current top and the bottom margin once the
			// header is drawn.
			float space = y - table.getHeaderHeight() - doc.bottomMargin();
			int end = row;
			// The end == row case always takes at least one row, so a row taller than the free
			// space still moves forward instead of looping forever.
			while (end < table.size() && (end == row || space >= table.getRowHeight(end))) {
				space -= table.getRowHeight(end);
				end++;
			}
			table.writeSelectedRows(row, end, doc.leftMargin(), y - table.getHeaderHeight(), cb);
			// Returns once every body row has been written; otherwise a new page starts at the
			// document's top margin.
			if (end >= table.size()) {
				return;
			}
			row = end;
			doc.newPage();
			y = doc.top();
		}
	}

	// Draws one line of 8 pt bold text with its baseline at (x, y), after trimming surrounding
	// spaces; bfBold must already be set by initializeFonts().
	private void createHeadings(PdfContentByte cb, float x, float y, String text){

		cb.beginText();
		cb.setFontAndSize(bfBold, 8);
		cb.setTextMatrix(x,y);
		cb.showText(text.trim());
		cb.endText();

	}
	
	// Same as createHeadings but in 14 pt, used for the shop name and the filter label.
	private void createHeadings2(PdfContentByte cb, float x, float y, String text){

		cb.beginText();
		cb.setFontAndSize(bfBold, 14);
		cb.setTextMatrix(x,y);
		cb.showText(text.trim());
		cb.endText();

	}

	// True only when storage is mounted read-only; combined with isExternalStorageAvailable to
	// require a writable mount.
	private static boolean isExternalStorageReadOnly() {
		@SuppressLint("WrongConstant") String extStorageState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState);
	}

	// True only for the fully mounted, writable state.
	private static boolean isExternalStorageAvailable() { 
		@SuppressLint("WrongConstant") String extStorageState = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(extStorageState);
	}
	
	private void initializeFonts(){
		try {
			// Uses the built-in Helvetica Bold with the CP1252 encoding, not embedded; on failure
			// the error is printed and bfBold stays unset.
			bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD,  BaseFont.CP1252, false);
		} catch (DocumentException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// Returns "right" when the CURANCYPOS value is "1" and "left" otherwise, also when the table
	// is empty.
	public String GetCUrrencyPosition() {
		String Poss="left";
		Cursor cursor= mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
		if  (cursor.moveToFirst()) {
			do  {
				if(cursor.getString(cursor.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")) {
					Poss="right";
				}else{
					Poss="left";	
				}
			}while (cursor.moveToNext());} 
		return Poss;

	}
	
	
	
	public void onBackPressed() {
	}

	// Places the currency symbol on the configured side by filling one of symbol and symbolr and
	// clearing the other, and loads the shop name, address and phone used in the export headers.
	public void symbol() {
		Cursor cursor=mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
		if (cursor.moveToFirst()) {
			do {
				// The position is queried again for each settings row; with id 1 this normally
				// means one extra lookup.
				if( GetCUrrencyPosition().equalsIgnoreCase("right"))
				{
					symbolr=cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));
					symbol="";
				}else {
					symbol=cursor.getString(cursor.getColumnIndexOrThrow("SYMBOL"));	
					symbolr="";
				}
				name=cursor.getString(cursor.getColumnIndexOrThrow("NAME"));
				adresse=cursor.getString(cursor.getColumnIndexOrThrow("ADRESSE"));
				phone=cursor.getString(cursor.getColumnIndexOrThrow("PHONE"));
			} while (cursor.moveToNext());
		
		}
		cursor.close();
	
	}

	// Reads the share recipient from the EMAIL column of SETTINGAPP row 1; SEmail stays empty when
	// no row exists.
	public void Email() {
		Cursor cursor=mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
		if (cursor.moveToFirst()) {
			do {
				SEmail=cursor.getString(cursor.getColumnIndexOrThrow("EMAIL"));
				
			} while (cursor.moveToNext());
		
		}
		cursor.close();
		
	}


	// Builds a pie chart that repeats the current list's grouping as slices, each labeled with its
	// share of totals.
	public void chart(){
		mSeries.clear();
		this.mChartView = null;
		DefaultRenderer mRenderer = new DefaultRenderer();
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setChartTitleTextSize(20);
        mRenderer.setLabelsTextSize(20);
        mRenderer.setLegendTextSize(20);
        mRenderer.setShowLegend(false);
        Cursor cursor;
        mRenderer.setLabelsColor(Color.BLACK);
        mRenderer.setMargins(new int[]{20, 30, 15, 0});
        mRenderer.setPanEnabled(false);
        mRenderer.setZoomEnabled(false);
        mRenderer.setZoomButtonsVisible(false);
        mRenderer.setStartAngle(90);
        boolean byReceipt=false;
		// Query priority: typed sequence, then the sequence picked from the list (bysec), then the
		// date range by method; names starting with "(" are skipped in every branch.
		if (sequence1.getText().length() != 0) {
				if (customdebt.getSelectedItemPosition() == 1) {
			cursor =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND SEQUENCE=? AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
				}else{
		cursor =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
				}

		}else	
		if (bysec !="") {
			if (customdebt.getSelectedItemPosition() == 1) {
		cursor =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND SEQUENCE=?  AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{bysec});
	}else{
	cursor =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=?  AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ", new String[]{bysec});
	}
		}else{
			
			if (spinner1.getSelectedItemPosition() == 0) {
				if (customdebt.getSelectedItemPosition() == 1) {
				cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
				}else{
				cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
				}	

				
			}else{
				
				// With one method selected the slices are single tickets, so byReceipt switches
				// the labels to receipt numbers.
				if (customdebt.getSelectedItemPosition() == 1) {
				cursor =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME ,IDTICKET  FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME='"+mode_payment+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
				}else{
				cursor =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME ,IDTICKET  FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME='"+mode_payment+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);	
				}
				
				byReceipt=true;
			}
			
		}

		if (cursor.moveToFirst()) {
			do {  
				if ( byReceipt == true ) {
					 // Percent of totals through the money pattern: a slice of 25 with totals 200
					 // gives 25*100/200 = 12.5, shown as "12.50%".
					 mSeries.add(getResources().getString(R.string.receipt2)+" "+cursor.getString(cursor.getColumnIndexOrThrow("IDTICKET"))+"  [ "+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))*100/totals)+"% ]",  cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
					
				}else{					
				 mSeries.add(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME"))+"  [ "+formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"))*100/totals)+"% ]",  cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE")));
			
				}
				 
				 
				 SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();

			       
			        // Every slice gets a random opaque color, so colors change on each redraw.
			        Random rand = new Random();
			        int r = rand.nextInt(256);
			        int g = rand.nextInt(256);
			        int b = rand.nextInt(256);
			        renderer.setColor(Color.argb(255,r,g,b));
				 mRenderer.addSeriesRenderer(renderer);
		}
		while (cursor.moveToNext());}

	
		// The view field was cleared at the top, so a new pie view is built each time.
		if (mChartView == null) {
			this.mChartView = ChartFactory.getPieChartView(getActivity(), mSeries, mRenderer);
	        // Clicks are enabled so a tap on a slice can show its amount; the selectable buffer
	        // widens the tap target by 10 pixels.
	        mRenderer.setClickEnabled(true);
	        mRenderer.setSelectableBuffer(10);
	        this.mChartView.setOnClickListener(new View.OnClickListener() {
	        	
						
	            public void onClick(View v) {
	                SeriesSelection seriesSelection = Payment_report.this.mChartView.getCurrentSeriesAndPoint();

	                if(seriesSelection != null) { 
	                			                    Toast.makeText(getActivity(), " "+ getResources().getString(R.string.totalsp)+" :   "+ formatter.format(seriesSelection.getValue()), Toast.LENGTH_SHORT).show();
	                    
	                }
					
	            }
	        });

			this.mChartView.setOnLongClickListener(new View.OnLongClickListener() {


				public boolean onLongClick(View v) {
					SeriesSelection seriesSelection = Payment_report.this.mChartView.getCurrentSeriesAndPoint();

					if(seriesSelection == null) {
						return false;
					} else {

						Toast.makeText(getActivity(), " "+ getResources().getString(R.string.totalsp)+" :   "+ formatter.format(seriesSelection.getValue()), Toast.LENGTH_SHORT).show();

						return true; // long click handled
					}
				}
			});

	        // Replaces whatever chart the container held.
	        layout.removeAllViews();
	        layout.addView(this.mChartView);
		} else {
			mChartView.repaint();
		}


	}

	// Builds a bar chart with one bar per HISTORIQUE sequence in the range, labeled with the
	// sequence and sized by its five-column sum.
	public void chart2(){
		incomeSeries.clear();
		mSeries.clear();
		mChartView = null;
		// A new series is created each call so no bars carry over from the previous chart.
		incomeSeries = new XYSeries(getResources().getString(R.string.sequence));
        // Ascending order puts the lowest sequence on the left, unlike the descending list.
        Cursor cursor = mydb.rawQuery("SELECT * FROM HISTORIQUE  where DATESTAR  >= '"+D1+"' and ENDSTAR <= '"+D2+"' ORDER BY cast(SEQUENCE AS integer) ASC ", null);
        int x=0;
		 XYMultipleSeriesRenderer mRenderer = new XYMultipleSeriesRenderer();
        // Hides numeric x labels so only the sequence text labels added below appear.
        mRenderer.setXLabels(0);
        mRenderer.setZoomButtonsVisible(false);		
        mRenderer.setYAxisMin(0);
        mRenderer.setApplyBackgroundColor(true);
        mRenderer.setBackgroundColor(Color.WHITE);
        mRenderer.setMarginsColor(Color.WHITE);
        mRenderer.setXLabelsColor(Color.BLACK);
        mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mRenderer.setLabelsTextSize(15);
        mRenderer.setBarSpacing(1);

        mRenderer.setBarWidth(50);
        mRenderer.setMargins(new int[] { 0, 65, 0, 0 });
        mRenderer.setXLabelsPadding(10);
        mRenderer.setYLabelsPadding(10);
        // Starting the axis at 0.5 keeps the first bar, at x = 1, fully visible.
        mRenderer.setXAxisMin(0.5);

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        if  (cursor.moveToFirst()) {
			do  {
				// Bars sit at x = 1, 2, 3 … in query order.
				x=x+1;
               
			    Double other=0.0+cursor.getDouble(cursor.getColumnIndexOrThrow("CASHS"))+cursor.getDouble(cursor.getColumnIndexOrThrow("CARDS"))+cursor.getDouble(cursor.getColumnIndexOrThrow("GIFTS"))+cursor.getDouble(cursor.getColumnIndexOrThrow("CHECKS"))+cursor.getDouble(cursor.getColumnIndexOrThrow("OTHERS"));
		     			// The sum is rounded through the money pattern and parsed back. Grouping
		     			// commas that the pattern puts in the output are removed before parsing.
		     			incomeSeries.add( x, Double.parseDouble(formatter.format(other).replace(",", "")));
	     			// The text label at the same x ties each bar to its sequence.
	     			mRenderer.addXTextLabel(x, cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE")));

			}
        while (cursor.moveToNext());}
        // Adding the incomeSeries in the dataset
        dataset.addSeries(incomeSeries);


       XYSeriesRenderer incomeRenderer= new XYSeriesRenderer();
        incomeRenderer.setColor(Color.rgb(130, 130, 230));
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setChartValuesTextSize(15);
        incomeRenderer.setChartValuesTextAlign(Paint.Align.CENTER);
        incomeRenderer.setFillPoints(true);
        incomeRenderer.setDisplayChartValues(false);
        
		mRenderer.addSeriesRenderer(incomeRenderer);
		// Creating the bar chart
		mChartView=ChartFactory.getBarChartView(getActivity(), dataset, mRenderer, BarChart.Type.DEFAULT);

		layout.removeAllViews();
		layout.addView(mChartView);
	}
	
	// Writes the current report as a CSV file and offers it through the same share chooser as the
	// PDF; the header lines match the PDF heading.
	public boolean exportDatabase() {

		PrintWriter out = null;
		if(isExternalStorageAvailable() && !isExternalStorageReadOnly()){
			@SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.US); String start = df.format(new Date());
			filename=start+"_"+"Payments-Report"+".csv";
			pdfFile = new File(this.getActivity().getExternalFilesDir(filepath), filename);
		}else{
			Log.v(LOG_TAG,"External Storage not available or you don't have permission to write");
		}
		boolean result = false;


		// Without a mounted external storage nothing is written and false is returned.
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

			try {

				// FileWriter truncates an existing file, so a second CSV on the same day replaces
				// the first.
				out = new PrintWriter(new FileWriter(pdfFile));

					        Cursor cursor = null;
                            @SuppressLint("SimpleDateFormat") SimpleDateFormat s2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US);;

							// Same bounds as the on-screen report.
							D1=dates1+times1;
							D2=dates2+times2;		
							DecimalFormat formatter = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US)); 
							DecimalFormat formatter2 = new DecimalFormat(money,new DecimalFormatSymbols(Locale.US)); 
							 
							 
								// Query choice mirrors generatePDF, except that the sums here are
								// not rounded in SQL.
								if (sequence1.getText().length() != 0) {
									if (customdebt.getSelectedItemPosition() == 1) {
								cursor =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
									}else {
								cursor =  mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE IDTICKET !='' AND SEQUENCE=? GROUP BY PAIEMENTNAME ", new String[]{sequence1.getText().toString().replace(",", ".")});
									}

								}else{

								if (spinner1.getSelectedItemPosition() == 0 ) {
									if (fitlertext.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bysequences))) {

									cursor = mydb.rawQuery("SELECT * FROM HISTORIQUE  where DATESTAR  >= '"+D1+"' and ENDSTAR <= '"+D2+"' ORDER BY cast(SEQUENCE AS integer) DESC ", null);
									}else{
										if (customdebt.getSelectedItemPosition() == 1) {
											cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
										}else {
									cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME NOT LIKE '(%' GROUP BY PAIEMENTNAME ORDER BY PRICE DESC ", null);
										}
									}
								}else{

								if (customdebt.getSelectedItemPosition() == 1) {
								cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where PAIEMENTNAME !='"+ getResources().getString(R.string.DebtPaid)+"'  AND IDTICKET ='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME='"+mode_payment+"' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
								}else {
								cursor = mydb.rawQuery("SELECT SUM(PRICE) AS PRICE,PAIEMENTNAME, DATENOW ,IDTICKET FROM (SELECT DISTINCT(IDTICKET) as IDTICKET, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t  where IDTICKET !='' AND DATENOW  >= '"+D1+"' and DATENOW <= '"+D2+"' AND PAIEMENTNAME='"+mode_payment+"' GROUP BY IDTICKET ORDER BY IDTICKET DESC ", null);
								}

								}

								}
						
								String start = s2.format(Calendar.getInstance().getTime()) ;
		                        // Header lines before the column names: shop name, address, phone,
		                        // a blank line, the picked range and the filter label.
		                        out.println(name);
		                        out.println(getResources().getString(R.string.adresse)+" "+adresse);
		                        out.println(getResources().getString(R.string.phone)+" "+phone);
		                        out.println("");
		                        
		                	      out.println(getResources().getString(R.string.from)+" : "+startstart.getText().toString().replace(",", ".")+"      "+getResources().getString(R.string.to)+" : "+enddate.getText().toString().replace(",", "."));
		                	      out.println(fitlertext.getText().toString().replace(",", "."));                  
								out.println("");
								out.println("");
					//	Write the names of the columns (comma separated) in the .csv file
								
								if (spinner1.getSelectedItemPosition() != 0 ) {
									out.println(getResources().getString(R.string.paiement)+","+getResources().getString(R.string.rnb)+","+getResources().getString(R.string.datess)+","+getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")");
									}else{
										if (fitlertext.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
										out.println(getResources().getString(R.string.sequence)+","+getResources().getString(R.string.startdate)+","+getResources().getString(R.string.closeddate)+","+getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")"+","+getResources().getString(R.string.user));

										}else{
											
											if (customdebt.getSelectedItemPosition() == 1) {
											out.println(filter.toUpperCase()+","+ getResources().getString(R.string.DebtPaid)+" ("+symbol+symbolr+")");
											}else{
											out.println(filter.toUpperCase()+","+getResources().getString(R.string.totalsp)+" ("+symbol+symbolr+")");
											}
										}
									}													
								while (cursor.moveToNext()) {
									
									// Sequence rows print the five-column sum through
									// Double.toString, so 15 appears as "15.0" rather than through
									// the money pattern.
									if (spinner1.getSelectedItemPosition() == 0){
										if (fitlertext.getText().toString().replace(",", ".").equalsIgnoreCase(getResources().getString(R.string.bysequences))) {
											
											Double cachs=0.0+cursor.getDouble(cursor.getColumnIndexOrThrow("CASHS"));
						                    Double Card=cachs+cursor.getDouble(cursor.getColumnIndexOrThrow("CARDS"));
						                    Double gift=Card+cursor.getDouble(cursor.getColumnIndexOrThrow("GIFTS"));
						                    Double check=gift+cursor.getDouble(cursor.getColumnIndexOrThrow("CHECKS"));
						                    Double other=check+cursor.getDouble(cursor.getColumnIndexOrThrow("OTHERS"));
						                    Double total=other;
				
								String Sequences=cursor.getString(cursor.getColumnIndexOrThrow("SEQUENCE"));
								
								String Starts =cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(6, 8)+" "+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(8, 10)+":"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(10, 12)+":"+cursor.getString(cursor.getColumnIndexOrThrow("DATESTAR")).substring(12, 14);
								String Ends=cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(6, 8)+" "+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(8, 10)+":"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(10, 12)+":"+cursor.getString(cursor.getColumnIndexOrThrow("ENDSTAR")).substring(12, 14);
								String Prices=""+total;
				                     
				                    String Users=cursor.getString(cursor.getColumnIndexOrThrow("USERS"));
				                   
								out.println(Sequences+","+Starts+","+Ends+","+Prices+","+Users);
				                    									
										}else {
											// Per-method rows write PRICE as the raw string SQLite
											// returns for the sum, unformatted.
											out.println(cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME"))+","+cursor.getString(cursor.getColumnIndexOrThrow("PRICE")));
										}
				                    
				                    
				                    
									}else{
										
										String Name =cursor.getString(cursor.getColumnIndexOrThrow("PAIEMENTNAME"));
					                    
					                    String Ticket =cursor.getString(cursor.getColumnIndexOrThrow("IDTICKET"));
					                    
					                    // DATENOW is cut to its first 8 characters and shown as
					                    // "yyyy-MM-dd", as on screen.
					                    String Date = cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(4, 6)+"-"+cursor.getString(cursor.getColumnIndexOrThrow("DATENOW")).substring(6, 8);
					                    String Paird=cursor.getString(cursor.getColumnIndexOrThrow("PRICE"));


										out.println(Name+","+Ticket+","+Date+","+Paird);
										}
										
										
								}
								cursor.close();

								Intent sendIntent = new Intent(Intent.ACTION_SEND);
								sendIntent.setType("text/plain");

								sendIntent.putExtra( Intent.EXTRA_EMAIL,new String[]{SEmail});
								sendIntent.putExtra(Intent.EXTRA_SUBJECT,getResources().getString(R.string.rfr));
								sendIntent.putExtra(Intent.EXTRA_TEXT,getResources().getString(R.string.trr));
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
									sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(),"quarotra.restaurant.pos.fileProvider",pdfFile));
									startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.sending)));
								}else {
									sendIntent.putExtra(Intent.EXTRA_STREAM,Uri.fromFile(pdfFile));
									startActivity(Intent.createChooser(sendIntent,getResources().getString(R.string.sending)));
								}
								// Set once the share chooser has been started.
								result = true;
			} catch (Exception e) {
				// Any failure is shown to the user as a short toast with the exception message.
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
				result = true;
			} finally {
				// The writer is closed on every path once it was created, which flushes buffered
				// lines to the file.
				if (null != out)
					out.close();
			}
		}
		return result;
	}

	
	
	
}
