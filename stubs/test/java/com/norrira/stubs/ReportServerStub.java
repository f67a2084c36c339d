/*
 * Stand-in for the report server at https://vvm.example/api/ (tests and local runs only), the
 * server the debug screen's missed-notification report is posted to.
 *
 * A JDK HTTP server (com.sun.net.httpserver) on 127.0.0.1, dynamic port. Every POST body is read
 * with the app's own JSON library (JsonSerializer.deserializeRequest). A vvmNoNotification request
 * that carries a device id and at least one message is answered with a VvmResponse for that
 * action: status SUCCESS (6000), the request's id as response id, and the thresholds (seconds) the
 * server was started with. Any other request gets an error status: a request it cannot read
 * FAILURE (8001), another action UNSUPPORTED_ACTION (6001), a report without device id or message
 * ADDITIONAL_INFO_REQUIRED (6020).
 *
 * API:
 *   ReportServerStub server = ReportServerStub.start(depositSeconds, loadSeconds, smsSeconds);
 *   server.getUrl()          "http://127.0.0.1:<port>/api/": the value for the app's "report_url"
 *                            preference
 *   server.getRequests()     the requests read so far (null for a body that could not be read)
 *   server.close()           stops the server
 */
package com.norrira.stubs;

import com.calnoto.mycloud.client.base.action.ActionRequest;
import com.calnoto.mycloud.client.base.action.ActionResponse;
import com.calnoto.mycloud.client.base.serializer.JsonSerializer;
import com.calnoto.mycloud.client.base.serializer.SerializeException;
import com.calnoto.mycloud.client.base.status.ResponseStatus;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmNoNotificationRequest;
import com.calnoto.mycloud.client.mobile.vvm.action.VvmResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ReportServerStub implements AutoCloseable {
    private final HttpServer server;
    private final Integer depositSeconds;
    private final Integer loadSeconds;
    private final Integer smsSeconds;
    private final List<ActionRequest> requests = Collections.synchronizedList(new ArrayList<>());
    private final JsonSerializer serializer = new JsonSerializer();

    private ReportServerStub(Integer depositSeconds, Integer loadSeconds, Integer smsSeconds) throws IOException {
        this.depositSeconds = depositSeconds;
        this.loadSeconds = loadSeconds;
        this.smsSeconds = smsSeconds;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public static ReportServerStub start(Integer depositSeconds, Integer loadSeconds, Integer smsSeconds) throws IOException {
        return new ReportServerStub(depositSeconds, loadSeconds, smsSeconds);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public List<ActionRequest> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        ActionRequest request;
        try {
            request = serializer.deserializeRequest(body);
        } catch (SerializeException e) {
            request = null;
        }
        requests.add(request);

        ActionResponse response;
        if (request == null) {
            response = new ActionResponse(null, ResponseStatus.FAILURE);
        } else if (!(request instanceof VvmNoNotificationRequest)) {
            response = new ActionResponse(request.getId(), request.getName(), ResponseStatus.UNSUPPORTED_ACTION);
        } else {
            VvmNoNotificationRequest report = (VvmNoNotificationRequest) request;
            VvmResponse answer = new VvmResponse();
            answer.setId(report.getId());
            answer.setName(report.getName());
            if (report.getDeviceId() == null || report.getDeviceId().isEmpty() || report.getMessages().isEmpty()) {
                answer.setResponseStatus(ResponseStatus.ADDITIONAL_INFO_REQUIRED);
            } else {
                answer.setResponseStatus(ResponseStatus.SUCCESS);
                answer.setDepositNotifyThreshold(depositSeconds);
                answer.setLoadNotifyThreshold(loadSeconds);
                answer.setSmsThreshold(smsSeconds);
            }
            response = answer;
        }

        byte[] out = serializer.serializeResponse(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
