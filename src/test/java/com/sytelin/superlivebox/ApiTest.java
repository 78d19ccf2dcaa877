/*
 * Robolectric tests of the API facade against the local match-feed server. They check that each
 * call returns what the feed serves and that a wrong sign prefix is refused with 400. They check
 * that HTTP statuses map to ApiException or UnauthorizedException with fixed messages, and that
 * empty bodies and server error objects become ApiExceptions. They check that parsers return null
 * for incomplete objects, and how fetchText and the problem report behave. Host.setUp must run
 * before the facade is used, because it starts the server that AppConstants.host points at.
 */
package com.sytelin.superlivebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.sytelin.superlivebox.app.ApiFacade;
import com.sytelin.superlivebox.app.AppConstants;
import com.sytelin.superlivebox.app.SuperLiveApplication;
import com.sytelin.superlivebox.data.json.CategoryListParser;
import com.sytelin.superlivebox.data.json.ChannelListParser;
import com.sytelin.superlivebox.data.json.MatchParser;
import com.sytelin.superlivebox.data.json.VersionParser;
import com.sytelin.superlivebox.error.ApiException;
import com.sytelin.superlivebox.error.UnauthorizedException;
import com.sytelin.superlivebox.http.BaseHttpService;
import com.sytelin.superlivebox.http.DefaultHttpService;
import com.sytelin.superlivebox.model.Channel;
import com.sytelin.superlivebox.model.MatchGroup;
import com.sytelin.superlivebox.model.ProgramEntry;
import com.sytelin.superlivebox.model.ReplaySource;
import com.sytelin.superlivebox.response.ResponseParser;
import com.sytelin.superlivebox.stub.MatchFeedServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The API calls, the status mapping and the parsing rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /**
     * The shared feed server returned by Host.setUp. Its reports() list records each problem
     * report posted to it.
     */
    private MatchFeedServer server;
    private ApiFacade api;

    @Before
    public void setUp() {
        server = Host.setUp();
        // The facade comes from the application object, so these tests use the same instance the
        // activities use.
        api = ((SuperLiveApplication) RuntimeEnvironment.getApplication()).getApiFacade();
    }

    @Test
    public void eachCallSignsRequestsAndParsesItsAnswer() throws Exception {
        // Expected counts are those the feed serves. For example, match m1 has two groups, and the
        // second group holds three sources.
        assertEquals(6, api.getCategories().size());
        assertEquals(3, api.getMatchList("", 1).getMatches().size());
        assertEquals(2, api.getOneMatch("m1", 1).getGroups().size());
        assertEquals(3, ((MatchGroup) api.getOneMatch("m1", 1).getGroups().get(1)).getSources().size());
        assertEquals(3, api.getReplayList("", 1).size());
        assertTrue(((ReplaySource) api.getOneMatchReplay("r1").get(0)).getUrl().endsWith("/vod/r1-full.m3u8"));
        assertEquals(5, api.getTvList().size());
        int playing = 0;
        // Exactly one entry in channel 5's program list may have STATUS_PLAYING.
        for (Object entry : api.getTvChannel(5)) {
            playing += ((ProgramEntry) entry).getStatus() == ProgramEntry.STATUS_PLAYING ? 1 : 0;
        }
        assertEquals(1, playing);
        assertEquals(6, api.getVideoList(1, 4).getVideoList().size());
        assertEquals("2", api.getVersionInfo("box", "1", AppConstants.appName, "com.sytelin.superlivebox").getVersionCode());
    }

    @Test
    public void aWrongSignIsRefusedWithTheBodyAsDetail() throws Exception {
        String prefix = AppConstants.signPrefix;
        // signPrefix is a mutable static, so the finally block restores it. Otherwise later tests
        // would also sign with the wrong prefix.
        AppConstants.signPrefix = "wrong";
        try {
            api.getTvList();
            fail();
        } catch (ApiException e) {
            // detail has no accessor, so reflection reads it. This checks that the refused
            // response's body is kept beside the status-line message.
            Field detail = ApiException.class.getDeclaredField("detail");
            detail.setAccessible(true);
            assertEquals("HTTP/1.1 400 Bad Request", e.getMessage());
            assertEquals("bad sign", detail.get(e));
        } finally {
            AppConstants.signPrefix = prefix;
        }
    }

    @Test
    public void statusesMapToTheirExceptions() throws Exception {
        // Port 0 lets the OS choose a free port. The handler answers every path /N with status N
        // and no body, so /404 yields a 404.
        HttpServer statuses = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        statuses.createContext("/", exchange -> {
            int code = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        statuses.start();
        // A service built directly, with null as its second argument, tests the status mapping
        // without the facade's signing.
        DefaultHttpService service = new DefaultHttpService(BaseHttpService.createClient(), null);
        String base = "http://127.0.0.1:" + statuses.getAddress().getPort() + "/";
        try {
            // 404 keeps the status line as its message. 500 gets a fixed busy message, and 503 and
            // 302 get a message that includes the code.
            Map<Integer, String> messages = Map.of(404, "HTTP/1.1 404 Not Found", 500, "服务器忙，请稍后再试！",
                    503, "连接失败 : 503. 请稍后再试", 302, "连接失败 : 302. 请稍后再试");
            for (Map.Entry<Integer, String> expected : messages.entrySet()) {
                try {
                    service.execute(service.buildGet(base + expected.getKey()), new VersionParser());
                    fail();
                } catch (Exception e) {
                    // Comparing exact classes, rather than using instanceof, makes sure no
                    // subclass such as UnauthorizedException is thrown for these codes.
                    assertEquals(ApiException.class, e.getClass());
                    assertEquals(expected.getValue(), e.getMessage());
                }
            }
            try {
                service.execute(service.buildGet(base + 401), new VersionParser());
                fail();
            } catch (Exception e) {
                // Of the codes tried, 401 alone maps to UnauthorizedException.
                assertEquals(UnauthorizedException.class, e.getClass());
            }
        } finally {
            statuses.stop(0);
        }
    }

    @Test
    public void emptyAnswersAndServerMessagesBecomeApiExceptions() throws Exception {
        // An empty string, a JSON null and an empty array all count as no data and give the same
        // message.
        for (String empty : new String[] {"", "null", "[]"}) {
            try {
                ResponseParser.parse(new VersionParser(), empty);
                fail();
            } catch (ApiException e) {
                assertEquals("暂无数据！", e.getMessage());
            }
        }
        try {
            // When an object has an error field, its value becomes the exception's message.
            ResponseParser.parse(new VersionParser(), "{\"error\":\"参数错误\"}");
            fail();
        } catch (ApiException e) {
            assertEquals("参数错误", e.getMessage());
        }
        try {
            // The feed has no replay r99. Its error text reaches the caller unchanged as the
            // message.
            api.getOneMatchReplay("r99");
            fail();
        } catch (ApiException e) {
            assertEquals("回放不存在", e.getMessage());
        }
    }

    @Test
    public void parsersReturnNullWithoutStatusOrMessageAndKeepAnUnparseableTime() throws Exception {
        // An empty object and an object holding only a status both make the parser return null,
        // not throw.
        assertNull(new CategoryListParser().parse(new JSONObject("{}")));
        assertNull(new ChannelListParser().parse(new JSONObject("{\"status\":\"_0001\"}")));
        // The parser keeps a time it cannot parse as the raw text, rather than rejecting the
        // match.
        Channel match = new MatchParser().parseMatch(new JSONObject("{\"id\":\"m1\",\"time\":\"2026-12-16 19:00\"}"));
        assertEquals("2026-12-16 19:00", match.getTime());
        assertEquals("m1", match.getMatchId());
    }

    @Test
    public void fetchTextCutsThePatternsGroupAndReportsPostTheirForm() throws Exception {
        String base = server.baseUrl();
        // fetchText returns the first group of the regex as found in the fetched page, here the
        // src value. A page with no match yields null.
        assertEquals(base + "/live/tv13.m3u8", api.fetchText(base + "/page/tv13.html", "src=\"(.*?)\""));
        assertNull(api.fetchText(base + "/page/none.txt", "src=\"(.*?)\""));

        int before = server.reports().size();
        // The report endpoint answers without data, so the call may throw the no-data exception.
        // Only what the server received is checked.
        try {
            api.reportSourceProblem("篮球频道", base + "/page/tv13.html", base + "/live/tv13.m3u8", "1");
        } catch (ApiException e) {
            assertEquals("暂无数据！", e.getMessage());
        }
        // Indexing by the size taken before the call picks this test's report, even when earlier
        // tests posted reports too.
        Map<String, String> report = server.reports().get(before);
        assertEquals("篮球频道", report.get("MediaName"));
        assertEquals(base + "/page/tv13.html", report.get("url"));
        assertEquals(base + "/live/tv13.m3u8", report.get("PatUrl"));
        // The form also sends phone as android and version as passed in, next to MediaName, url
        // and PatUrl.
        assertEquals("android", report.get("phone"));
        assertEquals("1", report.get("version"));
    }
}
