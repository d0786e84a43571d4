package com.welrirex.imagechoose.data.entity;

import java.io.Serializable;

/**
 * An ImageInfo with its selection state in a chooser list; imageInfo is null for the camera tile.
 */
public class ImageInfoWrapper implements Serializable {
    public ImageInfo imageInfo;
    public boolean checked;
}
