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
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ValidePaiement extends Dialog implements View.OnClickListener {
    private SQLiteDatabase mydb;
    public Activity c;
    BluetoothDevice mBluetoothDevice;
    BluetoothAdapter mBluetoothAdapter;
    boolean IsPrinting = false;
    public boolean isorder = true;
    private String imgDecodableString = null;
    public TextView total_paiements;
    private String customers = null;
    public Map<String, String> Paiement_methods;
    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();
    public String tables = null;
    public int header = 48;
    public int PrinterWidth = 80;
    private UUID applicationUUID = UUID.fromString("");
    private BluetoothSocket mBluetoothSocket;
    private int barport = 9100;
    private String barip = null;
    private String cashdrawer = "";
    String BlueTable = "";
    private USBAdapter usba;

    public String getKitchenNum() {
        String rest = "";
        if (isorder) {
            Cursor orderindb = mydb.rawQuery("SELECT ORDERNUM FROM ORDERS_TICKET WHERE TABLES=? ", new String[]{String.valueOf(tables)});
            String order = "";
            if (orderindb.moveToFirst()) {
                do {
                    if (order.length() == 0) {
                        order = orderindb.getString(orderindb.getColumnIndexOrThrow("ORDERNUM"));
                    } else {
                        order = order + "," + orderindb.getString(orderindb.getColumnIndexOrThrow("ORDERNUM"));
                    }
                } while (orderindb.moveToNext());
            }
            orderindb.close();
            String clientNum = c.getResources().getString(R.string.orderno) + order + "\n";
            clientNum = WidthLine2((header - clientNum.replace(":", "").toUpperCase().length()) / 2) + clientNum.replace(":", "").toUpperCase();

            if (order.length() != 0) {
                if (PrinterWidth == 58) {
                    clientNum += "";
                }
                if (PrinterWidth == 80) {
                    clientNum += "";
                }
                rest = clientNum;
            } else {
                if (PrinterWidth == 58) {
                    if (customers != null) {
                        clientNum = "";
                    } else {
                        clientNum = "";
                    }
                }
                if (PrinterWidth == 80) {
                    if (customers != null) {
                        rest = "";
                    }
                } else {
                    rest = clientNum;
                }
            }

        }
        return rest;
    }

    public void OpenDrawer() {


        Thread t = new Thread() {
            public void run() {
                Socket nsocket = null;



                try {
                    int port = barport;
                    String address = barip;



                    nsocket = new Socket(address, port);


                    PrintWriter outClient = new PrintWriter(nsocket.getOutputStream());

                    DataOutputStream dos = new DataOutputStream(nsocket.getOutputStream());

                    if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    }

                    dos.close(); // close network connection


                    nsocket.close();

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


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if ((ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {

                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e) {
                    Log.e("", "Error creating socket");
                }

                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (IOException e) {
                    try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        } else {
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e) {
                Log.e("", "Error creating socket");
            }

            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (IOException e) {

                try {

                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }

        Thread t = new Thread() {
            public void run() {
                try {


                    DataOutputStream dos = new DataOutputStream(mBluetoothSocket.getOutputStream());

                    if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    } else {
                        byte[] DoorOpen = {};
                        dos.write(DoorOpen);
                    }

                    dos.close(); // close network connection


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
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
    }
    private void printText2(byte[] msg, Socket nsocket) {
        // print text
        try {

            DataOutputStream dos = new DataOutputStream(nsocket.getOutputStream());

            dos.write(msg);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public void printPhoto2(Socket nsocket) {
        try {

            if (imgDecodableString != null) {
                int PrinterWidthW =550;
                int PrinterWidthH =206;
                if(PrinterWidth==58){
                    PrinterWidthW = 350;
                    PrinterWidthH =109;
                }
                if(PrinterWidth==80){
                    PrinterWidthW = 550;
                    PrinterWidthH =206;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);
                bmp =Bitmap.createScaledBitmap( bmp, PrinterWidthW,PrinterWidthH, true);

                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    printText2(command,nsocket);
                }
            }
        } catch (Exception e) {
        }
    }

    private void printNewLine() {
        try {
            mBluetoothSocket.getOutputStream().write("\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printText(byte[] msg) {
        // print text
        try {
            mBluetoothSocket.getOutputStream().write(msg);

        } catch (OutOfMemoryError e) {
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printPhoto() {
        try {

            if (imgDecodableString != null) {
                int PrinterWidthW =550;
                int PrinterWidthH =206;
                if(PrinterWidth==58){
                    PrinterWidthW = 350;
                    PrinterWidthH =109;
                }
                if(PrinterWidth==80){
                    PrinterWidthW = 550;
                    PrinterWidthH =206;
                }
                BitmapFactory.Options opt = new BitmapFactory.Options();
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);
                bmp =Bitmap.createScaledBitmap( bmp, PrinterWidthW,PrinterWidthH, true);

                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    printText(command);
                }
            }
        } catch (Exception e) {
        }
    }

    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        if (dir_path != null && checkWriteExternalPermission()) {
            File dir = new File(dir_path);
            ret = dir.exists();
        }
        return ret;
    }

    private boolean checkWriteExternalPermission() {
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        int res = c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public void GetLogos() {


        Cursor logosInDB = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);

        if (logosInDB.moveToFirst()) {
            do {
                if (logosInDB.getString(logosInDB.getColumnIndexOrThrow("LOGO")) != null) {
                    if (dir_exists(logosInDB.getString(logosInDB.getColumnIndexOrThrow("LOGO")))) {

                        if (!new File(logosInDB.getString(logosInDB.getColumnIndexOrThrow("LOGO"))).getAbsolutePath().equalsIgnoreCase("/null")) {
                            imgDecodableString = logosInDB.getString(logosInDB.getColumnIndexOrThrow("LOGO"));
                        } else {
                            imgDecodableString = null;
                        }
                    }
                }
            } while (logosInDB.moveToNext());
        } else {
            imgDecodableString = null;
        }
        logosInDB.close();
    }

    public void Print(String Cash, String Customers, String UsbName, String Device) {
        if (IsPrinting) {
        } else {
            Map<String, String> Paiement_method2 = new HashMap<>(2);
            Paiement_method2.put("1", total_paiements.getText().toString().replace(",", "."));
            Paiement_method2.put("2", c.getResources().getString(R.string.cash));
            Paiement_method.add(Paiement_method2);
        }
        for (int x = 0; x < Paiement_method.size(); x++) {
            Paiement_methods = Paiement_method.get(x);
        }
        if (barport==99919) {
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
        } else {

            if (hexChecker(':',barip)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if ((ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED)) {

                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBluetooth = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            c.startActivityForResult(enableBluetooth, 2);


                        } else {

                            BlueTable = tables;

                                Delivery();
                                Print_TicketBluethoothQuickP();


                        }
                    }
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBluetooth = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        c.startActivityForResult(enableBluetooth, 2);


                    } else {

                        BlueTable = tables;
                            Delivery();
                            Print_TicketBluethoothQuickP();
                        }
                }
            } else {

                Delivery();
                Print_Ticket2();

            }
        }
    }
}
