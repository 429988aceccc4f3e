package app.dialog;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public final class DirectionKeyListener implements View.OnKeyListener
{
    public final TextHolder holder;
    public final TextView view;
    public DirectionKeyListener(final TextHolder holder, final TextView view)
    {
        this.holder = holder;
        this.view = view;
    }

    @Override
    public boolean onKey(final View v, final int keyCode, final KeyEvent event)
    {
        if(event.getAction() == KeyEvent.ACTION_UP)
        {
            final TextView tv = view;
            final TextHolder h = holder;
            if (keyCode == KeyEvent.KEYCODE_DPAD_UP)
            {
                holder.text += "上";
                TextHolder.updateMask(h, tv);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)
            {
                h.text += "下";
                TextHolder.updateMask(h, tv);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
            {
                h.text += "左";
                TextHolder.updateMask(h, tv);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
            {
                h.text += "右";
                TextHolder.updateMask(h, tv);
                return true;
            }
        }
        return false;
    }
}
