package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.app.AppConstants;
import com.sytelin.superlivebox.model.Category;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel list JSON parser.
 */

public class ChannelListParser extends BaseJsonParser {

	@Override
	public ParseResult parse(JSONObject json) throws JSONException {
		return parseChannels(json);
	}

	public ItemList parseChannels(JSONObject json) throws JSONException {
		// Null when status is missing or when it fails without a message. A success without cate
		// gives an empty list.
		ItemList channelList = null;
		//检测服务器返回状态
		if(!json.isNull("status")) {
			if("_0000".equals(json.getString("status"))) {
				if(!json.isNull("udid")) {
					// Side effect: a udid sent by the server overwrites the shared
					// AppConstants.udid.
					AppConstants.udid = json.getString("udid");
				}
				channelList = new ItemList();
				if(!json.isNull("cate")) {
					JSONArray channelArray = json.getJSONArray("cate");
					for(int i=0; i<channelArray.length(); i++) {
						JSONObject channelJson = channelArray.getJSONObject(i);
						Category channelInfo = parseChannel(channelJson);
						channelList.add(channelInfo);
					}
				}
			} else {
				if(!json.isNull("message")) throw new JSONException(json.getString("message"));
			}
		}
		return channelList;
	}
	
	public Category parseChannel(JSONObject json) throws JSONException {
		Category channel = new Category();
		if(!json.isNull("name")) {
			channel.setName(json.getString("name"));
		}
		if(!json.isNull("type")) {
			// type must be numeric or getInt throws JSONException.
			channel.setTypeId(json.getInt("type"));
		}
		if(!json.isNull("content")) {
			channel.setContent(json.getString("content"));
		}
		if(!json.isNull("blur")) {
			channel.setIconUrl(json.getString("blur"));
		}
		if(!json.isNull("focus")) {
			channel.setFocusedIconUrl(json.getString("focus"));
		}
		return channel;
	}
}
