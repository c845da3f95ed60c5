/*
 * Posted by InCallCoreListener after each call state change. When run, it makes the in-call
 * activity refresh itself from its current Resources.
 */
package com.fenvinex.ezhan.resident.voip.ui;

class RefreshResourcesRunnable implements Runnable
{
    RefreshResourcesRunnable(InCallCoreListener listener)
    {
        this.listener = listener;
    }
    
    final InCallCoreListener listener;
    
    public void run()
    {
        listener.activity.refreshResources(listener.activity.getResources());
    }
}
