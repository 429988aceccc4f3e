/*
 * Routes D-pad keys from views in the file browser to the fragment's lists, moving focus between
 * the root list, the file grid and the path list. The listener keeps its fragment and a kind
 * number fixed at construction, and onKey switches on that kind. Kinds 0 to 5 share one rule for
 * up and down, while any other kind also handles left and right, but only on key-down. Returning
 * true consumes the key; returning false leaves it to the framework's default focus search.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.View;

import app.core.ActionHelper;

public final class BrowserKeyListener implements View.OnKeyListener {
    public final int kind;
    public final FileManagerFragment fragment;
    public BrowserKeyListener(FileManagerFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }
    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        final FileManagerFragment fragment = this.fragment;
        // kind is set once in the constructor, so a listener instance keeps one behaviour for its
        // lifetime; kinds 0 through 5 currently run identical code.
        switch (kind) {
            case 0: {
                // These kinds do not check the action, so both the press and the release of up or
                // down are consumed, and each one requests focus again.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    fragment.rootListView.requestFocus();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    // With no files the grid has nothing to focus; down is still consumed by the
                    // true below, so focus stays put instead of the system moving it.
                    if (fragment.fileAdapter.getItemCount() > 0) {
                        fragment.fileGridView.requestFocus();
                    }
                } else {
                    // Left, right and every other key go to the framework's default handling.
                    return false;
                }
                return true;
            }
            case 1: {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    fragment.rootListView.requestFocus();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (fragment.fileAdapter.getItemCount() > 0) {
                        fragment.fileGridView.requestFocus();
                    }
                } else {
                    return false;
                }
                return true;
            }
            case 2: {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    fragment.rootListView.requestFocus();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (fragment.fileAdapter.getItemCount() > 0) {
                        fragment.fileGridView.requestFocus();
                    }
                } else {
                    return false;
                }
                return true;
            }
            case 3: {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    fragment.rootListView.requestFocus();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (fragment.fileAdapter.getItemCount() > 0) {
                        fragment.fileGridView.requestFocus();
                    }
                } else {
                    return false;
                }
                return true;
            }
            case 4: {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    fragment.rootListView.requestFocus();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (fragment.fileAdapter.getItemCount() > 0) {
                        fragment.fileGridView.requestFocus();
                    }
                } else {
                    return false;
                }
                return true;
            }
            case 5: {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    fragment.rootListView.requestFocus();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (fragment.fileAdapter.getItemCount() > 0) {
                        fragment.fileGridView.requestFocus();
                    }
                } else {
                    return false;
                }
                return true;
            }
            default: {
                // Only key-down is handled here; the matching key-up returns false and is not
                // consumed.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    // Right is swallowed and the view is shaken, since nothing lies further right.
                    ActionHelper.shakeHorizontal(333, view);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    fragment.pathListView.requestFocus();
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    fragment.rootListView.requestFocus();
                } else {
                    // Keys other than the four arrows are left to the framework.
                    if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN) return false;
                    if (fragment.fileAdapter.getItemCount() > 0) {
                        fragment.fileGridView.requestFocus();
                    } else {
                        // An empty grid sends down to the path list instead, so the key still
                        // moves focus somewhere.
                        fragment.pathListView.requestFocus();
                    }
                }
                return true;
            }
        }
    }
}
