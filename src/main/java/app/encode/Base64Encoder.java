/*
 * Single-method contract that turns a byte buffer into its Base64 text.
 */
package app.encode;

public interface Base64Encoder {
    String encodeBase64(byte[] buffer);
}
