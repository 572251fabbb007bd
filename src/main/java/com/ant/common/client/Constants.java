package com.ant.common.client;

/**
 * Constants shared by the maker's apps; each app's own constants extend it.
 */
public interface Constants {
}
