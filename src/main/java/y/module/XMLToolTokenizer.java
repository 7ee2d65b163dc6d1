package y.module;

import java.util.StringTokenizer;

/**
 * A StringTokenizer for parsing the OptionHandler Definitions out
 * a OptionHandler XML File.
 */
class XMLToolTokenizer extends StringTokenizer {

  /**
   * Construct a Tokenizer with the default definitions over a String
   */
  public XMLToolTokenizer(String str) {
    // Delimiters are returned as tokens, so quotes, '=', angle brackets and each whitespace
    // character come back separately.
    super(str,"\t\n\r\f\"=<> ",true);
  }
}
