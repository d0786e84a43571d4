/*
 * Shows one-time guide tips as popups anchored to a view. Each method checks its own preference
 * flag, clears it, builds a new StatusPopUpWindow from the given layout and dismiss ids, and shows
 * it with a transparent background. Once a flag is cleared, later calls to that method do nothing,
 * whether or not the popup appeared. Offsets are fixed pixel values, except in showFindByOrgTips,
 * which converts them through DensityUtil.
 */
package com.galvonex.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dailog.StatusPopUpWindow;
import com.melvenix.android.data.prefs.AppPrefs;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.util.DensityUtil;
import com.melvenix.client.R;

/**
 * Has no fields, so calls share nothing except the preference flags.
 */
public class ShowGuideTipsUtils {

    /**
     * A null view returns before the flag is read, so the tip stays pending for a later call.
     */
    public static void showSetBirthdayTip(int layoutId, int dissmissId, View view) {
        if (view != null && AppPrefs.getIsShowSetBirthdayTip()) {
            // The flag is cleared before the window is built, so a failure while showing still
            // counts as shown.
            AppPrefs.setShowSetBirthdayTip(false);
            StatusPopUpWindow window = new StatusPopUpWindow(MelvenixApplication.getContext(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, layoutId, dissmissId);
            if (!window.isShowing()) {
                window.getTextView().setText(R.string.tips_birthday);
                // ColorDrawable(0) is fully transparent ARGB, so only the inflated layout is
                // visible.
                window.setBackgroundDrawable(new ColorDrawable(0));
                // showAsDropDown offsets are in pixels: the popup's top-left sits 300 px right of
                // the anchor's left edge and 10 px above its bottom edge.
                window.showAsDropDown(view, 300, -10);
            }
        }
    }

    public static void showQuickFunctionTip(int layoutId, int dissmissId, View view) {
        if (view != null && AppPrefs.getQuickFunctionTips()) {
            AppPrefs.setQuickFunctionTips(false);
            StatusPopUpWindow window = new StatusPopUpWindow(MelvenixApplication.getContext(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, layoutId,
                    dissmissId);
            if (!window.isShowing()) {
                window.getTextView().setText(R.string.tips_quick_function);
                window.setBackgroundDrawable(new ColorDrawable(0));
                // A y offset of -50 lifts the popup 50 px, so it overlaps the anchor's lower edge
                // instead of hanging below it.
                window.showAsDropDown(view, 0, -50);
            }
        }
    }

    public static void showColleaguesChatTip(int layoutId, int dissmissId, View view) {
        if (view != null && AppPrefs.getColleaguesChatTips()) {
            AppPrefs.setColleaguesChatTips(false);
            StatusPopUpWindow window = new StatusPopUpWindow(MelvenixApplication.getContext(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, layoutId,
                    dissmissId);
            if (!window.isShowing()) {
                window.getTextView().setText(R.string.tips_colleague_chat);
                window.setBackgroundDrawable(new ColorDrawable(0));
                // Positive offsets push the popup 150 px right and 120 px below the anchor's
                // bottom-left corner.
                window.showAsDropDown(view, 150, 120);
            }
        }
    }

    public static void showAddAppTip(int layoutId, int dissmissId, View view) {
        if (view != null && AppPrefs.getAddAppTips()) {
            AppPrefs.setAddAppTips(false);
            StatusPopUpWindow window = new StatusPopUpWindow(MelvenixApplication.getContext(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, layoutId, dissmissId);
            if (!window.isShowing()) {
                window.getTextView().setText(R.string.tips_add_app);
                window.setBackgroundDrawable(new ColorDrawable(0));
                window.showAsDropDown(view, 0, -50);
            }
        }
    }

    /**
     * Sets no text, so the popup shows whatever the layout itself holds.
     */
    public static void showEditTips(int layoutId, int dissmissId, View view) {
        if (view != null && AppPrefs.getFinishInfoTips()) {
            AppPrefs.setFinishInfoTips(false);
            StatusPopUpWindow editTipsPopupWindow = new StatusPopUpWindow(MelvenixApplication.getContext(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, layoutId,
                    dissmissId);
            if (!editTipsPopupWindow.isShowing()) {
                editTipsPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                // showAtLocation positions the popup in the window that holds view, not under
                // view. Gravity.START measures the 100 px x offset from the start edge.
                editTipsPopupWindow.showAtLocation(view, Gravity.START, 100, -20);
            }
        }
    }

    public static void showFindByLetterTips(int layoutId, int dissmissId, View view) {
        if (view != null && AppPrefs.getFindColleaguesByLetterTips()) {
            AppPrefs.setFindColleaguesByLetterTips(false);
            StatusPopUpWindow window = new StatusPopUpWindow(MelvenixApplication.getContext(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, layoutId,
                    dissmissId);
            if (!window.isShowing()) {
                window.getTextView().setText(R.string.tips_alphabet);
                window.setBackgroundDrawable(new ColorDrawable(0));
                // The large offsets (600, 300) place this popup well right of and below the anchor
                // rather than beside it.
                window.showAsDropDown(view, 600, 300);
            }
        }
    }

    /**
     * Unlike the methods above, builds the window with the caller's context, so that context must
     * also be non-null.
     */
    public static void showFindByOrgTips(Context context, int layoutId, int dissmissId, View view) {
        if (view != null && context != null && AppPrefs.getFindColleaguesByOriginTips()) {
            AppPrefs.setFindColleaguesByOriginTips(false);
            StatusPopUpWindow window = new StatusPopUpWindow(context,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, layoutId,
                    dissmissId);
            if (!window.isShowing()) {
                window.getTextView().setText(R.string.tips_find_org);
                window.setBackgroundDrawable(new ColorDrawable(0));
                // The offsets go through DensityUtil.dip2px, while every other method here passes
                // raw pixel numbers.
                window.showAsDropDown(view, DensityUtil.dip2px(MelvenixApplication.getContext(), 250), DensityUtil.dip2px(MelvenixApplication.getContext(), 180));
            }
        }
    }


    /**
     * Has two gates: a user preference that suppresses the tip outright, and the app flag that
     * makes it one-time.
     */
    public static void showOutSideFriendMoveTip(Context context, int layoutId, int dissmissId, View view) {
        if (view != null && context != null) {
            // In this branch the flag is cleared without showing anything, so the tip is skipped
            // for good, not postponed.
            if (UserPrefs.getIsMobileFirstLoginTwo()) {
                AppPrefs.setIsOutSideFriendMoveTipsShow(false);
            } else {
                if (AppPrefs.isOutSideFriendMoveTipsShow()) {
                    AppPrefs.setIsOutSideFriendMoveTipsShow(false);
                    StatusPopUpWindow window = new StatusPopUpWindow(context,
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                            R.style.adminlocation_popupwindow_anim, layoutId,
                            dissmissId);
                    if (!window.isShowing()) {
                        window.setBackgroundDrawable(new ColorDrawable(0));
                        window.showAsDropDown(view, 195, -100);
                    }
                }
            }
        }
    }
}
