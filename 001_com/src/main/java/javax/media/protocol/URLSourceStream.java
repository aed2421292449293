package javax.media.protocol;

import java.io.IOException;
import java.net.URLConnection;

class URLSourceStream extends InputSourceStream {

    protected URLConnection conn;

    /**
    * Constructs an URLSourceStream given a Connection and a
    * ContentDescriptor.
    * @exception IOException If any io related error occurs.
    */
    public URLSourceStream(URLConnection c, ContentDescriptor ctype)
                                             throws IOException {
        // The stream is opened before the connection is stored, so if getInputStream throws
        // IOException no object is created.
        super(c.getInputStream(), ctype);
        conn = c;

    }

    /**
    * Returns the content length of the connection, or -1 if it is unknown.
    */
    public long getContentLength() {

        int length = conn.getContentLength();
        if (length == -1) {
            return -1;
        } else {
            return length;
        }
    }


}
