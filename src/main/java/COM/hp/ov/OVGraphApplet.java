package COM.hp.ov;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.JApplet;
import javax.swing.JCheckBox;
import javax.swing.JLayeredPane;
import javax.swing.ToolTipManager;

/* Applet interface to the OVGraph drawing object. Exposes various methods available
   as parameters to applet. */

public class OVGraphApplet extends JApplet implements OVGraphListener,ActionListener {

  /**
   * iZoom counts the zoom-in steps taken since the graph last filled the window.
   */
  int iZoom = 0;
  String xmlParam = null;

  /** Object that displays graphs. */
  OVGraph OVGraph1 = new OVGraph();

  JLayeredPane layeredPane = null;
  JCheckBox labels = null;

  boolean firstLabelChange = true;

  /** Method called on applet initialization. */
  public void init() {

    // Set before loading, so relative paths resolve against the page.
    OVFilePath.setHome(getDocumentBase());

    // this lets you muck around with one property, minimized label overlap.

    String lblCBlabel = getParameter("LabelsCheckboxLabel");

    // With a checkbox label, a layered pane puts the checkbox on layer 1 above the graph on layer
    // 0. The graph needs explicit bounds because it is placed in the layered pane by position.
    if (lblCBlabel != null && lblCBlabel.length() != 0) {

     OVGraph1.setGraphSize(getSize());
     OVGraph1.setBounds(0,0,getSize().width, getSize().height);
     loadNNM();
     layeredPane = new JLayeredPane();
     layeredPane.setPreferredSize(getSize());
     getContentPane().add(layeredPane);

     layeredPane.add(OVGraph1,new Integer(0));

     labels = new JCheckBox(lblCBlabel, false);
     // Width is estimated as 20 px plus 8 px per character, e.g. "Labels" gives 20 + 6*8 = 68.
     labels.setBounds(0, 0, 20 + lblCBlabel.length() * 8, 20); 
     labels.addActionListener(this);

     layeredPane.add(labels,new Integer(1));
    }
    else {
      getContentPane().setLayout(new BorderLayout(0, 0));
      OVGraph1.setGraphSize(getSize());
      loadNNM();
      getContentPane().add(OVGraph1);
    }

    // make the tool tips stick around a while.

    ToolTipManager.sharedInstance().setDismissDelay(60000);
  }

  /**
   * Registered only on the checkbox, so labels is never null here. Overlap minimization is
   * switched on at the first check and never switched off.
   */
  public void actionPerformed(ActionEvent e){
    if (labels.isSelected()) {
      if (firstLabelChange) {
        firstLabelChange = false;
        OVGraph1.setMinimizeLabelOverlap(true);
      }
      OVGraph1.setEdgeLabelsVisible(true);
    }
    else {
      OVGraph1.setEdgeLabelsVisible(false);
    }
  }

  public void print(Graphics g) {

    // Prints the graph's own image at the origin.
    g.drawImage(OVGraph1.getGraphImage(),0,0,this);

  }

  /** Method called when a node is added. OV is not responsible for adding nodes to the display, only
   * calling supplied callbacks. Nothing is done here. */
  public void onAddNode(long nodeID, double x, double y) {

  }

  public void onAddEdge (long sourceID, long targetID) {

  }

  public void onMouseOver(String objectType, long id, double realWorldX, double realWorldY) {
  }

  /** Method is called when user clicks on canvas. Parameters are:
   * object type - graph, node, edge
   * id - object id
   * x - real world x location
   * y - real world y location */
  public void onMouseLeftClick (String objectType, long id, double realWorldX, double realWorldY) {
	  
    // Zoom applies only when XML was loaded and the click hit the empty graph. Each click
    // multiplies by 1.5 and adds one to iZoom.
    if (xmlParam != null && xmlParam.length() > 0 &&
        objectType.equalsIgnoreCase("graph")) {

     // zoom in around the clicked point.

     iZoom++;
     OVGraph1.setCenter(realWorldX, realWorldY);
     OVGraph1.zoom(1.5);
     if (layeredPane != null) {
       layeredPane.moveToFront(labels);
     }        
    }

    // Brings the checkbox back above the graph after every click.
    if (layeredPane != null) {
      layeredPane.moveToFront(labels);
    }
	  
	  
  }

