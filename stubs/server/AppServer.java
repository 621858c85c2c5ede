package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app maker's web server (every https://*.example script the app posts to, the
 * documents its WebViews open, the self-ad material and the speed-test download/upload). A plain
 * HTTPS server on port 443 (HTTP on port 80 for the speed-test upload, which writes to port 80)
 * that keeps its state in {@link ServerState} and takes its configuration answers from
 * stubs/server/server.properties. Billing always answers unpaid.
 *
 * Start: java -cp target/classes server.AppServer (as root, for ports 443 and 80), with
 * -Dserver.keystore=target/server-keystore.p12 (made by the build) and the app's JVM run with
 * -Djdk.net.hosts.file=stubs/hosts -Djavax.net.ssl.trustStore=target/server-truststore.p12.
 * Tests call AppServer.start() (the surefire configuration sets those properties).
 */
public class AppServer {

    public static final String KEYSTORE_PASSWORD = "dualsignal";
    private static AppServer running;

    private final Properties settings = new Properties();
    private final ServerState state = new ServerState();
    private HttpsServer https;
    private HttpServer http;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("AppServer: https on 443, http on 80");
    }

    /** Starts the server once per JVM (later calls return the running one); waits while another process holds the ports. */
    public static synchronized AppServer start() throws Exception {
        if (running == null) {
            AppServer server = new AppServer();
            server.open(443, 80);
            running = server;
            Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        }
        return running;
    }

    public static ServerState state() {
        return running.state;
    }

    public Properties settings() {
        return settings;
    }

    private void open(int httpsPort, int httpPort) throws Exception {
        try (Reader reader = new InputStreamReader(new FileInputStream(System.getProperty("server.settings", "stubs/server/server.properties")), StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("server.keystore", "target/server-keystore.p12"))) {
            keyStore.load(in, KEYSTORE_PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, KEYSTORE_PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        // Another test run on this machine may hold the ports for a while: wait up to 5 minutes.
        for (int attempt = 0; ; attempt++) {
            try {
                https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 50);
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 50);
                break;
            } catch (BindException e) {
                if (https != null) https.stop(0);
                https = null;
                if (attempt >= 300) throw e;
                Thread.sleep(1000);
            }
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::handle);
        http.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool());
        http.setExecutor(Executors.newCachedThreadPool());
        https.start();
        http.start();
    }

    public void stop() {
        if (https != null) https.stop(0);
        if (http != null) http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String script = path.substring(path.lastIndexOf('/') + 1);
            if ("POST".equals(exchange.getRequestMethod()) && (path.equals("/") || script.equals("iv.php") || script.equals("upload.php"))) {
                long received = drain(exchange.getRequestBody());
                state.recordUpload(received);
                send(exchange, 200, "text/plain", ("received " + received).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/speedtest/")) {
                sendZeros(exchange);
                return;
            }
            if (script.endsWith(".html")) {
                String page = "<html><head><title>" + script + "</title></head><body><h1>"
                        + script.replace(".html", "").replace('_', ' ') + "</h1><p>" + path + "</p></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (script.equals("ad_config_signal.json")) {
                send(exchange, 200, "application/json", settings.getProperty("adsconfig.json", "{}").getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (script.equals("ad_self_icon.jpg")) {
                send(exchange, 200, "image/png", selfAdIcon());
                return;
            }
            if (script.equals("ad_self_text.json")) {
                send(exchange, 200, "application/json", selfAdText().getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> form = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            Map<String, Object> reply = answer(script, form);
            if (reply == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply object for one script, or null for a script this server does not know. */
    private Map<String, Object> answer(String script, Map<String, String> f) {
        switch (script) {
            case "get_AD_signal.php":
                return adAnswer(f.getOrDefault("id", ""));
            case "get_map_param_signal.php":
                return mapAnswer();
            case "login.php":
                return state.login(f.get("username"), f.get("pwd"));
            case "reg.php":
                return state.register(f.get("username"), f.get("pwd"), f.get("email"), f.get("marketid"));
            case "check_user_signal.php":
                return state.checkUser(f.get("username"));
            case "up_vip_info_when_login_signal.php":
            case "up_vip_info_signal.php":
                return state.upVipInfo(f.get("username"), f.get("imei"), f.get("androidid"));
            case "checkin_version2_signal.php":
                return state.checkin(f.get("action"), f.get("username"), intSetting("checkin.days", 1));
            case "account_del_signal.php":
                return state.deleteAccount(f.get("username"), f.get("pwd"));
            case "reset_pwd_signal.php":
                return state.resetPassword(f.get("username"), f.get("pwd"), f.get("newpwd"));
            case "insertsuggest_signal.php":
                return state.suggest(f.get("imei"), f.get("androidid"), f.get("suggestcontent"), f.get("suggestmail"));
            case "check_imei_signal.php":
                return state.checkImei(f.get("imei"));
            case "add_signal.php":
                return state.addDevice(f);
            case "probation_signal.php":
                return state.useCounts(f);
            case "do_with_param_signal.php":
                return state.doWithParam(f);
            case "ad_track_signal.php":
                return state.trackLog(f.get("imei"), f.get("androidid"), f.get("tracklog"));
            case "adfree_signal.php":
                return state.adFree(f);
            case "insertPayRequestMessage.php":
                return state.payRequest(f);
            case "querydb.php":
                return state.queryPay(f.get("username"));
            case "insertifpay.php":
            case "modified.php":
            case "modifyPayCount.php":
                // Billing stand-in: no payment is ever recorded.
                return ServerState.reply(0);
            case "getAppVersion_signal.php":
            case "getAppVersion.php": {
                Map<String, Object> r = ServerState.reply(1);
                r.put("back_versioncode", intSetting("update.versioncode", 1));
                r.put("back_versionurl", settings.getProperty("update.versionurl", ""));
                return r;
            }
            case "getSite_DL_UL_signal.php": {
                Map<String, Object> r = ServerState.reply(1);
                for (String key : new String[]{"download_url_01", "download_url_02", "upload_url_01", "upload_url_02"}) {
                    if (settings.containsKey("speed." + key)) r.put("back_" + key, settings.getProperty("speed." + key));
                }
                return r;
            }
            default:
                return null;
        }
    }

    private Map<String, Object> adAnswer(String id) {
        Map<String, Object> r = ServerState.reply(1);
        if (id.equals(settings.getProperty("id.adsconfig"))) {
            r.put("back_result_code", intSetting("adsconfig.code", 1));
            r.put("back_result_url", intSetting("adsconfig.sync", 1));
        } else if (id.equals(settings.getProperty("id.adpos"))) {
            r.put("back_result_url", settings.getProperty("adpos.json", "{}"));
        } else if (id.equals(settings.getProperty("id.selfads"))) {
            r.put("back_result_code", intSetting("selfad.version", 1));
            r.put("back_result_url", "https://www.app-server.example/selfad/ad_self_icon.jpg");
            r.put("back_result_textjson", selfAdText());
        } else {
            r.put("back_result_url", intSetting("ads.mode", 0));
            r.put("back_result_code", intSetting("ads.code", 1));
            r.put("back_result_previous_code", intSetting("ads.previous_code", 0));
            r.put("back_result_textjson", toJson(section("ads.", "ads.mode", "ads.code", "ads.previous_code")));
        }
        return r;
    }

    private Map<String, Object> mapAnswer() {
        Map<String, Object> r = ServerState.reply(1);
        r.put("back_result_url", intSetting("map.switch", 1));
        r.put("back_result_code", intSetting("map.code", 1));
        r.put("back_result_previous_code", intSetting("map.previous_code", 0));
        r.put("back_result_textjson", toJson(section("map.", "map.switch", "map.code", "map.previous_code")));
        return r;
    }

    private String selfAdText() {
        Map<String, Object> text = new LinkedHashMap<>();
        text.put("self_ad_title", settings.getProperty("selfad.title", ""));
        text.put("self_ad_version", intSetting("selfad.version", 1));
        text.put("self_ad_apksize", settings.getProperty("selfad.apksize", ""));
        text.put("self_ad_package", settings.getProperty("selfad.package", ""));
        text.put("self_ad_apkfilename", settings.getProperty("selfad.apkfilename", ""));
        text.put("self_ad_text", settings.getProperty("selfad.text", ""));
        return toJson(text);
    }

    private byte[] selfAdIcon() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Integer.parseInt(settings.getProperty("selfad.icon_rgb", "3366cc"), 16);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The settings under prefix (without the prefix), numbers as numbers, leaving out the named keys. */
    private Map<String, Object> section(String prefix, String... skip) {
        Map<String, Object> out = new LinkedHashMap<>();
        outer:
        for (String key : settings.stringPropertyNames()) {
            if (!key.startsWith(prefix)) continue;
            for (String s : skip) if (s.equals(key)) continue outer;
            String value = settings.getProperty(key);
            try {
                out.put(key.substring(prefix.length()), Long.parseLong(value));
            } catch (NumberFormatException e) {
                out.put(key.substring(prefix.length()), value);
            }
        }
        return out;
    }

    private int intSetting(String key, int def) {
        String value = settings.getProperty(key);
        return value == null ? def : Integer.parseInt(value.trim());
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String value = pair.substring(eq + 1);
            try {
                value = URLDecoder.decode(value, "UTF-8");
            } catch (IllegalArgumentException | java.io.UnsupportedEncodingException e) {
                // not encoded: keep as sent
            }
            form.put(pair.substring(0, eq), value);
        }
        return form;
    }

    static String toJson(Map<String, Object> map) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Object> e : map.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(quote(e.getKey())).append(':');
            Object v = e.getValue();
            sb.append(v instanceof Number ? v.toString() : quote(String.valueOf(v)));
        }
        return sb.append('}').toString();
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static long drain(InputStream in) {
        byte[] buffer = new byte[64 * 1024];
        long total = 0;
        try {
            int n;
            while ((n = in.read(buffer)) != -1) total += n;
        } catch (IOException e) {
            // the speed test closes the socket when its time is up
        }
        return total;
    }

    private void sendZeros(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        long size = 100_000_000L;
        if (query != null && query.startsWith("size=")) size = Long.parseLong(query.substring(5));
        exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, size);
        byte[] block = new byte[64 * 1024];
        try (OutputStream out = exchange.getResponseBody()) {
            for (long left = size; left > 0; left -= block.length) {
                out.write(block, 0, (int) Math.min(block.length, left));
            }
        } catch (IOException e) {
            // the client stopped reading
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
