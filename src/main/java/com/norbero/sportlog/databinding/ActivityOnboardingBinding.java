/*
 * Binds the activity_onboarding layout: a ViewPager2, a dots container, and next and skip controls
 * inside a LinearLayout root. Bind checks each required id in order and throws for the first one
 * it cannot find; on success the root view fills both rootView and root.
 */
package com.norbero.sportlog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.norbero.sportlog.R;

public final class ActivityOnboardingBinding implements ViewBinding {
    public final Button btnNext;
    /**
     * Typed as TextView rather than Button, so the skip control in the layout only needs to be a
     * TextView.
     */
    public final TextView btnSkip;
    public final LinearLayout dots;
    public final ViewPager2 pager;
    public final LinearLayout root;
    private final LinearLayout rootView;

    private ActivityOnboardingBinding(LinearLayout rootView, Button btnNext, TextView btnSkip, LinearLayout dots, ViewPager2 pager, LinearLayout root) {
        this.rootView = rootView;
        this.btnNext = btnNext;
        this.btnSkip = btnSkip;
        this.dots = dots;
        this.pager = pager;
        this.root = root;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityOnboardingBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static ActivityOnboardingBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters only; the root is added to parent below when
        // attachToParent is true, which requires parent to be non-null.
        View root = layoutInflater.inflate(R.layout.activity_onboarding, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityOnboardingBinding bind(View view) {
        // Tracks the id being looked up so a missing view can be named in the exception
        int missingId = R.id.btn_next;
        Button btnNext = ViewBindings.findChildViewById(view, R.id.btn_next);
        if (btnNext != null) {
            missingId = R.id.btn_skip;
            TextView btnSkip = ViewBindings.findChildViewById(view, R.id.btn_skip);
            if (btnSkip != null) {
                missingId = R.id.dots;
                LinearLayout dots = ViewBindings.findChildViewById(view, R.id.dots);
                if (dots != null) {
                    missingId = R.id.pager;
                    ViewPager2 pager = ViewBindings.findChildViewById(view, R.id.pager);
                    if (pager != null) {
                        // The root is cast after all four lookups succeed, so a root that is not a
                        // LinearLayout fails with ClassCastException, not the missing-view
                        // exception.
                        LinearLayout root = (LinearLayout) view;
                        // root is passed twice, so getRoot() and the root field return
                        // the same view.
                        return new ActivityOnboardingBinding(root, btnNext, btnSkip, dots, pager, root);
                    }
                }
            }
        }
        // Names the first id whose lookup returned null. For example, a layout without pager
        // reports that id even though btn_next, btn_skip and dots were all found.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
