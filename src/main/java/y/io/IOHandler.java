package y.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URL;

import y.util.D;
import y.view.Graph2D;

/**
 * dient Transformator der alten Java IO Klassen, um einen einheitlichen
 * Zugriff auf Daten zu ermoeglichen unabhaengig von der Quelle (InputStream)
 */

public abstract class IOHandler {

	public abstract void read( Graph2D graph, InputStream in);
	
	public abstract void write( Graph2D graph, OutputStream out);
	
	public abstract String getFileFormatString();
	
	public abstract String getFileNameExtension();
	
	public void write( Graph2D graph, String filename ){
		try{
			// Subclass write methods get an open stream; it is flushed and closed here after they
			// return.
			OutputStream out = new FileOutputStream(filename);
			write(graph,out);
			out.flush();
			out.close();
		}
		catch(Exception ex){
			// Errors are only traced; callers get no signal of failure.
			D.trace(ex);
		}
	}
	
	public void read( Graph2D graph, String filename ){
		try{
		    InputStream inputStream = new FileInputStream(filename);
		    // Set before reading so subclasses can resolve relative references, such as GML image
		    // paths, against the file.
		    graph.setURL(new File(filename).toURL());
			read(graph,inputStream);
			inputStream.close();
		}
		catch(Exception ex){
			D.trace(ex);
		}
	}
	
	public void read( Graph2D graph, URL url ){
		try{
		    InputStream inputStream = url.openStream();
		    // Same as for files: relative references resolve against this URL.
		    graph.setURL(url);
			read(graph,inputStream);
			inputStream.close();
		}
		catch(Exception ex){
			D.trace(ex);
		}
	}
	

	public boolean canRead(){
		return true;
	}
	
	public boolean canWrite(){
		return true;
	}

    /**
     * Creates and returns an ObjectInputStream for the given file. 
     */
    public static ObjectInputStream createObjectInputStream(String file) throws IOException
    {
        FileInputStream    fis  = new FileInputStream(file);
        BufferedInputStream bfis = new BufferedInputStream(fis);
        ObjectInputStream  ois  = new ObjectInputStream(bfis);
        return ois;
    }
    
    /**
     * Creates and returns an ObjectOutputStream for the given file. 
     */
    public static ObjectOutputStream createObjectOutputStream(String file) throws IOException
    {
        FileOutputStream fos = new FileOutputStream(file);
        ObjectOutputStream oos = new ObjectOutputStream( fos );
        return oos;
    }
}
