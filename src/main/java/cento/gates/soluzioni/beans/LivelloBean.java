/*
 * Serializable record of one level: the image asset name, the difference rectangles read from that
 * image's XML, and whether, when and in what best time it was completed.
 */
package cento.gates.soluzioni.beans;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class LivelloBean implements Serializable {

	private static final long serialVersionUID = 8093826655542316864L;

	/**
	 * Utility.parseLivelliXml replaces this list through setListaPunti with the rectangles parsed
	 * for nomeImmagine.
	 */
	private ArrayList<PuntoBean> listaPunti = new ArrayList<PuntoBean>();
	private String nomeImmagine = "";
	boolean completed = false;
	Date dateCompleted;
	/**
	 * Stays -1 until setTimeRecord is called, so -1 marks a level without a stored time.
	 */
	long timeRecord = -1;
	
	public long getTimeRecord() {
		return timeRecord;
	}

	public void setTimeRecord(long timeRecord) {
		this.timeRecord = timeRecord;
	}

	public boolean isCompleted() {
		return completed;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public Date getDateCompleted() {
		return dateCompleted;
	}

	public void setDateCompleted(Date dateCompleted) {
		this.dateCompleted = dateCompleted;
	}

	public String getNomeImmagine() {
		return nomeImmagine;
	}

	public void setNomeImmagine(String nomeImmagine) {
		this.nomeImmagine = nomeImmagine;
	}

	public ArrayList<PuntoBean> getListaPunti() {
		return listaPunti;
	}

	public void setListaPunti(ArrayList<PuntoBean> listaPunti) {
		this.listaPunti = listaPunti;
	}
}
