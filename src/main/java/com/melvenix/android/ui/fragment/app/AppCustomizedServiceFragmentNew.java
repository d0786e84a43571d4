/*
 * Shows a web page inside a SimpleWebView. newInstance puts the url both in the arguments bundle
 * and in mUrl. onCreateView inflates the layout, finds the web view and initialises it with the
 * host activity. onActivityCreated then loads the url. The order matters: loadUrl needs mWebView,
 * which is set in onCreateView, and the fragment lifecycle runs that method first.
 */
package com.melvenix.android.ui.fragment.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.ui.KDBaseFragment;
import com.melvenix.client.R;
import com.dornemex.xuntong.lightapp.runtime.sa.webview.SimpleWebView;

public class AppCustomizedServiceFragmentNew extends KDBaseFragment {
    private SimpleWebView mWebView;

    private String mUrl;

    private static final String ARG_URL = "url";

    /**
     * The url is kept in the fragment arguments and is read only once, in onActivityCreated.
     */
    public static AppCustomizedServiceFragmentNew newInstance(String url) {
        AppCustomizedServiceFragmentNew fragment = new AppCustomizedServiceFragmentNew();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        fragment.mUrl = url;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fag_app_customized_service_new, container, false);

        mWebView = (SimpleWebView) rootView.findViewById(R.id.wv_simple_webview);
        mWebView.initWebView(getActivity());
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The url is read back from the arguments because a fragment the system recreates gets
            // its arguments restored but not the mUrl field set in newInstance.
            mUrl = args.getString(ARG_URL);
        }
        mWebView.loadUrl(mUrl);
    }

}
