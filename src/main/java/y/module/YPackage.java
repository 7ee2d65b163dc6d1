package y.module;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JMenu;

import y.base.YCursor;
import y.base.YList;
import y.util.D;

/**
 * YPackage.
 * A Package contains YModule components wich can be instatiated
 * by the getModule(name) method. Each module is associated be
 * an individual string name.
 * Packages can be organized in a hierarchical structure. Often leaf
 * Packages will implement the proper module objects. Inner (node)
 * Packages acts as a logical structure to organize complex groups
 * of modules. Modules themselfs are not required to be defined in
 * a corresponding subclass of the Package class wich implements
 * the module for those packages.
 * <br>
 * For Actions concerning the package (e.g. creating menus) anonymous
 * implementations of the YPackageMenuListener interface can be defined
 * to implement a particular action part.
 */

public class YPackage {

	protected String name;
	/**
	 * Maps each module name to a class name String, or to the YModule instance once getModule has
	 * created it.
	 */
	protected Hashtable modules;
	// maintains the .order of module-names (& creation order in manu)
	protected YList moduleNames;
	// maintains list of child-packages
	protected YList packages;

	// initialization methods for package in this class
	private void init()
	{
		modules = new Hashtable();
		moduleNames = new YList();
		packages = new YList();
	}

	/**
	* Initialize package with XML-Stream datas.
	*/
	public void initPackage(InputStream stream) {
		// Reads the whole stream as characters in the platform default charset. An IOException is
		// only reported, and parsing goes on with what was read.
		StringBuffer source= new StringBuffer();

		try {
			BufferedReader str = new BufferedReader( new InputStreamReader( stream ));
			int i;

			while( (i = str.read()) != -1 ) {
				source.append((char)i);
			}
			str.close();
		} catch( IOException ex ) {
			D.show(ex );
			try { stream.close(); } catch( IOException e ) {}
		}
		XMLToolTokenizer xtt= new XMLToolTokenizer(source.toString());
		// findTag returns null when there is no PACKAGE tag, so the stream must contain one.
		Properties props= XMLTools.findTag(xtt,"PACKAGE");
				D.bug(this,new StringBuffer("PACKAGE properties:").append(props).toString());
		this.name=props.getProperty("name","NONAME");
		// Continues with the same tokenizer, now standing behind the PACKAGE tag.
		initPackage(xtt); // init package contents with following tags
	}

	/** Factory method for package creation from resource input. */
	public static YPackage createPackage( String resourceName ) {
		// Resolves the resource through YPackage's class loader. A missing resource gives a null
		// URL, whose failure the URL constructor catches and only reports.
		return new YPackage( loadClass( "y.module.YPackage" )
							 .getClassLoader()
							 .getResource( resourceName ));
	}

