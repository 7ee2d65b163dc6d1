package COM.hp.ov;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.IntHashtable;
import y.base.Node;
import y.base.NodeCursor;
import y.base.WrongGraphStructure;
import y.layout.AbstractLayouter;
import y.layout.circular.CircularLayouter;
import y.layout.hierarchic.HierarchicLayouter;
import y.layout.labeling.GreedyMISLabeling;
import y.layout.organic.OrganicLayouter;
import y.layout.radial.RadialLayouter;
import y.layout.random.RandomLayouter;
import y.layout.tree.TreeLayouter;
import y.util.D;
import y.view.BackgroundRenderer;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.Graph2DView;
import y.view.LabelRanking;
import y.view.LayoutMorpher;

/**
 * The graph bean: a Graph2D read from an XML document, shown in a Graph2DView with an
 * OVEditMode. Nodes and edges carry OV ids and attributes; styles give their appearance.
 */
public class OVGraph extends JPanel
{
	Graph2D graph = new Graph2D();
	Graph2DView view = new Graph2DView(graph, null);
	OVEditMode editMode = new OVEditMode(this);
	XMLGraphIO io = new XMLGraphIO(false, false);

	/** graph object to ObjectRef */
	Hashtable nodeMap = new Hashtable();
	Hashtable edgeMap = new Hashtable();
	/** id to graph object */
	IntHashtable nodeIDs = new IntHashtable();
	IntHashtable edgeIDs = new IntHashtable();
	/** style id to style; "" is the default style */
	Hashtable nodeStyles = new Hashtable();
	Hashtable edgeStyles = new Hashtable();
	Vector listeners = new Vector();
	long nextNodeID = 1;
	long nextEdgeID = 1;

	String graphLayout = "";
	String defaultNodeImage = "";
	Image backgroundImage;
	Color backgroundColor = Color.white;
	boolean tileBackgroundImage;
	boolean editable;
	boolean moveable = true;
	boolean moveableObjects = true;
	boolean autoFillWindow;
	boolean freezeDrawing;
	boolean animation = true;
	boolean zoomableObjects = true;
	boolean edgeLabelsVisible = true;
	boolean minimizeLabelOverlap;

	public OVGraph()
	{
		setLayout(new BorderLayout());
		add(view);
		view.addViewMode(editMode);
		setEditable(false);
		view.setBackgroundRenderer(new Background());
		addComponentListener(new ComponentAdapter()
		{
			public void componentResized(ComponentEvent e)
			{
				if (autoFillWindow) fillWindow();
			}
		});
	}

	public void setGraphSize(Dimension size)
	{
		setSize(size);
		setPreferredSize(size);
		view.setSize(size);
	}

	public void addListener(OVGraphListener l)
	{
		listeners.add(l);
	}

	/**
	 * Reads the XML document, through the XSL stylesheet when one is named, and builds the graph
	 * from it. Returns false when the document could not be read.
	 */
	public boolean loadXML(String xml, String xsl)
	{
		String xslFile = xsl == null || xsl.length() == 0 ? null : OVFilePath.resolve(xsl);
		if (!io.loadXML(OVFilePath.resolve(xml), xslFile)) return false;
		graph.clear();
		nodeMap.clear();
		edgeMap.clear();
		nodeIDs = new IntHashtable();
		edgeIDs = new IntHashtable();
		io.setGraphFromXML(this, nodeMap, nodeIDs);
		graphLayout = io.getGraphLayout();
		layoutGraph();
		fillWindow();
		return true;
	}

	/**
	 * Saves the graph through XMLGraphIO: as XML (saveXML), as XML with positions, styles and
	 * background (both), or as a stylesheet of the positions (saveXSL).
	 */
	public void save(String fileName, boolean saveXML, boolean saveXSL)
	{
		XMLGraphIO out = new XMLGraphIO(saveXML, saveXSL);
		out.setBackgroundImage(io.getBackgroundImage());
		out.setBackgroundColor(io.getBackgroundColor());
		out.setXMLFromGraph(this, nodeIDs, edgeIDs, nodeStyles, edgeStyles);
		out.saveXML(fileName);
	}

