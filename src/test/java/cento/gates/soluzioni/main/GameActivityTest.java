/*
 * Robolectric tests of one game screen, opened the way a user reaches it: menu, arcade tap,
 * gallery tap, then GameActivity built from the intent the selection sent. Helpers turn difference
 * boxes into touches, advance the main looper's simulated clock and reread session.dat without
 * disturbing the running game. The tests cover finds and misses, hints, pause, the back key,
 * time-up and its record, the error limit, level completion and the interstitial.
 */
package cento.gates.soluzioni.main;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cento.gates.soluzioni.beans.ImagePackage;
import cento.gates.soluzioni.beans.LivelliCompletati;
import cento.gates.soluzioni.beans.LivelloBean;
import cento.gates.soluzioni.beans.PuntoBean;
import cento.gates.soluzioni.common.HintDialog;
import cento.gates.soluzioni.common.Utility;

import com.chartboost.sdk.Chartboost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static cento.gates.soluzioni.main.MenuActivityTest.suoni;
import static cento.gates.soluzioni.main.SelectImageActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

	static GameActivity gioca() {
		// Each call builds a fresh menu and selection, so a second call in one test sees what the
		// first one saved, such as the sound setting.
		return apriLivello(apriSelezione().get(), 0).get();
	}

	static void aspetta(int secondi) {
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(secondi));
	}

	static boolean visibile(GameActivity gioco, int id) {
		return gioco.findViewById(id).getVisibility() == View.VISIBLE;
	}

	static void clic(GameActivity gioco, int id) {
		gioco.findViewById(id).performClick();
	}

	/** A touch at x, y of the 480x320 picture space; the pictures are 240x160 here. */
	static void tocca(GameActivity gioco, int immagine, int azione, float x, float y) {
		// Halving maps picture space onto the view: the miss at 470, 150 lands at 235, 75.
		gioco.findViewById(immagine).dispatchTouchEvent(MotionEvent.obtain(0, 0, azione, x / 2, y / 2, 0));
	}

	static void trova(GameActivity gioco, int differenza) {
		// Reads the box from the level now current, so it follows numLivelloCorrente after Next;
		// an ACTION_UP at the box centre counts as a find.
		PuntoBean p = gioco.listaLivelli.get(gioco.numLivelloCorrente).getListaPunti().get(differenza);
		tocca(gioco, R.id.image1, MotionEvent.ACTION_UP, p.getX() + p.getWidth() / 2, p.getY() + p.getHeight() / 2);
	}

	/** A touch outside every difference of every level. */
	static void sbaglia(GameActivity gioco) {
		tocca(gioco, R.id.image2, MotionEvent.ACTION_UP, 470, 150);
	}

	static void trovaTutte(GameActivity gioco) {
		int differenze = gioco.listaLivelli.get(gioco.numLivelloCorrente).getListaPunti().size();
		for (int i = 0; i < differenze; i++) {
			trova(gioco, i);
		}
	}

	static ImagePackage sessioneSalvata(GameActivity gioco) {
		// Loads the file into a swapped-in empty holder and then restores the live one, so the
		// caller sees only what reached disk and the game keeps its own objects.
		Differenze app = (Differenze) gioco.getApplicationContext();
		LivelliCompletati attuale = app.getLivelliCompletati();
		app.setLivelliCompletati(new LivelliCompletati());
		Utility.caricaSessione(app);
		ImagePackage salvato = app.getLivelliCompletati().getListaPackage().get(0);
		app.setLivelliCompletati(attuale);
		return salvato;
	}

	static long adesso() {
		return SystemClock.elapsedRealtime();
	}

	static void aspettaFino(long istante) {
		// startCounter is on this same elapsedRealtime clock, since adesso() - startCounter gives
		// the time played.
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(istante - adesso()));
	}

	/**
	 * Time-up comes within a second of scadenza, on the clock that the game reads. Robolectric
	 * moves that clock on while animations run, also inside setup() and idle().
	 */
	static void tempoScadeA(GameActivity gioco, long scadenza) {
		aspettaFino(scadenza - 1000);
		assertFalse(visibile(gioco, R.id.panelOverlayTempoScaduto));
		aspetta(2);
		assertTrue(visibile(gioco, R.id.panelOverlayTempoScaduto));
	}

	@Test
	public void toccareUnaDifferenzaOSbagliare() throws Exception {
		GameActivity gioco = gioca();
		// The level lasts 90000 ms from startCounter; every deadline below is reckoned from it.
		long inizio = gioco.startCounter;
		aspetta(20);
		tocca(gioco, R.id.image1, MotionEvent.ACTION_MOVE, 200, 100);
		assertTrue(visibile(gioco, R.id.imageMirino1) && visibile(gioco, R.id.imageMirino2));

		trova(gioco, 1);
		// Difference 1 gets the b markers on both pictures, while the a markers and the crosshair
		// are hidden.
		assertTrue(visibile(gioco, R.id.imageOK1b) && visibile(gioco, R.id.imageOK2b));
		assertFalse(visibile(gioco, R.id.imageOK1a) || visibile(gioco, R.id.imageMirino1));
		assertEquals("100", testo(gioco, R.id.labelPunteggio));
		assertTrue(shadowOf(suoni(gioco)).wasResourcePlayed(R.raw.campanelle));

		// Finding it again adds no points and counts no error.
		trova(gioco, 1);
		assertEquals("100", testo(gioco, R.id.labelPunteggio));
		assertEquals(0, gioco.numErrori);
		assertFalse(visibile(gioco, R.id.imageClick1));

		sbaglia(gioco);
		assertTrue(visibile(gioco, R.id.imageClick1) && visibile(gioco, R.id.imageClick2));
		assertEquals(1, gioco.numErrori);
		assertEquals("100", testo(gioco, R.id.labelPunteggio));
		assertTrue(shadowOf(suoni(gioco)).wasResourcePlayed(R.raw.vetro));
		assertTrue(shadowOf((Vibrator) gioco.getSystemService(GameActivity.VIBRATOR_SERVICE)).isVibrating());
		// One miss takes 10000 ms off the 90000 ms, so time-up comes at start plus 80000.
		tempoScadeA(gioco, inizio + 90000 - 10000);
	}

	@Test
	public void iSuggerimenti() {
		GameActivity gioco = gioca();
		ImageView ok1a = (ImageView) gioco.findViewById(R.id.imageOK1a);
		// Hints start at 2; one hint reveals difference 0 and leaves 1.
		clic(gioco, R.id.bottoneSuggerimentitxt);
		assertEquals(View.VISIBLE, ok1a.getVisibility());
		assertEquals("1", testo(gioco, R.id.bottoneSuggerimentitxt));

		clic(gioco, R.id.bottonePausa);
		// While the game is paused the hint button does nothing: the counter stays at 1 and
		// difference 1 stays unfound.
		clic(gioco, R.id.bottoneSuggerimentitxt);
		assertEquals("1", testo(gioco, R.id.bottoneSuggerimentitxt));
		assertFalse(gioco.listaLivelli.get(0).getListaPunti().get(1).isSelezionato());

		// buttonPausa on the pause panel resumes the game. The second hint then finds the last of
		// level 1's two differences, so the Next panel shows.
		clic(gioco, R.id.buttonPausa);
		clic(gioco, R.id.bottoneSuggerimentitxt);
		assertEquals("0", testo(gioco, R.id.bottoneSuggerimentitxt));
		assertTrue(visibile(gioco, R.id.panelOverlayNext));

		// hints carry over to the next level: none are left there
		clic(gioco, R.id.buttonNext);
		clic(gioco, R.id.bottoneSuggerimentitxt);
		assertEquals("0", testo(gioco, R.id.bottoneSuggerimentitxt));
		assertEquals(View.GONE, ok1a.getVisibility());
		assertFalse(gioco.listaLivelli.get(1).getListaPunti().get(0).isSelezionato());
	}

	@Test
	public void pausaERipresa() {
		GameActivity gioco = gioca();
		long inizio = gioco.startCounter;
		aspetta(30);
		long pausa = adesso();
		clic(gioco, R.id.bottonePausa);
		assertTrue(visibile(gioco, R.id.panelOverlayPausa));
		// A 100 s pause outlasts the 60 s left without bringing time-up, so the clock stands still
		// while paused.
		aspetta(100);
		assertFalse(visibile(gioco, R.id.panelOverlayTempoScaduto));
		long ripresa = adesso();
		clic(gioco, R.id.buttonPausa);
		assertFalse(visibile(gioco, R.id.panelOverlayPausa));
		// The deadline moves by exactly the time spent paused.
		tempoScadeA(gioco, inizio + 90000 + ripresa - pausa);

		ActivityController<GameActivity> altro = apriLivello(apriSelezione().get(), 0);
		// A lifecycle pause, with no button pressed, also shows the pause panel.
		altro.pause();
		assertTrue(visibile(altro.get(), R.id.panelOverlayPausa));
	}

	@Test
	public void ilSuonoSiSpegneESiRicorda() throws Exception {
		GameActivity gioco = gioca();
		ImageView suono = (ImageView) gioco.findViewById(R.id.bottoneSound);
		assertEquals(R.drawable.soundon, shadowOf(suono.getDrawable()).getCreatedFromResId());
		suono.performClick();
		assertEquals(R.drawable.soundoff, shadowOf(suono.getDrawable()).getCreatedFromResId());
		// While muted, a miss plays no glass sound.
		sbaglia(gioco);
		assertFalse(shadowOf(suoni(gioco)).wasResourcePlayed(R.raw.vetro));

		// The new game reads the saved setting and starts muted; toggling back saves sound on.
		GameActivity dopo = gioca();
		suono = (ImageView) dopo.findViewById(R.id.bottoneSound);
		assertEquals(R.drawable.soundoff, shadowOf(suono.getDrawable()).getCreatedFromResId());
		suono.performClick();
		assertEquals(R.drawable.soundon, shadowOf(suono.getDrawable()).getCreatedFromResId());
		assertTrue(Utility.caricaPreferenze(dopo).isSoundON());
	}

	@Test
	public void indietroChiedeConferma() {
		GameActivity gioco = gioca();
		long inizio = gioco.startCounter;
		aspetta(10);
		long pausa = adesso();
		KeyEvent indietro = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back opens the exit confirmation and stops the clock, as the shifted deadline below
		// shows.
		gioco.dispatchKeyEvent(indietro);
		assertTrue(visibile(gioco, R.id.panelOverlayConfermaUscita));
		aspetta(100);
		long ripresa = adesso();
		clic(gioco, R.id.buttonExitNo);
		assertFalse(visibile(gioco, R.id.panelOverlayConfermaUscita));
		assertFalse(gioco.isFinishing());
		tempoScadeA(gioco, inizio + 90000 + ripresa - pausa);

		gioco = gioca();
		gioco.dispatchKeyEvent(indietro);
		clic(gioco, R.id.buttonExitYes);
		assertTrue(gioco.isFinishing());
	}

	@Test
	public void tempoScadutoConRecordERiprova() {
		GameActivity gioco = gioca();
		// Two hints finish level 1 and Next moves to level 2, where this test scores one find and
		// then misses once.
		clic(gioco, R.id.bottoneSuggerimentitxt);
		clic(gioco, R.id.bottoneSuggerimentitxt);
		clic(gioco, R.id.buttonNext);
		long scadenza = gioco.startCounter + 90000 - 10000;
		trova(gioco, 0);
		sbaglia(gioco);
		int punti = Integer.parseInt(testo(gioco, R.id.labelPunteggio));

		View barra = gioco.findViewById(R.id.barraOrologio);
		final float[] linea = new float[2];
		// A Canvas that keeps only the last drawLine's end x and paint colour, which here are the
		// bar's length and colour.
		Canvas tela = new Canvas() {
			@Override
			public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
				linea[0] = stopX;
				linea[1] = paint.getColor();
			}
		};
		// Early on the bar is over half its width and green; 5 s before time-up it is under a
		// tenth and red.
		aspetta(20);
		barra.draw(tela);
		assertTrue(linea[0] > barra.getWidth() / 2 && linea[0] < barra.getWidth());
		assertEquals(Color.GREEN, (int) linea[1]);
		aspettaFino(scadenza - 5000);
		barra.draw(tela);
		assertTrue(linea[0] < barra.getWidth() / 10);
		assertEquals(Color.RED, (int) linea[1]);

		tempoScadeA(gioco, scadenza);
		// The score is shown on the time-up panel, marked as a new record and written to
		// session.dat as the package record.
		assertEquals(punti + "", testo(gioco, R.id.textScoreTempoScaduto));
		assertTrue(visibile(gioco, R.id.textScoreNewRecord));
		assertEquals(punti, sessioneSalvata(gioco).getRecord());

		// Retry restarts level 2 from scratch: score 0, two hints back, no errors, no markers, and
		// numLivelloCorrente still 1.
		clic(gioco, R.id.buttonRetryLevel);
		assertFalse(visibile(gioco, R.id.panelOverlayTempoScaduto));
		assertEquals("0", testo(gioco, R.id.labelPunteggio));
		assertEquals("2", testo(gioco, R.id.bottoneSuggerimentitxt));
		assertEquals(0, gioco.numErrori);
		assertFalse(visibile(gioco, R.id.imageOK1a));
		assertEquals(1, gioco.numLivelloCorrente);

		// a lower score leaves the record as it is
		tempoScadeA(gioco, gioco.startCounter + 90000);
		assertEquals("0", testo(gioco, R.id.textScoreTempoScaduto));
		assertFalse(visibile(gioco, R.id.textScoreNewRecord));
		assertEquals(punti, sessioneSalvata(gioco).getRecord());
		clic(gioco, R.id.buttonExitExitLevel);
		assertTrue(gioco.isFinishing());
	}

	@Test
	public void troppiErrori() {
		GameActivity gioco = gioca();
		trova(gioco, 0);
		// Five misses are allowed; the sixth ends the level on the too-many-errors panel, showing
		// the 100 points found.
		for (int i = 0; i < 5; i++) {
			sbaglia(gioco);
		}
		assertFalse(visibile(gioco, R.id.panelOverlayMaxErrori));
		sbaglia(gioco);
		assertTrue(visibile(gioco, R.id.panelOverlayMaxErrori));
		assertEquals("100", testo(gioco, R.id.textScoreMaxErrori));
		// The clock stops once that panel shows: 100 s later there is still no time-up.
		aspetta(100);
		assertFalse(visibile(gioco, R.id.panelOverlayTempoScaduto));

		clic(gioco, R.id.buttonRetryLevel2);
		assertFalse(visibile(gioco, R.id.panelOverlayMaxErrori));
		assertEquals("0", testo(gioco, R.id.labelPunteggio));
		for (int i = 0; i < 5; i++) {
			sbaglia(gioco);
		}
		assertFalse(visibile(gioco, R.id.panelOverlayMaxErrori));
		sbaglia(gioco);
		clic(gioco, R.id.buttonExitExitLevel2);
		assertTrue(gioco.isFinishing());
	}

	@Test
	public void livelloCompletatoEProssimo() {
		SelectImageActivity selezione = apriSelezione().get();
		GameActivity gioco = apriLivello(selezione, 0).get();
		aspetta(10);
		// Time played on the game's clock, which is the lower bound for the saved time record.
		long giocato = adesso() - gioco.startCounter;
		trovaTutte(gioco);
		assertTrue(visibile(gioco, R.id.panelOverlayNext));
		LivelloBean salvato = sessioneSalvata(gioco).getListaLivelli().get(0);
		assertTrue(salvato.isCompleted());
		long tempo = salvato.getTimeRecord();
		assertTrue(tempo >= giocato && tempo < giocato + 100);
		// 100 a difference, and a tenth of the milliseconds left as the bonus
		assertEquals(200 + (90000 - tempo) / 100 + "", testo(gioco, R.id.textScoreNextLevel));
		assertEquals(Utility.formattaTempoTrascorso(tempo), testo(gioco, R.id.textTime));
		assertTrue(visibile(gioco, R.id.textTimeRecord));
		assertFalse(visibile(gioco, R.id.textLastLevel));
		assertNotNull(salvato.getDateCompleted());
		// The selection screen behind the game shares the saved progress and already shows level 1
		// as completed.
		assertEquals("Level 1 completed", testo(selezione, R.id.txtDescizione));

		clic(gioco, R.id.buttonHint);
		assertTrue(ShadowDialog.getLatestDialog() instanceof HintDialog);
		assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.imageHint)).getDrawable());
		ShadowDialog.getLatestDialog().dismiss();

		// the next level's pictures can't be read: no recycled picture is left to draw
		gioco.listaLivelli.get(1).setNomeImmagine("manca");
		clic(gioco, R.id.buttonNext);
		assertFalse(visibile(gioco, R.id.panelOverlayNext));
		assertFalse(visibile(gioco, R.id.imageOK1a));
		assertTrue(disegnabile(gioco, R.id.image1) && disegnabile(gioco, R.id.image2));
		trovaTutte(gioco);
		clic(gioco, R.id.buttonNext);
		trovaTutte(gioco);
		// Level 3 is the last, so its panel says so, and Next then finishes both the game and the
		// selection.
		assertTrue(visibile(gioco, R.id.textLastLevel));
		clic(gioco, R.id.buttonNext);
		assertTrue(gioco.isFinishing());
		assertTrue(selezione.isFinishing());
	}

	@Test
	public void ilTempoRecordSoloSeMigliore() {
		SelectImageActivity selezione = apriSelezione().get();
		GameActivity gioco = apriLivello(selezione, 0).get();
		// Three plays of level 1: about 20 s sets the record, about 30 s leaves it and hides the
		// record label, and about 5 s replaces it.
		aspetta(20);
		trovaTutte(gioco);
		long record = sessioneSalvata(gioco).getListaLivelli().get(0).getTimeRecord();
		gioco = apriLivello(selezione, 0).get();
		aspetta(30);
		trovaTutte(gioco);
		assertFalse(visibile(gioco, R.id.textTimeRecord));
		assertEquals(record, sessioneSalvata(gioco).getListaLivelli().get(0).getTimeRecord());
		gioco = apriLivello(selezione, 0).get();
		aspetta(5);
		trovaTutte(gioco);
		assertTrue(visibile(gioco, R.id.textTimeRecord));
		assertTrue(sessioneSalvata(gioco).getListaLivelli().get(0).getTimeRecord() < record - 10000);
	}

	@Test
	public void paginaPubblicitaria() {
		GameActivity gioco = gioca();
		Chartboost cb = Chartboost.sharedChartboost();
		// Uses up any interstitial already cached, so the test starts with none.
		if (cb.hasCachedInterstitial()) {
			cb.showInterstitial();
		}
		// The first call leaves an interstitial cached, and the second call uses it up.
		gioco.showFullPageAD();
		assertTrue(cb.hasCachedInterstitial());
		gioco.showFullPageAD();
		assertFalse(cb.hasCachedInterstitial());
	}
}
