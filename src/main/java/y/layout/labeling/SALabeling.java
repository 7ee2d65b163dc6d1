/*
 * Chooses one candidate per label by simulated annealing rather than building a true independent
 * set. solveMIS draws a random candidate for each label, scores the layout with evaluate, and
 * hands it to iterate, which runs rounds of iterateFast until a round brings no improvement.
 * currentSolution, overlappCount, selected and objValue are shared state that each move must keep
 * in step: selected is true exactly for the nodes in currentSolution, and objValue should equal
 * what evaluate returns. createNodes is overridden to record each label's candidate nodes in
 * nodeStore.
 */
package y.layout.labeling;

import java.util.Random;

import y.base.Node;
import y.base.NodeCursor;
import y.base.NodeList;
import y.base.NodeMap;
import y.base.YCursor;
import y.base.YList;
import y.layout.LabelCandidate;
import y.util.D;

public class SALabeling extends MISLabelingAlgorithm
{
  // the objective value counts the labels in conflict
  // plus the penalties of the selected candidates
  private Node[][] nodeStore;
  /**
   * Entry i is the node chosen for label i; randomLayout fills it and each move changes one entry.
   */
  private Node[] currentSolution;
  /**
   * For each label, the number of selected neighbors of its chosen node; a label adds 1 to
   * objValue while its count is above zero.
   */
  private int[] overlappCount;
  private NodeMap selected;
  private double objValue;
  /**
   * Start temperature: a move that worsens objValue by 1 is kept with probability exp(-1/2.5),
   * about 0.67.
   */
  private double T0 = 2.5;
  private int maxRound = 50;
  private int maxIterPerRound = 100;
  Random rand;
  /**
   * When true, getCandidatePenalty returns 0, so objValue only counts labels in conflict.
   */
  private boolean onlyIntersection = false;

  /**
   * Debug switches that compare objValue with a full evaluate after every move or after each round
   * and log any gap above 0.0001.
   */
  private boolean checkConsistency = false;
  private boolean checkRoundConsistency = false;


  /**
   * The returned list holds one node per label whether it conflicts or not, so propagateSolution
   * marks every label placed.
   */
  protected NodeList solveMIS(Label labels[])
  {
    D.bug(this,"Simulated Annealing !");
    // create currentSolution array
    currentSolution = new Node[labels.length];

    selected =
        conflictGraph.createNodeMap();
    for (NodeCursor nc = conflictGraph.nodes(); nc.ok(); nc.next())
    {
      selected.setBool(nc.node(), false);
    }

    // initialize random layout
    rand = new Random();
    randomLayout(labels, currentSolution);

    // trivial init...
    objValue = 0;
    // Allocated before evaluate, which writes every entry.
    overlappCount = new int[labels.length];

    // init objective value
    objValue = evaluate(labels);

    D.bug(this,"Init finished, obj:" + objValue);

    iterate(labels, currentSolution);

    // take currentSolution as nodelist and return
    NodeList result = new NodeList();
    for (int i = 0; i < currentSolution.length; i++)
      result.add(currentSolution[i]);

    D.bug(this,"Labeling finished");
    return result;
  }

  /**
   * Each label must supply a non-null candidate list with at least one entry, since size() is read
   * directly and randomLayout needs a positive bound for nextInt. nodeStore[i][k] is the node of
   * the k-th candidate of label i.
   */
  protected void createNodes(Label labels[])
  {
    this.nodeStore = new Node[labels.length][];
    for (int i = 0; i < labels.length; i++)
    {
      YList candidates = labels[i].getCandidates();
      nodeStore[i] = new Node[candidates.size()];
      int candidateIndex = 0;
      for (YCursor yc = candidates.cursor(); yc.ok(); yc.next())
      {
        LabelCandidate lc = (LabelCandidate)yc.current();
        Node newNode = conflictGraph.createNode();
        nodesToBoxes.set(newNode, lc);
        nodesToID.setInt(newNode, i);
        this.nodeStore[i][candidateIndex++] = newNode;
      }
    }
  }


  /**
   * Setting selected for each drawn node keeps the selected map in step with init.
   */
  protected void randomLayout(Label labels[], Node[] init)
  {
    for (int i = 0; i < labels.length; i++)
    {
      // take a random candidate
      int random = rand.nextInt(this.nodeStore[i].length);
      init[i] =  this.nodeStore[i][random];
      this.selected.setBool(init[i],true);
    }
  }

  /**
   * The penalty is 1 if the candidate has any overlap penalty, plus 1 minus its profit; e.g.
   * overlap penalty 0.2 and profit 0.7 give 1 + 0.3 = 1.3.
   */
  private double getCandidatePenalty(Node candidate)
  {
    if(this.onlyIntersection == true)
      return 0;

    // return (1 - profit) + penalty
    double result = 0;
    LabelCandidate lc = (LabelCandidate)nodesToBoxes.get(candidate);
    if(lc.getOverlappPenalty()>0.0)
      result=1;
    result +=(1-getProfit(lc));
    return result;
  }


