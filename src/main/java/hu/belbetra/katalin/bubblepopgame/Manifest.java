/*
 * Holds one permission name as a constant for code to reference.
 */
package hu.belbetra.katalin.bubblepopgame;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "hu.example.development.bubblepopgame.permission.C2D_MESSAGE";
    }
}
