/*
 * Keeps the current board as one shared grid indexed [column][row], with row 0 at the bottom
 * because the "above" lookups step to row + 1. init fixes the dimensions and fills the grid, and
 * every other method reads it or moves bubbles within it. init must therefore run first, since
 * several methods dereference the grid without a null check. Moves go through updateIndex, which
 * keeps each bubble's own column and row fields in step with its cell. Queries return new lists of
 * the non-null cells, in an order each method fixes.
 */
package hu.belbetra.katalin.bubblepopgame.controller;

import android.util.Log;

import hu.belbetra.katalin.bubblepopgame.model.Bubble;

import java.util.ArrayList;
import java.util.List;

public class BubbleController {

    /**
     * Single instance shared by every caller, so the board persists between calls.
     */
    private static BubbleController mInstance;

    /**
     * Set by init; the scans below loop over these rather than the array lengths.
     */
    private int mNumOfColumns;
    private int mNumOfRows;

    /**
     * Null marks an empty cell. A bubble sits in the cell named by its own column and row indexes.
     */
    private Bubble[][] mBubbles;

    private BubbleController () {

    }

    public static synchronized BubbleController getInstance() {
        if (mInstance == null) {
            mInstance = new BubbleController();
        }
        return mInstance;
    }

    /**
     * The dimensions must be stored before setItems, which allocates the grid from them.
     */
    public void init(int numOfColumns, int numOfRows, List<Bubble> bubbleList) {
        mNumOfColumns = numOfColumns;
        mNumOfRows = numOfRows;

        setItems(bubbleList);
    }

    public void setItems(List<Bubble> bubbleList) {
        // Each call allocates a new grid, discarding all earlier placements. Every non-null bubble
        // goes to the cell its own indexes name; if two share a cell, the later one in the list
        // wins.
        mBubbles = new Bubble[mNumOfColumns][mNumOfRows];
        for (Bubble bubble : bubbleList) {
            if (bubble != null) {
                mBubbles[bubble.getColumnIndex()][bubble.getRowIndex()] = bubble;
            }
        }
    }

    public List<Bubble> getBubblesInRow(int rowIndex) {
        List<Bubble> bubbleList = new ArrayList<>();
        if (mBubbles != null) {
            for (int i = 0; i < mNumOfColumns; ++i) {
                Bubble bubble = mBubbles[i][rowIndex];
                if (bubble != null) {
                    bubbleList.add(bubble);
                }
            }
        }
        return bubbleList;
    }


    /**
     * Both column bounds are inclusive, so minCol 1 and maxCol 3 read columns 1, 2 and 3.
     */
    public List<Bubble> getBubblesInRow(int rowIndex, int minCol, int maxCol) {
        List<Bubble> bubbleList = new ArrayList<>();
        if (mBubbles != null) {
            for (int i = minCol; i <= maxCol; ++i) {
                Bubble bubble = mBubbles[i][rowIndex];
                if (bubble != null) {
                    bubbleList.add(bubble);
                }
            }
        }
        return bubbleList;
    }

    /**
     * Bounds are inclusive. Cells are collected row by row, and left to right within each row.
     */
    public List<Bubble> getBubblesInRangeForRow(int minCol, int maxCol, int minRow, int maxRow) {
        List<Bubble> bubbleList = new ArrayList<>();
        if (mBubbles != null) {
            for (int j = minRow; j <= maxRow; ++j) {
                for (int i = minCol; i <= maxCol; ++i) {
                    Bubble bubble = mBubbles[i][j];
                    if (bubble != null) {
                        bubbleList.add(bubble);
                    }
                }
            }
        }
        return bubbleList;
    }

        /**
         * Covers the same cells as getBubblesInRangeForRow but collects them column by column,
         * bottom to top within each column.
         */
        public List<Bubble> getBubblesInRangeForColum(int minCol, int maxCol, int minRow, int maxRow) {
        List<Bubble> bubbleList = new ArrayList<>();
        if (mBubbles != null) {
            for (int i = minCol; i <= maxCol; ++i) {
                for (int j = minRow; j <= maxRow; ++j) {
                    Bubble bubble = mBubbles[i][j];
                    if (bubble != null) {
                        bubbleList.add(bubble);
                    }
                }
            }
        }
        return bubbleList;
    }

