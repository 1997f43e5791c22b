package quarotra.restaurant.pos;

import android.Manifest;
import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.Normalizer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class Edit_Ticket extends AppCompatActivity implements SimpleGestureFilter.SimpleGestureListener {
    ArrayList<Mobile> mobiles;
    private SQLiteDatabase mydb;
    private Boolean printerBar2;
    private Boolean printer2;
    private Boolean OpenDrawer;
    private SharedPreferences prefs;
    private String cutter;
    private String barip;
    private int barport;
    private String barip2;
    private String Printer_Name;
    String printerName;
    Mobile element;
    private int roles;
    private String Drawerip;
    private int Drawerport;
    private String User;
    public int RESULTBLT_PERMISSION = 5;
    public boolean dir_exists(String dir_path)
    {
        boolean ret = false;
        if (null!=dir_path&&checkWriteExternalPermission()) {
            File dir = new File(dir_path);
            ret = dir.exists();
        }
        return ret;
    }
    public boolean hexChecker(char m, String string) {

        Boolean checked = false;
        Boolean lastChecked = false;
        try {
            if (string.length() != 0) {
                checked = (string.indexOf(m) > -1) ? true : false;
                if (checked == true) {
                    lastChecked = true;
                }

            }
        } catch (NullPointerException e) {

        }
        return lastChecked;
    }
    private UUID applicationUUID;
    BluetoothAdapter mBluetoothAdapter;
    private BluetoothSocket mBluetoothSocket;
    BluetoothDevice mBluetoothDevice;
    public void Send_kitchenB() {
        if(android.os.Build.VERSION.SDK_INT>=31) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip2);
                try {
                    mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);}catch (IOException e1) {}
                try{mBluetoothSocket.connect();}catch(IOException e){try{mBluetoothSocket=(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});mBluetoothSocket.connect();}catch(Exception e3){}}}}else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip2);
            try {
                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);}catch (IOException e1) {}
            try{mBluetoothSocket.connect();}catch(IOException e){try{mBluetoothSocket=(BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE}).invoke(mBluetoothDevice, new Object[]{Integer.valueOf(1)});mBluetoothSocket.connect();}catch(Exception e3){}}}
        String distext = "";
        NewItemsAdapterET adapter = new NewItemsAdapterET(Edit_Ticket.this, mobiles);
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar calendar = Calendar.getInstance();
        final String datetime = dateFormat.format(calendar.getTime());
        Cursor cur = mydb.rawQuery("SELECT * FROM PRINTERS WHERE NAME=?" + " AND IP LIKE " + "'%:%'" + " " + " GROUP BY NAME" + "",
                new String[]{String.valueOf(printerName)});
        if (cur.moveToFirst()) {
            boolean check = false;
            boolean check2 = false;
            do {
                Calendar cal = Calendar.getInstance();
                int sec = cal.get(Calendar.SECOND);
                int min = cal.get(Calendar.MINUTE);
                int hour = cal.get(Calendar.HOUR_OF_DAY);
                String printText = "";
                String printText2 = "";
                for (int a = 0; a < adapter.getCount(); a++) {
                    element = (Mobile) adapter.getItem(a);
                    if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.no))) {
                        if (getOrder(element.getName(), cur.getString(cur.getColumnIndexOrThrow("NAME")))) {

                            if (cur.getString(cur.getColumnIndexOrThrow("")).equalsIgnoreCase("1")) {
                                cutter = prefs.getString("cutter", null);
                                if (cutter == null) {
                                    cutter = getResources().getString(R.string.autcut);
                                }

                            } else {

                                cutter = prefs.getString(cur.getString(cur.getColumnIndexOrThrow("NAME")), null);
                                if (cutter == null) {
                                    cutter = getResources().getString(R.string.autcut);
                                }
                            }
                            printer2 = true;

                            printText2 = printText2 + "" + "";
                            printText2 = printText2 + "" + "";
                            printText2 = printText2 + "" + String.valueOf(element.getQty()) + " " + java.text.Normalizer.normalize(element.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "";
                            if (hexChecker('#', element.getNote())) {
                                distext = element.getNote().replace("#", "+");
                                if (distext.length() != 0) {
                                    printText2 = printText2 + "\n" + java.text.Normalizer.normalize(distext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "" + "";
                                }

                            } else {
                                distext = element.getNote();
                                if (distext.length() != 0) {
                                    printText2 = printText2 + "\n" + java.text.Normalizer.normalize(distext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "" + "";
                                }

                            }

                            check2 = true;

                        }
                    }
                    if (element.getStatus().equalsIgnoreCase(getResources().getString(R.string.voids))) {
                        if (getOrder(element.getName(), cur.getString(cur.getColumnIndexOrThrow("NAME")))) {

                            if (cur.getString(cur.getColumnIndexOrThrow("")).equalsIgnoreCase("1")) {
                                cutter = prefs.getString("cutter", null);
                                if (cutter == null) {
                                    cutter = getResources().getString(R.string.autcut);
                                }

                            } else {

                                cutter = prefs.getString(cur.getString(cur.getColumnIndexOrThrow("NAME")), null);
                                if (cutter == null) {
                                    cutter = getResources().getString(R.string.autcut);
                                }
                            }
                            printerBar2 = true;
                            printText = printText + "\n" + "(" + getResources().getString(R.string.voids) + "" + String.valueOf(element.getQty()) + " " + java.text.Normalizer.normalize(element.getName(), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "";
                            if (hexChecker('#', element.getNote())) {
                                distext = element.getNote().replace("#", "+");
                                if (distext.length() != 0) {
                                    printText = printText + "\n" + java.text.Normalizer.normalize(distext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "" + "";
                                }

                            } else {
                                distext = element.getNote();
                                if (distext.length() != 0) {
                                    printText = printText + "\n" + java.text.Normalizer.normalize(distext, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "") + "" + "";
                                }

                            }
                            check = true;

                        }
                    }


                }


                if (check == true) {
                    if (printText != "") {
                        String tE = printText;
                        String header = "";
                        Printer_Name = cur.getString(cur.getColumnIndexOrThrow("NAME"));

                        header = header + "\n\n" + java.text.Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String info = "";

                        info = info + "" + getResources().getString(R.string.orderno) + getOrderNum() + "\n" + getResources().getString(R.string.tables) + " " + getTitle().toString() + "  " + "\n" + getResources().getString(R.string.dates) + " " + datetime + "" + "";
                        tE = tE + "\n\n\n\n";

                        byte[] headerfont = header.getBytes();
                        byte[] infofont = info.getBytes();
                        byte[] text = tE.getBytes();


                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    final byte[] base = {};
                                    final byte[] cmd1 = {};
                                    final byte[] cmd2 = {};
                                    cmd2[2] = (byte) (base[2] | 0x8);
                                    cmd2[2] = (byte) (base[2] | 0x10);
                                    cmd2[2] = (byte) (base[2] | 0x16);
                                    output.write("".getBytes());
                                    output.write(cmd2);
                                    output.write(headerfont);
                                    output.write(cmd1);
                                    output.write(infofont);
                                    output.write(cmd2);
                                    output.write(text);
                                    output.write(cmd1);

                                    if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                                        if (ActiveStar("2", Printer_Name).equalsIgnoreCase("Yes")) {
                                            output.write(27);
                                            output.write('d');
                                            output.write(0x02);

                                        } else {

                                            output.write(29);
                                            output.write('V');
                                            output.write(65);
                                            output.write(0x10);

                                        }
                                    }

                                    DataOutputStream dOut = new DataOutputStream(mBluetoothSocket.getOutputStream());
                                    dOut.write(output.toByteArray());
                                    dOut.flush();

                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    dOut.close();


                                } catch (IOException e) {
                                }
                            }
                        }.start();
                        SaveVoidNum();
                    }
                }
                if (check2 == true) {
                    if (printText2 != "") {
                        roles();
                        String tE = printText2;
                        String header = "";
                        Printer_Name = cur.getString(cur.getColumnIndexOrThrow("NAME"));

                        header = header + "\n\n" + java.text.Normalizer.normalize(cur.getString(cur.getColumnIndexOrThrow("NAME")), Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        String info = "";

                        info = info + "" + getResources().getString(R.string.orderno) + getOrderNum() + "\n" + getResources().getString(R.string.tables) + " " + getTitle().toString() + "  " + "\n" + getResources().getString(R.string.dates) + " " + datetime + "" + "";
                        tE = tE + "\n\n\n\n";

                        byte[] headerfont = header.getBytes();
                        byte[] infofont = info.getBytes();
                        byte[] text = tE.getBytes();

                        try {
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            final byte[] base = {};
                            final byte[] cmd1 = new byte[]{27, 33, 0};
                            final byte[] cmd2 = new byte[]{27, 33, 0};
                            cmd2[2] = (byte) (base[2] | 0x8);
                            cmd2[2] = (byte) (base[2] | 0x10);
                            cmd2[2] = (byte) (base[2] | 0x16);
                            output.write("".getBytes());

                            output.write(cmd2);
                            output.write(headerfont);

                            output.write(cmd1);
                            output.write(infofont);

                            output.write(cmd2);
                            output.write(text);

                            output.write(cmd1);

                            if (!cutter.equalsIgnoreCase(getResources().getString(R.string.mancut))) {
                                if (ActiveStar("2", Printer_Name).equalsIgnoreCase("Yes")) {
                                    output.write(27);
                                    output.write('d');
                                    output.write(0x02);

                                } else {

                                    output.write(29);
                                    output.write('V');
                                    output.write(65);
                                    output.write(0x10);

                                }
                            }

                            DataOutputStream dOut = new DataOutputStream(mBluetoothSocket.getOutputStream());
                            dOut.write(output.toByteArray());
                            dOut.flush();
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            dOut.close();
                        } catch (UnknownHostException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.i("IO Exception Error: ", String.valueOf(e));
                        }

                    }
                }


            } while (cur.moveToNext());

            cur.close();

        }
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

    public Double Supliment(String r, String Note) {
        double price = 0.00;
        Cursor cursor = mydb.rawQuery("SELECT * FROM NOTEITEMSPRICE WHERE NOTEITEMS=? AND NOTE=" +
                "(SELECT id from KITCHENOTE where NAME=?" +
                " LIMIT 1) LIMIT 1", new String[]{String.valueOf(r), String.valueOf(Note)});
        if (cursor.moveToFirst()) {
            do {
                price = cursor.getDouble(cursor.getColumnIndexOrThrow("PRICE"));


            } while (cursor.moveToNext());
        }
        cursor.close();
        return price;
    }

    public void OpenDrawer() {
        new Thread() {
            @Override
            public void run() {
                try {
                    int port = barport;
                    String address = barip;

                    Socket socket = null;

                    socket = new Socket(address, port);
                    PrintWriter dout = null;
                    dout = new PrintWriter(socket.getOutputStream());


                    DataOutputStream dOut = new DataOutputStream(socket.getOutputStream());
                    /* Send data to the server */
                    dOut.write(new byte[]{});
                    dOut.close();

                    socket.close();
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }


            }
        }.start();
    }

    public void OpenDrawerBluethooth() {
        if(android.os.Build.VERSION.SDK_INT>=31) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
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
                        mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                        mBluetoothSocket.connect();
                    } catch (Exception e2) {
                    }

                }
            }
        }else{
            mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(barip);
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
                mBluetoothSocket = (BluetoothSocket) mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{int.class}).invoke(mBluetoothDevice, 1);
                mBluetoothSocket.connect();
            } catch (Exception e2) {
            }

        }}
        new Thread() {
            @Override
            public void run() {
                try {

                    OutputStream outputStream = mBluetoothSocket.getOutputStream();
                    byte[] buffer = new byte[]{};
                    outputStream.write(buffer);
                    outputStream.close();
                } catch (UnknownHostException e1) {
                    e1.printStackTrace();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }


            }
        }.start();
        try {
            if (mBluetoothSocket != null) {
                mBluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e("Tag", "", e);
        }
    }

    public int GetCountItem() {
        Cursor cursor;
        int Coutitems = 0;
        try {
            cursor = mydb.rawQuery("SELECT SUM(QTY) AS QTY FROM KITCHEN WHERE TABLES=? ",
                    new String[]{getTitle().toString().replace(",", ".")});
            if (cursor.moveToFirst()) {
                do {
                    Coutitems = cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {

        }
        return Coutitems;
    }

    public boolean CanValid() {
        Boolean printers = true;

        Cursor cursor1 = mydb.rawQuery("SELECT * FROM CANVALID WHERE USERNAME =? ", new String[]{String.valueOf(User)});
        if (cursor1.moveToFirst()) {
            while (cursor1.moveToNext()) {
            }
            printers = false;
        } else {
            printers = true;
        }
        cursor1.close();
        return printers;
    }


    public void printersDrawer() {
        Cursor cur = mydb.rawQuery("SELECT * FROM PRINTERS  WHERE id ='1' ", null);
        if (cur.moveToFirst()) {
            do {
                Drawerip = cur.getString(cur.getColumnIndexOrThrow(""));
                Drawerport = cur.getInt(cur.getColumnIndexOrThrow("PORTS"));
            } while (cur.moveToNext());
        }
        cur.close();
    }

    private boolean checkWriteExternalPermission() {

        String permission;
        if(android.os.Build.VERSION.SDK_INT>=23&&android.os.Build.VERSION.SDK_INT<32) {
            permission=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }else if(android.os.Build.VERSION.SDK_INT>=32){
            permission=Manifest.permission.READ_MEDIA_IMAGES;
        }else{
            permission=Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        int res = checkCallingOrSelfPermission(permission);

        return (res == PackageManager.PERMISSION_GRANTED);
    }
    public void alertbox(String title, String mymessage, Activity activity)//Use to show error box
    {
        Error error = new Error(title, mymessage, activity);
        error.show();
        error.setCancelable(false);
    }

    public void manageBlinkEffect(final TextView txts){
        ObjectAnimator anim = ObjectAnimator.ofInt(txts, "backgroundColor", Color.parseColor(""),Color.parseColor(""),Color.parseColor(""));
        anim.setDuration(60);
        anim.setEvaluator(new ArgbEvaluator());
        anim.setRepeatCount(1);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                txts.setBackgroundColor(Color.parseColor(""));
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.start();
    }


    public String GetCUrrencyPosition()
    {
        String curan = "left";

        Cursor cursor = mydb.rawQuery("SELECT * FROM CURANCYPOS LIMIT 1 ", null);
        if (cursor.moveToFirst()) {
            do {
                if(cursor.getString(cursor.getColumnIndexOrThrow("CURANCYPOS")).equalsIgnoreCase("1")){
                    curan="right";
                }else{
                    curan="left";
                }

            } while (cursor.moveToNext());
        }

        return curan;
    }

    public String ActiveStar(String pos,String printer){
        String check="";
        Cursor cur;
        if(pos.equalsIgnoreCase("1")) {
            cur = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE='Yes' LIMIT 1 ", null);
        }else{
            cur = mydb.rawQuery("SELECT * FROM START WHERE ACTIVE=? LIMIT 1 ", new String[]{String.valueOf(printer)});
        }
        try {
            if (cur.moveToFirst()) {
                do {
                    check = "Yes";
                } while (cur.moveToNext());
            }
            cur.close();
        } catch (Exception e) {
        }
        return check;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == RESULTBLT_PERMISSION) {

            if(Build.VERSION.SDK_INT>=31) {
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
                    mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    if (!mBluetoothAdapter.isEnabled()) {
                        startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                    }

                }
            }else{
                mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (!mBluetoothAdapter.isEnabled()) {
                    startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 2);
                }

            }

        }
    }


}
