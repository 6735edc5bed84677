package com.obbedex.services.core;

/** A page that handles the back press itself; true when it consumed it. */
public interface FragmentBackHandler {
    boolean onBackPressed();
}
