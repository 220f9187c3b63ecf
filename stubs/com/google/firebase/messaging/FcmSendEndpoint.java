/*
 * Stand-in for FCM's legacy send endpoint (POST /fcm/send; needs Google's server, which is not here): an HTTP server
 * on 127.0.0.1 that accepts a message whose "to" is this install's token, answering as that endpoint does, keeps the
 * accepted data, and does Google Play services' part (not here): hands the message, as the intent Play services sends,
 * to the app's declared MESSAGING_EVENT service on the main thread through firebase-messaging's ServiceStarter, and,
 * as no system runs a started service here, creates that service and has it handle the intent.
 */
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.StandInContext;
import com.google.firebase.iid.FirebaseInstanceId;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public final class FcmSendEndpoint {
    public static final String URL_PROPERTY = "quatevex.fcm.url";
    private static FcmSendEndpoint running;

    private final HttpServer server;
    private final List<Map<String, String>> accepted = new ArrayList<>();
    private final Random random = new Random();

    private FcmSendEndpoint() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/fcm/send", this::handle);
        server.start();
    }

    public static synchronized FcmSendEndpoint start() {
        if (running == null) {
            try {
                running = new FcmSendEndpoint();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty(URL_PROPERTY, running.url());
        }
        return running;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public synchronized List<Map<String, String>> accepted() {
        return new ArrayList<>(accepted);
    }

    public void stop() {
        synchronized (FcmSendEndpoint.class) {
            if (running == this) {
                running = null;
                System.clearProperty(URL_PROPERTY);
            }
        }
        server.stop(0);
    }

    /**
     * No Authorization header is checked and any HTTP method is taken, unlike FCM's legacy send
     * endpoint, which answers 401 without a valid server key and wants POST. Only "to" and "data"
     * are read, so a "registration_ids" list or a "notification" payload is ignored here.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject request;
            try {
                request = new JSONObject(read(exchange.getRequestBody()));
            } catch (Exception e) {
                send(exchange, 400, "text/plain", "JSON_PARSING_ERROR: " + e.getMessage());
                return;
            }
            JSONObject result = new JSONObject();
            // Any "to" other than this install's token gets NotRegistered here, even a malformed
            // one, for which FCM answers InvalidRegistration instead.
            boolean delivered = FirebaseInstanceId.getInstance().getToken().equals(request.optString("to"));
            if (delivered) {
                String id = "0:" + System.currentTimeMillis() + "%" + Long.toHexString(random.nextLong());
                Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("google.message_id", id);
                Map<String, String> data = new HashMap<>();
                JSONObject json = request.optJSONObject("data");
                if (json != null) {
                    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.put(key, String.valueOf(json.get(key)));
                        push.putExtra(key, data.get(key));
                    }
                }
                new Handler(Looper.getMainLooper()).post(() -> deliver(push));
                synchronized (this) {
                    accepted.add(data);
                }
                result.put("message_id", id);
            } else {
                result.put("error", "NotRegistered");
            }
            JSONObject response = new JSONObject()
                    .put("multicast_id", random.nextLong() & Long.MAX_VALUE)
                    .put("success", delivered ? 1 : 0)
                    .put("failure", delivered ? 0 : 1)
                    .put("canonical_ids", 0)
                    .put("results", new JSONArray().put(result));
            send(exchange, 200, "application/json; charset=UTF-8", response.toString());
        } catch (Exception e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    /** Hands an intent from FCM (a message, or a new token) to the app's declared messaging service. */
    public static void deliver(Intent intent) {
        Context app = StandInContext.context();
        ServiceStarter.getInstance().startMessagingService(new ContextWrapper(app) {
            @Override
            public ComponentName startService(Intent start) {
                try {
                    FirebaseMessagingService service = (FirebaseMessagingService) Class.forName(start.getComponent().getClassName())
                            .getDeclaredConstructor().newInstance();
                    Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
                    attach.setAccessible(true);
                    attach.invoke(service, app);
                    service.onCreate();
                    service.handleIntent(service.getStartCommandIntent(start));
                    service.onDestroy();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return start.getComponent();
            }
        }, intent);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