  /** Method is called when user clicks on canvas. Parameters are:
   * object type - graph, node, edge
   * id - object id
   * x - real world x location
   * y - real world y location */
  public void onMouseLeftDoubleClick (String objectType, long id, double realWorldX, double realWorldY) {
    // the attribute passed as base_attribute is the key used when looking up the
    // url in the style. For nodes the precedence is: the full key, the part before
    // the first ':' followed by ":Generic", then the default style.
	  
    if (xmlParam != null && xmlParam.length() > 0) {
      String urlString = null;
      // Node key precedence: the full key, then the part before the first ':' plus ":Generic",
      // then the "" style. Example: "A:B" becomes "A:Generic"; a key without ':' has ":Generic"
      // appended to the whole key.
      if (objectType.equalsIgnoreCase("node")) {
        // find a URL at the node style level. try generic if not found.
        String partialKey = OVGraph1.getNodeAttribute(id, OVGStrings.BASE_ATTRIBUTE);
        if (partialKey != null) {
          urlString = OVGraph1.getNodeStyleAttribute(partialKey, "url");
          if (urlString == null || urlString.length() == 0) {
            int idx = partialKey.indexOf(":");
            if (idx >= 0) {
              partialKey = partialKey.substring(0,idx);
            }
            partialKey += ":Generic";
            urlString = OVGraph1.getNodeStyleAttribute(partialKey, "url");
          }
        }
        if (urlString == null || urlString.length() == 0) {
          // just try the generic style
          urlString = OVGraph1.getNodeStyleAttribute("", "url");          
        }
        if (urlString != null && urlString.length() != 0) {
          urlString += OVGraph1.getNodeAttribute(id, "reference");
        }
      }
      else if (objectType.equalsIgnoreCase("edge")) {
        // find a URL at the edge style level. try generic if not found.
        String partialKey = OVGraph1.getEdgeAttribute(id, OVGStrings.BASE_ATTRIBUTE);
        if (partialKey != null) {
          urlString = OVGraph1.getEdgeStyleAttribute(partialKey, "url");
        }
        if (urlString == null || urlString.length() == 0) {
          // just try the generic style
          urlString = OVGraph1.getEdgeStyleAttribute("", "url");
        }
        if (urlString != null && urlString.length() != 0) {
          urlString += OVGraph1.getEdgeAttribute(id, "reference");
        }          
      }
      if (urlString!=null && urlString.length()!=0) {
        URL url = null;
        try {
          // A relative URL resolves against the page.
          url = new URL(getDocumentBase(), urlString);
        } catch (Exception e) {
          System.out.println("EXCEPTION:" + e + " while resolving url: " + urlString);
        }
        // Every document opens in the same named target "_OVnodeView".
        if (url != null)
          getAppletContext().showDocument(url, "_OVnodeView");        
      }        
    }     
  }

  /** Method is called when user clicks on canvas. Parameters are:
   * object type - graph, node, edge
   * id - object id
   * x - real world x location
   * y - real world y location */
  public void onMouseRightClick (String objectType, long id, double realWorldX, double realWorldY) {

    if (xmlParam != null && xmlParam.length() > 0 &&
        objectType.equalsIgnoreCase("graph")) {    	
      // Undoes one zoom step; .6667 is about 1/1.5. When the last step is undone, the graph fills
      // the window instead of re-centering. Does nothing when iZoom is 0.
      if (iZoom > 0) {
        iZoom--;
        if (iZoom == 0) {
          OVGraph1.zoom(.6667);
          OVGraph1.fillWindow();
        }
        else {
          // zoom out around the clicked point.
          OVGraph1.setCenter(realWorldX, realWorldY);
          OVGraph1.zoom(.6667);
        }
      }
    }	  
    if (layeredPane != null) {
      layeredPane.moveToFront(labels);
    }	  
  }

  public void onMouseRightDoubleClick (String objectType, long id, double realWorldX, double realWorldY) {}


  void loadNNM() {

    // Stored for the click handlers. A missing or empty value means nothing loads and
    // the click handlers do nothing.
    xmlParam = getParameter("xml");
    String xslParam = getParameter("xsl");

    if (xmlParam != null && xmlParam.length() > 0) {
      OVGraph1.addListener(this);
      OVGraph1.setEditable(false);
      OVGraph1.setZoomableObjects(true);
      OVGraph1.setAnimation(false);

      OVGraph1.loadXML(xmlParam, xslParam);
      // Edge labels start hidden, matching the unchecked checkbox.
      OVGraph1.setEdgeLabelsVisible(false);
    }    
  }
    static void main(String[] args) {
    System.out.println("Patched to address CHART JAGad95275 (STARS 8606226204)");
  }

}
