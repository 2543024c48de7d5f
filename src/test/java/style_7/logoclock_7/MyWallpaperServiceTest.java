/*
 * Drives a MyWallpaperService engine through the creation, surface and visibility callbacks on
 * Robolectric's main looper, then checks the pixels it drew into a shared bitmap. A proxy
 * SurfaceHolder returns a Canvas over the current frame field on each lockCanvas call and counts
 * those calls, so tests can both inspect the drawing and count frames. Advancing the looper one
 * second at a time runs the engine's posted redraws. Preference edits made between steps show
 * whether the engine rereads its settings.
 */
package style_7.logoclock_7;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs the wallpaper as the system does. The surface is the system's part: the test hands the
 * engine one that draws into a bitmap. Running this class leaves the first frame in
 * target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWallpaperServiceTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	MyWallpaperService service;
	SharedPreferences prefs;
	/**
	 * Every drawn frame lands here; assigning a new bitmap makes later lockCanvas calls return a
	 * canvas of the new size.
	 */
	Bitmap frame = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
	/**
	 * Number of lockCanvas calls, so one per frame the engine began drawing.
	 */
	int frames;

	@Before
	public void setUp() {
		service = Robolectric.buildService(MyWallpaperService.class).create().get();
		prefs = PreferenceManager.getDefaultSharedPreferences(service.getApplicationContext());
	}

	/**
	 * Asserts the service hands out its own engine type, then builds a second engine whose
	 * getSurfaceHolder returns the proxy. It replays the system's start-up calls in order: create,
	 * surface created, visible. The final idle runs whatever the engine posted, which draws the
	 * first frame.
	 */
	MyWallpaperService.MyWallpaperServiceEngine start() {
		assertEquals(MyWallpaperService.MyWallpaperServiceEngine.class, service.onCreateEngine().getClass());
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {SurfaceHolder.class}, (proxy, method, args) -> {
					// Every other holder method does nothing and returns null.
					if (!method.getName().equals("lockCanvas")) return null;
					frames++;
					return new Canvas(frame);
				});
		MyWallpaperService.MyWallpaperServiceEngine engine = service.new MyWallpaperServiceEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}
		};
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
		return engine;
	}

	/**
	 * Moves the main looper's clock forward one second and runs every task that comes due by then,
	 * such as a per-second redraw.
	 */
	void second() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Counts pixels exactly equal to color. The 360×640 frame has 230400 pixels, so the checks for
	 * more than 5000 require a visible area, not a stray pixel.
	 */
	int count(int color) {
		int n = 0;
		for (int y = 0; y < frame.getHeight(); y++)
			for (int x = 0; x < frame.getWidth(); x++)
				if (frame.getPixel(x, y) == color) n++;
		return n;
	}

	/**
	 * Samples the centre pixel of the logo resource that GetDrawableId gives for index, and uses
	 * it as that logo's signature colour in the frame.
	 */
	int logoColor(int index) {
		Bitmap logo = BitmapFactory.decodeResource(service.getResources(), MyWallpaperService.GetDrawableId(service, index));
		return logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
	}

	@Test
	public void drawsTheClockFromTheSettingsAndFollowsTheirChanges() throws Exception {
		start();
		try (FileOutputStream out = new FileOutputStream("target/wallpaper.png")) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// 0xFF0080FF is the default background, the same colour SettingsActivityTest reads from
		// the seek bars.
		assertEquals(0xFF0080FF, frame.getPixel(0, 0));
		assertTrue(count(logoColor(0)) > 5000);
		assertTrue(count(0xFFFFFFFF) > 5000);

		// The stored colour has no alpha byte, yet the frame reads 0xFF00FF00, so the engine draws
		// it opaque.
		prefs.edit().putInt("color_back", 0x00FF00).putInt("image_index", 3).commit();
		second();
		assertEquals(0xFF00FF00, frame.getPixel(0, 0));
		// Logo 0 is entirely gone, so the new frame was fully redrawn rather than painted over the
		// old one.
		assertEquals(0, count(logoColor(0)));
		assertTrue(count(logoColor(3)) > 5000);

		// A surface of another size gets a dial of its own size.
		frame = Bitmap.createBitmap(240, 400, Bitmap.Config.ARGB_8888);
		second();
		assertEquals(0xFF00FF00, frame.getPixel(0, 200));
		assertTrue(count(0xFFFFFFFF) > 5000);
	}

	@Test
	public void logoComesFromTheExternalFileWhileItExists() throws Exception {
		// A solid 0xFF00FFFF image is written to a temporary file that file_path points at, with
		// external_image on. image_index 2 is set too, so the test shows the file wins over the
		// index.
		File file = folder.newFile("logo.png");
		Bitmap image = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
		image.eraseColor(0xFF00FFFF);
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		prefs.edit().putString("file_path", file.getPath()).putBoolean("external_image", true)
				.putInt("image_index", 2).commit();
		start();
		assertTrue(count(0xFF00FFFF) > 5000);
		assertEquals(0, count(logoColor(2)));

		// The file is deleted while external_image stays true. After the index change, the next
		// redraw falls back to logo 1.
		assertTrue(file.delete());
		prefs.edit().putInt("image_index", 1).commit();
		second();
		assertEquals(0, count(0xFF00FFFF));
		assertTrue(count(logoColor(1)) > 5000);
	}

	@Test
	public void drawsFramesOnlyWhenVisibleAndNeeded() {
		// With the second hand off, frames come only at start and when the minute turns.
		prefs.edit().putBoolean("show_second_hand", false).commit();
		int minute = Calendar.getInstance().get(Calendar.MINUTE);
		MyWallpaperService.MyWallpaperServiceEngine engine = start();
		second();
		second();
		// Only a minute that turns meanwhile brings a new frame.
		int turned = Calendar.getInstance().get(Calendar.MINUTE) == minute ? 0 : 1;
		// Start draws 1 frame, and two seconds with no turning minute add none, so frames is 1.
		assertEquals(1 + turned, frames);

		// With the second hand on, each of the next two seconds draws a frame, giving 3.
		prefs.edit().putBoolean("show_second_hand", true).commit();
		second();
		second();
		assertEquals(3 + turned, frames);

		// A hidden engine draws nothing, so the count holds at 3 through two seconds.
		engine.onVisibilityChanged(false);
		second();
		second();
		assertEquals(3 + turned, frames);

		// A surface destroyed and created again draws every second once visible.
		engine.onSurfaceDestroyed(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onVisibilityChanged(true);
		second();
		// Counting starts after the first second, so each further second must add exactly one
		// frame.
		int shown = frames;
		second();
		second();
		assertEquals(shown + 2, frames);
	}
}
