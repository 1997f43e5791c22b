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
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Method;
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

public class Split_Valide_Mobile extends Dialog implements View.OnClickListener {


    private Cursor cursor;

    private SQLiteDatabase mydb;

    private boolean isorder = true;

    private String imgDecodableString = null;


    public Activity c;

    private String customers = null;


    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;

    String BlueTable = "";


    private UUID applicationUUID = UUID
            .fromString("");

    public List<Map<String, String>> Paiement_method = new ArrayList<Map<String, String>>();

    public String cashdrawer = "";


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


    private USBAdapter usba;

    public DecimalFormat formatter;


    public String getKitchenNum() {
        String KitchenNum = "";
        String Line = "";
        String ordernum = "";

        if (this.isorder == true) {

            Cursor c = this.mydb.rawQuery("SELECT ORDERNUM FROM ORDERS_TICKET WHERE TABLES=? ", new String[]{String.valueOf(this.tables)});

            if (c.moveToFirst()) {

                do {

                    if (ordernum.length() == 0) {
                        ordernum = c.getString(c.getColumnIndexOrThrow("ORDERNUM"));
                    } else {
                        ordernum = ordernum + "," + c.getString(c.getColumnIndexOrThrow("ORDERNUM"));
                    }


                } while (c.moveToNext());
            }

            c.close();

            Line = this.c.getResources().getString(R.string.orderno) + ordernum + "\n";

            String KitchenTicket = Line.replace(":", "");

            KitchenTicket = KitchenTicket.toUpperCase();
            KitchenTicket = WidthLine2((int) ((header - KitchenTicket.length()) / 2)) + KitchenTicket;

            if (ordernum.length() != 0) {

                if (this.PrinterWidth == 58) {
                    KitchenNum += KitchenTicket + "";
                } else {
                    KitchenNum += KitchenTicket;
                }


                if (this.PrinterWidth == 80) {
                    KitchenNum += "";

                }

            } else {

                if (this.PrinterWidth == 58) {
                    if (customers != null) {


                        KitchenNum += "";

                    } else {
                        KitchenNum += "";
                    }


                }


                if (this.PrinterWidth == 80) {

                    if (customers != null) {

                        KitchenNum += "";
                    }
                } else if (this.PrinterWidth != 58) {
                    // other widths still print the centered order line
                    KitchenNum += KitchenTicket;
                }

            }
        }


        return KitchenNum;

    }


