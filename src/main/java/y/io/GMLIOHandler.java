/*
 * Reads and writes graphs as GML text. read pulls the whole stream into a string, preprocess puts
 * a space between adjacent quotes, and parseGML walks the tokens, handing each "node" and "edge"
 * keyword to parseNode or parseEdge, which build realizers and create elements in the graph field.
 * Parsed nodes are stored in nodeTable under their GML id so that later edges can find their
 * endpoints, so a node entry must come before any edge that refers to it. createGML writes nodes
 * and then edges through GMLStringBuffer, in the same forms the parser reads back: shape names,
 * colors, bend lists with endpoints, and relative port anchors.
 */
package y.io;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.Hashtable;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.util.D;
import y.view.Arrow;
import y.view.BendCursor;
import y.view.EdgeLabel;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.ImageNodeRealizer;
import y.view.LineType;
import y.view.NodeRealizer;
import y.view.PolyLineEdgeRealizer;
import y.view.Port;
import y.view.ShapeNodeRealizer;

/**
 * This class implements a GML reader/writer
 * 
 * Limitations:
 *  - only lines as edge-graphics
 *
 */
public class GMLIOHandler extends IOHandler {
	
	/**
	 * Set by read and write; every parse and write helper works on this graph, so those helpers
	 * only work after one of them has run.
	 */
	private Graph2D   graph;
	private static int count;
	/**
	 * While reading, maps the raw GML id token to the created Node; createGML also stores Node to
	 * position entries in the same table.
	 */
	private Hashtable nodeTable = new Hashtable();
	/**
	 * Base for resolving relative image paths in getURL, taken from the graph's URL when reading
	 * starts.
	 */
	private URL contextURL;
	
	public String getFileFormatString() {
		return "GML Format";
	}

	public String getFileNameExtension() {
		return "gml";
	}
	
	public void read( Graph2D graph, InputStream in ) throws IOException {
		
		this.contextURL = graph.getURL();
		this.graph = graph;
		graph.clear();	

		StringBuffer sbuf = new StringBuffer();
			
		try{
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			
			int a;
			// Reads one char at a time into the buffer, decoded with the platform default charset.
			while( (a = br.read()) !=-1){
				sbuf.append((char) a);
			}
			
		}
		catch( IOException ex ){
			// A failed read is passed on; the graph stays cleared rather than partly read.
			throw ex;
		}
		
		String gmlString  = sbuf.toString(); 
			
		parseGML( preprocess( gmlString ) );
	}

	/**
	 * replaces occurrences of \"\" with \" \"
	 */
	private String preprocess(String gml) {
	    // Example: label "" becomes label " ", so the quote-delimited label read in parseNode and
	    // parseEdge always finds a token, which is then trimmed back to empty.
	    StringBuffer sbuf = new StringBuffer(20000);
	    int i;
	    do{
            i = gml.indexOf("\"\"");
            if( i >= 0 ){
                // The cut keeps the first quote, and the rest starts at the second quote, so runs
                // such as """" are split on each pass.
                sbuf.append( gml.substring(0,i+1) );
                sbuf.append(" ");
                gml = gml.substring(i+1);
            }
        } while(i >= 0);
	    sbuf.append(gml);
	    return sbuf.toString();
    }

