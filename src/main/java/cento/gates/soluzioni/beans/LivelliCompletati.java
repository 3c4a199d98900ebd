/*
 * Serializable holder of the image packages that carry the level lists. Utility writes it to
 * session.dat and reads it back, and getNextLivello draws levels from its first package.
 */
package cento.gates.soluzioni.beans;

import java.io.Serializable;
import java.util.ArrayList;

public class LivelliCompletati implements Serializable {
	private static final long serialVersionUID = 454215466639103245L;
	ArrayList<ImagePackage> listaPackage = new ArrayList<ImagePackage>();

	public ArrayList<ImagePackage> getListaPackage() {
		return listaPackage;
	}

	public void setListaPackage(ArrayList<ImagePackage> listaPackage) {
		this.listaPackage = listaPackage;
	}
}
