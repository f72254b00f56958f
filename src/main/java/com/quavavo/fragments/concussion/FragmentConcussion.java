/*
 * Shows the concussion screen: a three-page swipeable pager with dot indicators, a scrollable text
 * view, and a sliding drawer. The drawer opens or closes when the user taps the footer or the
 * arrow, and closes when the user flings down on the text. onCreateView inflates the layout, then
 * initializeComponents wires every view, so all view fields are set before any listener can fire.
 * The drawer's open and close listeners keep isChecked in step with the drawer and rotate the
 * arrow to match. Each time the fragment starts, it reports a screen view to analytics under TAG,
 * using the tracker fetched in onActivityCreated.
 */
package com.quavavo.fragments.concussion;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.quavavo.R;
import com.quavavo.activities.DashBoardActivity;
import com.quavavo.viewadapters.ScreenSlidePagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentConcussion extends Fragment implements View.OnClickListener,
        View.OnTouchListener {

    /**
     * Screen name sent with each analytics view in onStart.
     */
    private final String TAG = "Concussion";

    private View view;
    private DashBoardActivity mContext;

    private TextView textViewDiseaseControl;
    private GestureDetector gestureDetector;
    private LinearLayout linearLayoutFooter;


    // pager adapter related controls
    ViewPager mPager;
    PagerAdapter mPagerAdapter;
    /**
     * Holds the three indicator dots in page order, so the dot at index i lights up for pager
     * position i.
     */
    private static List<ImageView> listImageView;

    // sliding drawer
    private ImageView imageviewViewExpander;
    /**
     * True while the drawer is open; only the drawer listeners set it, and loadAnimation reads it
     * to pick the arrow direction.
     */
    private boolean isChecked = false;
    private SlidingDrawer slidingDrawer;

    // Pagination indicators
    private ImageView imageViewPageSelectorOne;
    private ImageView imageViewPageSelectorTwo;
    private ImageView imageViewPageSelectorThree;

    // analytics
    private Tracker mTracker;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent; initializeComponents looks up every child view from this
        // root, so it must run after this line.
        view = inflater.inflate(R.layout.fragment_concussion, null);
        initializeComponents();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tracker is fetched here and the lifecycle calls onStart after this, so mTracker is
        // already set when onStart uses it.
        mTracker = EasyTracker.getInstance(getActivity());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The screen name is set on the tracker before sending, so the app view hit is recorded
        // under TAG.
        mTracker.set("&cd", TAG);
        mTracker.send(MapBuilder.createAppView().build());
    }

    /**
     * Initialize various UI components of the layout
     */
    private void initializeComponents() {

        imageviewViewExpander = (ImageView) view
                .findViewById(R.id.imageviewViewExpander);
        imageviewViewExpander.setOnClickListener(this);

        // The cast throws if the host is any other activity type; the action bar title and the
        // background are set through this reference.
        mContext = (DashBoardActivity) getActivity();
        mContext.setActionBarItemsVisibility(mContext.getResources().getString(
                R.string.concussion_caps), 11,
                0);
        mContext.setBackgroundAs(R.drawable.bg_concussion);

        linearLayoutFooter = (LinearLayout) view.findViewById(R.id.linearLayoutFooter);
        linearLayoutFooter.setOnClickListener(this);

        textViewDiseaseControl = (TextView) view
                .findViewById(R.id.textViewDiseaseControl);
        // ScrollingMovementMethod lets the text scroll inside its own bounds; the touch listener
        // set next also sees these events, so a fling on the text can close the drawer.
        textViewDiseaseControl.setMovementMethod(new ScrollingMovementMethod());
        textViewDiseaseControl.setOnTouchListener(this);

        // Built with the activity as context; onTouch feeds it the text view's touch events.
        gestureDetector = new GestureDetector(mContext,
                new TeamsGestureDetector());

        slidingDrawer = (SlidingDrawer) view.findViewById(R.id.slidingDrawer);

        // Both drawer listeners update isChecked before calling loadAnimation, because
        // loadAnimation reads it to choose the arrow rotation.
        slidingDrawer
                .setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
                    @Override
                    public void onDrawerOpened() {
                        isChecked = true;
                        loadAnimation();
                    }
                });

        slidingDrawer
                .setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
                    @Override
                    public void onDrawerClosed() {
                        isChecked = false;
                        loadAnimation();
                    }
                });

        // The selectors are set up before the pager because the pager's page listener calls
        // setPageSelector, which reads listImageView.
        initializePageSelectors();
        initializeViewPager();
    }


    /**
     * Initialize pager selectors
     */
    private void initializePageSelectors() {
        imageViewPageSelectorOne = (ImageView) view
                .findViewById(R.id.imageViewPageSelectorOne);
        imageViewPageSelectorTwo = (ImageView) view
                .findViewById(R.id.imageViewPageSelectorTwo);
        imageViewPageSelectorThree = (ImageView) view
                .findViewById(R.id.imageViewPageSelectorThree);
        // A new list is built on each view creation, so the dots it holds belong to the current
        // view.
        listImageView = new ArrayList<ImageView>();
        listImageView.add(imageViewPageSelectorOne);
        listImageView.add(imageViewPageSelectorTwo);
        listImageView.add(imageViewPageSelectorThree);
        // The pager opens on page 0, so the first dot starts active.
        setPageSelector(0);
    }

    /**
     * initialize view pager that contains screens having images and text
     */
    private void initializeViewPager() {
        // Instantiate a ViewPager and a PagerAdapter.
        mPagerAdapter = new ScreenSlidePagerAdapter(getChildFragmentManager());
        mPager = (ViewPager) view.findViewById(R.id.pager);
        mPager.setAdapter(mPagerAdapter);
        // Only onPageSelected acts: swiping to the third page gives position 2 and lights
        // imageViewPageSelectorThree.
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                setPageSelector(position);
            }

            @Override
            public void onPageScrolled(int position, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg) {
            }

        });
    }

    /**
     * set the page selector to indicate which page is current selected page
     *
     * @param position index of the selected page
     */
    private void setPageSelector(int position) {
        // Loops over exactly three dots, so a position outside 0 to 2 leaves every dot inactive.
        // For position 1, dot 1 gets the active icon and dots 0 and 2 get the plain one.
        for (int i = 0; i < 3; i++) {
            if (i == position)
                listImageView.get(i).setBackgroundResource(
                        R.drawable.icon_pagination_active);
            else
                listImageView.get(i).setBackgroundResource(
                        R.drawable.icon_pagination);
        }
    }

    @Override
    public void onClick(View view) {
        // The footer and the arrow both toggle the drawer; other ids do nothing.
        switch (view.getId()) {
            case R.id.linearLayoutFooter:
                toggleDrawer();
                break;
            case R.id.imageviewViewExpander:
                toggleDrawer();
                break;
        }
    }

    /**
     * Toggle drawer when the user clicks the footer or the expander
     */
    private void toggleDrawer(){
        // Checks the current state so one tap opens a closed drawer and closes an open one; the
        // open or close listener then turns the arrow.
        if (slidingDrawer.isOpened())
            slidingDrawer.animateClose();
        else
            slidingDrawer.animateOpen();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.textViewDiseaseControl:
                // If the detector consumes the event, the touch is swallowed; otherwise control
                // falls through to default and returns false, so the text view still scrolls as
                // normal.
                if (gestureDetector.onTouchEvent(event))
                    return true;
            default:
                return false;
        }
    }

    private class TeamsGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Distance is compared in pixels and velocity in pixels per second, the units
         * GestureDetector passes to onFling.
         */
        private static final int SWIPE_MIN_DISTANCE = 200;
        private static final int SWIPE_THRESHOLD_VELOCITY = 200;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            boolean result = false;

            // Tests run in the order left, right, up, down, and the first match wins. A fling that
            // moves over 200 px both left and down counts as a left swipe and does not close the
            // drawer. Left, right and up flings only return true and change nothing.
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                result = true;
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                result = true;
            } else if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                result = true;
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                // downward swipe closes the drawer
                if (slidingDrawer.isOpened())
                    slidingDrawer.animateClose();

                // Returns true whether or not the drawer was open. Example: a start y of 100, an
                // end y of 400 and a velocityY of 500 give a distance of 300, which is over 200,
                // and a speed of 500, which is over 200, so an open drawer closes.
                result = true;
            }
            return result;
        }
    }


    /**
     * Load animations while opening and closing the slider
     */
    private void loadAnimation() {
        Animation flipImageAnim;
        // isChecked true means the drawer just opened, so the arrow rotates up; on close it
        // rotates down.
        if (isChecked){
            flipImageAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.rotate_arrow_up);
        }
        else{
            flipImageAnim = AnimationUtils.loadAnimation(mContext,
                    R.anim.rotate_arrow_down);
        }
        // A fresh animation is loaded on each call and started on the arrow, replacing whatever
        // animation the arrow had.
        imageviewViewExpander.startAnimation(flipImageAnim);
    }

    /**
     * conversion of converting pixel to dp
     *
     * @param px value in pixels
     * @return value in dp
     */
    public int pxToDp(int px){
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // The int px is divided by the float density, and the result is rounded to the nearest
        // whole number: 300 px at density 2.0 gives 150, and 301 px at density 1.5 gives 200.67,
        // which rounds to 201.
        int dp = Math.round(px / displayMetrics.density);
        return dp;
    }
}
