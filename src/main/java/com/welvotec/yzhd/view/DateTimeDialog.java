/*
 * Wraps the platform date and time picker dialogs in one object that holds the chosen year, month,
 * day, hour and minute, and adds static checks and parsers for date and time strings. Callers may
 * preset values through setDateTime or the setters, then call show with a dialog type. initDialog
 * fills every value not preset from the current clock and builds either a time or a date dialog.
 * As the user scrolls or confirms, the listeners copy the picker values back into the fields,
 * keeping the month 1-based. The confirm listener passes this object to the registered
 * OnSureDateTimeListener, which reads the result through the getters or formatting methods.
 */
package com.welvotec.yzhd.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.welvotec.gtffa.utils.StaticFuncs;

import java.util.Calendar;

/**
 * 类用途：日期时间选择框
 */

public class DateTimeDialog {
	/**
	 * Dialog types passed to show and setDateTime; only HOUR24_MIN and HOUR12_MIN build a time
	 * dialog, and every other value builds a date dialog.
	 */
	public final static int YEAR_MONTH_DAY = 1;
	public final static int MONTH_DAY = 2;
	public final static int HOUR24_MIN = 3;
	public final static int HOUR12_MIN = 4;
	public final static int ONLY_YEAR = 5;
	
	/**
	 * Current values shared by the dialogs, listeners and getters; mMonthOfYear runs 1 to 12,
	 * unlike the 0-based month of Calendar and DatePicker.
	 */
	private int mHour, mMinute, mYear, mMonthOfYear, mDayOfMonth;
	
	private Context mContext = null;
	private MyDatePickerDialog mDateDialog = null;
	private TimePickerDialog mTimeDialog = null;
	private Calendar mCalendar = null;
	private OnSureDateTimeListener mSureListerner = null;
	/**
	 * Mark values given by the caller so initDialog keeps them instead of reading the clock; no
	 * shown code clears them, so a preset value also survives later show calls.
	 */
	private Boolean mIsSetYear = false;
	private Boolean mIsSetMonth = false;
	private Boolean mIsSetDay = false;
	private Boolean mIsSetHour = false;
	private Boolean mIsSetMin = false;
	private int mDialogType = YEAR_MONTH_DAY;
	
	/**
	 * Only stores the context; the dialogs are built on each show call.
	 */
	public DateTimeDialog(Context context) {
		mContext = context;

	}
	
	// 查找日期对象
	private DatePicker findDatePicker(ViewGroup group) {  
		// Depth-first search of the view tree, returning the first DatePicker met in child order,
		// or null for a null group or when none exists.
		if (group != null) {  
			int j = group.getChildCount();
			for (int i = 0; i < j; i++) {	 
				View child = group.getChildAt(i);
				if (child instanceof DatePicker) {  
					return (DatePicker) child;  
				} else if (child instanceof ViewGroup) {  
					DatePicker result = findDatePicker((ViewGroup) child);  
					if (result != null)  
						return result;  
				}  
			}  
		}
		return null;
	}
	
	private void initDialog() {
		// A new Calendar is read on every show, so unset fields take the time of that call.
		mCalendar = Calendar.getInstance();
		if (!mIsSetYear)
			mYear = mCalendar.get(Calendar.YEAR);
		// Calendar.MONTH is 0-based, hence the +1; the month is lowered again when it is handed to
		// the date dialog.
		if (!mIsSetMonth)
			mMonthOfYear = mCalendar.get(Calendar.MONTH ) + 1;
		if (!mIsSetDay)
			mDayOfMonth = mCalendar.get(Calendar.DAY_OF_MONTH);
		if (!mIsSetHour)
			mHour = mCalendar.get(Calendar.HOUR_OF_DAY);
		if (!mIsSetMin)
			mMinute = mCalendar.get(Calendar.MINUTE);
		
		Log.d("KKKK", "mDialogType=" + mDialogType + ",mYear=" + mYear + ",m=" + mMonthOfYear + ",d=" + mDayOfMonth);
		
		// Only one kind of dialog is rebuilt per call; the other dialog field keeps whatever an
		// earlier call assigned.
		if (mDialogType == HOUR12_MIN || mDialogType == HOUR24_MIN) {
			// The last argument is the 24-hour flag, false only for HOUR12_MIN.
			mTimeDialog = new TimePickerDialog(mContext, mTimeListener, mHour, mMinute,
					mDialogType == HOUR12_MIN ? false : true);
		} else {
			mDateDialog = new MyDatePickerDialog(mContext, mDateListener , mYear,
					mMonthOfYear - 1, mDayOfMonth);
		}
	}
	
