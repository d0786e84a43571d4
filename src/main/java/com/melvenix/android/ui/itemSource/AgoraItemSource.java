/*
 * Holds one voice-call participant as list item type 7, with mute and request-to-speak flags and
 * the two latest volume readings. setPersonStatus changes the flags by a status code.
 * setSpeakVolume moves the current volume into the old slot before storing the new scaled one, so
 * a view can compare old and new to animate the change.
 */
package com.melvenix.android.ui.itemSource;

import com.galvonex.vvoip.audio.bean.VvoipPerson;

public class AgoraItemSource extends BaseRecyclerSource {

    private VvoipPerson mAgoraPersonDetail;

    private int mNewVolume;
    private int mOldVolume;

    private boolean mMute;
    private boolean mRequestSpeak;

    public AgoraItemSource(VvoipPerson personDetail, boolean isMute, boolean requestSpeak) {
        mAgoraPersonDetail = personDetail;
        mNewVolume = 0;
        mOldVolume = 0;
        mMute = isMute;
        mRequestSpeak = requestSpeak;
    }

    public VvoipPerson getPerson() {
        return mAgoraPersonDetail;
    }

    public int getOldVolume() {
        return mOldVolume;
    }

    public int getNewVolume() {
        return mNewVolume;
    }

    // 0: reset, 1: muted, 2: requesting to speak, 3: request withdrawn
    public void setPersonStatus(int status) {
        // Codes outside 0 to 3 leave both flags unchanged. Status 1 does not clear a speak
        // request, and status 2 does not clear mute.
        switch (status) {
            case 0:
                mMute = false;
                mRequestSpeak = false;
                break;
            case 1:
                mMute = true;
                break;
            case 2:
                mRequestSpeak = true;
                break;
            case 3:
                mRequestSpeak = false;
                break;
        }
    }

    public boolean isMute() {
        return mMute;
    }

    public boolean isRequestSpeak() {
        return mRequestSpeak;
    }


    /**
     * For example, an input of 100 stores 40, and an input of 7 gives 2.8, which truncates to 2.
     * The old value must be saved first, or old and new would always be equal.
     */
    public void setSpeakVolume(int _volume) {
        mOldVolume = mNewVolume;
        // scale the reported mic volume to the display range
        mNewVolume = (int) (_volume * 1.0 / 2.5);
    }

    @Override
    public int getItemType() {
        return 7;
    }
}
