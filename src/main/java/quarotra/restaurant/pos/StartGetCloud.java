/*
 * Restores a point-of-sale SQLite database from a remote account that is identified by an
 * activation code, and runs as a background task behind a progress dialog. The background step
 * first seeds a currency table and registers the device with a random six-digit pin. It then posts
 * the activation code to a series of endpoints and writes each JSON array reply into local tables:
 * shop settings, categories and products with image downloads, printers, note prices, places and
 * sales, users and pins, then kitchen and product notes. Every section reuses one stream variable
 * and one result string, and a failed request becomes an empty reply that leaves that section's
 * tables as they were. A shared failed flag is set by connection errors or by any error that ends
 * the restore; it decides whether the post-execute step warns the user before it opens the
 * settings screen.
 */
package quarotra.restaurant.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task with no progress or result type. The string arguments given to execute are
 * ignored, and every input comes from the constructor.
 */
public class StartGetCloud extends AsyncTask<String,Void,Void> {
	
	// Progress Dialog Definition
	public static final int DIALOG_DOWNLOAD_JSON_PROGRESS = 0;
	public static final int DIALOG_DOWNLOAD_FULL_PHOTO_PROGRESS = 1;

	/**
	 * Created in onPreExecute and then updated from inside the restore loops, which dereference
	 * it. The task must therefore be started through execute, so that onPreExecute runs before
	 * doInBackground.
	 */
	private ProgressDialog mProgressDialog;
		// declare other global variables
		private SQLiteDatabase mydb;
		/**
		 * Section switches for the restore, all set true by the constructor. restor_modif gates
		 * two blocks: the note-item price block, and the later kitchen note, product note and note
		 * item block.
		 */
		private  boolean restor_product,restor_modif,restor_sale,restor_users,restor_printer;
		private Context context;
		/**
		 * Activation code sent as the ACTIVECODE form field on every request. It also becomes a
		 * path segment in product image URLs.
		 */
		private  String activecode;
	/**
	 * Keys read from category and product replies; NAME and COLORS are used by both.
	 */
	private static final String TAG_REF = "REF";
	private static final String TAG_CODEBARE = "CODEBARE";
	private static final String TAG_NAME = "NAME";
	private static final String TAG_PRICEBUY = "PRICEBUY";
	private static final String TAG_PRICESELL = "PRICESELL";
	private static final String TAG_TVARATE = "TVARATE";
	private static final String TAG_CATEGORYNAME = "CATEGORYNAME";
	private static final String TAG_ORDERS = "ORDERS";
	private static final String TAG_VISIBLES = "VISIBLES";
	private static final String TAG_COLORS = "COLORS";
	private static final String TAG_KITCHEN = "KITCHEN";

		/**
		 * Keys read from user replies. PIN may come through as the text null, which the user loop
		 * checks for.
		 */
		private static final String TAG_USER = "USER";
		private static final String TAG_PASSWORD = "PASSWORD";
		private static final String TAG_VISIBLE = "VISIBLE";
		private static final String TAG_CLEAR = "CLEAR";
		private static final String TAG_DISCOUNT = "DISCOUNT";
		private static final String TAG_PIN= "PIN";


		/**
		 * Keys read from place replies; PLACES is stored in a column of the same name.
		 */
		private static final String TAG_X = "X";
		private static final String TAG_Y = "Y";
		private static final String TAG_P = "PLACES";

		/**
		 * Printer keys; TAG_PNAME has the same value as TAG_NAME.
		 */
		private static final String TAG_PNAME = "NAME";
		private static final String TAG_PIP = "IP";
		private static final String TAG_PPORT = "PORTS";

		/**
		 * Lower-case keys, unlike the others. country and username come from the shop-name reply,
		 * and email comes from user replies.
		 */
		private static final String TAG_EMAIL = "email";
		private static final String TAG_COUNTRY = "country";
		private static final String TAG_USERNAME = "username";

	/**
	 * Key of each record's server id. SALES and KITCHENOTE store it as their own id, while the
	 * other sections only read it into contactId.
	 */
	private static final String TAG_RESULT = "id";

	/**
	 * Keys for note and note-price replies.
	 */
	private static final String TAG_NOTE = "NOTE";
	private static final String TAG_PRICE = "PRICE";
	private static final String TAG_NOTEITEMS = "NOTEITEMS";

	/**
	 * Folder that product images are written to, set for each product that has a REF. Its path is
	 * prefixed to the REF value stored for that product.
	 */
	private File FPath;
	/**
	 * Set to true by any failed HTTP call and by the catch that ends the whole restore. It is
	 * never reset, so one failed endpoint among many still causes the warning in onPostExecute.
	 */
	private boolean failed;

