/*
 * Shows sales from the TABLES_NewSALES table of the local posystem database as a report over a
 * chosen date-time range, and can export that report to a PDF or CSV file offered through a share
 * chooser. onCreateView binds the views, loads the amount format, currency and shop settings, and
 * runs getRepports. Later actions each re-run one of the getRepports variants, which clear and
 * refill the shared mobiles list and the total label: picking a spinner mode, setting the range in
 * the shared date-time dialog, typing in the search box, tapping a row or pressing back. The
 * spinner position chooses one of three modes, and every query, label and export branches on it.
 * Doit and NoSelected record whether the summary or one row's product breakdown is showing.
 */
package quarotra.restaurant.pos;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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

/**
 * Fragment inflated from the bytables layout. Its state sits in fields that the listeners set and
 * the report methods read, so those methods expect onCreateView to have bound the views first.
 */
public class Table_Reports extends Fragment {
	private SQLiteDatabase mydb;
	private Button enddate, byaway, startstart, back, sendpdf;
	public EditText customers2;
	/**
	 * Range parts: dates1 and dates2 hold yyyyMMdd and times1 and times2 hold HHmm. They start as
	 * today 0000 and today 2359 and are joined into D1 and D2 before each query. dates and times
	 * hold the dashed date and colon time for the button labels, and both pickers share them.
	 */
	private String times = "", dates = "", times2 = "", dates2 = "", times1 = "",
			dates1 = "", AWAY = "0";
	private TextView textView6, textView2, textView1, adress;
	private Spinner spinner2;
	public int Cat_id = 0;
	private int sales;
	/**
	 * Records which range button opened the dialog. Start sets changed2 to 1 and changed1 to 0,
	 * and end sets the reverse. Each date listener acts only while its own flag is 0.
	 */
	private int changed1 = 0, changed2 = 0;
	private DecimalFormat formatter;
	/**
	 * DecimalFormat pattern for amounts. Settings replaces it with the KITCHENIP column of
	 * SETTINGS row 1. With this default, 12.5 formats as 12.50.
	 */
	private String money = "#0.00";
	private Double totals;
	private Dialog dialog;
	public Spinner sItems;
	private String filename = "";
	private String filepath = "PdfFiles";
	/**
	 * symbol is placed before amounts and symbolr after them. symbol() fills one of the two from
	 * SETTINGS and sets the other to empty.
	 */
	private String urls = "", symbol = "", symbolr = "", D1 = "", D2 = "";
	public ListView myListView;
	/**
	 * PDF header values. symbol() overwrites these defaults when SETTINGS row 1 exists.
	 */
	private String name = "Your Shop Name", adresse = "Your Adress",
			phone = "Your Phone Number", SEmail = "";
	private String hour = "", min = "", month = "", day = "";
	private static final String LOG_TAG = "GeneratePDF";
	/**
	 * Holds the file from whichever export ran last, PDF or CSV, and is also handed to the share
	 * intent.
	 */
	private File pdfFile;
	private BaseFont bfBold;
	/**
	 * When Doit is false, the search box watcher does not query, so writing a tapped row's name
	 * into the box leaves the breakdown in place. NoSelected is true while that breakdown is shown
	 * and decides what back does.
	 */
	private boolean Doit = true;
	private boolean NoSelected = false;
	private EditText customers ;

