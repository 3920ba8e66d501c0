package com.rich.winner.commonlibs.core;

/**
 * Empty marker interface; implementers take on no methods through it.
 */
public interface CoreMarker {
}
