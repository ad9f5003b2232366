/*
 * Stands in for the app's server, which cannot be had: one JSON POST endpoint that answers every
 * req_type the app sends, from in-memory state seeded by data/seed.json, and GET /files/<name> for
 * the country books, career PDFs and career images that its replies name. Loopback only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class StandInServer {
    /** Envelopes whose VERSION_CODE is below this get the update notice. */
    public volatile int minVersionCode;
    /** When not null, every request gets the maintenance notice with this message. */
    public volatile String maintenance;

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> PROFILE = List.of("name", "dob", "school_name", "f_name", "m_name",
            "f_occuption", "m_occuption", "f_degn", "m_degn", "password", "mobile");
    private static final List<String> CAREER_FILES = List.of("img", "pdf", "wns_img1", "wns_img2", "estslp_img");

    private final HttpServer http;
    private final Path files;
    private final JsonObject seed;
    /** userid -> user; a user's "countries" maps country id -> user_country_id. */
    private final Map<String, JsonObject> users = new HashMap<>();
    /** "userid|country" -> question or sub-question id -> {ansid, answer}. */
    private final Map<String, Map<String, String[]>> answers = new HashMap<>();
    /** "userid|country" -> {pre, post, postInput}. */
    private final Map<String, JsonObject> sheets = new HashMap<>();
    private int next = 100;

    public static StandInServer start(int port, Path dataDir) throws IOException {
        return new StandInServer(port, dataDir, "/api");
    }

    public static void main(String[] args) throws IOException {
        URI base = URI.create(args.length > 0 ? args[0] : "http://localhost:8089/api");
        Path dir = Path.of(args.length > 1 ? args[1] : "stubs/server");
        new StandInServer(base.getPort() < 0 ? 80 : base.getPort(), dir, base.getPath());
        System.out.println("Stand-in server listening on " + base + " (this machine only), files under /files/ from " + dir.resolve("files"));
    }

    private StandInServer(int port, Path dir, String apiPath) throws IOException {
        seed = JsonParser.parseString(Files.readString(dir.resolve("data/seed.json"))).getAsJsonObject();
        files = dir.resolve("files").toAbsolutePath().normalize();
        minVersionCode = seed.get("minVersionCode").getAsInt();
        maintenance = str(seed, "maintenance", null);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy(), links = new JsonObject();
            for (JsonElement c : u.getAsJsonArray("countries")) links.addProperty(c.getAsString(), next++);
            u.add("countries", links);
            users.put(str(u, "userid", ""), u);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext(apiPath, this::api);
        http.createContext("/files/", this::file);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void file(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/files/".length());
        Path f = files.resolve(name).normalize();
        boolean found = !name.isEmpty() && files.equals(f.getParent()) && Files.isRegularFile(f);
        ex.getResponseHeaders().set("Content-Type", name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png" : "text/plain");
        send(ex, found ? 200 : 404, found ? Files.readAllBytes(f) : ("No file " + name).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void api(HttpExchange ex) throws IOException {
        JsonObject reply;
        try {
            JsonObject env = JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            String host = ex.getRequestHeaders().getFirst("Host");
            reply = handle(env, "http://" + (host != null ? host : "localhost:" + http.getAddress().getPort()) + "/files/");
        } catch (RuntimeException e) {
            reply = result(false, "Bad request: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", "application/json");
        send(ex, 200, GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject handle(JsonObject env, String fileUrl) {
        String down = maintenance;
        if ((env.has("VERSION_CODE") ? env.get("VERSION_CODE").getAsInt() : 0) < minVersionCode)
            return notice(true, false, "A new version of the app is available. Please update to continue.");
        if (down != null)
            return notice(false, true, down);
        JsonObject d = env.has("req_data") ? env.getAsJsonObject("req_data") : new JsonObject();
        String type = str(env, "req_type", "");
        JsonObject u = users.get(str(d, "userid", ""));
        switch (type) {
            case "login": {
                JsonObject m = byMobile(str(d, "mobile", ""));
                return m != null && str(m, "password", "").equals(str(d, "password", null))
                        ? session(m, "Welcome back, " + str(m, "name", "") + "!") : result(false, "Wrong mobile number or password.");
            }
            case "getConbyCode": {
                JsonObject c = countryByCode(str(d, "code", ""));
                if (c == null) return result(false, "No country has this code.");
                JsonObject r = result(true, "Country found."), data = new JsonObject();
                data.add("id", c.get("id"));
                data.add("name", c.get("name"));
                r.add("data", data);
                return r;
            }
            case "register": {
                JsonObject c = country(str(d, "country", ""));
                c = c != null ? c : countryByCode(str(d, "code", ""));
                if (c == null) return result(false, "No country has this code.");
                if (byMobile(str(d, "mobile", "")) != null) return result(false, "This mobile number is already registered.");
                JsonObject nu = new JsonObject(), links = new JsonObject();
                nu.addProperty("userid", String.valueOf(next++));
                for (String k : PROFILE) nu.addProperty(k, str(d, k, ""));
                nu.add("country", c.get("id"));
                links.addProperty(c.get("id").getAsString(), next++);
                nu.add("countries", links);
                users.put(str(nu, "userid", ""), nu);
                return session(nu, "Registration successful.");
            }
            case "getHomeBulk":
                if (u == null) return result(false, "Unknown user. Please sign in again.");
                if (!str(d, "sessionid", "").equals(str(u, "sessionid", null))) {
                    JsonObject r = new JsonObject();
                    r.addProperty("valid", false);
                    r.addProperty("message", "Your session is no longer valid (a later sign-in replaced it). Please sign in again.");
                    return r;
                }
                return homeBulk(u, fileUrl);
            case "updateProfile": {
                if (u == null) return result(false, "Unknown user.");
                JsonObject m = byMobile(str(d, "mobile", ""));
                if (m != null && m != u) return result(false, "This mobile number is already registered.");
                for (String k : PROFILE) if (d.has(k)) u.addProperty(k, str(d, k, ""));
                if (u.getAsJsonObject("countries").has(str(d, "country", ""))) u.add("country", country(str(d, "country", "")).get("id"));
                return result(true, "Profile updated.");
            }
            case "addContrybyCode": {
                if (u == null) return result(false, "Unknown user.");
                JsonObject c = countryByCode(str(d, "code", ""));
                if (c == null) return result(false, "No country has this code.");
                JsonObject links = u.getAsJsonObject("countries");
                if (!links.has(c.get("id").getAsString())) links.addProperty(c.get("id").getAsString(), next++);
                u.add("country", c.get("id"));
                return result(true, str(c, "name", "") + " is now your country.");
            }
            case "savePrePostProgram": {
                if (u == null) return result(false, "Unknown user.");
                JsonObject sheet = sheets.computeIfAbsent(key(u, str(d, "country", "")), k -> seed.getAsJsonObject("careerExForm").deepCopy());
                boolean post = "2".equals(str(d, "prepost", ""));
                sheet.add(post ? "post" : "pre", d.getAsJsonArray("data"));
                if (post) sheet.addProperty("postInput", str(d, "text1", ""));
                return result(true, "Your career exploration sheet has been saved.");
            }
            case "saveUpdateCareer":
            case "saveUpdateFeedback":
                if (u == null) return result(false, "Unknown user.");
                saveAnswers(answers.computeIfAbsent(key(u, str(d, "country", "")), k -> new HashMap<>()), d.getAsJsonArray("data"));
                return result(true, type.equals("saveUpdateCareer") ? "Your answers have been saved." : "Thank you for your feedback!");
            default:
                return result(false, "Unknown request type: " + type);
        }
    }

    private JsonObject homeBulk(JsonObject u, String fileUrl) {
        JsonObject c = country(str(u, "country", "")), ud = new JsonObject();
        ud.add("userid", u.get("userid"));
        for (String k : PROFILE) ud.add(k, u.get(k));
        ud.add("country", c.get("id"));
        ud.addProperty("countryDisabled", c.get("disabled").getAsInt());
        ud.add("countryDisabledMsg", c.get("disabledMsg"));
        ud.add("countryName", c.get("name"));
        ud.addProperty("countrypdf", str(c, "pdf", "").isEmpty() ? "" : fileUrl + str(c, "pdf", ""));
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> link : u.getAsJsonObject("countries").entrySet()) {
            JsonObject lc = country(link.getKey()), o = new JsonObject();
            o.add("id", lc.get("id"));
            o.add("user_country_id", link.getValue());
            o.add("name", lc.get("name"));
            o.add("code", lc.get("code"));
            o.add("disabled", lc.get("disabled"));
            list.add(o);
        }
        ud.add("countries", list);

        String key = key(u, str(u, "country", ""));
        Map<String, String[]> ans = answers.getOrDefault(key, Map.of());
        JsonArray careers = new JsonArray();
        for (JsonElement e : seed.getAsJsonArray("careers")) {
            JsonObject career = e.getAsJsonObject().deepCopy(), form = career.getAsJsonObject("formdata");
            for (String f : CAREER_FILES) career.addProperty(f, fileUrl + str(career, f, ""));
            for (String part : List.copyOf(form.keySet())) form.add(part, questions(form.getAsJsonArray(part), ans));
            careers.add(career);
        }
        JsonObject feedback = seed.getAsJsonObject("feedback").deepCopy();
        for (String part : List.copyOf(feedback.keySet())) feedback.add(part, questions(feedback.getAsJsonArray(part), ans));

        JsonObject r = result(true, "Home data");
        r.add("userdata", ud);
        r.add("career_data", careers);
        r.addProperty("feedback_form", GSON.toJson(feedback));
        r.addProperty("careerExForm", GSON.toJson(sheets.getOrDefault(key, seed.getAsJsonObject("careerExForm"))));
        return r;
    }

    /** Copies of the seed questions, each (and each sub-question) carrying the saved ansid and answer. */
    private static JsonArray questions(JsonArray seedQuestions, Map<String, String[]> ans) {
        JsonArray out = new JsonArray();
        for (JsonElement e : seedQuestions) {
            JsonObject q = e.getAsJsonObject().deepCopy();
            fillAnswer(q, str(q, "qid", ""), ans);
            if (!q.has("subQueAns")) q.add("subQueAns", new JsonArray());
            for (JsonElement s : q.getAsJsonArray("subQueAns")) {
                JsonObject sub = s.getAsJsonObject();
                if (!sub.has("mandatory")) sub.addProperty("mandatory", 0);
                fillAnswer(sub, str(sub, "id", ""), ans);
            }
            out.add(q);
        }
        return out;
    }

    private static void fillAnswer(JsonObject o, String id, Map<String, String[]> ans) {
        String[] a = ans.get(id);
        o.addProperty("ansid", a == null ? "null" : a[0]);
        o.addProperty("answer", a == null ? "" : a[1]);
    }

    /** Stores each sent answer (and type 4 sub-answer) under its id, keeping an earlier ansid. */
    private void saveAnswers(Map<String, String[]> ans, JsonArray data) {
        for (JsonElement e : data) {
            JsonObject a = e.getAsJsonObject();
            store(ans, str(a, "qid", ""), str(a, "answer", ""));
            if (a.has("subAns"))
                for (JsonElement s : a.getAsJsonArray("subAns")) store(ans, str(s.getAsJsonObject(), "id", ""), str(s.getAsJsonObject(), "answer", ""));
        }
    }

    private void store(Map<String, String[]> ans, String id, String answer) {
        String[] old = ans.get(id);
        ans.put(id, new String[]{old != null ? old[0] : String.valueOf(next++), answer});
    }

    private JsonObject session(JsonObject u, String message) {
        u.addProperty("sessionid", UUID.randomUUID().toString());
        JsonObject r = result(true, message), data = new JsonObject();
        for (String k : List.of("userid", "name", "country", "sessionid", "mobile", "password")) data.add(k, u.get(k));
        r.add("data", data);
        return r;
    }

    private JsonObject byMobile(String mobile) {
        return users.values().stream().filter(u -> str(u, "mobile", "").equals(mobile)).findFirst().orElse(null);
    }

    private JsonObject country(String id) {
        return findCountry("id", id);
    }

    private JsonObject countryByCode(String code) {
        return findCountry("code", code);
    }

    private JsonObject findCountry(String field, String value) {
        for (JsonElement e : seed.getAsJsonArray("countries"))
            if (str(e.getAsJsonObject(), field, "").equalsIgnoreCase(value)) return e.getAsJsonObject();
        return null;
    }

    private static String key(JsonObject u, String country) {
        return str(u, "userid", "") + "|" + country;
    }

    private static String str(JsonObject o, String k, String dflt) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : dflt;
    }

    private static JsonObject result(boolean status, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        return r;
    }

    private static JsonObject notice(boolean update, boolean working, String message) {
        JsonObject r = new JsonObject();
        r.addProperty("update", update);
        r.addProperty("working", working);
        r.addProperty("message", message);
        return r;
    }
}
