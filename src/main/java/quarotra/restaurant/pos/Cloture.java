package quarotra.restaurant.pos;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.usb.UsbDevice;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.itextpdf.text.pdf.BaseFont;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

public class Cloture extends BaseActivity {
	Button mPrint,mDisc,mScan,cashin;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	private static final String LOG_TAG = "GeneratePDF";
	public String date_debut = "";
	public boolean Dtax = false;
	private boolean Dttax;
	public int RESULTBLT_PERMISSION = 52;
	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mBluetoothDevice;
	private BluetoothSocket mBluetoothSocket;
	private USBAdapter usba;
	private HashMap<String, UsbDevice> mDeviceList;
	private boolean IsPrinted = false,Is_Closed= false, Print_Products = true;
	private Iterator<UsbDevice>mDeviceIterator;
	private BaseFont bfBold;
	/**
	 * Standard Serial Port Profile UUID, used for the RFCOMM link to Bluetooth printers.
	 */
	private UUID applicationUUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	public Reset_Cloture cdd;
	private EditText enddate,sequence,startdate;
	protected static final String TAG = "TAG";
	 public int header = 48, Hshop = 24,PrinterWidth=80; private int sequences = 1;
	 private String symbol = "",symbolr = "",Pays = "",Shop ="";
	 private Double Total_sale = 0.00;
	 
	private File pdfFile;
    private String name ="Your Shop Name";
	private String adresse="Your Adress";
	private String phone="Your Phone Number";
	private String SEmail="";
	private String filename ="";
	private String filepath = "PdfFiles";
	private String filter="Payments";
	private int Status = 0;
	private Button print, print_cat, close, cashout,xuser,printsec;
	private SQLiteDatabase mydb;
	public ListView myListView;
	public TextView sales,subtotal,taxe,total_sales, total_cashs;
	private String Symbol = "",Currancy = "",Currancyr = "",
			money = "#0.00", subs = "",taxess="", totals = "";
	String BlueTable ="";
	private DecimalFormat formatter;
	private TypedArray navMenuIcons;
	private String[] navMenuTitles;
	// wifi printer
	private int barport = 9100;
	private String barip = "",User ="";
	private String SIGNS = "";
	String Users ="";


	private String cutter = "";

	private Double total_cash = 0.00,total_cashes = 0.00;
	double totalsale = 0,totalcash = 0;
	ArrayList<Paiement_Item> mobiles = new ArrayList<>();

