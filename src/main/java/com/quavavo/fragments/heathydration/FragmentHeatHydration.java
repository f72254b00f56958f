/*
 * Shows the heat and hydration screen: six HTML-formatted guidance lines, a button that plays a
 * video and a button that opens an external website. Two parallel lists, filled by an instance
 * initializer when the fragment is constructed, pair each text view id with its HTML string. After
 * onCreateView inflates the layout, initializePreservationTexts walks both lists by index and
 * renders each string through Html.fromHtml. onClick routes the two image buttons to the video
 * player or the system browser.
 */
package com.quavavo.fragments.heathydration;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.activities.VideoViewActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment contains some text view which is displayed in html format.
 * Hence in order to add them in list the formatting headers are added into a
 * list. Then looping through the list we can set text in each text view.
 */
public class FragmentHeatHydration extends Fragment implements View.OnClickListener {

    /**
     * Passed to VideoViewActivity when the protect-athletes image is tapped.
     */
    private final String VIDEO_URL_HEAT_AND_HYDRATION_PROTECT_ATHLETES = "http://player.vimeo.com/external/119554795.mobile.mp4?s=be7ec5b63ea0c32082bb84fb1aacd9d0";

    /**
     * Opened through ACTION_VIEW when the second image button is tapped.
     */
    private final String BASE_URL_GATORADE = "http://www.gatorade.com/";

    /**
     * Html.fromHtml renders the big and b tags as larger bold text inside the sentence.
     */
    private final String HAVE_ATHLETES = "Have athletes undergo a period of <big><b>HEAT ACCLIMATIZATION</b></big>";
    private final String ENCOURAGE_ATHLETES = "Encourage athletes to <big><b>ARRIVE AT PRACTICE HYDRATED</b></big>";
    private final String ALLOW_ATHLETES = "Allow athletes <big><b>UNLIMITED ACCESS TO HYDRATION</b></big> during activity";
    /**
     * The two br tags leave a blank line between the bold heading and the parenthetical detail
     * that follows.
     */
    private final String MODIFY_PRACTICE = "<big><b>MODIFY PRACTICE</b></big> when environmental conditions become extreme <br><br>"
            + "(allowing additional rest/hydration breaks, reducing the intensity of practice, reducing the time of practice and reducing the equipment worn during practice)";
    private final String PRACTICE_AT_AN = "Practice at an <big><b>INTENSITY THAT IS APPROPRIATE</b></big> for the fitness level";
    private final String ENCOURAGE_ATHLETES_TO_SPEAK =
            "Encourage athletes to <big><b>SPEAK UP WHEN NOT FEELING WELL -</b></big> create a culture where this is considered smart";

    private final String TAG = "Heat and Hydration";

    private DashBoardActivity mContext;
    private View view;

    /**
     * Parallel lists: text i goes into the view whose id is entry i, so both lists must keep the
     * same length and order.
     */
    private List<String> listTextViewTexts;
    private List<Integer> listTextViewPlusIds;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initializeComponents looks up views from this root, so inflation has to come first.
        view = inflater.inflate(R.layout.fragment_heat_hydration, null);
        initializeComponents();
        return view;
    }

    /**
     * Initialize various UI components
     */
    private void initializeComponents() {
        mContext = (DashBoardActivity) getActivity();
        mContext.setActionBarItemsVisibility(mContext.getResources().getString(
                R.string.heat_hydration_caps), 11,
                0);

        ImageView imageViewProtectAthletes = (ImageView) view
                .findViewById(R.id.imageViewProtectAthletes);
        ImageView imageViewGseriesPro = (ImageView) view
                .findViewById(R.id.imageViewGseriesPro);

        imageViewProtectAthletes.setOnClickListener(this);
        imageViewGseriesPro.setOnClickListener(this);

        // Runs last, after view has been set by onCreateView, because it looks up the six text
        // views from it.
        initializePreservationTexts();
    }

    {
        // initialize lists while constructor gets called
        listTextViewPlusIds = new ArrayList<Integer>();
        // Instance initializers run during construction, after the string fields declared above
        // them are set, so both lists are complete before onCreateView uses them.
        listTextViewPlusIds.add(R.id.textViewHaveAthletes);
        listTextViewPlusIds.add(R.id.textViewEncourageAthletes);
        listTextViewPlusIds.add(R.id.textViewAllowAthletes);
        listTextViewPlusIds.add(R.id.textViewModifyPractice);
        listTextViewPlusIds.add(R.id.textViewPracticeAtIntensity);
        listTextViewPlusIds.add(R.id.textViewEncourageAthletesTo);

        listTextViewTexts = new ArrayList<String>();
        listTextViewTexts.add(HAVE_ATHLETES);
        listTextViewTexts.add(ENCOURAGE_ATHLETES);
        listTextViewTexts.add(ALLOW_ATHLETES);
        listTextViewTexts.add(MODIFY_PRACTICE);
        listTextViewTexts.add(PRACTICE_AT_AN);
        listTextViewTexts.add(ENCOURAGE_ATHLETES_TO_SPEAK);
    }

    /**
     * Set the html formatted texts of the layout's text views
     */
    private void initializePreservationTexts() {

        // The loop is bounded by the number of ids, so the text list needs at least as many
        // entries; with six of each, text view i gets string i. Each id must exist in the inflated
        // layout, or setText is called on null.
        for (int i = 0; i < listTextViewPlusIds.size(); i++) {
            TextView textViewPlus = (TextView) view
                    .findViewById(listTextViewPlusIds.get(i));
            textViewPlus.setText(Html.fromHtml(listTextViewTexts.get(i)));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewProtectAthletes:
                playVideoForUrl(VIDEO_URL_HEAT_AND_HYDRATION_PROTECT_ATHLETES);
                break;
            case R.id.imageViewGseriesPro:
                // ACTION_VIEW lets the system open the base address in a browser or another app
                // able to handle it.
                Intent intentBrowser = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(BASE_URL_GATORADE));
                startActivity(intentBrowser);
                break;
        }
    }

    /**
     * @param stringVideoUrl - Video URL to be displayed
     */
    private void playVideoForUrl(String stringVideoUrl) {
        Intent intent = new Intent(mContext, VideoViewActivity.class);
        // The address is sent under the key video_link, which the receiving activity must read.
        intent.putExtra("video_link", stringVideoUrl);
        mContext.startActivity(intent);
    }

}
