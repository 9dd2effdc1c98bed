package com.galvetia.mahemdabad;

/**
 * A message. Only the type is used here.
 */
public class MessageList {
}
