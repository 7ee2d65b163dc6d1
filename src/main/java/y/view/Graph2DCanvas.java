package y.view;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.ToolTipManager;

import y.base.EdgeCursor;
import y.base.NodeCursor;
import y.base.YCursor;
import y.base.YList;
import y.util.D;

/**
 * The Graph2DCanvas is the component that paints the graph of a Graph2DView.
 *
 * This visual component handles the painting and the label editing. It uses
 * two image buffers for drawing the graph data structure.
 *
 * @see y.view.Graph2DView
 */
class Graph2DCanvas extends javax.swing.JComponent implements View2DConstants
{
  private static final byte FG = (byte) 0;
  private static final byte BG = (byte) 1;

  private static final int FG_LAYER_ACTIVE = 0;
  private static final int BOTH_LAYERS_ACTIVE = 1;
  private static final int EDIT_LABEL_MODE = 666;

  private static final int UNBUFFERED_MODE = 555;
  private static final int SELECTION_BOX_ACTIVE = 2;


  //interaction buffering support
  Image[] buffer;
  Graphics2D[] graphics;
  double zoom = 1.0d;
  java.awt.geom.AffineTransform transform = new java.awt.geom.AffineTransform();
  Rectangle worldRect; //contains the bounding box
  java.awt.Point viewPoint = new Point();//the  upper left corner of this view in world coords

  private boolean bgJustActivated = true;
  private Rectangle lastFgBB;
  private Rectangle selectionBox = new Rectangle();
  private Rectangle oldSelectionBox;
  private Point selectionBoxPivot = new Point();
  private int paintMode = 0;
  private int currentMode = FG_LAYER_ACTIVE;

  //the view component this canvas is contained in
  private Graph2DView view;

  //sets if this panel is to paint gridpoints
  private boolean gridMode;
  //grid resolution in world coordinates
  private double gridsizeX;
  private double gridsizeY;
  private Color gridColor;
  private int gridType;
  private Stroke gridStroke;
  private boolean gridCursorActive;
  private double gridCursorX;
  private double gridCursorY;
  private YList drawables;
  private LayouterForStupidTextEdit layout;
  java.awt.geom.Rectangle2D lastPaintRect, currentPaintRect;
  private boolean updateViewCalled;
  private boolean secureDrawingMode;
  private double paintDetailThreshold = 0.3d; //in Zoom
  private BackgroundRenderer backgroundRenderer;
  private String lastTipText;

  /**
   * Returns the image used for double buffering Graph2D.
   */

  public Image getImage()
  {
    return buffer[FG];
  }
  //Some helper methods
  private Graph2D getGraph2D()
  {
    return view.getGraph2D();
  }

  public void setSecureDrawingMode(boolean activate)
  {
    secureDrawingMode = activate;
  }


  //public update methods
  public void updateView()
  {
    D.bug(this, "updateView");
    updateViewCalled = true;
    // An open label editor is committed before repainting. closeLabelEditor calls back into
    // updateView only after leaving EDIT_LABEL_MODE, so this does not recurse further.
    if (paintMode == EDIT_LABEL_MODE)
    {
      this.closeLabelEditor(true);
    }
    if (secureDrawingMode)
    {
      D.bug(this, "Swing reshape ");
      // Here the flag stays set until a later non-secure updateView clears it.
      this.repaint(0, 0, 0, getWidth(), getHeight());
    }
    else
    {
      D.bug(this, "home cooked repaint ");
      java.awt.Graphics g = getGraphics();
      // getGraphics yields null while the component is not displayable. The flag then stays set,
      // so the next paint re-renders.
      if (g == null)
      {
        return;
      }
      g.setClip(0, 0, getWidth(), getHeight());
      paint(g);
      g.dispose();
      updateViewCalled = false;
    }
  }

  public void repaint()
  {
    D.bug(this, "repaint Canvas");
    if (secureDrawingMode)
    {
      super.repaint();
    }
    else
    {
      // Outside secure mode the repaint happens synchronously on the calling thread.
      updateView();
    }
  }


  public void update(java.awt.Graphics g)
  {
    D.bug(this, "update");
    if (secureDrawingMode)
    {
      super.update(g);
    }
    else
    {
      paint(g);
    }
  }

  public void reshape(int x, int y, int width, int height)
  {
    D.bug(this, "reshape");
    // This acts only on a real bounds change. The editor is closed without committing because its
    // position would be stale.
    if (!this.getBounds().equals(new Rectangle(x, y, width, height)))
    {
      if (paintMode == EDIT_LABEL_MODE)
      {
        this.closeLabelEditor(false);
      }
      super.reshape(x, y, width, height);
      validateWorldRect();
    }
  }

  /**
   * Returns the viewpoint of this visual canvas.
   */
  public java.awt.Point getViewPoint()
  {
    // A copy is returned so callers cannot move the view without the property event.
    return new Point(viewPoint);
  }

  /**
   * Specifies the view point of this Graph2DCanvas.
   * This method fires a "ViewPoint" property change event.
   *
   * @param x the x position
   * @param y the y position
   *
   */
  public void setViewPoint(final int x, final int y)
  {
    if (!modeCompatible())
    {
      return;
    }
    java.awt.Point oldvp = getViewPoint();
    viewPoint.x = x;
    viewPoint.y = y;
    validateWorldRect();

    firePropertyChange("ViewPoint", oldvp, getViewPoint());
  }

