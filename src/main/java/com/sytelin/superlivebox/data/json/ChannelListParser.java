/*
 * Turns the channel response into an ItemList of Category objects, one per entry of the "cate"
 * array, in array order. parseCategories handles the status envelope and parseCategory maps a
 * single entry. As a side effect, any returned "udid" is stored in the shared AppConstants.udid
 * field.
 */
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
		return parseCategories(json);
	}

	public ItemList parseCategories(JSONObject json) throws JSONException {
		ItemList categoryList = null;
		//检测服务器返回状态
		if(!json.isNull("status")) {
			if("_0000".equals(json.getString("status"))) {
				if(!json.isNull("udid")) {
					// The udid is written before the category list is built, so it is kept even if
					// a later entry fails to parse.
					AppConstants.udid = json.getString("udid");
				}
				categoryList = new ItemList();
				if(!json.isNull("cate")) {
					JSONArray categoryArray = json.getJSONArray("cate");
					for(int i=0; i<categoryArray.length(); i++) {
						JSONObject categoryJson = categoryArray.getJSONObject(i);
						Category category = parseCategory(categoryJson);
						categoryList.add(category);
					}
				}
			} else {
				if(!json.isNull("message")) throw new JSONException(json.getString("message"));
			}
		}
		return categoryList;
	}
	
	/**
	 * Keys that are absent or JSON null leave the Category field at its default. "blur" becomes
	 * the icon URL and "focus" the focused icon URL.
	 */
	public Category parseCategory(JSONObject json) throws JSONException {
		Category category = new Category();
		if(!json.isNull("name")) {
			category.setName(json.getString("name"));
		}
		if(!json.isNull("type")) {
			category.setTypeId(json.getInt("type"));
		}
		if(!json.isNull("content")) {
			category.setContent(json.getString("content"));
		}
		if(!json.isNull("blur")) {
			category.setIconUrl(json.getString("blur"));
		}
		if(!json.isNull("focus")) {
			category.setFocusedIconUrl(json.getString("focus"));
		}
		return category;
	}
}
