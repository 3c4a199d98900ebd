/*
 * Robolectric checks of Utility's file storage and level order. Each test starts MenuActivity only
 * to get the Differenze application with its levels already loaded. It then saves and reloads
 * session and preferences, fills both files with bytes that are not a serialized object, or draws
 * levels with getNextLivello again and again.
 */
package cento.gates.soluzioni.common;

import android.content.Context;

import cento.gates.soluzioni.beans.ImagePackage;
import cento.gates.soluzioni.beans.LivelliCompletati;
import cento.gates.soluzioni.beans.LivelloBean;
import cento.gates.soluzioni.main.Differenze;
import cento.gates.soluzioni.main.MenuActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	static Differenze avvia() {
		return (Differenze) Robolectric.buildActivity(MenuActivity.class).setup().get().getApplicationContext();
	}

	@Test
	public void iProgressiSopravvivonoAlRiavvio() throws Exception {
		Differenze app = avvia();
		ImagePackage pacchetto = app.getLivelliCompletati().getListaPackage().get(0);
		LivelloBean livello = pacchetto.getListaLivelli().get(0);
		Date data = new Date(1700000000000L);
		livello.setCompleted(true);
		livello.setDateCompleted(data);
		livello.setTimeRecord(31000);
		pacchetto.setRecord(1234);
		Utility.salvaSessione(app);
		Preferenze preferenze = new Preferenze();
		preferenze.setSoundON(false);
		Utility.salvaPreferenze(app, preferenze);

		// A fresh empty holder, so any progress read back must come from session.dat and not from
		// the objects still in memory.
		app.setLivelliCompletati(new LivelliCompletati());
		Utility.caricaSessione(app);
		ImagePackage caricato = app.getLivelliCompletati().getListaPackage().get(0);
		// A different object proves that caricaSessione installed a deserialized copy.
		assertNotSame(pacchetto, caricato);
		assertEquals(1234, caricato.getRecord());
		assertTrue(caricato.getListaLivelli().get(0).isCompleted());
		assertEquals(data, caricato.getListaLivelli().get(0).getDateCompleted());
		assertEquals(31000, caricato.getListaLivelli().get(0).getTimeRecord());
		// The second level was never touched, so it must come back not completed.
		assertFalse(caricato.getListaLivelli().get(1).isCompleted());
		assertFalse(Utility.caricaPreferenze(app).isSoundON());
	}

	@Test
	public void unFileIllegibileDaIValoriDiPartenza() throws Exception {
		Differenze app = avvia();
		// Sound is on by default before this test writes any preferences.
		assertTrue(Utility.caricaPreferenze(app).isSoundON());
		for (String nome : new String[] {"session.dat", "preferenze.dat"}) {
			FileOutputStream out = app.openFileOutput(nome, Context.MODE_PRIVATE);
			out.write("non serializzato".getBytes());
			out.close();
		}
		Preferenze preferenze = Utility.caricaPreferenze(app);
		assertTrue(preferenze.isSoundON());
		assertTrue(preferenze.isVibrationOn());
		LivelliCompletati attuale = app.getLivelliCompletati();
		Utility.caricaSessione(app);
		// An unreadable session keeps the holder already in place rather than swapping in an empty
		// one.
		assertSame(attuale, app.getLivelliCompletati());
	}

	@Test
	public void getNextLivelloServeOgniLivelloUnaVoltaPerGiro() {
		Differenze app = avvia();
		Set<String> ordini = new HashSet<String>();
		// Twenty rounds of three draws: each round must hold mare, bosco and deserto once each,
		// and session2.dat must exist after every draw.
		for (int giro = 0; giro < 20; giro++) {
			String ordine = "";
			for (int i = 0; i < 3; i++) {
				ordine += Utility.getNextLivello(app).getNomeImmagine() + " ";
				assertTrue(new File(app.getFilesDir(), "session2.dat").exists());
			}
			for (String nome : new String[] {"mare", "bosco", "deserto"}) {
				assertTrue(ordine, ordine.contains(nome + " "));
			}
			ordini.add(ordine);
		}
		// 20 rounds all in one of the 6 orders would mean no shuffle
		assertTrue(ordini.size() > 1);
	}
}
