/*
 * Sends data into the shell stream in chunks of at most 4096 bytes, one WRTE packet each, and
 * waits for the device's OKAY before sending the next chunk. waiting is set on each send and
 * cleared by acknowledged, which ShellReader calls. closed, set by the reader or by close, ends
 * writing with an IOException.
 */
package adb;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class ShellWriter {
    public final ShellSession session;
    public volatile boolean closed;
    private boolean waiting;

    public ShellWriter(ShellSession session) {
        this.session = session;
    }

    public synchronized void writeBytes(byte[] data) throws IOException, InterruptedException {
        int off = 0;
        do {
            // Each chunk waits up to 10 s, waking every 200 ms, and is then sent anyway; wait
            // releases the monitor so acknowledged can run in the meantime.
            long end = System.currentTimeMillis() + 10000;
            while (this.waiting && !this.closed && System.currentTimeMillis() < end) {
                wait(200);
            }
            if (this.closed) {
                throw new IOException("stream closed");
            }
            // Worked case: 10000 bytes go out as 4096, 4096 and 1808. Empty data still sends one
            // empty WRTE, because the loop body runs once.
            int n = Math.min(4096, data.length - off);
            byte[] part = new byte[n];
            System.arraycopy(data, off, part, 0, n);
            this.waiting = true;
            this.session.send(ShellSession.WRTE, this.session.localId, this.session.remoteId, part);
            off += n;
        } while (off < data.length);
    }

    /**
     * No line terminator is added, so the caller must include it.
     */
    public void writeLine(String text) throws IOException, InterruptedException {
        writeBytes(text.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized void acknowledged() {
        this.waiting = false;
        notifyAll();
    }

    public synchronized void close() throws IOException {
        // Only the first call sends CLSE; later calls do nothing.
        if (!this.closed) {
            this.closed = true;
            notifyAll();
            this.session.send(ShellSession.CLSE, this.session.localId, this.session.remoteId, new byte[0]);
        }
    }
}
