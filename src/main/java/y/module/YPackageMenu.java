package y.module;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import y.base.YCursor;
import y.util.D;

/**
 * YPackageMenu.
 *
 * Encapsulates behaviour for menu creation from module packages.
 *
 * Used internally from YPackage.createMenu.
 *
 * @see YPackage.createMenu
 * @see YPackageMenuListener
 */
public class YPackageMenu implements ActionListener {

	static private final int dLevel=5;
		private YPackage ypackage;
		private YPackageMenuListener listener;
		private JMenu packageMenu;


	/** Augment a specified menu with the registered modules and packages.
	 *  This method has the same semantics as the createMenu method
	 *  with the following exception: the caller can specify the menu
	 *  wich representates the current package.
	 *  @param menu		Menu instance to augment with.
	 *  @see YPackage.addToMenu
	 */
	public void addToMenu( JMenu menu ) {
		D.bug(dLevel,new StringBuffer("Create Menu for Package: ").append(ypackage.getName()).toString());
		// Module items come first in registration order, then one submenu per child package, even
		// a child with no modules.
		YCursor cur= ypackage.getModuleNames();
		while (cur.ok()) {
			String key=(String)cur.current();
			D.bug(dLevel,new StringBuffer("Add item: ").append(key).toString());
			// The item text doubles as its action command, which actionPerformed looks up, so
			// labels must match registered names.
			JMenuItem mi=new JMenuItem(key);
			mi.addActionListener(this);
			menu.add(mi);
			cur.next();
		}
		cur= ypackage.getPackages();
		while(cur.ok()) {
			YPackage p=(YPackage)cur.current();

			// Each child gets its own builder, so its items resolve against that child package.
			YPackageMenu submenu= new YPackageMenu(p,listener);
			menu.add( submenu.createMenu() );
			cur.next();
		}
	}

	/** Creates a menu containing all registered modules and packages.
	 * @see		YPackage
	 */
	public JMenu createMenu( ) {
		packageMenu= new JMenu( ypackage.getName() );
		this.addToMenu(packageMenu);
		return packageMenu;
	}

	/** Method from ActionListener interface. */
	public void actionPerformed( ActionEvent evt ) {
		// getModule returns the cached instance, so repeated selections hand the listener the same
		// module object. An unknown or failing name is only reported.
		String key=evt.getActionCommand();
		// create a module instance...
		YModule newModule= ypackage.getModule(key);
		if (newModule!=null)
			// evoke a notify to listener object...
				listener.moduleSelected(newModule);
		else System.err.println(new StringBuffer("Cannot execute module: ")
			.append(key).toString());
	}

	/** Creates a menu builder for the given package and listener. */
	public YPackageMenu(
			YPackage mpackage,
			YPackageMenuListener listener) {
		this.ypackage=mpackage;
		this.listener=listener;
	}
}
