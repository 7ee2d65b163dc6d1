/*
 * Runs Res2OptionHandler.main with user.dir set to a temporary folder and System.err captured,
 * then checks the generated NAMEOptions.java and the usage message for wrong argument counts.
 */
package y.tool;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Res2OptionHandlerTest
{
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/** Runs main with the temp folder as current directory and returns what it wrote to System.err. */
	private String run(String[] args) throws Exception
	{
		String cwd = System.getProperty("user.dir");
		PrintStream err = System.err;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// The tests rely on main resolving file names and writing its output against user.dir.
		System.setProperty("user.dir", dir.getRoot().getPath());
		System.setErr(new PrintStream(buf));
		try
		{
			Res2OptionHandler.main(args);
		}
		finally
		{
			System.setErr(err);
			System.setProperty("user.dir", cwd);
		}
		return buf.toString();
	}

	@Test
	public void writesNameOptionsFromResFile() throws Exception
	{
		FileWriter w = new FileWriter(new File(dir.getRoot(), "grid.res"));
		// The title value holds a literal backslash followed by n; the expected output shows it
		// removed, giving GridLayout.
		w.write("rows=5\ntitle=Grid\\nLayout\n");
		w.close();
		// No error output means success; the name is passed without the .res extension.
		assertEquals("", run(new String[] {"grid"}));
		String java = new String(Files.readAllBytes(new File(dir.getRoot(), "NAMEOptions.java").toPath()));
		assertTrue(java.contains("class <ENTER_NAME>Options extends ResFileOptionHandler"));
		// Each entry becomes one sb.append line holding "key=value\n".
		assertTrue(java.contains("    sb.append( \"rows=5\\n\" );\n    sb.append( \"title=GridLayout\\n\" );\n"));
		assertTrue(java.contains("initializeWithResString(sb.toString());"));
		// A name that already carries the extension, in any case, is taken as it is.
		new File(dir.getRoot(), "grid.res").renameTo(new File(dir.getRoot(), "Grid.RES"));
		assertEquals("", run(new String[] {"Grid.RES"}));
	}

	@Test
	public void wrongArgumentCountPrintsUsage() throws Exception
	{
		assertTrue(run(new String[0]).contains("usage: Res2OptionPane <filename>"));
		assertTrue(run(new String[] {"a.res", "b.res"}).contains("usage:"));
		// With a wrong argument count, no output file is written.
		assertFalse(new File(dir.getRoot(), "NAMEOptions.java").exists());
	}
}
