/*
 * Shows a single-choice list of the activity's secondary options and checks each row whose flag is
 * set. It works on a copy of the activity's flags, so taps change only this fragment's array,
 * which callers read through getSelections(). Subclasses change where the data comes from by
 * overriding the two protected hooks.
 */
package com.mingle.twine.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mingle.twine.activities.SignUpInfoActivity;

import java.util.ArrayList;
import java.util.Arrays;

public class InterestedInFragment
        extends Fragment
{
    private boolean[] selections;

    protected ArrayList<String> getOptions(SignUpInfoActivity activity)
    {
        return activity.getSecondaryOptions();
    }

    protected boolean[] getSelections(SignUpInfoActivity activity)
    {
        return activity.getSecondarySelections();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        SignUpInfoActivity activity = (SignUpInfoActivity) requireActivity();
        // Cloning keeps taps from changing the activity's array.
        selections = getSelections(activity).clone();
        ListView list = new ListView(activity);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, getOptions(activity)));
        for (int i = 0; i < selections.length; i += 1) {
            list.setItemChecked(i, selections[i]);
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Clearing all flags first keeps exactly one flag true. For example, tapping row 1 of
            // two options gives [false, true].
            Arrays.fill(selections, false);
            selections[position] = true;
        });
        return list;
    }

    public boolean[] getSelections()
    {
        // null until onCreateView has run.
        return selections;
    }
}
