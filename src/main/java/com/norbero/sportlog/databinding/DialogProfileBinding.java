/*
 * Binds the dialog_profile layout: the weight, steps per floor, floor height and weekly goal
 * fields of the profile dialog in a LinearLayout root.
 */
package com.norbero.sportlog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.norbero.sportlog.R;

public final class DialogProfileBinding implements ViewBinding {
    public final EditText etFloorHeight;
    public final EditText etGoal;
    public final EditText etSteps;
    public final EditText etWeight;
    private final LinearLayout rootView;

    private DialogProfileBinding(LinearLayout rootView, EditText etFloorHeight, EditText etGoal, EditText etSteps, EditText etWeight) {
        this.rootView = rootView;
        this.etFloorHeight = etFloorHeight;
        this.etGoal = etGoal;
        this.etSteps = etSteps;
        this.etWeight = etWeight;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static DialogProfileBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    public static DialogProfileBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.dialog_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DialogProfileBinding bind(View view) {
        int missingId = R.id.et_floor_height;
        EditText etFloorHeight = ViewBindings.findChildViewById(view, R.id.et_floor_height);
        if (etFloorHeight != null) {
            missingId = R.id.et_goal;
            EditText etGoal = ViewBindings.findChildViewById(view, R.id.et_goal);
            if (etGoal != null) {
                missingId = R.id.et_steps;
                EditText etSteps = ViewBindings.findChildViewById(view, R.id.et_steps);
                if (etSteps != null) {
                    missingId = R.id.et_weight;
                    EditText etWeight = ViewBindings.findChildViewById(view, R.id.et_weight);
                    if (etWeight != null) {
                        return new DialogProfileBinding((LinearLayout) view, etFloorHeight, etGoal, etSteps, etWeight);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }
}
