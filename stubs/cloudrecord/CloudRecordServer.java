/*
 * Serves an in-memory list of cloud recordings on a loopback port the system picks; addFile keeps
 * the list sorted by start, and handle, holding the same lock, answers 200 with the body the path
 * and query select, or 404 when the path, recording or stream is not found or a lookup inside the
 * try throws.
 */
package cloudrecord;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the cloud recording server, on loopback. It holds the cloud recordings it is given
 * and serves: GET /files?serial&channel&start&stop (the recordings overlapping the window, in order,
 * without stream address), GET /detail?seqId&serial (one recording with its stream address) and
 * GET /stream/{seqId} (the stream, a byte per second).
 */
public class CloudRecordServer {
    private final HttpServer server;
    private final List<JSONObject> files = new ArrayList<>();

    public CloudRecordServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** streamed false: the server has no stream for it yet, so its details carry no address. */
    public synchronized void addFile(String serial, int channel, long seqId, long start, long stop, int crypt,
                                     String checksum, boolean streamed) throws JSONException {
        files.add(new JSONObject().put("seqId", seqId).put("serial", serial).put("channel", channel).put("start", start)
                .put("stop", stop).put("crypt", crypt).put("checksum", checksum == null ? "" : checksum)
                .put("streamUrl", streamed ? getUrl() + "/stream/" + seqId : ""));
        files.sort((a, b) -> Long.compare(a.optLong("start"), b.optLong("start")));
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            query.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        String path = exchange.getRequestURI().getPath();
        byte[] body = null;
        try {
            if (path.equals("/files")) {
                JSONArray list = new JSONArray();
                for (JSONObject f : files) {
                    if (f.getString("serial").equals(query.get("serial")) && f.getInt("channel") == Integer.parseInt(query.get("channel"))
                            && f.getLong("stop") > Long.parseLong(query.get("start")) && f.getLong("start") < Long.parseLong(query.get("stop"))) {
                        JSONObject copy = new JSONObject(f.toString());
                        copy.remove("streamUrl");
                        list.put(copy);
                    }
                }
                body = list.toString().getBytes();
            }
            for (JSONObject f : files) {
                if (path.equals("/detail") && String.valueOf(f.getLong("seqId")).equals(query.get("seqId"))
                        && f.getString("serial").equals(query.get("serial"))) {
                    body = f.toString().getBytes();
                } else if (path.equals("/stream/" + f.getLong("seqId")) && !f.getString("streamUrl").isEmpty()) {
                    body = new byte[(int) ((f.getLong("stop") - f.getLong("start")) / 1000)];
                }
            }
        } catch (JSONException | RuntimeException e) {
            body = null;
        }
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) {
                out.write(body);
            }
        }
    }
}
