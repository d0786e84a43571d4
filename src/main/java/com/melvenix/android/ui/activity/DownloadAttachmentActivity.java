/*
 * Shows one attachment, downloads it into the attachment directory under a temporary name while
 * reporting progress, then renames the finished file and opens it. onCreate reads the intent, lays
 * out the screen and picks one of two paths: an outside-URL download that is forced to end in
 * ".apk" and checked as an installable package, or an attachment download named by the file id,
 * recorded in two DAOs and then opened. Both paths share targetFilePath, fileName, downloadId and
 * alertDialog, so every callback and the cancel dialog act on the path set last. The back key, the
 * title-bar back button and the video back button all go through stopDownload, which asks before
 * cancelling.
 */
package com.melvenix.android.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.AttachmentDaoHelper;
import com.melvenix.android.dao.LocalDocumentsDaoHelper;
import com.melvenix.android.domain.Attachment;
import com.melvenix.android.network.GJHttpCallBack;
import com.melvenix.android.network.HttpClientKDDowmLoadPacket;
import com.melvenix.android.network.HttpClientKDOutSideDowmLoadPacket;
import com.melvenix.android.network.HttpManager;
import com.melvenix.android.network.UtilClass.GJHttpProgressListener;
import com.melvenix.android.network.base.GJHttpBasePacket;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.packet.BusinessPacket;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.AsyncTaskUtils;
import com.melvenix.android.util.FileOpenUtils;
import com.melvenix.android.util.FileUtils;
import com.melvenix.android.util.NetworkUtils;
import com.melvenix.android.util.StringUtils;
import com.melvenix.android.util.ToastUtils;
import com.melvenix.android.util.VerifyTools;
import com.melvenix.client.R;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;

import java.io.File;

/**
 * 附件下载描述页面
 * 
 */
public class DownloadAttachmentActivity extends SwipeBackActivity {
    /**
     * 附件model 描述
     */
    public static final String INTENT_ATTACHMENT_KEY = "attachment";
    /**
     * 附件来源
     */
    public static final String INTENT_COME_FROM_KEY = "comefrom";
    /**
     * 附件所属动态id
     */
    public static final String INTENT_TIMELINE_ID_KEY = "timeline_id";

    private TextView tvAllTitle;

    private ImageView icon;

    private TextView tvProText;

    private ProgressBar progressBar;

    /**
     * Set in initViewVlaue from the URL's last segment or the attachment name; the outside path
     * may later append ".apk" to it.
     */
    private String fileName = "";

    private HttpManager mHttpManager;

    /**
     * Null when the intent has no "outsideUrl" extra; any non-null value selects the outside path
     * both in onCreate and on a layout tap.
     */
    private String outSideUrlPath;
    /**
     * 下载文件的目标路径
     */
    private String targetFilePath;
    /**
     * The confirm dialog built by stopDownload; the download callbacks dismiss it if it exists, so
     * it does not stay open once the download has ended.
     */
    private AlertDialog alertDialog;

    /**
     * Packet for the attachment path only; the outside path keeps its packet in a local variable.
     */
    private HttpClientKDDowmLoadPacket recentPacket;
    private Attachment attachment;
    private String comefrom;
    private String timelineId;
    /**
     * Id returned by putHttpEngine and later passed to cancelById; it stays at the int default of
     * 0 when no download was queued, for example when a cached file is reused or there is no
     * network.
     */
    private int downloadId;

    private LocalDocumentsDaoHelper documentsDaoHelper;

    private LinearLayout progressLayout;
    private LinearLayout download_attach_layout;
    private RelativeLayout back_layout;

    private AttachmentDaoHelper attachmentDaoHelper;

    /**
     * File id plus fileName's extension, used as the final name on the attachment path.
     */
    private String reNamedFileName = "";

