package y.module;

import java.util.Vector;

import y.option.OptionHandler;
import y.util.Timer;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.View;

/**
 * YModule.
 *
 * The base class for modules used by the "Client-Libraries".
 */
public abstract class YModule {
	public final static short SUCCESS = 0;
	public final static short FAILED = 1;
	public final static short PRECONDITION_VIOLATED = 2;

	/**
	 * Reset to SUCCESS by each start; mainrun reports other outcomes through setExitStatus.
	 */
	private short exitStatus;

	private String moduleName;
	private String authorName;
	private String description;
	private Timer timer = new Timer();
	private Graph2D currentGraph;

	// statisticInfo should contain informations about the result of the
	// run of this module. The header of these Informations should be
	// stored in statisticHeaders.
	Vector statisticHeaders;
	/**
	 * Both vectors are handed out directly by the getters, so callers share and can change them.
	 */
	Vector statisticInfo;

	private OptionHandler optionHandler;

	public YModule(
		String moduleName, String authorName,
		String description) {
		this.moduleName = moduleName;
		this.authorName = authorName;
		this.description = description;
		statisticInfo = new Vector();
		statisticHeaders = new Vector();
	}

	/**
	 * Returns the module name of this module.
	 */
	public String getModuleName() {
		return moduleName;
	}
	/**
	* Sets the module name of this module.
	*/
	public void setModuleName(String name) {
		this.moduleName=name;
	}
	/**
	 * Returns the author name of this module.
	 */
	public String getAuthor() {
		return authorName;
	}

	/**
	 * Returns a description String for this module.
	 */
	public String getDescription() {
		return description;
	}

	/**
	 *  Is used for messuring the running time of this module.
	 */
	protected Timer getTimer() {
		return timer;
	}

	/**
	 *  Sets the reference to the Graph2D object.
	 */
	public void setGraph2D(Graph2D g) {
		currentGraph = g;
	}
	/**
	 *  Retruns the reference to the Graph2D object.
	 */
	protected Graph2D getGraph2D() {
		return currentGraph;
	}
	/**
	 *  Returns the reference to the View object.
	 */
	protected View getView() {
		// Requires a graph set through setGraph2D or start; otherwise getGraph2D is null and this
		// throws NullPointerException.
		return getGraph2D().getCurrentView();
	}

	/**
	 *  Retruns the reference to the Graph2DView object of the current View
	 */
	protected Graph2DView getGraph2DView() {
		// Null when there is no current view or it is not a Graph2DView.
		View currentView = getGraph2D().getCurrentView();
		if (currentView != null &&
			currentView instanceof Graph2DView) {
			return (Graph2DView) currentView;
		} else
			return null;
	}

	/**
	 *  Fit Graph content in current view.
	 */
	protected void fitGraph2DView() {
		View currentView = getGraph2D().getCurrentView();
		if (currentView != null &&
			currentView instanceof Graph2DView) {
			Graph2DView g2dv = (Graph2DView) currentView;
			g2dv.fitContent();
		}
	}
	/**
	 * Returns an OptionHandler field which holds all user changable
	 * options of this module.
	 */
	public OptionHandler getOptionHandler() {
		// Created once on first use. While createOptionHandler returns null, it is asked again on
		// every call.
		if (optionHandler == null) {
			optionHandler = createOptionHandler();
		}
		return optionHandler;
	}

	/**
	 *  Creates and returns the OptionHandler for this module
	 *  with default values.
	 */
	protected OptionHandler createOptionHandler() {
		return null;
	}

	/**
	 *  Sets a new OptionHandler for this module.
	 */
	public void setOptionHandler(OptionHandler optionHandler) {
		this.optionHandler = optionHandler;
	}
	/**
	 * Applies this module on the given Graph.
	 */
	public void start(Graph2D g) {
		start(g, false);
	}

	/**
	 * Applies this module on the given Graph in a separate Thread.
	 */
	public void startAsThread(Graph2D g) {
		start(g, true);
	}

	/**
	 *  Starts the algorithm. Initializes this algorithm first, then
	 *  calls mainrun() ( ->implemented in subclasses ). At the end
	 *  calls dispose().
	 */
	private void start(Graph2D g, boolean asThread) {
		setGraph2D(g);
		// Set before a threaded run begins, so getExitStatus can read SUCCESS while the thread is
		// still working.
		exitStatus = SUCCESS;
		if (asThread) {
			// The thread calls init, mainrun and dispose itself, and start returns at once.
			// firePreEvent, backupRealizers, firePostEvent and any override of run() are skipped
			// on this path.
			Thread t = new Thread(new ModuleRunnable());
			t.setPriority(Thread.MIN_PRIORITY);
			t.start();
		} else {
			// The pre event and realizer backup come before the algorithm and the post event after
			// it, all on the caller's thread.
			getGraph2D().firePreEvent();
			getGraph2D().backupRealizers();
			this.run();
			getGraph2D().firePostEvent();
		}
	}

	/**
	 *  After finishing del, status code is set to one of
	 *  the above defined values.
	 */
	public short getExitStatus() {
		return exitStatus;
	}
	/**
	* Sets the exit status
	*/
	protected void setExitStatus(short s) {
		this.exitStatus= s;
	}
	/**
	* Returns the headers of the available statistic information
	* of this module.
	*/
	public Vector getStatisticInfoHeaders() {
		return statisticHeaders;
	}

	/**
	* Returns the statistic informations produced from this module.
	*/
	public Vector getStatisticInfo() {
		return statisticInfo;
	}

	/**
	 * Called before mainrun().
	 */
	protected void init() {
		return;
	}

	/**
	 *  Here is the place where the layout algorithm is implemented.
	 */
	protected abstract void mainrun();

	/**
	 *  Are the last statements of this algorithm.
	 */
	protected void dispose() {
		return;
	}

	/**
	 * Here the graph2D is changed by the del-algorithm!
	 */
	protected void run() {
		// If mainrun throws, dispose is not called.
		init();
		mainrun();
		dispose();
	}

/**
 * Inner class so the thread calls this module's own init, mainrun and dispose.
 */
class ModuleRunnable implements Runnable {//class
	/** Implements Runnable interface.
	 *<br>
	 */
	public void run() {
				init();
				mainrun();
				dispose();
	}
} //class

}
