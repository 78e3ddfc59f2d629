/*
 * Holds custom permission name strings as constants, so code can refer to them without repeating
 * the literals.
 */
package com.fendeno;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.birdietravel.sim.permission.C2D_MESSAGE";
        public static final String PROCESS_PUSH_MSG = "com.birdietravel.sim.permission.PROCESS_PUSH_MSG";
        public static final String PUSH_PROVIDER = "com.birdietravel.sim.permission.PUSH_PROVIDER";
        public static final String PUSH_WRITE_PROVIDER = "com.birdietravel.sim.permission.PUSH_WRITE_PROVIDER";
    }
}