	/**
	 * Sets the title from the fields in Chinese units for the current type; it does nothing until
	 * a date dialog exists, and onDateChanged calls it again so the title follows the picker.
	 */
	private void setDialogTitle() {
		if (null != mDateDialog) {
			if (mDialogType == MONTH_DAY) {
				mDateDialog.setTitle(mMonthOfYear + "月" + mDayOfMonth + "日");
			} else if (mDialogType == HOUR12_MIN || mDialogType == HOUR24_MIN) {
				mDateDialog.setTitle(mHour + "时" + mMinute + "分");
			} else if (mDialogType == ONLY_YEAR){ 
				mDateDialog.setTitle(mYear + "年");
			} else {
				mDateDialog.setTitle(mYear + "年" + mMonthOfYear + "月" + mDayOfMonth + "日");
			}
		}
	}
	
	/**
	 * The type must be stored before initDialog picks the dialog kind, and the title needs the
	 * fields that initDialog filled.
	 */
	public void show(int dialogType) {
		mDialogType = dialogType;
		initDialog();
		setDialogTitle();
		
		if (mDialogType == HOUR12_MIN || mDialogType == HOUR24_MIN) {
			mTimeDialog.show();
		} else {
			mDateDialog.show();
		}
		
		// For MONTH_DAY and ONLY_YEAR, child views inside the picker found in the shown dialog
		// window are hidden. When the platform version string starts with "4.", the target
		// children sit one ViewGroup level deeper, hence the extra getChildAt(0).
		if (mDialogType == MONTH_DAY) {
			// Only the first child of the inner group is hidden for MONTH_DAY.
			final DatePicker dp = findDatePicker((ViewGroup) mDateDialog.getWindow().getDecorView()); 
			if(dp != null) { 
				if (StaticFuncs.getAndroidVersionNo().indexOf("4.") == 0)
					((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(0).setVisibility(View.GONE);
				else
					((ViewGroup) dp.getChildAt(0)).getChildAt(0).setVisibility(View.GONE); 
			} 
		} else if (mDialogType == ONLY_YEAR) {
			final DatePicker dp = findDatePicker((ViewGroup) mDateDialog.getWindow().getDecorView()); 
			if(dp != null) { 
				if (StaticFuncs.getAndroidVersionNo().indexOf("4.") == 0) {
					// Counts down to index 1, hiding every child except index 0; a group with a
					// single child hides nothing.
					for (int i = ((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildCount() -1; i > 0; i--)
						((ViewGroup) ((ViewGroup) dp.getChildAt(0)).getChildAt(0)).getChildAt(i).setVisibility(View.GONE);
				} else {
					for (int i = ((ViewGroup) dp.getChildAt(0)).getChildCount() -1; i > 0; i--)
						((ViewGroup) dp.getChildAt(0)).getChildAt(i).setVisibility(View.GONE);
				}
			} 
		}
	}
	
	/**
	 * Only one listener is kept; a later call replaces it, and null stops notifications.
	 */
	public void setSureDateTimeListerner(OnSureDateTimeListener listener) {
		mSureListerner = listener;
	}
	
	private DatePickerDialog.OnDateSetListener mDateListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
			mYear = year;
			// DatePicker months are 0-based, so the stored month becomes 1 to 12 before the
			// listener reads it.
			mMonthOfYear = monthOfYear + 1;
			mDayOfMonth = dayOfMonth;
			if (mSureListerner != null)
				mSureListerner.srueDateTime(DateTimeDialog.this);
		}
	};
	
	private TimePickerDialog.OnTimeSetListener mTimeListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Fields are updated before the listener runs, so its getters already return the
			// confirmed time.
			mHour = hourOfDay; 
			mMinute = minute;
			
			if(mSureListerner != null)
				mSureListerner.srueDateTime(DateTimeDialog.this);
		}
	};

	/**
	 * Date dialog subclass that copies each picker change into the outer fields and refreshes the
	 * title, so the fields track the picker even before the user confirms.
	 */
	class MyDatePickerDialog extends DatePickerDialog {
		public MyDatePickerDialog(Context context, OnDateSetListener callBack, int year, int monthOfYear, int dayOfMonth) {
			super(context, callBack, year, monthOfYear, dayOfMonth);
		}
		
      	@Override
      	public void onDateChanged(DatePicker view, int year, int month, int day) {
      		super.onDateChanged(view, year, month, day);
      		mYear = year;
      		mMonthOfYear = month + 1;
      		mDayOfMonth = day;
      		
      		setDialogTitle();
      	}
	}
	
