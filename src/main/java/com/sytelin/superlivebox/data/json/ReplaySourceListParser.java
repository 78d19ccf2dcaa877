/*
 * Reads a replay source response into an ItemList of ReplaySource entries, one per element of the
 * "ReplaySource" array and in its order. Each entry pairs the "Title" text with the "M3u8Url"
 * stream address.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;
import com.sytelin.superlivebox.model.ReplaySource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replay source list JSON parser.
 */

public class ReplaySourceListParser extends BaseJsonParser {

	@Override
	public ParseResult parse(JSONObject json) throws JSONException {
		return parseReplaySources(json);
	}

	public ItemList parseReplaySources(JSONObject json) throws JSONException {
		ItemList replaySourceList = null;
		//检测服务器返回状态
		if(!json.isNull("status")) {
			// Follows the same envelope rule as the other list parsers. Success gives a list,
			// empty if the array is missing. Failure with a message throws it; otherwise null is
			// returned.
			if("_0000".equals(json.getString("status"))) {
				replaySourceList = new ItemList();
				if(!json.isNull("ReplaySource")) {
					JSONArray replaySourceArray = json.getJSONArray("ReplaySource");
					for(int i=0; i<replaySourceArray.length(); i++) {
						JSONObject replaySourceJson = replaySourceArray.getJSONObject(i);
						ReplaySource replaySourceInfo = parseReplaySource(replaySourceJson);
						replaySourceList.add(replaySourceInfo);
					}
				}
			} else {
				if(!json.isNull("message")) throw new JSONException(json.getString("message"));
			}
		}
		return replaySourceList;
	}
	
	/**
	 * Missing or null keys leave the name or URL unset.
	 */
	public ReplaySource parseReplaySource(JSONObject json) throws JSONException {
		ReplaySource replaySource = new ReplaySource();
		if(!json.isNull("Title")) {
			replaySource.setName(json.getString("Title"));
		}
		if(!json.isNull("M3u8Url")) {
			replaySource.setUrl(json.getString("M3u8Url"));
		}
		return replaySource;
	}
}