  /**
   * A full recount: it rebuilds every overlappCount from the selected neighbors of each chosen
   * node, then adds 1 for each label whose count is above zero plus the penalty of each chosen
   * candidate.
   */
  private double evaluate(Label labels[])
  {
    double result = 0;
    for (int i = 0; i < labels.length; i++)
    {
      this.overlappCount[i] = 0;
      for (NodeCursor nc = currentSolution[i].neighbors();nc.ok(); nc.next())
      {
        // is conflict
        if(selected.getBool(nc.node()))
          this.overlappCount[i]++;
      }
      if(this.overlappCount[i]>0)
        result++;
      result +=this.getCandidatePenalty(currentSolution[i]);
    }
    return result;
  }


  /**
   * Stops after the first round with no strict improvement or once round exceeds maxRound, so at
   * most maxRound + 1 rounds run.
   */
  protected void iterate(Label labels[], Node[] init)
  {
    double temp = this.T0;
    int labelCount = labels.length;
    int round = 0;
    boolean improveUntil0 = true;

    while (improveUntil0)
    {
      D.bug(this,"Iteration: " + round);
      improveUntil0 = this.iterateFast(labels, init, temp, labelCount);
      temp = temp * 0;
      round++;
      if(round>this.maxRound)
        improveUntil0=false;
    }
  }


  /**
   * Makes maxIterPerRound times the label count random moves and rescores each with a full
   * evaluate instead of incremental updates. On rejection only the moved label's count is restored
   * by hand; the next evaluate rebuilds the others. Returns true if any move lowered objValue, and
   * logs the conflicts of every label at the end.
   */
  protected boolean iterateSlow(Label labels[], Node[] init, double temp, int labelCount)
  {
    double deltaObj = 0;
    double objOld;
    int label;
    int cand;
    int round = 0;
    boolean improved = false;
    D.bug(this,"==============");
    D.bug(this,"New Round :  obj = " + this.objValue);
    while (round < this.maxIterPerRound * labelCount)
    {
      // select random label
      label = rand.nextInt(labelCount);
      // select random candidate
      cand = rand.nextInt(this.nodeStore[label].length);
      if (this.nodeStore[label].length == 1)
      {
        round++;
        continue;
      }

      // now compare both locations...

      Node oldNode = init[label];
      Node newNode = nodeStore[label][cand];

      // set mapping for new node

      init[label] = newNode;
      this.selected.setBool(oldNode,false);
      this.selected.setBool(newNode,true);

      objOld = this.objValue;
      int oldOccur = this.overlappCount[label];

      this.objValue = this.evaluate(labels);
      deltaObj = this.objValue - objOld;

      if (deltaObj > 0)
      {
        // A worse move is rejected with probability 1 - exp(-delta/temp), so it is kept with
        // probability exp(-delta/temp); a move with delta 0 or below is always kept.
        double prob = 1 - Math.exp(-deltaObj / temp);
        double rnd = rand.nextDouble(); // Zufall
        if (rnd < prob)
        {
          // nicht akzepeiren
          this.objValue = objOld;
          this.selected.setBool(oldNode, true);
          this.selected.setBool(newNode, false);
          init[label] = oldNode;
          this.overlappCount[label] = oldOccur;
        }
      }
      if (objOld > this.objValue) // letzes fr Abbruch
        improved = true;

     round++;
    }
    this.printOverlapps(labels);
    return improved;
  }

