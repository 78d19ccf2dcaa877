/*
 * Maps JSON objects to Highlight models, one at a time through parse or parseHighlight, or in bulk
 * through parseArray. Only keys that are present and non-null are copied, and every value is read
 * as a string.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.Highlight;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HighlightParser extends BaseJsonParser {
	@Override
	public ParseResult parse(JSONObject object) throws JSONException {
		return parseHighlight(object);
	}
	
	public Highlight parseHighlight(JSONObject object) throws JSONException {
		Highlight highlight=new Highlight();
		if (!object.isNull("id")) {
			highlight.setId(object.getString("id"));
		}
		if (!object.isNull("imgUrl")) {
			highlight.setImgUrl(object.getString("imgUrl"));
		}
		if (!object.isNull("matchName")) {
			highlight.setMatchName(object.getString("matchName"));
		}
		if (!object.isNull("title")) {
			highlight.setTitle(object.getString("title"));
		}
		if (!object.isNull("time")) {
			highlight.setTime(object.getString("time"));
		}
		return highlight;
	}
	
	@Override
	public ItemList parseArray(JSONArray array) throws JSONException {
		ItemList itemlist = new ItemList();
		for (int i = 0; i < array.length(); i++) {
			itemlist.add(parseHighlight(array.getJSONObject(i)));
		}
		return itemlist;
	}

}
