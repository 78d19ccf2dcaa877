/*
 * Builds and sends the signed requests for matches, replays, TV channels, videos and version
 * checks. Each data method puts its values in a map, signs them with signParams, and builds a GET
 * on a path under AppConstants.host carrying version and sign. It then hands the request and a
 * matching JSON parser to the shared HttpService and casts the parsed result. reportSourceProblem
 * posts unsigned form fields with no parser, and fetchText bypasses the requester with a client of
 * its own.
 */
package com.sytelin.superlivebox.app;

import com.sytelin.superlivebox.data.json.CategoryListParser;
import com.sytelin.superlivebox.data.json.ChannelListParser;
import com.sytelin.superlivebox.data.json.ChannelParser;
import com.sytelin.superlivebox.data.json.MatchDetailParser;
import com.sytelin.superlivebox.data.json.ReplayListParser;
import com.sytelin.superlivebox.data.json.ReplaySourceListParser;
import com.sytelin.superlivebox.data.json.ScheduleParser;
import com.sytelin.superlivebox.data.json.VersionParser;
import com.sytelin.superlivebox.data.json.VideoPageParser;
import com.sytelin.superlivebox.http.BaseHttpService;
import com.sytelin.superlivebox.http.DefaultHttpService;
import com.sytelin.superlivebox.http.HttpService;
import com.sytelin.superlivebox.model.CategoryData;
import com.sytelin.superlivebox.model.ChannelPage;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.MatchInfo;
import com.sytelin.superlivebox.model.VersionInfo;
import com.sytelin.superlivebox.response.Md5Util;
import com.sytelin.superlivebox.response.RegexUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class ApiClient{
    /**
     * Shared with the requester built in the constructor; fetchText does not go through it.
     */
    private final DefaultHttpClient httpClient = BaseHttpService.createClient();
    private String version = "1";
    private HttpService requester;

    public ApiClient(String clientId, boolean debug) {
        // The requester wraps the shared client and clientId and builds and runs every request
        // except fetchText's.
        this.requester = new DefaultHttpService(httpClient, clientId);
    }

    // 按键名排序后拼接参数值, 加上前后缀计算签名
    public String signParams(HashMap<String,String> params){
        ArrayList<String> keys=new ArrayList<String>();
        for(String key:params.keySet()){
            keys.add(key);
        }
        // Only values enter the hashed string, with no keys or separators, so
        // {"udid":"abc","phone":"1"} sorts to phone, udid and hashes prefix+"1abc"+suffix. Keys
        // sort in case-sensitive String order, and a null value appends the text "null".
        Collections.sort(keys);
        StringBuffer sb=new StringBuffer();
        sb.append(AppConstants.signPrefix);
        for(String key:keys){
            sb.append(params.get(key));
        }
        sb.append(AppConstants.signSuffix);
        return Md5Util.md5(sb.toString());
    }

    /**
     * Sends the four report fields plus fixed phone "android" and version, with no signature, and
     * returns nothing to the caller.
     */
    public void reportSourceProblem(String mediaName,String url,String patUrl,String sourceFrom){
        String urlStr= AppConstants.host+"/I/v1.php/SuperLive/SourceProblem.php";
        HttpPost request = requester.buildPost(urlStr, new BasicNameValuePair("MediaName",mediaName),
                new BasicNameValuePair("url",url),new BasicNameValuePair("PatUrl",patUrl), new BasicNameValuePair("SourceFrom",sourceFrom),
                new BasicNameValuePair("phone", "android"), new BasicNameValuePair("version", version));
        requester.execute(request,null);
    }

    public String fetchText(String url,String pattern) throws IOException {
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParams=client.getParams();
        // The timeouts are 5000 ms to connect and 10000 ms waiting for data. A fresh client is
        // made on each call, so the shared client's settings do not apply.
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpGet httpGet=new HttpGet(url);
        httpGet.setParams(httpParams);
        HttpResponse response = client.execute(httpGet);
        StatusLine status =response.getStatusLine();

        // Any status other than 200 yields null rather than an exception. On 200 the body is read
        // as a string and RegexUtils.extract returns the part matching pattern.
        if(status.getStatusCode() == 200) {
            HttpEntity entity = response.getEntity();
            return RegexUtils.extract(EntityUtils.toString(entity), pattern);
        }
        return null;
    }

    public VersionInfo getVersionInfo(String channel,String codeVer,String softname,String ver){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("channel",channel);
        params.put("codeVer",codeVer);
        params.put("softname",softname);
        params.put("ver",ver);
        params.put("version",version);
        // All five values, version included, are signed, and the same values go out as query
        // parameters next to sign.
        String sign=signParams(params);
        HttpGet request = requester.buildGet(AppConstants.versionUrl,new BasicNameValuePair("channel",channel),
                new BasicNameValuePair("codeVer",codeVer),new BasicNameValuePair("softname",softname),
                new BasicNameValuePair("ver",ver), new BasicNameValuePair("sign", sign),
                new BasicNameValuePair("version", version));
        return (VersionInfo) requester.execute(request, new VersionParser());
    }

    public ItemList getCategories(){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("phone","1");
        params.put("udid",AppConstants.udid);
        // Signs phone "1" and the udid, which travel in the path rather than the query; version is
        // sent but not signed here. If AppConstants.udid is unset, both path and signature contain
        // "null".
        String sign=signParams(params);
        String url = AppConstants.host+"/I/v1.php/SuperLive/ReturnCate/1/"+AppConstants.udid+".json";
        HttpGet request = requester.buildGet(url,new BasicNameValuePair("version", version), new BasicNameValuePair("sign", sign));
        return (ItemList) requester.execute(request, new ChannelListParser());
    }

    public CategoryData getMatchList(String date, int category){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("curDate",date);
        params.put("type",String.valueOf(category));
        params.put("phone","2");
        String sign=signParams(params);
        // The path repeats the signed values: category 5 and date d give /MatchList/5/2/d.json,
        // where 2 is the signed phone value.
        String url = AppConstants.host+"/I/v1.php/SuperLive/MatchList/"+category+"/2/"+date+".json";
        HttpGet request = requester.buildGet(url,new BasicNameValuePair("version", version), new BasicNameValuePair("sign", sign));
        return (CategoryData) requester.execute(request, new CategoryListParser());
    }

    public MatchInfo getOneMatch(String id, int isQuiz){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("id",id);
        params.put("phone","2");
        params.put("isQuiz",String.valueOf(isQuiz));
        String sign=signParams(params);
        // Path order is id, phone 2, then isQuiz, so id "x" with isQuiz 1 gives
        // /OneMatch/x/2/1.json.
        String url = AppConstants.host+"/I/v1.php/SuperLive/OneMatch/"+id+"/2/"+isQuiz+".json";
        HttpGet request = requester.buildGet(url,new BasicNameValuePair("version", version), new BasicNameValuePair("sign", sign));
        return (MatchInfo) requester.execute(request, new MatchDetailParser());
    }

    public ItemList getReplayList(String date, int category) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("curDate",date);
        params.put("type",String.valueOf(category));
        params.put("phone","2");
        String sign=signParams(params);
        // Uses the same signing and path shape as getMatchList, but under ReplayList and parsed
        // into an ItemList.
        String url = AppConstants.host+"/I/v1.php/SuperLive/ReplayList/"+category+"/2/"+date+".json";
        HttpGet request = requester.buildGet(url,new BasicNameValuePair("version", version), new BasicNameValuePair("sign", sign));
        return (ItemList) requester.execute(request, new ReplayListParser());
    }

    public ItemList getOneMatchReplay(String id) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("id",id);
        // Only the id is signed; no phone value appears in either signature or path.
        String sign=signParams(params);
        String url = AppConstants.host+"/I/v1.php/SuperLive/OneMatchReplay/"+id+".json";
        HttpGet request = requester.buildGet(url,new BasicNameValuePair("version", version), new BasicNameValuePair("sign", sign));
        return (ItemList) requester.execute(request, new ReplaySourceListParser());
    }

    public ItemList getTvList(){
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("phone","1");
        String sign=signParams(params);
        // Signs only phone "1", which also forms the path segment.
        String url = AppConstants.host+"/I/v1.php/SuperLive/TVList/1.json";
        HttpGet request = requester.buildGet(url,new BasicNameValuePair("version", version), new BasicNameValuePair("sign", sign));
        return (ItemList) requester.execute(request, new ChannelParser());
    }

    public ItemList getTvChannel(int channelId) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("phone","1");
        // The channel number is signed under the key "bianhao" and appended as the last path
        // segment, so channel 7 gives /TVList/1/7.json.
        params.put("bianhao",String.valueOf(channelId));
        String sign=signParams(params);
        String url = AppConstants.host+"/I/v1.php/SuperLive/TVList/1/"+channelId+".json";
        HttpGet request = requester.buildGet(url,new BasicNameValuePair("version", version), new BasicNameValuePair("sign", sign));
        return (ItemList) requester.execute(request, new ScheduleParser());
    }

    public ChannelPage getVideoList(int page, int category) {
        HashMap<String,String> params = new HashMap<String, String>();
        params.put("type",String.valueOf(category));
        params.put("pageNo", String.valueOf(page));
        params.put("phone","2");
        String sign=signParams(params);
        // The page number goes into both signature and path: page 3 of category 5 requests
        // /VideoList/5/2/3.json and yields one ChannelPage.
        String url = AppConstants.host+"/I/v1.php/SuperLive/VideoList/"+category+"/2/"+page+".json";
        HttpGet request = requester.buildGet(url,new BasicNameValuePair("version", version), new BasicNameValuePair("sign", sign));
        return (ChannelPage) requester.execute(request, new VideoPageParser());
    }
}
