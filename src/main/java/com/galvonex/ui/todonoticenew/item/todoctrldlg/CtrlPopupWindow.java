/*
 * Shows a small popup of up to four text buttons to the left of an anchor view, slides and fades
 * it in, and on a button tap fades it out, dismisses it and reports the tap. A caller sets the
 * listener and the button data with setListData, then calls showPopupWindow, which inflates the
 * layout, fills the first buttons from the data and places the window using its measured width
 * plus an offset from getPopupWindowX. The tapped item and button positions and the later flag are
 * kept in fields because the report happens afterwards, in the end callback of a fade built by
 * initAnimation. A tap clears the button data, so setListData has to be called again before the
 * next showPopupWindow.
 */
package com.galvonex.ui.todonoticenew.item.todoctrldlg;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melvenix.client.R;
import com.galvonex.ui.todonoticenew.data.TodoNoticeDataBtnParams;
import com.galvonex.ui.todonoticenew.item.ITodoNoticeItemCtrlClickListener;

import java.util.ArrayList;
import java.util.List;

public class CtrlPopupWindow {

    /**
     * Arrow image next to the buttons; it gets its own fade in and fade out, and its click fade is
     * the one whose end callback dismisses the window and notifies the listener.
     */
    private ImageView ivItemControlRight = null;
    /**
     * Container of the buttons; it slides and fades in and out as one block.
     */
    private LinearLayout rlItemContentControl = null;
    public TextView tvItemCtrl1, tvItemCtrl2, tvItemCtrl3, tvItemCtrl4;
    public View vDivide2, vDivide3, vDivide4;
    /**
     * Holds the four button views in on-screen order, so a button index from the data maps
     * straight to a view. It is filled by showPopupWindow and emptied on a tap, so
     * bindItemCtrlHolder only works between those two points.
     */
    private List<TextView> tvItemCtrlList = new ArrayList<TextView>();
    /**
     * True from showPopupWindow until the first handled tap; clickItemCtrl checks it so a second
     * tap during the fade-out is ignored and the listener is called once per showing.
     */
    private boolean isShow = false;
    /**
     * Later flag from the last showPopupWindow call, kept so the deferred click callback can pass
     * it on; 1 switches labels to the done text when it is set.
     */
    private int isLater = 0;

    /**
     * Item and button positions of the last tap, stored by clickItemCtrl and read later by the
     * click fade's end callback rather than passed to it.
     */
    private int itemPosition = 0;
    private int ctrlPosition = 0;

    /**
     * Button data for the next showing; null until setListData is called, and showPopupWindow
     * reads its size without a null check, so setListData must come first.
     */
    private List<TodoNoticeDataBtnParams.BtnParam> mTypeList = null;

    private ITodoNoticeItemCtrlClickListener mItemCtrlClickListener = null;
    private PopupWindow mPopupListWindow;

    public void setItemCtrlClickListener(ITodoNoticeItemCtrlClickListener itemCtrlClickListener) {
        this.mItemCtrlClickListener = itemCtrlClickListener;
    }

    /**
     * Copies the entries into a new list, so the clear done on a tap empties only this copy and
     * never the caller's list. A null argument makes addAll throw.
     */
    public void setListData(List<TodoNoticeDataBtnParams.BtnParam> typeList) {
        mTypeList = new ArrayList<>();
        mTypeList.addAll(typeList);
    }