	/**
	 * Runs on the calling thread before the task starts, so the database handle is ready for
	 * doInBackground. openOrCreateDatabase creates the posystem file if it is missing, but the
	 * tables must already exist. An insert into a missing table throws an SQLiteException that
	 * falls to the outer catch in GetBackUp.
	 */
	public StartGetCloud (Context context,String bCode){
		this.context=context;
		restor_product=true;
		restor_modif=true;
		restor_sale=true;
		restor_users=true;
		restor_printer=true;
		activecode=bCode;
		mydb = context.openOrCreateDatabase("posystem", Context.MODE_PRIVATE, null);
	}
	@Override
	protected Void doInBackground(String... aurl) {

		// All work happens in GetBackUp, and results are reported through fields, so null is
		// returned.
		GetBackUp();

		return null;

	}
	/**
	 * Runs the sections in a fixed order: currencies, device registration, shop name, categories,
	 * products, printers, note prices, places, sales, users, kitchen notes, product notes, note
	 * items. Each request section follows the same three steps: POST the activation code, read the
	 * body into result, then parse a JSON array and write rows. A failed request leaves is null,
	 * the read step turns that into an empty result, and the parse step then throws a
	 * JSONException that is only logged. Categories come before products because product rows
	 * resolve their category id by name through GetCat.
	 */
	public void GetBackUp() {
		// any error not handled below ends the restore, and onPostExecute says something went wrong
		try {
		// Prefix shared by every currency row. Each statement below appends one row of country
		// name, currency code and symbol.
		String sql = "INSERT INTO CURRENCY (PAYS, SIGNS, SYMBOL) VALUES ";
		try{

            // getUser reads the first user already stored locally, before any user section runs,
            // so ACTIVEUSER gets that name or an empty string when USERS is empty. This insert and
            // all currency inserts share one try. An SQLiteConstraintException from any of them
            // skips every later row in the block, and the restore goes on with device
            // registration.
            mydb.execSQL("insert into ACTIVEUSER (ACTIVEUSER) values(?);", new String[]{getUser()});
			mydb.execSQL(sql + "('Afghanistan', 'AFN', 'Afs');" );
			mydb.execSQL(sql + "('Albania', 'ALL', 'Lek');" );
			mydb.execSQL(sql + "('Algeria', 'DZD', 'DA');" );
			mydb.execSQL(sql + "('American Samoa', 'USD', '$');" );
			mydb.execSQL(sql + "('Andorra', 'EUR', '€');" );
			mydb.execSQL(sql + "('Angola', 'AOA', 'Kz');" );
			mydb.execSQL(sql + "('Anguilla', 'XCD', '$');" );
			mydb.execSQL(sql + "('Antigua and Barbuda', 'XCD', '$');" );
			mydb.execSQL(sql + "('Argentina', 'ARS', '$');" );
			mydb.execSQL(sql + "('Armenia', 'AMD', 'AMD');" );
			mydb.execSQL(sql + "('Aruba', 'AWG', 'Afl');" );
			mydb.execSQL(sql + "('Ashmore and Cartier Islands', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('Australia', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('Austria', 'EUR', '€');" );
			mydb.execSQL(sql + "('Azerbaijan', 'AZN', 'm');" );
			mydb.execSQL(sql + "('Azores', 'EUR', '€');" );
			mydb.execSQL(sql + "('Bahamas', 'BSD', 'B$');" );
			mydb.execSQL(sql + "('Bahrain', 'BHD', 'BD');" );
			mydb.execSQL(sql + "('Bajan(Barbados)', 'BBD', 'Bds$');" );
			mydb.execSQL(sql + "('Balearic Islands', 'EUR', '€');" );
			mydb.execSQL(sql + "('Bangladesh', 'BDT', 'BDT');" );
			mydb.execSQL(sql + "('Belarus', 'BYR', 'Br');" );
			mydb.execSQL(sql + "('Belgium', 'EUR', '€');" );
			mydb.execSQL(sql + "('Belize', 'BZD', 'BZ$');" );
			mydb.execSQL(sql + "('Benin', 'CFA', 'CFA ');" );
			mydb.execSQL(sql + "('Bermuda', 'BMD', 'BD$');" );
			mydb.execSQL(sql + "('Bhutan', 'BTN', 'Nu');" );
			mydb.execSQL(sql + "('Bhutan', 'INR', 'Rs');" );
			mydb.execSQL(sql + "('Bolivia', 'BOB', 'Bs');" );
			mydb.execSQL(sql + "('Bonaire', 'ANG', 'Naf');" );
			mydb.execSQL(sql + "('Bosnia and Herzegovina', 'BAM', 'KM');" );
			mydb.execSQL(sql + "('Botswana', 'BWP', 'P');" );
			mydb.execSQL(sql + "('Brazil', 'BRL', 'R$');" );
			mydb.execSQL(sql + "('British Indian Ocean Territory', 'GBP', '₤');" );
			mydb.execSQL(sql + "('British Indian Ocean Territory', 'USD', '$ ');" );
			mydb.execSQL(sql + "('British Virgin Islands', 'USD', '$ ');" );
			mydb.execSQL(sql + "('Brunei', 'BND', 'B$');" );
			mydb.execSQL(sql + "('Brunei', 'SGD', 'S$');" );
			mydb.execSQL(sql + "('Bulgaria', 'BGN', 'BGN');" );
			mydb.execSQL(sql + "('Burkina Faso', 'CFA', 'CFA ');" );
			mydb.execSQL(sql + "('Burma(Myanmar)', 'MMK', 'K');" );
			mydb.execSQL(sql + "('Burundi', 'BIF', 'FBu');" );
			mydb.execSQL(sql + "('Cambodia', 'KHR', 'KHR');" );
			mydb.execSQL(sql + "('Cameroon', 'CFA', 'CFA');" );
			mydb.execSQL(sql + "('Canada', 'CAD', 'C$');" );
			mydb.execSQL(sql + "('Canary Islands', 'EUR', '€');" );
			mydb.execSQL(sql + "('Cape Verde', 'CVE', 'Esc');" );
			mydb.execSQL(sql + "('Cayman Islands', 'KYD', '$');" );
			mydb.execSQL(sql + "('Central African Republic', 'CFA', 'CFA');" );
			mydb.execSQL(sql + "('Communauté Financiére Africaine', 'XAF', 'c');" );
			mydb.execSQL(sql + "('Chad', 'XAF', 'c');" );
			mydb.execSQL(sql + "('Chile', 'CLP', '$');" );
			mydb.execSQL(sql + "('China', 'CNY', '¥');" );
			mydb.execSQL(sql + "('Christmas Island', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('Cocos(Keeling) Islands', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('Colombia', 'CLP', '$');" );
			mydb.execSQL(sql + "('Comoros', 'KMF', 'CF');" );
			mydb.execSQL(sql + "('Comptoirs Français du Pacifique', 'XPF', 'F');" );
			mydb.execSQL(sql + "('Congo/Brazzaville', 'XAF', 'c');" );
			mydb.execSQL(sql + "('Kinshasa', 'CDF', 'FC');" );
			mydb.execSQL(sql + "('Cook Islands', 'NZD', '$');" );
			mydb.execSQL(sql + "('Coral Sea Islands', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('Costa Rica', 'CRC', 'CRC');" );
			mydb.execSQL(sql + "('Cote d-Ivoire', 'XOF', 'c');" );
			mydb.execSQL(sql + "('Croatia', 'HRK', 'kn');" );
			mydb.execSQL(sql + "('Cuba', 'CUC', '$');" );
			mydb.execSQL(sql + "('Cuba', 'CUP', '$');" );
			mydb.execSQL(sql + "('Cura', 'ANG', 'Naf');" );
			mydb.execSQL(sql + "('Cyprus', 'EUR', '€');" );
			mydb.execSQL(sql + "('Czech Republic', 'CZK', 'h');" );
			mydb.execSQL(sql + "('Denmark', 'DKK', 'kr');" );
			mydb.execSQL(sql + "('Djibouti', 'DJF', 'Fdj');" );
			mydb.execSQL(sql + "('Dominica', 'XCD', '$');" );
			mydb.execSQL(sql + "('Dominican Republic', 'DOP', 'RD$');" );
			mydb.execSQL(sql + "('Dutch(Netherlands)', 'EUR', '€');" );
			mydb.execSQL(sql + "('East Caribbean', 'XCD', '$');" );
			mydb.execSQL(sql + "('East Timor', 'USD', '$');" );
			mydb.execSQL(sql + "('Ecuador', 'USD', '$');" );
			mydb.execSQL(sql + "('Egypt', 'EGP', 'E£');" );
			mydb.execSQL(sql + "('El Salvador', 'SVC', '$');" );
			mydb.execSQL(sql + "('El Salvador', 'USD', '$');" );
			mydb.execSQL(sql + "('Equatorial Guinea', 'XAF', 'c');" );
			mydb.execSQL(sql + "('Eritrea', 'ERN', 'Nfk');" );
			mydb.execSQL(sql + "('Estonia', 'EEK', 'kr');" );
			mydb.execSQL(sql + "('Ethiopia', 'ETB', 'Br');" );
			mydb.execSQL(sql + "('European Union', 'EUR', '€');" );
			mydb.execSQL(sql + "('Europa Island', 'EUR', '€');" );
			mydb.execSQL(sql + "('Falkland Islands', 'FKP', '£');" );
			mydb.execSQL(sql + "('Faroe Islands', 'DKK', 'kr');" );
			mydb.execSQL(sql + "('Fiji', 'FJD', 'FJ$');" );
			mydb.execSQL(sql + "('Finland', 'EUR', '€');" );
			mydb.execSQL(sql + "('France', 'EUR', '€');" );
			mydb.execSQL(sql + "('French Guiana', 'EUR', '€');" );
			mydb.execSQL(sql + "('French Polynesia', 'XPF', 'F');" );
			mydb.execSQL(sql + "('French Southern and Antarctic Lands', 'EUR', '€');" );
			mydb.execSQL(sql + "('Gabon', 'XAF', 'c');" );
			mydb.execSQL(sql + "('Gambia', 'GMD', 'D');" );
			mydb.execSQL(sql + "('Gaza Strip', 'ILS', '₪');" );
			mydb.execSQL(sql + "('Gaza Strip', 'EGP', 'EGP');" );
			mydb.execSQL(sql + "('Georgia', 'GEL', 'ლ');" );
			mydb.execSQL(sql + "('Germany', 'EUR', '€');" );
			mydb.execSQL(sql + "('Ghana', 'GHS', 'GHS');" );
			mydb.execSQL(sql + "('Gibraltar', 'GIP', '£');" );
			mydb.execSQL(sql + "('Greece', 'EUR', '€');" );
			mydb.execSQL(sql + "('Greenland', 'DKK', 'kr');" );
			mydb.execSQL(sql + "('Grenada', 'XCD', '$');" );
			mydb.execSQL(sql + "('Guadeloupe', 'EUR', '€');" );
			mydb.execSQL(sql + "('Guam', 'USD', '$');" );
			mydb.execSQL(sql + "('Guatemala', 'GTQ', 'Q');" );
			mydb.execSQL(sql + "('Guernsey', 'GGP', 'GGP');" );
			mydb.execSQL(sql + "('Guinea', 'GNF', 'FG');" );
			mydb.execSQL(sql + "('Guinea-Bissau', 'XOF', 'CFA');" );
			mydb.execSQL(sql + "('Guyana', 'GYD', '$');" );
			mydb.execSQL(sql + "('Haiti', 'HTG', 'G');" );
			mydb.execSQL(sql + "('Holy See(Vatican City)', 'EUR', '€');" );
			mydb.execSQL(sql + "('Honduras', 'HNL', 'L');" );
			mydb.execSQL(sql + "('Hong Kong', 'HKD', '$');" );
			mydb.execSQL(sql + "('Hungary', 'HUF', 'Ft');" );
			mydb.execSQL(sql + "('Iceland', 'ISK', 'kr');" );
			mydb.execSQL(sql + "('India', 'INR', 'INR');" );
			mydb.execSQL(sql + "('Indonesia', 'IDR', 'Rp');" );
			mydb.execSQL(sql + "('Iran', 'IRR', 'IRR');" );
			mydb.execSQL(sql + "('Iraq', 'IQD', 'IQD');" );
			mydb.execSQL(sql + "('Ireland', 'EUR', '€');" );
			mydb.execSQL(sql + "('Ireland', 'GBP', '₤');" );
			mydb.execSQL(sql + "('Islas Malvinas(Falkland Islands)', 'FKP', '£');" );
			mydb.execSQL(sql + "('Isle of Man', 'GBP', '₤');" );
			mydb.execSQL(sql + "('Israel', 'ILS', '₪');" );
			mydb.execSQL(sql + "('Italy', 'EUR', '€');" );
			mydb.execSQL(sql + "('Jamaica', 'JMD', '$');" );
			mydb.execSQL(sql + "('Japan', 'JPY', '¥');" );
			mydb.execSQL(sql + "('Jersey', 'GBP', '₤');" );
			mydb.execSQL(sql + "('Jordan', 'JOD', 'JOD');" );
			mydb.execSQL(sql + "('Juan de Nova', 'EUR', '€');" );
			mydb.execSQL(sql + "('Kazakhstan', 'KZT', 'KZT');" );
			mydb.execSQL(sql + "('Kenya', 'KES', 'KSh');" );
			mydb.execSQL(sql + "('Kiribati', 'KID', '$');" );
			mydb.execSQL(sql + "('Kiribati', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('Kuwait', 'KWD', 'KWD');" );
			mydb.execSQL(sql + "('Kyrgyzstan', 'KGS', 'лв');" );
			mydb.execSQL(sql + "('Laos', 'LAK', '₭');" );
			mydb.execSQL(sql + "('Latvia', 'LVL', 'Ls');" );
			mydb.execSQL(sql + "('Lebanon', 'LBP', 'LBP');" );
			mydb.execSQL(sql + "('Lesotho', 'LSL', 'L');" );
			mydb.execSQL(sql + "('Liberia', 'LRD', 'L$');" );
			mydb.execSQL(sql + "('Libya', 'LYD', 'LD');" );
			mydb.execSQL(sql + "('Liechtenstein', 'CHF', 'CHF');" );
			mydb.execSQL(sql + "('Lithuania', 'LTL', 'Lt');" );
			mydb.execSQL(sql + "('Luxembourg', 'EUR', '€');" );
			mydb.execSQL(sql + "('Macau', 'MOP', 'MOP$');" );
			mydb.execSQL(sql + "('Republic of Macedonia', 'MKD', 'MKD');" );
			mydb.execSQL(sql + "('Madagascar', 'MGA', 'Ar');" );
			mydb.execSQL(sql + "('Madeira Islands', 'EUR', '€');" );
			mydb.execSQL(sql + "('Malawi', 'MWK', 'MK');" );
			mydb.execSQL(sql + "('Malaysia', 'MYR', 'RM');" );
			mydb.execSQL(sql + "('Maldives', 'MVR', 'Rf');" );
			mydb.execSQL(sql + "('Mali', 'XOF', 'c');" );
			mydb.execSQL(sql + "('Malta', 'EUR', '€');" );
			mydb.execSQL(sql + "('Malvinas(Falkland Islands)', 'FKP', '£');" );
			mydb.execSQL(sql + "('Marshall Islands', 'USD', '$');" );
			mydb.execSQL(sql + "('Martinique', 'EUR', '€');" );
			mydb.execSQL(sql + "('Mauritania', 'MRO', 'UM');" );
			mydb.execSQL(sql + "('Mauritius', 'MUR', 'R');" );
			mydb.execSQL(sql + "('Mayotte', 'EUR', '€');" );
			mydb.execSQL(sql + "('Mexico', 'MXN', '$');" );
			mydb.execSQL(sql + "('Micronesia', 'USD', '$');" );
			mydb.execSQL(sql + "('Midway Islands', 'USD', '$');" );
			mydb.execSQL(sql + "('Moldova', 'MDL', 'MDL');" );
			mydb.execSQL(sql + "('Monaco', 'EUR', '€');" );
			mydb.execSQL(sql + "('Mongolia', 'MNT', '₮');" );
			mydb.execSQL(sql + "('Montenegro', 'EUR', '€');" );
			mydb.execSQL(sql + "('Montserrat', 'XCD', '$');" );
			mydb.execSQL(sql + "('Morocco', 'DHS', 'DHS');" );
			mydb.execSQL(sql + "('Mozambique', 'MZN', 'MTn');" );
			mydb.execSQL(sql + "('Myanmar(Burma)', 'MMK', 'K');" );
			mydb.execSQL(sql + "('Namibia', 'NAD', 'N$');" );
			mydb.execSQL(sql + "('Nauru', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('Navassa', 'HTG', 'G');" );
			mydb.execSQL(sql + "('Navassa', 'USD', '$');" );
			mydb.execSQL(sql + "('Nepal', 'NPR', 'Rs');" );
			mydb.execSQL(sql + "('Netherlands Antilles', 'ANG', 'NAf');" );
			mydb.execSQL(sql + "('Netherlands', 'EUR', '€');" );
			mydb.execSQL(sql + "('New Caledonia', 'XPF', 'F');" );
			mydb.execSQL(sql + "('New Zealand', 'NZD', '$');" );
			mydb.execSQL(sql + "('Nicaragua', 'NIO', 'C$');" );
			mydb.execSQL(sql + "('Niger', 'XOF', 'c');" );
			mydb.execSQL(sql + "('Nigeria', 'NGN', '₦');" );
			mydb.execSQL(sql + "('Niue', 'NZD', '$');" );
			mydb.execSQL(sql + "('Norfolk Island', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('North Korea', 'KPW', '₩');" );
			mydb.execSQL(sql + "('Northern Mariana Islands', 'USD', '$');" );
			mydb.execSQL(sql + "('Norway', 'NOK', 'kr');" );
			mydb.execSQL(sql + "('Oman', 'OMR', 'OMR');" );
			mydb.execSQL(sql + "('Pakistan', 'PKR', 'Rs');" );
			mydb.execSQL(sql + "('Palau', 'USD', '$');" );
			mydb.execSQL(sql + "('Panama', 'PAB', 'B');" );
			mydb.execSQL(sql + "('Panama', 'USD', '$');" );
			mydb.execSQL(sql + "('Papua New Guinea', 'PGK', 'K');" );
			mydb.execSQL(sql + "('Paracel Islands', 'CNY', '¥');" );
			mydb.execSQL(sql + "('Paracel Islands', 'VND', 'VND');" );
			mydb.execSQL(sql + "('Paraguay', 'PYG', 'Gs');" );
			mydb.execSQL(sql + "('Peru', 'PEN', 'S');" );
			mydb.execSQL(sql + "('Philippines', 'PHP', '₱');" );
			mydb.execSQL(sql + "('Pitcairn Islands', 'NZD', '$');" );
			mydb.execSQL(sql + "('Poland', 'PLN', 'PLN');" );
			mydb.execSQL(sql + "('Portugal', 'EUR', '€');" );
			mydb.execSQL(sql + "('Puerto Rico', 'USD', '$');" );
			mydb.execSQL(sql + "('Qatar', 'QAR', 'QR');" );
			mydb.execSQL(sql + "('Réunion', 'EUR', '€');" );
			mydb.execSQL(sql + "('Romania', 'RON', 'lei');" );
			mydb.execSQL(sql + "('Russia', 'RUB', 'руб');" );
			mydb.execSQL(sql + "('Rwanda', 'RWF', 'RF');" );
			mydb.execSQL(sql + "('Saba', 'ANG', 'NAf');" );
			mydb.execSQL(sql + "('Saint Helena', 'SHP', '£');" );
			mydb.execSQL(sql + "('Saint Kitts and Nevis', 'XCD', '$');" );
			mydb.execSQL(sql + "('Saint Lucia', 'XCD', '$');" );
			mydb.execSQL(sql + "('Saint Pierre and Miquelon', 'EUR', '€');" );
			mydb.execSQL(sql + "('Saint Vincent and The Grenadines', 'XCD', '$');" );
			mydb.execSQL(sql + "('Saint-Martin', 'EUR', '€');" );
			mydb.execSQL(sql + "('Samoa', 'WST', 'ST');" );
			mydb.execSQL(sql + "('San Marino', 'EUR', '€');" );
			mydb.execSQL(sql + "('Séo Tome and Principe', 'STD', 'Db');" );
			mydb.execSQL(sql + "('Saudi Arabia', 'SAR', 'SR');" );
			mydb.execSQL(sql + "('Scotland(United Kingdom)', 'GBP', '₤');" );
			mydb.execSQL(sql + "('Seborga', 'SPL', 'SPL');" );
			mydb.execSQL(sql + "('Senegal', 'XOF', 'c');" );
			mydb.execSQL(sql + "('Serbia', 'RSD', 'RSD');" );
			mydb.execSQL(sql + "('Seychelles', 'SCR', 'SR');" );
			mydb.execSQL(sql + "('Sierra Leone', 'SLL', 'Le');" );
			mydb.execSQL(sql + "('Singapore', 'SGD', 'S$');" );
			mydb.execSQL(sql + "('Sint Eustatius', 'ANG', 'NAf');" );
			mydb.execSQL(sql + "('Sint Maarten', 'ANG', 'NAf');" );
			mydb.execSQL(sql + "('Slovakia', 'EUR', '€');" );
			mydb.execSQL(sql + "('Slovenia', 'EUR', '€');" );
			mydb.execSQL(sql + "('Solomon Islands', 'SBD', 'SI$');" );
			mydb.execSQL(sql + "('Somalia', 'SOS', 'SOS');" );
			mydb.execSQL(sql + "('South Africa', 'ZAR', 'R');" );
			mydb.execSQL(sql + "('South Georgia', 'GBP', '₤');" );
			mydb.execSQL(sql + "('South Korea', 'KRW', '₩');" );
			mydb.execSQL(sql + "('South Sandwich Islands', 'GBP', '₤');" );
			mydb.execSQL(sql + "('Spain', 'EUR', '€');" );
			mydb.execSQL(sql + "('Sri Lanka', 'LKR', 'Rp');" );
			mydb.execSQL(sql + "('Sudan', 'SDG', 'SDG');" );
			mydb.execSQL(sql + "('Suriname', 'SRD', '$');" );
			mydb.execSQL(sql + "('Svalbard and Jan Mayen', 'NOK', 'kr');" );
			mydb.execSQL(sql + "('Swaziland', 'SZL', 'L');" );
			mydb.execSQL(sql + "('Swaziland', 'ZAR', 'R');" );
			mydb.execSQL(sql + "('Sweden', 'SEK', 'kr');" );
			mydb.execSQL(sql + "('Switzerland', 'CHF', 'CHF');" );
			mydb.execSQL(sql + "('Syria', 'SYP', '£');" );
			mydb.execSQL(sql + "('Taiwan', 'TWD', '$');" );
			mydb.execSQL(sql + "('Tajikistan', 'TJS', 'TJS');" );
			mydb.execSQL(sql + "('Tajikistan', 'RUB', 'P');" );
			mydb.execSQL(sql + "('Tanzania', 'TZS', 'x/y');" );
			mydb.execSQL(sql + "('Thailand', 'THB', '฿');" );
			mydb.execSQL(sql + "('Togo', 'XOF', 'c');" );
			mydb.execSQL(sql + "('Tokelau', 'NZD', '$ , c');" );
			mydb.execSQL(sql + "('Tonga', 'TOP', 'PT');" );
			mydb.execSQL(sql + "('Transnistria', 'MDL', 'MDL');" );
			mydb.execSQL(sql + "('Trinidad and Tobago', 'TTD', '$');" );
			mydb.execSQL(sql + "('Tunisia', 'TND', 'DT');" );
			mydb.execSQL(sql + "('Turkey', 'TRY', 'TL');" );
			mydb.execSQL(sql + "('Turkmenistan', 'TMM', 'm');" );
			mydb.execSQL(sql + "('Turks and Caicos Islands', 'USD', '$');" );
			mydb.execSQL(sql + "('Tuvalu', 'AUD', 'A$');" );
			mydb.execSQL(sql + "('Tuvalu', 'TVD', '$');" );
			mydb.execSQL(sql + "('Uganda', 'UGX', 'USh');" );
			mydb.execSQL(sql + "('Ukraine', 'UAH', 'UAH');" );
			mydb.execSQL(sql + "('United Arab Emirates', 'AED', 'AED');" );
			mydb.execSQL(sql + "('United Kingdom', 'GBP', '₤');" );
			mydb.execSQL(sql + "('United States of America', 'USD', '$');" );
			mydb.execSQL(sql + "('Uruguay', 'UYU', '$');" );
			mydb.execSQL(sql + "('Uzbekistan', 'UZS', 'лв');" );
			mydb.execSQL(sql + "('Vanuatu', 'VUV', 'Vt');" );
			mydb.execSQL(sql + "('Vatican City', 'EUR', '€');" );
			mydb.execSQL(sql + "('Venezuela', 'VEF', 'Bs');" );
			mydb.execSQL(sql + "('Vietnam', 'VND', 'VND');" );
			mydb.execSQL(sql + "('Virgin Islands', 'USD', '$');" );
			mydb.execSQL(sql + "('Wake Island', 'USD', '$');" );
			mydb.execSQL(sql + "('Wallis and Futuna Islands', 'XPF', 'F');" );
			mydb.execSQL(sql + "('West Bank', 'ILS', '₪');" );
			mydb.execSQL(sql + "('West Bank', 'JOD', 'JOD');" );
			mydb.execSQL(sql + "('Samoa', 'WST', 'WS$');" );
			mydb.execSQL(sql + "('Yemen', 'YER', 'Real');" );
			mydb.execSQL(sql + "('Zambia', 'ZMK', 'ZK');" );
			mydb.execSQL(sql + "('Zimbabwe', 'USD', '$');" );
		//==========================================================
		}catch (SQLiteConstraintException e){
		}
		InputStream is = null;
		String result = "";
		try{
			String daty = new SimpleDateFormat("yyyyMMdd").format(new Date());
			String pins="";
			// SecureRandom is used as a plain Random, so only nextInt is called on it.
			Random rand = new SecureRandom();
			// six-digit device pin
			int rand_int1 = rand.nextInt(900000);
			// nextInt(900000) yields 0 to 899999, and adding 100000 moves the range to 100000 to
			// 999999. The pin therefore always has six digits: a draw of 0 becomes 100000 and a
			// draw of 899999 becomes 999999.
			rand_int1=rand_int1+100000;
			// Text form of the same number, which is stored locally below. The registration form
			// sends rand_int1, so both carry the same value.
			pins=pins+rand_int1;

			new Pseudo_ID();
			// register the device id, device name and pin in the cloud
			try {
				// Registration form: a device id from Pseudo_ID, the device name from
				// getDeviceName, the pin and the activation code.
				RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("MAC", Pseudo_ID.getPsuedoUniqueID())
						.add("devise_name", getDeviceName())
						.add("pin", rand_int1+"")
						.add("activecode", activecode)
						.build();
				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder()
						.url("https://www.cloudsync.example/sendcloud/new_devise.php")
						.post(formBody)
						.build();
				// The response is never read. Any exception from this call is caught just below
				// without setting failed, so a registration that fails does not trigger the
				// warning.
				Response Cresponse = client.newCall(request).execute();
			} catch (Exception  e) {
			}
			// Clearing before the insert keeps DEVISE_APP at one row holding the current pin and
			// activation code.
			mydb.execSQL("DELETE FROM DEVISE_APP");
			mydb.execSQL("INSERT INTO DEVISE_APP (PIN,ACTIVATECODE) VALUES (?,?);", new String[]{pins, activecode});


			//insert cloud 2 semaine
			String weeks="14";
			// Date in yyyy-MM-dd form, stored as DATES.
			String dates_exp = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			// Same one-row pattern as DEVISE_APP. PERIOD and REST both start at 14, and DATES is
			// today's date.
			mydb.execSQL("DELETE FROM PERIOD_CLOUD");
			mydb.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);", new String[]{weeks, dates_exp,weeks});


		//http post
		try {
			// On API levels above GINGERBREAD, replaces the current thread's StrictMode policy
			// with one that permits all operations before the network call. The same block is
			// repeated before every request below.
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);


			}



			//http post

			RequestBody formBody = new okhttp3.FormBody.Builder()
					.add("ACTIVECODE", activecode)
					.build();

			// A new OkHttpClient is built for each request; no client is shared between sections.
			OkHttpClient client = new OkHttpClient();

			// This request always uses https. The later requests use the HTTPS variable, which is
			// computed after this block.
			Request request = new Request.Builder()
					.url("https://www.cloudsync.example/getcloud/getshopname.php")
					.post(formBody)
					.build();

			// execute blocks the background thread until the response arrives. An HTTP error
			// status does not throw, so its body is still read and handed to the JSON parser.
			Response response = client.newCall(request).execute();


			is = response.body().byteStream();


		} catch (Exception e) {
			// Leaving is null makes the read step below throw, so result becomes empty and nothing
			// is written for this section.
			Log.e("log_tag", "Error in http connection " + e.toString());
			failed = true;
			is = null;
		}
		//convert response to string
		try {
			BufferedReader reader = null;
			try {
				// The body is decoded as ISO-8859-1, which maps each byte to exactly one
				// character. The 8 is the reader's buffer size in characters.
				reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			} catch (final UnsupportedEncodingException e) {
				// ISO-8859-1 is a charset every Java platform must support. If this catch were
				// ever reached, reader would stay null and readLine would throw into the outer
				// catch.
				e.printStackTrace();
			}
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine strips line endings. Appending "\n" puts one back per line, and the JSON
			// parser treats it as whitespace.
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
			is.close();

			result = sb.toString();
		} catch (Exception e) {
			Log.e("log_tag", "Error converting result " + e.toString());
			// An empty result makes the JSONArray constructor below throw a JSONException, which
			// is only logged.
			result = "";
		}

