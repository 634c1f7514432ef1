/*
 * Stand-in for the AdColony SDK (com.jirbo.adcolony), which can't be had here: it plays no video
 * and asks no server, but reports to its listeners what the adapter's calls would bring about.
 */
package com.jirbo.adcolony;

class ADCConfiguration {

    String sdk_version = "2.3.6-stand-in";

    ADCConfiguration(ADCController controller) {
    }
}
