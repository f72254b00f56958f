/*
 * Shows the equipment fitting screen, which offers one link to an external article page and three
 * play buttons for fitting videos. onCreateView inflates the layout and then calls
 * initializeComponents. initializeComponents sets the host activity's title and background and
 * registers this fragment as the click listener on all four views. onClick sends the article tap
 * to the system through an ACTION_VIEW intent, and each play tap to VideoViewActivity with that
 * button's video address. Each time the fragment starts, it reports a screen view to analytics
 * under TAG.
 */
package com.quavavo.fragments.equipment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.VideoViewActivity;

/**
 * This fragment contains the links which navigate to its corresponding
 * web browser links
 */
public class FragmentEquipmentFitting extends Fragment implements View.OnClickListener {

    private final String TAG = "Equipment Fitting";

    private DashBoardActivity mContext;
    private View view;

    /**
     * onClick indexes into this array: 0 for the choose-helmet button, 1 for check-for-fit and 2
     * for pad fitting, so the order here must match those cases.
     */
    private final String[] stringArrayVideoUrls = {
            "http://player.vimeo.com/external/49791853.mobile.mp4?s=12164118e1a887b5eed510e399db0ae2",
            "http://player.vimeo.com/external/49790272.mobile.mp4?s=dce44f14503540f055480ba6818f6c08",
            "http://player.vimeo.com/external/49792515.mobile.mp4?s=44773eef7a8222aca9c267411dab18ea"
    };

    // analytics
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initializeComponents reads child views from this root, so it runs only after inflation.
        view = inflater.inflate(R.layout.fragment_equipment_fitting, null);
        initializeComponents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tracker is fetched here, and the lifecycle calls onStart after this, so onStart can
        // use it.
        mTracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the screen name before sending, so the view hit is recorded under TAG.
        mTracker.set("&cd", TAG);
        mTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Initialize various UI components
     */
    private void initializeComponents() {
        // The cast requires a DashBoardActivity host; mContext is kept for starting the video
        // activity later.
        mContext = (DashBoardActivity) getActivity();
        mContext.setActionBarItemsVisibility(mContext.getResources().getString(
                R.string.equipment_fitting_caps), 11,
                0);
        mContext.setBackgroundAs(R.drawable.bg_equipment_fitting);

        // These views are held only in local variables; the listeners registered below route all
        // their handling to onClick.
        LinearLayout linearLayoutArticles = (LinearLayout) view
                .findViewById(R.id.linearLayoutArticles);
        ImageView imageViewPlayChooseHelmet = (ImageView) view
                .findViewById(R.id.imageViewPlayChooseHelmet);
        ImageView imageViewPlayCheckForFit = (ImageView) view
                .findViewById(R.id.imageViewPlayCheckForFit);
        ImageView imageViewPlayPadFitting = (ImageView) view
                .findViewById(R.id.imageViewPlayPadFitting);

        linearLayoutArticles.setOnClickListener(this);
        imageViewPlayChooseHelmet.setOnClickListener(this);
        imageViewPlayCheckForFit.setOnClickListener(this);
        imageViewPlayPadFitting.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutArticles:
                // ACTION_VIEW with an http address lets the system choose a browser or another app
                // able to open it.
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://usafootball.com/health-safety/equipment-fitting"));
                startActivity(intentBrowser);
                break;
            case R.id.imageViewPlayChooseHelmet:
                playVideoForUrl(stringArrayVideoUrls[0]);
                break;
            case R.id.imageViewPlayCheckForFit:
                playVideoForUrl(stringArrayVideoUrls[1]);
                break;
            case R.id.imageViewPlayPadFitting:
                playVideoForUrl(stringArrayVideoUrls[2]);
                break;
        }
    }

    /**
     * @param stringVideoUrl - Video URL to be displayed
     */
    private void playVideoForUrl(String stringVideoUrl) {
        Intent intent = new Intent(mContext, VideoViewActivity.class);
        // The address travels under the key video_link, so the receiving activity must read that
        // same key.
        intent.putExtra("video_link", stringVideoUrl);
        mContext.startActivity(intent);
    }
}
