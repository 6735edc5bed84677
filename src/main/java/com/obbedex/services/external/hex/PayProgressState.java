package com.obbedex.services.external.hex;

/** Where the checkout stands; decides the result when the user leaves without a page ending it. */
public enum PayProgressState {
    PAYING, SUCCESS, FAILED
}
