package y.module;

import java.util.Properties;

import y.util.D;

/** XML tools for simple parsing.
 *<br>
 * <b>Be warned!</b> this is NOT a full XML parser! It contains only
 *  basic methods: findTag(XMLToolTokenizer, String) should search
 *  for a tag with a special name and returns a Properties objekt with
 *  all found key value pairs. nextTag(XMLToolTokenizer, Properties) should search
 *  for the next tag and all its key value pairs. findEndTag(XMLToolTokenizer, String)
 *  collects the content up to a given tag.
 */

class XMLTools {
    private static int dLevel=5;
    /** Finds a tag with the inset name and returns all key value pairs of
     *  this tag in a Properties objekt.
     *  After this method is executed, the inset XMLTokenzizer
     *  stands behind the found tag and its key value pairs or null
     *  if the tag with the inset name isnÂ't found.
     */
    public static Properties findTag(XMLToolTokenizer st, String tag){
        // Each pass skips to the next '<' and takes the token after it as the tag name. A failed
        // nextToken leaves token unchanged, and the hasMoreTokens checks still end the loops.
        String token="";
        D.bug(dLevel,new StringBuffer("Search tag.. ").append(tag).toString());
        while(st.hasMoreTokens() && !token.equals(tag)){
            D.bug(dLevel,"Search <.. ");
            while(st.hasMoreTokens() && !token.equals("<")){
                // Search <
                try{
                    token=st.nextToken();
                } catch(Exception ex) {}
            }
            try{
                token=st.nextToken();
            } catch(Exception ex) {}
        }
        // Also reached when input runs out first. A tag name that is the very last token still
        // counts as found and gets an empty Properties.
        if(!token.equals(tag)){
            D.bug(dLevel,"Tag not found !");
            return null;
        }
        D.bug(dLevel,new StringBuffer("Tag found, search key value pairs.. ").append(tag).toString());
        if(token.equals(tag)){
            // search key value pairs, observe corresponding </PAGE> !!!
            Properties p=new Properties();
            // Consumes the tag's pairs up to and including '>', e.g. name="A" stable="false">
            // yields name=A and stable=false.
            findKeyValuePairs(st,p);
            return p;
        }
        return null;
    }
    /** Sucht den Tag, der &lt;pageTag &lt;/pageTag &gt; einschliesst
      * und gibt den gesamten Inhalt bis dahin zurueck.
     */
    public static String findEndTag(XMLToolTokenizer st, String tag){
        // Every token except '<' and the wanted tag name goes into sb, so the tokens a, <, b, >,
        // c, <, /PAGE searched with /PAGE yield ab>c.
        StringBuffer sb=new StringBuffer();
        String token="";
        D.bug(dLevel,new StringBuffer("Search tag.. ").append(tag).toString());
        while(st.hasMoreTokens() && !token.equals(tag)){
            D.bug(dLevel,"Search <.. ");
            while(st.hasMoreTokens() && !token.equals("<")){
                // Search <
                try{
                    token=st.nextToken();
                } catch(Exception ex) {}
                if(!token.equals("<")) sb.append(token);
            }
            try{
                token=st.nextToken();
            } catch(Exception ex) {}
            if(!token.equals(tag)) sb.append(token);
        }
        // Text collected so far is dropped when the tag is missing.
        if(!token.equals(tag)){
            D.bug(dLevel,"Tag not found !");
            return null;
        }
        D.bug(dLevel,new StringBuffer("Tag found, search key value pairs.. ").append(tag).toString());
        if(token.equals(tag)){
            // search key value pairs, observe corresponding </PAGE> !!!
            String key="";
            Properties p=new Properties();
              // Runs until findString meets '>' before an opening quote, which leaves the
              // tokenizer behind the end tag's '>'.
              while(key!=null){
                  key=findString(st);
                  if(key==null) break;
                  while(st.hasMoreTokens() && !token.equals("=")){
                      // Search =
                      try{
                          token=st.nextToken();
                      } catch(Exception ex) {}
                  }
                  p.setProperty(key,findString(st));
              }
        }
        return sb.toString();
    }

