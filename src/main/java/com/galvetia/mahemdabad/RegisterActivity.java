package com.galvetia.mahemdabad;

/**
 * Registration. Only its name is used here, as a log tag.
 */
public class RegisterActivity {
}
