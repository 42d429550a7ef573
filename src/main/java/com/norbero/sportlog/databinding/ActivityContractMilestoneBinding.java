/*
 * Wraps the view tree of the activity_contract_milestone layout so callers get typed, non-null
 * references to each child view instead of calling findViewById themselves. A caller either
 * inflates the layout through one of the inflate methods or passes an existing root view to bind;
 * both routes end in bind. Bind looks up every required id in a fixed order, stops at the first
 * one it cannot find, and throws with that id's resource name. When every lookup succeeds, it
 * passes the views positionally into the private constructor, and getRoot then returns the outer
 * LinearLayout.
 */
package com.norbero.sportlog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbero.sportlog.R;
import com.google.android.material.card.MaterialCardView;

/**
 * Instances hold no state beyond the view references captured once in bind. The views belong to
 * whoever owns the inflated tree, so keeping a binding alive also keeps that whole tree reachable.
 */
public final class ActivityContractMilestoneBinding implements ViewBinding {
    /**
     * Each public view field is final and assigned exactly once in the constructor. It holds the
     * view that bind found under the matching snake_case id, such as btn_complete_contract for
     * this field.
     */
    public final Button btnCompleteContract;
    public final Button btnFloorMinus;
    public final Button btnFloorPlus;
    public final Button btnSaveContract;
    public final Button btnSyncContract;
    public final Button btnToggleAdjust;
    public final Button btnWalkMinus;
    public final Button btnWalkPlus;
    public final MaterialCardView cardActiveDashboard;
    public final MaterialCardView cardSetupForm;
    public final ConstraintLayout heroCard;
    public final ImageView ivHeroBg;
    public final LinearLayout llArchives;
    public final LinearLayout llCycleChips;
    public final LinearLayout llLandmarkChips;
    public final LinearLayout llRestChips;
    /**
     * The outer LinearLayout of the layout, kept private and exposed only through getRoot so that
     * the ViewBinding interface contract is met.
     */
    private final LinearLayout rootView;
    /**
     * Holds a nested binding for the included header rather than a raw View, so callers reach the
     * header's own children through pageHeader's fields.
     */
    public final ViewPageHeaderBinding pageHeader;
    public final ProgressBar progressAltitude;
    public final NestedScrollView scrollContainer;
    public final TextView tvActiveTitle;
    public final TextView tvAltitudeBig;
    public final TextView tvAltitudeBreakdown;
    public final TextView tvEtaSummary;
    public final TextView tvFloorGoalVal;
    public final TextView tvHeroSubtitle;
    public final TextView tvHeroTitle;
    public final TextView tvMedalBadge;
    public final TextView tvSetupTitle;
    public final TextView tvStatFulfillment;
    public final TextView tvStatRemain;
    public final TextView tvStatRest;
    public final TextView tvSyncStatus;
    public final TextView tvWalkGoalVal;

