/*
 * Smooths a bytes-per-second rate by averaging each new sample with the previous result.
 */
package com.sun.media.util;

public class RateStats {

    float lastVal;
    long then; 

    public float aggregate(long bytes) {
	return (aggregate(bytes, System.currentTimeMillis()));
    }

    public float aggregate(long bytes, long now) {
	float val;
	long elaps = now - then;
	if (elaps == 0)
	  return (lastVal);

	val = (float) (((float)bytes*1000) / elaps); 
	// For example, 500 bytes in 250 ms gives 2000, which averaged with 1000 gives 1500.
	val = (float) ((val + lastVal) / 2);
	lastVal = (float) ((int)(val * 10)) / 10;

	then = now;
	return (lastVal); 
    }
}
