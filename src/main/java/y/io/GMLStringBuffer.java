/*
 * Builds indented GML text: appendLine adds one tab per depth level, and increaseDepth writes a
 * key with "[" while decreaseDepth writes the matching "]", so calls must pair.
 */
package y.io;

/**
 * Pretty printing for GML output
 * creates Strings in GML syntax
 * 
 */
public class GMLStringBuffer {

	protected StringBuffer sbuf = new StringBuffer();
	protected int depth = 0;

	public GMLStringBuffer appendLine(String str){
		for(int i=0;i<depth;i++){
			sbuf.append("\t");
		}
		
		sbuf.append(str+"\n");
		return this;
	}
	
	public String toString(){
		return sbuf.toString();
	}	
	
	public void increaseDepth(String str){
		appendLine(str); appendLine("["); depth++;
	}
	
	public void decreaseDepth(){
		depth--; appendLine("]");
	}
	
}
