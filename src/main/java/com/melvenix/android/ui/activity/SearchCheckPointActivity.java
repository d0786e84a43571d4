/*
 * Runs a keyword search for points of interest and returns the location the user taps to the
 * calling activity. Pressing the keyboard action in the search box starts an asynchronous
 * PoiSearch. Its callback changes each PoiItem into a KDLocation and hands the list to the
 * adapter. Tapping a row puts that KDLocation into the result Intent under
 * SETCHECKPOINTSEARCHITEMKEY and finishes with RESULT_OK. The cancel button finishes without
 * setting any result.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;
import com.galvonex.checkin.LocationUtil;
import com.galvonex.checkin.domain.KDLocation;

import java.util.ArrayList;
import java.util.List;

public class SearchCheckPointActivity extends SwipeBackActivity  implements PoiSearch.OnPoiSearchListener{

	/**
	 * Extra key under which the chosen KDLocation comes back to the caller in onActivityResult.
	 */
	public static final String SETCHECKPOINTSEARCHITEMKEY = "setcheckpointsearchitemkey";
	private SelectLocationAddressAdapter adapter;
	/**
	 * Most recently started search. A callback compares itself against this and is ignored if it
	 * does not match.
	 */
	private PoiSearch mCurrentPoiSearch;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_checkpoint_search);
		initActionBar(this);
		initViewsEvent();
	}
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTopTitle(R.string.search_btn);
		mTitleBar.setRightBtnStatus(View.INVISIBLE);
	}
	public void initViewsEvent() {
		ListView listView = (ListView) findViewById(R.id.list_search_address);
		adapter = new SelectLocationAddressAdapter(SearchCheckPointActivity.this);
		// Asks the adapter to show location details for each row of search results.
		adapter.setShowLoc(true);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                KDLocation location=adapter.getItem(position);
                // A null item gives no result and leaves the screen open, so a tap on such a row
                // does nothing.
                if (location!=null){
                    Intent intent= new Intent();
                    intent.putExtra(SETCHECKPOINTSEARCHITEMKEY,location);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
		// The view with id searchBtn is relabelled as a cancel button and only closes the screen.
		TextView btnCancel = (TextView)findViewById(R.id.searchBtn);
		btnCancel.setText(R.string.cancel);
		final EditText txtSearchedit = (EditText) findViewById(R.id.txtSearchedit);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtSearchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				String mInputContent = txtSearchedit.getText().toString();
				searchByKeyword(mInputContent);
				// Returning true consumes every editor action, whatever the actionId, so any
				// action key on the keyboard starts a search.
				return true;
			}
		});
	}
  private void searchByKeyword(String keyWord){
	  // A blank keyword only shows a toast, and the list keeps its previous results.
	  if (StringUtils.isBlank(keyWord)) {
		  ToastUtils.showMessage(SearchCheckPointActivity.this,getString(R.string.ext_152));
      }else {
          PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
          // Only the first page is requested, so at most 20 places are listed. No later page is
          // ever fetched.
          query.setPageSize(20);
          query.setPageNum(0);
          final PoiSearch poiSearch = new PoiSearch(this, query);
          mCurrentPoiSearch = poiSearch;
          poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
              @Override
              public void onPoiSearched(PoiResult poiResult, int i) {
                  // Each anonymous listener captures its own poiSearch. A reference comparison
                  // with the field therefore drops replies from searches that a newer keyword has
                  // already replaced.
                  if (poiSearch == mCurrentPoiSearch) {
                      SearchCheckPointActivity.this.onPoiSearched(poiResult, i);
                  }
              }

              @Override
              public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
              }
          });
          // Each query makes a new PoiSearch; only the answer to the latest query fills the list.
          poiSearch.searchPOIAsyn();
      }
  }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result, a null POI list and an empty list all lead to the same "no result" toast,
        // and the old list stays on screen.
        if (poiResult!=null&&poiResult.getPois()!=null&&!poiResult.getPois().isEmpty()){
            List<KDLocation> kdLocations= new ArrayList<KDLocation>();
            for (PoiItem poiItem:poiResult.getPois()){
                KDLocation kdLocation= LocationUtil.poiItemToKDLocation(poiItem);
                kdLocations.add(kdLocation);
            }
            // The new list replaces the adapter's data rather than being appended to it.
            adapter.setDataSet(kdLocations);
        }else {
            ToastUtils.showMessage(getApplicationContext(),getString(R.string.ext_151),Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }


}
