/*
 * Uploads one month of locally stored receipts and payments from the "posystem" SQLite database to
 * a remote server in the background, and can also refresh a stored subscription period first. The
 * constructor opens the database and loads the device PIN and activation code. onPreExecute shows
 * a progress dialog, doInBackground runs postData, and onPostExecute closes the dialog and opens
 * the cloud screen. For receipts and for payments, postData fetches the server's ticket list for
 * the month, builds SQL filters for tickets the server lacks or whose totals differ, and posts
 * matching rows in batches of 1000. It ends by registering the device. The helper queries all read
 * the same database handle.
 */
package quarotra.restaurant.pos;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameters and Void progress and result types are unused; outcomes are left in the
 * public flags and fragments below.
 */
public class ResentOffline extends AsyncTask<String, Void, Void> {
	private File FPath;
	private boolean IsLoad = false;
	/**
	 * Database handle opened in the constructor and shared by every query in this class.
	 */
	private SQLiteDatabase mydb;
	/**
	 * Starts as the constructor argument and is replaced by DEVISE_APP's ACTIVATECODE when getPin
	 * finds a row; it is sent with every request.
	 */
	private String activecode = "";
	/**
	 * Filled by getPin from DEVISE_APP; it stays empty when the table has no row or the query
	 * fails.
	 */
	private String pin = "";
	private String serial = "";
	private String IsActive = "";
	private String purchase = "";
	private int Getperiod = 0;
	private String periodss = "";
	/**
	 * Created in onPreExecute and updated from the upload loops without a null check, so postData
	 * must run after onPreExecute; otherwise the first uploaded row throws and the sales upload
	 * stops.
	 */
	private ProgressDialog mProgressDialog;
	private Context context;
	/**
	 * SrlR collects one " AND IDTICKET !=?" per ticket the server reports; SrlE collects the
	 * tickets whose totals differ, as " AND ( IDTICKET =? OR ..." whose closing parenthesis is
	 * supplied by the query.
	 */
	public String SrlR = "";
	public String SrlE = "";
	private String pindevice="";
	public boolean isOnile = false;
	/**
	 * IsSales turns on the receipt and payment upload; IsReceipt and IsPayment become true once a
	 * final post of that kind has been attempted.
	 */
	public boolean IsSales = false;
	public boolean IsReceipt = false;
	public boolean IsPayment = false;
	private int jr = 0;
	/**
	 * Appended to the current four-digit year to form the DATENOW LIKE prefix, and sent as
	 * SEQUENCE and MONTH; with "03" the pattern is the year followed by "03%".
	 */
	private  String month="";
	/**
	 * When true, postData refreshes PERIOD_CLOUD and CLOUDS before uploading; it shares a name
	 * with the getUpdated() method, which reads ISUPDATED instead.
	 */
	private boolean getUpdated=false;
	/**
	 * Compared case-insensitively with "mobile" in onPostExecute to pick Cloud_Mobile over Cloud.
	 */
	private String version="tablet";

	/**
	 * Stores the arguments and opens the private "posystem" database, creating it if absent, so
	 * the helper queries can run at once.
	 */
	public ResentOffline(Context context, String activecode,String month,boolean getUpdated,boolean IsSales,
						 String version,String pindevice) {
		this.context = context;
		this.mydb = context.openOrCreateDatabase("posystem",
				Context.MODE_PRIVATE, null);
		this.activecode= activecode;

		this.month= month;
		this.pindevice=pindevice;

		this.version=version;

		this.getUpdated=getUpdated;
		this.IsSales=IsSales;
		try {
			// Runs here so that pin and activecode are final before any request is built; any
			// failure is swallowed and leaves the argument values in place.
			getPin();
		} catch (Exception E) {
		}


	}

