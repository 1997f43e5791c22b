/*
 * Drives a USB receipt printer and its cash drawer. createConn picks the last attached USB device,
 * loads the drawer and cutter settings and asks for USB permission. Each print or drawer method
 * then rereads those settings and uses the first bulk OUT endpoint on interface 0: it opens and
 * claims that endpoint, sends text and command bytes with blocking bulk transfers, pauses half a
 * second and releases the interface. Printer width, logo path and a flag row from the local
 * "posystem" SQLite database decide how the logo is scaled and which cut bytes are sent.
 * createConn must run first, because mContext, mUsbManager and mydb are set only there.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class USBAdapter {

	private UsbManager mUsbManager;
	/**
	 * A snapshot of the devices attached when createConn ran; devices plugged in later are seen
	 * only after createConn is called again.
	 */
	private HashMap<String, UsbDevice> mDeviceList;
	private Iterator<UsbDevice> mDeviceIterator;
	/**
	 * The printer target. createConn sets it to the last device it iterates, and mUsbReceiver
	 * replaces it with whatever device the permission intent carries.
	 */
	private UsbDevice mDevice;
	private PendingIntent mPermissionIntent;
	private static final String ACTION_USB_PERMISSION = "quarotra.restaurant.pos.USB_PERMISSION";
	/**
	 * Set by each print method to the chosen bulk OUT endpoint; printPhoto writes to it, so it
	 * must be set before printPhoto runs.
	 */
	private UsbEndpoint mEndPoint;
	/**
	 * Device names are appended with no separator, and each createConn call appends to whatever is
	 * already here.
	 */
	private String usbDevice = "";
	private Context mContext;
	private SQLiteDatabase mydb;
	/**
	 * Changed only to 58 or 80 by PrinterWidth(); any other stored width leaves the current value
	 * in place.
	 */
	private int  PrinterWidth=80; //80 mm printer by default
	String TAG = "USB";
	/**
	 * Reopened by every print call and shared with printPhoto, which sends the logo over whatever
	 * connection the caller opened last.
	 */
	UsbDeviceConnection connection;
	/**
	 * Passed as the force flag of claimInterface, which lets Android detach a kernel driver that
	 * holds the interface.
	 */
	private static Boolean forceCLaim = true;
	private String cutter = "Auto Cutter", cashdrawer = "Notdefined";
	/**
	 * Logo file path filled by GetLogos; null means printPhoto prints no logo.
	 */
	String imgDecodableString;
	
	/**
	 * Must run before any other method. It stores the context and opens the database, reads the
	 * "Menu" preferences, chooses the device and starts the permission request.
	 */
	public void createConn(Context context) {
		mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		mDeviceList = mUsbManager.getDeviceList();

		mContext = context;
		mydb = context.openOrCreateDatabase("posystem", android.content.Context.MODE_PRIVATE, null);

		mDeviceIterator = mDeviceList.values().iterator();

		SharedPreferences rsettings = mContext.getSharedPreferences("Menu", Context.MODE_PRIVATE);
		// A missing preference yields null, and the null checks below replace it with the resource
		// default cutter or "Notdefined".
		cashdrawer = rsettings.getString("opendrawers", null);
		cutter = rsettings.getString("cutter", null);
		if (cutter==null) {
			this.cutter = context.getResources().getString(R.string.autcut);
		}
		if (cashdrawer == null) {
			this.cashdrawer = "Notdefined";
		}
		// the last device found is the one used for printing
		while (mDeviceIterator.hasNext()) {
			UsbDevice usbDevice1 = mDeviceIterator.next();
			usbDevice+=usbDevice1.getDeviceName();

			// The interface count is read but its result is not kept.
			usbDevice1.getInterfaceCount();
			mDevice = usbDevice1;

		}
		// FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			mPermissionIntent = PendingIntent.getActivity(context, 0, new Intent(
					ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
		}else{
			mPermissionIntent = PendingIntent.getActivity(context, 0, new Intent(
					ACTION_USB_PERMISSION), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		// The receiver handles the permission answer and updates mDevice from it.
		context.registerReceiver(mUsbReceiver, filter);
		// With no USB device attached, nothing is requested, and every later print call does
		// nothing.
		if (mDevice!=null) {
			mUsbManager.requestPermission(mDevice, mPermissionIntent);
		}
	}
	/**
	 * Only the stored "opendrawers" setting decides which bytes go to the printer. It needs the
	 * same permission and endpoint search as the print methods.
	 */
	public void OpenDrawer(Context context,String left,String center,String right,String text){
		SharedPreferences rsettings = mContext.getSharedPreferences("Menu", Context.MODE_PRIVATE);
		cashdrawer = rsettings.getString("opendrawers", null);
		if (cashdrawer == null) {
			this.cashdrawer = "Notdefined";
		}
		// Without permission nothing is sent. The else branch asks again, so the user is prompted
		// on each attempt until permission is granted.
		if (mDevice != null && mUsbManager.hasPermission(mDevice)) {
			UsbInterface intff = mDevice.getInterface(0);
			
			// Only the first bulk OUT endpoint is used, because the break after releaseInterface
			// ends the loop.
			for(int k=0;k<intff.getEndpointCount();k++)
	    	{
	    		UsbEndpoint ep = intff.getEndpoint(k);
	    		if(ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
	    		{
	    			if(ep.getDirection() == UsbConstants.USB_DIR_OUT)
	    			{
	    				mEndPoint = ep;

	    				connection = mUsbManager.openDevice(mDevice);
	    				connection.claimInterface(intff, forceCLaim);
	    				
	    				// "Notopen" sends nothing. A value that matches none of the listed strings
	    				// reaches the ActiveStar check, which queries the START table.
	    				if(cashdrawer .equalsIgnoreCase("Notdefined")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("Notopen")){

						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 4 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 3 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(ActiveStar().equalsIgnoreCase("Yes")) {

							byte[] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);

						} else {

							byte [] b = new byte[] {};
							Integer res = connection.bulkTransfer(ep, b , 5 , 10000);

						}
						// Blocks the calling thread for half a second before release. Each
						// bulkTransfer can also wait up to 10 s, so calling this on the main
						// thread can stall the UI for that long.
						try {
							Thread.sleep(500);
						} catch(InterruptedException ex) {
							ex.printStackTrace();
						}

	    				connection.releaseInterface(intff);
	    				
	    				break;
	    			}
	    		}
	    	}
		}
		else if (mDevice != null) {
			mUsbManager.requestPermission(mDevice, mPermissionIntent);
		}
	}

	/**
	 * The context argument is not used, and resources and preferences come from mContext. Output
	 * order is logo, ytext, xtext, text, totals, cashier, then an optional cut and the drawer
	 * bytes.
	 */
	public void printMessage(Context context, String xtext, String ytext, String text,String cashier,String totals) {

		SharedPreferences rsettings = mContext.getSharedPreferences("Menu", Context.MODE_PRIVATE);
		cashdrawer = rsettings.getString("opendrawers", null);
		cutter = rsettings.getString("cutter", null);
		if (cutter==null) {
			this.cutter = mContext.getResources().getString(R.string.autcut);
		}
		if (cashdrawer == null) {
			this.cashdrawer = "Notdefined";
		}

		// Same permission rule as OpenDrawer: with no permission, the request is repeated and
		// nothing prints.
		if (mDevice != null && mUsbManager.hasPermission(mDevice)) {
			UsbInterface intff = mDevice.getInterface(0);

			for(int k=0;k<intff.getEndpointCount();k++)
			{
				UsbEndpoint ep = intff.getEndpoint(k);
				if(ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
				{
					if(ep.getDirection() == UsbConstants.USB_DIR_OUT)
					{
						mEndPoint = ep;

						connection = mUsbManager.openDevice(mDevice);
						connection.claimInterface(intff, forceCLaim);

						// Each assignment below replaces the last byte rather than adding to it.
						// So LeftAlign ends as 0x1B 0x21 0x30 (0x00|0x30) and DoubleFont as 0x1B
						// 0x21 0x16, while newLine keeps 0x00.
						byte format[] = new byte[] {0x1B, 0x21, 0x00};
						byte LeftAlign[] = new byte[] {0x1B, 0x21, 0x00};
						byte DoubleFont[] = new byte[] {0x1B, 0x21, 0x00};
						byte newLine[] = new byte[] {0x1B, 0x21, 0x00};
						LeftAlign [2] = (byte) (format [2] | 8);
						LeftAlign [2] = (byte) (format [2] | 0x33);
						LeftAlign [2] = (byte) (format [2] | 0x30);
						DoubleFont [2] = (byte) (format [2] | 8);
						DoubleFont [2] = (byte) (format [2] | 0x10);
						DoubleFont [2] = (byte) (format [2] | 0x16);

						// Called only after mEndPoint and connection are set above, since
						// printPhoto writes through both.
						printPhoto();
						Integer bytes = connection.bulkTransfer(ep, LeftAlign, 3, 10000);
						// getBytes uses the platform default charset, which is UTF-8 on Android.
						// The length is a byte count, so a text like "é" sends 2 bytes.
						Integer res = connection.bulkTransfer(ep, ytext.getBytes(), ytext.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, newLine, 3, 10000);

						res = connection.bulkTransfer(ep, xtext.getBytes(), xtext.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, newLine, 3, 10000);

						res = connection.bulkTransfer(ep, text.getBytes(), text.getBytes().length, 10000);

						bytes = connection.bulkTransfer(ep, LeftAlign, 3, 10000);
						res = connection.bulkTransfer(ep, totals.getBytes(), totals.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, newLine, 3, 10000);

						if (cashier != "" ) {
							res = connection.bulkTransfer(ep, cashier.getBytes(), cashier.getBytes().length, 10000);
						}

						// Any cutter value other than the manual-cut resource string sends cut
						// bytes; this includes the default auto-cut value. The START flag chooses
						// between the 3-byte and the 4-byte command.
						if(!cutter.equalsIgnoreCase(this.mContext.getResources().getString(R.string.mancut))) {
							if (ActiveStar().equalsIgnoreCase("Yes")) {
								byte[] b = new byte[]{0x1B, 0x64, 2};
								res = connection.bulkTransfer(ep, b, 3, 10000);
							}else {
								byte[] b = new byte[]{0x1D, 0x56, 65, 0x10};
								res = connection.bulkTransfer(ep, b, 4, 10000);
							}
						}

						// Same drawer selection as in OpenDrawer, sent after the cut bytes.
						if(cashdrawer .equalsIgnoreCase("Notdefined")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("Notopen")){

						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 4 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 3 , 10000);
						} else if(cashdrawer .equalsIgnoreCase("")){
							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);
						} else if(ActiveStar().equalsIgnoreCase("Yes")) {

							byte[] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);

						} else {

							byte [] b = new byte[] {};
							res = connection.bulkTransfer(ep, b , 5 , 10000);

						}
						try {
							Thread.sleep(500);
						} catch(InterruptedException ex) {
							ex.printStackTrace();
						}

						connection.releaseInterface(intff);
						break;
					}
				}
			}
		}
		else if (mDevice != null) {
			mUsbManager.requestPermission(mDevice, mPermissionIntent);
		}
	}

	//print Coupon on product
	public void printMessageCoupon(Context context,String xtext, String ytext, String text) {

		// Coupon printing prints no logo and sends no drawer bytes. Output order is ytext, text,
		// xtext, text again, the freecoupon resource string and a newline, then the optional cut;
		// the drawer setting is read here but not sent.
		SharedPreferences rsettings =mContext.getSharedPreferences("Menu", Context.MODE_PRIVATE);
		this.cashdrawer = rsettings.getString("opendrawers", null);
		this.cutter = rsettings.getString("cutter", null);
		if (this.cutter==null) {
			this.cutter = mContext.getResources().getString(R.string.autcut);
		}
		if (this.cashdrawer == null) {
			this.cashdrawer = "Notdefined";
		}

		if (mDevice != null && mUsbManager.hasPermission(mDevice)) {
			UsbInterface intff = mDevice.getInterface(0);

			for(int k=0;k<intff.getEndpointCount();k++)
			{
				UsbEndpoint ep = intff.getEndpoint(k);
				if(ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
				{
					if(ep.getDirection() == UsbConstants.USB_DIR_OUT)
					{
						mEndPoint = ep;

						connection = mUsbManager.openDevice(mDevice);
						connection.claimInterface(intff, forceCLaim);

						byte format[] = new byte[] {0x1B, 0x21, 0x00};
						byte LeftAlign[] = new byte[] {0x1B, 0x21, 0x00};
						byte DoubleFont[] = new byte[] {0x1B, 0x21, 0x00};
						byte newLine[] = new byte[] {0x1B, 0x21, 0x00};
						LeftAlign [2] = (byte) (format [2] | 8);
						LeftAlign [2] = (byte) (format [2] | 0x33);
						LeftAlign [2] = (byte) (format [2] | 0x30);
						DoubleFont [2] = (byte) (format [2] | 8);
						DoubleFont [2] = (byte) (format [2] | 0x10);
						DoubleFont [2] = (byte) (format [2] | 0x16);

						// After its three assignments, midlineOn ends as 0x1B 0x21 0x16, the same
						// bytes as DoubleFont.
						byte midlineOn[] = new byte[] {0x1B, 0x21, 0x00};
						midlineOn [2] = (byte) (format [2] | 8);
						midlineOn [2] = (byte) (format [2] | 0x10);
						midlineOn [2] = (byte) (format [2] | 0x16);

						String Tot = mContext.getResources().getString(R.string.freecoupon);

						// Each piece is sent separately and in this order. A failed transfer
						// returns a negative count that nothing checks, so the later pieces are
						// still sent.
						Integer bytes = connection.bulkTransfer(ep, newLine, 3, 10000);
						Integer res = connection.bulkTransfer(ep, ytext.getBytes(), ytext.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, text.getBytes(), text.getBytes().length, 10000);

						bytes = connection.bulkTransfer(ep, midlineOn, 3, 10000);
						res = connection.bulkTransfer(ep, xtext.getBytes(), xtext.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, newLine, 3, 10000);
						res = connection.bulkTransfer(ep, text.getBytes(), text.getBytes().length, 10000);

						res = connection.bulkTransfer(ep, Tot.getBytes(), Tot.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, "\n".getBytes(), "\n".getBytes().length, 10000);


						// Uses the same cut rule as printMessage: the START flag picks which cut
						// bytes are sent.
						if(!cutter.equalsIgnoreCase(this.mContext.getResources().getString(R.string.mancut))) {
							if (ActiveStar().equalsIgnoreCase("Yes")) {
								byte[] b = new byte[]{0x1B, 0x64, 2};
								res = connection.bulkTransfer(ep, b, 3, 10000);
							}else {
								byte[] b = new byte[]{0x1D, 0x56, 65, 0x10};
								res = connection.bulkTransfer(ep, b, 4, 10000);
							}
						}
						try {
							Thread.sleep(500);
						} catch(InterruptedException ex) {
							ex.printStackTrace();
						}

						connection.releaseInterface(intff);
						break;
					}
				}
			}
		}
		else if (mDevice != null) {
			mUsbManager.requestPermission(mDevice, mPermissionIntent);
		}
	}

    //kitchen order
	public void printMessage_Kitchen(Context context, String xtext, String ytext, String text,String cashier,String totals,String Ac) {

		// Kitchen tickets print like printMessage but open no drawer. The cut bytes depend on the
		// Ac argument ("Yes" chooses the 3-byte command) instead of on the START table. cashdrawer
		// is reread here without a null default, but nothing below uses it.
		SharedPreferences rsettings =mContext.getSharedPreferences("Menu", Context.MODE_PRIVATE);
		cashdrawer = rsettings.getString("opendrawers", null);
		cutter = rsettings.getString("cutter", null);
		if (cutter==null) {
			this.cutter = mContext.getResources().getString(R.string.autcut);
		}
		if (mDevice != null && mUsbManager.hasPermission(mDevice)) {
			UsbInterface intff = mDevice.getInterface(0);

			for(int k=0;k<intff.getEndpointCount();k++)
			{
				UsbEndpoint ep = intff.getEndpoint(k);
				if(ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK)
				{
					if(ep.getDirection() == UsbConstants.USB_DIR_OUT)
					{
						mEndPoint = ep;

						connection = mUsbManager.openDevice(mDevice);
						connection.claimInterface(intff, forceCLaim);

						byte format[] = new byte[] {0x1B, 0x21, 0x00};
						byte LeftAlign[] = new byte[] {0x1B, 0x21, 0x00};
						byte DoubleFont[] = new byte[] {0x1B, 0x21, 0x00};
						byte newLine[] = new byte[] {0x1B, 0x21, 0x00};
						LeftAlign [2] = (byte) (format [2] | 8);
						LeftAlign [2] = (byte) (format [2] | 0x33);
						LeftAlign [2] = (byte) (format [2] | 0x30);
						DoubleFont [2] = (byte) (format [2] | 8);
						DoubleFont [2] = (byte) (format [2] | 0x10);
						DoubleFont [2] = (byte) (format [2] | 0x16);

						printPhoto();
						Integer bytes = connection.bulkTransfer(ep, LeftAlign, 3, 10000);
						Integer res = connection.bulkTransfer(ep, ytext.getBytes(), ytext.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, newLine, 3, 10000);

						res = connection.bulkTransfer(ep, xtext.getBytes(), xtext.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, newLine, 3, 10000);

						res = connection.bulkTransfer(ep, text.getBytes(), text.getBytes().length, 10000);

						bytes = connection.bulkTransfer(ep, LeftAlign, 3, 10000);
						res = connection.bulkTransfer(ep, totals.getBytes(), totals.getBytes().length, 10000);
						res = connection.bulkTransfer(ep, newLine, 3, 10000);

						if (cashier != "" ) {
							res = connection.bulkTransfer(ep, cashier.getBytes(), cashier.getBytes().length, 10000);
						}
						if(!cutter.equalsIgnoreCase(this.mContext.getResources().getString(R.string.mancut))) {
							// Ac must be non-null, or equalsIgnoreCase throws a
							// NullPointerException when a cut is due.
							if (Ac.equalsIgnoreCase("Yes")) {
								byte[] b = new byte[]{0x1B, 0x64, 2};
								res = connection.bulkTransfer(ep, b, 3, 10000);
							}else {
								byte[] b = new byte[]{0x1D, 0x56, 65, 0x10};
								res = connection.bulkTransfer(ep, b, 4, 10000);
							}
						}
						try {
							Thread.sleep(500);
						} catch(InterruptedException ex) {
							ex.printStackTrace();
						}

						connection.releaseInterface(intff);
						break;
					}
				}
			}
		}
		else if (mDevice != null) {
			mUsbManager.requestPermission(mDevice, mPermissionIntent);
		}
	}

	
	public void closeConnection(Context context) {
		// The receiver is a local variable, and this method does not register it.
		final BroadcastReceiver detachReceiver = new BroadcastReceiver() {
		    @Override
		    public void onReceive(Context context, Intent intent) {
		        String action = intent.getAction();
		        if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
		            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
		            // Any non-null detached device closes the shared connection, whichever device
		            // it was.
		            if (device != null) {
		            	connection.close();
		            }
		        }
		    }
		};
	}

	/**
	 * Registered by createConn for ACTION_USB_PERMISSION. It replaces mDevice even when permission
	 * is denied, and a granted result causes no further action here.
	 */
	private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_USB_PERMISSION.equals(action)) {
				synchronized (this) {
					// If the intent has no device extra, mDevice becomes null, and later print
					// calls then do nothing.
					mDevice = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

					if (intent.getBooleanExtra(
							UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
						if (mDevice != null) {
						
						}
					} else {
						Log.d(TAG, "permission denied for device " + mDevice);
					}
				}
			}
		}
	};
	
	/**
	 * Returns the concatenated device names from createConn, or an empty string before createConn
	 * or when no device was found.
	 */
	public String UsbDeviceName()
	{
		return usbDevice;
	}
	
	/**
	 * Reads the logo path and the printer width from the database each time. It sends the scaled
	 * logo over the caller's open connection.
	 */
	public void printPhoto() {
	    try {

			GetLogos();
			PrinterWidth();
	    
		    if(imgDecodableString!=null) {
			    Bitmap bmp=null;
			    BitmapFactory.Options options=null;
			  	options = new BitmapFactory.Options();
			  	// The logo is scaled to a fixed size whatever its proportions: 350x109 pixels for
			  	// a 58 mm printer and 550x206 otherwise.
			  	int wi =550;
			  	int hi = 206;
			  	
			  	if(PrinterWidth==58) {
			  		wi=350;
			  		hi=109;
			  	}
			  	if(PrinterWidth==80) {
			  		wi=550;
			  		hi=206;
			  	}
			  	bmp = BitmapFactory.decodeFile(imgDecodableString);   
			  	
			    if(bmp!=null) {
			    	Bitmap bm = Bitmap.createScaledBitmap(bmp, wi, hi, true);
				    byte[] command = Utils.decodeBitmap(bm);
				    // Sent to mEndPoint in one transfer with the same 10 s timeout as the text.
				    Integer bytes = connection.bulkTransfer(mEndPoint, command, command.length, 10000);
			    }
		    } else {
		    	
		    }
	    } catch (Exception e) {}
	}
	/**
	 * Returns true for any existing path, file or directory. It returns false for null or when the
	 * storage permission is not granted.
	 */
	public boolean dir_exists(String dir_path)
	{
	    boolean ret = false;
	    if (dir_path!=null) {
	    	if(checkWriteExternalPermission()) {
		    	File dir = new File(dir_path);
			    if(dir.exists() )
				{
					ret = true;
				}
	    	}
	    }
	    return ret;
	}
	private boolean checkWriteExternalPermission()
	{
		// The permission checked is READ_MEDIA_IMAGES on API 33 and above, and
		// WRITE_EXTERNAL_STORAGE on every lower level.
		String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT <
				Build.VERSION_CODES.TIRAMISU ?
				Manifest.permission.WRITE_EXTERNAL_STORAGE :
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Manifest.permission.READ_MEDIA_IMAGES : Manifest
						.permission.WRITE_EXTERNAL_STORAGE;
	    int res = mContext.checkCallingOrSelfPermission(permission);
	    return (res == PackageManager.PERMISSION_GRANTED);
	}
	/**
	 * LIMIT 1 means the loop body runs at most once. An empty table sets the path to null, but a
	 * null LOGO value or a missing file keeps the path from the previous call.
	 */
	public void GetLogos() {
		Cursor s = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);
	    if (s.moveToFirst()){
	       do {
		     if(s.getString(s.getColumnIndexOrThrow("LOGO"))!=null){
	    	   
	    	  if(dir_exists(s.getString(s.getColumnIndexOrThrow("LOGO")))) {
		    	     File imgFile = new  File(s.getString(s.getColumnIndexOrThrow("LOGO")));
				     // A stored value whose absolute path is "/null" clears the logo instead of
				     // being used as a file.
				     if(imgFile.getAbsolutePath().equalsIgnoreCase("/null")){
				    	 
				    	 this.imgDecodableString=null;
					 }else{
					 this.imgDecodableString =s.getString(s.getColumnIndexOrThrow("LOGO"));
					 }
	    	  }
		     
	         }
	       } while (s.moveToNext());
	    }else {this.imgDecodableString=null;}
	    s.close();
	}
	/**
	 * Reads at most one row, and only the values 58 and 80 change the field.
	 */
	public void PrinterWidth(){
		Cursor d = mydb.rawQuery("SELECT PWIDTH FROM PRINTERWIDTH LIMIT 1", null);
		if (d.moveToFirst()){
	    	   do {
			     {
		    		 if(d.getInt(d.getColumnIndexOrThrow("PWIDTH"))==58){PrinterWidth=58;}
		    		 if(d.getInt(d.getColumnIndexOrThrow("PWIDTH"))==80){PrinterWidth=80;}
			     }
		       } while (d.moveToNext());
		}
		d.close();
	}
	/**
	 * Returns "Yes" when START has a row with ACTIVE='Yes', and "" otherwise. The query runs
	 * outside the try, so a missing START table throws to the print method; only errors while
	 * reading the cursor are swallowed.
	 */
	public String ActiveStar() {
		String act = "";
		Cursor c = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
		try {
	    if (c.moveToFirst()){
	       do {
	    	   act=c.getString(c.getColumnIndexOrThrow("ACTIVE"));
	       } while (c.moveToNext());
	    }
	    c.close();
		}catch(Exception ex) {}
		return act;
	}
}