    /** Search for the next tag and returns it.
     *  After this method is executed, the inset XMLTokenzizer
     *  stands behind the found tag and its key value pairs or null
     *  if the tag with the inset name isnÂ't found.
     */
    public static String nextTag(XMLToolTokenizer st, Properties props){
        // Unlike findTag, this takes whatever tag comes next. Closing tags come back with their
        // slash, as YPackage expects with /PACKAGE.
        String token="";
        String nextTag="";
        D.bug(dLevel,"Search tag.. ");
        D.bug(dLevel,"Search <.. ");
            while(st.hasMoreTokens() && !token.equals("<")){
                // Search <
                try{
                    token=st.nextToken();
                } catch(Exception ex) {}
            }
        // Null when input ends, including when '<' is the last token.
        if(!st.hasMoreTokens()) return null;
        try{
            nextTag=st.nextToken();
        } catch(Exception ex) {}

        // Pairs are added into the caller's props, and an existing entry with the same key is
        // overwritten.
        D.bug(dLevel,new StringBuffer().append("Tag ").append(nextTag)
        .append(" found, search key value pairs.. ")
        .append(nextTag).toString());
        // search key value pairs, observe corresponding </PAGE> !!!
          findKeyValuePairs(st,props);
          return nextTag;
    }

    /** Searches for all next key value pairs until the next ´>´.
     *<P>
     * Sucht ab der aktuellen Tokenzizer - Position nach weiteren Key,<br>
     * value pairs bis zum nÃ¤chsten ´>´,
     *eintrage in den inset properties.
     */
    private static void findKeyValuePairs(XMLToolTokenizer st,Properties p){
        // Reads key="value" pairs until '>' or end of input. A later duplicate key replaces the
        // earlier one.
        String token="",key="";
        while(st.hasMoreTokens()){
              // Seeded with a whitespace token so the skip loop always reads at least one fresh
              // token.
              token="\n";
              while(st.hasMoreTokens() &&
                    (token.equals("\t") ||
                     token.equals("\n") ||
                     token.equals("\r") ||
                     token.equals(" ")  ||
                     token.equals("\f"))){
                     // Search key
                    try{
                        token=st.nextToken();
                        D.bug(dLevel,new StringBuffer("Examin token ").append(token).toString());
                    } catch(Exception ex) {}
              }
              if(token.equals(">")) return; // tag closed
              key=token;
              D.bug(dLevel,new StringBuffer("Found name: ").append(key).toString());
              if(!st.hasMoreTokens()) return; // tag closed
              // The key token itself is tested first, so a key with no '=' before '>' ends the tag
              // without being stored.
              while(st.hasMoreTokens() && !token.equals("=") && !token.equals(">")){
                        // Search =
                        try{
                            token=st.nextToken();
                        } catch(Exception ex) {}
              }
              if(token.equals(">")) return;// tag closed
              p.setProperty(key,findString(st));
        }
    }

    /** Searches for the next string object and returns it.
     *<P>
     * Sucht den nächsten String, ab der aktuellen Position und erkennt, ob ein Tag
     * vorher geschlossen wird.
    **/
    private static String findString(XMLToolTokenizer st){
        // Returns null if '>' comes before the opening quote, and an empty string if input ends
        // first.
        String return_value="",token="";
        // read string value
              while(st.hasMoreTokens() && !token.equals("\"")){
                        // Search begin "
                        try{
                            token=st.nextToken();
                            if(token.equals(">")) return null; // tag closed
                        } catch(Exception ex) {}
              }
              // Between the quotes every token is concatenated, whitespace and '>' included. For
              // example, the tokens ", Tree, space, Layout, " give Tree Layout, and an unclosed
              // quote takes everything to the end.
              token="";
              while(st.hasMoreTokens() && !token.equals("\"")){ // read subst.
                    try{
                        token=st.nextToken();
                        if(!token.equals("\""))
                            return_value+=token;
                    } catch(Exception ex) {}
               }
         return return_value;
    }


}
