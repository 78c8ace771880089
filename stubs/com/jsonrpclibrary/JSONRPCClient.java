// Stand-in for the JSON-RPC client library: only the members this app calls.
package com.jsonrpclibrary;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * JSON-RPC 2.0 over HTTP POST. A call sends {"jsonrpc":"2.0","method":..,"params":..,"id":n} to
 * the URL and returns the answer's "result"; an answer with "error" throws JSONRPCException.
 * When the params object is a wrapper of the form {"params":{...}}, the inner object is sent as
 * the params.
 */
public class JSONRPCClient {
    private final String url;
    private int connectionTimeout = 15000;
    private int soTimeout = 15000;
    private static int nextId = 1;

    private JSONRPCClient(String url) {
        this.url = url;
    }

    /**
     * The version argument is ignored in this stub, so every request is built as JSON-RPC 2.0;
     * that matches VERSION_2, the only value this stub's Versions enum offers.
     */
    public static JSONRPCClient create(String url, JSONRPCParams.Versions version) {
        return new JSONRPCClient(url);
    }

    public void setConnectionTimeout(int millis) {
        connectionTimeout = millis;
    }

    public void setSoTimeout(int millis) {
        soTimeout = millis;
    }

    public JSONObject callJSONObject(String method, JSONObject params) throws JSONRPCException {
        Object result = call(method, params);
        if (result instanceof JSONObject) {
            return (JSONObject) result;
        }
        throw new JSONRPCException("Result of " + method + " is not an object: " + result);
    }

    private Object call(String method, JSONObject params) throws JSONRPCException {
        try {
            JSONObject request = new JSONObject();
            request.put("jsonrpc", "2.0");
            request.put("method", method);
            if (params.length() == 1 && params.optJSONObject("params") != null) {
                request.put("params", params.getJSONObject("params"));
            } else {
                request.put("params", params);
            }
            request.put("id", nextId());
            JSONObject response = new JSONObject(post(request.toString()));
            if (response.has("error") && !response.isNull("error")) {
                Object error = response.get("error");
                String message = error instanceof JSONObject
                        ? ((JSONObject) error).optString("message", error.toString()) : error.toString();
                throw new JSONRPCException(message);
            }
            return response.opt("result");
        } catch (JSONException e) {
            throw new JSONRPCException("Invalid JSON", e);
        } catch (IOException e) {
            throw new JSONRPCException("IO error", e);
        }
    }

    private static synchronized int nextId() {
        return nextId++;
    }

    private String post(String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(connectionTimeout);
            connection.setReadTimeout(soTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            byte[] bytes = body.getBytes("UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            out.write(bytes);
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
