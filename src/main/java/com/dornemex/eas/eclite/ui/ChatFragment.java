/*
 * Runs one chat's screen. onCreateView reads the arguments and resolves the group from the header,
 * then the cached group by id, then the cached 1:1 group by user. onActivityCreated then builds
 * the list adapter, shows the cached page, sends any shared items, registers with the event bus
 * and EcLite, and asks for new messages. Fetched lists arrive in messageListCallback and are
 * merged into the shown rows on the UI thread, while send results arrive as SendMsgEvent and
 * reload the cache. Every outgoing message passes through sendMessage, which picks the target
 * chat, hands the item to SendMsgManager and shows it at once; onDestroyView undoes the
 * registrations.
 */
package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.provider.MediaStore;
import android.widget.AdapterView;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.view.MultExpressionViewForFragment;
import com.galvonex.network.NetManager;
import com.galvonex.request.SendShareLocalFileRequest;
import java.util.LinkedHashMap;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.melvenix.android.util.ActivityIntentTools;
import com.melvenix.android.util.BusProvider;
import com.melvenix.android.event.GetUnreadMsgChangedEvent;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.message.RecordTimelineResponse;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.xuntong.lightapp.runtime.LightAppJump;
import com.melvenix.android.util.RedPacketUtils;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.galvonex.im.entity.EventMsgEntity;
import com.dornemex.eas.eclite.service.EcLite;
import com.dornemex.eas.eclite.service.EcLiteMessageCallback;
import com.dornemex.eas.eclite.service.EcLiteMessageWhat;
import com.dornemex.eas.eclite.support.net.Response;
import com.dornemex.eas.eclite.ui.utils.AndroidUtils;
import com.dornemex.eas.eclite.ui.utils.DateUtil;
import com.galvonex.im.event.SendMsgEvent;
import com.galvonex.im.manager.SendMsgManager;
import com.galvonex.im.ui.chat.adapter.ChatAdapterWrapper;
import com.squareup.otto.Subscribe;

import cn.org.renreto.lib.service.IChatZlz;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * The chat of one group (or of a 1:1 talk with "userId", or a public account "publicId"): shows
 * the cached messages, fetches new ones through EcLite, and sends text through SendMsgManager.
 * ChatActivity hosts it; the live-lesson screens embed it (IChatZlz) with "groupId",
 * "secondGroupId" (the other chat of the lesson), "send_toSecond" and "classCourseIdForBig"
 * (lessons that also get the messages).
 */
public class ChatFragment extends Fragment implements IChatZlz {

    /**
     * Page size kept as a string because the cache loader takes it that way; scrollLoadData parses
     * it to add 50 rows per pull.
     */
    private static final String PAGE = "50";

    /**
     * Empty for a 1:1 chat not yet started; filled later from the cached participant group, a
     * fetch reply or a send reply, and reloadFromCache does nothing until then.
     */
    protected String groupId;
    protected String userId;
    protected String publicId;
    protected Group group;
    protected boolean isCreate;

    /**
     * The other chat of a live lesson; sendToSecond sends my messages there instead.
     */
    public String secondGroupId;
    /**
     * Read from send_toSecond in onCreateView, and also set by setSendToSecond, which may be
     * called before the view exists.
     */
    private boolean sendToSecond;
    /** What the hosting screen set before the view was made: the second chat's label, whether I may speak. */
    private String secondHint;
    /**
     * Kept so that a setSpeakable call made before onCreateView is applied once the input and send
     * button exist.
     */
    private boolean speakable = true;
    /**
     * Lesson ids from classCourseIdForBig; sendMessage copies them onto each message as
     * zlzLessonId.
     */
    private String classCourseIds;

    /**
     * Text of the "share to the other chat" menu item, 0 when it is not offered.
     */
    public int shareToSecond;

    private View root;
    private EditText input;
    private TextView replyBar;
    private ChatAdapterWrapper wrapper;
    /**
     * Message being answered, or null; sendText copies its id, sender name and summary onto the
     * next message.
     */
    private RecMessageItem replyTo;
    /**
     * Whether the list is in multi-select mode for forwarding several messages together.
     */
    private boolean mergeMode;
    private MultExpressionViewForFragment panel;
    /**
     * Toggled by the traceless panel item; while true, sendText sends type 14 instead of plain
     * text.
     */
    private boolean traceless;
    /**
     * Target file handed to the camera; onPanelResult reads the picture back from this path, not
     * from the result Intent.
     */
    private File cameraFile;

