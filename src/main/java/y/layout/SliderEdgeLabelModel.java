package y.layout;

import y.base.YList;
import y.geom.LineSegment;
import y.geom.YDimension;
import y.geom.YPoint;
import y.geom.YPointCursor;
import y.geom.YPointPath;
import y.geom.YVector;
import y.util.D;

/**
 * Models the possible placements of the edge label near the center of the
 * respective edge. In mode SIDE_SLIDER the modeled positions of the label
 * are on the left or/and the right side of the edge.
 */
public class SliderEdgeLabelModel
        implements EdgeLabelModel {

  /**
   * The label candidates are placed centered on the edge.
   */
  public static final byte CENTER_SLIDER = 0;

  /**
   * The label candidates are placed on the left and right side of the edge.
   */
  public static final byte SIDE_SLIDER = 1;

  public static final byte CENTER_RATIO = 0;
  public static final byte TAIL_RATIO = 1;
  public static final byte HEAD_RATIO = 2;
  public static final byte LEFT_RATIO = 3;
  public static final byte RIGHT_RATIO = 4;


  /**
   * The value of this distance is taken as the UNIT_LENGTH for certain
   * computations performed in the model. The default value of this
   * distance is <code>1.0</code>.
   */
  private double minDistance = 1.0;
  /**
   * @see #minDistance
   */
  private double maxDistance = 1.0;
  /**
   * @see #setDensity
   */
  private double density = 1.d;
  /**
   * The mode of this model.
   */
  private byte mode;


  /**
   * The following @set methods are used to configure this model.
   */
  public void setDistances(double min, double max) {
    // min is the first distance of candidates from the edge; max bounds how far the rows step
    // outward.
    this.minDistance = min;
    this.maxDistance = max;
  }

  /**
   * Sets the density of the label candidates in this model.
   * The higher the value the more candidates are found. Reasonable values are
   * above <code>0.0</code>. The default value is <code>1.0</code>.
   */
  public void setDensity(double value) {
    // Density divides the outward step and multiplies the number of ratios along each segment.
    density = value;
  }

  public Object getDefaultParameter() {
    if (mode == SIDE_SLIDER) {
      // SIDE_SLIDER defaults to ratio 0 on the first segment, CENTER_SLIDER to its middle.
      return new ModelParameter(0, 0, new YVector(0, 0), HEAD_RATIO, 0);
    } else {
      return new ModelParameter(0, .5, new YVector(0, 0), CENTER_RATIO, 0);
    }
  }

  /**
   * reconstructs the label-position from model internal info:
   * placement-parameter <code>param</code>
   */
  public YPoint getLabelPlacement(YDimension labelDim, EdgeLayout el,
                                  NodeLayout nl1, NodeLayout nl2,
                                  Object placementparam) {

    ModelParameter param = (ModelParameter) placementparam;
    int segNr = param.getSegmentNumber();
    byte labelPosition = param.getLabelPosition();
    double ratio = param.getRatio();
    YVector offsetVec = param.getOffsetVector();

    // Clipped the same way as in getLabelCandidates, so the stored segment number and ratio refer
    // to the same segment.
    YPointPath path = LayoutTool.getEdgeClippedOnBB(el, nl1, nl2);
    LineSegment lineseg = path.getLineSegment(segNr);
    // Without a segment, the label is placed at the source node's x and y.
    if (lineseg == null) {
      return new YPoint(nl1.getX(), nl1.getY());
    }

    YPoint start = lineseg.getFirstEndPoint();
    YPoint end = lineseg.getSecondEndPoint();

    YPoint tmp = calcOffset(ratio, start, end, labelDim, labelPosition);
    tmp = YVector.add(tmp, offsetVec);
    // calcOffset and the stored offset are both relative to the segment start.
    return YPoint.add(tmp, start);
  }

  /**
   * finds potential label-positions for the edge-label
   * (mode defines the amount of possible placements)
   */
  public YList getLabelCandidates(EdgeLabelLayout edgelabel,
                                  EdgeLayout el, NodeLayout nl1, NodeLayout nl2) {

    // CENTER_SLIDER yields one placement on the edge, SIDE_SLIDER one for each side.
    byte[] modelPlacements = getModelPositions(mode);

    YDimension labelDim = new YDimension(edgelabel.getBox().getWidth(),
                                         edgelabel.getBox().getHeight());

    YList list = new YList();

    YPointPath path = LayoutTool.getEdgeClippedOnBB(el, nl1, nl2);
    YPointCursor running = path.points();
    if (!running.ok()) {
      // hack
      YPoint p = new YPoint(nl1.getX(), nl1.getY());
      list.add(new EdgeLabelCandidate(p, labelDim, getDefaultParameter(), edgelabel));
      return list;
    }

    // One slot per segment, one fewer than the path has points.
    double[] segmentFraction = new double[path.length() - 1];
    double[] segmentStartRatio = new double[path.length() - 1];
    double length = calculateCurveOffsetValues(path, segmentFraction, segmentStartRatio);

    YPoint previous = running.point();
    D.bug(this, "First Point: " + previous);
    running.next();
    int segment = 0;
    while (running.ok()) {
      YPoint current = running.point();
      D.bug(this, "Next Point: " + current);
      double dx = current.getX() - previous.getX();
      double dy = current.getY() - previous.getY();

      double[] ratios = getPotentialRatios(dx, dy, labelDim.getWidth(),
                                           labelDim.getHeight());

      for (int m = 0; m < modelPlacements.length; m++) {
        boolean internal = false;
        if (modelPlacements[m] == CENTER_RATIO) {
          internal = true;
        }
        YVector offsetVec = getOffsetVec(dx, dy, labelDim.getWidth(),
                                         labelDim.getHeight(), modelPlacements[m]);
        YVector normal = YVector.getNormal(offsetVec);
        normal.scale(minDistance);
        // move the candidates away from the edge step by step
        while (true) {
          for (int p = 0; p < ratios.length; p++) {
            double ratio = ratios[p];
            YPoint linePosition = YVector.add(calcOffset(ratio,
                previous, current, labelDim, modelPlacements[m]), normal);
            YPoint labelPosition = YPoint.add(linePosition, previous);
            // Position along the whole path in [0, 1] for ratios inside the segment:
            // segmentStartRatio holds a length, segmentFraction a share. Example: segments of 30
            // and 70, segment 1, ratio 0.5 gives 30/100 + 0.5 * 0.7 = 0.65.
            double absRatio = segmentStartRatio[segment] / length +
                              ratio * segmentFraction[segment];
            ModelParameter para = new ModelParameter(segment, ratio, normal,
                modelPlacements[m], absRatio);
            EdgeLabelCandidate labelCan =
                    new EdgeLabelCandidate(labelPosition, labelDim, para, edgelabel,
                                           internal);
            list.add(labelCan);
          }
          // normal is changed in place for the next row. ModelParameter builds its own YVector
          // from it, so candidates already added keep their distance.
          normal.add(offsetVec);
          D.bug(this, "New Iteration.." + labelDim.getWidth() + " " +
                labelDim.getHeight());
          // Keeps stepping outward only while one more offset stays shorter than maxDistance, so
          // in SIDE_SLIDER mode the first row at minDistance is always placed. In CENTER_SLIDER
          // mode the offset is the zero vector and normal never grows, so the mode test is what
          // ends the loop after one pass.
          if (!(YVector.add(normal, offsetVec).length() < maxDistance)
              || mode == CENTER_SLIDER) {
            break;
          }
        }
      }
      running.next();
      segment++;
      previous = current;
    }

    return list;
  }

  /**
   * Returns a vector for the given dx and dy values for the given position.
   *
   * @param dx end point x coord minus start point x coord
   * @param dy end point y coord minus start point y coord
   * @param height height of the label
   * @param width width of the label
   * @param position one of the <code>XXX_RATIO</code> constants.
   * @return vector
   */
  public YVector getOffsetVec(double dx, double dy, double width,
                              double height, byte position) {
    YVector box;
    /* Check if the vector belongs to the horizontal or vertical side
     * of the rectangle
     */
    if (Math.abs(dy / dx) > height / width) {
      if (dy >= 0) {
        box = new YVector(width / density, 0);
      } else {
        box = new YVector(-width / density, 0);
      }

      /* Map head and tail positions to left or right positions
       * depending on the direction of the segment
       */
      if (dy > 0 && position == HEAD_RATIO) {
        position = RIGHT_RATIO;
      }
      if (dy <= 0 && position == HEAD_RATIO) {
        position = LEFT_RATIO;
      }
      if (dy > 0 && position == TAIL_RATIO) {
        position = LEFT_RATIO;
      }
      if (dy <= 0 && position == TAIL_RATIO) {
        position = RIGHT_RATIO;
      }
    } else {
      if (dx <= 0) {
        box = new YVector(0, height / density);
      } else {
        box = new YVector(0, -height / density);
      }
      if (dx > 0 && position == HEAD_RATIO) {
        position = LEFT_RATIO;
      }
      if (dx <= 0 && position == HEAD_RATIO) {
        position = RIGHT_RATIO;
      }
      if (dx > 0 && position == TAIL_RATIO) {
        position = RIGHT_RATIO;
      }
      if (dx <= 0 && position == TAIL_RATIO) {
        position = LEFT_RATIO;
      }
    }
    // calculate box relative to calculated position
    switch (position) {
      case CENTER_RATIO:
        box = new YVector(0, 0);
        break;
      case TAIL_RATIO:
        break;
      case HEAD_RATIO:
        box.scale(-1);
        break;
      // LEFT keeps the direction computed above and RIGHT reverses it, so the two sides of a
      // segment step away from it in opposite directions.
      case LEFT_RATIO:
        break;
      case RIGHT_RATIO:
        box.scale(-1);
        break;
      default:
        System.out.println("Unknown position model");
        break;
    }
    return box;
  }

  /**
   * get constants for a certain placement mode
   */
  private static final byte[] getModelPositions(byte modelType) {
    if (modelType == CENTER_SLIDER) {
      byte[] modelPlacements = {CENTER_RATIO};
      return modelPlacements;
    } else if (modelType == SIDE_SLIDER) {
      byte[] modelPlacements = {LEFT_RATIO, RIGHT_RATIO};
      return modelPlacements;
    }
    System.err.println("SliderEdgeLabelModel:: ERROR - placement model " + modelType + " unknown!");
    return null;
  }

  /**
   * get a intervall for the central positions of a label on the edge.
   * @param dx end point x coord minus start point x coord
   * @param dy end point y coord minus start point y coord
   * @param width width of the label
   * @param height height of the label
   * @return the ratios of the label positions along the segment
   */
  private double[] getPotentialRatios(double dx, double dy, double width, double height) {
    dx = Math.abs(dx);
    dy = Math.abs(dy);
    double heightRatio = dy / height;
    double widthRatio = dx / width;
    double[] ratios = null;
    double ratioStep = 0;
    double max = 0;
    int num = 0;
    if (widthRatio > heightRatio) {
      num = (int) Math.floor(Math.abs(widthRatio));
      // At density 1 or more this keeps at least the ratios 0 and 1, and the step 1/(num - 1)
      // finite.
      num = Math.max(num, 2);
      // Density multiplies the gaps between candidates: num 5 at density 2 becomes 9, halving the
      // step.
      num = (int)(num + (density - 1) * (num - 1));
      // At most 20 candidates along a segment, however long it is.
      if (num > 20) {
        num = 20;
      }
      ratioStep = 1.d / (num - 1);
      max = width / dx;
    } else {
      num = (int) Math.floor(Math.abs(heightRatio));
      num = Math.max(num, 2);
      num = (int)(num + (density - 1) * (num - 1));
      if (num > 20) {
        num = 20;
      }
      ratioStep = 1.d / (num - 1);
      max = height / dy;
    }
    // Besides the num ratios in [0, 1], density extra ratios are added before the start and after
    // the end, each one label length along the segment. Example: dx 100, dy 10, label 20 x 10,
    // density 1: num 5, step 0.25, max 0.2, giving 0, 0.25, 0.5, 0.75, 1, -0.2, 1.2.
    ratios = new double[((int) (num + 2 * density))];
    for (int i = 0; i < num; i++) {
      ratios[i] = i * ratioStep;
    }
    for (int i = 1; i <= density; i++) {
      ratios[num++] = -(i / density) * max;
      ratios[num++] = 1 + i / density * max;
    }
    return ratios;
  }

  /**
   * get a translation vector for the bounding box
   * ratio between 0 and 1 (0 = start of line, 1 = end)
   */
  private YPoint calcOffset(double ratio, YPoint start,
                            YPoint end, YDimension labelDim, byte position) {
    // calculate unit length ratio
    double u = 0;
    double dx = end.getX() - start.getX();
    double dy = end.getY() - start.getY();
    double absDx = Math.abs(dx);
    double absDy = Math.abs(dy);
    double slope = dy / dx;
    double labelWidth = labelDim.getWidth();
    double labelHeight = labelDim.getHeight();
    double labelRatio = labelHeight / labelWidth;
    if (absDx / labelWidth > absDy / labelHeight) {
      u = 1 / absDx;
      // u is the fraction of the segment where the label box starts, keeping one unit clear at
      // both ends. Example: dx 100, label width 20: ratio 0 gives u 0.01 (box 1..21), ratio 0.5
      // gives 0.40 (40..60), ratio 1 gives 0.79 (79..99).
      u = ratio * (1 - 2 * u - labelWidth / absDx) + 1 / absDx;
    } else {
      u = 1 / absDy;
      u = ratio * (1 - 2 * u - labelHeight / absDy) + 1 / absDy;
    }
    double offsetX = dx * u;
    double offsetY = dy * u;

    if (position == CENTER_RATIO) {
      // Same split as the u computation above, written as the segment slope against the label's
      // height/width ratio.
      if (Math.abs(slope) < labelRatio) {
        // move box on the line
        if (dx < 0) {
          offsetX -= labelWidth;
        }
        offsetY -= labelHeight / 2;
      } else {
        // move box on the line
        if (dy < 0) {
          offsetY -= labelHeight;
        }
        offsetX -= labelWidth / 2;
      }
      return new YPoint(offsetX, offsetY);
    }

    if (Math.abs(slope) < labelRatio) {
      boolean isUP = isUP(position, dx, dy);
      // move box on the line
      if (dx < 0) {
        offsetX -= labelWidth;
      }
      if (isUP) {
        offsetY -= labelHeight;
      }
      // move box vertical to the line
      if (slope > 0) {
        if (dx > 0 && !isUP) {
          // Over one label width the line climbs by |slope| * width, so the box is pushed that
          // much further to keep its far corner off the line. Example: slope 0.25, width 40 gives
          // 10.
          offsetY += Math.abs(slope) * labelWidth;
        }
        if (dx < 0 && isUP) {
          offsetY -= Math.abs(slope) * labelWidth;
        }
      }

      if (slope < 0) {
        if (dx > 0 && isUP) {
          offsetY -= Math.abs(slope) * labelWidth;
        }
        if (dx < 0 && !isUP) {
          offsetY += Math.abs(slope) * labelWidth;
        }
      }

    } else {
      boolean isLEFT = isLEFT(position, dx, dy);
      if (dy < 0) {
        offsetY -= labelHeight;
      }
      if (isLEFT) {
        offsetX -= labelWidth;
      }
      // Inverse slope for steep segments; a vertical segment gives 0 here and no extra shift.
      double negSlope = 1 / slope;
      if (negSlope > 0) {
        if (dy > 0 && !isLEFT) {
          offsetX += Math.abs(negSlope) * labelHeight;
        }
        if (dy < 0 && isLEFT) {
          offsetX -= Math.abs(negSlope) * labelHeight;
        }
      }
      if (negSlope < 0) {
        if (dy > 0 && isLEFT) {
          offsetX -= Math.abs(negSlope) * labelHeight;
        }
        if (dy < 0 && !isLEFT) {
          offsetX += Math.abs(negSlope) * labelHeight;
        }
      }
    }
    return new YPoint(offsetX, offsetY);
  }

  public static class ModelParameter {
    private int segmentNumber;
    private double ratio;
    private double absRatio;
    private YVector offsetVec;
    private byte labelPosition;

    public int getSegmentNumber() {
      return segmentNumber;
    }

    public double getRatio() {
      return ratio;
    }

    public YVector getOffsetVector() {
      return offsetVec;
    }

    public byte getLabelPosition() {
      return labelPosition;
    }

    public double getAbsRatio() {
      return absRatio;
    }

    public ModelParameter(int segmentNumber, double ratio,
                          YVector offsetVec, byte labelPosition, double absRatio) {
      this.segmentNumber = segmentNumber;
      this.ratio = ratio;
      this.offsetVec = new YVector(offsetVec);
      this.labelPosition = labelPosition;
      this.absRatio = absRatio;
    }
  }

  /**
   * True when the box goes on the smaller-y side of a shallow segment; HEAD is always that side
   * and TAIL never. With dx 0, LEFT and RIGHT both give false.
   */
  private static boolean isUP(byte position, double dx, double dy) {
    if (position == HEAD_RATIO) {
      return true;
    }
    if (position == TAIL_RATIO) {
      return false;
    }
    if (dx > 0 && position == LEFT_RATIO) {
      return true;
    }
    if (dx < 0 && position == RIGHT_RATIO) {
      return true;
    }
    return false;
  }

  /**
   * True when the box goes on the smaller-x side of a steep segment; with dy 0, LEFT and RIGHT
   * both give false.
   */
  private static boolean isLEFT(byte position, double dx, double dy) {
    if (position == HEAD_RATIO) {
      return true;
    }
    if (position == TAIL_RATIO) {
      return false;
    }
    if (dy > 0 && position == RIGHT_RATIO) {
      return true;
    }
    if (dy < 0 && position == LEFT_RATIO) {
      return true;
    }
    return false;
  }

  private double calculateCurveOffsetValues(YPointPath path, double [] segmentFraction, double[] segmentStartRatio) {
    YPoint previous = null;
    YPoint current = null;
    YPointCursor running = path.points();
    if (!running.ok()) {
      return 0;
    }

    // calculate the length of the complete path
    double length = 0;
    previous = running.point();
    running.next();
    while (running.ok()) {
      current = running.point();
      double dx = previous.getX() - current.getX();
      double dy = previous.getY() - current.getY();
      length += Math.sqrt(dx*dx + dy*dy);
      previous = current;
      running.next();
    }
    // calculate fraction of individual segments
    running = path.points();
    previous = running.point();
    running.next();
    double startRatio = 0;
    int seg = 0;
    while (running.ok()) {
      current = running.point();
      double dx = previous.getX() - current.getX();
      double dy = previous.getY() - current.getY();
      double fraction = Math.sqrt(dx*dx + dy*dy);
      // Stores the length covered so far, not a share; the candidate loop divides it by the total
      // length.
      segmentStartRatio[seg] = startRatio;
      segmentFraction[seg] = fraction / length;
      startRatio += fraction;

      seg++;
      previous = current;
      running.next();
    }
    return length;
  }

  public SliderEdgeLabelModel(byte mode) {
    this.mode = mode;
  }
}
