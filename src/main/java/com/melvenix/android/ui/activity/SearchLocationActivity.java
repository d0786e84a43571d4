/*
 * Hosts a place search: the location picker passes a center location in, the user types a keyword
 * and confirms, and a map place search runs in the background. The first page of hits is converted
 * to KDLocation and shown in the list. Tapping a row returns that location to the caller as the
 * activity result. Each new search replaces mCurrentPoiSearch, and only the callback of the search
 * held there reaches onPoiSearched, so a slow earlier answer cannot overwrite a newer one.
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

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.galvonex.checkin.LocationUtil;
import com.galvonex.checkin.domain.KDLocation;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.SelectLocationAddressAdapter;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches places by keyword around the location the location picker passes
 * ("search_location_key") and returns the tapped one under "search_location_forresult_key".
 */
public class SearchLocationActivity extends SwipeBackActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * Radius around mCenter in meters (50 km). It is applied only when a center was passed in.
     */
    private static final int SEARCH_RADIUS_METERS = 50000;
    private SelectLocationAddressAdapter adapter;
    private KDLocation mCenter;
    /**
     * The most recently started search. The wrapper listener compares its own search against this
     * by identity to drop replaced answers.
     */
    private PoiSearch mCurrentPoiSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_checkpoint_search);
        initActionBar(this);
        // May be null when the caller passes no location; searches then run without a bound.
        mCenter = (KDLocation) getIntent().getSerializableExtra("search_location_key");
        ListView listView = (ListView) findViewById(R.id.list_search_address);
        adapter = new SelectLocationAddressAdapter(this);
        adapter.setShowLoc(true);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null item is ignored, so nothing is returned and the screen stays open.
                // Otherwise the location goes back under the result key with RESULT_OK.
                KDLocation location = adapter.getItem(position);
                if (location != null) {
                    Intent intent = new Intent();
                    intent.putExtra("search_location_forresult_key", location);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        // The layout's search button is relabelled Cancel. It finishes without setResult, so the
        // caller gets Android's default RESULT_CANCELED.
        TextView btnCancel = (TextView) findViewById(R.id.searchBtn);
        btnCancel.setText(R.string.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final EditText txtSearchedit = (EditText) findViewById(R.id.txtSearchedit);
        txtSearchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action, such as the keyboard's search or enter key, starts a search.
                // Returning true consumes the action.
                searchByKeyword(txtSearchedit.getText().toString());
                return true;
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.search_btn);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    private void searchByKeyword(String keyWord) {
        // A blank keyword only shows a toast. mCurrentPoiSearch is left as it was, so a search
        // still pending from before can still fill the list.
        if (StringUtils.isBlank(keyWord)) {
            ToastUtils.showMessage(this, getString(R.string.ext_152));
            return;
        }
        // Empty type and city strings leave the keyword alone to drive the search. Only the first
        // page (0) of up to 20 hits is requested.
        PoiSearch.Query query = new PoiSearch.Query(keyWord, "", "");
        query.setPageSize(20);
        query.setPageNum(0);
        final PoiSearch poiSearch = new PoiSearch(this, query);
        mCurrentPoiSearch = poiSearch;
        if (mCenter != null) {
            poiSearch.setBound(new PoiSearch.SearchBound(
                    new LatLonPoint(mCenter.getLatitude(), mCenter.getLongitude()), SEARCH_RADIUS_METERS, true));
        }
        // Only the answer to the latest query fills the list.
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // The result code i is passed on to onPoiSearched, which does not read it.
                if (poiSearch == mCurrentPoiSearch) {
                    SearchLocationActivity.this.onPoiSearched(poiResult, i);
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // A null result, a null or empty hit list, or any failure ends in the toast branch, and
        // the list keeps its previous rows.
        if (poiResult != null && poiResult.getPois() != null && !poiResult.getPois().isEmpty()) {
            List<KDLocation> kdLocations = new ArrayList<KDLocation>();
            for (PoiItem poiItem : poiResult.getPois()) {
                kdLocations.add(LocationUtil.poiItemToKDLocation(poiItem));
            }
            // Replaces the adapter's rows with the converted hits, in the order the search
            // returned them.
            adapter.setDataSet(kdLocations);
        } else {
            ToastUtils.showMessage(getApplicationContext(), getString(R.string.ext_151), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
    }
}
