/*
 * Resolves image and file names against a shared home URL or, with no home set, against the last
 * directory seen in a name. All state is static; the private singleton only routes access to it.
 */
package COM.hp.ov;

import java.net.URL;

public class OVFilePath {
    static final int NODE = 0;
    static final int EDGE = 1;

    static OVFilePath m_instance = null;

    static String defaultPath = "";
    static URL home = null;

    private OVFilePath(){};

    private static OVFilePath instance() {
	if (m_instance == null)
	    m_instance = new OVFilePath();
	return m_instance;
    }


    public static void setHome(URL url){
	instance().home = url;
    }

    public static URL getHome(){
	return instance().home;
    }


    /**
     * Null or empty names give "". With a home set, names resolve relative to it. Otherwise a name
     * containing a slash or backslash stores its directory as defaultPath, and a bare name gets
     * the stored directory prefixed: "C:\maps\a.gif" followed by "b.gif" yields "C:\maps\b.gif".
     * Any exception is printed, and the name as passed in is returned.
     */
    public static String resolve(String name) {
	String resolved = name;

	try{
	    if (name == null || name.length() == 0)
		resolved = "";
	    else {
		int index = -1;
		if (instance().home == null){
		    int slash = name.lastIndexOf('/');
		    int backslash = name.lastIndexOf('\\');
		    if (slash > backslash)
			index = slash;
		    else
			index = backslash;
		    if (index >= 0)
			instance().defaultPath = new String(name.substring(0, index+1));
		    else  /* no slash and no backslash found, but there is default path to use */
			if (instance().defaultPath.length() > 0)
			    name = instance().defaultPath + name;

		    if (name.startsWith("http://") || name.startsWith("file:///"))
			resolved = new URL(name).toString();
		    else
			resolved = name;
		} else 
		    resolved = new URL (instance().home, name).toString();
	    }

	}catch (Exception e) {
	    System.out.println("EXCEPTION:" + e + " while resolving pathname: " + name);
	}

	System.out.println("OVFilePath.resolved: " + resolved);
	return resolved;
    }


    /**
     * Drops a leading "file:/" from the resolved name; for example, "file:/C:/maps/a.gif" gives
     * "C:/maps/a.gif".
     */
    public static String resolveLocal(String name){
	String pathname = resolve(name);
	int index = 0;
	if (pathname.startsWith("file:/"))
	    index = 6;
	return pathname.substring(index);
    }
}