    /**
     * Private, so the only way to build an instance is through bind (directly or via inflate).
     * Arguments are positional: many of them share a type, so swapping two TextViews or two
     * Buttons in the call from bind would still compile but would wire the wrong views to the
     * fields.
     */
    private ActivityContractMilestoneBinding(LinearLayout rootView, Button btnCompleteContract, Button btnFloorMinus, Button btnFloorPlus, Button btnSaveContract, Button btnSyncContract, Button btnToggleAdjust, Button btnWalkMinus, Button btnWalkPlus, MaterialCardView cardActiveDashboard, MaterialCardView cardSetupForm, ConstraintLayout heroCard, ImageView ivHeroBg, LinearLayout llArchives, LinearLayout llCycleChips, LinearLayout llLandmarkChips, LinearLayout llRestChips, ViewPageHeaderBinding pageHeader, ProgressBar progressAltitude, NestedScrollView scrollContainer, TextView tvActiveTitle, TextView tvAltitudeBig, TextView tvAltitudeBreakdown, TextView tvEtaSummary, TextView tvFloorGoalVal, TextView tvHeroSubtitle, TextView tvHeroTitle, TextView tvMedalBadge, TextView tvSetupTitle, TextView tvStatFulfillment, TextView tvStatRemain, TextView tvStatRest, TextView tvSyncStatus, TextView tvWalkGoalVal) {
        // rootView is the same object bind received as its argument, after that argument has been
        // cast to LinearLayout.
        this.rootView = rootView;
        this.btnCompleteContract = btnCompleteContract;
        this.btnFloorMinus = btnFloorMinus;
        this.btnFloorPlus = btnFloorPlus;
        this.btnSaveContract = btnSaveContract;
        this.btnSyncContract = btnSyncContract;
        this.btnToggleAdjust = btnToggleAdjust;
        this.btnWalkMinus = btnWalkMinus;
        this.btnWalkPlus = btnWalkPlus;
        this.cardActiveDashboard = cardActiveDashboard;
        this.cardSetupForm = cardSetupForm;
        this.heroCard = heroCard;
        this.ivHeroBg = ivHeroBg;
        this.llArchives = llArchives;
        this.llCycleChips = llCycleChips;
        this.llLandmarkChips = llLandmarkChips;
        this.llRestChips = llRestChips;
        this.pageHeader = pageHeader;
        this.progressAltitude = progressAltitude;
        this.scrollContainer = scrollContainer;
        this.tvActiveTitle = tvActiveTitle;
        this.tvAltitudeBig = tvAltitudeBig;
        this.tvAltitudeBreakdown = tvAltitudeBreakdown;
        this.tvEtaSummary = tvEtaSummary;
        this.tvFloorGoalVal = tvFloorGoalVal;
        this.tvHeroSubtitle = tvHeroSubtitle;
        this.tvHeroTitle = tvHeroTitle;
        this.tvMedalBadge = tvMedalBadge;
        this.tvSetupTitle = tvSetupTitle;
        this.tvStatFulfillment = tvStatFulfillment;
        this.tvStatRemain = tvStatRemain;
        this.tvStatRest = tvStatRest;
        this.tvSyncStatus = tvSyncStatus;
        this.tvWalkGoalVal = tvWalkGoalVal;
    }

    /**
     * Returns the outer LinearLayout, which is the view an activity would pass to setContentView.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Convenience overload with no parent and no attach step. The inflated root therefore gets no
     * LayoutParams from a parent container.
     */
    public static ActivityContractMilestoneBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * attachToParent decides whether the new tree is added to parent. The parent is also passed
     * to the inflater so the root's layout attributes are resolved against it.
     */
    public static ActivityContractMilestoneBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Inflates with attachToRoot set to false even when attachToParent is true, so the inflater
        // returns the layout's own root rather than the parent. Attaching happens separately below.
        View root = layoutInflater.inflate(R.layout.activity_contract_milestone, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Every inflated tree goes through the same lookups as a view handed in from elsewhere, so
        // a layout missing any required id fails here too.
        return bind(root);
    }

