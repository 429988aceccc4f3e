/*
 * Runs one shell or package operation on a worker thread, chosen by op, and sends the outcome back
 * to target. Op 1 posts a RemoteShell's output to that shell's handler as what 100, op 3 posts an
 * install result as what 666, op 6 reports nothing, and the others report through report().
 */
package app.core;

import android.os.Message;

import app.exec.ShellRunner;

import app.filelist.RemoteShell;
import app.handler.MessageHandler;

public final class CommandTask implements Runnable {
    public final Object target;
    public final String arg;
    public final int op;

    public CommandTask(Object target, String arg, int op) {
        this.target = target;
        this.arg = arg;
        this.op = op;
    }

    @Override
    public void run() {
        switch (this.op) {
            case 1: {
                RemoteShell shell = (RemoteShell) this.target;
                Message message = Message.obtain();
                message.what = 100;
                message.obj = shell.run(this.arg);
                ((MessageHandler) shell.handler).sendMessage(message);
                return;
            }
            case 3:
                ((ShellRunner) this.target).sendResult(666, ShellRunner.install(this.arg));
                return;
            case 4:
                report(ShellRunner.run("cmd package install-existing " + this.arg));
                return;
            case 5:
                report(ShellRunner.run("pm clear --cache-only " + this.arg));
                return;
            case 6:
                ShellRunner.runPrivileged("rm -rf /data/data/" + this.arg + "/*");
                return;
            // Any op not listed, such as 0 or 2, runs a full pm clear on the package.
            default:
                report(ShellRunner.run("pm clear " + this.arg));
        }
    }

    /**
     * Exit code 0 becomes what 100 and any other code becomes 101, each sent with the joined
     * output lines.
     */
    private void report(CommandResult result) {
        ((ShellRunner) this.target).sendResult(result.exitCode == 0 ? 100 : 101, result.output());
    }
}
