/*
 * Shows a dialog offering a free-trial red packet, listing two fixed app entries built locally in
 * initView. Each entry's profile text is HTML-style markup that colours the free minute count, for
 * the adapter to render. Both the close icon and the get button notify the optional listener and
 * then dismiss the dialog. The window background is made transparent so only the inflated layout
 * is visible.
 */
package com.melvenix.android.ui.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melvenix.android.ui.adapter.app.AppExperienceRedPacketAdapter;
import com.melvenix.android.util.AndroidUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.PortalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 免费体验红包弹窗
 */
public class AppExperienceRedPacketDialog extends DialogFragment implements View.OnClickListener {

    private TextView mGet;
    /**
     * Optional; when null, a click still dismisses the dialog.
     */
    private IListener mListener;
    private RecyclerView mAppList;
    private View mClose;
    private AppExperienceRedPacketAdapter mAppAdapter;

    public void setListener(IListener listener) {
        mListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fag_app_experience_red_packet, container);
        mClose = view.findViewById(R.id.iv_close);
        mGet = (TextView) view.findViewById(R.id.tv_get);
        mAppList = (RecyclerView) view.findViewById(R.id.rv_app_list);
        mAppList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mAppAdapter = new AppExperienceRedPacketAdapter();
        mAppList.setAdapter(mAppAdapter);

        // The adapter must be attached before initView, because initView hands the data to
        // mAppAdapter.
        initView();

        mClose.setOnClickListener(this);
        mGet.setOnClickListener(this);
        // getDialog() is only available here because onCreateView runs after the dialog has been
        // created.
        getDialog().getWindow().setBackgroundDrawableResource(R.color.transparent);
        return view;
    }

    private void initView() {
        // The list content is fixed in code: two entries offering 100 and 1000 free minutes per
        // month.
        List<PortalModel> appList = new ArrayList<>();
        PortalModel model1 = new PortalModel();
        model1.setAppName(AndroidUtils.s(R.string.light_app_4));
        model1.setAppLogo("http://download.example/mcloud/download.action?filename=10257.png&type=1&t=1478487529000_3039");
        // Builds text such as a prefix, then a font tag around the number and the minute unit,
        // then a suffix.
        model1.FProfile = AndroidUtils.s(R.string.free_permonth) +
                "<font color=\"#F35959\">" + 100 +
                AndroidUtils.s(R.string.minute) +
                "</font>" + AndroidUtils.s(R.string.call_time);
        appList.add(model1);

        PortalModel model2 = new PortalModel();
        model2.setAppName(AndroidUtils.s(R.string.light_app_5));
        model2.setAppLogo("http://download.example/mcloud/download.action?filename=101091433.png&type=1&t=1473157487000_4587");
        model2.FProfile = AndroidUtils.s(R.string.free_permonth) +
                "<font color=\"#F35959\">" + 1000 +
                AndroidUtils.s(R.string.minute) +
                "</font>" + AndroidUtils.s(R.string.call_time);
        appList.add(model2);

        mAppAdapter.setData(appList);
        mAppAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Both ids share one branch, so getting the reward and closing behave the same: the
        // listener fires first, then the dialog closes.
        switch (v.getId()) {
            case R.id.iv_close:
            case R.id.tv_get:
                if (mListener != null) {
                    mListener.onClose();
                }
                dismiss();
                break;
        }
    }

    public interface IListener {
        void onClose();
    }
}
