package y.module;

/**
 * Receives the module chosen from a menu built by YPackage.createMenu.
 */
public interface YPackageMenuListener
{
	/** Called with the module of the chosen menu item. */
	public void moduleSelected(YModule module);
}
