package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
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
import android.widget.TextView;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

// This file holds one section of the ValidePaiement_Mobile dialog class, which handles
// printing payment tickets and opening the cash drawer over network, USB and Bluetooth.
// Members used here but declared in other sections of the class:
//   public String WidthLine2(int i)
//   public String Delivery()
//   public String UsbPrinter()
//   public String UsbPrinterFooter()
//   public String UsbPrinterShop()
//   public String UsbPrinterPay()
//   public String UsbPrinterTotal()
//   public boolean hexChecker(char c, String s)
//   public void Print_TicketBluethoothQuickP()
//   public void Print_Ticket2()
//   public String ActiveStar()
public class ValidePaiement_Mobile extends Dialog implements android.view.View.OnClickListener {

    public Activity c;
    BluetoothDevice mBluetoothDevice;
    BluetoothAdapter mBluetoothAdapter;
    public TextView total_paiements;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public Map<String, String> Paiement_methods;
    public int header = 48;
    public int PrinterWidth = 80;
    private BluetoothSocket mBluetoothSocket;
    private UUID applicationUUID = UUID
            .fromString("");
    private String imgDecodableString = null;
    private SQLiteDatabase mydb;
    private String barip = null;
    private String customers = null;
    private String cashdrawer ="";
    private int barport = 9100;
    public boolean isorder = true;
    public String tables = null;
    String BlueTable = "";
    private USBAdapter usba;
    boolean IsPrinting = false;
		
	
    public String getKitchenNum(){
        String TheNum = "";
        String OrderNum = "";

        if(isorder){
            Cursor resultSete = mydb
                    .rawQuery("SELECT ORDERNUM FROM ORDERS_TICKET WHERE TABLES=? ", new String[]{String.valueOf(tables)});
            if (resultSete.moveToFirst()) {
                do {
                    if(OrderNum.length()==0){
                        OrderNum = resultSete.getString(resultSete.getColumnIndexOrThrow("ORDERNUM"));
                    }else{
                        OrderNum = OrderNum+","+resultSete.getString(resultSete.getColumnIndexOrThrow("ORDERNUM"));
                    }
                } while (resultSete.moveToNext());
            }
            resultSete.close();

            String OrderNumber = c.getResources().getString(R.string.orderno) +OrderNum+"\n";
            TheNum = WidthLine2((header - OrderNumber.replace(":","").toUpperCase().length()) / 2) + OrderNumber.replace(":","").toUpperCase();

            if (OrderNum.length() != 0) {
                if(PrinterWidth == 58){
                    TheNum = ""+TheNum+"";
                }
                if(PrinterWidth == 80){
                    TheNum = ""+TheNum+"";
                }
            }else{
                if(PrinterWidth == 58){
                    if(customers!=null){
                        TheNum = "";
                    }else{
                        TheNum = "";
                    }
                }
                if(PrinterWidth == 80){
                    if(customers!=null){
                        TheNum = "";
                    }else{
                        TheNum = "";
                    }
                }
            }
        }
        return TheNum;
    }
	
