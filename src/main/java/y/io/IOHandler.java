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

	public abstract void read( Graph2D graph, InputStream in) throws IOException;
	
	public abstract void write( Graph2D graph, OutputStream out) throws IOException;
	
	public abstract String getFileFormatString();
	
	public abstract String getFileNameExtension();
	
	public void write( Graph2D graph, String filename ) throws IOException {
		// Subclass write methods get an open stream; it is flushed and closed here after they
		// return, and closed as well when they fail.
		OutputStream out = new FileOutputStream(filename);
		try{
			write(graph,out);
			out.flush();
		}
		finally{
			out.close();
		}
	}
	
	public void read( Graph2D graph, String filename ){
		try{
		    InputStream inputStream = new FileInputStream(filename);
		    // Set before reading so subclasses can resolve relative references, such as GML image
		    // paths, against the file.
		    graph.setURL(new File(filename).toURL());
			try{
				read(graph,inputStream);
			}
			finally{
				inputStream.close();
			}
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
			try{
				read(graph,inputStream);
			}
			finally{
				inputStream.close();
			}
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
        try {
            return new ObjectInputStream(bfis);
        } catch (IOException ex) {
            fis.close();
            throw ex;
        }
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