	// 类描述的类型，用于设置日期时间的值
	public class DateTimeBean {
		/**
		 * Plain holder filled by isValidDate and isValidTime; month is 1-based, and second is
		 * never set by the shown parsers.
		 */
		int year;
		int month;
		int day;
		int hour;
		int minue;
		int second;
		
		public int getYear() {
			return year;
		}
		public void setYear(int year) {
			this.year = year;
		}
		public int getMonth() {
			return month;
		}
		public void setMonth(int month) {
			this.month = month;
		}
		public int getDay() {
			return day;
		}
		public void setDay(int day) {
			this.day = day;
		}
		public int getHour() {
			return hour;
		}
		public void setHour(int hour) {
			this.hour = hour;
		}
		public int getMinue() {
			return minue;
		}
		public void setMinue(int minue) {
			this.minue = minue;
		}
		public int getSecond() {
			return second;
		}
		public void setSecond(int second) {
			this.second = second;
		}
	}
	
	// 判断年是否合法
	public static boolean isValidYear(int year) {
		// Accepts 1600 to 2999 inclusive.
		if (year >= 1600 && year <= 2999)
			return true;
		else
			return false;
	}
	
	// 判断年是否合法
	public static boolean isValidYear(String strYear) {
		// The string must be exactly four characters and pass StaticFuncs.isDigitOnly before it is
		// parsed, so "999" fails the length check and "0999" fails the range check.
		if (strYear != null && StaticFuncs.isDigitOnly(strYear) && strYear.length() == 4)
			return isValidYear(Integer.parseInt(strYear));
		else
			return false;
	}
	
	// 判断月是否合法
	public static boolean isValidMonth(int month) {
		if (month >= 1 && month <= 12)
			return true;
		else
			return false;
	}
	
	// 判断月是否合法
	public static boolean isValidMonth(String strMonth) {
		// One or two characters are allowed, so "7" and "07" both parse to 7.
		if (strMonth != null && StaticFuncs.isDigitOnly(strMonth) && strMonth.length() >= 1 && strMonth.length() <= 2)
			return isValidMonth(Integer.parseInt(strMonth));
		else
			return false;
	}
	
	// 判断日是否合法
	public static boolean isValidDay(int day) {
		if (day >= 1 && day <= 31)
			return true;
		else
			return false;
	}

	// 判断日是否合法
	public static boolean isValidDay(int year, int month, int day) {
		// Applies month lengths: 30 for April, June, September and November, 28 or 29 for February
		// by the Gregorian leap rule, and 31 for any other month value. For example, 1900 is
		// divisible by 100 but not by 400, so day 29 of month 2 is rejected, while 2000 passes the
		// year%400 test.
		if (day < 1 || day > 31)
			return false;
		
		if (month == 4 || month == 6 || month == 9 || month == 11) {
			if (day < 1 || day > 30)
				return false;
		} else if (month == 2)  {
			if (( (year%4==0) && (year%100!=0)) || (year%400==0) ) {
				if (day < 1 || day > 29)
					return false;
			} else {
				if (day < 1 || day > 28)
					return false;
			}
		}
		
		return true;
	}
	
	// 判断日是否合法
	public static boolean isValidDay(String strDay) {
		if (strDay != null && StaticFuncs.isDigitOnly(strDay) && strDay.length() >= 1 && strDay.length() <= 2)
			return isValidDay(Integer.parseInt(strDay));
		else
			return false;
	}
	
	// 判断小时是否合法
	public static boolean isValidHour(int hour, boolean bIsHour24) {
		// The 24-hour form accepts 0 to 23, and the 12-hour form accepts 1 to 12.
		if (bIsHour24) {
			if (hour >= 0 && hour < 24)
				return true;
			else
				return false;
		} else {
			if (hour > 0 && hour <= 12)
				return true;
			else
				return false;
		}
	}
	
	// 判断小时是否合法
	public static boolean isValidHour(String strHour, boolean bIsHour24) {
		if (strHour != null && StaticFuncs.isDigitOnly(strHour) && strHour.length() >= 1 && strHour.length() <= 2)
			return isValidHour(Integer.parseInt(strHour), bIsHour24);
		else
			return false;
	}
	
	// 判断分钟是否合法
	public static boolean isValidMinue(int minue) {
		if (minue >= 0 && minue < 60)
			return true;
		else
			return false;
	}
	
	// 判断分钟是否合法
	public static boolean isValidMinue(String strMinue) {
		if (strMinue != null && StaticFuncs.isDigitOnly(strMinue) && strMinue.length() >= 1 && strMinue.length() <= 2)
			return isValidMinue(Integer.parseInt(strMinue));
		else
			return false;
	}
	
