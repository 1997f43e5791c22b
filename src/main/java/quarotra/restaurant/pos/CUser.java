/*
 * Collects first-run account details and either seeds a fresh local SQLite database with a first
 * user and default settings, or checks a cloud code with a remote endpoint and then seeds the
 * database before starting a restore. Two links switch the form between a sign-up layout and a
 * cloud-code layout by hiding and showing fields. The Next handler branches on whether the
 * cloud-code field is empty. The database handle opened in onCreate is shared by the Next handler
 * and the menu's mode switch. When a restore needs a storage permission, the request is
 * asynchronous, and onRequestPermissionsResult starts the restore afterwards from the cloud-code
 * field's current text.
 */
package quarotra.restaurant.pos;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CUser extends AppCompatActivity {

    /**
     * could_code holds the cloud restore code. Whether its text is empty decides, throughout the
     * Next handler, between sign-up and restore, both in which fields are validated and in which
     * branch runs.
     */
    private EditText email, user, password, confirmpass, could_code;
    private Button next;
    public Button buy;
    private TextView nomatch, textView2, textView4, backToEmailLink, cloudRestoreLink;
    /**
     * Set to a fresh random UUID on each successful save, then read again by the demo dialog's
     * button callbacks, so it must be assigned before that dialog is shown.
     */
    private String uuid;
    private TextView restauclod;
    /**
     * Hidden in onCreate and made visible only once a background task has been started or the
     * cloud code has been accepted.
     */
    private ProgressBar load;

    /**
     * Opened once in onCreate and used by every handler. The handlers insert into and delete from
     * tables without creating them, so the schema must already exist in the "posystem" database.
     */
    private SQLiteDatabase mydb;
    /**
     * Request code passed to requestPermissions and compared in onRequestPermissionsResult, so
     * only this activity's permission requests start a restore.
     */
    private static int RESULT_PERMISSION = 5;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.start_user);
        next = (Button) findViewById(R.id.next);
        email = (EditText) findViewById(R.id.editText1);
        user = (EditText) findViewById(R.id.editText2);
        password = (EditText) findViewById(R.id.editText3);
        confirmpass = (EditText) findViewById(R.id.editText4);
        nomatch = (TextView) findViewById(R.id.textView5);
        textView2 = (TextView) findViewById(R.id.textView2);
        textView4 = (TextView) findViewById(R.id.textView4);
        backToEmailLink = (TextView) findViewById(R.id.btrg);
        cloudRestoreLink = (TextView) findViewById(R.id.lcp);
        restauclod = (TextView) findViewById(R.id.textView6);
        load = (ProgressBar) findViewById(R.id.load);
        could_code = (EditText) findViewById(R.id.editTextcode);
        buy = (Button) findViewById(R.id.button1);
        restauclod.clearFocus();

        // Switches to cloud-code mode. Email and password stay visible because the restore request
        // sends both, while the user name, confirmation field and their labels are hidden because
        // the validation skips them when a code is present.
        cloudRestoreLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user.setVisibility(View.GONE);
                confirmpass.setVisibility(View.GONE);
                textView4.setVisibility(View.GONE);
                textView2.setVisibility(View.GONE);
                could_code.setVisibility(View.VISIBLE);
                could_code.setText(null);
                backToEmailLink.setVisibility(View.VISIBLE);
                cloudRestoreLink.setVisibility(View.GONE);
                // Clears the email, user name and confirmation so values typed in sign-up mode are
                // not carried into the restore.
                email.setText(null);
                user.setText(null);
                restauclod.setText(getResources().getString(R.string.restcloud));
                confirmpass.setText(null);
                could_code.requestFocus();
                next.setBackgroundColor(Color.parseColor("#1b7300"));
            }
        });

        // Returns to sign-up mode. Clearing could_code here matters because an empty code field is
        // what sends the Next handler down the sign-up branch and makes it require the user name
        // and password confirmation again.
        backToEmailLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                email.requestFocus();
                could_code.setText(null);
                restauclod.setText(getResources().getString(R.string.emailntf));
                user.setVisibility(View.VISIBLE);
                confirmpass.setVisibility(View.VISIBLE);
                textView4.setVisibility(View.VISIBLE);
                textView2.setVisibility(View.VISIBLE);
                could_code.setVisibility(View.GONE);
                backToEmailLink.setVisibility(View.GONE);
                cloudRestoreLink.setVisibility(View.VISIBLE);
                next.setBackgroundColor(Color.parseColor("#0e93e8"));
            }
        });

        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the vendor's cloud page in an external browser through an ACTION_VIEW
                // intent, and otherwise leaves the activity unchanged.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.vendor.example/cloud/"));
                startActivity(browserIntent);

            }
        });

        load.setVisibility(View.GONE);
        mydb = openOrCreateDatabase("posystem", MODE_PRIVATE, null);
        // Every callback of this watcher is empty, so attaching it leaves the typed code
        // untouched.
        could_code.addTextChangedListener(new CurrencyTextWatcher());


        // The checks run in order, and the first that fails shows an alert and ends the click.
        // Email and password are required in both modes. The user name and matching confirmation
        // are required only when no cloud code is entered.
        next.setOnClickListener(new View.OnClickListener() {

            // Valida los campos y, según haya o no código cloud, crea la cuenta local o restaura desde la nube.
            @Override
            public void onClick(View v) {
                if (email.getText().length() == 0) {
                    alertbox(getResources().getString(R.string.emaile), getResources().getString(R.string.emailuser), CUser.this);
                    email.requestFocus();

                } else if (!isValid(email.getText().toString())) {

                    alertbox(getResources().getString(R.string.valideemail), getResources().getString(R.string.emailuser), CUser.this);
                    email.requestFocus();
                }
                else if (user.getText().length() == 0 && could_code.getText().length() == 0) {

                    // Fires only when both the user name and the code are empty. With a code such
                    // as "AB-12" and no user name, this check passes and the restore branch can be
                    // reached.
                    alertbox(getResources().getString(R.string.usernamee), getResources().getString(R.string.usern), CUser.this);
                    nomatch.setText(null);
                    email.requestFocus();
                }

                else if (password.getText().length() == 0) {
                    // Password is required even in restore mode, because it is posted to the cloud
                    // endpoint together with the email and code.
                    alertbox(getResources().getString(R.string.passe), getResources().getString(R.string.pass), CUser.this);
                    nomatch.setText(null);
                } else if (!password.getText().toString().replace(",", ".").equals(confirmpass.getText().toString().replace(",", ".")) && could_code.getText().length() == 0) {

                    // Commas become dots on both sides before comparing, so "1,5" and "1.5" count
                    // as matching. The check is skipped entirely when a cloud code is present.
                    alertbox(getResources().getString(R.string.passd), getResources().getString(R.string.pass), CUser.this);
                    nomatch.setText(getResources().getString(R.string.passd));
                    confirmpass.setText(null);

                } else {

// Si la validación de datos es correcta, se procede a guardar la información o restaurar copia de seguridad.
                    if (could_code.getText().length() == 0) {
                        // Disabling the button before any write keeps a second tap from inserting
                        // a second set of rows while the demo dialog is pending.
                        next.setText(getResources().getString(R.string.wait));
                        next.setBackgroundColor(Color.parseColor("#1b7300"));

                        next.setEnabled(false);
                        nomatch.setText(null);
                        // Aquí se generan y guardan los datos en la base de datos.
                        //inicia el guardado de todos los settings
                        Date date = new Date();
                        // Produces an eight-digit year-month-day string, stored as INSTALLDATE.
                        // Locale.US keeps the digits ASCII whatever the device locale.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd", Locale.US);
                        String datex = formatter.format(date);
                        uuid = UUID.randomUUID().toString();

                        // Values are bound as parameters. Single quotes are also stripped from the
                        // stored email, user name and password, so a typed password a'b is stored
                        // as ab.
                        mydb.execSQL("insert into SETTINGAPP (EMAIL,DEVISE,ACTIVE,INSTALLDATE) values(?,?,?,?);", new String[]{email.getText().toString().replace("'", ""), uuid, "0", datex});
                        // The first user gets VISIBLE, CLEAR and DISCOUNT all set to "1".
                        mydb.execSQL("insert into USERS (USER,PASSWORD,VISIBLE,CLEAR,DISCOUNT) values(?,?,?,?,?);", new String[]{user.getText().toString().replace("'", ""), password.getText().toString().replace("'", ""), "1", "1", "1"});

                        SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
                        String datex2 = formatter2.format(date);
                        //borra persistencia de ticket y usuario activo
                        mydb.execSQL("DELETE FROM SEQUENCE");
                        mydb.execSQL("DELETE FROM ACTIVEUSER");
                        mydb.execSQL("DELETE FROM PRINTERS");
                        mydb.execSQL("DELETE FROM CURRENCY");

                        // Kitchen and bar ports both default to 9100, matching the port given to
                        // the three printers below.
                        mydb.execSQL("insert into SETTINGS (KITCHENPORT,BARPORT,KITCHENIP) values(?,?,?);", new String[]{"9100", "9100", "#0.00"});

                        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                        String formatDate = timeFormat.format(date);
                        // The sequence starts at 1 with the current timestamp, and the CASHIN row
                        // uses the same sequence number 1 so both tables begin in step.
                        mydb.execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);", new String[]{"1", formatDate});
                        mydb.execSQL("insert into CASHIN (SEQUENCE) values(?);", new String[]{"1"});
                        mydb.execSQL("insert into ACTIVEUSER (ACTIVEUSER) values(?);", new String[]{""});
                        // Three printer rows are seeded: receipt, kitchen and bar, named from
                        // string resources, with an empty IP and port 9100.
                        mydb.execSQL("insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);", new String[]{getResources().getString(R.string.reciptprint), "", "9100"});
                        mydb.execSQL("insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);", new String[]{getResources().getString(R.string.kitchenprint), "", "9100"});
                        mydb.execSQL("insert into PRINTERS (NAME,IP,PORTS) values(?,?,?);", new String[]{getResources().getString(R.string.barprint), "", "9100"});
                        mydb.execSQL("insert into REQUERED (STATUS) values(?);", new String[]{"0"});
                        // All database writes above are already done when this dialog appears. It
                        // cannot be cancelled, so the user must pick one button, and both buttons
                        // start PostData with the same values, differing only in the final "demo"
                        // or "nodemo" argument.
                        AlertDialog.Builder builder = new AlertDialog.Builder(CUser.this);
                        builder.setIcon(android.R.drawable.ic_dialog_alert).setTitle(getResources().getString(R.string.demoitems))
                                .setMessage(getResources().getString(R.string.wdemo)).setCancelable(false)
                                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // PostData gets the password as typed, with quotes not
                                        // stripped, unlike the copy stored in USERS, together with
                                        // the uuid generated above.
                                        PostData request = new PostData(CUser.this, email.getText().toString(), uuid, user.getText().toString().replace("'", ""), password.getText().toString(), "demo");
                                        // Llamada a PostData en modo "demo".
                                        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        // The progress bar is shown only after the task has been
                                        // handed to the thread pool.
                                        load.setVisibility(View.VISIBLE);

                                    }
                                })
                                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        PostData request = new PostData(CUser.this, email.getText().toString(), uuid, user.getText().toString().replace("'", ""), password.getText().toString(), "nodemo");
                                        // Llamada a PostData en modo "nodemo".
                                        request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        load.setVisibility(View.VISIBLE);

                                    }
                                }).show();
                        // Permite al cliente seleccionar si quiere cargar datos de demostración o no.

                    } else {
                        // Restaurar desde la nube con un código cloud.
                        String http = "https";

                        // If the request below throws, is stays null. Reading it then fails in the
                        // next try, result stays "", and new JSONArray("") raises the
                        // JSONException handled at the end, so a network failure ends in the
                        // "incorrect" alert.
                        InputStream is = null;


                        try {
                            // Lifting the StrictMode thread policy lets the synchronous call below
                            // run on the UI thread without a NetworkOnMainThreadException. The UI
                            // waits until the response arrives.
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                            StrictMode.setThreadPolicy(policy);
                            // Dashes are removed from the code only for this request: "AB-CD-12"
                            // is sent as "ABCD12", while the CLOUDS row written later keeps the
                            // dashes.
                            RequestBody formBody = new FormBody.Builder()
                                    .add("SERIAL", could_code.getText().toString().replaceAll("-", ""))
                                    .add("EMAIL", email.getText().toString())
                                    .add("PASS", password.getText().toString())
                                    .build();


                            Request request = new Request.Builder()
                                    .url(http + "://www.vendor.example/getcloud/getpincloud.php")
                                    .post(formBody)
                                    .build();

                            OkHttpClient client = new OkHttpClient();
                            // execute() is the blocking OkHttp call, and the body stream is read
                            // straight afterwards.
                            Response response = client.newCall(request).execute();
                            is = response.body().byteStream();

                        } catch (Exception e) {

                        }
                        // Starts empty so that any read failure leaves a string the JSON parser
                        // rejects.
                        String result = "";
                        try {
                            // Decodifica la respuesta recibida del servidor
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
                            StringBuilder sb = new StringBuilder();
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }
                            is.close();
                            result = sb.toString();
                        } catch (Exception e) {
                            // Manejo de errores en caso de que la respuesta no se pueda decodificar
                            Log.e("log_tag", "Error converting result " + e.toString());
                        }

                        try {
                            // Convierte la respuesta en un arreglo JSON
                            JSONArray jArray = new JSONArray(result);
                            String data = "";
                            JSONObject json_data = null;
                            // Itera a través del arreglo JSON para obtener los datos necesarios
                            for (int i = 0; i < jArray.length(); i++) {
                                json_data = jArray.getJSONObject(i);
                                data = json_data.getString("lastname");
                            }

                            // A non-empty lastname is the only success test. The local rows below
                            // are written only after it passes.
                            if (data.length() != 0) {
                                // Si la respuesta contiene datos válidos, procede a guardar la información relevante
                                nomatch.setText(null);
                                Date date = new Date();
                                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                                // This date string is used both as INSTALLDATE and as DATEBP in
                                // CLOUDS.
                                String datex = formatter.format(date);
                                uuid = UUID.randomUUID().toString();

                                // Inserta la información del usuario y la configuración en la base de datos local
                                mydb.execSQL("insert into SETTINGAPP (EMAIL,DEVISE,ACTIVE,INSTALLDATE) values(?,?,?,?);", new String[]{email.getText().toString().replace("'", ""), uuid, "0", datex});

                                SimpleDateFormat formatter2 = new SimpleDateFormat("yyyyMMdd");
                                String datex2 = formatter2.format(date);
                                // Elimina registros antiguos en la base de datos relacionados con la restauración
                                mydb.execSQL("DELETE FROM CLOUDS");
                                mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) VALUES (?, ?, ?);", new String[]{could_code.getText().toString(), datex, "1"});
                                mydb.execSQL("DELETE FROM SEQUENCE");
                                mydb.execSQL("DELETE FROM PRINTERS");
                                mydb.execSQL("DELETE FROM CURRENCY");

                                // Actualiza el estado del botón de acción a "espera", con un cambio de color
                                next.setText(getResources().getString(R.string.wait));
                                next.setBackgroundColor(Color.parseColor("#1b7300"));
                                next.setEnabled(false);
                                load.setVisibility(View.VISIBLE);

                                // Configura los valores por defecto en la base de datos
                                mydb.execSQL("insert into SETTINGS (KITCHENPORT,BARPORT,KITCHENIP) values(?,?,?);", new String[]{"9100", "9100", "#0.00"});

                                // Captura la fecha y hora actual y la formatea para guardarla
                                Date date2 = new Date();
                                SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                String formatDate = timeFormat.format(date2);
                                // Inserta una nueva secuencia en la base de datos
                                mydb.execSQL("insert into SEQUENCE (SEQUENCE,DATESTAR) values(?,?);", new String[]{"1", formatDate});
                                mydb.execSQL("insert into CASHIN (SEQUENCE) values(?);", new String[]{"1"});

                                // Actualiza el usuario activo en la base de datos
                                mydb.execSQL("DELETE FROM ACTIVEUSER");
                                mydb.execSQL("insert into ACTIVEUSER (ACTIVEUSER) values(?);", new String[]{""});
                                mydb.execSQL("insert into REQUERED (STATUS) values(?);", new String[]{"0"});

                                // Solicitar permisos según la versión de Android
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                    if (ContextCompat.checkSelfPermission(CUser.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // Si no se tienen los permisos, pedirlos al usuario
                                        ActivityCompat.requestPermissions(CUser.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RESULT_PERMISSION);
                                    } else {
                                        // Si ya se tienen los permisos, proceder con la restauración desde la nube
                                        new GetBackUps(CUser.this, could_code.getText().toString(), user.getText().toString().replace("'", "")).execute();
                                        password.setEnabled(false);
                                        email.setEnabled(false);
                                        could_code.setEnabled(false);
                                    }
                                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    // Para versiones de Android 33 y superiores
                                    if (ContextCompat.checkSelfPermission(CUser.this, Manifest.permission.READ_MEDIA_IMAGES)
                                            != PackageManager.PERMISSION_GRANTED) {
                                        // Pedir el permiso de lectura de imágenes si no está concedido
                                        ActivityCompat.requestPermissions(CUser.this,
                                                new String[]{Manifest.permission.READ_MEDIA_IMAGES}, RESULT_PERMISSION);
                                    } else {
                                        // Proceder con la restauración si el permiso fue concedido
                                        new GetBackUps(CUser.this, could_code.getText().toString(), user.getText().toString().replace("'", "")).execute();
                                        password.setEnabled(false);
                                        email.setEnabled(false);
                                        could_code.setEnabled(false);
                                    }
                                } else {
                                    // Para versiones anteriores de Android
                                    StartGetCloud request = new StartGetCloud(CUser.this, could_code.getText().toString());
                                    request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    password.setEnabled(false);
                                    email.setEnabled(false);
                                    could_code.setEnabled(false);
                                }

                            } else {
                                // Si la restauración falla, se muestra un mensaje de error y se restablece el botón
                                next.setText(getResources().getString(R.string.next));
                                next.setBackgroundColor(Color.parseColor("#0e93e8"));
                                next.setEnabled(true);
                                password.setText(null);
                                password.setEnabled(true);
                                email.setEnabled(true);
                                could_code.setEnabled(true);
                                alertbox(getResources().getString(R.string.incorrect), getResources().getString(R.string.bluetoothpermission), CUser.this);
                            }

                        } catch (JSONException e) {
                            // Manejo de errores si el JSON falla
                            {
                                // Reached on malformed or empty responses, including the "" left
                                // by a failed network call. The progress bar is hidden here in
                                // case it was shown before the exception.
                                next.setText(getResources().getString(R.string.next));
                                next.setBackgroundColor(Color.parseColor("#0e93e8"));
                                next.setEnabled(true);
                                load.setVisibility(View.GONE);
                                password.setText(null);
                                password.setEnabled(true);
                                email.setEnabled(true);
                                could_code.setEnabled(true);
                                alertbox(getResources().getString(R.string.incorrect), getResources().getString(R.string.cloud_restoration), CUser.this);
                            }
                        }
                    }

                }
            }
        });
    }


    // TextWatcher sin lógica, asignado al campo del código cloud.
    public class CurrencyTextWatcher implements TextWatcher {

        boolean mEditing = false;

        /**
         * All three callbacks are empty, so the mEditing flag is never read or changed.
         */
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Antes de que el texto cambie.
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Mientras el texto cambia.
        }

        @Override
        public synchronized void afterTextChanged(Editable edt) {
            // Después de que el texto cambia.
        }
    }

    // Maneja la respuesta de los permisos en Android 6.0 y superior
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // grantResults is never read, so the restore starts whether the permission was granted or
        // denied. If the request was interrupted, Android passes an empty permissions array and
        // the loop starts nothing.
        if (requestCode == RESULT_PERMISSION) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];

                // Concedido o no el permiso para leer imágenes, iniciar la restauración desde la nube:
                // la cuenta ya está guardada y sin el permiso solo pueden faltar las imágenes
                if (permission.equals(Manifest.permission.READ_MEDIA_IMAGES)) {
                    // The code is read from the field at callback time, not when the request was
                    // made, so it reflects whatever the field holds when the dialog closes.
                    StartGetCloud request = new StartGetCloud(CUser.this, could_code.getText().toString());
                    request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }

                // Concedido o no el permiso para escribir en el almacenamiento, iniciar la restauración
                if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    StartGetCloud request = new StartGetCloud(CUser.this, could_code.getText().toString());
                    request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    // Valida que el email tenga un formato correcto usando una expresión regular
    public static boolean isValid(String email) {
        String regex = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        // The pattern is compiled again on every call. matches() requires the whole string to fit,
        // not just part of it.
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);

        return matcher.matches();
    }

    // Crea el menú de opciones de la actividad
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.cmode, menu);
        // The modot item is hidden, so only the other items of this menu can be chosen from this
        // screen.
        MenuItem save = menu.findItem(R.id.modot);
        save.setVisible(false);  // Oculta este ítem del menú
        return true;
    }

    // Maneja los clics en los elementos del menú de opciones
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // After confirmation, MODEDEVICE is reduced to a single row with "1" and CUser_Mobile is
        // started. This activity is not finished, so it stays on the back stack.
        if (item.getItemId() == R.id.modom) {
            // Diálogo de confirmación para cambiar a modo móvil
            AlertDialog.Builder builder = new AlertDialog.Builder(CUser.this);
            builder.setTitle(getResources().getString(R.string.confirm));
            builder.setMessage(getResources().getString(R.string.changeorm));
            builder.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Borra el modo actual y establece el modo a "1"
                    mydb.execSQL("DELETE FROM MODEDEVICE");
                    mydb.execSQL("insert into MODEDEVICE (MODED) values(?);", new String[]{"1"});
                    Intent data = new Intent(CUser.this, CUser_Mobile.class);
                    startActivity(data);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Cierra el diálogo si se selecciona "No"
                    dialogInterface.dismiss();
                }
            });
            final AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }

        // The superclass is called for every item, including modom after its dialog has been
        // shown.
        return super.onOptionsItemSelected(item);
    }


    // Método para mostrar un cuadro de alerta con un título y mensaje personalizados
    public void alertbox(String title, String mymessage, Activity mm) {
        // Error is built with the title, message and activity and shown first. It is made
        // non-cancellable only after show, so back presses and outside taps do not dismiss it.
        Error alert = new Error(title, mymessage, mm);
        alert.show();  // Muestra el cuadro de alerta
        alert.setCancelable(false);  // Asegura que el cuadro de alerta no pueda cancelarse accidentalmente
    }

}
