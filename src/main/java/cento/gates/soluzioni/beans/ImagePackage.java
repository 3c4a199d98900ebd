/*
 * Serializable holder of one package: its name, its levels in order and its best score, kept in
 * package-visible fields with plain getters and setters. getListaLivelli hands out the live list,
 * so changes made through it are part of what gets serialized with the package.
 */
package cento.gates.soluzioni.beans;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One package of levels, saved inside session.dat; serialVersionUID must stay fixed for saved
 * games to load.
 */
public class ImagePackage implements Serializable {

	private static final long serialVersionUID = 3217665206457411090L;

	String packageName = "";
	ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>();
	/**
	 * The package's best score; GameActivity saves it when time runs out on a higher score.
	 */
	int record = 0;

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public ArrayList<LivelloBean> getListaLivelli() {
		return listaLivelli;
	}

	public void setListaLivelli(ArrayList<LivelloBean> listaLivelli) {
		this.listaLivelli = listaLivelli;
	}

	public int getRecord() {
		return record;
	}

	public void setRecord(int record) {
		this.record = record;
	}
}
