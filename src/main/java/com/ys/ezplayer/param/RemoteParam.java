/*
 * Fetches cloud recording metadata over HTTP GET and turns the JSON into PlayCloudFile objects.
 * Both public calls build a query path, read the whole body through get and map each JSON object
 * with toFile, so list and detail responses share one field layout. A non-200 status, a network
 * failure or a missing required field reaches the caller as IOException or JSONException.
 */
package com.ys.ezplayer.param;

import com.ys.ezplayer.param.model.PlayCloudFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Client of the cloud recording server (its address is a setting): a channel's cloud recordings in a
 * time window, and one recording's details with its stream address.
 */
public class RemoteParam {
    /** The cloud recording server's address: a setting, taken from the system property cloud.recordServer until set. */
    public static String serverUrl = System.getProperty("cloud.recordServer", "http://localhost");

    /**
     * The body must be a JSON array. Only the serial is URL-encoded; channel and times go in as
     * decimal text.
     */
    public List<PlayCloudFile> getCloudFileList(String deviceSerial, int channelNo, long startTime, long stopTime)
            throws IOException, JSONException {
        JSONArray array = new JSONArray(get("/files?serial=" + URLEncoder.encode(deviceSerial, "UTF-8") + "&channel="
                + channelNo + "&start=" + startTime + "&stop=" + stopTime));
        List<PlayCloudFile> files = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            files.add(toFile(array.getJSONObject(i)));
        }
        return files;
    }

    public PlayCloudFile getCloudFileDetail(long seqId, String deviceSerial) throws IOException, JSONException {
        return toFile(new JSONObject(get("/detail?seqId=" + seqId + "&serial=" + URLEncoder.encode(deviceSerial, "UTF-8"))));
    }

    /**
     * seqId, serial, start and stop are required and throw JSONException when absent. crypt,
     * checksum and streamUrl fall back to org.json's defaults, 0 and the empty string.
     */
    private static PlayCloudFile toFile(JSONObject o) throws JSONException {
        return new PlayCloudFile(o.getLong("seqId"), o.getString("serial"), o.getLong("start"),
                o.getLong("stop"), o.optInt("crypt"), o.optString("checksum"), o.optString("streamUrl"));
    }

    /**
     * Blocks on the network, so it must not run on Android's main thread.
     */
    private String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        try {
            // Any status other than 200, including other 2xx codes such as 204, is treated as a
            // failure, and the message names the code and path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("cloud server: HTTP " + connection.getResponseCode() + " for " + path);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs whether reading succeeded or threw, releasing the connection either way.
            connection.disconnect();
        }
    }
}
