/*
 * Sign-up screen where the user types a country, city and postal code. Next hands control to the
 * activity's onNextPressed. isLocationReady and getLocationData read the fields, so they work only
 * after onViewCreated has bound them. Each value is trimmed, and getLocationData packs them into
 * an Address in the default locale.
 */
package com.mingle.twine.fragments;

import android.location.Address;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.mingle.ItalianCupid.R;
import com.mingle.twine.activities.SignUpInfoActivity;

import java.util.Locale;

public class LocationFragment
        extends Fragment
{
    private EditText editCountry;
    private EditText editCity;
    private EditText editPostalCode;

    // Only sign-up's screen (false) is part of this app.
    public static LocationFragment newInstance(boolean fromSettings)
    {
        // The argument is never read, so every call builds the same screen.
        return new LocationFragment();
    }

    public LocationFragment()
    {
        super(R.layout.fragment_location);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        editCountry = view.findViewById(R.id.editCountry);
        editCity = view.findViewById(R.id.editCity);
        editPostalCode = view.findViewById(R.id.editPostalCode);
        view.findViewById(R.id.btnNext).setOnClickListener(button -> ((SignUpInfoActivity) requireActivity()).onNextPressed());
    }

    public boolean isLocationReady()
    {
        // The postal code is optional. A country or city made only of spaces counts as empty once
        // trimmed.
        return !TextUtils.isEmpty(text(editCountry)) && !TextUtils.isEmpty(text(editCity));
    }

    public Address getLocationData()
    {
        Address address = new Address(Locale.getDefault());
        // The typed country is stored as the country code, for example IT, so
        // TwineLocation.getCountry returns it without falling back to the locale.
        address.setCountryCode(text(editCountry));
        address.setLocality(text(editCity));
        address.setPostalCode(text(editPostalCode));
        return address;
    }

    private static String text(EditText edit)
    {
        // For example, "  Rome " becomes "Rome".
        return edit.getText().toString().trim();
    }
}