  /**
   * Same annealing step as iterateSlow, but with 50 times the label count moves per round, and
   * objValue and overlappCount are updated only from the neighbors of the old and new candidate.
   */
  protected boolean iterateFast(Label labels[], Node[] init, double temp, int labelCount)
  {
    double deltaObj = 0;
    double objOld;
    int label;
    int cand;
    int round = 0;
    boolean improved = false;
    D.bug(this,"==============");
    D.bug(this,"New Round :  obj = " + this.objValue);

    while (round < 50 * labelCount)
    {
      // select random label
      label = rand.nextInt(labelCount);
      // select random candidate
      cand = rand.nextInt(this.nodeStore[label].length);
      // A draw that hits a label with a single candidate still uses up one move, even though the
      // candidate index has already been drawn.
      if (this.nodeStore[label].length == 1)
      {
        round++;
        continue;
      }

      // now compare both locations...

      Node oldNode = init[label];
      Node newNode = nodeStore[label][cand];

      // set mapping for new node
      init[label] = newNode;
      this.selected.setBool(oldNode, false);
      this.selected.setBool(newNode, true);
      objOld = this.objValue;
      int oldOccur = overlappCount[label];

      // The moved label's penalty term is swapped first; its conflict term is settled after both
      // neighbor loops.
      this.objValue -= this.getCandidatePenalty(oldNode);
      this.objValue += this.getCandidatePenalty(newNode);

      // conflicts of the old candidate vanish
      for(NodeCursor nc = oldNode.neighbors(); nc.ok() ; nc.next()) {
        Node current = nc.node();
        // Each other label whose chosen node touched the old candidate loses one conflict, and if
        // its count reaches 0 it leaves the conflicted set, lowering objValue by 1. Neighbors of
        // the moved label itself are skipped here.
        if(selected.getBool(current) && current != oldNode){
          int label2 = this.nodesToID.getInt(current);
          if(label2 != label) {
            overlappCount[label2]--;
            if(overlappCount[label2] == 0) {
              objValue--;
            }
          }
        }
      }

      // occur becomes the moved label's new count; a label whose count rises to 1 has just entered
      // the conflicted set and adds 1.
      int occur = 0;
      // new conflicts of the new candidate
      for(NodeCursor nc = newNode.neighbors(); nc.ok() ; nc.next()) {
        Node current = nc.node();
        if(selected.getBool(current) && current != newNode){
          int label2 = this.nodesToID.getInt(current);
          if(label2 != label) {
            overlappCount[label2]++;
            occur++;
            if(overlappCount[label2] == 1) {
              objValue++;
            }
          }
        }
      }

      this.overlappCount[label]=occur;


      // The moved label's own term. E.g. one conflict before and none after removes 1 here, and if
      // the single partner's count also dropped to 0 above, objValue falls by 2 plus the change in
      // penalty.
      if (oldOccur == 0 && occur > 0)
        objValue++;
      if(oldOccur>0 && occur == 0)
        objValue--;

      deltaObj = this.objValue - objOld;

      if (deltaObj > 0)
      {
        double prob = 1 - Math.exp( -deltaObj / temp);
        double rnd = rand.nextDouble(); // Zufall
        if (rnd < prob)
        {
          // nicht akzepeiren
          this.objValue = objOld;
          this.selected.setBool(oldNode, true);
          this.selected.setBool(newNode, false);
          init[label] = oldNode;
          this.overlappCount[label] = oldOccur;

          // With oldNode selected again and newNode not, these two loops undo the count changes
          // that the update loops above made for every other label.
          for (NodeCursor nc = oldNode.neighbors(); nc.ok(); nc.next())
          {
            Node current = nc.node();
            int label2 = nodesToID.getInt(current);
            if(label2 != label && this.selected.getBool(current))
              this.overlappCount[label2]++;
          }

          for (NodeCursor nc = newNode.neighbors(); nc.ok(); nc.next())
          {
            Node current = nc.node();
            int label2 = nodesToID.getInt(current);
            if(label2 != label && this.selected.getBool(current))
              this.overlappCount[label2]--;
          }
        }
      }
      // improved records any strictly lowering move in the round, which is what keeps iterate
      // running.
      if (objOld > this.objValue) // letzes fr Abbruch
        improved = true;

      round++;
      // evaluate also rewrites overlappCount, so each check rebuilds all counts as a side effect.
      if(this.checkConsistency &&
         Math.abs(this.objValue - this.evaluate(labels)) > 0.0001) {
        D.bug(this, "Alert Incosistency -> Obj:" + this.objValue + " evaluate: " +
              this.evaluate(labels));
      }

    }

    if(this.checkRoundConsistency &&
       Math.abs(this.objValue - this.evaluate(labels))>0.0001)
        D.bug(this, "Alert Incosistency -> Obj:"+this.objValue+" evaluate: "+this.evaluate(labels));

    return improved;
  }

  /**
   * Recounts every overlappCount from scratch, as evaluate does, and logs each count. A conflict
   * edge between two chosen nodes is counted from both ends in the total.
   */
  private void printOverlapps(Label labels[])
  {
    D.bug(this, "---------- Conflicts: ----------");
    int sum = 0;
    for (int i = 0; i < labels.length; i++)
    {
      this.overlappCount[i] = 0;
      for (NodeCursor nc = currentSolution[i].neighbors();nc.ok(); nc.next())
      {
        // is conflict
        if(selected.getBool(nc.node()))
          this.overlappCount[i]++;
      }
      sum +=this.overlappCount[i];
      D.bug(this, "Label: "+labels[i]+" Conflict count: "+this.overlappCount[i]);
    }
    D.bug(this, "Total Overlapps: "+sum);
  }

  /**
   * Applies each label's current candidate, then blocks until a byte can be read from standard
   * input; any exception from either step is ignored.
   */
  private void propagate(Label[] labels)
  {
    try
    {
      for (int i = 0; i < labels.length; i++)
      {

        LabelCandidate lc = (LabelCandidate)nodesToBoxes.get(
            currentSolution[i]);
        lc.propagate();

      }
      System.in.read();
    }
    catch (Exception e){}

  }

  /**
   * Does the same for the label at index alone.
   */
  private void propagate(Label labels[], int index)
  {
    try
    {
      LabelCandidate lc = (LabelCandidate)nodesToBoxes.get(
          currentSolution[index]);
      lc.propagate();
      System.in.read();
    }
    catch (Exception e){}

  }

}
