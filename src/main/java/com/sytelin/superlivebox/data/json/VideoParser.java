/*
 * Maps video JSON objects to ChannelItem models, singly through parse or parseVideo, or as a list
 * through parseArray, which VideoPageParser uses for a page's videoList. Each present, non-null
 * key is copied as a string: title becomes the name and imgUrl the cover URL.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ChannelItem;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoParser extends BaseJsonParser {
	@Override
	public ParseResult parse(JSONObject object) throws JSONException {
		return parseVideo(object);
	}
	
	public ChannelItem parseVideo(JSONObject object) throws JSONException {
		ChannelItem video=new ChannelItem();
		if (!object.isNull("id")) {
			video.setId(object.getString("id"));
		}
		if (!object.isNull("time")) {
			video.setTime(object.getString("time"));
		}
		if (!object.isNull("title")) {
			video.setName(object.getString("title"));
		}
		if (!object.isNull("imgUrl")) {
			video.setCoverUrl(object.getString("imgUrl"));
		}
		if (!object.isNull("url")) {
			video.setUrl(object.getString("url"));
		}
		if (!object.isNull("M3u8Url")) {
			video.setM3u8Url(object.getString("M3u8Url"));
		}
		if (!object.isNull("SourceFrom")) {
			video.setSourceFrom(object.getString("SourceFrom"));
		}
		return video;
	}
	
	@Override
	public ItemList parseArray(JSONArray array) throws JSONException {
		ItemList itemlist = new ItemList();
		for (int i = 0; i < array.length(); i++) {
			itemlist.add(parseVideo(array.getJSONObject(i)));
		}
		return itemlist;
	}

}
