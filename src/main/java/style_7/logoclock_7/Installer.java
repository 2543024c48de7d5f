/*
 * Opens the system live-wallpaper chooser if any activity handles that action, then finishes at
 * once without showing a screen of its own.
 */
package style_7.logoclock_7;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Installer extends Activity {
	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		
		Intent intent = new Intent();
		intent.setAction("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER");
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
		finish();
    }
		
}
