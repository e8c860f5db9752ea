/*
 * Replacement server (stub) for the servers the app calls and that can't be had: the panel API
 * (/panel/api.pro), the mobile portal (/api.php), the places search (/maps/api/place/search/json)
 * and the pages the app opens. This class is the HTTP side; Api answers the calls, Pages serves the
 * pages and State holds the data, seeded from stubs/server/seed.json (or the file the system property stub.seed
 * names). It listens on 127.0.0.1 (or stub.address) :80 (http) and :443
 * (https, key store from the system property stub.keystore, password changeit); the app's host
 * names reach it through stubs/hosts (-Djdk.net.hosts.file).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReplacementServer {

    private static final char[] PASSWORD = "changeit".toCharArray();
    private static HttpServer http;
    private static HttpsServer https;
    private static volatile State state;

    private ReplacementServer() {
    }

    /** Starts both listeners once per class loader; fails if the ports are taken or the key store is missing. */
    public static synchronized void start() {
        if (http != null) return;
        reset();
        String address = System.getProperty("stub.address", "127.0.0.1");
        String keystore = System.getProperty("stub.keystore");
        if (keystore == null || !new File(keystore).isFile())
            throw new IllegalStateException("stub.keystore does not name the server's key store: " + keystore);
        try {
            SSLContext tls = SSLContext.getInstance("TLS");
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(keystore)) {
                store.load(in, PASSWORD);
            }
            keys.init(store, PASSWORD);
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer secure = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            secure.setHttpsConfigurator(new HttpsConfigurator(tls));
            HttpServer plain;
            try {
                plain = HttpServer.create(new InetSocketAddress(address, 80), 0);
            } catch (IOException e) {
                secure.stop(0);
                throw e;
            }
            for (HttpServer s : new HttpServer[] {plain, secure}) {
                s.createContext("/", ReplacementServer::handle);
                s.setExecutor(Executors.newCachedThreadPool(r -> {
                    Thread t = new Thread(r, "replacement-server");
                    t.setDaemon(true);
                    return t;
                }));
                s.start();
            }
            http = plain;
            https = secure;
        } catch (BindException e) {
            throw new IllegalStateException(address + ":80 or :443 is taken (another replacement server running?)", e);
        } catch (Exception e) {
            throw new IllegalStateException("replacement server did not start", e);
        }
    }

    /** Drops everything recorded and reloads the seed (system property stub.seed, else stubs/server/seed.json). */
    public static synchronized void reset() {
        try {
            state = new State(System.getProperty("stub.seed", "stubs/server/seed.json"));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("replacement server seed not readable", e);
        }
    }

    public static State state() {
        return state;
    }

    public static void main(String[] args) {
        start();
        System.out.println("Replacement server on " + http.getAddress().getAddress().getHostAddress() + ":80 and :443");
    }

    /** What a multipart upload carried besides its fields: the file part's name and its zip entries. */
    static final class Upload {
        final Map<String, String> fields = new HashMap<String, String>();
        final List<String> zipEntries = new ArrayList<String>();
        String fileName;
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=UTF-8", body;
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = form(ex.getRequestURI().getRawQuery());
            Map<String, String> f = new HashMap<String, String>(q);
            byte[] raw = readAll(ex.getRequestBody());
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Upload upload = null;
            if (contentType.startsWith("multipart/form-data")) {
                upload = multipart(raw, contentType);
                f.putAll(upload.fields);
            } else {
                f.putAll(form(new String(raw, StandardCharsets.UTF_8)));
            }
            State s = state;
            synchronized (s) {
                String reply = s.replies.get(String.valueOf(q.get("method")));
                if (reply != null && reply.isEmpty()) {
                    ex.close();
                    return;
                } else if (reply != null) {
                    body = reply;
                } else if (path.endsWith("/api.pro") || path.endsWith("/api.php")) {
                    body = api(s, q.get("method"), f.get("data"), upload).toString();
                } else if (path.equals("/maps/api/place/search/json")) {
                    body = Api.places(s, q).toString();
                } else {
                    type = "text/html; charset=UTF-8";
                    body = Pages.page(s, path, f);
                    if (body == null) {
                        code = 404;
                        body = Pages.html("Not found", "<p>No page " + Pages.esc(path) + "</p>");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            type = "text/plain; charset=UTF-8";
            body = String.valueOf(e);
        }
        byte[] out = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(out);
        }
    }

    /** One call: data is flat JSON (panel API) or {"postvalues":{...}} (mobile portal). */
    private static JSONObject api(State s, String method, String data, Upload upload) throws JSONException {
        JSONObject d;
        try {
            d = new JSONObject(data == null || data.trim().isEmpty() ? "{}" : data);
        } catch (JSONException e) {
            return Api.fail("Invalid data.");
        }
        if (d.optJSONObject("postvalues") != null) d = d.getJSONObject("postvalues");
        return Api.call(s, String.valueOf(method), d, upload);
    }

    static Map<String, String> form(String encoded) throws IOException {
        Map<String, String> m = new HashMap<String, String>();
        if (encoded == null || encoded.isEmpty()) return m;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
        return m;
    }

    private static Upload multipart(byte[] raw, String contentType) throws IOException {
        Upload u = new Upload();
        String boundary = contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(raw, StandardCharsets.ISO_8859_1); // one char per byte
        for (String part : text.split(Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split), content = part.substring(split + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(head, "name"), file = attribute(head, "filename");
            if (file != null) {
                u.fileName = file;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes))) {
                    for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) u.zipEntries.add(e.getName());
                }
            } else if (name != null) {
                u.fields.put(name, content);
            }
        }
        return u;
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
