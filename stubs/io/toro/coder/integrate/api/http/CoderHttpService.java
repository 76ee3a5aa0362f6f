/* Stand-in for the host IDE's CoderHttpService: builds and sends requests to an Integrate instance. */
package io.toro.coder.integrate.api.http;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;

import io.toro.coder.integrate.api.IntegrateInstance;

import java.io.IOException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Objects;
import java.util.function.Consumer;

public class CoderHttpService {
    private final HttpClient client = HttpClient.newHttpClient();
    private final Gson gson = new Gson();

    public Request from(IntegrateInstance instance) {
        return new Request(instance);
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20");
    }

    public static class UrlBuilder {
        private final StringBuilder path = new StringBuilder();
        private final StringBuilder query = new StringBuilder();

        public UrlBuilder withCoderApi() {
            return paths("api/coder");
        }

        public UrlBuilder paths(String... paths) {
            for (String p : paths) {
                for (String s : p.split("/")) {
                    if (!s.isEmpty()) {
                        path.append('/').append(encode(s));
                    }
                }
            }
            return this;
        }

        public UrlBuilder param(String key, String value) {
            query.append(query.length() == 0 ? '?' : '&').append(encode(key)).append('=').append(encode(value));
            return this;
        }
    }

    public class Request {
        private final IntegrateInstance instance;
        private final UrlBuilder url = new UrlBuilder();
        private String method = "GET";

        Request(IntegrateInstance instance) {
            this.instance = instance;
        }

        public Request url(Consumer<UrlBuilder> spec) {
            spec.accept(url);
            return this;
        }

        public Request post() {
            method = "POST";
            return this;
        }

        public <T> CoderHttpResponse<T> execute(Class<T> type) throws IOException {
            String target = instance.getUrl().replaceAll("/+$", "") + url.path + url.query;
            try {
                HttpResponse<String> r = client.send(HttpRequest.newBuilder(URI.create(target))
                        .timeout(Duration.ofMinutes(1)).method(method, HttpRequest.BodyPublishers.noBody()).build(),
                        HttpResponse.BodyHandlers.ofString());
                T content = null;
                if (r.statusCode() / 100 == 2) {
                    try {
                        content = gson.fromJson(r.body(), type);
                    } catch (RuntimeException e) {
                        // not JSON of that type: no content
                    }
                }
                return new CoderHttpResponse<>(r.statusCode(), r.body(), content);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new IOException("Interrupted while calling " + target, e);
            } catch (IOException | IllegalArgumentException e) {
                // the JDK client's ConnectException has no message
                String why = e instanceof ConnectException ? "cannot connect (is it running?)"
                        : Objects.toString(e.getMessage(), e.getClass().getSimpleName());
                throw new IOException(String.format("Cannot call the integrate instance [%s] at %s: %s",
                        instance.getName(), instance.getUrl(), why), e);
            }
        }
    }
}
