/*
 * Binds the activity_main layout: a LinearLayout root holding a fragment container and a bottom
 * navigation bar with four BottomNavTabView tabs. Inflate routes through bind, which looks up each
 * required id in turn and throws for the first one missing. The root view is also exposed as the
 * root field, so root and getRoot return the same object.
 */
package com.norbero.sportlog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbero.sportlog.R;
import com.norbero.sportlog.ui.widget.BottomNavTabView;

/**
 * View references are captured once in bind and never reassigned.
 */
public final class ActivityMainBinding implements ViewBinding {
    public final LinearLayout bottomNavBar;
    public final LinearLayout bottomNavRow;
    public final FrameLayout fragmentContainer;
    /**
     * Refers to the same LinearLayout as rootView, because bind passes the cast root view for both
     * parameters.
     */
    public final LinearLayout root;
    private final LinearLayout rootView;
    public final BottomNavTabView tabHome;
    public final BottomNavTabView tabMine;
    public final BottomNavTabView tabStats;
    public final BottomNavTabView tabTraining;

    /**
     * Private and positional: four parameters share the BottomNavTabView type, so their order must
     * match the call in bind.
     */
    private ActivityMainBinding(LinearLayout rootView, LinearLayout bottomNavBar, LinearLayout bottomNavRow, FrameLayout fragmentContainer, LinearLayout root, BottomNavTabView tabHome, BottomNavTabView tabMine, BottomNavTabView tabStats, BottomNavTabView tabTraining) {
        this.rootView = rootView;
        this.bottomNavBar = bottomNavBar;
        this.bottomNavRow = bottomNavRow;
        this.fragmentContainer = fragmentContainer;
        this.root = root;
        this.tabHome = tabHome;
        this.tabMine = tabMine;
        this.tabStats = tabStats;
        this.tabTraining = tabTraining;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityMainBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false so the layout's own root is returned. Attaching, if requested, is
        // done below and requires a non-null parent.
        View root = layoutInflater.inflate(R.layout.activity_main, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityMainBinding bind(View view) {
        // Tracks the id being looked up so a missing view can be named in the exception
        int missingId = R.id.bottom_nav_bar;
        LinearLayout bottomNavBar = ViewBindings.findChildViewById(view, R.id.bottom_nav_bar);
        if (bottomNavBar != null) {
            missingId = R.id.bottom_nav_row;
            LinearLayout bottomNavRow = ViewBindings.findChildViewById(view, R.id.bottom_nav_row);
            if (bottomNavRow != null) {
                missingId = R.id.fragment_container;
                FrameLayout fragmentContainer = ViewBindings.findChildViewById(view, R.id.fragment_container);
                if (fragmentContainer != null) {
                    // The root is cast rather than looked up, because findChildViewById searches
                    // only below the given view and cannot return the view itself. A root that is
                    // not a LinearLayout throws ClassCastException here.
                    LinearLayout root = (LinearLayout) view;
                    missingId = R.id.tab_home;
                    BottomNavTabView tabHome = ViewBindings.findChildViewById(view, R.id.tab_home);
                    if (tabHome != null) {
                        missingId = R.id.tab_mine;
                        BottomNavTabView tabMine = ViewBindings.findChildViewById(view, R.id.tab_mine);
                        if (tabMine != null) {
                            missingId = R.id.tab_stats;
                            BottomNavTabView tabStats = ViewBindings.findChildViewById(view, R.id.tab_stats);
                            if (tabStats != null) {
                                missingId = R.id.tab_training;
                                BottomNavTabView tabTraining = ViewBindings.findChildViewById(view, R.id.tab_training);
                                if (tabTraining != null) {
                                    // root appears twice, filling both rootView and root
                                    // with the same view.
                                    return new ActivityMainBinding(root, bottomNavBar, bottomNavRow, fragmentContainer, root, tabHome, tabMine, tabStats, tabTraining);
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the failed lookup. For example, if tab_stats is absent, the
        // message carries that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
