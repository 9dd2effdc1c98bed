package com.galvetia.mahemdabad;

/**
 * The profile list's adapter. Only the type is used here.
 */
public class ProfileListAdapter {
}
