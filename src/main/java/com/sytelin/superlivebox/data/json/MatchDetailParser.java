/*
 * Builds one MatchInfo from a match detail response. parse checks the status and copies the
 * "data.match" fields. It then walks "data.tags" through parseTags, parseTag, parseMediaSources
 * and parseMediaSource, producing a list of MatchGroup objects that each hold a list of
 * MediaSource objects. Every level skips keys that are absent or JSON null.
 */
package com.sytelin.superlivebox.data.json;

import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.MatchGroup;
import com.sytelin.superlivebox.model.MatchInfo;
import com.sytelin.superlivebox.model.MediaSource;
import com.sytelin.superlivebox.model.ParseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Match detail JSON parser.
 */

public class MatchDetailParser extends BaseJsonParser {

	@Override
	public ParseResult parse(JSONObject json) throws JSONException {
		MatchInfo matchInfo = null;
		//检测服务器返回状态
		if(!json.isNull("status") && "_0000".equals(json.getString("status"))) {
			// MatchInfo is created as soon as the status passes, so a success response without
			// "data" returns an empty MatchInfo rather than null.
			matchInfo = new MatchInfo();
			if(!json.isNull("data")) {
				JSONObject dataJson = json.getJSONObject("data");
				if(!dataJson.isNull("match")) {
					JSONObject matchJson = dataJson.getJSONObject("match");
					// Every match field, the ids included, is read as a string.
					if(!matchJson.isNull("HomeName")) matchInfo.setHomeName(matchJson.getString("HomeName"));
					if(!matchJson.isNull("AwayName")) matchInfo.setAwayName(matchJson.getString("AwayName"));
					if(!matchJson.isNull("HomeID")) matchInfo.setHomeId(matchJson.getString("HomeID"));
					if(!matchJson.isNull("AwayID")) matchInfo.setAwayId(matchJson.getString("AwayID"));
					if(!matchJson.isNull("time")) matchInfo.setTime(matchJson.getString("time"));
					if(!matchJson.isNull("saiShiName")) matchInfo.setSaiShiName(matchJson.getString("saiShiName"));
					if(!matchJson.isNull("MatchInfoID")) matchInfo.setMatchInfoId(matchJson.getString("MatchInfoID"));
					if(!matchJson.isNull("LeagueID")) matchInfo.setLeagueId(matchJson.getString("LeagueID"));
					if(!matchJson.isNull("HomeLeagueID")) matchInfo.setHomeLeagueId(matchJson.getString("HomeLeagueID"));
					if(!matchJson.isNull("AwayLeagueID")) matchInfo.setAwayLeagueId(matchJson.getString("AwayLeagueID"));
					if(!matchJson.isNull("matchName")) matchInfo.setMatchName(matchJson.getString("matchName"));
					if(!matchJson.isNull("HomeLogo")) matchInfo.setHomeLogo(matchJson.getString("HomeLogo"));
					if(!matchJson.isNull("AwayLogo")) matchInfo.setAwayLogo(matchJson.getString("AwayLogo"));
				}
				if(!dataJson.isNull("tags")) {
					//判断tag json节点下是否为空
					JSONArray tagsArray = dataJson.getJSONArray("tags");
					matchInfo.setGroups(parseTags(tagsArray));
				}
			}
		}
		return matchInfo;
	}
	
	/**
	 * Keeps array order, and an empty array gives an empty ItemList. A non-object element makes
	 * getJSONObject throw, which aborts the whole parse.
	 */
	public ItemList parseTags(JSONArray tagsArray) throws JSONException {
		ItemList tagList = new ItemList();
		for(int i=0; i<tagsArray.length(); i++) {
			JSONObject tagJson = tagsArray.getJSONObject(i);
			tagList.add(parseTag(tagJson));
		}
		return tagList;
	}
	
	public MatchGroup parseTag(JSONObject tagJson) throws JSONException {
		MatchGroup matchGroup = new MatchGroup();
		if(!tagJson.isNull("tag")) {
			matchGroup.setTag(tagJson.getString("tag"));
		}
		if(!tagJson.isNull("url")) {
			matchGroup.setUrl(tagJson.getString("url"));
		}
		// Without a "content" key the group's sources are left unset rather than set to an empty
		// list.
		if(!tagJson.isNull("content")) {
			JSONArray contentArray = tagJson.getJSONArray("content");
			ItemList mediaSourceList = parseMediaSources(contentArray);
			matchGroup.setSources(mediaSourceList);
		}
		return matchGroup;
	}
	
	public ItemList parseMediaSources(JSONArray contentArray) throws JSONException {
		ItemList mediaSourceList = new ItemList();
		for(int i=0; i<contentArray.length(); i++) {
			JSONObject mediaSourceJson = contentArray.getJSONObject(i);
			mediaSourceList.add(parseMediaSource(mediaSourceJson));
		}
		return mediaSourceList;
	}
	
	/**
	 * Key names differ from field names: "Url" is the link, "PatUrl" the title, "Pattern" the
	 * format and "urlType" the type. "isPlay" must be a number or numeric string, or getInt
	 * throws.
	 */
	public MediaSource parseMediaSource(JSONObject mediaSourceJson) throws JSONException {
		MediaSource mediaSource = new MediaSource();
		if(!mediaSourceJson.isNull("Url")) {
			mediaSource.setLink(mediaSourceJson.getString("Url"));
		}
		if(!mediaSourceJson.isNull("MediaName")) {
			mediaSource.setName(mediaSourceJson.getString("MediaName"));
		}
		if(!mediaSourceJson.isNull("PatUrl")) {
			mediaSource.setTitle(mediaSourceJson.getString("PatUrl"));
		}
		if(!mediaSourceJson.isNull("Pattern")) {
			mediaSource.setFormat(mediaSourceJson.getString("Pattern"));
		}
		if(!mediaSourceJson.isNull("urlType")) {
			mediaSource.setType(mediaSourceJson.getString("urlType"));
		}
		if(!mediaSourceJson.isNull("isPlay")) {
			mediaSource.setIsPlay(mediaSourceJson.getInt("isPlay"));
		}
		return mediaSource;
	}
}
