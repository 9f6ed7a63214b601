// Stand-in for the patrol server (http://patrol.example/api/...), used by the tests and by the
// README's start command. State lives in memory, seeded from seed.json in this folder.
package patrolserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PatrolServer implements HttpHandler {

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final String uuid;
    private final JsonArray users, tasks, runs, notices, reminds, genjins;
    private final Map<String, JsonObject> tokens = new HashMap<>();
    private int nextId = 1000;

    public static PatrolServer start(int port) throws IOException {
        return new PatrolServer(port);
    }

    public static void main(String[] args) throws Exception {
        PatrolServer server = start(Integer.parseInt(args[0]));
        System.out.println("patrol server stand-in on port " + server.port());
        Thread.currentThread().join();
    }

    private PatrolServer(int port) throws IOException {
        InputStream in = PatrolServer.class.getResourceAsStream("/patrolserver/seed.json");
        JsonObject seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
        in.close();
        uuid = seed.get("uuid").getAsString();
        users = seed.getAsJsonArray("users");
        tasks = seed.getAsJsonArray("tasks");
        runs = seed.getAsJsonArray("runs");
        notices = seed.getAsJsonArray("notices");
        reminds = seed.getAsJsonArray("reminds");
        genjins = seed.getAsJsonArray("genjins");
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", this);
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // A proxied request has the absolute-form target http://patrol.example/api/...; the path is /api/...
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        if (path.startsWith("/images/")) {
            type = "image/png";
            body = readAll(PatrolServer.class.getResourceAsStream("/patrolserver/placeholder.png"));
        } else {
            Params params = new Params(exchange);
            JsonObject reply;
            try {
                synchronized (this) {
                    reply = path.startsWith("/api/") ? api(path.substring(5), params) : null;
                }
            } catch (ApiError e) {
                reply = new JsonObject();
                reply.addProperty("errorCode", e.code);
                reply.addProperty("errorMessage", e.getMessage());
            }
            if (reply == null) {
                status = 404;
                reply = new JsonObject();
                reply.addProperty("errorCode", 404);
                reply.addProperty("errorMessage", "接口不存在");
            }
            body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JsonObject api(String name, Params p) {
        if (name.equals("user/Login")) {
            JsonObject user = find(users, "user", p.get("user"));
            if (user == null || !str(user, "password").equals(p.get("password"))) {
                throw new ApiError(1, "用户名或密码错误");
            }
            // One token per user, kept from login to login (the app keys a user's saved runs by it).
            if (!user.has("token")) {
                String token = UUID.randomUUID().toString().replace("-", "");
                user.addProperty("token", token);
                tokens.put(token, user);
            }
            JsonObject result = new JsonObject();
            result.addProperty("token", str(user, "token"));
            copy(user, result, "name", "phone", "pname", "call");
            return ok(result);
        }
        JsonObject user = tokens.get(p.get("token"));
        if (user == null) {
            throw new ApiError(2, "登录已失效，请重新登录");
        }
        String userName = str(user, "user");
        String now = String.valueOf(System.currentTimeMillis() / 1000);
        switch (name) {
            case "user/Change": {
                user.addProperty("password", p.get("code"));
                return ok(null);
            }
            case "task/GetList": {
                JsonArray result = new JsonArray();
                for (JsonObject task : objects(tasks)) {
                    if (task.getAsJsonArray("users").contains(user.get("user"))) {
                        result.add(copy(task, new JsonObject(), "taskId", "name", "content"));
                    }
                }
                return ok(result);
            }
            case "task/GetInfo": {
                JsonObject task = need(tasks, "taskId", p.get("taskId"));
                JsonObject result = new JsonObject();
                result.addProperty("taskLogId", String.valueOf(nextId++));
                copy(task, result, "taskId", "name", "content");
                result.addProperty("uuid", uuid);
                JsonArray points = new JsonArray();
                for (JsonObject point : objects(task.getAsJsonArray("checkPointList"))) {
                    JsonObject o = copy(point, new JsonObject(), "checkPointId", "title");
                    o.add("major", task.get("major"));
                    copy(point, o, "minor", "distance");
                    o.addProperty("state", 0);
                    o.addProperty("inspectTime", "");
                    JsonArray items = new JsonArray();
                    for (JsonObject item : objects(point.getAsJsonArray("checkItemList"))) {
                        items.add(copy(item, new JsonObject(), "checkItemId", "name"));
                    }
                    o.add("checkItemList", items);
                    points.add(o);
                }
                result.add("checkPointList", points);
                return ok(result);
            }
            case "task/Updata": {
                JsonObject b = p.json;
                JsonArray points = b.has("checkPointList") ? b.getAsJsonArray("checkPointList") : new JsonArray();
                int state = b.has("state") ? b.get("state").getAsInt() : 0;
                if (state == 0) {
                    state = 1;
                    for (JsonObject point : objects(points)) {
                        for (JsonObject item : objects(point.getAsJsonArray("checkItemList"))) {
                            if ("01".equals(str(item, "state"))) {
                                state = 2;
                            }
                        }
                    }
                }
                JsonObject run = new JsonObject();
                run.addProperty("taskLogId", str(b, "taskLogId"));
                run.addProperty("taskId", str(b, "taskId"));
                run.addProperty("user", userName);
                run.addProperty("endTime", now);
                run.addProperty("progress", String.valueOf(b.has("progress") ? b.get("progress").getAsFloat() : 0f));
                run.addProperty("state", String.valueOf(state));
                run.add("checkPointList", points);
                JsonObject old = find(runs, "taskLogId", str(b, "taskLogId"));
                if (old != null) {
                    runs.remove(old);
                }
                runs.add(run);
                return ok(null);
            }
            case "task/GetHistoryList": {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject run : objects(runs)) {
                    if (str(run, "taskId").equals(p.get("taskId")) && str(run, "user").equals(userName)) {
                        list.add(run);
                    }
                }
                sortNewestFirst(list, "endTime");
                JsonArray result = new JsonArray();
                for (JsonObject run : list) {
                    result.add(copy(run, new JsonObject(), "taskLogId", "endTime", "progress", "state"));
                }
                return ok(result);
            }
            case "task/GetHistoryInfo": {
                JsonObject run = need(runs, "taskLogId", p.get("taskLogId"));
                JsonObject task = need(tasks, "taskId", str(run, "taskId"));
                JsonArray points = new JsonArray();
                for (JsonObject point : objects(run.getAsJsonArray("checkPointList"))) {
                    JsonObject taskPoint = need(task.getAsJsonArray("checkPointList"), "checkPointId", str(point, "checkPointId"));
                    JsonObject o = copy(taskPoint, new JsonObject(), "title");
                    o.addProperty("state", point.get("state").getAsInt());
                    copy(point, o, "inspectTime", "description");
                    o.add("checkImageUrl", point.has("checkImageUrl") ? point.get("checkImageUrl") : new JsonArray());
                    JsonArray items = new JsonArray();
                    for (JsonObject item : objects(point.getAsJsonArray("checkItemList"))) {
                        JsonObject taskItem = need(taskPoint.getAsJsonArray("checkItemList"), "checkItemId", str(item, "checkItemId"));
                        JsonObject i = copy(taskItem, new JsonObject(), "name");
                        copy(item, i, "state");
                        items.add(i);
                    }
                    o.add("checkItemList", items);
                    points.add(o);
                }
                JsonObject result = new JsonObject();
                result.add("checkPointList", points);
                return ok(result);
            }
            case "notice/GetList": {
                List<JsonObject> list = objects(notices);
                sortNewestFirst(list, "time");
                int limit = p.get("limit").isEmpty() ? 10 : Integer.parseInt(p.get("limit"));
                int page = p.get("page").isEmpty() ? 1 : Integer.parseInt(p.get("page"));
                JsonArray slice = new JsonArray();
                for (int i = (page - 1) * limit; i < Math.min(page * limit, list.size()); i++) {
                    slice.add(copy(list.get(i), new JsonObject(), "noticeId", "title", "time"));
                }
                JsonObject result = new JsonObject();
                result.addProperty("getTime", list.isEmpty() ? "" : str(list.get(0), "time"));
                result.add("noticeList", slice);
                return ok(result);
            }
            case "notice/GetInfo": {
                JsonObject notice = need(notices, "noticeId", p.get("noticeId"));
                return ok(copy(notice, new JsonObject(), "noticeId", "title", "content", "time"));
            }
            case "notice/CheckNew": {
                int count = 0;
                for (JsonObject notice : objects(notices)) {
                    if (p.get("time").isEmpty() || Long.parseLong(str(notice, "time")) > Long.parseLong(p.get("time"))) {
                        count++;
                    }
                }
                JsonObject result = new JsonObject();
                result.addProperty("count", count);
                return ok(result);
            }
            case "remind/GetList": {
                JsonArray result = new JsonArray();
                for (JsonObject remind : objects(reminds)) {
                    if (str(remind, "user").equals(userName) && str(remind, "taskId").equals(p.get("taskId"))
                            && str(remind, "checkPointId").equals(p.get("checkPointId"))) {
                        result.add(copy(remind, new JsonObject(), "remindId", "taskId", "checkPointId", "content", "remindTime", "creatTime"));
                    }
                }
                return ok(result);
            }
            case "remind/Updata": {
                for (JsonObject entry : objects(p.json.getAsJsonArray("remindList"))) {
                    if (str(entry, "remindId").isEmpty()) {
                        JsonObject remind = new JsonObject();
                        remind.addProperty("remindId", String.valueOf(nextId++));
                        remind.addProperty("user", userName);
                        remind.addProperty("taskId", str(p.json, "taskId"));
                        copy(entry, remind, "checkPointId", "content", "remindTime");
                        remind.addProperty("creatTime", str(entry, "creatTime").isEmpty() ? now : str(entry, "creatTime"));
                        reminds.add(remind);
                    } else {
                        JsonObject remind = need(reminds, "remindId", str(entry, "remindId"));
                        copy(entry, remind, "content", "remindTime");
                    }
                }
                return ok(null);
            }
            case "remind/Delete": {
                reminds.remove(need(reminds, "remindId", p.get("remindId")));
                return ok(null);
            }
            case "genjin/GetList": {
                JsonArray result = new JsonArray();
                for (JsonObject g : reversed(genjins)) {
                    if (str(g, "type").equals(p.get("type")) && str(g, "taskId").equals(p.get("taskId"))
                            && str(g, "checkPointId").equals(p.get("checkPointId"))
                            && (p.get("checkItemId").isEmpty() || str(g, "checkItemId").equals(p.get("checkItemId")))) {
                        JsonObject o = copy(g, new JsonObject(), "genjinId", "content");
                        JsonArray remarks = g.getAsJsonArray("gjBeizhuList");
                        JsonObject last = remarks.size() > 0 ? remarks.get(remarks.size() - 1).getAsJsonObject() : null;
                        o.addProperty("updataUser", last != null ? str(last, "user") : str(g, "creatUser"));
                        o.addProperty("updataTime", last != null ? str(last, "creatTime") : str(g, "creatTime"));
                        o.addProperty("state", g.get("state").getAsInt());
                        result.add(o);
                    }
                }
                return ok(result);
            }
            case "genjin/GetInfo": {
                JsonObject g = need(genjins, "genjinId", p.get("genjinId"));
                JsonObject result = copy(g, new JsonObject(), "genjinId", "creatUser", "state", "creatTime", "content", "image");
                result.add("gjBeizhuList", g.get("gjBeizhuList"));
                return ok(result);
            }
            case "genjin/GetPoint": {
                JsonObject result = new JsonObject();
                result.addProperty("content", "");
                result.addProperty("creatUser", "");
                result.addProperty("creatTime", "");
                int count = 0;
                Map<String, JsonObject> items = new LinkedHashMap<>();
                for (JsonObject g : objects(genjins)) {
                    if (!str(g, "taskId").equals(p.get("taskId")) || !str(g, "checkPointId").equals(p.get("checkPointId"))) {
                        continue;
                    }
                    int open = g.get("state").getAsInt() == 0 ? 1 : 0;
                    if (str(g, "type").equals("CheckPoint")) {
                        copy(g, result, "content", "creatUser", "creatTime");
                        count += open;
                    } else {
                        JsonObject item = items.get(str(g, "checkItemId"));
                        int itemCount = item == null ? 0 : item.get("count").getAsInt();
                        item = copy(g, new JsonObject(), "checkItemId", "content", "creatUser", "creatTime");
                        item.addProperty("count", itemCount + open);
                        items.put(str(g, "checkItemId"), item);
                    }
                }
                result.addProperty("count", count);
                JsonArray itemList = new JsonArray();
                for (JsonObject item : items.values()) {
                    itemList.add(item);
                }
                result.add("checkItemList", itemList);
                return ok(result);
            }
            case "genjin/UpState": {
                need(genjins, "genjinId", p.get("genjinId")).addProperty("state", 1);
                return ok(null);
            }
            case "genjin/Add": {
                JsonObject g = new JsonObject();
                g.addProperty("genjinId", String.valueOf(nextId++));
                for (String key : new String[] {"type", "taskId", "checkPointId", "checkItemId"}) {
                    g.addProperty(key, p.get(key));
                }
                g.add("creatUser", user.get("name"));
                g.addProperty("creatTime", now);
                g.addProperty("content", p.get("content"));
                g.addProperty("image", "");
                g.addProperty("state", 0);
                g.add("gjBeizhuList", new JsonArray());
                genjins.add(g);
                return ok(null);
            }
            case "genjin/AddBeizhu": {
                JsonObject g = need(genjins, "genjinId", p.get("genjinId"));
                JsonObject remark = new JsonObject();
                remark.add("user", user.get("name"));
                remark.addProperty("content", p.get("content"));
                remark.addProperty("creatTime", now);
                remark.addProperty("image", "");
                g.getAsJsonArray("gjBeizhuList").add(remark);
                return ok(null);
            }
            default:
                return null;
        }
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject reply = new JsonObject();
        reply.addProperty("errorCode", 0);
        reply.addProperty("errorMessage", "");
        if (result != null) {
            reply.add("result", result);
        }
        return reply;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            to.add(key, from.get(key));
        }
        return to;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> reversed(JsonArray array) {
        List<JsonObject> list = objects(array);
        Collections.reverse(list);
        return list;
    }

    private static void sortNewestFirst(List<JsonObject> list, final String key) {
        Collections.sort(list, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(Long.parseLong(str(b, key)), Long.parseLong(str(a, key)));
            }
        });
    }

    private static JsonObject find(JsonArray array, String key, String value) {
        for (JsonObject o : objects(array)) {
            if (str(o, key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject need(JsonArray array, String key, String value) {
        JsonObject o = find(array, key, value);
        if (o == null) {
            throw new ApiError(3, "数据不存在");
        }
        return o;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** Query parameters, plus a form body or the top-level values of a JSON body (kept in json). */
    private class Params {
        final Map<String, String> values = new HashMap<>();
        JsonObject json = new JsonObject();

        Params(HttpExchange exchange) throws IOException {
            parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.contains("json")) {
                json = gson.fromJson(body, JsonObject.class);
                for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        values.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            } else {
                parseForm(body);
            }
        }

        private void parseForm(String form) {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        String get(String key) {
            String value = values.get(key);
            return value == null ? "" : value;
        }
    }
}
