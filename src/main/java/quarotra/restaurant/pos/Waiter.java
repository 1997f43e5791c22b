/*
 * Shows a dialog listing visible users whose name appears in the SETTINGAPP subquery, read from
 * the local "posystem" database. Tapping a name stores it as the waiter for the current Table in
 * WAITERUSERS and closes the dialog. Callers set the public Table field before the user taps a
 * name. dataf holds the rows in list order, so the click handler reads the tapped name by
 * position.
 */
package quarotra.restaurant.pos;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Waiter extends Dialog
{
	private ListView listview;
	private TextView textView1;
	private SQLiteDatabase mydb;
	/**
	 * User is filled on selection; Table keys both the delete and the insert, so it must be set
	 * first.
	 */
	public String User="",Table="";
	private Activity activity;	
	private Map<String, String> maps;
	private List<Map<String, String>> dataf = new ArrayList<Map<String, String>>();
	
	
	public Waiter(Activity act)
	{
		super(act);
		activity=act;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiter);
		
		mydb=activity.openOrCreateDatabase("posystem", activity.MODE_PRIVATE, null);
		listview=(ListView)findViewById(R.id.listView1);
		textView1=(TextView)findViewById(R.id.textView1);
		
		// The empty-list label stays hidden unless GetWaiter finds no rows.
		textView1.setVisibility(textView1.GONE);	
		GetWaiter();
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{


			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				maps = dataf.get(position);
				User=maps.get("1");
				
				// Deleting first means this dialog leaves a single WAITERUSERS row for the table.
				mydb.execSQL("DELETE FROM WAITERUSERS WHERE TABLES=?",new Object[]{Table});
				mydb.execSQL("insert into WAITERUSERS (WAITERUSERS,TABLES) values(?,?);",new String[]{User,Table});  
				
				dismiss();
			}
			
		});
		
	}
	
	public void GetWaiter()
	{
	    // Clearing keeps repeat calls from duplicating names and keeps list positions aligned with
	    // dataf.
	    dataf.clear();
	    Cursor c=mydb.rawQuery("SELECT * FROM USERS WHERE VISIBLE='1' AND USER in (SELECT INSTALLDATE FROM SETTINGAPP WHERE DEVISE='3' ) ORDER BY USER ASC ",null);
		if(c.moveToFirst())
		{
		    do
		    {
		     	    Map<String, String> data = new HashMap<String, String>(2); 
					data.put("1",c.getString(c.getColumnIndexOrThrow("USER")));

					dataf.add(data);
					// The adapter is rebuilt for every row; the last one built covers all rows.
					final SimpleAdapter adapter = new SimpleAdapter(activity, dataf, android.R.layout.simple_list_item_1, new String[] { "1" },new int[] {android.R.id.text1 });
		            listview.setAdapter(adapter);
		    }
		    while(c.moveToNext());
	    }
	    else
	    {
		// With no matching users, the label shows and the list is emptied.
		textView1.setVisibility(textView1.VISIBLE);
	     	listview.setAdapter(null);
		}
	    
	}

}
