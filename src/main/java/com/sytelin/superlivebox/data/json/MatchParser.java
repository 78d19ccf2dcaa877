/*
 * Builds Channel match records from JSON, one object per call or a whole array in order.
 * parseMatch copies each present, non-null key. It also turns the time string into epoch
 * milliseconds through the dateFormat and calendar fields. Every call on an instance shares those
 * two fields, and neither supports concurrent use, so one instance must not parse on two threads
 * at the same time.
 */
package com.sytelin.superlivebox.data.json;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import com.sytelin.superlivebox.model.Channel;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MatchParser extends BaseJsonParser {
	
	
	
	@Override
	public ParseResult parse(JSONObject object) throws JSONException {
		return parseMatch(object);
	}
	
	/**
	 * Expects a four-digit year, month and day separated by dashes, then a space and hour, minute
	 * and second separated by colons. The formatter uses the device's default time zone.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Only carries the parsed Date through to its millisecond value, which equals that Date's own
	 * getTime().
	 */
	private GregorianCalendar calendar = new GregorianCalendar();
	
	public Channel parseMatch(JSONObject object) throws JSONException {
		Channel match = new Channel();
		if (!object.isNull("id")) {
			match.setMatchId(object.getString("id"));
		}
		
		if (!object.isNull("time")) {
			match.setTime(object.getString("time"));
			
			// On a ParseException the stack trace is printed and timeMillis is left unset, while
			// the raw time string set above is still kept.
			try {
				Date date=dateFormat.parse(match.getTime());
				calendar.setTime(date);
				match.setTimeMillis(calendar.getTimeInMillis());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		if (!object.isNull("saiShiName")) {
			match.setSaiShiName(object.getString("saiShiName"));
		}
		if (!object.isNull("HomeName")) {
			match.setHomeName(object.getString("HomeName"));
		}
		if (!object.isNull("AwayName")) {
			match.setAwayName(object.getString("AwayName"));
		}
		if (!object.isNull("HomeID")) {
			match.setHomeId(object.getString("HomeID"));
		}
		if (!object.isNull("AwayID")) {
			match.setAwayId(object.getString("AwayID"));
		}
		if (!object.isNull("MatchInfoID")) {
			match.setMatchInfoId(object.getString("MatchInfoID"));
		}
		if (!object.isNull("HomeLogo")) {
			match.setHomeLogo(object.getString("HomeLogo"));
		}
		if (!object.isNull("AwayLogo")) {
			match.setAwayLogo(object.getString("AwayLogo"));
		}
		if (!object.isNull("leagueName")) {
			match.setLeague(object.getString("leagueName"));
		}
		if (!object.isNull("matchName")) {
			match.setMatchName(object.getString("matchName"));
		}
		if (!object.isNull("source")) {
			match.setSource(object.getString("source"));
		}
		// isQuiz is read as an int and stored as the live type; a non-numeric value throws
		// JSONException and aborts the whole match.
		if (!object.isNull("isQuiz")) {
			match.setLiveType(object.getInt("isQuiz"));
		}
		if (!object.isNull("BetOrder")) {
			match.setBetOrder(object.getString("BetOrder"));
		}
		if (!object.isNull("LotteryNo")) {
			match.setLotteryNo(object.getString("LotteryNo"));
		}
		if (!object.isNull("MatchState")) {
			match.setMatchState(object.getString("MatchState"));
		}
		if (!object.isNull("HomeGoals")) {
			match.setHomeGoals(object.getString("HomeGoals"));
		}
		if (!object.isNull("AwayGoals")) {
			match.setAwayGoals(object.getString("AwayGoals"));
		}
		return match;
	}

	
	@Override
	public ItemList parseArray(JSONArray array) throws JSONException {
		ItemList itemlist = new ItemList();
		for (int i = 0; i < array.length(); i++) {
			itemlist.add(parseMatch(array.getJSONObject(i)));
		}
		return itemlist;
	}

	

}
