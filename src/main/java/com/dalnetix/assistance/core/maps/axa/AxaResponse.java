package com.dalnetix.assistance.core.maps.axa;

/**
 * An answer of the places services, as the places controllers hand it to their listener.
 */
public interface AxaResponse {
}