    public List<Bubble> getBubblesInColumn(int columnIndex) {
        // Times the scan and writes the elapsed milliseconds to the debug log.
        long time = System.currentTimeMillis();
        List<Bubble> bubbleList = new ArrayList<>();
        if (mBubbles != null) {
            for (int i = 0; i < mNumOfRows; ++i) {
                Bubble bubble = mBubbles[columnIndex][i];
                if (bubble != null) {
                    bubbleList.add(bubble);
                }
            }
        }
        Log.d("TIME***", "getBubblesInColumn " + (System.currentTimeMillis() - time));
        return bubbleList;
    }

    /**
     * Reads from minRow up to the top row, bottom to top.
     */
    public List<Bubble> getBubblesInColumn(int columnIndex, int minRow) {
        long time = System.currentTimeMillis();
        List<Bubble> bubbleList = new ArrayList<>();
        if (mBubbles != null) {
            for (int i = minRow; i < mNumOfRows; ++i) {
                Bubble bubble = mBubbles[columnIndex][i];
                if (bubble != null) {
                    bubbleList.add(bubble);
                }
            }
        }
        Log.d("TIME***", "getBubblesInColumn " + (System.currentTimeMillis() - time));
        return bubbleList;
    }

    public boolean isEmptyColumn(int columnIndex) {
        for (int i = 0; i < mNumOfRows; ++i) {
            if (mBubbles[columnIndex][i] != null) {
                return false;
            }
        }
        return true;
    }

    public Bubble getBubble(int columnIndex, int rowIndex) {
        return mBubbles != null ? mBubbles[columnIndex][rowIndex] : null;
    }

    /**
     * Packs a position as column * 10 + row; for example, column 3, row 4 gives 34.
     */
    public int getIndex(Bubble bubble) {
        return getIndex(bubble.getColumnIndex(), bubble.getRowIndex());
    }

    private int getIndex(int columnIndex, int rowIndex) {
        return columnIndex * 10 + rowIndex;
    }

    /**
     * Checks only the four direct neighbours, in the order below, above, left, right, each guarded
     * against the grid edge. Colors are compared with ==.
     */
    public List<Bubble> getSameColoredBubblesNearby(Bubble bubble) {
        List<Bubble> bubbleList = new ArrayList<>();
        if (bubble.getRowIndex() != 0) {
            Bubble b = mBubbles[bubble.getColumnIndex()][bubble.getRowIndex() - 1];
            if (b != null && b.getColor() == bubble.getColor()) {
                bubbleList.add(b);
            }
        }
        if (bubble.getRowIndex() != mNumOfRows - 1) {
            Bubble b = mBubbles[bubble.getColumnIndex()][bubble.getRowIndex() + 1];
            if (b != null && b.getColor() == bubble.getColor()) {
                bubbleList.add(b);
            }
        }
        if (bubble.getColumnIndex() != 0) {
            Bubble b = mBubbles[bubble.getColumnIndex() - 1][bubble.getRowIndex()];
            if (b != null && b.getColor() == bubble.getColor()) {
                bubbleList.add(b);
            }
        }
        if (bubble.getColumnIndex() != mNumOfColumns - 1) {
            Bubble b = mBubbles[bubble.getColumnIndex() + 1][bubble.getRowIndex()];
            if (b != null && b.getColor() == bubble.getColor()) {
                bubbleList.add(b);
            }
        }
        return bubbleList;
    }

    /**
     * Returns the number of columns, the first array dimension, not a count of bubbles.
     */
    public int getSize() {
        return mBubbles != null ? mBubbles.length : 0;
    }

    public int getNumOfBubbles() {
        int numOfBubbles = 0;
        if (mBubbles != null) {
            for (int i = 0; i < mNumOfColumns; ++i) {
                for (int j = 0; j < mNumOfRows; ++j) {
                    Bubble bubble = mBubbles[i][j];
                    // Blocks are left out of the count.
                    if (bubble != null && !bubble.isBlock()) {
                        numOfBubbles++;
                    }
                }
            }
        }
        return numOfBubbles;
    }

    /**
     * Goes column by column, bottom to top, and keeps null cells. The list therefore has exactly
     * columns * rows entries.
     */
    public List<Bubble> getBubbleList() {
        List<Bubble> bubbleList = new ArrayList<>();
        for (int i = 0; i < mNumOfColumns; ++i) {
            for (int j = 0; j < mNumOfRows; ++j) {
                bubbleList.add(mBubbles[i][j]);
            }
        }
        return bubbleList;
    }

