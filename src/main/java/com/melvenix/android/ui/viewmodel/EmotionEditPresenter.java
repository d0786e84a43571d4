/*
 * Manages a grid of custom emotions that switches between browse and edit modes. onCreate creates
 * two models, registers this presenter with both and requests the emotion list; onDestroy
 * unregisters both. Each list result replaces mEmotionDataItemList and mBaseUrl, and these are
 * used to rebuild the shown items whenever the mode changes. In browse mode an Add item is placed
 * first. An uploaded picture is added as a custom emotion, removal sends the file ids of checked
 * items, a successful add or remove starts a sync, and onEmotionDataSourceChange reloads the list.
 */
package com.melvenix.android.ui.viewmodel;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.dataitem.IEmotionDataItem;
import com.melvenix.android.ui.abstractview.IEmotionEditView;
import com.melvenix.android.ui.entity.EmotionEditListItem;
import com.melvenix.android.ui.model.CustomEmotionModel;
import com.melvenix.android.ui.model.EmotionEditModel;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class EmotionEditPresenter implements IEmotionEditPresenter,
        EmotionEditModel.ICallback,
        CustomEmotionModel.ICallback {

    protected IEmotionEditView mView;

    private EmotionEditModel mEmotionEditModel; //原始数据对象向

    private CustomEmotionModel mCustomEmotionModel;

    private List<IEmotionDataItem> mEmotionDataItemList = new ArrayList<>(); //原始数据源

    /**
     * Kept so that setEditMode can rebuild items with the last base URL; it stays empty until the
     * first successful load.
     */
    private String mBaseUrl = ""; //源地址

    protected boolean bEditMode = false; //编辑标识

    /**
     * Holds the items last passed to onItemCheckChange, checked or not; it is cleared on each
     * successful load and each mode switch.
     */
    private List<EmotionEditListItem> mSelectList = new ArrayList<>();

    @Override
    public void setView(
            IEmotionEditView view) {
        mView = view;
    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onCreate() {
        mEmotionEditModel = new EmotionEditModel();
        mEmotionEditModel.register(this);
        // The list comes back through onGetEmotionItemListSuccess or onGetEmotionItemListFail.
        mEmotionEditModel.getCustomEmotionItemList(); //获取自定义表情数据

        //为实现同步功能的数据对象
        mCustomEmotionModel = new CustomEmotionModel();
        mCustomEmotionModel.register(this);
    }

    @Override
    public void onCreateView() {

    }

    @Override
    public void onActivityCreated() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroyView() {

    }

    @Override
    public void onDestroy() {
        mEmotionEditModel.unregister(this);
        mCustomEmotionModel.unregister(this);
    }

    /**
     * 转换表情数据适配界面显示
     * @param  	sourceList  表情数据源
     * @return 	表情适配列表数据
     */
    private List<EmotionEditListItem> convertIEmotionDataItem(
            List<IEmotionDataItem> sourceList,
            String baseUrl,
            boolean bEditMode){
        // Every item is rebuilt unchecked with type Default, so a rebuild drops any earlier check
        // marks.
        List<EmotionEditListItem> tagetList = new ArrayList<>();
        for (IEmotionDataItem imageData : sourceList) {
            EmotionEditListItem tmp = new EmotionEditListItem();
            tmp.setEmotionDataItem(imageData);
            tmp.setItemType(EmotionEditListItem.ItemType.Default);
            tmp.setBaseUrl(baseUrl);
            tmp.setEditMode(bEditMode);
            tmp.setChecked(false);
            tagetList.add(tmp);
        }
        return tagetList;
    }

    /**
     * Builds a placeholder whose data supplies only the add drawable and type 0, with null for
     * every name, URL and file id. It is tagged Add and kept out of edit mode.
     */
    private EmotionEditListItem obtainAddButton() {
        EmotionEditListItem addItem = new EmotionEditListItem();
        addItem.setEmotionDataItem(new IEmotionDataItem() {
            @Override
            public int getType() {
                return 0;
            }

            @Override
            public String getName() {
                return null;
            }

            @Override
            public String getInfo() {
                return null;
            }

            @Override
            public String getImageUrl() {
                return null;
            }

            @Override
            public int getImageResourceId() {
                return R.drawable.emotion_edit_add;
            }

            @Override
            public String getPreViewUrl() {
                return null;
            }

            @Override
            public String getFileId() {
                return null;
            }
        });
        addItem.setItemType(EmotionEditListItem.ItemType.Add);
        addItem.setEditMode(false);

        return addItem;
    }

    @Override
    public void onGetEmotionItemListSuccess(
            List<IEmotionDataItem> dataList,
            String baseUrl) {
        // Each successful load returns to browse mode with nothing selected, matching the empty
        // bottom bar drawn below.
        mEmotionDataItemList.clear();

        mEmotionDataItemList.addAll(dataList);
        mBaseUrl = baseUrl;
        bEditMode = false;
        mSelectList.clear();
        List<EmotionEditListItem> emotionList = convertIEmotionDataItem(mEmotionDataItemList, baseUrl, false);
        // The Add item goes at index 0, before the emotions.
        emotionList.add(0, obtainAddButton());

        mView.renderList(emotionList);
        mView.renderBottomBar("", "", false, false);
    }

    @Override
    public void onGetEmotionItemListFail() {
        ToastUtils.showMessage(
                MelvenixApplication.getContext(),
                AndroidUtils.s(R.string.toast_41));

        // On failure the view gets a list holding only the Add item, while mEmotionDataItemList
        // keeps its earlier contents.
        List<EmotionEditListItem> emotionList = new ArrayList<>();
        emotionList.add(0, obtainAddButton());
        mView.renderList(emotionList);
        mView.renderBottomBar("", "", false, false);
    }

    @Override
    public void onUploadFileToServerSuccess(String fileName, String fileId) {
        mView.renderDismissWaitDialog();
        // The wait dialog is closed before the add request, so the add itself runs without one.
        mCustomEmotionModel.addCustomEmotion(fileName, fileId);
    }

    @Override
    public void onUploadFileToServerFail() {
        mView.renderDismissWaitDialog();
    }

    @Override
    public void setEditMode(boolean editMode) {
        // Does nothing when the mode is unchanged, so repeated calls neither rebuild the list nor
        // clear the selection.
        if (editMode != bEditMode) {
            bEditMode = editMode;

            List<EmotionEditListItem> emotionList = convertIEmotionDataItem(mEmotionDataItemList, mBaseUrl, bEditMode);
            // Edit mode leaves out the Add item, so the count in the tip below is emotions only;
            // 12 emotions give 12.
            if (!bEditMode)
                emotionList.add(0, obtainAddButton());
            mView.renderList(emotionList);

            if (bEditMode) {
                String tip = String.format(AndroidUtils.s(R.string.ext_304), emotionList.size());
                mView.renderBottomBar(tip, AndroidUtils.s(R.string.ext_305), false, true);
            } else
                mView.renderBottomBar("", "", false, false);

            mSelectList.clear();
        }
    }

    @Override
    public boolean getEditMode() {
        return bEditMode;
    }

    @Override
    public void uploadFileToServer(String localImageUrl) {
        mView.renderShowWaitDialog(AndroidUtils.s(R.string.ext_303));
        List<String> localImageUrlList = new ArrayList<>();
        localImageUrlList.add(localImageUrl);
        mEmotionEditModel.uploadFile(localImageUrlList);
    }

    @Override
    public void removeEmotion() {
        mView.renderShowWaitDialog(AndroidUtils.s(R.string.ext_303));
        List<String> removeList = new ArrayList<>();
        // Only checked items count: three selected items with one checked send one file id. With
        // none checked, no request is sent and the dialog closes at once.
        for (EmotionEditListItem item : mSelectList) {
            if (item.isChecked())
                removeList.add(item.getEmotionDataItem().getFileId());
        }

        if (removeList.size() > 0)
            mCustomEmotionModel.removeCustomEmotion(removeList);
        else
            mView.renderDismissWaitDialog();
    }

    @Override
    public void onItemCheckChange(List<EmotionEditListItem> itemList) {
        mSelectList.clear();
        mSelectList.addAll(itemList);
        // In browse mode the selection is stored but the bar is not redrawn. In edit mode the bar
        // shows the total item count and the checked count, and its action is enabled only when at
        // least one item is checked.
        if (bEditMode) {
            int size = 0;
            for (EmotionEditListItem item : mSelectList) {
                if (item.isChecked())
                    size++;
            }
            mView.renderBottomBar(
                    String.format(AndroidUtils.s(R.string.ext_301), mSelectList.size()),
                    String.format(AndroidUtils.s(R.string.ext_302), size),
                    size > 0, true);
        }

    }

    @Override
    public void addEmotionAction() {
        //添加时需要考虑表情数量是否已达上限
        if (mEmotionEditModel.getCustomEmotionItemCount() < 150) {
            // Below 150 stored emotions the picture picker opens; at 150 or more a tip is shown
            // instead.
            mView.getPicFromContent();
        } else {
            mView.renderTip(AndroidUtils.s(R.string.ext_300));
        }
    }

    @Override
    public void onAddEmotionSuccess() {
        // A successful add starts a sync but does not reload here; the grid refreshes only when
        // onEmotionDataSourceChange is called.
        mCustomEmotionModel.syncCustomEmotion();
    }

    @Override
    public void onAddEmotionFail() {

    }

    @Override
    public void onRemoveEmotionSuccess() {
        // The sync starts before the dialog closes; the list itself is not reloaded here.
        mCustomEmotionModel.syncCustomEmotion();
        mView.renderDismissWaitDialog();
    }

    @Override
    public void onRemoveEmotionFail() {
        mView.renderDismissWaitDialog();
    }

    @Override
    public void onSyncEmotionSuccess() {

    }

    @Override
    public void onSyncEmotionFail() {

    }

    @Override
    public void onEmotionDataSourceChange() {
        // Reloads from the model, and the load handlers above then reset edit mode and the
        // selection.
        mEmotionEditModel.getCustomEmotionItemList();
    }
}