	// OPEN CASH DRAWER
    public void OpenDrawer(){
        Thread t = new Thread() {
            public void run() {
                Socket imSocket;
                try {
                    int port = barport;
                    String ip = barip;
                    imSocket = new Socket(ip,port);
                    OutputStream os = null;

                    PrintWriter oos = new PrintWriter(imSocket.getOutputStream());
                    os = imSocket.getOutputStream();
                    DataOutputStream oos1 = new DataOutputStream(os);
                    if(ActiveStar().equalsIgnoreCase("Yes")) {
                        byte[] open = new byte[]{};
                        oos1.write(open);
                    }else{
                        byte[] open = new byte[] { };
                        oos1.write(open);
                    }
                    oos1.close();
                    imSocket.close();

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
        if(Build.VERSION.SDK_INT >= 31) {
            if(ContextCompat.checkSelfPermission (c,Manifest.permission.BLUETOOTH_CONNECT)==0) {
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
                    // Fall back to the hidden RFCOMM channel 1 socket
                    try {
                        Method m;
                        m = mBluetoothDevice.getClass().getMethod(
                                "createRfcommSocket", new Class[]{int.class});
                        mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, Integer.valueOf(1));
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        }else{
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
				// Fall back to the hidden RFCOMM channel 1 socket
				try {
                    Method m;
                    m = mBluetoothDevice.getClass().getMethod(
                            "createRfcommSocket", new Class[]{int.class});
                    mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, Integer.valueOf(1));
                    mBluetoothSocket.connect();
				} catch (Exception e2) {
				}
			}
		}

        Thread t = new Thread() {
			public void run() {
				try {
					OutputStream os = null;

                    os = mBluetoothSocket.getOutputStream();

                    if(cashdrawer.equalsIgnoreCase("")) {
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(cashdrawer.equalsIgnoreCase("")){
                        byte[] open = new byte[]{};
                        os.write(open);
                    }else if(ActiveStar().equalsIgnoreCase("Yes")) {
                        byte[] open = new byte[]{};
                        os.write(open);

                    }else {
                        byte[] open = new byte[] { };
                        os.write(open);
                    }
					os.close();
				} catch (UnknownHostException e) {				
					e.printStackTrace();
				} catch (IOException e) {		
					e.printStackTrace();
				}
			}
		};
		t.start();

        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        try {
            if(mBluetoothSocket!=null){
                mBluetoothSocket.close();
            }

        }catch (Exception e){
            Log.e("Tag","",e );
        }
	}
		
	
	private void printText2(byte[] msg,Socket mSocket) {
		try {
            OutputStream os = null;
			os = mSocket.getOutputStream();
            os.write(msg);
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    public void printPhoto2(Socket imSocket) {
		try {
			if (imgDecodableString != null) {
                int w = 550;
                int h = 206;
                if(PrinterWidth == 58) {
                    w = 350;
                    h = 109;
                }
                if(PrinterWidth == 80) {
                    w = 550;
                    h = 206;
                }
				BitmapFactory.Options bo = new BitmapFactory.Options();
                Bitmap bitmapOrg = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString),w, h, true);
                if (bitmapOrg != null) {
                    byte[] command = Utils.decodeBitmap(bitmapOrg);
                    printText2(command,imSocket);
                }
			}
		} catch (Exception e) {
		}
	}

    private void printNewLine() {
		try {
            byte[] s = new byte[]{10};
			mBluetoothSocket.getOutputStream().write(s);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	
	private void printText(byte[] msg) {
        try {
        	mBluetoothSocket.getOutputStream().write(msg);
        }catch (OutOfMemoryError e){
        }catch(IOException e) {
			e.printStackTrace();
		}
	}
	
	public void printPhoto() {
		try {
			if(imgDecodableString!=null){
                int w = 550;
                int h = 206;
                if(PrinterWidth == 58) {
                    w = 350;
                    h = 109;
                }
                if(PrinterWidth == 80) {
                    w = 550;
                    h = 206;
                }
                BitmapFactory.Options bo = new BitmapFactory.Options();
                Bitmap bitmapOrg = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString),w, h, true);
				if(bitmapOrg!=null){
                    byte[] command = Utils.decodeBitmap(bitmapOrg);
                     printText(command);
				}
			}
		} catch (Exception e) {
		}
	}
	
	
    public byte[] printPhotoBluetooth() {
        byte[] bytePic = null;
        try {

            if (imgDecodableString != null) {
                int w = 550;
                int h = 206;
                if(PrinterWidth == 58) {
                    w = 350;
                    h = 109;
                }
                if(PrinterWidth == 80) {
                    w = 550;
                    h = 206;
                }
                BitmapFactory.Options bo = new BitmapFactory.Options();
                Bitmap bitmapOrg = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imgDecodableString),w, h, true);
                if (bitmapOrg != null) {
                    bytePic = Utils.decodeBitmap(bitmapOrg);
                }
            }
        } catch (Exception e) {
        }
        return bytePic;
    }

    public boolean dir_exists(String dir_path){
        boolean ret = false;
        if(dir_path!= null) {
            if(checkWriteExternalPermission()) {
                File dir = new File(dir_path);
                if(dir.exists()) {
                    ret = true;
                }
            }
        }
        return ret;
    }

    private boolean checkWriteExternalPermission(){
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2) {
            permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        int res = c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void GetLogos() {
        Cursor resultSet = mydb
                .rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);
        if (resultSet.moveToFirst()) {
            do {
                if(resultSet.getString(resultSet.getColumnIndexOrThrow("LOGO"))!=null){
                    if(dir_exists(resultSet.getString(resultSet.getColumnIndexOrThrow("LOGO")))) {
                            File mLogo = new File(resultSet.getString(resultSet.getColumnIndexOrThrow("LOGO")));
                            if (!mLogo.getAbsolutePath().equalsIgnoreCase("/null")) {
                                imgDecodableString = resultSet.getString(resultSet.getColumnIndexOrThrow("LOGO"));
                            }
                            else {
                                imgDecodableString = null;
                            }
                    }
                }
            } while (resultSet.moveToNext());
        }else{
            imgDecodableString = null;
        }
        resultSet.close();
    }

    public void Print(String first, String second, String third, String fourth) {
        if(!IsPrinting){
            Paiement_methods = new HashMap<String, String>(2);
            String Total = total_paiements.getText().toString().replace(",",".");
            Paiement_methods.put("1", Total);
            Paiement_methods.put("2", c.getResources().getString(R.string.cash));
            Paiement_method.add(Paiement_methods);
        }
        for (int i = 0; i < Paiement_method.size(); i++) {
            Paiement_methods = Paiement_method.get(i);
        }

        if(barport==99919) {
            try {

                Delivery();
                usba = new USBAdapter();
                usba.createConn(c);
                usba.printMessage(c, UsbPrinter(), UsbPrinterShop(),UsbPrinterPay(),UsbPrinterFooter(),UsbPrinterTotal());
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                usba.closeConnection(c);
            }catch (Exception e){
                e.printStackTrace();
            }
        }else if(hexChecker(':', barip)){

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                if(ContextCompat.checkSelfPermission (c,Manifest.permission.BLUETOOTH_CONNECT)==0) {

                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBtIntent, 2);

                    } else {
                        BlueTable = tables;
                        Delivery();
                        Print_TicketBluethoothQuickP();
                    }
                }
            }else{
                if (!mBluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    c.startActivityForResult(enableBtIntent, 2);

                } else {
                    BlueTable = tables;
                    Delivery();
                    Print_TicketBluethoothQuickP();
                }
            }
        }else{
            Delivery();
            Print_Ticket2();
        }
	}
	

}
