/*
 * Saves the search sort choice. The name radio sets sortByName to true and any other checked id
 * sets it to false. Both branches store the value under mFile_search_sort and save the config.
 */
package app.dialog;

import android.widget.RadioGroup;

import aycj.xyz.R;

import app.core.AppConfig;
import app.core.AppState;

public final class SortModeListener implements RadioGroup.OnCheckedChangeListener {
    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        if (id == R.id.v_radio_name) {
            AppConfig config = AppState.config;
            config.sortByName = true;
            // A failure while adding the property is swallowed, and save() still runs with the
            // in-memory flag already changed.
            try {
                config.settings.addProperty("mFile_search_sort", Boolean.TRUE);
            } catch (Exception e) {
            }
            config.save();
        } else {
            AppConfig config = AppState.config;
            config.sortByName = false;
            try {
                config.settings.addProperty("mFile_search_sort", Boolean.FALSE);
            } catch (Exception e) {
            }
            config.save();
        }
    }
}
