/*
 * Loads an RSA key pair from DER files and uses it for the two adbd authentication replies: a
 * signed token and the public key text. load must run first, because sign reads keyPair and
 * publicKeyPayload reads both keyPair and encoder. sign builds a PKCS#1 v1.5 type 1 block by hand
 * and raises it to the raw private exponent. publicKeyPayload writes the modulus together with the
 * precomputed Montgomery values that adbd's key format carries.
 */
package adb;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import app.encode.Base64Encoder;

public final class RsaKeys {
    // PKCS#1 v1.5 block type 1 prefix with the SHA-1 DigestInfo; adbd's token stands in for the digest
    private static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    public KeyPair keyPair;
    public Base64Encoder encoder;

    /**
     * The public key file must hold an X.509 SubjectPublicKeyInfo and the private key file a
     * PKCS#8 structure; any other encoding makes KeyFactory throw out of load.
     */
    public static RsaKeys load(Base64Encoder encoder, File privateKey, File publicKey) throws Exception {
        KeyFactory factory = KeyFactory.getInstance("RSA");
        RsaKeys keys = new RsaKeys();
        keys.keyPair = new KeyPair(factory.generatePublic(new X509EncodedKeySpec(readAll(publicKey))),
                factory.generatePrivate(new PKCS8EncodedKeySpec(readAll(privateKey))));
        keys.encoder = encoder;
        return keys;
    }

    /**
     * The array is sized from file.length() and filled in a loop, because read may return fewer
     * bytes than asked; an early end of stream stops the loop and leaves the rest zero.
     */
    private static byte[] readAll(File file) throws IOException {
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) break;
                off += n;
            }
        } finally {
            in.close();
        }
        return data;
    }

    public byte[] sign(byte[] token) {
        RSAPrivateKey key = (RSAPrivateKey) this.keyPair.getPrivate();
        // The modulus length in bytes, rounded up: a 2048-bit key gives 256.
        int size = (key.getModulus().bitLength() + 7) / 8;
        byte[] block = new byte[size];
        block[1] = 1;
        // Worked case: size 256, a 15-byte prefix and a 20-byte token give dataStart 221. 0xff
        // then fills 2..219, block[220] stays 0 as the separator, the prefix takes 221..235 and
        // the token 236..255; block[0] stays 0 and block[1] is 1.
        int dataStart = size - SHA1_PREFIX.length - token.length;
        for (int i = 2; i < dataStart - 1; i++) block[i] = (byte) 0xff;
        System.arraycopy(SHA1_PREFIX, 0, block, dataStart, SHA1_PREFIX.length);
        System.arraycopy(token, 0, block, dataStart + SHA1_PREFIX.length, token.length);
        // toByteArray may add a sign byte (257 bytes) or drop leading zeros (fewer than 256), so
        // the next lines right-align the value into exactly size bytes, zero-filled on the left.
        byte[] sig = new BigInteger(1, block).modPow(key.getPrivateExponent(), key.getModulus()).toByteArray();
        byte[] out = new byte[size];
        int copy = Math.min(sig.length, size);
        System.arraycopy(sig, sig.length - copy, out, size - copy, copy);
        return out;
    }

    // adbd's key format: words, n0inv, modulus and R^2 mod n (little endian), exponent; Base64 plus a name
    public byte[] publicKeyPayload() {
        RSAPublicKey key = (RSAPublicKey) this.keyPair.getPublic();
        BigInteger n = key.getModulus();
        // The modulus length in 32-bit words: 64 for a 2048-bit key.
        int words = n.bitLength() / 32;
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        // n0inv is −n⁻¹ mod 2^32: 2^32 minus the inverse of n's low 32 bits modulo 2^32.
        int n0inv = r32.subtract(n.mod(r32).modInverse(r32)).intValue();
        // With R = 2^(32·words), this is R² mod n.
        BigInteger rr = BigInteger.ONE.shiftLeft(words * 32).pow(2).mod(n);
        // The layout is 4 bytes of word count, 4 of n0inv, words·4 of modulus, words·4 of R² and 4
        // of exponent, which is 12 + 8·words bytes: 524 for a 2048-bit key.
        ByteBuffer buf = ByteBuffer.allocate(12 + words * 8).order(ByteOrder.LITTLE_ENDIAN);
        buf.putInt(words).putInt(n0inv);
        buf.put(littleEndian(n, words * 4)).put(littleEndian(rr, words * 4));
        buf.putInt(key.getPublicExponent().intValue());
        String text = this.encoder.encodeBase64(buf.array()) + " appmanage@tv\0";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Reads the big-endian bytes from the low end and takes only length of them, so a leading sign
     * byte from toByteArray is dropped and a shorter value is zero-padded at the high end.
     */
    private static byte[] littleEndian(BigInteger value, int length) {
        byte[] be = value.toByteArray();
        byte[] le = new byte[length];
        for (int i = 0; i < length && i < be.length; i++) le[i] = be[be.length - 1 - i];
        return le;
    }
}