    /**
	 * parse GML String and build graph
	 * @param gml gml String
	 */
	public void parseGML( String gml )
	{
		// The counts are only used for the debug message.
		int n=0, e=0;	
		GMLTokenizer st = new GMLTokenizer(gml);
	
		while( st.hasMoreTokens()){

			// Every token other than "node" and "edge" is skipped, including the header and the
			// graph keyword.
			String token = st.nextToken();
			
			if( token.equals("node") ){
				parseNode(st);	
				n++;
			}
			else if ( token.equals("edge") ){
				parseEdge(st);	
				e++;
			}
		}
	
		D.bug(this,"#nodes: "+n+"  #edges: "+e);
	}
	

	
	/**
	 * parse one node
	 * @param st
	 */
	protected void parseNode( GMLTokenizer st )
	{
		String s = null;
		
		// precondition: Tokenizer "behind" node 
	
		// see GML specification for details
		while ( !(s=st.nextToken()).equals("id") ){};
		// The id is kept as the raw token string; edges must spell source and target the same way
		// to find this node.
		String node_id = st.nextToken();
		while ( !(s=st.nextToken()).equals("label") ){};	
		
		// Switching the delimiters to the quote alone returns the text before the opening quote;
		// the next nextToken() then returns the label up to the closing quote, since
		// StringTokenizer keeps the new delimiters.
		st.nextToken("\"");
		String label_str = st.nextToken().trim();
		
		// Defaults for a node without graphics: center (100,100), rectangle, red fill; null w and
		// h keep the realizer's own size.
		String x     = "100";
		String y     = "100";
		String w     = null;
		String h	 = null;
		String type  = "rectangle";
		String color = "#FF0000";
		String image = null;
		
		// Restores whitespace delimiters; the token left over is either a lone closing quote,
		// which is skipped, or a quote glued to the node's closing bracket.
		s = st.nextToken(" \t\n\r\f");
		if( s.equals("\"")){
			s = st.nextToken();
		}
		
		boolean okay = true;
		// A "]" or "\"]" here means the node block ended without a graphics block.
		okay &=!(s.equals("]"));
		okay &=!(s.equals("\"]"));
				
		if( okay ){
			
			if( !s.equals("graphics") ){
				while ( !(s=st.nextToken()).equals("graphics") ){}
			}
				
			// Consumes the graphics "[", so depth is taken inside the block; the loop below stops
			// once the closing "]" drops the depth below it.
			s = st.nextToken();
			int depth = st.getDepth();
			
			while( st.getDepth() >= depth )
			{
				s = st.nextToken();
			
				// Each recognized key takes the next token as its value; other tokens are read and
				// dropped.
				if( s.equals("x") )	x = st.nextToken();
				else if(s.equals("y") ) y = st.nextToken();
				else if( s.equals("w") ) w = st.nextToken();
				else if( s.equals("h") ) h = st.nextToken();
				else if( s.equals("type") ) type = st.nextToken();
				else if( s.equals("fill") ) color = st.nextToken();
				else if( s.equals("image") ) image = st.nextToken();
			}	
			
		}
		
		D.bug(7,node_id+" "+label_str+" "+x+" "+y+" "+w+" "+h+" "+type+" "+color);
	
		// shape type codes of ShapeNodeRealizer
		int t = 2;
		// Values may arrive quoted, e.g. "\"ellipse\"" becomes ellipse.
		type = removeQuotes(type);
		
		if( type.equals("ellipse") || type.equals("oval") || type.equals("circle") )
		{
			t = 2;
		}
		else if( type.equals("rectangle") )
		{
			t = 0;
		}
		else if( type.equals("triangle") )
		{
			t = 5;
		}
		else if( type.equals("parallelogram") )
		{
			t = 3;
		}
		else if( type.equals("hexagon") )
		{
			t = 4;
		}
		else if( type.equals("diamond") )
		{
			t = 8;
		}
		else if( type.equals("octagon") )
		{
			t = 7;
		}
		else if( type.equals("roundrectangle") )
		{
			t = 1;
		}
		else if( type.equals("rectangle3d") )
		{
			t = 6;
		}
		else{	
			    // An unknown name keeps t at its start value of 2.
			    D.bug(2,"gml: unknown node type: "+type+". Selecting ellipse.");
		}
		
		Color c = Color.red;
		try{
			// Invalid color text leaves red.
			c = Color.decode(removeQuotes(color)); 
		}
		catch(NumberFormatException ex){}
		
		NodeRealizer nr = null;
		
		if ( image != null ){
		    try{
			    ImageNodeRealizer inr = new ImageNodeRealizer();
			    image = removeQuotes(image);
			    // The image name may be absolute or relative to contextURL; any failure here
			    // leaves nr null, so the shape realizer below is used.
			    inr.setImageURL(getURL(image));
			    inr.setToImageSize();
			    nr = inr;
		    }
		    catch(Exception ex){		  
			    D.bug("error reading node image " + image);
		    }
		}
		
		if( nr == null ){
		    ShapeNodeRealizer snr = new ShapeNodeRealizer();
		    snr.setShapeType((byte)t);
		    nr = snr;		    
		}
		
		// Non-numeric coordinates throw NumberFormatException out of the parse.
		nr.setCenter(Double.parseDouble(x),Double.parseDouble(y));
		// Turns &quot; back into quotes, undoing writeNode.
		nr.setLabelText(removeQuotes(label_str).replace("&quot;","\""));
		nr.setFillColor(c);
		
		if( w != null && h != null ){
			nr.setSize(Double.parseDouble(w),Double.parseDouble(h));
		}
		
		// creating the node
		Node node = graph.createNode(nr);
		
		if( node != null )
			nodeTable.put(node_id,node);
		else
			System.err.println("node is null!");
	}
	

	
	/**
	 * parse one edge
	 * @param st
	 */
	protected void parseEdge( GMLTokenizer st )
	{
		String s = null;
		
		// precondition: Tokenizer behind edge
		
		 // data to retrieve
		String source_id = null;
		String target_id = null;
		YList  bends     = null;
		String label_str = null;
	
		// read source and target id
		while ( !(s=st.nextToken()).equals("source") ){};
		// Ids are raw tokens looked up in nodeTable; an id not yet read gives null.
		source_id = st.nextToken();
		
		while ( !(s=st.nextToken()).equals("target") ){};
		target_id = st.nextToken();
												
		// retrieve source and target node
		Node source = (Node)nodeTable.get(source_id);
		Node target = (Node)nodeTable.get(target_id);
		
		// The realizer is attached before the remaining attributes are read; arrows start as none
		// and only arrow keys below turn them on.
		EdgeRealizer er = new PolyLineEdgeRealizer(); 	
		Edge edge = graph.createEdge(source,target,er);
		er.setArrow(Arrow.NONE);
		er.setSourceArrow(Arrow.NONE);
		
		// Reads attribute keys until the edge's own closing "]" token.
		while( !(s=st.nextToken(" \t\n\r\f")).equals("]") ){
			
			if( s.equals("label") ){
			
				st.nextToken("\"");
				label_str = st.nextToken().trim();
				
				
				boolean okay = true;
				// Empty labels, such as the trimmed " " that preprocess leaves for "", are not
				// added.
				okay &=!(label_str.equals(" "));
				okay &=!(label_str.equals(""));
				
				if(okay)	
					er.addLabel( new EdgeLabel(label_str.replace("&quot;","\"")));	
			}
			
			else if( s.equals("graphics") ){
				
				// retrieve graphics of the edge
				s = st.nextToken();
				
				String color = "#000000";
				String width = "1.0";
				
				while( !(s=st.nextToken(" \t\n\r\f")).equals("]") ){
				
					// what kind of graphics information do we have ?
					if( s.equals("Line") ){
						// parseBends consumes the whole Line block up to its "]", so this loop
						// next sees the key after it.
						bends = parseBends(st);
					}
					else if( s.equals("fill") ){
						color = st.nextToken();
					}
					else if( s.equals("width") ){
						width = st.nextToken();
					}
					else if( s.equals("arrow") ){
						String str = removeQuotes(st.nextToken());
						if( str.equals("last") )
							er.setArrow(Arrow.STANDARD);
						if( str.equals("first") )
							er.setSourceArrow(Arrow.STANDARD);						
					}
					else{
					    // Unknown keys are assumed to have one value token, which is skipped.
					    st.nextToken();
					}
						
				}
				
				try{ 
				    er.setLineColor(Color.decode(removeQuotes(color))); 
				}
				catch(NumberFormatException ex){}
				
				// Width is truncated: "2.5" gives a line width of 2.
				er.setLineType(LineType.getLineType((int)Float.parseFloat(width),LineType.LINE_STYLE));
			}	
			
			else if( s.equals("LabelGraphics") ){
			    
			    String str;
			    while( !(str = st.nextToken()).equals("]") ){};
			}			
			else if( s.equals("edgeAnchor") ){
				// retrieve port positions for this edge
				double xTarget,yTarget,xSource,ySource;
				
				xTarget = 0;
				yTarget = 0;
				xSource = 0;
				ySource = 0;
				
				s = st.nextToken();
				// The first call consumes "[" and the second reads the first key; the keys are
				// only recognized in the order xSource, ySource, xTarget, yTarget, and each
				// missing one stays 0.
				s = st.nextToken();
				
				if( s.equals("xSource") ){
					xSource = Double.parseDouble(st.nextToken());
					s = st.nextToken();
				}
				
				if( s.equals("ySource") ){
					ySource = Double.parseDouble(st.nextToken());
					s = st.nextToken();
				}
				
				if( s.equals("xTarget") ){
					xTarget = Double.parseDouble(st.nextToken());
					s = st.nextToken();
				}
				
				if( s.equals("yTarget") ){
					yTarget = Double.parseDouble(st.nextToken());
					s = st.nextToken();
				}
				
				
				// anchors are relative to the node size; retrieve the
				// sizes of source & target node to get absolute port offsets
				NodeRealizer source_nr = graph.getRealizer(edge.source());
				// Anchors are relative to node size, so the endpoint realizers supply width and
				// height.
				NodeRealizer target_nr = graph.getRealizer(edge.target());
				
				// add ports
				if( xSource != 0 || ySource != 0 )
				    er.setSourcePort(new Port(source_nr.getWidth()*xSource/2.0d,-source_nr.getHeight()*ySource/2.0d));
				if( xTarget != 0 || yTarget != 0 )
				    er.setTargetPort(new Port(target_nr.getWidth()*xTarget/2.0d,-target_nr.getHeight()*yTarget/2.0d));
				
			}
		}
		
		// writeEdge puts the source and target centers around the bends, so only points between
		// the first and last become bends: 4 points give 2 bends, and 2 or fewer give none.
		if( bends != null && bends.size() != 0 )
		{
			if( bends.size() > 2 ){
				// the 0-th and the last element in the YList "bends" are
				// the start- and endpoint of the edge respectively
				bends.pop();
				bends.removeCell(bends.lastCell());
			}else{
				return;
			}
				
			// generate bendcoordinates
			
			YCursor lc = bends.cursor();
			while( lc.ok()){
				Point2D p = (Point2D)lc.current();
				
				er.appendBend(p.getX(),p.getY());
				
				lc.next();
			}		
		}	  
	}
	

