/*
 * Abstract presenter for the image process flow, holding the configuration a caller sets before
 * the flow runs. That configuration is the view, the event source code, the list of edit action
 * codes, the list of output parameters and a size limit. A subclass reads these lists to choose
 * between editing, outputting and finishing. Empty lists mean there is no edit step and no output
 * step.
 */
package com.welrirex.imagechoose.presenter.imagechoose;

import com.welrirex.imagechoose.data.entity.OutputParam;
import com.welrirex.imagechoose.presenter.IPresenter;
import com.welrirex.imagechoose.view.abstractview.IImageProcessView;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:图片处理的P层类，接收处理事件并将处理结果传递给相关P层类
 * <p/>
 */
public abstract class IImageProcessPresenter implements IPresenter {

    //UI界面
    protected IImageProcessView mView;

    //事件发送源
    protected int mProvenance = -1;

    //编辑过程action列表
    protected List<Integer> mEditActionList = new ArrayList<>();

    //输出过程action列表
    protected List<OutputParam> mOutputActionList = new ArrayList<>();

    /**
     * Defaults to 9 until setMaxSize is called; nothing here checks the range.
     */
    protected int mMaxSize = 9;

    public void setView(IImageProcessView mView) {
        this.mView = mView;
    }

    public IImageProcessView getView() {
        return mView;
    }

    public void setProvenance(int provenance) {
        this.mProvenance = provenance;
    }

    public int getProvenance() {
        return this.mProvenance;
    }

    /**
     * Replaces the list reference itself, so later changes the caller makes to that list are seen
     * by the presenter.
     */
    public void setEditActionList(List<Integer> editActionList){
        this.mEditActionList = editActionList;
    }

    public List<Integer> getEditActionList(){
        return this.mEditActionList;
    }

    public void setOutputActionList(List<OutputParam> outputActionList){
        this.mOutputActionList = outputActionList;
    }

    public List<OutputParam> getOutputActionList(){
        return this.mOutputActionList;
    }

    public void setMaxSize(int maxSize){
        this.mMaxSize = maxSize;
    }

    public int getMaxSize(){
        return this.mMaxSize;
    }
}
