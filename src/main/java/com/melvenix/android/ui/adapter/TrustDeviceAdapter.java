/*
 * Lists trusted devices with name, identifier and an icon chosen by brand. The row for this phone,
 * matched when its deviceId equals the id from DeviceIDManager, shows a current-device label and
 * no delete action. Other rows show delete only while edit mode is on, which setIsEditModel
 * toggles. Tapping delete opens a confirm dialog; confirming sends a DeleteDeviceRequest that
 * removes the bean from the list and refreshes on success, or shows a failure toast.
 */
package com.melvenix.android.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvenix.android.dailog.MyDialogBase;
import com.melvenix.android.domain.TrustDeviceBean;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.support.lib.DialogFactory;
import com.galvonex.network.NetManager;
import com.galvonex.network.Response;
import com.galvonex.network.exception.NetworkException;
import com.galvonex.request.DeleteDeviceRequest;
import com.galvonex.utils.DeviceIDManager;

import java.util.List;

/**
 * 受信任设备
 *
 */
public class TrustDeviceAdapter extends BaseAdapter {
    List<TrustDeviceBean> deviceList;
    Context context;

    private LayoutInflater mInflater;

    public TrustDeviceAdapter(List<TrustDeviceBean> deviceList, Context context) {
        this.deviceList = deviceList;
        this.context = context;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return deviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return deviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.trustdevice_listview_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_account_safe_devicename.setText(deviceList.get(position).deviceName);
        holder.tv_account_safe_deviceid.setText(deviceList.get(position).deviceIdentifier);


        // Only the exact brand "Apple" gets the iPhone picture; every other brand gets the Android
        // one.
        if (deviceList.get(position).deviceBrand.equals("Apple")) {
            holder.iv_trustdevice_photo.setImageResource(R.drawable.trust_tip_iphone);
        } else {
            holder.iv_trustdevice_photo.setImageResource(R.drawable.trust_tip_android);
        }

        // The current device can never be deleted from this list, whatever the edit mode.
        if (deviceList.get(position).deviceId.equals(DeviceIDManager.getInstance().getDeviceId())) {
            holder.tv_current_device.setVisibility(View.VISIBLE);
            holder.tv_delete_device.setVisibility(View.GONE);
        } else {
            if (isEditModel) {
                holder.tv_delete_device.setVisibility(View.VISIBLE);
            } else {
                holder.tv_delete_device.setVisibility(View.GONE);
            }
            holder.tv_current_device.setVisibility(View.GONE);
        }
        // A new listener is set on every bind so it captures this row's position. The context is
        // cast to Activity for the dialog, so the constructor must be given an Activity.
        holder.tv_delete_device.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFactory.showMyDialogNormal((Activity) context, "", context.getString(R.string.ext_187), context.getString(R.string.cancel), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {

                    }
                }, context.getString(R.string.confirm), new MyDialogBase.onBtnClickListener() {
                    @Override
                    public void onBtnClick(View view) {
                        // Only the confirm button deletes; the cancel callback does nothing.
                        deleteDevice(position);
                    }
                }, true, true);
            }
        });
        return convertView;
    }

    public void setIsEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
        // Redrawing reapplies the edit-mode rule to every visible row.
        notifyDataSetChanged();
    }

    private void deleteDevice(final int position) {
        // The bean is captured now so that onSuccess removes this exact object by equality, not
        // whatever sits at the position later.
        final TrustDeviceBean device = deviceList.get(position);
        DeleteDeviceRequest deleteDeviceRequest = new DeleteDeviceRequest(new Response.Listener<Object>() {
            @Override
            protected boolean handledBefore() {
                // Tells the response listener whether the context's activity is finishing.
                return ActivityUtils.isActivityFinishing(context);
            }

            @Override
            protected void onSuccess(Object o) {
                // Removes the device this request was made for, then refreshes the list.
                deviceList.remove(device);
                notifyDataSetChanged();
                ToastUtils.showMessage(context, context.getString(R.string.ext_185));
            }

            @Override
            protected void onFail(NetworkException e) {
                ToastUtils.showMessage(context, context.getString(R.string.ext_186));
            }
        });

        // The server is told which device to delete by the deviceId of the row at the time of the
        // request.
        deleteDeviceRequest.setDeviceId(deviceList.get(position).deviceId);
        deleteDeviceRequest.setClientId("YOUR_CLIENT_ID");
        NetManager.getInstance().sendRequest(deleteDeviceRequest);
    }

    /**
     * Off by default, so delete actions stay hidden until setIsEditModel(true) is called.
     */
    private boolean isEditModel = false;

    private class ViewHolder {
        public TextView tv_account_safe_devicename;
        public TextView tv_account_safe_deviceid;
        public TextView tv_current_device;
        public ImageView iv_trustdevice_photo;
        public TextView tv_delete_device;

        public ViewHolder(View view) {
            tv_account_safe_devicename = (TextView) view
                    .findViewById(R.id.tv_account_safe_devicename);
            tv_account_safe_deviceid = (TextView) view
                    .findViewById(R.id.tv_account_safe_deviceid);
            tv_current_device = (TextView) view
                    .findViewById(R.id.tv_current_device);
            iv_trustdevice_photo = (ImageView) view
                    .findViewById(R.id.iv_trustdevice_photo);
            tv_delete_device = (TextView) view
                    .findViewById(R.id.tv_delete_device);
        }
    }
}
