/*
 * Contract for turning org.json values into model objects: a single object becomes a ParseResult
 * and an array becomes an ItemList.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser {

	/**
	 * 功能 : 根据指定的jsonObject解析出具体的数据类型
	 */
	public ParseResult parse(JSONObject jObject) throws JSONException;
	public ItemList parseArray(JSONArray jArray) throws JSONException;
	
}
