/*
 * Shows three wheels for year, month and day and reports the chosen date as a dash-joined string.
 * The constructor optionally parses a preset date, builds the year and month wheels, then builds
 * the day list for the preset or current year and month. Any later change on the year or month
 * wheel rebuilds the day list for the new pair. The confirm button reads the label under each
 * wheel, joins them with "-", passes the result to the listener and closes the dialog.
 */
package com.example.rockstone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.example.rockstone.R;
import com.example.rockstone.wheel.adapter.ArrayWheelAdapter;
import com.example.rockstone.wheel.widget.OnWheelChangedListener;
import com.example.rockstone.wheel.widget.WheelView;

import java.util.Calendar;

public class Dateselectdialog extends Dialog implements View.OnClickListener,OnWheelChangedListener{

	private DateselectListener datelistener;
	private DatePicker dateselect;
	private Context mcontext;
	private Calendar c;//当前日期
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	
	protected String[] monthdate;
	protected String[] daydate;
	protected String[] yeardate;
	
	String bithdaystr="";
	
	int year=0,month=0,day=0;
	
	public Dateselectdialog(Context context,String date,DateselectListener listener) {
		super(context,5);
		
		setContentView(R.layout.dateselectdialog);
		mcontext=context;		
		c=Calendar.getInstance();
		datelistener=listener;
		bithdaystr=date;
		// Only a non-empty preset is parsed, and it must split into at least three integer parts.
		// Otherwise Integer.valueOf throws NumberFormatException, or bir[2] throws
		// ArrayIndexOutOfBoundsException. Month and day are 1-based.
		if (bithdaystr!=null&&!bithdaystr.equals("")) {
			String[] bir=bithdaystr.split("-");
			year=Integer.valueOf(bir[0]);
			month=Integer.valueOf(bir[1]);
			day=Integer.valueOf(bir[2]);
		}
		
		
		ImageView btn_confirm=(ImageView)findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Labels are looked up by wheel index, so yeardate, monthdate and daydate must
				// match the adapters on screen. Month and day are zero-padded, giving for example
				// "1990-03-07".
				String year=yeardate[wv_year.getCurrentItem()];
				String month=monthdate[wv_month.getCurrentItem()];
				String day=daydate[wv_day.getCurrentItem()];
				String date=new StringBuilder().append(year).append("-").append(month).append("-").append(day).toString();
				datelistener.refreshActivity(date);
				Dateselectdialog.this.dismiss();
			}
		});
				
		initview();
	}
	
	public interface DateselectListener{
		public void refreshActivity(String date);
	}

	private void initview() {
		wv_year=(WheelView)findViewById(R.id.wv_year);
		wv_month=(WheelView)findViewById(R.id.wv_month);
		wv_day=(WheelView)findViewById(R.id.wv_day);
		wv_year.setVisibleItems(7);
		wv_month.setVisibleItems(7);
		wv_day.setVisibleItems(7);
		inityear();	
		initmonth();
		setUpListener();
		// Building the day list for the preset month first keeps day-1 inside its range before it
		// is selected. Calendar.MONTH is zero-based, hence the +1 in the default branch.
		if (year!=0&&month!=0&&day!=0) {
			initday(year,month);
			wv_month.setCurrentItem(month-1);
			wv_day.setCurrentItem(day-1);
		}else {
			initday(c.get(Calendar.YEAR),c.get(Calendar.MONTH)+1);
		}
		
		
	}

	private void inityear() {
		int start=c.get(Calendar.YEAR)-60;
		int end=c.get(Calendar.YEAR)-15;	
		int selected=0;
		// With current year Y, start is Y-60 and end is Y-15 (exclusive), giving 45 entries from
		// Y-60 to Y-16. A preset year outside that range leaves index 0 selected.
		yeardate=new String[end-start];
		int index=0;
		for (int i=start;i<end;i++) {
			yeardate[index]=""+i;
			if (year!=0 &&year==i) {
				selected=index;
			}
			index++;
		}
		wv_year.setViewAdapter(new ArrayWheelAdapter<String>(mcontext, yeardate));
		wv_year.setCurrentItem(selected);
	}
	
	private void initmonth() {				
		monthdate=new String[12];
		for (int i=0;i<12;i++) {
			// Indexes below 9 get a leading zero: i=0 gives "01", i=8 gives "09" and i=9 gives
			// "10".
			if (i<9) {
				monthdate[i]="0"+(i+1);
			}else {
				monthdate[i]=""+(i+1);
			}			
		}
		wv_month.setViewAdapter(new ArrayWheelAdapter<String>(mcontext, monthdate));
	}
	
	private void initday(int year,int month) {
		int daycount=30;
		boolean leayyear=false;
		// Gregorian leap rule: 1996 and 2000 are leap years, 1900 is not.
		if (((year%4==0) && (year%100!=0)) || (year%400==0)){
			leayyear=true;
		}			
		for (int i=1;i<=12;i++) {
			// The switch depends only on the month argument (1 to 12); a value outside that range
			// keeps the starting count of 30.
			switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				daycount=31;
				break;
			case 2:
				if (leayyear) {
					daycount=29;
				}else {
					daycount=28;
				}
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				daycount=30;
				break;
			}		
		}	
		// February 1996 gives 29 labels, "01" to "29", and the new adapter replaces the old list.
		daydate=new String[daycount];
		for (int i=0;i<daycount;i++) {
			if (i<9) {
				daydate[i]="0"+(i+1);
			}else {
				daydate[i]=""+(i+1);
			}			
		}
		wv_day.setViewAdapter(new ArrayWheelAdapter<String>(mcontext, daydate));
	}
	
	private void setUpListener() {		
		// Only year and month affect how many days exist, so moving the day wheel needs no
		// rebuild.
		wv_year.addChangingListener(this);		
		wv_month.addChangingListener(this);
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel==wv_year) {
			updateday();
		}else if (wheel==wv_month) {
			updateday();
		}
	}

	private void updateday() {
		int yearselect=wv_year.getCurrentItem();
		int monthselect=wv_month.getCurrentItem();
		// The labels are parsed back to integers, so "03" becomes 3.
		initday(Integer.valueOf(yeardate[yearselect]), Integer.valueOf(monthdate[monthselect]));
	}

}
