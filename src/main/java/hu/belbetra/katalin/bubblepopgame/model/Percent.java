/*
 * Declares an empty model class with no fields or methods.
 */
package hu.belbetra.katalin.bubblepopgame.model;

public class Percent {
}
