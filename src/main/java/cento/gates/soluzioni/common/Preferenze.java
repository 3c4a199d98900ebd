/*
 * Serializable user settings for sound and vibration, both on by default. Utility stores it in
 * preferenze.dat, and a failed load hands back these defaults.
 */
package cento.gates.soluzioni.common;

import java.io.Serializable;

public class Preferenze implements Serializable {

	
	private static final long serialVersionUID = 2590991941014009674L;

	private boolean soundON = true;
	private boolean vibrationOn = true;
	
	public boolean isVibrationOn() {
		return vibrationOn;
	}
	public void setVibrationOn(boolean vibrationOn) {
		this.vibrationOn = vibrationOn;
	}
	public boolean isSoundON() {
		return soundON;
	}
	public void setSoundON(boolean soundON) {
		this.soundON = soundON;
	}
	
	
}
