package app.download;

public final class KeyValuePair {
    public String key = "";
    public String value = "";

    public KeyValuePair() {
    }

    public KeyValuePair(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
