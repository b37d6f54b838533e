/*
 * Holds a frame path and an availability flag as public fields set by the constructor.
 */
package com.renvano.beachphotoeditor;

public class PAS_FrameCrown {
    public String FramePath;
    public Boolean IsAvailable;

    public PAS_FrameCrown(String pFramePath, Boolean pIsAvailable) {
        FramePath = pFramePath;
        IsAvailable = pIsAvailable;
    }
}
