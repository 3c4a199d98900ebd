/*
 * Builds the activity through setup and lets the main looper run six simulated seconds so posted
 * work and animations settle. It then draws the window's decor view into an ARGB bitmap of the
 * same size and compresses it as lossless PNG. Native graphics mode makes the drawing produce real
 * pixels.
 */
package cento.gates.soluzioni.main;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under its host: launches MenuActivity (with Differenze from the manifest) and
 * writes a PNG of its screen to target/menu.png. Left out of the plain test run; README says how
 * to run it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvvioMenu {
	@Test
	public void avvia() throws Exception {
		Activity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
		View schermo = menu.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(schermo.getWidth(), schermo.getHeight(), Bitmap.Config.ARGB_8888);
		schermo.draw(new Canvas(bitmap));
		// The path is relative to the working directory, so the target folder must already exist
		// there or opening the stream fails.
		FileOutputStream out = new FileOutputStream("target/menu.png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
