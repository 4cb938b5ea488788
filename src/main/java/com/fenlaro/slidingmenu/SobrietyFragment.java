package com.fenlaro.slidingmenu;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Switch;
import android.widget.TextView;

import com.fenlaro.narcoticsanonymousspeakersfree.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Stores a clean date in "sobriety_date" and shows it with the number of days since. The switch
 * decides whether SplashScreen toasts the count.
 */
public class SobrietyFragment extends Fragment
{
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		final View rootView = inflater.inflate(R.layout.fragment_sobriety, container, false);
		final SharedPreferences prefs = getActivity().getSharedPreferences("sobriety_date", Context.MODE_PRIVATE);
		// The month is stored 1-based, so subtracting 1 gives Calendar's 0-based month. When
		// nothing is saved the day is 0, so setMyFields does nothing.
		Long monthOfYear = prefs.getLong("myAppMonth", 0) - 1; //Get's Shared Preference If Avaible
		Long dayOfMonth = prefs.getLong("myAppDay", 0); //Get's Shared Preference If Avaible
		Long year = prefs.getLong("myAppYear", 0); //Get's Shared Preference If Avaible
		setMyFields(dayOfMonth, monthOfYear, year, rootView); //Either Do Nothing or populates the app
		// Writes "sobriety_show", which SplashScreen reads.
		Switch onOffSwitch = (Switch) rootView.findViewById(R.id.switch1); //Creates a switch object on the view
		onOffSwitch.setChecked(prefs.getBoolean("sobriety_show", false)); //Shows the stored choice
		onOffSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() //Listens for the switch to change
		{
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				SharedPreferences.Editor editor = prefs.edit(); //Creates an editor
				editor.putBoolean("sobriety_show", isChecked);
				editor.commit();
			}
		});
		Button buttonDate = (Button) rootView.findViewById(R.id.button1); //Creates a button object on the view 
		buttonDate.setOnClickListener(new View.OnClickListener()  //Listens for the button to be pressed
		{
			@Override
			public void onClick(View v)
			{
				final Calendar c = Calendar.getInstance(); //Get's the date
			    int mYear = c.get(Calendar.YEAR); //Sets the  year
			    int mMonth = c.get(Calendar.MONTH); //Sets the month
			    int mDay = c.get(Calendar.DAY_OF_MONTH); //Sets the day of the month
			    final DatePickerDialog dpd = new DatePickerDialog(rootView.getContext(), //Creates a date picker dialog
			    		new DatePickerDialog.OnDateSetListener() //Listens for the date been set
			            { 
			                @Override
			                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) //Listens until the SET button is clicked, retriving the year, month, day
			                {
			                	SharedPreferences prefs = getActivity().getSharedPreferences("sobriety_date", Context.MODE_PRIVATE); //Grabes the shared prefrences
			        			SharedPreferences.Editor editor = prefs.edit(); //Sets up an editor
			        			editor.putLong( "myAppDay", dayOfMonth); //Set the day
			        			// The picker's month is 0-based, so it is stored plus 1 (January
			        			// is stored as 1).
			        			editor.putLong( "myAppMonth", monthOfYear + 1); //Set the month
			        			editor.putLong( "myAppYear", year); //Set the year
			        			editor.commit();
			        			// Passes the picker's 0-based month, the same form onCreateView
			        			// passes after subtracting 1.
			        			setMyFields((long) dayOfMonth, (long) monthOfYear, (long) year, rootView);	
			                } 
			            }, mYear, mMonth, mDay);
			    // Future dates can't be picked, so the day count is never negative for a picked
			    // date.
			    dpd.getDatePicker().setMaxDate(new Date().getTime()); //Disallows future dates
			    dpd.show();
			}
		});
		return rootView;
	}
	
	/**
	 * newMonth is 0-based. A newDay of 0 means no date is saved, and the views are left alone.
	 */
	public void setMyFields(Long newDay, Long newMonth, Long newYear, View myrootView ) //Function is call when the data is change, used for default load
	{
		if(newDay != 0) //If day is zero, no date has been saved yet
		{
			SimpleDateFormat monthParse = new SimpleDateFormat("MM");
			SimpleDateFormat monthDisplay = new SimpleDateFormat("MMMM");
			// Back to 1-based for the "MM" parse, e.g. month 2 becomes "3" and then "March".
			String myMonth = String.valueOf(newMonth + 1); //String value of newMonth with a plus 1
			
			Calendar c = Calendar.getInstance(); //Get's the Calender Instance
			int myCYear = c.get(Calendar.YEAR); //Gets the year of the calender
			int myCMonth = c.get(Calendar.MONTH); //Gets the month  of the calender
			int myCDay = c.get(Calendar.DAY_OF_MONTH); //Gets the day form the calnder
			// Both dates are built at midnight as month-day-year and read in UTC, which has no
			// daylight-saving change, so only whole days differ. March 1 to March 11 gives 10.
			String cleanDateText = String.valueOf(newMonth + 1) + "-" + String.valueOf(newDay) + "-" + String.valueOf(newYear) + " 00:00:00";
			String todayText = String.valueOf(myCMonth + 1) + "-" + String.valueOf(myCDay) + "-" + String.valueOf(myCYear) + " 00:00:00";
			SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			ParsePosition todayPos = new ParsePosition(0);
			ParsePosition cleanDatePos = new ParsePosition(0);
			
			Date cleanDate = dateFormat.parse(cleanDateText, cleanDatePos);
		    Date today = dateFormat.parse(todayText, todayPos);
		    // toDays drops any part of a day left over from the difference.
		    long diffInDays = TimeUnit.MILLISECONDS.toDays(today.getTime() - cleanDate.getTime());
		    TextView dateView = (TextView) myrootView.findViewById(R.id.textView3); //Creates an object that references a text view 
		    try 
		    {
		    	// Shows the date as month name, day and year, e.g. "March, 1, " followed by the
		    	// year.
		    	dateView.setText(monthDisplay.format(monthParse.parse(myMonth)) + ", " + String.valueOf(newDay) + ", " + String.valueOf(newYear)); //Dynamically changes the text view to the properties entered
			} 
		    catch (ParseException e) {
				e.printStackTrace();
			}
		    
		    TextView daysView = (TextView) myrootView.findViewById(R.id.textView4); //Creates another object that references another text view 
		    daysView.setText(String.valueOf(diffInDays) + " Days"); //Dynamically changes the text view to the properties entered
		}
	}
}
