/*
 * Holds the fixed catalogue of stages, keyed by stage number and built once when the singleton is
 * first requested. Stages 1 to 30 step the number of colors from 2 to 6 and, within each color
 * count, the size from 5 to 10, with no blocks. Stages 31 to 36 keep 6 colors and size 10 and add
 * blocks in steps of 5. Stages can be fetched by number through getStage, or by position through
 * getStageList, which StageAdapter slices.
 */
package hu.belbetra.katalin.bubblepopgame.controller;

import android.util.SparseArray;

import hu.belbetra.katalin.bubblepopgame.model.Stage;

import java.util.ArrayList;
import java.util.List;

public class StageController {

    private static StageController mInstance;
    private SparseArray<Stage> mStageSparseArray;

    private StageController () {
        createStages();
    }

    public static synchronized StageController getInstance() {
        if (mInstance == null) {
            mInstance = new StageController();
        }
        return mInstance;
    }

    public List<Stage> getStageList() {
        List<Stage> stageList = new ArrayList<>();
        // SparseArray keeps its keys sorted, so the list is in ascending stage number and position
        // 0 is stage 1.
        for (int i = 0; i < mStageSparseArray.size(); i++) {
            stageList.add(mStageSparseArray.valueAt(i));
        }
        return stageList;
    }

    private void createStages() {
        mStageSparseArray = new SparseArray<>();
        addStage(1, 2, 5, 0);
        addStage(2, 2, 6, 0);
        addStage(3, 2, 7, 0);
        addStage(4, 2, 8, 0);
        addStage(5, 2, 9, 0);
        addStage(6, 2, 10, 0);


        addStage(7, 3, 5, 0);
        addStage(8, 3, 6, 0);
        addStage(9, 3, 7, 0);
        addStage(10, 3, 8, 0);
        addStage(11, 3, 9, 0);
        addStage(12, 3, 10, 0);

        addStage(13, 4, 5, 0);
        addStage(14, 4, 6, 0);
        addStage(15, 4, 7, 0);
        addStage(16, 4, 8, 0);
        addStage(17, 4, 9, 0);
        addStage(18, 4, 10, 0);

        addStage(19, 5, 5, 0);
        addStage(20, 5, 6, 0);
        addStage(21, 5, 7, 0);
        addStage(22, 5, 8, 0);
        addStage(23, 5, 9, 0);
        addStage(24, 5, 10, 0);

        addStage(25, 6, 5, 0);
        addStage(26, 6, 6, 0);
        addStage(27, 6, 7, 0);
        addStage(28, 6, 8, 0);
        addStage(29, 6, 9, 0);
        addStage(30, 6, 10, 0);

        addStage(31, 6, 10, 5);
        addStage(32, 6, 10, 10);
        addStage(33, 6, 10, 15);
        addStage(34, 6, 10, 20);
        addStage(35, 6, 10, 25);
        addStage(36, 6, 10, 30);
    }

    private void addStage(int number, int colors, int size, int blocks) {
        Stage stage = new Stage(number, colors, size, blocks);
        // Putting a number that is already present replaces the earlier stage.
        mStageSparseArray.put(number, stage);
    }

    public Stage getStage(int number) {
        return mStageSparseArray.get(number);
    }

    public Stage getStage() {
        // Builds a new stage on each call with number -1, which is outside the catalogue, plus 6
        // colors and size 12.
        return new Stage(-1, 6, 12, 0);
    }
}
