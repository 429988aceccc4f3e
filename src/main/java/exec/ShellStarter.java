package exec;

import adb.ShellReader;
import adb.ShellSession;
import adb.ShellWriter;

import android.os.Message;

import app.core.AdbResult;
import app.filelist.RemoteShell;
import app.handler.MessageHandler;

import java.net.InetSocketAddress;
import java.net.Socket;

public final class ShellStarter implements Runnable {
    public final RemoteShell shell;

    public ShellStarter(RemoteShell shell) {
        this.shell = shell;
    }

    @Override
    public void run() {
        AdbResult result = new AdbResult();
        shell.closeStreams();
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(System.getProperty("adb.host", "127.0.0.1"), Integer.getInteger("adb.port", 5555)), 5000);
            // The 30-second read timeout bounds the handshake and shell opening.
            socket.setSoTimeout(30000);
            ShellSession session = new ShellSession(socket);
            session.connect(shell.loadOrCreateKeyPair());
            ShellWriter writer = session.openShell();
            // Reset to 0, meaning no timeout, because the reader waits on the open shell for as
            // long as it lives.
            socket.setSoTimeout(0);
            ShellReader reader = new ShellReader(session, writer);
            reader.start();
            // These fields are assigned only after the reader has started, so the failure path
            // never sets them.
            shell.socket = socket;
            shell.sessionOrInsert = session;
            shell.writerOrDelete = writer;
            shell.reader = reader;
            result.code = 0;
            result.message = "adb：已连接";
        } catch (Exception e) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
            result.code = -1;
            result.message = "adb：未连接";
        }
        result.lines.add(result.message);
        Message message = Message.obtain();
        message.what = 100;
        message.obj = result;
        ((MessageHandler) shell.handler).sendMessage(message);
    }
}