		//try parse the string to a JSON object
		try {
			// The reply must be a JSON array. An object or other text throws a JSONException here,
			// and any rows already written before an error in the loop stay written.
			JSONArray jArray = new JSONArray(result);

			//loop the array
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);

				// Every element updates the same settings row with id 1, so if the array has
				// several elements the last one wins. ADRESSE and PHONE are blanked on each
				// update.
				mydb.execSQL("UPDATE SETTINGS SET PAYS=?, NAME =?, ADRESSE ='', PHONE ='' WHERE id='1' ", new String[]{json_data.getString(TAG_COUNTRY).toString(), json_data.getString(TAG_USERNAME).toString()});

			}
		} catch (JSONException e) {
			Log.e("log_tag", "Error parsing data " + e.toString());
		}

		} catch (Exception  e) {

		}


		//==========Product========
		String HTTPS="http";
		// Scheme for all later requests and image URLs: "https" on API levels above LOLLIPOP_MR1,
		// and "http" at or below it.
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
			HTTPS="https";
		}else if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
			HTTPS="http";
		}else{
			HTTPS="https";
		}
		// Category and product section. Categories are written first so that product rows can find
		// their category ids.
		if(restor_product){
			//http post
			try{
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }
                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getcategory.php")
						.post(formBody)
						.build();

				// Same synchronous call as the shop-name request, but with the version-dependent
				// scheme.
				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				// Category loop. Each element either updates an existing row with the same name or
				// inserts a new one.
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);


					// The maximum is set from the array length on the first element, and progress
					// then runs from 0 to length minus one. For example, 10 categories leave the
					// bar at 9 of 10. Later sections reset the maximum on the same dialog.
					if(i==0) {
						mProgressDialog.setMax(jArray.length());
					}
					mProgressDialog.setProgress(i);

					// Matches an existing category by exact name. One match runs the update
					// branch, and no match runs the insert branch.
					Cursor cursor =mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ", new String[]{json_data.getString(TAG_NAME)});
					if (cursor.moveToFirst()) {
						do {
							// Color.parseColor throws IllegalArgumentException for a color string
							// it cannot parse. That is not a JSONException, so it escapes this
							// section's catch and reaches the outer Throwable catch, which ends
							// the whole restore and sets failed.
							int colors=Color.parseColor(json_data.getString(TAG_COLORS));
							// The parent id comes from GetCat on SUBCATNAME and is an empty string
							// when no category of that name exists yet. Because categories are
							// handled in reply order, a parent that appears later in the array
							// than its child is not found at this point.
							mydb.execSQL("UPDATE CATEGORY SET SUBCAT=?, ORDERS=?,VISIBLES=? , COLORS=? WHERE NAME =? ", new String[]{GetCat(json_data.getString("SUBCATNAME")), json_data.getString(TAG_ORDERS), json_data.getString(TAG_VISIBLES), colors+"", json_data.getString(TAG_NAME)});
						} while(cursor.moveToNext());
					} else {
						int colors=Color.parseColor(json_data.getString(TAG_COLORS));
						contactId = json_data.getString(TAG_RESULT);
						// New categories resolve their parent through GetSubCat. That method never
						// matches an empty name, so an empty SUBCATNAME stores an empty SUBCAT.
						mydb.execSQL("insert into CATEGORY (NAME, SUBCAT, ORDERS,VISIBLES, COLORS) values(?,?,?,?,?);", new String[]{json_data.getString(TAG_NAME), GetSubCat(json_data.getString("SUBCATNAME")), json_data.getString(TAG_ORDERS), json_data.getString(TAG_VISIBLES), colors+""});
					}
					// Closed on every pass, so each element opens and releases one cursor.
					cursor.close();


				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}

			try {
				// Waits one second between the category and product requests. An interruption is
				// ignored and the restore continues.
				Thread.sleep(1000);
			} catch (InterruptedException e) {

			}

			try{
				//http post

            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                StrictMode.setThreadPolicy(policy);


            }

            RequestBody formBody = new okhttp3.FormBody.Builder()
      					.add("ACTIVECODE", activecode)
      					.build();

      			OkHttpClient client = new OkHttpClient();

      			Request request = new Request.Builder()
      					.url(HTTPS+"://www.cloudsync.example/getcloud/getproducts.php")
      					.post(formBody)
      					.build();

      			Response response = client.newCall(request).execute();


      			is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				// Product loop. It inserts only products whose name is not already stored.
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					if(i==0) {
						mProgressDialog.setMax(jArray.length());

					}
					mProgressDialog.setProgress(i);
					// A product that already exists by name is left unchanged because the do-while
					// body is empty. The restore therefore never overwrites an existing product's
					// price, category or image.
					Cursor cursor =mydb.rawQuery("SELECT id FROM PRODUCTS WHERE NAME =? ", new String[]{json_data.getString(TAG_NAME)});
					if (cursor.moveToFirst()) {
						do {

						} while(cursor.moveToNext());
					}else{
						int colors=Color.parseColor(json_data.getString(TAG_COLORS));
						contactId=json_data.getString(TAG_RESULT);
            // A product with an empty REF is inserted as-is, with an empty REF and no image
            // download.
            if(json_data.getString(TAG_REF).toString().length() <= 0){
              // The category id comes from GetCat on CATEGORYNAME. A category missing from the
              // category section yields an empty CATEGORY value.
              mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,? ,?);", new String[]{json_data.getString(TAG_REF), json_data.getString(TAG_CODEBARE), json_data.getString(TAG_NAME), json_data.getString(TAG_PRICEBUY), json_data.getString(TAG_PRICESELL), json_data.getString(TAG_TVARATE), GetCat(json_data.getString(TAG_CATEGORYNAME)), json_data.getString(TAG_ORDERS), json_data.getString(TAG_VISIBLES), colors+"", json_data.getString(TAG_KITCHEN)});
            }else{
              // download the product image and store its local path
              FPath = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q ? new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Cloud") : new File(Environment.getExternalStorageDirectory(), "Cloud");
          		// FPath is already set just above, so the insert after this try has a folder path
          		// even when the download throws.
          		try {
                // The image URL combines the scheme, the activation code and the REF. If
                // openStream fails, the IOException catch below logs it, no file is written, and
                // the row is still inserted.
                InputStream in = new URL(HTTPS+"://www.cloudsync.example/cloud/public/dist/img/"+activecode+"/"+json_data.getString(TAG_REF).toString()).openStream();
                // On Android 10 and above the images go to an app-specific Cloud folder under
                // downloads; below that they go to a Cloud folder at the external storage root.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    FPath= new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "Cloud");

                    try {

                        // The result of mkdirs is not checked. If the folder cannot be created,
                        // the FileOutputStream below throws an IOException that the inner catch
                        // logs.
                        if (!FPath.exists()) {

                            FPath.mkdirs();

                        }


                        // resolveInFolder throws an IOException when the REF would place the file
                        // outside FPath, for example "../x". The inner catch logs it and no file
                        // is written.
                        OutputStream output = new FileOutputStream(resolveInFolder(FPath, json_data.getString(TAG_REF).toString()));

                        try {

                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            // The finally block closes the output even when a read or write
                            // throws.
                            byte[] buffer = new byte[1024];

                            int read;

                            while ((read = in.read(buffer, 0, buffer.length)) >= 0) {
                              output.write(buffer, 0, read);
                            }

                        } finally {
                            output.close();

                        }



                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Same copy as the branch above, but writing into the Cloud folder at the
                    // external storage root.
                    FPath = new File(Environment.getExternalStorageDirectory(), "Cloud");

                    try {
                        if (!FPath.exists()) {

                            FPath.mkdirs();

                        }

                        OutputStream output = new FileOutputStream(resolveInFolder(FPath, json_data.getString(TAG_REF).toString()));

                        try {

                            byte[] buffer = new byte[1024];

                            int read;

                            while ((read = in.read(buffer, 0, buffer.length)) >= 0) {

                              output.write(buffer, 0, read);

                            }

                        } finally {
                            output.close();
                        }



                    } catch (IOException e) {

                        e.printStackTrace();

                    }
                }
          			try {
          				// Closes the image stream after either branch has finished copying or has
          				// logged its error.
          				in.close();
          			} catch (IOException e) {
          				e.printStackTrace();
          			}


          		} catch (MalformedURLException e) {
          			e.printStackTrace();
          		} catch (IOException e) {
          			e.printStackTrace();
          		}
              // Stores FPath, a slash and the REF as the REF column, so downloaded products keep a
              // local file path rather than the server name. The row is inserted whether or not
              // the download succeeded.
              mydb.execSQL("insert into PRODUCTS (REF,CODEBARE,NAME,PRICEBUY,PRICESELL,TVARATE,CATEGORY, ORDERS, VISIBLES,COLORS,KITCHEN) values(?,?,?,?,?,?,?,?,?,? ,?);", new String[]{FPath.getPath()+"/"+json_data.getString(TAG_REF).toString(), json_data.getString(TAG_CODEBARE), json_data.getString(TAG_NAME), json_data.getString(TAG_PRICEBUY), json_data.getString(TAG_PRICESELL), json_data.getString(TAG_TVARATE), GetCat(json_data.getString(TAG_CATEGORYNAME)), json_data.getString(TAG_ORDERS), json_data.getString(TAG_VISIBLES), colors+"", json_data.getString(TAG_KITCHEN)});
            }
					}
					// Closed for both the existing-product and new-product cases.
					cursor.close();
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		}
		//-------------------------------------------------- end product
		if(restor_printer){
			//==========Printers========
			//http post
			try{
                // Printer section. It replaces the whole PRINTERS table when the reply has at
                // least one element.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }
                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getprinters.php")
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				// Uses its own log tag so that printer connection errors can be told apart in the
				// log.
				Log.e("log_tag Printers ", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				// l starts at 1 and adds the loop index on each pass, so four printers (i from 0
				// to 3) get ids 1, 2, 4 and 7.
				int l=1;
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					if(i==0) {
						// The table is cleared only when the reply has at least one element. An
						// empty array or a failed request keeps the existing printers.
						mydb.execSQL("DELETE FROM PRINTERS");
					}
					l=l+i;
					contactId=json_data.getString(TAG_RESULT);
					// The id comes from l, and the name, IP and port come from the reply.
					mydb.execSQL("insert into PRINTERS (id,NAME,IP,PORTS) values(?,?,?,?);", new String[]{l+"", json_data.getString(TAG_PNAME), json_data.getString(TAG_PIP), json_data.getString(TAG_PPORT)});
				}
			} catch (JSONException e) {
				Log.e("log_tag Printer", "Error parsing data " + e.toString());
			}
		}
		//-------------------------------------------------- end printer
		if(restor_modif){
			//http post
			try{
                // Note-item price section, gated by restor_modif.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }
                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getnotitemprice.php")
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				// Same parse pattern. An empty or failed reply leaves NOTEITEMSPRICE untouched.
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					if(i==0) {
						mProgressDialog.setMax(jArray.length());
						// Clearing on the first element replaces the whole table only when there
						// is data to replace it with.
						mydb.execSQL("DELETE FROM NOTEITEMSPRICE");
					}
					mProgressDialog.setProgress(i);

					contactId=json_data.getString(TAG_RESULT);

					// One price row per element, built from the note item, note and price keys.
					mydb.execSQL("insert into NOTEITEMSPRICE  (NOTEITEMS,NOTE,PRICE) values (?,?,?);", new String[]{json_data.getString(TAG_NOTEITEMS), json_data.getString(TAG_NOTE), json_data.getString(TAG_PRICE)});
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		}
		// Places and sales section. Both requests run under restor_sale.
		if(restor_sale){
			//==========Sales========
			//http post
			try{
				//http post

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }

                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getplace.php")
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					if(i==0) {
						mProgressDialog.setMax(jArray.length());
						// PLACES is cleared only when the reply has data, then refilled in reply
						// order.
						mydb.execSQL("DELETE FROM PLACES");
					}
					// Place ids are positions from 1 to n in the reply; the server id is read but
					// not stored.
					int l=i+1;
					mProgressDialog.setProgress(i);
					contactId=json_data.getString(TAG_RESULT);
					// Stores the name, visibility, places value and X and Y position of each
					// place.
					mydb.execSQL("insert into PLACES (id,NAME,VISIBLES,PLACES,X,Y) values(?,?,?,?,?,? );", new String[]{l+"", json_data.getString(TAG_NAME), json_data.getString(TAG_VISIBLES), json_data.getString(TAG_P), json_data.getString(TAG_X), json_data.getString(TAG_Y)});
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}

			//http post
			try{
				//http post

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }

                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getsales.php")
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				JSONArray jArray = new JSONArray(result);
				String contactId = "";

				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					if(i==0) {
						mProgressDialog.setMax(jArray.length());
					}
					// SALES is not cleared as a whole. Each incoming id is deleted and then
					// re-inserted, so local rows with other ids survive and a repeated id ends
					// with its last copy.
					mydb.execSQL("DELETE FROM SALES WHERE id =? ", new String[]{json_data.getString(TAG_RESULT)});
					mProgressDialog.setProgress(i);
					contactId=json_data.getString(TAG_RESULT);
					// The server id becomes the local id, with the name and visibility.
					mydb.execSQL("insert into SALES (id,NAME,VISIBLES) values(?,?,?);", new String[]{json_data.getString(TAG_RESULT), json_data.getString(TAG_NAME), json_data.getString(TAG_VISIBLES)});
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		}
		//-------------------------------------------------- end sales
		if(restor_users){
			//==========Users========
			//http post
			try{
				//http post

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }

                // Users section. It replaces USERS, ACTIVEUSER and every SETTINGAPP row except id
                // 1.
                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getusers.php")
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					// On the first element this block clears the user tables and sets the active
					// user to that element's USER with id 1. This replaces the ACTIVEUSER value
					// written at the start of GetBackUp, and none of it happens when the reply is
					// empty.
					if(i==0) {
						mProgressDialog.setMax(jArray.length());
						mydb.execSQL("DELETE FROM USERS");
						mydb.execSQL("DELETE FROM SETTINGAPP WHERE ID !='1' ");
                        mydb.execSQL("DELETE FROM ACTIVEUSER");
                        mydb.execSQL("insert into ACTIVEUSER (id,ACTIVEUSER) values(?,?);", new String[]{"1", json_data.getString(TAG_USER)});
                    }
					mProgressDialog.setProgress(i);
					contactId=json_data.getString(TAG_RESULT);
					// User ids follow reply order from 1 to n.
					int l=i+1;
					mydb.execSQL("insert into USERS (id,USER,PASSWORD,VISIBLE,CLEAR,DISCOUNT) values(?,?,?,?,?,?);", new String[]{l+"", json_data.getString(TAG_USER), json_data.getString(TAG_PASSWORD), json_data.getString(TAG_VISIBLE), json_data.getString(TAG_CLEAR), json_data.getString(TAG_DISCOUNT)});
					// Only users from the second onward get a SETTINGAPP row with the same id, and
					// row 1 was spared by the delete above. INSTALLDATE receives the username and
					// DEVISE receives the role.
					if(l>1){
						mydb.execSQL("insert into SETTINGAPP (id,EMAIL,INSTALLDATE,DEVISE) values(?,?,?,?);", new String[]{l + "", json_data.getString(TAG_EMAIL).toString(), json_data.getString(TAG_USER), json_data.getString("role").toString()});
					}

					// Skips the pin when it reads as the text null in any letter case, which is
					// how a JSON null comes back from getString.
					if(!json_data.getString(TAG_PIN).equalsIgnoreCase("null")){
						// Delete-then-insert keeps one pin per username. Apostrophes are removed
						// from both the username and the pin before they are bound.
						mydb.execSQL("DELETE FROM PINS WHERE USERNAME=? ", new String[]{json_data.getString(TAG_USER).toString().replace("'", "")});
						mydb.execSQL("insert into PINS (USERNAME,PIN) values(?,?);", new String[]{json_data.getString(TAG_USER).toString().replace("'", ""), json_data.getString(TAG_PIN).toString().replace("'", "")});
					}
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
		}

		//-------------------------------------------------- end users
		if(restor_modif){
			//http post
			try{
                // Kitchen note, product note and note item section, again gated by restor_modif.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }
                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getkitchennote.php")
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					if(i==0) {
						mProgressDialog.setMax(jArray.length());
						// KITCHENOTE is cleared only when the reply has at least one element.
						mydb.execSQL("DELETE FROM KITCHENOTE");
					}
					mProgressDialog.setProgress(i);
					contactId=json_data.getString(TAG_RESULT);
					// Kitchen notes keep the server id as their local id.
					mydb.execSQL("insert into KITCHENOTE (id,NAME) values(?,?);", new String[]{json_data.getString(TAG_RESULT), json_data.getString(TAG_NAME)});
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}

			//http post
			try{
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }
                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getproductsnote.php")
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					if(i==0) {
						mProgressDialog.setMax(jArray.length());
						// PRODUCTSNOTE is replaced only when the reply is non-empty.
						mydb.execSQL("DELETE FROM PRODUCTSNOTE");
					}
					mProgressDialog.setProgress(i);
					contactId=json_data.getString(TAG_RESULT);
					// Product notes are stored as name and note pairs without an explicit id.
					mydb.execSQL("insert into PRODUCTSNOTE (NAME,NOTE) values(?,?);", new String[]{json_data.getString(TAG_NAME), json_data.getString(TAG_NOTE)});
				}
			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			//http post
			try{
				//http post

                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
                    StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
                    StrictMode.setThreadPolicy(policy);


                }

                RequestBody formBody = new okhttp3.FormBody.Builder()
						.add("ACTIVECODE", activecode)
						.build();

				OkHttpClient client = new OkHttpClient();

				Request request = new Request.Builder()
						.url(HTTPS+"://www.cloudsync.example/getcloud/getnoitems.php")
						.post(formBody)
						.build();

				Response response = client.newCall(request).execute();


				is = response.body().byteStream();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
				failed = true;
				is = null;
			}
			//convert response to string
			try {
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
				} catch (final UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();

				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
				result = "";
			}

			//try parse the string to a JSON object
			try {
				JSONArray jArray = new JSONArray(result);
				String contactId = "";
				//loop the array
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject json_data = jArray.getJSONObject(i);
					if(i==0) {
						mProgressDialog.setMax(jArray.length());
						// NOTEITEMS is replaced only when the reply is non-empty.
						mydb.execSQL("DELETE FROM NOTEITEMS");
					}
					mProgressDialog.setProgress(i);
					contactId=json_data.getString(TAG_RESULT);
					// Note items are stored as name and note pairs without an explicit id.
					mydb.execSQL("insert into NOTEITEMS (NAME,NOTE) values(?,?);", new String[]{json_data.getString(TAG_NAME), json_data.getString(TAG_NOTE)});
				}

			} catch (JSONException e) {
				Log.e("log_tag", "Error parsing data " + e.toString());
			}
			//================================================================================================================================
		}
		} catch (Throwable e) {
			// Catches anything the section catches miss, such as a bad color string or a database
			// error. It logs the error and sets failed, and every section after the failing one is
			// skipped.
			Log.e("log_tag", "Error in restore " + e.toString());
			failed = true;
		}
	}

	/**
	 * Runs on the UI thread before doInBackground. It shows a horizontal, non-cancelable dialog,
	 * so the user cannot dismiss it while the restore runs.
	 */
	protected void onPreExecute() {
	    super.onPreExecute();
	    mProgressDialog = new ProgressDialog(context);
	    mProgressDialog.setTitle(context.getResources().getString(R.string.restore));
	    mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
	    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    mProgressDialog.setCancelable(false);
	    mProgressDialog.show();
	    
	}
	@Override
	protected void onPostExecute(Void unused) {
	    // Dismisses the dialog only if it is still showing.
	    if (mProgressDialog.isShowing()) {
	        mProgressDialog.dismiss();
	    }
	    // A single long toast covers any number of failed sections.
	    if (failed) {
	        Toast.makeText(context, context.getResources().getString(R.string.sww), Toast.LENGTH_LONG).show();
	    }
	      // The settings screen opens whether the restore succeeded or failed.
	      Intent ii = new Intent(context, Setting_One.class);
		    context.startActivity(ii);

	}
