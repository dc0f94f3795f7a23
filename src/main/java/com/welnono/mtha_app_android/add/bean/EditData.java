package com.welnono.mtha_app_android.add.bean;

/**
 * One block of the rich editor, in editor order: either a run of text (inputStr) or an image
 * (imagePath, the local file shown in the editor); the other field stays null.
 */
public class EditData {
    public String inputStr;
    /**
     * Holds the image block's tag as given, either a local path or an http URL.
     */
    public String imagePath;
}
