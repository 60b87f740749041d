/*
 * Shows the signed-in user's promotions, read from a local database table, in a pull-to-refresh
 * list that a keyword box filters in place. onCreate applies the saved language and sets up the
 * list, scanner icon and filter. It then sends a user with no stored id to Main, or starts a load.
 * Binding to the location service in onStart also starts a load once connected. Each load runs
 * queryPromotions on a worker thread, and its task stores the result in the promotions field that
 * the filter reads before calling showPromotions. onPause and onStop stop location updates or
 * unbind, depending on screen and tracking state.
 */
package com.lannevio.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lannevio.android.AccountFetcher;
import com.lannevio.android.AccountManager;
import com.lannevio.android.DatabaseHelper;
import com.lannevio.android.ForegroundTracker;
import com.lannevio.android.LocationService;
import com.lannevio.android.ProgressHelper;
import com.lannevio.android.Promotion;
import com.lannevio.android.R;
import com.lannevio.android.ScreenReceiver;
import com.lannevio.android.ServiceBinder;
import com.lannevio.android.SlidingMenuClass;
import com.lannevio.android.SpecialsAdapter;

import eu.erikw.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Locale;

public class PromotionsActivity extends Activity {

	String userName = "0";
	PullToRefreshListView listView = null;
	Spinner spinner = null;
	int pageIndex = 0;
	EditText keywordInput = null;
	Context activity = this;
	DatabaseHelper dbHelper;
	LocationService locationService;
	BroadcastReceiver screenReceiver;
	/**
	 * Set true both in onStart right after bindService and in onServiceConnected, and cleared by
	 * unbindLocationService or a disconnect, so unbindService runs at most once per bind.
	 */
	Boolean bound = false;
	Context context;
	ImageView scanIcon;
	AccountManager serviceHelper;
	String userId;
	TextView totalView;
	String language;
	/**
	 * Last loaded list, read by the keyword filter; it stays empty until a load task has finished.
	 */
	ArrayList<Promotion> promotions = new ArrayList<Promotion>();
	SharedPreferences prefs;
	
	// Defines callbacks for service binding, passed to bindService()
    private ServiceConnection locationConnection = new ServiceConnection() {
    	// Called when the connection with the service is established
        public void onServiceConnected(ComponentName className,
                IBinder service) {
            // Because we have bound to an explicit
            // service that is running in our own process, we can
            // cast its IBinder to a concrete class and directly access it.
        	try
        	{
	        	// The cast holds only if LocationService hands back its ServiceBinder; any exception
	        	// here or in loadPromotions is swallowed, leaving locationService null.
	        	ServiceBinder binder = (ServiceBinder) service;
	        	locationService = binder.getService();
	            bound = true;
	            // Every connection starts a load, so a signed-in user's list is loaded twice on a
	            // normal start: once from onCreate and once here.
	            loadPromotions();
        	}
        	catch(Exception ex){
        		// Fail
        	}
        }

        // Called when the connection with the service disconnects unexpectedly
        public void onServiceDisconnected(ComponentName arg0) {
        	try
        	{
	            // Only the flag is cleared; locationService keeps its last reference, so onPause
	            // and onStop may still call stopUpdates on it.
	            bound = false;
        	}
        	catch(Exception ex)
        	{
        		//Fail
        	}
        }
    };
    
    /**
     * Guarded by bound and clearing it afterwards, so the calls from onStop and onDestroy unbind
     * only once.
     */
    private void unbindLocationService(){
    	if (bound) {
			unbindService(locationConnection);
            bound = false;
    	}
    }

	/**
	 * The id travels as a string extra under "id"; a failure to start shows a toast with the
	 * exception text and the id instead of crashing.
	 */
	void openPromotion(Integer id){
		try
		{
			Intent intent = new Intent(getApplicationContext(), PromotionActivity.class);
			intent.putExtra("id", id.toString());
			startActivity(intent);
		}
		catch(Exception e)
		{
			Toast.makeText(this, e.toString() + "-" + id, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a new adapter on every call instead of updating the old one; the label shows the full
	 * size, so three rows gives "3 " followed by the notifications string.
	 */
	void showPromotions(ArrayList<Promotion> data){
		SpecialsAdapter adapter = new SpecialsAdapter(this, data);
		listView.setAdapter(adapter);
		totalView.setText(String.valueOf(data.size()) + " " + getString(R.string.tt_notifications_count));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object item = parent.getItemAtPosition(position + 1);
				// Only Promotion items open the detail screen; any other object at the clicked
				// position is ignored.
				if(item instanceof Promotion){
					openPromotion(((Promotion) item).getId());
				}
			}
		});
	}

	void refreshPromotions(){
		// Syncs with the server, then ends the refreshing state and reloads the list.
		new SavePromotionTask(this).execute();
	}
        
