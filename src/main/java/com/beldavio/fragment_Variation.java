/*
 * Shows a variation panel with a comment text view and forward and backward buttons. Both buttons
 * call FragmentVariationReplayCallback on the hosting ActivityShowBoard, passing this fragment and
 * true for forward or false for backward. Because of that cast, the fragment only works inside
 * that activity.
 */
package com.beldavio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class fragment_Variation extends Fragment {

    TextView txtKommentar = null;
    ImageButton btnMoveForward = null;
    ImageButton btnMoveBackward = null;
    private static final String ARG_PARAM1 = "chessVar";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment__variation, container, false);
    }

    @Override
    public void onViewCreated(View currentView, Bundle savedInstanceState) {
        super.onViewCreated(currentView, savedInstanceState);

        // txtKommentar stays null until the view is created, so it can only be used after
        // onViewCreated has run.
        txtKommentar = currentView.findViewById(R.id.textFragmentKommentar);

        btnMoveForward = currentView.findViewById(R.id.btnFragmentVariationMoveFwd);
        btnMoveForward.setOnClickListener(view -> {
            ((ActivityShowBoard)getActivity()).FragmentVariationReplayCallback(this, true);
        });
        btnMoveBackward = currentView.findViewById(R.id.btnFragmentVariationMoveBack);
        btnMoveBackward.setOnClickListener(view -> {
            ((ActivityShowBoard)getActivity()).FragmentVariationReplayCallback(this, false);
        });
    }
}