	/**
	 * parse the points of a Line entry
	 */
	protected YList parseBends( GMLTokenizer st )
	{
		String s;
		YList ret = new YList();
		
		double x = 0, y = 0;
		
		// Consumes the Line block's "[".
		s = st.nextToken();
		
		while( !(s=st.nextToken()).equals("]") ){
			// Each point must be exactly "point [ x X y Y ]" in that order: the calls read "[",
			// "x", the x value, "y", the y value and "]".
			if( s.equals("point") ){
				s = st.nextToken(); 
				s = st.nextToken(); 
				s = st.nextToken(); 
				x = new Double(s).doubleValue();
				s = st.nextToken();
				s = st.nextToken();
				y = new Double(s).doubleValue();
				s = st.nextToken();
				ret.add(new Point2D.Double(x,y));
			}
		}
		
		return ret;
	}
	
	/*
	 * removes quotation marks from a string and returns it if the
	 * parameter s does not have this structure, s is returned as is
	 */
	public static String removeQuotes( String s ){
		
		// null is passed through.
		if( s == null ) return null;
		
		// Drops two closing brackets glued to a value, e.g. "\"oval\"]]" becomes "\"oval\"",
		// before quotes are checked.
		if( s.endsWith("]]") ){
			s = s.substring(0,s.length()-2);
		}
		
		// Quotes are stripped only when both ends have one and the length is above 1, so a lone
		// quote stays as it is.
		return ( ( s.length() > 1 ) &
		 (s.startsWith("\"")) & (s.endsWith("\"")) ) 
		 	? s.substring(1,s.length()-1) : s;
	}
	
	
	
