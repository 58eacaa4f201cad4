/*
 * Declares an empty class with no members.
 */
package hu.belbetra.katalin.bubblepopgame.controller;

public class UserManager {
}
