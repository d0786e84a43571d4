package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.ui.abstractview.IEmotionEditView;
import com.melvenix.android.ui.entity.EmotionEditListItem;

import java.util.List;

/**
 * Loads, adds and removes the user's custom stickers for the sticker editor.
 */
public interface IEmotionEditPresenter extends IViewModel {
    void setView(IEmotionEditView view);

    void setEditMode(boolean editMode);

    boolean getEditMode();

    void uploadFileToServer(String localImageUrl);

    void removeEmotion();

    void onItemCheckChange(List<EmotionEditListItem> itemList);

    void addEmotionAction();
}
