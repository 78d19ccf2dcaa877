/*
 * Turns a raw API response string into a ParseResult by handing arrays to parser.parseArray and
 * objects to parser.parse. Empty bodies, server error objects and malformed JSON become
 * ApiException.
 */
package com.sytelin.superlivebox.response;

import android.text.TextUtils;

import com.sytelin.superlivebox.data.json.JsonParser;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.model.ParseResult;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ResponseParser {

    public static ParseResult parse(JsonParser parser, String response) throws ApiException {
        try {
            // 检查空数据
            if (TextUtils.isEmpty(response) || response.equals("null")
                    || response.equals("[]")) {
                throw new ApiException("暂无数据！");
            }

            ParseResult parseResult;

            // nextValue reads only the first value, so this only picks the branch; the text is
            // parsed again in full below.
            Object json = new JSONTokener(response).nextValue();
            if (json instanceof JSONArray) {
                parseResult = parser.parseArray(new JSONArray(response));

            } else if (json instanceof JSONObject && !((JSONObject) json).has("error")) {
                parseResult = parser.parse(new JSONObject(response));

            } else {
                // 解析出子对象
                JSONObject envelope = new JSONObject(response);
                Iterator<String> iterator = envelope.keys();
                if (!iterator.hasNext()) {
                    throw new ApiException("错误解析响应，没有一个子键的对象。");
                }

                String key = iterator.next();
                // Only the first key the iterator yields is checked; if it is another key, the
                // whole object is parsed normally.
                if (key.equals("error")) { // 可识别的服务器异常
                    throw new ApiException(envelope.getString(key));
                } else {
                    parseResult = parser.parse(envelope);
                }
            }

            return parseResult;

        } catch (JSONException e) {
            throw new ApiException(e.getMessage());
        }
    }

}
