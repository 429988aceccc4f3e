package v5;

public interface TextEncoder {
    String encodeBase64(byte[] buffer);
}
