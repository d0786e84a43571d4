package com.welrirex.imagechoose.compat;

/**
 * Turns an image url into the name of its file in a cache or save folder.
 */
public interface FileNameGenerator {
    String generate(String imageUri);
}