	@SuppressLint("SdCardPath")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloture);
		setTitle(getResources().getString(R.string.closecash));
		mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
		SharedPreferences settings = getSharedPreferences("Menu",
				Context.MODE_PRIVATE);
		// A missing "cutter" setting falls back to the autcut string resource.
		cutter = settings.getString("cutter", null);
		if (cutter == null) {
			cutter = getResources().getString(R.string.autcut);
		}
		ActiveUsers();
		symbol();
		Email();
		SetUsers(User);
		// The navigation drawer depends on role: 1 admin items, 2 manager items, 3 waiter items,
		// anything else the admin set.
		if(roles() == 1){
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			set(navMenuTitles, navMenuIcons);
		}else if(roles() == 2){
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_manager);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_manager);
			set(navMenuTitles, navMenuIcons);
		}else if(roles() == 3){
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items_waiter);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons_waiter);
			set(navMenuTitles, navMenuIcons);
		}else{
			navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
			navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
			set(navMenuTitles, navMenuIcons);
		}
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);

		myListView = (ListView) findViewById(R.id.listView1);
		print = (Button) findViewById(R.id.print_cash);
		print_cat = (Button) findViewById(R.id.print_cat);
		close = (Button) findViewById(R.id.close_cash);
		xuser = (Button) findViewById(R.id.xuser);
		printsec = (Button) findViewById(R.id.printsec);
		cashout = (Button) findViewById(R.id.cashout);
		cashin = (Button) findViewById(R.id.cashin);
		sequence = (EditText) findViewById(R.id.editsequence);
		startdate = (EditText) findViewById(R.id.editstart_date);
		enddate = (EditText) findViewById(R.id.editend_date);
		sales = (TextView) findViewById(R.id.c_sales);
		subtotal = (TextView) findViewById(R.id.c_subtotal);
		taxe = (TextView) findViewById(R.id.c_taxe);
		total_sales = (TextView) findViewById(R.id.total_sales);
		total_cashs = (TextView) findViewById(R.id.total_cashs);
		Settings();
		printers();
		getCurrency();
		// GET LAST SEQUENCE NUMBER
		getSequence();
		// THE PRINTER WIDTH
		PrinterWidth();
		//App Shop Name
		GetShop();
		// Roles 1, 2 and any unknown role get both print buttons and close; role 3 has them
		// hidden.
		if (roles() == 1) {
			print.setEnabled(true);
			close.setEnabled(true);
			print_cat.setVisibility(View.VISIBLE);
			printsec.setVisibility(View.VISIBLE);
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
			close.setBackgroundColor(Color.parseColor("#636363"));
		} else if (roles() == 2) {
			print.setEnabled(true);
			close.setEnabled(true);
			print_cat.setVisibility(View.VISIBLE);
			printsec.setVisibility(View.VISIBLE);
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
			close.setBackgroundColor(Color.parseColor("#636363"));
		} else if (roles() == 3) {
			printsec.setVisibility(View.GONE);
			close.setVisibility(View.GONE);
			print.setVisibility(View.GONE);
			print_cat.setVisibility(View.GONE);
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
			close.setBackgroundColor(Color.parseColor("#636363"));
		} else {
			print.setEnabled(true);
			close.setEnabled(true);
			printsec.setVisibility(View.VISIBLE);
			print_cat.setVisibility(View.VISIBLE);
			print.setBackgroundColor(Color.parseColor("#44a7d4"));
			close.setBackgroundColor(Color.parseColor("#636363"));
		}
		// CanClose of 1 shows close again even for role 3, which hid it just above.
		if (CanClose() == 1) {
			close.setVisibility(View.VISIBLE);
			close.setBackgroundColor(Color.parseColor("#636363"));
		}
		// CHECK THE DEFAULT PRINTER TYPE //
		// a colon in the printer address marks a Bluetooth MAC address
		if(hexChecker(':',barip) == true) {
			//get instance of BluetoothAdapter
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
				if (ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
					ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, RESULTBLT_PERMISSION);
				} else {
					// The adapter is only fetched here when the permission is already granted or
					// on older versions.
					mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
					// If Bluetooth is off, the user is asked to switch it on; the result comes
					// back with REQUEST_ENABLE_BT.
					if (!mBluetoothAdapter.isEnabled()) {
						Intent enableBluetoothIntent = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
					}
				}
			}else{
				mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				if (!mBluetoothAdapter.isEnabled()) {
					Intent enableBluetoothIntent = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
				}
			}
		}
		setTitle(getResources().getString(R.string.closecash));
		// The screen starts with sales, totals and payments of the current sequence loaded by
		// getSequence.
		sales.setText("" + getSales(sequences));
		getTotals(sequences);
		Paiement(sequences);
		xuser.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Role 3 prints its own user report at once; other roles first pick a waiter in
				// the Waiter dialog.
				if (roles() == 3) {
					if(hexChecker(':',barip) == true) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
							// Without the permission only an alert is shown and nothing is
							// printed.
							if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
								alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Cloture.this);
							}else {
								if (!mBluetoothAdapter.isEnabled()) {
									Intent enableBluetoothIntent = new Intent(
											BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
								} else {
									Print_TicketBUser();
								}
							}
						}else{
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBluetoothIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
							} else {
								Print_TicketBUser();
							}
						}
					} else {
						Print_TicketUser();
					}
				} else {
					final Waiter dialog = new Waiter(Cloture.this);
					dialog.setCancelable(true);
					dialog.setTitle(getResources().getString(R.string.caw));
					// The waiter dialog receives the Users value read earlier in onCreate.
					dialog.Table = Users;
					dialog.show();
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							// Active waiter users are reloaded after the dialog closes.
							ActiveWAITERUSERSs();
						}
					});
				}
			}
		});
		print_cat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Totals are recalculated before printing so the category report matches the
				// screen.
				IsPrinted = true;
				sales.setText("" + getSales(sequences));
				getTotals(sequences);
				Paiement(sequences);
				if(hexChecker(':',barip) == true) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
							alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Cloture.this);
						}else {
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBluetoothIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
							} else {
								Is_Closed = false;
								Print_CategoryB();
							}
						}
					}else{
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBluetoothIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
						} else {
							Is_Closed = false;
							Print_CategoryB();
						}
					}
				} else {
					Print_Categories();

				}

			}
		});
		print.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marked as printed and totals refreshed so the ticket uses current figures.
				IsPrinted = true;
				sales.setText("" + getSales(sequences));
				getTotals(sequences);
				Paiement(sequences);
				if(hexChecker(':',barip) == true) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
						if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
							alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Cloture.this);
						}else {
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBluetoothIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
							} else {
								Is_Closed = false;
								Print_TicketB();
							}
						}
					}else{
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBluetoothIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
						} else {
							Is_Closed = false;
							Print_TicketB();
						}
					}
				} else {
					Print_Ticket();
				}
			}
		});
		close.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				// A closing is not counted as a plain report print, so IsPrinted is reset here
				// while the report buttons set it to true.
				IsPrinted = false;
				close.setText(getResources().getString(R.string.wait));
				close.setBackgroundColor(Color.parseColor("#1b7300"));
				// Disabled while the close dialog is open so the closing cannot be started twice.
				close.setEnabled(false);
				// Totals and payments are reloaded first so the closing dialog and print use
				// current figures.
				sales.setText("" + getSales(sequences));
				getTotals(sequences);
				Paiement(sequences);
				// Captured before the dialogs open because SaveSequence and getSequence later move
				// sequences on; the PDF name and number must still refer to the sequence being
				// closed.
				final int sec = sequences;
				final Close_register builder = new Close_register(Cloture.this);
				builder.show();
				builder.Ask_print.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Ask_print decides whether the closing print includes products;
						// Print_Products follows the checkbox state on every tap.
						if (!builder.Ask_print.isChecked()) {
							builder.Ask_print.setChecked(false);
							Print_Products = false;
						} else {
							builder.Ask_print.setChecked(true);
							Print_Products = true;
						}

					}
				});
				builder.Close_print.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(hexChecker(':',barip) == true) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
								if (ContextCompat.checkSelfPermission(Cloture.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
									alertbox(getResources().getString(R.string.nearbydevice), getResources().getString(R.string.bluetoothpermission), Cloture.this);
								}else {
									if (!mBluetoothAdapter.isEnabled()) {
										Intent enableBluetoothIntent = new Intent(
												BluetoothAdapter.ACTION_REQUEST_ENABLE);
										startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
									} else {
										// Is_Closed true marks this print as the closing ticket,
										// while the report buttons set it to false before
										// printing.
										Is_Closed = true;
										Print_CashB();
									}
								}
							}else{
								if (!mBluetoothAdapter.isEnabled()) {
									Intent enableBluetoothIntent = new Intent(
											BluetoothAdapter.ACTION_REQUEST_ENABLE);
									startActivityForResult(enableBluetoothIntent, REQUEST_ENABLE_BT);
								} else {
									Is_Closed = true;
									Print_CashB();
								}
							}
						} else {
							// Only this non-Bluetooth branch restores the button text and shows
							// the reset and email dialogs inside this handler; the Bluetooth
							// branch only sets Is_Closed and calls Print_CashB.
							Print_Cash();
							close.setText(getResources().getString(R.string.closecash));
							close.setBackgroundColor(Color.parseColor("#0e83b8"));
							close.setEnabled(false);
							cdd = new Reset_Cloture(Cloture.this);
							// Not cancelable, so the reset dialog can only go away through its own
							// controls, and that dismissal is what brings up the email question.
							cdd.setCancelable(false);
							cdd.show();
							cdd
									.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialog) {
											AlertDialog.Builder builder = new AlertDialog.Builder(
													Cloture.this);
											builder.setTitle(getResources().getString(
													R.string.sendemail));
											builder.setMessage(getResources().getString(
													R.string.remail));
											builder.setPositiveButton(getResources().getString(
													R.string.yes),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															if (isExternalStorageAvailable()
																	&& !isExternalStorageReadOnly()) {
																// For sec 12 the file is named with the sequence
																// string resource followed by "_12.pdf", inside the
																// app's own external files folder under filepath.
																filename = getResources().getString(
																		R.string.sequence)
																		+ "_"
																		+ sec
																		+ ".pdf";
																pdfFile = new File(
																		getExternalFilesDir(filepath),
																		filename);
															} else {
																Log.v(LOG_TAG,
																		"External Storage not available or you don't have permission to write");
															}

															// Order matters: the PDF is built from sec before
															// SaveSequence stores the closing, then getSequence
															// reloads the number so the screen shows the new,
															// empty sequence.
															generatePDF(sec + "");
															SaveSequence();
															// Cash total is shown as zero right away for the
															// fresh sequence, with symbol before and symbolr
															// after the formatted amount.
															total_cashs
																	.setText(symbol
																			+ " "
																			+ formatter
																			.format(0.00)
																			+ " "
																			+ symbolr);
															getSequence();
															sales.setText("" + getSales(sequences));
															getTotals(sequences);
															// Clears the payment list left from the closed
															// sequence; Paiement is not called again here.
															myListView.setAdapter(null);

														}
													});
											builder.setNegativeButton(getResources().getString(
													R.string.no),
													new DialogInterface.OnClickListener() {
														public void onClick(
																DialogInterface dialog,
																int which) {
															// Same reset steps as the yes branch, without
															// building or sending the PDF.
															SaveSequence();
															total_cashs
																	.setText(symbol
																			+ " "
																			+ formatter
																			.format(0.00)
																			+ " "
																			+ symbolr);
															getSequence();
															sales.setText("" + getSales(sequences));
															getTotals(sequences);
															myListView.setAdapter(null);
															dialog.dismiss();
														}
													});
											AlertDialog alert = builder.create();
											alert.show();

										}
									});
						}
						// The close dialog is dismissed in every branch, including when permission
						// or Bluetooth is missing and nothing was printed.
						builder.dismiss();
						}
				});
				
				builder.Close_w_print.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Closing without printing is handled entirely by Closewithoutprint.
						Closewithoutprint();
						builder.dismiss();
					}
				});
				
				// This runs on every press of close, as soon as the close dialog is shown,
				// whichever of its buttons is chosen afterwards, and also if it is dismissed
				// without a choice.
				mydb.execSQL("DELETE FROM KITCHEN_OFFLINE");
			}
		});
		printsec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Secondary printing lives in its own activity.
				Intent Print = new Intent(Cloture.this,Print_Sec.class);
				startActivity(Print);
			}
		});
		
		cashout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final CashOut out = new CashOut(Cloture.this);
				out.show();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				lp.copyFrom(out.getWindow().getAttributes());
				// The dialog's own attributes are copied back, which keeps its default layout.
				out.getWindow().setAttributes(lp);
				out.setTitle(getResources().getString(R.string.cashout));
				out.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Cash out changes the totals, so figures and payments are reloaded when
						// the dialog closes.
						sales.setText("" + getSales(sequences));
						getTotals(sequences);
						Paiement(sequences);
					}
				});
				
			}
		});
		cashin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Casher out = new Casher(Cloture.this);
				out.show();
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				Display display = getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				lp.copyFrom(out.getWindow().getAttributes());
				out.getWindow().setAttributes(lp);
				out.setTitle(getResources().getString(R.string.cashin));
				out.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						// Cash in is refreshed the same way as cash out.
						sales.setText("" + getSales(sequences));
						getTotals(sequences);
						Paiement(sequences);
					}
				});
			}
		});
	}
}
