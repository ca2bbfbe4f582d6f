package com.novoda.location.util;

/**
 * Stand-in for novoda's location library (not served by any registry): the original picks the
 * location API by platform level; one API serves every level here, so it holds nothing.
 */
public class ApiLevelDetector {
}
