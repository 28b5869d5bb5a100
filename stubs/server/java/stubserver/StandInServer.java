/*
 * StandInServer: a local stand-in for the app's backend, for tests and local runs. It is not the real
 * service. One port on 127.0.0.1 serves every host the app names (API, material, job, feedback, OSS,
 * STS, IP lookup) and the task-progress WebSocket; the host of a request is ignored.
 * - Materials come from materials.json next to this folder (a few templates per effect_type), their
 *   preview files from files/; a palette_type_id that names a category's id gets that category alone.
 *   A filter pack packs/<name>.zip holds filter.png, a 512x512 colour lookup that maps every colour to
 *   the colour of files/<name>.png.
 * - AI models are not rebuilt: a task's result is its uploaded input, passed through. A job answers
 *   WAITING on its first status query, then COMPLETED (an unknown job ERROR, with an empty res_url);
 *   the WebSocket reports progress, then the result.
 * - Object detection (interact-seg) answers a zip of masks cut from the uploaded picture by colour
 *   against its border colour, with their list in JSON.
 * - Purchase checks are refused: voucher redeem, order reports and paid orders always fail, subscriber
 *   tasks answer 403100 (virtual orders 404100), coin tasks 403201, and coins stay 0.
 * - Tourist tasks are counted per mark; past the quota of materials.json they answer 403200.
 * - OSS PUT/GET store the uploaded bytes; a PUT needs a security token the STS endpoint issued.
 * - Feedback, ticket, report and log endpoints append what they get to <store>/received/<name>.jsonl.
 * Start: java -cp <gson jar> stubs/server/java/stubserver/StandInServer.java [port] [store dir]
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
    static final int OK = 200;
    private static final String[] INPUT_KEYS =
        {"photo_url", "image_url", "img_url", "video_url", "file", "img_oss_link", "face_img", "face_swap", "input_list"};

    private final ServerSocket socket;
    private final Path dataDir;
    private final Path store;
    private final JsonObject data;
    private final Gson gson = new Gson();
    private final Map<String, Job> jobs = new ConcurrentHashMap<>();
    private final Map<String, Integer> touristUses = new ConcurrentHashMap<>();
    private final Set<String> stsTokens = ConcurrentHashMap.newKeySet();
    private final AtomicInteger ids = new AtomicInteger();

    static class Job {
        final String input;
        int polls;
        Job(String input) { this.input = input; }
    }

    /** Binds 127.0.0.1:[port] (0 picks a free one); [dataDir] holds materials.json and files/. */
    public StandInServer(int port, Path dataDir, Path store) throws IOException {
        this.dataDir = dataDir;
        this.store = store;
        this.data = JsonParser.parseString(Files.readString(dataDir.resolve("materials.json"))).getAsJsonObject();
        this.socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
    }

    public int port() { return socket.getLocalPort(); }

    public String origin() { return "http://127.0.0.1:" + port(); }

    public Path store() { return store; }

    public StandInServer start() {
        Thread t = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket s = socket.accept();
                    Thread c = new Thread(() -> serve(s), "stand-in-conn");
                    c.setDaemon(true);
                    c.start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in-accept");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws IOException { socket.close(); }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path store = args.length > 1 ? Paths.get(args[1]) : Files.createTempDirectory("stand-in");
        Path dataDir = Paths.get(System.getProperty("stand-in.data", "stubs/server"));
        StandInServer server = new StandInServer(port, dataDir, store).start();
        System.out.println("stand-in backend on " + server.origin() + ", store " + store
            + "; start the app with -Dpe.backend=" + server.origin());
        Thread.currentThread().join();
    }

    // ---- HTTP/1.1 on a plain socket (keep-alive, Content-Length or chunked bodies) ----

    private void serve(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                String line = readLine(in);
                if (line == null || line.isEmpty()) return;
                String[] req = line.split(" ");
                Map<String, String> headers = new LinkedHashMap<>();
                for (String h; (h = readLine(in)) != null && !h.isEmpty(); ) {
                    int c = h.indexOf(':');
                    if (c > 0) headers.put(h.substring(0, c).trim().toLowerCase(Locale.ROOT), h.substring(c + 1).trim());
                }
                if ("websocket".equalsIgnoreCase(headers.get("upgrade"))) {
                    webSocket(headers, in, out);
                    return;
                }
                // No interim 100 Continue is sent, as HTTP/1.1 servers do for a request with
                // Expect: 100-continue; a client waiting for it holds back its body.
                byte[] body = readBody(in, headers);
                Request r = new Request(req[0], req[1], headers, body);
                Response res;
                try {
                    res = route(r);
                } catch (Exception e) {
                    e.printStackTrace();
                    res = json(500, envelope(500, String.valueOf(e.getMessage()), null));
                }
                String head = "HTTP/1.1 " + res.status + " " + (res.status < 400 ? "OK" : "Error") + "\r\n"
                    + "Content-Type: " + res.type + "\r\nContent-Length: " + res.body.length + "\r\n"
                    + (res.etag != null ? "ETag: \"" + res.etag + "\"\r\n" : "")
                    + "x-oss-request-id: " + ids.incrementAndGet() + "\r\nConnection: keep-alive\r\n\r\n";
                out.write(head.getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(r.method)) out.write(res.body);
                out.flush();
            }
        } catch (IOException ignored) {
        }
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') break;
            if (c != '\r') b.write(c);
        }
        if (c == -1 && b.size() == 0) return null;
        return b.toString(StandardCharsets.ISO_8859_1);
    }

    private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
        if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            while (true) {
                int size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16);
                if (size == 0) {
                    while (!readLine(in).isEmpty()) { }
                    return b.toByteArray();
                }
                b.write(in.readNBytes(size));
                readLine(in);
            }
        }
        String len = headers.get("content-length");
        return len == null ? new byte[0] : in.readNBytes(Integer.parseInt(len));
    }

    static class Request {
        final String method;
        final String path;
        final Map<String, String> headers;
        final byte[] body;
        final JsonObject params = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();

        Request(String method, String target, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.headers = headers;
            this.body = body;
            int q = target.indexOf('?');
            String p = q < 0 ? target : target.substring(0, q);
            if (p.startsWith("http://") || p.startsWith("https://")) p = p.substring(p.indexOf('/', p.indexOf("//") + 2));
            this.path = p.replaceAll("/+", "/").replaceAll("^/|/$", "");
            if (q >= 0) form(target.substring(q + 1));
            String type = headers.getOrDefault("content-type", "");
            String text = new String(body, StandardCharsets.UTF_8);
            if (method.equals("PUT")) return;
            if (type.startsWith("multipart/form-data")) multipart(type.substring(type.indexOf("boundary=") + 9));
            else if (text.trim().startsWith("{")) {
                JsonObject o = JsonParser.parseString(text).getAsJsonObject();
                for (String k : o.keySet()) params.add(k, o.get(k));
            } else if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")) form(text);
        }

        private void form(String s) {
            for (String kv : s.split("&")) {
                if (kv.isEmpty()) continue;
                int e = kv.indexOf('=');
                String k = URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8);
                params.addProperty(k, e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
            }
        }

        private void multipart(String boundary) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary.replace("\"", ""))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                else params.addProperty(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }

        String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        boolean authorized() { return headers.get("authorization") != null && !headers.get("authorization").isEmpty(); }

        String origin() { return "http://" + headers.getOrDefault("host", "127.0.0.1"); }
    }

    static class Response {
        final int status;
        final String type;
        final byte[] body;
        String etag;
        Response(int status, String type, byte[] body) { this.status = status; this.type = type; this.body = body; }
    }

    private Response json(int status, JsonElement body) {
        return new Response(status, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private Response ok(JsonElement data) { return json(200, envelope(OK, "success", data)); }

    /** The envelope of every API answer; errors go out with HTTP 200 and their own code. */
    private Response fail(int code, String msg) { return json(200, envelope(code, msg, null)); }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    // ---- routes ----

    private Response route(Request r) throws IOException {
        String p = r.path;
        if (r.method.equals("PUT")) return ossPut(r);
        if (r.method.equals("GET") || r.method.equals("HEAD")) {
            Path stored = ossFile(p);
            // Unlike OSS, the answer is always application/octet-stream, not the Content-Type
            // given at upload, and a missing object falls through to the routes below instead of a
            // NoSuchKey error.
            if (stored != null) return new Response(200, "application/octet-stream", Files.readAllBytes(stored));
            Path file = dataDir.resolve(p).normalize();
            if (p.startsWith("files/") && file.startsWith(dataDir.resolve("files")) && Files.isRegularFile(file))
                return new Response(200, p.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(file));
            if (p.startsWith("packs/") && p.endsWith(".zip")) return pack(p.substring(6, p.length() - 4));
            // Always the loopback address, whatever address the request came from, where an IP
            // lookup service answers the caller's own address.
            if (p.equals("ip")) return new Response(200, "text/plain", "127.0.0.1".getBytes(StandardCharsets.UTF_8));
            if (p.startsWith("json/")) {
                JsonObject o = new JsonObject();
                o.addProperty("ip", p.substring(5));
                o.addProperty("success", true);
                // Every address gets the same country, taken from materials.json, where a lookup
                // service answers the country of the address asked.
                o.addProperty("country_code", data.get("country_code").getAsString());
                return json(200, o);
            }
        }
        switch (p) {
            case "api/client/getmaterial": return materials(r);
            case "api/get-api-site": {
                JsonObject o = new JsonObject();
                o.add("api_use_site_map", data.get("api_site"));
                return ok(o);
            }
            case "api/v1/getTouristMark": return ok(new com.google.gson.JsonPrimitive("User" + UUID.randomUUID().toString().replace("-", "")));
            case "api/v1/tourist/getUsesTimes": return ok(useTimes(r.str("mark")));
            case "api/v1/vip/getVipTimes": {
                JsonObject o = new JsonObject();
                o.addProperty("max_uses_times", data.get("vip_max_uses").getAsInt());
                o.addProperty("remain_uses_times", data.get("vip_max_uses").getAsInt());
                return ok(o);
            }
            case "api/v2/google/resolve-token": return signIn(r);
            case "api/accounts/getCoins": return r.authorized() ? ok(user(r)) : fail(401, "not signed in");
            case "api/accounts/coinConsume": return r.authorized() ? fail(403201, "no coins") : fail(401, "not signed in");
            case "api/accounts/getOrders": return r.authorized() ? ok(new JsonArray()) : fail(401, "not signed in");
            case "api/basic/coinslist": return ok(data.get("coin_goods"));
            case "api/voucher-code/redeem":
            case "api/user/report-order":
            case "v1/googlepay/order":
                received(p, r);
                return fail(404100, "purchase checks are refused by the stand-in");
            case "api/v2/report-material-data":
            case "api/user-feedback":
            case "api/subscribe-ab-log":
            case "api/v1/ticket/feedback":
            case "api/v1/ticket/upload":
                received(p, r);
                return ok(null);
            case "api/v2/image/getSecurityToken": return ok(sts());
            case "api/v2/job-status": return ok(jobStatus(r));
            case "api/user/task-delete": {
                jobs.remove(String.valueOf(r.str("job_id")));
                return ok(null);
            }
            case "api/image/dynamic-photo-download": {
                Job job = jobs.get(String.valueOf(r.str("job_id")));
                if (job == null) return fail(404, "no such job");
                JsonObject o = new JsonObject();
                JsonArray files = new JsonArray();
                files.add(job.input);
                o.add("response_file", files);
                o.addProperty("proxy_file", job.input);
                return ok(o);
            }
            default:
                for (String k : INPUT_KEYS) if (r.params.has(k)) return task(r);
                return json(404, envelope(404, "no such endpoint: " + p, null));
        }
    }

    private Response materials(Request r) {
        String type = r.str("effect_type");
        JsonObject effects = data.getAsJsonObject("materials");
        if (type == null || !effects.has(type)) return fail(404, "no materials for " + type);
        JsonObject effect = JsonParser.parseString(effects.get(type).toString().replace("{origin}", r.origin()))
                .getAsJsonObject();
        // palette_type_id picks the category of that id; with none of that id, all are served
        String palette = r.str("palette_type_id");
        JsonArray picked = new JsonArray();
        for (JsonElement c : effect.getAsJsonArray("category"))
            if (c.getAsJsonObject().get("id").getAsString().equals(palette)) picked.add(c);
        if (picked.size() > 0) effect.add("category", picked);
        JsonObject o = new JsonObject();
        o.add(type, effect);
        return ok(o);
    }

    private Response pack(String name) throws IOException {
        Path preview = dataDir.resolve("files").resolve(name + ".png").normalize();
        if (!preview.startsWith(dataDir.resolve("files")) || !Files.isRegularFile(preview))
            return new Response(404, "text/plain", new byte[0]);
        java.awt.image.BufferedImage src = javax.imageio.ImageIO.read(preview.toFile());
        java.awt.image.BufferedImage lut = new java.awt.image.BufferedImage(512, 512, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int colour = src.getRGB(src.getWidth() / 2, src.getHeight() / 2);
        for (int y = 0; y < 512; y++) for (int x = 0; x < 512; x++) lut.setRGB(x, y, colour);
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(zipped)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("filter.png"));
            javax.imageio.ImageIO.write(lut, "png", zip);
            zip.closeEntry();
        }
        return new Response(200, "application/zip", zipped.toByteArray());
    }

    private JsonObject useTimes(String mark) {
        int max = data.get("tourist_max_uses").getAsInt();
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("use_time_fields").entrySet()) {
            int left = Math.max(0, max - touristUses.getOrDefault(mark + "|" + kind.getKey(), 0));
            for (JsonElement f : kind.getValue().getAsJsonArray()) {
                String name = f.getAsString();
                if (name.endsWith("can_share")) o.addProperty(name, true);
                else o.addProperty(name, name.contains("max") ? max : left);
            }
        }
        return o;
    }

    private Response signIn(Request r) {
        if (r.str("google_id") == null || r.str("token") == null) return fail(401, "no sign-in token");
        JsonObject o = user(r);
        o.addProperty("user_id", r.str("google_id"));
        o.addProperty("is_first_register", false);
        o.addProperty("authorization", "stand-in-" + UUID.randomUUID());
        return ok(o);
    }

    private JsonObject user(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", r.str("google_id"));
        o.addProperty("email", r.str("email"));
        o.addProperty("coins", 0);
        o.addProperty("country", r.str("country"));
        return o;
    }

    private JsonObject sts() {
        JsonObject o = new JsonObject();
        String token = UUID.randomUUID().toString();
        // Tokens stay valid until the server stops and carry no expiry, where STS credentials
        // expire.
        stsTokens.add(token);
        o.addProperty("access_key_id", "STS." + UUID.randomUUID().toString().substring(0, 8));
        o.addProperty("access_key_secret", UUID.randomUUID().toString());
        o.addProperty("security_token", token);
        return o;
    }

    /** An uploaded object at [path], or under any bucket folder (a bucket named in the host is ignored). */
    private Path ossFile(String path) throws IOException {
        Path root = store.resolve("oss");
        Path direct = root.resolve(path).normalize();
        if (direct.startsWith(root) && Files.isRegularFile(direct)) return direct;
        if (!Files.isDirectory(root)) return null;
        try (var buckets = Files.list(root)) {
            return buckets.map(b -> b.resolve(path).normalize())
                .filter(f -> f.startsWith(root) && Files.isRegularFile(f)).findFirst().orElse(null);
        }
    }

    private Response ossPut(Request r) throws IOException {
        String token = r.headers.get("x-oss-security-token");
        // Only the token is checked: OSS also verifies the request signature made with the access
        // key secret, which nothing here reads, so any key id and secret pass.
        if (token == null || !stsTokens.contains(token)) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                + "<Message>unknown security token</Message><RequestId>0</RequestId><HostId>127.0.0.1</HostId></Error>";
            return new Response(403, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
        }
        Path target = store.resolve("oss").resolve(r.path).normalize();
        if (!target.startsWith(store.resolve("oss"))) return new Response(400, "text/plain", new byte[0]);
        Files.createDirectories(target.getParent());
        // A Content-MD5 header is not checked, which OSS verifies when one is sent.
        Files.write(target, r.body);
        Response res = new Response(200, "text/plain", new byte[0]);
        try {
            res.etag = String.format("%032X", new java.math.BigInteger(1, MessageDigest.getInstance("MD5").digest(r.body)));
        } catch (Exception ignored) {
        }
        return res;
    }

    /** Task creation: the identity decides, then a job passing the input through. */
    private Response task(Request r) throws IOException {
        String p = r.path;
        if (p.contains("/vip/")) {
            if (r.params.has("is_virtual_vip") && r.params.get("is_virtual_vip").getAsBoolean())
                return fail(404100, "check order failed");
            return fail(403100, null);
        }
        if (p.contains("/trial/")) return r.authorized() ? fail(403201, "no coins") : fail(401, "not signed in");
        String mark = r.str("mark");
        if (mark == null || mark.isEmpty()) return fail(401, "no tourist mark");
        String kind = kind(r);
        int used = touristUses.merge(mark + "|" + kind, 1, Integer::sum);
        if (used > data.get("tourist_max_uses").getAsInt()) return fail(403200, "IP max");
        String input = input(r);
        String id = "job-" + ids.incrementAndGet();
        String output = p.contains("interact-seg") ? segment(r, input, id) : input;
        jobs.put(id, new Job(output));
        JsonObject o = new JsonObject();
        JsonArray in = new JsonArray();
        in.add(input);
        JsonArray out = new JsonArray();
        out.add(output);
        JsonObject result = new JsonObject();
        if (r.params.has("photo_url")) {
            JsonArray jobIds = new JsonArray();
            jobIds.add(id);
            result.add("job_id", jobIds);
            result.addProperty("res_url", output);
            result.addProperty("status", "WAITING");
        } else {
            result.addProperty("job_id", id);
            result.addProperty("is_nsfw", false);
            result.addProperty("queue_duration", 0);
            result.addProperty("ai_handle_duration", 1);
            o.addProperty("job_id", id);
            o.addProperty("wait_count", 0);
            o.addProperty("ai_job_id", id);
            o.addProperty("res_key", output);
            o.addProperty("res_url", output);
            o.addProperty("use_site_type", 2);
            o.add("response_file", out);
        }
        o.add("request_file", in);
        o.add("result", result);
        return ok(o);
    }

    /**
     * Object detection: the uploaded picture split into objects. The background is the commonest
     * border colour; the connected areas of the other pixels (the five largest, each over 0.1% of
     * the picture) become white-on-black PNG masks, listed in a JSON file
     * [{maskName, objName, rect:[left,top,right,bottom], trust, recommend}], all zipped. Answers
     * the zip's URL, or "" when the input is no picture.
     */
    private String segment(Request r, String inputUrl, String id) throws IOException {
        String key = inputUrl.replaceFirst("^[a-z]+://[^/]+/", "").replaceFirst("\\?.*$", "");
        Path stored = ossFile(key);
        java.awt.image.BufferedImage img = stored == null ? null : javax.imageio.ImageIO.read(stored.toFile());
        if (img == null) return "";
        int w = img.getWidth(), h = img.getHeight();
        int[] px = img.getRGB(0, 0, w, h, null, 0, w);
        Map<Integer, Integer> border = new java.util.HashMap<>();
        for (int x = 0; x < w; x++) { border.merge(px[x] & 0xF0F0F0, 1, Integer::sum); border.merge(px[(h - 1) * w + x] & 0xF0F0F0, 1, Integer::sum); }
        for (int y = 0; y < h; y++) { border.merge(px[y * w] & 0xF0F0F0, 1, Integer::sum); border.merge(px[y * w + w - 1] & 0xF0F0F0, 1, Integer::sum); }
        int bg = java.util.Collections.max(border.entrySet(), Map.Entry.comparingByValue()).getKey();
        int[] label = new int[w * h];
        java.util.List<int[]> areas = new java.util.ArrayList<>(); // {label, count, left, top, right, bottom}
        int[] queue = new int[w * h];
        for (int start = 0; start < w * h; start++) {
            if (label[start] != 0 || (px[start] & 0xF0F0F0) == bg) continue;
            int[] a = {areas.size() + 1, 0, w, h, 0, 0};
            areas.add(a);
            int head = 0, tail = 0;
            queue[tail++] = start;
            label[start] = a[0];
            while (head < tail) {
                int i = queue[head++], x = i % w, y = i / w;
                a[1]++; a[2] = Math.min(a[2], x); a[3] = Math.min(a[3], y); a[4] = Math.max(a[4], x + 1); a[5] = Math.max(a[5], y + 1);
                int[] next = {x > 0 ? i - 1 : -1, x < w - 1 ? i + 1 : -1, y > 0 ? i - w : -1, y < h - 1 ? i + w : -1};
                for (int n : next)
                    if (n >= 0 && label[n] == 0 && (px[n] & 0xF0F0F0) != bg) { label[n] = a[0]; queue[tail++] = n; }
            }
        }
        areas.removeIf(a -> a[1] * 1000L <= (long) w * h);
        areas.sort((a, b) -> b[1] - a[1]);
        JsonArray list = new JsonArray();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(zipped)) {
            for (int k = 0; k < Math.min(5, areas.size()); k++) {
                int[] a = areas.get(k);
                java.awt.image.BufferedImage mask = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int i = 0; i < w * h; i++) if (label[i] == a[0]) mask.setRGB(i % w, i / w, 0xFFFFFF);
                String name = "mask_" + k + ".png";
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                javax.imageio.ImageIO.write(mask, "png", zip);
                zip.closeEntry();
                JsonObject o = new JsonObject();
                o.addProperty("maskName", name);
                o.addProperty("objName", "object " + (k + 1));
                JsonArray rect = new JsonArray();
                for (int j = 2; j < 6; j++) rect.add(a[j]);
                o.add("rect", rect);
                o.addProperty("trust", 1.0);
                o.addProperty("recommend", k == 0);
                list.add(o);
            }
            zip.putNextEntry(new java.util.zip.ZipEntry("masks.json"));
            zip.write(gson.toJson(list).getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        Path out = store.resolve("oss").resolve("seg").resolve(id + ".zip");
        Files.createDirectories(out.getParent());
        Files.write(out, zipped.toByteArray());
        return r.origin() + "/seg/" + id + ".zip";
    }

    /** The quota kind of a tourist task: the use_time_fields entry whose key the path names. */
    private String kind(Request r) {
        for (String k : data.getAsJsonObject("use_time_fields").keySet())
            for (String word : data.getAsJsonObject("path_words").getAsJsonArray(k).asList().stream().map(JsonElement::getAsString).toList())
                if (r.path.contains(word)) return k;
        return "style";
    }

    private static String input(Request r) {
        for (String k : INPUT_KEYS) {
            JsonElement e = r.params.get(k);
            if (e == null || e.isJsonNull()) continue;
            if (e.isJsonArray()) {
                for (JsonElement item : e.getAsJsonArray())
                    if (item.isJsonObject() && item.getAsJsonObject().has("url") && !item.getAsJsonObject().get("url").isJsonNull())
                        return item.getAsJsonObject().get("url").getAsString();
                continue;
            }
            String v = e.getAsString();
            if (!v.isEmpty()) return v;
        }
        return "";
    }

    private JsonArray jobStatus(Request r) {
        JsonArray out = new JsonArray();
        JsonElement idsParam = r.params.get("job_ids");
        JsonArray list = idsParam == null ? new JsonArray()
            : idsParam.isJsonArray() ? idsParam.getAsJsonArray() : JsonParser.parseString(idsParam.getAsString()).getAsJsonArray();
        for (JsonElement e : list) {
            String id = e.getAsString();
            Job job = jobs.get(id);
            JsonObject o = new JsonObject();
            o.addProperty("job_id", id);
            if (job == null) {
                o.addProperty("status", "ERROR");
                o.addProperty("res_url", "");
            } else {
                boolean done;
                synchronized (job) {
                    done = job.polls++ > 0;
                }
                o.addProperty("status", done ? "COMPLETED" : "WAITING");
                o.addProperty("res_url", done ? job.input : "");
                o.addProperty("wait_count", done ? 0 : 1);
                o.addProperty("wait_time", 0);
                o.addProperty("queue_duration", 0);
                o.addProperty("ai_handle_duration", 1);
            }
            o.addProperty("create_at", System.currentTimeMillis() / 1000);
            out.add(o);
        }
        return out;
    }

    private void received(String path, Request r) throws IOException {
        Path dir = store.resolve("received");
        Files.createDirectories(dir);
        JsonObject o = r.params.deepCopy();
        for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
            Path saved = dir.resolve(UUID.randomUUID() + "-" + f.getKey());
            Files.write(saved, f.getValue());
            o.addProperty(f.getKey(), saved.toString());
        }
        Files.writeString(dir.resolve(path.replace('/', '_') + ".jsonl"), o + "\n",
            StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    // ---- WebSocket (RFC 6455): task progress ----

    private void webSocket(Map<String, String> headers, InputStream in, OutputStream out) throws IOException {
        String accept;
        try {
            // Sec-WebSocket-Version is not checked, where RFC 6455 has the server refuse a version
            // it does not speak.
            accept = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(
                (headers.get("sec-websocket-key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11").getBytes(StandardCharsets.ISO_8859_1)));
        } catch (Exception e) {
            throw new IOException(e);
        }
        out.write(("HTTP/1.1 101 Switching Protocols\r\nUpgrade: websocket\r\nConnection: Upgrade\r\n"
            + "Sec-WebSocket-Accept: " + accept + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
        while (true) {
            int b0 = in.read();
            if (b0 < 0) return;
            int b1 = in.read();
            long len = b1 & 0x7f;
            if (len == 126) len = (in.read() << 8) | in.read();
            else if (len == 127) { len = 0; for (int i = 0; i < 8; i++) len = (len << 8) | in.read(); }
            byte[] mask = (b1 & 0x80) != 0 ? in.readNBytes(4) : null;
            byte[] payload = in.readNBytes((int) len);
            if (mask != null) for (int i = 0; i < payload.length; i++) payload[i] ^= mask[i % 4];
            int op = b0 & 0x0f;
            if (op == 8) { frame(out, 8, payload); return; }
            if (op == 9) { frame(out, 10, payload); continue; }
            // The FIN bit is not read, and continuation and binary frames are skipped, so only a
            // text message sent in one frame is answered; RFC 6455 lets a message span frames.
            if (op != 1) continue;
            JsonObject task = JsonParser.parseString(new String(payload, StandardCharsets.UTF_8)).getAsJsonObject();
            Job job = task.has("number") && !task.get("number").isJsonNull() ? jobs.get(task.get("number").getAsString()) : null;
            if (job == null) {
                frame(out, 1, progress(3, 0, null));
                continue;
            }
            frame(out, 1, progress(2, 50, null));
            frame(out, 1, progress(1, 100, job.input));
        }
    }

    private byte[] progress(int status, int progress, String url) {
        JsonObject d = new JsonObject();
        d.addProperty("status", status);
        d.addProperty("progress", progress);
        if (url != null) {
            JsonArray info = new JsonArray();
            JsonObject u = new JsonObject();
            u.addProperty("url", url);
            info.add(u);
            d.add("info", info);
            d.addProperty("thumbnail", url);
        }
        JsonObject o = new JsonObject();
        o.addProperty("code", String.valueOf(OK));
        o.addProperty("msg", "success");
        o.add("data", d);
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static synchronized void frame(OutputStream out, int op, byte[] payload) throws IOException {
        out.write(0x80 | op);
        if (payload.length < 126) out.write(payload.length);
        else { out.write(126); out.write(payload.length >> 8); out.write(payload.length & 0xff); }
        out.write(payload);
        out.flush();
    }
}