	/** Lays the graph out with the layouter that the layout name stands for. */
	void layoutGraph()
	{
		AbstractLayouter layouter;
		switch (GraphObjectStyle.StringToLayout(graphLayout)) {
			case 1:
				layouter = new TreeLayouter();
				break;
			case 2:
				HierarchicLayouter tree2 = new HierarchicLayouter();
				tree2.setLayoutStyle(HierarchicLayouter.TREE);
				layouter = tree2;
				break;
			case 3:
			case 4:
				layouter = new OrganicLayouter();
				break;
			case 5:
				layouter = new HierarchicLayouter();
				break;
			case 6:
				layouter = new RandomLayouter();
				break;
			case 7:
				layouter = new CircularLayouter();
				break;
			case 8:
				layouter = new RadialLayouter();
				break;
			default:
				return;
		}
		try {
			if (animation && view.isShowing()) new LayoutMorpher(view, layouter.calcLayout(graph)).execute();
			else layouter.doLayout(graph);
		}
		catch (WrongGraphStructure e) {
			D.show(e);
		}
		placeLabels();
		if (autoFillWindow) fillWindow();
		graph.updateViews();
	}

	public String getGraphLayout()
	{
		return graphLayout;
	}

	public void setGraphLayout(String layout)
	{
		graphLayout = layout;
		layoutGraph();
	}

	// ------------------------------------------------------------------ styles

	public void addNodeStyle(NodeStyle ns)
	{
		nodeStyles.put(ns.id, ns);
	}

	public void addEdgeStyle(EdgeStyle es)
	{
		edgeStyles.put(es.id, es);
	}

	/** The style named by key, then "prefix:Generic" for nodes, then the default style. */
	NodeStyle nodeStyle(String key)
	{
		NodeStyle ns = (NodeStyle)nodeStyles.get(key);
		if (ns == null) ns = (NodeStyle)nodeStyles.get(key.split(":")[0] + ":Generic");
		if (ns == null) ns = (NodeStyle)nodeStyles.get("");
		return ns != null ? ns : new NodeStyle();
	}

	EdgeStyle edgeStyle(String key)
	{
		EdgeStyle es = (EdgeStyle)edgeStyles.get(key);
		if (es == null) es = (EdgeStyle)edgeStyles.get("");
		return es != null ? es : new EdgeStyle();
	}

	/** Gives the node the realizer of its base style, with its modifier styles laid over it. */
	void styleNode(Node node, ObjectRef ref, double x, double y)
	{
		OVNodeRealizer nr = nodeStyle(attribute(ref, OVGStrings.BASE_ATTRIBUTE)).apply(attribute(ref, "label"), x, y);
		for (int i = 1; i <= 2; i++) {
			NodeStyle ns = (NodeStyle)modifier(nodeStyles, ref, i);
			if (ns != null) ns.modify(nr);
		}
		graph.setRealizer(node, nr);
	}

	/** The style named by the i-th modifier attribute, or null. */
	private static Object modifier(Hashtable styles, ObjectRef ref, int i)
	{
		String key = attribute(ref, "modifier_attribute" + i);
		return key.length() == 0 ? null : styles.get(key);
	}

	void styleEdge(Edge edge, ObjectRef ref)
	{
		EdgeRealizer er = edgeStyle(attribute(ref, OVGStrings.BASE_ATTRIBUTE)).apply(attribute(ref, "label"));
		for (int i = 1; i <= 2; i++) {
			EdgeStyle es = (EdgeStyle)modifier(edgeStyles, ref, i);
			if (es != null) es.modify(er);
		}
		er.getLabel().setVisible(edgeLabelsVisible);
		graph.setRealizer(edge, er);
	}

	public String getNodeStyleAttribute(String styleId, String name)
	{
		NodeStyle ns = (NodeStyle)nodeStyles.get(styleId);
		return ns != null && name.equals("url") ? ns.getURL() : null;
	}

	public String getEdgeStyleAttribute(String styleId, String name)
	{
		EdgeStyle es = (EdgeStyle)edgeStyles.get(styleId);
		return es != null && name.equals("url") ? es.getURL() : null;
	}

