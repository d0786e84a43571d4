/*
 * Shows a full-screen, transparent dialog holding a four-column grid of tool shortcuts, each an
 * icon and a label, and sends a tap on a shortcut to the matching activity. onCreate styles the
 * window, wires the close view and the grid, and then fills the grid through initData, so the
 * adapter must exist before that call. A tap is matched on the tool's string resource id, which is
 * also its label. The box shortcut goes through goBox, which may first ask the server for the
 * user's device count. That count is cached in a static field shared by every dialog instance, and
 * goBox is then re-entered from the network callback.
 */
package cn.org.renreto.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.renreto.base.R;
import cn.org.renreto.lib.activity.AchieveListActivity;
import cn.org.renreto.lib.activity.AddDeviceActivity;
import cn.org.renreto.lib.activity.BoxPlayItemActivity;
import cn.org.renreto.lib.activity.CollectionActivity;
import cn.org.renreto.lib.activity.HelpActivity;
import cn.org.renreto.lib.activity.LearnRecordActivity;
import cn.org.renreto.lib.activity.MyReadListActivity;
import cn.org.renreto.lib.activity.MyWorkActivity;
import cn.org.renreto.lib.activity.QuitClassActivity;
import cn.org.renreto.lib.activity.SignUpCenterActivity;
import cn.org.renreto.lib.activity.SuggestionListActivity;
import cn.org.renreto.lib.adapter.BaseRecyclerViewAdapter;
import cn.org.renreto.lib.common.UrlConst;
import cn.org.renreto.lib.common.async.SimpleResultListenerV2;
import cn.org.renreto.lib.common.okhttp.OkHttpHelper;
import cn.org.renreto.lib.common.okhttp.RequestParams;
import cn.org.renreto.lib.entity.fogcloud.BoxPlayItem;
import cn.org.renreto.lib.entity.fogcloud.SoundBoxInfo;
import cn.org.renreto.lib.utils.SpUtils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class ToolsDialog extends Dialog {

    /**
     * Applies the trans_dialog theme from the resources; the rest of the window setup happens in
     * onCreate.
     */
    public ToolsDialog(@NonNull Context context) {
        super(context, R.style.trans_dialog);
    }

    private ToolsAdapter toolsAdapter;
    private RecyclerView rvTools;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_class_tools);

        // Full opacity and zero dim leave the screen behind unshaded, and the transparent
        // background drawable removes the default dialog frame. setLayout(-1, -1) passes
        // MATCH_PARENT for both width and height, so the dialog covers the whole window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.0f;
        getWindow().setAttributes(lp);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setLayout(-1, -1);
        // The iv_class_tools view is the only close control wired here.
        findViewById(R.id.iv_class_tools).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        rvTools = (RecyclerView) findViewById(R.id.rv_tools);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 4);
        // Nested scrolling is turned off so the grid takes no part in nested scrolls with a
        // scrolling parent in the layout.
        rvTools.setNestedScrollingEnabled(false);
        rvTools.setLayoutManager(gridLayoutManager);
        toolsAdapter = new ToolsAdapter(getContext());
        rvTools.setAdapter(toolsAdapter);
        toolsAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder viewHolder, Object o, int position) {
                // The adapter hands back the item bound at the tapped position, so this cast holds
                // as long as only Tool items are passed to setDatas. Ids are compared with ==
                // because they are int resource constants. A string id that has no branch below
                // does nothing.
                Tool tool = (Tool) o;
                Context context = ToolsDialog.this.getContext();
                if (tool.strId == R.string.class_tools_ask) {
                    // HelpActivity receives the page to show under the "url" extra key.
                    context.startActivity(new Intent(context, HelpActivity.class).putExtra("url", "https://www1.school.example/xsxqj/WebRoot/"));
                } else if (tool.strId == R.string.class_tools_act) {

                } else if (tool.strId == R.string.class_tools_box) {
                    goBox();
                } else if (tool.strId == R.string.class_tools_scan) {

                } else if (tool.strId == R.string.class_tools_sign) {
                    context.startActivity(new Intent(context, SignUpCenterActivity.class));
                } else if (tool.strId == R.string.class_tools_record) {
                    context.startActivity(new Intent(context, MyReadListActivity.class));
                } else if (tool.strId == R.string.class_tools_task) {
                    context.startActivity(new Intent(context, MyWorkActivity.class));
                } else if (tool.strId == R.string.class_tools_history) {
                    context.startActivity(new Intent(context, LearnRecordActivity.class));
                } else if (tool.strId == R.string.class_tools_collect) {
                    context.startActivity(new Intent(context, CollectionActivity.class));
                } else if (tool.strId == R.string.class_tools_achieve) {
                    context.startActivity(new Intent(context, AchieveListActivity.class));
                } else if (tool.strId == R.string.class_tools_out) {
                    context.startActivity(new Intent(context, QuitClassActivity.class));
                } else if (tool.strId == R.string.class_tools_feedback) {
                    context.startActivity(new Intent(context, SuggestionListActivity.class));
                }
            }
        });

        initData();
    }

    /**
     * Builds the shortcut list in display order. With four columns, the ten entries fill rows of
     * four, four and two. Each Tool pairs a label string id with an icon drawable id, and that
     * same string id selects the action in the click listener.
     */
    private void initData() {
        List<Tool> tools = new ArrayList<>();
        tools.add(new Tool(R.string.class_tools_ask, R.drawable.ic_tools_ask));
        tools.add(new Tool(R.string.class_tools_box, R.drawable.ic_tools_box));
        tools.add(new Tool(R.string.class_tools_sign, R.drawable.ic_tools_sign));
        tools.add(new Tool(R.string.class_tools_record, R.drawable.ic_tools_record));
        tools.add(new Tool(R.string.class_tools_task, R.drawable.ic_tools_task));
        tools.add(new Tool(R.string.class_tools_history, R.drawable.ic_tools_history));
        tools.add(new Tool(R.string.class_tools_collect, R.drawable.ic_tools_collect));
        tools.add(new Tool(R.string.class_tools_achieve, R.drawable.ic_tools_achieve));
        tools.add(new Tool(R.string.class_tools_out, R.drawable.ic_tools_out));
        tools.add(new Tool(R.string.class_tools_feedback, R.drawable.ic_tools_feedback));

        toolsAdapter.setDatas(tools);
    }

    /**
     * Filled by fetchTodayBoxPlay's callback and null until a response arrives. The static count
     * below is shared by all instances and stays set after this dialog is dismissed.
     */
    private BoxPlayItem mTodayPlayItem;
    // -1 until the device list has been fetched
    public static int MY_DEVICE_NUM = -1;

    /**
     * Picks where the box shortcut leads. A stored skip_add flag of true opens BoxPlayItemActivity
     * at once. Otherwise a known count opens AddDeviceActivity for zero devices and
     * BoxPlayItemActivity for one or more. With the count still -1, fetchDeviceList(true) runs,
     * and on success it calls goBox again, which then takes the count branch. Example: on the
     * first tap the count is -1, the server lists 2 devices, the count becomes 2, and
     * BoxPlayItemActivity opens. If the request fails, the count stays -1 and the next tap fetches
     * again.
     */
    private void goBox() {
        if (getContext() != null) {
            boolean skipAdd = SpUtils.SpUser().getBoolean("skip_add", false);
            if (skipAdd) {
                getContext().startActivity(new Intent(getContext(), BoxPlayItemActivity.class));
            } else if (MY_DEVICE_NUM >= 0) {
                Intent intent = new Intent(getContext(), MY_DEVICE_NUM == 0 ? AddDeviceActivity.class : BoxPlayItemActivity.class);
                getContext().startActivity(intent);
            } else {
                fetchDeviceList(true);
            }
        }
    }

    /**
     * Sends a GET with empty parameters and parses the body into one BoxPlayItem. The callback
     * runs asynchronously, after this method has returned.
     */
    private void fetchTodayBoxPlay() {
        String url = UrlConst.getUrl("/zlz/soundbox/newestMusic");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(getContext()).getEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String json) {
                mTodayPlayItem = JSON.parseObject(json, BoxPlayItem.class);
                if (mTodayPlayItem != null) {
                }
            }

            @Override
            public void onError(String msg) {

            }
        });

    }

    /**
     * Posts with empty parameters, parses the body as a JSON array of SoundBoxInfo and keeps only
     * its size in MY_DEVICE_NUM. A null parse result counts as zero devices, so the next goBox
     * offers AddDeviceActivity. goBox passes true only when the count is -1, and the count is 0 or
     * more by the time the callback re-enters goBox, so the two calls do not loop.
     */
    private void fetchDeviceList(final boolean goAfter) {
        String url = UrlConst.getUrl("/zlz/soundbox/userDevices");
        RequestParams params = new RequestParams();
        OkHttpHelper.getInstance(getContext()).postEnqueue(url, params, new SimpleResultListenerV2() {
            @Override
            public void onSuccess(String json) {
                List<SoundBoxInfo> res = JSON.parseArray(json, SoundBoxInfo.class);
                if (res == null) {
                    MY_DEVICE_NUM = 0;
                } else {
                    MY_DEVICE_NUM = res.size();
                }
                if (goAfter) {
                    goBox();
                }
            }

            @Override
            public void onError(String msg) {

            }

            @Override
            public void onDone() {
                super.onDone();
            }
        });
    }

    /**
     * Fills each grid cell from item_class_tool, setting the tool_img icon and the tool_txt label
     * from the Tool's resource ids.
     */
    private static class ToolsAdapter extends BaseRecyclerViewAdapter<Tool> {

        public ToolsAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_class_tool;
        }

        /**
         * setText with an int treats it as a string resource id, so strId must name an existing
         * string resource or the lookup throws.
         */
        @Override
        public void convert(ViewHolder vh, Tool item, int position) {
            ImageView iv = (ImageView) vh.getView(R.id.tool_img);
            TextView tv = (TextView) vh.getView(R.id.tool_txt);

            iv.setImageResource(item.imgId);
            tv.setText(item.strId);
        }
    }

    /**
     * Pairs a label string id with an icon drawable id. strId also selects the action in the click
     * listener, so two tools sharing a strId would trigger the same action.
     */
    private static class Tool {
        public Tool(int strId, int imgId) {
            this.strId = strId;
            this.imgId = imgId;
        }

        public int strId;
        public int imgId;
    }
}
