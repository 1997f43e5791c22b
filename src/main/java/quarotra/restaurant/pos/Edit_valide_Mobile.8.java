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

public class Edit_valide_Mobile extends Dialog implements View.OnClickListener {

    public DecimalFormat formatter;
    private SQLiteDatabase mydb;

    public String Message_Note = "";
    public Activity c;

    public String cashdrawer = "";
    public String tables = null;
    private String imgDecodableString = null;
    public int header = 48;
    public int PrinterWidth = 80;

    private int barport = 9100;
    private String barip = null;
    private USBAdapter usba;

    private UUID applicationUUID = UUID.fromString("");

    BluetoothAdapter mBluetoothAdapter;
    BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;


    public String GetSup(String menuproducts, String products, double QTV) {
        String Sup = "";
        Cursor Q = mydb.rawQuery
                ("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS ORDER BY id ASC",
                        new String[]{String.valueOf(tables), String.valueOf(menuproducts)});
        if (Q.moveToFirst()) {
            do {
                if (products.toString().contains(Q.getString(Q.getColumnIndexOrThrow("ITEMS")))) {
                    Sup += "\n" + " + " + QTV + " " + Q.getString(Q.getColumnIndexOrThrow("ITEMS")) + WidthLine
                            (Q.getString(Q.getColumnIndexOrThrow("ITEMS")).toString().length(), 16) + WidthLine
                            (formatter.format(Double.parseDouble(Q.getString(Q.getColumnIndexOrThrow("PRICES")).
                                    toString().replace(",", ".")) * QTV).length(), 1) + (formatter.format(Double.parseDouble(Q.getString(Q.getColumnIndexOrThrow("PRICES")).
                            toString().replace(",", ".")) * QTV));
                }
            } while (Q.moveToNext());
        }
        Sup += "\n";
        return Sup;
    }


    public Double GetSupM(String menuproducts, String products, double QTV) {
        Double PRICE = 0.0;
        Cursor Q = mydb.rawQuery
                ("SELECT * FROM SUPLIMENTPRICES WHERE TABLES=? AND PRODUCTS=? GROUP BY PRODUCTS,TABLES,ITEMS",
                        new String[]{String.valueOf(tables), String.valueOf(menuproducts)});
        if (Q.moveToFirst()) {
            do {
                if (products.toString().contains(Q.getString(Q.getColumnIndexOrThrow("ITEMS")))) {
                    PRICE += Double.parseDouble(Q.getString(Q.getColumnIndexOrThrow("PRICES")).
                            toString().replace(",", ".")) * QTV;
                }
            } while (Q.moveToNext());
        }
        return PRICE;
    }

    // opens cash drawer over a network printer socket ======================================
    public void OpenDrawer() {
        new Thread() {
            @Override
            public void run() {
                try {

                    Socket printsocket = new Socket(barip, barport);
                    PrintWriter oos = new PrintWriter(printsocket.getOutputStream());
                    DataOutputStream dataOutputStream = new DataOutputStream(printsocket.getOutputStream());
                    if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        dataOutputStream.write(new byte[]{});
                    else if (ActiveStar().equalsIgnoreCase("Yes"))
                        dataOutputStream.write(new byte[]{});
                    else
                        dataOutputStream.write(new byte[]{}); //others

                    dataOutputStream.close();

                    printsocket.close();
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        }.start();

    }

    public void OpenDrawerBluethooth() {
        if (Build.VERSION.SDK_INT >= 31) {
            // Checks for app permission of Nearby devices
            if (ContextCompat.checkSelfPermission(c, Manifest.permission.BLUETOOTH_CONNECT) ==
                    PackageManager.PERMISSION_GRANTED) {
                this.mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
                } catch (Exception e1) {
                    Log.e("", "Error creating socket");
                }

                try {
                    mBluetoothSocket.connect();
                    Log.e("", "Connected");
                } catch (IOException e) {
                    try {
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{1});
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }
                }
            }
        } else {
            this.mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);

            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            } catch (Exception e1) {
                Log.e("", "Error creating socket");
            }

