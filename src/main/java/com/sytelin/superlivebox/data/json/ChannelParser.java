/*
 * Turns a status-wrapped JSON response into an ItemList of Channel2 objects. parse hands the
 * object to parseChannels, which checks the status. parseItems then walks the data array, and
 * parseChannel copies each present, non-null key onto a fresh Channel2. A key that is absent or
 * null leaves the matching Channel2 field untouched.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.Channel2;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelParser extends BaseJsonParser {

	@Override
	public ParseResult parse(JSONObject object) throws JSONException {
		return parseChannels(object);
	}
	
	public ItemList parseChannels(JSONObject jObject) throws JSONException{
		ItemList result=new ItemList();
		// With no status key, or a null status, the empty list created above is returned instead
		// of an error.
		if (!jObject.isNull("status")) {
			String status=jObject.getString("status");
			if ("_0000".equals(status)) {
				if (!jObject.isNull("data")) {
					JSONArray jArray=jObject.getJSONArray("data");
					result=parseItems(jArray);
				}
			}else{
				if (!jObject.isNull("message")) {
					throw new JSONException(jObject.getString("message"));
				}
			}
		}
		return result;
	}
	
	private ItemList parseItems(JSONArray jArray) throws JSONException{
		ItemList channels=new ItemList();
		for(int i=0;i<jArray.length();i++){
			// The cast throws ClassCastException, not JSONException, if an element of data is not
			// a JSON object.
			channels.add(parseChannel((JSONObject)jArray.get(i)));
		}
		return channels;
	}
	
	private Channel2 parseChannel(JSONObject jObj) throws JSONException{
		Channel2 result=new Channel2();
		if (!jObj.isNull("mediaName")) {
			result.setName(jObj.getString("mediaName"));
		}
		
		if (!jObj.isNull("showName")) {
			result.setShowName(jObj.getString("showName"));
		}
		if (!jObj.isNull("bianhao")) {
			// getInt throws JSONException when bianhao is not numeric, which aborts the whole
			// list, not just this channel.
			result.setId(jObj.getInt("bianhao"));
		}
		if (!jObj.isNull("time")) {
			result.setTime(jObj.getString("time"));
		}
		if (!jObj.isNull("logoUrl")) {
			result.setLogoUrl(jObj.getString("logoUrl"));
		}
		
		if (!jObj.isNull("Url")) {
			result.setUrl(jObj.getString("Url"));
		}
		
		if (!jObj.isNull("PatUrl")) {
			result.setSource(jObj.getString("PatUrl"));
		}
		if (!jObj.isNull("urlType")) {
			result.setPlayType(jObj.getString("urlType"));
		}
		if (!jObj.isNull("Pattern")) {
			result.setMatchParam(jObj.getString("Pattern"));
		}
		if (!jObj.isNull("isPlay")) {
			result.setPlayStatus(jObj.getInt("isPlay"));
		}
		
		return result;
	}

	
}
