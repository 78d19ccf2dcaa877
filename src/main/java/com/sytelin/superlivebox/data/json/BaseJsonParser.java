/*
 * Gives parsers a default parseArray that always throws JSONException, so only subclasses that
 * override it accept a top-level JSONArray; each subclass supplies parse itself.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ItemList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Skeleton JSON parser.  Provides base functionality for subclasses.
 */

public abstract class BaseJsonParser implements JsonParser {

	@Override
	public ItemList parseArray(JSONArray array) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

}
