/*
 * Maps the action name sent by a light app page to a new operation object bound to the given
 * activity. Each call builds a fresh instance, so any state an operation holds, such as a
 * registered receiver, belongs to that single request. Names are matched exactly and are
 * case-sensitive. An unknown name returns null, which callers must check before use.
 */
package com.dornemex.xuntong.lightapp.runtime.operation;

import com.dornemex.xuntong.lightapp.runtime.LightAppActivity;
import com.dornemex.xuntong.lightapp.runtime.operation.voice.DownloadVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.voice.PauseVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.voice.PlayVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.voice.StartRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.voice.StopRecordOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.voice.StopVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.operation.voice.UploadVoiceOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectConcernPersonsOperation;

/*
 *操作工厂类用来生成操作对象供具体场景使用，每个操作对象处理一类请求
 */
public class OperateFactory {
	
	/**
	 * request must not be null, because a switch on a null String throws NullPointerException
	 * before any case is tried. For example, "loadUrl" yields a LoadUrlOperation, while "LoadUrl"
	 * falls to default and returns null.
	 */
	public static BaseOperation createOperate(LightAppActivity activity, String request) {
		BaseOperation localOperation = null;
		switch (request) {
		// The page sends the case label, so the iAppRevision action is served by SignOperation
		// even though the names differ.
		case "iAppRevision":
			localOperation = new SignOperation(activity);
			break;
		case "gotoLightApp":
			localOperation = new GotoLightAppOperation(activity);
			break;
		case "recordScreenshotsInfo":
			localOperation = new RecordScreenshotInfoOperation(activity);
			break;
		case "companyRename":
			localOperation = new CompanyRenameOperation(activity);
			break;
		case "loadUrl":
			localOperation = new LoadUrlOperation(activity);
			break;
		// 图片选择场景
		case "selectPhoto":
			localOperation = new SelectPhotosOperation(activity);
			break;
		case "gotoOpenAppRangeView":
			localOperation = new GotoOpenAppRangeOperation(activity);
			break;
		case "extPersonInfo":
			localOperation = new ExtPersonInfoOperation(activity);
			break;
		case "rotateUI":
			localOperation = new RotateUIOperation(activity);
			break;
		case "startSignFeedback":
			localOperation = new StartSignFeedbackOperation(activity);
			break;
		case "startLightApp":
			localOperation = new StartLightAppOperation(activity);
			break;
		case "getHealthData":
			localOperation = new GetHealthDataOperation(activity);
			break;
		// The voice recording and playback actions map to operations in the voice subpackage.
		case "startRecord":
			localOperation = new StartRecordOperation(activity);
			break;
		case "stopRecord":
			localOperation = new StopRecordOperation(activity);
			break;
		case "playVoice":
			localOperation = new PlayVoiceOperation(activity);
			break;
		case "pauseVoice":
			localOperation = new PauseVoiceOperation(activity);
			break;
		case "stopVoice":
			localOperation = new StopVoiceOperation(activity);
			break;
		case "uploadVoice":
			localOperation = new UploadVoiceOperation(activity);
			break;
		case "downloadVoice":
			localOperation = new DownloadVoiceOperation(activity);
			break;
		case "scanBizCard":
			localOperation = new CardRecognizationOperation(activity);
			break;
		case "screenShare":
			// ScreenShareOperation registers a broadcast receiver in its constructor, so building
			// it here already registers that receiver, even before handleProcess runs.
			localOperation = new ScreenShareOperation(activity);
			break;
		case "getMobileContact":
			localOperation = new GetMobileContactOperation(activity);
			break;
		case "shareFile":
			localOperation = new ShareFileOperation(activity);
			break;
		case "hasHealthPerm":
			localOperation = new HasHealthPermOperation(activity);
			break;
		case "selectGroups":
			localOperation = new SelectGroupsOperation(activity);
			break;
        // selectConcernPersons is built from the sa.operation subpackage, not from this package.
        case "selectConcernPersons":
		    localOperation = new SelectConcernPersonsOperation(activity);
		    break;
        case "mergeMsgRecord":
            localOperation = new MergeMsgOperation(activity);
            break;
		case "setToolBarBgColor":
			localOperation = new SetToolBarBgColorOperation(activity);
			break;
		case "wxPay":
			localOperation = new WXPayOperation(activity);
			break;
		// An unknown action leaves localOperation null, and that null is returned.
		default:
			break;
		}
		
		return localOperation;
	}
}
