package com.lannevio.android;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.lannevio.android.activities.Main;

import java.util.Calendar;
import java.util.Timer;

/*
 * This Service shows a notification when created
 * and runs a task every second.
 */
public class NotifyService extends Service {
	/*
	 * Counter shown when the service is destroyed.
	 */
	Long counter = 0l;
	/*
	 * The Timer used to run a task repeatedly. 
	 */
    private Timer timer = new Timer();
     
    private final Calendar calendar = Calendar.getInstance();
     
    /*
     * The notification manager, retrieved through
     * getSystemService(Context.NOTIFICATION_SERVICE).
     */
    private NotificationManager notificationManager;
 
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    /**
     * Gets a handle to the NotificationManager, shows a notification
     * and starts the timer task.
     * @see android.app.Service#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // creates the notification manager
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Toast.makeText(this,"Service created at " + calendar.getTime(),Toast.LENGTH_LONG).show();
        // Display a notification about us starting.  We put an icon in the status bar.
        
        CharSequence text = getText(R.string.service_started);

        // Set the icon, scrolling text and timestamp
        Notification notification = new Notification(R.drawable.actionbarorigigi, text,
                System.currentTimeMillis());
        
        notification.setLatestEventInfo(this,"test", text,
        		PendingIntent.getActivity(this, 0, new Intent(this, Main.class), 0));

        // Send the notification; the string resource id serves as the notification id.
        notificationManager.notify(R.string.service_started, notification);
            
        // runs the task in intervals of 1 second, starting with an additional delay of 0 seconds.
        timer.scheduleAtFixedRate(new CounterTask(this), 0, 1000);
    }
 
    /*
     * stops the running Timer and resets the counter
     * @see android.app.Service#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (timer != null) {
			timer.cancel();
		}
        Toast.makeText(this,"Service destroyed at " + Calendar.getInstance().getTime() + "; counter is at: " + counter,Toast.LENGTH_LONG).show();
        counter = null;
    }
}
