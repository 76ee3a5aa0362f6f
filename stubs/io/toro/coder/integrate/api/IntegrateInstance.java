/* Stand-in for the host IDE's IntegrateInstance: a named Integrate server and its base URL. */
package io.toro.coder.integrate.api;

public class IntegrateInstance {
    private final String name;
    private final String url;

    public IntegrateInstance(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