            try {
                mBluetoothSocket.connect();
                Log.e("", "Connected");
            } catch (IOException e) {
                try {
                    mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{1});
                    mBluetoothSocket.connect();
                } catch (Exception e2) {
                }
            }
        }

        new Thread() {
            @Override
            public void run() {
                try {

                    OutputStream os = mBluetoothSocket.getOutputStream();
                    if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (cashdrawer.equalsIgnoreCase(""))
                        os.write(new byte[]{});
                    else if (ActiveStar().equalsIgnoreCase("Yes"))
                        os.write(new byte[]{});
                    else
                        os.write(new byte[]{}); //others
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
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e2) {
            Log.e("Tag", "", e2);
        }
    }

    public void opendrawer() {
        if (barport == 99919) {
            try {
                usba = new USBAdapter();
                usba.createConn(c);
                usba.OpenDrawer(c,"","","","");
                usba.closeConnection(c);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (!hexChecker(':', barip))
            OpenDrawer();
    }

    public boolean dir_exists(String dirPath) {
        boolean ret = false;
        if (dirPath != null && checkWriteExternalPermission()) {
            File dir = new File(dirPath);
            if (dir.exists()) {
                ret = true;
            }
            dir = null;
        }
        return ret;
    }

    private boolean checkWriteExternalPermission() {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S_V2) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        }
        int res = c.checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }


    // print new line ===========================
    private void printNewLine() {
        try {
            mBluetoothSocket.getOutputStream().write(new byte[]{10});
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
    //========================================


    public void printPhoto() {
        try {
            if (imgDecodableString != null) {
                Bitmap bmp;
                int theWidth = 550, theHeight = 206;
                if (PrinterWidth == 58) {
                    theWidth = 350;
                    theHeight = 109;
                }
                if (PrinterWidth == 80) {
                    theWidth = 550;
                    theHeight = 206;
                }

                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap image = BitmapFactory.decodeFile(imgDecodableString);

                bmp = Bitmap.createScaledBitmap(image, theWidth, theHeight, true);

                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    printText(command);
                }

            }
        } catch (Exception e) {
        }
    }

    public void GetLogos() {
        Cursor TragetSMS = mydb.rawQuery("SELECT * FROM LOGOS LIMIT 1 ", null);
        if (TragetSMS.moveToFirst()) {
            do {
                if ((TragetSMS.getString(TragetSMS.getColumnIndexOrThrow("LOGO")) != null)) {
                    if(dir_exists(TragetSMS.getString(TragetSMS.getColumnIndexOrThrow("LOGO")))){
                        if (new File(TragetSMS.getString(TragetSMS.getColumnIndexOrThrow("LOGO"))).getAbsolutePath().equalsIgnoreCase("/null"))
                            imgDecodableString = null;
                        else
                            imgDecodableString = TragetSMS.getString(TragetSMS.getColumnIndexOrThrow("LOGO"));
                    }
                }
            } while (TragetSMS.moveToNext());
        } else {
            imgDecodableString = null;
        }
        TragetSMS.close();
    }


    private void printText2(byte[] msg, Socket printsocket) {
        // Print normal text
        try {
            printsocket.getOutputStream().write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printPhoto2(Socket printsocket) {
        try {
            if (imgDecodableString != null) {
                Bitmap bmp;
                int theWidth = 550, theHeight = 206;
                if (PrinterWidth == 58) {
                    theWidth = 350;
                    theHeight = 109;
                }
                if (PrinterWidth == 80) {
                    theWidth = 550;
                    theHeight = 206;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap image = BitmapFactory.decodeFile(imgDecodableString);

                bmp = Bitmap.createScaledBitmap(image, theWidth, theHeight, true);

                if (bmp != null) {
                    byte[] command = Utils.decodeBitmap(bmp);
                    printText2(command,printsocket);
                }

            }
        } catch (Exception e) {
        }
    }

    private boolean Dshop = false;
    private boolean Dadres = false;
    private boolean Dtel = false;
    private boolean Dtin = false;
    private boolean Dtax = false;
    private boolean Dttax = false;

    private String your_message = "";

    public void GetShop() {
        Cursor Q = mydb.rawQuery("SELECT DVALUE FROM TAXST", null);
        if (Q.moveToFirst()) {
            do {
                if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DSHOP")) {
                    Dshop = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DADRES")) {
                    Dadres = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTEL")) {
                    Dtel = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DOKITCHEN")) {
                    // kitchen setting is not used here
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTIN")) {
                    Dtin = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTAX")) {
                    Dtax = true;
                } else if (Q.getString(Q.getColumnIndexOrThrow("DVALUE")).equalsIgnoreCase("DTTAX")) {
                    Dttax = true;
                } else {
                    your_message = (Q.getString(Q.getColumnIndexOrThrow("DVALUE"))).replace("DOM", "");
                }
                if (!your_message.isEmpty()) {
                    your_message = "\n\n" + WidthLine2((header - your_message.length()) / 2) + your_message;
                }

                if (!Message_Note.isEmpty()) {
                    if (!your_message.isEmpty())
                        your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :\n" + Message_Note.replace("'", " ") + "" + your_message;
                    else
                        your_message = "\n\n" + c.getResources().getString(R.string.customernote2) + " :\n" + Message_Note.replace("'", " ") + "\n";
                }
            } while (Q.moveToNext());
        }
    }

}
