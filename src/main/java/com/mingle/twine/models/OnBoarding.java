/*
 * Sign-up setup data: an age range kept as raw text, plus the lists of gender and interest
 * options. Gson fills the fields from the response.
 */
package com.mingle.twine.models;

import java.util.ArrayList;

public class OnBoarding
{
    private String ageRange;
    private ArrayList<String> genderOptions;
    private ArrayList<String> interestedInOptions;

    public String getAgeRange()
    {
        return ageRange;
    }

    public ArrayList<String> getGenderOptions()
    {
        return genderOptions;
    }

    public ArrayList<String> getInterestedInOptions()
    {
        return interestedInOptions;
    }
}
