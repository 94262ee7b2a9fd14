package com.elvalio.itelmobiledialer.chat.tenor.tools.model;

/**
 * One GIF rendition: its size in pixels.
 */
public class Media {
    private final int width;
    private final int height;

    public Media(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