	/**
	 * writes gml information to stream	
	 */
	public void write( Graph2D graph, OutputStream out ) throws IOException
	{
		// Sets the graph that createGML, writeNode and writeEdge read from.
		this.graph = graph;
		D.bug(this,"saving in gml format....");
		
		String gmlString = createGML();
				
		try{
			// getBytes and the reader's InputStreamReader both use the platform default charset.
			// The stream is not closed here, and a failed write is passed on to the caller.
			byte[] bytes = gmlString.getBytes();
			out.write(bytes,0,bytes.length);
			D.bug(this,"done.");
		}
		catch(IOException ex){
			D.bug("ERROR while writing gml format to stream");
			throw ex;
		}
	}
	

	/**
	 * creates gml of graph
	 */
	public String createGML()
	{
		GMLStringBuffer sbuffer = new GMLStringBuffer(); 
		
		// Writes the header lines, then opens the graph block that the last decreaseDepth closes.
		sbuffer
	 	.appendLine("Creator \"Y\"")
	 	.appendLine("Version 1.0")
		.increaseDepth("graph");
		sbuffer
		.appendLine("label\t\"\"")
		.appendLine("directed\t1");
		
		// Counts from 1 per call; the ids actually written come from n.index() in writeNode.
		count = 0;
		
		NodeCursor nc = graph.nodes();
		
		while( nc.ok() )
		{
			count++;
			
			Node n = nc.node();
			nodeTable.put(n,new Integer(count));
			sbuffer.increaseDepth("node");
			writeNode(n,sbuffer);
			sbuffer.decreaseDepth();
			nc.next();
		}
		
		
		// All nodes are written before any edge, as parseEdge needs.
		EdgeCursor ec = graph.edges();
		
		while( ec.ok() )
		{
			Edge e = ec.edge();
			sbuffer.increaseDepth("edge");
			writeEdge(e,sbuffer);
			sbuffer.decreaseDepth();
			ec.next();
		}
		
		sbuffer.decreaseDepth();		
		return sbuffer.toString();
	}

