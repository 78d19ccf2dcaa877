/*
 * Converts a replay list response into an ItemList of FixtureItem objects, one per "replayList"
 * entry, in the server's order. Besides copying text fields, parseReplay turns the "Time" string
 * into epoch milliseconds. It does this with the date format and calendar held as fields, which
 * are reused for every entry.
 */
package com.sytelin.superlivebox.data.json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import com.sytelin.superlivebox.model.FixtureItem;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replay list JSON parser.
 */

public class ReplayListParser extends BaseJsonParser {
	
	/**
	 * The pattern expects year-month-day followed by 24-hour hours:minutes:seconds, read in the
	 * device's default time zone.
	 */
	private SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private GregorianCalendar calendar = new GregorianCalendar();

	@Override
	public ParseResult parse(JSONObject json) throws JSONException {
		return parseReplays(json);
	}

	public ItemList parseReplays(JSONObject json) throws JSONException {
		ItemList replayList = null;
		//检测服务器返回状态
		if(!json.isNull("status")) {
			if("_0000".equals(json.getString("status"))) {
				replayList = new ItemList();
				if(!json.isNull("replayList")) {
					JSONArray replayArray = json.getJSONArray("replayList");
					for(int i=0; i<replayArray.length(); i++) {
						JSONObject replayJson = replayArray.getJSONObject(i);
						FixtureItem replayInfo = parseReplay(replayJson);
						replayList.add(replayInfo);
					}
				}
			} else {
				// A failed status throws its message. With no message, or no status at all, the
				// method returns null. Success always returns a list, which is empty when
				// "replayList" is absent.
				if(!json.isNull("message")) throw new JSONException(json.getString("message"));
			}
		}
		return replayList;
	}
	
	public FixtureItem parseReplay(JSONObject json) throws JSONException {
		FixtureItem replay = new FixtureItem();
		if(!json.isNull("HomeName")) {
			replay.setHomeName(json.getString("HomeName"));
		}
		if(!json.isNull("AwayName")) {
			replay.setAwayName(json.getString("AwayName"));
		}
		// Goals are kept as strings and never converted to numbers.
		if(!json.isNull("HomeGoals")) {
			replay.setHomeScore(json.getString("HomeGoals"));
		}
		if(!json.isNull("AwayGoals")) {
			replay.setAwayScore(json.getString("AwayGoals"));
		}
		if(!json.isNull("saiShiName")) {
			replay.setSaiShiName(json.getString("saiShiName"));
		}
		if(!json.isNull("Time")) {
			replay.setTime(json.getString("Time"));
			try {
				// If the text does not match the pattern, the exception is only printed. The item
				// keeps its raw time text, but its millisecond value is left unset.
				Date date = dateFormat.parse(replay.getTime());
				calendar.setTime(date);
				replay.setTimeMillis(calendar.getTimeInMillis());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		if(!json.isNull("id")) {
			replay.setId(json.getString("id"));
		}
		if(!json.isNull("MatchInfoID")) {
			replay.setMatchInfoId(json.getString("MatchInfoID"));
		}
		if(!json.isNull("HomeLogo")) {
			replay.setHomeLogo(json.getString("HomeLogo"));
		}
		if(!json.isNull("AwayLogo")) {
			replay.setAwayLogo(json.getString("AwayLogo"));
		}
		if(!json.isNull("leagueName")) {
			replay.setLeague(json.getString("leagueName"));
		}
		if(!json.isNull("matchName")) {
			replay.setMatchName(json.getString("matchName"));
		}
		if(!json.isNull("source")) {
			replay.setSource(json.getString("source"));
		}
		return replay;
	}
}
