/*
 * Lets the user pick a country calling code from a list that a CountryCodePresenter loads and
 * filters. onCreate builds the views and listeners first, then creates the presenter, registers
 * this activity as its view and asks it to load codes. The presenter answers through setDatas for
 * the full list and queriedDatas for search results, and both replace the adapter contents. Search
 * typing is debounced on a main-thread handler before startQueryByKey runs, a touch on the letter
 * strip scrolls to the presenter's position for that letter, and a row tap hands its
 * CountryCodeBean to the presenter.
 */
package com.galvonex.account.login.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.melvenix.android.base.BasePresenter;
import com.melvenix.android.ui.MelveNixFragmentActivity;
import com.melvenix.android.ui.adapter.CountryCodesAdapter;
import com.melvenix.android.util.ActivityUtils;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.iinterface.CountryCodeCapacity;
import com.galvonex.account.login.impl.CountryCodePresenter;

import java.util.List;

/**
 * 选择国际类声码界面
 */
public class CountryCodeActivity extends MelveNixFragmentActivity implements CountryCodeCapacity.ICountryCodeView {
    /**
     * Index letters in strip order: '#' at index 0, then A to Z at 1 to 26, so 27 slots share the
     * strip height.
     */
    private final String alphabet = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    public static final String EXTRA_COUNTRY_CODE = "extra_coutry_codes";
    private ImageView alphabetButton;
    private ListView listView;
    private CountryCodesAdapter adapter;
    private EditText editSearchInput;
    private ImageView searchClearIcon;
    private CountryCodePresenter presenter;
    private View searchBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login_country_code);
        initActionBar(this);
        initLayout();
        initListener();
        presenter = new CountryCodePresenter();
        presenter.setIView(this);
        this.presenter.loadCountryCodes(this);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTopTitle(R.string.account_6);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    protected void initLayout() {
        this.listView = (ListView) findViewById(R.id.invite_local_contact_listview);
        this.listView.setDividerHeight(0);
        this.listView.setDivider(null);
        this.alphabetButton = (ImageView) findViewById(R.id.invite_local_contact_alphabet);
        this.editSearchInput = (EditText) findViewById(R.id.txtSearchedit);
        this.editSearchInput.setHint(R.string.invite_colleague_hint_searchbox);
        this.searchClearIcon = (ImageView) findViewById(R.id.search_header_clear);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setVisibility(View.GONE);
        this.editSearchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = editSearchInput.getText().toString();
                // Visibility follows the whole current text, not the changed range, so the clear
                // icon shows whenever the box is non-empty.
                if (keyword == null || keyword.length() <= 0) {
                    searchClearIcon.setVisibility(View.GONE);
                } else {
                    searchClearIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit cancels the pending query and reposts it, so startQueryByKey runs
                // only after typing pauses for 350 ms; typing "ch" quickly gives one query for
                // "ch" and none for "c".
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, 350);
            }
        });
        searchClearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through the watcher as well, so an empty-keyword query is posted
                // 350 ms later.
                editSearchInput.setText("");
            }
        });
        adapter = new CountryCodesAdapter(this);
        listView.setAdapter(adapter);
    }

    protected void initListener() {
        this.alphabetButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float alphabetHeight = alphabetButton.getHeight();
                float y = event.getY();
                // 每个字母占索引条高度的 1/27

                int sectionPosition = (int) (y / alphabetHeight / (0.037037037f));
                // Touches dragged above or below the strip give negative or too-large positions,
                // so they are clamped to '#' (0) or 'Z' (26) before charAt.
                if (sectionPosition < 0) {
                    sectionPosition = 0;
                } else if (sectionPosition > 26) {
                    sectionPosition = 26;
                }

                String sectionLetter = String.valueOf(alphabet.charAt(sectionPosition));
                int position = presenter.getCharAt(sectionLetter);
                switch (event.getAction()) {
                    // ACTION_DOWN has no break: it shows the pressed image and hides the keyboard,
                    // then falls through to scroll like ACTION_MOVE; UP, CANCEL and other actions
                    // only restore the normal image.
                    case MotionEvent.ACTION_DOWN:
                        alphabetButton.setImageResource(R.drawable.a_z_click);
                        ActivityUtils.hideInputManager(CountryCodeActivity.this);
                    case MotionEvent.ACTION_MOVE:
                        listView.setSelection(position);
                        break;
                    default:
                        alphabetButton.setImageResource(R.drawable.a_z);
                        break;
                }
                return true;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                presenter.onItemClick(CountryCodeActivity.this, (CountryCodeBean) adapter.getItem(position));
            }
        });
    }

    @Override
    public void setDatas(List<CountryCodeBean> datas) {
        adapter.reload(datas);
    }

    @Override
    public void queriedDatas(List<CountryCodeBean> datas) {
        adapter.reload(datas);
    }

    @Override
    public void setPresenter(BasePresenter presenter) {

    }

    /**
     * Bound to the main looper, so the debounced runnable runs on the UI thread where it can read
     * the EditText.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The watcher is attached in initLayout before onCreate assigns the presenter, so the
            // presenter is checked first; the keyword is trimmed, so spaces alone query with an
            // empty string.
            if (presenter != null && editSearchInput != null)
                presenter.startQueryByKey(editSearchInput.getText().toString().trim());
        }
    };

    @Override
    protected void onDestroy() {
        // Pending searches are removed before teardown so none reaches the presenter after its
        // onDestroy.
        handler.removeCallbacks(runnable);
        super.onDestroy();
        presenter.onDestroy();
    }
}
