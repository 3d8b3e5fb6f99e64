/*
 * Shows a preference screen with two list settings, one for who may read a post and one for who
 * may reply, loaded from an XML resource. Picking the value "1" in the read list disables the
 * reply list. Both choices are kept as boolean flags and returned as the extras "hide" and
 * "hidecomment" in the result intent. A shared-preference listener, registered in onResume and
 * removed in onPause, keeps each list's summary showing its selected entry.
 */
package com.mirevo.lightBlogging.ui.writeblog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.view.KeyEvent;
import android.view.Window;

import com.mirevo.lightBlogging.R;

public class PrivateSetting extends PreferenceActivity implements
        OnSharedPreferenceChangeListener {
    private ListPreference mListPreferenceRead = null;
    private ListPreference mListPreferenceReply = null;
    private boolean bHide_ = false;
    private boolean bHideComment_ = false;

    public PrivateSetting() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this comes before the
        // preferences are inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.privatesetting);

        mListPreferenceRead = (ListPreference) getPreferenceScreen()
                .findPreference(
                        getResources().getString(R.string.
                                setting_preference_key_read));
        mListPreferenceRead
                .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            final Object newValue) {
                        // The list's stored value is a string; "1" means hidden, and any other
                        // value or null means visible.
                        bHide_ = (newValue != null) ? newValue.equals("1")
                                : false;
                        if (bHide_) {
                            // mListPreferenceReply is assigned further down, but this listener
                            // only runs on a user change, after onCreate has finished.
                            mListPreferenceReply.setEnabled(false);
                        } else {
                            mListPreferenceReply.setEnabled(true);
                        }
                        // Returning true lets the new value be saved to shared preferences.
                        return true;
                    }
                });

        mListPreferenceReply = (ListPreference) getPreferenceScreen()
                .findPreference(
                        getResources().getString(R.string.
                                setting_preference_key_reply));
        mListPreferenceReply
                .setOnPreferenceChangeListener(new OnPreferenceChangeListener() {
                    public boolean onPreferenceChange(Preference preference,
                            final Object newValue) {
                        bHideComment_ = (newValue != null) ? newValue
                                .equals("1") : false;
                        return true;
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the flags and the reply list's enabled state from the saved values, because the
        // change listeners only fire on new user changes.
        if (mListPreferenceRead.getValue().equals("1")) {
            bHide_ = true;
            mListPreferenceReply.setEnabled(false);
        } else {
            mListPreferenceReply.setEnabled(true);

        }
        
        if(mListPreferenceReply.getValue().equals("1")) {
            bHideComment_ = true;
        }

        // Sets the starting summaries here; onSharedPreferenceChanged only updates them on later
        // changes.
        mListPreferenceRead.setSummary(mListPreferenceRead.getEntry());
        mListPreferenceReply.setSummary(mListPreferenceReply.getEntry());

        getPreferenceScreen().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set on every key press, before super handles it, so the Back key that
        // finishes the activity carries the current flags.
        Intent retIntent = new Intent();
        retIntent.putExtra("hide", bHide_);
        retIntent.putExtra("hidecomment", bHideComment_);
        setResult(RESULT_OK, retIntent);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
            String key) {
        Preference itemPreference = findPreference(key);
        // Keys for preferences other than list preferences are ignored.
        if (itemPreference instanceof ListPreference) {
            ListPreference itemListPreference = (ListPreference) itemPreference;
            itemPreference.setSummary(itemListPreference.getEntry());
        }
    }
}
