/*
 * Declares an interface with no members, so implementing it adds no behaviour.
 */
package com.telmemex.ilight.bluetooth;

public interface Marker {
}
