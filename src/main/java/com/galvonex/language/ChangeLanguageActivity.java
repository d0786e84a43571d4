/*
 * Shows every AppLanguage as a single-choice list with the current language checked, and on a tap
 * asks AppLanguageManager to switch to the tapped one. If that call reports a change, the home
 * screen restarts in a new task and this screen closes. Row positions equal positions in
 * AppLanguage.values(), because onCreate and onItemClick both index that array in declaration
 * order.
 */
package com.galvonex.language;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChangeLanguageActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ChangeLanguageActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_change_language);
        initActionBar(this);

        // Labels are added in values() order, so row i stands for AppLanguage.values()[i], which
        // onItemClick relies on.
        List<String> stringList = new ArrayList<>();
        for (AppLanguage language : AppLanguage.values()) {
            stringList.add(language.desc());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, stringList);
        ListView listView = (ListView) findViewById(R.id.language_list);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(this);

        AppLanguage cur = AppLanguageManager.getCurrentLanguage();
        // Finds the current language's position in the same order; for example, if it is the
        // second constant, row 1 is checked.
        int selected = Arrays.asList(AppLanguage.values()).indexOf(cur);
        listView.setItemChecked(selected, true);
    }


    /**
     * 点击切换语言
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppLanguage language = AppLanguage.values()[position];
        // The restart happens only when change returns true; otherwise the screen stays open and
        // nothing else happens.
        if (AppLanguageManager.change(language)) {
            Intent intent = new Intent(this, HomeMainFragmentActivity.class);
            // NEW_TASK with CLEAR_TASK discards the activities already in the task, so the home
            // screen starts as the only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }


    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Hides the right title-bar button and sets the title from a string resource.
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
        mTitleBar.setTopTitle(AndroidUtils.s(R.string.about_findbugs_148902877738841902_text));
    }
}
