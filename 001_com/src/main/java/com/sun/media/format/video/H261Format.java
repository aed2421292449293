package com.sun.media.format.video;

import com.sun.media.Format;

public class H261Format implements Format {

    // Comparison Function
    // This function is only for comparing encodings - not size or other
    // parameters
    public Format match(Format f) {
	// Any H261Format, subclasses included, matches and yields this object.
	if (f instanceof H261Format)
	    return this;
	else
	    return null;
    }
    
}