    public void OpenDrawer() {
        new Thread() {

            public void run() {


                try {

                    Socket mSocket = new Socket(barip, barport);
                    PrintWriter out = new PrintWriter(mSocket.getOutputStream());
                    DataOutputStream outs = new DataOutputStream(mSocket.getOutputStream());


                    outs.write(new byte[]{});


                    outs.close();
                    mSocket.close();


                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }.start();


    }


    public void OpenDrawerBluethooth() {


        if (android.os.Build.VERSION.SDK_INT >= 31) {
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {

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
                        Class<?> clazz = mBluetoothDevice.getClass();
                        Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};

                        Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                        Object[] params = new Object[]{Integer.valueOf(1)};

                        mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, params);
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
                    Class<?> clazz = mBluetoothDevice.getClass();
                    Class<?>[] paramTypes = new Class<?>[]{Integer.TYPE};

                    Method m = clazz.getMethod("createRfcommSocket", paramTypes);
                    Object[] params = new Object[]{Integer.valueOf(1)};

                    mBluetoothSocket = (BluetoothSocket) m.invoke(mBluetoothDevice, params);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {

                }
            }

        }


        new Thread() {

            public void run() {


                try {

                    OutputStream os = mBluetoothSocket.getOutputStream();

                    if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {
                        os.write(new byte[]{});
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        os.write(new byte[]{});
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {

                        os.write(new byte[]{});
                    } else {

                        os.write(new byte[]{});
                    }


                    os.close();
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
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }

        } catch (Exception e) {
            Log.e("Tag", "", e);
        }


    }


    private void printText2(byte[] msg, Socket mSocket) {
        try {

            mSocket.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void printPhoto2(Socket mSocket) {
        try {
            if (imgDecodableString != null) {
                int receiptwidth = 0;
                int logoheight = 0;
                if (this.PrinterWidth == 58) {
                    receiptwidth = 350;
                    logoheight = 109;
                } else {
                    receiptwidth = 550;
                    logoheight = 206;
                }

                if (this.PrinterWidth == 80) {
                    receiptwidth = 550;
                    logoheight = 206;
                }
                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);


                final BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, receiptwidth, logoheight, true);
                if (bmp2 != null) {
                    byte[] command = Utils.decodeBitmap(bmp2);
                    printText2(command, mSocket);
                }
            }
        } catch (Exception e) {

        }
    }


    private void printNewLine() {
        // print new line
        try {
            byte[] text = new byte[]{0x0A};
            mBluetoothSocket.getOutputStream().write(text);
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

                int receiptwidth = 0;
                int logoheight = 0;
                if (this.PrinterWidth == 58) {
                    receiptwidth = 350;
                    logoheight = 109;
                } else {
                    receiptwidth = 550;
                    logoheight = 206;
                }

                if (this.PrinterWidth == 80) {
                    receiptwidth = 550;
                    logoheight = 206;
                }

                Bitmap bmp = BitmapFactory.decodeFile(imgDecodableString);

                final BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bmp2 = Bitmap.createScaledBitmap(bmp, receiptwidth, logoheight, true);
                if (bmp2 != null) {
                    byte[] command = Utils.decodeBitmap(bmp2);
                    printText(command);
                }
            }
        } catch (Exception e) {

        }

    }


    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        if (dir_path != null) {

            if (checkWriteExternalPermission()) {
                File dir = new File(dir_path);

                if (dir.exists()) {
                    ret = true;
                } else {
                    ret = false;
                }
            }

        }
        return ret;
    }

    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if ((android.os.Build.VERSION.SDK_INT >= 23) && (android.os.Build.VERSION.SDK_INT < 32)) {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (android.os.Build.VERSION.SDK_INT >= 32) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        int res = this.c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    public void GetLogos() {

        Cursor cursor = this.mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);

        if (cursor.moveToFirst()) {
            do {


                if ((cursor.getString(cursor.getColumnIndexOrThrow("LOGO")) != null) && (dir_exists(cursor.getString(cursor.getColumnIndexOrThrow("LOGO")))) == true) {
                    File imgFile = new File(cursor.getString(cursor.getColumnIndexOrThrow("LOGO")));

                    if (imgFile.getAbsolutePath().equalsIgnoreCase("/null")) {

                        imgDecodableString = null;
                    } else {

                        imgDecodableString = cursor.getString(cursor.getColumnIndexOrThrow("LOGO"));

                    }

                }

            } while (cursor.moveToNext());
        } else {

            imgDecodableString = null;
        }
        cursor.close();
    }


    public void Print(String tot, String subtot, String ta, String table) {


        this.tables = table;
        this.totals = tot;
        this.subtotals = subtot;
        this.taxes = ta;


        this.mydb = this.c.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);

        Settings();

        getCurrency();

        ActiveUsers();


        printers();

        PrinterWidth();


        GetLogos();


        formatter = new DecimalFormat(money, new DecimalFormatSymbols(Locale.US));


        if (this.barport == 99919) {


            this.usba = new USBAdapter();
            this.usba.createConn(this.c);
        }


        this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        Map<String, String> Other = new HashMap<String, String>(2);


        for (int j = 0; j < Paiement_method.size(); ++j) {

            Paiement_methods = Paiement_method.get(j);
        }


        if (this.barport == 99919) {
            try {
                Delivery();


                this.usba.printMessage(this.c, UsbPrinter(), UsbPrinterShop(), UsbPrinterPay(), UsbPrinterFooter(), UsbPrinterTotal());
                this.usba.closeConnection(this.c);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {


            if (hexChecker(':', this.barip)) {


                if (android.os.Build.VERSION.SDK_INT >= 31) {
                    if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                        if (!mBluetoothAdapter.isEnabled()) {
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            this.c.startActivityForResult(enableBtIntent, 2);

                        } else {

                            BlueTable = this.tables;
                            Delivery();
                            Print_TicketBluethooth2();


                        }

                    }
                } else {
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        this.c.startActivityForResult(enableBtIntent, 2);

                    } else {
                        BlueTable = this.tables;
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


}