    /**
     * Request codes of the panel's pickers; they are started on the activity, so ChatActivity's
     * onActivityResult passes successful results back through onPanelResult.
     */
    static final int REQ_PICTURE = 31;
    static final int REQ_CAMERA = 32;
    static final int REQ_FILE = 33;
    static final int REQ_VOICE = 34;

    /**
     * Listener for GET_MESSAGE_LIST results, added in onActivityCreated and removed in
     * onDestroyView. It may run off the UI thread, so it returns when the fragment is detached and
     * posts its work to the UI thread.
     */
    private final EcLiteMessageCallback messageListCallback = new EcLiteMessageCallback() {
        @Override
        public int getType() {
            return EcLiteMessageWhat.GET_MESSAGE_LIST;
        }

        @Override
        public void callback(Response resp) {
            final RecordTimelineResponse r = (RecordTimelineResponse) resp;
            Activity act = getActivity();
            if (act == null) {
                return;
            }
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A 1:1 chat opened without a group id adopts the one the reply carries and
                    // makes it EcLite's current group.
                    if (TextUtils.isEmpty(groupId) && r.isOk() && !TextUtils.isEmpty(r.getGroupId())) {
                        groupId = r.getGroupId();
                        EcLite.setCurrentGroupId(groupId);
                    }
                    // The fetched messages are shown as they came; the cache thread may not have
                    // stored them yet.
                    if (wrapper != null && r.isOk() && TextUtils.equals(groupId, r.getGroupId()) && r.getMessageList() != null
                            && !r.getMessageList().isEmpty()) {
                        // Works on a copy of the shown rows: for each fetched message, any shown
                        // row with the same id is dropped and the message is then appended, so a
                        // refetched message replaces its old row instead of doubling. E.g. shown
                        // A,B and fetched B,C give A,B,C, with B taken from the fetch.
                        List<RecMessageItem> shown = new ArrayList<RecMessageItem>(wrapper.mMessages);
                        for (RecMessageItem m : r.getMessageList()) {
                            RecMessageItem typed = RecMessageItem.transMsg(m);
                            // a withdraw notice takes the message it names off the list
                            String replaced = typed instanceof EventMsgEntity ? ((EventMsgEntity) typed).withdrawMsgId : typed.msgId;
                            for (Iterator<RecMessageItem> it = shown.iterator(); it.hasNext(); ) {
                                if (TextUtils.equals(it.next().msgId, replaced)) {
                                    it.remove();
                                }
                            }
                            // Withdraw notices only remove rows; they are not shown themselves.
                            if (!(typed instanceof EventMsgEntity)) {
                                shown.add(typed);
                            }
                        }
                        wrapper.reload(shown);
                    } else {
                        // In the other cases (an error, another group, an empty list, or no
                        // adapter yet), the cache decides what is shown.
                        reloadFromCache();
                    }
                }
            });
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_chat, container, false);
        // Arguments may be absent; an empty bundle yields null ids and the default flags.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        groupId = args.getString("groupId");
        userId = args.getString("userId");
        publicId = args.getString("publicId");
        isCreate = args.getBoolean("isCreate", false);
        secondGroupId = args.getString("secondGroupId");
        sendToSecond = args.getBoolean("send_toSecond", false);
        classCourseIds = args.getString("classCourseIdForBig");
        Object header = args.getSerializable("header");
        // The header is either the Group itself or the person of a 1:1 chat; the person's id is
        // used only when no userId was given.
        if (header instanceof Group) {
            group = (Group) header;
        } else if (header instanceof PersonDetail && TextUtils.isEmpty(userId)) {
            userId = ((PersonDetail) header).id;
        }
        // The cached group by id is tried only when the header gave none; the cached 1:1 group is
        // tried only when there is no group id at all.
        if (group == null && !TextUtils.isEmpty(groupId)) {
            group = Cache.loadGroup(groupId);
        }
        if (group == null && TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(userId)) {
            group = Cache.loadParticipantGroup(userId);
        }
        // The id is taken from the resolved group, so that fetching, caching and sending all use
        // the same group.
        if (group != null && TextUtils.isEmpty(groupId)) {
            groupId = group.groupId;
        }

        input = (EditText) root.findViewById(R.id.et_chat_input);
        replyBar = (TextView) root.findViewById(R.id.tv_chat_reply);
        replyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the reply bar cancels the answer.
                toggleRelyMode(null);
            }
        });
        // A saved draft is restored with the cursor at its end.
        String draft = args.getString("draft");
        if (!TextUtils.isEmpty(draft)) {
            input.setText(draft);
            input.setSelection(draft.length());
        }
        Button send = (Button) root.findViewById(R.id.btn_chat_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        root.findViewById(R.id.btn_chat_merge_forward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the selected messages together; toggleMergeMode(null) then always
                // leaves selection mode.
                ActivityIntentTools.gotoShareMergeMsg(getActivity(), wrapper.screeningMessage(), 0, group);
                toggleMergeMode(null);
            }
        });
        initPanel();
        // Applies what the host set before the view existed, now that the input is there.
        if (sendToSecond || secondHint != null) setSendToSecond(secondHint);
        setSpeakable(speakable);
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // Built here because it needs both the resolved group and the inflated root; until then
        // wrapper is null and the list methods return early.
        wrapper = new ChatAdapterWrapper(getActivity(), Me.get().open_eid, UserPrefs.getWbUserId(), Me.get().getMe(),
                group, isCreate, args.getString("publicUserAvatar"), this, root);
        // Cached messages appear first; the fetch started at the end of this method brings newer
        // ones.
        reloadFromCache();
        // A msgId argument scrolls to that message if it is among the cached rows.
        if (!TextUtils.isEmpty(args.getString("msgId"))) {
            hightlightJumpMsg(args.getString("msgId"), false);
        }
        List<?> shared = (List<?>) args.getSerializable("shareObject");
        // Removed from the arguments so that a recreated fragment does not send the shared items a
        // second time.
        args.remove("shareObject");
        if (shared != null) {
            for (Object o : shared) {
                // Shared text goes as a type 2 text message and shared content addresses as type 4
                // pictures; blank strings, unreadable addresses and other objects are skipped.
                if (o instanceof String && !TextUtils.isEmpty((String) o)) {
                    SendMessageItem item = new SendMessageItem();
                    item.msgType = 2;
                    item.content = (String) o;
                    item.msgLen = item.content.length();
                    sendMessage(item);
                } else if (o instanceof Uri) {
                    File file = copyToCache((Uri) o);
                    if (file != null) {
                        SendMessageItem item = new SendMessageItem();
                        item.msgType = 4;
                        item.localPath = file.getPath();
                        item.msgLen = (int) file.length();
                        item.content = SendMessageItem.IMAGE_NORMAL_CONTENT;
                        sendMessage(item);
                    }
                }
            }
        }
        // onDestroyView undoes these three registrations.
        BusProvider.register(this);
        EcLite.addListener(messageListCallback);
        EcLite.setCurrentGroupId(groupId);
        reFetchMsg();
    }

    /**
     * A shared picture (content address) copied into the cache folder so that it can be uploaded;
     * null when it cannot be read.
     */
    private File copyToCache(Uri uri) {
        // The name carries the current time in milliseconds, so shares made at different moments
        // do not overwrite each other.
        return copyToCache(uri, "share_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Copies the content into the app's cache folder under the given name and returns that file,
     * or null when opening, reading or writing fails.
     */
    private File copyToCache(Uri uri, String name) {
        File file = new File(getActivity().getCacheDir(), name);
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getActivity().getContentResolver().openInputStream(uri);
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            // Copies 8 KB at a time until read reports the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return file;
        } catch (Exception e) {
            return null;
        } finally {
            // Both streams are closed whether the copy succeeded or failed.
            AndroidUtils.closeQuietly(in);
            AndroidUtils.closeQuietly(out);
        }
    }

    /**
     * The "+" panel (pictures, camera, files, voice, location, traceless) and the emoticon panel
     * under the input.
     */
    private void initPanel() {
        // Keyed by label string id, which onFunction compares against the clicked item's id; each
        // value holds the icon and the label text.
        LinkedHashMap<Integer, android.support.v4.util.Pair<Integer, String>> functions = new LinkedHashMap<>();
        // Rows of {label, icon}; the map keeps insertion order, so this order is the panel's
        // order.
        int[][] items = {{R.string.contact_choose_picture, R.drawable.dm_img_forpic_normal},
                {R.string.multexpression_item_camera, R.drawable.dm_img_camera_normal},
                {R.string.myfile_select_file, R.drawable.message_btn_file_normal},
                {R.string.dx_chat_voice, R.drawable.message_btn_smile_normal},
                {R.string.multexpression_item_location, R.drawable.dm_img_forlocation_normal},
                {R.string.dx_chat_traceless, R.drawable.message_bg_traceless_right_normal},
                {R.string.titlebar_popupwinodw_item_voicemeeting, R.drawable.message_img_phone_1},
                {R.string.multexpression_item_redpaper, R.drawable.message_bg_lucky_normal},
                {R.string.titlebar_popupwinodw_item_livemeeting, R.drawable.selector_menu_tip_live_meeting}};
        for (int[] item : items) {
            functions.put(item[0], new android.support.v4.util.Pair<>(item[1], getString(item[0])));
        }
        panel = new MultExpressionViewForFragment(this, input, root, functions);
        panel.setOnFunctionItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int id, long viewId) {
                // The panel is hidden before the item's action starts.
                panel.hide();
                onFunction(id);
            }
        });
        panel.setSendGifExpressionOnClickListener(new MultExpressionViewForFragment.SendGifExpressionOnClickListener() {
            @Override
            public void onClick(Uri outPutImageUri, String fileId) {
                // this panel hands on no picture address
            }

            @Override
            public void onClick(String outPutImageUrl, String fileId, String content) {
                // a sticker: the picture that the file server keeps goes as a file message that names it, shown as the picture
                SendMessageItem item = new SendMessageItem();
                item.msgType = 8;
                item.content = content;
                item.msgLen = content == null ? 0 : content.length();
                try {
                    // If the JSON cannot be built, the sticker is sent without param.
                    item.param = new JSONObject().put("file_id", fileId).put("emojiType", "original").put("name", content).toString();
                } catch (Exception ignored) {
                }
                sendMessage(item);
            }
        });
        root.findViewById(R.id.btn_chat_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "+" button toggles the function panel and the face button toggles the
                // emoticon panel; either one hides a panel that is shown.
                if (panel.isShow()) {
                    panel.hide();
                } else {
                    panel.show(MultExpressionViewForFragment.SHOW_FUNCTION_LAYOUT);
                }
            }
        });
        root.findViewById(R.id.btn_chat_face).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (panel.isExpressionShowing()) {
                    panel.hide();
                } else {
                    panel.show(MultExpressionViewForFragment.SHOW_EXPRESSION_LAYOUT);
                }
            }
        });
    }

    private void onFunction(int id) {
        Activity act = getActivity();
        if (id == R.string.contact_choose_picture) {
            com.melvenix.android.util.Utils.openSystemPhotoChoose(act, REQ_PICTURE);
        } else if (id == R.string.multexpression_item_camera) {
            // The camera writes into the external cache when there is one, else into the internal
            // cache; cameraFile keeps the path for onPanelResult.
            cameraFile = new File(act.getExternalCacheDir() != null ? act.getExternalCacheDir() : act.getCacheDir(),
                    "chat_" + System.currentTimeMillis() + ".jpg");
            com.welrirex.imagechoose.util.Utils.openCameraCapture(act, REQ_CAMERA, cameraFile);
        } else if (id == R.string.myfile_select_file) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("*/*");
            pick.addCategory(Intent.CATEGORY_OPENABLE);
            // Started on the activity rather than the fragment, so the result reaches
            // ChatActivity.onActivityResult with the plain request code.
            act.startActivityForResult(pick, REQ_FILE);
        } else if (id == R.string.dx_chat_voice) {
            act.startActivityForResult(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQ_VOICE);
        } else if (id == R.string.multexpression_item_location) {
            // Location and voice meeting work only when the host is ChatActivity; other hosts
            // ignore these items.
            if (act instanceof ChatActivity) ((ChatActivity) act).startLocation();
        } else if (id == R.string.titlebar_popupwinodw_item_voicemeeting) {
            if (act instanceof ChatActivity) ((ChatActivity) act).startVoiceMeeting();
        } else if (id == R.string.multexpression_item_redpaper) {
            // a red packet for the other person of a 1:1 chat, or a lucky one for the group, in the red packet light app
            Group group = getGroup();
            // Participant ids without me. A 1:1 chat with someone left opens the single red packet
            // for that person; otherwise the group packet opens with a head count that includes
            // me, e.g. 4 others give 5.
            List<String> others = com.melvenix.android.dao.XTMessageDataHelper.loadPaticipantIds(groupId);
            others.remove(Me.get().id);
            LightAppJump.gotoNewsWebViewActivity(act, group != null && group.groupType == Group.SINGLE_GROUP && !others.isEmpty()
                    ? RedPacketUtils.getSendRedPacketLightAppBySingle(others.get(0))
                    : RedPacketUtils.getSendRedPacketLightAppByGroup(groupId, others.size() + 1), null);
        } else if (id == R.string.titlebar_popupwinodw_item_livemeeting) {
            new com.galvonex.vvoip.video.utils.VideoLiveUtil(act).createVideoLive(groupId);
        } else if (id == R.string.dx_chat_traceless) {
            // Traceless mode stays on for the following messages until the item is tapped again;
            // the hint shows which mode is active.
            traceless = !traceless;
            panel.setInTraceLessMode(traceless);
            input.setHint(traceless ? R.string.dx_chat_traceless_hint : R.string.dx_chat_input_hint);
        }
    }

    /**
     * What the picker, camera or recorder that a panel item started gives back.
     */
    public void onPanelResult(int requestCode, Intent data) {
        // Each branch needs a usable result; a result without data, or an empty camera file, is
        // ignored.
        if (requestCode == REQ_PICTURE && data != null && data.getData() != null) {
            File file = copyToCache(data.getData());
            if (file != null) {
                sendImage(file.getPath());
            }
        } else if (requestCode == REQ_CAMERA && cameraFile != null && cameraFile.length() > 0) {
            sendImage(cameraFile.getPath());
        } else if (requestCode == REQ_FILE && data != null && data.getData() != null) {
            // A picked file keeps its display name in the cache folder.
            final File file = copyToCache(data.getData(), displayName(data.getData()));
            if (file != null) {
                // The upload runs on its own thread because performRequest waits for the response;
                // the files are sent only when the fragment still has a ChatActivity and the
                // upload succeeded.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // the file goes to the file server first, then into the chat as a file message
                        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(null);
                        upload.setFilePaths(Collections.singletonList(file.getPath()));
                        com.galvonex.network.Response<List<KdFileInfo>> r = NetManager.getInstance().performRequest(upload);
                        Activity act = getActivity();
                        if (act instanceof ChatActivity && r.isSuccess()) {
                            ((ChatActivity) act).sendShareFiles(r.getResult());
                        }
                    }
                }).start();
            }
        } else if (requestCode == REQ_VOICE && data != null && data.getData() != null) {
            File file = copyToCache(data.getData(), "voice_" + System.currentTimeMillis() + ".amr");
            if (file != null) {
                // At least 1 second, so an unreadable length still sends a valid voice message.
                sendVoice(file.getPath(), Math.max(1, voiceSeconds(file)));
            }
        }
    }

    private void sendImage(String path) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 4;
        item.localPath = path;
        // For pictures, msgLen is the file size in bytes.
        item.msgLen = (int) new File(path).length();
        item.content = SendMessageItem.IMAGE_NORMAL_CONTENT;
        // the picture's own size and path show it until the server has it (taken off before sending)
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        // Only the dimensions are read, and the picture is not decoded; both stay -1 when the file
        // cannot be read.
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, size);
        try {
            item.param = new JSONObject().put("oriPath", path).put("msgType", 4).put("width", size.outWidth)
                    .put("height", size.outHeight).toString();
        } catch (Exception ignored) {
        }
        sendMessage(item);
    }

    /**
     * Name to store a picked file under: the provider's display name when it gives one, else the
     * address's last segment, cut to its final path part, e.g. a/b/report.pdf gives report.pdf;
     * null when neither exists.
     */
    private String displayName(Uri uri) {
        String name = uri.getLastPathSegment();
        android.database.Cursor c = getActivity().getContentResolver().query(uri, null, null, null, null);
        if (c != null) {
            int col = c.getColumnIndex(android.provider.OpenableColumns.DISPLAY_NAME);
            if (col >= 0 && c.moveToFirst() && c.getString(col) != null) {
                name = c.getString(col);
            }
            c.close();
        }
        return name == null ? null : new File(name).getName();
    }

    /**
     * Duration from the file's metadata in milliseconds, cut to whole seconds, e.g. 2700 gives 2;
     * 0 when the metadata is missing or unreadable.
     */
    private static int voiceSeconds(File file) {
        android.media.MediaMetadataRetriever r = new android.media.MediaMetadataRetriever();
        try {
            r.setDataSource(file.getPath());
            String ms = r.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION);
            return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                // Released on every path; a failure to release is ignored.
                r.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes onActivityCreated's registrations; the current group is cleared because this chat
        // is no longer shown.
        EcLite.removeListener(messageListCallback);
        EcLite.setCurrentGroupId(null);
        BusProvider.unregister(this);
        super.onDestroyView();
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Asks the EcLite service for the messages newer than the group's last fetch.
     */
    public void reFetchMsg() {
        // Public account chats need both ids; other chats need a group id or, for a new 1:1 talk,
        // the user id. With neither, nothing is fetched.
        if (!TextUtils.isEmpty(publicId) && !TextUtils.isEmpty(groupId)) {
            EcLite.delayGetPublicAccountMessageList(groupId, publicId, Cache.getUpdateLastUpdateTime(groupId), 0);
        } else if (!TextUtils.isEmpty(groupId) || !TextUtils.isEmpty(userId)) {
            EcLite.delayGetMessageList(groupId, userId, Cache.getUpdateLastUpdateTime(groupId), 0);
        }
    }

    /**
     * Shows the newest cached messages of the group, oldest first.
     */
    protected void reloadFromCache() {
        // Needs the adapter and a group id; a 1:1 chat without a group has nothing cached yet.
        if (wrapper == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // The list is reversed because it is shown from oldest to newest, and the view then
        // scrolls to the bottom.
        List<RecMessageItem> msgs = new ArrayList<RecMessageItem>(Cache.loadMsgFromCache(groupId, PAGE));
        Collections.reverse(msgs);
        wrapper.reload(msgs);
        wrapper.setSelectionOrStatclFromBottom();
    }

    /**
     * Pull at the top: shows one more page of older cached messages.
     */
    public void scrollLoadData() {
        if (wrapper == null || TextUtils.isEmpty(groupId)) {
            return;
        }
        // Loads the shown count plus one page and prepends only the part not yet shown. E.g. with
        // 50 shown, 100 are loaded and reversed to oldest first, and the first 50 of them, the
        // older ones, are inserted.
        int shown = wrapper.getCount();
        List<RecMessageItem> msgs = new ArrayList<RecMessageItem>(Cache.loadMsgFromCache(groupId,
                String.valueOf(shown + Integer.parseInt(PAGE))));
        Collections.reverse(msgs);
        // When there are no more rows than are already shown, the cache has nothing older and the
        // list stays as it is.
        if (msgs.size() > shown) {
            wrapper.insertToFront(new ArrayList<RecMessageItem>(msgs.subList(0, msgs.size() - shown)));
        }
    }

    /**
     * The unread counts of messages changed (the read receipts of a messageRead push): the rows
     * show them.
     */
    @Subscribe
    public void onGetUnreadMsgChangedEvent(GetUnreadMsgChangedEvent event) {
        if (wrapper != null) {
            // Recomputes the unread marks before redrawing the rows.
            wrapper.refreshUnread();
            wrapper.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onSendMsgEvent(SendMsgEvent event) {
        SendResponse resp = event.getResponse();
        // The first message of a new 1:1 chat returns the group id the server made; adopting it
        // lets later fetches and cache loads work.
        if (resp != null && TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(resp.getGroupId())) {
            groupId = resp.getGroupId();
            EcLite.setCurrentGroupId(groupId);
        }
        // Reloading from the cache shows each message in the state the cache holds for it.
        reloadFromCache();
    }

    private void sendText() {
        String text = input.getText().toString();
        // Whitespace-only input is not sent; otherwise the text is sent exactly as typed, spaces
        // included.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.content = text;
        item.msgLen = text.length();
        if (traceless) {
            // read once by the other side (notrace/msgInfo), then gone
            item.msgType = 14;
            item.traceless = true;
            // param records the traceless flag and the underlying text type 2.
            item.param = "{\"traceless\":true,\"msgType\":2}";
        }
        if (replyTo != null) {
            item.replyMsgId = replyTo.msgId;
            item.replyPersonName = replyTo.nickname;
            item.replySummary = replyTo.getMsgContentForShowing();
        }
        // Input and reply mode are cleared before sending, so the answer applies to this message
        // only.
        input.setText("");
        toggleRelyMode(null);
        sendMessage(item);
    }

    /**
     * Sends a message to this chat: it is cached at once (status sending) and shown; the send
     * result arrives as a SendMsgEvent.
     */
    public void sendMessage(SendMessageItem item) {
        // Messages go to the second chat only when that mode is on and its id is known; such
        // messages are not added to this list, which shows the first chat.
        boolean toSecond = sendToSecond && !TextUtils.isEmpty(secondGroupId);
        item.groupId = toSecond ? secondGroupId : groupId;
        item.publicId = publicId;
        // Without a group id, as in a new 1:1 talk, the message is addressed to the user instead.
        if (TextUtils.isEmpty(item.groupId)) {
            item.toUserId = userId;
        }
        if (!TextUtils.isEmpty(classCourseIds)) {
            item.zlzLessonId = classCourseIds;
        }
        // The same send time is put on the shown row, so the row and the sent item agree.
        item.sendTime = DateUtil.getCurrentDateAsString();
        SendMsgManager.getInstance().sendMessage(item);
        if (wrapper != null && !toSecond) {
            // The row is built from the sent item and appended to the list before any reply
            // arrives.
            RecMessageItem shown = item.changeToRec(null);
            shown.sendTime = item.sendTime;
            wrapper.doNewMsgComing(Collections.singletonList(shown), true);
        }
    }

    /**
     * A non-null label sends my messages to the second chat of the lesson (shown as the hint).
     */
    @Override
    public void setSendToSecond(String second) {
        // null turns the mode off and restores the normal hint; before onCreateView, only the
        // values are kept and onCreateView applies them.
        sendToSecond = second != null;
        secondHint = second;
        if (input != null) input.setHint(second != null ? second : getString(R.string.dx_chat_input_hint));
    }

    /**
     * This chat has no voice recorder of its own; recorded voice arrives through sendVoice.
     */
    @Override
    public void setDefaultModeVoice(boolean boo) {
    }

    /**
     * See setDefaultModeVoice: the recorder belongs to the hosting screen.
     */
    @Override
    public void setUseNewRecord(boolean useNewRecord) {
    }

    @Override
    public void setShareToSecond(int strId) {
        shareToSecond = strId;
    }

    /**
     * A muted member cannot type or send.
     */
    @Override
    public void setSpeakable(boolean boo) {
        speakable = boo;
        // Before onCreateView, only the value is kept.
        if (input == null) return;
        input.setEnabled(boo);
        root.findViewById(R.id.btn_chat_send).setEnabled(boo);
    }

    /**
     * Sends a recorded voice message (type 3) of voiceTimeLength seconds.
     */
    @Override
    public void sendVoice(String voiceFilePath, int voiceTimeLength) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 3;
        // For voice, msgLen is the length in seconds; the file path travels in the item's bundle
        // under "Voice".
        item.msgLen = voiceTimeLength;
        item.content = SendMessageItem.VOICE_NORMAL_CONTENT;
        item.getBundle().putString("Voice", voiceFilePath);
        sendMessage(item);
    }

    public void sendWithLoad(SendMessageItem item) {
        sendMessage(item);
    }

    public void reSend(RecMessageItem item) {
        // Resending removes the failed row from both the cache and the list, then sends a copy
        // with a new message id so it stays apart from the deleted one.
        MsgCacheItem.delete(groupId, item);
        if (wrapper != null) {
            wrapper.deleteItem(item);
        }
        SendMessageItem again = SendMessageItem.changeFromRecMessageItem(item);
        again.resetMsgId();
        sendMessage(again);
    }

    public void deleteMsg(RecMessageItem item) {
        // Removes the message only locally: from the cache and from the shown rows.
        MsgCacheItem.delete(groupId, item);
        if (wrapper != null) {
            wrapper.deleteItem(item);
        }
    }

    /**
     * Withdraws one of my messages: a type 9 event naming it is sent; the cache replaces it when
     * the event comes back.
     */
    public void withdrawMsg(RecMessageItem item) {
        SendMessageItem event = new SendMessageItem();
        event.msgType = 9;
        event.content = getString(R.string.dx_chat_withdrawn);
        try {
            JSONObject param = new JSONObject();
            param.put("type", "withdrawMsg");
            param.put("withdrawMsgId", item.msgId);
            // The withdrawn message's type is sent as a string.
            param.put("withdrawMsgType", String.valueOf(item.msgType));
            event.param = param.toString();
        } catch (Exception e) {
            // If the JSON cannot be built, nothing is sent.
            return;
        }
        sendMessage(event);
    }

    public void saveToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("chat", text));
        Toast.makeText(getActivity(), R.string.dx_chat_copied, Toast.LENGTH_SHORT).show();
    }

    /**
     * Messages may be forwarded or shared unless the chat is closed to me.
     */
    public boolean ifCanRelayOrShare(Object msg) {
        // The message itself is not checked; only the chat's state counts.
        return isChatNormal();
    }

    /**
     * I am still a member and the chat is open for sending.
     */
    public boolean isChatNormal() {
        // With no group known, as in a new 1:1 talk, the chat counts as normal.
        return group == null || group.isChatNormal();
    }

    public void changeTextMode() {
        input.requestFocus();
    }

    /**
     * Puts "@name " into the input (a mention).
     */
    public void setEditInputPersonName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Inserted at the cursor, e.g. the name X gives "@X " before the cursor.
            input.getText().insert(input.getSelectionStart(), "@" + name + " ");
        }
    }

    /**
     * Answers the given message (null ends the answer mode).
     */
    public void toggleRelyMode(RecMessageItem item) {
        // A new message replaces any earlier answer target.
        replyTo = item;
        if (item == null) {
            replyBar.setVisibility(View.GONE);
        } else {
            replyBar.setText(getString(R.string.dx_chat_reply_to, item.nickname == null ? "" : item.nickname));
            replyBar.setVisibility(View.VISIBLE);
            input.requestFocus();
        }
    }

    /**
     * Selecting messages to forward them together; the adapter shows the check boxes.
     */
    public void toggleMergeMode(RecMessageItem item) {
        // A call with a message turns selection on when it is off; any call while it is on turns
        // it off; null never turns it on. E.g. off with a message gives on, and on with a message
        // gives off.
        mergeMode = !mergeMode && item != null;
        root.findViewById(R.id.btn_chat_merge_forward).setVisibility(mergeMode ? View.VISIBLE : View.GONE);
        if (wrapper != null) {
            wrapper.toggleMergeMode(mergeMode, item);
        }
    }

    public void startQueryLastestMentionMsgItem(long delay) {
        if (wrapper != null) {
            // Refreshes the unread marks of the rows at once.
            wrapper.refreshUnread();
        }
    }

    /**
     * Scrolls to the message with msgId when it is shown.
     */
    public void hightlightJumpMsg(String msgId, boolean fromNet) {
        if (wrapper == null) {
            return;
        }
        // Only rows already loaded are searched; when the message is not among them, nothing
        // happens.
        for (int i = 0; i < wrapper.getCount(); i++) {
            if (TextUtils.equals(wrapper.getItem(i).msgId, msgId)) {
                wrapper.setSelection(i, msgId);
                return;
            }
        }
    }

    public void gotoPicViewerActivity(String msgId) {
        // Nothing opens for a message that is not in the list.
        RecMessageItem item = wrapper == null ? null : wrapper.findItem(msgId);
        if (item != null) {
            MultiImagesFrameActivity.showImageByPath(getActivity(), SendMessageItem.getMsgImageUrl(item));
        }
    }

    public void gotoNewsWebViewActivity(XtMenu menu, RecMessageItem recMsg, int attachIndex, Group group) {
        // Opens the menu's light app page with the message, the attachment index and the group
        // passed along.
        Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
        intent.putExtra(NewsWebViewActivity.EXTRA_WEBVIEWURL, menu.getUrl());
        intent.putExtra(NewsWebViewActivity.EXTRA_TITLENAME, menu.getName());
        intent.putExtra(NewsWebViewActivity.EXTRA_LIGHT_APP_ID, menu.getAppid());
        intent.putExtra(NewsWebViewActivity.EXTRA_RECMESSAGEITEM, recMsg);
        intent.putExtra(NewsWebViewActivity.EXTRA_RECMESSAGEITEM_INDEXATTACH, attachIndex);
        intent.putExtra(NewsWebViewActivity.EXTRA_GROUP, group);
        startActivity(intent);
    }

    /**
     * Opens a link found in a text message.
     */
    public void gotoNewsWebViewActivity(String url, String title) {
        Intent intent = new Intent(getActivity(), NewsWebViewActivity.class);
        intent.putExtra(NewsWebViewActivity.EXTRA_WEBVIEWURL, url);
        intent.putExtra(NewsWebViewActivity.EXTRA_TITLENAME, title);
        startActivity(intent);
    }

    public void gotoPersonInfoActivity(String personId, HeaderController.Header header) {
        ActivityIntentTools.gotoPersonInfoActivity(getActivity(), personId, header);
    }

    /**
     * Touches on the message list hide the soft keyboard; the list keeps scrolling.
     */
    public boolean dealWithTouchEvent(View v, MotionEvent event, float startY, boolean isFirstPoint, int disYPX) {
        // Only the first touch of a gesture hides the keyboard; returning false leaves the event
        // to the list.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
        return false;
    }
}
