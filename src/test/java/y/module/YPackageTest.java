/*
 * Checks that YPackage reads a package description, builds nested menus whose items hand a module
 * to a listener, and skips entries whose class does not exist or that are marked stable="false".
 * The chosen field holds the last module the listener received.
 */
package y.module;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import javax.swing.JMenu;

import org.junit.Test;

public class YPackageTest
{
	private YModule chosen;

	@Test
	public void shippedPackageBuildsMenuThatHandsOutModules()
	{
		JMenu menu = YPackage.createPackage("y/module/modules.xml").createMenu(new YPackageMenuListener()
		{
			public void moduleSelected(YModule module)
			{
				chosen = module;
			}
		});
		// The top menu holds a layout submenu and a labeling submenu, and nothing else.
		JMenu layout = (JMenu)menu.getItem(0), labeling = (JMenu)menu.getItem(1);
		assertEquals(2, menu.getItemCount());
		assertEquals(6, layout.getItemCount());
		assertEquals(2, labeling.getItemCount());
		layout.getItem(2).doClick();
		assertTrue(chosen instanceof TreeLayoutModule);
		YModule tree = chosen;
		// Clicking the same item again must hand out the very same module instance.
		layout.getItem(2).doClick();
		assertSame(tree, chosen);
		labeling.getItem(1).doClick();
		assertTrue(chosen instanceof SimulatedAnnealingLabelingModule);
	}

	@Test
	public void unstableAndMissingEntriesAreSkipped()
	{
		// "Gone" names a class that does not exist, while "Later" and "Old" are marked unstable,
		// so only the module "Tree" and the package "Sub" should survive.
		YPackage p = new YPackage(new ByteArrayInputStream(("<PACKAGE name=\"P\">"
			+ "<MODULE name=\"Gone\" class=\"y.module.NoSuchModule\"></MODULE>"
			+ "<MODULE name=\"Later\" class=\"y.module.TreeLayoutModule\" stable=\"false\"></MODULE>"
			+ "<PACKAGE name=\"Old\" stable=\"false\"><MODULE class=\"y.module.TreeLayoutModule\"/></PACKAGE>"
			+ "<PACKAGE name=\"Sub\"><MODULE class=\"y.module.RadialLayoutModule\"/></PACKAGE>"
			+ "<MODULE name=\"Tree\" class=\"y.module.TreeLayoutModule\"/>"
			+ "</PACKAGE>").getBytes()));
		assertEquals("P", p.getName());
		assertEquals(1, p.getModuleNames().size());
		assertTrue(p.getModule("Tree") instanceof TreeLayoutModule);
		assertNull(p.getModule("Gone"));
		assertEquals(1, p.getPackages().size());
		YPackage sub = (YPackage)p.getPackages().current();
		assertEquals("Sub", sub.getName());
		// The module in "Sub" has no name attribute, so it is looked up by the simple name of its
		// class.
		assertTrue(sub.getModule("RadialLayoutModule") instanceof RadialLayoutModule);
	}
}
