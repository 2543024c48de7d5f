/*
 * Opens SettingsActivity through the name that the wallpaper's meta-data gives, then works its
 * three preferences through their bound views and dialog. The colour preference writes to the
 * default SharedPreferences as its seek bars move. The logo preference writes only when its dialog
 * is confirmed. Tests read those preferences directly to check what was stored.
 */
package style_7.logoclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opens the settings as the live wallpaper chooser does: the activity that the wallpaper's
 * meta-data names.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	SettingsActivity activity;
	ListView list;
	SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Resolves this package's WallpaperService with its meta-data, so WallpaperInfo can read
		// the settings activity from the wallpaper XML as the chooser would.
		ResolveInfo service = context.getPackageManager().resolveService(
				new Intent("android.service.wallpaper.WallpaperService").setPackage(context.getPackageName()),
				PackageManager.GET_META_DATA);
		String name = new WallpaperInfo(context, service).getSettingsActivity();
		assertEquals(SettingsActivity.class.getName(), name);
		Intent intent = new Intent().setComponent(new ComponentName(context, name));
		// setup runs the create, start and resume steps; visible attaches the window, so the list
		// and dialogs can show.
		activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().visible().get();
		list = activity.getListView();
	}

	/**
	 * Binds the colour preference into a fresh view on each call, so a second call shows what the
	 * preference now reads from storage.
	 */
	View bindColor() {
		return activity.findPreference("color_back").getView(null, list);
	}

	/**
	 * Clicks list position 2, the logo preference and the third of the three. Idling the looper
	 * lets the dialog show before it is fetched.
	 */
	AlertDialog openLogos() {
		activity.getPreferenceScreen().onItemClick(list, null, 2, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void screenHoldsTheThreeSettings() {
		assertTrue(((CheckBoxPreference) activity.findPreference("show_second_hand")).isChecked());
		assertTrue(activity.findPreference("color_back") instanceof PreferenceColor);
		assertTrue(activity.findPreference("image_index") instanceof PreferencePickImage);
	}

	@Test
	public void seekBarsStoreTheBackgroundColour() {
		View view = bindColor();
		SeekBar red = view.findViewById(R.id.seekBarR);
		// The default colour 0xFF0080FF shows up as green 0x80 and blue 0xFF.
		assertEquals(0x80, ((SeekBar) view.findViewById(R.id.seekBarG)).getProgress());
		assertEquals(0xFF, ((SeekBar) view.findViewById(R.id.seekBarB)).getProgress());

		// Moving red to 0x40 gives 0xFF4080FF. The value is stored at once, painted on the sample
		// TextView, and read back by a freshly bound view.
		red.setProgress(0x40);
		assertEquals(0xFF4080FF, prefs.getInt("color_back", 0));
		assertEquals(0xFF4080FF, ((ColorDrawable) view.findViewById(R.id.textView).getBackground()).getColor());
		assertEquals(0x40, ((SeekBar) bindColor().findViewById(R.id.seekBarR)).getProgress());
	}

	@Test
	public void logoDialogListsTheLogosAndStoresThePickOnOkOnly() {
		prefs.edit().putInt("image_index", 4).putBoolean("external_image", true).commit();
		AlertDialog dialog = openLogos();
		RadioGroup group = dialog.findViewById(R.id.radio_group);
		// Seven radio buttons whose ids are 100 plus the logo index: stored index 4 checks id 104,
		// and picking 106 stores 6.
		assertEquals(7, group.getChildCount());
		assertEquals(104, group.getCheckedRadioButtonId());

		group.check(106);
		// Cancel leaves both image_index and external_image untouched.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(4, prefs.getInt("image_index", 0));
		assertTrue(prefs.getBoolean("external_image", false));

		dialog = openLogos();
		group = dialog.findViewById(R.id.radio_group);
		group.check(106);
		// OK stores index 6 and clears external_image, so the picked built-in logo replaces the
		// external file.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(6, prefs.getInt("image_index", 0));
		assertFalse(prefs.getBoolean("external_image", true));
	}
}
