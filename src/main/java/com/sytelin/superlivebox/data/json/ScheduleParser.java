/*
 * Turns a status-wrapped JSON response into an ItemList of ProgramEntry schedule items.
 * parseSchedules checks the status, parseItems walks the data array, and parseSchedule copies each
 * present, non-null key. The time is also converted to epoch milliseconds through the shared
 * dateFormat and calendar fields, so one instance must not parse on two threads at once.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;
import com.sytelin.superlivebox.model.ProgramEntry;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleParser extends BaseJsonParser {

	@Override
	public ParseResult parse(JSONObject object) throws JSONException {
		return parseSchedules(object);
	}
	
	/**
	 * Minute precision: input that also carries seconds still parses, because parse ignores text
	 * after the matched prefix, and the seconds are dropped.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private GregorianCalendar calendar = new GregorianCalendar();
	
	public ItemList parseSchedules(JSONObject jObject) throws JSONException{
		ItemList result=new ItemList();
		if (!jObject.isNull("status")) {
			String status=jObject.getString("status");
			// Only the "_0000" status leads to parsing; with no status or a null status, the empty
			// list is returned.
			if ("_0000".equals(status)) {
				if (!jObject.isNull("data")) {
					JSONArray jArray=jObject.getJSONArray("data");
					result=parseItems(jArray);
				}
			}else{
				// A failing status with a message becomes a JSONException, while one with no
				// message quietly yields the empty list.
				if (!jObject.isNull("message")) {
					throw new JSONException(jObject.getString("message"));
				}
			}
		}
		return result;
	}
	
	private ItemList parseItems(JSONArray jArray) throws JSONException{
		ItemList schedules=new ItemList();
		for(int i=0;i<jArray.length();i++){
			// An element of data that is not a JSON object makes this cast throw
			// ClassCastException.
			schedules.add(parseSchedule((JSONObject)jArray.get(i)));
		}
		return schedules;
	}
	
	private ProgramEntry parseSchedule(JSONObject jObj) throws JSONException{
		ProgramEntry result=new ProgramEntry();
		if (!jObj.isNull("id")) {
			result.setId(jObj.getString("id"));
		}
		if (!jObj.isNull("time")) {
			result.setTime(jObj.getString("time"));
			// If the time cannot be parsed, the trace is printed and timeMillis stays unset, while
			// the time string is kept.
			try {
				Date date=dateFormat.parse(result.getTime());
				calendar.setTime(date);
				result.setTimeMillis(calendar.getTimeInMillis());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if (!jObj.isNull("showName")) {
			result.setTitle(jObj.getString("showName"));
		}
		if (!jObj.isNull("type")) {
			// The numeric type key becomes the entry's status, and a non-numeric value throws
			// JSONException.
			result.setStatus(jObj.getInt("type"));
		}
		
		return result;
	}

	
}
