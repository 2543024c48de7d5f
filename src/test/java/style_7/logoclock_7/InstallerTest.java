/*
 * Checks the package's launcher entry point. Installer starts a live wallpaper chooser only when
 * some activity answers that action, and it finishes whether or not one does. The package's launch
 * intent must resolve to Installer.
 */
package style_7.logoclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class InstallerTest {
	static final String CHOOSER = "android.service.wallpaper.LIVE_WALLPAPER_CHOOSER";

	@Test
	public void launcherStartsTheChooserWhereOneAnswersAndAlwaysFinishes() {
		// No chooser is registered yet, so this Installer has nothing to start.
		Installer none = Robolectric.buildActivity(Installer.class).setup().get();
		assertNull(shadowOf(none).getNextStartedActivity());
		assertTrue(none.isFinishing());

		// Registers a chooser activity with a default-category filter for the action, so the next
		// Installer has a target; implicit activity intents only match filters that carry
		// CATEGORY_DEFAULT.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName chooser = new ComponentName("com.android.wallpaper.livepicker", "LiveWallpaperChooser");
		pm.addActivityIfNotPresent(chooser);
		IntentFilter filter = new IntentFilter(CHOOSER);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(chooser, filter);

		Installer installer = Robolectric.buildActivity(Installer.class).setup().get();
		Intent started = shadowOf(installer).getNextStartedActivity();
		assertEquals(CHOOSER, started.getAction());
		assertTrue(installer.isFinishing());
	}

	@Test
	public void launchIntentOpensInstaller() {
		// The launch intent comes from the manifest's launcher entry, so this checks which
		// activity that entry names.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("style_7.logoclock_7");
		assertEquals(Installer.class.getName(), launch.getComponent().getClassName());
	}
}
