/*
 * Holds the completed-levels object at the Application level, so each activity can read and
 * replace the same instance through the getter and setter.
 */
package cento.gates.soluzioni.main;

import android.app.Application;

import cento.gates.soluzioni.beans.LivelliCompletati;

public class Differenze extends Application{

	/**
	 * Created empty when the Application object is built; MenuActivity fills it on its first
	 * launch, or merges fresh level data into it on later launches.
	 */
	LivelliCompletati livelliCompletati = new LivelliCompletati();

	public LivelliCompletati getLivelliCompletati() {
		return livelliCompletati;
	}

	public void setLivelliCompletati(LivelliCompletati livelliCompletati) {
		this.livelliCompletati = livelliCompletati;
	}
	
	
}
