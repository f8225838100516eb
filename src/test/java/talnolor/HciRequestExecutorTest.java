/*
 * A Robolectric test that serves the HCI endpoint from a local JDK HttpServer and sends requests
 * through HciRequestExecutor. The server handler stores each request body and answers with
 * whatever JSON the test has put in answer. Before each test the server starts on a free port and
 * the client configuration points to it; after each test both are undone. Calls are made from Java
 * through runBlocking, handing the executor the coroutine continuation. One test checks both the
 * sent JSON and the parsed server info; the other checks that a top-level error turns into a
 * RequestErrorException.
 */
package talnolor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The HCI client posts its JSON request over HTTP and reads the server's answer or error. */
@RunWith(RobolectricTestRunner.class)
public class HciRequestExecutorTest {
    /**
     * The server's handler runs on its own thread: received is an AtomicReference and answer is
     * volatile, so values pass between that thread and the test.
     */
    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back below for the URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hci", exchange -> {
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is the byte count of the UTF-8 answer, not its character count.
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
        // Points the client to this server; stopServer sets it back to null.
        HciClientConfig.setServerUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/hci");
    }

    @After
    public void stopServer() {
        server.stop(0);
        HciClientConfig.setServerUrl(null);
    }

    /**
     * runBlocking from Java: the lambda passes the continuation to the suspending execute and
     * waits for its result.
     */
    private HCIResult send(HciClientParent client, HCIRequest request) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> new HciRequestExecutor(app).execute(request, continuation));
    }

    /**
     * Builds a client with version 1.50, language de, AID authentication with the value test-aid,
     * and client data; the sent JSON is checked for the aid and version.
     */
    private static HciClientParent client() {
        return new HciClientParent("1.50", "de", new HciInterfaceAuthentication("AID", "test-aid"),
                new HciInterfaceConfiguration(null), new HciInterfaceClient("TEST", "AND", "Talnolor", "1.0"));
    }

    @Test
    public void serverInfoGoesOutAsJsonAndComesBack() throws Exception {
        // A valid answer holding one ServerInfo result with its version, date and time.
        answer = "{\"ver\":\"1.50\",\"svcResL\":[{\"meth\":\"ServerInfo\",\"err\":\"OK\","
                + "\"res\":{\"hciVersion\":\"1.50\",\"sD\":\"20261218\",\"sT\":\"120000\"}}]}";
        HciClientParent client = client();
        ServerInfoRequestParams params = new ServerInfoRequestParams();
        params.setVersion("2");
        HCIRequest request = client.createRequest(params, HciServiceMethod.SERVER_INFO);
        HCIResult result = send(client, request);

        // The config starts with version "2" and an empty list; handleServerInfo fills its server
        // info from the result.
        ServerInfoConfig config = new ServerInfoConfig("2", Collections.emptyList(), null, null, null, null, null, null, null);
        client.getResponseHandler().handleServerInfo(result, RuntimeEnvironment.getApplication(), config);
        assertEquals("1.50", config.getServerInfo().getHciVersion());
        assertEquals("20261218", config.getServerInfo().getDate());
        String sent = received.get();
        assertTrue(sent, sent.contains("\"meth\":\"ServerInfo\""));
        assertTrue(sent, sent.contains("\"aid\":\"test-aid\""));
        // The version set on the parameters must appear in the sent JSON.
        assertTrue(sent, sent.contains("\"version\":\"2\""));
    }

    @Test
    public void serverErrorBecomesRequestError() throws Exception {
        // An answer with an error code at its top level and no result list.
        answer = "{\"err\":\"H890\",\"errTxt\":\"no connections\"}";
        HciClientParent client = client();
        try {
            send(client, client.createRequest(new ServerInfoRequestParams(), HciServiceMethod.SERVER_INFO));
            // Reaching this line means no exception was thrown, which fails the test.
            fail();
        } catch (RequestErrorException e) {
            // The error text H890 maps to the error code H_890.
            assertEquals(RequestError.ErrorCode.H_890, e.getRequestError().errorCode);
        }
    }
}