    /**
     * Labels, shows and wires one button. The index must be 0 to 3 and tvItemCtrlList must already
     * be filled, which showPopupWindow does before its loop. The click handler captures both
     * positions, so each button reports its own index for the item given at show time.
     */
    private void bindItemCtrlHolder(int itemCtrlPosition, int itemPosition, TodoNoticeDataBtnParams.BtnParam typeList, int later) {
        tvItemCtrlList.get(itemCtrlPosition).setText(getItemCtrlText(later, typeList));
        tvItemCtrlList.get(itemCtrlPosition).setVisibility(View.VISIBLE);
        tvItemCtrlList.get(itemCtrlPosition).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickItemCtrl(itemPosition, itemCtrlPosition);
            }
        });
    }

    /**
     * Starts the closing sequence instead of reporting right away: the positions go into fields,
     * the arrow runs the click fade whose end callback dismisses the window and then calls the
     * listener, and the button block fades and slides out at the same time. Both lists are
     * cleared, so further binding needs a new setListData and showPopupWindow.
     */
    private void clickItemCtrl(int itemPosition, int ctrlPosition) {
        if (isShow) {
            this.itemPosition = itemPosition;
            this.ctrlPosition = ctrlPosition;
            isShow = false;
            if (null != ivItemControlRight) {
                ivItemControlRight.startAnimation(mCtrlRightClickDisappearAnimationSet);
            }
            if (null != rlItemContentControl) {
                rlItemContentControl.startAnimation(mDisappearAnimationSet);
            }
            mTypeList.clear();
            tvItemCtrlList.clear();
        }
    }

    /**
     * Picks the label: with later equal to 1 and a non-empty btnDoneText the done text wins;
     * otherwise btnText is used, even when later is 1. Example: later 1, btnText "a", btnDoneText
     * "" gives "a".
     */
    private String getItemCtrlText(int later, TodoNoticeDataBtnParams.BtnParam typeItem) {
        if (1 == later && !TextUtils.isEmpty(typeItem.btnDoneText)) {
            return typeItem.btnDoneText;
        }
        return typeItem.btnText;
    }

    /**
     * Builds a fresh PopupWindow and content view on every call; the animation sets are created
     * only on the first call and reused. The itemPosition argument is only forwarded to the button
     * click handlers.
     */
    public void showPopupWindow(Context context, View view, int itemPosition, int later) {
        isShow = true;
        isLater = later;
        initAnimation();
        View contentView = LayoutInflater.from(context).inflate(R.layout.fag_todo_notice_msg_ctrl_dlg, null);
        ivItemControlRight = (ImageView) contentView.findViewById(R.id.iv_item_control_right);
        rlItemContentControl = (LinearLayout) contentView.findViewById(R.id.todo_notice_control_content);
        tvItemCtrl1 = (TextView) contentView.findViewById(R.id.tv_todo_notice_ctrl_text1);
        tvItemCtrl2 = (TextView) contentView.findViewById(R.id.tv_todo_notice_ctrl_text2);
        tvItemCtrl3 = (TextView) contentView.findViewById(R.id.tv_todo_notice_ctrl_text3);
        tvItemCtrl4 = (TextView) contentView.findViewById(R.id.tv_todo_notice_ctrl_text4);
        vDivide2 = contentView.findViewById(R.id.v_divide_2);
        vDivide3 = contentView.findViewById(R.id.v_divide_3);
        vDivide4 = contentView.findViewById(R.id.v_divide_4);
        // Rebuilds the list from the newly inflated views, so indexes 0 to 3 always point at this
        // showing's buttons and not at views from an earlier popup.
        tvItemCtrlList.clear();
        tvItemCtrlList.add(tvItemCtrl1);
        tvItemCtrlList.add(tvItemCtrl2);
        tvItemCtrlList.add(tvItemCtrl3);
        tvItemCtrlList.add(tvItemCtrl4);
        // Everything starts hidden; only buttons with data are made visible by bindItemCtrlHolder,
        // and dividers follow the button count below.
        vDivide2.setVisibility(View.GONE);
        vDivide3.setVisibility(View.GONE);
        vDivide4.setVisibility(View.GONE);
        tvItemCtrl1.setVisibility(View.GONE);
        tvItemCtrl2.setVisibility(View.GONE);
        tvItemCtrl3.setVisibility(View.GONE);
        tvItemCtrl4.setVisibility(View.GONE);
        // At most four entries are shown; any entries past the fourth are ignored here but still
        // count in the size checks of getPopupWindowX.
        for (int ctrlPosition = 0; ctrlPosition < 4; ctrlPosition++) {
            if (mTypeList.size() > ctrlPosition) {
                TodoNoticeDataBtnParams.BtnParam typeItem = mTypeList.get(ctrlPosition);
                bindItemCtrlHolder(ctrlPosition, itemPosition, typeItem, later);
            }
        }
        // A divider is shown in front of each button after the first. Example: three entries show
        // dividers 2 and 3 and leave divider 4 hidden.
        if (mTypeList.size() > 1) {
            vDivide2.setVisibility(View.VISIBLE);
        }
        if (mTypeList.size() > 2) {
            vDivide3.setVisibility(View.VISIBLE);
        }
        if (mTypeList.size() > 3) {
            vDivide4.setVisibility(View.VISIBLE);
        }
        // A measure spec of 0 means unspecified with size 0, so the content reports its natural
        // size; the width is needed to place the window to the left of the anchor.
        contentView.measure(0, 0);
        contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();

        // Both sizes wrap the content, and the window is created focusable, so it takes input
        // while open and outside touches can close it.
        mPopupListWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupListWindow.setFocusable(true);
        mPopupListWindow.setTouchable(true);
        mPopupListWindow.setOutsideTouchable(true);
        mPopupListWindow.setAnimationStyle(R.style.todo_popwin_anim_style);
        mPopupListWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        // Color 0 is fully transparent, so only the inflated layout is visible around the buttons.
        ColorDrawable dw = new ColorDrawable(0);
        mPopupListWindow.setBackgroundDrawable(dw);
        //获取view在屏幕的绝对位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        // x只需要加上自定义的偏移量调整了
        int locationX = getPopupWindowX(mTypeList, later);
        // Gravity 0 places the window by absolute screen coordinates: its left edge sits one
        // window width plus the offset to the left of the anchor's left edge, top aligned with the
        // anchor. Example: anchor at x 900, width 300, offset 190 gives x 410.
        mPopupListWindow.showAtLocation(view, 0, location[0] - (windowWidth) - locationX, location[1]);
        // The inflated views are animated after the window is shown, so the slide and fades run
        // inside the open popup.
        rlItemContentControl.setVisibility(View.VISIBLE);
        rlItemContentControl.startAnimation(mAppearAnimationSet);
        ivItemControlRight.setVisibility(View.VISIBLE);
        ivItemControlRight.startAnimation(mCtrlRightAppearAnimationSet);
    }

    /**
     * Returns an extra leftward shift for the popup from a fixed table keyed by button count (1 to
     * 3), the later flag, the text length (1 to 4) of each button before the last and, when later
     * is 1, the length (6 or 2) of the last button's btnDoneText. Any combination outside the
     * table, including four or more buttons or later values other than 0 and 1, falls through to
     * 0.
     */
    private int getPopupWindowX(List<TodoNoticeDataBtnParams.BtnParam> typeList, int later) {
        // With later 1, a last entry without done text gets no shift; this check also keeps the
        // btnDoneText lookups below from running on that null value for the last entry.
        if (later == 1 && !typeList.isEmpty() && typeList.get(typeList.size() - 1).btnDoneText == null) {
            return 0;
        }
        // One button: with later 1 only the done text length counts (6 gives 270, 2 gives 110);
        // with later 0 the shift is 190 whatever the label.
        if (typeList.size() == 1 && later == 1) {
            if (typeList.get(0).btnDoneText.length() == 6) {
                return 270;
            } else if (typeList.get(0).btnDoneText.length() == 2) {
                return 110;
            }
        } else if (typeList.size() == 1 && later == 0) {
            return 190;
        } else if (typeList.size() == 2 && later == 1) {
            if (typeList.get(0).btnText.length() == 1) {
                if (typeList.get(1).btnDoneText.length() == 6) {
                    return 355;
                } else if (typeList.get(1).btnDoneText.length() == 2) {
                    return 195;
                }
            } else if (typeList.get(0).btnText.length() == 2) {
                if (typeList.get(1).btnDoneText.length() == 6) {
                    return 385;
                } else if (typeList.get(1).btnDoneText.length() == 2) {
                    return 205;
                }
            } else if (typeList.get(0).btnText.length() == 3) {
                if (typeList.get(1).btnDoneText.length() == 6) {
                    return 430;
                } else if (typeList.get(1).btnDoneText.length() == 2) {
                    return 270;
                }
            } else if (typeList.get(0).btnText.length() == 4) {
                if (typeList.get(1).btnDoneText.length() == 6) {
                    return 470;
                } else if (typeList.get(1).btnDoneText.length() == 2) {
                    return 310;
                }
            }
        } else if (typeList.size() == 2 && later == 0) {
            if (typeList.get(0).btnText.length() == 1) {
                return 275;
            } else if (typeList.get(0).btnText.length() == 2) {
                return 310;
            } else if (typeList.get(0).btnText.length() == 3) {
                return 360;
            } else if (typeList.get(0).btnText.length() == 4) {
                return 395;
            }
        } else if (typeList.size() == 3 && later == 1) {
            if (typeList.get(0).btnText.length() == 1) {
                if (typeList.get(1).btnText.length() == 1) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 425;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 285;
                    }
                } else if (typeList.get(1).btnText.length() == 2) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 470;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 310;
                    }
                } else if (typeList.get(1).btnText.length() == 3) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 510;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 350;
                    }
                } else if (typeList.get(1).btnText.length() == 4) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 550;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 390;
                    }
                }
            } else if (typeList.get(0).btnText.length() == 2) {
                if (typeList.get(1).btnText.length() == 1) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 470;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 310;
                    }
                } else if (typeList.get(1).btnText.length() == 2) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 510;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 350;
                    }
                } else if (typeList.get(1).btnText.length() == 3) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 550;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 390;
                    }
                } else if (typeList.get(1).btnText.length() == 4) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 590;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 430;
                    }
                }
            } else if (typeList.get(0).btnText.length() == 3) {
                if (typeList.get(1).btnText.length() == 1) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 510;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 350;
                    }
                } else if (typeList.get(1).btnText.length() == 2) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 550;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 390;
                    }
                } else if (typeList.get(1).btnText.length() == 3) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 590;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 430;
                    }
                } else if (typeList.get(1).btnText.length() == 4) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 630;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 470;
                    }
                }
            } else if (typeList.get(0).btnText.length() == 4) {
                if (typeList.get(1).btnText.length() == 1) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 550;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 390;
                    }
                } else if (typeList.get(1).btnText.length() == 2) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 590;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 430;
                    }
                } else if (typeList.get(1).btnText.length() == 3) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 630;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 470;
                    }
                } else if (typeList.get(1).btnText.length() == 4) {
                    if (typeList.get(2).btnDoneText.length() == 6) {
                        return 670;
                    } else if (typeList.get(2).btnDoneText.length() == 2) {
                        return 510;
                    }
                }
            }
        } else if (typeList.size() == 3 && later == 0) {
            if (typeList.get(0).btnText.length() == 1) {
                if (typeList.get(1).btnText.length() == 1) {
                    return 360;
                } else if (typeList.get(1).btnText.length() == 2) {
                    return 390;
                } else if (typeList.get(1).btnText.length() == 3) {
                    return 430;
                } else if (typeList.get(1).btnText.length() == 4) {
                    return 470;
                }
            } else if (typeList.get(0).btnText.length() == 2) {
                if (typeList.get(1).btnText.length() == 1) {
                    return 390;
                } else if (typeList.get(1).btnText.length() == 2) {
                    return 430;
                } else if (typeList.get(1).btnText.length() == 3) {
                    return 470;
                } else if (typeList.get(1).btnText.length() == 4) {
                    return 510;
                }
            } else if (typeList.get(0).btnText.length() == 3) {
                if (typeList.get(1).btnText.length() == 1) {
                    return 430;
                } else if (typeList.get(1).btnText.length() == 2) {
                    return 470;
                } else if (typeList.get(1).btnText.length() == 3) {
                    return 510;
                } else if (typeList.get(1).btnText.length() == 4) {
                    return 550;
                }
            } else if (typeList.get(0).btnText.length() == 4) {
                if (typeList.get(1).btnText.length() == 1) {
                    return 470;
                } else if (typeList.get(1).btnText.length() == 2) {
                    return 510;
                } else if (typeList.get(1).btnText.length() == 3) {
                    return 550;
                } else if (typeList.get(1).btnText.length() == 4) {
                    return 590;
                }
            }
        }

        return 0;
    }

    /**
     * Each set is built only while its field is null, so later showings reuse the same objects and
     * listeners. All five use 150 ms.
     */
    private void initAnimation() {
        if (null == mAppearAnimationSet) {
            mAppearAnimationSet = new AnimationSet(true);
            Animation appearAlphaAnimation = new AlphaAnimation(0, 1);
            // Starts one own width to the right and ends in place, so the buttons slide in from
            // the right while fading in.
            Animation appearTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
                    0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            appearTranslateAnimation
                    .setInterpolator(new AccelerateDecelerateInterpolator());
            mAppearAnimationSet.addAnimation(appearAlphaAnimation);
            mAppearAnimationSet.addAnimation(appearTranslateAnimation);
            mAppearAnimationSet.setInterpolator(new AccelerateInterpolator());
            mAppearAnimationSet.setDuration(150);
            // Fill-after keeps the final frame, so the block stays fully visible in place after
            // the slide.
            mAppearAnimationSet.setFillAfter(true);
            mAppearAnimationSet.setFillEnabled(true);
        }

        if (null == mCtrlRightAppearAnimationSet) {
            mCtrlRightAppearAnimationSet = new AnimationSet(true);
            Animation ctrlpApearAlphaAnimation = new AlphaAnimation(0, 1);
            mCtrlRightAppearAnimationSet.addAnimation(ctrlpApearAlphaAnimation);
            mCtrlRightAppearAnimationSet.setInterpolator(new AccelerateInterpolator());
            mCtrlRightAppearAnimationSet.setDuration(150);
        }

        if (null == mDisappearAnimationSet) {
            mDisappearAnimationSet = new AnimationSet(true);
            Animation disappearAlphaAnimation = new AlphaAnimation(1, 0);
            // Mirror of the appear slide: moves one own width to the right while fading out, and
            // fill-after keeps it hidden until the window is dismissed.
            Animation disappearTranslateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                    1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            mDisappearAnimationSet.addAnimation(disappearAlphaAnimation);
            mDisappearAnimationSet.addAnimation(disappearTranslateAnimation);
            mDisappearAnimationSet
                    .setInterpolator(new AccelerateInterpolator());
            mDisappearAnimationSet.setDuration(150);
            mDisappearAnimationSet.setFillAfter(true);
            mDisappearAnimationSet.setFillEnabled(true);
        }

        // Arrow fade-out whose end callback only dismisses the window, with no listener call.
        if (null == mCtrlRightDisappearAnimationSet) {
            mCtrlRightDisappearAnimationSet = new AnimationSet(true);
            Animation disappearAlphaAnimation = new AlphaAnimation(1, 0);
            disappearAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The isShowing check avoids dismissing a window that was already closed, such
                    // as by an outside touch.
                    if (mPopupListWindow != null && mPopupListWindow.isShowing()) {
                        mPopupListWindow.dismiss();
                    }
                }
            });
            mCtrlRightDisappearAnimationSet.addAnimation(disappearAlphaAnimation);
            mCtrlRightDisappearAnimationSet.setDuration(150);
            mCtrlRightDisappearAnimationSet
                    .setInterpolator(new AccelerateInterpolator());
        }

        // Arrow fade-out used on a tap; its end callback closes the window first and then reports
        // the stored item position, button position and later flag.
        if (null == mCtrlRightClickDisappearAnimationSet) {
            mCtrlRightClickDisappearAnimationSet = new AnimationSet(true);
            Animation disappearAlphaAnimation = new AlphaAnimation(1, 0);
            disappearAlphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mPopupListWindow != null && mPopupListWindow.isShowing()) {
                        mPopupListWindow.dismiss();
                    }
                    if (mItemCtrlClickListener != null) {
                        // The values are read from fields at this moment, so they reflect the last
                        // tap stored by clickItemCtrl, not the values current when this listener
                        // was created.
                        mItemCtrlClickListener.onItemClickCtrl(itemPosition, ctrlPosition, isLater);
                    }
                }
            });
            mCtrlRightClickDisappearAnimationSet.addAnimation(disappearAlphaAnimation);
            mCtrlRightClickDisappearAnimationSet.setDuration(150);
            mCtrlRightClickDisappearAnimationSet
                    .setInterpolator(new AccelerateInterpolator());
        }
    }

    /**
     * Lazily filled by initAnimation on the first showPopupWindow; clickItemCtrl relies on that
     * call having run before any button can be tapped.
     */
    private AnimationSet mAppearAnimationSet = null;
    private AnimationSet mDisappearAnimationSet = null;
    private AnimationSet mCtrlRightAppearAnimationSet = null;
    private AnimationSet mCtrlRightDisappearAnimationSet = null;
    private AnimationSet mCtrlRightClickDisappearAnimationSet = null;

}
