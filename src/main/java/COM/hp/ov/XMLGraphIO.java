/*
 * Reads a graph from a loaded XML tree into an OVGraph and writes a graph back out, using the
 * OVxml object as a cursor that PushDown and PopUp move into and out of child levels. Loading runs
 * setGraphFromXML, parseGraph and parseRoot, which hands style, node and edge elements to parsers
 * that collect attributes and pass them to OVGraph. nodeDictionary ties each node's id or fallback
 * key to the Node created, so edge elements can find their ends. Each edge is resolved when its
 * element is reached, against nodes added so far or already in nodeIDs. Saving runs
 * setXMLFromGraph then createRoot, whose output is set by the two flags: a graph document, a graph
 * document with styles and positions, or a stylesheet that adds x and y to matching nodes.
 */
package COM.hp.ov;

import java.util.Enumeration;
import java.util.Hashtable;

import y.base.IntHashtable;
import y.base.Node;
import y.view.Graph2DView;

/*******************************************************************
 * 
 * XMLGraphIO loads a graph from a "directed_graph" XML document, and saves
 * a graph either as such an XML document or as an XSL stylesheet that
 * stores the node positions.
 * 
 *******************************************************************/

public class XMLGraphIO
{
	/**
	 * Output mode read by the create methods: saveXML alone writes a graph document, saveXSL alone
	 * writes a stylesheet, and both together write a graph document that also carries styles,
	 * background and node positions.
	 */
	boolean saveXML;
	boolean saveXSL;		
	
	/**
	 * Root attributes read by parseRoot; the two background values also feed createRoot when
	 * saving, and the setters below can change them.
	 */
	String graphLayout;
	String label;
	String backgroundImage;
	String backgroundColor;
	
	/**
	 * Tree cursor shared by every load and save method; the position it is left at by one call is
	 * where the next call reads or writes, which is why the order of calls matters.
	 */
	OVxml xml;
	OVGraph ovGraph;			
	Graph2DView graphView;
	
	/**
	 * Maps a Node to an ObjectRef whose id addEdge passes to OVGraph as an edge end.
	 */
	Hashtable nodeMap;
	Hashtable edgeMap;
	/**
	 * Integer id to Node table; addNode reads back the Node OVGraph created, and createNodes and
	 * createEdges enumerate the keys of these tables to write elements.
	 */
	IntHashtable nodeIDs;
	IntHashtable edgeIDs;
	/**
	 * Tables whose values createNodeStyles and createEdgeStyles cast to NodeStyle and EdgeStyle.
	 */
	Hashtable nodeStyles;
	Hashtable edgeStyles;
	
	Hashtable nodeDictionary;			// map between node ids (or their fallback keys) and the generated nodes
					

	/**
	 * Only sets the flags and a new OVxml; the graph tables are supplied later by setGraphFromXML
	 * or setXMLFromGraph.
	 */
	public XMLGraphIO (boolean saveXML, boolean saveXSL)
	{
		graphLayout = "";
		label = "";
		backgroundColor = "";
		graphView = null;
		ovGraph = null;
		edgeMap = null;
		edgeIDs = null;
		nodeStyles = null;
		edgeStyles = null;

		this.saveXML = saveXML;
		this.saveXSL = saveXSL;
		backgroundImage = "";
		xml = new OVxml ();
		nodeDictionary = null;
	}

	
	/**
	 * Must succeed before setGraphFromXML, which walks the tree this fills; returns the success
	 * flag from OVxml.
	 */
	public boolean loadXML (String file, String xsl)
	{
		return xml.LoadTree(file, xsl);
	}

	public boolean loadXMLFromString (String xmlString, String urlString)
	{
		return xml.LoadTreeFromString(xmlString, urlString);
	}

	/*****************************************************
	 * Builds the graph from the loaded XML document.
	 *****************************************************/	

