package com.amazon.inapp.purchasing;

/**
 * Stand-in for the Amazon in-app purchasing SDK's purchase updates offset.
 */
public class Offset {

    public static final Offset BEGINNING = new Offset();

    private Offset() {
    }
}
