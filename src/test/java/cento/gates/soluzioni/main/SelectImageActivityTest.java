/*
 * Robolectric tests of the level selection screen, plus helpers that the game tests reuse. The
 * helpers open the selection from the menu, tap a gallery item to start a level, finish level 1
 * with hints, and select an item with the looper idled. The tests check the gallery's pictures and
 * level states, that only an unlocked level starts, and the full-size solution picture behind
 * hint100.
 */
package cento.gates.soluzioni.main;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cento.gates.soluzioni.common.HintDialog;
import cento.gates.soluzioni.newgallery.ReflectingImageAdapter;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SelectImageActivityTest {

	/** The menu, then a tap on arcade, as a user opens the level selection. */
	static ActivityController<SelectImageActivity> apriSelezione() {
		MenuActivity menu = MenuActivityTest.avvia();
		menu.findViewById(R.id.arcade).performClick();
		// The intent the menu actually started, so the selection gets the same package extras a
		// user's tap would give it.
		Intent intent = shadowOf(menu).getNextStartedActivity();
		return Robolectric.buildActivity(SelectImageActivity.class, intent).setup();
	}

	/** Taps gallery item pos and starts the GameActivity it asks for. */
	static ActivityController<GameActivity> apriLivello(SelectImageActivity selezione, int pos) {
		Gallery gallery = (Gallery) selezione.findViewById(R.id.gallery_image);
		// A null view with pos as both position and id; the started activity, if any, is then
		// taken from the shadow's queue.
		gallery.performItemClick(null, pos, pos);
		Intent intent = shadowOf(selezione).getNextStartedActivity();
		return Robolectric.buildActivity(GameActivity.class, intent).setup();
	}

	/** Plays level 1 to its end with the two in-game hints. */
	static GameActivity completaPrimoLivello(SelectImageActivity selezione) {
		GameActivity gioco = apriLivello(selezione, 0).get();
		// Level 1 has two differences and a game starts with two hints, so these clicks finish it.
		gioco.findViewById(R.id.bottoneSuggerimentitxt).performClick();
		gioco.findViewById(R.id.bottoneSuggerimentitxt).performClick();
		return gioco;
	}

	static void seleziona(SelectImageActivity selezione, int pos) {
		((Gallery) selezione.findViewById(R.id.gallery_image)).setSelection(pos);
		// Idling lets the selection change reach the screen before the test reads it.
		shadowOf(getMainLooper()).idle();
	}

	/** False while the view holds a recycled bitmap, which throws once drawn. */
	static boolean disegnabile(android.app.Activity a, int id) {
		BitmapDrawable immagine = (BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable();
		return immagine == null || immagine.getBitmap() == null || !immagine.getBitmap().isRecycled();
	}

	static String testo(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void laGalleriaMostraILivelliEIlLoroStato() {
		SelectImageActivity selezione = apriSelezione().get();
		Gallery gallery = (Gallery) selezione.findViewById(R.id.gallery_image);
		assertTrue(gallery.getAdapter() instanceof ReflectingImageAdapter);
		assertEquals(3, gallery.getAdapter().getCount());
		// getView is called directly so the reflected bitmap can be measured.
		ImageView voce = (ImageView) gallery.getAdapter().getView(2, null, gallery);
		// desertoa.jpg is 480x320, read at half size, with half its height again as reflection
		assertEquals(240, ((BitmapDrawable) voce.getDrawable()).getBitmap().getWidth());
		assertEquals(240, ((BitmapDrawable) voce.getDrawable()).getBitmap().getHeight());

		assertEquals(0, gallery.getSelectedItemPosition());
		// Level 1 starts unlocked with the play marker; level 2 starts locked and shows imageNO
		// instead.
		assertEquals("Level 1 unlocked", testo(selezione, R.id.txtDescizione));
		assertEquals(View.VISIBLE, selezione.findViewById(R.id.play).getVisibility());
		assertEquals(View.GONE, selezione.findViewById(R.id.imageNO).getVisibility());
		assertNotNull(((ImageView) selezione.findViewById(R.id.image1)).getDrawable());

		seleziona(selezione, 1);
		assertEquals("Level 2 locked", testo(selezione, R.id.txtDescizione));
		assertEquals(View.VISIBLE, selezione.findViewById(R.id.imageNO).getVisibility());
		assertEquals(View.GONE, selezione.findViewById(R.id.play).getVisibility());

		// Finishing level 1 in a game changes this screen's state; selecting 0 again shows it
		// completed, with time, date and the hint100 button.
		completaPrimoLivello(selezione);
		seleziona(selezione, 0);
		assertEquals("Level 1 completed", testo(selezione, R.id.txtDescizione));
		assertTrue(testo(selezione, R.id.txtRecordData).matches("Time record: \\d\\d:\\d\\d"));
		assertTrue(testo(selezione, R.id.txtRecord).matches("On: \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
		assertEquals(View.VISIBLE, selezione.findViewById(R.id.hint100).getVisibility());
		assertEquals(View.GONE, selezione.findViewById(R.id.imageNO).getVisibility());

		// a level whose picture can't be read leaves no recycled picture to draw
		selezione.listaLivelli.get(1).setNomeImmagine("manca");
		seleziona(selezione, 1);
		assertTrue(disegnabile(selezione, R.id.image1));
	}

	@Test
	public void soloUnLivelloApertoSiGioca() {
		SelectImageActivity selezione = apriSelezione().get();
		Gallery gallery = (Gallery) selezione.findViewById(R.id.gallery_image);
		// Tapping locked level 2 in the gallery and then its picture must start nothing:
		// getNextStartedActivity pops the queue, so null means neither tap started an activity.
		gallery.performItemClick(null, 1, 1);
		seleziona(selezione, 1);
		selezione.findViewById(R.id.image1).performClick();
		assertNull(shadowOf(selezione).getNextStartedActivity());

		seleziona(selezione, 0);
		selezione.findViewById(R.id.image1).performClick();
		// Level 1's picture starts GameActivity with index 0 and the package in the dati bundle.
		Intent intent = shadowOf(selezione).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getBundleExtra("dati").getInt("numLivelloCorrente"));
		assertEquals("cento.gates.soluzioni.main", intent.getBundleExtra("dati").getString("packageName"));

		completaPrimoLivello(selezione);
		// Once level 1 is done, level 2 opens, but level 3 stays locked.
		gallery.performItemClick(null, 1, 1);
		assertEquals(1, shadowOf(selezione).getNextStartedActivity().getBundleExtra("dati").getInt("numLivelloCorrente"));
		gallery.performItemClick(null, 2, 2);
		assertNull(shadowOf(selezione).getNextStartedActivity());
	}

	@Test
	public void hint100MostraLaSoluzioneDelLivello() {
		SelectImageActivity selezione = apriSelezione().get();
		completaPrimoLivello(selezione);
		seleziona(selezione, 0);
		// Only a completed level shows hint100; its dialog carries an ad and closes from
		// bottoneHint.
		selezione.findViewById(R.id.hint100).performClick();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint instanceof HintDialog);
		assertTrue(hint.isShowing());
		BitmapDrawable immagine = (BitmapDrawable) ((ImageView) hint.findViewById(R.id.imageHint)).getDrawable();
		// 1hint.jpg is 480x320, where the level pictures are read at half size
		assertEquals(480, immagine.getBitmap().getWidth());
		assertTrue(((LinearLayout) hint.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);
		hint.findViewById(R.id.bottoneHint).performClick();
		assertFalse(hint.isShowing());
	}
}
