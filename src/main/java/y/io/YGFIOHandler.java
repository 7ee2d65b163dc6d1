package y.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

import y.base.Edge;
import y.base.EdgeCursor;
import y.base.Node;
import y.base.NodeCursor;
import y.util.D;
import y.view.EdgeRealizer;
import y.view.Graph2D;
import y.view.NodeRealizer;

/**
 * Reads and writes the YGF 1.0 format: an object stream with the header "YGF 1.0",
 * the node count, each node's realizer class name and data, the edge count and, for
 * each edge, the source and target index, the realizer class name and data.
 */
public class YGFIOHandler extends IOHandler
{
	public String getFileFormatString()
	{
		return "YGF Format";
	}

	public String getFileNameExtension()
	{
		return "ygf";
	}

	public void write(Graph2D graph, OutputStream os) throws IOException
	{
		try
		{
			ObjectOutputStream out = new ObjectOutputStream(os);
			out.writeObject("YGF 1.0");
			out.writeInt(graph.nodeCount());
			for (NodeCursor nc = graph.nodes(); nc.ok(); nc.next())
			{
				NodeRealizer nr = graph.getRealizer(nc.node());
				out.writeObject(nr.getClass().getName());
				nr.write(out);
			}
			out.writeInt(graph.edgeCount());
			for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next())
			{
				Edge e = ec.edge();
				EdgeRealizer er = graph.getRealizer(e);
				out.writeInt(e.source().index());
				out.writeInt(e.target().index());
				out.writeObject(er.getClass().getName());
				er.write(out);
			}
			out.flush();
		}
		catch (Exception ex)
		{
			if (ex instanceof IOException) throw (IOException) ex;
			D.trace(ex);
		}
	}

	/** Replaces the content of the graph with the graph read from the stream. */
	public void read(Graph2D graph, InputStream is) throws IOException
	{
		graph.clear();
		try
		{
			ObjectInputStream in = new ObjectInputStream(is);
			in.readObject();
			Node[] nodes = new Node[in.readInt()];
			for (int i = 0; i < nodes.length; i++)
			{
				NodeRealizer nr = (NodeRealizer) Class.forName((String) in.readObject()).newInstance();
				nr.read(in);
				nodes[i] = graph.createNode(nr);
			}
			for (int i = in.readInt(); i > 0; i--)
			{
				Node s = nodes[in.readInt()], t = nodes[in.readInt()];
				EdgeRealizer er = (EdgeRealizer) Class.forName((String) in.readObject()).newInstance();
				er.read(in);
				graph.createEdge(s, t, er);
			}
		}
		catch (Exception ex)
		{
			if (ex instanceof IOException) throw (IOException) ex;
			D.trace(ex);
		}
	}
}
