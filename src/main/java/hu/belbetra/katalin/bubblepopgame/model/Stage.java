/*
 * Holds one stage's settings (grid size, colour count, block count and target score) and counts
 * bubbles per colour. The constructor uses the size for both rows and columns, then calls
 * initColors. initColors builds the colour list 0 to n−1 and a zeroed counter array of the same
 * length.
 */
package hu.belbetra.katalin.bubblepopgame.model;

import java.util.ArrayList;
import java.util.List;

public class Stage {

    private int mNumber;
    private int mNumOfColors;
    private int mNumOfRows;
    private int mNumOfColumns;
    private int mNumOfBlocks;
    private int mTargetScore;
    private int mHighScore;
    private List<Integer> mColors;
    private int[] mNumOfBubblesByColor;

    public Stage(int number, int numOfColors, int size, int numOfBlocks) {
        this.mNumber = number;
        this.mNumOfColors = numOfColors;
        this.mNumOfRows = size;
        this.mNumOfColumns = size;
        this.mNumOfBlocks = numOfBlocks;
        initColors();
    }

    /**
     * Resets all per-colour counts. A later setNumOfColors changes the list and array only after
     * this is called again.
     */
    public void initColors() {
        this.mNumOfBubblesByColor = new int[this.mNumOfColors];
        this.mColors = new ArrayList<>();
        for (int i = 0; i < this.mNumOfColors; i++) {
            this.mColors.add(i);
        }
    }

    /**
     * Cells minus blocks; for example, size 6 with 4 blocks gives 36 − 4 = 32.
     */
    public int getNumOfBubbles() {
        return mNumOfColumns * mNumOfRows - this.mNumOfBlocks;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        this.mNumber = number;
    }

    public int getNumOfColors() {
        return mNumOfColors;
    }

    public void setNumOfColors(int numOfColors) {
        this.mNumOfColors = numOfColors;
    }

    public int getNumOfColumns() {
        return mNumOfColumns;
    }

    public void setNumOfColumns(int numOfColumns) {
        this.mNumOfColumns = numOfColumns;
    }

    public int getNumOfRows() {
        return mNumOfRows;
    }

    public void setNumOfRows(int numOfRows) {
        this.mNumOfRows = numOfRows;
    }

    public int getNumOfBlocks() {
        return mNumOfBlocks;
    }

    public void setNumOfBlocks(int numOfBlocks) {
        this.mNumOfBlocks = numOfBlocks;
    }

    public int getTargetScore() {
        return mTargetScore;
    }

    public void setTargetScore(int targetScore) {
        this.mTargetScore = targetScore;
    }

    /**
     * The colour must be from 0 to numOfColors − 1, or the array index throws.
     */
    public void addBubbleToColor(int color) {
        this.mNumOfBubblesByColor[color]++;
    }

    public int getBubblesByColor(int color) {
        return this.mNumOfBubblesByColor[color];
    }

    /**
     * Returns the stored list itself, so a caller's changes to it change the stage's colours.
     */
    public List<Integer> getColors() {
        return this.mColors;
    }
}
