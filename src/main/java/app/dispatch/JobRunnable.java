package app.dispatch;

import com.weltatro.appmanage.db.MyDb;

import app.dialog.BatchAppDialog;
import app.dialog.PopupDialog;
import app.exec.ShellRunner;
import app.filebrowser.FileItem;

public final class JobRunnable implements Runnable {
    public final int kind;
    private final Object[] args;

    public JobRunnable(int kind, Object... args) {
        this.kind = kind;
        this.args = args;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 13:
                // a PopupDialog sized to its laid-out root
                ((PopupDialog) this.args[0]).applyLayout(true);
                break;
            case 14:
                // BatchAppDialog's batch, on its own thread
                ((BatchAppDialog) this.args[0]).runAll();
                break;
            case 15:
                // the new Download folder joins the file index
                MyDb.addFile(((FileItem) this.args[0]).path);
                break;
            case 18: {
                // dumpsys meminfo's "Total PSS by process" rows, e.g. "12,345K: com.app (pid 123 / activities)"
                ShellRunner runner = (ShellRunner) this.args[0];
                runner.sendResult(777, ShellRunner.run("dumpsys meminfo | grep pid"));
                break;
            }
        }
    }
}