	@Override
	protected Void doInBackground(String... paramArrayOfParams) {
		try {
			// Every error is swallowed, so onPostExecute always runs and opens the cloud screen
			// even after a failed upload.
			postData();
		} catch (Exception Ex) {
		}
		return null;
	}
	public void postData() {
		// A single client with 30-second connect, write and read timeouts serves every request in
		// this method.
		OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
		String prt="";
		// Uses https above API 22 and plain http on API 22 and below; the two branches together
		// cover every SDK level.
		if(Build.VERSION.SDK_INT >Build.VERSION_CODES.LOLLIPOP_MR1) {
			prt="https";
		}
		else if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1){
			prt="http";
		}
		try {
			InputStream is = null;
			String result = "";
			// Optional period refresh; it runs only when the constructor's getUpdated argument was
			// true.
			if(getUpdated) {
				new Pseudo_ID();
				try {
					// Lifts StrictMode limits for the current thread, which is the AsyncTask
					// worker when called from doInBackground.
					StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
					StrictMode.setThreadPolicy(policy);
					RequestBody body = new FormBody.Builder()
							.add("ACTIVECODE", activecode)
							.build();
					Request request = new Request.Builder()
							.url(prt+"://www.restaupos.com/restaupos/getrestcloud.php")
							.post(body)
							.build();
					// Blocking call. On failure, is stays null, the reader below throws, that
					// throw is caught, and result stays "", which makes the JSON parse fail and
					// leaves the tables untouched.
					Response response1 = client.newCall(request).execute();
					is = response1.body().byteStream();
				} catch (Exception e) {
					Log.e("log_tag", "Error in http connection " + e.toString());
				}
				// convert response to string
				try {
					// Decodes as ISO-8859-1 with an 8-character buffer and re-adds "\n" after each
					// line, so the text is whole for JSONArray.
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is, "iso-8859-1"), 8);
					StringBuilder sb = new StringBuilder();
					String line = null;
					while ((line = reader.readLine()) != null) {
						sb.append(line + "\n");
					}
					is.close();
					result = sb.toString();
				} catch (Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				}
				// parse json data
				try {
					// Only the last array element's values survive the loop; an empty array leaves
					// PERIOD as "" and nothing is written.
					JSONArray jArray1 = new JSONArray(result);
					String PERIOD="",days="",DATES="";
					int AY = 0;
					for (int i = 0; i < jArray1.length(); i++) {
						JSONObject json_data = jArray1.getJSONObject(i);
						PERIOD = json_data.getString("PERIOD");
						days = json_data.getString("days");
						DATES = json_data.getString("DATES");
						// Reads the same "days" field as an int; a non-numeric value throws
						// JSONException and skips every write below.
						AY = json_data.getInt("days");
					}
					if (PERIOD != null) {
						if (PERIOD.length() != 0) {
							// PERIOD_CLOUD and CLOUDS are each cleared before the insert, so each
							// holds at most the one row written here.
							this.mydb.execSQL("DELETE FROM PERIOD_CLOUD");
							this.mydb
									.execSQL("insert into PERIOD_CLOUD (PERIOD,DATES,REST) values(?,?,?);",
											new String[]{PERIOD, DATES,
													days});
							// Days of 0 or less store DATEBPS '0', and any positive count stores
							// '1'; for example days 0 gives '0' and days 12 gives '1'. Both rows
							// hold the active code and today's date as yyyyMMdd.
							if (AY <= 0) {
								SimpleDateFormat ddf = new SimpleDateFormat(
										"yyyyMMdd");
								String dnx = ddf.format(new Date());
								SimpleDateFormat df = new SimpleDateFormat(
										"yyyyMMdd");
								dnx = df.format(new Date());

								this.mydb.execSQL("DELETE FROM CLOUDS");
								this.mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) " +
										"VALUES (?, ?, '0');", new Object[]{activecode, dnx});

							} else {
								SimpleDateFormat ddf = new SimpleDateFormat(
										"yyyyMMdd");
								String dnx = ddf.format(new Date());
								SimpleDateFormat df = new SimpleDateFormat(
										"yyyyMMdd");
								dnx = df.format(new Date());
								this.mydb.execSQL("DELETE FROM CLOUDS");
								this.mydb.execSQL("INSERT INTO CLOUDS (UNIQUEID, DATEBP, DATEBPS) " +
										"VALUES (?, ?, '1');", new Object[]{activecode, dnx});

							}
						}
					}
					SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
					String date_b = formatter.format(new Date());

					SimpleDateFormat formatters = new SimpleDateFormat("HH",Locale.US);
					String time_b = formatters.format(new Date());

				} catch (Exception e) {
				}
			}



		} catch (Exception e) {
			// Returning here skips the sales upload and the device registration as well.
			return;
		}
		try{
			// Sales upload: receipts first, then payments, each split into tickets the server
			// lacks and tickets whose totals differ.
			if(IsSales) {

				InputStream is = null;
				String result = "";
				try {
					try {
						Thread.sleep(600);
					} catch (InterruptedException e) {
					}
					prt="";
					if(Build.VERSION.SDK_INT >Build.VERSION_CODES.LOLLIPOP_MR1) {
						prt="https";
					}
					else if(Build.VERSION.SDK_INT <=Build.VERSION_CODES.LOLLIPOP_MR1){
						prt="http";
					}
					try {
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
						// Asks the server for its receipt tickets of this month; the reply is read
						// as a JSON array of IDTICKET, SEQUENCE and PRICE.
						RequestBody body = new FormBody.Builder()
								.add("ACTIVECODE", activecode)
								.add("PIN", pin)
								.add("SEQUENCE", month)
								.build();
						Request request = new Request.Builder()
								.url(prt+"://www.restaupos.com/getcloud/getticketoffomonth.php")
								.post(body)
								.build();
						Response response1 = client.newCall(request).execute();
						is = response1.body().byteStream();
					} catch (Exception e) {
						Log.e("log_tag", "Error in http connection "
								+ e.toString());

					}
					// convert response to string
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "iso-8859-1"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
					} catch (Exception e) {
						Log.e("log_tag", "Error converting result " + e.toString());
					}

					// Reset so that a rerun of postData does not keep fragments from an earlier
					// call.
					SrlR = "";
					SrlE = "";
					List<String> srlRArgs = new ArrayList<String>();
					List<String> srlEArgs = new ArrayList<String>();
					// parse json data

					try {
						boolean mTwo = false;
						JSONArray jArray2 = new JSONArray(result);
						// Builds the fragment and its argument list in the same order, so the
						// placeholders line up with srlRArgs and srlEArgs.
						for (int j = 0; j < jArray2.length(); j++) {
							JSONObject json_data = jArray2.getJSONObject(j);
							SrlR = SrlR + " AND IDTICKET !=?";
							srlRArgs.add(json_data.getString("IDTICKET"));

							// The local month total for the ticket, rounded to 2 places, is
							// compared with the server PRICE; local 12.5 against server 12.0 marks
							// the ticket, and a local ticket with no rows counts as 0.
							if (GetTotalTIcket(json_data.getString("IDTICKET"),json_data.getString("SEQUENCE")) != json_data.getDouble("PRICE")) {
								// The first mismatch opens the group and later ones join with OR;
								// tickets A and B give " AND ( IDTICKET =? OR  IDTICKET =?" with
								// arguments [A, B].
								String kl = (!mTwo) ? " AND (" : " OR ";
								SrlE = SrlE + kl + " IDTICKET =?";
								srlEArgs.add(json_data.getString("IDTICKET"));
								mTwo = true;
							}
						}

					} catch (JSONException e) {
						Log.e("log_tag",
								"Error parsing data " + e.toString());
					}
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// Same request pattern for the server's payment tickets of the month; it
					// reuses client and prt.
					try {
						RequestBody body = new FormBody.Builder()
								.add("ACTIVECODE", activecode)
								.add("PIN", pin)
								.add("SEQUENCE", month)
								.build();
						Request request = new Request.Builder()
								.url(prt+"://www.restaupos.com/getcloud/getpaiementoffmonth.php")
								.post(body)
								.build();
						Response response1 = client.newCall(request).execute();
						is = response1.body().byteStream();
					} catch (Exception e) {
						Log.e("log_tag", "Error in http connection "
								+ e.toString());

					}
					// convert response to string
					try {
						BufferedReader reader = new BufferedReader(
								new InputStreamReader(is, "iso-8859-1"), 8);
						StringBuilder sb = new StringBuilder();
						String line = null;
						while ((line = reader.readLine()) != null) {
							sb.append(line + "\n");
						}
						is.close();
						result = sb.toString();
					} catch (Exception e) {
						Log.e("log_tag", "Error converting result "
								+ e.toString());
					}
					// parse json data
					String SpC = "";
					// SpC and SS mirror SrlR and SrlE for payments and are built the same way from
					// the payment list.
					String SS = "";
					List<String> spcArgs = new ArrayList<String>();
					List<String> ssArgs = new ArrayList<String>();
					int i;
					try {
						JSONArray jArray1 = new JSONArray(result);
						boolean jMas = false;
						for (i = 0; i < jArray1.length(); i++) {
							JSONObject json_data = jArray1.getJSONObject(i);
							SpC = SpC + " AND IDTICKET !=?";
							spcArgs.add(json_data.getString("IDTICKET"));

							// Compares the local payment total for the ticket, from
							// GetTotalTIcketP, with the server PRICE; only differing tickets enter
							// SS.
							if (GetTotalTIcketP(json_data.getString("IDTICKET"),json_data.getString("SEQUENCE")) != json_data.getDouble("PRICE")) {
								String kl = (!jMas) ? " AND (" : " OR ";
								SS = SS + kl + " IDTICKET =?";
								ssArgs.add(json_data.getString("IDTICKET"));
								jMas = true;
							}
						}
					} catch (JSONException e) {
						Log.e("log_tag",
								"Error parsing data " + e.toString());
					}

					// One array is shared by all upload branches and reset between them, so each
					// branch starts from an empty batch.
					JSONArray jsonArray = new JSONArray();
					IsReceipt = false;
					// Re-sends every receipt row of the tickets whose totals differ.
					if (!SrlE.equalsIgnoreCase("")) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						SimpleDateFormat ddf = new SimpleDateFormat("yyyy",Locale.US);
						String DNA = ddf.format(new Date());

						List<String> eArgs = new ArrayList<String>();
						// Argument order must match the placeholders: the DATENOW pattern, the
						// NAME to exclude ("0" from getSequence), then one ticket id per "=?" in
						// SrlE.
						eArgs.add(DNA + month + "%");
						eArgs.add(getSequence());
						eArgs.addAll(srlEArgs);
						// The literal " )" after SrlE closes the group that SrlE opened; rows come
						// in id order.
						android.database.Cursor c = this.mydb
								.rawQuery(
										"SELECT * FROM RECIEPT where DATENOW LIKE ?"
												+ " AND  NAME !=?"
												+ " "
												+ SrlE
												+ " ) order by id asc",
										eArgs.toArray(new String[0]));
						IsLoad = false;
						if (c.moveToFirst()) {
							String SU="";
							String BBW="";
							String AT="";
							int er = 0;
							int jd=0;
							int ts = 0;
							int batch = 0;
							do {
								// Ticket-level values (payment mode, table, floor) are looked up
								// again only when IDTICKET differs from the previous row. ts
								// starts at 0, so a first row with IDTICKET 0 keeps the empty
								// defaults.
								jd=c.getInt(c.getColumnIndexOrThrow("IDTICKET"));
								if(ts != jd){
									BBW=c.getString(c.getColumnIndexOrThrow("IDTICKET"));
									// BBW carries the ticket id into getMultiple and is then
									// overwritten with the table from GetTables.
									SU = getMultiple(BBW, c.getString(c.getColumnIndexOrThrow("SEQUENCE")) );
									ts = c.getInt(c.getColumnIndexOrThrow("IDTICKET"));
									BBW=GetTables(c.getString(c.getColumnIndexOrThrow("IDTICKET")),c.getString(c.getColumnIndexOrThrow("DATENOW")));
									AT=GetFloor(c.getString(c.getColumnIndexOrThrow("IDTICKET")),c.getString(c.getColumnIndexOrThrow("DATENOW")));
								}
								// The maximum is set once, from the cursor's row count, at the
								// first row.
								if (er == 0) {
									this.mProgressDialog.setMax(c.getCount());
								}
								try {
									this.mProgressDialog.setProgress(er);
									er++;
									batch++;
									JSONObject ss = new JSONObject();
									ss.put("ID", c.getString(c.getColumnIndexOrThrow("id")));
									ss.put("SEQUENCE",c.getString(c.getColumnIndexOrThrow("SEQUENCE")));
									ss.put("NAME", c.getString(c.getColumnIndexOrThrow("NAME")));
									ss.put("PRICE", c.getString(c.getColumnIndexOrThrow("PRICE")));
									ss.put("QTY", c.getString(c.getColumnIndexOrThrow("QTY")));
									// Turns a DATENOW of yyyyMMddHHmmss into "yyyy-MM-dd
									// HH:mm:ss". A value shorter than 14 characters throws
									// StringIndexOutOfBoundsException, which the JSONException
									// catch does not take, so the whole sales upload stops.
									ss.put("DATENOW",
											c.getString(c.getColumnIndexOrThrow("DATENOW"))
													.substring(0, 4)
													+ "-"
													+ c.getString(
													c.getColumnIndexOrThrow("DATENOW"))
													.substring(4, 6)
													+ "-"
													+ c.getString(
													c.getColumnIndexOrThrow("DATENOW"))
													.substring(6, 8)
													+ " "
													+ c.getString(
													c.getColumnIndexOrThrow("DATENOW"))
													.substring(8, 10)
													+ ":"
													+ c.getString(
													c.getColumnIndexOrThrow("DATENOW"))
													.substring(10, 12)
													+ ":"
													+ c.getString(
													c.getColumnIndexOrThrow("DATENOW"))
													.substring(12, 14));

									ss.put("IDTICKET",c.getString(c.getColumnIndexOrThrow("IDTICKET")));
									ss.put("USERS",c.getString(c.getColumnIndexOrThrow("USERS")));
									ss.put("ACTIVECODE", activecode);
									ss.put("PIN", pin);
									ss.put("MODES", SU);
									ss.put("MONTH", month);
									ss.put("TABLES", BBW);
									ss.put("FLOORS", AT);
									jsonArray.put(ss);
									// Every 1000 rows the batch is posted and the counter is
									// reset; a failed post is swallowed.
									if (batch >= 1000) {
										try {
											IsLoad = true;
											Log.i("Unknown", String.valueOf(jsonArray.length()));
											RequestBody body = new FormBody.Builder()
													.add("reciept[]", jsonArray.toString())
													.build();
											Request request = new Request.Builder()
													.url(prt + "://www.restaupos.com/sendata/receipt_offlinem_3.php")
													.post(body)
													.build();
											try {
												client.newCall(request).execute();
											} catch (Exception Mjjk) {
											}
											IsLoad = true;
										} catch (Exception Ap) {
										}
										try {

											// IsLoad is already true before the request is built,
											// so the batch is cleared whether or not the post
											// succeeded, and rows are not sent twice.
											if (IsLoad) {
												IsLoad = false;
												jsonArray = new JSONArray();
											}
											Thread.sleep(500);
										} catch (InterruptedException e) {
										}
										batch = 0;
									}
								} catch (JSONException e) {
								}
							} while (c.moveToNext());
							// Posts the remainder after the loop; with 2500 rows, posts go out at
							// rows 1000 and 2000 and this one carries the last 500.
							c.close();
							try {
								RequestBody body = new FormBody.Builder().add("reciept[]", jsonArray.toString()).build();
								Request request = new Request.Builder().url(prt+"://www.restaupos.com/sendata/receipt_offlinem_3.php").post(body).build();
								client.newCall(request).execute();

							} catch (Exception e) {
							}
							jsonArray = new JSONArray();
							IsReceipt = true;
						}
					}
					// Uploads local receipts of the month whose tickets were missing from the
					// server list; an empty server list leaves SrlR empty and skips this branch.
					if (!SrlR.equalsIgnoreCase("")) {
						try {
							String BAp = "";
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
							}
							String DN = new SimpleDateFormat("yyyy",Locale.US).format(new Date());

							new SimpleDateFormat("yyyy",Locale.US).format(new Date());
							// Logs an approximate form of the query only; the real query below
							// passes the values as arguments.
							Log.i("Unknown","SELECT * FROM RECIEPT where DATENOW LIKE "+ DN+month +"% "
									+ "AND  NAME !=" + getSequence() + " " + SrlR
									+ " order by id asc ");
							List<String> rArgs = new ArrayList<String>();
							rArgs.add(DN + month + "%");
							rArgs.add(getSequence());
							rArgs.addAll(srlRArgs);
							// SrlR has no opening parenthesis, so this query adds no closing one.
							android.database.Cursor c = this.mydb.rawQuery(
									"SELECT * FROM RECIEPT where DATENOW LIKE ?"
											+ " AND  NAME !=?"
											+ " " + SrlR
											+ " order by id asc", rArgs.toArray(new String[0]));
							IsLoad = false;
							if (c.moveToFirst()) {
								String SU = "", Halls = "", HallsR = "";
								int er = 0;
								int jd=0;
								int ts = 0;
								int batch = 0;

								do {
									jd=c.getInt(c.getColumnIndexOrThrow("IDTICKET"));
									// Same lookup-on-change rule as the branch above; HallsR takes
									// the table and Halls takes the floor.
									if(ts != jd){
										BAp=c.getString(c.getColumnIndexOrThrow("IDTICKET"));



										SU = getMultiple(BAp, c.getString(c.getColumnIndexOrThrow("SEQUENCE")) );
										ts =c.getInt(c.getColumnIndexOrThrow("IDTICKET"));
										BAp = c.getString(c.getColumnIndexOrThrow("IDTICKET"));
										HallsR=GetTables(c.getString(c.getColumnIndexOrThrow("IDTICKET")),c.getString(c.getColumnIndexOrThrow("DATENOW")));

										Halls=GetFloor(c.getString(c.getColumnIndexOrThrow("IDTICKET")),c.getString(c.getColumnIndexOrThrow("DATENOW")));

									}
									if (er == 0) {
										this.mProgressDialog.setMax(c
												.getCount());
									}
									try {
										this.mProgressDialog.setProgress(er);
										er++;
										batch++;
										JSONObject ss = new JSONObject();
										ss.put("ID", c.getString(c.getColumnIndexOrThrow("id")));
										ss.put("SEQUENCE",c.getString(c.getColumnIndexOrThrow("SEQUENCE")));
										ss.put("NAME", c.getString(c.getColumnIndexOrThrow("NAME")));
										ss.put("PRICE", c.getString(c.getColumnIndexOrThrow("PRICE")));
										ss.put("QTY", c.getString(c.getColumnIndexOrThrow("QTY")));
										ss.put("DATENOW",
												c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(0, 4)
														+ "-"+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(4, 6)
														+ "-"+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(6, 8)
														+ " "+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(8, 10)+ ":"
														+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(10, 12)
														+ ":"+ c.getString(c.getColumnIndexOrThrow("DATENOW")).substring(12, 14));

										ss.put("IDTICKET",c.getString(c.getColumnIndexOrThrow("IDTICKET")));
										ss.put("USERS", c.getString(c.getColumnIndexOrThrow("USERS")));
										ss.put("ACTIVECODE", activecode);
										ss.put("PIN", pin);
										ss.put("MODES", SU);
										ss.put("MONTH", month);
										ss.put("TABLES", HallsR);
										ss.put("FLOORS", Halls);
										jsonArray.put(ss);
										// Same batching as the mismatch branch: post every 1000
										// rows, clear the batch, pause, reset the counter.
										if (batch >= 1000) {


											try {
												IsLoad = true;
												Log.i("Unknown", String.valueOf(jsonArray.length()));
												RequestBody body = new FormBody.Builder()
														.add("reciept[]", jsonArray.toString())
														.build();
												Request request = new Request.Builder()
														.url(prt + "://www.restaupos.com/sendata/receipt_offlinem_3.php")
														.post(body)
														.build();
												try {
													client.newCall(request).execute();
												} catch (Exception Mjjk) {
												}
												IsLoad = true;
											} catch (Exception Ap) {
											}
											try {

												if (IsLoad) {
													IsLoad = false;
													jsonArray = new JSONArray();
												}

												Thread.sleep(500);
											} catch (InterruptedException e) {
											}
											batch = 0;
										}

									} catch (JSONException e) {
									}
								} while (c.moveToNext());
								c.close();
								try {


									// Unlike the mismatch branch, IsReceipt is set before the
									// final post, and the array is not reset here; the payment
									// section resets it before use.
									IsReceipt = true;
									RequestBody body = new FormBody.Builder().add("reciept[]", jsonArray.toString()).build();
									Request request = new Request.Builder().url(prt+"://www.restaupos.com/sendata/receipt_offlinem_3.php").post(body).build();
									client.newCall(request).execute();

								} catch (Exception e) {
								}

							}
						} catch (Exception E) {
						}
					}

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					// payments
					jsonArray = new JSONArray();
					// Payment upload; IsPayment is cleared first so it reflects only this run.
					try {
						IsPayment = false;
						if (!SS.equalsIgnoreCase("")) {
							String DNA = new SimpleDateFormat("yyyy",Locale.US).format(new Date());

							List<String> sArgs = new ArrayList<String>();
							sArgs.add(DNA + month + "%");
							sArgs.add(getSequence());
							sArgs.addAll(ssArgs);
							// The inner SELECT's DISTINCT covers all its columns, including id, so
							// each payment row is kept. The " )" after SS closes its group, and
							// rows are ordered by ticket.
							Cursor cur =this.mydb
									.rawQuery(
											"SELECT IDTICKET,PAIEMENTNAME,SEQUENCE,DATENOW,PRICE FROM "
													+ "(SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,"
													+ "DATENOW FROM PAIEMENT "
													+ ") t where DATENOW LIKE ?"
													+ " AND  PAIEMENTNAME !=?"
													+ " " + SS
													+ " ) order by IDTICKET asc ", sArgs.toArray(new String[0]));
							IsLoad = false;
							if (cur.moveToFirst()) {
								int ti = 0;
								int jta=0;
								do {
									String BAp="";
									BAp=cur.getString(cur.getColumnIndexOrThrow("IDTICKET"));
									try {
										// Swaps the ticket id for the local PAIEMENT row id
										// matching ticket, method, timestamp and price, or "1"
										// when none matches.
										BAp = GetIDP(BAp,
												cur.getString(cur.getColumnIndexOrThrow("PAIEMENTNAME")),
												cur.getString(cur.getColumnIndexOrThrow("DATENOW")),
												cur.getString(cur.getColumnIndexOrThrow("PRICE")) );
										JSONObject sm = new JSONObject();
										ti++;
										if (jta == 0) {
											this.mProgressDialog.setMax(cur.getCount());
										}

											this.mProgressDialog
													.setProgress(jta);
											jta++;

											sm.put("ID", BAp);
											sm.put("SEQUENCE", cur.getString(cur.getColumnIndexOrThrow("SEQUENCE")));
											sm.put("PAIEMENTNAME",
													cur.getString(cur.getColumnIndexOrThrow("PAIEMENTNAME")));
											sm.put("PRICE", cur.getString(cur.getColumnIndexOrThrow("PRICE")));
											sm.put("DATENOW",
													cur.getString(cur.getColumnIndexOrThrow("DATENOW")).substring(
															0, 4)
															+ "-"
															+ cur.getString(
															cur.getColumnIndexOrThrow("DATENOW"))
															.substring(4, 6)
															+ "-"
															+ cur.getString(
															cur.getColumnIndexOrThrow("DATENOW"))
															.substring(6, 8)
															+ " "
															+ cur.getString(
															cur.getColumnIndexOrThrow("DATENOW"))
															.substring(8, 10)
															+ ":"
															+ cur.getString(
															cur.getColumnIndexOrThrow("DATENOW"))
															.substring(10, 12)
															+ ":"
															+ cur.getString(
															cur.getColumnIndexOrThrow("DATENOW"))
															.substring(12, 14));

											sm.put("IDTICKET",cur.getString(cur.getColumnIndexOrThrow("IDTICKET")));

										sm.put("ACTIVECODE", activecode);
										sm.put("PIN", pin);
										sm.put("MONTH", month);
										jsonArray.put(sm);

										// Batches of 1000 payment rows, cleared after each post in
										// the same way as receipts.
										if (ti >= 1000) {
											try {
												IsLoad = true;
												RequestBody body = new FormBody.Builder()
														.add("reciept[]", jsonArray.toString())
														.build();
												Request request = new Request.Builder()
														.url(prt + "://www.restaupos.com/sendata/payment_offlinem_2.php")
														.post(body)
														.build();
												try {
													client.newCall(request).execute();
												} catch (Exception Mjjk) {
												}
												IsLoad = true;
											} catch (Exception Ap) {
											}
											try {
												if (IsLoad) {
													IsLoad = false;
													jsonArray = new JSONArray();
												}
												Thread.sleep(500);
											} catch (InterruptedException e) {
											}
											ti = 0;
										}
									} catch (JSONException e) {
									}

								} while (cur.moveToNext());
								cur.close();
								try {

									// IsPayment is set before the final post, so it is true even
									// if that post fails.
									IsPayment = true;
									RequestBody body = new FormBody.Builder()
											.add("reciept[]", jsonArray.toString())
											.build();
									Request request = new Request.Builder()
											.url(prt + "://www.restaupos.com/sendata/payment_offlinem_2.php")
											.post(body)
											.build();
									client.newCall(request).execute();
								} catch (Exception Mjjk) {
								}
								jsonArray = new JSONArray();

							}

						}
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						// Uploads local payments whose tickets were missing from the server
						// payment list; an empty list skips this branch.
						if (!SpC.equalsIgnoreCase("")) {
							String DN = new SimpleDateFormat("yyyy",Locale.US).format(new Date());


							List<String> pArgs = new ArrayList<String>();
							pArgs.add(DN + month + "%");
							pArgs.add(getSequence());
							pArgs.addAll(spcArgs);
							android.database.Cursor cur = this.mydb
									.rawQuery(
											"SELECT IDTICKET,PAIEMENTNAME,SEQUENCE,DATENOW,PRICE FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE"
													+ ",DATENOW FROM PAIEMENT ) t where DATENOW LIKE ?"
													+ " AND  PAIEMENTNAME !=?"
													+ " " + SpC
													+ " order by IDTICKET asc ",
											pArgs.toArray(new String[0]));
							IsLoad = false;
							if (cur.moveToFirst()) {
								int tl = 0;
								int jta=0;
								do {
									String BAp="";
									BAp =cur.getString(cur.getColumnIndexOrThrow("IDTICKET"));
									try {
										BAp = GetIDP(BAp,
												cur.getString(cur.getColumnIndexOrThrow("PAIEMENTNAME")),
												cur.getString(cur.getColumnIndexOrThrow("DATENOW")),
												cur.getString(cur.getColumnIndexOrThrow("PRICE")) );
									JSONObject sm = new JSONObject();
									tl++;

									if (jta == 0) {
										this.mProgressDialog.setMax(cur
												.getCount());
									}

									this.mProgressDialog.setProgress(jta);
									jta++;

									sm.put("ID", BAp);
									sm.put("SEQUENCE", cur.getString(cur.getColumnIndexOrThrow("SEQUENCE")));
									sm.put("PAIEMENTNAME",
											cur.getString(cur.getColumnIndexOrThrow("PAIEMENTNAME")));
									sm.put("PRICE", cur.getString(cur.getColumnIndexOrThrow("PRICE")));
									sm.put("DATENOW",
											cur.getString(cur.getColumnIndexOrThrow("DATENOW")).substring(
													0, 4)
													+ "-"
													+ cur.getString(
													cur.getColumnIndexOrThrow("DATENOW"))
													.substring(4, 6)
													+ "-"
													+ cur.getString(
													cur.getColumnIndexOrThrow("DATENOW"))
													.substring(6, 8)
													+ " "
													+ cur.getString(
													cur.getColumnIndexOrThrow("DATENOW"))
													.substring(8, 10)
													+ ":"
													+ cur.getString(
													cur.getColumnIndexOrThrow("DATENOW"))
													.substring(10, 12)
													+ ":"
													+ cur.getString(
													cur.getColumnIndexOrThrow("DATENOW"))
													.substring(12, 14));

									sm.put("IDTICKET",cur.getString(cur.getColumnIndexOrThrow("IDTICKET")));

									sm.put("ACTIVECODE", activecode);
									sm.put("PIN", pin);
									sm.put("MONTH", month);
									jsonArray.put(sm);
									}catch (JSONException e) {
										// In a do-while loop, continue jumps to cur.moveToNext(),
										// so a row that fails JSON building is skipped along with
										// the batch check.
										continue;

									}

									// Unlike the SS branch, the batch check sits outside the try,
									// so it runs for every successfully built row.
									if (tl >= 1000) {
										try {
											IsLoad = true;
											RequestBody body = new FormBody.Builder()
													.add("reciept[]", jsonArray.toString())
													.build();
											Request request = new Request.Builder()
													.url(prt + "://www.restaupos.com/sendata/payment_offlinem_2.php")
													.post(body)
													.build();
											try {
												client.newCall(request).execute();
											} catch (Exception Mjjk) {
											}
											IsLoad = true;
										} catch (Exception Ap) {
										}
										try {
											if (IsLoad) {
												IsLoad = false;
												jsonArray = new JSONArray();
											}
											Thread.sleep(500);
										} catch (InterruptedException e) {
										}
										tl = 0;
									}

								} while (cur.moveToNext());
								cur.close();

								try {

									IsPayment = true;
									RequestBody body = new FormBody.Builder().add("reciept[]", jsonArray.toString()).build();
									Request request = new Request.Builder().url(prt + "://www.restaupos.com/sendata/payment_offlinem_2.php").post(body).build();
									client.newCall(request).execute();
								} catch (Exception Mjjk) {
								}

							}
						}
					} catch (Exception e) {

					}
				} catch (Exception fn) {

				}
			}
		}catch (Exception a)
		{
		}


		// Device registration runs after the sales part whether or not IsSales was set; its
		// response is ignored.
		try {


			try {

				Thread.sleep(800);
			} catch (InterruptedException e) {
			}
			new SimpleDateFormat("yyyyMMdd").format(new Date());
			new Random().nextInt(900000);

			new Pseudo_ID();
			// Sends pindevice, the pseudo unique id, the readable device name and the activation
			// code.
			RequestBody body2 = new FormBody.Builder()
					.add("pin", pindevice)
					.add("MAC", Pseudo_ID.getPsuedoUniqueID())
					.add("devise_name",getDeviceName() )// Model Name
					.add("activecode", activecode)
					.build();
			Request request2 = new Request.Builder()
					.url(prt + "://www.restaupos.com/sendcloud/new_devises.php")
					.post(body2)
					.build();

			client.newCall(request2).execute();
		}
		catch (Exception ax)
		{}
	}
	/**
	 * Counts KITCHEN_OFFLINE rows whose TABLES equals id; it returns 0 when the query fails.
	 */
	public int GetCount(String id)
	{
		int id_cat=0;
		try {
			android.database.Cursor c = mydb
					.rawQuery("SELECT COUNT(id) AS ID FROM KITCHEN_OFFLINE WHERE TABLES=? ",
							new String[]{id});


			if (c.moveToFirst()) {
				do {
					id_cat = c.getInt(c.getColumnIndexOrThrow("ID"));



				} while (c.moveToNext());
			}
			c.close();

		} catch (Exception cg) {

		}

		return id_cat;
	}
	/**
	 * Returns REST from the single PERIOD_CLOUD row written by the period refresh, or 0 when the
	 * table is empty or the query fails.
	 */
	public int GetPeriodCloud()
	{
		int id_cat=0;
		try {
			android.database.Cursor c=mydb.rawQuery("SELECT REST,DATES,PERIOD FROM PERIOD_CLOUD  LIMIT 1 ", null);
			if (c.moveToFirst()) {
				do {
					id_cat =c.getInt(c.getColumnIndexOrThrow("REST"));



				} while (c.moveToNext());
			}
			c.close();



		} catch (Exception cg) {

		}

		return id_cat;
	}
	/**
	 * Runs on the UI thread before doInBackground and creates the dialog that postData updates.
	 * The dialog cannot be cancelled, so it stays until onPostExecute.
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mProgressDialog = new ProgressDialog(context);
		mProgressDialog.setTitle(context.getResources().getString(R.string.synchronization));
		mProgressDialog.setMessage(context.getResources().getString(R.string.wait));
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

	}

	/**
	 * Runs on the UI thread after doInBackground, whatever the upload outcome.
	 */
	@Override
	protected void onPostExecute(Void paramResult) {
		super.onPostExecute(paramResult);
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		try {

			// This pause blocks the UI thread for 500 ms after the dialog is dismissed.
			Thread.sleep(500);

		} catch (InterruptedException e) {
		}

		// Both screens receive the extra "end" = "finish"; any version other than "mobile" opens
		// Cloud.
		if(version.equalsIgnoreCase("mobile")) {
			Intent intent = new Intent(context,
					Cloud_Mobile.class);
			intent.putExtra("end", "finish");
			context.startActivity(intent);
		}
		else{
			Intent intent = new Intent(context,
					Cloud.class);
			intent.putExtra("end", "finish");
			context.startActivity(intent);
		}



	}


	/**
	 * Reads the first DEVISE_APP row into pin and activecode, so a stored activation code wins
	 * over the constructor argument.
	 */
	public void getPin()
	{
		try
		{
			android.database.Cursor c=mydb.rawQuery("SELECT PIN,ACTIVATECODE FROM DEVISE_APP LIMIT 1 ", null);
			if (c.moveToFirst()) {
				do {
					pin=c.getString(c.getColumnIndexOrThrow("PIN"));
					activecode=c.getString(c.getColumnIndexOrThrow("ACTIVATECODE"));

				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception fg)
		{
		}
	}

	/**
	 * True only when Integer.parseInt accepts the text: "12" gives true, while "1.5", "" and null
	 * give false because each throws NumberFormatException.
	 */
	public boolean isStringInt(String paramString)
	{
		try
		{
			Integer.parseInt(paramString);
			return true;
		}
		catch (NumberFormatException localNumberFormatException) {
		}
		return false;
	}
	/**
	 * True when ISUPDATED has a row for today's yyyy-MM-dd date whose ISUPDATED column equals the
	 * current two-digit hour.
	 */
	public boolean getUpdated()
	{
		boolean res=false;
		String dates = new SimpleDateFormat("yyyy-MM-dd",Locale.US).format(new Date());
		String hrs = new SimpleDateFormat("HH",Locale.US).format(new Date());

		try
		{
			android.database.Cursor c=mydb.rawQuery("SELECT * FROM ISUPDATED WHERE DATES='"+dates+"' AND ISUPDATED ='"+hrs+"' LIMIT 1", null);
			if (c.moveToFirst()) {
				do {
					res=true;

				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception fg)
		{}
		return res;
	}

	/**
	 * Counts this month's payment rows for the ticket and sequence. Above 1 it returns "Multiple",
	 * otherwise the single method name. With no rows, COUNT is 0 and the name column is NULL, so
	 * the result is null; a query failure keeps "Multiple".
	 */
	public String getMultiple(String idtables,String seq)
	{
		String res="Multiple";
		try
		{
			String dates = new SimpleDateFormat("yyyy",Locale.US).format(new Date());
			dates=dates+month;

			android.database.Cursor c=mydb.rawQuery("SELECT COUNT(PAIEMENTNAME) AS PAIEMENTNAMES,PAIEMENTNAME " +
					"FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME,SEQUENCE,DATENOW FROM PAIEMENT ) t " +
					"WHERE DATENOW LIKE ? AND IDTICKET=? AND SEQUENCE=?",
					new String[]{dates+"%", String.valueOf(idtables), String.valueOf(seq)});
			if (c.moveToFirst()) {
				do {

					int count=c.getInt(c.getColumnIndexOrThrow("PAIEMENTNAMES"));
					if(count >1)
					{
						res="Multiple";
					}
					else {
						res=c.getString(c.getColumnIndexOrThrow("PAIEMENTNAME"));
					}

				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception fg)
		{}
		return res;
	}

	/**
	 * Sums this month's PAIEMENT prices for the ticket and sequence, rounded to 2 places; a NULL
	 * sum from no matching rows is read as 0 by the cursor.
	 */
	public Double GetTotalTIcketP(String idTIcket,String SEQ)
	{
		Double res=0.;
		try
		{
			String dates = new SimpleDateFormat("yyyy",Locale.US).format(new Date());
			dates=dates+month;

			android.database.Cursor c=mydb.rawQuery("SELECT ROUND(SUM(PRICE),2) AS PRICE " +
					"FROM (SELECT DISTINCT(IDTICKET) as IDTICKET,id, PRICE,PAIEMENTNAME," +
					"SEQUENCE,DATENOW FROM PAIEMENT ) t WHERE DATENOW LIKE ?" +

					"  AND IDTICKET=? AND SEQUENCE=? ", new String[]{dates+"%", idTIcket, SEQ});
			if (c.moveToFirst()) {
				do {
					res=c.getDouble(c.getColumnIndexOrThrow("PRICE"));

				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception fg)
		{}
		return res;
	}

	/**
	 * Same sum as GetTotalTIcketP but over RECIEPT rows, giving the local ticket total that is
	 * compared with the server PRICE.
	 */
	public Double GetTotalTIcket(String idTIcket,String Seq)
	{
		Double res=0.;
		try
		{
			String dates = new SimpleDateFormat("yyyy",Locale.US).format(new Date());
			dates=dates+month;
			android.database.Cursor c=mydb.rawQuery("SELECT ROUND(SUM(PRICE),2) AS PRICE FROM RECIEPT WHERE DATENOW LIKE ?" +

					" AND  IDTICKET=? AND SEQUENCE=? ", new String[]{dates+"%", idTIcket, Seq});
			if (c.moveToFirst()) {
				do {
					res=c.getDouble(c.getColumnIndexOrThrow("PRICE"));


				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception fg)
		{}
		return res;
	}
	/**
	 * Constant "0", used as the NAME or PAIEMENTNAME value that the upload queries exclude.
	 */
	public String getSequence()
	{
		return "0";
	}
	/**
	 * True when MULTIDEVICE holds at least one row; false when it is empty or the query fails.
	 */
	public boolean getCldMulti()
	{
		boolean getBoolean=false;
		try{
			android.database.Cursor c=mydb.rawQuery("SELECT * FROM MULTIDEVICE LIMIT 1 ", null);

			if (c.moveToFirst()) {
				do {
					getBoolean=true;


				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception cg)
		{

		}

		return getBoolean;
	}
	/**
	 * Returns the id of the last CATEGORY row with this name, or "1" when none matches; query
	 * errors are not caught here.
	 */
	public String GetCat(String name)
	{
		String id_cat="1";
		android.database.Cursor cs=mydb.rawQuery("SELECT id FROM CATEGORY WHERE NAME =? ",
				new String[]{String.valueOf(name)});

		if (cs.moveToFirst()) {
			do {

				id_cat=cs.getString(cs.getColumnIndexOrThrow("id"));

			} while (cs.moveToNext());
		}
		cs.close();
		return id_cat;
	}
	/**
	 * Uppercases the first letter after the start or after whitespace; "my phone" becomes "My
	 * Phone" and "1abc" becomes "1Abc", since non-letters keep the flag waiting. Null or empty
	 * input is returned as given.
	 */
	private static String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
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
	 * Avoids repeating the maker: with maker "maker" and model "maker M1" it returns "Maker M1";
	 * with model "M1" it returns "Maker M1" built from both parts.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}
	/**
	 * Exact-match lookup of a payment row id; it returns "1" when none matches, and query errors
	 * reach the caller.
	 */
	public String GetIDP(String idTIcket,String pay,String dats,String pr)
	{
		String id_cat="1";
		android.database.Cursor cs=mydb.rawQuery("SELECT id FROM PAIEMENT WHERE IDTICKET=? AND PAIEMENTNAME=? AND DATENOW=? AND price=? LIMIT 1",
				new String[]{String.valueOf(idTIcket), String.valueOf(pay), String.valueOf(dats), String.valueOf(pr)});

		if (cs.moveToFirst()) {
			do {

				id_cat=cs.getString(cs.getColumnIndexOrThrow("id"));

			} while (cs.moveToNext());
		}
		cs.close();
		return id_cat;
	}
	/**
	 * Takes the TABLES value of the last TABLES_NewSALES row for the ticket whose DATENOW starts
	 * with the given timestamp; "" when none matches or on error.
	 */
	public String GetTables(String idT,String dates)
	{
		String res="";
		try
		{
			android.database.Cursor c=mydb.rawQuery("SELECT TABLES FROM TABLES_NewSALES WHERE DATENOW LIKE ?" +
					"  AND  TICKETID=? ", new String[]{dates+"%", idT});
			if (c.moveToFirst()) {
				do {
					res=c.getString(c.getColumnIndexOrThrow("TABLES"));


				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception fg)
		{}
		return res;
	}
	/**
	 * Same lookup as GetTables, reading the AWAY column instead and sent as FLOORS.
	 */
	public String GetFloor(String idT,String dates)
	{
		String res="";
		try
		{

			android.database.Cursor c=mydb.rawQuery("SELECT AWAY FROM TABLES_NewSALES WHERE DATENOW LIKE ?" +
					"  AND  TICKETID=? ", new String[]{dates+"%", idT});
			if (c.moveToFirst()) {
				do {
					res=c.getString(c.getColumnIndexOrThrow("AWAY"));


				} while (c.moveToNext());
			}
			c.close();
		}catch (Exception fg)
		{}

		return res;
	}
}
