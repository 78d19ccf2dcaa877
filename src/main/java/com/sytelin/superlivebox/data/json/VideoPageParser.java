/*
 * Parses one page of a video listing into a ChannelPage that holds the page number and the items
 * of videoList, which VideoParser.parseArray converts.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ChannelPage;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoPageParser extends BaseJsonParser{

	@Override
	public ParseResult parse(JSONObject jObject) throws JSONException {
		// Stays null unless the status is "_0000", so a missing status, or a failing status
		// without a message, returns null instead of an empty page.
		ChannelPage result=null;
		if (!jObject.isNull("status")) {
			String status=jObject.getString("status");
			if ("_0000".equals(status)) {
				result=new ChannelPage();
				if (!jObject.isNull("pageNo")) {
					result.setPageNo(jObject.getString("pageNo"));
				}
				if (!jObject.isNull("videoList")) {
					JSONArray jArray=jObject.getJSONArray("videoList");
					// A fresh VideoParser is built for each page, and any non-object element in
					// videoList throws from inside it.
					ItemList data=new VideoParser().parseArray(jArray);
					result.setVideoList(data);
				}
			}else{
				if (!jObject.isNull("message")) {
					throw new JSONException(jObject.getString("message"));
				}
			}
		}
		return result;
	}

}