	// the parse-process starts beside &lt;PACKAGE ...&gt;>&lt;/PACKAGE&gt;
	public void initPackage(XMLToolTokenizer xtt) {
		D.bug(this,">>>initPackage(XMLTok)");

		// Reads tags until input ends or this package's /PACKAGE. Tags other than PACKAGE and
		// MODULE, /MODULE included, are read and ignored.
		boolean doread=true;
		String nextTag;
		Properties props;

		/* read subelement, either &lt;PACKAGE ...&gt;,
			&lt;/PCKAGE&gt; or &lt;MODULENAME ...&gt;
			*/
		while(doread)
		{
			// A fresh Properties per tag so attributes of one tag never carry over to the next.
			props= new Properties();
			nextTag= XMLTools.nextTag(xtt,props);
				D.bug(this,new StringBuffer("TAG properties:").append(props).toString());
				D.bug(this,new StringBuffer("nextTag = ").append(nextTag).toString());
			if (nextTag==null) doread=false;
			else if (nextTag.equals("/PACKAGE")) doread=false;
			else if (nextTag.equals("PACKAGE")) { // create a sub-package
				/* we accept specification of subpackages either
					through a pkg-class instance, or by an extra
					file specification
				*/
				String externalFile= props.getProperty("external");
				String stable= props.getProperty("stable");
				String subPckName= props.getProperty("class");
				D.bug(this,new StringBuffer().append("pClass=").append(subPckName).append(" external=").append(externalFile)
				.append(" stable=").append(stable).toString());
				// Checked in this order: stable=false skips the element, then external, then
				// class, then inline content. Skipping stops at the first /PACKAGE, which for
				// nested content is an inner one.
				if ( stable!=null && !(Boolean.valueOf(stable)).booleanValue())
				{  // skip content of this module
					props= XMLTools.findTag(xtt,"/PACKAGE");
				}
				// load subpackage from external file?
				else if (externalFile!=null)
				{
					InputStream is= getClass().getClassLoader()
					.getResourceAsStream(externalFile);

					if (is!=null) addPackage(new YPackage(is));
					else System.err.println(new StringBuffer("Cannot find referenced Package: ")
					.append(externalFile).toString());
					// The element body is skipped whether or not the external resource was found.
					props= XMLTools.findTag(xtt,"/PACKAGE");
				}
				else if (subPckName!=null)
				{ // we instantiate a package
					// Needs a public no-argument constructor; any failure is only reported, and
					// the package is left out.
					try { addPackage( (YPackage)
						Class.forName(subPckName).newInstance() );
					} catch (Exception ex)
						{ D.bug(new StringBuffer("Can't load package ")
						.append(subPckName).toString()); }
				}
				else
				{ // read a new sub-packages parameters...
					YPackage newPckg= new YPackage( props.getProperty("name","NONAME"));
					// The recursion consumes up to the nested /PACKAGE, so this loop resumes after
					// it.
					newPckg.initPackage(xtt);
					addPackage(newPckg);
				}
			}
			else if ( nextTag.equals("MODULE") )
			{
				String stable= props.getProperty("stable");
				String name=props.getProperty("name");
				String className= props.getProperty("class");
				D.bug(this,new StringBuffer().append("classname=").append(className).append(" name=")
				.append(name).append(" stable=").append(stable).toString());
				// test ifClass can be loaded
				if (className!=null) {
					// Loading only checks that the class exists, and unloadable modules are
					// skipped. Instances are made later by getModule, and stable is honoured only
					// after this check.
					try {Class.forName(className);
					}
					catch (Exception ee) {
						props= XMLTools.findTag(xtt,"/MODULE");
						continue;// module-tag contents class wich not exists.
					}
				}
				if ( stable!=null && !(Boolean.valueOf(stable)).booleanValue())
					// this module should be ignored (e.g. not stable yet)
					props= XMLTools.findTag(xtt,"/MODULE");
					// skip content
				else if (name!=null) //read module definition (name=& class=)
					addModule(name,className);
				else
					addModule(className);
			}
		}
		D.bug(this,"<<<initPackage(XMLTok)");
	}

	public String getName() { return name; }


	/** Retrieve a module instance of specified type.
	* The type name must be registered for the Package. e.g. in the construction
	* phase.
	* @see addModule
	* @see YModule
	*/
	public YModule getModule( String type ) {
		// The stored class name is replaced on first request by the new instance, so later calls
		// return the same module object. Unregistered names give null, and a failed instantiation
		// returns null and is retried next time.
		Object obj= modules.get( type );
		if (obj instanceof YModule) return (YModule)obj;
		else if ( obj instanceof String ) {
			// try to instantiate a class with specified classname
			try {
				YModule newModule=(YModule)Class.forName((String)obj).newInstance();
				modules.remove(type);
				modules.put(type,newModule);
				return newModule;
			}
			catch (Exception ee) {
			 	System.err.println(new StringBuffer("Cannot create instance of class: ").append(obj).toString());
			 	return null;
			}
		}
		else return null;
	}

	/** Column with all module names in current package.
		<I>Note</I> that only the module names know to this package
		are listed here.
		@return Cursor over the ordered module names in this package.
		@see getPackages
	*/
	public YCursor getModuleNames() { return moduleNames.cursor(); }
	/** Cursor with all embedded packages.
		This cursor provides read access to all YPackage objects
		which are addedd to this object with the addPackage method.
	*/
	public YCursor getPackages() { return packages.cursor(); }

	public Hashtable getModules() { return modules; }

	/** Adds a Module to this Package.
	 * The symbolic name is taken from the module name.
	 * @see YModule
	 * @see addModule(java.lang.String,y.module.YModule)
	 */
	public void addModule( YModule module ) {
		modules.put( module.getModuleName(), module );
			moduleNames.add(module.getModuleName());
	}

	/** Register a module wich will be used in this package.
	 * @param name		Symbolic name to refer to this module.
	 * @param module	Module instance to register.
	 * @see YModule
	 */
	public void addModule( String name, YModule module ) {
		modules.put( name, module );
			moduleNames.add(name);
	}

