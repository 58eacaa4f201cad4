/*
 * Shows one page of stages, from a minimum to a maximum number, as a three-column grid backed by
 * StageAdapter. getInstance sets the range before the view exists. onCreateView builds a new
 * adapter from that range each time it runs, and update asks that adapter to refresh.
 */
package hu.belbetra.katalin.bubblepopgame.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hu.belbetra.katalin.bubblepopgame.R;
import hu.belbetra.katalin.bubblepopgame.adapter.StageAdapter;

public class StageFragment extends Fragment {
    private StageAdapter mStageAdapter;
    private int mMinStage;
    private int mMaxStage;

    /**
     * The range lives in plain fields, so it must be set before onCreateView runs.
     */
    public static StageFragment getInstance(int minStage, int maxStage) {
        StageFragment fragment = new StageFragment();
        fragment.setMaxStage(maxStage);
        fragment.setMinStage(minStage);
        return fragment;
    }

    public int getMinStage() {
        return mMinStage;
    }

    public void setMinStage(int minStage) {
        this.mMinStage = minStage;
    }

    public int getMaxStage() {
        return mMaxStage;
    }

    public void setMaxStage(int maxStage) {
        this.mMaxStage = maxStage;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stage, container, false);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // A new adapter is made with every view creation, replacing the one update talks to.
        mStageAdapter = new StageAdapter(getActivity(), mMinStage, mMaxStage);
        recyclerView.setAdapter(mStageAdapter);

        return rootView;
    }

    public void update() {
        // Before the first onCreateView there is no adapter, and update does nothing.
        if (mStageAdapter != null) {
            mStageAdapter.update();
        }
    }
}