	// ------------------------------------------------------------------ nodes and edges

	/**
	 * Creates a node with the given attributes, centered at (x, y). The defined id is used when
	 * it is not negative; otherwise a fresh one is taken. Returns the id.
	 */
	public long addNode(long definedId, String reference, String label, String shortLabel, String baseAttribute,
		String modifierAttribute1, String modifierAttribute2, String data, double x, double y)
	{
		long id = definedId >= 0 ? definedId : nextNodeID;
		nextNodeID = Math.max(nextNodeID, id + 1);
		ObjectRef ref = attributes(new ObjectRef(id), reference, label, shortLabel, baseAttribute, modifierAttribute1, modifierAttribute2, data);
		register(graph.createNode(), ref, x, y);
		return id;
	}

	/** Creates an edge between the nodes of the given ids. Returns the edge's id. */
	public long addEdge(long sourceId, long targetId, long definedId, String reference, String label, String shortLabel,
		String baseAttribute, String modifierAttribute1, String modifierAttribute2, String data)
	{
		long id = definedId >= 0 ? definedId : nextEdgeID;
		nextEdgeID = Math.max(nextEdgeID, id + 1);
		ObjectRef ref = attributes(new ObjectRef(id), reference, label, shortLabel, baseAttribute, modifierAttribute1, modifierAttribute2, data);
		register(graph.createEdge((Node)nodeIDs.get((int)sourceId), (Node)nodeIDs.get((int)targetId)), ref);
		return id;
	}

	/** Enters the node in the tables and styles it. */
	private void register(Node node, ObjectRef ref, double x, double y)
	{
		nodeIDs.put((int)ref.id, node);
		nodeMap.put(node, ref);
		styleNode(node, ref, x, y);
	}

	private void register(Edge edge, ObjectRef ref)
	{
		edgeIDs.put((int)ref.id, edge);
		edgeMap.put(edge, ref);
		styleEdge(edge, ref);
	}

	private ObjectRef attributes(ObjectRef ref, String reference, String label, String shortLabel, String baseAttribute,
		String modifierAttribute1, String modifierAttribute2, String data)
	{
		String[] names = {"reference", "label", "short_label", OVGStrings.BASE_ATTRIBUTE, "modifier_attribute1", "modifier_attribute2", "data"};
		String[] values = {reference, label, shortLabel, baseAttribute, modifierAttribute1, modifierAttribute2, data};
		for (int i = 0; i < names.length; i++) if (values[i] != null) ref.attributes.put(names[i], values[i]);
		return ref;
	}

	private static String attribute(ObjectRef ref, String name)
	{
		Object value = ref.attributes.get(name);
		return value != null ? (String)value : "";
	}

	/** Registers a node that the edit mode created and tells the listeners. */
	void addNode(Node node, double x, double y)
	{
		long id = nextNodeID++;
		register(node, new ObjectRef(id), x, y);
		for (int i = 0; i < listeners.size(); i++) ((OVGraphListener)listeners.get(i)).onAddNode(id, x, y);
	}

	/** Registers an edge that the edit mode created and tells the listeners. */
	void addEdge(Edge edge)
	{
		long id = nextEdgeID++;
		register(edge, new ObjectRef(id));
		for (int i = 0; i < listeners.size(); i++) ((OVGraphListener)listeners.get(i)).onAddEdge(getID(edge.source()), getID(edge.target()));
	}

	long getID(Node node)
	{
		return ((ObjectRef)nodeMap.get(node)).id;
	}

	long getID(Edge edge)
	{
		return ((ObjectRef)edgeMap.get(edge)).id;
	}

	/** Returns the named attribute of the node; "x" and "y" give its center. "" when unset. */
	public String getNodeAttribute(long id, String name)
	{
		Node node = (Node)nodeIDs.get((int)id);
		if (node == null) return "";
		if (name.equals("x")) return GraphObjectStyle.DoubleToString(graph.getCenterX(node));
		if (name.equals("y")) return GraphObjectStyle.DoubleToString(graph.getCenterY(node));
		return attribute((ObjectRef)nodeMap.get(node), name);
	}

