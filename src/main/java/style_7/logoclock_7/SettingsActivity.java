/*
 * Shows the wallpaper's settings by inflating the preferences XML resource into the activity's
 * preference list when it is created.
 */
package style_7.logoclock_7;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The wallpaper's settings screen. res/xml/wallpaper.xml names it, so the live wallpaper chooser
 * offers it.
 */
public class SettingsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
	}
}
