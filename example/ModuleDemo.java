/*
 * Opens an editable graph view with an overview panel to its left and a menu of modules, loading a
 * GML file first if a path is given as the first argument.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JMenuBar;

import y.io.GMLIOHandler;
import y.module.LaunchModuleAction;
import y.module.YModule;
import y.module.YPackage;
import y.module.YPackageMenuListener;
import y.view.EditMode;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.Overview;

/**
 * A Graph2DView in EditMode with an Overview and the module menu; opens the GML file given as
 * argument.
 */
public class ModuleDemo
{
	public static void main(String[] args)
	{
		final Graph2DView view = new Graph2DView(new Graph2D(), null);
		view.addViewMode(new EditMode());
		// With no argument the graph stays empty.
		if (args.length > 0)
			new GMLIOHandler().read(view.getGraph2D(), args[0]);
		Overview overview = new Overview(view);
		overview.setPreferredSize(new Dimension(200, 200));
		JMenuBar bar = new JMenuBar();
		// The menu is built from the module descriptions in the modules.xml resource; choosing an
		// entry launches that module on the view.
		bar.add(YPackage.createPackage("y/module/modules.xml").createMenu(new YPackageMenuListener()
		{
			public void moduleSelected(YModule module)
			{
				new LaunchModuleAction(view, module).actionPerformed(null);
			}
		}));
		JFrame frame = new JFrame("ModuleDemo");
		frame.setJMenuBar(bar);
		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.getContentPane().add(overview, BorderLayout.WEST);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setSize(800, 600);
		frame.setVisible(true);
		// Runs after the frame is sized and shown, so the content is fitted to the view's
		// on-screen area.
		view.fitContent();
	}
}