	// 解析日期字符串(格式:YYYYMMDD)是否合法, 可忽略非数字字符
	public static boolean isValidDate(String strDate) {
		// Validation only, with no output holder.
		return isValidDate(strDate, null);
	}
	
	// 解析日期字符串(格式:YYYYMMDD)是否合法, 可忽略非数字字符
	public static boolean isValidDate(String strDate, DateTimeBean outDate) {
		int y, m, d;
		String str;

		// Fewer than eight characters cannot hold yyyyMMdd, so the string is rejected before any
		// parsing.
		if (strDate.length() < 4 + 2 + 2)
			return false;
		str = strDate;

		// 查找年份
		for (int i=StaticFuncs.findFirstDigit(str); i > 0; i=StaticFuncs.findFirstDigit(str))
			str = str.substring(i);

		// After the loop has cut the string at each positive index that findFirstDigit returns, a
		// findFirstNoDigit result below 4 means the year field is cut short.
		if (StaticFuncs.findFirstNoDigit(str) >= 0 && StaticFuncs.findFirstNoDigit(str) < 4)
			return false;

		if (!DateTimeDialog.isValidYear(str.substring(0, 4))) 
			return false;
		y = Integer.parseInt(str.substring(0, 4));
		// Each field is removed after parsing, so the month and day searches start after it.
		str = str.substring(4);

		// 查找月份
		for (int i=StaticFuncs.findFirstDigit(str); i > 0; i=StaticFuncs.findFirstDigit(str))
			str = str.substring(i);

		if (StaticFuncs.findFirstNoDigit(str) >= 0 && StaticFuncs.findFirstNoDigit(str) < 2)
			return false;

		if (!DateTimeDialog.isValidMonth(str.substring(0, 2))) {
			return false;
		}
		m = Integer.parseInt(str.substring(0, 2));
		str = str.substring(2);

		// 查找日
		for (int i=StaticFuncs.findFirstDigit(str); i > 0; i=StaticFuncs.findFirstDigit(str))
			str = str.substring(i);

		// The day step also checks the length, since the month step does not guarantee that two
		// characters remain.
		if (str.length() < 2 || (StaticFuncs.findFirstNoDigit(str) >= 0 && StaticFuncs.findFirstNoDigit(str) < 2))
			return false;

		if (!DateTimeDialog.isValidDay(str.substring(0, 2))) {
			return false;
		}
		d = Integer.parseInt(str.substring(0, 2));

		// The field checks alone allow day 31 in any month; this call applies month length and
		// leap years.
		if (!isValidDay(y, m, d))
			return false;
		
		// outDate is written only on success, so a failed parse leaves the holder untouched.
		if (outDate != null) {
			outDate.setYear(y);
			outDate.setMonth(m);
			outDate.setDay(d);
		}

		return true;
	}

	// 解析时间字符串(格式:HHMM)是否合法, 可忽略非数字字符
	public static boolean isValidTime(String strTime, boolean bIsHour24) {
		return isValidTime(strTime, bIsHour24, null);
	}

	// 解析时间字符串(格式:HHMM)是否合法, 可忽略非数字字符
	public static boolean isValidTime(String strTime, boolean bIsHour24, DateTimeBean outTime) {
		String str;
		int h, m;

		// Fewer than four characters cannot hold HHmm.
		if (strTime.length() < 2 + 2)
			return false;
		str = strTime;

		// 查找小时
		for (int i=StaticFuncs.findFirstDigit(str); i > 0; i=StaticFuncs.findFirstDigit(str))
			str = str.substring(i);

		if (StaticFuncs.findFirstNoDigit(str) >= 0 && StaticFuncs.findFirstNoDigit(str) < 2)
			return false;

		// In 12-hour mode "00" fails here, because isValidHour then needs 1 to 12.
		if (!DateTimeDialog.isValidHour(str.substring(0, 2), bIsHour24)) {
			return false;
		}
		h = Integer.parseInt(str.substring(0, 2));
		str = str.substring(2);

		// 查找分钟
		for (int i=StaticFuncs.findFirstDigit(str); i > 0; i=StaticFuncs.findFirstDigit(str))
			str = str.substring(i);

		if (str.length() < 2 || (StaticFuncs.findFirstNoDigit(str) >= 0 && StaticFuncs.findFirstNoDigit(str) < 2))
			return false;

		if (!DateTimeDialog.isValidMinue(str.substring(0, 2))) 
			return false;
		m = Integer.parseInt(str.substring(0, 2));

		if (outTime != null) {
			outTime.setHour(h);
			outTime.setMinue(m);
		}

		return true;
	}
	
