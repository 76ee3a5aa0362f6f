/* Stand-in for the host IDE's CoderHttpResponse: an HTTP status with the body read as T. */
package io.toro.coder.integrate.api.http;

public class CoderHttpResponse<T> {
    private final int statusCode;
    private final String body;
    private final T content;

    public CoderHttpResponse(int statusCode, String body, T content) {
        this.statusCode = statusCode;
        this.body = body;
        this.content = content;
    }

    /** The body as T; null unless the status is 2xx and the body is JSON of T. */
    public T getContent() {
        return content;
    }

    public String getStatusMessage() {
        return "HTTP " + statusCode + (body == null || body.isBlank() ? "" : ": " + body.strip());
    }
}
