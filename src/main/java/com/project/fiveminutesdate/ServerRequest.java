/*
 * Sends a GET or a form-encoded POST with HttpURLConnection and returns the whole response body as
 * one string. Both paths end in read, which decodes the stream and disconnects even when reading
 * fails.
 */
package com.project.fiveminutesdate;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Plain text requests to the app's server, read as the app's other requests read them
 * (ISO-8859-1, lines joined). A failed request throws.
 */
public final class ServerRequest {

    public static String get(String url) throws IOException {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    /** Posts the key-value pairs as a UTF-8 form. */
    public static String post(String url, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // keyValues alternates keys and values and needs an even count, or keyValues[i + 1] runs
        // past the end. For example, post(url, "uid", "a b") sends "uid=a+b".
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(keyValues[i], "UTF-8")).append('=')
                    .append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setDoOutput(true);
        try (OutputStream os = conn.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    private static String read(HttpURLConnection conn) throws IOException {
        // getInputStream throws IOException for HTTP error statuses, so a failed request reaches
        // the caller as that exception. readLine drops the line breaks, so a two-line answer "a"
        // and "b" comes back as "ab".
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.ISO_8859_1))) {
            StringBuilder body = new StringBuilder();
            for (String line; (line = in.readLine()) != null; ) {
                body.append(line);
            }
            return body.toString();
        } finally {
            conn.disconnect();
        }
    }
}
