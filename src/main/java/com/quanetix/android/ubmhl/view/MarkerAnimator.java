/*
 * Slides a header marker from fromX to toX over 300 ms: animateTo sets the ends, run starts the
 * clock, and currentX, polled from the header's draw, returns the position.
 */
package com.quanetix.android.ubmhl.view;

/*
 * Implements marker animation between two points.
 */
class MarkerAnimator implements Runnable {
	
	final FavsHistoryHeader header;
	
    MarkerAnimator(FavsHistoryHeader header, int loc) {
    	this.header = header;
    	running = false;
    	toX = loc;
    }
    
    boolean isRunning() {
    	return running;
    }
    
    int currentX() {
    	if (running) {
    	    long currTime = System.currentTimeMillis();
    	    long elapsed = currTime - startTime;
    	    // Example: going from 100 to 400, 150 ms in gives 100 + 150 * 300 / 300 = 250; at 300
    	    // ms or later it stops and returns 400.
    	    if (elapsed >= DURATION) {
    		    running = false;
    		    return toX;
    	    } else
                return (int) (fromX + ((elapsed * (toX - fromX)) / DURATION));
    	} else {
    		return toX;
    	}
    }
    
    void animateTo(int fromX, int toX) {
        this.toX = toX;
        this.fromX = fromX;
    }
    
    @Override
    public void run() {
    	// A run during a slide keeps the old start time, so new ends finish within the original
    	// window.
    	if (!running) {
    	    startTime = System.currentTimeMillis();
        	running = true;
        	header.invalidate(); // this activates the animation
    	}
    }

    private long startTime;
    private boolean running;
    private int toX;
    private int fromX;
    private final static int DURATION = 300;
}