    /**
     * Goes row by row from row 0, left to right within each row, and keeps nulls.
     */
    public List<Bubble> getBubbleListForFall() {
        List<Bubble> bubbleList = new ArrayList<>();
        for (int j = 0; j < mNumOfRows; ++j) {
            for (int i = 0; i < mNumOfColumns; ++i) {
                bubbleList.add(mBubbles[i][j]);
            }
        }
        return bubbleList;
    }

    public void remove(Bubble bubble) {
        if (mBubbles != null) {
            mBubbles[bubble.getColumnIndex()][bubble.getRowIndex()] = null;
        }
    }

    public void add(Bubble bubble) {

    }

    /**
     * Rebuilds the grid from each bubble's own indexes. A bubble whose fields no longer match its
     * cell is moved to the cell the fields name.
     */
    public void updateIndexes() {
        List<Bubble> bubbleList = getBubbleList();
        setItems(bubbleList);
    }

    public void updateIndex(Bubble bubble, int newColumnIndex, int newRowIndex) {
        // The old cell must be cleared before the indexes change, because it is located through
        // them. The target cell is overwritten without a check.
        mBubbles[bubble.getColumnIndex()][bubble.getRowIndex()] = null;
        bubble.setColumnIndex(newColumnIndex);
        bubble.setRowIndex(newRowIndex);
        mBubbles[bubble.getColumnIndex()][bubble.getRowIndex()] = bubble;
    }

    public void updateRowIndex(Bubble bubble, int newRowIndex) {
        updateIndex(bubble, bubble.getColumnIndex(), newRowIndex);
    }

    public void updateColIndex(Bubble bubble, int newColIndex) {
        updateIndex(bubble, newColIndex, bubble.getRowIndex());
    }

    /**
     * Returns the lowest empty row beneath the bubble in its column, or -1 if all are filled. For
     * a bubble at row 3 with row 0 filled and row 1 empty, it returns 1.
     */
    public int getEmptySpaceInColumn(Bubble bubble) {
        for (int i = 0; i < bubble.getRowIndex(); ++i) {
            if (mBubbles[bubble.getColumnIndex()][i] == null) {
                return i;
            }
        }
        return -1;
    }

    public Bubble getBubbleAbove(Bubble bubble) {
        if (bubble.getRowIndex() < mNumOfRows - 1) {
            return mBubbles[bubble.getColumnIndex()][bubble.getRowIndex() + 1];
        } else {
            return null;
        }
    }

    public Bubble getBubbleBelow(Bubble bubble) {
        if (bubble.getRowIndex() > 0) {
            return mBubbles[bubble.getColumnIndex()][bubble.getRowIndex() - 1];
        } else {
            return null;
        }
    }

    public Bubble getBubbleBelow(int col, int row) {
        if (row > 0) {
            return mBubbles[col][row - 1];
        } else {
            return null;
        }
    }

    /**
     * Returns the non-null bubbles higher in the same column, nearest first.
     */
    public List<Bubble> getBubblesAbove(Bubble bubble) {
        List<Bubble> bubbleList = new ArrayList<>();
        for (int i = bubble.getRowIndex() + 1; i < mNumOfRows; ++i) {
            Bubble b = mBubbles[bubble.getColumnIndex()][i];
            if (b != null) {
                bubbleList.add(b);
            }
        }
        return bubbleList;
    }

    public Bubble getBubbleFromRight(Bubble bubble) {
        if (bubble.getColumnIndex() < mNumOfColumns - 1) {
            return mBubbles[bubble.getColumnIndex() + 1][bubble.getRowIndex()];
        } else {
            return null;
        }
    }

    public Bubble getBubbleFromLeft(Bubble bubble) {
        if (bubble.getColumnIndex() > 0) {
            return mBubbles[bubble.getColumnIndex() - 1][bubble.getRowIndex()];
        } else {
            return null;
        }
    }

    /**
     * Returns the non-null bubbles further right in the same row, nearest first.
     */
    public List<Bubble> getBubblesFromRight(Bubble bubble) {
        List<Bubble> bubbleList = new ArrayList<>();
        for (int i = bubble.getColumnIndex() + 1; i < mNumOfColumns; ++i) {
            Bubble b = mBubbles[i][bubble.getRowIndex()];
            if (b != null) {
                bubbleList.add(b);
            }
        }
        return bubbleList;
    }

    public void setBubblesEnabled(boolean isEnabled) {
        for (int i = 0; i < mNumOfColumns; ++i) {
            for (int j = 0; j < mNumOfRows; ++j) {
                Bubble bubble = mBubbles[i][j];
                if (bubble != null) {
                    bubble.setEnabled(isEnabled);
                }
            }
        }
    }
}
