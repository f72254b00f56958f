/*
 * Yes/no step of the injury report that stores "1" or "0" as the witness value in the shared
 * FragmentInjuryReport.mInjuryModel. Yes always moves on to FragmentInjurySigns. No either uploads
 * the report at once, when parent data is already present and the network flag is set, or moves on
 * to the parent form. Every forward move passes isFromPreviousScreen=true to the next fragment.
 * Any upload still running is cancelled in onPause.
 */
package com.quavavo.fragments.injuryreport;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.customviews.ButtonTextPlus;
import com.quavavo.interfaces.InjuryReportUploadListener;
import com.quavavo.utilities.Constants;
import com.quavavo.utilities.LogUtils;
import com.quavavo.webservice.ServerSupport;

public class FragmentForceOfInjury extends Fragment implements View.OnClickListener {
    private static final String YES = "1";
    private static final String NO = "0";
    private final String TAG = "Injury Report - Force of Injury ";

    private View view;
    private DashBoardActivity mContext;
    private ServerSupport mServerSupport;

    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_injury_report_force_of_injury, null);
        initializeComponents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mTracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        mTracker.set("&cd", TAG);
        mTracker.send(MapBuilder.createAppView().build());
    }

    private void initializeComponents() {
        mContext = (DashBoardActivity) getActivity();

        mContext.setActionBarItemsVisibility(mContext.getResources().getString(R.string.injury_report_caps),
                0, 0);

        ButtonTextPlus buttonNo = (ButtonTextPlus) view.findViewById(R.id.buttonNo);
        ButtonTextPlus buttonYes = (ButtonTextPlus) view.findViewById(R.id.buttonYes);

        buttonNo.setOnClickListener(this);
        buttonYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.buttonNo:
            onPressNoButton();
            break;
        case R.id.buttonYes:
            gotoScreenWithWitnessAs(FragmentInjurySigns.class.getName(), YES);
            break;

        default:
            break;
        }

    }

    private void onPressNoButton() {
        if (FragmentInjuryReport.mInjuryModel.getTeamPlayer().isParentDataPresent()) {
            // When the flag is false only a toast is shown: nothing is stored and there is no
            // navigation.
            if (Constants.IS_NETWORK_AVAILABLE) {
                // Set before sending, because gotoScreenWithWitnessAs only runs after a successful
                // upload.
                FragmentInjuryReport.mInjuryModel.getInjuries().setWitness(NO);
                sendInjuryDataToServer();
            } else {
                Toast.makeText(mContext, R.string.cannot_save_injury_report_network_is_not_available,
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            gotoScreenWithWitnessAs(FragmentPlayerParentForm.class.getName(), NO);
        }
    }

    private void sendInjuryDataToServer() {
        // Kept in a field so onPause can cancel its task; a new instance is made on each No press.
        mServerSupport = new ServerSupport(mContext);
        mServerSupport.sendInjuryDataToServer(mInjuryReportUploadListener);
    }

    /**
     * On success the fragment stack is cleared before the detail screen is added; onError does
     * nothing, so the user stays on this step.
     */
    InjuryReportUploadListener mInjuryReportUploadListener = new InjuryReportUploadListener() {

        @Override
        public void onSuccess() {
            mContext.removeAllFragment();
            gotoScreenWithWitnessAs(FragmentInjuryDetail.class.getName(), NO);
        }

        @Override
        public void onError() {
        }
    };

    private void gotoScreenWithWitnessAs(String nextFragmentName, String witness) {
        FragmentInjuryReport.mInjuryModel.getInjuries().setWitness(witness);
        Bundle bundle = new Bundle();
        // The same flag that FragmentActionTaken reads to start its step from a fresh entry.
        bundle.putBoolean("isFromPreviousScreen", true);
        mContext.hideSoftKeybord();
        mContext.addFragment(nextFragmentName, false, bundle, R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stays null unless the No path started an upload; leaving the screen cancels whatever is
        // pending.
        if (mServerSupport != null) {
            mServerSupport.cancelAllTask();
            LogUtils.LOGI(TAG, "onPause : mInjuryReportGetDetailsTask.cancel(true)");
        }
    }

}