  /**
   * Translates the viewpoint such that the given argument will be the view
   * center.
   * @param tx the new x center.
   * @param ty the new y center.
   */
  public void setCenter(double tx, double ty)
  {
    D.bug(this, "setCenter");
    if (!modeCompatible())
    {
      return;
    }
    // For example, a 400x300 view at zoom 2 centered on (500,500) gets view point (400,425).
    this.setViewPoint((int)(tx - getViewWidth()/(2.0d*zoom)),
        (int)(ty - getViewHeight()/(2.0d*zoom)));
    validateWorldRect();
  }
  /**
   * Returns the current center of this Graph2DView.
   */
  public java.awt.geom.Point2D getCenter()
  {
    java.awt.geom.Point2D.Double ret = new java.awt.geom.Point2D.Double();
    ret.setLocation(viewPoint.x + getViewWidth()/(2.0d*zoom),
                viewPoint.y + getViewHeight()/(2.0d*zoom));
    return ret;
  }
  /**
   * Returns the current zoom factor.
   */

  public double getZoom()
  {
    return zoom;
  }

  /**
   * Sets the zoom factor.
   */

  public void setZoom(double newZoom)
  {
    D.bug(this, "setZoom");

    // Written as a negation so that zero, negative values and NaN are all rejected.
    if (!(newZoom > 0))
    {
      return;
    }

    if (!modeCompatible())
    {
      return;
    }

    // The view center is kept fixed by moving the view point by half the change in visible world
    // extent. For example, a width of 400 going from zoom 1 to zoom 2 shrinks the visible width
    // from 400 to 200, so x moves by 100. The ViewPoint event fires while the old zoom is still
    // set.
    setViewPoint(viewPoint.x + (int)(getViewWidth() * (1/zoom - 1/newZoom)/2),
                viewPoint.y + (int)(getViewHeight() * (1/zoom - 1/newZoom)/2));
    double oldZoom = zoom;
    zoom = newZoom;
    firePropertyChange("Zoom", oldZoom , zoom);


    validateWorldRect();
  }
  /**
   * Zoom to the area described by the arguments.
   * @param x the x coordinate of the rectangle
   * @param y the y coordinate of the rectangle
   * @param width the rectangle's width
   * @param height the rectangle's height
   */
  public void zoomToArea(double x, double y, double width, double height)
  {
    D.bug(this, "zoomToArea");
    double vw = getViewWidth() / getZoom();
    double vh = getViewHeight() / getZoom();
    double oldZoom;
    // If the view is relatively wider than the area, height limits the fit and the area is
    // centered horizontally; otherwise width limits it. For example, a 400x200 view at zoom 1 and
    // a 100x100 area give zoom 2 and a view point x of 50 left of the area. Zoom is assigned
    // directly here, without the modeCompatible check.
    if (vw/vh > width/height)
    {
      oldZoom = zoom;
      zoom = zoom * vh / height;
      setViewPoint((int)(x - (getViewWidth() / zoom - width) / 2), (int)y);
      firePropertyChange("Zoom", oldZoom, zoom);
    }
    else
    {
      oldZoom = zoom;
      zoom = zoom * vw / width;
      setViewPoint((int)x, (int)(y - (getViewHeight() / zoom - height) / 2));
      firePropertyChange("Zoom", oldZoom, zoom);
    }
    validateWorldRect();
  }

  /**
   * Adjusts the <TT>Graph2D</TT> to fit into the viewport and zooms to the
   * current bounding box of the contained graph. */

  public void fitContent()
  {
    fitRectangle(getGraph2D().getBoundingBox());
    updateViewCalled = true;
  }

  /**
   * Computes a zoom factor, such that the given rectangle can be displayed in
   * the view.
   * @param fitRect the rectangle to fit
   */
  public void fitRectangle(final Rectangle fitRect)
  {
    // A rectangle that fits at zoom 1 is only centered, never magnified. Larger ones are fitted
    // with a 10-unit margin on every side.
    if (fitRect.getWidth() <= getViewWidth() &&
        (fitRect.getHeight() <= getViewHeight()))
    {
      D.bug(this, "fitRectangle: zoom 1.0 FIT");
      double oldZoom = zoom;
      setZoom(1.0d);
      firePropertyChange("Zoom", oldZoom, zoom);
      setCenter(fitRect.getX() + fitRect.getWidth() * 0.5,
          fitRect.getY() + fitRect.getHeight() * 0.5);
      // The world rect is reset to the current viewport, which discards its previous extent.
      fitWorldRect();
    }
    else
    {
      D.bug(this, "fitRectangle: zoomToArea");
      zoomToArea(fitRect.getX() - 10, fitRect.getY() - 10,
          fitRect.getWidth() + 20, fitRect.getHeight() + 20);
      fitWorldRect();
    }
    D.bug(this, "<<<fitRectangle");
  }

  public void setWorldRect(int x, int y, int w, int h)
  {
    worldRect = new Rectangle(x, y, w, h);
    validateWorldRect();
  }

  public Rectangle getWorldRect()
  {
    // Lazily created at the origin with the preferred size.
    if (worldRect == null)
    {
      worldRect = new Rectangle(this.getPreferredSize());
    }
    return worldRect;
  }
  /**
   * Sets the world rect to the values of the current viewport in world coords.
   */
  public void fitWorldRect()
  {
    D.bug(this, "fitWorldRect");
    worldRect.setRect(viewPoint.x, viewPoint.y,
        (int)(getCanvasWidth() / getZoom()),
        (int)(getCanvasHeight() / getZoom()));
  }
  /**
   * The world rect describes a rectangle that completely includes the
   * bounding box of the graph and the view rect. This method recalculates the
   * world rect based on the current view rect and given zoom factor.
   */
  public void validateWorldRect()
  {
    // The world rect only grows, so it always contains the visible area. For example, wr
    // (0,0,500,500) with view point (-100,50) and a 300x300 visible area becomes (-100,0,600,500).
    int curWidth = (int)(getCanvasWidth() / zoom);
    int curHeight = (int)(getCanvasHeight() / zoom);
    int x = viewPoint.x;
    int y = viewPoint.y;
    Rectangle wr = getWorldRect();

    if (wr.x > x)
    {
      wr.width += wr.x - x;
      wr.x = x;
    }
    if (wr.x + wr.width < x + curWidth)
    {
      wr.width = x + curWidth - wr.x;
    }
    if (wr.y > y)
    {
      wr.height += wr.y - y;
      wr.y = y;
    }
    if (wr.y + wr.height < y + curHeight)
    {
      wr.height = y + curHeight - wr.y;
    }

  }
  /**
   * Updates the worldrect according to the current bounding box of the
   * contained graph.
   */
  public void updateWorldRect()
  {
    Rectangle bbox = getGraph2D().getBoundingBox();
    worldRect = unionRect(worldRect, bbox);
    validateWorldRect();
  }


