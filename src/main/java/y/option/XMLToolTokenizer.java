/*
 * Splits text at whitespace, quote, '=', '<', '>', returning each delimiter as a token.
 */
package y.option;

import java.util.StringTokenizer;

class XMLToolTokenizer extends StringTokenizer
{
  public XMLToolTokenizer(String S)
  {
    super(S, "\t\n\r\f\"=<> ", true);
  }
}