	/**
	 * writes the id, label and graphics of a node
	 */
	public void writeNode( Node n, GMLStringBuffer sbuffer )
	{	
		NodeRealizer nr = graph.getRealizer(n);
		
		// The node index is the id; writeEdge writes source and target with the same index.
		sbuffer.appendLine("id\t"+n.index());
		
		String s = nr.getLabelText();
		// An empty label is written as " " so the reader's quote-delimited read finds a token; it
		// is trimmed back to empty. Quotes are written as &quot;, which the reader turns back.
		if( s.equals("") )
		    s = " ";
		// Label quotes become &quot; so the quote-delimited read in parseNode does not stop early.
		sbuffer.appendLine("label\t\""+s.replace("\"","&quot;")+"\"");
		
		sbuffer.increaseDepth("graphics");
		
		// Values are cast to float before printing, giving shorter numbers.
		sbuffer.appendLine("x\t"+ (float)nr.getCenterX());
		sbuffer.appendLine("y\t"+ (float)nr.getCenterY());
		sbuffer.appendLine("w\t"+ (float)nr.getWidth());
		sbuffer.appendLine("h\t"+ (float)nr.getHeight());
		
		String type = "oval";
		if (nr instanceof ShapeNodeRealizer){
			int t = ((ShapeNodeRealizer)nr).getShapeType();
			// The reverse of the name-to-code mapping in parseNode, so a shape round-trips; e.g.
			// code 8 is written as diamond.
			switch( t ){
				
				case 0:
					type = "rectangle";
					break;
					
				case 1:
					type = "roundrectangle";
					break;
					
				case 6:
					type = "rectangle3d";
					break;
	
				case 8:
					type = "diamond";
					break;
					
				case 7:
					type = "octagon";
					break;
						
				case 4:
					type = "hexagon";
					break;
				
				case 3:
					type = "parallelogram";
					break;
					
				case 5:
					type = "triangle";
					break;
				
				case 2:
					type = "ellipse";
					break;
				
				// Any other code is written as rectangle.
				default:
					System.err.println("gml: shape node type unknown. selecting rectangle..");
					type = "rectangle";
					break;
			}
			sbuffer.appendLine("type\t\""+type+"\"");
		}
		else if ( nr instanceof ImageNodeRealizer ){
		    ImageNodeRealizer inr = (ImageNodeRealizer) nr;
		    // An image realizer without a URL writes no type or image line, so parseNode reads it
		    // back as a rectangle.
		    if( inr.getImageURL() != null )
		        sbuffer.appendLine("image\t\"" + inr.getImageURL().toString() + "\"");
		}
		
		// Fixed values; parseNode reads neither width nor outline.
		sbuffer.appendLine("width\t1.00000");
		sbuffer.appendLine("fill\t\""+ convertColor(nr.getFillColor())+"\"");
		sbuffer.appendLine("outline\t\"#000000\"");
		sbuffer.decreaseDepth();
	}
	
