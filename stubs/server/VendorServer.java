/*
 * Stands in for the vendor's PHP server, which can't be had here: a small working replacement that
 * answers the calls of Service/ApiService and config/AppUrlService on this machine, computed from
 * the data file (stubs/data.json) and from what the app sent; pictures are kept in memory.
 * Run: java -cp <test classes, Gson and angus-mail> server.VendorServer [data.json] [port]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import jakarta.mail.BodyPart;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.ContentDisposition;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class VendorServer {
    /** The data file's content; a test may change it. */
    public final JsonObject data;
    private HttpServer http;
    private final Random random = new Random();
    private final Set<String> started = new HashSet<>();
    /** Every event posted to activity.php, and every record uploaded, in order. */
    public final List<JsonObject> events = new ArrayList<>();
    public final List<JsonObject> uploads = new ArrayList<>();
    /** Every picture taken by save_image.php and save_ncimage.php, in order. */
    public final List<Picture> pictures = new ArrayList<>();
    /** Each entry answers the next call to its path with HTTP 500 and no data, as a failing server would. */
    public final List<String> failing = Collections.synchronizedList(new ArrayList<>());
    /** The OTP last sent, as the employee's phone would receive it. */
    public String lastOtp;
    private int nextTransId = 1, nextDeviceId = 1;
    private byte[] receivedBytes;

    public VendorServer(String dataFile) throws IOException {
        data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        VendorServer server = new VendorServer(args.length > 0 ? args[0] : "stubs/data.json");
        System.out.println("Vendor server stand-in at " + server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080));
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the base URL. */
    public String start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JsonElement body = contentType.startsWith("multipart/form-data") ? receivePicture(exchange, contentType)
                : "POST".equals(exchange.getRequestMethod())
                ? new JsonParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) : null;
        boolean fail = failing.remove(path);
        JsonElement reply = fail ? null : answer(path, query, body, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
        byte[] bytes = (reply == null ? "{}" : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(fail ? 500 : reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonElement answer(String path, Map<String, String> query, JsonElement body, String ownUrl) {
        JsonObject reply = new JsonObject();
        switch (path) {
            case "AppURL.php":
            case "DemoUrl.php": {
                JsonObject company = data.getAsJsonObject("companies").getAsJsonObject(query.getOrDefault("company", ""));
                if (company == null) {
                    reply.addProperty("success", "0");
                    reply.addProperty("message", "Company is not registered");
                } else if (path.equals("DemoUrl.php")) {
                    reply.addProperty("success", "1");
                    reply.add("demoUrl", company.get("demoUrl"));
                } else {
                    reply.addProperty("success", "1");
                    reply.add("tenentId", company.get("tenentId"));
                    reply.addProperty("appUrl", ownUrl);
                    for (String key : new String[]{"logoUrl", "color1", "color2"}) reply.add(key, company.get(key));
                }
                return reply;
            }
            case "api.php": {
                JsonObject device = body.getAsJsonObject();
                JsonObject employee = find("employees", "mobile", str(device, "mobile"));
                if (employee == null || !str(employee, "company").equals(str(device, "company"))) {
                    reply.addProperty("code", "404");
                    reply.addProperty("status", "This mobile number is not registered with the company");
                    return reply;
                }
                reply.addProperty("code", "200");
                reply.addProperty("status", "OTP sent");
                lastOtp = String.valueOf(1000 + random.nextInt(9000));
                reply.addProperty("otp", lastOtp);
                for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("session").entrySet()) reply.add(e.getKey(), e.getValue());
                reply.addProperty("did", "D" + nextDeviceId++);
                for (String key : new String[]{"fieldUser", "empId", "roleId"}) reply.add(key, employee.get(key));
                return reply;
            }
            case "mapping.php": {
                JsonObject employee = find("employees", "empId", query.get("empId"));
                JsonArray list = new JsonArray();
                for (JsonElement location : data.getAsJsonArray("locations")) {
                    if (employee != null && employee.getAsJsonArray("locations").contains(location.getAsJsonObject().get("locationId"))) list.add(location);
                }
                return list;
            }
            case "checklist.php": {
                reply.add("menu", data.getAsJsonObject("menus").get(query.getOrDefault("roleId", "")));
                reply.add("conf", data.get("conf"));
                return reply;
            }
            case "checkpoint.php":
                return data.get("checkpoints");
            case "newAssign1.php": {
                JsonArray list = new JsonArray();
                for (JsonElement task : data.getAsJsonArray("tasks")) {
                    JsonObject t = task.getAsJsonObject();
                    if (str(t, "empId").equals(query.get("empId")) && !submitted("assignId", str(t, "assignId"))) list.add(t);
                }
                return list;
            }
            case "EmpNotification.php": {
                JsonArray list = new JsonArray();
                for (JsonElement n : data.getAsJsonArray("notifications")) {
                    if (str(n.getAsJsonObject(), "mobile").equals(query.get("mobile"))) list.add(n);
                }
                return list;
            }
            case "version.php":
                return data.get("version");
            case "activity.php": {
                JsonObject event = body.getAsJsonObject();
                String kind = str(event, "event"), empId = str(event, "empId");
                if (kind.equals("start") && !started.add(empId)) {
                    reply.addProperty("status", "Shift already started");
                } else if (kind.equals("stop") && !started.remove(empId)) {
                    reply.addProperty("status", "Shift not started");
                } else {
                    events.add(event);
                    reply.addProperty("status", "success");
                    reply.addProperty("message", "sucess 200");
                }
                return reply;
            }
            case "saveCheckpoint.php":
            case "saveNc.php": {
                JsonArray results = new JsonArray();
                for (JsonElement record : body.getAsJsonArray()) {
                    JsonObject r = record.getAsJsonObject();
                    r.addProperty("TransID", String.valueOf(nextTransId++));
                    r.addProperty("submitDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    uploads.add(r);
                    JsonObject result = new JsonObject();
                    for (String key : new String[]{"TransID", "caption", "timeStamp"}) result.add(key.equals("timeStamp") ? "timestamp" : key, r.get(key));
                    results.add(result);
                }
                return path.equals("saveNc.php") ? results : results.get(0);
            }
            case "save_image.php":
            case "save_ncimage.php": {
                JsonObject fields = body.getAsJsonObject();
                if (!submitted("TransID", str(fields, "trans_id"))) {
                    reply.addProperty("error", "Unknown trans_id " + str(fields, "trans_id"));
                    return reply;
                }
                pictures.add(new Picture(fields, receivedBytes));
                reply.add("fileName", fields.get("fileName"));
                reply.add("TransID", fields.get("trans_id"));
                reply.add("caption", fields.get("caption"));
                reply.add("timestamp", fields.get("timestamp"));
                return reply;
            }
            case "submitted.php": {
                if (find("employees", "empId", query.get("empId")) == null) {
                    reply.addProperty("status", "Employee not found");
                    return reply;
                }
                JsonArray list = new JsonArray();
                for (JsonObject r : uploads) {
                    if (!str(r, "Emp_id").equals(query.get("empId"))) continue;
                    JsonObject item = new JsonObject();
                    item.add("caption", r.get("caption"));
                    JsonObject location = find("locations", "locationId", str(r, "locationId"));
                    item.addProperty("locationName", location == null ? "" : str(location, "name"));
                    item.add("submitDateTime", r.get("submitDateTime"));
                    list.add(item);
                }
                reply.addProperty("status", "success");
                reply.add("submitList", list);
                return reply;
            }
            default:
                return null;
        }
    }

    /** Reads a multipart upload: returns its fields and the file's name, and keeps the file's bytes. */
    private JsonObject receivePicture(HttpExchange exchange, String contentType) throws IOException {
        JsonObject fields = new JsonObject();
        try {
            MimeMultipart multipart = new MimeMultipart(new ByteArrayDataSource(exchange.getRequestBody(), contentType));
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart part = multipart.getBodyPart(i);
                if (part.getFileName() != null) {
                    fields.addProperty("fileName", part.getFileName());
                    receivedBytes = part.getInputStream().readAllBytes();
                } else {
                    String name = new ContentDisposition(part.getHeader("Content-Disposition")[0]).getParameter("name");
                    fields.addProperty(name, new String(part.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        } catch (MessagingException e) {
            throw new IOException(e);
        }
        return fields;
    }

    /** A file received by save_image.php or save_ncimage.php, with its form fields. */
    public static class Picture {
        public final JsonObject fields;
        public final byte[] bytes;

        Picture(JsonObject fields, byte[] bytes) {
            this.fields = fields;
            this.bytes = bytes;
        }
    }

    private boolean submitted(String key, String value) {
        for (JsonObject r : uploads) if (str(r, key).equals(value)) return true;
        return false;
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String str(JsonObject object, String key) {
        JsonElement e = object.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
