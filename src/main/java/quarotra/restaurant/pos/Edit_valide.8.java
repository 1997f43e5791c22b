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
import java.util.UUID;

public class Edit_valide extends Dialog implements View.OnClickListener {

    private SQLiteDatabase mydb;
    public Activity c;
    public DecimalFormat formatter;
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    private USBAdapter usba;
    public String Message_Note = "";
    private String cashdrawer = "";
    private UUID applicationUUID = UUID.fromString("");

    public String tables = null;

    public int PrinterWidth = 80;
    private int barport = 9100;
    private String barip = null;

    private String your_message = "";
    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;

    public int header = 48;

    public String GetSup(String products, String Idproduct, double Quantity) {
        String my_string = "";

        double quantity2 = Quantity;

        String uySQL = "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC";
        Cursor c7 = mydb.rawQuery(uySQL, new String[]{String.valueOf(tables), String.valueOf(products)});

        if (c7.moveToFirst()) {
            do {
                if (Idproduct.toString().contains((c7.getString(c7.getColumnIndexOrThrow("ITEMS"))))) {
                    my_string += "\n + " + quantity2 + " " + c7.getString(c7.getColumnIndexOrThrow("ITEMS")) + WidthLine(c7.getString(c7.getColumnIndexOrThrow("ITEMS")).toString().length(), 16) +
                            WidthLine(formatter.format(quantity2 * Double.parseDouble(c7.getString(c7.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."))).length(), 1) +
                            formatter.format(quantity2 * Double.parseDouble(c7.getString(c7.getColumnIndexOrThrow("PRICES")).toString().replace(",", ".")));
                }
            } while (c7.moveToNext());
        }

        return my_string + "\n";
    }

    public Double GetSupM(String products, String Idproduct, double Quantity) {
        Double my_double = 0.0;

        double quantity2 = Quantity;

        String uySQL = "SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS";
        Cursor c7 = mydb.rawQuery(uySQL, new String[]{String.valueOf(tables), String.valueOf(products)});

        if (c7.moveToFirst()) {

            do {
                if (Idproduct.toString().contains((c7.getString(c7.getColumnIndexOrThrow("ITEMS"))))) {

                    my_double += quantity2 * Double.parseDouble(c7.getString(c7.getColumnIndexOrThrow("PRICES")).toString().replace(",", "."));

                }
            } while (c7.moveToNext());
        }

        return my_double;
    }

    public void OpenDrawer() {

        Thread sendThread = new Thread() {
            @Override
            public void run() {
                try {

                    int port = barport;
                    String ip = barip;

                    Socket socket = new Socket(ip, port);
                    PrintWriter out = new PrintWriter(socket.getOutputStream());

                    DataOutputStream dataOutputStream = new DataOutputStream(socket.getOutputStream());

                    if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {

                        byte[] message = {};

                        dataOutputStream.write(message);
                    } else {
                        byte[] message = {};

                        dataOutputStream.write(message);

                    }
                    dataOutputStream.close();

                    socket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
        sendThread.start();
    }

    public void OpenDrawerBluethooth() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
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
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, 1);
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
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", int.class).invoke(mBluetoothDevice, 1);
                    mBluetoothSocket.connect();
                } catch (Exception e2) {

                }
            }
        }

        Thread sendThread = new Thread() {
            @Override
            public void run() {
                try {

                    OutputStream slocket = mBluetoothSocket.getOutputStream();

                    if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);

                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (cashdrawer.equalsIgnoreCase("")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else if (ActiveStar().equalsIgnoreCase("Yes")) {

                        byte[] message = {};

                        slocket.write(message);
                    } else {
                        byte[] message = {};

                        slocket.write(message);

                    }

                    slocket.close();

                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        sendThread.start();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null)
                mBluetoothSocket.close();
        } catch (Exception e2) {
            Log.e("Tag", "", e2);
        }
    }

    public void opendrawer() {
        if (barport == 99919) {
            try {
                usba = new USBAdapter();
                usba.createConn(c);
                usba.OpenDrawer(c, "", "", "", "");
                usba.closeConnection(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (hexChecker(':', barip)) {
            } else {
                OpenDrawer();
            }
        }
    }

    public boolean dir_exists(String dir_path) {
        boolean ret = false;
        if (dir_path != null) {
            if (checkWriteExternalPermission()) {
                File dir = new File(dir_path);
                ret = dir.exists();
            }
        }
        return ret;
    }

    private boolean checkWriteExternalPermission() {
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2
                ? Manifest.permission.WRITE_EXTERNAL_STORAGE
                : Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2 ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        int res = c.checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }

    private void printNewLine() {
        try {
            byte[] mychar = {10};
            OutputStream slocket = mBluetoothSocket.getOutputStream();

            slocket.write(mychar);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void printText(byte[] msg) {
        try {
            OutputStream slocket = mBluetoothSocket.getOutputStream();
            slocket.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String imgDecodableString = null;

    public void printPhoto() {
        try {
            if (imgDecodableString != null) {
                int wif = 206;
                int waf = 550;
                if (PrinterWidth == 58) {
                    wif = 109;
                    waf = 350;
                } else if (PrinterWidth == 80) {
                    wif = 206;
                    waf = 550;
                }

                BitmapFactory.Options options;
                options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(imgDecodableString);
                bitmap = Bitmap.createScaledBitmap(bitmap, waf, wif, true);
                if (bitmap != null) {
                    byte[] command = Utils.decodeBitmap(bitmap);
                    printText(command);
                }
            }
        } catch (Exception e) {
        }
    }

    public void GetLogos() {
        final Cursor c9 = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);

        if (c9.moveToFirst()) {
            do {
                if ((c9.getString(c9.getColumnIndexOrThrow("LOGO")) != null)) {
                    if ((dir_exists(c9.getString(c9.getColumnIndexOrThrow("LOGO"))) == true)) {

                        File file5 = new File(c9.getString(c9.getColumnIndexOrThrow("LOGO")));
                        String path5 = file5.getAbsolutePath();
                        if (!path5.equalsIgnoreCase("/" + "null")) {
                            imgDecodableString = c9.getString(c9.getColumnIndexOrThrow("LOGO"));

                        } else {
                            imgDecodableString = null;
                        }
                    }
                }
            } while (c9.moveToNext());
        } else {
            imgDecodableString = null;
        }
        c9.close();
    }


    private void printText2(byte[] msg, Socket socket) {
        try {
            OutputStream slocket = socket.getOutputStream();
            slocket.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void printPhoto2(Socket socket) {
        try {
            if (imgDecodableString != null) {
                int wif = 206;
                int waf = 550;
                if (PrinterWidth == 58) {
                    wif = 109;
                    waf = 350;
                } else if (PrinterWidth == 80) {
                    wif = 206;
                    waf = 550;
                }

                BitmapFactory.Options options;
                options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(imgDecodableString);
                bitmap = Bitmap.createScaledBitmap(bitmap, waf, wif, true);
                if (bitmap != null) {
                    byte[] command = Utils.decodeBitmap(bitmap);
                    printText2(command, socket);
                }
            }
        } catch (Exception e) {
        }
    }

    public void GetShop() {

        final Cursor c81 = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (c81.moveToFirst()) {
            do {

                if (c81.getString(c81.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop = true;
                } else if (c81.getString(c81.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres = true;
                } else if (c81.getString(c81.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel = true;
                } else if (c81.getString(c81.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin = true;
                } else if (c81.getString(c81.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                } else if (c81.getString(c81.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")) {

                } else if (c81.getString(c81.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else {
                    your_message = c81.getString(c81.getColumnIndexOrThrow("DVALUE")).replace("DOM", "");
                }

                if (!your_message.isEmpty()) {
                    your_message = "\n\n" + WidthLine2((header - your_message.length()) / 2) + your_message;
                }
                if (!Message_Note.isEmpty()) {
                    if (!your_message.isEmpty()) {
                        your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :" + "\n" + Message_Note.replace("'", " ") + your_message;
                    } else {
                        your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :" + "\n" + Message_Note.replace("'", " ") + "\n";
                    }
                }
            } while (c81.moveToNext());
        }

    }

    public Double BuyPrice(String TM, Double MBAL) {
        Double totalM = 0.00;

        String uSQL = "SELECT PRICEBUY FROM PRODUCTS WHERE NAME=? ";
        Cursor c7 = mydb.rawQuery(uSQL, new String[]{String.valueOf(TM)});
        if (c7.moveToFirst()) {
            do {
                totalM = (c7.getDouble(c7.getColumnIndexOrThrow("PRICEBUY"))) * MBAL;

            } while (c7.moveToNext());
        }

        c7.close();

        return totalM * -1;
    }
}
