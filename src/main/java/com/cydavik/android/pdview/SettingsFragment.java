/*
 * Shows the app's preference screen from R.xml.preferences and tells the hosting toolbar how to
 * look: no app title, the settings title, an up arrow and a transparent inset. User-name
 * preferences open their own dialog; every other preference uses the library's default.
 */
package com.cydavik.android.pdview;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.cydavik.android.pdview.preference.DefaultUserNamePreference;

public class SettingsFragment extends PreferenceFragmentCompat implements
							  MainActivity.ToolbarContent {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	public void onDisplayPreferenceDialog(Preference preference)
	{
		if (preference instanceof DefaultUserNamePreference) {
			DefaultUserNamePreference userNamePref = (DefaultUserNamePreference) preference;
			DefaultUserNamePreference.UserNamePreferenceDialog dialogFragment =
					DefaultUserNamePreference.UserNamePreferenceDialog.newInstance(userNamePref);
			// The dialog reaches its preference through the target fragment, so the target is set
			// before showing it. Putting the preference key in the tag gives each preference a
			// distinct tag.
			dialogFragment.setTargetFragment(this, 0);
        			dialogFragment.show(getParentFragmentManager(),
                    			"SettingsFragment.DIALOG:" + userNamePref.getKey());
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	public boolean showsAppTitle()
	{
		return false;
	}

	@Override
	public String getTitle(Context context)
	{
		return context.getString(R.string.action_settings);
	}

	@Override
	public boolean showsUpNavigation()
	{
		return true;
	}

	@Override
	public int getInsetColor()
	{
		return Color.TRANSPARENT;
	}
}
