package com.sun.media.renderer.video;

import com.sun.media.VidData;
import com.sun.media.format.video.IndexColorFormat;
import com.sun.media.format.video.VidFormat;
import com.sun.media.util.JMFSecurity;

// converts FROM pseudo color TO pseudo color
public class PseudoToPseudo implements ColorConverter {

    static {
	try {
	    // A load failure is only printed; native conversion then fails at call time.
	    JMFSecurity.loadLibrary("jmutil");
	} catch (UnsatisfiedLinkError e) {
	    System.err.println("Error loading native library jmutil:" + e);
	}
    }

    private byte map[];

    private native boolean convertPseudoToPseudo(
	IndexColorData from, IndexColorData to);

    public PseudoToPseudo(IndexColorFormat from, IndexColorFormat to) 
    {
	byte fcm[] = from.getColormap();
	byte tcm[] = to.getColormap();
	int minD, dR, dG, dB, d, t, f, s, fCI, fG, fB;

	int fcmSize = from.getColormapSize();

	map = new byte[fcmSize];

	s = 0; // index into source colormap
	for (f=0; f<fcmSize; f++) {
	    minD = Integer.MAX_VALUE;
	    // Each three-byte source entry is read as r, g, b.
	    fCI = fcm[s++];
	    fG = fcm[s++];
	    fB = fcm[s++];
	    t = 0; // index into target colormap
	    while (t < tcm.length-1) {
		// compared against r, g, b of the target entry in turn
		dR = fCI - tcm[t++];
		d = (dR * dR);
		dG = fG - tcm[t++];
		d += (dG * dG);
		dB = fB - tcm[t++];
		d += (dB * dB);
		if (d == 0) { // exact match
		    // t is past the entry, so t=9 gives index 2; the byte cast makes indices above 127
		    // negative.
		    map[f] = (byte)((t - 3) / 3);
		    break;
		}
		if (d < minD) { // closest match so far
		    minD = d;
		    map[f] = (byte)((t - 3) / 3);
		}
	    }
	}
    }

    public boolean canConvert(VidFormat from, VidFormat to) 
    {
	if (from instanceof IndexColorFormat &&
	    to instanceof IndexColorFormat) {
	    return true;
	} else {
	    return false;
	}
    }

    public boolean convert(VidData from, VidData to) 
    {
	return convertPseudoToPseudo((IndexColorData)from, 
				     (IndexColorData)to);
    }
}
