/*
 * Shows four text fields for a private server setup and hands their trimmed text back through the
 * getters. createContentView must run before any getter, since it inflates the layout and binds
 * the fields the getters read. Each edit to the IP field rewrites the open-endpoint and websocket
 * fields from the new text, so anything typed there by hand is replaced by the next IP change.
 */
package com.melvenix.android.dailog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;

/**
 * 自定义私有服务地址信息的dialog
 */
public class PrivateServerDialog extends BaseShareDialog {

    /**
     * Bound in createContentView; each stays null until that method has run.
     */
    private EditText editMelvenixIP, editMelvenixIsHttps, editWSServer, editOpenEndPoint;

    public PrivateServerDialog(Activity act) {
        super(act);

    }



    @Override
    public View createContentView() {

        View v = LayoutInflater.from(mAct).inflate(R.layout.biz_private_server_info, null);

        this.editMelvenixIP = v.findViewById(R.id.private_server_info_kdweiboip);
        this.editMelvenixIsHttps = v.findViewById(R.id.private_server_info_kdweiboishttps);
        this.editWSServer = v.findViewById(R.id.private_server_info_ws);
        this.editOpenEndPoint = v.findViewById(R.id.private_server_info_openendpoint);

        //监听ip变化，以提示最终地址
        this.editMelvenixIP.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editOpenEndPoint.setText("http://" + s);
                editWSServer.setText("ws://" + s + "/xuntong/websocket");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return v;


    }


    /**
     * Left empty because this dialog shows server fields, not message content.
     */
    @Override
    public void initShareContentByMsg(RecMessageItem msg, Group group) {

    }

    /**
     * 获取易联网 ip
     */
    public String getMelvenixIP(){
        return editMelvenixIP.getText().toString().trim();
    }

    /**
     * 是否使用 https
     */
    public boolean getMelvenixIsHttps(){
        // Only the exact trimmed text true counts as HTTPS; True, TRUE, yes or an empty field all
        // give false.
        return editMelvenixIsHttps.getText().toString().trim().equals("true");
    }

    /**
     * 获取 ws 地址
     */
    public String getWS(){
        return editWSServer.getText().toString().trim();

    }

    /**
     * 获取 开放平台地址
     */
    public String getOpenEndPoint(){

        return editOpenEndPoint.getText().toString().trim();
    }

}
