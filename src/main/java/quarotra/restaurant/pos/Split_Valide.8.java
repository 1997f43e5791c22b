package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

@SuppressWarnings("all")
public class Split_Valide extends Dialog implements
		View.OnClickListener {
	public Activity c;

	private Cursor cursor;

	private SQLiteDatabase mydb;

	private USBAdapter usba;

	public boolean isorder = true;

	private String imgDecodableString = null;
	private String customers = null;

	private String cashdrawer = "";

	String BlueTable = "";

	private UUID applicationUUID = UUID.fromString("");

	BluetoothAdapter mBluetoothAdapter;
	BluetoothDevice mBluetoothDevice;
	private BluetoothSocket mBluetoothSocket;

	public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
	public Map<String, String> Paiement_methods;

	public String tables = null;
	public String subtotals = null;
	public String taxes = null;
	public String totals = null;

	public int header = 48;
	public int PrinterWidth = 80;

	private int barport = 9100;
	private String barip = null;
	private String money = "#0.00";

	public DecimalFormat formatter;

	public String getKitchenNum() {
		String baseket = "";
		String orderText = "";
		if (isorder) {
			Cursor cur = mydb.rawQuery(
					"SELECT ORDERNUM FROM ORDERS_TICKET WHERE TABLES=? ",
					new String[] { String.valueOf(tables) });
			if (cur.moveToFirst()) {
				do {
					if (orderText.length() == 0) {
						orderText = cur.getString(cur
								.getColumnIndexOrThrow("ORDERNUM"));
					} else {
						orderText = orderText
								+ ","
								+ cur.getString(cur
										.getColumnIndexOrThrow("ORDERNUM"));
					}
				} while (cur.moveToNext());
			}
			cur.close();

			String orderno = c.getResources().getString(R.string.orderno)
					+ orderText + "\n";
			int sp = (header - orderno.replace(":", "").toUpperCase()
					.length()) / 2;
			orderno = WidthLine2(sp) + orderno.replace(":", "").toUpperCase();

			if (orderText.length() != 0) {
				if (PrinterWidth == 58) {
					baseket = baseket + "" + orderno + "";
				} else {
					baseket = orderno;
				}
				if (PrinterWidth == 80) {
					baseket = "" + baseket
							+ "";
				}
			} else {
				if (PrinterWidth == 58) {
					if (customers != null) {
						orderno = "";
					} else {
						orderno = "";
					}
				}
				if (PrinterWidth == 80) {
					if (customers != null) {
						baseket = baseket + "";
					}
				} else {
					baseket = orderno;
				}
			}
		}
		return baseket;

	}

	public void OpenDrawer() {
		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					int port = barport;
					Socket sock = new Socket(barip, port);

					PrintWriter printwriter = new PrintWriter(
							sock.getOutputStream());

					DataOutputStream dataoutputstream = new DataOutputStream(
							sock.getOutputStream());
					byte[] buffer = new byte[] {};
					dataoutputstream.write(buffer);

					dataoutputstream.close();
					sock.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		};

		t.start();
	}

	public void OpenDrawerBluethooth() {
		if (Build.VERSION.SDK_INT >= 31) {
			if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

			try {
				mBluetoothSocket = mBluetoothDevice
						.createRfcommSocketToServiceRecord(applicationUUID);
			} catch (Exception e) {
				Log.e("", "Error creating socket");
			}

			try {
				mBluetoothSocket.connect();
				Log.e("", "Connected");
			} catch (IOException e) {
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
							.getClass()
							.getMethod("createRfcommSocket",
									new Class[] { int.class })
							.invoke(mBluetoothDevice, new Object[] { 1 });
					mBluetoothSocket.connect();
				} catch (Exception e12) {
				}
			}
			}}else {

			mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

			try {
				mBluetoothSocket = mBluetoothDevice
						.createRfcommSocketToServiceRecord(applicationUUID);
			} catch (Exception e) {
				Log.e("", "Error creating socket");
			}

			try {
				mBluetoothSocket.connect();
				Log.e("", "Connected");
			} catch (IOException e) {
				try {
					mBluetoothSocket = (BluetoothSocket) mBluetoothDevice
							.getClass()
							.getMethod("createRfcommSocket",
									new Class[] { int.class })
							.invoke(mBluetoothDevice, new Object[] { 1 });
					mBluetoothSocket.connect();
				} catch (Exception e12) {
				}
			}
		}

		Thread t = new Thread() {
			@Override
			public void run() {
				try {
					OutputStream os = mBluetoothSocket.getOutputStream();

					if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (cashdrawer.equalsIgnoreCase("")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else if (ActiveStar().equalsIgnoreCase("Yes")) {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					} else {

						byte[] buffer = new byte[] {};
						os.write(buffer);

					}

					os.close();

				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					Log.i("IO Exception Error: ", String.valueOf(e));
				}
			}
		};
		t.start();

		try {
			Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		try {
			if (mBluetoothSocket != null) {
				mBluetoothSocket.close();
			}

		} catch (Exception e) {
			Log.e("Tag", "", e);
		}
	}


	public void printPhoto2(Socket outp) {
		try {
			if (imgDecodableString != null) {
				int picwidth = 550;
				int picheight = 206;
				if (PrinterWidth == 58) {
					picwidth = 350;
					picheight = 109;
				} else {
					picwidth = 550;
					picheight = 206;
				}
				if (PrinterWidth == 80) {
					picwidth = 550;
					picheight = 206;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap1 = BitmapFactory.decodeFile(imgDecodableString);
				Bitmap bmp = Bitmap.createScaledBitmap(bitmap1, picwidth,
						picheight, true);
				if (bmp != null) {
					byte[] command = Utils.decodeBitmap(bmp);

					printText2(command, outp);

				}
			}
		} catch (Exception e) {
		}
	}

	private void printText2(byte[] msg, Socket outp) {
		try {
			OutputStream printout = outp.getOutputStream();
			printout.write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void printNewLine() {
		try {
			byte[] buffer = new byte[] { (byte) 0x0A };
			mBluetoothSocket.getOutputStream().write(buffer);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void printText(byte[] msg) {
		try {
			mBluetoothSocket.getOutputStream().write(msg);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void printPhoto() {
		try {
			if (imgDecodableString != null) {
				int picwidth = 550;
				int picheight = 206;
				if (PrinterWidth == 58) {
					picwidth = 350;
					picheight = 109;
				} else {
					picwidth = 550;
					picheight = 206;
				}
				if (PrinterWidth == 80) {
					picwidth = 550;
					picheight = 206;
				}

				BitmapFactory.Options options = new BitmapFactory.Options();
				Bitmap bitmap1 = BitmapFactory.decodeFile(imgDecodableString);
				Bitmap bmp = Bitmap.createScaledBitmap(bitmap1, picwidth,
						picheight, true);
				if (bmp != null) {
					byte[] command = Utils.decodeBitmap(bmp);
					printText(command);

				}
			}
		} catch (Exception e) {
		}
	}

	public boolean dir_exists(String dir_name) {
		boolean ret = false;

		if (dir_name != null) {
			// MANAGING THE READ PERMISSION
			if (checkWriteExternalPermission()) {
				File dir = new File(dir_name);
				ret = dir.exists();
			}
		}

		return ret;
	}

	private boolean checkWriteExternalPermission() {
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& Build.VERSION.SDK_INT < 32 ? Manifest.permission.WRITE_EXTERNAL_STORAGE
				: Build.VERSION.SDK_INT >= 32 ? "android.permission.READ_MEDIA_IMAGES"
				: Manifest.permission.WRITE_EXTERNAL_STORAGE;
		int res = c.checkCallingOrSelfPermission(permission);
		return (res == PackageManager.PERMISSION_GRANTED);
	}

	public void GetLogos() {
		Cursor cursor = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);
		if (cursor.moveToFirst()) {
			do {
				if (cursor.getString(cursor.getColumnIndexOrThrow("LOGO")) != null) {
					if (dir_exists(cursor.getString(cursor
							.getColumnIndexOrThrow("LOGO")))) {
						File imgFile = new File(cursor.getString(cursor
								.getColumnIndexOrThrow("LOGO")));
						if (!imgFile.getAbsolutePath()
								.equalsIgnoreCase("/null")) {
							imgDecodableString = cursor.getString(cursor
									.getColumnIndexOrThrow("LOGO"));
						} else {
							imgDecodableString = null;
						}
					}
				}
			} while (cursor.moveToNext());
		} else {
			imgDecodableString = null;
		}
		cursor.close();
	}

	public void Print(String Total, String SubTotal, String Tax, String Table) {
		tables = Table;
		totals = Total;
		subtotals = SubTotal;
		taxes = Tax;
		mydb = c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE,
				null);
		Settings();
		getCurrency();
		ActiveUsers();
		printers();
		PrinterWidth();
		GetLogos();

		formatter = new DecimalFormat(money, new DecimalFormatSymbols(
				Locale.US));

		// port 99919 marks a USB printer
		if (barport == 99919) {
			usba = new USBAdapter();
			usba.createConn(c);
		}

		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		Map<String, String> paiement = new HashMap<String, String>(2);
		for (int k = 0; k < Paiement_method.size(); k++) {
			paiement = Paiement_method.get(k);
			Paiement_methods = paiement;

		}

		if (barport == 99919) {
			try {
				Delivery();

				usba.printMessage(c, UsbPrinter(), UsbPrinterShop(),
						UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
				usba.closeConnection(c);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (hexChecker(':', barip)) {
			if (Build.VERSION.SDK_INT >= 31) {
				if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
					if (!mBluetoothAdapter.isEnabled()) {
						Intent turnOn = new Intent(
								BluetoothAdapter.ACTION_REQUEST_ENABLE);
						c.startActivityForResult(turnOn, 2);

					} else {
						BlueTable = Table;

						Delivery();
						Print_TicketBluethooth2();
					}
				}
			} else {
				if (!mBluetoothAdapter.isEnabled()) {
					Intent turnOn = new Intent(
							BluetoothAdapter.ACTION_REQUEST_ENABLE);
					c.startActivityForResult(turnOn, 2);

				} else {
					BlueTable = Table;

					Delivery();
					Print_TicketBluethooth2();
				}
			}

		} else {
			Delivery();
			Print_Ticket2();
		}

	}

}
