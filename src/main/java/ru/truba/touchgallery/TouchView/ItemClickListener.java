package ru.truba.touchgallery.TouchView;

/**
 * Told when a gallery page is long-pressed.
 */
public interface ItemClickListener {
    void onItemLongClick(int position, Object... args);
}
