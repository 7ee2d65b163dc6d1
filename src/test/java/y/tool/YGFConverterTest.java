/*
 * Writes a file in the old serialized format by hand, converts it in place with YGFConverter.main,
 * and reads it back with YGFIOHandler. run() starts the converter in a separate JVM and returns
 * its console output, which the tests use for the new-format case and the no-argument case.
 */
package y.tool;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import y.base.Edge;
import y.io.YGFIOHandler;
import y.view.Graph2D;
import y.view.PolyLineEdgeRealizer;
import y.view.ShapeNodeRealizer;

public class YGFConverterTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Runs the converter as its own program and returns what it printed. */
	static String run(String... args) throws Exception
	{
		// The same java binary runs headless, with the classpath taken from surefire's property or
		// else java.class.path, and with -Dy.debug set.
		String[] cmd = { new File(System.getProperty("java.home"), "bin/java").getPath(), "-Dy.debug",
			"-Djava.awt.headless=true", "-cp", System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
			"y.tool.YGFConverter" };
		String[] all = new String[cmd.length + args.length];
		System.arraycopy(cmd, 0, all, 0, cmd.length);
		System.arraycopy(args, 0, all, cmd.length, args.length);
		// Error output is merged into standard output, and everything is read before waitFor, so a
		// full pipe cannot block the child process.
		Process p = new ProcessBuilder(all).redirectErrorStream(true).start();
		String s = new String(p.getInputStream().readAllBytes());
		p.waitFor();
		return s;
	}

	@Test
	public void convertsOldFileInPlace() throws Exception
	{
		File f = tmp.newFile("old.ygf");
		ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f));
		// Order in the stream: version string, node count, then for each node a class name and its
		// realizer data, edge count, then for each edge its source and target index, class name
		// and realizer.
		out.writeObject("Y Version 1.0");
		out.writeInt(2);
		for (int i = 0; i < 2; i++)
		{
			ShapeNodeRealizer nr = new ShapeNodeRealizer();
			nr.setCenter(10 + 100 * i, 20);
			nr.setLabelText("n" + i);
			// The first node uses the y.graph class name and the second the y.view one, so the
			// converter has to accept both.
			out.writeObject(i == 0 ? "y.graph.ShapeNodeRealizer" : "y.view.ShapeNodeRealizer");
			nr.write(out);
		}
		out.writeInt(1);
		// The one edge runs from node 1 to node 0.
		out.writeInt(1);
		out.writeInt(0);
		out.writeObject("y.graph.PolyLineEdgeRealizer");
		PolyLineEdgeRealizer er = new PolyLineEdgeRealizer();
		er.appendBend(50, 70);
		er.write(out);
		out.close();

		YGFConverter.main(new String[] { f.getPath() });

		Graph2D g = new Graph2D();
		new YGFIOHandler().read(g, f.getPath());
		assertEquals(2, g.nodeCount());
		assertEquals("n0", g.getRealizer(g.nodes().node()).getLabelText());
		Edge e = g.edges().edge();
		// Node 1's centre is 10 + 100 * 1 = 110, which confirms the edge source was read as node
		// 1.
		assertEquals(110, g.getRealizer(e.source()).getCenterX(), 0);
		assertEquals(0, e.target().index());
		assertEquals(70, g.getRealizer(e).getBend(0).getY(), 0);
	}

	@Test
	public void newFormatIsReportedAndLeftAloneAndNoArgumentPrintsUsage() throws Exception
	{
		Graph2D g = new Graph2D();
		g.createNode(1, 2, "a");
		File f = tmp.newFile("new.ygf");
		new YGFIOHandler().write(g, f.getPath());
		byte[] before = Files.readAllBytes(f.toPath());
		assertTrue(run(f.getPath()).contains("Can't convert: not a pre 1.0 YGF Format"));
		// The file's bytes must stay exactly as they were.
		assertArrayEquals(before, Files.readAllBytes(f.toPath()));
		assertTrue(run().contains("USAGE: java y.tool.YGFConverter"));
	}
}
