package com.mingle.twine.activities;

import androidx.appcompat.app.AppCompatActivity;

// A plain stand-in for the app's home.
public class HomeActivity
        extends AppCompatActivity
{
}
