/*
 * Shows the library layout as a fragment and turns a tap on its search image into a call to the
 * hosting activity's openRecord, when that host is a LiveActivity. The resume, pause and
 * hidden-state overrides log the fragment's tag and visibility before or instead of doing any
 * other work.
 */
package cn.org.renreto.lib.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.LiveActivity;
import cn.org.renreto.lib.service.IChatZlz;
import cn.org.renreto.lib.utils.NLog;

public class LiveFragment extends BaseFragment implements IChatZlz, View.OnClickListener {

    private View fragmentView;
    private String TAG = "liveFrag";
    private TextView tv;

    @Override
    public View onCreateFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment machinery, not the inflater, adds the
        // view to the container.
        fragmentView = inflater.inflate(R.layout.fragment_library, container, false);
        fragmentView.findViewById(R.id.img_search).setOnClickListener(this);
        return fragmentView;
    }

    @Override
    public void onResume() {
        NLog.d(TAG, "on resume:" + getTag() + isHidden());
        super.onResume();
    }

    @Override
    public void onPause() {
        NLog.d(TAG, "on pause:" + getTag() + isHidden());
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only logs the new hidden flag together with the tag.
        NLog.d(TAG, "on hidden change:" + getTag() + hidden);
    }

    @Override
    public void setSpeakable(boolean b) {

    }

    @Override
    public void setSendToSecond(String s) {

    }

    @Override
    public void setShareToSecond(int i) {

    }

    @Override
    public void setDefaultModeVoice(boolean b) {

    }

    @Override
    public void sendVoice(String voicePath, int length) {

    }

    @Override
    public void setUseNewRecord(boolean b) {

    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.img_search) {
            // The instanceof check keeps the cast from throwing when another activity hosts this
            // fragment; in that case the tap does nothing.
            if (mActivity instanceof LiveActivity) {
                ((LiveActivity) mActivity).openRecord();
            }
        }
    }
}
