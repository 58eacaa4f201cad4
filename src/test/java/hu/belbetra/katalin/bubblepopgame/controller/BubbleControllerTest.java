/*
 * Tests the BubbleController singleton on small hand-made grids: same-colour neighbour lookup,
 * removal, finding where a bubble falls, moving bubbles between cells, and the flattened grid used
 * for falling. The singleton is shared with the game started before each test, so every test calls
 * init to replace that stage's board with its own bubbles.
 */
package hu.belbetra.katalin.bubblepopgame.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import hu.belbetra.katalin.bubblepopgame.TestSupport;
import hu.belbetra.katalin.bubblepopgame.activity.OfflineGameActivity;
import hu.belbetra.katalin.bubblepopgame.model.Bubble;
import hu.belbetra.katalin.bubblepopgame.util.ActivityUtil;

public class BubbleControllerTest extends TestSupport {

    private OfflineGameActivity game;
    private final BubbleController controller = BubbleController.getInstance();

    @Before
    public void startStage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfflineGameActivity.class)
                .putExtra(ActivityUtil.EXTRA_STAGE, 1);
        game = start(OfflineGameActivity.class, intent);
    }

    /**
     * The arguments are context, 10, colour, column and row. The asserts treat row 0 as the
     * bottom.
     */
    private Bubble bubble(int color, int col, int row) {
        return new Bubble(game, 10, color, col, row);
    }

    @Test
    public void neighboursAreTheFourSameColouredCellsInsideTheGrid() {
        Bubble corner = bubble(0, 0, 0);
        Bubble above = bubble(0, 0, 1);
        Bubble right = bubble(0, 1, 0);
        Bubble diagonal = bubble(0, 1, 1);
        Bubble otherColour = bubble(1, 2, 0);
        Bubble edge = bubble(1, 2, 1);
        Bubble block = new Bubble(game, 10, 0, 2, true);
        Bubble blockNeighbour = new Bubble(game, 10, 1, 2, true);
        controller.init(3, 3, Arrays.asList(corner, above, right, diagonal, otherColour, edge, block, blockNeighbour));

        // Only the four orthogonal cells count, so the diagonal bubble at (1,1) is left out, and
        // above comes before right.
        assertEquals(Arrays.asList(above, right), controller.getSameColoredBubblesNearby(corner));
        // edge sits in the last column of a 3-wide grid, so only otherColour below it at row 0
        // matches.
        assertEquals(Arrays.asList(otherColour), controller.getSameColoredBubblesNearby(edge));
        // The two bubbles built with the boolean form find each other.
        assertEquals(Arrays.asList(blockNeighbour), controller.getSameColoredBubblesNearby(block));
        controller.remove(above);
        assertEquals(Arrays.asList(right), controller.getSameColoredBubblesNearby(corner));
        // Seven of the eight bubbles remain, yet 5 are expected, which matches the two
        // boolean-built bubbles not being counted.
        assertEquals(5, controller.getNumOfBubbles());
    }

    @Test
    public void fallingFindsTheLowestEmptyCellAndEmptyColumnsAreSeen() {
        Bubble bottom = bubble(0, 0, 0);
        Bubble top = bubble(1, 0, 3);
        Bubble other = bubble(0, 2, 1);
        controller.init(3, 4, Arrays.asList(bottom, top, other));

        // top at row 3 would land at row 1, the lowest empty cell above bottom. bottom has nowhere
        // to go, giving -1. other at row 1 falls to row 0.
        assertEquals(1, controller.getEmptySpaceInColumn(top));
        assertEquals(-1, controller.getEmptySpaceInColumn(bottom));
        assertEquals(0, controller.getEmptySpaceInColumn(other));
        // Row 2 under top is empty, so there is no bubble directly below it.
        assertNull(controller.getBubbleBelow(0, 3));
        assertTrue(controller.isEmptyColumn(1));
        assertFalse(controller.isEmptyColumn(2));

        controller.updateRowIndex(top, 1);
        assertEquals(1, top.getRowIndex());
        // Moving a bubble clears its old cell.
        assertNull(controller.getBubble(0, 3));
        assertEquals(top, controller.getBubbleAbove(bottom));
        controller.updateColIndex(other, 1);
        assertTrue(controller.isEmptyColumn(2));

        List<Bubble> fall = controller.getBubbleListForFall();
        // The 3 columns x 4 rows give 12 cells, listed row by row from row 0 with null for empty
        // cells. Row 0 is bottom, null, null, and row 1 is top, then other (moved to column 1),
        // then null.
        assertEquals(12, fall.size());
        assertEquals(new ArrayList<>(Arrays.asList(bottom, null, null, top, other, null)), fall.subList(0, 6));
    }
}
