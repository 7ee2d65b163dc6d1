package y.option;

import java.util.Properties;

import y.util.D;

/**
 * <p>This class provides a few tools to read XML files.
 * These tools are tailored for the needs of the XMLOptionHandler class.
 * They might not be easily usable for any other purposes.
 */
class XMLTools
{
  private static int dLevel = 5;

  /**
   *  Finds a Tag in a XML stream or file. The tokenizer should return tokens <br>

   *  \t\n\r\f\"=<>    <br>

   *  char by char  <br>
   *
   *  returns null if the tag was not found before the stream ended. Otherwise
   *  returns Properties that store the parsed key-value pairs of the tag.
   */
  public static Properties findTag(XMLToolTokenizer xt, String name)
  {
    // search for the tag
    D.bug(dLevel, "Search tag.. " + name);
    String Tk = "";
    while (xt.hasMoreTokens() && !Tk.equals(name))
    {
      D.bug(dLevel, "Search <.. ");
      while (xt.hasMoreTokens() && !Tk.equals("<"))
      {
        try
        {
          Tk = xt.nextToken();
        }
        catch (Exception ex)
        {
        }
      }
      try
      {
        Tk = xt.nextToken();
      }
      catch (Exception ex)
      {
      }
    }
    if (!Tk.equals(name))
    {
      D.bug(dLevel, "Tag not found !");
      return null;
    }

    D.bug(dLevel, "Tag found, search key value pairs.. " + name);
    // search for the next < or > character and take the values in between to be the key-value pairs
    if (Tk.equals(name))
    {
      Properties result = new Properties();
      findKeyValuePairs(xt, result);
      return result;
    }
    return null;
  }

  /**
   *  Finds a Tag in a XML stream or file. The tokenizer should return tokens <br>
   *  \t\n\r\f\"=<>  <br>
   *  char by char  <br>
   *
   *  Returns the text read before the tag, or null if the tag was not found.
   */
  public static String findEndTag(XMLToolTokenizer xt, String name)
  {
    StringBuffer result = new StringBuffer();

    // search for the tag
    D.bug(dLevel, "Search tag.. " + name);
    String Tk = "";
    while (xt.hasMoreTokens() && !Tk.equals(name))
    {
      D.bug(dLevel, "Search <.. ");
      while (xt.hasMoreTokens() && !Tk.equals("<"))
      {
        try
        {
          Tk = xt.nextToken();
        }
        catch (Exception ex)
        {
        }
        if (!Tk.equals("<"))
          result.append(Tk);
      }
      try
      {
        Tk = xt.nextToken();
      }
      catch (Exception ex)
      {
      }
      if (!Tk.equals(name))
        result.append(Tk);

    }
    if (!Tk.equals(name))
    {
      D.bug(dLevel, "Tag not found !");
      return null;
    }
    D.bug(dLevel, "Tag found, search key value pairs.. " + name);
    // search for the next < or > char and take the values in between to be the key-value pairs
    if (Tk.equals(name))
    {
      String key = "";
      Properties result2 = new Properties();
      // findString gives "" rather than null once the stream has ended, so the end stops the loop too.
      while (key != null && xt.hasMoreTokens())
      {
        key = findString(xt);
        if (key == null)
        {
          return result.toString();
        }
        while (xt.hasMoreTokens() && !Tk.equals("="))
        {
          try
          {
            Tk = xt.nextToken();
          }
          catch (Exception ex)
          {
          }
        }
        result2.setProperty(key, findString(xt));
      }
    }
    return result.toString();
  }

  /**
   *  Finds the next Tag in a XML stream or file. The tokenizer should return tokens <br>
   *  \t\n\r\f\"=<>    <br>
   *
   *  char by char  <br>
   *
   *  returns null if the stream ended before a tag was found. Otherwise
   *  stores the parsed key-value pairs in prop and returns the name of the
   *  tag that was found.
   */
  public static String nextTag(XMLToolTokenizer xt, Properties prop)
  {
    String name = "";
    // search for the tag
    D.bug(dLevel, "Search tag.. ");
    String Tk = "";
    D.bug(dLevel, "Search <.. ");
    while (xt.hasMoreTokens() && !Tk.equals("<"))
    {
      try
      {
        Tk = xt.nextToken();
      }
      catch (Exception ex)
      {
      }
    }

    if (!xt.hasMoreTokens())
    {
      return null;
    }

    try
    {
      name = xt.nextToken();
    }
    catch (Exception ex)
    {
    }

    D.bug(dLevel, "Tag " + name + " found, search key value pairs.. " + name);
    // search for the next < or > character and take the values in between to be the key-value pairs
    findKeyValuePairs(xt, prop);
    return name;
  }

  private static void findKeyValuePairs(XMLToolTokenizer xt, Properties result)
  {
    String Tk = "";
    String key = "";
    while (xt.hasMoreTokens())
    {
      Tk = "\n";
      while (xt.hasMoreTokens() && (Tk.equals("\t")
        || Tk.equals("\n")
        || Tk.equals("\r")
        || Tk.equals(" ")
        || Tk.equals("\f")))
      {
        try
        {
          Tk = xt.nextToken();
          D.bug(dLevel, "Examin token " + Tk);
        }
        catch (Exception ex)
        {
        }
      }

      // if '>' is found, we are at the end of the key-value pairs
      if (Tk.equals(">"))
      {
        return;
      }
      key = Tk;
      D.bug(dLevel, "Found name: " + key);
      if (!xt.hasMoreTokens())
      {
        return;
      }
      while (xt.hasMoreTokens() && !Tk.equals("=") && !Tk.equals(">"))
      {
        try
        {
          Tk = xt.nextToken();
        }
        catch (Exception ex)
        {
        }
      }
      // if '>' is found, we are at the end of the key-value pairs
      if (Tk.equals(">"))
      {
        return;
      }
      result.setProperty(key, findString(xt));
    }
  }

  private static String findString(XMLToolTokenizer xt)
  {
    String Tk = "";
    String res = "";
    // search the first "
    while (xt.hasMoreTokens() && !Tk.equals("\""))
    {
      try
      {
        Tk = xt.nextToken();
        if (Tk.equals(">"))
        {
          return null;
        }
      }
      catch (Exception ex)
      {
      }
    }
    // take the token till " is found
    Tk = "";
    while (xt.hasMoreTokens() && !Tk.equals("\""))
    {
      try
      {
        Tk = xt.nextToken();
        if (!Tk.equals("\""))
          res += Tk;
      }
      catch (Exception ex)
      {
      }
    }
    return unescape(res);
  }

  /**
   * Undoes OptionHandler.escape.
   */
  static String unescape(String s)
  {
    return s.replace("&quot;", "\"").replace("&amp;", "&");
  }
}
