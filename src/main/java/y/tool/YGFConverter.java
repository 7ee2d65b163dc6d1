package y.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;

import y.base.Edge;
import y.base.Node;
import y.io.YGFIOHandler;
import y.util.D;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.NodeRealizer;

/**
 * This utility class converts old version YGF files (the old object serialization
 * format) to the YGF 1.0 format.
 * Node- and EdgeRealizers from package y.graph contained in the old graph files
 * are converted to corresponding realizers in y.view.
 */
public class YGFConverter
{
  Graph2D graph;

  /** Writes the given graph in the YGF 1.0 format. */
  void write(Graph2D graph, OutputStream os) throws IOException
  {
    new YGFIOHandler().write(graph, os);
  }

  void read(Graph2D graph, InputStream is) throws Exception
  {
    read(graph, new ObjectInputStream(is));
    D.bug(this, "readIS done");
  }

  /** Reads an old format YGF from the given object stream. */
  void read(Graph2D graph, ObjectInputStream ois) throws Exception
  {
    D.bug(this, "readOIS");

    // read version
    String verString = null;
    D.bug(this, "read Version");
    try
    {
      verString = (String) ois.readObject();
      if (!verString.equals("Y Version 1.0"))
        throw new Exception("Can't convert: not a pre 1.0 YGF Format");
    } catch (Exception e)
    {
      throw new Exception("Can't convert: not a pre 1.0 YGF Format");
    }
    D.bug("converting old ygf format to YGF 1.0 format");

    D.bug(this, "read nodes");
    // read nodes
    int cnt = ois.readInt();
    Node[] nodes = new Node[cnt];
    for (int i = 0; i < cnt; i++)
    {
      nodes[i] = graph.createNode(null);
      readNodeInfo(graph, nodes[i], ois);
    }
    // read edges
    D.bug(this, "read edges");
    cnt = ois.readInt();
    for (int i = 0; i < cnt; i++)
    {
      readEdgeInfo(graph, graph.createEdge(nodes[ois.readInt()],
          nodes[ois.readInt()],
          null), ois);
    }
    D.bug(this, "readOIS done");
  }

  void readNodeInfo(Graph2D g,
                    Node n,
                    ObjectInputStream ois) throws Exception
  {
    D.bug(this, "read node" + n);
    // read name of realizer
    String name = (String) ois.readObject();

    // if realizer was in y.graph adapt name
    if (name.startsWith("y.graph"))
      name = "y.view" + name.substring(7, name.length());
    D.bug(this, "new name = " + name);

    NodeRealizer nr = (NodeRealizer) Class.forName(name).newInstance();
    nr.read(ois);
    g.setRealizer(n, nr);
  }

  void readEdgeInfo(Graph2D g,
                    Edge e,
                    ObjectInputStream ois) throws Exception
  {
    D.bug(this, "read edge" + e);
    // read name of realizer
    String name = (String) ois.readObject();

    // if realizer was in y.graph adapt name
    if (name.startsWith("y.graph"))
      name = "y.view" + name.substring(7, name.length());
    D.bug(this, "new name = " + name);

    EdgeRealizer er = (EdgeRealizer) Class.forName(name).newInstance();
    er.read(ois);
    g.setRealizer(e, er);
  }

  public static void main(String[] args)
  {
    if (args.length >= 1)
    {
      for (int i = 0; i < args.length; i++)
      {
        try
        {
          File f = new File(args[i]);
          D.bug("Converting file " + f);
          FileInputStream fis = new FileInputStream(f.getPath());
          Graph2D graph = new Graph2D();
          YGFConverter ygfc = new YGFConverter();
          try
          {
            ygfc.read(graph, fis);
          } finally
          {
            fis.close();
          }
          D.bug("Writing file " + f);
          ygfc.write(graph, new FileOutputStream(f.getPath()));
        } catch (Exception e)
        {
          D.bug(e);
        }
      }
    } else
    {
      D.bug("USAGE: java y.tool.YGFConverter <oldfile1> <oldfile...>");
    }
  }
}
