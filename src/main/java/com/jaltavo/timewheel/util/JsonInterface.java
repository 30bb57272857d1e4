package com.jaltavo.timewheel.util;

/** Marks the types that are read from the API's JSON. */
public interface JsonInterface {
}