  public synchronized void paint(java.awt.Graphics g)
  {
    D.bug(this, ">>>paint");
    java.awt.Graphics2D g2D = (java.awt.Graphics2D)g;

    final Graph2D graph = getGraph2D();
    // Nothing is painted while the canvas has no area.
    if (!validateLayers(g2D))
    {
      return;
    }

    // Secure mode always re-renders the full foreground buffer.
    if (secureDrawingMode)
    {
      paintOnLayer(FG, false);
      if (paintMode == SELECTION_BOX_ACTIVE)
      {
        graphics[FG].drawRect(selectionBox.x, selectionBox.y, selectionBox.width, selectionBox.height);
      }

      g2D.drawImage(buffer[FG],0,0,this);
      paintChildren(g2D);
      return;
    }

    switch (paintMode)
    {

      case FG_LAYER_ACTIVE:
        // In this mode the graph is re-rendered only after updateView or fitContent set the flag.
        // Otherwise the cached image is shown as is.
        if (!updateViewCalled) //just display the off screen image
        {
          g2D.drawImage(buffer[FG], 0, 0, this);
        }
        else //updateView has been called for whatever reason, repaint
        {

          D.bug(this, "FG_LAYER");
          paintOnLayer(FG, false);
          g2D.drawImage(buffer[FG], 0, 0, this);
        }
        break;

      case BOTH_LAYERS_ACTIVE:
        D.bug(this, "BOTH_LAYER");
        paintOnBothLayers(g2D);
        break;

      case SELECTION_BOX_ACTIVE:
        D.bug(this, "SELECTIOn BOX ACTIVE");
        paintInSelectionBoxMode(g2D);
        break;

      // During label editing the buffer stays frozen, and only the text area child is painted on
      // top.
      case EDIT_LABEL_MODE:
        g2D.drawImage(buffer[FG],0,0,this);
        g2D.setClip(0,0, getWidth(), getHeight());
        paintChildren(g2D);
        break;


      default: break;
    }
    D.bug(this, "<<<paint");


  }

  private void paintGridCursor(Graphics g2D, double cx, double cy)
  {
    g2D.setColor(Color.black);
    int vcx = toViewCoordX(cx);
    int vcy = toViewCoordY(cy);

    g2D.drawLine(vcx - 6, vcy - 6, vcx - 3, vcy - 3);
    g2D.drawLine(vcx + 6, vcy + 6, vcx + 3, vcy + 3);
    g2D.drawLine(vcx - 6, vcy + 6, vcx - 3, vcy + 3);
    g2D.drawLine(vcx + 6, vcy - 6, vcx + 3, vcy - 3);

  }

