/*
 * Serializable box for one difference: x and y of its left and top edges, its width and height,
 * and a found flag that starts false. The tests count a find by touching its centre, x + width / 2
 * by y + height / 2.
 */
package cento.gates.soluzioni.beans;

import java.io.Serializable;

/**
 * One difference: its box in the 480x320 picture space of Costanti, and whether it was found.
 * Stored inside session.dat, so serialVersionUID must stay fixed.
 */
public class PuntoBean implements Serializable {

	private static final long serialVersionUID = 6128453021939485127L;

	int x;
	int y;
	int width;
	int height;
	boolean selezionato = false;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public boolean isSelezionato() {
		return selezionato;
	}

	public void setSelezionato(boolean selezionato) {
		this.selezionato = selezionato;
	}
}
