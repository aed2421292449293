/*
 * Passes controller events taken from the queue to the MediaController given at construction,
 * through its processEvent method.
 */
package com.sun.media;

import com.sun.media.util.ThreadedEventQueue;

import javax.media.ControllerEvent;

class RecvEventQueue extends ThreadedEventQueue
{
    private MediaController controller;
    
    public RecvEventQueue(MediaController controller)
    {
	this.controller = controller;
    }
    
    public void processEvent(ControllerEvent evt)
    {
	controller.processEvent(evt);
    }
}
