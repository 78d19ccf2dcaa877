/*
 * Gives the app's network calls one public entry point. Each method passes its arguments unchanged
 * to the wrapped ApiClient and returns that result. The static createClient lets callers build the
 * package-private ApiClient, as in new ApiFacade(ApiFacade.createClient(id, false)).
 */
package com.sytelin.superlivebox.app;

import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.model.CategoryData;
import com.sytelin.superlivebox.model.ChannelPage;
import com.sytelin.superlivebox.model.ItemList;
import com.sytelin.superlivebox.model.MatchInfo;
import com.sytelin.superlivebox.model.VersionInfo;

import java.io.IOException;

public class ApiFacade {
    private ApiClient client;

    public ApiFacade(ApiClient client)
    {
        // The client is stored without a null check; with a null client every later call throws
        // NullPointerException.
        this.client=client;
    }

    public static final ApiClient createClient(String clientId,boolean debug) {
        return new ApiClient(clientId,debug);
    }

    /**
     * Every forwarding method declares ApiException and IOException, so callers must handle both
     * checked exceptions even where the client method declares neither.
     */
    public void reportSourceProblem(String mediaName,String url,String patUrl,String sourceFrom) throws ApiException, IOException {
        client.reportSourceProblem(mediaName,url,patUrl,sourceFrom);
    }

    /**
     * Returns null when the page answers with a status other than 200.
     */
    public String fetchText(String url,String pattern) throws ApiException, IOException {
        return client.fetchText(url,pattern);
    }

    public ItemList getCategories() throws ApiException, IOException {
        return client.getCategories();
    }

    public CategoryData getMatchList(String date, int category) throws ApiException, IOException {
        return client.getMatchList(date, category);
    }

    public MatchInfo getOneMatch(String id, int isQuiz) throws ApiException, IOException {
        return client.getOneMatch(id, isQuiz);
    }

    public ItemList getReplayList(String date, int category) throws ApiException, IOException {
        return client.getReplayList(date, category);
    }

    public ItemList getOneMatchReplay(String id) throws ApiException, IOException {
        return client.getOneMatchReplay(id);
    }

    public ItemList getTvList() throws ApiException, IOException {
        return client.getTvList();
    }

    public ItemList getTvChannel(int channelId) throws ApiException, IOException {
        return client.getTvChannel(channelId);
    }

    public ChannelPage getVideoList(int page, int category) throws ApiException, IOException {
        return client.getVideoList(page, category);
    }

    /**
     * Arguments pass in the same order ApiClient.getVersionInfo takes them: channel, codeVer,
     * softname, ver.
     */
    public VersionInfo getVersionInfo(String channel, String codeVer, String softname, String ver) throws ApiException, IOException {
        return client.getVersionInfo(channel,codeVer,softname,ver);
    }
}
