package com.pelletia.workflow.api.client.webservice.cxf.entity;

import com.pelletia.workflow.api.calendar.WorkingTimeSpan;

import javax.xml.bind.annotation.XmlType;

/**
 * The XML type name is the interface's name, so the entity appears on the wire as WorkingTimeSpan.
 */
@XmlType(name="WorkingTimeSpan")
public class WorkingTimeSpanEntity implements WorkingTimeSpan {
	private long totalWorkingTimeOfDay;
	private int days;
	private int hours;
	private int minutes;
	private int seconds;
	private int millinSeconds;
	private long totalTimesInMillin;
	
	public WorkingTimeSpanEntity(){
		
	}
	
	public WorkingTimeSpanEntity(long totalWorkingTimeOfDay, int days,
			int hours, int minutes, int seconds, int millinSeconds,
			long totalTimesInMillin) {
		super();
		this.totalWorkingTimeOfDay = totalWorkingTimeOfDay;
		this.days = days;
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.millinSeconds = millinSeconds;
		this.totalTimesInMillin = totalTimesInMillin;
	}


	public long getTotalTimesInMillin() {
		return totalTimesInMillin;
	}

	/**
	 * Stores the total and, when the working time of a day is known, splits it
	 * into working days, hours, minutes, seconds and milliseconds.
	 */
	public void setTotalTimesInMillin(long totalTimesInMillin) {
		this.totalTimesInMillin = totalTimesInMillin;
		// The total is split only when the length of a working day is positive, which avoids
		// dividing by zero. Otherwise the parts keep their earlier values. Set the day length
		// before the total, or no split happens. For example, a day of 28,800,000 ms and a total
		// of 32,461,001 give 1 day, 1 hour, 1 minute, 1 second and 1 ms.
		if(this.totalWorkingTimeOfDay > 0){
			// Days count whole working days of totalWorkingTimeOfDay, not 24-hour days. Hours and
			// the smaller units are then taken from what remains.
			this.days = (int)(totalTimesInMillin / totalWorkingTimeOfDay);
			totalTimesInMillin = totalTimesInMillin - (totalWorkingTimeOfDay * this.days);
			this.hours = (int)(totalTimesInMillin / (3600000));
			totalTimesInMillin = totalTimesInMillin - (3600000 * this.hours);
			this.minutes = (int)(totalTimesInMillin / (60000));
			totalTimesInMillin = totalTimesInMillin - (60000 * this.minutes);
			this.seconds = (int)(totalTimesInMillin / (1000));
			totalTimesInMillin = totalTimesInMillin - (1000 * this.seconds);
			this.millinSeconds = (int)totalTimesInMillin;
		}
	}
	public int getDays() {
		return days;
	}

	public long getDayTotalWorkingTime() {
		return totalWorkingTimeOfDay;
	}

	public int getHours() {
		return hours;
	}

	public int getMillinSeconds() {
		return millinSeconds;
	}

	public int getMinutes() {
		return minutes;
	}

	public int getSeconds() {
		return seconds;
	}

	/**
	 * @param totalWorkingTimeOfDay the totalWorkingTimeOfDay to set
	 */
	public void setTotalWorkingTimeOfDay(long totalWorkingTimeOfDay) {
		this.totalWorkingTimeOfDay = totalWorkingTimeOfDay;
	}

	/**
	 * @param days the days to set
	 */
	public void setDays(int days) {
		this.days = days;
	}

	/**
	 * @param hours the hours to set
	 */
	public void setHours(int hours) {
		this.hours = hours;
	}

	/**
	 * @param minutes the minutes to set
	 */
	public void setMinutes(int minutes) {
		this.minutes = minutes;
	}

	/**
	 * @param seconds the seconds to set
	 */
	public void setSeconds(int seconds) {
		this.seconds = seconds;
	}

	/**
	 * @param millinSeconds the millinSeconds to set
	 */
	public void setMillinSeconds(int millinSeconds) {
		this.millinSeconds = millinSeconds;
	}

	@Override
	public String toString(){
		// The text has the form "days hours:minutes:seconds:millis" with no zero padding, for
		// example "1 1:1:1:1".
		return new StringBuilder(String.valueOf(days)).append(" ").append(hours).append(":").append(minutes).
		append(":").append(seconds).append(":").append(millinSeconds).toString(); 
	}
}