	@Override
	protected void onDestroy(){
		super.onDestroy();
		try{
			unregisterReceiver(screenReceiver);
		}
		catch(Exception e){
			// Was not registered
		}
		unbindLocationService();
	}
	
	final void loadPromotions(){
		LoadPromotionsTask locTask = new LoadPromotionsTask();
		// The task takes no input; this empty generic array exists only to satisfy execute's
		// varargs signature.
		@SuppressWarnings({ "rawtypes", "unchecked" })
		ArrayList<Promotion>[] list = new ArrayList[0];
		locTask.execute(list);
	}
	
	@SuppressWarnings("rawtypes")
	final ArrayList<Promotion> queryPromotions(){
		
		// Created first and always returned, so a missing table or other database failure yields
		// an empty list, not null.
		ArrayList<Promotion> array = new ArrayList<Promotion>();
		new Promotion();
		
		try {
			// A fresh helper is created per query and replaces the one held in the field; it is
			// closed once reading ends.
			this.dbHelper = new DatabaseHelper(this);
	
			try{
				String where = "";
				dbHelper.ensureDatabase();
				// Quotes are doubled so the id cannot break out of the SQL literal
				Cursor locationCursor = dbHelper.query("SELECT promo_id, title, dt, contents, client, img FROM promotions WHERE user_id='" + String.valueOf(userId).replace("'", "''") + "'" + where);
				// moveToFirst returns false when no rows match, so the loop is skipped and the
				// list stays empty.
				if (locationCursor.moveToFirst()) {
				    do {
				    	Promotion data = new Promotion();
				        
				    	// Column indexes follow the SELECT order: 0 promo_id, 1 title, 2 dt, 3
				    	// contents, 4 client, 5 img.
				    	data.setId(locationCursor.getInt(0));
				    	data.setDate(locationCursor.getString(2));
				    	data.setTitle(locationCursor.getString(1));
				    	data.setDescription(locationCursor.getString(3));
				    	data.setClient(locationCursor.getString(4));
				    	data.setImage(locationCursor.getString(5));
				    	
				    	array.add(data);
				    } while (locationCursor.moveToNext());
				}
				locationCursor.close();
			
			} catch (SQLException e) {
				// Not finding db
			}
			dbHelper.close();
		}
		catch(Exception ex){
			// Fail
		}
		return array;
	}
	
	private class LoadPromotionsTask extends AsyncTask<ArrayList<Promotion>, Void, ArrayList<Promotion>> {
		// Each load keeps its own overlay, so the loads from onCreate and onServiceConnected each
		// dismiss the one they showed.
		ProgressHelper helper;
		
		protected void onPreExecute(){
			// Relies on the context field, which onCreate sets before any load starts; the overlay
			// stays up until onPostExecute dismisses it.
			helper = new ProgressHelper(context);
			helper.showProgressOverlay();
		}

	    protected ArrayList<Promotion> doInBackground(ArrayList<Promotion>... params) {
	    	ArrayList<Promotion> Data = null;
	        // Runs on a worker thread; queryPromotions touches only the database and its own list,
	        // never a view.
	        Data = queryPromotions();
	    	return Data;
	    }

	    protected void onPostExecute(final ArrayList<Promotion> data) {
			try{
				// Storing the data before showing it lets the keyword filter search the same list
				// that is on screen.
				promotions = data;
				showPromotions(data);
				helper.dismissProgressOverlay();
			}
			catch(Exception ex)
			{
				// Data was probably null
			}
	    }

	}

	// Reloads the list after a pull to refresh
	private class RefreshPromotionsTask extends AsyncTask<String, Void, ArrayList<Promotion>> {

		/**
		 * A refresh shows no progress overlay; the pull header itself signals the reload.
		 */
		protected ArrayList<Promotion> doInBackground(String... params) {
			return queryPromotions();
		}

		protected void onPostExecute(ArrayList<Promotion> data) {
			promotions = data;
			showPromotions(data);
			// Ends the list's refreshing state once the new adapter is in place.
			listView.onRefreshComplete();
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    // Must be set before loadPromotions below, because LoadPromotionsTask.onPreExecute runs
	    // during execute and builds its ProgressHelper from this field.
	    context = this;
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
	    filter.addAction(Intent.ACTION_SCREEN_OFF);
	    screenReceiver = new ScreenReceiver();
	    // Registered once per create and unregistered in onDestroy.
	    registerReceiver(screenReceiver, filter);
		
		// Enable tracking
		ForegroundTracker.setForeground(true);
		
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default "nouser" marks a missing id and drives the sign-in checks below.
		userId = prefs.getString("app_userid", "nouser");
		language = prefs.getString("app_lang", "en");
    	
		// The saved language is applied before setContentView so the layout resolves strings in
		// it; a stored "EN" becomes locale "en".
		Locale locale = new Locale(language.toLowerCase());
    	Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.specials);
		listView = (PullToRefreshListView) findViewById(R.id.specials_list);

