// Stand-in for a PreferenceFragment built on support-library fragments: a support Fragment whose
// preferences are shown in the ListView @android:id/list of the subclass's own layout.
// addPreferencesFromResource inflates and shows a preference XML. The platform PreferenceManager
// members it needs are hidden, so they are reached through reflection.
package com.c.a.a;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import java.lang.reflect.Method;

public class PreferenceFragment extends Fragment {
    private PreferenceManager preferenceManager;
    private PreferenceScreen preferenceScreen;

    public PreferenceManager getPreferenceManager() {
        if (preferenceManager == null) {
            try {
                preferenceManager = PreferenceManager.class
                        .getConstructor(android.app.Activity.class, int.class)
                        .newInstance(getActivity(), 100);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return preferenceManager;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        try {
            Method inflate = PreferenceManager.class.getMethod("inflateFromResource",
                    android.content.Context.class, int.class, PreferenceScreen.class);
            preferenceScreen = (PreferenceScreen) inflate.invoke(getPreferenceManager(), getActivity(),
                    preferencesResId, preferenceScreen);
            Method set = PreferenceManager.class.getDeclaredMethod("setPreferences",
                    PreferenceScreen.class);
            set.setAccessible(true);
            set.invoke(getPreferenceManager(), preferenceScreen);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        bindPreferences();
    }

    public Preference findPreference(String key) {
        return getPreferenceManager().findPreference(key);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindPreferences();
    }

    private void bindPreferences() {
        if (preferenceScreen == null || getView() == null) {
            return;
        }
        try {
            PreferenceScreen.class.getMethod("bind", ListView.class).invoke(preferenceScreen,
                    getView().findViewById(android.R.id.list));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
