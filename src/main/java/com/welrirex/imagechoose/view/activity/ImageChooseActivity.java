/*
 * Hosts the image picker: it reads options from the launching intent, picks the first fragment by
 * provenance, and configures an image-process presenter with the same options. The presenter
 * reports back through the view callbacks. On completion the chosen original paths go back to the
 * caller as an activity result under the configured key, and cancellation just closes the screen.
 */
package com.welrirex.imagechoose.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welrirex.imagechoose.common.BaseActivity;
import com.welrirex.imagechoose.data.entity.ImageUrl;
import com.welrirex.imagechoose.data.entity.OutputParam;
import com.welrirex.imagechoose.presenter.imagechoose.IImageProcessPresenter;
import com.welrirex.imagechoose.presenter.imagechoose.impl.ImageProcessPresenter;
import com.welrirex.imagechoose.view.abstractview.IImageProcessView;
import com.welrirex.imagechoose.view.fragment.BaseFragment;
import com.welrirex.imagechoose.view.fragment.CameraFragment;
import com.welrirex.imagechoose.view.fragment.ImageChooseFragment;
import com.welrirex.imagechoose.view.fragment.ImageRotateFragment;
import com.welrirex.imagechoose.view.fragment.PictureChooseFragment;
import com.welrirex.imagechooselibrary.R;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

public class ImageChooseActivity extends BaseActivity implements IImageProcessView {
    private IImageProcessPresenter mPresenter;
    /**
     * Holds defaults until handleIntent overwrites them; the fragment switch and presenter setup
     * read it afterwards.
     */
    private Params mChooseParam = new Params();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atto_act_image_choose);
        // This must run first, because the switch and the presenter setters below read the parsed
        // options.
        handleIntent(getIntent());
        BaseFragment fragment = null;
        // provenance: 0 camera, 1 gallery, 2 none, 3 picture choose
        switch (mChooseParam.getProvenance()) {
            case 0:
                fragment = CameraFragment.newInstance();
                break;
            case 1:
                fragment = ImageChooseFragment.newInstance(mChooseParam.getMaxSize());
                break;
            // No first fragment is added for this provenance; only the presenter is set up.
            case 2:
                break;
            case 3:
                fragment = PictureChooseFragment.newInstance();
                break;
            // Reached when no provenance was passed (default -1) or the value is unknown; it uses
            // the factory without a max size.
            default:
                fragment = ImageChooseFragment.newInstance();
                break;
        }
        // Adding only on first creation avoids a second copy when the activity is recreated and
        // the system restores its fragments.
        if (fragment != null && savedInstanceState == null) {
            addFragment(fragment);
        }
        mPresenter = new ImageProcessPresenter();
        // The presenter is created and given this view before the options are pushed into it.
        mPresenter.onCreate(this);
        mPresenter.setView(this);
        mPresenter.setProvenance(mChooseParam.getProvenance());
        if (mChooseParam.mEditActionList != null) {
            mPresenter.setEditActionList(mChooseParam.getEditActionList());
        }
        if (mChooseParam.mOutPutActionList != null) {
            mPresenter.setOutputActionList(mChooseParam.getOutPutActionList());
        }
        mPresenter.setMaxSize(mChooseParam.getMaxSize());
    }
    private void handleIntent(Intent intent) {
        Bundle bundle = null;
        if (intent.hasExtra("key_options")) {
            bundle = intent.getBundleExtra("key_options");
        }
        if (bundle != null) {
            if (bundle.containsKey("key_provenance")) {
                mChooseParam.mProvenance = bundle.getInt("key_provenance");
            }
            if (bundle.containsKey("key_edit_action") && bundle.getIntegerArrayList("key_edit_action") != null) {
                mChooseParam.mEditActionList.addAll(bundle.getIntegerArrayList("key_edit_action"));
            }
            if (bundle.containsKey("key_output_params") && bundle.getIntegerArrayList("key_output_params") != null) {
                mChooseParam.mOutPutActionList.addAll((ArrayList<OutputParam>) bundle.getSerializable("key_output_params"));
            }
            if (bundle.containsKey("key_max_size")) {
                mChooseParam.setMaxSize(bundle.getInt("key_max_size", 9));
            }
            // An empty result key is ignored, so the extra name stays at its default "result".
            if (bundle.containsKey("result") && !TextUtils.isEmpty(bundle.getString("result"))) {
                mChooseParam.setResultKey(bundle.getString("result"));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwards teardown to the presenter created in onCreate.
        mPresenter.onDestroy();
    }

    @Override
    public void showWaitDialog(String toast) {
        
    }

    @Override
    public void hideWaitDialog() {

    }

    /**
     * Each chosen URL contributes its original path, so two images give a two-string list under
     * the result key, plus the "result_original" flag, returned with RESULT_OK.
     */
    @Override
    public void onProcessDone(List<ImageUrl> url, boolean isOriginal) {
        Intent intent = new Intent();
        ArrayList<String> resultList = new ArrayList<>();
        for (ImageUrl imageUrl : url) {
            resultList.add(imageUrl.getOriginalUrl());
        }
        intent.putExtra(mChooseParam.getResultKey(), resultList);
        intent.putExtra("result_original", isOriginal);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * No result is set, so the caller receives the default cancelled result.
     */
    @Override
    public void onProcessCancel() {
        finish();
    }

    /**
     * Only the first action and first URL are used: with actions [5, 3] a rotate screen opens for
     * the first image, and any other first action does nothing. Both lists must be non-empty.
     */
    @Override
    public void gotoEdit(List<ImageUrl> url, List<Integer> editActionList) {
        // action 5 is rotate
        if (editActionList.get(0) == 5) {
            addFragmentForStack(ImageRotateFragment.newInstance(url.get(0).getOriginalUrl()));
        }
    }

    /**
     * Lombok generates getters and setters with the m prefix stripped, e.g. getMaxSize for
     * mMaxSize. Defaults are provenance -1, max size 9 and result key "result".
     */
    @Data
    @Accessors(prefix = "m")
    private class Params {
        private int mProvenance = -1;
        private List<Integer> mEditActionList = new ArrayList<>();
        private List<OutputParam> mOutPutActionList = new ArrayList<>();
        private int mMaxSize = 9;
        private String mResultKey = "result";
    }
}
