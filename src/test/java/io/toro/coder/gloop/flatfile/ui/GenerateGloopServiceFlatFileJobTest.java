/*
 * Tests the job that generates a model and service from a descriptor on an integrate server.
 * Before each test a descriptor is written, and a local server serves the workspace's "local"
 * folder on a free port. The "coder.instance.local" system property points at that server. Each
 * test runs the job for a workspace path and checks the dialogs it shows. By the paths used, the
 * first segment names the instance, the second the package, and the part after "code" the dotted
 * descriptor name.
 */
package io.toro.coder.gloop.flatfile.ui;

import static org.junit.jupiter.api.Assertions.assertTrue;

import io.toro.coder.integrate.server.IntegrateServer;
import io.toro.coder.job.ui.CoderUIJobRunner;
import io.toro.gloop.flatfile.DelimitedFlatFile;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.eclipse.core.runtime.Path;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

class GenerateGloopServiceFlatFileJobTest extends SwtTestSupport {
    private HttpServer server;

    @BeforeEach
    void startServer() throws Exception {
        write("/local/orders/code/acme/orders.ffd", withFields(new DelimitedFlatFile(), "integer:id").marshall());
        // Port 0 lets the system choose a free port, which is then read back for the URL.
        server = IntegrateServer.start(0, workspace.resolve("local"));
        System.setProperty("coder.instance.local", "http://localhost:" + server.getAddress().getPort());
    }

    @AfterEach
    void stopServer() {
        server.stop(0);
    }

    private List<String> generate(String workspacePath) {
        CoderUIJobRunner.getInstance().runUIJob("Generate", shell,
            new GenerateGloopServiceFlatFileJob(new Path(workspacePath)), false);
        waitUntil(() -> !dialogs.isEmpty());
        // The first dialog ends the wait, and settle lets later ones arrive before the list is
        // returned.
        settle(100);
        return dialogs;
    }

    @Test
    void successShowsTheServersMessage() {
        assertTrue(generate("/local/orders/code/acme/orders.ffd").contains("Success: Generated the model acme.orders "
            + "(1 field: id) and the service acme.ordersService from the delimited descriptor acme.orders"));
    }

    @Test
    void logMessagesAreListed() {
        List<String> dialogs = generate("/local/orders/code/acme/missing.ffd");
        assertTrue(dialogs.stream().anyMatch(d -> d.startsWith("Error: Failed to generate a service from [acme")));
        assertTrue(dialogs.contains("Flat file descriptor [acme.missing] does not exist in package [orders]"));
    }

    @Test
    void unknownInstanceIsNamed() {
        // No instance "other" is configured, so the job must name it in its error.
        assertTrue(generate("/other/orders/code/acme/orders.ffd")
            .contains("Error: Unable to find the integrate instance [other]"));
    }

    @Test
    void theDisplayStaysFreeWhileTheServerAnswers() {
        AtomicBoolean free = new AtomicBoolean();
        server.removeContext("/");
        // The handler answers only after the display has run a queued task, or after 5 seconds. If
        // the job blocked the UI thread while waiting for the server, the latch would time out and
        // free would stay false.
        server.createContext("/", exchange -> {
            CountDownLatch ran = new CountDownLatch(1);
            DISPLAY.asyncExec(ran::countDown);
            try {
                free.set(ran.await(5, TimeUnit.SECONDS));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // A 500 with no body ends the request once the check is done; the test only looks at
            // free.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        generate("/local/orders/code/acme/orders.ffd");
        assertTrue(free.get());
    }
}
