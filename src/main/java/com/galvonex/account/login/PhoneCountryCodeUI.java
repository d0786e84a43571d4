/*
 * Binds a country-code picker to a code label, a country label and a chooser icon, found inside a
 * given view or in the activity layout. Clicking any of them opens CountryCodeActivity for a
 * result. When a fragment is set the request goes through it, so the result reaches that fragment.
 * The host must pass the result to onActivityResult, which fills both labels and reports whether
 * the chosen code is 86. setEditTextContext then formats or strips a phone field based on that
 * flag.
 */
package com.galvonex.account.login;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.DeviceTool;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.model.CountryCodeBean;
import com.galvonex.account.login.activity.CountryCodeActivity;

public class PhoneCountryCodeUI {
    private Activity context;
    private TextView tvCode;
    private TextView tvCountry;
    private View iv_choose_code;
    private Fragment mFragment;

    /**
     * Read at click time, so it may be set before or after onCreate.
     */
    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public PhoneCountryCodeUI(Activity act) {
        this.context = act;
    }

    /**
     * Passing null looks the views up in the activity; a view that is not found stays null, and
     * the other methods skip it.
     */
    public void onCreate(View view) {
        if (view != null) {
            tvCode = (TextView) view.findViewById(R.id.tv_code);
            tvCountry = (TextView) view.findViewById(R.id.tv_country);
            iv_choose_code = view.findViewById(R.id.iv_choose_code);
        } else {
            tvCode = (TextView) context.findViewById(R.id.tv_code);
            tvCountry = (TextView) context.findViewById(R.id.tv_country);
            iv_choose_code = context.findViewById(R.id.iv_choose_code);
        }

        // 118 is the request code for picking a country
        View.OnClickListener l = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFragment != null) {
                    Intent intent = new Intent(context, CountryCodeActivity.class);
                    mFragment.startActivityForResult(intent, 118);
                } else {
                    ActivityIntentTools.gotoActivityForResult(context, CountryCodeActivity.class, 118);
                }
            }
        };
        if (tvCode != null) {
            tvCode.setOnClickListener(l);
        }
        if (tvCountry != null) {
            tvCountry.setOnClickListener(l);
        }
        if (iv_choose_code != null) {
            iv_choose_code.setOnClickListener(l);
        }
    }

    public void setCountryCode(String code) {
        if (tvCode != null) {
            tvCode.setText(code);
        }
    }

    /**
     * Returns the trimmed label text, which includes the "+" prefix after a pick, or null when
     * there is no code view.
     */
    public String getCode() {
        String ccode = null;
        if (tvCode != null) {
            ccode = tvCode.getText().toString().trim();
        }
        return ccode;
    }

    public String getCountryName() {
        String ccode = null;
        if (tvCountry != null) {
            ccode = tvCountry.getText().toString().trim();
        }
        return ccode;
    }

    public void setCountryName(String code) {
        if (tvCountry != null) {
            tvCountry.setText(code);
        }
    }

    /**
     * Returns true unless an OK result for request 118 carries a bean whose code differs from
     * "86"; a cancelled pick or a missing bean keeps true. Example: code "1" sets the label to
     * "+1" and returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isChina = true;
        if (resultCode == Activity.RESULT_OK && requestCode == 118) {
            CountryCodeBean bean = (CountryCodeBean) data.getSerializableExtra("extra_coutry_codes");
            if (bean != null) {
                if (tvCountry != null) {
                    tvCountry.setText(bean.name);
                }
                if (tvCode != null) {
                    tvCode.setText("+" + bean.code);
                }
                isChina = !"86".equals(bean.code) ? false : true;
            }
        }
        return isChina;
    }

    /**
     * For false, removes every "-" from the text, so "138-0000-1111" becomes "13800001111"; for
     * true, passes the field to DeviceTool to apply its phone separator.
     */
    public void setEditTextContext(EditText et, boolean isChina) {
        if (et != null) {
            if (!isChina) {
                String mobile = et.getText().toString();
                if (!TextUtils.isEmpty(mobile)) {
                    mobile = mobile.replaceAll("-", "");
                    et.setText(mobile);
                }
            } else {
                DeviceTool.setEditInputPhoneSeparator(et);
            }
        }
    }
}
