/*
 * Static helpers for level data and persistence. parseLivelliXml walks an index XML and calls
 * parseImageXml for each image to read its difference rectangles. Preferences, completed levels
 * and a shuffled queue of upcoming levels are stored by Java serialization in private files
 * (preferenze.dat, session.dat, session2.dat). Read failures are caught, so callers get defaults
 * or keep their current state. Two formatters turn elapsed milliseconds and dates into display
 * strings.
 */
package cento.gates.soluzioni.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;

import cento.gates.soluzioni.beans.ImagePackage;
import cento.gates.soluzioni.beans.LivelliCompletati;
import cento.gates.soluzioni.beans.LivelloBean;
import cento.gates.soluzioni.beans.PuntoBean;
import cento.gates.soluzioni.main.Differenze;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class Utility {
	
	/**
	 * Reads idRisorsa.xml from packageName's assets. Each image tag becomes a level whose
	 * differences come from name.xml. Any failure returns the levels parsed so far, possibly none.
	 */
	public static ArrayList<LivelloBean>  parseLivelliXml(Context context, String idRisorsa, String packageName) {
		ArrayList<LivelloBean> listaLivelli = new ArrayList<LivelloBean>(); 
		try {
			PackageManager pm = context.getPackageManager();
			Resources res = pm.getResourcesForApplication(packageName);
			AssetManager am = res.getAssets();
			InputStream inputStream = am.open(idRisorsa + ".xml");
		    InputStreamReader isr = new InputStreamReader(inputStream);
			
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(isr);
			 

			
			// Each pass inspects the current event and then advances with next(), so an image tag
			// is handled exactly once.
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				if(xrp.getEventType()==XmlPullParser.START_TAG)
				{
					String s = xrp.getName();
					if (s.equals("images"))
					{}
					if (s.equals("image"))
					{
						LivelloBean livello = new LivelloBean();
						// A missing name attribute gives null, and the concatenation below then
						// opens "null.xml", whose failure yields an empty point list.
						String nomeImmagine = xrp.getAttributeValue(null, "name");
						livello.setNomeImmagine(nomeImmagine);
						ArrayList<PuntoBean> listaPunti = parseImageXml(context, nomeImmagine, packageName);
						livello.setListaPunti(listaPunti);
						listaLivelli.add(livello);
					}
				}
				else if(xrp.getEventType()==XmlPullParser.END_TAG) 
				{}
				else if(xrp.getEventType()==XmlPullParser.TEXT) 
				{
					xrp.getText(); 
				}
				xrp.next(); 
			} 
			isr.close();
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		return listaLivelli;
	}
	
	/**
	 * Collects every diff tag's x, y, width and height as integers, so diff x="10" y="20"
	 * width="30" height="40" becomes one PuntoBean with those values. A missing or non-numeric
	 * attribute throws, and the exception is swallowed, leaving the points read so far.
	 */
	private static ArrayList<PuntoBean> parseImageXml(Context context, String idRisorsa, String packageName)
	{
		ArrayList<PuntoBean> listaPunti = new ArrayList<PuntoBean>(); 
		try{
			PackageManager pm = context.getPackageManager();
			Resources res = pm.getResourcesForApplication(packageName);
			AssetManager am = res.getAssets();
			InputStream inputStream = am.open(idRisorsa + ".xml");
		    InputStreamReader isr = new InputStreamReader(inputStream);

		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    XmlPullParser xrp = factory.newPullParser();
			xrp.setInput(isr);

			
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT)
			{
				if(xrp.getEventType()==XmlPullParser.START_TAG)
				{
					String s = xrp.getName();
					if (s.equals("diffs"))
					{}
					if (s.equals("diff"))
					{
						PuntoBean p = new PuntoBean();
						p.setX(Integer.parseInt(xrp.getAttributeValue(null, "x")));
						p.setY(Integer.parseInt(xrp.getAttributeValue(null, "y")));
						p.setWidth(Integer.parseInt(xrp.getAttributeValue(null, "width")));
						p.setHeight(Integer.parseInt(xrp.getAttributeValue(null, "height")));
						listaPunti.add(p);
					}
				}
				else if(xrp.getEventType()==XmlPullParser.END_TAG) {}
				else if(xrp.getEventType()==XmlPullParser.TEXT)
				{
					xrp.getText(); 
				}
				xrp.next(); 
			} 
			isr.close();
		}
		catch(Exception exception)
		{
			
		}
		return listaPunti;
	}
	
public static void salvaPreferenze(Context context, Preferenze preferenze)
{
	try{
	// MODE_PRIVATE replaces the previous file on each save.
	FileOutputStream fos = context.openFileOutput("preferenze.dat", Context.MODE_PRIVATE);
	ObjectOutputStream oos = new ObjectOutputStream(fos);
	oos.writeObject(preferenze);
	oos.close();
	}catch(Exception e)
	{
		
	}
	
}
public static Preferenze caricaPreferenze(Context context)
{
	// Returned unchanged when the file is absent or cannot be deserialized, which gives sound and
	// vibration on.
	Preferenze preferenze = new Preferenze();
	try{
			FileInputStream fis = context.openFileInput("preferenze.dat");
			ObjectInputStream ois = new ObjectInputStream(fis);
			preferenze = (Preferenze) ois.readObject();
			ois.close();
			return preferenze;
		}
		catch(Exception e)
		{

		}
		return preferenze;
}

