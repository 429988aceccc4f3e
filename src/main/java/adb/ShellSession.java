/*
 * Speaks the ADB wire protocol over one socket, where every message is a 24-byte little-endian
 * header followed by a payload. connect performs the CNXN handshake and RSA authentication, and
 * openShell opens a single shell stream. ShellWriter and ShellReader then exchange WRTE and OKAY
 * on that stream, and close ends it with CLSE. read stores the last header's command and arguments
 * in fields, so callers check them right after it returns, and only one thread may read at a time.
 */
package adb;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

public final class ShellSession {
    public static final int CNXN = 0x4e584e43;
    public static final int AUTH = 0x48545541;
    public static final int OPEN = 0x4e45504f;
    public static final int OKAY = 0x59414b4f;
    public static final int CLSE = 0x45534c43;
    public static final int WRTE = 0x45545257;
    public final Socket socket;
    public final DataInputStream in;
    public final OutputStream out;
    /**
     * Each session carries one stream, so the local id is fixed at 1.
     */
    public final int localId = 1;
    public int remoteId;
    public int command;
    public int arg0;
    public int arg1;

    public ShellSession(Socket socket) throws IOException {
        this.socket = socket;
        this.in = new DataInputStream(socket.getInputStream());
        this.out = socket.getOutputStream();
    }

    /**
     * synchronized so that the reader's OKAY frames and the writer's WRTE frames, sent from two
     * threads, never interleave on the socket.
     */
    public synchronized void send(int command, int arg0, int arg1, byte[] data) throws IOException {
        int sum = 0;
        // The checksum adds bytes as unsigned values: {0x01, 0xff} sums to 256, not 0.
        for (byte b : data) sum += b & 0xff;
        ByteBuffer header = ByteBuffer.allocate(24).order(ByteOrder.LITTLE_ENDIAN);
        // The last field is the command with all of its bits inverted.
        header.putInt(command).putInt(arg0).putInt(arg1).putInt(data.length).putInt(sum).putInt(~command);
        this.out.write(header.array());
        this.out.write(data);
        this.out.flush();
    }

    public byte[] read() throws IOException {
        byte[] raw = new byte[24];
        this.in.readFully(raw);
        ByteBuffer header = ByteBuffer.wrap(raw).order(ByteOrder.LITTLE_ENDIAN);
        this.command = header.getInt();
        this.arg0 = header.getInt();
        this.arg1 = header.getInt();
        byte[] data = new byte[header.getInt()];
        this.in.readFully(data);
        return data;
    }

    public void connect(RsaKeys keys) throws IOException {
        // arg1 offers 4096 as the largest payload, the same size ShellWriter cuts its chunks to.
        send(CNXN, 0x01000000, 4096, "host::\0".getBytes(StandardCharsets.UTF_8));
        boolean signed = false;
        while (true) {
            byte[] data = read();
            if (this.command == CNXN) {
                return;
            }
            // The first AUTH token is answered with a signature. A second token means the
            // signature was refused, so the public key is sent for the device to confirm. The loop
            // then waits for CNXN and skips any other packet.
            if (this.command == AUTH && this.arg0 == 1) {
                if (!signed) {
                    send(AUTH, 2, 0, keys.sign(data));
                    signed = true;
                } else {
                    send(AUTH, 3, 0, keys.publicKeyPayload());
                }
            }
        }
    }

    public ShellWriter openShell() throws IOException {
        send(OPEN, this.localId, 0, "shell:\0".getBytes(StandardCharsets.UTF_8));
        do {
            read();
            if (this.command == CLSE) {
                throw new IOException("shell refused");
            }
        } while (this.command != OKAY);
        // The device's OKAY carries its own stream id in arg0, and every later WRTE, OKAY and CLSE
        // is addressed to it.
        this.remoteId = this.arg0;
        return new ShellWriter(this);
    }

    public void close() throws IOException {
        try {
            // The socket is closed even if sending CLSE throws.
            send(CLSE, this.localId, this.remoteId, new byte[0]);
        } finally {
            this.socket.close();
        }
    }
}
