/*
 * Sign-up step for name, age, gender and interest. It fills its views from the activity's draft
 * and opens the gender or interest list over itself on a tap. On Next it checks the age against
 * the activity's range, then writes the name, age and device id back and calls onNextPressed.
 */
package com.mingle.twine.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mingle.ItalianCupid.R;
import com.mingle.twine.activities.SignUpInfoActivity;
import com.mingle.twine.utils.DeviceUtils;

public class SignUpBasicsFragment
        extends Fragment
{
    public SignUpBasicsFragment()
    {
        super(R.layout.fragment_sign_up_basics);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        SignUpInfoActivity activity = (SignUpInfoActivity) requireActivity();
        EditText editName = view.findViewById(R.id.editName);
        EditText editAge = view.findViewById(R.id.editAge);
        TextView txtGender = view.findViewById(R.id.txtGender);
        TextView txtInterestedIn = view.findViewById(R.id.txtInterestedIn);
        editName.setText(activity.getName());
        // An age of 0 or less means none has been entered yet, so the field stays blank.
        if (activity.getUserAge() > 0) {
            editAge.setText(String.valueOf(activity.getUserAge()));
        }
        txtGender.setText(activity.getSelectedPrimaryOption());
        txtInterestedIn.setText(activity.getSelectedSecondaryOption());
        // Each tap opens a new list fragment, which takes its starting choices from the activity.
        txtGender.setOnClickListener(v -> open(new GenderFragment()));
        txtInterestedIn.setOnClickListener(v -> open(new InterestedInFragment()));
        view.findViewById(R.id.btnNext).setOnClickListener(button -> {
            String text = editAge.getText().toString();
            // Only one to three digits parse. Text such as "abc", "-5" or "1234" becomes -1, which
            // is below any non-negative minimum.
            int age = text.matches("\\d{1,3}") ? Integer.parseInt(text) : -1;
            // With a range of 18 to 80, "17" and "81" are refused and "30" is accepted.
            if (age < activity.getMinAge() || age > activity.getMaxAge()) {
                editAge.setError(activity.getInvalidAgeMessage());
                // While the age is refused, nothing is written back and the flow does not move on.
                return;
            }
            activity.setName(editName.getText().toString().trim());
            activity.setUserAge(age);
            activity.setDeviceId(DeviceUtils.getDeviceId(activity));
            activity.onNextPressed();
        });
    }

    private void open(Fragment fragment)
    {
        // replace together with addToBackStack lets Back remove the list and restore this screen.
        // Restoring it runs onViewCreated again, which reads the activity's choices afresh.
        getParentFragmentManager().beginTransaction()
                .replace(R.id.layoutContent, fragment)
                .addToBackStack(null)
                .commit();
    }
}