	// 按对话框类型解析日期时间字符串(yyyyMMdd、MMdd、HHmm或yyyy), 合法时设为初始值
	public boolean setDateTime(String strDateTime, int iDlgType) {
		DateTimeBean dtb = new DateTimeBean();
		boolean rest = false;

		if (iDlgType == DateTimeDialog.YEAR_MONTH_DAY) {
			rest = DateTimeDialog.isValidDate(strDateTime, dtb);
			if (rest) {
				this.mYear = dtb.getYear();
				this.mMonthOfYear = dtb.getMonth();
				this.mDayOfMonth = dtb.getDay();
				
				this.mIsSetYear = true;
				this.mIsSetMonth = true;
				this.mIsSetDay = true;
			}
		} else if (iDlgType == DateTimeDialog.MONTH_DAY) {
			// A fixed year turns MMdd into a full date so that isValidDate can be reused, and only
			// month and day are kept; for example "0315" becomes "20130315", giving month 3 and
			// day 15.
			rest = DateTimeDialog.isValidDate("2013" + strDateTime, dtb);
			if (rest) {
				this.mMonthOfYear = dtb.getMonth();
				this.mDayOfMonth = dtb.getDay();
				
				this.mIsSetMonth = true;
				this.mIsSetDay = true;
			}
		} else if (iDlgType == DateTimeDialog.HOUR24_MIN) {
			rest = DateTimeDialog.isValidTime(strDateTime, true, dtb);
			if (rest) {
				this.mHour = dtb.getHour();
				this.mMinute = dtb.getMinue();
				
				this.mIsSetHour = true;
				this.mIsSetMin = true;
			}
		} else if (iDlgType == DateTimeDialog.HOUR12_MIN) {
			rest = DateTimeDialog.isValidTime(strDateTime, false, dtb);
			if (rest) {
				this.mHour = dtb.getHour();
				this.mMinute = dtb.getMinue();
				
				this.mIsSetHour = true;
				this.mIsSetMin = true;
			}
		} else if (iDlgType == DateTimeDialog.ONLY_YEAR) {
			// Appending "0101" lets a four-digit year pass the date parser; for example "1998"
			// becomes "19980101", and only the year 1998 is kept.
			rest = DateTimeDialog.isValidDate(strDateTime + "0101", dtb);
			if (rest) {
				this.mYear = dtb.getYear();
				this.mIsSetYear = true;
			}
		}

		// On false, every field and flag stays unchanged, as it also does for an unknown type.
		return rest;
	}

	public void setYear(int year) {
		// Out-of-range values are ignored without notice; only years 1001 to 2199 are stored.
		if (year > 1000 && year < 2200) {
			this.mYear = year;
			this.mIsSetYear = true;
		}
	}
	
	public void setMonth(int iMonth) {
		if (iMonth > 0 && iMonth < 13) {
			this.mMonthOfYear = iMonth;
			this.mIsSetMonth = true;
		}
	}
	
	public void setDay(int iDay) {
		if (iDay > 0 && iDay < 32) {
			this.mDayOfMonth = iDay;
			this.mIsSetDay = true;
		}
	}
	
	public void setHour(int iHour24) {
		// Accepts 1 to 24 inclusive; other values are ignored.
		if (iHour24 > 0 && iHour24 < 25) {
			this.mHour = iHour24;
			this.mIsSetHour = true;
		}
	}

	public void setMinite(int iMinite) {
		if (iMinite >= 0 && iMinite < 60) {
			this.mMinute = iMinite;
			this.mIsSetMin = true;
		}
	}
	
	public String getCnDate() {
		return mYear + "年" + mMonthOfYear + "月" + mDayOfMonth + "日";
	}
	
	public String getEnDate() {
		// Zero-pads month and day to two digits, so month 3 and day 5 give "-03-05"; the year is
		// not padded.
		return mYear + "-" + String.format("%02d", mMonthOfYear) + "-" + String.format("%02d", mDayOfMonth);
	}
	
	public String getChTime() {
		return mHour + "时" + mMinute + "分";
	}
	
	public String getEnTime() {
		// Both parts are zero-padded, so hour 9 and minute 5 give "09:05".
		return String.format("%02d", mHour) + ":" + String.format("%02d", mMinute);
	}

	public int getYear() {
		return mYear;
	}

	public int getMonth() {
		return mMonthOfYear;
	}

	public int getDay() {
		return mDayOfMonth;
	}

	public int getHour() {
		return mHour;
	}

	public int getMinute() {
		return mMinute;
	}

	/**
	 * Called after the user confirms a date or time; the argument is this dialog, whose getters
	 * then hold the chosen values.
	 */
	public interface OnSureDateTimeListener {
		void srueDateTime(DateTimeDialog dlg);		
	}
}
