/*
 * Hands image URLs and allowed edit actions to an image editor through fragment arguments, then
 * turns the editor's result into an ImageEditEvent posted on the BusProvider bus. newInstance
 * packs the lists into a Bundle and onCreate copies them back into the fields. When a result for
 * REQUEST_CODE_EDIT_IMAGE arrives, each saved path becomes an ImageUrl carrying the rotation read
 * from that file.
 */
package com.welrirex.imagechoose.view.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.welrirex.imagechoose.data.entity.ImageUrl;
import com.welrirex.imagechoose.data.event.imagechoose.ImageEditEvent;
import com.welrirex.imagechoose.util.BusProvider;
import com.welrirex.imagechoose.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageEditFragment extends BaseFragment {
  private static final String KEY_IMAGE_LIST = "key_image_list";
  private static final String KEY_EDIT_ACTION = "key_edit_action";
  private static final String KEY_DEFAULT = "key_default";
  public static final int REQUEST_CODE_EDIT_IMAGE = 9;
  private static final int REQUEST_CODE_PHOTO_FILTER = 200;
  public static final String TAG = "ImageEditFragment";

  private List<ImageUrl> mImageUrlList = new ArrayList<>();
  private List<Integer> mActions = new ArrayList<>();

  public ImageEditFragment() {
  }

  /**
   * @param urls
   *          路径集合
   * @param actions
   *          可编辑项
   */
  public static BaseFragment newInstance(List<ImageUrl> urls, List<Integer> actions, boolean bDefault) {
    BaseFragment fragment = new ImageEditFragment();
    Bundle bundle = new Bundle();
    // Copies the list into a new ArrayList for putSerializable. A null urls leaves the key out,
    // and onCreate then keeps mImageUrlList empty. The actions list is cast instead, so it must be
    // an ArrayList or null.
    ArrayList<ImageUrl> imageUrls = new ArrayList<>();
    if (urls != null) {
      imageUrls.addAll(urls);
      bundle.putSerializable(KEY_IMAGE_LIST, imageUrls);
    }
    bundle.putSerializable(KEY_EDIT_ACTION, (ArrayList) actions);
    bundle.putBoolean(KEY_DEFAULT, bDefault);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    // containsKey guards each list, but getArguments itself must not be null, which holds when the
    // fragment comes from newInstance.
    if (args.containsKey(KEY_IMAGE_LIST)) {
      mImageUrlList.addAll((List<ImageUrl>)args.getSerializable(KEY_IMAGE_LIST));
    }
    if (args.containsKey(KEY_EDIT_ACTION)) {
      mActions.addAll((List<Integer>)args.getSerializable(KEY_EDIT_ACTION));
    }
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode) {
      case REQUEST_CODE_EDIT_IMAGE:
        handleEditorImage(data);
        break;
    }
  }

  /**
   * Runs for every result code. Data that is null or has no "save_file_path" extra is reported as
   * a cancel, and an empty path list still counts as a success with no URLs.
   */
  private void handleEditorImage(Intent data) {
    ImageEditEvent event = new ImageEditEvent();
    if (data != null && data.hasExtra("save_file_path")) {
      List<String> filePathList = new ArrayList<>();
      filePathList.addAll((List<String>)data
          .getSerializableExtra("save_file_path"));
      event.setType(ImageEditEvent.EVENT_TYPE_SUCCESS);
      List<ImageUrl> urls = new ArrayList<>();
      for (String filePath : filePathList) {
        // The rotation degree read from each saved file is stored on its ImageUrl.
        int angle = ImageUtils.readPictureDegree(filePath);
        ImageUrl url = new ImageUrl(filePath);
        url.setRotateDegree(angle);
        urls.add(url);
      }
      event.setImageUrlList(urls);
    } else {
      event.setType(ImageEditEvent.EVENT_TYPE_CANCEL);
    }
    BusProvider.getInstance().post(event);
  }
}
