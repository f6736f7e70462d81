/*
 * Reuses the single-choice list from InterestedInFragment, but reads the activity's primary
 * options and selections instead of the secondary ones.
 */
package com.mingle.twine.fragments;

import com.mingle.twine.activities.SignUpInfoActivity;

import java.util.ArrayList;

// The same list, over the gender options.
public class GenderFragment
        extends InterestedInFragment
{
    @Override
    protected ArrayList<String> getOptions(SignUpInfoActivity activity)
    {
        return activity.getPrimaryOptions();
    }

    @Override
    protected boolean[] getSelections(SignUpInfoActivity activity)
    {
        return activity.getPrimarySelections();
    }
}