	public void setGraphFromXML (OVGraph ovGraph, Hashtable nodeMap, IntHashtable nodeIDs)
	{
		this.ovGraph = ovGraph;
		this.nodeMap = nodeMap;
		this.nodeIDs = nodeIDs;
		// A new dictionary per load means keys from an earlier load never resolve edges of this
		// one.
		nodeDictionary = new Hashtable ();
		
		parseGraph();
	}
	
	
	void parseGraph ()
	{
		// Steps into the top level and skips element nodes until one named directed_graph in any
		// letter case; with none, nothing is added and only the cursor is restored.
		xml.PushDown();
		xml.GoToNextElementNode();
		while (!xml.EOI() && !xml.getNodeName().equalsIgnoreCase("directed_graph"))
		{
			xml.GoToNextElementNode();
		}
		
		if (!xml.EOI())
		{
			parseRoot();	
		}
		xml.PopUp();
	}
	
		
	void parseRoot()
	{
		// Layout and label are cleared per root, while the background values keep what was set
		// before when the root lacks those attributes.
		graphLayout = "";
		label = "";
			
		while (xml.getNextAttribute())
		{
			String attribute = xml.getAttributeName();
			String value = xml.getAttributeValue();
			
			if (attribute.equalsIgnoreCase("layout"))
				graphLayout = value;
			else	
			if (attribute.equalsIgnoreCase("label"))
				label = value;
			else
			if (attribute.equalsIgnoreCase("background_color"))
				backgroundColor = value;
			else	
			if (attribute.equalsIgnoreCase("background_image"))
				backgroundImage = value;
		}				
		
		// An image wins over a color: with both present only setBackgroundImage is called.
		if (backgroundImage.length() > 0)
			ovGraph.setBackgroundImage(backgroundImage);
		else
		if (backgroundColor.length() > 0)
			ovGraph.setBackgroundColor(backgroundColor);
				
		// Children are handled in document order and unknown element names are skipped, so a style
		// must precede the nodes that are built after it is registered.
		xml.PushDown();
		xml.GoToNextElementNode();
		while (!xml.EOI())
		{
		    String nodeName = xml.getNodeName();
			if (nodeName.equalsIgnoreCase("node_style"))
			{
				parseNodeStyle();
			}
			else
			if (nodeName.equalsIgnoreCase("edge_style"))
			{
				parseEdgeStyle();
			}
			else
			if (nodeName.equalsIgnoreCase("node"))
			{
				parseNode();
			}
			else
			if (nodeName.equalsIgnoreCase("edge"))
			{
				parseEdge();
			}
				
			xml.GoToNextElementNode();
		}
		xml.PopUp();		
	}
	
	
	void parseNodeStyle ()
	{
		NodeStyle ns = new NodeStyle();

	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

		// Only id and url are read from the style element itself; any other attribute is ignored.
		if (name.equalsIgnoreCase("id"))
		    ns.id = value;
		if (name.equalsIgnoreCase("url"))
		    ns.url = value;
	    }
	   
		// The image, shape and label children fill the style; other children are skipped.
		xml.PushDown();
	    xml.GoToNextElementNode();
		while (!xml.EOI())
		{
		    String nodeName = xml.getNodeName();
			if (nodeName.equalsIgnoreCase("image"))
			    parseNodeStyleImage(ns);
			else
			if (nodeName.equalsIgnoreCase("shape"))
				parseNodeStyleShape(ns);
			else
			if (nodeName.equalsIgnoreCase("label"))
				parseNodeStyleLabel(ns);
				
			xml.GoToNextElementNode();
		}
		xml.PopUp();
		
