/*
 * Holds one permission name as a string constant, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.elnobex.nomeapp;

/** 
 * Exposes the Manifest constants.
 */
public final class Manifest {
    
    /**
     * Nested only to group permission names under one qualifier.
     */
    public static final class permission {
        public static final String C2D_MESSAGE="com.elnobex.app_1374596409148_RT4Zv.permission.C2D_MESSAGE";
    }
}
