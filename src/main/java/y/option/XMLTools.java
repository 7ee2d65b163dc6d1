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
    String token = "";
    while (xt.hasMoreTokens() && !token.equals(name))
    {
      D.bug(dLevel, "Search <.. ");
      while (xt.hasMoreTokens() && !token.equals("<"))
      {
        try
        {
          token = xt.nextToken();
        }
        catch (Exception ex)
        {
        }
      }
      try
      {
        token = xt.nextToken();
      }
      catch (Exception ex)
      {
      }
    }
    if (!token.equals(name))
    {
      D.bug(dLevel, "Tag not found !");
      return null;
    }

    D.bug(dLevel, "Tag found, search key value pairs.. " + name);
    // search for the next < or > character and take the values in between to be the key-value pairs
    if (token.equals(name))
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
    String token = "";
    while (xt.hasMoreTokens() && !token.equals(name))
    {
      D.bug(dLevel, "Search <.. ");
      while (xt.hasMoreTokens() && !token.equals("<"))
      {
        try
        {
          token = xt.nextToken();
        }
        catch (Exception ex)
        {
        }
        if (!token.equals("<"))
          result.append(token);
      }
      try
      {
        token = xt.nextToken();
      }
      catch (Exception ex)
      {
      }
      if (!token.equals(name))
        result.append(token);

    }
    if (!token.equals(name))
    {
      D.bug(dLevel, "Tag not found !");
      return null;
    }
    D.bug(dLevel, "Tag found, search key value pairs.. " + name);
    // search for the next < or > char and take the values in between to be the key-value pairs
    if (token.equals(name))
    {
      String key = "";
      Properties pairs = new Properties();
      // findString gives "" rather than null once the stream has ended, so the end stops the loop too.
      while (key != null && xt.hasMoreTokens())
      {
        key = findString(xt);
        if (key == null)
        {
          return result.toString();
        }
        while (xt.hasMoreTokens() && !token.equals("="))
        {
          try
          {
            token = xt.nextToken();
          }
          catch (Exception ex)
          {
          }
        }
        pairs.setProperty(key, findString(xt));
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
    String token = "";
    D.bug(dLevel, "Search <.. ");
    while (xt.hasMoreTokens() && !token.equals("<"))
    {
      try
      {
        token = xt.nextToken();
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
    String token = "";
    String key = "";
    while (xt.hasMoreTokens())
    {
      token = "\n";
      while (xt.hasMoreTokens() && (token.equals("\t")
        || token.equals("\n")
        || token.equals("\r")
        || token.equals(" ")
        || token.equals("\f")))
      {
        try
        {
          token = xt.nextToken();
          D.bug(dLevel, "Examin token " + token);
        }
        catch (Exception ex)
        {
        }
      }

      // if '>' is found, we are at the end of the key-value pairs
      if (token.equals(">"))
      {
        return;
      }
      key = token;
      D.bug(dLevel, "Found name: " + key);
      if (!xt.hasMoreTokens())
      {
        return;
      }
      while (xt.hasMoreTokens() && !token.equals("=") && !token.equals(">"))
      {
        try
        {
          token = xt.nextToken();
        }
        catch (Exception ex)
        {
        }
      }
      // if '>' is found, we are at the end of the key-value pairs
      if (token.equals(">"))
      {
        return;
      }
      result.setProperty(key, findString(xt));
    }
  }

  private static String findString(XMLToolTokenizer xt)
  {
    String token = "";
    String res = "";
    // search the first "
    while (xt.hasMoreTokens() && !token.equals("\""))
    {
      try
      {
        token = xt.nextToken();
        if (token.equals(">"))
        {
          return null;
        }
      }
      catch (Exception ex)
      {
      }
    }
    // take the token till " is found
    token = "";
    while (xt.hasMoreTokens() && !token.equals("\""))
    {
      try
      {
        token = xt.nextToken();
        if (!token.equals("\""))
          res += token;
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
