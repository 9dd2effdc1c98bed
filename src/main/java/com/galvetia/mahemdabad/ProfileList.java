package com.galvetia.mahemdabad;

/**
 * A profile entry. Only the type is used here.
 */
public class ProfileList {
}