	/** Register a module wich will be used in this package by classname.
	 * The symbolic name for the module package is constructed from hte
	 * unqualified classname.
	 * @param classname	Symbolic name to refer to this module as well.
	 * @see YModule
	 */
	public void addModule( String classname) {
		// Uses the text after the last dot as the name, e.g. a.b.Foo is registered as Foo with
		// class a.b.Foo.
		int index=classname.lastIndexOf('.');

		if (index<0) addModule(classname,classname);
		else addModule( classname.substring(index+1,classname.length()),
				classname);
	}
	/** Register a module wich will be used in this package by classname.
	 * @param name		Symbolic name to refer to this module
	 * @param classname	Name of the module class to register.
	 * @see YModule
	 */
	public void addModule( String name,String classname) {
		modules.put( name, classname );
		// Registering a name twice lists it twice in moduleNames, while modules keeps only the
		// last entry.
		moduleNames.add(name);
	}

	/** Add another (embedded) package to this package.
	* Packages can be organized in a hierarchical structure.
	* @see getPackages
	*/
	public void addPackage( YPackage pkg ) {
		packages.add(pkg);
	}

	/** Creates a menu containing all registered modules and packages.
	 * If packages are registered for this Package, they will be
	 * bound into submenus running this method in recursive order.
	 * The only exception is for leaf packages without any submodules
	 * (but module-descriptors).
	 * Selection of a menu item finally calls the moduleSelected()
	 * callback method in each created method section with apropriate
	 * menu names. Handling of particular packages/modules has to be done
	 * using the corresponding YModule objects.
	 * @see YPackageMenuListener
	 */
	public JMenu createMenu( YPackageMenuListener m ) {
		return (new YPackageMenu( this, m ) ).createMenu();
	}

	/** Augment a specified menu with the registered modules and packages.
	 *  This method has the same semantics as the createMenu method
	 *  with the following exception: the caller can specify the menu
	 *  wich representates the current package.
	 * @see YPackageMenuListener
	 *  @param menu		Menu instance to augment with.
	 */
	public void addToMenu( JMenu menu,YPackageMenuListener m ) {
		(new YPackageMenu( this, m )).addToMenu(menu);
	}

	/** Lists all recently instantiated modules to the command line. */
	public void listModules() {
		System.out.println(new StringBuffer().append("package ").append(getName()).append(": currently loaded modules:").toString());
		// Lists every registered name, instantiated or not, in Hashtable order, which is
		// unspecified.
		Enumeration enumeration= modules.keys();

		while (enumeration.hasMoreElements())
		{
			String currentKey= (String)enumeration.nextElement();
			System.out.println(new StringBuffer(" ").append(currentKey).toString());
		}
	}

	/** Class load helper function.
	 * Loads the class with the given name.
	 */
	static Class loadClass( String type ) {
		try {
			return Class.forName( type );
		} catch( ClassNotFoundException e ) {
			// Turns the checked exception into an error so callers need no handler.
			throw new NoClassDefFoundError( e.getMessage() );
		}
	}


	/** Constructor for package with symbolic name.
	* <i>Note</i> that with this constructor no module objects are
	* automatically registered.
	*/
	public YPackage(String s){
		// Starts empty; contents come from addModule, addPackage or initPackage.
		name=s;
		init();
	}

	/** Default constructor with XML data stream.
	* The stream should contain a valid XML-data stream with the
	* outmost Package object description.
	*/
	public YPackage( InputStream stream ) {
		init();
		initPackage(stream);
	}

	// TODO: problem bei nicht vorhandener package datei
	/** Constructor for YPackage objects with data source URL.
 	*
	*/
	public YPackage( URL source ) {
		init();
		try{
			String force_yPackage_file=System.getProperty("y.package");
			if (force_yPackage_file!=null)
			{
				String newURL=new StringBuffer("file://").append(force_yPackage_file).toString();
				D.bug(newURL);
				source= new URL(newURL);
			}
		}
		catch(Exception ee){ }
		try{
			// Any failure to open or parse is only reported, which can leave the package without
			// name or contents.
			initPackage(source.openStream() );
		} catch (Exception e) {
			D.bug(new StringBuffer("Package Initialization Problem: \n").append(e).toString());
		}
	}
}
