/*
 * Six constants naming the stages from INIT through downloading to cancellation, failure or
 * installation.
 */
package com.base.lock.ad;

public enum AdState {

    INIT,
    DOWNLOADING,
    DOWNLOADED,
    CANCELLED,
    FAILURE,
    INSTALLED
}
