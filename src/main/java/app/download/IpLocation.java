/*
 * Pairs an IP address with its location text; both start as empty strings.
 */
package app.download;

public final class IpLocation {
    public String ip = "";
    public String location = "";

    public IpLocation() {
    }

    public IpLocation(String ip, String location) {
        this.ip = ip;
        this.location = location;
    }
}
