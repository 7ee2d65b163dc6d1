/*
 * Paints a shape node and then, if an image was set, draws that image centred over it. A copy made
 * through createCopy keeps the image only when the source is also an OVNodeRealizer.
 */
package COM.hp.ov;

import java.awt.Graphics2D;
import java.awt.Image;

import y.view.NodeRealizer;
import y.view.ShapeNodeRealizer;
import y.view.Util;

public class OVNodeRealizer extends ShapeNodeRealizer {

  private Image image;
  int imageInset = 10;
  double sizeToImageRatio = 1.0;

  public OVNodeRealizer()
  {
    super();
    setShapeType((byte) 2);
  }

  public OVNodeRealizer(NodeRealizer nr)
  {
    super(nr);
    if (nr instanceof OVNodeRealizer) {
      this.image = ((OVNodeRealizer)nr).image;
      setShapeType((byte) 2);
    }

  }

  public NodeRealizer createCopy(NodeRealizer nr)
  {
    return new OVNodeRealizer(nr);
  }

  public void setImage(Image img)
  {
    image = img;
  }

  public void paintNode(Graphics2D graphics){
    if (isSelected())
    {
      paintHotSpots(graphics);
      graphics.setColor(getFillColor().darker());
    }
    else
    {
      graphics.setColor(getFillColor());
    }
    // When the fill or line colour has zero alpha, that painting pass is skipped.
    if (getFillColor().getAlpha() > 0)
      graphics.fill(shape);
    if (getLineColor().getAlpha() > 0)
    {
      graphics.setStroke(getLineType());
      graphics.setColor(getLineColor());
      if (getShapeType() == 2)
      {
        Util.alias(graphics);
        graphics.draw(shape);
        Util.unalias(graphics);
      }
      else
        graphics.draw(shape);
    }
    paintText(graphics);

    if (image != null)
    {
      // draw the image centered on the node, scaled by sizeToImageRatio
      int w = (int)(width * sizeToImageRatio);
      int h = (int)(height * sizeToImageRatio);
      // The scaled box is centred on the node: width 40 and height 20 at x 100, y 50 with ratio
      // 0.5 give w 20 and h 10, so x0 = 120 - 10 = 110 and y0 = 60 - 5 = 55.
      int x0 = (int)(x + width / 2.0) - w / 2;
      int y0 = (int)(y + height / 2.0) - h / 2;

      graphics.drawImage(image,x0,y0,w,h,null);
    }
  }

}
