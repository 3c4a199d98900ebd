/*
 * Robolectric tests of the start menu. They check that the first launch loads the levels and saves
 * session.dat, that a later launch merges saved progress into a fresh parse, how the rate dialog's
 * three buttons behave, and the arcade button's sound and intent. Each avvia() builds a new
 * MenuActivity on the same application, so launches within one test share its holder and files.
 */
package cento.gates.soluzioni.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.SoundPool;
import android.widget.LinearLayout;

import cento.gates.soluzioni.beans.ImagePackage;
import cento.gates.soluzioni.beans.LivelloBean;
import cento.gates.soluzioni.common.Preferenze;
import cento.gates.soluzioni.common.Utility;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	static MenuActivity avvia() {
		return Robolectric.buildActivity(MenuActivity.class).setup().get();
	}

	@Test
	public void primoAvvioCaricaILivelliEIlSecondoFondeIlSalvato() {
		MenuActivity menu = avvia();
		Differenze app = (Differenze) menu.getApplicationContext();
		ArrayList<ImagePackage> pacchetti = app.getLivelliCompletati().getListaPackage();
		// One package, named after the app itself, with three levels of 2, 3 and 5 differences.
		assertEquals(1, pacchetti.size());
		assertEquals("cento.gates.soluzioni.main", pacchetti.get(0).getPackageName());
		ArrayList<LivelloBean> livelli = pacchetti.get(0).getListaLivelli();
		assertEquals(3, livelli.size());
		String[] nomi = {"mare", "bosco", "deserto"};
		int[] differenze = {2, 3, 5};
		for (int i = 0; i < 3; i++) {
			assertEquals(nomi[i], livelli.get(i).getNomeImmagine());
			assertEquals(differenze[i], livelli.get(i).getListaPunti().size());
		}
		assertEquals(300, livelli.get(0).getListaPunti().get(1).getX());
		assertEquals(80, livelli.get(0).getListaPunti().get(1).getHeight());
		// Loading also writes the session file, stores firstRun as false in myAppPrefs and puts an
		// AdView in adLayout.
		assertTrue(new File(menu.getFilesDir(), "session.dat").exists());
		assertFalse(menu.getSharedPreferences("myAppPrefs", 0).getBoolean("firstRun", true));
		assertTrue(((LinearLayout) menu.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);

		// a saved level keeps its progress in a fresh parse; one no longer in livelli.xml is dropped
		Date data = new Date(1700000000000L);
		livelli.get(1).setCompleted(true);
		livelli.get(1).setDateCompleted(data);
		livelli.get(1).setTimeRecord(42000);
		// A level that was saved but is absent from the fresh parse must vanish, so the list stays
		// at three.
		LivelloBean vecchio = new LivelloBean();
		vecchio.setNomeImmagine("vecchio");
		livelli.add(vecchio);
		Utility.salvaSessione(menu);
		avvia();
		ArrayList<LivelloBean> dopo = app.getLivelliCompletati().getListaPackage().get(0).getListaLivelli();
		assertEquals(3, dopo.size());
		// A new object: the level comes from the parse, and only its progress is copied from the
		// saved one.
		assertNotSame(livelli.get(1), dopo.get(1));
		assertTrue(dopo.get(1).isCompleted());
		assertEquals(data, dopo.get(1).getDateCompleted());
		assertEquals(42000, dopo.get(1).getTimeRecord());
		assertFalse(dopo.get(0).isCompleted());
		// A level never completed keeps -1 as its time record.
		assertEquals(-1, dopo.get(2).getTimeRecord());
	}

	/** Launches the menu until it shows the rate dialog (1 in 5 a launch). */
	static MenuActivity avviaFinoAlDialogo() {
		Dialog prima = ShadowDialog.getLatestDialog();
		// At 1 in 5 a launch, 80 launches in a row with no dialog would happen about twice in 100
		// million runs.
		for (int i = 0; i < 80; i++) {
			MenuActivity menu = avvia();
			Dialog dialogo = ShadowDialog.getLatestDialog();
			// Only a dialog that differs from the last one seen, and is still showing, counts as
			// new.
			if (dialogo != prima && dialogo.isShowing()) {
				return menu;
			}
		}
		throw new AssertionError("the rate dialog never showed");
	}

	@Test
	public void ilDialogoDiValutazione() {
		avvia();
		// The first launch in a test shows no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());

		MenuActivity menu = avviaFinoAlDialogo();
		Dialog dialogo = ShadowDialog.getLatestDialog();
		dialogo.findViewById(R.id.rateBtn2).performClick();
		assertFalse(dialogo.isShowing());
		// Rate now closes the dialog and opens the app's store page with ACTION_VIEW.
		Intent mercato = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, mercato.getAction());
		assertEquals("market://details?id=cento.gates.soluzioni.main", mercato.getDataString());

		menu = avviaFinoAlDialogo();
		dialogo = ShadowDialog.getLatestDialog();
		dialogo.findViewById(R.id.remindBtn).performClick();
		assertFalse(dialogo.isShowing());
		assertNull(shadowOf(menu).getNextStartedActivity());
		// Remind later opens nothing and keeps getShowDialog true, so the next search can find the
		// dialog again.
		assertTrue(menu.getShowDialog());

		avviaFinoAlDialogo();
		dialogo = ShadowDialog.getLatestDialog();
		dialogo.findViewById(R.id.noThanksBtn).performClick();
		assertFalse(dialogo.isShowing());
		// After No thanks, 30 more launches bring no new dialog: the latest is still the one
		// dismissed.
		for (int i = 0; i < 30; i++) {
			avvia();
		}
		assertSame(dialogo, ShadowDialog.getLatestDialog());
	}

	static SoundPool suoni(Activity schermo) throws Exception {
		// getDeclaredField sees only fields declared on the activity's own class, so soundPool
		// must be declared there and not inherited.
		Field campo = schermo.getClass().getDeclaredField("soundPool");
		campo.setAccessible(true);
		return (SoundPool) campo.get(schermo);
	}

	@Test
	public void arcadeApreLaSelezioneConLaCampana() throws Exception {
		MenuActivity menu = avvia();
		menu.findViewById(R.id.arcade).performClick();
		assertTrue(shadowOf(suoni(menu)).wasResourcePlayed(R.raw.campana));
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(SelectImageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("cento.gates.soluzioni.main", intent.getBundleExtra("dati").getString("packageName"));

		Preferenze muto = new Preferenze();
		muto.setSoundON(false);
		Utility.salvaPreferenze(menu, muto);
		menu = avvia();
		menu.findViewById(R.id.arcade).performClick();
		// With sound saved as off, the button stays silent but still opens the selection.
		assertFalse(shadowOf(suoni(menu)).wasResourcePlayed(R.raw.campana));
		assertNotNull(shadowOf(menu).getNextStartedActivity());
	}
}
