package com.obdafen.sc.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 替代后台服务器（JDK HttpServer）：api/teacher/* 接口返回 {"status_code","message","data"}，
 * page/* 为 App 打开的网页，files/* 为种子图片等文件，upload/* 为上传的图片。
 * 测试中用 ScServer.start(0) 在空闲端口启动，baseUrl() 为地址，stop() 关闭。
 */
public class ScServer {

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Store store;

    public static ScServer start(int port) throws IOException {
        return new ScServer(port);
    }

    private ScServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String seed = new String(read(ScServer.class.getResourceAsStream("/seed.json")), "UTF-8");
        store = new Store(JSON.parseObject(seed), "http://127.0.0.1:" + http.getAddress().getPort() + "/");
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        http.setExecutor(pool);
        http.start();
    }

    public String baseUrl() {
        return store.base;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** 最近一次发给该手机号的验证码（没有则为 null） */
    public String smsCode(String phone) {
        synchronized (store) {
            return store.codes.get(phone);
        }
    }

    /** 按手机号取用户的当前数据（password、nickname、head_url 等） */
    public JSONObject user(String phone) {
        synchronized (store) {
            return store.find("users", "phone", phone);
        }
    }

    /** 收到的意见反馈 {uid, content, time} */
    public JSONArray feedback() {
        return store.db.getJSONArray("feedback");
    }

    /** 全部数据（seed.json 的结构加上运行中的改动），用于断言 */
    public JSONObject db() {
        return store.db;
    }

    private void serve(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String path = uri.getPath().substring(1), type = "application/json;charset=utf-8";
        Map<String, String> params = form(uri.getRawQuery());
        params.putAll(form(new String(read(ex.getRequestBody()), "UTF-8")));
        byte[] out;
        if (path.startsWith("api/teacher/")) {
            out = JSON.toJSONString(store.call(path.substring(12), params), SerializerFeature.WriteMapNullValue).getBytes("UTF-8");
        } else if (path.startsWith("page/")) {
            String html = store.page(path.substring(5), params);
            out = html == null ? null : html.getBytes("UTF-8");
            type = "text/html;charset=utf-8";
        } else {
            synchronized (store) {
                out = store.uploads.get(path);
            }
            InputStream in = path.startsWith("files/") ? ScServer.class.getResourceAsStream("/" + path) : null;
            if (in != null) out = read(in);
            type = path.endsWith(".png") ? "image/png" : path.endsWith(".pdf") ? "application/pdf"
                    : path.endsWith(".mp4") ? "video/mp4" : "image/jpeg";
        }
        if (out == null) {
            out = "Not Found".getBytes("UTF-8");
            type = "text/plain";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(type.equals("text/plain") ? 404 : 200, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toByteArray();
    }
}
