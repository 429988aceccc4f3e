/*
 * Inflates a row layout against its parent and offers chained setters that find child views by id.
 */
package viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that inflates its layout and finds views by id.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(int layoutRes, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        super(LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false));
    }

    public View getView(int id) {
        return itemView.findViewById(id);
    }

    /**
     * The view found must be a TextView, or the cast throws ClassCastException; setImageResource
     * likewise needs an ImageView.
     */
    public BaseViewHolder setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
        return this;
    }

    public BaseViewHolder setImageResource(int id, int res) {
        ((ImageView) getView(id)).setImageResource(res);
        return this;
    }

    public BaseViewHolder setVisible(int id, boolean visible) {
        // Hidden views become INVISIBLE, not GONE, so they keep their space in the row.
        getView(id).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
