/*
 * Reads "key: value" lines from a stream into a table when constructed. Later lookups return the
 * text, or an Integer or Double parsed from it, and null when the key is missing or does not
 * parse. A repeated key keeps its last value.
 */
package com.sun.media.content.video.vivo;

import java.io.IOException;
import java.io.InputStream;
import java.io.StreamTokenizer;
import java.util.Hashtable;

public class CVvParse822 {
    private Hashtable mHash = new Hashtable();

    public CVvParse822(InputStream stream) {
	StreamTokenizer tok = new StreamTokenizer(stream);

	// Every byte is a word character except newline, tab and CR, which separate tokens, and the
	// colon. Spaces therefore stay inside keys and values until trimmed.
	tok.resetSyntax();
	tok.wordChars  (  0,255);
	tok.whitespaceChars('\n','\n');		// line separators...
	tok.whitespaceChars('\t','\t');
	tok.whitespaceChars( 13, 13);		// \r
	tok.ordinaryChar(':');			// Need to know what's part of a key/value pair...

	try {
	    String key;
	    while (tok.ttype != tok.TT_EOF && tok.nextToken() == tok.TT_WORD) {
		key = new String(tok.sval).trim();
		int ttype = tok.nextToken();
		if (ttype != ':') {
		    tok.pushBack();
		} else {
		    
		    // A colon with no value after it ends all parsing, keeping the pairs read so far.
		    if (tok.nextToken() != tok.TT_WORD) return;
		    String value;
		    StringBuffer buf = new StringBuffer(tok.sval);
		    int line = tok.lineno();
		    int t = tok.nextToken();
		    // Colons later on the same line belong to the value.
		    while (t == ':' && tok.lineno() == line) {
			buf.append(':');
			t = tok.nextToken();
			if (t == tok.TT_WORD && tok.lineno() == line) {
			    buf.append(tok.sval);
			    t = tok.nextToken();
			}
		    }
		    tok.pushBack();
		    value = buf.toString().trim();
		    mHash.put(key, value);
		}
	    }
        } catch (IOException e) {
        }
    }

    public String getStringValue(String key) {
	return (String) mHash.get(key);
    }

    public Integer getIntegerValue(String key) {
	String s = getStringValue(key);
	if (s == null) return null;
	try {
	    return Integer.valueOf(s);
	} catch (NumberFormatException e) {
	    return null;
	}
    }

    public Double getDoubleValue(String key) {
	String s = getStringValue(key);
	if (s == null) return null;
	try {
	    return Double.valueOf(s);
	} catch (NumberFormatException e) {
	    return null;
	}
    }

}
