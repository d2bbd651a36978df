// Stand-in for the app's own server (sign, reading time, digest and share endpoints); data files lie beside it.
package com.torbedor.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;

/**
 * Plain HTTP on the address of the system property ireader.server: sign data and punches per
 * user and day, the user's reading minutes, the digests not yet ended, the note check against the
 * blocked words, recorded share reports, share commands and book info by book id, generated covers
 * and icons. Started once per JVM by the tests and the start.
 */
public class StubServer {
    private static final String DATA = "/com/torbedor/server/";
    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    private static HttpServer server;
    private static final Map<String, Set<String>> punches = new HashMap<>();
    private static final List<Map<String, String>> shareResults = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static synchronized void ensureStarted() {
        if (home() != StubServer.class) {
            delegate("ensureStarted", new Class<?>[0]);
            return;
        }
        if (server != null) {
            return;
        }
        URI base = URI.create(System.getProperty("ireader.server", "http://localhost:8093"));
        try {
            System.setProperty("java.awt.headless", "true");
            server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort() < 0 ? 80 : base.getPort()), 0);
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on " + base + " (set -Direader.server)", e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    route(ex);
                } catch (Exception e) {
                    reply(ex, 500, "text/plain", String.valueOf(e));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stub-server");
                t.setDaemon(true);
                return t;
            }
        }));
        // A thread takes its daemon flag from its maker: the dispatcher must not keep the JVM up.
        Thread starter = new Thread(new Runnable() {
            @Override
            public void run() {
                server.start();
            }
        });
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The share reports received, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<Map<String, String>> shareResults() {
        if (home() != StubServer.class) {
            return (List<Map<String, String>>) delegate("shareResults", new Class<?>[0]);
        }
        return new ArrayList<>(shareResults);
    }

    /** Whether the user punched today. */
    public static boolean punched(String user) {
        if (home() != StubServer.class) {
            return (Boolean) delegate("punched", new Class<?>[]{String.class}, user);
        }
        synchronized (punches) {
            Set<String> days = punches.get(user);
            return days != null && days.contains(today());
        }
    }

    /**
     * Each Robolectric sandbox loads its own copy of this class; all of them use the copy of the
     * system class loader, so the JVM has one server and one state.
     */
    private static Class<?> home() {
        try {
            return ClassLoader.getSystemClassLoader().loadClass(StubServer.class.getName());
        } catch (ClassNotFoundException e) {
            return StubServer.class;
        }
    }

    private static Object delegate(String method, Class<?>[] types, Object... args) {
        try {
            return home().getMethod(method, types).invoke(null, args);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void route(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = form(ex.getRequestURI().getRawQuery());
        if ("POST".equals(ex.getRequestMethod())) {
            q.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
        }
        String user = q.containsKey("usr") ? q.get("usr") : "";
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        if (path.equals("/sign/data")) {
            json(ex, 0, "", signData(user, base));
        } else if (path.equals("/sign/page")) {
            signPage(ex, user, q.get("pk"));
        } else if (path.equals("/sign/info")) {
            JSONObject reading = load("reading.json");
            Integer minutes = reading.getJSONObject("minutes").getInteger(user);
            JSONObject body = new JSONObject(true);
            Calendar c = Calendar.getInstance();
            c.setFirstDayOfWeek(Calendar.MONDAY);
            body.put("activityId", "read_week_" + c.get(Calendar.YEAR) + "_" + c.get(Calendar.WEEK_OF_YEAR));
            body.put("jumpUrl", base + "/sign/page");
            body.put("readingTime", minutes == null ? 0 : minutes);
            body.put("totalTime", reading.getIntValue("target"));
            json(ex, 0, "", body);
        } else if (path.equals("/digest/list")) {
            json(ex, 0, "", digests(base));
        } else if (path.equals("/share/notecheck")) {
            String content = q.containsKey("content") ? q.get("content") : "";
            int pass = 1;
            for (String word : new String(readAll(data("blocked_words.txt")), StandardCharsets.UTF_8).split("\n")) {
                if (!word.trim().isEmpty() && content.contains(word.trim())) {
                    pass = 0;
                }
            }
            json(ex, 0, "", pass);
        } else if (path.equals("/share/result")) {
            shareResults.add(q);
            json(ex, 0, "ok", null);
        } else if (path.equals("/share/url") || path.equals("/share/bookinfo")) {
            String bid = q.get("bid");
            JSONObject book = bid == null ? null : load("books.json").getJSONObject(bid);
            if (book == null) {
                json(ex, 1, "书籍不存在", null);
            } else if (path.equals("/share/url")) {
                JSONObject data = new JSONObject(true);
                data.put("bid", bid);
                data.put("bookName", book.getString("name"));
                data.put("bookAuthor", book.getString("author"));
                data.put("bookPicUrl", base + "/cover/" + bid);
                data.put("bookUrl", base + "/share/" + bid);
                JSONObject command = new JSONObject(true);
                command.put("Action", "share");
                command.put("Type", "weixinshare");
                command.put("Data", data);
                json(ex, 0, "", command);
            } else {
                json(ex, 0, "", bookInfo(bid, book, base));
            }
        } else if (path.startsWith("/cover/") && load("books.json").containsKey(path.substring(7))) {
            reply(ex, 200, "image/png", png(path.substring(7), 120, 160, false));
        } else if (path.startsWith("/img/") && path.length() > 5) {
            reply(ex, 200, "image/png", png(path.substring(5), 48, 48, true));
        } else if (path.startsWith("/share/") && load("books.json").containsKey(path.substring(7))) {
            JSONObject book = load("books.json").getJSONObject(path.substring(7));
            page(ex, book.getString("name"), book.getString("author") + "：" + book.getString("desc"));
        } else if (path.equals("/index") || path.equals("/sign/rule")) {
            page(ex, path.equals("/index") ? "书城" : "签到规则", load("sign.json").getString("tipText"));
        } else {
            reply(ex, 404, "text/plain", "not found: " + path);
        }
    }

    private static JSONObject signData(String user, String base) {
        JSONObject texts = load("sign.json");
        boolean signed = !user.isEmpty() && punched(user);
        JSONObject button = texts.getJSONObject(signed ? "signed" : "unsigned");
        JSONObject body = new JSONObject(true);
        body.put("signed", signed);
        body.put("needRefresh", !signed);
        body.put("buttonText", button.getString("buttonText"));
        body.put("buttonIconUrl", base + "/img/" + button.getString("icon"));
        body.put("buttonUrl", base + "/sign/page");
        body.put("tipText", texts.getString("tipText"));
        body.put("tipUrl", base + texts.getString("tipPath"));
        return body;
    }

    private static void signPage(HttpExchange ex, String user, String pk) throws IOException {
        if (user.isEmpty()) {
            page(ex, "签到", "请先登录");
            return;
        }
        if ("client_ShfDe_Punch".equals(pk)) {
            synchronized (punches) {
                if (!punches.containsKey(user)) {
                    punches.put(user, new HashSet<String>());
                }
                punches.get(user).add(today());
            }
        }
        page(ex, "签到", punched(user) ? user + " 今日已签到" : user + " 今日未签到");
    }

    /** The digests whose end time is still ahead, in file order. */
    private static JSONArray digests(String base) {
        JSONArray out = new JSONArray();
        String now = new SimpleDateFormat(TIME).format(new Date());
        for (Object o : JSON.parseArray(new String(readAll(data("digests.json")), StandardCharsets.UTF_8))) {
            JSONObject d = (JSONObject) o;
            if (d.getString("endTime").compareTo(now) <= 0) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("id", d.get("id"));
            item.put("title", d.getString("title"));
            item.put("recLag", d.getString("recLag"));
            item.put("pic", base + "/cover/" + d.getString("bookId"));
            item.put("shareUrl", base + "/share/" + d.getString("bookId"));
            item.put("endTime", d.getString("endTime"));
            out.add(item);
        }
        return out;
    }

    /** In the keys of ShareUtil.parseCommentShare. */
    private static JSONObject bookInfo(String bid, JSONObject book, String base) {
        JSONObject info = new JSONObject(true);
        info.put("book_id", bid);
        info.put("book_name", book.getString("name"));
        info.put("author", book.getString("author"));
        info.put("book_pic_url", base + "/cover/" + bid);
        info.put("book_url", base + "/share/" + bid);
        info.put("short_desc", book.getString("desc"));
        info.put("long_desc", book.getString("desc"));
        info.put("content", "");
        info.put("recommend_lan", book.getString("desc"));
        info.put("vote_num", book.getIntValue("votes"));
        JSONObject attr = new JSONObject(true);
        attr.put("action", "share");
        JSONObject attract = new JSONObject(true);
        attract.put("type", "book");
        attract.put("pos", "bookinfo");
        attract.put("attr", attr);
        info.put("attract", attract);
        return info;
    }

    /** A placeholder image coloured by its name: a round icon or a cover with a band. */
    private static byte[] png(String name, int w, int h, boolean round) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.55f, 0.85f);
        g.setColor(color);
        if (round) {
            g.fillOval(0, 0, w, h);
            g.setColor(Color.WHITE);
            g.fillOval(w / 3, h / 3, w / 3, h / 3);
        } else {
            g.fillRect(0, 0, w, h);
            g.setColor(color.darker());
            g.fillRect(0, h / 3, w, h / 6);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static JSONObject load(String name) {
        return JSON.parseObject(new String(readAll(data(name)), StandardCharsets.UTF_8));
    }

    private static InputStream data(String name) {
        return StubServer.class.getResourceAsStream(DATA + name);
    }

    private static byte[] readAll(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static void json(HttpExchange ex, int code, String msg, Object body) throws IOException {
        JSONObject out = new JSONObject(true);
        out.put("code", code);
        out.put("msg", msg);
        if (body != null) {
            out.put("body", body);
        }
        reply(ex, 200, "application/json; charset=utf-8", out.toJSONString());
    }

    private static void page(HttpExchange ex, String title, String text) throws IOException {
        reply(ex, 200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>");
    }

    private static void reply(HttpExchange ex, int status, String type, String text) throws IOException {
        reply(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