/**
 * Returns the id, as text, of the last CATEGORY row whose NAME equals ss, or an empty string when
 * none matches. Because the do-while overwrites _id, two rows both named "Drinks" yield the id of
 * whichever row the cursor returns last.
 */
public String GetCat(String ss){

			String _id = "";
			Cursor mWZCursor = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ", new String[]{ss});

			if (mWZCursor.moveToFirst()) {
				do {
					_id =mWZCursor.getString(mWZCursor.getColumnIndexOrThrow("id"));
				} while (mWZCursor.moveToNext());
			}
			mWZCursor.close();


	return _id;
	}

/**
 * Same lookup as GetCat, except that the NAME != '' clause means an empty ss never matches. An
 * empty name therefore yields an empty string even if a category with an empty name exists.
 */
public String GetSubCat(String ss){

			String _id = "";
			Cursor mWZCursor = mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? AND NAME !=''  ", new String[]{ss});

			if (mWZCursor.moveToFirst()) {
				do {
					_id =mWZCursor.getString(mWZCursor.getColumnIndexOrThrow("id"));
				} while (mWZCursor.moveToNext());
			}
			mWZCursor.close();


	return _id;
	}

    /**
     * Resolves name inside base and throws an IOException when its canonical path, with ".." and
     * symbolic links resolved, falls outside base. The trailing separator blocks sibling folders
     * that share a prefix: with base /a/Cloud, the name "../Cloud2/x" gives /a/Cloud2/x, which
     * does not start with "/a/Cloud/".
     */
    private static File resolveInFolder(File base, String name) throws IOException {
        File target = new File(base, name);
        String basePath = base.getCanonicalPath() + File.separator;
        if (!target.getCanonicalPath().startsWith(basePath)) {
            throw new IOException("Invalid file name: " + name);
        }
        return target;
    }

    /**
     * Upper-cases the first letter of each word, where words are separated by whitespace. For
     * example, "maker m1" becomes "Maker M1". A null or empty string is returned unchanged,
     * because TextUtils.isEmpty covers both.
     */
    private static String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        char[] arr = s.toCharArray();
        boolean capitalizeNext = true;
        String phrase = "";
        for (char c : arr) {
            // continue skips the append at the bottom of the loop, so the letter is added only
            // once, in upper case. Non-letter, non-space characters are kept and leave the flag as
            // it is, so "x-ray" becomes "X-ray".
            if (capitalizeNext && Character.isLetter(c)) {
                phrase += Character.toUpperCase(c);
                capitalizeNext = false;
                continue;
            } else if (Character.isWhitespace(c)) {
                capitalizeNext = true;
            }
            phrase += c;
        }
        return phrase;
    }

    /**
     * Builds a readable device name for registration. With manufacturer "maker" and model "maker
     * m1" it returns "Maker M1"; with model "z1" it returns "Maker z1", where only the
     * manufacturer is capitalized.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // The prefix check is case-sensitive, so manufacturer "Maker" with model "maker m1" takes
        // the else branch and gives "Maker maker m1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }
    /**
     * Returns the USER value of the lowest-id row in USERS, or an empty string when the table is
     * empty. LIMIT 1 means the loop runs at most once.
     */
    public String getUser(){
        String _id = "";
        Cursor mWZCursor = mydb.rawQuery("SELECT * FROM USERS order by id ASC LIMIT 1 ", null);

        if (mWZCursor.moveToFirst()) {
            do {
                _id =mWZCursor.getString(mWZCursor.getColumnIndexOrThrow("USER"));
            } while (mWZCursor.moveToNext());
        }
        mWZCursor.close();


        return _id;
    }
}
