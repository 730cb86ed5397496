/*
 * Builds the home screen: four tiles that each open their own activity, and a swipeable banner. A
 * ViewPager is backed by HomePagerAdapter, whose page count comes from bannerImages. Each page is
 * a SwipeImageFragment that receives its index through its argument bundle and looks up the
 * drawable with that name at runtime. The screen is reported to AppController on every resume.
 */
package com.calnera.kunalsingh.customersupport.fragment_classes;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.controller.AppController;
import com.calnera.kunalsingh.customersupport.home.FastMovingParts;
import com.calnera.kunalsingh.customersupport.home.SearchByModel;
import com.calnera.kunalsingh.customersupport.home.SearchMyBike;
import com.calnera.kunalsingh.customersupport.home.ServiceKits;

public class HomeFragment extends Fragment {
    View rootView;
    ViewPager viewPager;
    HomePagerAdapter pagerAdapter;
    LinearLayout myBikeLayout;
    LinearLayout searchModelLayout;
    LinearLayout fastMovingLayout;
    LinearLayout serviceKitLayout;
    /**
     * Each name must match a drawable resource, because pages resolve images by name rather than
     * by resource id. The array order is the page order, and its length sets the page count, so
     * adding a name adds a page.
     */
    public static final String[] bannerImages = { "hero_home2", "hero_home3", "hero_home1"};

    /*
     * Called when Fragment is visible to user.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from one of the tile activities records the screen
        // again.
        AppController.getInstance().trackScreen("HomeFragment");
    }

    /*
     * Called to have the fragment instantiate its user interface view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         rootView=inflater.inflate(R.layout.fragment_home_screen,container,false);

        myBikeLayout=rootView.findViewById(R.id.lnyMyBike);
        searchModelLayout=rootView.findViewById(R.id.lnySearchModel);
        fastMovingLayout=rootView.findViewById(R.id.lnyFastMoving);
        serviceKitLayout=rootView.findViewById(R.id.lnyServiceKit);

        // The banner pages are managed by this fragment's child manager, so they go with it.
        pagerAdapter = new HomePagerAdapter(getChildFragmentManager());
        viewPager = rootView.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);

        // The tile listeners pass no extras in the intent; each opened activity gets only its
        // class.
        myBikeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchMyBike.class));
            }
        });
        searchModelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SearchByModel.class));
            }
        });
        fastMovingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), FastMovingParts.class));
            }
        });
        serviceKitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ServiceKits.class));
            }
        });
        return rootView;
    }

    /*
     *  Extending fragment statePagerAdapter to implement viewPager.
     */
    public static class HomePagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The given manager holds the pages; the child manager passed in onCreateView ties them to
         * this fragment.
         */
        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }
        /**
         * Builds a new page whenever the pager asks for one. The index goes into the page's
         * arguments, so a page that is destroyed and later restored still knows which image it
         * shows.
         */
        @Override
        public Fragment getItem(int i) {
            return HomeFragment.SwipeImageFragment.newInstance(i);
        }

        @Override
        public int getCount() {
            // Keeps the valid indices at 0 to length-1, which is the range SwipeImageFragment
            // reads from bannerImages.
            return bannerImages.length;
        }
    }

    /*
     *  SwipeImageFragment is implemented inside the homeFragment to display the images.
     */
    public static class SwipeImageFragment extends Fragment {
        /**
         * Factory method for this fragment.
         */
        static SwipeImageFragment newInstance(int imageIndex) {
            // The index is stored in the arguments bundle rather than a field, because the
            // framework recreates fragments through the no-argument constructor and restores only
            // their arguments.
            SwipeImageFragment f = new SwipeImageFragment();
            Bundle args = new Bundle();
            args.putInt("position", imageIndex);
            f.setArguments(args);
            return f;
        }
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView imageView;
            View view = inflater.inflate(R.layout.swipe_fragment, container, false);
            imageView = view.findViewById(R.id.imageView);
            // Depends on newInstance having set the arguments; with three banners, "position" is
            // 0, 1 or 2.
            int index = getArguments().getInt("position");
            String imageName = bannerImages[index];
            // getIdentifier returns 0 when no drawable has this name, so a misspelled entry in
            // bannerImages gives no image rather than a compile error.
            int imageResource = getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName());
            imageView.setImageResource(imageResource);
            return view;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
