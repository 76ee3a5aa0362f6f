/* Stand-in for the host IDE's APIResponse: the JSON answer of an Integrate command. */
package io.toro.coder.integrate.api.http;

import java.util.ArrayList;
import java.util.List;

public class APIResponse {
    private boolean ok;
    private String message;
    private List<LogMessage> logMessages;

    public APIResponse(boolean ok, String message, List<String> logs) {
        this.ok = ok;
        this.message = message;
        logMessages = new ArrayList<>();
        logs.forEach(log -> logMessages.add(new LogMessage(log)));
    }

    public boolean isOk() {
        return ok;
    }

    public String getMessage() {
        return message;
    }

    public List<LogMessage> getLogMessages() {
        return logMessages == null ? List.of() : logMessages;
    }

    public static class LogMessage {
        private String message;

        public LogMessage(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }
}
