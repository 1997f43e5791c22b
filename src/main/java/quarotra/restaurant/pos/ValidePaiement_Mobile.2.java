package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ValidePaiement_Mobile extends Dialog implements
        android.view.View.OnClickListener {
    public Activity c;
    public Map<String, String> Paiement_methods;
	public Button valide, Cancel, valide_paiement_smal;
    public Button b0, b1, b2, b3, b4, b5, b6, b7, b8, b9, dzero,
            dote;
    public Button splite;
	public EditText amount, change;
	public DecimalFormat formatter;
	public TextView total_paiements;
	public List<Map<String, String>> Paiement_method = new ArrayList<>();
	public String method = "cash";
	public String tables = null;
    private int barport = 9100;
    private String barip = null;
	BluetoothAdapter mBluetoothAdapter;
	private USBAdapter usba;
    private SQLiteDatabase mydb;
    private int Ticket_ID = 0;
    private boolean Isbig = true;
    private String Levred = "Not Defined";
    String BlueTable = "";

	final Handler handler = new Handler();

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.b1:
			amount.setText(amount.getText() + "1");
			// The entered amount and the total are both parsed after ',' is replaced with '.', so
			// either decimal separator parses. The change is then formatted by formatter, for
			// example amount 20 with total 12.50 gives 7.50.
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
				// An amount at or above the total shows the validate and cancel buttons and hides
				// split. A lower amount does the reverse, leaving split as the only action.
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
		case R.id.b2:
			amount.setText(amount.getText() + "2");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b3:
			amount.setText(amount.getText() + "3");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
            case R.id.dzero:
                // This key appends two zeros at once, for example "5" becomes "500".
                amount.setText(amount.getText() + "00");
                if ((Double.parseDouble(amount.getText().toString()
                        .replace(",", ".")) >= Double
                        .parseDouble(total_paiements.getText().toString()
                                .replace(",", ".")))) {
                    change.setText(formatter.format(Double.parseDouble(amount
                            .getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText()
                            .toString().replace(",", "."))));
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
		case R.id.b4:
			amount.setText(amount.getText() + "4");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b5:
			amount.setText(amount.getText() + "5");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b6:
			amount.setText(amount.getText() + "6");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b7:
			amount.setText(amount.getText() + "7");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b8:
			amount.setText(amount.getText() + "8");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b9:
			amount.setText(amount.getText() + "9");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
		case R.id.b0:
			amount.setText(amount.getText() + "0");
			if ((Double.parseDouble(amount.getText().toString()
					.replace(",", ".")) >= Double.parseDouble(total_paiements
					.getText().toString().replace(",", ".")))) {
				change.setText(formatter.format(Double.parseDouble(amount
						.getText().toString().replace(",", "."))
						- Double.parseDouble(total_paiements.getText()
								.toString().replace(",", "."))));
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
        case R.id.dote:
            // A decimal point is ignored while the amount is empty. Any earlier '.' is removed
            // before one is appended at the end, so "12.5" becomes "125.".
            if(amount.getText().length() != 0){
                amount.setText(amount.getText().toString().replace(".","") + ".");
                if ((Double.parseDouble(amount.getText().toString()
                        .replace(",", ".")) >= Double.parseDouble(total_paiements
                        .getText().toString().replace(",", ".")))) {
                    change.setText(formatter.format(Double.parseDouble(amount
                            .getText().toString().replace(",", "."))
                            - Double.parseDouble(total_paiements.getText()
                            .toString().replace(",", "."))));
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
            }



            break;
		case R.id.clear_amount:
			// Clearing resets to the validate layout even though the amount is now empty. The next
			// digit key decides visibility again.
			amount.setText(null);
			change.setText(null);
            splite.setVisibility(View.GONE);
            valide.setVisibility(View.VISIBLE);
            Cancel.setVisibility(View.VISIBLE);
            valide_paiement_smal.setVisibility(View.VISIBLE);

            break;
		case R.id.valide_paiement:

            // Any exception in the validation sequence is swallowed. The buttons then stay
            // disabled with the wait text, and the dialog remains open.
            try{

                valide.setText(c.getResources().getString(R.string.wait));
                valide.setBackgroundColor(Color.parseColor("#1b7300"));
                // All three action buttons are disabled first, so a second tap cannot add a second
                // entry to Paiement_method or print twice.
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);


                // here when u validate price


                GetTotals();

                // Isbig records which validate button was used: true for valide, false for
                // valide_paiement_smal. It is set before printing starts.
                Isbig = true;

                // Each entry maps "1" to the total with a dot decimal separator, for example
                // "12,50" becomes "12.50", and maps "2" to the method name. The initial capacity
                // of 2 matches these two keys.
                Map<String, String> _paiement_method_valide = new HashMap<String, String>(
                        2);
                _paiement_method_valide.put("1", total_paiements.getText()
                        .toString().replace(",", "."));
                _paiement_method_valide.put("2", method);
                Paiement_method.add(_paiement_method_valide);

                // After this loop, Paiement_methods holds the last entry added, which is the one
                // created just above.
                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                }
				// When barport equals 99919, this branch prints through USBAdapter. Any other
				// value falls through to the Bluetooth or Print_Ticket paths below. On this path
				// SaveTicket and SaveOrdersNum run here, after printing, and before the table rows
				// are deleted.
				if (barport == 99919) {
					// A failure while opening, printing or closing the USB connection is only
					// logged. The ticket is still saved and the table rows are still deleted
					// afterwards, so a failed print does not block closing the table.
					try {
                        //here when u use usb printer
						Delivery();
						// A new USBAdapter is created for every validation. The connection is
						// opened and closed inside this block, so no connection is held between
						// payments.
						usba = new USBAdapter();
						usba.createConn(c);
						usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter() , UsbPrinterTotal());
						try {
							// This gives the printer 200 ms after printMessage before
							// closeConnection is called. It blocks the thread that handles the
							// click.
							Thread.sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						usba.closeConnection(c);

					} catch (Exception e) {
						e.printStackTrace();
					}
					
					SaveTicket();
					SaveOrdersNum();
					tables.toString().replace(c.getResources().getString(R.string.barn), "");
					tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
					
					
					 //opening the table again
					 	 
					  try {
							Thread.sleep(200);
						} catch (InterruptedException e) {
						}
					  // All six deletes share one try block. If one throws, the statements after
					  // it are skipped and the error is swallowed, so the table can be left partly
					  // cleared.
					  try {
							// Each table is matched on the tables value, with the column name
							// varying per table: TABLED, NAME or TABLES. Renaming a column here
							// means changing the matching literal.
							mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
						    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=?", new Object[]{tables});
						    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=?", new Object[]{tables});
						    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=?", new Object[]{tables});
							mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=?", new Object[]{tables});
							mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

						} catch (Exception e) {
						}

					// The local Intent named tables hides the String field tables for the rest of
					// this block. Every DELETE above must stay before this declaration.
					Intent tables = new Intent(c, Exchange_Mobile.class);
                    // An empty change field is sent as "0.00", so Exchange_Mobile always receives
                    // a non-empty "exchange" extra.
                    if(change.getText().toString().length() == 0){
                            tables.putExtra("exchange", "0.00");
                    }else{
                        tables.putExtra("exchange", change.getText().toString());
                    }
                    tables.putExtra("levred", Levred);
                    // getSequence() is evaluated while the extras are built. "ticket" carries the
                    // Ticket_ID last set by getOrderNum, which stays 0 if getOrderNum was never
                    // called on this instance.
                    tables.putExtra("sec", "" + getSequence());
                    tables.putExtra("ticket", "" + Ticket_ID);
                    c.startActivity(tables);


				} else {


                    // When hexChecker reports ':' in barip, printing goes to Bluetooth. Otherwise
                    // it goes to Print_Ticket.
                    if (hexChecker(':', barip)) {
                        // From API level 31, BLUETOOTH_CONNECT is a runtime permission. Without
                        // it, the dialog is dismissed and an alert is shown instead of printing,
                        // so nothing is saved or deleted on that path.
                        if (android.os.Build.VERSION.SDK_INT >= 31) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                dismiss();
                                alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);
                            } else {
                                // If Bluetooth is off, only the enable request (request code 2) is
                                // started. No printing, saving or table clean-up happens in this
                                // handler. The buttons stay disabled and show the wait text.
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBT, 2);

                                } else {
                                    // BlueTable captures the table name before the delayed print
                                    // runs, so Print_TicketBluethooth reads the value current at
                                    // validation time.
                                    BlueTable = tables;
                                    Delivery();
                                    // The 50 ms post lets this click handler return, so the wait
                                    // text and colour are drawn before the Bluetooth print starts.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);
                                }
                            }
                        }else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBT, 2);

                            } else {
                                BlueTable = tables;
                                Delivery();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }

					} else {
						// On the non-USB, non-Bluetooth path, Print_Ticket runs before the table
						// rows are deleted. SaveTicket and SaveOrdersNum are not called directly
						// in this branch.
						Delivery();
						Print_Ticket();

					tables.toString().replace(c.getResources().getString(R.string.barn), "");
			        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");
			        
			        //opening the table again
			        
			        try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
			        try {
						mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
					    mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=?", new Object[]{tables});
					    mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=?", new Object[]{tables});
					    mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=?", new Object[]{tables});
						mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

						} catch (Exception e) {
						}

					Intent tables = new Intent(c, Exchange_Mobile.class);
                    if(change.getText().toString().length() == 0){
                        tables.putExtra("exchange", "0.00");
                    }else{
                        tables.putExtra("exchange", change.getText().toString());
                    }
                    tables.putExtra("levred", Levred);
                    tables.putExtra("sec", "" + getSequence());
                    tables.putExtra("ticket", "" + Ticket_ID);
                    c.startActivity(tables);

                    }

				}

			} catch (Exception e) {

			}
			break;
        case R.id.valide_paiement_smal:

            try{
                valide_paiement_smal.setText(c.getResources().getString(R.string.wait));
                valide_paiement_smal.setBackgroundColor(Color.parseColor("#1b7300"));
                Cancel.setEnabled(false);
                valide.setEnabled(false);
                valide_paiement_smal.setEnabled(false);



                GetTotals();
                // Isbig false marks the small validate button. Apart from this flag, this case
                // repeats the valide_paiement flow.
                Isbig = false;
                Map<String, String> _paiement_method_valide = new HashMap<String, String>(
                        2);
                _paiement_method_valide.put("1", total_paiements.getText()
                        .toString().replace(",", "."));
                _paiement_method_valide.put("2", method);
                Paiement_method.add(_paiement_method_valide);

                for (int i = 0; i < Paiement_method.size(); i++) {
                    Paiement_methods = Paiement_method.get(i);
                }

                if (barport == 99919) {
                    try {
                        Delivery();
                        usba = new USBAdapter();
                        usba.createConn(c);
                        usba.printMessage(c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        usba.closeConnection(c);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    SaveTicket();
                    SaveOrdersNum();

                    tables.toString().replace(c.getResources().getString(R.string.barn), "");
                    tables.toString().replace(c.getResources().getString(R.string.takeaway), "");




                    //opening the table again

                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                    }
                    try {
                        mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=?", new Object[]{tables});
                        mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                    } catch (Exception e) {
                    }

                    Intent tables = new Intent(c, Exchange_Mobile.class);
                    // The condition is reversed here compared with the large-button branch, but
                    // the result is the same: empty change gives "0.00".
                    if(change.getText().toString().length() != 0){
                        tables.putExtra("exchange", change.getText().toString());
                    }else{
                        tables.putExtra("exchange", "0.00");
                    }
                    tables.putExtra("levred", Levred);
                    tables.putExtra("sec", "" + getSequence());
                    tables.putExtra("ticket", "" + Ticket_ID);
                    c.startActivity(tables);


                } else {

                    if (hexChecker(':', barip)) {
                        if (android.os.Build.VERSION.SDK_INT >= 31) {
                            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                                dismiss();
                                alertbox(c.getResources().getString(R.string.nearbydevice), c.getResources().getString(R.string.bluetoothpermission), c);
                            } else {
                                if (!mBluetoothAdapter.isEnabled()) {
                                    Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    c.startActivityForResult(enableBT, 2);

                                } else {
                                    BlueTable = tables;
                                    Delivery();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            Print_TicketBluethooth();
                                        }
                                    }, 50);
                                }
                            }
                        }else {
                            if (!mBluetoothAdapter.isEnabled()) {
                                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                c.startActivityForResult(enableBT, 2);

                            } else {
                                BlueTable = tables;
                                Delivery();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        Print_TicketBluethooth();
                                    }
                                }, 50);
                            }
                        }


                    } else {
                        Delivery();
                        Print_Ticket();
                        tables.toString().replace(c.getResources().getString(R.string.barn), "");
                        tables.toString().replace(c.getResources().getString(R.string.takeaway), "");

                        //opening the table again

                        try {
                            Thread.sleep(200);
                        } catch (InterruptedException e) {
                        }
                        try {
                            mydb.execSQL("DELETE FROM DELEVRY WHERE TABLED=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM QUICKTABLE WHERE NAME=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM TAKEAWAY WHERE NAME=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM SUPLIMENTPRICES WHERE TABLES=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM ORDERS_TICKET WHERE TABLES=?", new Object[]{tables});
                            mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?", new Object[]{tables});

                        } catch (Exception e) {
                        }

                        Intent tables = new Intent(c, Exchange_Mobile.class);
                        if(change.getText().toString().length() != 0){
                            tables.putExtra("exchange", change.getText().toString());
                        }else{
                            tables.putExtra("exchange", "0.00");
                        }
                        tables.putExtra("levred", Levred);
                        tables.putExtra("sec", "" + getSequence());
                        tables.putExtra("ticket", "" + Ticket_ID); c.startActivity(tables);

                    }

                }

            } catch (Exception e) {

            }
            break;

		case R.id.cancel_paiement:

				try{
					Cancel.setText(c.getResources().getString(R.string.wait));
					Cancel.setBackgroundColor(Color.parseColor("#1b7300"));
					Cancel.setEnabled(false);
					valide.setEnabled(false);
                    valide_paiement_smal.setEnabled(false);
					// The 50 ms delay lets the wait text render before NoPrinter runs and the
					// dialog closes.
					new Handler().postDelayed(new Runnable() {
						public void run() {
							NoPrinter();
							dismiss();
						}
					}, 50);	
				}catch (Exception ee){
				}

			break;
		default:
			break;
		}
	}

	/**
	 * The next ticket number is the row count of TICKETS plus one, for example 41 rows gives 42.
	 * It is stored in Ticket_ID for the "ticket" extra.
	 */
	public int getOrderNum() {

		String sql_select = "SELECT COUNT(id) AS id FROM TICKETS ";
		Cursor cursor = mydb.rawQuery(sql_select, null);
		int _ID = 0;
		// COUNT returns one row, so the loop reads a single value. An empty table gives 0, so the
		// first ticket is 1.
		if (cursor.moveToFirst()) {
			do {
				_ID = cursor.getInt(cursor.getColumnIndexOrThrow("id"));

			} while (cursor.moveToNext());
		}
		cursor.close();
		_ID++;// increase the ID by 1
		Ticket_ID = _ID;
		return _ID;
	}

	
	
	 /**
	  * SendData is started on the thread pool before the TICKETS row is inserted, so it runs
	  * concurrently with that insert.
	  */
	 public void SaveOrdersNum() {

        new SendData(c).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Locale.US keeps the digits in the stored date ASCII whatever the device locale is.
        SimpleDateFormat _date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String format5 = _date.format(Calendar.getInstance().getTime());

        String sql_select = "insert into TICKETS (DATES) values(?);";
         mydb.execSQL(sql_select, new String[]{format5});


}

}
