/*
 * Supplies the navigation drawer: a fragment that shows a greeting with the stored user name and a
 * list of menu rows, and reports taps to its host. onCreate picks the label and icon arrays from a
 * stored preference and keeps them in static fields, and onCreateView turns them into NavItem rows
 * for a NavAdapter. The host must call setupDrawer and setDrawerItemListener before the first tap,
 * because the tap handler uses the drawer layout, the container view and the listener they store.
 * A tap moves through RecyclerTouchListener to the ItemClickListener, which marks the row
 * selected, redraws the list, notifies the host and closes the drawer.
 */
package com.calnera.kunalsingh.customersupport.fragment_drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calnera.kunalsingh.customersupport.R;
import com.calnera.kunalsingh.customersupport.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class FragmentDrawer extends Fragment {

    private static String logTag = "FragmentDrawer";
    /**
     * Static, so every instance shares these arrays. Each onCreate call replaces them, and
     * buildNavItems reads them.
     */
    private static String[] titles;
    private static TypedArray icons;
    private static TypedArray selectedIcons;
    private View fragmentContainer;
    /**
     * The next two fields are set only in setupDrawer.
     */
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private RecyclerView drawerList;
    private NavAdapter navAdapter;
    private FragmentDrawer.DrawerItemListener drawerItemListener;
    static Context appContext;

    public FragmentDrawer() {
        appContext = getActivity();
    }

    /**
     * Requires titles, icons and selectedIcons to have been loaded by onCreate(Bundle) first; one item is
     * built per title, and a missing icon entry gives the resource id -1.
     */
    public static List<NavItem> buildNavItems() {
        List<NavItem> items = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            NavItem item = new NavItem();
            item.setTitle(titles[i]);
            item.setIconResId(icons.getResourceId(i, -1));
            item.setSelectedIconResId(selectedIcons.getResourceId(i, -1));
            items.add(item);
        }
        return items;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerList = view.findViewById(R.id.drawerList);
        TextView txtUserName =  view.findViewById(R.id.txtUserName);
        // The name is read from preferences each time the view is created, so a changed name shows
        // the next time the view is rebuilt.
        txtUserName.setText("Hello, " + PrefsHelper.getUserName(getActivity()));
        navAdapter = new NavAdapter(getActivity(), buildNavItems());
        drawerList.setAdapter(navAdapter);
        drawerList.setLayoutManager(new LinearLayoutManager(getActivity()));
        drawerList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), drawerList, new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // selectedPosition is static on NavAdapter. notifyDataSetChanged then rebinds
                // every row, so the old row loses its highlight and the new row gains it.
                navAdapter.selectedPosition = position;
                drawerList.getAdapter().notifyDataSetChanged();
                // If setDrawerItemListener has not been called yet, drawerItemListener is still
                // null when this line runs.
                drawerItemListener.onDrawerItemSelected(view, position);
                // Closes the drawer by its child view fragmentContainer, which exists only after
                // setupDrawer has run.
                drawerLayout.closeDrawer(fragmentContainer);
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        return view;
    }

    public void setupDrawer(int fragmentId, DrawerLayout drawer, final Toolbar toolbar) {
        // MainActivity passes the drawer fragment's own id, so this is the drawer panel that
        // closeDrawer later acts on.
        fragmentContainer = getActivity().findViewById(fragmentId);
        drawerLayout = drawer;
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawer, toolbar, R.string.drawer_open, R.string.drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Asks the activity to rebuild its options menu, so the menu can match the open
                // state. onDrawerClosed does the same for the closed state.
                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // slideOffset runs from 0 (closed) to 1 (open), so alpha falls from 1 to 0.5. A
                // half-open drawer gives 1 - 0.25 = 0.75.
                toolbar.setAlpha(1 - slideOffset / 2);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                getActivity().invalidateOptionsMenu();
            }
        };

        drawerLayout.addDrawerListener(drawerToggle);
        // syncState is posted so it runs after the layout pass, when the drawer state is known,
        // and the toggle icon then matches it.
        drawerLayout.post(new Runnable(){
            @Override
            public void run() {
                drawerToggle.syncState();
            }});

    }

    // Picks the drawer labels and icons depending on the stored user setting.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same preference decides MainActivity's position mapping, so row positions and the
        // actions they trigger stay matched.
        if (PrefsHelper.isPartLocator(getActivity())) {
            titles = getActivity().getResources().getStringArray(R.array.nav_drawer_new_labels);
            icons = getActivity().getResources().obtainTypedArray(R.array.nav_drawer_new_icons);
            // Selected icons come from the same typed array as the normal icons, so a selected row
            // shows the same drawable.
            selectedIcons = getActivity().getResources().obtainTypedArray(R.array.nav_drawer_new_icons);
        } else {
            titles = getActivity().getResources().getStringArray(R.array.nav_drawer_labels);
            icons = getActivity().getResources().obtainTypedArray(R.array.nav_drawer_icons);
            selectedIcons = getActivity().getResources().obtainTypedArray(R.array.nav_drawer_icons);
        }
    }

    public void setDrawerItemListener(DrawerItemListener listener) {
        this.drawerItemListener = listener;
    }

    public interface DrawerItemListener {
        void onDrawerItemSelected(View view, int position);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Turns raw touches on the list into item clicks and long presses, using a GestureDetector to
     * decide which is which.
     */
    static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private ItemClickListener clickListener;
        private GestureDetector gestureDetector;

        public RecyclerTouchListener(final Context context, final RecyclerView recyclerView, final ItemClickListener clickListener) {

            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    // Returning true makes gestureDetector.onTouchEvent report true for the up
                    // event that finishes a tap. onInterceptTouchEvent treats that as a click.
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive later from the detector's own timer, so the row under
                    // the press point is looked up again here.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null && clickListener != null) {
                        clickListener.onItemLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because && short-circuits, the detector only receives events that land on a row
            // while a listener is set. The position can be RecyclerView.NO_POSITION (-1) when the
            // row has no adapter position.
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling and the row views' own touch handling to the
            // RecyclerView.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }
    }

}
