/*
 * Stores a working-time span and splits its millisecond total into working days of a configurable
 * length plus remaining hours, minutes, seconds and milliseconds. The split is computed only
 * inside setTotalTimesInMillin, and both constructors route through it, so the getters just return
 * cached parts. The day length must be in place before that split, which is why the two-argument
 * constructor assigns it first.
 */
package com.pelletia.workflow.api.calendar;

import com.pelletia.workflow.logging.Logger;
import com.pelletia.workflow.util.resource.ResourceManager;

import java.io.Serializable;

public class WorkingTimeSpanEntity implements WorkingTimeSpan, Serializable {

	private static final long serialVersionUID = 521163317751876492L;

	private static Logger logger = Logger.getLogger("com.pelletia.workflow.api.calendar.WorkingTimeSpanEntity");

    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private int millinSeconds;
    
    /**
     * Keeps the total exactly as passed in, while the component fields hold its split.
     */
    private long totalTimesInMillin;
    // defaults to a full 24-hour day in milliseconds
    private long totalWorkingTimeOfDay = 86400000L;
    
    public WorkingTimeSpanEntity(long totalTimesInMillin) {
		setTotalTimesInMillin(totalTimesInMillin);
    }
    
    public WorkingTimeSpanEntity(long totalTimesInMillin, long totalWorkingTimeOfDay) {
        this.totalWorkingTimeOfDay = totalWorkingTimeOfDay;
        setTotalTimesInMillin(totalTimesInMillin);
    }
    
    public long getTotalTimesInMillin() {
		return totalTimesInMillin;
	}

	public void setTotalTimesInMillin(long totalTimesInMillin) {
		this.totalTimesInMillin = totalTimesInMillin;
		// A non-positive day length is only logged; the split below still runs with it.
		if (totalWorkingTimeOfDay <= 0) {
			logger.error(ResourceManager.getLocaleString("WorkingTimeSpanEntity.InvalidOfTotalWorkingTimeOfDay")
					+ totalWorkingTimeOfDay);
		}
		// Example with an 8-hour day (28800000 ms) and a total of 30600000 ms: days = 1, leaving
		// 1800000 ms, which gives 0 hours, 30 minutes, 0 seconds and 0 milliseconds. Java division
		// truncates toward zero, so a negative total yields parts that are negative or zero.
		this.days = (int) (totalTimesInMillin / this.totalWorkingTimeOfDay);
		// The parameter is reused as the running remainder, while the field keeps the original
		// total.
		totalTimesInMillin -= this.totalWorkingTimeOfDay * this.days;
		this.hours = (int) (totalTimesInMillin / 3600000L);
		totalTimesInMillin -= (long) (3600000 * this.hours);
		this.minutes = (int) (totalTimesInMillin / 60000L);
		totalTimesInMillin -= (long) (60000 * this.minutes);
		this.seconds = (int) (totalTimesInMillin / 1000L);
		totalTimesInMillin -= (long) (1000 * this.seconds);
		this.millinSeconds = (int) totalTimesInMillin;
	}

	@Override
    public int getDays() {
        return this.days;
    }

    @Override
    public long getDayTotalWorkingTime() {
        return this.totalWorkingTimeOfDay;
    }

    @Override
    public int getHours() {
        return this.hours;
    }

    @Override
    public int getMillinSeconds() {
        return this.millinSeconds;
    }

    @Override
    public int getMinutes() {
        return this.minutes;
    }

    @Override
    public int getSeconds() {
        return this.seconds;
    }

    @Override
    public String toString() {
        // Parts are joined without zero padding, so the example above prints as "1 0:30:0:0".
        return this.days + " " + this.hours + ":" + this.minutes + ":" + this.seconds + ":" + this.millinSeconds;
    }

}
