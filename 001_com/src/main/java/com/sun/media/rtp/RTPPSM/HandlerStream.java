/*
 * Push stream that takes one depacketized object at a time and exposes it to a transfer handler.
 * transferData stores the object and its size, then notifies the handler, which then reads the
 * bytes through read. The stream reports an unknown length and never ends.
 */
package com.sun.media.rtp.RTPPSM;

import javax.media.protocol.ContentDescriptor;
import javax.media.protocol.PushSourceStream;
import javax.media.protocol.SourceTransferHandler;
import javax.media.rtp.session.depacketizer.DePacketizedDataHandler;
import javax.media.rtp.session.depacketizer.DePacketizedObject;

public class HandlerStream implements DePacketizedDataHandler,PushSourceStream {
     private DePacketizedObject data;
     SourceTransferHandler transferhandler;
     ContentDescriptor descriptor;
     int transfersize;
     public void transferData(DePacketizedObject data){
         this.data=data;
         transfersize=data.getSize();
         // Without a handler, the object is stored and waits for a later read.
         if (transferhandler!=null)
         {
            transferhandler.transferData(this);
         }
     }

     public int getMinimumTransferSize()
     {
	return transfersize;
     }

     public void setTransferHandler(SourceTransferHandler transferhandler)
     {
	this.transferhandler=transferhandler;
     }

     public ContentDescriptor getContentDescriptor()
     {
        return descriptor;
     }

     public long getContentLength()
     {
	return -1L;
     }

     public boolean endOfStream()
     {
	return false;
     }

     public Object[] getControls()
     {
        return (new Object[0]);
     }

     public Object getControl(String controltype)
     {
        return null;
     }

     /**
      * read needs a prior transferData call, because data stays null until then. It returns the
      * stored size whatever len is.
      */
     public int read(byte b[], int off,int len)
     {
	data.toByteStream(b,off,len);
	return transfersize;
     }
}
