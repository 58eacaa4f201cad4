/*
 * Callback pair for database writes and checks that return no value.
 */
package hu.belbetra.katalin.bubblepopgame.db;

public interface SuccessListener {
    void onSuccess();

    void onError(String errorMessage);
}
