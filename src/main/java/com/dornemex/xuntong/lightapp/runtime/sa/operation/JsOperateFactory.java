/*
 * Maps a JS bridge method name to a new operation object that will handle it. createOperation
 * switches on the exact, case-sensitive name and builds a fresh instance on every call. Every
 * operation receives the Activity; only operations whose constructors take them also receive the
 * extra args. An unknown name, and the recognised name getHealthData, both give null, so callers
 * must handle a null result.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

public class JsOperateFactory {
	/**
	 * A null method throws NullPointerException, because a switch on a String calls its hashCode.
	 */
	public static BaseJsOperation createOperation(Activity activity, String method, Object... args) {
		BaseJsOperation operation = null;
		// Names are matched exactly; for example "close" and "closeWebView" are separate cases
		// that build different operation classes.
		switch (method) {
			case "personInfo":
				operation = new PersonInfoOperation(activity);//查看人员信息
				break;
			case "getPersonInfo":
				operation = new GetPersonInfoOperation(activity);//获得当前用户信息
				break;
			case "chat":
				operation = new ChatOperation(activity);//进入聊天
				break;
			case "close":
				operation = new CloseOperation(activity);//关闭
				break;
			case "selectPerson":
				operation = new SelectPersonOperation(activity);//选择单个用户
				break;
			case "selectPersons":
				operation = new SelectPersonsOperation(activity);//选择多个用户
				break;
			case "selectPersonsInGroup":
				operation = new SelectPersonsInGroupOperation(activity);//从群组中选人
				break;
			case "setWebViewTitle":
				// Operations built with args get the same varargs array the caller passed in.
				operation = new SetWebViewTitleOperation(activity, args);
				break;
			// hideWebViewTitle, hideOptionMenu and hideNavigationBar need args because they fetch
			// their IWebViewTitleBar from them and throw when it is missing, so callers must
			// include one.
			case "hideWebViewTitle":
				operation = new HideWebViewTitleOperation(activity, args);
				break;
			case "hideOptionMenu":
				operation = new HideOptionMenuOperation(activity, args);
				break;
			case "getNetworkType":
				operation = new GetNetworkTypeOperation(activity);
				break;
			case "gotoApp":
				operation = new GotoAppOperation(activity);
				break;
			case "share":
				operation = new ShareOperation(activity);
				break;
			// Showing and hiding the navigation bar are separate operations; the hide operation
			// switches the bar to GONE.
			case "showNavigationBar":
				operation = new ShowNavigationBarOperation(activity, args);
				break;
			case "hideNavigationBar":
				operation = new HideNavigationBarOperation(activity, args);
				break;
			case "phoneCall":
				operation = new PhoneCallOperation(activity);
				break;
			case "gotoChat":
				operation = new GotoChatOperation(activity);
				break;
			case "switchCompany"://切换企业
				operation = new SwitchCompanyOperation(activity);
				break;
			case "disableUseWideViewPort":
				operation = new DisableUseWideViewPortOperation(activity, args);
				break;
			// joinBandCallback finishes the Activity passed here, in both the success and the
			// failure case.
			case "joinBandCallback"://加入企业回调
				operation = new JoinBandCallbackOperation(activity);
				break;
			case "socialShare"://分享到个人
				operation = new SocialShareOperation(activity);
				break;
			case "quitCompany"://退出企业
				operation = new QuitCompanyOperation(activity);
				break;
			// localFunction forwards a named local function and its param object to LightAppJump.
			case "localFunction":
				operation = new LocalFunctionOperation(activity);
				break;
			case "groupAppSort"://群应用排序
				operation = new GroupAppSortOperation(activity);
				break;
			case "selectFile"://选择文件
				operation = new SelectFileOperation(activity);
				break;
			case "selectLocalFile"://选择本地文件
				operation = new SelectLocalFileOperation(activity, args);
				break;
			case "showFile"://查看文件
				operation = new ShowFileOperation(activity);
				break;
			case "scanQRCode"://扫二维码
				operation = new ScanQRCodeOperation(activity);
				break;
			case "fetchAvatar":
				operation = new FetchAvatarOperation(activity, args);
				break;
			case "selectPic":
				operation = new SelectPicOperation(activity, args);
				break;
			case "selectOrg"://选择部门
				operation = new SelectOrgOperation(activity);
				break;
			case "selectOrgs"://选择多个部门
				operation = new SelectOrgsOperation(activity);
				break;
			case "selectDepts":
				operation = new SelectDeptsOperation(activity);
				break;
			case "gotoMyFile":
				operation = new GotoMyFileOperation(activity);
				break;
			case "createPop":
				operation = new CreatePopOperation(activity, args);
				break;
			case "closePop":
				operation = new ClosePopOperation(activity, args);
				break;
			case "getPersonDepartment":
				operation = new GetPersonDepartmentOperation(activity);
				break;
			case "getAdminOpenId":
				operation = new GetAdminOpenIdOperation(activity);
				break;
			// setWebViewTitleBar is a different case from setWebViewTitle and defTitleBar; each
			// maps to its own operation class.
			case "setWebViewTitleBar":
				operation = new SetWebViewTitleBarOperation(activity, args);//设置标题栏
				break;
			case "closeWebView":
				operation = new CloseWebViewOperation(activity);//关闭webview
				break;
			case "getLocation":
				operation = new GetLocationOperation(activity);//获取定位
				break;
			case "selectLocation":
				operation = new SelectLocationOperation(activity);//选择位置
				break;
			case "defback":
				operation = new DefbackOperation(activity, args);//重写返回按钮
				break;
			case "setDepartmentHeader":
				operation = new SetDepartmentHeaderOperation(activity);
				break;
			case "clipBoard"://复制文本到系统剪切板中
				operation = new ClipBoardOperation(activity);
				break;
			case "freeCall"://免费电话
				operation = new FreeCallOperation(activity);
				break;
			case "validate":
				operation = new ValidateOperation(activity);
				break;
			case "orgManage":
				operation = new OrgManageOperation(activity);
				break;
			case "assignParent":
				operation = new AssignParentOperation(activity);
				break;
			case "enterpriseAuth":
				operation = new EnterpriseAuthOperation(activity);
				break;
			case "previewImage":
				operation = new PreviewImageOperation(activity);//预览图片
				break;
			case "selectCloudhubContact"://手动选人
				operation = new SelectCloudhubContactOperation(activity);
				break;
			case "selectMobileContact"://手动选人
				operation = new SelectMobileContactOperation(activity);
				break;
			case "resetTitlePopAndDefBack":
				operation = new ResetTitlePopAndDefBackOperation(activity, args);
				break;
			// iAppRevision gets no args; its result arrives later through onActivityResult with
			// request code REQ_SIGN.
			case "iAppRevision"://签名组件
				operation = new IAppRevisionOperation(activity);
				break;
			case "gotoLightApp"://进入轻应用
				operation = new GotoLightAppOperation(activity);
				break;
			case "recordScreenshotsInfo":
				operation = new RecordScreenshotsInfoOperation(activity, args);
				break;
			case "companyRename"://企业改名
				operation = new CompanyRenameOperation(activity);
				break;
			case "startSignFeedback":
				operation = new StartSignFeedbackOperation(activity);//反馈
				break;
			// loadUrl opens the given URL in a web view and reports failure when the url parameter
			// is empty.
			case "loadUrl":
				operation = new LoadUrlOperation(activity);
				break;
			case "selectPhoto":
				operation = new SelectPhotoOperation(activity);
				break;
			case "gotoOpenAppRangeView":
				operation = new GotoOpenAppRangeViewOperation(activity);
				break;
			case "extPersonInfo":
				operation = new ExtPersonInfoOperation(activity);
				break;
			case "rotateUI"://旋转ui
				operation = new RotateUIOperation(activity, args);
				break;

			case "startLightApp":
				operation = new StartLightAppOperation(activity, args);
				break;
			// This name is matched but builds nothing, so it returns null in the same way as an
			// unknown method.
			case "getHealthData":
				break;
			// Each voice case builds a new operation from the Activity alone, so any state shared
			// between start and stop, or play and pause, cannot be held in these instances.
			case "startRecord"://开始录音
                operation = new StartRecordOperation(activity);
                break;
            case "stopRecord"://停止录音
                operation = new StopRecordOperation(activity);
                break;
            case "playVoice"://播放音频
            	operation = new PlayVoiceOperation(activity);
                break;
            case "pauseVoice"://音频暂停
                operation = new PauseVoiceOperation(activity);
                break;
            case "stopVoice"://停止播放语音
                operation = new StopVoiceOperation(activity);
                break;
            case "uploadVoice"://上传语音文件
                operation = new UploadVoiceOperation(activity);
                break;
            case "downloadVoice"://下载语音
                operation = new DownloadVoiceOperation(activity);
                break;
            case "scanBizCard":
            	operation = new ScanBizCardOperation(activity);//扫描名片
            	break;
            case "wxPay":
            	operation = new WXPayOperation(activity, args);
            	break;
            case "defTitleBar":
            	operation = new DefTitleBarOperation(activity, args);
            	break;
		}

		// A new bridge method needs a case here; without one, the call gets null.
		return operation;
	}
}
