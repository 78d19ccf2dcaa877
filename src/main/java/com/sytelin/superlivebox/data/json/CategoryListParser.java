/*
 * Reads a category page response into one CategoryData. On status "_0000" it collects the category
 * names, the total and the page number. It then hands the "data" object's "match" and "tp" arrays
 * to MatchParser and HighlightParser and stores the lists they return.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.CategoryData;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Category list JSON parser.
 */

public class CategoryListParser extends BaseJsonParser {

	@Override
	public ParseResult parse(JSONObject json) throws JSONException {
		CategoryData categoryData = null;
		//检测服务器返回状态
		if(!json.isNull("status")) {
			// A non-success status that carries a "message" throws that message as a
			// JSONException. A non-success status without a message, or a missing status, returns
			// null.
			if("_0000".equals(json.getString("status"))) {
				categoryData = new CategoryData();
				if(!json.isNull("cate")) {
					JSONArray array = json.getJSONArray("cate");
					ArrayList<String> categoryList = new ArrayList<String>();
					for(int i=0; i<array.length(); i++) {
						categoryList.add(array.getString(i));
					}
					categoryData.setCategories(categoryList);
				}
				if(!json.isNull("total")) {
					// The total is read as a string and then parsed, so a non-numeric value throws
					// NumberFormatException, while pageNo goes through getInt.
					categoryData.setTotal(Integer.parseInt(json.getString("total")));
				}
				if(!json.isNull("pageNo")) {
					categoryData.setPageNo(json.getInt("pageNo"));
				}
				if(!json.isNull("data")) {
					JSONObject dataJson = json.getJSONObject("data");
					if(!dataJson.isNull("match")) {
						JSONArray matchArray = dataJson.getJSONArray("match");
						ItemList matchList = new MatchParser().parseArray(matchArray);
						categoryData.setMatches(matchList);
					}
					if(!dataJson.isNull("tp")) {
						JSONArray highlightArray = dataJson.getJSONArray("tp");
						ItemList highlightList = new HighlightParser().parseArray(highlightArray);
						categoryData.setHighlights(highlightList);
					}
				}
			} else {
				if(!json.isNull("message")) throw new JSONException(json.getString("message"));
			}
		}
		return categoryData;
	}
}
