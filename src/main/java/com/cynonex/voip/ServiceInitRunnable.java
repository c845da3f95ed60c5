/*
 * Hands the service's core initialisation to whichever thread runs this Runnable.
 */
package com.cynonex.voip;

class ServiceInitRunnable implements Runnable {
    final CynonexVoipService service;
    
    ServiceInitRunnable(final CynonexVoipService service) {
	this.service = service;
    }
    
    @Override
    public void run() {
	service.initCore();
    }
}
