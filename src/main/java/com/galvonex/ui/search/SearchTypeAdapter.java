/*
 * Shows search type names as text rows and reports a tap on a row's text to a SearchTypeListener.
 * The constructor copies the names. getView inflates a row or reuses one, keeps its TextView in a
 * ViewHolder stored as the view tag, and binds the name and a click handler. Taps made before
 * setClickListener is called, or after it is given null, are ignored.
 */
package com.galvonex.ui.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

public class SearchTypeAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater = null;

    /**
     * A private copy of the names, so later changes to the caller's list are not seen, even after
     * notifyDataSetChanged.
     */
    private List<String> typeList = new ArrayList<String>();

    private SearchTypeListener mClickListener = null;

    public SearchTypeAdapter(Context context, List<String> typeList) {
        this.layoutInflater = LayoutInflater.from(context);
        this.typeList.addAll(typeList);
    }

    @Override
    public int getCount() {
        return typeList.size();
    }

    @Override
    public Object getItem(int position) {
        return typeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("static-access")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only new rows inflate a layout and get a ViewHolder; recycled rows already carry one as
        // their tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.search_type_item_layout, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.tvTypeName = (TextView) convertView.findViewById(R.id.search_type_item_name);
            convertView.setTag(viewHolder);
        }
        String type = typeList.get(position);
        // Rows are reused, so an empty or null name must clear both the text and the click handler
        // left over from a previous name.
        if (!TextUtils.isEmpty(type)) {
            initTvClickType(convertView, type);
        } else {
            ((ViewHolder) convertView.getTag()).tvTypeName.setText("");
            ((ViewHolder) convertView.getTag()).tvTypeName.setOnClickListener(null);
        }
        return convertView;
    }

    private void initTvClickType(View convertView, String type) {
        ((ViewHolder) convertView.getTag()).tvTypeName.setText(type);
        ((ViewHolder) convertView.getTag()).tvTypeName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The listener receives the shown text as a String, not the position; a row
                    // showing Files reports "Files".
                    mClickListener.clickType(((TextView) v).getText() + "");
                }
            }
        });
    }

    private int getClickPosition(String name) {
        int position = 0;
        for (String type : typeList) {
            if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase(name)) {
                return position;
            }
            position++;
        }
        return -1;
    }

    public void setClickListener(SearchTypeListener listener) {
        mClickListener = listener;
    }

    protected class ViewHolder {
        private TextView tvTypeName;
    }
}
