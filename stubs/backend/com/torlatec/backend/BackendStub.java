/*
 * Stand-in for the app's REST back end, which cannot be had here: a small HTTP server on this
 * machine (loopback only). Its users, vouchers, packages, videos and sites come from
 * stubs/backend/data.json, and every answer is computed from that state and the request.
 * Tests start it in-process with start(); on its own it runs with
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=com.torlatec.backend.BackendStub
 */
package com.torlatec.backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BackendStub {

    public static final int PORT = 8080;
    private static final File DIR = new File("stubs/backend");
    private static final ObjectMapper JSON = new ObjectMapper();

    private static HttpServer server;
    private static JsonNode data;
    /** Access token to user email. */
    private static final Map<String, String> sessions = new HashMap<>();
    /** Packages bought per access token ("email" or the guest token), by package did. */
    private static final Map<String, Set<Integer>> bought = new HashMap<>();
    /** The view activities recorded, as "email activityCode videoDid". */
    public static final List<String> activities = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Back end stand-in on http://localhost:" + PORT);
    }

    /** Starts the server once and (re)loads the data file, so each caller begins from it. */
    public static synchronized void start() throws IOException {
        data = JSON.readTree(new File(DIR, "data.json"));
        sessions.clear();
        bought.clear();
        activities.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
            server.createContext("/", BackendStub::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        try {
            if (path.startsWith("/media/")) {
                File file = new File(DIR, path.substring(1));
                send(exchange, file.isFile() ? 200 : 404, file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0],
                        path.endsWith(".png") ? "image/png" : "text/html");
                return;
            }
            if (path.equals("/mobile/faq")) {
                send(exchange, 200, Files.readAllBytes(new File(DIR, "media/" + data.get("faq").asText()).toPath()), "text/html");
                return;
            }
            JsonNode request = exchange.getRequestMethod().equals("POST")
                    ? JSON.readTree(exchange.getRequestBody()) : JSON.createObjectNode();
            Object answer;
            synchronized (BackendStub.class) {
                answer = answer(path, exchange.getRequestURI().getQuery(), request, base);
            }
            if (answer == null) {
                send(exchange, 404, new byte[0], "text/plain");
            } else {
                send(exchange, 200, JSON.writeValueAsBytes(answer), "application/json");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(), "text/plain");
        }
    }

    private static Object answer(String path, String query, JsonNode request, String base) {
        String token = request.path("loginDetailDTO").path("accessToken").asText(null);
        String email = token == null ? null : sessions.get(token);
        switch (path) {
            case "/rest/user/login":
                return login(request.path("loginDetailDTO"));
            case "/rest/user/getVoucherCode":
                return voucherCode(email);
            case "/rest/user/resetPassword":
                String address = request.path("loginDTO").path("userEmail").asText();
                return user(address) != null
                        ? status(1017, "A link to reset your password has been sent to " + address + ".")
                        : status(1006, "No account uses this email address.");
            case "/rest/video/getRecommendedVideos":
            case "/rest/video/getPrescribedVideos":
                return prescribedVideos(email, base);
            case "/rest/video/getPainAreasVideos":
                return painAreasVideos(token, request.path("labels"), base);
            case "/rest/transaction/updateActivity":
                return updateActivity(email, request);
            case "/rest/payment/braintree/getClientToken":
                ObjectNode tokenAnswer = JSON.createObjectNode();
                tokenAnswer.put("clientToken", UUID.randomUUID().toString());
                return tokenAnswer;
            case "/rest/payment/braintree/processPayment":
                return processPayment(token, email, request);
            case "/rest/company/getSites":
                return sites();
            case "/rest/company/getSitePhotos":
                ArrayNode photos = JSON.createArrayNode();
                JsonNode site = find(data.get("sites"), "did", query == null ? "" : query.replace("siteDid=", ""));
                if (site != null) {
                    for (JsonNode photo : site.path("photos")) {
                        photos.add(base + "/media/" + photo.asText());
                    }
                }
                return photos;
            default:
                return null;
        }
    }

    private static ObjectNode login(JsonNode credentials) {
        JsonNode user = user(credentials.path("username").asText());
        if (user == null || !user.get("password").asText().equals(credentials.path("password").asText())) {
            ObjectNode answer = JSON.createObjectNode();
            answer.set("responseStatus", status(1006, "The email or the password is wrong."));
            return answer;
        }
        String token = UUID.randomUUID().toString();
        sessions.put(token, user.get("email").asText());
        ObjectNode answer = JSON.createObjectNode();
        answer.set("responseStatus", status(200, "OK"));
        answer.put("accessToken", token);
        return answer;
    }

    private static ObjectNode voucherCode(String email) {
        ObjectNode answer = JSON.createObjectNode();
        if (email == null) {
            answer.set("responseStatusDTO", status(1005, "Your session is not valid. Please log in again."));
            return answer;
        }
        JsonNode user = user(email);
        if (user.has("picture")) {
            try {
                byte[] picture = Files.readAllBytes(new File(DIR, "media/" + user.get("picture").asText()).toPath());
                answer.put("profileImage", Base64.getEncoder().encodeToString(picture));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        JsonNode voucher = voucherOf(email);
        if (voucher == null) {
            answer.set("responseStatusDTO", status(1007, "No voucher has been given to you."));
        } else if (!voucher.get("valid").asBoolean()) {
            answer.set("responseStatusDTO", status(1008, "Your voucher is no longer valid."));
        } else {
            answer.set("responseStatusDTO", status(200, "OK"));
            answer.put("voucherCode", voucher.get("code").asText());
            answer.put("voucherCodeIssuer", voucher.get("issuer").asText());
            answer.put("needToPay", !voucher.get("paid").asBoolean());
            answer.put("price", voucher.get("price").asDouble());
            answer.put("currency", voucher.get("currency").asText());
            answer.put("packageToAudienceAssignmentDid", voucher.get("assignmentDid").asInt());
        }
        return answer;
    }

    /** The packages of the user's valid voucher; all their videos play once it is paid. */
    private static ObjectNode prescribedVideos(String email, String base) {
        ObjectNode answer = JSON.createObjectNode();
        if (email == null) {
            answer.set("responseStatusDTO", status(1005, "Your session is not valid. Please log in again."));
            return answer;
        }
        answer.set("responseStatusDTO", status(200, "OK"));
        ArrayNode packages = answer.putArray("packageDTOList");
        JsonNode voucher = voucherOf(email);
        if (voucher != null && voucher.get("valid").asBoolean()) {
            for (JsonNode did : voucher.get("packages")) {
                JsonNode pack = find(data.get("packages"), "did", did.asText());
                packages.add(packageDTO(pack, voucher.get("assignmentDid").asInt(), voucher.get("paid").asBoolean(), base));
            }
        }
        return answer;
    }

    /** The packages of the asked target areas; a bought package's videos all play. */
    private static ObjectNode painAreasVideos(String token, JsonNode labels, String base) {
        ObjectNode answer = JSON.createObjectNode();
        answer.set("responseStatusDTO", status(200, "OK"));
        ArrayNode packages = answer.putArray("packageDTOList");
        Set<Integer> paid = bought.getOrDefault(buyer(token), new HashSet<>());
        for (JsonNode pack : data.get("packages")) {
            for (JsonNode label : labels) {
                if (label.asText().equalsIgnoreCase(pack.get("label").asText())) {
                    packages.add(packageDTO(pack, null, paid.contains(pack.get("did").asInt()), base));
                }
            }
        }
        return answer;
    }

    private static ObjectNode packageDTO(JsonNode pack, Integer assignmentDid, boolean paid, String base) {
        ObjectNode dto = JSON.createObjectNode();
        dto.put("did", pack.get("did").asInt());
        dto.put("packageToAudienceAssignmentDid", assignmentDid);
        dto.put("packageOwnerCompanyDid", pack.get("ownerCompanyDid").asInt());
        dto.put("price", pack.get("price").asDouble());
        dto.put("currency", pack.get("currency").asText());
        ArrayNode videos = dto.putArray("videoDTOList");
        for (JsonNode video : pack.get("videos")) {
            ObjectNode v = videos.addObject();
            v.put("did", video.get("did").asInt());
            v.put("isTeaser", paid || video.get("teaser").asBoolean());
            v.put("sequence", video.get("sequence").asInt());
            v.put("name", video.get("name").asText());
            v.put("description", video.get("description").asText());
            v.put("downloadPath", base + "/media/" + video.get("file").asText());
            v.put("thumbnailPath", base + "/media/" + video.get("thumbnail").asText());
            v.put("packageToAudienceAssignmentDid", assignmentDid);
            v.put("packageDid", pack.get("did").asInt());
        }
        return dto;
    }

    private static ObjectNode updateActivity(String email, JsonNode request) {
        if (email == null) {
            return status(1005, "Your session is not valid. Please log in again.");
        }
        String videoDid = request.path("videoDid").asText();
        for (JsonNode pack : data.get("packages")) {
            if (find(pack.get("videos"), "did", videoDid) != null) {
                activities.add(email + " " + request.path("activityCode").asText() + " " + videoDid);
                return status(200, "OK");
            }
        }
        return status(1010, "No video " + videoDid + ".");
    }

    private static ObjectNode processPayment(String token, String email, JsonNode request) {
        ObjectNode answer = JSON.createObjectNode();
        String nonce = request.path("nonce").asText(null);
        double price = request.path("price").asDouble();
        JsonNode item;
        if ("TYPE_VOUCHER_PACKAGE".equals(request.path("userAction").asText())) {
            item = email == null ? null : voucherOf(email);
            if (item != null && !item.get("code").asText().equals(request.path("voucherCode").asText())) {
                item = null;
            }
        } else {
            item = find(data.get("packages"), "did", request.path("packageDid").asText());
        }
        if (item == null) {
            answer.set("responseStatusDTO", status(1020, "Nothing to pay for."));
        } else if (nonce == null || nonce.isEmpty()) {
            answer.set("responseStatusDTO", status(1021, "The payment has no payment method."));
            answer.put("braintreeMessage", "Missing nonce");
        } else if (Math.abs(item.get("price").asDouble() - price) > 0.001
                || !item.get("currency").asText().equals(request.path("currency").asText())) {
            answer.set("responseStatusDTO", status(1022, "The amount does not match the price."));
            answer.put("braintreeMessage", "Amount " + price + " refused");
        } else {
            if (item.has("code")) {
                ((ObjectNode) item).put("paid", true);
            } else {
                bought.computeIfAbsent(buyer(token), k -> new HashSet<>()).add(item.get("did").asInt());
            }
            answer.set("responseStatusDTO", status(200, "OK"));
            answer.put("braintreeMessage", "Settled");
        }
        return answer;
    }

    private static ArrayNode sites() {
        ArrayNode markers = JSON.createArrayNode();
        for (JsonNode site : data.get("sites")) {
            ObjectNode marker = markers.addObject();
            for (String field : new String[]{"siteName", "address", "professionalName", "latitude", "longitude", "telephone", "webUrl"}) {
                if (site.has(field)) {
                    marker.set(field, site.get(field));
                }
            }
            ObjectNode siteDTO = marker.putObject("site");
            siteDTO.put("did", site.get("did").asInt());
            siteDTO.put("siteName", site.get("siteName").asText());
        }
        return markers;
    }

    /** A signed-in buyer is known by email; anybody else by the token the app sent. */
    private static String buyer(String token) {
        return sessions.getOrDefault(token, String.valueOf(token));
    }

    private static JsonNode user(String email) {
        return find(data.get("users"), "email", email);
    }

    private static JsonNode voucherOf(String email) {
        JsonNode user = user(email);
        return user == null || !user.has("voucher") ? null : find(data.get("vouchers"), "code", user.get("voucher").asText());
    }

    private static JsonNode find(JsonNode list, String field, String value) {
        for (JsonNode item : list) {
            if (item.path(field).asText().equals(value)) {
                return item;
            }
        }
        return null;
    }

    private static ObjectNode status(int code, String description) {
        ObjectNode status = JSON.createObjectNode();
        status.put("responseCode", code);
        status.put("responseDescription", description);
        return status;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