    private Context mContext;
    private Button back_video_btn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_download_attachment);

        this.initActionBar(this);
        this.mContext = this;
        mHttpManager = HttpManager.getInstance();
        documentsDaoHelper = new LocalDocumentsDaoHelper("");
        attachmentDaoHelper = new AttachmentDaoHelper("");

        // Views must be found before events and values touch them, and initValue must run before
        // initViewVlaue, which reads outSideUrlPath and attachment.
        this.initView();
        this.initValue();
        this.initViewsEvent();
        this.initViewVlaue();

        // 开始执行任务
        if (outSideUrlPath != null) {
            this.startOutsideDownload();
        } else {
            this.startDownload();
        }
    }

    /**
     * 设置标题栏右侧按钮
     */
    @Override
    public void initTitleBar() {
        // The right button gets its icon but stays invisible on this screen.
        mTitleBar.setRightBtnIcon(R.drawable.selector_common_btn_file);
        mTitleBar.setRightBtnStatus(View.INVISIBLE);
    }

    public void initView() {
        progressLayout = (LinearLayout) findViewById(R.id.progressLayout);
        download_attach_layout = (LinearLayout) this
                .findViewById(R.id.download_attach_layout);
        back_layout = (RelativeLayout) findViewById(R.id.back_layout);

        tvAllTitle = (TextView) findViewById(R.id.allName);

        icon = (ImageView) findViewById(R.id.file_icon);

        tvProText = (TextView) findViewById(R.id.progresstext);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        back_video_btn = (Button) findViewById(R.id.back_video_btn);

    }

    /**
     * Reads the launch extras; comefrom and timelineId default to empty strings so the later DAO
     * save never receives null for them.
     */
    public void initValue() {
        Intent intent = this.getIntent();
        comefrom = intent.getStringExtra(INTENT_COME_FROM_KEY);
        comefrom = comefrom != null ? comefrom : "";
        timelineId = intent.getStringExtra(INTENT_TIMELINE_ID_KEY);
        timelineId = timelineId != null ? timelineId : "";

        // Null if the extra is absent; the outside path only reads it in the file-name fallback.
        attachment = (Attachment) intent.getSerializableExtra(INTENT_ATTACHMENT_KEY);
        outSideUrlPath = intent.getStringExtra("outsideUrl");

    }

    public void initViewVlaue() {
        // Takes the text after the last slash, so "a/b/tool" gives "tool"; a URL ending in "/"
        // yields an empty name, and without text or a slash the attachment's name is used instead.
        if (StringUtils.hasText(outSideUrlPath) && outSideUrlPath.lastIndexOf("/") != -1) {
            fileName = outSideUrlPath.substring(outSideUrlPath.lastIndexOf("/") + 1);
        }
        else {
            fileName = attachment.getFileName();
        }
        mTitleBar.setTopTitle(fileName);

        tvAllTitle.setText(fileName);
        tvProText.setText(R.string.ext_58);

        String houzhui = "";
        // The suffix runs from the last dot and is lowercased, so "Report.PDF" gives ".pdf"; a
        // name with no dot leaves it empty and shows the unknown-file icon.
        if (fileName.lastIndexOf('.') != -1) {
            houzhui = fileName.substring(fileName.lastIndexOf('.'))
                    .toLowerCase();
        }

        if (VerifyTools.isEmpty(houzhui)) {
            icon.setImageResource(R.drawable.file_icon_unknow_big);
        }
        else if (houzhui.equals(".mp4")) {

            mTitleBar.setVisibility(View.GONE);
            back_layout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams params = progressBar.getLayoutParams();
            // LayoutParams heights are in pixels, so this makes the bar 10 px tall.
            params.height = 10;
            progressBar.setProgressDrawable(getResources().getDrawable(
                    R.drawable.progressbar_video_style_bg));
            progressBar.setLayoutParams(params);

            int returnMargin = (int) getResources().getDimension(
                    R.dimen.download_attach_return_margin);
            progressLayout.setPadding(returnMargin, 0, returnMargin, 0);

            download_attach_layout.setBackgroundColor(getResources().getColor(
                    R.color.download_video_bg));

            icon.setImageResource(R.drawable.status_img_playbg_normal);
            tvAllTitle.setVisibility(View.INVISIBLE);

            tvProText.setTextSize(18f);
            tvProText.setText(R.string.ext_59);
        }
        else {
            icon.setImageResource(ImageUitls.getFileIconRes(houzhui, false));
        }

    }

    /**
     * All three back paths route to stopDownload, which asks before cancelling; the layout tap
     * restarts the same path that onCreate chose.
     */
    public void initViewsEvent() {
        mTitleBar.setTopLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopDownload();
            }
        });

        back_video_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                stopDownload();

            }
        });

        // Both start methods disable this layout at once, so a tap only takes effect after a
        // failure or a missing network has re-enabled it.
        download_attach_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (outSideUrlPath != null) {
                    startOutsideDownload();
                }
                else {
                    startDownload();
                }
            }
        });
    }

    /**
     * Moves the finished ".tmp" or ".temp" file to its final name via File.renameTo; callers then
     * repoint targetFilePath at the new name.
     */
    private void reNameDownloadedFile(String targetFilePath, String newFilePath) {
        File targetFile = new File(targetFilePath);
        File newFile = new File(newFilePath);
        targetFile.renameTo(newFile);
    }

    /**
     * Returns true when PackageManager can parse the file as a package archive and returns info
     * for it; a null result or any exception counts as false.
     */
    public static boolean getUninatllApkInfo(Context context, String filePath) {
        boolean result = false;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(filePath,
                    PackageManager.GET_ACTIVITIES);
            if (info != null) {
                result = true;
            }
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 外部链接的下载
     */
    private void startOutsideDownload() {
        // Disabled first so repeated taps are ignored while the download is queued; only the
        // no-network return and onFail re-enable it.
        download_attach_layout.setEnabled(false);

        if (!NetworkUtils.isNetConnect(this)) {
            tvProText.setText(R.string.ext_60);
            download_attach_layout.setEnabled(true);
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;
        }

        // "tool" becomes "tool.apk" while "tool.apk" is unchanged, so a retry never appends the
        // suffix twice.
        if (!fileName.endsWith(".apk")) {
            fileName = fileName + ".apk";
        }

        // The outside path uses ".tmp" and the attachment path ".temp"; stopDownload deletes
        // either one.
        targetFilePath = FileUtils.ATTACHMENT_PATH + fileName + ".tmp";
        final HttpClientKDOutSideDowmLoadPacket out_packet = BusinessPacket
                .downLoadOutSideFile(outSideUrlPath, targetFilePath);
        downloadId = mHttpManager
                .getConcurrentEngineManager()
                .putHttpEngine(
                        out_packet,
                        MelvenixApplication.getContext(),
                        // 成功失败回调接口
                        new GJHttpCallBack<HttpClientKDOutSideDowmLoadPacket>() {
                            @Override
                            public void onSuccess(int Id,
                                    HttpClientKDOutSideDowmLoadPacket packet) {
                                // After the rename, targetFilePath no longer ends in ".tmp", so a
                                // later stopDownload confirm will not delete the finished file.
                                reNameDownloadedFile(targetFilePath,
                                        FileUtils.ATTACHMENT_PATH + fileName);
                                targetFilePath = FileUtils.ATTACHMENT_PATH
                                        + fileName;

                                download_attach_layout.setEnabled(false);
                                progressBar.setProgress(100);
                                tvProText.setText(R.string.ext_62);

                                // An installable archive is opened after any open confirm dialog
                                // is dismissed; otherwise a message is shown, the file is deleted
                                // and the screen closes.
                                boolean canInstall = DownloadAttachmentActivity
                                        .getUninatllApkInfo(DownloadAttachmentActivity.this,
                                                targetFilePath);
                                File file = new File(targetFilePath);
                                if (canInstall) {
                                    FileOpenUtils fileUtils = new FileOpenUtils();
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    fileUtils.openFile(fileName, file,
                                            DownloadAttachmentActivity.this);
                                }
                                else {
                                    ToastUtils.showMessage(mContext,
                                            getString(R.string.ext_67));
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }

                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    finish();
                                }
                            }

                            @Override
                            public void onFail(int Id,
                                    HttpClientKDOutSideDowmLoadPacket packet,
                                    AbsException exception) {
								// Restores the retry state and deletes the partial file, which
								// still sits at the ".tmp" path because onSuccess never ran.
								if (alertDialog != null) {
									alertDialog.dismiss();
								}
                                tvProText.setText(R.string.ext_60);
                                download_attach_layout.setEnabled(true);
                                File file = new File(targetFilePath);
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                            }
                        },
                        // 进度 接口
                        new GJHttpProgressListener() {
                            @Override
                            public void transferred(int id, Object object,
                                    GJHttpBasePacket packet, long hasPass,
                                    long sum) {
                                // Multiplies before dividing in long arithmetic, so 512 of 2048
                                // bytes gives 100*512/2048 = 25; at 0 percent the ext_66 text is
                                // shown instead of a number.
                                int res = (int) (100 * hasPass / sum);
                                progressBar.setProgress(res);
                                String s = res > 0 ? String.format(
                                        getString(R.string.ext_65), res) : getString(
                                        R.string.ext_66);
                                tvProText.setText(s);

                            }
                        }, null);

    }

    /**
     * 内部链接的下载
     */
    private void startDownload() {
        download_attach_layout.setEnabled(false);

        if (!NetworkUtils.isNetConnect(this)) {
            tvProText.setText(R.string.ext_60);
            download_attach_layout.setEnabled(true);
            ToastUtils.show_net_prompt(this, getString(R.string.no_connection));
            return;// 没有网络
        }

        // File id "abc" with name "notes.docx" gives "abc.docx"; a name with no dot gives just
        // "abc".
        if (fileName.lastIndexOf('.') != -1) {
            reNamedFileName = attachment.getFileId()
                    + fileName.substring(fileName.lastIndexOf('.'));
        }
        else {
            reNamedFileName = attachment.getFileId();
        }

        // For that example the download is written to "abc.docx.temp" in the attachment directory.
        targetFilePath = FileUtils.ATTACHMENT_PATH + reNamedFileName + ".temp";

        // A cached copy is reused when the name contains ".mp4" and "<id>.mp4" exists, or when
        // "<id>.amr" exists whatever the name; then nothing is queued and downloadId keeps its old
        // value.
        if ((attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1 && FileUtils
                .isAttachmentFileExist(attachment.getFileId() + ".mp4"))
                || FileUtils.isAttachmentFileExist(attachment.getFileId() + ".amr")) {
            // The ".amr" file wins when both exist.
            targetFilePath = FileUtils.ATTACHMENT_PATH + attachment.getFileId()
                    + (FileUtils.isAttachmentFileExist(attachment.getFileId() + ".amr") ? ".amr" : ".mp4");
            openFileAfterSuccess();
            return;
        }

        recentPacket = BusinessPacket.downLoadKingDeeFile(
                attachment.getUrl(), targetFilePath);

        downloadId = mHttpManager
                .getConcurrentEngineManager()
                .putHttpEngine(
                        recentPacket,
                        MelvenixApplication.getContext(),
                        // 成功失败回调接口
                        new GJHttpCallBack<HttpClientKDDowmLoadPacket>() {
                            @Override
                            public void onSuccess(int Id,
                                    HttpClientKDDowmLoadPacket packet) {

                                // Repointing targetFilePath at the final name keeps stopDownload
                                // from deleting the finished file and gives the saved record and
                                // the opener the real path.
                                reNameDownloadedFile(targetFilePath,
                                        FileUtils.ATTACHMENT_PATH + reNamedFileName);
                                targetFilePath = FileUtils.ATTACHMENT_PATH
                                        + reNamedFileName;

                                download_attach_layout.setEnabled(false);
                                progressBar.setProgress(100);

                                if (attachment != null
                                        && attachment.getFileName()
                                                .toLowerCase()
                                                .lastIndexOf(".mp4") != -1) {
                                    tvProText.setText(R.string.ext_61);
                                }
                                else {
                                    tvProText.setText(R.string.ext_62);
                                }
                                // Both saves run on background tasks, so opening the file does not
                                // wait for them to finish.
                                saveAttachments(attachment, comefrom,
                                        targetFilePath, timelineId);
                                // 下载好的文档保存到数据库
                                saveDocements();
                                openFileAfterSuccess();

                            }

                            @Override
                            public void onFail(int Id,
                                    HttpClientKDDowmLoadPacket packet,
                                    AbsException exception) {
                                // A failed video shows ext_63 and leaves the dialog as it is;
                                // other files show ext_60 and dismiss it, and both cases re-enable
                                // retry and delete the partial ".temp" file.
                                if (attachment != null
                                        && attachment.getFileName()
                                                .toLowerCase()
                                                .lastIndexOf(".mp4") != -1) {
                                    tvProText.setText(R.string.ext_63);
                                }
                                else {
                                    tvProText.setText(R.string.ext_60);
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                }
                                download_attach_layout.setEnabled(true);
                                File file = new File(targetFilePath);
                                if (file != null && file.exists()) {
                                    file.delete();
                                }
                            }
                        },
                        // 进度 接口
                        new GJHttpProgressListener() {
                            @Override
                            public void transferred(int id, Object object,
                                    GJHttpBasePacket packet, long hasPass,
                                    long sum) {
                                // Same percentage as the outside path; videos always show the
                                // ext_64 text with the number, even at 0.
                                int res = (int) (100 * hasPass / sum);
                                progressBar.setProgress(res);
                                if (attachment != null
                                        && attachment.getFileName()
                                                .toLowerCase()
                                                .lastIndexOf(".mp4") != -1) {
                                    tvProText.setText(String
                                            .format(getString(R.string.ext_64),
                                                    res));
                                }
                                else {
                                    String s = res > 0 ? String.format(
                                            getString(R.string.ext_65), res) : getString(
                                            R.string.ext_66);
                                    tvProText.setText(s);
                                }

                            }
                        }, null);

    }

    /**
     * 下载成功之后执行打开的操作
     */
    private void openFileAfterSuccess() {
        // Files whose name contains ".mp4" go to the video player, others to FileOpenUtils.
        if (attachment != null
                && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1) {

            // The Handler binds to the calling thread's looper; after 1000 ms it starts
            // PlayVideoActivity with "<id>.mp4" rather than targetFilePath, then closes this
            // screen.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {

                    Intent intent = new Intent();
                    intent.putExtra("source", FileUtils.ATTACHMENT_PATH
                            + attachment.getFileId() + ".mp4");
                    intent.setClass(DownloadAttachmentActivity.this,
                            PlayVideoActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1000L);

        }
        else {
            // Opens whatever targetFilePath holds, the renamed download or a cached ".amr" file,
            // under the attachment's display name.
            FileOpenUtils fileUtils = new FileOpenUtils();
            File file = new File(targetFilePath);

            fileUtils.openFile(attachment.getFileName(), file,
                    DownloadAttachmentActivity.this);
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    }

    /**
     * Inserts the attachment into the local-documents DAO on a background task.
     */
    private void saveDocements() {
        // 本地文档添加下载好的文档
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                documentsDaoHelper.bulkInsert(attachment);
                return null;
            }

        });
    }

    /**
     * Runs the attachment DAO save on a background task, passing the four arguments through in the
     * order received.
     */
    private void saveAttachments(final Attachment att, final String timeline_id,
            final String real_name, final String come_from) {
        AsyncTaskUtils.executeAsyncTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                attachmentDaoHelper.saveDownloadAttachment(att, timeline_id,
                        real_name, come_from);
                return null;
            }

        });

    }

    /**
     * Consumes only the first ACTION_DOWN of the back key so it shows the confirm dialog instead
     * of closing the screen; held-key repeats, ACTION_UP and other keys fall through to the
     * superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean flag = false;
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:

                if (event.getRepeatCount() == 0) {
                    stopDownload();
                    flag = true;
                }
                break;
            }

            break;
        }
        return flag ? flag : super.dispatchKeyEvent(event);
    }

    /**
     * Picks the video or the file message, then shows a dialog whose confirm button cancels and
     * leaves, while the neutral button only closes the dialog.
     */
    public void stopDownload() {
        String hint_message;
        if (attachment != null
                && attachment.getFileName().toLowerCase().lastIndexOf(".mp4") != -1) {
            hint_message = getString(R.string.ext_68);
        }
        else {
            hint_message = getString(R.string.ext_69);
        }
        // Kept in the field so the download callbacks can dismiss it if the download ends while it
        // is open.
        alertDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.tip)
                .setMessage(hint_message)
                .setPositiveButton(R.string.ext_70,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                alertDialog.dismiss();
                                // Cancels by the stored id; when nothing was queued this passes
                                // the default 0.
                                mHttpManager.getConcurrentEngineManager()
                                        .cancelById(downloadId, true);

                                // Deletes only a file whose path still ends in ".temp" or ".tmp",
                                // meaning no success callback has renamed it yet, so finished
                                // downloads survive.
                                if (StringUtils.hasText(targetFilePath)
                                        && (targetFilePath.endsWith(".temp") || targetFilePath.endsWith(".tmp"))) {
                                    File file = new File(targetFilePath);
                                    if (file != null && file.exists()) {
                                        file.delete();
                                    }
                                }
                                ToastUtils.showMessage(mContext,
                                        getString(R.string.ext_80), 0);
                                finish();
                            }
                        })
                .setNeutralButton(R.string.ext_81,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                alertDialog.dismiss();
                            }
                        }).create();
        alertDialog.show();

    }
}
