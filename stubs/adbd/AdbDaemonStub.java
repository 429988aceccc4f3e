/*
 * Stand-in for the Android device's ADB daemon (adbd); the device is not rebuilt.
 * It listens on loopback, answers the app's CNXN and AUTH (token signed with the app's RSA key,
 * or the public key offered and accepted as a user would), opens "shell:" streams and runs each
 * line they send with /bin/sh on this machine, echoing it and ending the output with an
 * Android-style prompt ("localhost:/ $ ", "<code>|" in front after a failure) that RemoteShell reads.
 * Start: java -cp <classes> adbd.AdbDaemonStub [port] (default 5555); the app connects to the
 * system properties adb.host / adb.port (default 127.0.0.1:5555).
 */
package adbd;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdbDaemonStub implements Runnable {
    static final int CNXN = 0x4e584e43, AUTH = 0x48545541, OPEN = 0x4e45504f, OKAY = 0x59414b4f, CLSE = 0x45534c43, WRTE = 0x45545257;
    static final byte[] SHA1_PREFIX = {0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    static final String MARK = "__ADBSTUB_END__";
    public final ServerSocket server;
    final List<BigInteger[]> keys = new ArrayList<>();
    final SecureRandom random = new SecureRandom();

    public AdbDaemonStub(int port) throws IOException {
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public static AdbDaemonStub start(int port) throws IOException {
        AdbDaemonStub stub = new AdbDaemonStub(port);
        Thread thread = new Thread(stub, "adbd-stub");
        thread.setDaemon(true);
        thread.start();
        return stub;
    }

    public static void main(String[] args) throws IOException {
        new AdbDaemonStub(args.length > 0 ? Integer.parseInt(args[0]) : 5555).run();
    }

    public int port() {
        return this.server.getLocalPort();
    }

    public void close() throws IOException {
        this.server.close();
    }

    @Override
    public void run() {
        while (!this.server.isClosed()) {
            try {
                Socket socket = this.server.accept();
                new Thread(() -> serve(socket), "adbd-stub-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    static synchronized void send(OutputStream out, int cmd, int arg0, int arg1, byte[] data) throws IOException {
        int sum = 0;
        for (byte b : data) sum += b & 0xff;
        out.write(ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(cmd).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~cmd).array());
        out.write(data);
        out.flush();
    }

    void serve(Socket socket) {
        Map<Integer, Process> shells = new ConcurrentHashMap<>();
        Map<Integer, StringBuilder> pending = new ConcurrentHashMap<>();
        int nextId = 100;
        byte[] token = new byte[20];
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] raw = new byte[24];
                in.readFully(raw);
                ByteBuffer h = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
                // Only the command and args are read. Neither the magic word nor the checksum in
                // the header is checked, whereas adbd rejects a message whose magic does not match
                // its command.
                int cmd = h.getInt(), arg0 = h.getInt(), arg1 = h.getInt();
                byte[] data = new byte[h.getInt()];
                in.readFully(data);
                if (cmd == CNXN || (cmd == AUTH && arg0 == 2 && !verify(token, data))) {
                    this.random.nextBytes(token);
                    send(out, AUTH, 1, 0, token);
                } else if (cmd == AUTH) {
                    if (arg0 == 3) {
                        addKey(new String(data, StandardCharsets.UTF_8));
                    }
                    send(out, CNXN, 0x01000000, 4096, "device::ro.product.name=stand-in;\0".getBytes(StandardCharsets.UTF_8));
                } else if (cmd == OPEN && new String(data, StandardCharsets.UTF_8).startsWith("shell:")) {
                    int id = nextId++;
                    Process process = new ProcessBuilder("/bin/sh").directory(new File("/")).redirectErrorStream(true).start();
                    shells.put(id, process);
                    pending.put(id, new StringBuilder());
                    send(out, OKAY, id, arg0, new byte[0]);
                    send(out, WRTE, id, arg0, "localhost:/ $ ".getBytes(StandardCharsets.UTF_8));
                    int remote = arg0;
                    new Thread(() -> pump(process.getInputStream(), out, id, remote), "adbd-stub-shell").start();
                } else if (cmd == OPEN) {
                    // Every other service is refused with CLSE, whereas adbd also serves sync:,
                    // reboot: and others.
                    send(out, CLSE, 0, arg0, new byte[0]);
                } else if (cmd == WRTE && shells.containsKey(arg1)) {
                    send(out, OKAY, arg1, arg0, new byte[0]);
                    StringBuilder buffer = pending.get(arg1);
                    buffer.append(new String(data, StandardCharsets.UTF_8));
                    int nl;
                    while ((nl = buffer.indexOf("\n")) >= 0) {
                        String line = buffer.substring(0, nl);
                        buffer.delete(0, nl + 1);
                        send(out, WRTE, arg1, arg0, (line + "\n").getBytes(StandardCharsets.UTF_8));
                        OutputStream stdin = shells.get(arg1).getOutputStream();
                        stdin.write((line + "\necho \"" + MARK + "$?:$(pwd)\"\n").getBytes(StandardCharsets.UTF_8));
                        stdin.flush();
                    }
                } else if (cmd == CLSE && shells.containsKey(arg1)) {
                    shells.remove(arg1).destroy();
                    send(out, CLSE, arg1, arg0, new byte[0]);
                }
            }
        } catch (IOException e) {
            for (Process process : shells.values()) process.destroy();
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    void pump(InputStream stdout, OutputStream out, int id, int remote) {
        StringBuilder text = new StringBuilder();
        byte[] buf = new byte[4096];
        try {
            int n;
            while ((n = stdout.read(buf)) > 0) {
                text.append(new String(buf, 0, n, StandardCharsets.ISO_8859_1));
                int mark, end;
                while ((mark = text.indexOf(MARK)) >= 0 && (end = text.indexOf("\n", mark)) >= 0) {
                    String[] status = text.substring(mark + MARK.length(), end).split(":", 2);
                    String prompt = (status[0].equals("0") ? "" : status[0] + "|") + "localhost:" + status[1] + " $ ";
                    send(out, WRTE, id, remote, (text.substring(0, mark) + prompt).getBytes(StandardCharsets.ISO_8859_1));
                    text.delete(0, end + 1);
                }
            }
        } catch (IOException ignored) {
        }
    }

    synchronized void addKey(String text) {
        byte[] raw = Base64.getDecoder().decode(text.substring(0, text.indexOf(' ')).trim());
        ByteBuffer key = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        int words = key.getInt();
        key.getInt();
        byte[] modulus = new byte[words * 4];
        for (int i = 0; i < modulus.length; i++) modulus[modulus.length - 1 - i] = key.get();
        key.position(key.position() + words * 4);
        this.keys.add(new BigInteger[]{new BigInteger(1, modulus), BigInteger.valueOf(key.getInt())});
    }

    synchronized boolean verify(byte[] token, byte[] signature) {
        for (BigInteger[] key : this.keys) {
            int size = (key[0].bitLength() + 7) / 8;
            byte[] block = new byte[size];
            block[1] = 1;
            int start = size - SHA1_PREFIX.length - token.length;
            for (int i = 2; i < start - 1; i++) block[i] = (byte) 0xff;
            System.arraycopy(SHA1_PREFIX, 0, block, start, SHA1_PREFIX.length);
            System.arraycopy(token, 0, block, start + SHA1_PREFIX.length, token.length);
            if (new BigInteger(1, signature).modPow(key[1], key[0]).equals(new BigInteger(1, block))) {
                return true;
            }
        }
        return false;
    }
}
