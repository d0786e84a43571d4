package ru.truba.touchgallery.GalleryWidget;

import ru.truba.touchgallery.bean.ImageInfo;

/**
 * What a preview screen asks of its gallery pager adapter, whether it pages over a list or a
 * cursor.
 */
public interface IGalleryAdapter {
    void setPosition(int position);

    int getCount();

    ImageInfo getCurrentItem();

    ImageInfo getItem(int position);

    /** Frees what the adapter holds, e.g. its cursor. */
    void clear();
}
