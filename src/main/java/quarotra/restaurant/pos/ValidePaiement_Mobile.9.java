package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class ValidePaiement_Mobile extends Dialog implements
		View.OnClickListener {

	private BluetoothSocket mBluetoothSocket;
	BluetoothAdapter mBluetoothAdapter;

	BluetoothDevice mBluetoothDevice;

	private SQLiteDatabase mydb;

	public Activity c;

	public DecimalFormat formatter;

	private String maxlent = "17";// get caracter max item number

	private String cashdrawer = "";

	private String customers = null;

	private String your_message = "";

	public String User;

	public EditText amount;

	public EditText change;

	private boolean Dshop = false;

	private boolean Dadres = false;

	private boolean Dtel = false;

	private boolean Dtin = false;

	private boolean Dtax = false;

	private java.util.UUID applicationUUID = java.util.UUID
			.fromString("");
	public Boolean drawer = false;

	public Map<String, String> Paiement_methods;

	public List<Map<String, String>> Paiement_method = new ArrayList<>();
	public String tables = null, subtotals = null, taxes = null, totals = null;

	public int header = 48, Hshop = 24, PrinterWidth = 80;

	public String Addrese = null, Shop = null, Tin = null, phone = null;

	private String barip = null;

	private String Sygns = "", cutter = "";

	private boolean vat = false;

	public void Print_TicketBluethoothQuick() {

		GetTotals();

		int sdk = Build.VERSION.SDK_INT;
		if (sdk >= 31) {
			String permission = Manifest.permission.BLUETOOTH_CONNECT;

			if (ContextCompat.checkSelfPermission(c, permission) == PackageManager.PERMISSION_GRANTED) {
				mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
				try {

					mBluetoothSocket = mBluetoothDevice
							.createRfcommSocketToServiceRecord(applicationUUID);
				} catch (Exception e1) {
					Log.e("", "Error creating socket");
				}

				try {
					mBluetoothSocket.connect();

				} catch (IOException e) {
					// fall back to the hidden channel-1 socket
					try {
						mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
								.getClass()
								.getMethod("createRfcommSocket",
										new Class[] { int.class })
								.invoke(mBluetoothDevice, 1);
						mBluetoothSocket.connect();

					} catch (Exception e2) {

					}
				}
			}
		} else if (sdk <= 30) {

			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
			try {

				mBluetoothSocket = mBluetoothDevice
						.createRfcommSocketToServiceRecord(applicationUUID);
			} catch (Exception e1) {
				Log.e("", "Error creating socket");
			}

			try {
				mBluetoothSocket.connect();

			} catch (IOException e) {
				// fall back to the hidden channel-1 socket
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
							.getClass()
							.getMethod("createRfcommSocket",
									new Class[] { int.class })
							.invoke(mBluetoothDevice, 1);
					mBluetoothSocket.connect();

				} catch (Exception e2) {

				}
			}
		}

		String Item = "", Taxe, Totals, Payme;

		String subt = "", tax = "";

		int ntms = 0;

		if (totals != subtotals) {
			subt = "\n" + c.getResources().getString(R.string.subts2)
					+ WidthLine(subtotals.length(), 15) + subtotals + " " + Sygns;

			Taxe = "\n" + c.getResources().getString(R.string.taxes2)
					+ WidthLine(taxes.length(), 15) + taxes + " " + Sygns;
		} else { // No tax
			subt = "";
			Taxe = "";
		}

		if (Dtax == false) {
			Taxe = "";
			subt = "";
		}

		tax = subt + Tva() + Taxe;

		Totals = "\n" + c.getResources().getString(R.string.totals2)
				+ WidthLine(totals.length(), 1) + totals + " " + Sygns;

		Totals = "\n" + Totals + "\n";

		Payme = "\n" + c.getResources().getString(R.string.paiementm)
				+ "\n";

		Cursor row;

		Calendar now = Calendar.getInstance();

		int seconds = now.get(Calendar.SECOND);
		int minutes = now.get(Calendar.MINUTE);
		int hours = now.get(Calendar.HOUR_OF_DAY);

		String date = "";

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.US);

		Calendar cal = Calendar.getInstance();
		date = df.format(cal.getTime());

		String headers = "";

		if (vat == false) {
			row = mydb.rawQuery("SELECT CASE WHEN length(NAME)<"
					+ maxlent
					+ " THEN NAME WHEN length(NAME)>="
					+ maxlent
					+ " THEN substr(NAME, 0, "
					+ maxlent
					+ " ) ELSE NAME END AS NAME,NAME AS NAMECP,STATUS,NOTE,SUM(QTY) AS QTY,SUM(PRICE) AS PRICE FROM KITCHEN WHERE TABLES=?"
					+ " GROUP BY NAME,STATUS,NOTE ORDER BY id ASC ",
					new String[] { String.valueOf(tables) });
		} else {
			row = mydb
					.rawQuery(
							"SELECT CASE WHEN length(KITCHEN.NAME)<"
									+ maxlent
									+ " THEN KITCHEN.NAME WHEN length(KITCHEN.NAME)>="
									+ maxlent + " THEN substr( KITCHEN.NAME, 0, "
									+ maxlent
									+ " ) ELSE KITCHEN.NAME END AS NAME,KITCHEN.NAME AS NAMECP,KITCHEN.STATUS,KITCHEN.NOTE,SUM(KITCHEN.QTY) AS QTY,SUM(KITCHEN.PRICE/(1+PRODUCTS.TVARATE)) AS PRICE FROM KITCHEN,PRODUCTS WHERE PRODUCTS.NAME=KITCHEN.NAME AND KITCHEN.TABLES=?"
									+ " GROUP BY KITCHEN.NAME,KITCHEN.STATUS,KITCHEN.NOTE ORDER BY KITCHEN.id ASC ",
							new String[] { String.valueOf(tables) });
		}

		if (row.moveToFirst()) {

			while (!row.isAfterLast()) {
				if (PrinterWidth == 58) {
					if (row.getString(row.getColumnIndexOrThrow("NOTE"))
							.toString().contains("#") == true) {
						Item = Item
								+ "\n"
								+ Normalizer
										.normalize(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "")
								+ WidthLine(
										Normalizer
												.normalize(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														Normalizer.Form.NFD)
												.replaceAll(
														"[^\\p{ASCII}]",
														"")
												.toString().length(), 13)
								+ ""
								+ row.getDouble(row
										.getColumnIndexOrThrow("QTY"))
								+ WidthLine(
										row.getString(
												row.getColumnIndexOrThrow("QTY"))
												.length(), 5)
								+ " "
								+ WidthLine(
										formatter.format(row
												.getDouble(row
														.getColumnIndexOrThrow("PRICE"))
												- GetSupM(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														row.getString(row
																.getColumnIndexOrThrow("NOTE")),
														row.getDouble(row
																.getColumnIndexOrThrow("QTY"))))
												.length(),
										6)
								+ formatter
										.format(row.getDouble(row
												.getColumnIndexOrThrow("PRICE"))
												- GetSupM(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														row.getString(row
																.getColumnIndexOrThrow("NOTE")),
														row.getDouble(row
																.getColumnIndexOrThrow("QTY"))));

					} else {
						Item = Item
								+ "\n"
								+ Normalizer
										.normalize(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "")
								+ WidthLine(
										Normalizer
												.normalize(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														Normalizer.Form.NFD)
												.replaceAll(
														"[^\\p{ASCII}]",
														"")
												.toString().length(), 13)
								+ ""
								+ row.getDouble(row
										.getColumnIndexOrThrow("QTY"))
								+ WidthLine(
										row.getString(
												row.getColumnIndexOrThrow("QTY"))
												.length(), 5)
								+ " "
								+ WidthLine(
										formatter
												.format(row.getDouble(row
														.getColumnIndexOrThrow("PRICE")))
												.length(), 6)
								+ formatter.format(row
										.getDouble(row
												.getColumnIndexOrThrow("PRICE")));
					}
				}

				if (PrinterWidth == 80) {
					if (row.getString(row.getColumnIndexOrThrow("NOTE"))
							.toString().contains("#") == true) {
						Item = Item
								+ "\n"
								+ Normalizer
										.normalize(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "")
								+ WidthLine(
										Normalizer
												.normalize(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														Normalizer.Form.NFD)
												.replaceAll(
														"[^\\p{ASCII}]",
														"")
												.toString().length(), 15)
								+ ""
								+ row.getDouble(row
										.getColumnIndexOrThrow("QTY"))
								+ WidthLine(
										row.getString(
												row.getColumnIndexOrThrow("QTY"))
												.length(), 9)
								+ " "
								+ WidthLine(
										formatter.format(row
												.getDouble(row
														.getColumnIndexOrThrow("PRICE"))
												- GetSupM(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														row.getString(row
																.getColumnIndexOrThrow("NOTE")),
														row.getDouble(row
																.getColumnIndexOrThrow("QTY"))))
												.length(),
										9)
								+ formatter.format(row.getDouble(row
										.getColumnIndexOrThrow("PRICE"))
										- GetSupM(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												row.getString(row
														.getColumnIndexOrThrow("NOTE")),
												row.getDouble(row
														.getColumnIndexOrThrow("QTY"))))
								+ " " + Sygns;
					} else {
						Item = Item
								+ "\n"
								+ Normalizer
										.normalize(
												row.getString(row
														.getColumnIndexOrThrow("NAME")),
												Normalizer.Form.NFD)
										.replaceAll("[^\\p{ASCII}]", "")
								+ WidthLine(
										Normalizer
												.normalize(
														row.getString(row
																.getColumnIndexOrThrow("NAME")),
														Normalizer.Form.NFD)
												.replaceAll(
														"[^\\p{ASCII}]",
														"")
												.toString().length(), 15)
								+ ""
								+ row.getDouble(row
										.getColumnIndexOrThrow("QTY"))
								+ WidthLine(
										row.getString(
												row.getColumnIndexOrThrow("QTY"))
												.length(), 9)
								+ " "
								+ WidthLine(
										formatter
												.format(row.getDouble(row
														.getColumnIndexOrThrow("PRICE")))
												.length(), 9)
								+ formatter
										.format(row
												.getDouble(row
														.getColumnIndexOrThrow("PRICE")))
								+ " " + Sygns;
					}
				}

				if (row.getString(row.getColumnIndexOrThrow("NOTE")).toString()
						.contains("#") == true) {
					Item = Item
							+ GetSup(
									row.getString(row
											.getColumnIndexOrThrow("NAMECP")),
									row.getString(row
											.getColumnIndexOrThrow("NOTE")),
									row.getDouble(row
											.getColumnIndexOrThrow("QTY")));
				}

				ntms = ntms
						+ row.getInt(row.getColumnIndexOrThrow("QTY"));

				row.moveToNext();
			}

		}

		row.close();

		String Paiements = "";
		for (int i = 0; i < Paiement_method.size(); i++) {

			Paiement_methods = Paiement_method.get(i);

			if (Paiement_methods.get("2").equalsIgnoreCase(
					c.getResources().getString(R.string.cash))) {

				drawer = true;

				Paiements = Paiements
						+ "\n"
						+ Paiement_methods.get("2")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").toUpperCase()
						+ WidthLine(Paiement_methods.get("2").length(), 9)
						+ " :"
						+ WidthLine(
								formatter.format(Double.parseDouble(Paiement_methods
										.get("1").toString().replace(",", "."))).length(),
								9)
						+ formatter.format(Double.parseDouble(Paiement_methods
								.get("1").toString().replace(",", ".")))
						+ " " + Sygns;

				if (change.getText().length() != 0) {
					Paiements = Paiements
							+ "\n"
							+ c.getResources().getString(R.string.changem)
									.toUpperCase() + WidthLine(6, 9) + " :"
							+ WidthLine(formatter.format(Double.parseDouble(change.getText().toString().replace(",", "."))).length(), 9)
							+ formatter.format(Double.parseDouble(change.getText().toString().replace(",", ".")))
							+ " " + Sygns;
				}
			} else {

				Paiements = Paiements
						+ "\n"
						+ Paiement_methods.get("2")
								.replace("", "").replace("", "")
								.replace("", "").replace("", "")
								.replace("", "").toUpperCase()
						+ WidthLine(Paiement_methods.get("2").length(), 9)
						+ " :"
						+ WidthLine(
								formatter.format(Double.parseDouble(Paiement_methods
										.get("1").toString().replace(",", "."))).length(),
								9)
						+ formatter.format(Double.parseDouble(Paiement_methods
								.get("1").toString().replace(",", ".")))
						+ " " + Sygns;
			}
		}

		if (PrinterWidth == 58) {

			String tableLine = "";
			if (customers == null) {
				tableLine = c.getResources().getString(R.string.tables2)
						+ " : " + tables + "\n";
			}
			headers = c.getResources()
					.getString(R.string.ticketn) + getOrderNum()
					+ "\n"
					+ tableLine
					+ c.getResources().getString(R.string.dates) + date + "  \n"
					+ c.getResources().getString(R.string.cashier) + " : "
					+ User + ""
					+ c.getResources().getString(R.string.itemst)
					+ "     " + c.getResources().getString(R.string.qty)
					+ "      " + c.getResources().getString(R.string.amount)
					+ "";
		}

		if (PrinterWidth == 80) {
			String tableLine = "";
			if (customers == null) {
				tableLine = c.getResources().getString(R.string.tables2)
						+ " : " + tables + "\n";
			}
			headers = c.getResources()
					.getString(R.string.ticketn) + getOrderNum()
					+ "\n"
					+ tableLine
					+ c.getResources().getString(R.string.dates) + date + "  \n"
					+ c.getResources().getString(R.string.cashier) + " : "
					+ User + ""
					+ c.getResources().getString(R.string.itemst)
					+ "          " + c.getResources().getString(R.string.qty)
					+ "               "
					+ c.getResources().getString(R.string.amount) + "";
		}

		String footer = "";

		if (PrinterWidth == 58) {
			footer = footer;

		}

		if (PrinterWidth == 80) {
			footer = footer;
		}

		String itemsCount = "\n" + c.getResources().getString(R.string.itemsn)
				+ ntms + "\n";

		String getTotals;
		String terminal = your_message + "\n\n"
				+ WidthLine2((header - c.getResources().getString(R.string.tnf).length()) / 2)
				+ c.getResources().getString(R.string.tnf);

		if (Addrese != null && Addrese.length() == 0) {
			Addrese = Addrese;
		} else if (Dadres == false) {
			Addrese = "";
		} else if (Addrese != null) {
			Addrese = "\n" + WidthLine2((header - Addrese.length()) / 2) + Addrese;
		}

		if (phone != null && phone.length() == 0) {
			phone = phone;
		} else if (Dtel == false) {
			phone = "";
		} else if (phone != null) {
			phone = "  \n" + WidthLine2((header - phone.length()) / 2)
					+ phone;
		}

		if (Tin != null && Tin.length() == 0) {
			Tin = Tin;
		} else if (Dtin == false) {
			Tin = "";
		} else if (Tin != null) {
			Tin = "\n" + WidthLine2((header - Tin.length()) / 2) + Tin;
		}

		getTotals = Addrese + phone + Tin + "\n\n";

		getTotals = getTotals + Delivery();

		String commande = getKitchenNum();

		Item = headers + Item + footer + itemsCount;

		String actual;

		footer = footer + itemsCount;

		actual = Payme + Paiements;

		terminal = terminal + "\n\n";

		final byte[] bytes = getTotals.getBytes(),
				bytesKitchen = commande.getBytes();
		final byte[] bytes1 = Item.getBytes();
		final byte[] bytes3 = actual.getBytes();
		final byte[] bytes5 = terminal.getBytes();
		byte[] bytes7 = headers.getBytes();
		byte[] bytes8 = footer.getBytes();
		final String taxLines = tax;
		final String totalLines = Totals;

		new Thread() {
			public void run() {

				try {
					byte[] baseCommand = new byte[0], center = new byte[0],
							bold = new byte[0], normal = new byte[0];

					String down = "", Shops = "";

					if ((Shop != null) && (Shop.length() != 0)) {
						Shops = WidthLine2((Hshop - Shop.length()) / 2) + Shop;

					}

					if (Dshop == true) {
						down = Shops;
					}

					center[2] = (byte) (baseCommand[2] | 0x8);
					center[2] = (byte) (baseCommand[2] | 0x33);
					center[2] = (byte) (baseCommand[2] | 0x30);

					bold[2] = (byte) (baseCommand[2] | 0x8);
					bold[2] = (byte) (baseCommand[2] | 0x10);
					bold[2] = (byte) (baseCommand[2] | 0x16);

					DataOutputStream out = new DataOutputStream(mBluetoothSocket.getOutputStream());

					out.write("\n".getBytes());

					if (printPhotoBluetooth() != null) {
						out.write(printPhotoBluetooth());
					}

					out.write(center);

					out.write(down.getBytes());
					out.write(normal);
					out.write(bytes);

					out.write(bold);
					out.write(bytesKitchen);
					out.write(normal);

					out.write(bytes1);

					out.write(taxLines.getBytes());

					out.write(center);
					out.write(totalLines.getBytes());

					out.write(normal);
					out.write(bytes3);

					out.write(bytes5);

					if (!cutter.equalsIgnoreCase(c.getResources().getString(R.string.mancut))) {
						if (ActiveStar().equalsIgnoreCase("Yes")) {
							out.write(27); // ESC
							out.write(100); // d
							out.write(2);
						} else {

							for (int i0 = 0; i0 < 1; i0++) {
								out.write(29); // GS V A: feed and cut
								out.write(86);
								out.write(65);
								out.write(16);
							}
						}
					}

					if (drawer) {

						if (cashdrawer.equalsIgnoreCase("Notdefined")) {

							// No CashDrawer
							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("Notopen")) {

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {

							out.write(new byte[] {

							});

						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else if (cashdrawer.equalsIgnoreCase("")) {
							out.write(new byte[] {

							});
						} else {

							if (ActiveStar().equalsIgnoreCase("Yes")) {

								out.write(new byte[] {

								});
							} else {
								out.write(new byte[] {
								});
							}

						}

					}

					out.flush();
					out.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();


		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		try {
			if (mBluetoothSocket != null)
				mBluetoothSocket.close();
		} catch (Exception e) {
			Log.e("Tag", "", e);
		}

	}

}
