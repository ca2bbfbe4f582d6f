package com.dalnetix.assistance.core.notify.parser;

/**
 * Vehicle of the user profile. The applications that keep one vehicle per profile (as this one)
 * give no list of them, so it carries no data yet.
 */
public class Vehicle {
}
