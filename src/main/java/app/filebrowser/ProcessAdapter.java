package app.filebrowser;

public final class ProcessAdapter extends ShellCommandAdapter {
}
