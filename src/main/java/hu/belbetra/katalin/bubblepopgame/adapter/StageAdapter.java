/*
 * Binds a slice of the stage list from StageController into list rows. Each row shows the stage
 * number, the stored high score, a star rating based on the stored completion percent, and whether
 * the stage is unlocked. Scores and progress are read from PreferencesHelper each time a row
 * binds. Calling update re-reads the slice and rebinds every row, which is how newly saved results
 * appear. Tapping an unlocked row starts the game for that stage through ActivityUtil.
 */
package hu.belbetra.katalin.bubblepopgame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.controller.StageController;
import hu.belbetra.katalin.bubblepopgame.db.PreferencesHelper;
import hu.belbetra.katalin.bubblepopgame.model.Stage;
import hu.belbetra.katalin.bubblepopgame.util.ActivityUtil;
import hu.belbetra.katalin.bubblepopgame.util.ViewUtil;

import java.util.List;

public class StageAdapter extends RecyclerView.Adapter<StageAdapter.ViewHolder> {

    private List<Stage> mStageList;
    /**
     * Positions in the ordered stage list, start inclusive and end exclusive. With the stages
     * StageController creates, 0 and 6 give stages 1 to 6.
     */
    private int mMinStage;
    private int mMaxStage;

    public StageAdapter(Context context, int minStage, int maxStage) {
        mMinStage = minStage;
        mMaxStage = maxStage;

        update();
    }

    public void update() {
        // getStageList builds a fresh list on each call, so the slice is a view of that copy.
        // Bounds outside 0..size throw IndexOutOfBoundsException here.
        mStageList = StageController.getInstance().getStageList().subList(mMinStage, mMaxStage);
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.stage_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final Stage stage = mStageList.get(position);

        holder.stageNumber.setText(stage.getNumber() + ".");

        int highScore = PreferencesHelper.getInstance(holder.itemView.getContext()).getHighScore(stage.getNumber());
        // A stored score of 0 counts as not played, so the label is hidden.
        if (highScore == 0) {
            holder.highScore.setVisibility(View.GONE);
        } else {
            holder.highScore.setVisibility(View.VISIBLE);
            holder.highScore.setText(ViewUtil.getFormattedScore(highScore));
        }

        int percent = PreferencesHelper.getInstance(holder.itemView.getContext()).getPercent(stage.getNumber());

        // A percent of 0 hides all three stars. Any other value shows all three and chooses filled
        // or empty for each.
        if (percent == 0) {
            holder.star0.setVisibility(View.GONE);
            holder.star1.setVisibility(View.GONE);
            holder.star2.setVisibility(View.GONE);
        } else {
            holder.star0.setVisibility(View.VISIBLE);
            holder.star1.setVisibility(View.VISIBLE);
            holder.star2.setVisibility(View.VISIBLE);

            // The first star fills at 60, the second at 80 and the third only at exactly 100. For
            // example, 85 gives two filled stars and one empty.
            if (percent >= 60) {
                holder.star0.setImageResource(R.drawable.ic_star_filled_white);
            } else {
                holder.star0.setImageResource(R.drawable.ic_star_empty_white);
            }
            if (percent >= 80) {
                holder.star1.setImageResource(R.drawable.ic_star_filled_white);
            } else {
                holder.star1.setImageResource(R.drawable.ic_star_empty_white);
            }
            if (percent == 100) {
                holder.star2.setImageResource(R.drawable.ic_star_filled_white);
            } else {
                holder.star2.setImageResource(R.drawable.ic_star_empty_white);
            }
        }

        // The listener is set on every row, locked or not. Locked rows are disabled below, and a
        // disabled view does not perform clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtil.startGameActivity(holder.itemView.getContext(), stage.getNumber());
            }
        });

        int finishedStageNumber = PreferencesHelper.getInstance(holder.itemView.getContext()).getFinishedStage();
        // A stage is playable when its number is at most one past the last finished stage. With
        // finished stage 4, stages 1 to 5 are enabled; with 0, only stage 1 is.
        if (stage.getNumber() <= finishedStageNumber + 1) {
            holder.itemView.setEnabled(true);
            holder.stageNumber.setEnabled(true);
        } else {
            holder.itemView.setEnabled(false);
            holder.stageNumber.setEnabled(false);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 0 while no slice is loaded.
        return mStageList == null ? 0 : mStageList.size();
    }

    /**
     * Looks up the row's child views once so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView stageNumber;
        TextView highScore;

        ImageView star0;
        ImageView star1;
        ImageView star2;

        View itemView;

        ViewHolder(View itemView) {
            super(itemView);
            stageNumber = (TextView) itemView.findViewById(R.id.stage_number);
            highScore = (TextView) itemView.findViewById(R.id.hight_score);

            star0 = (ImageView) itemView.findViewById(R.id.star_0);
            star1 = (ImageView) itemView.findViewById(R.id.star_1);
            star2 = (ImageView) itemView.findViewById(R.id.star_2);

            this.itemView = itemView;
        }
    }
}