	/** Returns the named attribute of the edge; "source" and "target" give its end nodes' ids. */
	public String getEdgeAttribute(long id, String name)
	{
		Edge edge = (Edge)edgeIDs.get((int)id);
		if (edge == null) return "";
		if (name.equals("source")) return GraphObjectStyle.IdToString(getID(edge.source()));
		if (name.equals("target")) return GraphObjectStyle.IdToString(getID(edge.target()));
		return attribute((ObjectRef)edgeMap.get(edge), name);
	}

	public void setEdgeAttribute(long id, String name, String value)
	{
		((ObjectRef)edgeMap.get(edgeIDs.get((int)id))).attributes.put(name, value);
	}

	/** The tool tip of a node: its data, as HTML. */
	String getTip(Node node)
	{
		return tip((ObjectRef)nodeMap.get(node));
	}

	String getTip(Edge edge)
	{
		return tip((ObjectRef)edgeMap.get(edge));
	}

	private static String tip(ObjectRef ref)
	{
		String data = ref == null ? "" : attribute(ref, "data");
		return data.length() == 0 ? null : "<html>" + data;
	}

	// ------------------------------------------------------------------ view

	public void setCenter(double x, double y)
	{
		view.setCenter(x, y);
		view.updateView();
	}

	/** Multiplies the zoom by the factor. */
	public void zoom(double factor)
	{
		view.setZoom(view.getZoom() * factor);
		view.updateView();
	}

	/** Fits the whole graph into the window. */
	public void fillWindow()
	{
		view.fitContent();
		view.updateView();
	}

	/** Returns an image of the graph as it is displayed. */
	public Image getGraphImage()
	{
		BufferedImage image = new BufferedImage(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		view.paint(g);
		g.dispose();
		return image;
	}

	public void setEdgeLabelsVisible(boolean b)
	{
		edgeLabelsVisible = b;
		for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
			EdgeRealizer er = graph.getRealizer(ec.edge());
			for (int i = 0; i < er.labelCount(); i++) er.getLabel(i).setVisible(b);
		}
		placeLabels();
		graph.updateViews();
	}

	/** With b, the visible edge labels are placed so that they overlap least. */
	public void setMinimizeLabelOverlap(boolean b)
	{
		minimizeLabelOverlap = b;
		placeLabels();
		graph.updateViews();
	}

	private void placeLabels()
	{
		if (!minimizeLabelOverlap || !edgeLabelsVisible) return;
		GreedyMISLabeling labeling = new GreedyMISLabeling();
		labeling.setPlaceNodeLabels(false);
		labeling.setProfitModel(new LabelRanking());
		labeling.label(graph);
	}

	// ------------------------------------------------------------------ background

	public String getBackgroundImage()
	{
		return io.getBackgroundImage();
	}

	/** Draws the image, loaded like a node style's image, behind the graph. */
	public void setBackgroundImage(String src)
	{
		io.setBackgroundImage(src);
		NodeStyle loader = new NodeStyle();
		loader.setImageSrc(src);
		backgroundImage = loader.getImage();
		view.updateView();
	}

	public String getBackgroundColor()
	{
		return io.getBackgroundColor();
	}

	public void setBackgroundColor(String color)
	{
		io.setBackgroundColor(color);
		backgroundColor = GraphObjectStyle.StringToColor(color);
		view.updateView();
	}

	public boolean isTileBackgroundImage()
	{
		return tileBackgroundImage;
	}

	public void setTileBackgroundImage(boolean b)
	{
		tileBackgroundImage = b;
		view.updateView();
	}

	public String getDefaultNodeImage()
	{
		return defaultNodeImage;
	}