  private void paintBackground(Graphics2D g2D, int x, int y, int width, int height)
  {
    java.awt.Color oldColor = g2D.getColor();
    java.awt.geom.AffineTransform oldAt = g2D.getTransform();
    setViewCoordsOnGraphics(g2D);
    backgroundRenderer.paint(g2D, x,y,width,height);
    g2D.setColor(gridColor);
    if (gridMode)
    {
      //paint Grid

      g2D.setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING,
                         java.awt.RenderingHints.VALUE_ANTIALIAS_OFF);
      double w0, w1, h0, h1;
      double x0, x1, y0, y1;

      //pick the appropiate line/points:
      w0 = viewPoint.getX() + x / zoom;
      w1 = w0 + width / zoom;
      x0 = (Math.floor(w0 / gridsizeX) - 1) * gridsizeX;
      x1 = (Math.floor(w1 / gridsizeX) + 2) * gridsizeX;

      h0 = viewPoint.getY() + y / zoom;
      h1 = h0 + height / zoom;
      y0 = (Math.floor(h0 / gridsizeY) - 1) * gridsizeY;
      y1 = (Math.floor(h1 / gridsizeY) + 2) * gridsizeY;



      switch(gridType)
      {

        case 1: //lines
          // A zero resolution gives NaN bounds, so no grid is drawn.
          for(double i = x0; i <= x1; i += gridsizeX)
          {
            g2D.drawLine(toViewCoordX(i), toViewCoordY(y0),
                toViewCoordX(i), toViewCoordY(y1));
          }

          for(double j = y0; j <= y1; j += gridsizeY)
          {
            g2D.drawLine(toViewCoordX(x0), toViewCoordY(j),
                toViewCoordX(x1), toViewCoordY(j));
          }
          break;

        case 2: //points

          for(double i = x0; i <= x1; i += gridsizeX)
          {
            for(double j = y0; j <= y1; j += gridsizeY)
            {
              g2D.fillOval(toViewCoordX(i), toViewCoordY(j), 3, 3);
            }
          }
          break;

        case 3: //crossed points

          for(double i = x0; i <= x1; i += gridsizeX)
          {
            for(double j = y0; j <= y1; j += gridsizeY)
            {
              g2D.drawLine(toViewCoordX(i - 3), toViewCoordY(j), toViewCoordX(i + 3),
                  toViewCoordY(j));
              g2D.drawLine(toViewCoordX(i), toViewCoordY(j - 3), toViewCoordX(i),
                  toViewCoordY(j + 3));
            }
          }
          break;

      }
    }
    g2D.setColor(oldColor);
    g2D.setTransform(oldAt);

  }

  private void paintOnBothLayers(Graphics g)
  {
    // enlargeRect adds 8 world units on each side before conversion. For example, (100,100,50,50)
    // becomes (92,92,66,66), and at zoom 2 with view point (0,0) it becomes (184,184,132,132).
    java.awt.Rectangle currentBB = toViewCoords(enlargeRect(getGraph2D().getBoundingBox(FG)));


    java.awt.Rectangle repaintRect = unionRect(currentBB, lastFgBB);

    // buffer[BG] holds the snapshot taken in setLayerMode. Right after activation buffer[FG]
    // already matches it, so the restore is skipped. Afterwards, the union of the previous and
    // current foreground bounds is restored, which erases the items at their old position.
    if (!bgJustActivated)//restore buffer[BG]
    {
      graphics[FG].setClip(0, 0, this.getWidth(), this.getHeight());
      graphics[FG].clipRect(repaintRect.x, repaintRect.y, repaintRect.width, repaintRect.height);
      graphics[FG].drawImage(buffer[BG], 0, 0, this);
    }

    graphics[FG].setClip(0, 0, this.getWidth(), this.getHeight());
    // The foreground layer is redrawn only inside its own enlarged bounds. The rest of buffer[FG]
    // keeps the restored background.
    graphics[FG].clipRect(currentBB.x, currentBB.y, currentBB.width, currentBB.height);
    setWorldCoordsOnGraphics(graphics[FG]);
    paintGraphLayer(graphics[FG], FG);
    paintDrawables(graphics[FG]);
    setViewCoordsOnGraphics(graphics[FG]);

    g.setClip(repaintRect.x, repaintRect.y, repaintRect.width, repaintRect.height);
    g.drawImage(buffer[FG], 0, 0, this);
    // This seeds the damage union for the next frame.
    lastFgBB = currentBB;
    bgJustActivated = false;
  }

  private void paintOnLayer(byte layer, boolean paintLayer)
  {
    final Graph2D graph = getGraph2D();
    Graphics2D g2D = graphics[layer];
    g2D.setClip(0, 0, this.getWidth(), this.getHeight());

    setWorldCoordsOnGraphics(g2D);
    paintBackground(g2D, 0, 0, getWidth(), getHeight());

    if (paintLayer)
    {
      paintGraphLayer(g2D, layer);
    }
    else
    {
      paintGraph(g2D);
    }
    paintDrawables(g2D);
    setViewCoordsOnGraphics(g2D);
  }

  private void paintDrawables(Graphics2D g2D)
  {
    Graph2D graph = getGraph2D();
    YCursor cursor = graph.drawables();
    Drawable drawable;
    while (cursor.ok())
    {
      drawable = (Drawable)cursor.current();
      drawable.paint(g2D);
      cursor.next();
    }

    // Canvas drawables are painted after the graph's own, so they end up on top.
    YCursor drawablesCursor = drawables.cursor();
    while (drawablesCursor.ok())
    {
      drawable = (Drawable)drawablesCursor.current();
      drawable.paint(g2D);
      drawablesCursor.next();
    }

  }

  public void print(java.awt.Graphics g)
  {
    java.awt.Graphics2D g2D = (java.awt.Graphics2D)g;
    java.awt.geom.AffineTransform oldAf = g2D.getTransform();

    java.awt.Rectangle clip = g2D.getClipBounds();
    if (clip == null)
    {
      g2D.setClip(0, 0, getWidth(), getHeight());
      paint(g2D);
      return;
    }

    double printerZoom;

    double printerImageWidth = clip.getWidth();
    double printerImageHeight = clip.getHeight();

    double printerImageX = clip.getX();
    double printerImageY = clip.getY();

    double clientZoomedWidth = getWidth()/getZoom();
    double clientZoomedHeight = getHeight()/getZoom();

    double printerImageCenterOffsetX= 0.0d;
    double printerImageCenterOffsetY = 0.0d;

    double clientTranslateX = viewPoint.x;
    double clientTranslateY = viewPoint.y;



    // The whole current view is scaled into the clip while the aspect ratio is kept. For example,
    // an 800x400 clip and a 400x400 view at zoom 1 give printerZoom 1 and an x offset of 200.
    if (printerImageWidth/printerImageHeight > clientZoomedWidth/clientZoomedHeight)
    {
      //printer is too wide
      printerZoom = printerImageHeight/clientZoomedHeight;
      printerImageCenterOffsetX = (printerImageWidth - clientZoomedWidth * printerZoom) / 2.0d;
    }
    else
    {
      //printer is too high
      printerZoom = printerImageWidth/clientZoomedWidth;
      printerImageCenterOffsetY = (printerImageHeight - clientZoomedHeight * printerZoom) / 2.0d;
    }

    final double printerZoomX = printerZoom;
    final double printerZoomY = printerZoom;


    //translate the upper left corner of the printer
    g2D.translate(printerImageX + Math.abs(printerImageCenterOffsetX),
        printerImageY + Math.abs(printerImageCenterOffsetY));
    //now set the newly calculated zoom
    g2D.scale(printerZoomX, printerZoomY);
    //now translate to the current viewpoint
    g2D.translate(-clientTranslateX, -clientTranslateY);

    // Printing draws graph and drawables only, with no background or grid.
    paintGraph(g2D);
    paintDrawables(g2D);
    g2D.setTransform(oldAf);
  }

  public void paintGraph(Graphics2D g2D)
  {
    Graph2D graph = getGraph2D();
    NodeCursor curNode = graph.nodes();
    EdgeCursor curEdge;
    YCursor bendCursor;
    if (getZoom() >= paintDetailThreshold)
    {
      // A clip must be set, and its bounds come back in world coordinates. Only nodes are culled
      // against it; all edges are painted.
      Rectangle clip = g2D.getClipBounds();
      double clipX = clip.getX(), clipWidth = clip.getWidth();
      double clipY = clip.getY(), clipHeight = clip.getHeight();
      NodeRealizer currentNodeRealizer;
      while (curNode.ok())
      {
        currentNodeRealizer = graph.getRealizer(curNode.node());
        if (currentNodeRealizer.intersects(clipX, clipY, clipWidth, clipHeight))
        {
          currentNodeRealizer.paint(g2D);
        }
        curNode.next();
      }

      curEdge = graph.edges();
      while (curEdge.ok())
      {
        graph.getRealizer(curEdge.edge()).paint(g2D);
        curEdge.next();
      }

      // Selected bends are painted last so they appear above edges and nodes.
      bendCursor = graph.selectedBends();
      while (bendCursor.ok())
      {
        ((Bend)bendCursor.current()).paint(g2D);
        bendCursor.next();
      }
    }
    else //paint it sloppy
    {
      // Sloppy mode paints edges before nodes so nodes cover edge ends.
      curEdge = graph.edges();
      while (curEdge.ok())
      {
        graph.getRealizer(curEdge.edge()).paintSloppy(g2D);
        curEdge.next();
      }

      curNode.toFirst();
      while (curNode.ok())
      {
        graph.getRealizer(curNode.node()).paintSloppy(g2D);
        curNode.next();
      }
    }
  }

  private boolean validateLayers(Graphics2D g2D)
  {
    if (this.getWidth() <= 0 || this.getHeight() <= 0)
    {
      return false;
    }
    for (int i = 0; i < buffer.length; i++)
    {
      // Buffers are recreated whenever the size differs, and their Graphics objects are replaced
      // with them. A new buffer is empty, so the graph is rendered again.
      if (buffer[i] == null ||
          buffer[i].getWidth(this) != this.getWidth() ||
          buffer[i].getHeight(this) != this.getHeight())
      {
        buffer[i] = new BufferedImage(this.getWidth(), this.getHeight(), BufferedImage.TYPE_INT_RGB);
        graphics[i] = (Graphics2D)buffer[i].getGraphics();
        updateViewCalled = true;
      }
    }
    return true;
  }