	/**
	 * Rows of the list currently shown. Each report method clears and refills it, and the adapters
	 * display it.
	 */
	ArrayList<Repport_Items> mobiles = new ArrayList<>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.bytables, container, false);
		mydb = getActivity().openOrCreateDatabase("posystem",
				getActivity().MODE_PRIVATE, null);
		// Settings must run before the formatter is built, because it replaces the money pattern
		// that the formatter takes.
		Settings();
		// US symbols keep the decimal separator a dot whatever the device locale is.
		formatter = new DecimalFormat(money, new DecimalFormatSymbols(
				Locale.US));
		startstart = (Button) myView.findViewById(R.id.button1);
		back = (Button) myView.findViewById(R.id.back);
		sendpdf = (Button) myView.findViewById(R.id.sendpdf);
		byaway = (Button) myView.findViewById(R.id.byaway);
		spinner2 = (Spinner) myView.findViewById(R.id.spinner2);
		myListView = (ListView) myView.findViewById(R.id.listView1);
		adress = (TextView) myView.findViewById(R.id.adress);
		textView6 = (TextView) myView.findViewById(R.id.totls);
		textView2 = (TextView) myView.findViewById(R.id.textView2);
		textView1 = (TextView) myView.findViewById(R.id.textView1);
		// customers and customers2 are found by the same id, so they are one EditText. The watcher
		// measures customers2 and reads customers.
		customers = (EditText) myView.findViewById(R.id.customers);
		customers2 = (EditText) myView.findViewById(R.id.customers);
		
		// sItems is the same Spinner as spinner2, and byFilter fills it through this reference.
		sItems = (Spinner) myView.findViewById(R.id.spinner2);
	
		enddate = (Button) myView.findViewById(R.id.button2);
		dialog = new Dialog(getActivity());
		// Only API 21 and 22 get the datetime_mode layout. Both layouts must contain timePicker1,
		// datePicker1 and setdate, since the handlers look those up.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
			this.dialog.setContentView(R.layout.datetime_mode);
		} else {
			this.dialog.setContentView(R.layout.datetime);
		}
		// Changing mode returns to the summary: it clears the drill-down flags, empties the box,
		// sets the hint for the mode and reloads.
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				NoSelected = false;
				Doit = true;
				customers.setText("");
				customers.setFocusableInTouchMode(true);
				// The hint tells what the box matches in each mode: position 2 takeaway, position
				// 1 the AWAY column, position 0 tables.
				if (spinner2.getSelectedItemPosition() == 2) {
					customers.setHint(getString(R.string.searphone));
				} else if (spinner2.getSelectedItemPosition() == 1) {
					customers.setHint(getString(R.string.rpbyfloor));
				} else {
					customers.setHint(getString(R.string.bytables));
				}
				getRepports();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US).format(new Date()); 
		final String date2 = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
				.format(Calendar.getInstance().getTime());
		// date2 feeds the button labels and date1 the yyyyMMdd range parts, so the first report
		// covers today from 00:00 to 23:59.
		final String date1 = new SimpleDateFormat("yyyyMMdd", Locale.US)
				.format(Calendar.getInstance().getTime());
		adress.setVisibility(View.GONE);
		startstart.setText(date2 + " 00:00");
		enddate.setText(date2 + " 23:59");
		dates1 = date1;
		times1 = "0000";
		dates2 = date1;
		times2 = "2359";
		dialog.setTitle(getResources().getString(R.string.datetime));
		// symbol, Email and byFilter run before the first getRepports, which reads the currency
		// fields and the spinner position that byFilter's adapter sets.
		symbol();
		Email();
		byFilter();
		getRepports();
		// setdate only closes the dialog; the picker listeners have already applied each change as
		// it was made.
		final Button button = (Button) this.dialog.findViewById(R.id.setdate);
		 button.setOnClickListener(new View.OnClickListener() 
	        {
	            public void onClick(View v) {
	            	dialog.dismiss();
	            }
	        });

		// The watcher fires on every edit, including the setText calls in the click handlers,
		// which is why those handlers set Doit first.
		customers.addTextChangedListener(new CurrencyTextWatcher());
		// Tapping a summary row opens the product breakdown for that row's name on that row's day.
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			RepportAdapter ItemsAdapter = new RepportAdapter(getActivity(),
					mobiles);

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long id) {
				// Marks the breakdown as showing and darkens back, which now returns to the
				// summary instead of leaving.
				NoSelected = true;
				back.setBackgroundColor(Color.parseColor("#101010"));
				// Doit goes false before setText so the watcher, fired by setText, does not run a
				// search on the name.
				Doit = false;
				customers.setText(mobiles.get(pos).getName());
				customers.setFocusable(false);
				// In summary rows Qty holds the yyyy-MM-dd day, and getRepports2 uses it as the
				// day filter.
				getRepports2(mobiles.get(pos).getName(), mobiles.get(pos)
						.getQty());
				adress.setVisibility(View.GONE);
			}
		});

		// Offers PDF or CSV. Both export the mode and range on screen, and the box text decides
		// between summary rows and per-product rows.
		sendpdf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder ab = new AlertDialog.Builder(getActivity());
				ab.setTitle(getResources().getString(R.string.export));
				ab.setMessage(getResources().getString(R.string.askexport));
				ab.setPositiveButton("PDF",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								generatePDF("");
								dialog.dismiss();
							}
						});
				ab.setNegativeButton("CSV",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								exportDatabase();
								dialog.dismiss();
							}
						});
				AlertDialog alertDialog = ab.create();
				alertDialog.show();
			}
		});
		// With no row selected, back opens the Tables activity. During a breakdown it returns to
		// the summary instead.
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In takeaway mode the address column header is made visible again before leaving
				// or reloading.
				if (spinner2.getSelectedItemPosition() == 2) {
					adress.setVisibility(View.VISIBLE);
				}
				if (NoSelected == false) {
					back.setBackgroundColor(Color.parseColor("#636363"));

					Intent intent = new Intent(getActivity(), Tables.class);
					startActivity(intent);
				} else {
					back.setBackgroundColor(Color.parseColor("#636363"));
					NoSelected = false;
					Doit = true;
					customers.setText("");
					customers.setFocusableInTouchMode(true);
					getRepports();
				}
			}
		});
		// Returns to the unfiltered summary for the current mode.
		byaway.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				NoSelected = false;
				back.setBackgroundColor(Color.parseColor("#636363"));
				Doit = true;
				customers.setText("");
				customers.setFocusableInTouchMode(true);
				getRepports();
			}
		});
		// The dialog is shared with the end button. Each click therefore reinstalls the picker
		// listeners and sets the flags that send the date listener's result to the start fields.
		startstart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.show();
				changed2 = 1;
				changed1 = 0;
				TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);
				tp.setIs24HourView(true);
				DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
				tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int h, int m) 
					{
					   // Pads to two digits. Hour 9 and minute 5 give times 09:05 and times1 0905,
					   // which keeps D1 twelve characters long.
					   if (view.getCurrentHour() < 10) {
							hour = "0";
						} else {
							hour = "";
						}
						if (view.getCurrentMinute() < 10) {
							min = "0";
						} else {
							min = "";
						}
					    times= hour + view.getCurrentHour()
							+ ":" + min+ view.getCurrentMinute();
						times1 = hour + view.getCurrentHour()
								 +  min+ view.getCurrentMinute();
						startstart.setText(dates + " " + times);
						getRepports();
					}
				});

				// init resets the picker to today and installs the listener, which fires only when
				// the user changes the date.
				final Calendar c = Calendar.getInstance();
				dp.init(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {
							public void onDateChanged(DatePicker view,
													  int year, int monthOfYear, int dayOfMonth) {

								// monthOfYear is zero-based. For index 2 and day 7 this yields
								// dates <year>-03-07 and dates1 <year>0307.
								if (dayOfMonth < 10) {
									day = "0";
								} else {
									day = "";
								}
								if ((monthOfYear + 1) < 10) {
									month = "0";
								} else {
									month = "";
								}
								// Acts only when the start button opened the dialog, since the end
								// button sets changed1 to 1.
								if (changed1 == 0) {
									dates = year + "-" + month+ (monthOfYear + 1) + "-" + day
											+ dayOfMonth;
									dates1 = year + month+ (monthOfYear + 1) + day
											+ dayOfMonth;
									if (times == null) {
										times = "00:00";
									}

									startstart.setText(dates + " "
											+ times);
									getRepports();
								}
							}
						});
			}
		});

		enddate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears padding left over from an earlier pick before the dialog opens.
				hour = "";
				min = "";
				dialog.show();
				changed1 = 1;
				changed2 = 0;
				TimePicker tp = (TimePicker) dialog.findViewById(R.id.timePicker1);
				tp.setIs24HourView(true);
				DatePicker dp = (DatePicker) dialog.findViewById(R.id.datePicker1);
				tp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
					@Override
					public void onTimeChanged(TimePicker view, int h, int m) {
						// Same padding as the start picker. times2 receives the HHmm form used in
						// D2.
						if (view.getCurrentHour() < 10) {
							hour = "0";
						} else {
							hour = "";
						}
						if (view.getCurrentMinute() < 10) {
							min = "0";
						} else {
							min = "";
						}
						times = hour + view.getCurrentHour()
								+ ":" +  min+ view.getCurrentMinute();
						times2 = hour + view.getCurrentHour()
								+ min+ view.getCurrentMinute();
						// The label takes its date from dates2, the end date the query uses; the
						// dates field is shared with the start button.
						enddate.setText(dates2.substring(0, 4) + "-" + dates2.substring(4, 6) + "-" + dates2.substring(6, 8) + " " + times);
						getRepports();
					}
				});

				final Calendar c = Calendar.getInstance();
				dp.init(c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH),
						new DatePicker.OnDateChangedListener() {
							public void onDateChanged(DatePicker view,
													  int year, int monthOfYear, int dayOfMonth) {

								if (dayOfMonth < 10) {
									day = "0";
								} else {
									day = "";
								}
								if ((monthOfYear + 1) < 10) {
									month = "0";
								} else {
									month = "";
								}
								// Acts only when the end button opened the dialog, since the start
								// button sets changed2 to 1.
								if (changed2 == 0) {
									dates = year + "-" + month
											+ (monthOfYear + 1) + "-" + day
											+ dayOfMonth;
									dates2 = year + month
											+ (monthOfYear + 1) + day
											+ dayOfMonth;
									if (times == null) {
										times = "23:59";
									}

									// The time part comes from times2, so a later date pick keeps
									// the end time already chosen. Initially 2359 is shown as
									// 23:59.
									enddate.setText(dates + " "
											+ times2.substring(0, 2) + ":" + times2.substring(2, 4));
									getRepports();
								}
							}
						});

			}
		});
		return myView;
	}

	/**
	 * Builds the summary list: one row per name per day in the range, with its summed PRICE, and
	 * shows the grand total.
	 */
	public void getRepports() {
		mobiles.clear();
		// DATENOW is read as text whose first eight characters are year, month and day. D1 and D2
		// follow that layout with HHmm appended, so the >= and <= tests compare strings character
		// by character. The default range today0000 to today2359 covers the whole day.
		D1 = dates1 + times1;
		D2 = dates2 + times2;
		Cursor c = null;
		// Takeaway mode keeps rows whose Away equals the takeaway string, grouped per TABLES value
		// per day. Every mode excludes TABLES '0'.
		if (spinner2.getSelectedItemPosition() == 2) {
			c = mydb.rawQuery("SELECT TABLES_NewSALES.TABLES AS TABLES,DATENOW,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE TABLES!='0' "
					+ "AND Away='"
					+ getResources().getString(R.string.takeaway)
					+ "' AND DATENOW  >= '"
					+ D1
					+ "' and DATENOW <= '"
					+ D2
					+ "'  GROUP By TABLES_NewSALES.TABLES,substr(TABLES_NewSALES.DATENOW,1,8) ORDER BY TABLES_NewSALES.DATENOW DESC",
					null);
		} else if (spinner2.getSelectedItemPosition() == 1) {
			// Mode 1 groups by the AWAY column and returns it under the alias TABLES, so the
			// row-reading code stays the same for every mode.
			c = mydb.rawQuery("SELECT TABLES_NewSALES.AWAY AS TABLES,DATENOW,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE TABLES!='0' "
					+ "AND AWAY!='"
					+ getResources().getString(R.string.takeaway)
					+ "' AND DATENOW  >= '"
					+ D1
					+ "' and DATENOW <= '"
					+ D2
					+ "'  GROUP By TABLES_NewSALES.AWAY,substr(TABLES_NewSALES.DATENOW,1,8) ORDER BY TABLES_NewSALES.DATENOW DESC",
					null);
		} else {
			// Mode 0 keeps non-takeaway rows, grouped per TABLES value per day.
			c = mydb.rawQuery("SELECT TABLES_NewSALES.TABLES AS TABLES,DATENOW,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  TABLES!='0' "
					+ "AND Away !='"
					+ getResources().getString(R.string.takeaway)
					+ "' AND DATENOW  >= '"
					+ D1
					+ "' and DATENOW <= '"
					+ D2
					+ "'  GROUP By TABLES_NewSALES.TABLES,substr(TABLES_NewSALES.DATENOW,1,8) ORDER BY TABLES_NewSALES.DATENOW DESC",
					null);
		}
		// sales counts the grouped rows and totals sums their PRICE for the total label.
		sales = 0;
		totals = 0.0;
		if (spinner2.getSelectedItemPosition() == 2) {
			textView1.setText(getResources().getString(R.string.cphone));
			textView2.setText(getResources().getString(R.string.rdates));
		} else if (spinner2.getSelectedItemPosition() == 1) {
			textView1.setText(getResources().getString(R.string.floors));
			textView2.setText(getResources().getString(R.string.rdates));
		} else {
			textView1.setText(getResources().getString(R.string.tablename));
			textView2.setText(getResources().getString(R.string.rdates));
		}
		// An empty result clears the adapter and shows a zero total in the currency layout.
		if (c.moveToFirst()) {
			do {
				sales = sales + 1;
				Double be = c.getDouble(c.getColumnIndexOrThrow("PRICE"));
				totals = totals + be;
				Repport_Items Repport_Items = new Repport_Items();
				Repport_Items.setName(c.getString(c.getColumnIndexOrThrow("TABLES")));
				// The day shown is rebuilt from DATENOW's first eight characters as yyyy-MM-dd.
				// getRepports2 later strips the dashes again.
				Repport_Items.setQty(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
						+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8));
				Repport_Items.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				Repport_Items.setCurrancy(symbol);
				Repport_Items.setCurrancyR(symbolr);
				Repport_Items.setMoney(money);
				// Takeaway rows get the customer address found by passing the TABLES value to
				// Delivery, and they use AwayAdapter. The other modes use RepportAdapter and hide
				// the address header.
				if (spinner2.getSelectedItemPosition() == 2) {
					adress.setVisibility(View.VISIBLE);
					Repport_Items.setAdress(Delivery(c.getString(c.getColumnIndexOrThrow("TABLES"))));
					mobiles.add(Repport_Items);
					// An adapter over mobiles is set on each pass, so after the last row the list
					// shows every row.
					AwayAdapter RepportAdapter = new AwayAdapter(getActivity(), mobiles);
					myListView.setAdapter(RepportAdapter);
				} else {
					adress.setVisibility(View.GONE);
					mobiles.add(Repport_Items);
					RepportAdapter RepportAdapter = new RepportAdapter(getActivity(), mobiles);
					myListView.setAdapter(RepportAdapter);
				}
			} while (c.moveToNext());
			// Example: with symbol $ on the left and rows of 10 and 5.5, the label reads $ 15.50
			// followed by a trailing space.
			textView6.setText(symbol + " " + formatter.format(totals) + " "+ symbolr);
		} else {
			myListView.setAdapter(null);
			textView6.setText(symbol + " " + formatter.format(0.00) + " "+ symbolr);
		}
		c.close();
	}

	/**
	 * Search version of getRepports, run by the watcher. It groups the same way and adds a LIKE
	 * match of the typed text against TABLES, or against AWAY in mode 1. The keyword is bound
	 * inside % signs, so 12 matches 12, 112 or A12.
	 */
	public void getRepports4(String keyword) {
		mobiles.clear();
		D1 = dates1 + times1;
		D2 = dates2 + times2;
		Cursor c = null;
		// Takeaway results are sorted by name, then newest first; the other modes sort by TABLES
		// descending.
		if (spinner2.getSelectedItemPosition() == 2) {
			c = mydb.rawQuery("SELECT TABLES_NewSALES.TABLES AS TABLES,DATENOW,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  TABLES !='0' AND "
					+ " Away='" + getResources().getString(R.string.takeaway) + "' AND DATENOW  >= '" + D1
							+ "' and DATENOW <= '" + D2
							+ "'  AND TABLES_NewSALES.TABLES LIKE ?"
							+ " GROUP By TABLES_NewSALES.TABLES,substr(TABLES_NewSALES.DATENOW,1,8) ORDER BY TABLES_NewSALES.TABLES,TABLES_NewSALES.DATENOW DESC",
					new String[] { "%" + keyword + "%" });
		} else if (spinner2.getSelectedItemPosition() == 1) {
			c = mydb.rawQuery("SELECT TABLES_NewSALES.AWAY AS TABLES,DATENOW,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  TABLES !='0' AND "
					+ " Away !='"
							+ getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "'  AND TABLES_NewSALES.AWAY LIKE ?"
							+ " GROUP By TABLES_NewSALES.AWAY,substr(TABLES_NewSALES.DATENOW,1,8) ORDER BY TABLES_NewSALES.TABLES DESC",
					new String[] { "%" + keyword + "%" });
		} else {
			c = mydb.rawQuery("SELECT TABLES_NewSALES.TABLES AS TABLES,DATENOW,SUM(TABLES_NewSALES.PRICE) AS PRICE FROM TABLES_NewSALES WHERE  TABLES !='0' AND "
							+ " Away !='"
							+ getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "'  AND TABLES_NewSALES.TABLES LIKE ?"
							+ " GROUP By TABLES_NewSALES.TABLES,substr(TABLES_NewSALES.DATENOW,1,8) ORDER BY TABLES_NewSALES.TABLES DESC",
					new String[] { "%" + keyword + "%" });
		}
		sales = 0;
		totals = 0.0;
		if (spinner2.getSelectedItemPosition() == 2) {
			textView1.setText(getResources().getString(R.string.cphone));
		} else if (spinner2.getSelectedItemPosition() == 1) {
			textView1.setText(getResources().getString(R.string.floors));
		} else {
			textView1.setText(getResources().getString(R.string.tablename));
		}
		textView2.setText(getResources().getString(R.string.rdates));
		// Unlike getRepports, every mode here uses RepportAdapter and leaves the address header as
		// it is.
		if (c.moveToFirst()) {
			do {
				sales = sales + 1;
				Double be = c.getDouble(c.getColumnIndexOrThrow("PRICE"));
				totals = totals + be;
				Repport_Items Repport_Items = new Repport_Items();
				Repport_Items.setName(c.getString(c.getColumnIndexOrThrow("TABLES")));
				Repport_Items.setQty(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4) + "-"
								+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6) + "-"
								+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8));
				Repport_Items.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				Repport_Items.setCurrancy(symbol);
				Repport_Items.setCurrancyR(symbolr);
				Repport_Items.setMoney(money);
				mobiles.add(Repport_Items);
				RepportAdapter RepportAdapter = new RepportAdapter(getActivity(), mobiles);
				myListView.setAdapter(RepportAdapter);
			} while (c.moveToNext());
			textView6.setText(symbol + " " + formatter.format(totals) + " "+ symbolr);
		} else {
			myListView.setAdapter(null);
			textView6.setText(symbol + " " + formatter.format(0.00) + " "+ symbolr);
		}
		c.close();
	}

	/**
	 * Writes the current report to <today>_Table-Report.pdf in the app's PdfFiles external
	 * directory, then opens a share chooser addressed to SEmail.
	 */
	private void generatePDF(String categoryName) {
		// The file path is set only when storage is mounted and writable; otherwise a log line is
		// written.
		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
			String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US).format(new Date());
			filename = currentDateTimeString + "_Table-Report.pdf";
			pdfFile = new File(getActivity().getExternalFilesDir(filepath),
					filename);
		} else {
			Log.v(LOG_TAG,
					"External Storage not available or you don't have permission to write");
		}
		// A default Document is A4 with 36-point margins, and the absolute coordinates used here
		// sit on that page.
		Document document = new Document();
		try {
			PdfWriter writer = PdfWriter.getInstance(document,
					new FileOutputStream(pdfFile));
			document.open();
			PdfContentByte canvas = writer.getDirectContent();
			// Fonts must be loaded before the headings, which draw with bfBold.
			initializeFonts();
			D1 = dates1 + times1;
			D2 = dates2 + times2;
			// Header lines step down 15 points from y 780. The shop name is drawn at 14 points,
			// then the address, phone, a blank line and the range at 8 points. Commas in the
			// button labels become dots.
			createHeadings2(canvas, 25, 780, name);
			createHeadings(canvas, 25, 765,getResources().getString(R.string.adresse) + adresse);
			createHeadings(canvas, 25, 750, getResources().getString(R.string.phone) + phone);
			createHeadings(canvas, 25, 735, " ");
			createHeadings(canvas, 25, 720, getResources().getString(R.string.from) + " : "+ startstart.getText().toString().replace(",", ".")
							+ "      " + getResources().getString(R.string.to) + " : "
							+ enddate.getText().toString().replace(",", "."));
			// The report title is drawn at y 680 and chosen by mode.
			if (spinner2.getSelectedItemPosition() == 1) {
				createHeadings2(canvas, 25, 680, getResources().getString(R.string.byfloor));
			} else if (spinner2.getSelectedItemPosition() == 2) {
				createHeadings2(canvas, 25, 680,getResources().getString(R.string.bytakeaway));
			} else {
				createHeadings2(canvas, 25, 680, getResources().getString(R.string.sbt));
			}
			// Three equal columns spread over 500 points.
			float[] columnWidths = new float[] { 5f, 5f, 5f };
			PdfPTable table = new PdfPTable(columnWidths);
			// A total width must be set before getRowHeight and writeSelectedRows can lay out
			// rows.
			table.setTotalWidth(500);
			PdfPCell cell;
			// With an empty search box the report is the per-name summary. With text in the box it
			// lists the products of the name typed there, so the columns become item and quantity.
			if (spinner2.getSelectedItemPosition() == 2) {
				if (customers.getText().toString().length() == 0) {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.cphone)));
				} else {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.ritems)));
				}
			} else if (spinner2.getSelectedItemPosition() == 1) {
				if (customers.getText().toString().length() == 0) {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.floors)));
				} else {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.ritems)));
				}
			} else {
				if (customers.getText().toString().length() == 0) {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.tablename2)));
				} else {
					cell = new PdfPCell(new Phrase(getResources().getString(R.string.ritems)));
				}
			}
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
			PdfPCell cell2;
			// Only takeaway summaries have a date column; the other summaries leave the middle
			// column blank.
			if (spinner2.getSelectedItemPosition() == 2) {
				if (customers.getText().toString().length() == 0) {
					cell2 = new PdfPCell(new Phrase(getResources().getString(R.string.datess)));
				} else {
					cell2 = new PdfPCell(new Phrase(getResources().getString(R.string.qty)));
				}
			} else {
				if (customers.getText().toString().length() == 0) {
					cell2 = new PdfPCell(new Phrase(""));
				} else {
					cell2 = new PdfPCell(new Phrase(getResources().getString(R.string.qty)));
				}
			}
			cell2.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell2);
			// The amount header names symbol, which is empty when the currency sits on the right.
			PdfPCell cell3 = new PdfPCell(new Phrase(getResources().getString(R.string.ramount) + "(" + symbol + ")"));
			cell3.setHorizontalAlignment(Element.ALIGN_CENTER);
			cell3.setFixedHeight(30);
			table.addCell(cell3);
			// Row 0 is the header, which the paging loop repeats on each new page.
			table.setHeaderRows(1);
			DecimalFormat formatter = new DecimalFormat(money,
					new DecimalFormatSymbols(Locale.US));
			DecimalFormat formatter2 = new DecimalFormat(money,
					new DecimalFormatSymbols(Locale.US));
			// The queries follow the header choice. Summary rows here are not grouped per day as
			// on screen: takeaway groups by TABLES and the full DATENOW, and the other modes group
			// by name only.
			Cursor c;
			if (spinner2.getSelectedItemPosition() == 2) {
				if (customers.getText().toString().length() == 0) {
					c = mydb.rawQuery("SELECT  DATENOW,TABLES_NewSALES.TABLES AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away='"
									+ getResources().getString(R.string.takeaway)
									+ "' AND DATENOW  >= '"
									+ D1
									+ "' and DATENOW <= '"
									+ D2
									+ "'  GROUP By TABLES_NewSALES.TABLES,TABLES_NewSALES.DATENOW ORDER BY TABLES_NewSALES.TABLES,TABLES_NewSALES.DATENOW DESC",
							null);
				} else {
					// Per-product rows for the typed name, matched exactly against TABLES, with
					// PRICE and QTY summed per product.
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away =='"
							+ getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "' AND TABLES_NewSALES.TABLES=? GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
							new String[] { customers.getText().toString() });
				}
			} else if (spinner2.getSelectedItemPosition() == 1) {
				if (customers.getText().toString().length() == 0) {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.AWAY AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND AWAY!='"
							+getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "'  GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.AWAY DESC", null);
				} else {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away !='"
							+ getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "' AND TABLES_NewSALES.TABLES=? GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
							new String[] { customers.getText().toString() });
				}
			} else {
				if (customers.getText().toString().length() == 0) {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.TABLES AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND AWAY!='"
							+ getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "'  GROUP By TABLES_NewSALES.TABLES ORDER BY TABLES_NewSALES.TABLES DESC", null);
				} else {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away !='"
									+ getResources().getString(R.string.takeaway)
									+ "' AND DATENOW  >= '"
									+ D1
									+ "' and DATENOW <= '"
									+ D2
									+ "' AND TABLES_NewSALES.TABLES=?"
									+ " GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
							new String[] { customers.getText().toString() });
				}
			}

			// Running sum of the PRICE values written, used for the totals row.
			double pdfTotal = 0;
			if (c.moveToFirst()) {
				do {
					// The leading space keeps the text off the cell border.
					PdfPCell cellr1 = new PdfPCell(new Phrase(" "+c.getString(c.getColumnIndexOrThrow("TABLES"))));
					cellr1.setHorizontalAlignment(Element.ALIGN_LEFT);
					PdfPCell cellr2;
					if (spinner2.getSelectedItemPosition() == 2) {
						if (customers.getText().toString().length() == 0) {
							// Takeaway summary cells show DATENOW's first eight characters as
							// yyyy-MM-dd. Per-product cells show QTY as a double, so 2 prints as
							// 2.0.
							cellr2 = new PdfPCell(new Phrase(c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4)+ "-"
									+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6)
									+ "-" + c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8)));
						} else {
							cellr2 = new PdfPCell(new Phrase(""+c.getDouble(c.getColumnIndexOrThrow("QTY"))));
						}
					} else {
						if (customers.getText().toString().length() == 0) {
							cellr2 = new PdfPCell(new Phrase(" "));
						} else {
							cellr2 = new PdfPCell(new Phrase(""+ c.getDouble(c.getColumnIndexOrThrow("QTY"))));
						}
					}
					cellr2.setHorizontalAlignment(Element.ALIGN_LEFT);
					// formatter2 uses the same pattern as formatter, and the trailing space keeps
					// right-aligned amounts off the border.
					PdfPCell cellr3 = new PdfPCell(new Phrase(formatter2.format(c.getDouble(c.getColumnIndexOrThrow("PRICE")))+ " "));
					pdfTotal += c.getDouble(c.getColumnIndexOrThrow("PRICE"));
					cellr3.setHorizontalAlignment(Element.ALIGN_RIGHT);
					cellr1.setFixedHeight(25);
					cellr2.setFixedHeight(25);
					cellr3.setFixedHeight(25);
					cellr1.setPaddingLeft(15);
					cellr2.setPaddingLeft(15);
					cellr3.setPaddingRight(15);
					table.addCell(cellr1);
					table.addCell(cellr2);
					table.addCell(cellr3);
					// After the last row the loop appends one borderless totals row, made of two
					// empty cells and the total, then breaks. An empty cursor skips both the loop
					// and the totals row. Rows of 10 and 5.5 give pdfTotal 15.5, printed as 15.50
					// with the currency symbol.
					if (!c.moveToNext()) {
						PdfPCell cellte = new PdfPCell(new Phrase("",
								FontFactory.getFont(FontFactory.HELVETICA, 18)));
						cellte.setHorizontalAlignment(Element.ALIGN_LEFT);
						cellte.setFixedHeight(40);
						cellte.setBorder(0);
						PdfPCell cellte2 = new PdfPCell(
								new Phrase("",
										FontFactory
												.getFont(
														FontFactory.HELVETICA,
														18)));
						cellte2.setHorizontalAlignment(Element.ALIGN_RIGHT);
						cellte2.setFixedHeight(40);
						cellte2.setBorder(0);
						// The total is the sum of the rows written by this query.
						PdfPCell cellte3 = new PdfPCell(
								new Phrase(getResources().getString(R.string.totals)+ (symbol + " " + formatter.format(pdfTotal) + " "+ symbolr).replace(",", "."),
										FontFactory
												.getFont(
														FontFactory.HELVETICA,
														18)));
						cellte3.setHorizontalAlignment(Element.ALIGN_LEFT);
						cellte.setFixedHeight(40);
						cellte3.setFixedHeight(40);
						cellte3.setBorder(0);
						cellte3.setBorder(0);
						cellte2.setPaddingRight(5);
						cellte3.setPaddingLeft(10);
						cellte3.setPaddingTop(15);
						cellte2.setPaddingTop(15);
						cellte.setBorder(0);
						table.addCell(cellte);
						table.addCell(cellte2);
						table.addCell(cellte3);
						break;
					}
				} while (true);
			}
			c.close();
			// The table is drawn at an absolute position with writeSelectedRows. Rows that would
			// pass the bottom margin continue on a new page, below a repeated header row.
			float y = 650;
			for (int row = 0; row < table.size(); row++) {
				if (row > 0 && y - table.getRowHeight(row) < document.bottomMargin()) {
					document.newPage();
					y = document.getPageSize().getHeight() - document.topMargin();
					y = table.writeSelectedRows(0, 1, document.leftMargin(), y,
							writer.getDirectContent());
				}
				y = table.writeSelectedRows(row, row + 1, document.leftMargin(), y,
						writer.getDirectContent());
			}
			// The document is closed before sharing so the file on disk is complete.
			document.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SEmail });
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
			// From API 24 a file Uri cannot be shared, so the file goes through the FileProvider
			// with read permission granted. Older versions pass a plain file Uri.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "quarotra.restaurant.pos.fileProvider", pdfFile));
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
			} else {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Draws one line of 8-point bold text at absolute (x, y). The text is trimmed, so the
	 * blank-line call draws nothing.
	 */
	private void createHeadings(PdfContentByte cb, float x, float y, String text) {
		cb.beginText();
		cb.setFontAndSize(bfBold, 8);
		cb.setTextMatrix(x,y);
		cb.showText(text.trim());
		cb.endText();
	}

	/**
	 * Works like createHeadings at 14 points, and is used for the shop name and the report title.
	 */
	private void createHeadings2(PdfContentByte cb, float x, float y, String text) {
		cb.beginText();
		cb.setFontAndSize(bfBold, 14);
		cb.setTextMatrix(x,y);
		cb.showText(text.trim());
		cb.endText();

	}

	/**
	 * True only when the state is MEDIA_MOUNTED_READ_ONLY.
	 */
	private static boolean isExternalStorageReadOnly() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * True only when the state is MEDIA_MOUNTED, meaning readable and writable.
	 */
	private static boolean isExternalStorageAvailable() {
		String extStorageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
			return true;
		}
		return false;
	}

	/**
	 * Uses the built-in Helvetica Bold with CP1252, not embedded. On failure the stack trace is
	 * printed and bfBold keeps its previous value.
	 */
	private void initializeFonts() {
		try {
			bfBold = BaseFont.createFont(BaseFont.HELVETICA_BOLD,
					BaseFont.CP1252, BaseFont.NOT_EMBEDDED);
		} catch (DocumentException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Product breakdown for one name on one day. It keeps rows in the range whose first eight
	 * DATENOW characters equal the date with dashes removed, and whose TABLES value (AWAY in mode
	 * 1) equals name, summed per product. SQLite's substr(DATENOW,0,9) yields the first eight
	 * characters, because position 0 lies before the first character.
	 */
	public void getRepports2(String name, String date) {
		mobiles.clear();
		D1 = dates1 + times1;
		D2 = dates2 + times2;
		Cursor c = null;
		if (spinner2.getSelectedItemPosition() == 2) {
			c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS PRODUCT,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away='"
					+ getResources().getString(R.string.takeaway)
					+ "' AND DATENOW  >= '"
					+ D1
					+ "' and DATENOW <= '"
					+ D2
					+ "' AND substr(DATENOW,0,9) = ? AND TABLES_NewSALES.TABLES=? GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
					new String[] { date.replace("-", ""), String.valueOf(name) });
		} else if (spinner2.getSelectedItemPosition() == 1) {
			c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS PRODUCT,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away !='"
								+ getResources().getString(R.string.takeaway)
								+ "' AND DATENOW  >= '"
								+ D1
								+ "' and DATENOW <= '"
								+ D2
								+ "'   AND substr(DATENOW,0,9) = ? AND TABLES_NewSALES.AWAY=? GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
					new String[] { date.replace("-", ""), String.valueOf(name) });
		} else {
			c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS PRODUCT,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away !='"
									+ (getResources().getString(R.string.takeaway))
									+ "' AND DATENOW  >= '"
									+ D1
									+ "' and DATENOW <= '"
									+ D2
									+ "'   AND substr(DATENOW,0,9) = ? AND TABLES_NewSALES.TABLES=? GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
					new String[] { date.replace("-", ""), String.valueOf(name) });
		}
		sales = 0;
		totals = 0.0;
		// Column headers switch to product and quantity, and QTY is shown as the summed value's
		// text.
		textView1.setText(getResources().getString(R.string.products));
		textView2.setText(getResources().getString(R.string.qtyy));
		if (c.moveToFirst()) {
			do {
				sales = sales + 1;
				Double be = c.getDouble(c.getColumnIndexOrThrow("PRICE"));
				totals = totals + be;
				Repport_Items Repport_Items = new Repport_Items();
				Repport_Items.setName(c.getString(c.getColumnIndexOrThrow("PRODUCT")));
				Repport_Items.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
				Repport_Items.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				Repport_Items.setCurrancy(symbol);
				Repport_Items.setCurrancyR(symbolr);
				Repport_Items.setMoney(money);
				mobiles.add(Repport_Items);
				RepportAdapter RepportAdapter = new RepportAdapter(getActivity(), mobiles);
				myListView.setAdapter(RepportAdapter);
			} while (c.moveToNext());
			textView6.setText(symbol + " " + formatter.format(totals) + " "+ symbolr);
		} else {
			myListView.setAdapter(null);
			textView6.setText(symbol + " " + formatter.format(0.00) + " "+ symbolr);
		}
		c.close();
	}

	/**
	 * Takeaway totals per TABLES value over the range, with QTY summed, shown under the product
	 * and quantity headers.
	 */
	public void getRepports3() {
		mobiles.clear();
		D1 = dates1 + times1;
		D2 = dates2 + times2;
		Cursor c = mydb.rawQuery("SELECT  TABLES_NewSALES.TABLES AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND AWAY='"
						+ getResources().getString(R.string.takeaway)
						+ "' AND DATENOW  >= '"
						+ D1
						+ "' and DATENOW <= '"
						+ D2
						+ "'  GROUP By TABLES_NewSALES.TABLES ORDER BY TABLES_NewSALES.TABLES DESC", null);
		sales = 0;
		totals = 0.0;
		textView1.setText(getResources().getString(R.string.products));
		textView2.setText(getResources().getString(R.string.qtyy));
		if (c.moveToFirst()) {
			do {
				sales = sales + 1;
				Double be = c.getDouble(c.getColumnIndexOrThrow("PRICE"));
				totals = totals + be;
				Repport_Items Repport_Items = new Repport_Items();
				Repport_Items.setName(c.getString(c.getColumnIndexOrThrow("TABLES")));
				Repport_Items.setQty(c.getString(c.getColumnIndexOrThrow("QTY")));
				Repport_Items.setPrice(c.getDouble(c.getColumnIndexOrThrow("PRICE")));
				Repport_Items.setCurrancy(symbol);
				Repport_Items.setCurrancyR(symbolr);
				Repport_Items.setMoney(money);
				mobiles.add(Repport_Items);
				RepportAdapter RepportAdapter = new RepportAdapter(getActivity(), mobiles);
				myListView.setAdapter(RepportAdapter);
			} while (c.moveToNext());
			textView6.setText(symbol + " " + formatter.format(totals) + " "+ symbolr);
		} else {
			myListView.setAdapter(null);
			textView6.setText(symbol + " " + formatter.format(0.00) + " "+ symbolr);
		}
		c.close();
	}

	/**
	 * Reads the first CURANCYPOS row. A value of 1, compared ignoring case, gives right; any other
	 * value, or no row, gives left.
	 */
	public String GetCUrrencyPosition() {
		String pos = "";
		Cursor c = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
		if (c.moveToFirst()) {
			do {
				if (c.getString(c.getColumnIndexOrThrow("CURANCYPOS"))
						.equalsIgnoreCase("1")) {
					pos = "right";
				} else {
					pos = "left";
				}
			} while (c.moveToNext());
		} else {
			pos = "left";
		}
		return pos;
	}

	/**
	 * Loads the currency and the shop header fields from SETTINGS row 1, and the position query
	 * runs once for each row read. With symbol $ in position left, symbol becomes $ and symbolr
	 * becomes empty.
	 */
	public void symbol() {
		Cursor S = mydb.rawQuery("SELECT * FROM SETTINGS  WHERE id='1' ", null);
		if (S.moveToFirst()) {
			do {
				if (GetCUrrencyPosition().equalsIgnoreCase("right")) {
					symbolr = S.getString(S.getColumnIndexOrThrow("SYMBOL"));
					symbol = "";
				} else {
					symbol = S.getString(S.getColumnIndexOrThrow("SYMBOL"));
					symbolr = "";
				}
				name = S.getString(S.getColumnIndexOrThrow("NAME"));
				adresse = S.getString(S.getColumnIndexOrThrow("ADRESSE"));
				phone = S.getString(S.getColumnIndexOrThrow("PHONE"));
			} while (S.moveToNext());
		}
		S.close();
	}

	/**
	 * EMAIL comes from the shop's row (id 1). SEmail stays "" when that row is missing.
	 */
	public void Email() {
		Cursor S = mydb.rawQuery("SELECT * FROM SETTINGAPP WHERE id='1' ", null);
		if (S.moveToFirst()) {
			do {
				// When several rows match, the last one read supplies the address.
				SEmail = S.getString(S.getColumnIndexOrThrow("EMAIL"));
			} while (S.moveToNext());
		}
		S.close();
	}

	/**
	 * Reads SETTINGS row 1 and takes its KITCHENIP column as the amount pattern. With no row,
	 * money keeps #0.00.
	 */
	public void Settings() {
		Cursor S = mydb.rawQuery("SELECT * FROM SETTINGS WHERE id='1' ", null);
		if (S.moveToFirst()) {
			do {
				money = S.getString(S.getColumnIndexOrThrow("KITCHENIP"));
			} while (S.moveToNext());
		}
		S.close();
	}

	/**
	 * Returns the ADRESSO of the first CUSTOMER whose TELD equals the argument, or empty when none
	 * matches. Takeaway rows pass their TABLES value here.
	 */
	public String Delivery(String telephone) {
		String adress = "";
		Cursor S = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =? LIMIT 1 ", new String[] { String.valueOf(telephone) });
		if (S.moveToFirst()) {
			do {
				adress = S.getString(S.getColumnIndexOrThrow("ADRESSO"));
			} while (S.moveToNext());
		}
		S.close();
		return adress;
	}

	/**
	 * Returns the NAME of the first CUSTOMER with that TELD, or empty when none matches.
	 */
	public String DelivName(String telephone) {
		String name = "";
		Cursor S = mydb.rawQuery("SELECT * FROM CUSTOMER WHERE TELD =? LIMIT 1 ", new String[] { String.valueOf(telephone) });
		if (S.moveToFirst()) {
			do {
				name = S.getString(S.getColumnIndexOrThrow("NAME"));
			} while (S.moveToNext());
		}
		S.close();
		return name;
	}

	/**
	 * Writes the current report as <today>_Table-Report.csv in the PdfFiles directory and shares
	 * it the same way as the PDF. Returns false only when storage is not mounted; errors after
	 * that show a toast and still return true.
	 */
	public boolean exportDatabase() {
		PrintWriter printWriter = null;
		if (isExternalStorageAvailable() && !isExternalStorageReadOnly()) {
			String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US).format(new Date());
			filename = currentDateTimeString + "_Table-Report.csv";
			pdfFile = new File(getActivity().getExternalFilesDir(filepath),
					filename);
		} else {
			Log.v(LOG_TAG,
					"External Storage not available or you don't have permission to write");
		}
		// The state is checked again so the method can return false; the earlier check only logs.
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
		} else {
			return false;
		}

		try {
			// FileWriter creates the file or truncates an existing one.
			printWriter = new PrintWriter(new FileWriter(pdfFile));
			D1 = dates1 + times1;
			D2 = dates2 + times2;
			DecimalFormat formatter = new DecimalFormat(money,
					new DecimalFormatSymbols(Locale.US));
			DecimalFormat formatter2 = new DecimalFormat(money,
					new DecimalFormatSymbols(Locale.US));
			Cursor c;
			// The mode and box branching and the queries match generatePDF, so the CSV and the PDF
			// hold the same rows.
			if (spinner2.getSelectedItemPosition() == 2) {
				if (customers.getText().toString().length() == 0) {
					c = mydb.rawQuery("SELECT  DATENOW,TABLES_NewSALES.TABLES AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away='"
									+ getResources().getString(R.string.takeaway)
									+ "' AND DATENOW  >= '"
									+ D1
									+ "' and DATENOW <= '"
									+ D2
									+ "'  GROUP By TABLES_NewSALES.TABLES,TABLES_NewSALES.DATENOW ORDER BY TABLES_NewSALES.TABLES,TABLES_NewSALES.DATENOW DESC",
							null);
				} else {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away =='"
							+ getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "' AND TABLES_NewSALES.TABLES=? GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
							new String[] { customers.getText().toString() });
				}
			} else if (spinner2.getSelectedItemPosition() == 1) {
				if (customers.getText().toString().length() == 0) {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.AWAY AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND AWAY!='"
							+ getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "'  GROUP By TABLES_NewSALES.AWAY ORDER BY TABLES_NewSALES.AWAY DESC", null);
				} else {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away !='" 
							+ getResources().getString(R.string.takeaway)
							+ "' AND DATENOW  >= '"
							+ D1
							+ "' and DATENOW <= '"
							+ D2
							+ "' AND TABLES_NewSALES.TABLES=? GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
							new String[] { customers.getText().toString() });
				}
			} else {
				if (customers.getText().toString().length() == 0) {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.TABLES AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND AWAY!='"
									+ getResources().getString(R.string.takeaway)
									+ "' AND DATENOW  >= '"
									+ D1
									+ "' and DATENOW <= '"
									+ D2
									+ "'  GROUP By TABLES_NewSALES.TABLES ORDER BY TABLES_NewSALES.TABLES DESC", null);
				} else {
					c = mydb.rawQuery("SELECT  TABLES_NewSALES.PRODUCT AS TABLES,SUM(TABLES_NewSALES.PRICE) AS PRICE ,SUM(TABLES_NewSALES.QTY) AS QTY FROM TABLES_NewSALES WHERE TABLES !='0' AND Away !='"
									+ getResources().getString(R.string.takeaway)
									+ "' AND DATENOW  >= '"
									+ D1
									+ "' and DATENOW <= '"
									+ D2
									+ "' AND TABLES_NewSALES.TABLES=?"
									+ " GROUP By TABLES_NewSALES.PRODUCT ORDER BY TABLES_NewSALES.PRODUCT DESC",
							new String[] { customers.getText().toString() });
				}
			}
			String currentDateTimeString = new SimpleDateFormat("yyyy-MM-dd",
					Locale.US).format(Calendar.getInstance().getTime());

			String fl1;
			String fl2;
			String fl3;
			// Header labels follow the PDF, except that the table summary uses tablename and the
			// quantity column uses rqty.
			if (spinner2.getSelectedItemPosition() == 2) {
				if (customers.getText().toString().length() == 0) {
					fl1=getResources().getString(R.string.cphone);
				} else {
					fl1=getResources().getString(R.string.ritems);
				}
			} else if (spinner2.getSelectedItemPosition() == 1) {
				if (customers.getText().toString().length() == 0) {
					fl1=getResources().getString(R.string.floors);
				} else {
					fl1=getResources().getString(R.string.ritems);
				}
			} else {
				if (customers.getText().toString().length() == 0) {
					fl1=getResources().getString(R.string.tablename);
				} else {
					fl1=getResources().getString(R.string.ritems);
				}
			}

			if (spinner2.getSelectedItemPosition() == 2) {
				if (customers.getText().toString().length() == 0) {
					fl2=getResources().getString(R.string.datess);
				} else {
					fl2=getResources().getString(R.string.rqty);
				}
			} else {
				if (customers.getText().toString().length() == 0) {
					fl2="";
				} else {
					fl2=getResources().getString(R.string.rqty);
				}
			}

			// One header line of three comma-separated fields, and the amount field names the left
			// currency symbol.
			printWriter.println(fl1+","+fl2+","
					+ getResources().getString(R.string.ramount) + "(" + symbol	+ ")");

			// A new cursor starts before the first row, so moveToNext visits every row.
			while (c.moveToNext()) {
				if (spinner2.getSelectedItemPosition() == 2) {
					if (customers.getText().toString().length() == 0) {
						fl3=c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4)
                                +"-"
								+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6)
                                +"-"
								+c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8);
					} else {
						fl3=c.getString(c.getColumnIndexOrThrow("QTY"));
					}
				} else {
					if (customers.getText().toString().length() == 0) {
						fl3="";
					} else {
						fl3=c.getString(c.getColumnIndexOrThrow("QTY"));
					}
				}
				// Each line holds the name, the middle field and the amount formatted with the
				// money pattern. No totals line is written.
				printWriter.println((c.getString(c.getColumnIndexOrThrow("TABLES"))+","
						+ fl3+","
						+ formatter.format(c.getDouble(c.getColumnIndexOrThrow("PRICE")))));
			}
			c.close();
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { SEmail });
			intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rfr));
			intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.trr));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), "quarotra.restaurant.pos.fileProvider", pdfFile));
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
			} else {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(pdfFile));
				startActivity(Intent.createChooser(intent, getResources().getString(R.string.sending)));
			}
		} catch (Exception e) {
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT)
					.show();
		} finally {
			// The writer is closed on every path, including failures.
			if (printWriter != null)
				printWriter.close();
		}
		return true;
	}

	public void onBackPressed() {
	}

	/**
	 * Turns typing in the search box into a reload. Non-empty text runs getRepports4 unless a row
	 * is selected; empty text restores the summary.
	 */
	public class CurrencyTextWatcher implements TextWatcher {
		boolean mEditing = false;
		public CurrencyTextWatcher() {};
		public synchronized void afterTextChanged(Editable s) {
			// mEditing makes a nested call during a reload return without doing any work.
			if(!mEditing) {
				mEditing = true;
				try {
					if (customers2.length() > 0) {
						if (Doit != false) {
							AWAY = getResources().getString(R.string.takeaway);
							getRepports4(customers.getText().toString());
						}
					} else {
						getRepports();
					}
				} catch (Exception e) {
				}
				mEditing = false;
			}
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
	}
	/**
	 * The entries in this order define the positions that every mode check uses: 0 is bytables, 1
	 * is rpbyfloor and 2 is bytakeaway.
	 */
	public void byFilter() {
		List<String> list = new ArrayList<String>();
		list.add(getResources().getString(R.string.bytables));
		list.add(getResources().getString(R.string.rpbyfloor));
		list.add(getResources().getString(R.string.bytakeaway));
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, list);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_list_item_single_choice);
		sItems.setAdapter(dataAdapter);
	}
}