    /**
     * Accepts the root of an already-inflated activity_contract_milestone tree. The result is
     * either a fully populated binding or a NullPointerException naming the first absent id; a
     * partially filled binding is never returned.
     */
    public static ActivityContractMilestoneBinding bind(View view) {
        // Tracks the id being looked up so a missing view can be named in the exception
        int missingId = R.id.btn_complete_contract;
        // ViewBindings.findChildViewById searches the children of view for the id and returns null
        // if there is no match. The result is assigned to the declared type without an explicit
        // cast, so a view of the wrong class under that id would fail at this assignment.
        Button btnCompleteContract = ViewBindings.findChildViewById(view, R.id.btn_complete_contract);
        // Each successful lookup nests one level deeper. Any null leaves every enclosing if, skips
        // the constructor call, and drops through to the throw at the end of the method.
        if (btnCompleteContract != null) {
            // missingId is updated before each lookup so that, at the throw, it names the id whose
            // lookup just returned null rather than the last one that succeeded.
            missingId = R.id.btn_floor_minus;
            Button btnFloorMinus = ViewBindings.findChildViewById(view, R.id.btn_floor_minus);
            if (btnFloorMinus != null) {
                missingId = R.id.btn_floor_plus;
                Button btnFloorPlus = ViewBindings.findChildViewById(view, R.id.btn_floor_plus);
                if (btnFloorPlus != null) {
                    missingId = R.id.btn_save_contract;
                    Button btnSaveContract = ViewBindings.findChildViewById(view, R.id.btn_save_contract);
                    if (btnSaveContract != null) {
                        missingId = R.id.btn_sync_contract;
                        Button btnSyncContract = ViewBindings.findChildViewById(view, R.id.btn_sync_contract);
                        if (btnSyncContract != null) {
                            missingId = R.id.btn_toggle_adjust;
                            Button btnToggleAdjust = ViewBindings.findChildViewById(view, R.id.btn_toggle_adjust);
                            if (btnToggleAdjust != null) {
                                missingId = R.id.btn_walk_minus;
                                Button btnWalkMinus = ViewBindings.findChildViewById(view, R.id.btn_walk_minus);
                                if (btnWalkMinus != null) {
                                    missingId = R.id.btn_walk_plus;
                                    Button btnWalkPlus = ViewBindings.findChildViewById(view, R.id.btn_walk_plus);
                                    if (btnWalkPlus != null) {
                                        missingId = R.id.card_active_dashboard;
                                        // Card views are looked up by their MaterialCardView type.
                                        // A plain CardView or other view under this id would not
                                        // satisfy the field's type.
                                        MaterialCardView cardActiveDashboard = ViewBindings.findChildViewById(view, R.id.card_active_dashboard);
                                        if (cardActiveDashboard != null) {
                                            missingId = R.id.card_setup_form;
                                            MaterialCardView cardSetupForm = ViewBindings.findChildViewById(view, R.id.card_setup_form);
                                            if (cardSetupForm != null) {
                                                missingId = R.id.hero_card;
                                                // The hero section is held as a ConstraintLayout, so
                                                // a layout edit that changes this container's class
                                                // must be matched by this field's type.
                                                ConstraintLayout heroCard = ViewBindings.findChildViewById(view, R.id.hero_card);
                                                if (heroCard != null) {
                                                    missingId = R.id.iv_hero_bg;
                                                    ImageView ivHeroBg = ViewBindings.findChildViewById(view, R.id.iv_hero_bg);
                                                    if (ivHeroBg != null) {
                                                        missingId = R.id.ll_archives;
                                                        LinearLayout llArchives = ViewBindings.findChildViewById(view, R.id.ll_archives);
                                                        if (llArchives != null) {
                                                            missingId = R.id.ll_cycle_chips;
                                                            LinearLayout llCycleChips = ViewBindings.findChildViewById(view, R.id.ll_cycle_chips);
                                                            if (llCycleChips != null) {
                                                                missingId = R.id.ll_landmark_chips;
                                                                LinearLayout llLandmarkChips = ViewBindings.findChildViewById(view, R.id.ll_landmark_chips);
                                                                if (llLandmarkChips != null) {
                                                                    missingId = R.id.ll_rest_chips;
                                                                    LinearLayout llRestChips = ViewBindings.findChildViewById(view, R.id.ll_rest_chips);
                                                                    if (llRestChips != null) {
                                                                        missingId = R.id.page_header;
                                                                        // The header is fetched as a plain View because it
                                                                        // is wrapped in its own binding class next, not
                                                                        // stored directly.
                                                                        View pageHeaderView = ViewBindings.findChildViewById(view, R.id.page_header);
                                                                        if (pageHeaderView != null) {
                                                                            // The nested bind runs before the next lookup, and
                                                                            // missingId is not changed for it. Any exception
                                                                            // thrown inside ViewPageHeaderBinding.bind leaves
                                                                            // this method unchanged and does not reach the throw
                                                                            // below.
                                                                            ViewPageHeaderBinding pageHeader = ViewPageHeaderBinding.bind(pageHeaderView);
                                                                            // The lookups resume here after the header, so the
                                                                            // error message again reflects ids from this layout.
                                                                            missingId = R.id.progress_altitude;
                                                                            ProgressBar progressAltitude = ViewBindings.findChildViewById(view, R.id.progress_altitude);
                                                                            if (progressAltitude != null) {
                                                                                missingId = R.id.scroll_container;
                                                                                // The scrolling container is bound like any other
                                                                                // child, so it must also carry an id and be findable
                                                                                // from the root.
                                                                                NestedScrollView scrollContainer = ViewBindings.findChildViewById(view, R.id.scroll_container);
                                                                                if (scrollContainer != null) {
                                                                                    missingId = R.id.tv_active_title;
                                                                                    TextView tvActiveTitle = ViewBindings.findChildViewById(view, R.id.tv_active_title);
                                                                                    if (tvActiveTitle != null) {
                                                                                        missingId = R.id.tv_altitude_big;
                                                                                        TextView tvAltitudeBig = ViewBindings.findChildViewById(view, R.id.tv_altitude_big);
                                                                                        if (tvAltitudeBig != null) {
                                                                                            missingId = R.id.tv_altitude_breakdown;
                                                                                            TextView tvAltitudeBreakdown = ViewBindings.findChildViewById(view, R.id.tv_altitude_breakdown);
                                                                                            if (tvAltitudeBreakdown != null) {
                                                                                                missingId = R.id.tv_eta_summary;
                                                                                                TextView tvEtaSummary = ViewBindings.findChildViewById(view, R.id.tv_eta_summary);
                                                                                                if (tvEtaSummary != null) {
                                                                                                    missingId = R.id.tv_floor_goal_val;
                                                                                                    TextView tvFloorGoalVal = ViewBindings.findChildViewById(view, R.id.tv_floor_goal_val);
                                                                                                    if (tvFloorGoalVal != null) {
                                                                                                        missingId = R.id.tv_hero_subtitle;
                                                                                                        TextView tvHeroSubtitle = ViewBindings.findChildViewById(view, R.id.tv_hero_subtitle);
                                                                                                        if (tvHeroSubtitle != null) {
                                                                                                            missingId = R.id.tv_hero_title;
                                                                                                            TextView tvHeroTitle = ViewBindings.findChildViewById(view, R.id.tv_hero_title);
                                                                                                            if (tvHeroTitle != null) {
                                                                                                                missingId = R.id.tv_medal_badge;
                                                                                                                TextView tvMedalBadge = ViewBindings.findChildViewById(view, R.id.tv_medal_badge);
                                                                                                                if (tvMedalBadge != null) {
                                                                                                                    missingId = R.id.tv_setup_title;
                                                                                                                    TextView tvSetupTitle = ViewBindings.findChildViewById(view, R.id.tv_setup_title);
                                                                                                                    if (tvSetupTitle != null) {
                                                                                                                        missingId = R.id.tv_stat_fulfillment;
                                                                                                                        TextView tvStatFulfillment = ViewBindings.findChildViewById(view, R.id.tv_stat_fulfillment);
                                                                                                                        if (tvStatFulfillment != null) {
                                                                                                                            missingId = R.id.tv_stat_remain;
                                                                                                                            TextView tvStatRemain = ViewBindings.findChildViewById(view, R.id.tv_stat_remain);
                                                                                                                            if (tvStatRemain != null) {
                                                                                                                                missingId = R.id.tv_stat_rest;
                                                                                                                                TextView tvStatRest = ViewBindings.findChildViewById(view, R.id.tv_stat_rest);
                                                                                                                                if (tvStatRest != null) {
                                                                                                                                    missingId = R.id.tv_sync_status;
                                                                                                                                    TextView tvSyncStatus = ViewBindings.findChildViewById(view, R.id.tv_sync_status);
                                                                                                                                    if (tvSyncStatus != null) {
                                                                                                                                        missingId = R.id.tv_walk_goal_val;
                                                                                                                                        // The last lookup. Only when this also succeeds does
                                                                                                                                        // the method reach the constructor; otherwise
                                                                                                                                        // missingId is still tv_walk_goal_val at the throw.
                                                                                                                                        TextView tvWalkGoalVal = ViewBindings.findChildViewById(view, R.id.tv_walk_goal_val);
                                                                                                                                        if (tvWalkGoalVal != null) {
                                                                                                                                            // The root view is cast to LinearLayout here, so
                                                                                                                                            // passing a view whose class is not LinearLayout
                                                                                                                                            // throws ClassCastException, not the missing-view
                                                                                                                                            // exception. The argument order follows the
                                                                                                                                            // constructor's parameter list exactly, with the header
                                                                                                                                            // binding in the pageHeader slot.
                                                                                                                                            return new ActivityContractMilestoneBinding((LinearLayout) view, btnCompleteContract, btnFloorMinus, btnFloorPlus, btnSaveContract, btnSyncContract, btnToggleAdjust, btnWalkMinus, btnWalkPlus, cardActiveDashboard, cardSetupForm, heroCard, ivHeroBg, llArchives, llCycleChips, llLandmarkChips, llRestChips, pageHeader, progressAltitude, scrollContainer, tvActiveTitle, tvAltitudeBig, tvAltitudeBreakdown, tvEtaSummary, tvFloorGoalVal, tvHeroSubtitle, tvHeroTitle, tvMedalBadge, tvSetupTitle, tvStatFulfillment, tvStatRemain, tvStatRest, tvSyncStatus, tvWalkGoalVal);
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null. Example: if every view through
        // tv_hero_subtitle is found but tv_hero_title is absent, missingId was set to
        // R.id.tv_hero_title just before that lookup, so getResourceName turns it into that id's
        // full resource name and the message ends with it.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