public static void salvaSessione(Context context)
{
	// The cast requires the application class to be Differenze, and it sits outside the try, so a
	// mismatch throws.
	Differenze myApp = (Differenze)context.getApplicationContext();
	LivelliCompletati liv = myApp.getLivelliCompletati();
	try{
	FileOutputStream fos = context.openFileOutput("session.dat", Context.MODE_PRIVATE);
	ObjectOutputStream oos = new ObjectOutputStream(fos);
	oos.writeObject(liv);
	oos.close();
	}catch(Exception e)
	{}
}


public static void caricaSessione(Context context)
{
			Differenze myApp = (Differenze)context.getApplicationContext();
			try{
			FileInputStream fis = context.openFileInput("session.dat");
			ObjectInputStream ois = new ObjectInputStream(fis);
			LivelliCompletati liv = (LivelliCompletati) ois.readObject();
			ois.close(); 
			// Only reached after a successful read, so on failure the application keeps its
			// current LivelliCompletati.
			myApp.setLivelliCompletati(liv);
			}
			catch(Exception e)
			{
			}
}





//deve restituire un livello random non giocato
public static LivelloBean getNextLivello(Context context)
{
	// The queue of not-yet-served levels persisted in session2.dat. A missing or empty file
	// triggers a reshuffle of the first package's levels.
	ArrayList<LivelloBean> livelliRandom = new ArrayList<LivelloBean>();
    try{
		FileInputStream fis = context.openFileInput("session2.dat");
		ObjectInputStream ois = new ObjectInputStream(fis);
		livelliRandom = (ArrayList<LivelloBean>) ois.readObject();
		ois.close();
	}
    catch(Exception e)
    {
    	e.printStackTrace();
    }
    if (livelliRandom.size() <= 0)
    {
    	Differenze myApp = (Differenze)context.getApplicationContext();
		// Throws if there are no packages. If the first package has no levels, the queue stays
		// empty and get(0) below throws.
		ArrayList<LivelloBean> listaLivelli = myApp.getLivelliCompletati().getListaPackage().get(0).getListaLivelli();
		
		ArrayList<LivelloBean> livelliRandom0 = new ArrayList<LivelloBean>();
		for(int i = 0; i < listaLivelli.size(); i++)
		{
			livelliRandom0.add(listaLivelli.get(i));
		}
		
		// Draws without replacement. For A, B, C, picking index 1 gives [B] with [A, C] left, then
		// index 0 gives [B, A], and the last element C goes in through index 0, giving [B, A, C].
		while(livelliRandom0.size() > 0 )
		{
			int indice = 0;
			if ((livelliRandom0.size()-1) > 0)
			{
				indice = new Random().nextInt(livelliRandom0.size());
			}
			livelliRandom.add(livelliRandom0.get(indice));
			livelliRandom0.remove(indice);
		}
		// The head is served and the rest saved, so later calls pop from the file until it is
		// empty and a new shuffle starts.
		LivelloBean l = livelliRandom.get(0);
		livelliRandom.remove(0);
		try{
		FileOutputStream fos = context.openFileOutput("session2.dat", Context.MODE_PRIVATE);
		ObjectOutputStream oos = new ObjectOutputStream(fos);
		oos.writeObject(livelliRandom);
		oos.close();
	}
    catch(Exception e)
    {
    	e.printStackTrace();
    }
		return l;	
    }
    else
    {
    	// Levels served from the stored queue are deserialized copies, not the objects held in the
    	// application's LivelliCompletati.
    	LivelloBean l = livelliRandom.get(0);
    	livelliRandom.remove(0);
			try{
				FileOutputStream fos = context.openFileOutput("session2.dat", Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(livelliRandom);
				oos.close();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
    	return l;
    }
}

public static String formattaTempoTrascorso(long time)
{
	 String s,m;
	 int millisecondi;
	 // Milliseconds are dropped and hours wrap away. 125500 gives 125 s, so "02:05", and 3725000
	 // gives 3725 s, which also yields "02:05".
	 millisecondi	= (int) (time % 1000);
	 time /= 1000;
	 
	 s = Integer.toString((int) (time % 60));
	 m = Integer.toString((int) ((time % 3600) / 60));
	 // Both values are below 60, so at most one pad per value takes effect.
	 for(int i = 0; i < 2; i++)
		 {			
			if (s.length() < 2) {s = "0" + s;}
			if (m.length() < 2) {m = "0" + m;}
		 }
	return m + ":" + s ;
}

public static String formattaData(Date date)
{
       String DATE_FORMAT = "MM-dd-yyyy HH:mm";
       // A new formatter per call with the default locale, giving e.g. "03-07-2014 09:05". A null
       // date throws.
       SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
       return(sdf.format(date));
}

}
