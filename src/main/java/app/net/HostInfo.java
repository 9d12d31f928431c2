/*
 * Mutable holder for a main host, a bgp host and an ordered list of router URLs, whose setters
 * return this so a value can be built in one chained expression.
 */
package app.net;

import java.util.ArrayList;
import java.util.List;

public class HostInfo {
    public String mainHost;
    public String bgpHost;
    public List<String> routerUrls = new ArrayList<>();

    public HostInfo setBgpHost(String bgpHost) {
        this.bgpHost = bgpHost;
        return this;
    }

    public HostInfo setMainHost(String mainHost) {
        this.mainHost = mainHost;
        return this;
    }

    /**
     * Appends in call order; duplicates and null are kept as given.
     */
    public HostInfo addRouterUrl(String url) {
        this.routerUrls.add(url);
        return this;
    }

    @Override
    public String toString() {
        return "HostInfo{" +
                "mainHost='" + mainHost + '\'' +
                ", bgpHost='" + bgpHost + '\'' +
                ", routerUrls=" + routerUrls +
                '}';
    }
}