	/** Sets the image of the default node style and restyles the nodes. */
	public void setDefaultNodeImage(String src)
	{
		defaultNodeImage = src;
		NodeStyle ns = (NodeStyle)nodeStyles.get("");
		if (ns == null) {
			ns = new NodeStyle();
			ns.applyDefaults();
			addNodeStyle(ns);
		}
		ns.setImageSrc(src);
		for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next()) {
			Node node = nc.node();
			styleNode(node, (ObjectRef)nodeMap.get(node), graph.getCenterX(node), graph.getCenterY(node));
		}
		graph.updateViews();
	}

	/** Paints the background colour and image in view coordinates. */
	class Background implements BackgroundRenderer
	{
		public void paint(Graphics2D g, int x, int y, int w, int h)
		{
			g.setColor(backgroundColor);
			g.fillRect(x, y, w, h);
			if (backgroundImage == null || backgroundImage.getWidth(null) <= 0) return;
			if (!tileBackgroundImage) {
				g.drawImage(backgroundImage, 0, 0, null);
				return;
			}
			int iw = backgroundImage.getWidth(null);
			int ih = backgroundImage.getHeight(null);
			for (int ix = x - x % iw; ix < x + w; ix += iw)
				for (int iy = y - y % ih; iy < y + h; iy += ih) g.drawImage(backgroundImage, ix, iy, null);
		}
	}

	// ------------------------------------------------------------------ flags

	public boolean isEditable()
	{
		return editable;
	}

	/** With b, the user creates nodes and edges with the mouse. */
	public void setEditable(boolean b)
	{
		editable = b;
		editMode.allowNodeCreation(b);
		editMode.allowEdgeCreation(b);
	}

	public boolean isMoveable()
	{
		return moveable;
	}

	/** With b, the view has scroll bars to move the graph as a whole. */
	public void setMoveable(boolean b)
	{
		moveable = b;
		view.setScrollBarPolicy(b ? ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
			b ? ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED : ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}

	public boolean isMoveableObjects()
	{
		return moveableObjects;
	}

	/** With b, the user drags nodes, bends and labels. */
	public void setMoveableObjects(boolean b)
	{
		moveableObjects = b;
		editMode.allowMoveSelection(b);
	}

	public boolean isAutoFillWindow()
	{
		return autoFillWindow;
	}

	/** With b, the graph is fitted to the window after every layout and resize. */
	public void setAutoFillWindow(boolean b)
	{
		autoFillWindow = b;
		if (b) fillWindow();
	}

	public boolean isFreezeDrawing()
	{
		return freezeDrawing;
	}

	/** With b, the view is not repainted; setting it false repaints. */
	public void setFreezeDrawing(boolean b)
	{
		if (b == freezeDrawing) return;
		freezeDrawing = b;
		Component shown = b ? new JLabel(new ImageIcon(getGraphImage())) : view;
		removeAll();
		add(shown);
		validate();
		repaint();
	}

	/** With b, layouts are animated. */
	public void setAnimation(boolean b)
	{
		animation = b;
	}

	public void setZoomableObjects(boolean b)
	{
		zoomableObjects = b;
	}

	// ------------------------------------------------------------------ mouse callbacks

	void onMouseLeftClick(String objectType, long id, double x, double y)
	{
		for (int i = 0; i < listeners.size(); i++) ((OVGraphListener)listeners.get(i)).onMouseLeftClick(objectType, id, x, y);
	}

	void onMouseRightClick(String objectType, long id, double x, double y)
	{
		for (int i = 0; i < listeners.size(); i++) ((OVGraphListener)listeners.get(i)).onMouseRightClick(objectType, id, x, y);
	}

	void onMouseLeftDoubleClick(String objectType, long id, double x, double y)
	{
		for (int i = 0; i < listeners.size(); i++) ((OVGraphListener)listeners.get(i)).onMouseLeftDoubleClick(objectType, id, x, y);
	}

	void onMouseRightDoubleClick(String objectType, long id, double x, double y)
	{
		for (int i = 0; i < listeners.size(); i++) ((OVGraphListener)listeners.get(i)).onMouseRightDoubleClick(objectType, id, x, y);
	}

	void onMouseOver(String objectType, long id, double x, double y)
	{
		for (int i = 0; i < listeners.size(); i++) ((OVGraphListener)listeners.get(i)).onMouseOver(objectType, id, x, y);
	}
}
