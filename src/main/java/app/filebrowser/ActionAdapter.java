package app.filebrowser;

public final class ActionAdapter extends ShellCommandAdapter {
}