	/**
	 * writes source, target, label, graphics and port anchors of an edge
	 */
	public void writeEdge( Edge e, GMLStringBuffer sbuffer )
	{		
		EdgeRealizer er = graph.getRealizer(e);
		NodeRealizer source_nr = graph.getRealizer(e.source());
		NodeRealizer target_nr = graph.getRealizer(e.target());
		
		// Endpoint ids use the node index, as written by writeNode.
		sbuffer.appendLine("source\t"+e.source().index());
		sbuffer.appendLine("target\t"+e.target().index());
		
		// Only the first label is written.
		if ( er.labelCount() > 0 ){
		    sbuffer.appendLine("label\t\""+ er.getLabel(0).getText().replace("\"","&quot;")+"\"");
		}
		
		sbuffer.increaseDepth("graphics");
		
		// The line width is truncated to an int, matching how parseEdge reads it.
		sbuffer.appendLine("width\t"+ (int)er.getLineType().getLineWidth());
		sbuffer.appendLine("type\t\"line\"");
		sbuffer.appendLine("fill\t\""+ convertColor(er.getLineColor())+"\"");
		
		// A target arrow is written as "last" and a source arrow as "first"; any kind other than
		// none is read back as the standard arrow.
		if( er.getArrow() != Arrow.NONE )
			sbuffer.appendLine("arrow\t\"last\"");
		if( er.getSourceArrow() != Arrow.NONE )
			sbuffer.appendLine("arrow\t\"first\"");
		
		int bcount = er.bendCount();
		if( bcount > 0 )
		{
			// The point list starts with the source center and ends with the target center;
			// parseEdge drops those two, so only real bends come back.
			sbuffer.increaseDepth("Line");
			sbuffer.increaseDepth("point");
			sbuffer.appendLine("x\t" + (float)source_nr.getCenterX());
			sbuffer.appendLine("y\t" + (float)source_nr.getCenterY());
			sbuffer.decreaseDepth();
		
			BendCursor bc = er.bends();
			while( bc.ok() )
			{
				sbuffer.increaseDepth("point");
				sbuffer.appendLine("x\t" + (float)bc.bend().getX());
				sbuffer.appendLine("y\t" + (float)bc.bend().getY());
				sbuffer.decreaseDepth();
				bc.next();
			}
			sbuffer.increaseDepth("point");
			sbuffer.appendLine("x\t" + (float)target_nr.getCenterX());
			sbuffer.appendLine("y\t" + (float)target_nr.getCenterY());
			sbuffer.decreaseDepth();
			
			sbuffer.decreaseDepth();
		}
			
		// Closes graphics; anchors follow in their own block after it.
		sbuffer.decreaseDepth();
		
		// write port informations
		Port tp = er.getTargetPort();
		boolean write_ports = (tp.getOffsetX() != 0) || (tp.getOffsetY() != 0);
		
		tp = er.getSourcePort();
		write_ports |= (tp.getOffsetX() != 0) || (tp.getOffsetY() != 0);
		
		if( write_ports ){
			sbuffer.increaseDepth("edgeAnchor");
			
			// Offsets are written as fractions of half the node size, y pointing up: offset 20 on a
			// 40-wide node gives 1.0.
			if( (tp = er.getSourcePort()).getOffsetX() != 0 )
			    sbuffer.appendLine("xSource\t"+ (float)(2*tp.getOffsetX()/source_nr.getWidth()));
			// Each component is written only when nonzero, in the key order parseEdge expects; a
			// missing component reads back as 0.
			if( (tp = er.getSourcePort()).getOffsetY() != 0 )
			    sbuffer.appendLine("ySource\t"+ (float)(-2*tp.getOffsetY()/source_nr.getHeight()));
			if( (tp = er.getTargetPort()).getOffsetX() != 0 )
			    sbuffer.appendLine("xTarget\t"+ (float)(2*tp.getOffsetX()/target_nr.getWidth()));
			if( (tp = er.getTargetPort()).getOffsetY() != 0 )
			    sbuffer.appendLine("yTarget\t"+ (float)(-2*tp.getOffsetY()/target_nr.getHeight()));
			
			sbuffer.decreaseDepth();
		}
	}

	/**
	 * converts java color to hex string
	 * necessary for GML output-function
	 */
	public static String convertColor( Color color )
	{
		// The alpha byte is dropped and a leading 1 keeps six digits after substring(1): red, with
		// any alpha, becomes #FF0000.
		String s = "#" + Integer.toHexString((color.getRGB() & 0xFFFFFF) | 0x1000000).substring(1).toUpperCase();
		return s;
	}
	
	/**
	 * Tries the name as an absolute URL first, then relative to contextURL; returns null if both
	 * fail.
	 */
	URL getURL(String file){
	    URL url = null;
	    
	    try{
	        url = new URL(file);
	    }catch(Exception e){
	        try{
	            url = new URL(contextURL,file);
	        }catch(Exception ex){}
	    }
	    return url;
	}
}
