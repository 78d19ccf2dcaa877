/*
 * MatchFeedServer: a stand-in replacement of the match-feed server (www.matchfeed.example).
 * It serves the app's API on 127.0.0.1 for runs and tests: categories, match and replay lists,
 * match sources, TV channels with programme guides, video lists, source-problem reports (POSTs, kept
 * for reports()), stream pages, the version check and the update APK.
 * Every answer is computed from the request, the small data set below and the current date/time;
 * the version check answers the latest version that the data set holds.
 * Uses only the JDK (no app classes, no org.json), so it also runs outside the Android sandbox.
 */
package com.sytelin.superlivebox.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatchFeedServer {
    static final String PREFIX = "SIGN_PREFIX_PLACEHOLDER", SUFFIX = "SIGN_SUFFIX_PLACEHOLDER";
    static final String API = "/I/v1.php/SuperLive/";
    /** Regex whose group 1 cuts the stream address out of a /page/<name>.html page. */
    static final String PAGE_PATTERN = "src=\"(.*?)\"";
    static final String JSON = "application/json; charset=utf-8", TEXT = "text/plain; charset=utf-8",
            HTML = "text/html; charset=utf-8";
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
            SEC = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"), MIN = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    // ---------------------------------------------------------------- data set
    record Cate(String name, int type, String content) {}
    /** day = offset from today; home "" means only matchName is meaningful. */
    record Match(String id, int cat, int day, String hm, String saiShi, String league, String home, String away,
                 String name, String source, int quiz) {
        LocalDateTime time(LocalDate today) { return today.plusDays(day).atTime(LocalTime.parse(hm)); }
    }
    record Replay(String id, int cat, int day, String hm, String saiShi, String league, String home, String away,
                  int hg, int ag, String source, int sources) {
        LocalDateTime time(LocalDate today) { return today.plusDays(day).atTime(LocalTime.parse(hm)); }
    }
    /** slug "" = no address; isPlay 0 = cannot play. */
    record Channel(int bianhao, String name, String urlType, String slug, int isPlay) {}
    /** The latest version; download is a path on this server. */
    record Version(String ver, String codeVer, String force, String description, String download) {}

    static final List<Cate> CATES = List.of(new Cate("热门", 0, "match"), new Cate("足球", 1, "match"),
            new Cate("篮球", 2, "match"), new Cate("资讯", 5, "news"), new Cate("足球", 1, "huifang"),
            new Cate("篮球", 2, "huifang"));

    static Match m(String id, int cat, int day, String hm, String saiShi, String league, String home, String away,
                   String source, int quiz) {
        return new Match(id, cat, day, hm, saiShi, league, home, away, home + " vs " + away, source, quiz);
    }

    static final String NO_SOURCE_MATCH = "m9";
    static final List<Match> MATCHES = List.of(
            m("m1", 1, 0, "12:30", "英超", "英格兰足球超级联赛第十五轮", "曼城", "利物浦", "高清直播", 1),
            m("m2", 1, 0, "19:00", "中超", "中超联赛", "上海海港", "北京国安", "标清直播", 0),
            m("m3", 1, 0, "21:45", "西甲", "西班牙足球甲级联赛第十四轮", "皇家马德里", "巴塞罗那", "高清直播", 1),
            m("m4", 2, 0, "20:00", "CBA", "CBA常规赛", "广东宏远", "辽宁本钢", "高清直播", 0),
            m("m5", 1, 1, "03:00", "欧冠", "欧洲冠军联赛小组赛第五轮", "拜仁慕尼黑", "巴黎圣日耳曼", "多路直播", 1),
            m("m6", 2, 1, "08:30", "NBA", "NBA常规赛", "湖人", "勇士", "高清直播", 1),
            m("m7", 1, 1, "19:35", "中超", "中超联赛", "山东泰山", "成都蓉城", "标清直播", 0),
            m("m8", 2, 2, "08:00", "NBA", "NBA常规赛", "凯尔特人", "热火", "高清直播", 0),
            new Match("m9", 2, 0, "23:30", "NBA", "NBA全明星周末", "", "", "NBA全明星赛", "暂无信号", 0),
            m("m10", 1, 2, "22:00", "意甲", "意大利足球甲级联赛第十五轮", "国际米兰", "AC米兰", "高清直播", 1),
            m("m11", 1, 4, "02:45", "欧冠", "欧洲冠军联赛小组赛第六轮", "阿森纳", "多特蒙德", "多路直播", 0),
            m("m12", 2, 4, "09:00", "NBA", "NBA常规赛", "掘金", "太阳", "高清直播", 0),
            m("m13", 1, 4, "20:00", "德甲", "德国足球甲级联赛第十三轮", "勒沃库森", "莱比锡", "标清直播", 1));

    static final List<Replay> REPLAYS = List.of(
            new Replay("r1", 1, -1, "20:00", "英超", "英格兰足球超级联赛第十四轮", "切尔西", "阿森纳", 2, 1, "官方回放", 2),
            new Replay("r2", 1, -1, "22:00", "西甲", "西班牙足球甲级联赛第十三轮", "马德里竞技", "塞维利亚", 1, 1, "官方回放", 1),
            new Replay("r3", 1, -1, "03:00", "欧冠", "欧洲冠军联赛小组赛第四轮", "巴塞罗那", "国际米兰", 3, 2, "高清回放", 2),
            new Replay("r4", 2, -1, "09:30", "NBA", "NBA常规赛", "雄鹿", "76人", 118, 109, "高清回放", 1),
            new Replay("r5", 1, -2, "19:35", "中超", "中超联赛", "上海申花", "武汉三镇", 2, 0, "官方回放", 1),
            new Replay("r6", 2, -2, "19:35", "CBA", "CBA常规赛", "浙江广厦", "北京首钢", 96, 88, "暂无回放", 0),
            new Replay("r7", 2, -3, "08:00", "NBA", "NBA常规赛", "快船", "独行侠", 121, 115, "高清回放", 2),
            new Replay("r8", 2, -3, "10:30", "NBA", "NBA常规赛", "篮网", "尼克斯", 102, 110, "官方回放", 1),
            new Replay("r9", 1, -5, "21:00", "德甲", "德国足球甲级联赛第十二轮", "多特蒙德", "拜仁慕尼黑", 2, 2, "高清回放", 2),
            new Replay("r10", 2, -5, "19:30", "CBA", "CBA常规赛", "深圳马可波罗", "新疆广汇", 100, 99, "官方回放", 1));

    static final List<Channel> CHANNELS = List.of(new Channel(5, "体育频道", "stream", "tv5", 1),
            new Channel(6, "足球频道", "stream", "tv6", 1), new Channel(13, "篮球频道", "match", "tv13", 1),
            new Channel(16, "综合体育", "auto", "tv16", 1), new Channel(21, "网球频道", "stream", "", 0));
    static final String[] SHOWS = {"体育新闻", "足球之夜", "篮球直播", "赛事集锦", "体育晨报", "篮球公园",
            "精彩回放", "天下足球", "午夜体坛", "赛事重播"};
    static final String[] VIDEO_TITLES = {"%s赛事集锦", "%s进球瞬间", "%s赛后采访", "%s十佳球", "%s战术分析"};
    static final int VIDEOS = 15, PAGE_SIZE = 6;
    static final byte[] APK = apkBytes(24 * 1024);
    static final Version LATEST = new Version("1.1", "2", "2", "1. 新增电视直播节目单\n2. 修复已知问题",
            "/download/superlivebox.apk");

    // ---------------------------------------------------------------- server
    interface Route { void handle(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException; }

    public volatile String force = LATEST.force();
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    private final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

    private MatchFeedServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "matchfeed"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        api("ReturnCate/1/([^/]*)\\.json", this::cate);
        api("MatchList/(-?\\d+)/2/([^/]*)\\.json", this::matchList);
        api("OneMatch/([^/]+)/2/([^/]*)\\.json", this::oneMatch);
        api("ReplayList/(-?\\d+)/2/([^/]*)\\.json", this::replayList);
        api("OneMatchReplay/([^/]+)\\.json", this::oneReplay);
        api("TVList/1\\.json", this::channels);
        api("TVList/1/([^/]+)\\.json", this::guide);
        api("VideoList/(-?\\d+)/2/(-?\\d+)\\.json", this::videoList);
        route("/page/([A-Za-z0-9_-]+)\\.html", (ex, m, q) -> send(ex, 200, HTML, page(m.group(1))));
        route("/auto/([A-Za-z0-9_-]+)\\.html", (ex, m, q) -> send(ex, 200, HTML, autoPage(m.group(1))));
        route("/InterfaceForMobile/ZB_ver\\.php", this::version);
        route(Pattern.quote(LATEST.download()), (ex, m, q) -> send(ex, 200, "application/vnd.android.package-archive", APK));
        http.start();
    }

    public static MatchFeedServer start(int port) {
        try {
            return new MatchFeedServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** SourceProblem posts received so far, newest last. */
    public List<Map<String, String>> reports() { return new ArrayList<>(reports); }

    public static void main(String[] a) throws InterruptedException {
        MatchFeedServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 0);
        System.out.println(s.baseUrl());
        Thread.currentThread().join();
    }

    private void api(String regex, Route r) { routes.put(Pattern.compile(Pattern.quote(API) + regex), r); }

    private void route(String regex, Route r) { routes.put(Pattern.compile(regex), r); }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.equals(API + "SourceProblem.php") && method.equals("POST")) { sourceProblem(ex); return; }
            if (!method.equals("GET")) { send(ex, 405, TEXT, "method not allowed"); return; }
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            for (Map.Entry<Pattern, Route> e : routes.entrySet()) {
                Matcher m = e.getKey().matcher(path);
                if (m.matches()) { e.getValue().handle(ex, m, q); return; }
            }
            send(ex, 404, TEXT, "not found");
        } catch (Exception e) {
            try { send(ex, 500, TEXT, "error: " + e); } catch (Exception ignored) { /* headers already sent */ }
        } finally {
            ex.close();
        }
    }

    // ---------------------------------------------------------------- API handlers
    private void cate(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        String udid = m.group(1);
        if (!signed(ex, q, "phone", "1", "udid", udid)) return;
        if (udid.isEmpty() || udid.equals("null")) {
            String seed = ex.getRemoteAddress().getAddress().getHostAddress() + "|"
                    + ex.getRequestHeaders().getFirst("User-Agent") + "|" + System.nanoTime();
            udid = "box" + Long.parseLong(md5(seed).substring(0, 8), 16);
        }
        List<Object> cate = new ArrayList<>();
        for (Cate c : CATES) cate.add(obj("name", c.name(), "type", c.type(), "content", c.content()));
        json(ex, obj("status", "_0000", "udid", udid, "cate", cate));
    }

    private void matchList(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        String cat = m.group(1), date = m.group(2);
        if (!signed(ex, q, "curDate", date, "type", cat, "phone", "2")) return;
        LocalDate today = LocalDate.now(), from = date.isEmpty() ? today : day(date);
        if (from == null) { fail(ex, "日期格式错误"); return; }
        int c = Integer.parseInt(cat);
        List<Match> ms = MATCHES.stream().filter(x -> c == 0 || c == 99 || x.cat() == c).toList();
        Optional<LocalDate> day = ms.stream().map(x -> today.plusDays(x.day())).filter(d -> !d.isBefore(from))
                .min(Comparator.naturalOrder());
        List<Object> out = new ArrayList<>();
        day.ifPresent(d -> ms.stream().filter(x -> today.plusDays(x.day()).equals(d))
                .sorted(Comparator.comparing(x -> x.time(today))).forEach(x -> out.add(obj("id", x.id(),
                        "time", x.time(today).format(SEC), "saiShiName", x.saiShi(), "HomeName", x.home(),
                        "AwayName", x.away(), "leagueName", x.league(), "matchName", x.name(),
                        "source", x.source(), "isQuiz", x.quiz()))));
        json(ex, obj("status", "_0000", "total", String.valueOf(out.size()), "pageNo", 1, "data", obj("match", out)));
    }

    private void oneMatch(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        String id = m.group(1), quiz = m.group(2);
        if (!signed(ex, q, "id", id, "phone", "2", "isQuiz", quiz)) return;
        Match x = MATCHES.stream().filter(mm -> mm.id().equals(id)).findFirst().orElse(null);
        if (x == null) { fail(ex, "比赛不存在"); return; }
        int n = Integer.parseInt(x.id().substring(1));
        List<Object> tags = new ArrayList<>();
        if (x.id().equals(NO_SOURCE_MATCH)) {
            tags.add(group("线路一", List.of()));
            tags.add(group("线路二", List.of()));
        } else {
            List<Object> src = new ArrayList<>();
            src.add(streamSource("高清直播", x.id() + "-a"));
            src.add(pageSource("网页直播", x.id() + "-b"));
            if (n % 2 == 1) src.add(streamSource("备用直播", x.id() + "-c"));
            if (n % 5 == 2) tags.add(group("线路一", src)); // m2, m7, m12: the first group already has sources
            else { tags.add(group("线路一", List.of())); tags.add(group("线路二", src)); }
        }
        Map<String, Object> match = obj("HomeName", x.home(), "AwayName", x.away(),
                "time", x.time(LocalDate.now()).format(SEC), "matchName", x.name());
        json(ex, obj("status", "_0000", "data", obj("match", match, "tags", tags)));
    }

    private Map<String, Object> group(String tag, List<Object> content) { return obj("tag", tag, "url", "", "content", content); }

    private Map<String, Object> streamSource(String name, String slug) {
        return obj("MediaName", name, "Url", baseUrl() + "/live/" + slug + ".m3u8", "PatUrl", "", "Pattern", "",
                "urlType", "stream", "isPlay", 1);
    }

    private Map<String, Object> pageSource(String name, String slug) {
        String page = baseUrl() + "/page/" + slug + ".html";
        return obj("MediaName", name, "Url", page, "PatUrl", page, "Pattern", PAGE_PATTERN, "urlType", "match", "isPlay", 1);
    }

    private void replayList(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        String cat = m.group(1), date = m.group(2);
        if (!signed(ex, q, "curDate", date, "type", cat, "phone", "2")) return;
        LocalDate today = LocalDate.now(), before = date.isEmpty() ? null : day(date);
        if (!date.isEmpty() && before == null) { fail(ex, "日期格式错误"); return; }
        int c = Integer.parseInt(cat);
        Predicate<LocalDate> allowed = before == null ? d -> !d.isAfter(today) : d -> d.isBefore(before);
        List<Replay> rs = REPLAYS.stream().filter(x -> c == 0 || x.cat() == c).toList();
        Optional<LocalDate> day = rs.stream().map(x -> today.plusDays(x.day())).filter(allowed).max(Comparator.naturalOrder());
        List<Object> out = new ArrayList<>();
        day.ifPresent(d -> rs.stream().filter(x -> today.plusDays(x.day()).equals(d))
                .sorted(Comparator.comparing((Replay x) -> x.time(today)).reversed()).forEach(x -> out.add(obj(
                        "id", x.id(), "HomeName", x.home(), "AwayName", x.away(), "HomeGoals", String.valueOf(x.hg()),
                        "AwayGoals", String.valueOf(x.ag()), "saiShiName", x.saiShi(), "Time", x.time(today).format(SEC),
                        "leagueName", x.league(), "matchName", x.home() + " vs " + x.away(), "source", x.source(),
                        "HomeLogo", "", "AwayLogo", ""))));
        json(ex, obj("status", "_0000", "replayList", out));
    }

    private void oneReplay(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        String id = m.group(1);
        if (!signed(ex, q, "id", id)) return;
        Replay r = REPLAYS.stream().filter(x -> x.id().equals(id)).findFirst().orElse(null);
        if (r == null) { fail(ex, "回放不存在"); return; }
        List<Object> src = new ArrayList<>();
        if (r.sources() >= 1) src.add(obj("Title", "全场回放", "M3u8Url", baseUrl() + "/vod/" + id + "-full.m3u8"));
        if (r.sources() >= 2) src.add(obj("Title", "精彩集锦", "M3u8Url", baseUrl() + "/vod/" + id + "-highlights.m3u8"));
        json(ex, obj("status", "_0000", "ReplaySource", src));
    }

    private void channels(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        if (!signed(ex, q, "phone", "1")) return;
        LocalDateTime now = LocalDateTime.now();
        List<Object> out = new ArrayList<>();
        for (Channel c : CHANNELS) {
            Map<String, Object> cur = schedule(c, now).stream().filter(p -> p.get("type").equals(1)).findFirst().orElseThrow();
            String url = "", patUrl = "", pattern = "";
            if (!c.slug().isEmpty()) switch (c.urlType()) {
                case "match" -> { url = patUrl = baseUrl() + "/page/" + c.slug() + ".html"; pattern = PAGE_PATTERN; }
                case "auto" -> url = baseUrl() + "/auto/" + c.slug() + ".html";
                default -> url = baseUrl() + "/live/" + c.slug() + ".m3u8";
            }
            out.add(obj("mediaName", c.name(), "showName", cur.get("showName"), "bianhao", c.bianhao(),
                    "time", cur.get("time"), "logoUrl", "", "Url", url, "PatUrl", patUrl, "urlType", c.urlType(),
                    "Pattern", pattern, "isPlay", c.isPlay()));
        }
        json(ex, obj("status", "_0000", "data", out));
    }

    private void guide(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        String bianhao = m.group(1);
        if (!signed(ex, q, "phone", "1", "bianhao", bianhao)) return;
        Channel c = CHANNELS.stream().filter(x -> String.valueOf(x.bianhao()).equals(bianhao)).findFirst().orElse(null);
        if (c == null) { fail(ex, "频道不存在"); return; }
        json(ex, obj("status", "_0000", "data", schedule(c, LocalDateTime.now())));
    }

    /** 8 one-hour programmes from about 3 hours before now, then 2 more on the next day after midnight. */
    static List<Map<String, Object>> schedule(Channel c, LocalDateTime now) {
        LocalDateTime base = now.truncatedTo(ChronoUnit.HOURS).minusHours(3).plusMinutes(c.bianhao() * 7 % 30);
        if (base.plusHours(3).isAfter(now)) base = base.minusHours(1); // keep now inside the 4th slot or later
        List<LocalDateTime> starts = new ArrayList<>();
        for (int i = 0; i < 8; i++) starts.add(base.plusHours(i));
        LocalDateTime midnight = now.toLocalDate().plusDays(1).atTime(0, 30), last = starts.get(7).plusHours(1);
        LocalDateTime extra = last.isAfter(midnight) ? last : midnight;
        starts.add(extra);
        starts.add(extra.plusHours(1));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < starts.size(); i++) {
            LocalDateTime s = starts.get(i), end = i + 1 < starts.size() ? starts.get(i + 1) : s.plusHours(1);
            int state = !end.isAfter(now) ? 0 : !s.isAfter(now) ? 1 : 2;
            out.add(obj("id", "p" + (c.bianhao() * 100 + i + 1), "time", s.format(MIN),
                    "showName", SHOWS[(i + c.bianhao()) % SHOWS.length], "type", state));
        }
        return out;
    }

    private void videoList(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        String cat = m.group(1), page = m.group(2);
        if (!signed(ex, q, "type", cat, "pageNo", page, "phone", "2")) return;
        int c = Integer.parseInt(cat), p = Integer.parseInt(page);
        String label = c == 1 ? "足球" : c == 2 ? "篮球" : "体育";
        LocalDateTime now = LocalDateTime.now().truncatedTo(ChronoUnit.MINUTES);
        List<Object> out = new ArrayList<>();
        for (int i = Math.max(0, (p - 1) * PAGE_SIZE); p >= 1 && i < Math.min(VIDEOS, p * PAGE_SIZE); i++) {
            String id = String.valueOf(1000 + Math.abs(c) * 100 + i + 1);
            out.add(obj("id", id, "time", now.minusHours(2 + i * 5L).format(SEC),
                    "title", String.format(VIDEO_TITLES[i % VIDEO_TITLES.length], label) + " 第" + (VIDEOS - i) + "期",
                    "imgUrl", "", "url", baseUrl() + "/page/v" + id + ".html",
                    "M3u8Url", baseUrl() + "/vod/v" + id + ".m3u8", "SourceFrom", "2"));
        }
        json(ex, obj("status", "_0000", "pageNo", page, "videoList", out));
    }

    private void sourceProblem(HttpExchange ex) throws IOException {
        Map<String, String> f = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        reports.add(Collections.unmodifiableMap(f));
        System.out.println("[matchfeed] SourceProblem report " + toJson(f));
        send(ex, 200, TEXT, ""); // the app posts it without a parser: the answer has no body
    }

    private void version(HttpExchange ex, Matcher m, Map<String, String> q) throws IOException {
        if (!signed(ex, q, "channel", q.getOrDefault("channel", ""), "codeVer", q.getOrDefault("codeVer", ""),
                "softname", q.getOrDefault("softname", ""), "ver", q.getOrDefault("ver", ""),
                "version", q.getOrDefault("version", ""))) return;
        json(ex, obj("ver", LATEST.ver(), "codeVer", LATEST.codeVer(), "force", force,
                "updateDescription", LATEST.description(), "downloadUrl", baseUrl() + LATEST.download()));
    }

    // ---------------------------------------------------------------- pages, apk
    private String page(String name) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<div id=\"player\"></div><script>var player = {src=\"" + baseUrl() + "/live/" + name
                + ".m3u8\"};</script></body></html>\n";
    }

    private String autoPage(String name) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head><body>"
                + "<video src=\"" + baseUrl() + "/live/" + name + ".m3u8\"></video></body></html>\n";
    }

    static byte[] apkBytes(int size) {
        byte[] b = new byte[size];
        b[0] = 'P'; b[1] = 'K'; b[2] = 3; b[3] = 4;
        for (int i = 4; i < size; i++) b[i] = (byte) ((i * 31 + 7) & 0xff);
        return b;
    }

    // ---------------------------------------------------------------- helpers
    /** Checks query param sign against md5(PREFIX + values sorted by key + SUFFIX); answers 400 when wrong. */
    private boolean signed(HttpExchange ex, Map<String, String> q, String... kv) throws IOException {
        Map<String, String> map = new TreeMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put(kv[i], kv[i + 1]);
        String expected = md5(PREFIX + String.join("", map.values()) + SUFFIX), got = q.get("sign");
        if (expected.equals(got)) return true;
        send(ex, 400, TEXT, got == null ? "bad sign (missing)" : "bad sign");
        return false;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static LocalDate day(String s) {
        try { return LocalDate.parse(s, DAY); } catch (DateTimeParseException e) { return null; }
    }

    /** Parses a query string or form body (UTF-8, form-urlencoded) keeping the order. */
    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String toJson(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map<?, ?> m) {
            StringJoiner j = new StringJoiner(",", "{", "}");
            m.forEach((k, v) -> j.add(quote(String.valueOf(k)) + ":" + toJson(v)));
            return j.toString();
        }
        if (o instanceof Collection<?> c) {
            StringJoiner j = new StringJoiner(",", "[", "]");
            for (Object x : c) j.add(toJson(x));
            return j.toString();
        }
        return quote(o.toString());
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '"' -> b.append("\\\"");
                case '\\' -> b.append("\\\\");
                case '\n' -> b.append("\\n");
                case '\r' -> b.append("\\r");
                case '\t' -> b.append("\\t");
                default -> { if (ch < 0x20) b.append(String.format("\\u%04x", (int) ch)); else b.append(ch); }
            }
        }
        return b.append('"').toString();
    }

    private void json(HttpExchange ex, Object body) throws IOException { send(ex, 200, JSON, toJson(body)); }

    private void fail(HttpExchange ex, String message) throws IOException {
        json(ex, obj("status", "_0001", "message", message));
    }

    private void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body with an exact Content-Length and logs one line. */
    private void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        System.out.println("[matchfeed] " + ex.getRequestMethod() + " " + ex.getRequestURI().getPath() + " -> " + code
                + (code >= 400 ? " " + new String(body, StandardCharsets.UTF_8).lines().findFirst().orElse("") : ""));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(body); }
    }
}