		// A style whose id is still empty after parsing gets applyDefaults before it is registered
		// with OVGraph.
		if (ns.id.length() == 0)
			ns.applyDefaults();
		ovGraph.addNodeStyle(ns);
	}
	
	
	void parseNodeStyleImage (NodeStyle ns)
	{
	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			// Only src is read; the raw attribute string is handed to the style.
			if (name.equalsIgnoreCase("src"))
			{
			    ns.setImageSrc(value);
			}
	    }
	}
	
	
	void parseNodeStyleShape (NodeStyle ns)
	{
	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			// Values are handed over as the raw attribute strings; unmatched names are ignored.
			if (name.equalsIgnoreCase("type"))
				ns.setShapeType(value);
			else
			if (name.equalsIgnoreCase("width"))
				ns.setShapeWidth(value);
			else
			if (name.equalsIgnoreCase("height"))
				ns.setShapeHeight(value);
			else
			if (name.equalsIgnoreCase("color"))
				ns.setShapeColor(value);
			else
			if (name.equalsIgnoreCase("border_width"))
				ns.setShapeBorderWidth(value);
			else
			if (name.equalsIgnoreCase("border_color"))
				ns.setShapeBorderColor(value);
	    }
	}
	
	
	void parseNodeStyleLabel (NodeStyle ns)
	{
	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			// Names here match those createNodeStyleLabel writes, so a saved label reloads through
			// the same setters.
			if (name.equalsIgnoreCase("font"))
			{
				ns.setLabelFont(value);
			}
			else
			if (name.equalsIgnoreCase("bold"))
			{
				ns.setLabelBold(value);
			}
			else
			if (name.equalsIgnoreCase("italic"))
			{
				ns.setLabelItalic(value);
			}
			else
			if (name.equalsIgnoreCase("size"))
			{
				ns.setLabelSize(value);
			}
			else
			if (name.equalsIgnoreCase("anchor"))
			{
				ns.setLabelAnchor(value);
			}
			else
			if (name.equalsIgnoreCase("color"))
			{
				ns.setLabelColor(value);
			}
	    }
	}
	
	
	void parseEdgeStyle ()
	{
		// Same pattern as parseNodeStyle: id and url from the element, then line, arrow and label
		// children.
		EdgeStyle es = new EdgeStyle();

	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			if (name.equalsIgnoreCase("id"))
			    es.id = value;
			if (name.equalsIgnoreCase("url"))
			    es.url = value;
	    }
	   
		xml.PushDown();
	   	xml.GoToNextElementNode();
		while (!xml.EOI())
		{
	        String nodeName = xml.getNodeName();
			if (nodeName.equalsIgnoreCase("line"))
			{
			    parseEdgeStyleLine(es);
			}
			else
			if (nodeName.equalsIgnoreCase("arrow"))
			{
				parseEdgeStyleArrow(es);
			}
			else
			if (nodeName.equalsIgnoreCase("label"))
			{
				parseEdgeStyleLabel(es);
			}
				
			xml.GoToNextElementNode();
		}
		xml.PopUp();
		
		// An edge style with an empty id gets applyDefaults before registration.
		if (es.id.length() == 0)
			es.applyDefaults();
		ovGraph.addEdgeStyle(es);
	}
	
	
	void parseEdgeStyleLine (EdgeStyle es)
	{
	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			if (name.equalsIgnoreCase("color"))
				es.setLineColor(value);
			else
			if (name.equalsIgnoreCase("type"))
				es.setLineType(value);
			else
			if (name.equalsIgnoreCase("width"))
				es.setLineWidth(value);
	    }
	}
	
	
	void parseEdgeStyleArrow (EdgeStyle es)
	{
	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			// An empty value counts as enabled: source="" becomes setArrowSource("true").
			value = (value.length() == 0) ? "true" : value;

			if (name.equalsIgnoreCase("source"))
				es.setArrowSource(value);
			else
			if (name.equalsIgnoreCase("target"))
				es.setArrowTarget(value);
	    }
	}
	
	
	void parseEdgeStyleLabel (EdgeStyle es)
	{
	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			// Names here match those createEdgeStyleLabel writes.
			if (name.equalsIgnoreCase("font"))
			{
				es.setLabelFont(value);
			}
			else
			if (name.equalsIgnoreCase("bold"))
			{
				es.setLabelBold(value);
			}
			else
			if (name.equalsIgnoreCase("italic"))
			{
				es.setLabelItalic(value);
			}
			else
			if (name.equalsIgnoreCase("size"))
			{
				es.setLabelSize(value);
			} 
			else
			if (name.equalsIgnoreCase("anchor"))
			{
				es.setLabelAnchor(value);
			}
			else
			if (name.equalsIgnoreCase("color"))
			{
				es.setLabelColor(value);
			}
	    }
	}
	
		
	void parseNode ()
	{
		String id = "";
		String reference = "";
		// This local label shadows the field, so a node's label never changes the root label.
		String label = "";
		String shortLabel = "";
		String baseAttribute = "";
		String modifierAttribute1 = "";
		String modifierAttribute2 = "";
		String data = "";
		// A node without x or y attributes is placed at 0 on that axis.
		double x = 0;
		double y = 0;

	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			if (name.equalsIgnoreCase("id"))
				id = value;
			else
			if (name.equalsIgnoreCase("reference"))
				reference = value;
			else
			if (name.equalsIgnoreCase("label"))
				label = value;
			else
			if (name.equalsIgnoreCase("short_label"))
				shortLabel = value;
			else
			if (name.equalsIgnoreCase("base_attribute"))
				baseAttribute = value;
			else
			if (name.equalsIgnoreCase("modifier_attribute1"))
				modifierAttribute1 = value;
			else
			if (name.equalsIgnoreCase("modifier_attribute2"))
				modifierAttribute2 = value;
			else
			if (name.equalsIgnoreCase("x"))
			{
				x = GraphObjectStyle.StringToDouble(value);
			}		
			else
			if (name.equalsIgnoreCase("y"))
			{
				y = GraphObjectStyle.StringToDouble(value);
			}	
	    }
	   
		// The node's first text node among its children becomes data; getNodeValue may yield null,
		// which the check below tolerates.
		xml.PushDown();
		xml.GoToNextTextNode();		
		if (!xml.EOI())
		    data = xml.getNodeValue();
			
		// Non-empty data is rewrapped by doTTWorkaroundForJVMbug, so the stored data can differ
		// from the document's text.
		if (data != null && data.length() > 0)
			data = doTTWorkaroundForJVMbug(data);

		xml.PopUp();
		
		addNode(id, reference, label, shortLabel, baseAttribute, modifierAttribute1, modifierAttribute2, data, x, y);
	}
	
	
	void parseEdge ()
	{
		String source = "";
		String target = "";
		String id = "";
		String reference = "";
		String label = "";
		String shortLabel = "";
		String sourceLabel = "";
		String targetLabel = "";
		String baseAttribute = "";
		String modifierAttribute1 = "";
		String modifierAttribute2 = "";
		String data = "";
		
	    while (xml.getNextAttribute())
	    {
	        String name = xml.getAttributeName();
	        String value = xml.getAttributeValue();

			// source and target are node keys, either an id or a fallback key that addNode
			// recorded.
			if (name.equalsIgnoreCase("source"))
			{
				source = value;
			}
			else
			if (name.equalsIgnoreCase("target"))
			{
				target = value;
			}
			else
			if (name.equalsIgnoreCase("id"))
			{
				id = value;
			}
			else
			if (name.equalsIgnoreCase("reference"))
			{
				reference = value;
			}
			else
			if (name.equalsIgnoreCase("label"))
			{
				label = value;
			}
			else
			if (name.equalsIgnoreCase("short_label"))
			{
				shortLabel = value;
			}
			else
			if (name.equalsIgnoreCase("source_label"))
			{
				sourceLabel = value;
			}
			else
			if (name.equalsIgnoreCase("target_label"))
			{
				targetLabel = value;
			}
			else
			if (name.equalsIgnoreCase("base_attribute"))
			{
				baseAttribute = value;
			}
			else
			if (name.equalsIgnoreCase("modifier_attribute1"))
			{
				modifierAttribute1 = value;
			}
			else
			if (name.equalsIgnoreCase("modifier_attribute2"))
			{
				modifierAttribute2 = value;
			}
	    }
	   
		xml.PushDown();
		xml.GoToNextTextNode();
		if (!xml.EOI())
		    data = xml.getNodeValue();
			
		if (data != null && data.length() > 0)
			data = doTTWorkaroundForJVMbug(data);

		xml.PopUp();

		// The end labels go in as separate arguments because addEdge stores them after the edge is
		// created.
		addEdge(source, target, id, reference, label, shortLabel, sourceLabel, targetLabel, baseAttribute, modifierAttribute1, modifierAttribute2, data);
	}


	void addNode(String id, String reference, String label, String shortLabel, String baseAttribute, String modifierAttribute1, String modifierAttribute2, String data, double x, double y)
	{
		// A node with no id, reference, label, short label or data is dropped and gets no
		// dictionary entry; base and modifier attributes alone do not keep it.
		if (id.length() == 0 && reference.length() == 0 && label.length() == 0 && shortLabel.length() == 0 && (data == null || data.length() == 0))
			return;

		// -1 is passed when the document gives no id; otherwise StringToID converts the string.
		long definedId = -1;
		if (id != null && id.length() > 0)
			definedId = GraphObjectStyle.StringToID(id);
		long nodeId = ovGraph.addNode(definedId, reference, label, shortLabel, baseAttribute, modifierAttribute1, modifierAttribute2, data, x, y);
		// The returned id is narrowed to int for the IntHashtable lookup.
		Node node = (Node)nodeIDs.get((int)nodeId);
			
		// without an id, the node is keyed by its first non-empty value
		if (id == null || id.length() == 0)
		{
			if (reference != null && reference.length() != 0)
				id = reference;
			else
			if (label != null && label.length() != 0)
				id = label;
			else
			if (shortLabel != null && shortLabel.length() != 0)
				id = shortLabel;
			else
			if (data != null && data.length() != 0)
				id = data;
		}
		
		// Example: a node with no id, reference "r1" and label "A" is stored under "r1"; a later
		// node with the same key replaces it, so edges naming "r1" then reach the later node.
		nodeDictionary.put(id, node);
	}
	
	
	void addEdge(String source, String target, String id, String reference, String label, String shortLabel, String sourceLabel, String targetLabel, String baseAttribute, String modifierAttribute1, String modifierAttribute2, String data)
	{
		Node sourceNode;
		Node targetNode;
		
		// Both ends must be dictionary keys for this path; if either one is missing, both are
		// looked up by parsed id instead, even an end that is a key.
		if (nodeDictionary.containsKey(source) && nodeDictionary.containsKey(target))		
		{
			sourceNode = (Node)nodeDictionary.get(source);
			targetNode = (Node)nodeDictionary.get(target);
		}
		else
		{
			// A key that is not an id (a label, say, of a node the document lacks) is unresolved.
			try
			{
				sourceNode = (Node)nodeIDs.get((int)GraphObjectStyle.StringToID(source));
				targetNode = (Node)nodeIDs.get((int)GraphObjectStyle.StringToID(target));
			}
			catch (RuntimeException e)
			{
				return;
			}
		}
		
		// An end not found gives null and the edge is skipped without notice.
		if (sourceNode == null || targetNode == null)
			return;
					
		
		// OVGraph takes ends as the ObjectRef ids from nodeMap, not as Node objects.
		long actualSource = ((ObjectRef)nodeMap.get(sourceNode)).id;
		long actualTarget = ((ObjectRef)nodeMap.get(targetNode)).id;
		long definedId = -1;
		if (id != null && id.length() > 0)
			definedId = GraphObjectStyle.StringToID(id);
		long edgeId = ovGraph.addEdge(actualSource, actualTarget, definedId, reference, label, shortLabel, baseAttribute, modifierAttribute1, modifierAttribute2, data);
		
		// End labels are set on the returned edge id, each only when non-empty.
		if (sourceLabel.length() > 0 || targetLabel.length() > 0)
		{
			if (sourceLabel.length() > 0)
				ovGraph.setEdgeAttribute(edgeId, "source_label", sourceLabel);
			if (targetLabel.length() > 0)
				ovGraph.setEdgeAttribute(edgeId, "target_label", targetLabel);
		}
	}
	
	
		
	public String getGraphLayout ()
	{
		return graphLayout;	
	}
		
	
	public String getBackgroundImage ()
	{
		return backgroundImage;	
	}

	
	public void setBackgroundImage (String value)
	{
		backgroundImage = value;
	}			

	
	public String getBackgroundColor ()
	{
		return backgroundColor;	
	}

	
	public void setBackgroundColor (String value)
	{
		backgroundColor = value;
	}		
	
	
	/**
	 * Writes whatever tree xml currently holds, normally the one built by setXMLFromGraph.
	 */
	void saveXML (String fileName)
	{
		xml.SaveTree(fileName);
	}		
	
	
	/**
	 * Stores the tables the create methods read, then starts a new tree before createRoot fills
	 * it.
	 */
	void setXMLFromGraph (OVGraph ovGraph, IntHashtable nodeIDs, IntHashtable edgeIDs, Hashtable nodeStyles, Hashtable edgeStyles)
	{
		this.ovGraph = ovGraph;
		this.nodeIDs = nodeIDs;
		this.edgeIDs = edgeIDs;
		this.nodeStyles = nodeStyles;
		this.edgeStyles = edgeStyles;	

		xml.MakeTree();
		createRoot();
	}

	
	void createRoot()
	{
		// Stylesheet mode writes a template for the document root that applies templates, then a
		// template for directed_graph, and leaves the cursor inside its xsl:copy so the background
		// and node output lands in the copied root.
		if (saveXML)
		{
		    xml.setNodeName("directed_graph");
		}
		else
		{
		    xml.setNodeName("xsl:stylesheet");
		    xml.setNextAttribute("xmlns:xsl", "http://www.w3.org/1999/XSL/Transform");
		    xml.setNextAttribute("version", "1.0");
		    xml.PushDown();
		    xml.setNodeName("xsl:template");
		    xml.setNextAttribute("match", "/");
		    xml.PushDown();
		    xml.setNodeName("xsl:apply-templates");
		    xml.PopUp();
		    xml.setNodeName("xsl:template");
		    xml.setNextAttribute("match", "directed_graph");
		    xml.PushDown();
		    xml.setNodeName("xsl:copy");
		    xml.PushDown();
		}
		
		// With both flags the background is a plain root attribute; with saveXSL alone it is an
		// xsl:attribute followed by apply-templates on @* so the root's other attributes are
		// copied; with saveXML alone no background is written.
		if (backgroundImage.length() != 0)
		{
			if (saveXML && saveXSL) 
			{
				xml.setNextAttribute("background_image", backgroundImage);
			}
			else
			if (saveXSL)
			{
				xml.setNodeName("xsl:attribute");
				xml.setNextAttribute("name", "background_image");
				xml.setNodeValue(backgroundImage);
				xml.setNodeName("xsl:apply-templates");					
				xml.setNextAttribute("select", "@*");
			}
		}
		else
		{
			// In the color branch, stylesheet-only mode writes background_color even when the
			// color is empty, while combined mode writes it only when set.
			if (saveXML && saveXSL) 
			{	
				if (backgroundColor.length() != 0)
				{
					xml.setNextAttribute("background_color", backgroundColor);
				}
			}
			else
			if (saveXSL)
			{
				xml.setNodeName("xsl:attribute");
				xml.setNextAttribute("name", "background_color");
				xml.setNodeValue(backgroundColor);
				xml.setNodeName("xsl:apply-templates");					
				xml.setNextAttribute("select", "@*");
			}		
		}
		
		if (saveXML)
		{
		    xml.setNextAttribute("creator","OVGraphCtrl");
		    xml.setNextAttribute("version","1.0");
		    xml.setNextAttribute("directed","true");
		}
		
		// Stylesheet-only mode is already inside xsl:copy from the pushes above, so only
		// graph-document output descends here; the last PopUp in this method leaves this level.
		if (saveXML || saveXSL == false)
		    xml.PushDown();
		
		// Styles come before nodes, so reloading a document saved with both flags registers styles
		// before any node.
		if (saveXSL)
		{
			createNodeStyles();		
			createEdgeStyles();
		}
	
		createNodes();

		// Edge elements are written only in graph-document modes; stylesheet-only output leaves
		// edges to a copying template.
		if (saveXML)
		{
			createEdges();
		}
		else
		if (saveXSL)
		{		
			// edges, other attributes and text are copied unchanged
			
		    xml.setNodeName("xsl:template");
		    xml.setNextAttribute("match", "edge");
		    xml.PushDown();
		    xml.setNodeName("xsl:copy");
		    xml.PushDown();
		    xml.setNodeName("xsl:apply-templates");
		    xml.setNextAttribute("select", "@*");
		    xml.setNodeName("xsl:apply-templates");
		    xml.PopUp();
		    xml.PopUp();
		
		    xml.setNodeName("xsl:template");
		    xml.setNextAttribute("match", "@* | text()");
		    xml.PushDown();
		    xml.setNodeName("xsl:copy");
		    xml.PushDown();
		    xml.setNodeName("xsl:apply-templates");
		    xml.PopUp();
		    xml.PopUp();
		}
		
		xml.PopUp();	// exit from last PushDown
	}
	
	
	/********************************************************
	 * creates a node style definition for hp.ov.NodeStyle objects 
	 * 
	 */
	
	void createNodeStyles()
	{
		// Each style becomes one node_style element, with id written only when non-empty and its
		// children written between PushDown and PopUp; order follows the Hashtable enumeration.
		Enumeration e = nodeStyles.elements();
		while (e.hasMoreElements())
		{
			xml.setNodeName("node_style");
		
			NodeStyle ns = (NodeStyle)e.nextElement();
			
			if (ns.id.length() != 0)
				xml.setNextAttribute("id", ns.id);
	
			xml.PushDown();
		
			createNodeStyleImage(ns);
			createNodeStyleShape(ns);
			createNodeStyleLabel(ns);
				
			xml.PopUp();
		}
	}
	
	
	void createNodeStyleImage (NodeStyle ns)
	{
		// hasImage decides whether the element is written; src is read straight from the image_src
		// field.
		if (ns.hasImage())
		{
			xml.setNodeName("image");
			xml.setNextAttribute("src", ns.image_src);
		}
	}
	
	
	void createNodeStyleShape (NodeStyle ns)
	{
		// Only attributes the style has are written, under the names parseNodeStyleShape reads.
		if (ns.hasShape())
		{
			xml.setNodeName("shape");
			
			if (ns.hasShapeType())
				xml.setNextAttribute("type", ns.getShapeType());
			if (ns.hasShapeWidth())
				xml.setNextAttribute("width", ns.getShapeWidth());
			if (ns.hasShapeHeight())
				xml.setNextAttribute("height", ns.getShapeHeight());	
			if (ns.hasShapeColor())
				xml.setNextAttribute("color", ns.getShapeColor());
			if (ns.hasShapeBorderWidth())
				xml.setNextAttribute("border_width", ns.getShapeBorderWidth());
			if (ns.hasShapeBorderColor())
				xml.setNextAttribute("border_color", ns.getShapeBorderColor());
		}
	}
	
	
	void createNodeStyleLabel (NodeStyle ns)
	{
		// Each label attribute is written only when the style has it.
		if (ns.hasLabel())
		{
			xml.setNodeName("label");
			
			if (ns.hasLabelFontName())
				xml.setNextAttribute("font", ns.getLabelFont());
			if (ns.hasLabelBold())
				xml.setNextAttribute("bold", ns.getLabelBold());
			if (ns.hasLabelItalic())
				xml.setNextAttribute("italic", ns.getLabelItalic());
			if (ns.hasLabelSize())
				xml.setNextAttribute("size", ns.getLabelSize());
			if (ns.hasLabelAnchor())
				xml.setNextAttribute("anchor", ns.getLabelAnchor());
			if (ns.hasLabelColor())
				xml.setNextAttribute("color", ns.getLabelColor());
		}
	}
		
		
	void createEdgeStyles()
	{
		// Mirrors createNodeStyles with line, arrow and label children inside each edge_style.
		Enumeration e = edgeStyles.elements();
		while (e.hasMoreElements())
		{
			xml.setNodeName("edge_style");
		
			EdgeStyle es = (EdgeStyle)e.nextElement();
			
			if (es.id.length() != 0)
				xml.setNextAttribute("id", es.id);
				
			xml.PushDown();
			
			createEdgeStyleLine(es);
			createEdgeStyleArrow(es);
			createEdgeStyleLabel(es);
		
			xml.PopUp();
		}
	}
	
	
	void createEdgeStyleLine (EdgeStyle es)
	{
		if (es.hasLine())
		{
			xml.setNodeName("line");
			
			if (es.hasLineColor())
				xml.setNextAttribute("color", es.getLineColor());
			if (es.hasLineType())
				xml.setNextAttribute("type", es.getLineType());
			if (es.hasLineWidth())
				xml.setNextAttribute("width", es.getLineWidth());
		}
	}
	
	
	void createEdgeStyleArrow (EdgeStyle es)
	{
		// The arrow element is written if either end is set, with only the ends that are set.
		if (es.hasArrowSource() || es.hasArrowTarget())
		{
			xml.setNodeName("arrow");
			
			if (es.hasArrowSource())
				xml.setNextAttribute("source", es.getArrowSource());
			if (es.hasArrowTarget())
				xml.setNextAttribute("target", es.getArrowTarget());
		}
	}
	
	
	void createEdgeStyleLabel (EdgeStyle es)
	{
		if (es.hasLabel())
		{
			xml.setNodeName("label");
			
			if (es.hasLabelFontName())
				xml.setNextAttribute("font", es.getLabelFont());
			if (es.hasLabelBold())
				xml.setNextAttribute("bold", es.getLabelBold());
			if (es.hasLabelItalic())
				xml.setNextAttribute("italic", es.getLabelItalic());
			if (es.hasLabelSize())
				xml.setNextAttribute("size", es.getLabelSize());
			if (es.hasLabelAnchor())
				xml.setNextAttribute("anchor", es.getLabelAnchor());
			if (es.hasLabelColor())
				xml.setNextAttribute("color", es.getLabelColor());
		}
	}
		
		
	void createNodes()
	{
		String xsl = "";
		
		// Stylesheet-only mode closes the directed_graph copy with apply-templates, climbs two
		// levels to the stylesheet, and opens a template matching node elements; the xsl:if
		// elements below go into its xsl:copy.
		if (saveXSL && saveXML == false)
		{
			xml.setNodeName("xsl:apply-templates");
			xml.PopUp();
			xml.PopUp();
			xml.setNodeName("xsl:template");
			xml.setNextAttribute("match", "node");
			xml.PushDown();
			xml.setNodeName("xsl:copy");
			xml.PushDown();
		}
							
		// Keys come out in the table's enumeration order and are widened to long for the OVGraph
		// lookups.
		IntHashtable.IntEnumeration e = nodeIDs.intKeys();
		while (e.hasMoreElements())
		{
			int index = e.nextInt();
			long id = index;
		
			if (saveXML)
			{
				xml.setNodeName("node");
				xml.setNextAttribute("id", GraphObjectStyle.IdToString(id));
			}
			
			if (saveXML && saveXSL)
			{
				// With both flags, positions are stored directly on each node element.
				xml.setNextAttribute("x", ovGraph.getNodeAttribute(id, "x"));
				xml.setNextAttribute("y", ovGraph.getNodeAttribute(id, "y"));
			}
			
			if (saveXML)
			{
				String reference = ovGraph.getNodeAttribute(id, "reference");
				if (reference.length() != 0)
					xml.setNextAttribute("reference", reference);
				String label = ovGraph.getNodeAttribute(id, "label");
				if (label.length() != 0)
					xml.setNextAttribute("label", label);
				String shortLabel = ovGraph.getNodeAttribute(id, "short_label");
				if (shortLabel.length() != 0)
					xml.setNextAttribute("short_label", shortLabel);
				String base_attribute = ovGraph.getNodeAttribute(id, "base_attribute");
				if (base_attribute.length() != 0)
					xml.setNextAttribute("base_attribute", base_attribute);
				String modifierAttribute1 = ovGraph.getNodeAttribute(id, "modifier_attribute1");
				if (modifierAttribute1.length() != 0)
					xml.setNextAttribute("modifier_attribute1", modifierAttribute1);
				String modifierAttribute2 = ovGraph.getNodeAttribute(id, "modifier_attribute2");
				if (modifierAttribute2.length() != 0)
					xml.setNextAttribute("modifier_attribute2", modifierAttribute2);
				String data = ovGraph.getNodeAttribute(id, "data");
				if (data.length() != 0)
					xml.setNodeValue(data);
				// Graph-document modes stop here; the xsl:if below is written only in
				// stylesheet-only mode.
				continue;
			}
			
			xml.setNodeName("xsl:if");	
			// Example: if IdToString gives 7, the test is @id[.='7'], so x and y are added only to
			// the node element whose id attribute is 7.
			xsl = "@id[.='" + GraphObjectStyle.IdToString(id);
			xsl += ("']");
			xml.setNextAttribute("test", xsl);
			
			xml.PushDown();
		    xml.setNodeName("xsl:attribute");
		    xml.setNextAttribute("name", "x");
			xml.setNodeValue(ovGraph.getNodeAttribute(id, "x"));
		    xml.setNodeName("xsl:attribute");
		    xml.setNextAttribute("name", "y");
			xml.setNodeValue(ovGraph.getNodeAttribute(id, "y"));
			xml.PopUp();
		}
		
		// Copies each node's remaining attributes and children after the position, then climbs
		// back to stylesheet level so createRoot can add the edge and text templates.
		if (saveXSL && saveXML == false)
		{
			xml.setNodeName("xsl:apply-templates");
			xml.setNextAttribute("select", "@*");
			xml.setNodeName("xsl:apply-templates");			
			xml.PopUp();
			xml.PopUp();
		}
	}
	
	
	void createEdges() 
	{
		IntHashtable.IntEnumeration e = edgeIDs.intKeys();
		while (e.hasMoreElements())
		{
			int index = e.nextInt();
			long id = index;
				
			xml.setNodeName("edge");

			// Source and target are written even when empty, unlike the optional attributes below.
			String source = ovGraph.getEdgeAttribute(id, "source");
			xml.setNextAttribute("source", source);
			String target = ovGraph.getEdgeAttribute(id, "target");
			xml.setNextAttribute("target", target);
			String reference = ovGraph.getEdgeAttribute(id, "reference");
			if (reference.length() != 0)
				xml.setNextAttribute("reference", reference);
			String label = ovGraph.getEdgeAttribute(id, "label");
			if (label.length() != 0)
				xml.setNextAttribute("label", label);
			String shortLabel = ovGraph.getEdgeAttribute(id, "short_label");
			if (shortLabel.length() != 0)
				xml.setNextAttribute("short_label", shortLabel);
			String sourceLabel = ovGraph.getEdgeAttribute(id, "source_label");
			if (sourceLabel.length() != 0)
				xml.setNextAttribute("source_label", sourceLabel);
			String targetLabel = ovGraph.getEdgeAttribute(id, "target_label");
			if (targetLabel.length() != 0)
				xml.setNextAttribute("target_label", targetLabel);
			String base_attribute = ovGraph.getEdgeAttribute(id, "base_attribute");
			if (base_attribute.length() != 0)
				xml.setNextAttribute("base_attribute", base_attribute);
			String modifierAttribute1 = ovGraph.getEdgeAttribute(id, "modifier_attribute1");
			if (modifierAttribute1.length() != 0)
				xml.setNextAttribute("modifier_attribute1", modifierAttribute1);
			String modifierAttribute2 = ovGraph.getEdgeAttribute(id, "modifier_attribute2");
			if (modifierAttribute2.length() != 0)
				xml.setNextAttribute("modifier_attribute2", modifierAttribute2);
			// Non-empty data becomes the element's text, matching what parseEdge reads back.
			String data = ovGraph.getEdgeAttribute(id, "data");
			if (data.length() != 0)
				xml.setNodeValue(data);
		}
	}
	
	
	// Inserts a "<p>" break in place of the first space after more than 20
	// characters of text, ignoring characters inside HTML tags.
	
	String doTTWorkaroundForJVMbug (String data)
	{
		// count holds characters of text since the last tag or wrap; hit marks that a wrap is due
		// at the next space; nextWrap is where the next unwritten piece starts.
		int i;
		boolean hit = false;
		int state = 0;
		int count = 0;
		int nextWrap = 0;
		String newString = "";
		
		for (i=0; i<data.length(); i++)
		{
			// simple state machine for ignoring HTML tags
			
			if (state == 0)
			{
				// A '<' enters tag state and cancels a pending wrap, so the count starts over
				// after a tag; characters inside a tag are never counted.
				if (data.charAt(i) == '<')
				{
					count = 0;
					state = 1;
					hit = false;
				}
				else
					++count;
			}
			else
			{
				if (data.charAt(i) == '>')
				{
					count = 0;
					state = 0;
				}
			}
		
			// once past 20 characters, wrap at the next space
			if (count > 20)
				hit = true;
				
			// Example: 25 letters, a space, then "end": hit is set at the 21st letter and the
			// space at index 25 gives the 25 letters, "<p>", then "end"; the space itself is
			// dropped and count restarts.
			if (hit && data.charAt(i) == ' ')
			{
				hit = false;
				newString += data.substring(nextWrap, i) + "<p>";
				nextWrap = i + 1;
				count = 0;
			}
		}
		
		// The tail after the last wrap is appended; text with no qualifying space comes back
		// unchanged.
		newString += data.substring(nextWrap, data.length());
		return newString;
	}
}
