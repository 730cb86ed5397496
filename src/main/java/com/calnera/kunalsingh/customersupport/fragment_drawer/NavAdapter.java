/*
 * Binds drawer NavItems to rows inflated from nav_drawer_row. Each row shows its title and icon,
 * and the row at the static selectedPosition gets the selected icon, an underline, a custom
 * typeface and a pressed background. FragmentDrawer sets that position on a tap and then asks for
 * a full redraw. Two titles get special handling: "App Version" gets the installed versionName
 * added and is shown in red, and "Scheme Detail" shows a blinking badge.
 */
package com.calnera.kunalsingh.customersupport.fragment_drawer;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calnera.kunalsingh.customersupport.R;

import java.util.Collections;
import java.util.List;

public class NavAdapter extends RecyclerView.Adapter {
    /**
     * The empty default is replaced by the constructor's list.
     */
    List<NavItem> items = Collections.emptyList();
    private Context context;
    Typeface typeface;
    /**
     * Static, so the value is shared by every adapter and survives when the fragment is rebuilt.
     * It starts at 0, which highlights the first row.
     */
    public static int selectedPosition;
    private LayoutInflater inflater;

    public NavAdapter(Context context, List<NavItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    private String getAppVersion() {
        String version = "";
        try {
            // Returns "" when the package lookup throws NameNotFoundException.
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException pme) {
            pme.printStackTrace();
        }
        return version;
    }


    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // There is one view type. Its value i goes into createItemViewHolder's position parameter,
        // which that method does not use.
        return this.createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because every holder comes from createItemViewHolder.
        this.bindItem((ItemViewHolder) viewHolder, position);
    }

    public void bindItem(ItemViewHolder itemViewHolder, int position) {
        NavItem current = this.items.get(position);
        itemViewHolder.titleView.setText(current.getTitle());
        // Matches the title without regard to case. The red set here is later kept or turned black
        // by the selection branch below.
        if (current.getTitle().equalsIgnoreCase("App Version")) {
            itemViewHolder.titleView.setText("App Version - " + getAppVersion());
            itemViewHolder.titleView.setTextColor(Color.parseColor("#ff0000"));
        }
        itemViewHolder.iconView.setImageResource(current.getIconResId());
        if (current.getTitle().equalsIgnoreCase("Scheme Detail")) {
            itemViewHolder.newBadgeView.setVisibility(View.VISIBLE);
            // Alpha fades from 0 to 1 over 500 ms after a 20 ms offset, then reverses, and this
            // repeats forever. One full blink takes about 1 second.
            Animation anim = new AlphaAnimation(0.0f, 1.0f);
            anim.setDuration(500);
            anim.setStartOffset(20);
            anim.setRepeatMode(Animation.REVERSE);
            anim.setRepeatCount(Animation.INFINITE);
            itemViewHolder.newBadgeView.startAnimation(anim);
        } else {
            // Holders are recycled, so a badge shown for an earlier row must be hidden again here.
            itemViewHolder.newBadgeView.setVisibility(View.GONE);
        }

        if (position == selectedPosition) {
            itemViewHolder.titleView.setTextColor(Color.parseColor("#000000"));
            itemViewHolder.iconView.setImageResource(current.getSelectedIconResId());
            // ORing in the flag adds an underline. The else branch ANDs it out, because a recycled
            // view keeps the flags from its last row.
            itemViewHolder.titleView.setPaintFlags(itemViewHolder.titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            itemViewHolder.titleView.setTypeface(typeface);
            itemViewHolder.iconLayout.setBackgroundResource(R.drawable.list_item_bg_pressed);
        } else {
            itemViewHolder.titleView.setTextColor(Color.parseColor(current.getTitle().equalsIgnoreCase("App Version") ? "#ff0000" : "#000000"));
            // Resource 0 clears the background that a previously selected row left behind.
            itemViewHolder.iconLayout.setBackgroundResource(0);
            itemViewHolder.titleView.setPaintFlags(itemViewHolder.titleView.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
            itemViewHolder.titleView.setTypeface(Typeface.DEFAULT);
        }
    }

    public ItemViewHolder createItemViewHolder(ViewGroup container, int position) {
        View itemView = this.inflater.inflate(R.layout.nav_drawer_row, container, false);
        ItemViewHolder itemHolder = new ItemViewHolder(itemView);
        return itemHolder;
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView titleView, newBadgeView;
        ImageView iconView;
        RelativeLayout iconLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.title);
            this.newBadgeView = itemView.findViewById(R.id.newText);
            // Each new holder loads the font again and writes it to the adapter's shared typeface
            // field. bindItem can only run after a holder exists, so the field is set by then.
            typeface = Typeface.createFromAsset(itemView.getContext().getAssets(), "font/prestige.ttf");
            this.iconView = itemView.findViewById(R.id.drawerIcon);
            this.iconLayout = itemView.findViewById(R.id.rly_nav_icon);
        }
    }

}
