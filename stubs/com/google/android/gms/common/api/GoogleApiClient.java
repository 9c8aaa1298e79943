package com.google.android.gms.common.api;

/** Stand-in for the Google API client: a plain handle passed to the Play Games stand-in. */
public class GoogleApiClient
{
}
