/*
 * Shows a menu whose three entries open the admin, column and topic management screens.
 */
package cn.org.renreto.lib.moments.management;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.org.renreto.base.BaseActivity;
import cn.org.renreto.base.R;

public class ManagementActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_management);
        initView();
        initData();
    }
    private void initView(){
        tv_title.setText(R.string.manage_management);
        getViewById(R.id.manage_admin).setOnClickListener(this);
        getViewById(R.id.manage_column).setOnClickListener(this);
        getViewById(R.id.manage_topic).setOnClickListener(this);
    }
    private void initData(){

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.manage_admin){
            startActivity(new Intent(this, ManageAdminActivity.class));
        }else if (id == R.id.manage_column){
            startActivity(new Intent(this, ManageColumnActivity.class));
        }else if (id == R.id.manage_topic){
            // The topic screen is opened with manage mode on.
            ManageTopicActivity.open(this, true);
        }
    }
}
