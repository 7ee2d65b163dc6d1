package y.module;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import y.option.OptionHandler;
import y.view.ViewContainer;

/**
 * This class wraps a YModule object and implements
 * the AbstractAction interface.
 * This makes it possible to create menu entries
 * for the module.
 */
public class LaunchModuleAction extends AbstractAction {

  YModule module;

  ViewContainer vc;
  
  /**
   * Create a new launch module action.
   * @param vc The ViewContainer, on which the actions
   * of this module take place.
   * @param module A module, that should be wrapped in this action.
   */
  public LaunchModuleAction(ViewContainer vc, YModule module) {
    super(module.getModuleName());
    this.module = module;
    this.vc = vc;
  }
  
  public void actionPerformed(ActionEvent e) {
    // The module is bound to the current view's graph before its options are fetched.
    module.setGraph2D(vc.getCurrentView().getGraph2D());

    OptionHandler mOH = module.getOptionHandler();

    // The editor gets a parent only when the view sits inside a JFrame; otherwise null is passed.
    Component dialogParent = SwingUtilities.getRoot(vc.getCurrentView().getComponent());
    JFrame fDialogParent = null;
    if ( dialogParent instanceof JFrame ) {
       fDialogParent = (JFrame) dialogParent;
    }
    // Without options the module starts at once. Otherwise it starts only if showEditor returns
    // true.
    if (mOH == null ||
        mOH.showEditor(fDialogParent)) {
	// The graph is read again from the current view at start.
        module.start(vc.getCurrentView().getGraph2D());
    }
  }
}
