package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ParseResult;
import com.sytelin.superlivebox.model.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionParser extends BaseJsonParser{

	@Override
	public ParseResult parse(JSONObject jsonObject) throws JSONException {
		VersionInfo paresResult=new VersionInfo();
		if (!jsonObject.isNull("ver")) {
			paresResult.setVer(jsonObject.getString("ver"));
		}
		if (!jsonObject.isNull("updateDescription")) {
			paresResult.setContent(jsonObject.getString("updateDescription"));
		}
		if (!jsonObject.isNull("downloadUrl")) {
			paresResult.setUrl(jsonObject.getString("downloadUrl"));
		}
		
		if (!jsonObject.isNull("codeVer")) {
			paresResult.setVersionCode(jsonObject.getString("codeVer"));
		}
		if (!jsonObject.isNull("force")) {
			paresResult.setLevel(jsonObject.getString("force"));
		}
		
		return paresResult;
	}

}
