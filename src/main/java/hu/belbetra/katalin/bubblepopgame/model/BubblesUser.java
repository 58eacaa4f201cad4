/*
 * Plain data holder for a player: identity and contact fields, a best score with its own time
 * value, and a picture reference, each with a getter and setter.
 */
package hu.belbetra.katalin.bubblepopgame.model;

/**
 * A player's record, as the online database and the preferences store it.
 */
public class BubblesUser {

    private String id;
    private String displayName;
    private String email;
    private String password;
    private int highScore;
    /**
     * Kept apart from highScore; nothing here keeps the two in step, so setting one leaves the
     * other as it was.
     */
    private long highScoreDate;
    private String facebookPicture;

    /**
     * The empty constructor lets the record be built first and filled through the setters; every
     * field is null or zero until set.
     */
    public BubblesUser() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getHighScore() {
        return highScore;
    }

    public void setHighScore(int highScore) {
        this.highScore = highScore;
    }

    public long getHighScoreDate() {
        return highScoreDate;
    }

    public void setHighScoreDate(long highScoreDate) {
        this.highScoreDate = highScoreDate;
    }

    public String getFacebookPicture() {
        return facebookPicture;
    }

    public void setFacebookPicture(String facebookPicture) {
        this.facebookPicture = facebookPicture;
    }
}
