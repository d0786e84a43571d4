/*
 * Parses a channel update, keyed by an account string, into either a per-person status message or
 * a meeting-wide mic-mode message. The constructor picks the branch by the "person_" or "meeting_"
 * prefix. It parses the JSON body through the matching nested parseJson and copies the sender
 * account out of the parsed message. Each nested message can also write itself back to JSON with
 * toJson, so the same classes produce and read the payload. Neither parseJson returns null:
 * malformed or empty JSON yields a default message with a null sender.
 */
package com.galvonex.vvoip.audio.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelEvent {

    /**
     * Values returned by getType; TYPE_PERSON equals the int default, so an event with an
     * unrecognised key also reports 0.
     */
    public static final int TYPE_PERSON = 0;
    public static final int TYPE_MEETING = 1;
    /**
     * Key prefixes tested by the constructor; only the person prefix is stripped into mMsgAccount.
     */
    public static final String PERSON_ = "person_";
    public static final String MEETING_ = "meeting_";
    public static final String CHANNEL_EVENT_UPDATE_TYPE = "update";
    public static final String CHANNEL_EVENT_DEL_TYPE = "del";

    private String mMsgAccount;
    private int mMsgType;
    private PersonMessage mPersonMessage;
    private MeetingMessage mMeetingMessage;
    private String mSendByAccount;

    /**
     * A null account, or one with neither prefix, sets nothing: type stays 0 and both messages and
     * accounts stay null.
     */
    public ChannelEvent(String account, String msg) {
        if (account != null && account.startsWith(PERSON_)) {
            mMsgType = TYPE_PERSON;
            mPersonMessage = PersonMessage.parseJson(msg);
            // Strips the prefix, e.g. "person_1001" gives "1001".
            mMsgAccount = account.substring(PERSON_.length());
            // parseJson always returns an object, so this call does not throw a
            // NullPointerException even on bad JSON.
            mSendByAccount = mPersonMessage.getSendAccount();

        } else if (account != null && account.startsWith(MEETING_)) {
            mMsgType = TYPE_MEETING;
            // The meeting branch leaves mMsgAccount null, so getMsgAccount returns null for
            // meeting events.
            mMeetingMessage = MeetingMessage.parseJson(msg);
            mSendByAccount = mMeetingMessage.getSendAccount();
        }
    }

    public String getSendByAccount() {
        return mSendByAccount;
    }

    public String getMsgAccount() {
        return mMsgAccount;
    }

    public int getType() {
        return mMsgType;
    }

    public PersonMessage getPersonMessage() {
        return mPersonMessage;
    }

    public MeetingMessage getMeetingMessage() {
        return mMeetingMessage;
    }

    public static class PersonMessage {

        /**
         * Codes carried in personStatus.
         */
        public static final int PERSON_SPEAK_STATUS = 0;
        public static final int PERSON_MUTE_STATUS = 1;
        public static final int PERSON_HANDUP_STATUS = 2;
        public static final int PERSON_CANCEL_HANDUP_STATUS = 3;

        @Expose
        @SerializedName("sendBy")
        private String sendBy;
        @Expose
        @SerializedName("personStatus")
        private int personStatus;

        public PersonMessage(String account, int status) {
            sendBy = account;
            personStatus = status;
        }

        public int getPersonStatus() {
            return personStatus;
        }

        public String getSendAccount() {
            return sendBy;
        }

        public String toJson() {
            return new Gson().toJson(this);
        }

        public static PersonMessage parseJson(String msg) {
            PersonMessage message;
            try {
                message = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                        .fromJson(msg, PersonMessage.class);
            } catch (Exception e) {
                // On a parse exception the fallback is a mute status with a null sender.
                message = new PersonMessage(null, PersonMessage.PERSON_MUTE_STATUS);
                e.printStackTrace();
            }
            // Gson returns null for empty input rather than throwing, so that case gets the same
            // fallback.
            if (message == null) {
                message = new PersonMessage(null, PersonMessage.PERSON_MUTE_STATUS);
            }
            return message;
        }
    }

    public static class MeetingMessage {

        /**
         * Codes carried in meetingType.
         */
        public static final int FREE_SPEAK_TYPE = 0;
        public static final int MUTE_ALL_TYPE = 1;
        public static final int HOST_SPEAK_TYPE = 2;

        @Expose
        @SerializedName("sendBy")
        private String sendBy;
        @Expose
        @SerializedName("meetingType")
        private int meetingType;

        public MeetingMessage(String account, int mType) {
            sendBy = account;
            meetingType = mType;
        }

        public int getMeetingType() {
            return meetingType;
        }

        public String getSendAccount() {
            return sendBy;
        }

        public String toJson() {
            return new Gson().toJson(this);
        }

        public static MeetingMessage parseJson(String msg) {
            MeetingMessage message;
            try {
                message = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
                        .fromJson(msg, MeetingMessage.class);
            } catch (Exception e) {
                // The meeting fallback is host-speak mode with a null sender, used for both
                // exceptions and a null parse result.
                message = new MeetingMessage(null, MeetingMessage.HOST_SPEAK_TYPE);
                e.printStackTrace();
            }
            if (message == null) {
                message = new MeetingMessage(null, MeetingMessage.HOST_SPEAK_TYPE);
            }
            return message;
        }
    }
}
