/*
 * First sign-up step: it takes an email address. On Next it either stores the trimmed address in
 * the activity and moves to the basics step, or marks the field with an error.
 */
package com.mingle.twine.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.mingle.ItalianCupid.R;
import com.mingle.twine.activities.SignUpInfoActivity;
import com.mingle.twine.utils.ValidationUtils;

public class SignUpFormFragment
        extends Fragment
{
    public SignUpFormFragment()
    {
        super(R.layout.fragment_sign_up_form);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        EditText editEmail = view.findViewById(R.id.editEmail);
        view.findViewById(R.id.btnNext).setOnClickListener(button -> {
            String email = editEmail.getText().toString().trim();
            if (ValidationUtils.isValidEmail(email)) {
                SignUpInfoActivity activity = (SignUpInfoActivity) requireActivity();
                activity.setEmail(email);
                activity.showBasicsFragment(true);
            }
            else {
                editEmail.setError(getString(R.string.tw_invalid_email));
            }
        });
    }
}
