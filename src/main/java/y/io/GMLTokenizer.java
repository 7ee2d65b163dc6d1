package y.io;

import java.util.StringTokenizer;

/**
 * gml tokenizer
 * token = String returned from nextToken and delimited by:
 * space, tab, newline, carriage return and form feed;
 * tracks the bracket depth of the tokens read by nextToken()
 */
public class GMLTokenizer extends StringTokenizer {
	
	protected int depth;
	
	public GMLTokenizer( String str ){
		super(str);
		depth = 0;
	}
	
	public String nextToken(){
		
		String tmp = super.nextToken();
		handleDepth(tmp);
		
		return tmp;
	}
	
	public String nextToken(String s){
		// Changes the delimiter set for later calls too and, unlike nextToken(), doesn't update
		// depth.
		return super.nextToken(s);
	}
	
	private void handleDepth( String str ){
		// '[' counts only as its own token, while every ']' counts, even one glued to a value such
		// as red]].
		if( str.equals("[") ){
		 	depth++;
		}
		else if( str.equals("]") ){
		    depth--;
		}else{
		    String tmp = new String(str);
		    int i = 0;
		    while( (i =tmp.indexOf(']')) >= 0){
		        depth--;
		        tmp = tmp.substring(i+1);
		    }
		}
		
		if( depth < 0 )
			System.out.println("GML warning: bracket depth negative!!");

	}
		
	public int getDepth(){
		return depth;
	}
	
}
