/*
 * Lists log tags read from a local JSON config through LogParse as "group: key" rows, lets the
 * user pick one, and stores the pick in LogTagManager and AppPrefs. A title-bar pop-up button
 * deletes the log through YZJLogManager. Row indices line up with LogTagManager's shared mTagList
 * because keys are added to both lists in the same nested loop. On open, the row whose key equals
 * the saved tag, ignoring case, is checked.
 */
package com.galvonex.log;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.manager.YZJLogManager;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.galvonex.logsdk.LogBean;
import com.galvonex.logsdk.LogParse;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, LogActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_log);
        initActionBar(this);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.about_findbugs_log_title_text));

        mTitleBar.setPopUpBtnStatus(View.VISIBLE);
        mTitleBar.setPopUpBtnText("清除日志");
        mTitleBar.setTopPopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the log only; the tag list and the current selection are left as they
                // are.
                YZJLogManager.getInstance().deleteLog();
            }
        });

        LogParse logParse = new LogParse(this);
        logParse.parseLocalJsonFile();

        // parseLocalJsonFile must run before this line, because it is what fills mBean.
        List<LogBean.TagBean> tagBeanList = logParse.mBean.getTag();
        List<String> stringList = new ArrayList<>();
        for (LogBean.TagBean tagBean: tagBeanList){
            String group = tagBean.getGroup();

            List<LogBean.TagBean.TagConfigBean> tagConfigBeanList = tagBean.getTagConfig();
            for (LogBean.TagBean.TagConfigBean tagConfigBean: tagConfigBeanList){
                String key = tagConfigBean.getKey();
                stringList.add(group + ": " + key) ;
                // Each key is appended to the shared list in the same order its label is added to
                // stringList.
                LogTagManager.getInstance().mTagList.add(key);
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, stringList);
        ListView listView = (ListView) findViewById(R.id.log_list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);

        // An empty saved tag skips matching, so no row is checked.
        if (!TextUtils.isEmpty(LogTagManager.getInstance().mTag)){
            // Stops at the first match; a saved "DOWNLOAD" matching key "download" at index 3
            // checks row 3.
            for(int i = 0; i < LogTagManager.getInstance().mTagList.size(); i++){
                String tag = LogTagManager.getInstance().mTagList.get(i);
                if (LogTagManager.getInstance().mTag.equalsIgnoreCase(tag)){
                    listView.setItemChecked(i, true);
                    break;
                }
            }
        }
    }


    /**
     * 点击切换日志标签
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is turned into a key through mTagList, whose order follows
        // stringList.
        String tag = LogTagManager.getInstance().mTagList.get(position);
        LogTagManager.getInstance().mTag = tag;
        // Saving the tag lets the LogTagManager constructor read it back in a later process.
        AppPrefs.setLightningLogUserSelectTag(LogTagManager.getInstance().mTag);
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
    }
}