//interaction support------------------
  public void setLayerMode(boolean activate)
  {
    if (paintMode == EDIT_LABEL_MODE)
    {
      this.closeLabelEditor(false);
    }
    if (!activate)
    {
      paintMode = FG_LAYER_ACTIVE;
      return;
    }

    //activate Layer Mode
    java.awt.Rectangle bbox =
        toViewCoords(enlargeRect(getGraph2D().getBoundingBox(FG)));

    graphics[FG].setClip(0, 0, this.getWidth(), this.getHeight());
    graphics[FG].clipRect(bbox.x, bbox.y, bbox.width, bbox.height);
    paintBackground(graphics[FG], bbox.x, bbox.y, bbox.width, bbox.height);
    //paint the background layer into the foreground buffer
    setWorldCoordsOnGraphics(graphics[FG]);
    paintGraphLayer(graphics[FG], BG);
    paintDrawables(graphics[FG]);
    setViewCoordsOnGraphics(graphics[FG]);

    graphics[FG].setClip(0, 0, this.getWidth(), this.getHeight());
    // Both clips are reset first so the whole foreground image is copied into the snapshot.
    graphics[BG].setClip(0, 0, this.getWidth(), this.getHeight());
    // buffer[BG] now shows everything except the foreground items. paintOnBothLayers erases moved
    // items from it.
    graphics[BG].drawImage(buffer[FG], 0, 0, this);

    paintMode = BOTH_LAYERS_ACTIVE;
    // This makes the first paintOnBothLayers skip the restore step.
    bgJustActivated = true;
    lastFgBB = bbox;
  }

  public void setDrawingMode(int mode)
  {
    switch (mode)
    {
      case 0:
        D.bug(this, "Switch to Normal Mode");

        if (currentMode == SELECTION_BOX_ACTIVE)
        {
          setSelectionBoxMode(false);
        }
        else if (currentMode != FG_LAYER_ACTIVE)
        {
          setLayerMode(false);
        }
        break;
      case 1:
        D.bug(this, "Switch to Move Selection Mode");

        // Everything goes to BG first, then the selection to FG, before layer mode snapshots the
        // background.
        getGraph2D().setLayerAll(BG);
        assignLayerToSelectedItems(FG);
        setLayerMode(true);
        break;
      case 2:
        D.bug(this, "Switch to Selection Box Mode");

        setSelectionBoxMode(true);
        break;
      case 3:
        D.bug(this, "Switch to Layer Box Mode");

        setLayerMode(true);
        break;
      case 4:
        D.bug(this, "Switch to Unbuffered Mode");

        paintMode = UNBUFFERED_MODE;
        break;
      default: break;
    }
    // The requested mode is recorded even when it matches no case.
    currentMode = mode;
  }
  //paints the graphical items that belong to the given layer
  private void paintGraphLayer(Graphics2D g2D, byte layer)
  {
    final Graph2D graph = getGraph2D();
    NodeCursor curNode = graph.nodes();
    EdgeCursor curEdge;
    EdgeRealizer currentER;

    Rectangle clip = g2D.getClipBounds();
    double clipX = clip.getX(), clipWidth = clip.getWidth();
    double clipY = clip.getY(), clipHeight = clip.getHeight();

    if (getZoom() >= paintDetailThreshold)
    {

      NodeRealizer currentNodeRealizer;
      while (curNode.ok())
      {
        currentNodeRealizer = graph.getRealizer(curNode.node());
        if (currentNodeRealizer.intersects(clipX, clipY, clipWidth, clipHeight))
        {
          currentNodeRealizer.paintLayer(g2D, layer);
        }
        curNode.next();
      }

      curEdge = graph.edges();
      while (curEdge.ok())
      {
        currentER = graph.getRealizer(curEdge.edge());
        // Edges are filtered by their own layer. Node realizers decide per layer inside
        // paintLayer.
        if (currentER.getLayer() == layer)
        {
          currentER.paint(g2D);
        }
        curEdge.next();
      }

      BendCursor curBend = graph.selectedBends();
      while (curBend.ok())
      {
        // A bend belongs to the layer of its edge.
        if (graph.getRealizer(curBend.bend().getEdge()).getLayer() == layer)
        {
          curBend.bend().paint(g2D);
        }
        curBend.next();
      }
    }
    else //paint it sloppy
    {
      curEdge = graph.edges();
      while (curEdge.ok())
      {
        currentER = graph.getRealizer(curEdge.edge());
        if (currentER.getLayer() == layer)
        {
          currentER.paintSloppy(g2D);
        }
        curEdge.next();
      }
      while (curNode.ok())
      {
        graph.getRealizer(curNode.node()).paintLayerSloppy(g2D,layer);
        curNode.next();
      }
    }
  }

  private void assignLayerToSelectedItems(byte layer)
  {
    final Graph2D graph = getGraph2D();
    NodeCursor curNode = graph.selectedNodes();
    while (curNode.ok())
    {
      graph.getRealizer(curNode.node()).setLayer(layer, true);//recursive
      curNode.next();
    }

    EdgeCursor curEdge = graph.selectedEdges();
    while (curEdge.ok())
    {
      graph.getRealizer(curEdge.edge()).setLayer(layer);
      curEdge.next();
    }

    BendCursor curBend = graph.selectedBends();
    while (curBend.ok())
    {
      // Selecting a bend moves its whole edge into the layer.
      graph.getRealizer(curBend.bend().getEdge()).setLayer(layer);
      curBend.next();
    }
  }
  /**Translates and scales the coordinates of Graphics2D g2D such that we can
   * paint the graph simply specifying world coordinates. This implements the
   * geometry of the view as defined by zoom and viewPoint.
   * @param  g2D The graphics to transform
   */

  void setWorldCoordsOnGraphics(Graphics2D g2D)
  {
    // Maps world to view as v = (w - viewPoint) * zoom. For example, with zoom 2 and view point
    // 100, world 125 maps to view 50.
    transform.setTransform(zoom, 0d, 0d, zoom, -viewPoint.x * zoom,
        -viewPoint.y * zoom);
    g2D.setTransform(transform);
  }

  /** Sets the coordinate system of Graphics2D g2D such that
   * coordinates are not translated or scaled.
   * @param  g2D The graphics to transform
   */
  void setViewCoordsOnGraphics(Graphics2D g2D)
  {
    transform.setToIdentity();
    g2D.setTransform(transform);
  }
  /**
   * Converts a view coordinate into a world coordinate.
   * @param  x The view coordinate.
   * @return Returns a world coordinate, which is calculated depending on the
   * current zoom level.
   */
  public double translateX(double x)
  {
    // Inverse of toViewCoordX without truncation. At zoom 2 with view point 100, view 50 gives
    // 125.
    return x / zoom + viewPoint.x;
  }
  /**
   * Converts a view coordinate into a world coordinate.
   * @param  y The view coordinate.
   * @return Returns a world coordinate, which is calculated depending on the
   * current zoom level.
   */
  public double translateY(double y)
  {
    return y / zoom + viewPoint.y;
  }
  /**
   * Converts a view coordinate into a world coordinate and takes the current
   * grid resolution into account.
   * @param  x The view coordinate.
   * @param  snap The Flag controls whether the conversion should use the
   * current grid resolution or not.
   * @return Returns a world coordinate.
   */
  public double translateX(double x, boolean snap)
  {
    double ret = translateX(x);
    if (snap && gridMode)
    {
      // Rounds to the nearest grid multiple with floor(v+0.5), then truncates. With size 25, 37.4
      // becomes 25, 37.6 becomes 50, and -12.6 becomes -25.
      ret = (int)((Math.floor((ret / gridsizeX) + .5)) * gridsizeX);
    }
    return ret;
  }
  /**
   * Converts a view coordinate into a world coordinate and takes the current
   * grid resolution into account.
   * @param  y The view coordinate.
   * @param  snap The Flag controls whether the conversion should use the
   * current grid resolution or not.
   * @return Returns a world coordinate.
   */
  public double translateY(double y, boolean snap)
  {
    double ret = translateY(y);
    if (snap && gridMode)
    {
      ret = (int)((Math.floor((ret / gridsizeY) + .5)) * gridsizeY);
    }
    return ret;
  }

  /**
   * Converts the given world coordinate to an integer view coordinate.
   * @param  wx The world coordinate.
   * @return Returns a view coordinate.
   */
  public int toViewCoordX(double wx)
  {
    // The int cast truncates toward zero, so negative fractional results move toward zero.
    return (int)((wx - viewPoint.x) * zoom);
  }

  /**
   * Converts the given world coordinate to an integer view coordinate.
   * @param  wy The world coordinate.
   * @return Returns a view coordinate.
   */
  public int toViewCoordY(double wy)
  {
    return (int)((wy - viewPoint.y) * zoom);
  }

  /**
   * Converts the coordinates of a Rectangle from world to view coordinates.
   * @param r The Rectangle whose coordinates to translate.
   * @return the given Rectangle.
   */
  Rectangle toViewCoords(Rectangle r)
  {
    // Mutates and returns the argument. Size and position are truncated separately.
    r.width = (int)(r.width * zoom);
    r.height = (int)(r.height * zoom);
    r.x = (int)((r.x - viewPoint.x) * zoom);
    r.y = (int)((r.y - viewPoint.y) * zoom);
    return r;
  }

  /**
   * Converts the coordinates of a Point from world to view coordinates.
   * @param p The Point whose coordinates to translate.
   * @return the given Point.
   */
  Point toViewCoords(Point p)
  {
    p.x = (int)((p.x - viewPoint.x) * zoom);
    p.y = (int)((p.y - viewPoint.y) * zoom);
    return p;
  }

  /**
   * Converts the coordinates of a Rectangle from view to world coordinates.
   * @param r The Rectangle whose coordinates to translate.
   * @return the given Rectangle.
   */
  Rectangle toWorldCoords(Rectangle r)
  {
    // Mutates and returns the argument.
    r.width = (int)(r.width / zoom);
    r.height = (int)(r.height / zoom);
    r.x = (int)(r.x / zoom + viewPoint.x);
    r.y = (int)(r.y / zoom + viewPoint.y);
    return r;
  }

  /**
   * Activates/Deactivates the selection box mode. In this mode the canvas will
   * paint only the selectionbox. If the mode gets active, the current graph is
   * drawn on buffer[BG].
   */
  public void setSelectionBoxMode(boolean activate)
  {
    if (paintMode == EDIT_LABEL_MODE)
    {
      closeLabelEditor(false);
    }
    if (activate)
    {
      paintMode = SELECTION_BOX_ACTIVE;
      // The current frame is copied to buffer[BG] so box outlines drawn later can be erased from
      // it.
      graphics[BG].drawImage(buffer[FG], 0, 0, this);
    }
    else
    {
      paintMode = FG_LAYER_ACTIVE;
      // Leaving the mode restores only the last outline's area, widened by one pixel on each side.
      graphics[FG].setClip(selectionBox.x - 1, selectionBox.y - 1, selectionBox.width + 2, selectionBox.height + 2);
      graphics[FG].drawImage(buffer[BG], 0, 0, this);
      selectionBox.setRect(0, 0, 0, 0);

      // Clearing this makes the next activation start with a full first draw.
      oldSelectionBox = null;
    }
  }

  public void setSelectionBoxBounds(Rectangle bounds)
  {
    selectionBox.setRect(bounds);
    // The box is stored in view coordinates.
    toViewCoords(selectionBox);
  }

  public Rectangle getSelectionBoxBounds()
  {
    // Converted on a copy so the stored view-coordinate box stays unchanged.
    return toWorldCoords(new Rectangle(selectionBox));
  }

  private void paintInSelectionBoxMode(Graphics2D g)
  {
    // The locals shadow the fields on purpose. In a partial redraw, the area under the previous
    // outline is restored from buffer[BG]. The stored old box is then overwritten in place with
    // the current box, so the next call erases exactly what this call draws.
    Rectangle damage = null,
        oldSelectionBox = this.oldSelectionBox,
        selectionBox = this.selectionBox;
    if (oldSelectionBox != null) //partial redraw
    {
      damage = unionRect(oldSelectionBox, selectionBox);
        // Rectangle outlines cover width+1 by height+1 pixels, hence the +1. For example, a box at
        // (10,10,20,20) touches pixels 10 through 30.
        graphics[FG].setClip(oldSelectionBox.x, oldSelectionBox.y, oldSelectionBox.width+1, oldSelectionBox.height+1);
      graphics[FG].drawImage(buffer[BG], 0, 0, this);
      graphics[FG].setClip(0, 0, this.getWidth(), this.getHeight());
      oldSelectionBox.setRect(selectionBox);
    }
    else
    {
      damage = selectionBox;
      // On the first frame there is nothing to erase. A copy is kept so later in-place changes to
      // selectionBox do not also change the remembered box.
      this.oldSelectionBox = new Rectangle(this.selectionBox);
    }
    graphics[FG].setColor(java.awt.Color.black);
    graphics[FG].drawRect(selectionBox.x, selectionBox.y, selectionBox.width, selectionBox.height);
    // Only the union of the old and new outline, plus the extra outline pixel, is copied to the
    // screen.
    g.clipRect(damage.x, damage.y, damage.width+1, damage.height+1);
    g.drawImage(buffer[FG], 0, 0, this);
  }

  public void openLabelEditor(YLabel label, double mouseX, double mouseY)
  {
    // Only one editor may be open; it is always child component 0.
    if (paintMode == EDIT_LABEL_MODE)
    {
      return;
    }
    paintMode = EDIT_LABEL_MODE;
        String text = label.getText();
        JTextArea  area = new JTextArea(text);
        area.setFont(label.getFont());
        area.setEditable(true);
        area.setBorder(BorderFactory.createLineBorder(Color.red));
        // The shared transform is reused as a pure scale so the editor font matches the current
        // zoom.
        transform.setTransform(zoom,0,0,zoom,0,0);
        area.setFont(area.getFont().deriveFont(transform));
        area.selectAll();
        area.putClientProperty("ylabel", label);
        // Releasing the mouse anywhere in the view commits the edit.
        ViewMode vl = new ViewMode(view)
        {
          public void mouseReleased(MouseEvent e)
          {
            closeLabelEditor(true);
          }
        };
        view.addViewMode(vl);
        area.putClientProperty("yvl", vl);
        Point tl =toViewCoords(new Point((int)mouseX, (int)mouseY));
        // The editor is placed at the click point in view coordinates, 4 pixels higher.
        layout.setTargetLocation(tl.x, tl.y-4);
        add(area);
        validate();
        area.requestFocus();
  }

  void closeLabelEditor(boolean sendBackInput)
  {
    D.bug(this, "close label Editor: " + sendBackInput);
    if (paintMode == EDIT_LABEL_MODE)
    {
      JTextArea area = (JTextArea)getComponent(0);
      YLabel label = (YLabel)area.getClientProperty("ylabel");
      ViewMode vl = (ViewMode)area.getClientProperty("yvl");
      view.removeViewMode(vl);
      if(sendBackInput)label.setText(area.getText());
      remove(getComponent(0));
      // The mode is reset before updateView so updateView does not close the editor again.
      paintMode = FG_LAYER_ACTIVE;
      validate();
      this.updateView();
    }
  }

  public void addDrawable(Drawable drawable)
  {
    drawables.addLast(drawable);
  }

  public void removeDrawable(Drawable drawable)
  {
    drawables.remove(drawable);
  }

  /**
   * Activates/Deactivates a grid.
   * If activated the Graph2DCanvas will show a grid and coordinate
   * translation with snapping will snap to the grid.
   * @param gridMode If true, then the grid will be madel visible and snapping
   * will become active
   */
  public void setGridMode(boolean gridMode)
  {
    this.gridMode = gridMode;
  }
  /**
   * Returns true if grid mode is currently activated.
   */
  public boolean getGridMode()
  {
    return gridMode;
  }
  /**
     * Sets the current grid type.
     * @param gridType The gridType— Valid values are:
     * <UL>
     * <LI>1 for lines</LI>
     * <LI>2 for points</LI>
     * <LI>3 for crossed points</LI>
     * </UL>
   */
  public void setGridType(int gridType)
  {
    this.gridType = gridType;
  }
  /**
   * Returns the current grid type.
   */
  public int getGridType()
  {
    return gridType;
  }
  /**
   * Sets the resolution of the grid.
   * @param res the grid resolution in world coordinates.
   */
  public void setGridResolution(double res)
  {
    gridsizeX = res;
    gridsizeY = res;
  }

  /**
   * Returns the current grid resolution.
   */
  public double getGridResolution()
  {
    return gridsizeX;
  }

  public void setGridCursorPosition(double wx, double wy)
  {
    gridCursorX = wx;
    gridCursorY = wy;
  }

  public void gridCursorActive(boolean active)
  {
    gridCursorActive = active;
  }

  private Rectangle enlargeRect(Rectangle r)
  {
    // Mutates the argument by 8 units on each side.
    r.x -= 8;
    r.y -= 8;
    r.width += 16;
    r.height += 16;
    return r;
  }

  /**
   * Computes the union of two bounding boxes.
   * @param r1 the first bounding box
   * @param r2 the second bounding box
   * @return the unionized bounding box.
   */
  private static Rectangle unionRect(Rectangle r1, Rectangle r2)
  {
    int x = Math.min(r1.x, r2.x);
    // Both arguments must be non-null. The result spans both, even across a gap.
    int width = Math.max(r1.x + r1.width, r2.x + r2.width) - x;
    int y = Math.min(r1.y, r2.y);
    int height = Math.max(r1.y + r1.height, r2.y + r2.height) - y;
    return new Rectangle(x, y, width, height);
  }

  public Rectangle getVisibleRect()
  {
    return new Rectangle(viewPoint.x, viewPoint.y,
        (int)(getCanvasWidth() / getZoom()), (int)(getCanvasHeight() / getZoom()));
  }

  /**
   * Sets the zoom level below which the graph will be drawn sloppy.
   */
  public void setPaintDetailThreshold(double threshold)
  {
    paintDetailThreshold = threshold;
  }

  private boolean modeCompatible()
  {
    // Viewport changes silently end layer mode. Selection box, label editing and unbuffered mode
    // make setViewPoint, setCenter and setZoom return without effect.
    if (paintMode == BOTH_LAYERS_ACTIVE)
    {
      setLayerMode(false);
    }
    else if (paintMode != FG_LAYER_ACTIVE)
    {
      return false;
    }
    return true;
  }

  public void setBackgroundRenderer(BackgroundRenderer bgRenderer)
  {
    this.backgroundRenderer = bgRenderer;
  }

  public BackgroundRenderer getBackgroundRenderer()
  {
    return backgroundRenderer;
  }

  public void setToolTipText(String text)
  {
    this.lastTipText = text;
  }

  public String getToolTipText()
  {
    return lastTipText;
  }

  private int getViewWidth()
  {
    // Falls back to the preferred size until the view has been laid out.
    if (view.getWidth() > 0)
    {
      return view.getWidth();
    }
    return view.getPreferredSize().width;
  }

  private int getViewHeight()
  {
    if (view.getHeight() > 0)
    {
      return view.getHeight();
    }
    return view.getPreferredSize().height;
  }

  private int getCanvasWidth()
  {
    // Falls back to the view's size before this canvas has been laid out.
    if (getWidth() > 0)
    {
      return getWidth();
    }
    return getViewWidth();
  }

  private int getCanvasHeight()
  {
    if (getHeight() > 0)
    {
      return getHeight();
    }
    return getViewHeight();
  }
  /**
   * Creates a new <CODE>Graph2DCanvas</CODE> that belongs to the given
   * view.
   * @param v The Graph2DView this <CODE>Graph2DCanvas</CODE> is
   * contained in.
   */
  Graph2DCanvas(Graph2DView v)
  {
    view = v;
    buffer = new BufferedImage[2];
    graphics = new Graphics2D[2];
    layout = new LayouterForStupidTextEdit();
    setLayout(layout);

    // The canvas keeps its own image buffers, so Swing double buffering is turned off.
    setDoubleBuffered(false);

    drawables = new YList();
    //set Default values
    gridsizeX = gridsizeY = 25.0d;

    gridColor = Color.gray;
    gridStroke = LineType.LINE_1;
    gridType = 3;
    gridCursorActive = false;
    gridCursorX = gridCursorY = 0.0d;

    backgroundRenderer = new DefaultBackgroundRenderer(this.view);

    secureDrawingMode = false;

    ToolTipManager.sharedInstance().registerComponent(this);



  }

}
