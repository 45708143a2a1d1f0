package com.ralnono.edoceo.agents.config;

import com.ralnono.edoceo.utils.StringUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeSet;

/**
 * Runs an agent on some days of the week (numbered as Calendar.SUNDAY 1 to SATURDAY 7) at one
 * time of day, written HH:mm. With no days it never runs; a new pattern has none, at 00:00.
 */
public class WeekdayConfigPattern implements AgentConfigPattern {

	private int _hour = 0;
	private int _minute = 0;
	private Set _days = new TreeSet();

	public String getActivationTime() {
		return (_hour < 10 ? "0" : "") + _hour + (_minute < 10 ? ":0" : ":") + _minute;
	}

	/**
	 * @param time	H:mm or HH:mm, from 0:00 to 23:59
	 */
	public void setActivationTime(String time) throws AgentConfigException {
		if (time == null || !time.trim().matches("([01]?[0-9]|2[0-3]):[0-5][0-9]")) {
			throw new AgentConfigException("bad activation time: " + time);
		}
		int colon = time.indexOf(':');
		_hour = Integer.parseInt(time.substring(0, colon).trim());
		_minute = Integer.parseInt(time.substring(colon + 1).trim());
	}

	public Set getWeekDays() {
		return Collections.unmodifiableSet(_days);
	}

	/**
	 * @param days	Integers from 1 to 7
	 */
	public void setWeekDays(Set days) throws AgentConfigException {
		for (Iterator i = days.iterator(); i.hasNext();) {
			int day = ((Integer) i.next()).intValue();
			if (day < Calendar.SUNDAY || day > Calendar.SATURDAY) {
				throw new AgentConfigException("bad week day: " + day);
			}
		}
		_days = new TreeSet(days);
	}

	public Date getNextTime(Date after) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(after);
		cal.set(Calendar.HOUR_OF_DAY, _hour);
		cal.set(Calendar.MINUTE, _minute);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		// today and the next seven days, so that today's weekday later in the day is also seen
		for (int i = 0; i < 8; i++) {
			if (_days.contains(Integer.valueOf(cal.get(Calendar.DAY_OF_WEEK))) && cal.getTime().after(after)) {
				return cal.getTime();
			}
			cal.add(Calendar.DATE, 1);
		}
		return null;
	}

	public void load(Properties props) throws AgentConfigException {
		setActivationTime(props.getProperty("weekday.time", "00:00"));
		Set days = new TreeSet();
		StringTokenizer st = new StringTokenizer(props.getProperty("weekday.days", ""), ",");
		while (st.hasMoreTokens()) {
			days.add(Integer.valueOf(StringUtils.parseInt(st.nextToken())));
		}
		setWeekDays(days);
	}

	public void store(Properties props) {
		StringBuffer days = new StringBuffer();
		for (Iterator i = _days.iterator(); i.hasNext();) {
			days.append(days.length() > 0 ? "," : "").append(i.next());
		}
		props.setProperty("weekday.time", getActivationTime());
		props.setProperty("weekday.days", days.toString());
	}
}
