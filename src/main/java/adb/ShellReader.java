/*
 * A daemon thread that performs every read on a ShellSession once openShell has returned. It
 * buffers shell output for polling through read, answers each output packet and passes write
 * acknowledgements on to the ShellWriter. When the stream closes or fails, it marks the writer
 * closed and wakes it, so a blocked write throws instead of hanging.
 */
package adb;

import java.io.ByteArrayOutputStream;

public final class ShellReader extends Thread {
    public final ShellSession session;
    public final ShellWriter writer;
    public volatile boolean open = true;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    public ShellReader(ShellSession session, ShellWriter writer) {
        this.session = session;
        this.writer = writer;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (this.open) {
                byte[] data = this.session.read();
                // session.read sets command just above, so no other thread may call session.read
                // while this loop runs.
                if (this.session.command == ShellSession.WRTE) {
                    synchronized (this.pending) {
                        this.pending.write(data, 0, data.length);
                    }
                    // Each WRTE is answered with an OKAY so the device will send the next one.
                    this.session.send(ShellSession.OKAY, this.session.localId, this.session.remoteId, new byte[0]);
                } else if (this.session.command == ShellSession.OKAY) {
                    this.writer.acknowledged();
                } else if (this.session.command == ShellSession.CLSE) {
                    break;
                }
            }
        } catch (Exception e) {
        }
        this.open = false;
        this.writer.closed = true;
        this.writer.acknowledged();
    }

    /**
     * Does not block: it copies at most buffer.length buffered bytes, keeps the remainder for the
     * next call and returns 0 when nothing is waiting.
     */
    public int read(byte[] buffer) {
        synchronized (this.pending) {
            byte[] data = this.pending.toByteArray();
            int n = Math.min(buffer.length, data.length);
            System.arraycopy(data, 0, buffer, 0, n);
            this.pending.reset();
            this.pending.write(data, n, data.length - n);
            return n;
        }
    }
}
