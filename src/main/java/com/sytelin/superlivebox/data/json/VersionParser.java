/*
 * Reads an update-check JSON object into VersionInfo: the version name, the update description,
 * the download URL, the version code and the force flag, each copied only if present and non-null.
 * All five are stored as strings, so callers must interpret codeVer and force themselves.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ParseResult;
import com.sytelin.superlivebox.model.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser extends BaseJsonParser{

	@Override
	public ParseResult parse(JSONObject jsonObject) throws JSONException {
		VersionInfo result=new VersionInfo();
		if (!jsonObject.isNull("ver")) {
			result.setVer(jsonObject.getString("ver"));
		}
		if (!jsonObject.isNull("updateDescription")) {
			result.setContent(jsonObject.getString("updateDescription"));
		}
		if (!jsonObject.isNull("downloadUrl")) {
			result.setUrl(jsonObject.getString("downloadUrl"));
		}
		
		if (!jsonObject.isNull("codeVer")) {
			result.setVersionCode(jsonObject.getString("codeVer"));
		}
		if (!jsonObject.isNull("force")) {
			result.setLevel(jsonObject.getString("force"));
		}
		
		return result;
	}

}
