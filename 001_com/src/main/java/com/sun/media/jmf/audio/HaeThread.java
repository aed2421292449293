package com.sun.media.jmf.audio;

/**
 * This thread becomes the frame thread, a daemon, waking up on a periodic
 * basis to fill buffers.
 */

class HaeThread extends Thread
{

    // state variables //////////////////////////////////////////////////////////////

    // the paused condition variable and its accessor/mutators
    private boolean  paused;



    // construction methods /////////////////////////////////////////////////////////

    private HaeThread()
    {
        // Placed in the group just below the root rather than the caller's group. As a daemon it
        // never keeps the VM alive.
        super( getTopmostThreadGroup(), "" );
        setDaemon( true );
        setPriority( Thread.MAX_PRIORITY );
        setName( "HAE frame thread" );
        paused = false;
    }



    // utility methods //////////////////////////////////////////////////////////////

    // climbs to the group just below the root thread group
    private static ThreadGroup getTopmostThreadGroup()
    {
        // Walks up until the parent is the root. If the current group is the root itself, the root
        // is returned.
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while( root.getParent() != null )
            if (root.getParent().getParent() == null)
                return( root );
            else
                root = root.getParent();
        return( root );
    }



    // overall methods //////////////////////////////////////////////////////////////

    public void run()
    {

        while( true )
        {

            // When runNative returns, the thread parks until unPause(). The loop on paused absorbs
            // interrupts and spurious wakeups.
            runNative();
            // wait until unPause() is called
            synchronized( this )
            {
                paused = true;
                while( paused )
                {
                    try      { wait(); }
					catch( InterruptedException e ) {}
                }
            }
        }
    }

    private native void runNative();

    /**
     * Takes the monitor that notify() requires; run() rechecks paused after waking.
     */
    private synchronized void unPause()
    {
        paused = false;
        notify();
    }
}
