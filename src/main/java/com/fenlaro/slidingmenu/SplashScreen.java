package com.fenlaro.slidingmenu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.example.expansion.downloader.SampleDownloaderActivity;
import com.fenlaro.narcoticsanonymousspeakersfree.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shows the splash for _splashTime ms, may toast the clean-day count, then opens
 * SampleDownloaderActivity.
 */
public class SplashScreen extends Activity
{
	/**
	 * Time in milliseconds; 2000 is two seconds.
	 */
	protected int _splashTime = 2000;
	private Thread splashThread;
	Object mDownloaderClientStub = null;
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_splash_screen);
	    
	    SharedPreferences prefs = getSharedPreferences("sobriety_date", MODE_PRIVATE);
	    		boolean sobriety_show = prefs.getBoolean("sobriety_show", false);
	    		Long dayOfMonth = prefs.getLong("myAppDay", 0); //Get's Shared Preference If Avaible
				Long monthOfYear = prefs.getLong("myAppMonth", 0) - 1; //Get's Shared Preference If Avaible
				Long year = prefs.getLong("myAppYear", 0); //Get's Shared Preference If Avaible
	    		// Toasts only when the user turned the switch on and a date was saved (day above
	    		// 0).
	    		if(sobriety_show && dayOfMonth > 0)
	    		{
	    			setMyFields(dayOfMonth, monthOfYear, year);
	    		}
	    
	    splashThread = new Thread()
	    {
	    
	    	public void run()
	    	{
	        	try 
	        	{
	            	// wait needs the thread's own monitor. An interrupt ends the wait early.
	            	synchronized(this)
	            	{
	                	wait(_splashTime);//Displays The Splash Screen For x Seconds, Can be modified
	            	}
	        	} 
	        	catch(InterruptedException e) {}
	        	finally
	        	{	
	            	// Done in finally so the next screen opens even if the wait is interrupted.
	            	// finish keeps the splash out of the back stack.
	            	finish();
	            	Intent intent = new Intent(SplashScreen.this, SampleDownloaderActivity.class);
	            	startActivity(intent);
	        	}
	    	}
	    };
	
		splashThread.start();
	}
	
	public void setMyFields(Long newDay, Long newMonth, Long newYear) //Function is call when the data is change, used for default load
	{
		if(newDay != 0) //If day is zero, no date has been saved yet
		{
			Calendar c = Calendar.getInstance(); //Get's the Calender Instance
			int myCYear = c.get(Calendar.YEAR); //Gets the year of the calender
			int myCMonth = c.get(Calendar.MONTH); //Gets the month of the calender
			int myCDay = c.get(Calendar.DAY_OF_MONTH); //Gets the day form the calnder
			// Same day count as SobrietyFragment. newMonth is 0-based, hence plus 1.
			String cleanDateText = String.valueOf(newMonth + 1) + "-" + String.valueOf(newDay) + "-" + String.valueOf(newYear) + " 00:00:00";
			String todayText = String.valueOf(myCMonth + 1) + "-" + String.valueOf(myCDay) + "-" + String.valueOf(myCYear) + " 00:00:00";
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			// Read in UTC, which has no daylight-saving change, so the difference is whole days.
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			ParsePosition todayPos = new ParsePosition(0);
			ParsePosition cleanDatePos = new ParsePosition(0);
			Date cleanDate = dateFormat.parse(cleanDateText, cleanDatePos);
		    Date today = dateFormat.parse(todayText, todayPos);
		     long diffInDays = TimeUnit.MILLISECONDS.toDays(today.getTime() - cleanDate.getTime());
			 Toast.makeText(this, "I'm Clean For " + String.valueOf(diffInDays) + " Days", Toast.LENGTH_LONG).show();
		}
	}
}
