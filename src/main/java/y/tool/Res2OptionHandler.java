/*
 * Turns one .res file named on the command line into a Java source template that rebuilds the same
 * text. Control runs straight through main: loadResFile reads the file, preprocess strips escapes,
 * convert2OptionHandler builds the source, and saveOptionHandlerClass writes it. The template
 * keeps <ENTER_...> placeholders for the package and class names. A read or write failure prints
 * the error and exits with status -1.
 */
package y.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;

/**
 * Converts a .res file to a java class containing the same information.
 * This generates a template. Search for <ENTER> strings to learn what to enter.
 * Compile the created class and use it. The path of the .res file is taken
 * relative to the current directory.
 */
public class Res2OptionHandler
{
  public static void main(String[] args)
  {
    if (args.length != 1)
    {
      usage();
      return;
    }

    // The argument is joined to the working directory with "/", so an absolute path is not
    // supported.
    String path = System.getProperty("user.dir") + "/";
    String fileName;
    // The suffix test ignores case: "opts.RES" is used as given, while "opts" becomes "opts.res".
    if (args[0].toLowerCase().endsWith(".res"))
    {
      fileName = path + args[0];
    } else
    {
      fileName = path + args[0] + ".res";
    }

    saveOptionHandlerClass(convert2OptionHandler(preprocess(loadResFile(fileName))),
        System.getProperty("user.dir") + "/" + "NAMEOptions.java");
  }

  private static String loadResFile(String filename)
  {
    int fileLength = 0;
    String content = null;

    try
    {
      File file = new File(filename);
      // The buffer is sized from the file length, and the loop below reads until that many bytes
      // are filled.
      fileLength = (int) file.length();
      FileInputStream stream = new FileInputStream(file);
      byte[] bs = new byte[fileLength];

      int off = 0;
      int read = 0;

      while (off < fileLength)
      {
        read = stream.read(bs, off, fileLength - off);
        off += read;
      }
      // Decodes the bytes with the platform default charset.
      content = new String(bs);

      stream.close();

    } catch (IOException e)
    {
      System.err.println("ERROR reading " + filename);
      System.err.println(e.toString());
      System.exit(-1);
    }

    return content;
  }

  /**
   * Deletes every literal backslash-n pair and keeps the real line breaks, so the text "a\nb"
   * becomes "ab".
   */
  private static String preprocess(String S)
  {
    StringBuffer buf = new StringBuffer(2000);
    int pos = 0;
    do
    {
      pos = S.indexOf("\\n");
      if (pos < 0)
        break;

      String part = S.substring(0, pos);
      buf.append(part);
      S = S.substring(pos + 2);

    } while (pos >= 0);
    buf.append(S);

    return buf.toString();
  }

  private static String convert2OptionHandler(String s)
  {
    StringBuffer buf = new StringBuffer();

    buf.append("\npackage <ENTER_PACKAGE_NAME>;\n\n");
    buf.append("import y.module.*;\n");
    buf.append("import y.option.*;\n\n");
    buf.append("public class <ENTER_NAME>Options extends ResFileOptionHandler\n");
    buf.append("{\n");
    buf.append("  /** Initializes this OptionHandler with a fixed resource string */");
    buf.append("\n  public <ENTER_NAME>Options()");
    buf.append("  {\n");

    buf.append("    StringBuffer sb = new StringBuffer();\n\n");

    // Splitting on newlines skips empty lines, so blank lines are absent from the output.
    StringTokenizer tk = new StringTokenizer(s, "\n");
    while (tk.hasMoreTokens())
    {
      // Backslashes are doubled before quotes are escaped, so the added escapes stay single: the
      // line a"b\c becomes sb.append( "a\"b\\c\n" );.
      buf.append("    sb.append( \"" + tk.nextToken().replace("\\", "\\\\").replace("\"", "\\\"") + "\\n\" );\n");
    }

    buf.append("\n    initializeWithResString(sb.toString());\n");

    buf.append("  }\n");
    buf.append("}\n");

    return buf.toString();
  }

  private static void saveOptionHandlerClass(String content, String fileName)
  {
    System.out.println("Writing file " + fileName);
    try
    {
      // FileWriter replaces any existing NAMEOptions.java and uses the platform default encoding.
      OutputStreamWriter wr = new FileWriter(fileName);
      wr.write(content, 0, content.length());
      wr.close();
    } catch (IOException e)
    {
      System.err.println("ERROR writing file.");
      System.err.println(e.toString());
      System.exit(-1);
    }
  }

  private static void usage()
  {
    System.err.println("\nusage: Res2OptionPane <filename>\n");
    System.err.println(" <filename> is the name of the .res file; Use a relative path.");
    System.err.println(" The output is NAMEOptions.java in the current directory.");
    System.err.println(" After creation, just copy the NAMEOptions.java file to the desired");
    System.err.println(" directory, rename it and set its package and class name as wanted.");
  }
}