		listView.setTextFilterEnabled(true);
		listView.setCacheColorHint(Color.WHITE);
		listView.setVerticalFadingEdgeEnabled(false);

		// On pull to refresh
		listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// reload data
				refreshPromotions();
			}
		});
		
		// Check if signed in
		if("nouser".equals(userId))
		{
			// With no stored id the user is sent to Main with clear-top and new-task flags, and no
			// load starts from onCreate.
			Intent intent = new Intent(this, Main.class);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
		else {
			loadPromotions();
		}
		
		SlidingMenuClass slidingMenu = new SlidingMenuClass();
		slidingMenu.activity = this;
		slidingMenu.context = this.context;
		slidingMenu.setupMenu();
		
		scanIcon = ((ImageView)findViewById(R.id.scanicon));
		scanIcon.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			public void onClick(View v) {
				// The QR scanner starts only on Honeycomb or later; older devices get a centred
				// toast instead.
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new ScanPromotionClickListener(PromotionsActivity.this).onClick(v);
				} else {
					Toast toast= Toast.makeText(PromotionsActivity.this,
							getResources().getString(R.string.android_unsupported), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
					toast.show();
				}
			}
		});
		
		// Runs only for a user with a stored id, matching the load branch above.
		if(!"nouser".equals(userId))
		{
			AccountFetcher dbHelper = new AccountFetcher();

			userName = dbHelper.getPromotionCount(userId);
		}
		
		keywordInput = (EditText)findViewById(R.id.specials_keyword);
		
		keywordInput.addTextChangedListener(new TextWatcher() {
            @SuppressWarnings("unchecked")
			public void onTextChanged(CharSequence s, int start, int before, int count) {
                @SuppressWarnings("rawtypes")
				ArrayList<Promotion> filteredPromotions = new ArrayList();
                // The keyword is lowercased and matched as a substring of the lowercased title,
                // client, date or description, so "cof" keeps a title like "Coffee Week". An empty
                // keyword keeps every row. Before the first load there is nothing to match.
                String keyword = keywordInput.getText().toString().toLowerCase();
                Promotion tempPromotion = new Promotion();
                for(int i = 0; i<promotions.size(); i++){
                	tempPromotion = promotions.get(i);

                	if(tempPromotion.getTitle().toLowerCase().contains(keyword) ||
                	   tempPromotion.getClient().toLowerCase().contains(keyword) ||
                	   tempPromotion.getDate().toLowerCase().contains(keyword) ||
                	   tempPromotion.getDescription().toLowerCase().contains(keyword)
                	){
                		filteredPromotions.add(promotions.get(i));
                	}
                }
                final SpecialsAdapter adapter = new SpecialsAdapter(activity, filteredPromotions);
				// Only the adapter is swapped; the total label keeps the unfiltered count.
				listView.setAdapter(adapter);
            } 
            
            public void beforeTextChanged(CharSequence s, int start, int count, 
                    int after) {}
            public void afterTextChanged(Editable s) {}
		});
		// Moving focus to the main layout keeps the keyword box from taking focus when the screen
		// opens.
		findViewById(R.id.mainLayout).requestFocus();
		// Finding this view last is enough, because the load tasks' onPostExecute runs on the main
		// thread only after onCreate returns.
		totalView = (TextView)findViewById(R.id.promotions_total);
		
    }
    	
	@Override
	protected void onPause(){
		// Location updates stop only when ScreenReceiver reports that the screen went off, not on
		// every pause.
		if( ScreenReceiver.screenOff ){
			if(locationService != null)
				locationService.stopUpdates();
		}
		super.onPause();
		
		// Disable tracking
		ForegroundTracker.setForeground(false);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// Enable tracking
		ForegroundTracker.setForeground(true);
		// Bind to LocalService
		Log.v("certificates", "binding");
	    Intent intent = new Intent(this, LocationService.class);
	    bindService(intent, locationConnection, Context.BIND_AUTO_CREATE);
	    // Set before the connection arrives so onStop and onDestroy can unbind even if
	    // onServiceConnected never ran.
	    bound = true;
	}
    
	@Override
	protected void onStop(){
		// When tracking is off, only location updates are stopped and the binding is kept; when
		// tracking is on, the service is unbound.
		if(!ForegroundTracker.isForeground())
		{
			if(locationService != null)
				locationService.stopUpdates();
			Log.v("certificates", "stopservice");
		}
		else{
			unbindLocationService();
		}
		super.onStop();
	}
}
