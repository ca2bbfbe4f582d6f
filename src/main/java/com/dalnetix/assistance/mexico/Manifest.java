/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.dalnetix.assistance.mexico;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dalnetix.assistance.mexico.permission.C2D_MESSAGE";
    }
}
