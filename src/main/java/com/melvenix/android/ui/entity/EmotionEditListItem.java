/*
 * Holds one cell of the custom sticker editor, a plain mutable record that the editor's adapter
 * reads and flips as the user selects stickers.
 */
package com.melvenix.android.ui.entity;

import com.melvenix.android.data.dataitem.IEmotionDataItem;

/**
 * One cell of the custom sticker editor: the "add" cell or a sticker, with its check state.
 */
public class EmotionEditListItem {
    public enum ItemType {
        Add, Default
    }

    /**
     * Defaults to Default, so only the add cell needs setItemType(Add).
     */
    private ItemType itemType = ItemType.Default;
    /**
     * Null for the add cell, which shows no sticker.
     */
    private IEmotionDataItem emotionDataItem;
    /**
     * false by default; the editor changes it per cell as stickers are picked.
     */
    private boolean checked;
    private boolean editMode;
    /**
     * Kept per cell alongside the sticker item and read back unchanged through getBaseUrl.
     */
    private String baseUrl;

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public IEmotionDataItem getEmotionDataItem() {
        return emotionDataItem;
    }

    public void setEmotionDataItem(IEmotionDataItem emotionDataItem) {
        this.emotionDataItem = emotionDataItem;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
